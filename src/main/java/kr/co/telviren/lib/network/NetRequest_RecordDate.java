/*
 * Request for recorded dates between a start and an end date, which are passed to setPacket rather
 * than stored in fields; the packet is 20 bytes.
 */
package kr.co.telviren.lib.network;

import kr.co.telviren.lib.util.NetworkUtil;

public class NetRequest_RecordDate extends NetHdr_Packet
{
	public NetRequest_RecordDate()
	{
		mPacketID = mFocusPacketID.id_request_rec_date;
	}

	@Override
	public int getLength()
	{
		int nDataLen = super.getLength();
		nDataLen += 4; // start date
		nDataLen += 4; // end date
		return nDataLen;
	}

	/**
	 * This four-argument form is the one that writes the body; the inherited two-argument
	 * setPacket writes only the header.
	 */
	public int setPacket(byte[] pPacket, int nIdx, int nStartDate, int nEndDate)
	{
		mAppedDataLen = getLength() - super.getLength();
		nIdx = super.setPacket(pPacket, nIdx);

		NetworkUtil.intToByte(pPacket, nIdx, nStartDate);
		nIdx += 4;
		NetworkUtil.intToByte(pPacket, nIdx, nEndDate);
		nIdx += 4;

		return nIdx;
	}
}
