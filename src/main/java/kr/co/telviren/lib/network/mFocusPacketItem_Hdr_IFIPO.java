/*
 * Holds the parsed fields of the object. release() zeroes every number and nulls the extension
 * array, which is the state a new instance starts in.
 */
package kr.co.telviren.lib.network;

/**
 * Index info property object: where the stream's index table starts.
 */
public class mFocusPacketItem_Hdr_IFIPO {
	public int nIFIPO_ID;
	public int nLen;
	public int nIndexOffset;
	public byte byExtensionLen;
	public byte[] byExtension;

	public void release() {
		nIFIPO_ID = nLen = nIndexOffset = 0;
		byExtensionLen = 0;
		byExtension = null;
	}
}
