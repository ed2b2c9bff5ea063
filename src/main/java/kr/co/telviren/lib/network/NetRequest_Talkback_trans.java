/*
 * Request carrying one talkback frame: frameSize as a 4-byte int, then that many bytes copied from
 * pData, so the packet is 16 + frameSize bytes.
 */
package kr.co.telviren.lib.network;

import kr.co.telviren.lib.util.NetworkUtil;

public class NetRequest_Talkback_trans extends NetHdr_Packet
{
	public NetRequest_Talkback_trans()
	{
		mPacketID = mFocusPacketID.id_request_2way_trans;
	}

	@Override
	public int getLength()
	{
		int nDataLen = super.getLength();
		nDataLen += 4; // frame size
		nDataLen += frameSize; // frame
		return nDataLen;
	}

	@Override
	public int setPacket(byte[] pPacket, int nIdx)
	{
		mAppedDataLen = getLength() - super.getLength();
		nIdx = super.setPacket(pPacket, nIdx);

		NetworkUtil.intToByte(pPacket, nIdx, frameSize);
		nIdx += 4;
		// Needs pData of at least frameSize bytes; with frameSize 0 only the length field is sent.
		System.arraycopy(pData, 0, pPacket, nIdx, frameSize);
		nIdx += frameSize;

		return nIdx;
	}

	public int frameSize;
	public byte[] pData;
}
