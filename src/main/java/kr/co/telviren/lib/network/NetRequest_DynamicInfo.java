package kr.co.telviren.lib.network;

public class NetRequest_DynamicInfo extends NetHdr_Packet
{
	public NetRequest_DynamicInfo()
	{
		mPacketID = 0x0a070003;
	}
}
