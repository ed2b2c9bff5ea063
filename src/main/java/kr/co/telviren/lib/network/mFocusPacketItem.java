/*
 * Holds the fields of one stream data unit, with optional dynamic parameters and extension bytes;
 * release resets every field so that one instance can be refilled for the next unit.
 */
package kr.co.telviren.lib.network;

/**
 * One data unit of a channel's stream, as mFocusRecv_Packet reads it (little-endian fields).
 */
public class mFocusPacketItem {
	public int nLen;
	public byte byIntraFrame;
	public byte byFragment;
	public byte byOdd;
	public byte byStreamNum;
	public int nTimeStamp;		// msec since the stream date of the channel's FPO
	public byte byNumOfFragment;
	public byte byFragmentNum;
	public int nTotalUnitsSize;
	public byte byDynamicParamExist;
	public DynamicParameter dynamicParam;
	public byte byExtensionLen;
	public byte[] byExtension;
	public int nDataSize;

	public static class DynamicParameter {
		public byte byQuality;
		public byte byMSensitivity;
		public short sMotionBlockLen;
		public byte[] byMotionBlock;
		public byte byCExtensionLen;
		public byte[] byCExtension;
	}

	/**
	 * Drops the dynamicParam and byExtension references instead of clearing them, so arrays handed
	 * out earlier keep their contents.
	 */
	public void release() {
		nLen = 0;
		byIntraFrame = byFragment = byOdd = byStreamNum = 0;
		nTimeStamp = 0;
		byNumOfFragment = byFragmentNum = 0;
		nTotalUnitsSize = 0;
		byDynamicParamExist = 0;
		dynamicParam = null;
		byExtensionLen = 0;
		byExtension = null;
		nDataSize = 0;
	}
}
