/*
 * Reads a channel byte and an on/off byte from the first two bytes of the data.
 */
package kr.co.telviren.lib.network;

public class NetResponse_Portable_RecSetup extends NetHdr_Packet {
	public byte ch;
	public byte on_off;

	public void parseData(byte[] _dataSrc, int nSize)
	{
		ch = _dataSrc[0];
		on_off = _dataSrc[1];
	}
}
