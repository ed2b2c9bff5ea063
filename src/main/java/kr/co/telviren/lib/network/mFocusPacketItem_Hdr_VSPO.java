/*
 * Holds the parsed fields of the video stream property object. release() restores the starting
 * state: a fresh 16-byte byClsVideo, zeroed numbers, and a null dynamicParam and extension.
 */
package kr.co.telviren.lib.network;

/**
 * Video stream property object: codec class id, stream number and picture size.
 */
public class mFocusPacketItem_Hdr_VSPO {
	public int nVSPO_ID;
	public int nLen;
	public byte[] byClsVideo = new byte[16];
	public byte byStreamNum;
	public byte byInterlaceFrame;
	public short nWidth;
	public short nHeight;
	public byte byIFrameRate;
	public DynamicParameter dynamicParam;
	public byte byExtensionLen;
	public byte[] byExtension;

	/**
	 * Adds nothing to mFocusPacketItem.DynamicParameter; it only gives that type a name under this
	 * class.
	 */
	public static class DynamicParameter extends mFocusPacketItem.DynamicParameter {
	}

	public void release() {
		nVSPO_ID = nLen = 0;
		byClsVideo = new byte[16];
		byStreamNum = byInterlaceFrame = 0;
		nWidth = nHeight = 0;
		byIFrameRate = 0;
		dynamicParam = null;
		byExtensionLen = 0;
		byExtension = null;
	}
}
