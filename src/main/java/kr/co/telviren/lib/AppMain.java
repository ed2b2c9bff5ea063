/*
 * Acts as the application object and a process-wide singleton reached through getInstance. It
 * holds shared state for push notifications, notices, the device database and one device
 * connection at a time. Notification details are kept in fields, added to the push database and
 * turned into a launcher badge count. For recording searches, a request type and date are saved
 * and connect builds a NetCore packet source, possibly routed through a local P2P relay.
 * SourceCallback then sends the saved request after login and passes results to the search
 * calendar handler. Date helpers convert between packed yyyymmdd and hhmmss integers, display
 * strings and milliseconds.
 */
package kr.co.telviren.lib;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;

import com.jalbeza.mprms.lib.FNRelayServer;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import kr.co.telviren.lib.codec.error.mFocusError;
import kr.co.telviren.lib.network.NetCore;
import kr.co.telviren.lib.source.AudioPacket;
import kr.co.telviren.lib.source.POSPacket;
import kr.co.telviren.lib.source.PacketSource;
import kr.co.telviren.lib.source.PacketSource_Listener;
import kr.co.telviren.lib.source.VideoPacket;

public class AppMain extends Application {
	public final static String DEBUG_TAG = "AppMain";
	/**
	 * Shared relay for P2P connections. checkP2P creates it, and disconnect stops it and clears
	 * it.
	 */
	public static FNRelayServer mRelay = null;
	/**
	 * Set in the constructor, so getInstance returns null until the platform has created the
	 * application.
	 */
	private static AppMain myApp;
	/**
	 * Device currently being connected. checkP2P rewrites its address and port to the local relay,
	 * and recvLogin replaces it with the device the source reports at login.
	 */
	private DeviceInfo Dev_Info;
	/**
	 * Must be opened with openDB before the device lookup methods below are called, since they
	 * read its device list directly.
	 */
	public DBManager db;
	/**
	 * Opened lazily by setNotiInfo when it is still null. While it is null, the push counters
	 * return -1.
	 */
	public DBM_Push push_db;
	private int 	noticeID = 0;
	private String	lastNotice = "";
	private boolean noticeChecked = false;
	
	private	String	m_DeviceID = "";
	private boolean m_bFinish = true;
	private boolean m_bStartByNotification = false;
	
	/**
	 * Parts of the latest notification event. getNotiEventDate and getNotiEventTime pack them into
	 * yyyymmdd and hhmmss integers.
	 */
	private	int		m_Noti_YY = 0;
	private	int		m_Noti_MM = 0;
	private	int		m_Noti_DD = 0;
	private	int		m_Noti_HH = 0;
	private	int		m_Noti_MN = 0;
	private	int		m_Noti_SS = 0;
	private	int		m_Noti_CH = 0;
	private	int		m_Noti_Event = 0;
	private	String	m_Noti_Addr = "";
	private String  m_Noti_Msg = "";
	private	int		m_Noti_Port = 0;
	
	
	
	/**
	 * Packet source for the current connection. It is null when no connection has been set up or
	 * after disconnect.
	 */
	private PacketSource				source = null;
	private boolean						bLoginOK = false;
	private String 						errmsg = "";
	private String						P2PUID = "";
	/**
	 * recvError retries over P2P only when this is 1. checkP2P sets it to 0 for addresses it does
	 * not treat as a P2P UID.
	 */
	private int							connecttype = 0;
	/**
	 * Flipped by each checkP2P call that takes the P2P path and cleared by disconnect. While it is
	 * set and connecttype is 1, a connection error triggers another attempt.
	 */
	private boolean						bTrytoP2P = false;
	/**
	 * Chooses which request recvLogin sends once logged in: MESSAGE_GET_RECDATE or
	 * MESSAGE_GET_INTELLI_SEARCH.
	 */
	private int RequestType = 0;
	private boolean bConnected = false;
	/**
	 * Date argument of the pending request, passed on to requestRecordDate or
	 * requestIntelliSearchInfo.
	 */
	private int req_recDate = 0;
	
	public AppMain() {
		super();
		// Records the instance the platform creates so that static callers and SourceCallback can
		// reach it.
		myApp = this;
	    Log.i(DEBUG_TAG, "AppMain()");
	}
	
