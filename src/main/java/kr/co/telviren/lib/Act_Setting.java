/*
 * Settings screen that loads saved preferences into three toggles and a spinner of preroll
 * minutes, writes them back to the default SharedPreferences, and sets the window's keep-screen-on
 * flag. onCreate reads the stored keys and sets up the controls. The save button and onDestroy
 * both write the same keys with commit. setAutoSleep applies the stored auto-sleep value when the
 * activity is created and each time it resumes. The number at the start of each spinner label is
 * used both to pick the stored entry and as the value saved.
 */
package kr.co.telviren.lib;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.ArrayList;

public class Act_Setting extends ParentActivity {
	private boolean bPause		= false;
	private ToggleButton btAudio = null;
	private ToggleButton btPOSDisplay = null;
	private ToggleButton btAutoSleep = null;
	private boolean 	useAudio	= false;		
	private boolean		usePOSDisplay = false;
	/**
	 * Spinner labels; the number before the first space is the preroll time in minutes, parsed
	 * both when selecting the stored value and when saving it.
	 */
	private ArrayList<String> arraylist;
	private boolean 	usePush		= false;
	private boolean		useHiQ		= false;
	private boolean 	useWideScr	= false;
	private boolean 	useAutoSleep= false;	
	private Spinner spinner;
	
	/**
	 * Preroll time in minutes; the default 5 matches the first spinner entry, which is also the
	 * fallback selection.
	 */
	private int			prerollTime	= 5;
	
	private boolean	isStartOtherActivity = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		arraylist = new ArrayList<String>();
		arraylist.add("5 min");
		arraylist.add("10 min");
		arraylist.add("15 min");
		arraylist.add("30 min");
		arraylist.add("60 min");
		
