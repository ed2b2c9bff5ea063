/*
 * Request naming a channel, a date and a time: one channel byte, then reqDate and reqTime as
 * 4-byte ints, for a 9-byte body and 21 bytes in all.
 */
package kr.co.telviren.lib.network;

import kr.co.telviren.lib.util.NetworkUtil;

public class NetRequest_Randomsearch extends NetHdr_Packet
{
	public NetRequest_Randomsearch()
	{
		mPacketID = mFocusPacketID.id_request_random_search;
	}

	@Override
	public int getLength()
	{
		int nDataLen = super.getLength();
		nDataLen += 1; // channel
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
		NetworkUtil.intToByte(pPacket, nIdx, reqDate);
		nIdx += 4;
		NetworkUtil.intToByte(pPacket, nIdx, reqTime);
		nIdx += 4;

		return nIdx;
	}

	public byte chNo;
	public int reqDate;
	public int reqTime;
}
