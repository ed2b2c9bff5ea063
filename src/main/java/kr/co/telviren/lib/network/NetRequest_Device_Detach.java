/*
 * Builds a request to remove a device: after the base header it writes a device type byte, 16 by
 * default, then the device ID as a 2-byte length followed by its characters.
 */
package kr.co.telviren.lib.network;

import kr.co.telviren.lib.util.NetworkUtil;

public class NetRequest_Device_Detach extends NetHdr_Packet
{
	public NetRequest_Device_Detach()
	{
		mPacketID = mFocusPacketID.id_request_detach_device;
		deviceType = 16;
		deviceID = "";
	}
	
	@Override
	public int getLength()
	{
		int nDataLen = super.getLength();
		nDataLen += 1; // device type
		// A 10-character ID gives 1 + 12 = 13 payload bytes.
		nDataLen += 2 + deviceID.length(); // device id

		return nDataLen;
	}
	
	@Override
	public int setPacket(byte[] pPacket, int nIdx)
	{
		mAppedDataLen = getLength() - super.getLength();
		nIdx = super.setPacket(pPacket, nIdx);

		pPacket[nIdx++] = deviceType;
		NetworkUtil.shortToByte(pPacket, nIdx, (short) deviceID.length());
		nIdx += 2;

		NetworkUtil.stringToByte(pPacket, nIdx, deviceID);
		nIdx += deviceID.length();

		return nIdx;
	}
	
	public byte deviceType;
	public String deviceID;
}
