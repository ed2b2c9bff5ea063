/*
 * Request for the event log of one day: the header followed by reqDate as a 4-byte int, 16 bytes
 * in all with a data length of 4.
 */
package kr.co.telviren.lib.network;

import kr.co.telviren.lib.util.NetworkUtil;

public class NetRequest_EventLog extends NetHdr_Packet
{
	public NetRequest_EventLog()
	{
		mPacketID = mFocusPacketID.id_request_log_file;
	}

	@Override
	public int getLength()
	{
		int nDataLen = super.getLength();
		nDataLen += 4; // request date
		return nDataLen;
	}

	@Override
	public int setPacket(byte[] pPacket, int nIdx)
	{
		mAppedDataLen = getLength() - super.getLength();
		nIdx = super.setPacket(pPacket, nIdx);

		NetworkUtil.intToByte(pPacket, nIdx, reqDate);
		nIdx += 4;

		return nIdx;
	}

	public int reqDate;
}
