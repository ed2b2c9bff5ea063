/*
 * Builds a channel-open request: after the base header come a version byte, a request IP string
 * with a 2-byte length prefix, a type byte, 4-byte date and time, dst and direction bytes, then a
 * 4-byte channel count and one byte per channel. clear puts every field back to the constructor's
 * defaults so one object can be reused for another request.
 */
package kr.co.telviren.lib.network;

import kr.co.telviren.lib.util.NetworkUtil;

public class NetRequest_CH_Open_Ex extends NetHdr_Packet
{
	public NetRequest_CH_Open_Ex()
	{
        mPacketID = mFocusPacketID.id_request_chopen_Ex;
        vers = 1;
        
        reqIP = "";
        type = 1;
        reqDate = 0;
        reqTime = 0;
        dst = 0;
        direction = 0;
        
        cam_count = 0;
		cam_list = null;
	}
	
	@Override
	public int getLength()
	{
		int nDataLen = super.getLength();
		nDataLen += 1; // version : 1
		nDataLen += 2 + reqIP.length(); // request IP
		nDataLen += 1; // type
		nDataLen += 4; // request date
		nDataLen += 4; // request time
		nDataLen += 1; // dst
		nDataLen += 1; // direction
		nDataLen += 4; // cam_count
		// A 7-character reqIP with two channels gives 1 + 9 + 1 + 4 + 4 + 1 + 1 + 4 + 2 = 27
		// payload bytes.
		nDataLen += cam_count;

		return nDataLen;
	}

	@Override
	public int setPacket(byte[] pPacket, int nIdx)
	{
		mAppedDataLen = getLength() - super.getLength();
		nIdx = super.setPacket(pPacket, nIdx);

		pPacket[nIdx++] = (byte) vers; // version

        // The prefix holds the character count, and nIdx then advances by that same count,
        // matching the 2 + length that getLength adds.
        NetworkUtil.shortToByte(pPacket, nIdx, (short) reqIP.length()); // reqIP count
        nIdx += 2;
        
        NetworkUtil.stringToByte(pPacket, nIdx, reqIP);
        nIdx += reqIP.length();
        
        pPacket[nIdx++] = (byte)type;
        
        NetworkUtil.intToByte(pPacket, nIdx, reqDate);
        nIdx += 4;

        NetworkUtil.intToByte(pPacket, nIdx, reqTime);
        nIdx += 4;

        pPacket[nIdx++] = dst;
        pPacket[nIdx++] = direction;
        
		NetworkUtil.intToByte(pPacket, nIdx, cam_count); // cam count
		nIdx += 4;
		
		if (cam_count > 0)
		{
			System.arraycopy(cam_list, 0, pPacket, nIdx, cam_count);
			nIdx += cam_count;
		}
		return nIdx;
	}

    public void clear()
    {
        super.Clear();
        vers = 1;
        reqIP = "";
        type = 1;
        reqDate = 0;
        reqTime = 0;
        dst = 0;
        direction = 0;
        cam_count = 0;
        cam_list = null;
    }
    
	public int vers;
	public String reqIP;
	public int type;
	public int reqDate;
	public int reqTime;
	public byte dst;
	public byte direction;
	public int cam_count;
	
	public byte[] cam_list;
}
