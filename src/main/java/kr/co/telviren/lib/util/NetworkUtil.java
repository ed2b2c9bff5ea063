/*
 * Static helpers that pack and unpack numbers and strings in byte buffers. They read and write
 * big-endian 2, 4 and 8 byte values, read little-endian 2 and 4 byte values, and dump bytes as
 * binary or hex text. None of them checks bounds, so an index too close to the end of the buffer
 * throws ArrayIndexOutOfBoundsException.
 */
package kr.co.telviren.lib.util;

public class NetworkUtil {
	public static int byteArrayToInt(byte[] b, int start_index) {
		int result = 0;
		// Each byte is masked with 0xFF so that a negative byte adds its unsigned value; e.g.
		// bytes FF 00 00 01 give 0xFF000001, which is -16777215 as an int.
		result += (b[start_index] & 0xFF) << 24;
		result += (b[start_index+1] & 0xFF) << 16;
		result += (b[start_index+2] & 0xFF) << 8;
		result += (b[start_index+3] & 0xFF);
		
		return result;
	}
	
	public static void intToByte(byte[] dByteArr, int nPosDst, int nSrcValue) {
		long lValue = nSrcValue;

		// The cast to byte keeps only the low 8 bits of each shifted value, so negative inputs
		// still split correctly; e.g. 0x12345678 writes 12 34 56 78.
		dByteArr[nPosDst + 0] = (byte) ((lValue & 0xff000000) >>> 24);
		dByteArr[nPosDst + 1] = (byte) ((lValue & 0x00ff0000) >>> 16);
		dByteArr[nPosDst + 2] = (byte) ((lValue & 0x0000ff00) >>> 8);
		dByteArr[nPosDst + 3] = (byte) (lValue & 0x000000ff);
	}
	
	public static short byteArrayToShort(byte[] b, int start_index) {
		short result = 0;
		// The sum is narrowed to short, so bytes 80 00 give -32768, not 32768.
		result += (b[start_index] & 0xFF) << 8;
		result += (b[start_index + 1] & 0xFF);
		
		return result;
	}
	
	public static String byteArrayToBinaryString(byte[] b, int start_index, int size) {
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < size; i++) {
			result.append(byteToBinaryString(b[start_index + i]));
		}
		        
		return result.toString();
	}
	
	public static String byteToBinaryString(byte b) {
		StringBuilder sb = new StringBuilder("00000000");
		for (int bit = 0; bit < 8; bit++) {
			// Bit 0 fills the last character, so the text reads most significant bit first; e.g. 5
			// gives 00000101.
			if (((b >> bit) & 1) > 0) {
				sb.setCharAt(7 - bit, '1');
			}
		}
		
		return sb.toString();
	}
	
	public static String bytArrayToHex(byte[] a) {
	   StringBuilder sb = new StringBuilder();
	   for(final byte b: a)
	      sb.append(String.format("%02x", b&0xff));
	   return sb.toString();
	}
	
	public static void shortToByte(byte[] dByteArr, int nPosDst, short nSrcValue) {
		int lValue = nSrcValue;
		
		dByteArr[nPosDst + 0] = (byte) ((lValue & 0x0000ff00) >>> 8);
		dByteArr[nPosDst + 1] = (byte) (lValue & 0x000000ff);
	}
	
	public static void stringToByte(byte[] dByteArr, int nPosDst, String strSrc) {
		// Each char keeps only its low 8 bits, and no terminator or length is written. The buffer
		// needs room for length() bytes from nPosDst.
		int nLen = strSrc.length();
		for (int i = 0; i < nLen; i++) {
			dByteArr[nPosDst + i] = (byte) strSrc.charAt(i);
		}
	}
	
	public static void stringToByte2(byte[] dByteArr, int nPosDst, String strSrc) {
		// Copies exactly as stringToByte does, but rereads the length on every pass.
		for (int i = 0; i < strSrc.length(); i++) {
			dByteArr[nPosDst + i] = (byte) strSrc.charAt(i);
		}
	}
	
	//long(8byte) -> byte[](8byte)로 이동
	public static void longToBytes(byte[] dByteArr, int nPosDst, long x) {
		// Fills from the last byte backwards while shifting x right, so the most significant byte
		// lands at nPosDst; e.g. 1 gives seven zero bytes, then 01.
		for (int i = 7; i >= 0; i--) {
			dByteArr[nPosDst + i] = (byte) (x & 0xff);
			x >>= 8;
		}
	}
	
	//byte[](8byte) -> long(8byte)로 이동
	public static long byteArrayToLong(byte[] b, int start_index) {
		long j = 0;
		long i = start_index;
		for (int k = 0; k < 8; k++)
			j += (long) (b[(k + (int) i)] & 0xFF) << 8 * (7 - k);
		
		return j;
	}
	
	public static short reverseByteArrayToShort(byte[] b, int start_index) {
		int i = start_index;
		short s = 0;
		// Little-endian: the byte at start_index is the low byte; e.g. 34 12 gives 0x1234.
		s += ((b[(i + 1)] & 0xFF) << 8);
		s += (b[i] & 0xFF);
		
		return s;
	}
	
	public static int reverseByteArrayToInt(byte[] b, int start_index) {
		int result = 0;
		// Mirror of byteArrayToInt: bytes 78 56 34 12 give 0x12345678.
		result += (b[start_index + 3] & 0xFF) << 24;
		result += (b[start_index + 2] & 0xFF) << 16;
		result += (b[start_index + 1] & 0xFF) << 8;
		result += (b[start_index] & 0xFF);
		
		return result;
	}
}
