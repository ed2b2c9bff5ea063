package kr.co.telviren.lib.network;

public class NetRequest_LastRecDateTime extends NetHdr_Packet
{
	public NetRequest_LastRecDateTime()
	{
		mPacketID = 0x0bf00001;
	}
}
