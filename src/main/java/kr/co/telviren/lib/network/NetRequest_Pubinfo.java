package kr.co.telviren.lib.network;

public class NetRequest_Pubinfo extends NetHdr_Packet
{
	public NetRequest_Pubinfo()
	{
		mPacketID = 0x0aa00002;
	}
}
