/*
 * Request carrying one video frame: a 28-byte block of sequence number, channel, frame rate, frame
 * type, width, height, time, milliseconds and frame size, then framesize bytes copied from pData.
 */
package kr.co.telviren.lib.network;

import kr.co.telviren.lib.util.NetworkUtil;

public class NetRequest_Send_Video_Stream extends NetHdr_Packet
{
	public NetRequest_Send_Video_Stream()
	{
		mPacketID = mFocusPacketID.id_send_video_stream;
	}

	@Override
	public int getLength()
	{
		int nDataLen = super.getLength();
		nDataLen += 4; // sequence
		nDataLen += 1; // channel
		nDataLen += 1; // frame rate
		nDataLen += 2; // frame type
		nDataLen += 4; // width
		nDataLen += 4; // height
		nDataLen += 4; // time
		nDataLen += 4; // msec
		nDataLen += 4; // frame size
		// framesize drives both the length and the copy; with 4000 the packet is 12 + 28 + 4000 =
		// 4040 bytes and mAppedDataLen 4028.
		nDataLen += framesize; // frame
		return nDataLen;
	}

	@Override
	public int setPacket(byte[] pPacket, int nIdx)
	{
		mAppedDataLen = getLength() - super.getLength();
		nIdx = super.setPacket(pPacket, nIdx);

		NetworkUtil.intToByte(pPacket, nIdx, sqNum);
		nIdx += 4;
		pPacket[nIdx++] = channel;
		pPacket[nIdx++] = frame_rate;
		NetworkUtil.shortToByte(pPacket, nIdx, frame_type);
		nIdx += 2;
		NetworkUtil.intToByte(pPacket, nIdx, width);
		nIdx += 4;
		NetworkUtil.intToByte(pPacket, nIdx, height);
		nIdx += 4;
		NetworkUtil.intToByte(pPacket, nIdx, time);
		nIdx += 4;
		NetworkUtil.intToByte(pPacket, nIdx, msec);
		nIdx += 4;
		NetworkUtil.intToByte(pPacket, nIdx, framesize);
		nIdx += 4;
		// Copies exactly framesize bytes; a shorter pData, or a pPacket smaller than getLength(),
		// makes System.arraycopy throw IndexOutOfBoundsException.
		System.arraycopy(pData, 0, pPacket, nIdx, framesize);
		nIdx += framesize;

		return nIdx;
	}

	public int sqNum;
	public byte channel;
	public byte frame_rate;
	public short frame_type;
	public int width;
	public int height;
	public int time;
	public int msec;
	public int framesize;
	public byte[] pData;
}
