/*
 * Builds a login request in one of two forms, chosen by mPacketID. The default plain form sends
 * the user ID and password as length-prefixed strings; id_request_login_enc sends each as the
 * lowercase hex of its SHA-256 hash. Both forms end with the OEM code byte. setPacket calls
 * getLength, which hashes both values again, so each value is hashed twice per packet. Static
 * helpers convert between bytes and hex text.
 */
package kr.co.telviren.lib.network;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import kr.co.telviren.lib.util.NetworkUtil;

public class NetRequest_Login extends NetHdr_Packet
{
	public static final String DEBUG_TAG = "[FOCUS]";
	
	public NetRequest_Login()
	{
        mPacketID = mFocusPacketID.id_request_login;
		userID = "";
		userPW = "";
		oemCode = 1;
	}
	
	@Override
	public int getLength()
	{
		int nDataLen = super.getLength();

		// hashed login: ID and password are sent as hex SHA-256 digests
		if(mPacketID == mFocusPacketID.id_request_login_enc)
		{
			byte digest[] = new byte[64];

			try {
				MessageDigest sha = MessageDigest.getInstance("SHA-256");
				try {
					// getBytes with US-ASCII replaces any character outside ASCII with a question
					// mark before hashing.
					digest = sha.digest(userID.getBytes("US-ASCII"));
				} catch (UnsupportedEncodingException e1) { e1.printStackTrace(); }

				try {
					digest = getHexString(digest);
				} catch (UnsupportedEncodingException e1) { e1.printStackTrace(); }
				try {
					// Logs the hex of the ID hash only; the password hash is not logged.
					Log.i(DEBUG_TAG, new String(digest, "ASCII"));
				} catch (UnsupportedEncodingException e) { e.printStackTrace(); }

				nDataLen += 2;
				// A SHA-256 hash is 32 bytes and hex doubles it to 64, so the hashed payload is 2
				// + 64 + 2 + 64 + 1 = 133 bytes, whatever the ID and password lengths.
				nDataLen += digest.length;

				try {
					digest = sha.digest(userPW.getBytes("US-ASCII"));
				} catch (UnsupportedEncodingException e1) { e1.printStackTrace(); }

				try {
					digest = getHexString(digest);
				} catch (UnsupportedEncodingException e1) { e1.printStackTrace(); }

				nDataLen += 2;
				nDataLen += digest.length;

				// Counts the OEM code byte that setPacket writes after both branches.
				nDataLen += 1;

			} catch (NoSuchAlgorithmException e) { e.printStackTrace(); }
		}
		else
		{
			// user ID
			nDataLen += 2 + userID.length();

			// user pwd
			nDataLen += 2 + userPW.length();

			// oem code
			nDataLen += 1;
		}
		
		// In the plain form, a 5-character ID and an 8-character password give 2 + 5 + 2 + 8 + 1 =
		// 18 payload bytes.
		return nDataLen;
	}
	
	/**
	 * Maps a 4-bit value from 0 to 15 to its lowercase hex digit byte.
	 */
	static final byte[] HEX_CHAR_TABLE = {
        (byte)'0', (byte)'1', (byte)'2', (byte)'3',
        (byte)'4', (byte)'5', (byte)'6', (byte)'7',
        (byte)'8', (byte)'9', (byte)'a', (byte)'b',
        (byte)'c', (byte)'d', (byte)'e', (byte)'f' };
	
	
	public boolean bEnc = true;
	
    public static byte[] getHexString(byte[] raw) throws UnsupportedEncodingException 
    {
        byte[] hex = new byte[2 * raw.length];
        int index = 0;

        for (byte b : raw)
        {
            // Masking turns a negative byte into the range 0 to 255 before shifting: 0xA7 (-89)
            // becomes 167, giving nibbles 10 and 7, which produce "a7".
            int v = b & 0xFF;
            hex[index++] = HEX_CHAR_TABLE[v >>> 4];
            hex[index++] = HEX_CHAR_TABLE[v & 0xF];
        }

        return hex;
    }
	
	@Override
	public int setPacket(byte[] pPacket, int nIdx)
	{
		mAppedDataLen = getLength() - super.getLength();
		nIdx = super.setPacket(pPacket, nIdx);
		
		byte digest[] = new byte[64];

		if(mPacketID == mFocusPacketID.id_request_login_enc)
		{
			try {
				MessageDigest sha = MessageDigest.getInstance("SHA-256");
				try {
					digest = sha.digest(userID.getBytes("US-ASCII"));
				} catch (UnsupportedEncodingException e1) { e1.printStackTrace(); }

				try {
					digest = getHexString(digest);
				} catch (UnsupportedEncodingException e1) { e1.printStackTrace(); }
				try {
					Log.i(DEBUG_TAG, new String(digest, "ASCII"));
				} catch (UnsupportedEncodingException e) {e.printStackTrace();}

				NetworkUtil.shortToByte(pPacket, nIdx, (short) digest.length);
				nIdx += 2;

				System.arraycopy(digest, 0,pPacket, nIdx, digest.length);
				nIdx += digest.length;

				try {
					digest = sha.digest(userPW.getBytes("US-ASCII"));
				} catch (UnsupportedEncodingException e1) { e1.printStackTrace(); }

				try {
					digest = getHexString(digest);
				} catch (UnsupportedEncodingException e1) { e1.printStackTrace(); }

				NetworkUtil.shortToByte(pPacket, nIdx, (short) digest.length);
				nIdx += 2;

				System.arraycopy(digest, 0,pPacket, nIdx, digest.length);
				nIdx += digest.length;
			} catch (NoSuchAlgorithmException e) {e.printStackTrace();}
		}
		else
		{
			NetworkUtil.shortToByte(pPacket, nIdx, (short) userID.length());
			nIdx += 2;
			
			NetworkUtil.stringToByte(pPacket, nIdx, userID);
			nIdx += userID.length();

			NetworkUtil.shortToByte(pPacket, nIdx, (short) userPW.length());
			nIdx += 2;
	
	        NetworkUtil.stringToByte(pPacket, nIdx, userPW);
	        nIdx += userPW.length();
		}
		
        // Written after both branches, so the OEM code is the last byte in either form, matching
        // the one byte each branch of getLength counts.
        pPacket[nIdx] = oemCode;
        nIdx++;
        
		return nIdx;
	}
	
	public static byte[] hexToByteArray(String hex)
	{
		if (hex == null || hex.length() == 0)
		{
			return null;
		}
		// Integer division drops an odd trailing character, so "abc" gives the single byte 0xab. A
		// non-hex character makes Integer.parseInt throw NumberFormatException.
		byte[] ba = new byte[hex.length() / 2];
		for (int i = 0; i < ba.length; i++)
		{
			ba[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return ba;
	}
	
	public static String byteArrayToHex(byte[] ba)
	{
		if (ba == null || ba.length == 0)
		{
			return null;
		}

		StringBuffer sb = new StringBuffer(ba.length * 2);
		String hexNumber;
		for (int x = 0; x < ba.length; x++)
		{
			// Adding "0" in front and keeping the last two characters pads single digits: 5 gives
			// "05", and 255 gives "0ff", which is trimmed to "ff".
			hexNumber = "0" + Integer.toHexString(0xff & ba[x]);
			sb.append(hexNumber.substring(hexNumber.length() - 2));
		}
		return sb.toString();
	}
	
	public String userID;
	public String userPW;
	public byte	  oemCode;
}
