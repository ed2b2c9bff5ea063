/*
 * Request to move a channel to a preset: channel and preset number as 4-byte ints, giving an
 * 8-byte body and 20 bytes in all.
 */
package kr.co.telviren.lib.network;

import kr.co.telviren.lib.util.NetworkUtil;

public class NetRequest_Presetgo extends NetHdr_Packet
{
	public NetRequest_Presetgo()
	{
		mPacketID = mFocusPacketID.id_request_preset_go;
	}

	@Override
	public int getLength()
	{
		int nDataLen = super.getLength();
		nDataLen += 4; // channel
		nDataLen += 4; // preset
		return nDataLen;
	}

	@Override
	public int setPacket(byte[] pPacket, int nIdx)
	{
		mAppedDataLen = getLength() - super.getLength();
		nIdx = super.setPacket(pPacket, nIdx);

		NetworkUtil.intToByte(pPacket, nIdx, chNo);
		nIdx += 4;
		NetworkUtil.intToByte(pPacket, nIdx, presetNo);
		nIdx += 4;

		return nIdx;
	}

	public int chNo;
	public int presetNo;
}
