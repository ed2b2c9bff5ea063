/*
 * Shows a month calendar plus hour and minute lanes so the user can pick a date and time of
 * recorded DVR video, then opens Act_Monitor in VOD mode at that point. onCreate reads the allowed
 * range and the last playback position from the intent, fills the date and time fields, and asks
 * AppMain for the month's recorded days; replies arrive through the static mHandler. The first
 * reply marks recorded days via month() and requests per-minute data, whose reply fills
 * arr_nRecDataInfo and draws the lanes through hour() and minute(). Dates travel as yyyymmdd ints
 * and times as hhmmss ints.
 */
package kr.co.telviren.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.util.Calendar;
import java.util.StringTokenizer;

/**
 * 검색 달력을 통해 동영상 검색할 때
 * 동영상정보를 달력 형태로 보여주는 클래스
 */
public class Act_SearchCalendar extends Activity {
	
	public static final String DEBUG_TAG = "[Act_SearchCalendar]";
	
	String mFormat = "%d/%02d/%02d";	// as AppMain.getStringDate writes a date
	String mTimeFormat = "%02d:%02d";
	/**
	 * Set to today for the calendar widget, then moved to the current search date in onCreate;
	 * month() reads its year and month to decide which days to mark.
	 */
	Calendar mCal = Calendar.getInstance();
	private AlertDialog dlgDateTimePicker = null;
	private DatePicker.OnDateChangedListener mDateListener;
	TextView[] tst ;
	TextView tStartTime, tEndTime;
	TextView mSearchDate;
	
	boolean mbInitInfo = false; 
	
	int maxSeek = 1000;
	/**
	 * mSDate/mSTime and mEDate/mETime bound the searchable range that checkAvailableTime enforces;
	 * mCurDate is the date whose data is shown.
	 */
	int mSDate = 0, mSTime = 0, mEDate = 0, mETime = 0, mCurDate = 0;
	/**
	 * Selected hour and minute; -1 means nothing is selected, which isAvailableMinute and hour()
	 * treat as no selection.
	 */
	int mCurHour = 0, mCurMin = 0;   
	int m_pbLastDate = 0, m_pbLastTime = 0;
	int m_prev_mode = 4, m_prev_ch = 0;
	int DVR_ID = -1;
	private int mSecond = 0;
	private String PREV_ACTIVITY = "";
	boolean bFirstReceive = false;
	/**
	 * Filled from MESSAGE_GET_RECDATE: arg1 and arg2 of the reply, the mask holding one bit per
	 * recorded day.
	 */
	gsCalendar cal = null;
	fxTimelane lane_t = null, lane_m = null; 
	int fixmask = 0; 
	int fixtime = 0;
	
	/**
	 * Static so other code can post server replies here; onDestroy clears it so no message reaches
	 * a destroyed activity.
	 */
	public static Handler mHandler;
	public static Handler getHandler() { 
		return mHandler;
	}
	
	TextView[] tvs ;
	ImageButton[] btns;  
	ImageButton[] btns_hour, btns_min;
	
	static Act_SearchCalendar mSc;
    
	protected AppMain app;
	private DeviceInfo Dev_info;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {		
				
		super.onCreate(savedInstanceState);		
		requestWindowFeature(Window.FEATURE_NO_TITLE);		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);		
		setContentView(R.layout.actx_search_cal);
		
		LinearLayout calendarLayout = (LinearLayout) findViewById(R.id.calendar_lLayout);
		LinearLayout laneTimeLayout = (LinearLayout) findViewById(R.id.ln_t_lLayout);
		LinearLayout laneMinuteLayout = (LinearLayout) findViewById(R.id.ln_m_lLayout);
				
		// app 넘어오는값 초기화
		app = (AppMain)getApplication();

		Intent i = getIntent();	
		
			int sdate = i.getIntExtra("FIRSTDAY", 0);
			int stime = i.getIntExtra("FIRSTTIME", 0);
			int edate = i.getIntExtra("LATESTDAY", 0);
			int etime = i.getIntExtra("LATESTTIME", 0);
			
			m_prev_mode = i.getIntExtra("PREV_SCR_MODE", 4);
			m_prev_ch = i.getIntExtra("PREV_CH", 0);
			
			mSDate = sdate; mSTime = stime; 
			// mCurDate starts at the latest recorded day and is replaced below by the last
			// playback date when one was passed.
			mCurDate = edate; mEDate = edate; mETime = etime;
		
