package kr.co.telviren.lib.source;

import java.util.Calendar;

/**
 * One video frame with its timestamp. date is packed as YYYYMMDD and time as HHMMSS. packetTime is
 * a millisecond offset added on top of them.
 */
public class VideoPacket {
	public int sqNum;
	public byte[] data;
	public int len;
	
	public int ch;
	public int decoderType;
	public int packetType;
	
	public int width, height;
	
	public int date;	//Stream에서 바로 취득한 날짜 
	public int time;	//Stream에서 바로 취득한 시간
	public int msec;	//Stream에서 바로 취득한 millisec
	
	public int packetTime;	//packetTime is Unsigned Int
	//This value will be used for displaying a time in the local PC, after time conversion in network packet
	
	public String ch_title;
	
	
	public int frameType;		//현재 값이 0일때는 프레임 타입 모름
	public int frameRate;
	
	public VideoPacket()
	{
		sqNum = 0;
		data = null;
		len = 0;
		ch = -1;
		decoderType = 0;	//기본값 0
		packetType = 0;
		
		width = 0;
		height = 0;
		date = 0;
		time = 0;
		msec = 0;
		packetTime = 0;
		ch_title = "";
		
		frameType = 0;
		frameRate = 0;
	}
	
	//동기화를 위한 메소드.
	//By this Method, a message queue can be newly sorted
	public int getTimeInt()
	{
		// clear() resets every field, including the current time taken by getInstance, so only the
		// values set below count. The default time zone is used.
		Calendar tmp = Calendar.getInstance();
		tmp.clear();
		// Calendar is lenient by default, so seconds past 59 roll over. For example, time 235959
		// with packetTime 2500 gives second 61, which becomes 00:00:01 of the next day. The method
		// returns only HHMMSS, so the result is 1 and the day change is lost.
		tmp.set((date / 10000), (date % 10000 / 100) - 1, (date % 10000 % 100),
				 time / 10000, time % 10000 / 100, (time % 10000 % 100) + (packetTime / 1000));
		
		int nTime = 0;
		nTime = tmp.get(Calendar.HOUR_OF_DAY) * 10000 +
				tmp.get(Calendar.MINUTE) * 100 +
				tmp.get(Calendar.SECOND);
		
		return nTime;
	}
	
	public Calendar getTimeIntCalendar()
	{
		Calendar tmp = Calendar.getInstance();
		tmp.clear();
		// Unlike the other getters, this one ignores packetTime.
		tmp.set((date / 10000), (date % 10000 / 100) - 1, (date % 10000 % 100),
				 time / 10000, time % 10000 / 100, time % 10000 % 100);
		
		return tmp;
	}
	
	//동기화를 위한 메소드.
	//By this Method, a message queue can be newly sorted
	public Calendar getTimeCalendar()
	{
		Calendar tmp = Calendar.getInstance();
		tmp.clear();
		
		//date, time정보는 짤려서 들어오기 때문에 사용 전에 재가공을 해야한다.
		//packetTime의 초 단위만큼 더해준다.
		
		int nYear, nMonth, nDay;
		int nHour, nMin, nSec;
		
		nYear = date / 10000;
		nMonth = date % 10000 / 100;
		nDay = date % 10000 % 100;
	
		nHour = time / 10000;
		nMin = time % 10000 / 100;
		nSec = time % 10000 % 100;
		
		nSec = nSec + (packetTime / 1000);
		
		tmp.set(nYear, nMonth - 1, nDay, nHour, nMin, nSec);
		
		return tmp;
	}
	
	//MilliSec을 계산해서 리턴하는 함수
	public Calendar getTimeCalendar2()
	{
		Calendar tmp = Calendar.getInstance();
		tmp.clear();
		
		tmp.setTimeInMillis(getTimeMilli());
		
		return tmp;
	}
	
	public long getTimeMilli()
	{
		Calendar tmp = Calendar.getInstance();
		tmp.clear();
		
		//date, time정보는 짤려서 들어오기 때문에 사용 전에 재가공을 해야한다.
		//packetTime의 초 단위는 Calendar에 더하고, 나머지 ms는 결과에 더해준다.
		
		int nYear, nMonth, nDay;
		int nHour, nMin, nSec;

		nYear = date / 10000;
		nMonth = date % 10000 / 100;
		nDay = date % 10000 % 100;
	
		nHour = time / 10000;
		nMin = time % 10000 / 100;
		nSec = time % 10000 % 100;
		
		tmp.set(nYear, nMonth - 1, nDay, nHour, nMin, nSec);
		tmp.add(Calendar.SECOND, packetTime / 1000);
		
		// Whole seconds go through Calendar and the leftover milliseconds are added directly. For
		// example, packetTime 1500 adds 1 s plus 500 ms.
		return tmp.getTimeInMillis() + packetTime % 1000;
	}
}
