/*
 * Header-only request; getLength stays 12 and the data length 0.
 */
package kr.co.telviren.lib.network;

public class NetRequest_Pubinfo extends NetHdr_Packet
{
	public NetRequest_Pubinfo()
	{
		mPacketID = mFocusPacketID.id_request_pub_info;
	}
}
