/*
 * Request whose body is the text in msg, written straight after the header with no length prefix,
 * so the header's data length is the only size sent with it.
 */
package kr.co.telviren.lib.network;

import kr.co.telviren.lib.util.NetworkUtil;

/**
 * Asks for the device's settings text, such as "[DEVICE_INFO]\n".
 */
public class NetRequest_Bypass extends NetHdr_Packet
{
	public NetRequest_Bypass()
	{
		mPacketID = mFocusPacketID.id_request_bypass;
		msg = "";
	}

	@Override
	public int getLength()
	{
		int nDataLen = super.getLength();
		nDataLen += msg.length(); // request text
		return nDataLen;
	}

	@Override
	public int setPacket(byte[] pPacket, int nIdx)
	{
		// Set before super.setPacket because the header writes it at offset 8; for
		// "[DEVICE_INFO]\n" it is 26 - 12 = 14.
		mAppedDataLen = getLength() - super.getLength();
		nIdx = super.setPacket(pPacket, nIdx);

		NetworkUtil.stringToByte(pPacket, nIdx, msg);
		nIdx += msg.length();

		return nIdx;
	}

	public String msg;
}
