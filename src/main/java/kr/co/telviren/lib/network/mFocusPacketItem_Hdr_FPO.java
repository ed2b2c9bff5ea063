/*
 * Holds the parsed fields of the file property object, with the creation date kept in the nested
 * StreamDate. release() returns every field to its starting value: numbers to zero, the key to
 * null and the title to an empty string rather than null.
 */
package kr.co.telviren.lib.network;

/**
 * File property object: the stream's creation date, its encryption and the channel title.
 */
public class mFocusPacketItem_Hdr_FPO {
	public int nFPO_ID;
	public int nLen;
	public byte byVersion;
	public StreamDate stStreamCreateDate = new StreamDate();
	public byte byEncriptMode;
	public byte[] byEncryptionKey;
	public int nUserPWCRC;
	public int nDuration;
	public byte byStreamCount;
	public byte bySecurity;
	public short sLandID;
	public byte byCH;
	public byte byCHTitleLen;
	public String szCHTitle = "";

	public static class StreamDate {
		public short sGMTBias;
		public short sYear;
		public byte byMonth;
		public byte byDay;
		public byte byHour;
		public byte byMin;
		public byte bySec;
		public byte byFlag;
		public short nDSTBias;
	}

	public void release() {
		nFPO_ID = nLen = 0;
		byVersion = 0;
		// A new StreamDate is made rather than the old one being zeroed, so a reference kept to
		// the previous date object keeps its values.
		stStreamCreateDate = new StreamDate();
		byEncriptMode = 0;
		byEncryptionKey = null;
		nUserPWCRC = nDuration = 0;
		byStreamCount = bySecurity = 0;
		sLandID = 0;
		byCH = byCHTitleLen = 0;
		szCHTitle = "";
	}
}
