/*
 * Builds a channel-close request whose payload after the base header is a version byte, a 4-byte
 * channel count and one byte per channel; getLength and setPacket must describe the same layout.
 */
package kr.co.telviren.lib.network;

import kr.co.telviren.lib.util.NetworkUtil;

public class NetRequest_CH_Close_Ex extends NetHdr_Packet
{
	public NetRequest_CH_Close_Ex()
	{
		mPacketID = mFocusPacketID.id_request_chclose_Ex;
		vers = 1;
		cam_count = 0;
		cam_list = null;
	}
	
	@Override
	public int getLength()
	{
		int nDataLen = super.getLength();
		nDataLen += 1; // version : 1
		nDataLen += 4; // cam_count
		// With cam_count 3 the payload is 1 + 4 + 3 = 8 bytes.
		nDataLen += cam_count;

		return nDataLen;
	}

	@Override
	public int setPacket(byte[] pPacket, int nIdx)
	{
		// Set before super.setPacket runs, so the payload size beyond the base part is already
		// stored when the base writes its bytes.
		mAppedDataLen = getLength() - super.getLength();
		nIdx = super.setPacket(pPacket, nIdx);

		pPacket[nIdx++] = (byte) vers; // version

		NetworkUtil.intToByte(pPacket, nIdx, cam_count); // cam count
		nIdx += 4;

		if (cam_count > 0)
		{
			// cam_list is read only when the count is positive, so null is allowed with zero
			// channels; otherwise it must hold at least cam_count bytes.
			System.arraycopy(cam_list, 0, pPacket, nIdx, cam_count);
			nIdx += cam_count;
		}
		return nIdx;
	}

	public int vers;
	public int cam_count;
	
	public byte[] cam_list;
}
