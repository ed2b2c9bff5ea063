/*
 * Parses public device info into a PubInfo; the model name's 2-byte length at index 6 decides how
 * many bytes from index 8 are decoded as EUC-KR.
 */
package kr.co.telviren.lib.network;

import java.io.UnsupportedEncodingException;

import kr.co.telviren.lib.util.NetworkUtil;

/**
 * Public device info: the 6-byte MAC address, then the model name with a 2-byte length.
 */
public class NetResponse_PubInfo extends NetHdr_Packet {
	public PubInfo DevicePubInfo = new PubInfo();

	public void parseData(byte[] _dataSrc, int nSize)
	{
		System.arraycopy(_dataSrc, 0, DevicePubInfo._c6MacAddr, 0, 6);
		short modelLen = NetworkUtil.byteArrayToShort(_dataSrc, 6);
		try {
			DevicePubInfo._zDvrModel = new String(_dataSrc, 8, modelLen, "EUC-KR");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	public static class PubInfo {
		public byte[] _c6MacAddr = new byte[6];
		public String _zDvrModel = "";
	}
}
