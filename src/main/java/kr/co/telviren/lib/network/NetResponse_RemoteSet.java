/*
 * Parses a newline-separated text reply whose first line names its kind. A "[SETTING GET]" reply
 * fills a new Lib_remote_set, sized by nMaxCh, from key=value lines. A "[SETTING SET]" reply only
 * sets bSetSuccess from its RETCODE line, and any other header changes nothing. The bytes are
 * decoded with the platform default charset and logged in full.
 */
package kr.co.telviren.lib.network;

import android.util.Log;

import kr.co.telviren.lib.Lib_remote_set;

public class NetResponse_RemoteSet extends NetHdr_Packet {
	
	public final static String DEBUG_TAG = "[Remote_Set]";
	
	public boolean  bDualStream;
	public boolean  bVODDualStream;
	public boolean  bVODExCtrl;
	public boolean  bVODSync;
	
	public int nMaxCh;
	
	public NetResponse_RemoteSet(){
		bDualStream = false;
		bVODDualStream = false;
		bVODExCtrl = false;
		bVODSync = false;
		// nMaxCh defaults to 16 and is passed to Lib_remote_set when a GET reply is parsed, so any
		// change to it must happen before parseData is called.
		nMaxCh = 16;
		
		bSetSuccess = false;
		remote_status = null;
	}
	
	public boolean bSetSuccess;
	public  Lib_remote_set remote_status;
	
	public void parseData(byte[] _dataSrc, int nSize)
	{
		String strData = new String(_dataSrc);
		Log.i(DEBUG_TAG, "RESPONSE_SET = [" + strData + "]");
		
		String[] token = strData.split("\n");
		if(token[0].equalsIgnoreCase("[SETTING GET]"))
		{
			/* current settings */
			remote_status = new Lib_remote_set (nMaxCh);
			
			String[] data;
			// Keys are found by substring rather than exact match. A later line with the same key
			// overwrites the earlier value.
			for( int i= 1; i < token.length; i++){
				
				/* per-channel FPS : FPS_<ch>=<value> */
				if(token[i].contains("FPS")){
					data = token[i].split("=");
					/* Get ch */
					String[] ch = data[0].split("_");
					
					// For "FPS_3=15", the key splits on "_" into "FPS" and "3", so _fps[3] becomes
					// 15.
					int chNum = Integer.parseInt(ch[1]);
					int chVal = Integer.parseInt(data[1]);
					remote_status._fps[chNum] = chVal;
				}
				
				if(token[i].contains("GUARD_SENS"))
				{
					data = token[i].split("="); 
					// The on/off flags compare the value with "ON" ignoring case; any other value,
					// such as "OFF", clears the flag.
					if(data[1].equalsIgnoreCase("ON"))
					{
						remote_status._guard_sensor_mode = true;
					}
					else remote_status._guard_sensor_mode = false;
				}
				
				if(token[i].contains("SMS_GLOBAL"))
				{
					data = token[i].split("="); 
					if(data[1].equalsIgnoreCase("ON"))
					{
						remote_status._sms_send = true;
					}
					else remote_status._sms_send = false;
				}
				
				if(token[i].contains("SMS_GUARD_CDR"))
				{
					data = token[i].split("="); 
					if(data[1].equalsIgnoreCase("ON"))
					{
						remote_status._sms_guard_cdr = true;
					}
					else remote_status._sms_guard_cdr = false;
				}
				
				if(token[i].contains("SMS_GUARD_APP"))
				{
					data = token[i].split("="); 
					if(data[1].equalsIgnoreCase("ON"))
					{
						remote_status._sms_guard_app = true;
					}
					else remote_status._sms_guard_app = false;
				}
				
				if(token[i].contains("SMS_GUARD_CHK"))
				{
					data = token[i].split("="); 
					if(data[1].equalsIgnoreCase("ON"))
					{
						remote_status._sms_chk_guard = true;
					}
					else remote_status._sms_chk_guard = false;
				}
				
				if(token[i].contains("SMS_SENS"))
				{
					data = token[i].split("="); 
					if(data[1].equalsIgnoreCase("ON"))
					{
						remote_status._sms_detected_sensor = true;
					}
					else remote_status._sms_detected_sensor = false;
				}
				
				
				if(token[i].contains("SMS_ALIVE_CDR"))
				{
					data = token[i].split("="); 
					if(data[1].equalsIgnoreCase("ON"))
					{
						remote_status._sms_bad_network_cdr = true;
					}
					else remote_status._sms_bad_network_cdr = false;
				}
				
				if(token[i].contains("SMS_VIDLOSS"))
				{
					data = token[i].split("="); 
					if(data[1].equalsIgnoreCase("ON"))
					{
						remote_status._sms_video_loss = true;
					}
					else remote_status._sms_video_loss = false;
				}
				
				if(token[i].contains("SMS_VIDIN"))
				{
					data = token[i].split("="); 
					if(data[1].equalsIgnoreCase("ON"))
					{
						remote_status._sms_video_restore = true;
					}
					else { 
						remote_status._sms_video_restore = false;
					}
				}
				
				if(token[i].contains("CDR_ERR_DURMIN")){
					
					data = token[i].split("=");
					// CDR_ERR_DURMIN and SENS_DELAY_SEC values are parsed as integers, while the
					// guard start and end times are kept as raw strings.
					remote_status._allowd_time_cdr_err = Integer.parseInt(data[1]);
				}
				
				
				if(token[i].contains("GUARD_START_TM")){
					
					data = token[i].split("=");
					remote_status._guard_stt_time = String.valueOf(data[1]);
				}
				
				if(token[i].contains("GUARD_END_TM")){
	
					data = token[i].split("=");
					remote_status._guard_end_time   = String.valueOf(data[1]);
				}
				
				if(token[i].contains("SENS_DELAY_SEC")){
					
					data = token[i].split("=");
					remote_status._detect_delaytime = Integer.parseInt(data[1]);
				}
			}
		}
		else if(token[0].equalsIgnoreCase("[SETTING SET]"))
		{
			/* result of a setting change */
			
			String[] data;
			for( int i= 1; i < token.length; i++){
				
				if(token[i].contains("RETCODE"))
				{
					data = token[i].split("=");
					// Only "OK", in any letter case, marks success. When no RETCODE line appears,
					// bSetSuccess keeps its current value.
					if(data[1].equalsIgnoreCase("OK"))
					{
						bSetSuccess = true;
					}
					else bSetSuccess = false;
				}
			}
		}
	}

}
