/*
 * Versioned VOD transfer control request: a version byte takes the channel's place, the frame-type
 * byte is dropped and a scheme byte is added, which keeps the body at 16 bytes and the packet at
 * 28.
 */
package kr.co.telviren.lib.network;

import kr.co.telviren.lib.util.NetworkUtil;

public class NetRequest_VODTransCtrl_Ex extends NetHdr_Packet
{
	public NetRequest_VODTransCtrl_Ex()
	{
		mPacketID = mFocusPacketID.id_request_vodtrans_control_Ex;
	}

	@Override
	public int getLength()
	{
		int nDataLen = super.getLength();
		nDataLen += 1; // version
		nDataLen += 4; // request date
		nDataLen += 4; // request time
		nDataLen += 1; // scheme
		nDataLen += 1; // direction
		nDataLen += 1; // key frames only
		nDataLen += 4; // I-frame interval
		return nDataLen;
	}

	@Override
	public int setPacket(byte[] pPacket, int nIdx)
	{
		mAppedDataLen = getLength() - super.getLength();
		nIdx = super.setPacket(pPacket, nIdx);

		// Only the low 8 bits of ver are sent.
		pPacket[nIdx++] = (byte) ver;
		NetworkUtil.intToByte(pPacket, nIdx, nReqDate);
		nIdx += 4;
		NetworkUtil.intToByte(pPacket, nIdx, nReqTime);
		nIdx += 4;
		// Fields carry no tags, so the order of these writes is the wire layout and must not
		// change.
		pPacket[nIdx++] = byScheme;
		pPacket[nIdx++] = byDirection;
		pPacket[nIdx++] = byKeyFrame;
		NetworkUtil.intToByte(pPacket, nIdx, nIFrameInterval);
		nIdx += 4;

		return nIdx;
	}

	public int ver;
	public int nReqDate;
	public int nReqTime;
	public byte byScheme;
	public byte byDirection;
	public byte byKeyFrame;
	public int nIFrameInterval;
}
