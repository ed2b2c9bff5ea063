/*
 * Header-only request, 12 bytes, told apart by its packet ID alone.
 */
package kr.co.telviren.lib.network;

public class NetRequest_LastRecDateTime extends NetHdr_Packet
{
	public NetRequest_LastRecDateTime()
	{
		mPacketID = mFocusPacketID.id_request_last_rec_datetime;
	}
}