		DVR_ID = i.getIntExtra("DVRID", -1);
		PREV_ACTIVITY = i.getStringExtra("PREV_ACTIVITY");
		
		app.openDB();		
    	app.db.readDB();	
    	Dev_info = app.db.DeviceList.getDVR(DVR_ID);
		
		m_pbLastDate = i.getIntExtra("LATEST_P_DATE", 0);
		m_pbLastTime = i.getIntExtra("LATEST_P_TIME", 0);
				
		tvs = new TextView[2]; 
		tvs[0] = (TextView)findViewById(R.id.tv1);
		tvs[1] = (TextView)findViewById(R.id.tv2);
				
		btns = new ImageButton[2];		
		btns[0] = (ImageButton)findViewById(R.id.Button01);
		btns[1] = (ImageButton)findViewById(R.id.Button04);

		tStartTime = (TextView)findViewById(R.id.v_starttime);
		tEndTime = (TextView)findViewById(R.id.v_endtime);

		// Shows the full searchable range: earliest recording to latest.
		tStartTime.setText(AppMain.getInstance().getStringDateTime(mSDate, mSTime));
		tEndTime.setText(AppMain.getInstance().getStringDateTime(mCurDate, mETime));
				
		// tst[0] holds the date as yyyy/mm/dd and tst[1] the time as HH:MM; start search and the
		// time picker parse these texts back into numbers.
		tst = new TextView[2];
		tst[0] = (TextView) findViewById(R.id.v_s_date);
		tst[1] = (TextView) findViewById(R.id.v_s_time);
		
		String strSTime = "";
		
		if (m_pbLastDate > 0) {
			mCurDate = m_pbLastDate;
		}
		
		// 마지막 재생 시간이 있으면 그 시간을 선택 시간으로 사용
		int pbTime = etime;
		if (m_pbLastTime > 0) {
			pbTime = m_pbLastTime;
		}
		
		tst[0].setText( AppMain.getInstance().getStringDate(mCurDate) );
		// Only the first five characters are kept so the field matches the HH:MM form of
		// mTimeFormat that setCurrentTime and the click handlers split on ':'.
		strSTime = AppMain.getInstance().getStringTime(pbTime).substring(0, 5);
		tst[1].setText(strSTime);
		
		mSc = this;
		
		cal = new gsCalendar(this, calendarLayout);
		cal.setToDay(this.mCal.get(Calendar.YEAR), this.mCal.get(Calendar.MONTH), this.mCal.get(Calendar.DAY_OF_MONTH));
		// Splits the yyyymmdd int by decimal digit groups; Calendar months are zero-based, hence
		// rsMonth-1 on the next line.
		int rsYear = mCurDate/10000; 
		int rsMonth = (mCurDate%10000)/100;
		int rsDay = (mCurDate%10000)%100;
		mCal.set(rsYear, rsMonth-1, rsDay);
		
		cal.setControl(btns);
		cal.setViewTarget(tvs);
		cal.initCalendar();
		
		btns_hour = new ImageButton[2];
		btns_hour[0] = (ImageButton)findViewById(R.id.btn_prev_time);
		btns_hour[1] = (ImageButton)findViewById(R.id.btn_next_time);
		
		btns_min = new ImageButton[2];
		btns_min[0] = (ImageButton)findViewById(R.id.btn_prev_minute);
		btns_min[1] = (ImageButton)findViewById(R.id.btn_next_minute);
		
		lane_t = new fxTimelane(this, laneTimeLayout, 0); 
		lane_t.initCalendar();
		lane_t.setControl(btns_hour);
		
		lane_m = new fxTimelane(this, laneMinuteLayout, 1); 
		lane_m.initCalendar();
		lane_m.setControl(btns_min);
		
		// 녹화된 시간 정보 서버에 요청 
		app.getRecordDateInfo(Dev_info, mCurDate);
		
		// 현재 시간 초기화
		setCurrentTime(strSTime);
		
