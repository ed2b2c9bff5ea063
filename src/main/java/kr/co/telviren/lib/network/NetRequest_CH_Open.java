/*
 * Request opening a channel, with access mode, the requester string prefixed by its 2-byte length,
 * and a date and a time as 4-byte ints.
 */
package kr.co.telviren.lib.network;

import kr.co.telviren.lib.util.NetworkUtil;

public class NetRequest_CH_Open extends NetHdr_Packet
{
	public NetRequest_CH_Open()
	{
		mPacketID = mFocusPacketID.id_request_chopen;
		reqIP = "";
	}

	@Override
	public int getLength()
	{
		int nDataLen = super.getLength();
		nDataLen += 1; // channel
		nDataLen += 1; // access mode
		// Counts one byte per char of reqIP; with reqIP "abc" the total is 12 + 1 + 1 + 2 + 3 + 4
		// + 4 = 27 and the body 15.
		nDataLen += 2 + reqIP.length(); // requester
		nDataLen += 4; // request date
		nDataLen += 4; // request time
		return nDataLen;
	}

	@Override
	public int setPacket(byte[] pPacket, int nIdx)
	{
		mAppedDataLen = getLength() - super.getLength();
		nIdx = super.setPacket(pPacket, nIdx);

		pPacket[nIdx++] = chNo;
		pPacket[nIdx++] = accessMode;
		NetworkUtil.shortToByte(pPacket, nIdx, (short) reqIP.length());
		nIdx += 2;
		NetworkUtil.stringToByte(pPacket, nIdx, reqIP);
		nIdx += reqIP.length();
		NetworkUtil.intToByte(pPacket, nIdx, reqDate);
		nIdx += 4;
		NetworkUtil.intToByte(pPacket, nIdx, reqTime);
		nIdx += 4;

		return nIdx;
	}

	public byte chNo;
	public byte accessMode;
	public String reqIP;
	public int reqDate;
	public int reqTime;
}
