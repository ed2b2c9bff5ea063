/*
 * Lists the saved devices from the app database, opens a small action menu when a row is tapped,
 * and sends each menu button either to another screen or into a recording-range search. For a
 * search, the device's record is loaded into connInfo and checkP2P may redirect it to a local
 * relay. Then connect() opens a NetCore packet source whose SourceCallback chains the requests:
 * connect, bypass, search info, record time, last record date/time. When the range is complete,
 * showSearchCalendar passes it to the calendar screen and disconnect() tears down the relay and
 * the source. If an error arrives while a P2P attempt is flagged, the callback swaps the P2P type,
 * stores it and reconnects before it reports failure.
 */
package kr.co.telviren.lib;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.jalbeza.mprms.lib.FNRelayServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import kr.co.telviren.lib.codec.error.mFocusError;
import kr.co.telviren.lib.network.NetCore;
import kr.co.telviren.lib.source.AudioPacket;
import kr.co.telviren.lib.source.POSPacket;
import kr.co.telviren.lib.source.PacketSource;
import kr.co.telviren.lib.source.PacketSource_Listener;
import kr.co.telviren.lib.source.VideoPacket;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class Act_DeviceList extends ParentActivity
{	
	public static final String DEBUG_TAG = "[Act_Monitor]";
	
	protected AppMain app;
	/**
	 * Same list object the adapter was built with, so it is refilled in place with clear/addAll
	 * followed by notifyDataSetChanged rather than reassigned.
	 */
	public ArrayList<DeviceInfo> DeviceList;
	private ProgressDialog progressDialog;
	private boolean bPause = false;
	/**
	 * Position of the row last tapped, or -1 until one is; the menu buttons use it as the index
	 * into DeviceList.
	 */
	private int curPos = -1;
	private PopupWindow popupWindow = null;
	private DeviceListViewAdapter adapter;
	private AlertDialog dlgDateTimePicker = null;
	/**
	 * Id of the device being searched; reset to -1 on resume, sent to the calendar screen and used
	 * to save the swapped P2P type on retry.
	 */
	private int dvr_id = -1;
	private AlertDialog alertDialog = null;
	private Builder alertDialogBuilder = null;
	
	private PacketSource paketSource = null;	
	private DeviceInfo connInfo;
	
	private int connecttype = 0;
	/**
	 * Toggled by each checkP2P call that starts a relay and cleared by disconnect; while true, a
	 * connection error triggers one retry with the other P2P type.
	 */
	private boolean bTrytoP2P = false;
	private String P2PUID = "";	
	private String strErrmsg = "";
	
	private Handler mErrorHandler = new Handler();
	private Handler mUIHandler = new Handler();
	
	/**
	 * One flag per day of the month, filled by recvRecDate; only slots 0..30 are ever copied in.
	 */
	public boolean[] mCalendarRecDate = new boolean[32];
	/**
	 * Search range: dates are year*10000+month*100+day, and times are the values the device sends
	 * in recvRecTime and recvLastRecDateTime.
	 */
	private int m_nFirstDate 	= 0;
	private int m_nFirstTime 	= 0;
	private int m_nLatestDate	= 0;
	private int m_nLatestTime	= 0;
	/**
	 * Set in onDestroy so a callback that reaches showSearchCalendar late does nothing.
	 */
	private boolean mbTerminate = false;
	private View prev_view = null;
	/**
	 * Set true only in the posted success runnable, which then calls disconnect, and that clears
	 * it again.
	 */
	private boolean mbConnected = false;
	/**
	 * True after resume; each navigation to another screen clears it so onStop does not finish
	 * this list behind that screen.
	 */
	private boolean mbUserClose = true;
	
	/**
	 * Static, so one relay is shared by every instance; checkP2P creates it if absent and
	 * disconnect stops it and sets it back to null.
	 */
	public static FNRelayServer mRelay = null;	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		
        super.onCreate(savedInstanceState);
        app = (AppMain) getApplication();
		app.openDB();

		DeviceList = new ArrayList<DeviceInfo>();
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The orientation is fixed to portrait, but the configuration read next can still report
		// landscape during this first onCreate, and in that case the landscape layout is used.
		setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
		int orientation = getResources().getConfiguration().orientation;
		if(orientation == Configuration.ORIENTATION_PORTRAIT)
			setContentView(R.layout.actx_list_port);
		else
			setContentView(R.layout.actx_list_land);
		
		setAutoSleep();
		
		adapter = new DeviceListViewAdapter(this, R.layout.devicelistitem, DeviceList);
		ListView lv = (ListView) findViewById(R.id.device_list);
		lv.setAdapter(adapter);
		
		// A tap while the popup is showing only closes it and turns the previous row white again;
		// otherwise the tap records the position, highlights the row and opens the menu.
		lv.setOnItemClickListener(new OnItemClickListener()
		{ 
		    @Override 
		    public void onItemClick(AdapterView<?> parent, View view, 
		    		int position, long id) 
		    {
		    	if(popupWindow != null && popupWindow.isShowing())
				{
		    		popupWindow.dismiss();
		    		popupWindow = null;
		    		if(prev_view != null)
						((TextView)prev_view.findViewById(R.id.tvName)).setTextColor(Color.parseColor("#ffffff"));
					return;
				}
		    	
		        curPos = position;
		        
		        // 눌러진 항목 Row의 Text 색 변경
		        TextView tv = (TextView)view.findViewById(R.id.tvName);
		        tv.setTextColor(Color.parseColor("#f07622"));
			
				LayoutInflater layoutInflater 
				= (LayoutInflater)getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
				View popupView = layoutInflater.inflate(R.layout.dvr_menu, null);
				popupWindow = new PopupWindow(
				              popupView, 
				              LayoutParams.WRAP_CONTENT, 
				              LayoutParams.WRAP_CONTENT);  
				
				 popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
				 prev_view = view;
		    }
		 });  
	}
	
	public void setAutoSleep()
	{
		//SharedPreference 에서 화면 자동 꺼짐 설정을 불러온다.
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());		

		// The default of false keeps the screen on whenever the preference has never been set.
		boolean isSleep = settings.getBoolean("USE_AUTO_SLEEP", false); 
		
		if(isSleep)
			this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		else
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// HOME and BACK run the same steps. The activity finishes only when no date picker is held
		// and no connection is open, and returning false lets the system handle the key as well.
		switch (keyCode) 
		{
			case KeyEvent.KEYCODE_HOME :
			{	
				if (dlgDateTimePicker == null && mbConnected == false)
					finish();
				
				if(mbConnected)
					disconnect();
			
				if (dlgDateTimePicker != null)
				{
					try
					{
						if (dlgDateTimePicker.isShowing())
						{
							dlgDateTimePicker.dismiss();
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					
					dlgDateTimePicker = null;
				}
				
				if(popupWindow != null)
					popupWindow.dismiss();
				
				break;
			}
			case KeyEvent.KEYCODE_BACK :
			{	
				if (dlgDateTimePicker == null && mbConnected == false)
					finish();
				
				if(mbConnected)
					disconnect();
			
				if (dlgDateTimePicker != null)
				{
					try
					{
						if (dlgDateTimePicker.isShowing())
						{
							dlgDateTimePicker.dismiss();
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					
					dlgDateTimePicker = null;
				}
				
				if(popupWindow != null)
					popupWindow.dismiss();
				
				break;
			}

			default :
				break;
		}
			
		return false;
	}

	@Override
    public void onConfigurationChanged(Configuration newConfig) 
	{
        super.onConfigurationChanged(newConfig);
        
        // With no row tapped yet there is no menu to close.
        if ( curPos == -1 )
        	return;

        if(popupWindow != null)
			popupWindow.dismiss();

        popupWindow = null;
    }
	
	@Override
	protected void onPause() {
		bPause = true;
		super.onPause();
	}

	@Override
	protected void onStop() 
	{
		// Stopping drops any open search, dismisses dialogs and finishes the list unless a
		// navigation since onResume set mbUserClose to false.
		bPause = true;
		
		if(mbConnected)
			disconnect();
		
		if(dlgDateTimePicker != null)
		{
			try
			{
				if (dlgDateTimePicker.isShowing())
				{
					dlgDateTimePicker.dismiss();
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
			dlgDateTimePicker = null;
		}
		
		if(popupWindow != null && popupWindow.isShowing())
			popupWindow.dismiss();
		
		if (dlgDateTimePicker == null && mbConnected == false && mbUserClose == true)
			finish();
	
		super.onStop();
	}
	
	@Override
	protected void onDestroy() 
	{
		mbTerminate = true;
		// mbTerminate is set before disconnecting, so queued callbacks that reach
		// showSearchCalendar return early.
		disconnect();
		app.closeDB();
		super.onDestroy();
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		bPause = false;
		app.openDB();
		
		// The device rows are reloaded from the database on every resume, which picks up adds,
		// edits and deletes made on other screens.
		DeviceList.clear();
		app.db.readDB();
		
		DeviceList.addAll(app.db.DeviceList.DeviceList);
		adapter.notifyDataSetChanged();
		
		setAutoSleep();
		
		// Clearing the search target and marking the next stop as user-initiated restore the state
		// for a fresh visit.
		dvr_id = -1;
		mbUserClose = true;
	}
	
	public void onClickFooterAddSite(View v)
	{
		Intent i = new Intent(getApplicationContext(), Act_AddDVR.class);
		startActivity(i);
		// Opening another screen must not let onStop finish this list.
		mbUserClose = false;
	}
	
	public void onClickFooterPushPage(View v)
	{
		Intent i = new Intent(getApplicationContext(), Act_Push_List.class);
		startActivity(i);
		mbUserClose = false;
	}
	
	public void onClickFooterSetting(View v)
	{
		Intent i = new Intent(getApplicationContext(), Act_Setting.class);
		startActivity(i);
		mbUserClose = false;
	}	

	/**
	 * Dispatches the popup menu's buttons by view id. The edit, live and event branches fall
	 * through to the shared colour reset at the end, while delete and search return early.
	 */
	public void onClick(View v)
	{
		boolean prevviewcolorchange = false;
		
		if(v.getId() == R.id.bt_cancel)
		{
			popupWindow.dismiss();
			if(prev_view != null) {
				((TextView)prev_view.findViewById(R.id.tvName))
			        .setTextColor(Color.parseColor("#ffffff"));	
			}
		}
		else if(v.getId() == R.id.bt_del)
		{
			if ( curPos == -1 )
				return;
			
			popupWindow.dismiss();
			
			try{
				// A non-null dialog means a confirmation is already open, so a second tap does not
				// stack another one.
				if(alertDialog != null)
					return;
				
				alertDialogBuilder =  new AlertDialog.Builder(this);
				alertDialogBuilder.setCancelable(true);
				alertDialog =  alertDialogBuilder
			    .setMessage(getString(R.string.msg_confirm_del_site))
			    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
			    	@Override
			    	public void onClick(DialogInterface dialog, int id) {
			    		
			    		// curPos is read when OK is pressed, so the row tapped before the dialog
			    		// opened is the one deleted.
			    		app.db.delete(DeviceList.get(curPos).id);
						app.db.readDB();
						
						DeviceList.clear();
						DeviceList.addAll(app.db.DeviceList.DeviceList);
						adapter.notifyDataSetChanged();
						
						alertDialog.dismiss();
						alertDialog = null;
						
						prev_view = null;
			    	}
			    })
			    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			    	@Override
			    	public void onClick(DialogInterface dialog, int id) {
			    		
			    		alertDialog.dismiss();
			    		alertDialog = null;
			    	}
			    })
			    .show();
			}catch(Exception e)
			{
				
			}
			return;
		
		}
		else if (v.getId() == R.id.bt_modefy) 
		{
			if ( curPos == -1 )
				return;
			
			popupWindow.dismiss();
			
			Intent i = new Intent(getApplicationContext(), Act_AddDVR.class);
			i.putExtra("MODIFYMODE", true);
			
			i.putExtra("DVRID", DeviceList.get(curPos).id);
			startActivity(i);
			
			mbUserClose = false;
			prevviewcolorchange = true;
		}
		else if(v.getId() == R.id.bt_live)
		{
			popupWindow.dismiss();
			Intent i = new Intent(getApplicationContext(), Act_Monitor.class);

			i.putExtra("PLAYMODE", Lib_Play_Mode.LIVEMODE);
			i.putExtra("DVRID", DeviceList.get(curPos).id);
			startActivityForResult(i, 0 );
			
			mbUserClose = false;
			
			prevviewcolorchange = true;
		}
		else if(v.getId() == R.id.bt_vodsearch)
		{
			popupWindow.dismiss();

			dvr_id	= DeviceList.get(curPos).id;
			// The stored record is loaded fresh, and checkP2P may then overwrite its siteIP and
			// sitePort with the relay endpoint.
			connInfo = app.db.DeviceList.getDVR(dvr_id);

			checkP2P(connInfo.siteIP);
			
			// The range is zeroed before connecting, so the calendar receives only values
			// delivered by this session's callbacks.
			m_nFirstDate 	= 0;
			m_nFirstTime	= 0;
			m_nLatestDate	= 0;
			m_nLatestTime	= 0;
			
			connect(true);
			
			if(prev_view != null) {
				((TextView)prev_view.findViewById(R.id.tvName))
			        .setTextColor(Color.parseColor("#ffffff"));	
			}
			
			mbUserClose = false;
			return;
		}
		else if(v.getId() == R.id.bt_event)
		{
			popupWindow.dismiss();
			
			Intent i = new Intent(getApplicationContext(), Act_EventList.class);
			i.putExtra("DVRID", DeviceList.get(curPos).id);
			startActivity(i);
			
			mbUserClose = false;
			
			prevviewcolorchange = true;
		}
		
		if(prevviewcolorchange)
		{
			if(prev_view != null) {
				((TextView)prev_view.findViewById(R.id.tvName))
			        .setTextColor(Color.parseColor("#ffffff"));	
			}
		}	
	}

	/**
	 * Binds each DeviceInfo to the row layout, showing only the site name.
	 */
	public class DeviceListViewAdapter extends ArrayAdapter<DeviceInfo> 
	{
		private List<DeviceInfo> list;
		private int rId;

		public DeviceListViewAdapter(Context context, int textViewResourceId,
				List<DeviceInfo> objects) 
		{
			super(context, textViewResourceId, objects);
			list = objects;
			rId = textViewResourceId;
		}

		@Override
		public int getCount() 
		{
			return list.size();
		}

		@SuppressLint("DefaultLocale")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			View v = null;
			
			// Reuses a recycled row view when the list provides one and inflates a new row only
			// otherwise.
			if (convertView == null) 
			{
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(rId, null);
            } 
			else 
			{
				v = convertView;
            }
			
			DeviceInfo info = list.get(position);
			
			TextView tvName = (TextView) v.findViewById(R.id.tvName);
			tvName.setText(info.siteName);
			
    		return v;
		}
	}
    
    /**
     * Replaces any existing source with a new NetCore wired to SourceCallback. Results arrive
     * later through the callback; a false return from connect hides the progress dialog and drops
     * the source immediately.
     */
    protected void connect(boolean bProgress)
    {
		if (paketSource != null)
		{
			paketSource.disconnect();
			paketSource = null;
		}
		
		paketSource = new NetCore();
		paketSource.setListener(new SourceCallback());			
		
		if (bProgress)
		{
			showProgressiveMsg(getString(R.string.req_rec_data), true);
		}
		
		if(paketSource.connect(connInfo) == false)
		{
			showProgressiveMsg("", false);
			paketSource.disconnect();
			paketSource = null;
		}
		
    }
    
    /**
     * OPEN ProgressDialog 
     * @param strMsg		String
     * @param bOn			show : true
     * <pre> 
     * 이전에 show되어 dismiss 되지 않은 ProgressDialog를 날린후에 다시 show시킨다.
     * </pre>
     */
	public void showProgressiveMsg(String strMsg, boolean bOn)
	{
		// Showing always dismisses an earlier dialog first. If no dialog exists when hiding, the
		// dereference throws and the catch below only prints the trace.
		try
		{
			if (bOn)
			{
				if (progressDialog != null)
				{
					progressDialog.dismiss();
					progressDialog = null;
				}
				
				if (progressDialog == null)
					progressDialog = new ProgressDialog(this);
				
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setMessage(strMsg);
				progressDialog.setCancelable(false);
				progressDialog.show();
			}
			else
			{
				progressDialog.dismiss();
				progressDialog = null;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void checkP2P(String id)
	{
		// An id containing a dot, or one whose length is neither 20 nor 22, is treated as a direct
		// address and connInfo is left untouched.
		if(id.contains(".") || ((id.length() != 20) && (id.length() !=22)))
		{
			connecttype = 0;
			return;
		}
		// Make Server
		FNRelayServer.InitP2PAgent(4);
		
		if( mRelay == null){
			mRelay = new FNRelayServer();
		}
		
		// The connection target becomes loopback so NetCore goes through the local relay, which
		// supplies the port in the cases below.
		connInfo.siteIP = "127.0.0.1";
		
		// Start Server		
		switch(connInfo.p2pType){
			// p2pType 1 starts the relay with startService2 and type 2 with startService; any
			// other type keeps the stored port but still points at loopback.
			case 1:
				connInfo.sitePort = mRelay.startService2(id, 10000, false, 0);			
				P2PUID = id;
				// Flips the flag: a first attempt sets it, and the retry's own checkP2P call
				// clears it, so a second error falls through to the failure path.
				if( !bTrytoP2P )
					bTrytoP2P = true;
				else
					bTrytoP2P = false;
				break;
			case 2:
				connInfo.sitePort = mRelay.startService(id, 10000);		
				P2PUID = id;
				if( !bTrytoP2P )
					bTrytoP2P = true;
				else
					bTrytoP2P = false;
				break;
			default: break;
		}
	}
	
	/**
	 * Stops and releases the static relay if one exists, then disconnects the source while
	 * ignoring anything it throws. paketSource itself is kept, and connect() discards it next
	 * time.
	 */
	protected void disconnect()
	{
		if ( mRelay != null)
		{
			mRelay.stopService();
			FNRelayServer.DeinitP2PAgent();
			mRelay = null;
			
			Log.d(DEBUG_TAG, "FNRelayServer is deinit");
		}
		
		try 
		{
			if(paketSource != null) 
			{
				paketSource.disconnect();
			}
			
		}catch(Throwable e)
		{
			
		}
		
		connecttype = 0;
		bTrytoP2P = false;
		
		mbConnected = false;
	}

	/**
	 * Called on the UI thread for both outcomes. It hides the progress dialog, shows a toast on
	 * failure, and otherwise hands the gathered range to the calendar screen.
	 */
	@SuppressLint("NewApi")
	public void showSearchCalendar( boolean bAble )
	{
		if (mbTerminate) 
			return;
		
		showProgressiveMsg("", false);
		
        if ( !bAble )
        {
        	showToastMsg(getString(R.string.fail_recv_rec_data));	
			return;
        }
        
		Intent i = new Intent(getApplicationContext(), Act_SearchCalendar.class);
		
		i.putExtra("DVRID", dvr_id);
		i.putExtra("FIRSTDAY", m_nFirstDate);
		i.putExtra("FIRSTTIME", m_nFirstTime);
		i.putExtra("LATESTDAY", m_nLatestDate);
		i.putExtra("LATESTTIME", m_nLatestTime);
		
		i.putExtra("PREV_ACTIVITY", "LIST");
		// Zero last-played values are passed because this screen has no playback position.
		i.putExtra("LATEST_P_DATE", 0);
		i.putExtra("LATEST_P_TIME", 0);
		startActivityForResult(i, 0);
	}
	
	/**
	 * Shows the custom toast layout, and the posted cancel cuts it off after 1000 ms, shorter than
	 * LENGTH_SHORT.
	 */
	protected void showToastMsg(String Msg)
	{
	    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    View view = inflater.inflate(R.layout.toast_style, null);
	    TextView toastMsg =(TextView) view.findViewById(R.id.msg);
	    
	    Toast mToast = new Toast(getApplicationContext());
	    
	    toastMsg.setText(Msg);
	    mToast.setGravity(Gravity.CENTER_VERTICAL, 0, 50);
	    mToast.setDuration(Toast.LENGTH_SHORT);
	    mToast.setView(view);
	    mToast.show();
	    
	    new Handler().postDelayed(new Runnable() {
	        public void run() {
	        		mToast.cancel(); 
	        }
	    }, 1000);

	}
	
	/**
	 * Date and time are compared separately, so each must lie within its own first..latest bounds
	 * for the result to be true.
	 */
	private boolean checkSearchDT( int nDate, int nTime )
	{
		if(nDate >= m_nFirstDate && nDate <= m_nLatestDate)
		{
			if(nTime >= m_nFirstTime && nTime <= m_nLatestTime)
				return true;
			else
				return false;
		}
		else
			return false;
	}
	
	/********************************* SOURCE CALLBACK *********************************/
    public class SourceCallback implements PacketSource_Listener	
	{
        
    	public void recvVPacket(VideoPacket vPacket) {}
    	public void recvAPacket(AudioPacket aPacket) {}
    	/**
    	 * Codes 0 and 1 share the connection-failed text, and any code above 6 leaves the previous
    	 * message unchanged. The follow-up work is posted because it touches the database and the
    	 * UI.
    	 */
    	public void recvError(mFocusError error)
    	{
    		switch(error.code) 
    		{
    		case 0:
    		case 1:	strErrmsg = getString(R.string.error_conn_fail); break;
    		case 2:	strErrmsg = getString(R.string.error_network_error); break;
    		case 3: strErrmsg = getString(R.string.error_conn_refuse); break;
    		case 4: strErrmsg = getString(R.string.error_login_user_id); break;
    		case 5: strErrmsg = getString(R.string.error_login_user_pwd); break;
    		case 6: strErrmsg = getString(R.string.error_no_permission); break;
    		}
    		mErrorHandler.post(new Runnable()
    		{
    			public void run()
    			{
    				Log.d("[ACT_MON]", "### connecttype = " + connecttype + "  ### bTrytoP2P = " + bTrytoP2P);
    				// During a P2P attempt the other relay type is tried instead of reporting the
    				// failure.
    				if( bTrytoP2P){
    					if( connInfo.p2pType == 1 )
    						connInfo.p2pType = 2;
    					else if( connInfo.p2pType == 2 )
    						connInfo.p2pType = 1;
    					
    					// checkP2P replaced siteIP with loopback, so the UID is put back before
    					// saving, ensuring the database keeps the UID with the swapped type.
    					connInfo.siteIP = P2PUID;
						
						app.db.modify(dvr_id, connInfo.siteName, connInfo.siteIP, connInfo.sitePort, connInfo.userID, connInfo.userPW, connInfo.webPort, connInfo.p2pType);
    					checkP2P(P2PUID);
    					connect(true);
    					
    					return;
    				}
    				showSearchCalendar(false);
    			}
    		});
    	}
    	
    	public void recvCHError(mFocusError error, int channel)
    	{
    	}
    	
    	public void recvDeviceInfo(int ptzMask)
    	{
    		// The next request in the chain is issued from the UI thread through mUIHandler.
    		mUIHandler.post(new Runnable(){
    			@Override
    			public void run() {
    				paketSource.requestSearchInfo();
    			}
    		});
    	}
    	public void recvCheckAlive() {}
    	public void recvConnect(boolean isSuccess)
    	{
    		// A successful connect starts the chain with requestBypass, which leads to
    		// recvDeviceInfo.
    		if (isSuccess)
    			paketSource.requestBypass();
    	}
    	public void recvTalkback_OnOff(boolean isOn) {}
    	public void recvPOSPacket(POSPacket posPacket) {}
    	public void recvRespRandomSearch(int ch){}
		
		public boolean recvLogin(DeviceInfo deviceInfo) 
		{
			// From here on, connInfo is the device info the source delivers, and returning true
			// accepts the login.
			connInfo = deviceInfo;
			return true;
		}

		public void recvRespOpenCH(int ch, boolean isOk) {}
		public void recvRespCloseCH(int ch) {}
		
		public void recvRespDeviceRegCheck(boolean isSuccess) {}
		public void recvRespDeviceAttach(boolean isSuccess) {}
		public void recvRespDeviceDetach(boolean isSuccess) {}
		public void recvRespRelayInfo(byte relayCnt, byte[] relayInfo) {}
		public void recvRespRelaySet(boolean isSuccess)
		{
			Log.i(DEBUG_TAG, "recvRespRelaySet() ");
		}
		
		@Override
		public void recvRecDate(boolean[] recDays)
		{
			Arrays.fill(mCalendarRecDate, false);
			// Only the first 31 entries are copied, so recDays must hold at least 31, and slot 31
			// always stays false.
			for( int i=0; i<31; i++ )
				mCalendarRecDate[i] = recDays[i];
		}

		@Override
		public void recvRecTime(int recTime, int recTimeType)
		{
			// recTimeType == 1 marks the start of the range: recTime is scaled by 100, so hour 9
			// becomes 900. Any other recTimeType stores recTime unscaled as the latest time.
			if( recTimeType == 1 )
			{
				m_nFirstTime = recTime*100;
				// The oldest recorded date is taken straight from the request's return value.
				m_nFirstDate = paketSource.requestOldestRecDate();
				
				Calendar c = Calendar.getInstance();
				// Today is formatted as year, month and day and then parsed back, giving a
				// provisional latest date until recvLastRecDateTime replaces it.
				String nowdate = String.format("%04d%02d%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DATE));
				m_nLatestDate = Integer.valueOf(nowdate);

				if( paketSource != null )
				{
					paketSource.requestLastRecDateTime();
				}
			}
			else
			{
				m_nLatestTime = recTime;
			}
		}

		@Override
		public void recvRespPlayNormal(int ch) {}

		@Override
		public void recvRespPlayFast(int ch) {}

		@Override
		public void recvVODTransCtrl(int ch) {}

		@Override
		public void recvLastRecDateTime(int lastDate, int lastTime)
		{
			m_nLatestDate = lastDate;
			m_nLatestTime = lastTime;
			
			// A device that reports zero for both values gets the current moment instead, with the
			// time packed as hour*10000+minute*100+second, so 14:05:09 becomes 140509.
			if(m_nLatestDate == 0 && m_nLatestTime == 0)
			{	
				Calendar c 	= Calendar.getInstance();
				int date	= c.get(Calendar.YEAR)*10000 + (c.get(Calendar.MONTH) + 1)*100 + c.get(Calendar.DATE);
				int time	= c.get(Calendar.HOUR_OF_DAY)*10000 + c.get(Calendar.MINUTE)*100 + c.get(Calendar.SECOND);
				
				m_nLatestDate = date;
				m_nLatestTime = time;
			}
			Log.i( DEBUG_TAG, "### recvRespLastRecDateTime #### ST[" + m_nFirstDate + "/" + m_nFirstTime + "] / ET[" + m_nLatestDate + "/" + m_nLatestTime + "]" );
			// With the range complete, the calendar is opened and the session is closed, so
			// disconnect also clears mbConnected again.
			mUIHandler.post(new Runnable(){
    			@Override
    			public void run() {
    				showSearchCalendar(true);
    				mbConnected = true;
    				disconnect();
    			}
    		});
		}

		@Override
		public void recvRespVODTransCtrl_Ex(int channelmask, int result) {}

		@Override
		public void recvIntelliInfo(int ch, int[] timebitfield) {}

		@Override
		public void recvRespPlayNormal_Ex(int ch, int cnt) {}

		@Override
		public void recvEventLog(byte[] rtFileInfo, int size) {}

		@Override
		public void recvEventLog_Ex(ArrayList<EventItem_Ex> eventItems, long lastLogID) {}

		@Override
		public void recvPortableRecSetup(byte ch, byte onOff) {}

		@Override
		public void recvPortableChMsk(int totalCh, int[] recAbleCh, int ch, String key) {}
    };
}
