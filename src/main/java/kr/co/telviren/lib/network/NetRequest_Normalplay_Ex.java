/*
 * Versioned play request without a channel: a version byte, date and time ints, then a direction
 * byte, giving a 10-byte body and 22 bytes in all.
 */
package kr.co.telviren.lib.network;

import kr.co.telviren.lib.util.NetworkUtil;

public class NetRequest_Normalplay_Ex extends NetHdr_Packet
{
	public NetRequest_Normalplay_Ex()
	{
		mPacketID = mFocusPacketID.id_request_normalplay_Ex;
	}

	@Override
	public int getLength()
	{
		int nDataLen = super.getLength();
		nDataLen += 1; // version
		nDataLen += 4; // request date
		nDataLen += 4; // request time
		nDataLen += 1; // direction
		return nDataLen;
	}

	@Override
	public int setPacket(byte[] pPacket, int nIdx)
	{
		mAppedDataLen = getLength() - super.getLength();
		nIdx = super.setPacket(pPacket, nIdx);

		pPacket[nIdx++] = (byte) ver;
		NetworkUtil.intToByte(pPacket, nIdx, nReqDate);
		nIdx += 4;
		NetworkUtil.intToByte(pPacket, nIdx, nReqTime);
		nIdx += 4;
		// Direction goes last here, after the time, while NetRequest_Normalplay puts it right
		// after the channel.
		pPacket[nIdx++] = byDirection;

		return nIdx;
	}

	public int ver;
	public int nReqDate;
	public int nReqTime;
	public byte byDirection;
}
