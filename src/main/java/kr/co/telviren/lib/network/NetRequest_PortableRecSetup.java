/*
 * Builds a request to switch recording on or off for one channel. After the base header it writes
 * a channel byte, an on/off byte and the key in a fixed 48-byte field, so the payload is always 50
 * bytes.
 */
package kr.co.telviren.lib.network;

import kr.co.telviren.lib.util.NetworkUtil;

public class NetRequest_PortableRecSetup extends NetHdr_Packet
{
	public NetRequest_PortableRecSetup()
	{
		mPacketID = mFocusPacketID.id_request_portable_recsetup;
		channel = 0;
		on_off = 0;
		key = "";
	}
	
	@Override
	public int getLength()
	{
		int nDataLen = super.getLength();
		
		nDataLen += 1; // channel
		nDataLen += 1; // on/off
		nDataLen += 48; // key
		
		return nDataLen;
	}
	
	@Override
	public int setPacket(byte[] pPacket, int nIdx)
	{
		mAppedDataLen = getLength() - super.getLength();
		nIdx = super.setPacket(pPacket, nIdx);
		
		pPacket[nIdx++] = channel;
		pPacket[nIdx++] = on_off;
		
		// key, fixed 48-byte field
		NetworkUtil.stringToByte(pPacket, nIdx, key);
	    // Advances by the full 48 bytes whatever the key's length, keeping the written size equal
	    // to what getLength counts.
	    nIdx += 48;
	    
		return nIdx;
	}
	
	public byte channel;
	public byte on_off;
	public String key;
}
