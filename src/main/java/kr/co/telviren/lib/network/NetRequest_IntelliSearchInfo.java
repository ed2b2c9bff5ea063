package kr.co.telviren.lib.network;

import kr.co.telviren.lib.util.NetworkUtil;

public class NetRequest_IntelliSearchInfo extends NetHdr_Packet
{
	public NetRequest_IntelliSearchInfo()
	{
		mPacketID = 0x0a040004;
	}
	
	@Override
	public int getLength()
	{
		int nDataLen = super.getLength();
		if(mPacketID == 0x0a040004)
		{
			// session id
			nDataLen += 4;
			
			// channel
			nDataLen += 4;
		}
		else
		{
			nDataLen += 4; // session id
		}
		
		return nDataLen;
	}
	
	public int setPacket(byte[] pPacket, int nIdx, int session_id, int channel)
	{
		mAppedDataLen = getLength() - super.getLength();
		nIdx = super.setPacket(pPacket, nIdx);
		
		if(mPacketID == 0x0a040004)
		{
			// session id
	        NetworkUtil.intToByte(pPacket, nIdx, session_id);
	        nIdx += 4;
	        
	        // channel
	        NetworkUtil.intToByte(pPacket, nIdx, channel);
	        nIdx += 4;
		}
		else
		{
			// session id
	        NetworkUtil.intToByte(pPacket, nIdx, session_id);
	        nIdx += 4;
		}
		
		return nIdx;
	}
}