	/**
	 * Besides storing the ID, saves the installed version name under REGISTERD_VERS in the default
	 * shared preferences. If the package lookup fails, an empty string is saved instead.
	 */
	public void setDeviceID(String strDeviceID)
	{
		m_DeviceID = strDeviceID;
		
	    Log.i(DEBUG_TAG, "Set Device ID :" + m_DeviceID);
	    
	    String sVer = "";
		try {
			PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			sVer = pinfo.versionName;
			
		} catch (Exception e) {

		}
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("REGISTERD_VERS", sVer);
		editor.commit();
	}
	
	/**
	 * Stores the ID without touching the saved version. The boolean argument is not read.
	 */
	public void setDeviceID(String strDeviceID, boolean bVer)
	{
		m_DeviceID = strDeviceID;
		
	    Log.i(DEBUG_TAG, "Set Device ID :" + m_DeviceID);
	}
	
	public String getDeviceID()
	{
		return m_DeviceID;
	}
	
	/**
	 * Counts occurrences of ch with a linear scan, for example 3 for '.' in a dotted IPv4 address.
	 * A null str throws.
	 */
	public static int getCharNumber(String str, char ch) {
		int result = 0;
		for (int i = 0;i < str.length(); i++) {
			if (str.charAt(i)==ch){
				result += 1;
			}
		}
		return result;
	}	
	
	public void setStartByNotification(boolean bByNoti)
	{
		m_bStartByNotification = bByNoti;
	}
	
	public boolean isStartByNoti()
	{
		
		return m_bStartByNotification;
	}
	
	/**
	 * Stores a received notification's fields, appends a record for it to the push database, then
	 * refreshes the launcher badge. The port is not part of this call.
	 */
	public void setNotiInfo(int yy, int mm, int dd, int hh, int mn, int ss, int ch, int evt, String addr, String msg)
	{
		m_Noti_YY = yy;
		m_Noti_MM = mm;
		m_Noti_DD = dd;
		m_Noti_HH = hh;
		m_Noti_MN = mn;
		m_Noti_SS = ss;
		m_Noti_CH = ch;
		m_Noti_Event = evt;
		m_Noti_Addr = addr;
		m_Noti_Msg = msg;
		
		Log.i(DEBUG_TAG, "Noti Info1 [" + m_Noti_YY + "-" + m_Noti_MM +"-" + m_Noti_DD +
				 " " + m_Noti_HH + ":" + m_Noti_MN + ":" + m_Noti_SS + "]");
		Log.i(DEBUG_TAG, "Noti Info2 [" + m_Noti_CH +
				 "] Event[" + m_Noti_Event + "] Addr[" + m_Noti_Addr + "]");
		
	    
	    // Opens and loads the push database on first use, so the add and the unread count below
	    // see the existing records.
	    if(push_db == null){
	    	openPushDB();
	    	push_db.readDB();
	    }
	    // Date and time are passed in packed form; for example 14, 3 and 9 for hour, minute and
	    // second become 140309.
	    push_db.add(getNotiEventDate(), getNotiEventTime(), getNotiEventCH(), getNotiEventType(), getNotiEventAddr(),m_Noti_Msg);
		
		updateBadgeCount();
	}
	
