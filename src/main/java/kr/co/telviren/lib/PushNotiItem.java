/*
 * Plain holder for one push notification: id defaulting to -1, date, time, channel, event type,
 * address, message and int read and important markers.
 */
package kr.co.telviren.lib;

public class PushNotiItem {
    public int m_id = -1;
    public int m_date = 0;
    public int m_time = 0;

    public int m_ch = 0;
    public int e_type = 0;

    public String p_address = "";
    public String p_msg = "";

    public int p_read = 0;
    public int p_important = 0;



}
