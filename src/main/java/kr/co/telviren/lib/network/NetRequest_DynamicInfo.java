/*
 * Header-only request; the inherited methods send 12 bytes, data length 0.
 */
package kr.co.telviren.lib.network;

public class NetRequest_DynamicInfo extends NetHdr_Packet
{
	public NetRequest_DynamicInfo()
	{
		mPacketID = mFocusPacketID.id_request_dyn_info;
	}
}
