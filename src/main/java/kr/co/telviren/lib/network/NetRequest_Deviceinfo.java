/*
 * Header-only request; its data length stays 0 and it sends 12 bytes.
 */
package kr.co.telviren.lib.network;

public class NetRequest_Deviceinfo extends NetHdr_Packet
{
	public NetRequest_Deviceinfo()
	{
		mPacketID = mFocusPacketID.id_request_device_info;
	}
}
