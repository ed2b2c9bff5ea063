/*
 * Reads the channel number of a VOD transfer answer from byte 0 of the data.
 */
package kr.co.telviren.lib.network;

public class NetResponse_VODTransCtrl extends NetHdr_Packet {
	public byte byChNo;

	public void parseData(byte[] _dataSrc, int nSize)
	{
		byChNo = _dataSrc[0];
	}
}
