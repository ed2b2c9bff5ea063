/*
 * Request starting or stopping talkback: an on/off byte (1 on, 0 off) then a mode byte, both cut
 * from ints to their low 8 bits; 14 bytes in all.
 */
package kr.co.telviren.lib.network;

public class NetRequest_Talkback_OnOff extends NetHdr_Packet
{
	public NetRequest_Talkback_OnOff()
	{
		mPacketID = mFocusPacketID.id_request_2way_startstop;
	}

	@Override
	public int getLength()
	{
		int nDataLen = super.getLength();
		nDataLen += 1; // 1 on, 0 off
		nDataLen += 1; // mode
		return nDataLen;
	}

	@Override
	public int setPacket(byte[] pPacket, int nIdx)
	{
		mAppedDataLen = getLength() - super.getLength();
		nIdx = super.setPacket(pPacket, nIdx);

		pPacket[nIdx++] = (byte) onoff;
		pPacket[nIdx++] = (byte) mode;

		return nIdx;
	}

	public int onoff;
	public int mode;
}
