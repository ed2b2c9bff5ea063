/*
 * Request carrying one audio frame: a 28-byte block of sequence number, channel, channel count,
 * codec, sample rate, sample size, time, milliseconds and frame size, then frameSize bytes copied
 * from pData. getLength and setPacket both depend on frameSize, so it must be set before either is
 * called.
 */
package kr.co.telviren.lib.network;

import kr.co.telviren.lib.util.NetworkUtil;

public class NetRequest_Send_Audio_Stream extends NetHdr_Packet
{
	public NetRequest_Send_Audio_Stream()
	{
		mPacketID = mFocusPacketID.id_send_audio_stream;
	}

	@Override
	public int getLength()
	{
		int nDataLen = super.getLength();
		nDataLen += 4; // sequence
		nDataLen += 1; // channel
		nDataLen += 1; // audio channels
		nDataLen += 2; // codec
		nDataLen += 4; // sample rate
		nDataLen += 4; // bits per sample
		nDataLen += 4; // time
		nDataLen += 4; // msec
		nDataLen += 4; // frame size
		// With frameSize 160 the packet is 12 + 28 + 160 = 200 bytes and mAppedDataLen 188.
		nDataLen += frameSize; // frame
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
		pPacket[nIdx++] = channelPerFrame;
		NetworkUtil.shortToByte(pPacket, nIdx, frameType);
		nIdx += 2;
		NetworkUtil.intToByte(pPacket, nIdx, sampleRate);
		nIdx += 4;
		NetworkUtil.intToByte(pPacket, nIdx, bitsPerChannel);
		nIdx += 4;
		NetworkUtil.intToByte(pPacket, nIdx, time);
		nIdx += 4;
		NetworkUtil.intToByte(pPacket, nIdx, msec);
		nIdx += 4;
		NetworkUtil.intToByte(pPacket, nIdx, frameSize);
		nIdx += 4;
		// pData must hold at least frameSize bytes and pPacket getLength() bytes, or
		// System.arraycopy throws IndexOutOfBoundsException.
		System.arraycopy(pData, 0, pPacket, nIdx, frameSize);
		nIdx += frameSize;

		return nIdx;
	}

	public int sqNum;
	public byte channel;
	public byte channelPerFrame;
	public short frameType;
	public int sampleRate;
	public int bitsPerChannel;
	public int time;
	public int msec;
	public int frameSize;
	public byte[] pData;
}
