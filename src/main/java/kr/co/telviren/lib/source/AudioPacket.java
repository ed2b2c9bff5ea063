/*
 * Plain holder of one audio frame: its bytes with len and size, a sequence number, the channel,
 * codec and format fields, and a time in time plus msec.
 */
package kr.co.telviren.lib.source;

/**
 * One audio frame, received from a channel or captured for talkback.
 */
public class AudioPacket {
	public int sqNum;
	public int ch;
	public byte[] data;
	public int len;
	public int size;
	public int audioChannel;
	public int codecType;
	public int subType;
	public int samplingrate;
	public int bitrate;
	public int bitsPerChannel;
	public int time;
	public int msec;
}
