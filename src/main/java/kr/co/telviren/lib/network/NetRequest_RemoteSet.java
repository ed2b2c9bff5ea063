/*
 * Request carrying a settings text in msg, written right after the header with no length prefix;
 * msg.length() in the header's data length is its only size.
 */
package kr.co.telviren.lib.network;

import kr.co.telviren.lib.util.NetworkUtil;

public class NetRequest_RemoteSet extends NetHdr_Packet
{
	public NetRequest_RemoteSet()
	{
		mPacketID = mFocusPacketID.id_request_rmt_set;
		msg = "";
	}

	@Override
	public int getLength()
	{
		int nDataLen = super.getLength();
		nDataLen += msg.length(); // setting text
		return nDataLen;
	}

	@Override
	public int setPacket(byte[] pPacket, int nIdx)
	{
		mAppedDataLen = getLength() - super.getLength();
		nIdx = super.setPacket(pPacket, nIdx);

		NetworkUtil.stringToByte(pPacket, nIdx, msg);
		nIdx += msg.length();

		return nIdx;
	}

	public String msg;
}
