/*
 * Request for normal play of one channel from reqTime in a given direction; the body is channel,
 * direction and a 4-byte time, 18 bytes in all.
 */
package kr.co.telviren.lib.network;

import kr.co.telviren.lib.util.NetworkUtil;

public class NetRequest_Normalplay extends NetHdr_Packet
{
	public NetRequest_Normalplay()
	{
		mPacketID = mFocusPacketID.id_request_normalplay;
	}

	@Override
	public int getLength()
	{
		int nDataLen = super.getLength();
		nDataLen += 1; // channel
		nDataLen += 1; // direction, 1 backward
		nDataLen += 4; // request time
		return nDataLen;
	}

	@Override
	public int setPacket(byte[] pPacket, int nIdx)
	{
		mAppedDataLen = getLength() - super.getLength();
		nIdx = super.setPacket(pPacket, nIdx);

		pPacket[nIdx++] = chNo;
		// Only the low byte of direction is sent; 1 plays backward.
		pPacket[nIdx++] = (byte) direction;
		NetworkUtil.intToByte(pPacket, nIdx, reqTime);
		nIdx += 4;

		return nIdx;
	}

	public byte chNo;
	public int direction;
	public int reqTime;
}