		// Replies are chained: the recorded-days reply triggers the per-minute request, so the
		// lanes are drawn only after the calendar mask is applied and mbInitInfo is true.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// 녹화 날짜 정보 수신
				if(msg.what == AppMain.MESSAGE_GET_RECDATE) {
					fixtime = msg.arg1;  // 날짜
					fixmask = msg.arg2;  // 녹화된 날짜 비트마스크
					month(fixtime, fixmask);
					mbInitInfo = true; 
					
					// 지능형 검색 시작
					app.getIntelliSearchInfo(Dev_info, mCurDate);					
				}
				// 녹화 시간 정보 수신
				if(msg.what == AppMain.MESSAGE_GET_INTELLI_SEARCH) {
					// One entry per minute of the day (1440); hour(), minute(), getLastHour() and
					// the isAvailable checks all read this array, so they depend on this message
					// having arrived.
					arr_nRecDataInfo = msg.getData().getIntArray("TimeLane"); 
					hour(true);	
				}
			}
		};
		// When not opened from the list, the day shown in tst[0] is preselected, and bFirstReceive
		// lets month() apply that selection once the first mask arrives.
		if (!PREV_ACTIVITY.equals("LIST")) {

			StringTokenizer st = new StringTokenizer( tst[0].getText().toString(), "/" );
			
			String sYear = st.nextToken();
			String sMonth = st.nextToken();
			String sDay = st.nextToken();
			
			cal.setSelectedDate(Integer.parseInt(sYear), Integer.parseInt(sMonth), Integer.parseInt(sDay));
			bFirstReceive = true;
		}
		
		
		findViewById(R.id.v_startsearch).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Blocks the search until the recorded-days reply has arrived; getRecordedDate
				// clears the flag again while a new month is loading.
				if(!mbInitInfo) {
					Toast.makeText(Act_SearchCalendar.this, getString(R.string.msg_search_notready), Toast.LENGTH_SHORT).show();
					return;
				}
				
				String syear = null, sMonth = null, sDay = null, shour = null, sMin = null;
				
				// Drops the current connection before Act_Monitor is started and this screen
				// finishes.
				app.disconnect();
				
				String strDate = tst[0].getText().toString();
				String strTime = tst[1].getText().toString();
				
				if(strDate != null) {
					
		            StringTokenizer st1 = new StringTokenizer(strDate, "/");
		            syear = st1.nextToken(); 	
		            sMonth = st1.nextToken();
		            sDay = st1.nextToken(); 	
		            
		            StringTokenizer st2 = new StringTokenizer(strTime, ":");			
		            shour = st2.nextToken(); 	
		            sMin = st2.nextToken();
		            
		            Log.d(DEBUG_TAG, "year: " + syear + "/  smonth: " + sMonth + "/  sday: " + sDay + "" 
		            + shour + "/  min: " + sMin);
				}
				
				int iPbDate = Integer.parseInt(syear)*10000 + Integer.parseInt(sMonth)*100 + Integer.parseInt(sDay);
				// Builds hhmmss with seconds zero, e.g. 13:05 gives 13*10000 + 5*100 = 130500.
				int iPbTime = Integer.parseInt(shour)*10000 + Integer.parseInt(sMin)*100;
				
				Intent i = new Intent(getApplicationContext(), Act_Monitor.class);
				
				i.putExtra("PLAYMODE", Lib_Play_Mode.VODMODE);
				i.putExtra("DVRID", DVR_ID);
				i.putExtra("PBDATE", iPbDate);
				i.putExtra("PBTIME", iPbTime);
				i.putExtra("PREV_SCR_MODE", m_prev_mode); 
		        i.putExtra("PREV_CH", m_prev_ch);  
				
		        
		        startActivityForResult(i, 0);
		        
		        Act_SearchCalendar.this.finish();
			}
		});
		
		findViewById(R.id.v_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				app.disconnect();
				Log.d(DEBUG_TAG, "CLICK_CANCEL [" + PREV_ACTIVITY + "]");
			
				// Coming from the list, cancel just closes; otherwise playback resumes in
				// Act_Monitor at the last played date and time.
				if (!PREV_ACTIVITY.equals("LIST")) {
				Intent i = new Intent(getApplicationContext(), Act_Monitor.class);
				
				i.putExtra("PLAYMODE", Lib_Play_Mode.VODMODE);
				i.putExtra("DVRID", DVR_ID);
				i.putExtra("PBDATE", m_pbLastDate);
				i.putExtra("PBTIME", m_pbLastTime);
				
				i.putExtra("PREV_SCR_MODE", m_prev_mode); 
		        i.putExtra("PREV_CH", m_prev_ch);
		        
		        
		        startActivityForResult(i, 0);
				}
				Act_SearchCalendar.this.finish();
			}
		});
	}		
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		mHandler = null;
		// Clears the static reference only if it still points to this instance, so a newer
		// instance created meanwhile keeps its own.
		if (mSc == this)
			mSc = null;
	}
	
	@Override
	protected void onUserLeaveHint() {
		Log.d(DEBUG_TAG, "NxASearch onUserLeaveHint");		
		
		super.onUserLeaveHint();
	}
	
	/**
	 * Expects an "HH:MM" string; a string without ':' makes the second nextToken throw.
	 */
	public void setCurrentTime(String timetoken)
	{
		StringTokenizer st2 = new StringTokenizer(timetoken, ":");			
        String shour = st2.nextToken(); 	
        String sMin = st2.nextToken();
        
        mCurHour = Integer.parseInt(shour);
        mCurMin = Integer.parseInt(sMin);
	}
	
	/**
	 * Marks every day whose bit is set: bit i stands for day i+1, so a mask of 5 (bits 0 and 2)
	 * marks days 1 and 3 of the month held in mCal. The loop stops at that month's length, with
	 * February given 29 days when the year is divisible by 4.
	 */
	public void month(int date, int data)
	{	
		char[] days_of_month = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
		int month = 0, year = 0;
		
		month = (this.mCal.get(Calendar.MONTH)+1);
		year = this.mCal.get(Calendar.YEAR);
		if (month == 2) {
			int mod = 4;
			int rYear  = year % mod;
			if(rYear == 0) {
				days_of_month[1] = 29;
			}else {
				days_of_month[1] = 28;
			}
		}
		
		Log.d(DEBUG_TAG, "month : " + month + "/year : " + year);
		
		for(int i = 0; i < days_of_month[month-1]; i++) {
			if((data & (1 << i)) != 0) {
				Log.d(DEBUG_TAG, "day recorded : " + (i));					
				cal.myMaskDay(year, month, (i+1));
			}
		}
		
		if (!PREV_ACTIVITY.equals("LIST"))
		{
			if (bFirstReceive)
			{
				// Runs once, on the first mask after opening from a non-list screen, so later
				// month changes do not reselect that day.
				cal.setSelectedDay();
				bFirstReceive = false;
			}			
		}
	}
	
	/**
	 * Walks all 1440 minutes; mSetIdx advances at each minute divisible by 60, so it is the hour
	 * index 0-23, and each minute with a nonzero entry sends that hour's running maximum to the
	 * hour lane. max_pericent restarts at each hour's first minute value. With bInit and a
	 * selected hour, the minute lane for that hour is drawn too.
	 */
	public void hour(boolean bInit)
	{
		int lastHour = getLastHour();
		lane_t.clearData();
		boolean bin = false;
		
		int max_pericent = 0;
		int mSetIdx = -1;
		for(int i = 0; i < 1440; i++) {			
			if(arr_nRecDataInfo[i] != 0) {
				if (max_pericent < arr_nRecDataInfo[i])
					max_pericent = arr_nRecDataInfo[i];
				
				bin = true;
			}
			
			if (i % 60 == 0) {
				mSetIdx++;
				max_pericent = arr_nRecDataInfo[i];
			}
			
			if (bin) {				
				lane_t.myHourMinute(lastHour, mSetIdx, max_pericent);
			}
			bin = false;
		}
		
		if (bInit && mCurHour > -1) {
			lane_t.setCurHH(mCurHour);		
			minute(mCurHour, true);
		}	
	}
	
	/**
	 * 24 is taken as the request to redraw the hour lane; any other value redraws the minutes of
	 * the currently selected hour.
	 */
	public void redrawTimeMinute(int hh)
	{
		if (hh == 24)
			hour(false);
		else
			minute(mCurHour, false);
	}
	
	/**
	 * The step 60-(i%60) keeps i on multiples of 60, so only the first minute of each hour is
	 * tested; cnt starts at -1, so three hours with a nonzero first minute return 2.
	 */
	public int getLastHour()
	{
		int cnt = -1;
		
		for(int i = 0; i < 1440; i += (60-(i%60+1)+1)) {			
			boolean bin;
			
			bin = (arr_nRecDataInfo[i]!= 0) ? true:false; 
			
			if (bin)
				cnt++;
		}
		return cnt;
	}
	
	/**
	 * Acts only when bRollover is true: shows the new day at 00:00, asks for that day's per-minute
	 * data and clears the hour and minute selection until the reply redraws the lanes.
	 */
	public void updateDateTimeCal(int year, int month, int day, boolean bRollover)
	{
		if (bRollover) {
			tst[0].setText(String.format(mFormat, year, month, day));
			tst[1].setText(String.format(mTimeFormat, 0, 0, 0));
		
			mCurDate = (year*10000 + month*100 +day); 
			// 지능형 검색 날짜 변경
			app.getIntelliSearchInfo(Dev_info, mCurDate);
			
			mCurHour = -1;
			mCurMin = -1;
			lane_t.initTime();
			lane_m.clearData();
			
		}
	}
	
	public int getCurHour()
	{
		return mCurHour;
	}
	public int getCurMinute()
	{
		return mCurMin;
	}
	
	/**
	 * Choosing an hour resets the minute to unselected and shows HH:00 in the time field.
	 */
	public void updateHour(int hh)
	{
		mCurHour = hh;
		minute(mCurHour, false);
		
		String strTime = tst[1].getText().toString();
		
        StringTokenizer st2 = new StringTokenizer(strTime, ":");			
        st2.nextToken(); 	
        st2.nextToken();
        int newMin = 0;
        mCurMin = -1;
        String fDateTime = String.format(mTimeFormat, mCurHour, newMin, 0);
		tst[1].setText(fDateTime);
	}
	
	/**
	 * Keeps the hour already shown in the time field and replaces only the minutes.
	 */
	public void updateMinute(int mm)
	{
		mCurMin = mm;
		
		String strTime = tst[1].getText().toString();
        StringTokenizer st2 = new StringTokenizer(strTime, ":");			
        String shour = st2.nextToken(); 	
        
        int newHour = Integer.parseInt(shour);
        
        String fDateTime = String.format(mTimeFormat, newHour, mCurMin, 0);
		tst[1].setText(fDateTime);
	}
	
	/**
	 * Draws the minute lane for hour hh: idx runs 0-59 within that hour, and only minutes with a
	 * nonzero entry are sent, e.g. hh 2 scans entries 120-179.
	 */
	public void minute(int hh, boolean bInit)
	{
		int lastHour = getLastHour();
		lane_m.clearData();
		        
		boolean bin = false;
        int idx = -1;
        
        for(int i = hh*60; i < hh*60+60; i++) {
        	idx++;
        	
            if(arr_nRecDataInfo[i] != 0) {
            	bin = true;
            }
            if (bin) {
            	lane_m.myHourMinute(lastHour, idx, arr_nRecDataInfo[i]);
            }
            bin = false;
        }	
        
        if (bInit)
        	lane_m.setCurMM(mCurMin);
	}
	
	/**
	 * Limits hh to 0-23, since the bounds on start_minute reject negatives and anything past 1380;
	 * true if any minute in that hour has data.
	 */
	public boolean isAvailableHour(int hh)
	{
		int start_minute = hh*60;
		
		if (start_minute < 0)
			return false;
		
		if (start_minute > (24-1)*60)
			return false;
				
		for(int i = start_minute; i < start_minute+60; i++) {
            if(arr_nRecDataInfo[i] != 0) {
            	return true;
            }            
        }
		
		return false;
	}
	
	/**
	 * Uses the selected hour, so an unselected hour (-1) gives a start of -60 and returns false.
	 */
	public boolean isAvailableMinute(int mm)
	{
		int start_minute = mCurHour*60;
		
		if (start_minute < 0)
			return false;
		
		if (start_minute > (24-1)*60)
			return false;				
		
        if(arr_nRecDataInfo[start_minute+mm] != 0) {
        	return true;
        }          
		
		return false;
	}
	
	int[] arr_nRecDataInfo = null;
	
	/**
	 * Requests recorded-day info for another date and marks the data as not ready until
	 * MESSAGE_GET_RECDATE arrives.
	 */
	public void getRecordedDate(int year, int month, int day)
	{
		int newdate = year*10000+month*100+day;
		
		app.getRecordDateInfo(Dev_info, newdate);
		mbInitInfo = false;
	}	
	
	/**
	 * True once recorded-day info for the current request has arrived.
	 */
	public boolean isWaitforRecvData()
	{
		return mbInitInfo;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}	
	
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		
		app.disconnect();
		
		if (!PREV_ACTIVITY.equals("LIST")) {
		
		Intent i = new Intent(getApplicationContext(), Act_Monitor.class);
		
		i.putExtra("PLAYMODE", Lib_Play_Mode.VODMODE);
		i.putExtra("DVRID", DVR_ID);
		i.putExtra("PBDATE", m_pbLastDate);
		i.putExtra("PBTIME", m_pbLastTime);
        
        startActivityForResult(i, 0);
		}
		
		Act_SearchCalendar.this.finish();
	}	
	
	public void searchFailAlert(int mode)
	{
		// Only mode 1 shows a dialog; pressing OK closes this screen.
		if (mode == 1) {
			AlertDialog.Builder alertDlg = new AlertDialog.Builder(this);
			alertDlg.setTitle("Warning");
			alertDlg.setMessage("");
			alertDlg.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {					
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Act_SearchCalendar.this.finish();
				}
			});
			alertDlg.show();
		}
	}
	
	public void onChangeTime(View v)
    {
        try {
            LinearLayout layout = (LinearLayout) View.inflate(this, R.layout.timepicker, null);
            
            final TimePicker timePicker = (TimePicker) layout.findViewById(R.id.timePicker);
            StringTokenizer st2;
            
            // Returns early while a picker dialog is already open, so repeated taps do not stack
            // dialogs; both buttons set the field back to null.
            if (dlgDateTimePicker != null)
            	return;
           
	        dlgDateTimePicker = new AlertDialog.Builder(this).setView(layout) 
	            .setCancelable(true)
	            .setPositiveButton(getString(R.string.act_search_time_ok),
	                new DialogInterface.OnClickListener() 
	                {
	                    public void onClick(DialogInterface dialog, int which) 
	                    {
	                    	String fDateTime = "";
	                    	// Turns the picked time into hhmmss so it can be compared with the
	                    	// range bounds in checkAvailableTime.
	                    	int newTime = ((timePicker.getCurrentHour()) * 10000) + ((timePicker.getCurrentMinute()) * 100);
	                    	
	                    	// A time outside the searchable range closes the dialog and leaves the
	                    	// time field unchanged.
	                    	if(!checkAvailableTime(mCurDate, newTime)) {
								showToastMsg(getString(R.string.fail_out_of_range));
								dlgDateTimePicker.dismiss();								
								dlgDateTimePicker = null;
								return;
							}	
	                    		                    	
	                    	fDateTime = String.format(mTimeFormat, timePicker.getCurrentHour(), timePicker.getCurrentMinute());
    						tst[1].setText(fDateTime);
	                    	
    						dlgDateTimePicker.dismiss();
    						dlgDateTimePicker = null;
                        
	                    }
	                })
	            .setNegativeButton(getString(R.string.act_search_time_cancel), 
	                    
                    new DialogInterface.OnClickListener() 
                    {
                        public void onClick(DialogInterface dialog, int which) 
                        {                        	
                        	dialog.dismiss();
                        	dlgDateTimePicker = null;
                        }
                     })
                .show();
	        
	        String shour, sMin;
			// The picker is prefilled from the current time field after the dialog is shown.
			String strTime = tst[1].getText().toString();
	            
	            st2 = new StringTokenizer(strTime, ":");
				
	            shour = st2.nextToken(); 	
	            sMin = st2.nextToken();
	         
	            timePicker.setCurrentHour(Integer.parseInt(shour));
				timePicker.setCurrentMinute(Integer.parseInt(sMin));				
            
            timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
				@Override
				public void onTimeChanged(TimePicker timePicker,
						int hourOfDay, int minute) {
				}
			});
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	
	/**
	 * dat is yyyymmdd and tim hhmmss; dates outside mSDate..mEDate fail, and on the first or last
	 * day the time must also lie within mSTime or mETime. A single-day range checks both.
	 */
	public boolean checkAvailableTime(int dat, int tim)
	{
		if(dat < mSDate) 
        	return false;        	
        if(dat > mEDate) 
        	return false;

        if(dat == mSDate) {
        	if(tim < mSTime)
        		return false;
        }      
        if(dat == mEDate) {
        	if(tim > mETime) 
        		return false;
        } 
        
        return true;
	}
	
	protected void showToastMsg(String msg)
	{
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.toast_style, null);
		
		// set a message
		TextView toast_msg = (TextView) layout.findViewById(R.id.msg);
		
		// Toast...
		Toast toast = new Toast(getApplicationContext());
		toast_msg.setText(msg);
		// Centres the toast vertically and shifts it 80 pixels down from the centre.
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 80);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(layout);
		toast.show();
	}
	
}
