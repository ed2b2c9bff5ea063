/*
 * Builds a request whose payload depends on the packet ID. For id_request_rec_time it is a 4-byte
 * session ID and a 4-byte channel, 8 bytes in all; any other ID gives only the 4-byte session ID.
 * getLength and setPacket branch on the same test, so they stay consistent.
 */
package kr.co.telviren.lib.network;

import kr.co.telviren.lib.util.NetworkUtil;

public class NetRequest_IntelliSearchInfo extends NetHdr_Packet
{
	public NetRequest_IntelliSearchInfo()
	{
		mPacketID = mFocusPacketID.id_request_rec_time;
	}
	
	@Override
	public int getLength()
	{
		int nDataLen = super.getLength();
		if(mPacketID == mFocusPacketID.id_request_rec_time)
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
	
	/**
	 * An overload that takes the session and channel as arguments, not an override, so callers
	 * must call this form directly to get the payload written.
	 */
	public int setPacket(byte[] pPacket, int nIdx, int session_id, int channel)
	{
		mAppedDataLen = getLength() - super.getLength();
		nIdx = super.setPacket(pPacket, nIdx);
		
		if(mPacketID == mFocusPacketID.id_request_rec_time)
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
