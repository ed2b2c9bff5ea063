/*
 * Reads the latest recording date and time as two consecutive 4-byte integers from offsets 0 and
 * 4. Both are zeroed first, and the rest of the payload is ignored.
 */
package kr.co.telviren.lib.network;

import kr.co.telviren.lib.util.NetworkUtil;

public class NetResponse_LastRecDateTime extends NetHdr_Packet {
    public int nLastDate;
    public int nLastTime;

    public NetResponse_LastRecDateTime() {
        nLastDate = 0;
        nLastTime = 0;
    }

    public void parseData(byte[] pMessage, int nMessage) {
        nLastDate = 0;
        nLastTime = 0;
        int n = 0;
        nLastDate = NetworkUtil.byteArrayToInt(pMessage, n);
        n += 4;
        nLastTime = NetworkUtil.byteArrayToInt(pMessage, n);
    }
}
