/*
 * Versioned pause request: a version byte takes the channel's place, then the mode byte, 1 pause
 * and 0 continue, for 14 bytes in all.
 */
package kr.co.telviren.lib.network;

public class NetRequest_Stream_Pause_Ex extends NetHdr_Packet
{
	public NetRequest_Stream_Pause_Ex()
	{
		mPacketID = mFocusPacketID.id_request_stream_pause_Ex;
	}

	@Override
	public int getLength()
	{
		int nDataLen = super.getLength();
		nDataLen += 1; // version
		nDataLen += 1; // 1 pause, 0 continue
		return nDataLen;
	}

	@Override
	public int setPacket(byte[] pPacket, int nIdx)
	{
		mAppedDataLen = getLength() - super.getLength();
		nIdx = super.setPacket(pPacket, nIdx);

		pPacket[nIdx++] = vers;
		// mode is an int, but only its low 8 bits go out.
		pPacket[nIdx++] = (byte) mode;

		return nIdx;
	}

	public byte vers;
	public int mode;
}
