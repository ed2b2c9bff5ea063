/*
 * Holds one received video frame with its channel, codec, picture size, capture time and whether
 * it is an intra frame.
 */
package com.lib.core.protocol;

/**
 * A received video frame: m_pBuff holds the frame followed by 32 zero bytes, m_Size counts both.
 */
public class DataItem_Video_Recv {
	public int m_ch_id;
	public int m_DataUnitType;
	public int mCodecType;
	public int m_wd;
	public int m_ht;
	public int m_Date;		// yyyyMMdd
	public int m_Time;		// HHmmss
	public int m_UnitTime;	// msec after m_Date m_Time
	public boolean m_bIntraFrame;
	public int m_Size;
	public byte[] m_pBuff;
}
