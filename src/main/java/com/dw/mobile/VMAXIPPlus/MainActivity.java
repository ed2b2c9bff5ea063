/*
 * Launch screen that gates entry to the app. On first run it shows a privacy consent dialog; after
 * consent is saved in FIRST_PERMIT it goes straight to checking the phone-state, storage and
 * camera runtime permissions. It also applies the keep-screen-on preference and fetches the
 * Firebase token for AppMain. Once bchkedPermit is true, newsplashdisappear schedules
 * finishMainActivity, which opens the push list or the device list and finishes this screen.
 * bchkedPermit and bReusme together decide whether checkPermission or the next onResume dismisses
 * the splash.
 */
package com.dw.mobile.VMAXIPPlus;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.util.Timer;

import kr.co.telviren.lib.Act_DeviceList;
import kr.co.telviren.lib.Act_Push_List;
import kr.co.telviren.lib.AppMain;

public class MainActivity extends Activity {
	public static final String DEBUG_TAG = "MainActivity";
    protected AppMain app;

	private Timer disappearTimer;
	private ProgressBar progressDialog;
	private Bitmap logoBitmap;

	/**
	 * Holds the permissions still missing at the last check, in the order they are requested.
	 */
	String[] perm;
	Context context;

    private AlertDialog alertDialog = null;
	private AlertDialog.Builder alertDialogBuilder = null;
	/**
	 * Set once all needed permissions are granted, or unconditionally on devices below Android
	 * 6.0; the splash is dismissed only while it is true.
	 */
	private boolean bchkedPermit = false;
	/**
	 * True from onResume until onPause, or until checkPermission has dismissed the splash itself.
	 */
	private boolean bReusme = false;
    private final int MY_PERMISSION_REQUEST_ALL = 100;
    /**
     * Number of permissions missing at the last check; onRequestPermissionsResult only
     * re-evaluates grants when it is above zero.
     */
    int noPermitCnt = 0;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(DEBUG_TAG, "onCreate");

		context = getApplicationContext();

		// Asks the Java networking stack to prefer IPv4 addresses for this process.
		System.setProperty("java.net.preferIPv4Stack", "true");

		SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

		// 권한 획득
		boolean firstPermit = defaultPrefs.getBoolean("FIRST_PERMIT", false);
		// The activity itself is passed here, not the application context stored above, because an
		// AlertDialog needs an Activity window.
		RunPermissionPopup(this, firstPermit);

		Window window = getWindow();
		window.setFormat(PixelFormat.RGB_565);
		window.addFlags(WindowManager.LayoutParams.FLAG_DITHER);

