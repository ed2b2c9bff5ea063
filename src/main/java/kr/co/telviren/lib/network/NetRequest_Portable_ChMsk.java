/*
 * Header-only request of 12 bytes; no body fields are written.
 */
package kr.co.telviren.lib.network;

public class NetRequest_Portable_ChMsk extends NetHdr_Packet
{
	public NetRequest_Portable_ChMsk()
	{
		mPacketID = mFocusPacketID.id_request_portable_chmsk;
	}
}
