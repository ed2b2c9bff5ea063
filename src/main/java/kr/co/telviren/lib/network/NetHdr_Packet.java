/*
 * Holds the three header ints every packet shares, writes them into the first 12 bytes of a send
 * buffer and reads them back from a received header. Request subclasses add a body by overriding
 * getLength and setPacket, and set mAppedDataLen first because the header carries it.
 */
package kr.co.telviren.lib.network;

import kr.co.telviren.lib.util.NetworkUtil;

/**
 * The 12-byte header every packet starts with: packet ID, result and the length of the data that
 * follows, each a big-endian int. In an answer a result of 1 means success.
 */
public class NetHdr_Packet
{
	public static final int HEADER_LEN = 12;

	public int mPacketID = 0;
	public int mResult = 0;
	public int mAppedDataLen = 0;

	public int getLength()
	{
		return HEADER_LEN;
	}

	/**
	 * Writes the header at the start of pPacket, whatever nSize is, and returns the index after
	 * it, where a request writes its own fields.
	 */
	public int setPacket(byte[] pPacket, int nSize)
	{
		NetworkUtil.intToByte(pPacket, 0, mPacketID);
		NetworkUtil.intToByte(pPacket, 4, mResult);
		NetworkUtil.intToByte(pPacket, 8, mAppedDataLen);
		return HEADER_LEN;
	}

	public void parseData(byte[] header)
	{
		mPacketID = NetworkUtil.byteArrayToInt(header, 0);
		mResult = NetworkUtil.byteArrayToInt(header, 4);
		mAppedDataLen = NetworkUtil.byteArrayToInt(header, 8);
	}

	/**
	 * Zeroes mPacketID too, so a cleared request sends ID 0 until its ID is set again.
	 */
	public void Clear()
	{
		mPacketID = 0;
		mResult = 0;
		mAppedDataLen = 0;
	}
}
