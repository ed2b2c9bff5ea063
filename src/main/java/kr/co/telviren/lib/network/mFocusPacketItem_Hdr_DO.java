/*
 * Plain holder of an id and a length, with no behaviour.
 */
package kr.co.telviren.lib.network;

/**
 * Data object: marks where the data units begin.
 */
public class mFocusPacketItem_Hdr_DO {
	public int nDO_ID;
	public int nLen;
}
