/*
 * Runs a screen that fetches one recorder's event log for a chosen date and event type, lists the
 * entries, and opens playback in Act_Monitor when a sensor or motion row is tapped. A search
 * disconnects any old session and, for a relay UID, points connInfo at a local relay port through
 * checkP2P. It then opens a NetCore source whose SourceCallback requests the log once login
 * succeeds. Replies are parsed by MakeLogList (raw buffer) or MakeLogList_Ex (parsed records),
 * which append to mEventList and post updateUI to rebuild the list on the UI thread. Paging state
 * lives in mLastLogID and mbMoreData, and an open connection is kept only while more pages remain.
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
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalbeza.mprms.lib.FNRelayServer;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kr.co.telviren.lib.codec.error.mFocusError;
import kr.co.telviren.lib.network.NetCore;
import kr.co.telviren.lib.source.AudioPacket;
import kr.co.telviren.lib.source.POSPacket;
import kr.co.telviren.lib.source.PacketSource;
import kr.co.telviren.lib.source.PacketSource_Listener;
import kr.co.telviren.lib.source.VideoPacket;
import kr.co.telviren.lib.util.NetworkUtil;

public class Act_EventList extends ParentActivity {

	public static final String DEBUG_TAG = "[EVENT LOG]";

	/**
	 * Shared by every instance because it is static. checkP2P creates it once and reuses it, and
	 * disconnect stops it, deinitialises the agent and sets it back to null.
	 */
	public static FNRelayServer mRelay;
	
	protected AppMain app;

	/**
	 * Holds every accepted record across all pages of the current search. m_eItem_List is the copy
	 * the adapter reads, and it is refilled from eList before each redraw.
	 */
	public EventList mEventList;
	private boolean bPause = false;
	/**
	 * Position of the last tapped row; it stays -1 until a row is tapped.
	 */
	private int curPos = -1;
	private PopupWindow popupWindow = null;
	private AlertDialog dlgDateTimePicker = null;
	
	private AlertDialog alertDialog = null;
	private AlertDialog.Builder alertDialogBuilder = null;
	
	/**
	 * The live connection, or null when there is none. Both MakeLogList methods check it so that
	 * replies arriving after disconnect add nothing.
	 */
	private PacketSource source = null;
	/**
	 * Set by recvError for codes 0 to 6. For any other code it keeps its previous text, which is
	 * then shown in the alert.
	 */
	private String errmsg  = "";

	/**
	 * Built with the activity, so its posts run on the main thread; callbacks use it for all
	 * dialog and view work.
	 */
	private Handler uiHandler = new Handler(); // for a UI worker
	private ProgressDialog progressDialog;

	public ArrayList<EventItem> m_eItem_List;
	public boolean finUpdate_ListItem = false;

	private DeviceInfo connInfo;
	private int dvrId;
	/**
	 * 0 when siteIP is a plain address, 1 when it was treated as a relay UID; recvError retries
	 * only in case 1.
	 */
	private int connecttype = 0;
	/**
	 * checkP2P flips this on each relay start, and disconnect clears it. After a search it is
	 * true; the first error retry flips it to false, so a second error shows the alert instead of
	 * retrying again.
	 */
	private boolean bTrytoP2P = false;	
	/**
	 * Kept because checkP2P overwrites connInfo.siteIP with the loopback address; the search
	 * button restores siteIP from this before reconnecting.
	 */
	private String P2PUID = "";

	private EditText mSearchDate;
	/**
	 * Requested date as yyyyMMdd followed by nine zero digits, i.e. year*10^13 + month*10^11 +
	 * day*10^9. initUI, getCurrentDate and the date picker all build it in this form, so a date
	 * change is detected by plain comparison.
	 */
	private long mSDateTime = 0;
	/**
	 * True when the last paged reply carried a positive lastLogID; getView reads it to reveal the
	 * More button.
	 */
	private boolean mbMoreData = false;
	/**
	 * Paging cursor sent with every paged request; 0 asks for the first page, and a new search or
	 * date change resets it to 0.
	 */
	private long mLastLogID = 0;
	/**
	 * Spinner index: 0 all, 1 sensor, 2 motion, 3 video loss, 4 disk full, in the order of
	 * arrayE_Type. It is sent in the paged request, and MakeLogList filters with the same codes.
	 */
	private int req_EventType = 0;
	
	/**
	 * yyyyMMdd from the intent, or 0. A positive value makes onCreate search at once and sets the
	 * shown date.
	 */
	private int EventDate = 0;

	/**
	 * True for a new search, false after More. updateUI uses it to choose between a delayed smooth
	 * scroll and an immediate jump to the last row.
	 */
	private boolean bFirstSearch = true;
	private int nPrevListCount = 0;
	/**
	 * Set only in recvLogin. OnClosePgDlg disconnects the source while it is still false, so a
	 * failed login does not leave a session open.
	 */
	private boolean bLoginOK = false;
	/**
	 * Blocks repeated Search taps while a request is pending; cleared once the reply or error is
	 * handled on the UI thread.
	 */
	private boolean bSearching = false;
	
	public EventListViewAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    
		app = (AppMain) this.getApplication();
		Intent intent = getIntent();
		// The database is opened before readDB below loads the device list from it.
		app.openDB();
		mEventList = new EventList();		

		m_eItem_List = new ArrayList<EventItem>();
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setAutoSleep();
		// -1 when the caller passed no DVRID. The same id is forwarded to Act_Monitor on a row
		// tap.
		dvrId = intent.getIntExtra("DVRID", -1);

		EventDate = intent.getIntExtra("EVENT_DATE", 0);
		app.db.readDB();
		// Any exception from the lookup is swallowed, leaving connInfo at its earlier value.
		try {
			connInfo = app.db.DeviceList.getDVR(intent.getIntExtra("DVRID", dvrId));
		} catch (Exception e1) {
		}

		setContentView(R.layout.actx_eventlist);
		
		// This adapter fixes its row count when it is built, which is why updateUI builds a new
		// one for each redraw.
		adapter = new EventListViewAdapter(this, R.layout.eventlistitem, this.m_eItem_List);
		ListView listExlist = (ListView) findViewById(R.id.event_list);
		listExlist.setAdapter(adapter);
		
		// Entry order must match the req_EventType codes used by MakeLogList and the paged
		// request.
		arrayE_Type = new ArrayList<String>();
		arrayE_Type.add(getString(R.string.act_eventlist_txt_all));
		arrayE_Type.add(getString(R.string.act_eventlist_txt_sensor));
		arrayE_Type.add(getString(R.string.act_eventlist_txt_mot));
		arrayE_Type.add(getString(R.string.act_eventlist_txt_vidloss));
		arrayE_Type.add(getString(R.string.act_eventlist_txt_diskfull));
		ArrayAdapter<String> adp = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, arrayE_Type);

		spinner = (Spinner)findViewById(R.id.sp_e_type);
		adp.setDropDownViewResource(R.drawable.spin_dropdown_checked_style);
		spinner.setAdapter(adp);
		spinner.setSelection(0);
		adp.notifyDataSetChanged();
		
		// An incoming date starts a search at once. checkP2P runs before connect so a relay UID is
		// swapped for the loopback address and relay port first.
		if (EventDate > 0) {
			checkP2P(connInfo.siteIP);
			connect(connInfo);	
		}
		
		bFirstSearch = true;
		initUI();
	}

	private void initUI() {
		mSearchDate = (EditText) findViewById(R.id.edit_search_date);
		String mdate;
		// EventDate yyyyMMdd is split by /10000 for the year, %10000/100 for the month and %100
		// for the day. Month and day are not zero-padded here, unlike the other date paths.
		if (EventDate > 0) {
			// EventDate is yyyyMMdd
			mSDateTime = EventDate * 1000000000l;
			int nYear = EventDate / 10000;
			int nMonth = (EventDate % 10000) / 100;
			int nDay = (EventDate % 10000) % 100;
			String sdate = String.format("%d/%s/%s", nYear, nMonth, nDay);
			mdate = String.format("%s : %s", getString(R.string.act_eventlist_txt_searchdate), sdate);
		} else {
			// getCurrentDate also sets mSDateTime to today, so the shown date and the requested
			// date agree.
			mdate = String.format("%s : %s", getString(R.string.act_eventlist_txt_searchdate), getCurrentDate());
		}
		mSearchDate.setText(mdate);
	}

	/**
	 * Formats the current time in the device's default time zone, returning yyyy/MM/dd text for
	 * display. As a side effect it sets mSDateTime from the same instant, as yyyyMMdd times 10^9.
	 */
	private String getCurrentDate() {
		// java.util.Date Class Time Display
		long system_time = System.currentTimeMillis();
		// display Current time
		Date date1 = new Date(system_time);
		SimpleDateFormat formatyear = new SimpleDateFormat("yyyy");
		SimpleDateFormat formatmonth = new SimpleDateFormat("MM");
		SimpleDateFormat formatdate = new SimpleDateFormat("dd");
		SimpleDateFormat formatdate2 = new SimpleDateFormat("yyyyMMdd");
		
		String format_yy = formatyear.format(date1);
		int format_mm = Integer.parseInt(formatmonth.format(date1));
		int format_dd = Integer.parseInt(formatdate.format(date1));
		long format_date = Long.parseLong(formatdate2.format(date1));

		mSDateTime = format_date * 1000000000l;
		
		String cdate = String.format("%s/%s/%s", format_yy, iTO_2s(format_mm), iTO_2s(format_dd));

		return cdate;
	}

	/**
	 * Left-pads values below 10 with one zero: 7 gives "07" and 12 gives "12". Larger values, such
	 * as a year, pass through unchanged.
	 */
	private String iTO_2s(int nInt) {
		String Rvalue = "";
		if (nInt < 10)	Rvalue = String.format("0%d", nInt);
		else			Rvalue = String.format("%d", nInt);

		return Rvalue;
	}

	public void checkP2P(String UID) {
		if ((UID.contains(".") == true) || ((UID.length() != 22) && (UID.length() != 20))) {
			// P2P IP가 아님.
			connecttype = 0;
		} else {
			// UID
			FNRelayServer.InitP2PAgent(4);
			if (mRelay == null) {
				mRelay = new FNRelayServer();
			}
			// This overwrites the device address held in connInfo, so the UID must be kept in
			// P2PUID for later searches and retries.
			connInfo.siteIP = "127.0.0.1";
			connecttype = 1;

			switch (connInfo.p2pType) {
			case 1:
				connInfo.sitePort = mRelay.startService2(UID, 10000, false, 0);
				P2PUID = UID;
				if (!bTrytoP2P)
					bTrytoP2P = true;
				else
					bTrytoP2P = false;
				break;
			case 2:
				connInfo.sitePort = mRelay.startService(UID, 10000);
				P2PUID = UID;
				if (!bTrytoP2P)
					bTrytoP2P = true;
				else
					bTrytoP2P = false;
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if (curPos == -1)
			return;
	}

	@Override
	protected void onPause() {
		bPause = true;
	    super.onPause();
	}

	@Override
	protected void onStop() {
		bPause = true;
	    super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		// Closes the relay and source before the lists and handler they report into are cleared.
		disconnect();
		uiHandler = null;
	
		if(mEventList != null) {
			// Empties the accumulated records before dropping the reference.
			mEventList.DeleteAll();
			mEventList = null;
		}
		
		if(m_eItem_List != null) {
			m_eItem_List.clear();
			m_eItem_List = null;
		}
		
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		
		if (source != null) {
			source = null;
		}
		
		if(adapter !=null) {
			adapter=null;
		}

		super.onDestroy();
	}
	
	public void setAutoSleep() {
    	// With USE_AUTO_SLEEP off (the default), the window keeps the screen on. It runs again in
    	// onResume so a preference changed elsewhere applies on return.
    	SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
    	boolean bAutoSleep = pref.getBoolean("USE_AUTO_SLEEP", false);

    	if (bAutoSleep) {
    		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    	} else {
    		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    	}
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		bPause = false;		
		
		// Recopies the accumulated records into the adapter list so the view matches mEventList
		// after returning to this screen.
		m_eItem_List.clear();
		m_eItem_List.addAll(mEventList.eList);
		adapter.update();
		
		setAutoSleep();
	}
	
	@Override
	public void onBackPressed() {
		// Act_User_Fin is sent both as the result code and as the "value" extra.
		Intent intent = new Intent();
		intent.putExtra("value", Lib_Result_Code.Act_User_Fin);
		setResult(Lib_Result_Code.Act_User_Fin, intent);	

		// Disconnecting before finish stops the relay and source so no reply arrives for a closing
		// screen.
		disconnect();

		finish();
		
		super.onBackPressed();
	}

	public void onClickHeaderList(View v) {
		// Ends the screen just like the back key: the same result, then disconnect and finish.
		Intent intent = new Intent();
		intent.putExtra("value", Lib_Result_Code.Act_User_Fin);
		setResult(Lib_Result_Code.Act_User_Fin, intent);	

		disconnect();

		finish();

	}

	/**
	 * Builds a new NetCore per attempt with a new SourceCallback. When connect reports failure
	 * right away, the source is closed and dropped, and later replies are then ignored by the null
	 * checks.
	 */
	protected void connect(DeviceInfo deviceInfo) {
		bLoginOK = false;
		source = new NetCore();
		source.setListener(new SourceCallback());
		// Shown here and hidden by showProgressiveMsg(false) in the reply or error handlers.
		showProgressiveMsg("Searching...", true);

		Log.i(DEBUG_TAG, "ReqCONNECT() ");
		if (!source.connect(deviceInfo)) {
			source.disconnect();
			source = null;
		}
	}

	protected void disconnect() {
		
		// The relay is stopped and the agent deinitialised before the source closes; nulling
		// mRelay makes the next checkP2P build a new relay.
		if (mRelay != null) {
			mRelay.stopService();
			FNRelayServer.DeinitP2PAgent();
			mRelay = null;
			Log.i(DEBUG_TAG, "FNRelayServer is deinit");
		}
		// Resets the retry toggle so the next checkP2P starts a fresh one-retry cycle.
		bTrytoP2P = false;
		
		// Any Throwable from source.disconnect is swallowed; source is then not set to null,
		// because the assignment is skipped.
		try {
		if (source != null) {
			source.disconnect();		
		}
		source = null;
		} catch (Throwable t) {
		}
	}

	/**
	 * Copies records into the adapter list only when LC_POS equals m_Cnt_Total, the record count
	 * set at the end of each parse.
	 */
	public void refreshEList(int LC_POS) {				
		try {			
			if(LC_POS == mEventList.m_Cnt_Total) {
				m_eItem_List.clear();
				m_eItem_List.addAll(mEventList.eList);
				adapter.notifyDataSetChanged();
				Log.i(DEBUG_TAG,"@@@@refreshEList");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}

	public void onClick(View view) {

		int viewId = view.getId();
		// Search restarts paging at ID 0 with the spinner's type and always opens a new
		// connection.
		if (viewId == R.id.search_start) { // 검색 버튼 
			if (bSearching)
				return;

			bSearching = true;
			bFirstSearch = true;
			mLastLogID = 0;
			req_EventType = spinner.getSelectedItemPosition();
			// The old session and relay are closed first, which also clears bTrytoP2P before
			// checkP2P sets it again.
			disconnect();

			// Once a UID has been seen, siteIP is restored from it, because an earlier checkP2P
			// replaced siteIP with the loopback address.
			if (P2PUID != "")
				connInfo.siteIP = P2PUID;

			checkP2P(connInfo.siteIP);
			connect(connInfo);
			// Clears old rows after connect has started; the new rows are added when the reply is
			// parsed.
			ClearLogData();
		} else if (viewId == R.id.btn_search_more) { // 더보기(More) 버튼 
			// More only works while the previous paged reply left the connection open, which
			// happens when mbMoreData was true.
			if (source == null) {
				return;
			}
			
			bFirstSearch = false;
			// Asks for the page after mLastLogID on the open session, with the same date and type
			// as the search.
			source.requestEventLog_Ex(mSDateTime, mLastLogID, req_EventType);	
			showProgressiveMsg("Searching...", true);
		} else if (viewId == R.id.edit_search_date) { // 검색 날짜 변경
			// Choosing a date only changes the stored date; Search has to be pressed to fetch it.
			final LinearLayout linear = (LinearLayout) View.inflate(this, R.layout.datepicker, null);
			dlgDateTimePicker = new AlertDialog.Builder(this)
			.setView(linear)
			.setCancelable(true)
			.setPositiveButton(getString(R.string.act_search_time_ok), new DialogInterface.OnClickListener() {
				public void onClick(final DialogInterface dialog, int whichButton) { 	
					dialog.dismiss();

					new Handler().post(new Runnable() {
						@Override
						public void run() {
							DatePicker datePicker = (DatePicker) linear.findViewById(R.id.datePicker);
							// DatePicker months are 0-based, hence +1 for display and for the
							// packed value.
							String mdate = String.format("%s : %s/%s/%s", getString(R.string.act_eventlist_txt_searchdate),iTO_2s(datePicker.getYear()), iTO_2s(datePicker.getMonth()+1), iTO_2s(datePicker.getDayOfMonth()));
							mSearchDate.setText(mdate);

						// year*10^8 + month*10^6 + day*10^4, then *10^5 below, gives year*10^13 +
						// month*10^11 + day*10^9. That is the same form as yyyyMMdd*10^9 used
						// elsewhere, so the comparison below is meaningful.
						long selected_date = (datePicker.getYear() * 100000000l) + ((datePicker.getMonth()+1) * 1000000l) + (datePicker.getDayOfMonth() * 10000);
						long pre_date = mSDateTime;
						mSDateTime = selected_date * 100000l;

						// A changed date invalidates the paging cursor and hides More, since
						// further pages belong to the old date.
						if (pre_date != mSDateTime) {
							mLastLogID = 0;
							bFirstSearch = true;

							if (findViewById(R.id.search_more).getVisibility() == View.VISIBLE)
								findViewById(R.id.search_more).setVisibility(View.GONE);
						}
						Log.i(DEBUG_TAG, "mSDateTime : " + mSDateTime);
					}
				});
			}
		})
			.setNegativeButton(getString(R.string.act_search_time_cancel), new DialogInterface.OnClickListener() {
				public void onClick(final DialogInterface dialog, int whichButton) { 
					
				}
			})
			.show();
		}
	}


	/**
	 * Empties both the view copy and the accumulated list, then redraws through updateUI, which
	 * builds an empty adapter.
	 */
	public void ClearLogData() {
		try {
			m_eItem_List.clear();
			mEventList.eList.clear();
			runOnUiThread(updateUI);
			Log.i(DEBUG_TAG,"@@@@Clear_Log_Data@@@@");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Shows at most one alert at a time; alertDialog stays set until OK or back closes it. When
	 * login never succeeded, the source is also disconnected here.
	 */
	protected void OnClosePgDlg(boolean bCancel, String message) {
		try {				
			if (this.alertDialog != null)
				return;

			this.alertDialogBuilder = new AlertDialog.Builder(this);
			this.alertDialogBuilder.setCancelable(true);
			// Back or an outside tap closes it without OK, and it is forgotten the same way.
			this.alertDialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					Act_EventList.this.alertDialog = null;
				}
			});

			this.alertDialog = this.alertDialogBuilder
					.setMessage(message)
					.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {					
								Act_EventList.this.alertDialog.dismiss();
								Act_EventList.this.alertDialog = null;
							}
					}).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Runs even when an alert was already showing and nothing new was built.
		if (!bLoginOK && source != null)
			source.disconnect();	
	}
	
	/**
	 * Converts one page of parsed records. mEventList keeps earlier pages, so each More request
	 * appends to it; updateUI rebuilds the view copy on the UI thread. Results that arrive after
	 * disconnect (source null) are dropped.
	 */
	public void MakeLogList_Ex(ArrayList<EventItem_Ex> eventLog_Ex, long lastEventLogID) {
		if (source == null) {
			return;
		}

		int nLogCnt = eventLog_Ex.size();
	
		boolean bFirst = true;
		int m_AddCount = 0;
		
		// Records are converted in reply order; m_AddCount numbers them from 0 on every page, so
		// IDs restart with each page.
		for (int i = 0; i < nLogCnt; ++i) {
			finUpdate_ListItem = false;
			EventItem_Ex tmpEvent = eventLog_Ex.get(i);

			EventItem eItem = new EventItem();

			eItem.m_ID = m_AddCount;	m_AddCount++;
			eItem.m_LogClass = (byte) tmpEvent.nMajor;
			eItem.m_LogType = (byte) tmpEvent.nMinor;
			// Major class 2 with minor 1 to 4 is mapped to the nEventType codes. Any other pair
			// keeps its minor as the raw type byte.
			if (tmpEvent.nMajor == 2 && tmpEvent.nMinor == 1) { // 센서이벤트
				eItem.m_LogType = (byte) nEventType.eMF_EVNT_SENSOR;
			} else if (tmpEvent.nMajor == 2 && tmpEvent.nMinor == 2) { // 모션이벤트
				eItem.m_LogType = (byte) nEventType.eMF_EVNT_MOTION;
			} else if (tmpEvent.nMajor == 2 && tmpEvent.nMinor == 3) { // 	비디오로스이벤트
				eItem.m_LogType = (byte) nEventType.eMF_EVNT_VLOSS;
			} else if (tmpEvent.nMajor == 2 && tmpEvent.nMinor == 4) { // 디스크풀이벤트
				eItem.m_LogType = (byte) nEventType.eMF_EVNT_DISKFULL;
			}
			
			eItem.m_Info = tmpEvent.nChannel;
			eItem.m_Info2 = tmpEvent.zInfo2;
			// Only disk, sensor, motion, video loss and POS types are kept. Unlike MakeLogList
			// there is no req_EventType check here; the type goes out with the request instead.
			boolean bAdd = false;

			// Disk events carry no channel, so channel 0 is used.
			if (eItem.m_LogType == oEventType.eOMF_SYS_DISKFAIL || eItem.m_LogType == nEventType.eMF_EVNT_DISKFULL) {
				eItem.m_ch = 0;
				bAdd = true;

			} else if (eItem.m_LogType == oEventType.eOMF_EVNT_SENSOR || eItem.m_LogType == nEventType.eMF_EVNT_SENSOR) {
				
					eItem.m_ch = eItem.m_Info;
					bAdd = true;

			} else if (eItem.m_LogType == oEventType.eOMF_EVNT_MOT || eItem.m_LogType == nEventType.eMF_EVNT_MOTION) {
				
					eItem.m_ch = eItem.m_Info;
					bAdd = true;

			} else if (eItem.m_LogType == oEventType.eOMF_EVNT_VIDLOSS || eItem.m_LogType == nEventType.eMF_EVNT_VLOSS) {
				
					eItem.m_ch = eItem.m_Info;
					Log.i(DEBUG_TAG, "Event From " + eItem.m_ch);
					bAdd = true;

			} else if (eItem.m_LogType == oEventType.eOMF_EVNT_POS || eItem.m_LogType == nEventType.eMF_EVNT_POS) {
				
					eItem.m_ch = eItem.m_Info;
					Log.i(DEBUG_TAG, "Event From " + eItem.m_ch);
					bAdd = true;

			}
			
			eItem.m_Data[0] = tmpEvent.nData0;
			eItem.m_Data[1] = tmpEvent.nData1;
			eItem.m_Data[2] = tmpEvent.nData2;
			eItem.m_Data[3] = tmpEvent.nData3;
				
			eItem.m_User = tmpEvent.szManager;

			int nDate = tmpEvent.nDate ;
			int nTime = tmpEvent.nTime ;
			
			// nDate is yyyyMMdd, split by /10000, %10000/100 and %100.
			int format_yy = nDate / 10000;
			int format_mm = (nDate % 10000) / 100;
			int format_dd = (nDate % 10000) % 100;
			
			int format_ss = nTime / 10000;
			int format_hh = (nTime % 10000) / 100;
			int format_mn = (nTime % 10000) % 100;

			eItem.m_ss = format_mn;
			eItem.m_mn = format_hh;
			eItem.m_hh = format_ss;
			eItem.m_dd = format_dd;
			eItem.m_mm = format_mm;
			eItem.m_yy = format_yy;
			
			Log.i(DEBUG_TAG, "Ma = " + eItem.m_LogClass + " Mi = " + eItem.m_LogType + " Event Time [" + eItem.m_yy + eItem.m_mm + eItem.m_dd+ "/" + eItem.m_hh + ":" + eItem.m_mn + ":" + eItem.m_ss + "]");
			
			if (bAdd == true) {
				// mEventList's own time fields take the first accepted record of each page; bFirst
				// restarts per call, so each page overwrites them.
				if (bFirst) {
					mEventList.m_ss = eItem.m_ss;
					mEventList.m_mn = eItem.m_mn;
					mEventList.m_hh = eItem.m_hh;
					mEventList.m_dd = eItem.m_dd;
					mEventList.m_mm = eItem.m_mm;
					mEventList.m_yy = eItem.m_yy;
					bFirst = false;
				}

				mEventList.Add(eItem);
			}
		}

		// Total across all pages so far, because mEventList is not cleared between More requests.
		mEventList.m_Cnt_Total = mEventList.getCount();
		runOnUiThread(updateUI);
	}


	/**
	 * Parses a raw buffer of fixed 130-byte records, keeping those that match req_EventType.
	 * Accepted records are appended to mEventList, and the view is then redrawn on the UI thread.
	 */
	public void MakeLogList(byte[] DataBuf, int nLogSize) {
		if (source == null) {
			return;
		}

		int nLogOffset = 0;

		boolean bFirst = true;
		int m_AddCount = 0;
		// each record: class(1) type(1) info(4) info2(32) data(16) user(32) time(24) reserved(12+8)
		final int nRecordSize = 130;
		// A null buffer gives zero records, and the size is capped at the buffer length. With
		// nLogSize 300, two records (260 bytes) are read and the last 40 bytes are ignored.
		int nLimit = (DataBuf == null) ? 0 : Math.min(nLogSize, DataBuf.length);
		// walk the complete records contained in the buffer
		while (nLogOffset + nRecordSize <= nLimit) {
			finUpdate_ListItem = false;			
			EventItem eItem = new EventItem();
			eItem.m_ID = m_AddCount;	m_AddCount++;
			eItem.m_LogClass = DataBuf[nLogOffset];	nLogOffset++;
			eItem.m_LogType = DataBuf[nLogOffset];	nLogOffset++;
			// Only the first byte of the 4-byte info field is read, as a signed byte, and the
			// offset then moves past all four.
			eItem.m_Info = DataBuf[nLogOffset];		nLogOffset += 4;
			
			try {
				eItem.m_Info2 = new String(DataBuf, nLogOffset, 32, "EUC-KR");
				nLogOffset += 32;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			boolean bAdd = false;

			// Each branch sets the channel, then accepts the record when the filter is 0 (all) or
			// this type's spinner code.
			if (eItem.m_LogType == oEventType.eOMF_SYS_DISKFAIL || eItem.m_LogType == nEventType.eMF_EVNT_DISKFULL) {
				eItem.m_ch = 0;
				if (req_EventType == 0 || req_EventType == 4) {
					bAdd = true;
				}

			} else if (eItem.m_LogType == oEventType.eOMF_EVNT_VIDLOSS || eItem.m_LogType == nEventType.eMF_EVNT_VLOSS) {
				// m_Info is a channel bitmask here. The loop leaves m_ch at the highest set bit
				// below chMax: m_Info 6 (bits 1 and 2) with chMax 4 gives m_ch 2.
				int nChMax = connInfo.chMax;
				for (int k = 0; k < nChMax; ++k) {
					int nChBit = 0x01 << k;
					if ((eItem.m_Info & nChBit) > 0) {
						eItem.m_ch = k;
						Log.i(DEBUG_TAG, "Event From " + eItem.m_ch);
					}
				}
				if (req_EventType == 0 || req_EventType == 3) {
					bAdd = true;
				}

			} else if (eItem.m_LogType == oEventType.eOMF_EVNT_MOT || eItem.m_LogType == nEventType.eMF_EVNT_MOTION) {
				eItem.m_ch = eItem.m_Info;
				if (req_EventType == 0 || req_EventType == 2) {
					bAdd = true;
				}

			} else if (eItem.m_LogType == oEventType.eOMF_EVNT_SENSOR || eItem.m_LogType == nEventType.eMF_EVNT_SENSOR) {
				eItem.m_ch = eItem.m_Info;
				if (req_EventType == 0 || req_EventType == 1) {
					bAdd = true;
				}

			} else if (eItem.m_LogType == oEventType.eOMF_EVNT_POS || eItem.m_LogType == nEventType.eMF_EVNT_POS) {
				// POS records are accepted whatever the filter, since no spinner entry selects
				// them.
				eItem.m_ch = eItem.m_Info;
				Log.i(DEBUG_TAG, "Event From " + eItem.m_ch);
				bAdd = true;

			}

			// Four 4-byte integers decoded by NetworkUtil.byteArrayToInt, which sets their byte
			// order.
			eItem.m_Data[0] = NetworkUtil.byteArrayToInt(DataBuf, nLogOffset);	nLogOffset += 4;
			eItem.m_Data[1] = NetworkUtil.byteArrayToInt(DataBuf, nLogOffset);	nLogOffset += 4;
			eItem.m_Data[2] = NetworkUtil.byteArrayToInt(DataBuf, nLogOffset);	nLogOffset += 4;
			eItem.m_Data[3] = NetworkUtil.byteArrayToInt(DataBuf, nLogOffset);	nLogOffset += 4;

			try {
				eItem.m_User = new String(DataBuf, nLogOffset, 32, "EUC-KR");
				nLogOffset += 32;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			// Six 4-byte time fields, with only the first byte of each read. Month is stored
			// 0-based and year as years since 1900, hence +1 and +1900.
			eItem.m_ss = DataBuf[nLogOffset];	nLogOffset += 4;
			eItem.m_mn = DataBuf[nLogOffset];	nLogOffset += 4;
			eItem.m_hh = DataBuf[nLogOffset];	nLogOffset += 4;
			eItem.m_dd = DataBuf[nLogOffset];	nLogOffset += 4;
			eItem.m_mm = DataBuf[nLogOffset] + 1;	nLogOffset += 4;
			eItem.m_yy = DataBuf[nLogOffset] + 1900;	nLogOffset += 4;

			// Skips the trailing 12 and 8 bytes, bringing the offset to exactly 130 bytes past the
			// record's start.
			nLogOffset += (3*4);
			nLogOffset += 8;
			
			if (bAdd == true) {
				if (bFirst) {
					mEventList.m_ss = eItem.m_ss;
					mEventList.m_mn = eItem.m_mn;
					mEventList.m_hh = eItem.m_hh;
					mEventList.m_dd = eItem.m_dd;
					mEventList.m_mm = eItem.m_mm;
					mEventList.m_yy = eItem.m_yy;
					bFirst = false;
				}

				mEventList.Add(eItem);
			}
		}
		
		mEventList.m_Cnt_Total = mEventList.getCount();
		runOnUiThread(updateUI);
	}

	/**
	 * Accepts a type code from either the older oEventType set or the newer nEventType set. The
	 * first matching branch wins, and channel events append " (ch:n)". Unknown types give an empty
	 * string. getView passes m_ch+1, so channel 0 shows as ch:1.
	 */
	public String FindLogString(int nLogType, int nLogCh) {
		String LogMessage = "";

		if	  (nLogType == oEventType.eOMF_SYS_START || nLogType == nEventType.eMF_SYS_START) 							{ LogMessage = getString(R.string.sys_start); }
		else if(nLogType == oEventType.eOMF_SYS_END || nLogType == nEventType.eMF_SYS_END) 								{ LogMessage = getString(R.string.sys_end); }
		else if(nLogType == oEventType.eOMF_SYS_RESTART || nLogType == nEventType.eMF_SYS_RESTART) 						{ LogMessage = getString(R.string.sys_restart); }
		else if(nLogType == oEventType.eOMF_SYS_PANICBG || nLogType == nEventType.eMF_SYS_EREC_START) 					{ LogMessage = getString(R.string.sys_erec_start); }
		else if(nLogType == oEventType.eOMF_SYS_PANICEND || nLogType == nEventType.eMF_SYS_EREC_END) 					{ LogMessage = getString(R.string.sys_erec_end); }
		else if(nLogType == oEventType.eOMF_SYS_START_WATCHDOG_REBOOT || nLogType == nEventType.eMF_SYS_START_WATCHDOG_REBOOT) 					{ LogMessage = getString(R.string.sys_start_watchdog_reboot); }
		else if(nLogType == oEventType.eOMF_SYS_START_WATCHDOG_RESET || nLogType == nEventType.eMF_SYS_START_WATCHDOG_RESET) 					{ LogMessage = getString(R.string.sys_start_watchdog_reset); }
		else if(nLogType == nEventType.eMF_SYS_FACTORY_DEFAULT) 						                                    { LogMessage = getString(R.string.sys_factory_default); }
		else if(nLogType == oEventType.eOMF_SYS_DISKFAIL || nLogType == nEventType.eMF_SYS_HDD_RECFAIL) 						{ LogMessage = getString(R.string.sys_hdd_recfail); }
		else if(nLogType == oEventType.eOMF_SYS_DISKFMAT || nLogType == nEventType.eMF_SYS_HDD_FORMAT) 						{ LogMessage = getString(R.string.sys_hdd_format); }
		else if(nLogType == nEventType.eMF_SYS_HDD_SMART_WARN)                                                              { LogMessage = getString(R.string.sys_hdd_smart_warn); }
		else if(nLogType == oEventType.eOMF_EVNT_SENSOR || nLogType == nEventType.eMF_EVNT_SENSOR) 						{ LogMessage = getString(R.string.evt_sensor) + " (ch:" + nLogCh + ")"; }
		else if(nLogType == oEventType.eOMF_EVNT_MOT || nLogType == nEventType.eMF_EVNT_MOTION) 							{ LogMessage = getString(R.string.evt_mot) + " (ch:" + nLogCh + ")"; }
		else if(nLogType == oEventType.eOMF_EVNT_VIDLOSS || nLogType == nEventType.eMF_EVNT_VLOSS) 						{ LogMessage = getString(R.string.evt_vidloss) + " (ch:" + nLogCh + ")"; }
		else if(nLogType == nEventType.eMF_EVNT_DISKFULL)                                                                   { LogMessage = getString(R.string.evt_diskfull); }
		else if(nLogType == oEventType.eOMF_EVNT_RECFAIL)                                                                   { LogMessage = getString(R.string.evt_recfail); }
		else if(nLogType == oEventType.eOMF_EVNT_POS || nLogType == nEventType.eMF_EVNT_POS) 							    { LogMessage = getString(R.string.evt_pos) + " (ch:" + nLogCh + ")"; }

		return LogMessage;
	}

	/**
	 * Posted through runOnUiThread by both parsers and by ClearLogData.
	 */
	private Runnable updateUI = new Runnable() {
			// There is only one updateUI object, so bClicked persists across rebuilds. Once a row
			// has opened playback, later item clicks return immediately.
			boolean bClicked = false;
		
			@SuppressWarnings("unchecked")
			public void run() {
				try {
					// Refills the view copy and builds a new adapter, because the adapter's row
					// count is fixed when it is constructed.
					m_eItem_List.clear();

					m_eItem_List.addAll(mEventList.eList);
					if (adapter != null)
						adapter = null;

					adapter = new EventListViewAdapter(Act_EventList.this, R.layout.eventlistitem, m_eItem_List);

					final ListView listExlist = (ListView) findViewById(R.id.event_list);
					listExlist.setAdapter(adapter);

					listExlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View itemView, int position,
								long id) {
							if (bClicked)
								return;

							curPos = position;
							// m_eItem_List is the list the current adapter reads, so position
							// indexes the tapped record directly.
							EventItem eitem = m_eItem_List.get(curPos);

							// Only sensor and motion events open playback. Other rows are ignored.
							if (eitem.m_LogType != nEventType.eMF_EVNT_SENSOR &&
								eitem.m_LogType != nEventType.eMF_EVNT_MOTION)
								return;
							bClicked = true;

							// Packs the record's date and time for Act_Monitor:
							// year*10000+month*100+day, and 13:45:02 becomes 134502.
							int yymmdd = eitem.m_yy * 10000 + eitem.m_mm * 100 + eitem.m_dd;
							int hhmnss = eitem.m_hh * 10000 + eitem.m_mn * 100 + eitem.m_ss;

							Intent intent = new Intent(getApplicationContext(), Act_Monitor.class);
							intent.putExtra("PLAYMODE", Lib_Play_Mode.VODMODE );
							intent.putExtra("DVRID", dvrId);
							intent.putExtra("PBDATE", yymmdd);
							intent.putExtra("PBTIME", hhmnss);
							intent.putExtra("EVENTCONNECT", 1);
							intent.putExtra("PREV_CH", eitem.m_ch);
							// The event session is closed before playback opens its own, and
							// finish removes this list from the back stack.
							disconnect();
							startActivityForResult(intent, 0);

							finish();
						}
					});

					// After More, the view jumps straight to the last row. After a new search, a
					// smooth scroll to the end starts 200 ms later, on a new Handler.
					if(!bFirstSearch) {
						listExlist.setSelection(adapter.getCount()-1);
					} else {
						new Handler().postDelayed(new Runnable() {
							@SuppressLint("NewApi")
							@Override
							public void run() {
								listExlist.smoothScrollToPosition(adapter.getCount()-1);
							}
						}, 200);

					}	

				} catch (Exception e) {
					e.printStackTrace();
				}

				((TextView)findViewById(R.id.header_title_elist)).setText(getString(R.string.act_eventlist_title) + "(" + adapter.getCount() + ")");
			}
				
	};

	/**
	 * Receives NetCore events for this screen. Only error, connect, login and the two event-log
	 * replies drive the search; the other events are ignored or only logged. Views and dialogs are
	 * touched only inside runnables posted to uiHandler.
	 */
	public class SourceCallback implements PacketSource_Listener {	
		@Override
		public void recvError(mFocusError error) {
			switch (error.code) {
			case 0:
				errmsg = getString(R.string.error_conn_fail);
				break;
			case 1:
				errmsg = getString(R.string.error_conn_fail);
				break;
			case 2:
				errmsg = getString(R.string.error_network_error);
				break;
			case 3:
				errmsg = getString(R.string.error_conn_refuse);
				break;
			case 4:
				errmsg = getString(R.string.error_login_user_id);
				break;
			case 5:
				errmsg = getString(R.string.error_login_user_pwd);
				break;
			case 6:
				errmsg = getString(R.string.error_no_permission);
				break;
			default:
				break;
			}
			
			// Runs on the UI thread. With a relay UID and the retry flag still set, checkP2P
			// restarts the relay and connect tries once more; otherwise the progress dialog closes
			// and the alert shows errmsg.
			uiHandler.post(new Runnable() {
			@Override
			public void run() {
		 		Log.i("[ACT_MON]", "### connecttype = " + connecttype + "  ### bTrytoP2P = " + bTrytoP2P);
		 		
			 		if (connecttype == 1 && bTrytoP2P) {
			 			// P2PUID is passed because connInfo.siteIP now holds the loopback address.
			 			checkP2P(P2PUID);
			 			connect(connInfo);
			 		} else {
			 			if (progressDialog != null && progressDialog.isShowing()) {
			 				progressDialog.dismiss();
			 			}
			 			OnClosePgDlg(false,  errmsg);
			 			bSearching = false;
			 		}
			 	}
			});
			
			Log.i(DEBUG_TAG, "@@@@error_ network" + errmsg);
		}

		@Override
		public boolean recvLogin(DeviceInfo deviceInfo) {
			connInfo = deviceInfo;
			// Without an explicit date, the request uses today, and getCurrentDate sets mSDateTime
			// for that.
			if (mSDateTime <= 0)
				getCurrentDate();

			Log.i(DEBUG_TAG, "Request Date : " + mSDateTime);
			// Every search, including a raw-log device, starts with the paged request using the
			// current cursor and type filter.
			source.requestEventLog_Ex(mSDateTime, mLastLogID, req_EventType);	
			// Set after the request, so OnClosePgDlg keeps the session open for any later error
			// alert.
			bLoginOK = true;
			return true;
		}

		@Override
		public void recvConnect(boolean isSuccess) {			
			if(isSuccess)
				source.requestBypass();
			else
				Log.i(DEBUG_TAG, "@@@@connectFail" + errmsg);			
		}

		@Override
		public void recvVPacket(VideoPacket vPacket) {					
		}
		
		@Override
		public void recvAPacket(AudioPacket aPacket) {				
		}
		
		@Override
		public void recvPOSPacket(POSPacket posPacket) {		
			Log.i(DEBUG_TAG, "recvPOSPacket() ");		
		}
		
		@Override
		public void recvCheckAlive() {
		}

		@Override
		public void recvEventLog(byte[] rtFileInfo, int size) {
			Log.i(DEBUG_TAG, "##########==recvEventLog" + errmsg);
			
			MakeLogList(rtFileInfo, size);
			
			uiHandler.post(new Runnable() {
				@Override
				public void run() {						
					disconnect();

					showProgressiveMsg("", false);	
					mLastLogID = 0;
					bSearching = false;
				}
			});
		}

		@Override
		public void recvEventLog_Ex(ArrayList<EventItem_Ex> eventItems, long lastLogID) {
			// lastLogID becomes the cursor for the next More request.
			mbMoreData = lastLogID > 0;
			mLastLogID = lastLogID;

			MakeLogList_Ex(eventItems, lastLogID);

			uiHandler.post(new Runnable() {
					@Override
					public void run() {
							// A positive lastLogID means more pages exist. The connection
							// stays open for the More button; otherwise the button is hidden and
							// the connection closed.
							if (mbMoreData) {
								Log.i(DEBUG_TAG, "##############################################################################################################");
								showProgressiveMsg("", false);
				            } else {
				            	if (findViewById(R.id.search_more).getVisibility() == View.VISIBLE)
									findViewById(R.id.search_more).setVisibility(View.GONE);

								disconnect();
				            	showProgressiveMsg("", false);
				            	mLastLogID = 0;
				            }
							bSearching = false;
					}
			});

		}

		@Override
		public void recvDeviceInfo(int ptzMask) {
		}

		@Override
		public void recvRespPlayNormal(int ch) {
		}	

		@Override
		public void recvRespPlayNormal_Ex(int ch, int cnt) {
		}

		@Override
		public void recvRespPlayFast(int ch) {
		}

		@Override
		public void recvRespVODTransCtrl_Ex(int channelmask, int result) {
		}

		@Override
		public void recvVODTransCtrl(int ch) {
		}

		@Override
		public void recvRespOpenCH(int ch, boolean isOk) {
		}

		@Override
		public void recvRespCloseCH(int ch) {
		}

		@Override
		public void recvCHError(mFocusError error, int channel) {
		}

		@Override
		public void recvRecTime(int recTime, int recTimeType) {	
		}

		@Override
		public void recvLastRecDateTime(int lastDate, int lastTime) {
		}

		@Override
		public void recvIntelliInfo(int ch, int[] timebitfield) {
		}

		@Override
		public void recvRespRandomSearch(int ch) {
		}

		@Override
		public void recvRespDeviceRegCheck(boolean isSuccess) {
			Log.i(DEBUG_TAG, "recvRespDeviceRegCheck() " + isSuccess);		
		}

		@Override
		public void recvPortableRecSetup(byte ch, byte onOff) {
		}

		@Override
		public void recvPortableChMsk(int totalCh, int[] recAbleCh, int ch, String key) {
		}

		@Override
		public void recvRespRelaySet(boolean isSuccess) {
			Log.i(DEBUG_TAG, "recvRespRelaySet() ");	
		}

		@Override
		public void recvRespRelayInfo(byte relayCnt, byte[] relayInfo) {
		}

		@Override
		public void recvTalkback_OnOff(boolean isOn) {
		}

		@Override
		public void recvRecDate(final boolean[] recDays) {
		}

		@Override
		public void recvRespDeviceAttach(boolean isSuccess) {
			Log.i(DEBUG_TAG, "recvRespDeviceAttach() " + isSuccess);
		}

		@Override
		public void recvRespDeviceDetach(boolean isSuccess) {
			Log.i(DEBUG_TAG, "recvRespDeviceDetach() " + isSuccess);
		}

	}
	
	/**
	 * Showing always replaces any current dialog with a new non-cancelable spinner. Hiding when no
	 * dialog exists throws a NullPointerException, which the catch absorbs.
	 */
	public void showProgressiveMsg(String msg, boolean makeShow) {
		try {
			if (makeShow) {
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}

				if (progressDialog == null) {
					progressDialog = new ProgressDialog(this);
				}

				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setMessage(msg);
				progressDialog.setCancelable(false);
				progressDialog.show();
			} else {
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * arrayE_Type holds the spinner labels whose indices are the req_EventType codes.
	 */
	private ArrayList<String> arrayE_Type;
	private Spinner spinner;
	/**
	 * Draws each record as "[yyyy-MM-dd HH:mm:ss] message". The count is taken once from the
	 * list's size at construction, so later list changes are not seen until updateUI builds a new
	 * adapter.
	 */
	public class EventListViewAdapter extends ArrayAdapter<EventItem> {
		private List<EventItem> eList;
		private int rId;
        private int nSize;
        @SuppressWarnings("unchecked")
		public EventListViewAdapter(Context context, int resId, List<EventItem> objects) {
            super(context, resId, objects);
            this.eList = objects;
            this.rId = resId;
            nSize = eList.size();
        }
       
        @Override
		public int getCount () {
            return nSize;
        }

        @SuppressLint("DefaultLocale")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
        	final EventItem item = eList.get(position);
        	
            // Rows are inflated only when no recycled view is supplied.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(rId, null);
            }

            if (item != null) {
            	
            	String nTime = "[" + eList.get(position).m_yy
					+ "-" + iTO_2s(eList.get(position).m_mm)
					+ "-" + iTO_2s(eList.get(position).m_dd)
					+ " " + iTO_2s(eList.get(position).m_hh)
					+ ":" + iTO_2s(eList.get(position).m_mn)
					+ ":" + iTO_2s(eList.get(position).m_ss) + "] ";
            	
    			final TextView txView = (TextView) convertView.findViewById(R.id.txtEventMsg);

    			// The channel is shown 1-based.
    			String LogMessage = FindLogString(eList.get(position).m_LogType, (eList.get(position).m_ch + 1));
    			
    			nTime += LogMessage;
    			
    			txView.setText(nTime);
    			Log.i(DEBUG_TAG, nTime);
            }
            
            // Every row drawn posts a check that reveals the More button while mbMoreData is true;
            // it is hidden elsewhere when paging ends or the date changes.
            uiHandler.post(new Runnable() {
        		public void run() {
        			if (mbMoreData) {
        				if (findViewById(R.id.search_more).getVisibility() == View.GONE) {
        				findViewById(R.id.search_more).setVisibility(View.VISIBLE);
        				}
        			}
        		}
        	});
            
            return convertView;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }
        /**
         * Only triggers a redraw; the row count stays what it was at construction.
         */
        public void update() {
        	notifyDataSetChanged();
		}
	}
}
