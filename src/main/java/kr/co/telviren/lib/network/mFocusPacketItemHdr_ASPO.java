/*
 * Holds the fields of an audio stream property object; release returns them to zero so the object
 * can be reused.
 */
package kr.co.telviren.lib.network;

/**
 * Audio stream property object: codec class id, stream number and sample format.
 */
public class mFocusPacketItemHdr_ASPO {
	public int nASPO_ID;
	public int nLen;
	public byte[] byClsAudio = new byte[16];
	public byte byStreamNum;
	public short sSampleRate;
	public byte bySampleSize;
	public byte byAChannel;
	public short sReserved;
	public byte byExtensionLen;
	public byte[] byExtension;

	public void release() {
		nASPO_ID = nLen = 0;
		// Allocates a fresh 16-byte array instead of filling the old one, so any earlier reference
		// to byClsAudio keeps its bytes.
		byClsAudio = new byte[16];
		byStreamNum = 0;
		sSampleRate = 0;
		bySampleSize = byAChannel = 0;
		sReserved = 0;
		byExtensionLen = 0;
		byExtension = null;
	}
}
