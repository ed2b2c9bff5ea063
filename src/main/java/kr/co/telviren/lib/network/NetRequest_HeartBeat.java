/*
 * Header-only request; only its packet ID sets it apart on the wire.
 */
package kr.co.telviren.lib.network;

public class NetRequest_HeartBeat extends NetHdr_Packet
{
	public NetRequest_HeartBeat()
	{
		mPacketID = mFocusPacketID.id_request_chkalive;
	}
}
