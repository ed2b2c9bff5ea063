/*
 * Lets the user enter or edit one device site (name, address or P2P ID, port, web port, user ID
 * and password), validate it, and write it to the application database through app.db.add or
 * app.db.modify. onCreate loads an existing record when the MODIFYMODE extra is set, and
 * onClickHeaderSaveSite runs a fixed chain of checks before saving. The address field can also be
 * filled from a QR scan via onActivityResult. The nested SourceCallback receives connection and
 * push-registration replies, hops to the UI thread through uiHandler, and drives the push section,
 * the spinner and single-instance alerts through curPushStatus, setUI_PushNoti, OnClosePgDlg and
 * executeReminder.
 */
package kr.co.telviren.lib;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import java.util.ArrayList;

import kr.co.telviren.lib.codec.error.mFocusError;
import kr.co.telviren.lib.source.AudioPacket;
import kr.co.telviren.lib.source.POSPacket;
import kr.co.telviren.lib.source.PacketSource_Listener;
import kr.co.telviren.lib.source.VideoPacket;

public class Act_AddDVR extends ParentActivity {

	public static final String DEBUG_TAG 							= "[ADDDVR]";

	/**
	 * Created on demand by showProgressiveMsg(true) and set back to null when hidden, so each show
	 * after a hide builds a new dialog.
	 */
	private ProgressDialog 	progressDialog;
	protected EditText 		editName, editIP, editPort, editUserID, editPW, editWebPort;
	protected CheckBox 		chkUseP2P, checkAttach;
	/**
	 * Both come from intent extras in onCreate; dvrId is -1 when the extra is absent, which is
	 * what add mode passes to checkExistDeviceName.
	 */
	protected int       	dvrId;
	protected boolean   	bModify;
	/**
	 * m_bAttach follows the attach checkbox through its listener in setUI_PushNoti.
	 */
	protected boolean      	usePush, m_bAttach = false;
	protected AppMain 	   	app;
	/**
	 * Push state: -1 means not yet known (set in onCreate), 0 detached, 1 attached; the attach
	 * checkbox is checked only when this is above zero.
	 */
	protected int			curPushStatus			= -1;
	private   boolean 		mbReadyPushSet 			= false;
	private boolean isPaused = false, isStartOtherActivity = false;
	/**
	 * Holds the record being edited in modify mode, or a fresh instance in add mode; saving reads
	 * only its p2pType, and recvLogin may replace the whole object.
	 */
	private DeviceInfo  connInfo 					= new DeviceInfo();
	private String errmsg = "";
	/**
	 * Built when the activity is instantiated, so posted runnables run on the activity's main
	 * thread; every callback that touches views goes through it.
	 */
	private Handler uiHandler 						= new Handler();
	
