/*
 * A plain data holder whose fields all start at zero or as empty strings, and m_Data as four
 * zeros, so an entry that was never filled holds no nulls.
 */
package kr.co.telviren.lib;

/**
 * One row of the event log screen. m_LogType holds an nEventType or oEventType code, m_ch the
 * 0-based channel; the date and time fields are plain numbers (m_mm 1-12, m_yy the full year).
 */
public class EventItem {
	public int m_ID = 0;
	public byte m_LogClass = 0;
	public byte m_LogType = 0;
	public int m_Info = 0;
	public String m_Info2 = "";
	public int[] m_Data = new int[4];
	public String m_User = "";
	public int m_ch = 0;
	public int m_yy = 0;
	public int m_mm = 0;
	public int m_dd = 0;
	public int m_hh = 0;
	public int m_mn = 0;
	public int m_ss = 0;
}
