/*
 * Request closing one channel: the header plus a single channel byte, 13 bytes in all.
 */
package kr.co.telviren.lib.network;

public class NetRequest_CH_Close extends NetHdr_Packet
{
	public NetRequest_CH_Close()
	{
		mPacketID = mFocusPacketID.id_request_chclose;
	}

	@Override
	public int getLength()
	{
		int nDataLen = super.getLength();
		nDataLen += 1; // channel
		return nDataLen;
	}

	@Override
	public int setPacket(byte[] pPacket, int nIdx)
	{
		mAppedDataLen = getLength() - super.getLength();
		// The header write ignores nIdx and returns 12, so the channel byte always lands at index
		// 12.
		nIdx = super.setPacket(pPacket, nIdx);

		pPacket[nIdx++] = ch;

		return nIdx;
	}

	public byte ch;
}
