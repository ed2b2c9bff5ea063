/*
 * Request switching one relay: a relay number byte, then an action byte where 1 is on and 0 is
 * off, 14 bytes in all.
 */
package kr.co.telviren.lib.network;

public class NetRequest_Relay_OnOff extends NetHdr_Packet
{
	public NetRequest_Relay_OnOff()
	{
		mPacketID = mFocusPacketID.id_request_relay_set;
	}

	@Override
	public int getLength()
	{
		int nDataLen = super.getLength();
		nDataLen += 1; // relay
		nDataLen += 1; // 1 on, 0 off
		return nDataLen;
	}

	@Override
	public int setPacket(byte[] pPacket, int nIdx)
	{
		mAppedDataLen = getLength() - super.getLength();
		nIdx = super.setPacket(pPacket, nIdx);

		pPacket[nIdx++] = relayNum;
		// Only the low byte of byAction is sent.
		pPacket[nIdx++] = (byte) byAction;

		return nIdx;
	}

	public byte relayNum;
	public int byAction;
}
