/*
 * Reads a registered name: a 2-byte length followed by that many EUC-KR bytes. An error is logged
 * when the whole array is not exactly 2 bytes plus that length.
 */
package kr.co.telviren.lib.network;

import java.io.UnsupportedEncodingException;

import kr.co.telviren.lib.util.NetworkUtil;

public class NetResponse_Device_Regcheck extends NetHdr_Packet {
    public short regNameLen = 0;
    public String regName;

    public void parseData(byte[] pMessage, int nMessage) {
        int n = 0;
        regNameLen = NetworkUtil.byteArrayToShort(pMessage, n);
        n += 2;
        try {
            regName = new String(pMessage, n, regNameLen, "EUC-KR");
            n += regNameLen;
            System.out.println("[Check_Device] ok : " + regName);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The check uses pMessage.length rather than nMessage, so any trailing bytes in the array
        // also count.
        if (pMessage.length != n) {
            System.out.println("[Check_Device] error");
        }
    }
}
