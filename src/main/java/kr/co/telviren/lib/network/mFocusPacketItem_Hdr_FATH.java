/*
 * Holds an id and a length; release() zeroes both, as on construction.
 */
package kr.co.telviren.lib.network;

/**
 * An object the header skips by its length.
 */
public class mFocusPacketItem_Hdr_FATH {
	public int nFATH_ID;
	public int nLen;

	public void release() {
		nFATH_ID = nLen = 0;
	}
}
