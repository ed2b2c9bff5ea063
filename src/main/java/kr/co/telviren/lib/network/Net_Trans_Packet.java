/*
 * Decodes a video transport message body: ParseData reads channel, type, size, time, date and a
 * length from fixed offsets, then copies the payload that starts at offset 29 into videoData;
 * Clear drops only that payload.
 */
package kr.co.telviren.lib.network;

import kr.co.telviren.lib.util.NetworkUtil;

public class Net_Trans_Packet extends NetHdr_Packet {
	
	public byte   accessCHNo	= (byte)0xFF;
	public byte   videoType		= (byte)0xFF;
	public short  videoWidth	= 0x0000;
	public short  videoHeight	= 0x0000;
	public int    videoTime		= 0x00000000;
	public int    videoDate		= 0x00000000;
	public int    videoDataLen	= 0x00000000;
	public byte[] videoData;

	public Net_Trans_Packet() 
	{
		
	}

	public void ParseData(byte[] data) 
	{
		if (data == null || data.length < 29) {
			videoData = new byte[0];
			videoDataLen = 0;
			return;
		}
		
		accessCHNo    = data[0];
		videoType     = data[1];
		videoWidth    = NetworkUtil.byteArrayToShort(data, 2);
		videoHeight   = NetworkUtil.byteArrayToShort(data, 4);
		videoTime     = NetworkUtil.byteArrayToInt(data, 6);
		videoDate     = NetworkUtil.byteArrayToInt(data, 10);
		videoDataLen  = NetworkUtil.byteArrayToInt(data, 14);
		
		// The payload starts at offset 29; the reported length includes 11 extra bytes
		int payloadLen = videoDataLen - 11;
		// A negative or small reported length fails the first test, and an overlong one fails the
		// second. Example: a 129-byte body reporting 111 gives payloadLen 100, which exactly fills
		// bytes 29 to 128. On rejection the header fields keep their parsed values and only
		// videoData and videoDataLen are reset.
		if (videoDataLen < 11 || payloadLen > data.length - 29) {
			videoData = new byte[0];
			videoDataLen = 0;
			return;
		}
		
		videoData = new byte[payloadLen];
		System.arraycopy(data, 29, videoData, 0, payloadLen);
	
		videoDataLen = payloadLen;
		return;
	}

	@Override
	public void Clear() {
		videoData = null;
	}
}
