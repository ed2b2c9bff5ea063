/*
 * Plain holder of a channel number, a data unit type and POS text.
 */
package kr.co.telviren.lib.source;

/**
 * POS text received on a channel.
 */
public class POSPacket {
	public int m_ch_no;
	public int m_DataUnitType;
	public String m_POS_data = "";
}
