/*
 * Request for the next data of a channel, sent as the 12-byte header plus one channel byte, data
 * length 1.
 */
package kr.co.telviren.lib.network;

public class NetRequest_Nextdata extends NetHdr_Packet
{
	public NetRequest_Nextdata()
	{
		mPacketID = mFocusPacketID.id_request_next_data;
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
		// Must come before super.setPacket, which writes this value into the header.
		mAppedDataLen = getLength() - super.getLength();
		nIdx = super.setPacket(pPacket, nIdx);

		pPacket[nIdx++] = chNo;

		return nIdx;
	}

	public byte chNo;
}
