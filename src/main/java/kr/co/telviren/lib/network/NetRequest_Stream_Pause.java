/*
 * Request pausing or resuming a channel's stream: a channel byte, then a mode byte with 1 pausing
 * and 0 continuing, 14 bytes in all.
 */
package kr.co.telviren.lib.network;

public class NetRequest_Stream_Pause extends NetHdr_Packet
{
	public NetRequest_Stream_Pause()
	{
		mPacketID = mFocusPacketID.id_request_stream_pause;
	}

	@Override
	public int getLength()
	{
		int nDataLen = super.getLength();
		nDataLen += 1; // channel
		nDataLen += 1; // 1 pause, 0 continue
		return nDataLen;
	}

	@Override
	public int setPacket(byte[] pPacket, int nIdx)
	{
		mAppedDataLen = getLength() - super.getLength();
		nIdx = super.setPacket(pPacket, nIdx);

		pPacket[nIdx++] = chNo;
		// Only the low byte of mode is written.
		pPacket[nIdx++] = (byte) mode;

		return nIdx;
	}

	public byte chNo;
	public int mode;
}