	/**
	 * Broadcasts the unread push count together with the package and the launcher activity name,
	 * for launchers that listen for this action. If the push database is not open, the count sent
	 * is -1.
	 */
	public void updateBadgeCount() {
			int noyet = getNotReadPushCnt();
		   // PushNoti Badge 
		    
		    Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");  
			intent.putExtra("badge_count", noyet);  
			intent.putExtra("badge_count_package_name", AppMain.getInstance().getPackageName());  
			intent.putExtra("badge_count_class_name", getLauncherClassName());  
			// FLAG_INCLUDE_STOPPED_PACKAGES lets launchers that are not running receive the badge
			// update. The flag is applied only on API 11 and above.
			if (Build.VERSION.SDK_INT > 10) {
				intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);  
			}
			sendBroadcast(intent);  
	}
	/**
	 * Scans by position and counts records whose p_read is 0. Returns -1 when the push database
	 * has not been opened, so callers can tell that case apart from zero unread.
	 */
	public int getNotReadPushCnt()
	{
		if(push_db == null)
			return -1;
		
		int nCnt = 0;
		int nTotal = push_db.mList.getCount();
		for(int i = 0; i < nTotal; i++)
		{
			PushNotiItem item = push_db.mList.getPush_By_Pos(i);
			if(item != null)
			{
				if(item.p_read==0)
					nCnt++;
			}
		}
		
		Log.i(DEBUG_TAG, "NotReadPushCnt : " + nCnt);
		
		return nCnt;
	}
	/**
	 * Same scan as getNotReadPushCnt, counting records whose p_important is 1, and -1 when the
	 * push database is not open.
	 */
	public int getImportantPushCnt()
	{
		if(push_db == null)
			return -1;
		
		int nCnt = 0;
		int nTotal = push_db.mList.getCount();
		for(int i = 0; i < nTotal; i++)
		{
			PushNotiItem item = push_db.mList.getPush_By_Pos(i);
			if(item != null)
			{
				if(item.p_important==1)
					nCnt++;
			}
		}
		
		Log.i(DEBUG_TAG, "Important Push Cnt : " + nCnt);
		
		return nCnt;
	}
	/**
	 * Resolves an activity in this package that handles MAIN with the LAUNCHER category. The first
	 * match is used, and an empty string is returned when there is none.
	 */
	private String getLauncherClassName() {
		
		  PackageManager pm = getPackageManager();
		  
		  //create the intent with default start activity for your application
		  Intent intent = new Intent(Intent.ACTION_MAIN);
		  intent.addCategory(Intent.CATEGORY_LAUNCHER);
		  intent.setPackage(getPackageName());
		 
		  List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, 0);
		  if (resolveInfos != null && resolveInfos.size() > 0) {
		   return resolveInfos.get(0).activityInfo.name;
		  }
		 
		  return "";
		 }
	
	public int getNotiEventDate()
	{
		// The multipliers give the month and day two decimal places each, so a single-digit month
		// still shifts the year correctly.
		return m_Noti_YY * 10000 + m_Noti_MM * 100 + m_Noti_DD;
	}
	
	public int getNotiEventType()
	{
		return m_Noti_Event;
	}
		
	public int getNotiEventTime()
	{
		// For example 14:03:09 gives 140309; a leading zero hour shrinks the number, so 09:05:02
		// gives 90502.
		return m_Noti_HH * 10000 + m_Noti_MN * 100 + m_Noti_SS;
	}
	
	public String getNotiEventAddr()
	{
		return m_Noti_Addr;
	}
	
	public int getNotiEventPort()
	{
		return m_Noti_Port;
	}
	
	public int getNotiEventCH()
	{
		return m_Noti_CH;
	}
	
	public static AppMain getInstance() {
		return myApp;
	}
	
	/**
	 * Creates a new DBM_Push on each call and initializes it. closePushDB releases it.
	 */
	public void openPushDB() {
	    push_db = new DBM_Push(getApplicationContext());
	    push_db.InitDB();
	}
	
	/**
	 * Releases and closes the push database if one was opened. The field keeps its reference.
	 */
	public void closePushDB() {
		if (push_db!=null) {
			push_db.DBRelease();
			push_db.close();
		}
	}
	
	public void openDB() {
		// Reuses an existing DBManager and runs InitDB on every call.
		if (db == null) db = new DBManager(getApplicationContext());
	    db.InitDB();
	}
	
	public void closeDB() {
		if (db!=null) {
			db.DBRelease();
			db.close();
		}
	}
	
	
	public int getNoticeID() {
		return noticeID;
	}

	public void setNoticeID(int noticeID) {
		this.noticeID = noticeID;
	}

	public String getLastNotice() {
		return lastNotice;
	}

	public void setLastNotice(String lastNotice) {
		this.lastNotice = lastNotice;
	}

	public boolean isNoticeChecked() {
		return noticeChecked;
	}

	public void setNoticeChecked(boolean noticeChecked) {
		this.noticeChecked = noticeChecked;
	}

	/**
	 * Queries the notice server in two blocking steps: first the highest notice ID as decimal
	 * text, then, when that ID is positive, its title decoded as EUC-KR into lastNotice. If the
	 * first request throws before its result is stored, noticeID keeps its previous value. Returns
	 * noticeID as it stands afterwards.
	 */
	public int checkLastNotice() {

		//get http max notice id
		String strURL = "http://notice.example/m_notice_max.php";
		int noticeId = 0;
		try {
			URL	urlhttp = new URL(strURL);
			HttpURLConnection uc = (HttpURLConnection) urlhttp.openConnection();
			Log.i(DEBUG_TAG, "length : " + uc.getContentLength());
			Log.i(DEBUG_TAG, "respCode : " + uc.getResponseCode());
			Log.i(DEBUG_TAG, "contentType : " + uc.getContentType());
			Log.i(DEBUG_TAG, "content : " + uc.getContent());
			InputStream is = uc.getInputStream();
			
			
			// Only the first read, of at most 10 bytes, is parsed.
			byte[] byteBuffer = new byte[10];
			int nRead =0;
			
			nRead = is.read(byteBuffer);
			int power = 1;	// power : 1, 10, 100, 1000, ...
	        // Digits are read from the last byte backwards with a growing place value, so bytes
	        // '4' and '2' give 2*1 + 4*10 = 42. If the read returns -1, the loop does not run and
	        // the ID stays 0.
	        for (int i=nRead; i>0; --i) {
	        	// any non-digit byte makes the whole id invalid
	        	if (byteBuffer[i-1]<'0' || byteBuffer[i-1]>'9') {
	        		noticeId = 0;
	        		break;
	        	}
	            noticeId += (byteBuffer[i-1] - '0') * power;
	            power *= 10;
	        }
			Log.i(DEBUG_TAG, "read Size : " + nRead +",notice_id : "+noticeId);
			
			// A non-digit byte or an empty read stores 0, which skips the title request below.
			this.noticeID = noticeId; 
			
			is.close();
			uc.disconnect();
		} catch (Exception ex) {
			Log.i(DEBUG_TAG, "Error in HTTP Call : " + ex);
		}
		
		//if Max Notice ID>0 , read lastNotice  
		if (this.noticeID>0) {
			// Cleared first, so a failed title request leaves null rather than an older title.
			this.lastNotice = null;
			strURL = "http://notice.example/m_notice_title.php?e_seq=" + this.noticeID;
			try {
				URL	urlhttp = new URL(strURL);
				HttpURLConnection uc = (HttpURLConnection) urlhttp.openConnection();
				Log.i(DEBUG_TAG, "length : " + uc.getContentLength());
				Log.i(DEBUG_TAG, "respCode : " + uc.getResponseCode());
				Log.i(DEBUG_TAG, "contentType : " + uc.getContentType());
				Log.i(DEBUG_TAG, "content : " + uc.getContent());
				InputStream is = uc.getInputStream();
				
				byte[] byteBuffer = new byte[512];
				int nRead =0;
				// Only the first read of up to 512 bytes is used. If it returns -1, the String
				// constructor throws, the catch logs it, and lastNotice stays null.
				nRead = is.read(byteBuffer);
				
				this.lastNotice = new String(byteBuffer, 0, nRead, "EUC-KR");
				Log.i(DEBUG_TAG, "read Size : " + nRead+",String : "+this.lastNotice);
				
				is.close();
				uc.disconnect();
			} catch (Exception ex) {
				Log.i(DEBUG_TAG, "Error in HTTP Call : " + ex);
			}
		}
		
		return this.noticeID;
	}
	
	/**
	 * Returns true when a device with a different id already uses the name, so a device being
	 * edited can keep its own name.
	 */
	public boolean checkExistDeviceName(String name, int curId) {
		int dcount = db.DeviceList.DeviceList.size();
		for (int i=0; i<dcount; i++) {
			DeviceInfo dev = db.DeviceList.DeviceList.get(i);
			if(dev.siteName.equals(name) && dev.id!=curId) return true;
		}
		return false;
	}
	
	/**
	 * Returns the id of the first device whose address matches exactly, or -1 when none does.
	 */
	public int getDVRID_by_Addr(String strAddr)
	{
		int dcount = db.DeviceList.DeviceList.size();
		for (int i=0; i<dcount; i++) {
			DeviceInfo dev = db.DeviceList.DeviceList.get(i);
			if(dev.siteIP.equals(strAddr))
			{
				return dev.id;
			}
		}
		return -1;
	}
	
	/**
	 * Like getDVRID_by_Addr, but the port must also match, so two devices behind one address can
	 * be told apart.
	 */
	public int getDVRID_by_Addr_Port(String strAddr,int nPort)
	{
		int dcount = db.DeviceList.DeviceList.size();
		for (int i=0; i<dcount; i++) {
			DeviceInfo dev = db.DeviceList.DeviceList.get(i);
			if(dev.siteIP.equals(strAddr) && dev.sitePort==nPort)
			{
				return dev.id;
			}
		}
		return -1;
	}
	
	/**
	 * Checks with ActivityManager whether the given process is running in the foreground.
	 * 
	 * @param context Application context.
	 * @param processName Process name of check target.
	 * @return <i>true</i> if process is in the foreground, <i>false</i> otherwise.
	 */
	public static boolean isForegroundApp(Context context, String processName) {
	    ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	    List<RunningAppProcessInfo> results = am.getRunningAppProcesses();
	    for (RunningAppProcessInfo info : results) {
	        if (info != null && info.processName != null && info.processName.equals(processName)
	            && info.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
	            return true;
	        }
	    }
	    return false;
	}
	
	
	/**
	 * Formats packed yyyymmdd and hhmmss as "yyyy/MM/dd HH:mm:ss". Returns an empty string for a
	 * non-positive date or a negative time, and time 0 means midnight.
	 */
	public String getStringDateTime(int recDate, int recTime)
	{
		if(recDate <= 0 || recTime < 0) return "";

		String sDate = "";
		String sTime = "";	
		sDate = getStringDate(recDate);
		
		if(recTime ==0)
			sTime = "00:00:00";
		else
			sTime = getStringTime(recTime);
		
		String sRet = String.format("%s %s", sDate, sTime);
		
		
		Log.i(DEBUG_TAG, "getStringDateTime : " + sRet);
		return sRet;
	}
	
	public String getStringDate(int recDate)
	{
		if(recDate <= 0) return "";
		
		// The year is the digits above the last four, the month the hundreds pair and the day the
		// last two.
		int year = recDate / 10000;
		int month = (recDate % 10000) / 100;
		int date = (recDate % 10000) % 100;
		
		String sMonth = "" , sDay = "", sYear = "";
		// Month and day are zero-padded to two digits; the year is not padded.
		if(month < 10)
		{
			sMonth = String.format("0%d", month);
		}
		else
		{
			sMonth = String.valueOf(month);
		}
		if(date < 10)
		{
			sDay = String.format("0%d", date);
		}
		else
		{
			sDay = String.valueOf(date);
		}
		sYear = String.valueOf(year);
		String sRet = String.format("%s/%s/%s", sYear, sMonth, sDay);

		Log.i(DEBUG_TAG, "getStringDate : " + sRet);
		return sRet;
	}
	
	/**
	 * Zero-pads each part, so 90502 gives "09:05:02". Negative input gives an empty string.
	 */
	public String getStringTime(int recTime)
	{
		if(recTime < 0) return "";

		String sRet = "";
		if(recTime ==0)
		{
			sRet = String.format("00:00:00");
		}
		else
		{
			int hour = recTime / 10000;
			int minute = (recTime % 10000) / 100;
			int sec = (recTime % 10000) % 100;
			

			String sHour = "" , sMin = "", sSec = "";
			if(hour < 10)
			{
				sHour = String.format("0%d", hour);
			}
			else
			{
				sHour = String.valueOf(hour);
			}
			if(minute < 10)
			{
				sMin = String.format("0%d", minute);
			}
			else
			{
				sMin = String.valueOf(minute);
			}
			if(sec < 10)
			{
				sSec = String.format("0%d", sec);
			}
			else
			{
				sSec = String.valueOf(sec);
			}
			
			sRet = String.format("%s:%s:%s", sHour, sMin, sSec);
			
		}
		Log.i(DEBUG_TAG, "getStringTime : " + sRet);
		return sRet;
	}
	
	/**
	 * Builds epoch milliseconds in the default time zone; Calendar months are zero-based, hence
	 * month-1. The Calendar is not cleared, so the millisecond field of the current instant is
	 * kept.
	 */
	public long getMilliDateTime(int recDate, int recTime){
		if(recDate <= 0 || recTime < 0) return 0;

		int year = recDate / 10000;
		int month = (recDate % 10000) / 100;
		int date = (recDate % 10000) % 100;

		int hour = recTime / 10000;
		int minute = (recTime % 10000) / 100;
		int sec = (recTime % 10000) % 100;
		
		Calendar calendar = Calendar.getInstance();
		calendar.set(year, month -1, date, hour, minute, sec);

		Log.i(DEBUG_TAG, "getMilliDateTime : " + calendar.getTimeInMillis());
		return calendar.getTimeInMillis();
	}
	
	/**
	 * Normalizes through a cleared, lenient Calendar and returns only the time part as hhmmss.
	 * Out-of-range parts roll over, so a recTime of 250000 comes back as 10000, which is 01:00:00
	 * of the next day.
	 */
	public int getDateTimeInt(int recDate, int recTime)
	{
		Calendar calTemp = Calendar.getInstance();
		calTemp.clear();
				
		int year = recDate / 10000;
		int month = (recDate % 10000) / 100;
		int date = (recDate % 10000) % 100;

		int hour = recTime / 10000;
		int minute = (recTime % 10000) / 100;
		int sec = (recTime % 10000) % 100;
		
		calTemp.set(year, month-1, date, hour, minute, sec);
		
		int dtInt = calTemp.get(Calendar.HOUR_OF_DAY) * 10000 + calTemp.get(Calendar.MINUTE) * 100 + calTemp.get(Calendar.SECOND);
		
		return dtInt;
	}
	
	public String getDeviceLocale()
	{
		// Returns only the language code of the current configuration's locale.
		Locale locale = getResources().getConfiguration().locale;
		return locale.getLanguage();
	}
	
	
	
	/**
	 * Always reconnects: any existing source is torn down, then recvLogin sends the record-date
	 * request for date, and recvRecDate posts the result to the search calendar handler.
	 */
	public void getRecordDateInfo(DeviceInfo devInfo, int date)
	{
		req_recDate = date;
		RequestType = MESSAGE_GET_RECDATE;
		if(source != null || bConnected)
			disconnect();
		connect(devInfo);
		
	}
	
	/**
	 * Sends the request directly when a connection is live. Otherwise it connects and leaves the
	 * request to recvLogin.
	 */
	public void getIntelliSearchInfo(DeviceInfo devInfo, int date)
	{
		req_recDate = date;
		RequestType = MESSAGE_GET_INTELLI_SEARCH;
		if(source == null || bConnected == false)
		{
			connect(devInfo);
		}
		else
		{
			// Mask of channels 0 to 3: 1+2+4+8 = 15.
			int CHMask = 0;
			for(int i = 0; i < 4; i++)
			{
				CHMask += 1 << i;
			}
			source.requestIntelliSearchInfo(date, CHMask);
		}
	}
	
	/**
	 * Listener for packet source events; most handlers only log. Errors set errmsg, login sends
	 * the pending request, and record-date and intelligent-search results go to
	 * Act_SearchCalendar's handler.
	 */
	public class SourceCallback implements PacketSource_Listener {
		
		@Override
		public void recvCheckAlive() {
			
		}

		@Override
		public void recvError(mFocusError error) {
			// Codes 0 to 6 map to user-facing messages; any other code leaves errmsg unchanged.
			switch (error.code)
			{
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
			Log.i("[ACT_MON]","### connecttype = " + connecttype + "  ### bTrytoP2P = " + bTrytoP2P );
			if(connecttype == 1 && bTrytoP2P){// P2P 시도 중 실패 시 재시도
				// On a P2P path checkP2P flips bTrytoP2P back to false, which stops a further
				// retry.
				checkP2P(P2PUID);
				connect(Dev_Info);
			} else {
				Log.i(DEBUG_TAG, "@@@@Receive_ERROR_ Network ["+errmsg+"]");
			}

		}
		@Override
		public void recvRespRelaySet(boolean isSuccess) {
			Log.i(DEBUG_TAG, "recvRespRelaySet() ");
		}


		@Override
		public void recvRespPlayNormal(int ch) {
			Log.i(DEBUG_TAG, "recvRespPlayNormal()[" + ch + "]");
		}


		@Override
		public void recvRespRelayInfo(byte relayCnt, byte[] relayInfo) {
			Log.i(DEBUG_TAG, "recvRespRelayInfo() " + relayCnt);
		}

		@Override
		public void recvRespDeviceRegCheck(boolean isSuccess) {
			Log.i(DEBUG_TAG, "recvRespDeviceRegCheck() " + isSuccess);
		}
		

		@Override
		public void recvRespDeviceAttach(boolean isSuccess) {
			Log.i(DEBUG_TAG, "recvRespDeviceAttach() " + isSuccess);
		}
		

		@Override
		public void recvRespDeviceDetach(boolean isSuccess) {
			Log.i(DEBUG_TAG, "recvRespDeviceDetach() " + isSuccess);
		}
		

		@Override
		public void recvRespRandomSearch(int ch) {
			Log.i(DEBUG_TAG, "recvRespRandomSearch()[" + ch + "]");
		}
		

		@Override
		public void recvRespPlayFast(int ch) {
			Log.i(DEBUG_TAG, "recvRespPlayFast()[" + ch + "]");
		}
		

		@Override
		public void recvRespCloseCH(int ch) {
			Log.i(DEBUG_TAG, "recvRespCloseCH() [" + ch + "]");
		}
		

		@Override
		public void recvRespOpenCH(int ch, boolean isOk) {
			Log.i(DEBUG_TAG, "recvRespOpenCH()["+ ch + "]");
		}

		@Override
		public void recvVPacket(VideoPacket vPacket) {
			Log.i(DEBUG_TAG, "recvVPacket() ");
		}

		@Override
		public void recvAPacket(AudioPacket aPacket) {
			Log.i(DEBUG_TAG, "recvAPacket() ");
		}

		@Override
		public void recvPOSPacket(POSPacket posPacket) {
			Log.i(DEBUG_TAG, "recvPOSPacket() ");
		}

		@Override
		public void recvEventLog(byte[] rtFileInfo, int size) {
			Log.i(DEBUG_TAG, "recvEventLog() " + size);
		}
		
		@Override
		public void recvLastRecDateTime(int lastDate, int lastTime) {
			Log.i(DEBUG_TAG, "recvRecDate() " + lastDate + " //// " +  lastTime);
		}
		@Override
		public void recvEventLog_Ex(ArrayList<EventItem_Ex> eventItems, long lastLogID) {
			Log.i(DEBUG_TAG, "recvEventLog_Ex() " + lastLogID);
		}

		@Override
		public void recvPortableChMsk(int totalCh, int[] recAbleCh, int ch, String key) {
			Log.i(DEBUG_TAG, "recvPortableChMsk() " + key);
			
		}

		@Override
		public void recvPortableRecSetup(byte ch, byte onOff) {
			Log.i(DEBUG_TAG, "recvPortableRecSetup() " + onOff);
		}

		@Override
		public void recvVODTransCtrl(int ch) {
			Log.i(DEBUG_TAG, "recvVODTransCtrl() " + ch);
		}

		@Override
		public void recvRecDate(boolean[] recDays) {
			Log.i(DEBUG_TAG, "recvRecDate()");
			Message message = Message.obtain();
			int nVal = 0;
			// Bit i is set when day i+1 has recordings, so days 1 and 3 give 5. Using 31 bits
			// keeps the mask a positive int. recDays needs at least 31 entries.
			for(int i = 0; i < 31; i++)
			{
				if(recDays[i])
				{
					nVal += 1 << i;
				}
			
			}
			// Sent with what set to MESSAGE_GET_RECDATE, arg1 set to 0 and the day mask in arg2.
			// The message is dropped if the calendar screen has no handler.
			message.what = MESSAGE_GET_RECDATE;
			message.arg1 = 0;
			message.arg2 = nVal;
			if(Act_SearchCalendar.getHandler() != null)
				Act_SearchCalendar.getHandler().sendMessage(message);
		}

		@Override
		public void recvRecTime(int recTime, int recTimeType) {
			Log.i(DEBUG_TAG, "recvRecDate()" + recTime);
		}

		@Override
		public void recvCHError(mFocusError error, int channel) {
		}

		@Override
		public void recvIntelliInfo(int ch, int[] timebitfield) {
			Message message = Message.obtain();
			Bundle bundle = new Bundle();
			bundle.putIntArray("TimeLane", timebitfield);
			message.what = MESSAGE_GET_INTELLI_SEARCH;
			// The handler reads the lanes from the "TimeLane" bundle key; arg1 carries the channel.
			message.arg1 = ch;
			message.setData(bundle);
			// Dropped when the calendar screen has no handler.
			if(Act_SearchCalendar.getHandler() != null)
			Act_SearchCalendar.getHandler().sendMessage(message);
		}

		@Override
		public void recvConnect(boolean isSuccess) {
			// A successful connect is followed by requestBypass on the source; a failure is only
			// logged with the last error text.
			if(isSuccess)
			{
				Log.i(DEBUG_TAG, "recvConnect() " + isSuccess);
				source.requestBypass();
			}
			else
				Log.i(DEBUG_TAG, "@@@@recvConnect()_connectFail" +errmsg);
			
		}

		@Override
		public boolean recvLogin(DeviceInfo deviceInfo) {
			// Adopts the device info reported by the source, marks the connection live and sends
			// the request chosen by RequestType. Any other RequestType sends nothing, and true is
			// returned in every case.
			Dev_Info = deviceInfo;
			Log.i(DEBUG_TAG, "recvLogin() : " + Dev_Info.siteIP);
			bLoginOK = true;
			bConnected = true;
			if(RequestType == MESSAGE_GET_RECDATE)
			{
				source.requestRecordDate(req_recDate, 0);
			}
			else if(RequestType == MESSAGE_GET_INTELLI_SEARCH)
			{
				// Same four-channel mask of 15 as in getIntelliSearchInfo.
				int CHMask = 0;
				for(int i = 0; i < 4; i++)
				{
					CHMask += 1 << i;
				}
				source.requestIntelliSearchInfo(req_recDate, CHMask);
			}
			return true;
		}

		@Override
		public void recvDeviceInfo(int ptzMask) {
			Log.i(DEBUG_TAG, "@@@@recvDeviceInfo()");
		}

		@Override
		public void recvRespVODTransCtrl_Ex(int channelmask, int result) {
			
		}

		@Override
		public void recvRespPlayNormal_Ex(int ch, int cnt) {
			
		}

		@Override
		public void recvTalkback_OnOff(boolean isOn) {
			
		}
		
			
	}
	
	/**
	 * Treats the address as a P2P UID only when it has no dot and is 20 or 22 characters long;
	 * otherwise it sets connecttype to 0 and leaves the device alone. For a UID it starts the P2P
	 * agent and the relay and points Dev_Info at the loopback address. The port comes from
	 * startService2 for p2pType 1 or startService for p2pType 2; other types get no new port.
	 */
	public void checkP2P(String p2pUid) {
		if (p2pUid.contains(".") || (p2pUid.length()!=20 && p2pUid.length()!=22) ){
			//IP주소 형태이거나 길이가 20/22가 아니면 P2P를 사용하지 않음
			connecttype = 0;
		} else {
	            FNRelayServer.InitP2PAgent(4);
	        if (mRelay==null) mRelay = new FNRelayServer();
	        Dev_Info.siteIP = "127.0.0.1";
	        switch(Dev_Info.p2pType)
	        {
	            case 1 :
	                Dev_Info.sitePort = mRelay.startService2(p2pUid, 10000, false, 0);
	                P2PUID  = p2pUid;
	                // Each call on a P2P path flips the retry flag, so the first attempt sets it
	                // and the retry from recvError clears it.
	                if(bTrytoP2P == false)
	                    bTrytoP2P = true;
	                else
	                    bTrytoP2P = false;
	                break;
	            case 2 :
	                Dev_Info.sitePort = mRelay.startService(p2pUid, 10000);
	                P2PUID  = p2pUid;
	                if(bTrytoP2P == false)
	                    bTrytoP2P = true;
	                else
	                    bTrytoP2P = false;
	                break;
	        }
	    	}
	    }
	  
	protected void disconnect() {
		// The relay is stopped and the P2P agent deinitialized before the packet source is closed,
		// and the device gets back the UID that checkP2P replaced with the relay's address.
		// Clearing bTrytoP2P here cancels any pending P2P retry.
		if (mRelay!=null) {
			mRelay.stopService();
			FNRelayServer.DeinitP2PAgent();
			mRelay = null;
			Dev_Info.siteIP = P2PUID;
			Log.i(DEBUG_TAG, "FNRelayServer is deinit");
		}
		bTrytoP2P = false;
		
		try {
			// Anything thrown while closing the source is swallowed, so bConnected below is still
			// reset.
			if (source!=null) {
				source.disconnect();
			}
			source = null;
		} catch(Throwable t) {
			
		}
		bConnected = false;

	}
	
	/**
	 * Replaces any previous source with a new NetCore, then passes the device address through
	 * checkP2P, which may redirect it to the local relay before connecting. If connect returns
	 * false, the new source is closed and cleared, so later calls see no connection.
	 */
	protected void connect(DeviceInfo devinfo) {

		bLoginOK =false;
		Dev_Info = devinfo;

		if (source!=null) {
			// A live connection goes through disconnect, which also stops the relay; a source that
			// never connected is just closed.
			if (bConnected) {
				disconnect();
			} else {
				source.disconnect();
			}
			source =null;  
		}
		bConnected = false;
		source = new NetCore();
		// The listener is attached before connecting, so callbacks raised during connect reach
		// SourceCallback.
		source.setListener(new SourceCallback());
		checkP2P(Dev_Info.siteIP);
		Log.i(DEBUG_TAG, "ReqCONNECT() ");
		if (!source.connect( devinfo)) {//NetCore Connect
			source.disconnect();
			source =null;  
		}
	}
	/**
	 * Request codes stored in RequestType and sent to the calendar handler as Message.what.
	 */
	static final int MESSAGE_GET_RECDATE = 201;
	static final int MESSAGE_GET_INTELLI_SEARCH = 301;
}
