/*
 * Request for recording times on one date for the channels set in a mask; date and mask are
 * setPacket arguments, each a 4-byte int, 20 bytes in all.
 */
package kr.co.telviren.lib.network;

import kr.co.telviren.lib.util.NetworkUtil;

public class NetRequest_RecordTime extends NetHdr_Packet
{
	public NetRequest_RecordTime()
	{
		mPacketID = mFocusPacketID.id_request_rec_time;
	}

	@Override
	public int getLength()
	{
		int nDataLen = super.getLength();
		nDataLen += 4; // date
		nDataLen += 4; // channel mask
		return nDataLen;
	}

	public int setPacket(byte[] pPacket, int nIdx, int nDate, int nChMask)
	{
		mAppedDataLen = getLength() - super.getLength();
		nIdx = super.setPacket(pPacket, nIdx);

		NetworkUtil.intToByte(pPacket, nIdx, nDate);
		nIdx += 4;
		NetworkUtil.intToByte(pPacket, nIdx, nChMask);
		nIdx += 4;

		return nIdx;
	}
}
