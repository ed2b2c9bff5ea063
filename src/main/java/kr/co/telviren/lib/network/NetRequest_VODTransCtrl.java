/*
 * Request controlling VOD transfer for a channel: channel, frame type, date, time, direction, a
 * key-frames-only flag and the I-frame interval, a 16-byte body and 28 bytes in all.
 */
package kr.co.telviren.lib.network;

import kr.co.telviren.lib.util.NetworkUtil;

public class NetRequest_VODTransCtrl extends NetHdr_Packet
{
	public NetRequest_VODTransCtrl()
	{
		mPacketID = mFocusPacketID.id_request_vodtrans_control;
	}

	@Override
	public int getLength()
	{
		int nDataLen = super.getLength();
		nDataLen += 1; // channel
		nDataLen += 1; // frame type
		nDataLen += 4; // request date
		nDataLen += 4; // request time
		nDataLen += 1; // direction
		nDataLen += 1; // key frames only
		// The sum 1 + 1 + 4 + 4 + 1 + 1 + 4 = 16 is the mAppedDataLen that setPacket writes into
		// the header.
		nDataLen += 4; // I-frame interval
		return nDataLen;
	}

	@Override
	public int setPacket(byte[] pPacket, int nIdx)
	{
		mAppedDataLen = getLength() - super.getLength();
		nIdx = super.setPacket(pPacket, nIdx);

		pPacket[nIdx++] = byChNo;
		pPacket[nIdx++] = byFrameType;
		NetworkUtil.intToByte(pPacket, nIdx, nReqDate);
		nIdx += 4;
		NetworkUtil.intToByte(pPacket, nIdx, nReqTime);
		nIdx += 4;
		pPacket[nIdx++] = byDirection;
		pPacket[nIdx++] = byKeyFrame;
		NetworkUtil.intToByte(pPacket, nIdx, nIFrameInterval);
		nIdx += 4;

		return nIdx;
	}

	public byte byChNo;
	public byte byFrameType;
	public int nReqDate;
	public int nReqTime;
	public byte byDirection;
	public byte byKeyFrame;
	public int nIFrameInterval;
}
