/*
 * Holds one received POS data unit: its channel, unit type and text.
 */
package com.lib.core.protocol;

public class DataItem_POS_Recv {
	public int m_ch_id;
	public int m_DataUnitType;
	public String m_POS_data;
}
