/*
 * Holds the fields of one received audio data unit, with its payload in mData.
 */
package com.lib.core.protocol;

public class DataItem_Audio_Recv {
	public int m_DataUnitType;
	public int mLen;
	public int mCh_no;
	public int mSamplingrate;
	public int mBitrate;
	public int mAudioChannel;
	public int mCodecType;
	public int mSubType;
	public int mSize;
	public byte[] mData;
}
