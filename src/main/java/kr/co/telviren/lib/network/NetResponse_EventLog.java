/*
 * Decodes an event log file: a 4-byte date, a 4-byte size, then up to that many bytes copied into
 * a preallocated 1 MiB buffer.
 */
package kr.co.telviren.lib.network;

import kr.co.telviren.lib.util.NetworkUtil;

public class NetResponse_EventLog extends NetHdr_Packet {
    int PACKET_SIZE = (1024 * 1024);
    public int dwLogDate;
    public int dwFileSize;
    public byte[] pData = new byte[PACKET_SIZE];

    public NetResponse_EventLog() {
        pData = new byte[PACKET_SIZE];
    }

    public void parseData(byte[] pMessage, int nMessage) {
        dwLogDate = NetworkUtil.byteArrayToInt(pMessage, 0);
        dwFileSize = NetworkUtil.byteArrayToInt(pMessage, 4);
        // The size is clamped to what both the message after its 8-byte header and pData can hold.
        // A 108-byte message claiming 500 bytes copies 100.
        int nAvailable = Math.max(0, Math.min(pMessage.length - 8, pData.length));
        if (dwFileSize < 0) {
            dwFileSize = 0;
        } else if (dwFileSize > nAvailable) {
            dwFileSize = nAvailable;
        }
        System.arraycopy(pMessage, 8, pData, 0, dwFileSize);
    }

    @Override
    public void Clear() {
        // After Clear, parseData throws when it reads pData.length.
        pData = null;
    }
}
