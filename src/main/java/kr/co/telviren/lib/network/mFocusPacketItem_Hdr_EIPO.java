/*
 * Holds the parsed fields of the object. release() zeroes every number and nulls the extension
 * array, which is the state a new instance starts in.
 */
package kr.co.telviren.lib.network;

/**
 * Event info property object: where the stream's event table starts.
 */
public class mFocusPacketItem_Hdr_EIPO {
	public int nEIPO_ID;
	public int nLen;
	public int nEventOffset;
	public byte byExtensionLen;
	public byte[] byExtension;

	public void release() {
		nEIPO_ID = nLen = nEventOffset = 0;
		byExtensionLen = 0;
		byExtension = null;
	}
}
