/*
 * Reads a channel-open answer, taking the channel number from byte 0 of the given data.
 */
package kr.co.telviren.lib.network;

public class NetResponse_CH_Open extends NetHdr_Packet {
	public byte chNo;

	public void parseData(byte[] _dataSrc, int nSize)
	{
		chNo = _dataSrc[0];
	}
}
