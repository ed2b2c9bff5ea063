/*
 * Reads the oldest recording date as an int from the first 4 bytes of the given data.
 */
package kr.co.telviren.lib.network;

import kr.co.telviren.lib.util.NetworkUtil;

public class NetResponse_DynamicInfo extends NetHdr_Packet {
	public int nOldestRecordDate;	// yyyyMMdd, 0 when nothing is recorded

	public void parseData(byte[] _dataSrc, int nSize)
	{
		nOldestRecordDate = NetworkUtil.byteArrayToInt(_dataSrc, 0);
	}
}