		setContentView(R.layout.activity_main);
		// The screen stays on unless USE_AUTO_SLEEP is set, in which case the flag added next is
		// cleared again.
		boolean bAutoSleep = defaultPrefs.getBoolean("USE_AUTO_SLEEP", false);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		if(bAutoSleep)
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The listener is bound to this activity, so it is dropped if the activity stops before
        // the token arrives.
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(this, new OnSuccessListener<InstanceIdResult>() {
            @Override
            public void onSuccess(InstanceIdResult instanceIdResult) {
                String newToken = instanceIdResult.getToken();
                Log.e("newToken",newToken);
                AppMain.getInstance().setDeviceID(newToken,false);
            }
        });
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Reached after returning from the app settings screen (request code 0), and for any other
		// result too; permissions are checked again.
		checkPermission();
	}

	/**
	 * With consent already saved, this skips the dialog. Below Android 6.0 it sets bchkedPermit
	 * first, so checkPermission's pre-M branch does nothing and onResume dismisses the splash
	 * instead.
	 */
	public void RunPermissionPopup(Context context, boolean bchkPermit)
	{
        if(bchkPermit == true) { // 최초 권한 획득 메시지 표시 하고 안하고 설정
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) // SDK버전이 6.0버전 이하일 경우 설치 시 권한 획득 가능
            {
                if (bchkedPermit == false) {
                    bchkedPermit = true;
                }
            }

            checkPermission();
            return;
        }

		// HTML message: an intro, a highlighted heading, then one bullet per permission purpose,
		// rendered by Html.fromHtml.
		String strPrivacy = String.format("%s<br><br><font color=#DB3F01>[%s]</font><br><br>" +
						"<font size=1>●</font> %s<br>" +
						"<font size=1>●</font> %s<br>" +
						"<font size=1>●</font> %s<br>" +
						"<font size=1>●</font> %s<br>" +
						"<font size=1>●</font> %s"
				, getString(R.string.txt_privacy_allow), getString(R.string.txt_privacy_essential),
				getString(R.string.txt_privacy_save_space_access),
				getString(R.string.txt_privacy_camera),
				getString(R.string.txt_privacy_read_id),
				getString(R.string.txt_privacy_network_access),
				getString(R.string.txt_privacy_network_status));

        // setCancelable(false) forces the user to pick allow or deny.
        new AlertDialog.Builder(context, R.style.MyAlertDlgStyle)
				.setMessage(Html.fromHtml(strPrivacy))
				.setIcon(R.drawable.ic_menu_info)
				.setTitle(getString(R.string.txt_privacy_title))
				.setPositiveButton(getString(R.string.txt_allow), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Yes
                        String prefFileName = context.getPackageName() + "_preferences";
                        // "<package>_preferences" is the file behind getDefaultSharedPreferences,
                        // so onCreate reads this FIRST_PERMIT value on the next launch.
                        SharedPreferences.Editor PrefEdit = context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE).edit();
                        PrefEdit.putBoolean("FIRST_PERMIT", true);
                        PrefEdit.commit();
                        checkPermission();
					}
				})
				.setNegativeButton(getString(R.string.txt_deny), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// No
						/*
	                      	Button을 눌렀을때 어플리케이션을 종료한다.
	                       */
						Intent intent = new Intent(Intent.ACTION_MAIN);
						// Sends the user to the home screen, then ends the whole process.
						intent.addCategory(Intent.CATEGORY_HOME);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); context.startActivity(intent);
						System.exit(0);
					}
				})
                .setCancelable(false)
				.create()
				.show();
	}

    @TargetApi(23)
    private void checkPermission() {

        // Below Android 6.0 permissions are granted at install, so only the first call dismisses
        // the splash.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) // SDK버전이 6.0버전 이하일 경우 설치 시 권한 획득 가능
        {
            if (bchkedPermit == false) {
			    newsplashdisappear();
                bchkedPermit = true;
            }
            return;
        }

        String[] needPermission = {
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.CAMERA
        };

        int bNeedWriteExternal = 0;
        int bNeedReadPhone = 0;
        int bNeedCamera = 0;

        // Reset on each call so the array size matches this check alone.
        noPermitCnt = 0;

        for(String pm : needPermission) {
            if( checkSelfPermission(pm) != PackageManager.PERMISSION_GRANTED ){

                if(pm.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    bNeedWriteExternal = 1;
                    noPermitCnt++;
                }

                if(pm.equals(Manifest.permission.READ_PHONE_STATE)) {
                    bNeedReadPhone = 1;
                    noPermitCnt++;
                }

				if(pm.equals(Manifest.permission.CAMERA)) {
					bNeedCamera = 1;
					noPermitCnt++;
				}
            }
        }

        if(noPermitCnt > 0) {
            perm = new String[noPermitCnt];
            // Each slot takes the first still-set flag and clears it. For example, with storage
            // and camera missing, noPermitCnt is 2 and perm becomes [WRITE_EXTERNAL_STORAGE,
            // CAMERA].
            for(int index = 0; index < noPermitCnt ; index++) {
                if(bNeedWriteExternal == 1) {
                    perm[index] = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                    bNeedWriteExternal = 0;
                }else if(bNeedReadPhone == 1) {
                    perm[index] = Manifest.permission.READ_PHONE_STATE;
                    bNeedReadPhone = 0;
                }else if(bNeedCamera == 1) {
					perm[index] = Manifest.permission.CAMERA;
					bNeedCamera = 0;
				}
            }

            // The answer arrives in onRequestPermissionsResult, and the system prompt pauses and
            // then resumes this activity.
            requestPermissions(perm, MY_PERMISSION_REQUEST_ALL);
        }
        else {
            bchkedPermit = true;
            // The splash is dismissed here only if the screen is resumed, with no onPause since.
            // Otherwise the next onResume does it, since bchkedPermit is now true.
            if(bchkedPermit && bReusme == true) {
                newsplashdisappear();
                Log.e(DEBUG_TAG, "==========onResume() 4 ==========");
                bReusme = false;
            }
            Log.i(DEBUG_TAG, "==========onResume() 3 ==========");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        // Any single denial among the requested permissions leaves bchkedPermit false, and so does
        // an interrupted request, which returns no results. For other request codes the flag is
        // left as it was.
        if(requestCode == MY_PERMISSION_REQUEST_ALL && noPermitCnt > 0) {
            bchkedPermit = grantResults.length > 0;
            for(int i=0 ; i < grantResults.length ; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED)
                    bchkedPermit = false;
            }
        }

        // The dialog appears whenever the flag is false after this call, including for other
        // request codes if permissions were not yet confirmed.
        if(bchkedPermit == false) {
            Log.e(DEBUG_TAG, "Permission always deny");
            showMissingPermissionDialog();
        }
    }

	/**
	 * Quit finishes this screen. Settings opens the app details page for a result, so
	 * onActivityResult re-runs the permission check on return.
	 */
	private void showMissingPermissionDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this, R.style.MyAlertDlgStyle);
		builder.setTitle(R.string.str_Title);
		builder.setMessage(R.string.str_permit_need);

		// 사용 안함
		builder.setNegativeButton(R.string.str_quit,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});

		// 설정
		builder.setPositiveButton(R.string.str_setting,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						startAppSettings();
					}
				});

		builder.show();
	}

	private void startAppSettings()
	{
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		// Forms a URI such as "package:com.dw.mobile.VMAXIPPlus" to target this app's settings
		// page.
		intent.setData(Uri.parse(PACKAGE_URL_SCHEME + getPackageName()));
		startActivityForResult(intent, 0);
	}

	private static final String PACKAGE_URL_SCHEME = "package:";
	/**
	 * Waits 300 ms when the launch came from a notification, otherwise 1000 ms. The Handler posts
	 * to the looper of the calling thread, which is the main thread for these lifecycle callbacks.
	 */
	private void newsplashdisappear() {

		long delay;
		if (AppMain.getInstance().isStartByNoti())
			delay = 300;
		else
			delay = 1000;

		new Handler().postDelayed(new Runnable() {
			public void run() {
				finishMainActivity();
			}
		}, delay);
	}

	@Override
	protected void onResume() {
		Log.i(DEBUG_TAG, "==========onResume() 1==========");

		// This runs on every resume, so coming back to this screen before it finishes posts
		// another delayed finish.
		if (bchkedPermit) {
			newsplashdisappear();
			Log.e(DEBUG_TAG, "==========onResume() 2==========");
		}

        bReusme = true;

		super.onResume();
	}

	@Override
	protected void onDestroy() {
		try {
			if (progressDialog != null)
				progressDialog = null;
		} catch (Exception E) {
			E.printStackTrace();
		}

		Log.i(DEBUG_TAG, "onDestroy");
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		Log.i(DEBUG_TAG, "onPause");
		// Only a check that finishes while the screen is in front dismisses the splash itself.
		bReusme = false;
		super.onPause();
	}

	public void finishMainActivity()
	{
		// The flag is cleared after opening the push list, so a later plain launch goes to the
		// device list.
		if (AppMain.getInstance().isStartByNoti())
		{
			Intent intent = new Intent(getApplicationContext(), Act_Push_List.class);
			intent.putExtra("EVENTCONNECT", 2);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			AppMain.getInstance().setStartByNotification(false);
		}
		else
		{
			Intent intent = new Intent(getApplicationContext(), Act_DeviceList.class);
			startActivity(intent);
		}

		NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(-19088887);

		// Finishing removes the splash from the back stack, so Back from the next screen does not
		// return here.
		finish();
	}
}
