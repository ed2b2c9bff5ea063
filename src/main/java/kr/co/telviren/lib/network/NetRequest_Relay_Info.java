/*
 * Header-only request; the inherited setPacket writes just the 12 header bytes.
 */
package kr.co.telviren.lib.network;

public class NetRequest_Relay_Info extends NetHdr_Packet
{
	public NetRequest_Relay_Info()
	{
		mPacketID = mFocusPacketID.id_request_relay_info;
	}
}