		// Window features must be requested before setContentView, so the no-title request comes
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.actx_settings);	
	
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());	
		String szVer = "";
		// If the package lookup fails, the label shows only "v.".
		try
        {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(this.getPackageName(), 0);
            szVer = packageInfo.versionName;
        }
        catch(Exception e)
        {
            szVer="";
        }
		TextView tMenu = (TextView)findViewById(R.id.Version);
		tMenu.setText(String.format("v.%s", szVer));
		
		useAudio	= pref.getBoolean("USE_AUDIO", false);
		usePOSDisplay	= pref.getBoolean("USE_POS_DISPLAY", false);
		prerollTime	= pref.getInt("PREROLL_TIME", 5);		
		usePush	= pref.getBoolean("USE_PUSH", false);	
		useHiQ	= pref.getBoolean("USE_HIQ", false);	
		useWideScr	= pref.getBoolean("USE_WIDESCR", false);	
		useAutoSleep = pref.getBoolean("USE_AUTO_SLEEP", false);
		
		btAutoSleep = (ToggleButton)findViewById(R.id.toggleButton5);
		
		
		btPOSDisplay = (ToggleButton)findViewById(R.id.toggleButton3);
		btAudio = (ToggleButton)findViewById(R.id.toggleButton2);
		btAudio.setChecked(useAudio);		
		btPOSDisplay.setChecked(usePOSDisplay);
		btAutoSleep.setChecked(useAutoSleep);
		// Applies the stored auto-sleep value, not the toggle state, to the window.
		setAutoSleep();
		
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, arraylist);		
		spinner = (Spinner)findViewById(R.id.spinner1);
		adapter.setDropDownViewResource(R.drawable.spin_dropdown_checked_style);
		spinner.setAdapter(adapter);
		// select the entry whose minute value matches the stored preroll time
		int iSelect = 0;
		// Example: a stored PREROLL_TIME of 30 matches "30 min" at index 3; a value that matches
		// no entry leaves index 0 (5 min) selected.
		for (int iIdx = 0; iIdx < arraylist.size(); iIdx++) {
			String[] strTemp;
			
			strTemp = arraylist.get(iIdx).split(" ");
			if (Integer.valueOf(strTemp[0]) == prerollTime) {
				iSelect = iIdx;
			}
		}
		spinner.setSelection(iSelect);
		adapter.notifyDataSetChanged();
	}
	
	public void onClickHeaderList(View v) {						
		finish();	
	}
	
	@Override
	protected void onPause() {	
		bPause = true;
		super.onPause();
	}
		
	public void setAutoSleep() {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// With auto sleep on, FLAG_KEEP_SCREEN_ON is cleared so the screen may time out; with it
		// off, the screen stays lit while this activity is shown.
		if (pref.getBoolean("USE_AUTO_SLEEP", false)) {
			getWindow().clearFlags(LayoutParams.FLAG_KEEP_SCREEN_ON);
	    } else {
	    	getWindow().addFlags(LayoutParams.FLAG_KEEP_SCREEN_ON);	    	
	    } 
	}
	
	@Override
	protected void onResume() {		
		super.onResume();
	
		bPause = false;		 
		isStartOtherActivity = false;
		// Reapplies the stored setting each time the activity comes back to the foreground.
		setAutoSleep();
	}

	public void onClickHeaderSaveSettings(View v) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		SharedPreferences.Editor edit=pref.edit();

		edit.putBoolean("USE_AUDIO", btAudio.isChecked());
		edit.putBoolean("USE_POS_DISPLAY", btPOSDisplay.isChecked());
		// USE_WIDESCR is written as true regardless of the screen state; no control on this screen
		// sets it.
		edit.putBoolean("USE_WIDESCR", true);
		edit.putBoolean("USE_AUTO_SLEEP", btAutoSleep.isChecked());
		
		// Adding and then clearing the flag makes the window match the toggle at once, without
		// waiting for setAutoSleep.
		getWindow().addFlags(LayoutParams.FLAG_KEEP_SCREEN_ON);
		if (btAutoSleep.isChecked()) {
			getWindow().clearFlags(LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		
		// If this parse throws, PREROLL_TIME keeps its old stored value while the other keys are
		// still committed.
		try {
			int strPos = spinner.getSelectedItemPosition();
			String[] strTemp = arraylist.get(strPos).split(" ");
			prerollTime = Integer.valueOf(strTemp[0]);
			edit.putInt("PREROLL_TIME", prerollTime);
		} catch (Exception e) {
						
		}
		
		// commit writes synchronously, so the values are stored before the dialog appears.
		edit.commit();
		
		new AlertDialog.Builder(Act_Setting.this)
		.setMessage(getResources().getString(R.string.alert_setup_save))
		.setPositiveButton(getResources().getString(R.string.act_search_time_ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();						
				// Finishing leads to onDestroy, which saves the same values again through onSave.
				finish();
			}					
		}).show();
	}
	
	private void onSave() {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		SharedPreferences.Editor edit=pref.edit();

		edit.putBoolean("USE_AUDIO", btAudio.isChecked());
		edit.putBoolean("USE_POS_DISPLAY", btPOSDisplay.isChecked());
		edit.putBoolean("USE_WIDESCR", true);
		edit.putBoolean("USE_AUTO_SLEEP", btAutoSleep.isChecked());
		
		getWindow().addFlags(LayoutParams.FLAG_KEEP_SCREEN_ON);
		if (btAutoSleep.isChecked()) {
			getWindow().clearFlags(LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		
		try {
			int strPos = spinner.getSelectedItemPosition();
			String[] strTemp = arraylist.get(strPos).split(" ");
			prerollTime = Integer.valueOf(strTemp[0]);
			edit.putInt("PREROLL_TIME", prerollTime);
		} catch (Exception e) {
						
		}
		
		edit.commit();
	}
	
	@Override
	protected void onDestroy() {		
		// Saving here keeps the toggle and spinner values even when the user leaves through the
		// header button without pressing save.
		onSave();
				
		super.onDestroy();
	}
}