	/**
	 * Non-null exactly while a reminder dialog from executeReminder is on screen, which lets that
	 * method refuse a second one.
	 */
	private AlertDialog alertDialog 				= null;
	private AlertDialog.Builder 	alertDialogBuilder 			= null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (AppMain)getApplication();
		Intent intent = getIntent();

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.actx_add_site);
		
		// The database must be opened and read before DeviceList.getDVR is called below in modify
		// mode.
		app.openDB(); app.db.readDB();
		editName = (EditText) findViewById(R.id.editSiteName);
		editName.requestFocus();
		editIP = (EditText) findViewById(R.id.editIP);
		editPort = (EditText) findViewById(R.id.editPort);
		editUserID = (EditText) findViewById(R.id.editUserID);
		editPW = (EditText) findViewById(R.id.editPW);
		editWebPort = (EditText) findViewById(R.id.editWebPort);

		// Private IME hints ask the keyboard to start in English or number mode for these fields;
		// the name and web port fields get no hint.
		editIP.setPrivateImeOptions("defaultInputmode=english;");
		editPort.setPrivateImeOptions("defaultInputmode=number;");
		editUserID.setPrivateImeOptions("defaultInputmode=english;");
		editPW.setPrivateImeOptions("defaultInputmode=english;");
		
		setAutoSleep();
		
		bModify = intent.getBooleanExtra("MODIFYMODE", false);
		dvrId = intent.getIntExtra("DVRID", -1);

		TextView textTitle = (TextView) findViewById(R.id.header_title);
		
		// The push section starts hidden with unknown status; it only appears when
		// recvRespDeviceRegCheck posts setUI_PushNoti(true).
		curPushStatus       = -1;
		setUI_PushNoti(false);
		usePush             = false;
		
		if (bModify) {
			connInfo = app.db.DeviceList.getDVR(dvrId);
			textTitle.setText(connInfo.siteName);
			editName.setText(connInfo.siteName);
			editIP.setText(connInfo.siteIP);
			editPort.setText(Integer.toString(connInfo.sitePort));
			// A stored web port of 0 is shown as 80 and also written back into connInfo, so the
			// form never offers 0, which the save checks would reject.
			if(connInfo.webPort == 0) { connInfo.webPort = 80; }
			editWebPort.setText(Integer.toString(connInfo.webPort));
			editUserID.setText(connInfo.userID);
			editPW.setText(connInfo.userPW);
		} else {

			// Add mode pre-fills port 9010 and web port 80 and starts with p2pType 0; the final
			// p2pType is recomputed from the address when saving.
			editPort.setText("9010");
			editWebPort.setText("80");
			connInfo.p2pType = 0; // default
			textTitle.setText(R.string.act_addsite_new);
		}

		chkUseP2P = (CheckBox)findViewById(R.id.check_use_p2p);
		// The P2P box starts unchecked even in modify mode, so the QR scan button stays hidden
		// until the user ticks it.
		chkUseP2P.setChecked(false);
		findViewById(R.id.scan_qr_code).setVisibility(View.INVISIBLE);
				
		chkUseP2P.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override public void onCheckedChanged(CompoundButton button, boolean checked) {

				Log.i(DEBUG_TAG, "check_use_p2p Changed : " + checked);
				
				if (checked) {
					findViewById(R.id.scan_qr_code).setVisibility(View.VISIBLE);
					// The click listener is set again on each check; it launches an external
					// barcode scanner activity with request code 0, which onActivityResult
					// handles.
					findViewById(R.id.scan_qr_code).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent("com.google.zxing.client.android.SCAN");
							intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
							startActivityForResult(intent, 0);
						}
					});
				} else {
					findViewById(R.id.scan_qr_code).setVisibility(View.INVISIBLE);
				}

				Log.i(DEBUG_TAG, "regID : " + AppMain.getInstance().getDeviceID());
			}
		});
	}

	public void setAutoSleep() {
		// The preference defaults to false, so the screen is kept on unless auto sleep has been
		// turned on; onResume calls this again so a change made elsewhere applies on return.
		SharedPreferences pref  = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
		Boolean           sleep = pref.getBoolean("USE_AUTO_SLEEP", false);

		if (sleep)
			this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		else
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Request code 0 matches the scanner launch in the P2P checkbox listener.
		if(requestCode == 0) {
			if(resultCode == RESULT_OK) {
				String contents = intent.getStringExtra("SCAN_RESULT");
				
				// When the scanned text contains the expected prefix, its last 20 characters go
				// into the address field; a 20-character value with no dot is later saved with
				// p2pType 1.
				if(contents.contains("http://www.ezp2p.com")) {
					String ezp2pCode = contents.substring(contents.length()-20);
					editIP.setText(ezp2pCode);	
				} else {
					Toast.makeText(getApplicationContext(), getString(R.string.msg_addsite_cant_found_qrcode), Toast.LENGTH_LONG).show();
				}
			} else if(resultCode == RESULT_CANCELED) {
				// A cancelled scan only logs and leaves the address field as it was.
				Log.e("www","resultCode == RESULT_ERROR");
			}
		}
	}
	
	@Override public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.add_dvr,  menu);
		return true;
	}

	/**
	 * Shows or hides the push section; only the visible branch binds checkAttach and seeds it from
	 * curPushStatus.
	 */
	protected void setUI_PushNoti(boolean visible) {
		if (visible) {
			findViewById(R.id.layout_push).setVisibility(View.VISIBLE);
			
			// checkAttach is bound only here, so OnClosePgDlg(true, ...) must run after
			// setUI_PushNoti(true), as recvRespDeviceRegCheck arranges.
			checkAttach = (CheckBox)findViewById(R.id.checkAttach);
			checkAttach.setChecked(curPushStatus > 0 ? true : false);
			
			checkAttach.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override public void onCheckedChanged(CompoundButton button, boolean checked) {

					Log.i(DEBUG_TAG, "Attach_Checkbox Changed : " + checked);
					
					m_bAttach = checked;
					
					Log.i(DEBUG_TAG, "regID : " + AppMain.getInstance().getDeviceID());
					
				}
			});
			
		} else {
			findViewById(R.id.layout_push).setVisibility(View.GONE);
		}
	}

	/**
	 * Shows the spinner after the connect call; it is closed later by OnClosePgDlg, which the
	 * reg-check and error callbacks post.
	 */
	public void connect_for_Push(DeviceInfo connectInfo)	{
		connect(connectInfo);
		showProgressiveMsg(true);
	}

	public void onClickHeaderList(View v)
	{
		// With mbPushConnect set, the header list button shows the saved or modified message and
		// finishes only after OK, then clears the flag; otherwise it closes at once.
		if(mbPushConnect == true)	{
			
			new AlertDialog.Builder(Act_AddDVR.this)
			.setMessage(getResources().getString(bModify?R.string.msg_addsite_success_modify:R.string.msg_addsite_success_save))
			.setPositiveButton(getResources().getString(R.string.act_search_time_ok), new DialogInterface.OnClickListener() {
					
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					Act_AddDVR.this.finish();
				}		
			}).show();
			
			mbPushConnect = false;

		} else	{
			finish();
		}
		
	}

	/**
	 * On success the attach box is synced to curPushStatus; on failure the reminder is shown and
	 * the push section hidden. Any exception, including one from checkAttach being unbound, is
	 * caught and printed.
	 */
	protected void OnClosePgDlg(boolean ok, String errMsg)	{
		boolean swPush = false;

		try	{
			showProgressiveMsg(false);

			if (ok)
			{
				swPush = curPushStatus > 0 ? true : false;
				checkAttach.setChecked(swPush);
			}	else
			{
				executeReminder(errMsg);
				setUI_PushNoti(false);
			}

		}	catch(Exception e)	{
			e.printStackTrace();
		}
	}

	public void executeReminder(String msg)
	{
		try	{
			// Only one reminder shows at a time; a message that arrives while one is open is
			// dropped, not queued.
			if (alertDialog != null)
				return; //some alertDialog is in use.

			alertDialogBuilder = new AlertDialog.Builder(this);
			alertDialogBuilder.setCancelable(true);
			// Back or an outside tap closes it without OK, and it is forgotten the same way.
			alertDialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog)
				{
					alertDialog = null;
				}
			});
			// OK and cancel both clear alertDialog, which lets the next executeReminder call show
			// a new dialog.
			alertDialog = alertDialogBuilder.setMessage(msg)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					alertDialog.dismiss();
					alertDialog = null;
				}
			}).show();
		}	catch(Exception e)	{
		}
	}

	@Override protected void onDestroy() {
		// The camera is released before the superclass teardown runs.
		releaseCamera();
		uiHandler = null;
		mbPushConnect = false;
		super.onDestroy();

	}
	
	@Override protected void onPause() {
		// Releasing on pause frees the camera; after resuming, onScanQRCodce has to run again to
		// open it.
		releaseCamera();
		isPaused = true;
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		isPaused = false;
		isStartOtherActivity = false;

		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		// The soft keyboard is toggled and then explicitly requested for whichever of the five
		// main fields has focus; the web port field is not in this chain.
		imm.toggleSoftInput(0, 0);
		if(editName.isFocused()) 		{ imm.showSoftInput(editName, 	InputMethodManager.SHOW_IMPLICIT); }
		else if(editIP.isFocused()) 	{ imm.showSoftInput(editIP, 	InputMethodManager.SHOW_IMPLICIT); }
		else if(editPort.isFocused()) 	{ imm.showSoftInput(editPort, 	InputMethodManager.SHOW_IMPLICIT); }
		else if(editUserID.isFocused()) { imm.showSoftInput(editUserID, InputMethodManager.SHOW_IMPLICIT); }
		else if(editPW.isFocused()) 	{ imm.showSoftInput(editPW, 	InputMethodManager.SHOW_IMPLICIT); }

		setAutoSleep();
	}
	protected void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, 0);
		// Hides the keyboard using the window token of the focused field from the same five
		// fields.
		if(editName.isFocused()) 		{ imm.hideSoftInputFromWindow(editName.getWindowToken(), 	InputMethodManager.HIDE_NOT_ALWAYS); }
		else if(editIP.isFocused()) 	{ imm.hideSoftInputFromWindow(editIP.getWindowToken(), 		InputMethodManager.HIDE_NOT_ALWAYS); }
		else if(editPort.isFocused()) 	{ imm.hideSoftInputFromWindow(editPort.getWindowToken(), 	InputMethodManager.HIDE_NOT_ALWAYS); }
		else if(editUserID.isFocused()) { imm.hideSoftInputFromWindow(editUserID.getWindowToken(),  InputMethodManager.HIDE_NOT_ALWAYS); }
		else if(editPW.isFocused()) 	{ imm.hideSoftInputFromWindow(editPW.getWindowToken(), 		InputMethodManager.HIDE_NOT_ALWAYS); }
	}
	/**
	 * On the Done action, focus cycles name, IP, port, user ID, password and back to name.
	 */
	public class EditActionListener implements OnEditorActionListener {
		@Override public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
			if(actionId == EditorInfo.IME_ACTION_DONE) {
				if(view == editName) 		{ editIP.requestFocus(); }
				else if(view == editIP) 	{ editPort.requestFocus(); }
				else if(view == editPort) 	{ editUserID.requestFocus(); }
				else if(view == editUserID) { editPW.requestFocus(); }
				else if(view == editPW) 	{ editName.requestFocus(); }
			}
			// Returning false lets the editor also run its default handling of the action.
			return false;
		}
	}

	@SuppressLint("NewApi") public void onSetAttachDetach(View v)	{
		Log.i(DEBUG_TAG, "onSetAttachDetach : " + m_bAttach);
	}
	public void onScanQRCodce(View v) {
		// getCameraInstance returns null when the camera cannot be opened, so mCamera may be null
		// after this while the preview view is still shown.
		autoFocusHandler = new Handler();
		mCamera = getCameraInstance();

		findViewById(R.id.addsite_scrollView).setVisibility(View.GONE);
		findViewById(R.id.cameraPreview).setVisibility(View.VISIBLE);
	}

	/**
	 * Together with autoFocusCB this forms a loop: each finished focus posts this runnable one
	 * second later, and it stops as soon as previewing is false.
	 */
	private Runnable doAutoFocus = new Runnable() {
		public void run() {
			if (previewing)
				mCamera.autoFocus(autoFocusCB);
		}
	};
	Camera.AutoFocusCallback autoFocusCB = new Camera.AutoFocusCallback() {
		public void onAutoFocus(boolean success, Camera camera) {
			// 1초 후 다시 포커싱 한다.
			autoFocusHandler.postDelayed(doAutoFocus, 1000);
		}
	};

	/**
	 * Any exception from opening the camera is swallowed, so callers only see null.
	 */
	public static Camera getCameraInstance(){
		Camera c = null;
		try {
			c = Camera.open(); // attempt to get a Camera instance
		}
		catch (Exception e){
			// Camera is not available (in use or does not exist)
		}
		return c; // returns null if camera is unavailable
	}

	private boolean barcodeScanned = true;
	private boolean previewing = true;
	private boolean mbPushConnect = false;
	public Camera mCamera;
	public Handler autoFocusHandler;

	private void releaseCamera(){
		if (mCamera != null){
			// previewing is cleared before release so a pending doAutoFocus run does not call
			// autoFocus again.
			previewing = false;
			mCamera.setPreviewCallback(null);
			mCamera.release();
			mCamera = null;
		}
	}

	public void onHeaderLeftClick(View v) {
		finish();
	}

	public void onClickHeaderSaveSite(View v) {

		String siteName = editName.getText().toString().trim();
		String siteIP = editIP.getText().toString().trim();
		String sitePort = editPort.getText().toString().trim();
		String webPort = editWebPort.getText().toString().trim();

		String arr[] = siteIP.split("\\x2E");	// 표현식
		if(arr.length == 4) {
			try
			{
				int num1 = Integer.parseInt(arr[0]);
				int num2 = Integer.parseInt(arr[1]);
				int num3 = Integer.parseInt(arr[2]);
				int num4 = Integer.parseInt(arr[3]);

				siteIP = String.valueOf(num1) + "." + String.valueOf(num2) + "." + String.valueOf(num3) + "." + String.valueOf(num4);
			}
			catch(NumberFormatException e)
			{
				e.printStackTrace();
			}
		}

		// Empty or unparsable port text becomes 0, e.g. "abc" gives 0, which the range check below
		// then rejects.
		int i_sitePort = 0;
		if(sitePort.length() != 0) {
			try {
				i_sitePort = Integer.valueOf(sitePort); } catch(Exception e) {
				i_sitePort=0;
			}
		}

		int i_webPort = 0;
		if(webPort.length() != 0) {
			try {
				i_webPort = Integer.valueOf(webPort); } catch(Exception e) {
				i_webPort=0;

			}
		}

		String userID = editUserID.getText().toString();
		String userPW = editPW.getText().toString();

		// Checks run in a fixed order and each failure shows one alert and returns: empty name or
		// address, length limits, port range, web port range, empty user ID.
		if((siteName.length() == 0) || (siteIP.length() == 0)) {
			new AlertDialog.Builder(Act_AddDVR.this)
			.setMessage(getResources().getString(R.string.msg_addsite_empty_prop))
			.setPositiveButton(getResources().getString(R.string.act_search_time_ok), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).show();

			return;
		}

		// Limits are 32 characters for the name and 128 for the address after trimming.
		if(siteName.length() > 32 || siteIP.length() > 128) {
			new AlertDialog.Builder(Act_AddDVR.this)
			.setMessage(getResources().getString(R.string.msg_addsite_valid_name))
			.setPositiveButton(getResources().getString(R.string.act_search_time_ok), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).show();

			return;
		}

		// Valid ports are 1 to 65535, so "70000" or "0" is refused; the web port check reuses the
		// same message.
		if(i_sitePort <=0 || i_sitePort > 65535) {
			new AlertDialog.Builder(Act_AddDVR.this)
			.setMessage(getResources().getString(R.string.msg_addsite_valid_port))
			.setPositiveButton(getResources().getString(R.string.act_search_time_ok), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).show();

			return;
		}

		if(i_webPort <=0 || i_webPort > 65535) {
			new AlertDialog.Builder(Act_AddDVR.this)
			.setMessage(getResources().getString(R.string.msg_addsite_valid_port))
			.setPositiveButton(getResources().getString(R.string.act_search_time_ok), new DialogInterface.OnClickListener() {

				@Override public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).show();

			return;
		}

		if(userID.length() == 0) {
			new AlertDialog.Builder(Act_AddDVR.this)
			.setMessage(getResources().getString(R.string.msg_addsite_valid_id))
			.setPositiveButton(getResources().getString(R.string.act_search_time_ok), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).show();

			return;
		}

		// When this flag is set, only the success message is shown and the activity finishes,
		// without writing to the database.
		if(mbPushConnect == true)	{

			new AlertDialog.Builder(Act_AddDVR.this)
			.setMessage(getResources().getString(bModify?R.string.msg_addsite_success_modify:R.string.msg_addsite_success_save))
			.setPositiveButton(getResources().getString(R.string.act_search_time_ok), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					Act_AddDVR.this.finish();
				}
			}).show();

			mbPushConnect = false;
			return;
		}

		// dvrId is passed with the name, so in add mode the check receives -1.
		if (app.checkExistDeviceName(siteName, dvrId)) {
			new AlertDialog.Builder(Act_AddDVR.this)
			.setMessage(getResources().getString(R.string.msg_addsite_same_name) )
			.setPositiveButton(getResources().getString(R.string.act_search_time_ok), new DialogInterface.OnClickListener() {

				@Override public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).show();

			return;
		}


		// P2P 설정.
		// IP 주소 입력난에 P2P ID 길이의 값을 입력한 경우
		if((siteIP.contains(".") == false && (siteIP.length() == 20 || siteIP.length() == 22))) {
			connInfo.p2pType = 1;
		} else {
			connInfo.p2pType = 0;
		}

		// Add mode inserts a new row, modify mode updates the row for dvrId; in both cases the
		// activity finishes only after the user taps OK.
		if(!bModify) {
			app.db.add(siteName, siteIP, i_sitePort, userID, userPW, i_webPort, connInfo.p2pType);
			new AlertDialog.Builder(Act_AddDVR.this)
			.setMessage(getResources().getString(bModify?R.string.msg_addsite_success_modify:R.string.msg_addsite_success_save))
			.setPositiveButton(getResources().getString(R.string.act_search_time_ok), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					Act_AddDVR.this.finish();
				}
			}).show();

		} else {
			app.db.modify(dvrId, siteName, siteIP, i_sitePort, userID, userPW, i_webPort, connInfo.p2pType);
			new AlertDialog.Builder(Act_AddDVR.this)
			.setMessage(getResources().getString(bModify?R.string.msg_addsite_success_modify:R.string.msg_addsite_success_save))
			.setPositiveButton(getResources().getString(R.string.act_search_time_ok), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					Act_AddDVR.this.finish();
				}
			}).show();

		}
	}

	/**
	 * Receives device replies; only login, relay set, attach, detach, registration check and error
	 * carry logic, and the view updates among them are posted to uiHandler.
	 */
	public class SourceCallback implements PacketSource_Listener	{

		@Override public void recvConnect(boolean isSuccess){}
		/**
		 * The device info from login replaces connInfo, and true is always returned.
		 */
		@Override public boolean recvLogin(DeviceInfo deviceInfo)	{
			
			Act_AddDVR.this.connInfo  = deviceInfo;
			Log.i(DEBUG_TAG, "AnsCONNECT() ");
			return true;
		}
		@Override public void recvRespRelaySet(boolean isSuccess)	{
			Log.i(DEBUG_TAG, "recvRespRelaySet() ");
		}
		@Override public void recvRespDeviceAttach(boolean isSuccess)	{
			// Attach success sets curPushStatus to 1 before the reminder; a failure leaves the
			// status unchanged.
			uiHandler.post(new Runnable() {
				@Override
				public void run() {

					if(isSuccess) {
						errmsg = getString(R.string.alert_success_push_attach);
						curPushStatus = 1;
					} else {
						errmsg = getString(R.string.alert_fail_push_attach);
					}
					executeReminder(errmsg);
				} // end of run
			});
		}
		@Override public void recvRespDeviceDetach(boolean isSuccess)	{
			uiHandler.post(new Runnable() {
				@Override 
				public void run() {

					// Detach success sets curPushStatus to 0; a failure leaves it as it was.
					if(isSuccess) {
						errmsg = getString(R.string.alert_success_push_detach);
						curPushStatus = 0;
					} else {
						errmsg = getString(R.string.alert_fail_push_detach);
					}
					executeReminder(errmsg);
				} // end of run
			});
		}
		@Override
		public void recvRespDeviceRegCheck(boolean isSuccess) {
			Log.i(DEBUG_TAG, "recvRespDeviceRegCheck() " +isSuccess);
			// The status is set before posting so the posted setUI_PushNoti(true) seeds the
			// checkbox with the new value.
			curPushStatus = isSuccess ? 1 : 0;
			uiHandler.post(new Runnable() {
				@Override
				public void run() {
					// Order matters here: setUI_PushNoti binds checkAttach, then OnClosePgDlg
					// closes the spinner and syncs the box.
					setUI_PushNoti(true);
					OnClosePgDlg(true, "");
				}
			});
		}

		@Override public void recvLastRecDateTime(int lastDate, int lastTime){}
		@Override public void recvRecTime(int recTime, int recTimeType){}
		@Override public void recvRecDate(boolean[] recDays){}	
		@Override public void recvEventLog_Ex(ArrayList<EventItem_Ex> eventItems, long lastLogID){}	
		@Override public void recvEventLog(byte[] rtFileInfo, int size){}
		@Override public void recvCheckAlive(){} // Keep alive response
		@Override public void recvDeviceInfo(int ptzMask){}				

		@Override public void recvError(mFocusError error)	{
			// Codes 0 and 1 share the connection-failure text; other codes leave errmsg as it was.
			switch(error.code) 	{
			case 0:		errmsg = getString(R.string.error_conn_fail);			 				break;
			case 1: 	errmsg = getString(R.string.error_conn_fail);			 				break;
			case 2:		errmsg = getString(R.string.error_network_error);	 					break;
			case 3:		errmsg = getString(R.string.error_conn_refuse);		 					break;
			case 4:		errmsg = getString(R.string.error_login_user_id); 						break;
			case 5:		errmsg = getString(R.string.error_login_user_pwd); 						break;
			case 6:		errmsg = getString(R.string.error_no_permission);						break;
			default: break;
			}
			// On the UI thread the push section is hidden and the spinner closed with a
			// push-connection failure message, which OnClosePgDlg shows through executeReminder.
			uiHandler.post(new Runnable() {
				@Override
				public void run() {
					errmsg = getString(R.string.alert_conn_fail_for_push);
					setUI_PushNoti(false);
					OnClosePgDlg(false, errmsg);
				}
			});
			Log.i(DEBUG_TAG, "@@@@error_ network" + errmsg);
			
		}

		@Override public void recvCHError(mFocusError error, int channel){}
		@Override public void recvPOSPacket(POSPacket posPacket){}		
		@Override public void recvRespOpenCH(int ch, boolean isOk)		{}
		@Override public void recvRespCloseCH(int ch)				{}
		@Override public void recvVODTransCtrl(int ch)				{}
		@Override public void recvRespRandomSearch(int ch)			{}
		@Override public void recvRespPlayNormal(int ch)				{}
		@Override public void recvRespPlayNormal_Ex(int ch, int cnt)		{}
		@Override public void recvRespPlayFast(int ch)				{}
		@Override public void recvRespVODTransCtrl_Ex(int channelmask, int result)	{}
		@Override public void recvVPacket(VideoPacket vPacket)			{}
		@Override public void recvAPacket(AudioPacket aPacket)			{}
		@Override public void recvTalkback_OnOff(boolean isOn)	{}
		@Override public void recvIntelliInfo(int ch, int[] timebitfield) 	{}
		@Override public void recvRespRelayInfo(byte relayCnt, byte[] relayInfo)	{}
		@Override public void recvPortableChMsk(int totalCh, int[] recAbleCh, int ch, String key)	{}
		@Override public void recvPortableRecSetup(byte ch, byte onOff)	{}
	}

	protected void disconnect()	{}

	protected void connect(DeviceInfo connInfo)	{}

	/**
	 * The spinner cannot be cancelled by the user, so only a later showProgressiveMsg(false)
	 * removes it; calling show twice reuses the same dialog.
	 */
	public void showProgressiveMsg(boolean show) {
		try {

			if(show) {
				if(progressDialog == null) 
					progressDialog = new ProgressDialog(Act_AddDVR.this);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setMessage("Wait...");
				progressDialog.setCancelable(false);
				progressDialog.show();


			} else if(progressDialog != null) {
				// After dismissal the field is nulled so later calls neither touch a closed dialog
				// nor hide twice.
				progressDialog.hide();
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch(Exception e) { e.printStackTrace(); }
	}
}
