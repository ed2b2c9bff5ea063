/*
 * Builds a per-minute activity summary for one day. The 1440 byte values of each channel are
 * merged so that each minute keeps the largest non-zero value seen on any channel.
 */
package kr.co.telviren.lib.network;

import kr.co.telviren.lib.Lib_intelliSearch_data;

public class NetResponse_IntelliSearchInfo extends NetHdr_Packet {
    Lib_intelliSearch_data intelli_data = null;


    public NetResponse_IntelliSearchInfo() {
        intelli_data = null;

    }

    public void parseData(byte[] pMessage, int nMessage, boolean isCamAll) {
        int n = 0;
        // In all-camera mode, three leading bytes are skipped and the count byte is read but then
        // replaced by a fixed 4, and the channel blocks carry no channel byte. Otherwise each
        // block is a channel byte followed by 1440 values.
        if (isCamAll) {
            n = 3;
        }
        byte nChNum = pMessage[n];                // channel count
        n += 1;
        intelli_data = new Lib_intelliSearch_data();
        for (int i = 0; i < (24 * 60); i++) {
            intelli_data._datainfo[i] = 0;
        }

        if (isCamAll) {
            nChNum = 4;                            // 전체 채널 조회 시 4채널 고정
        }

        for (int i = 0; i < nChNum; i++) {
            if (isCamAll == false) {
                intelli_data._ch = pMessage[n];
                n += 1;
            } else {
                intelli_data._ch = i;
            }
            // 분 단위 값 중 채널별 최대값 유지
            for (int j = 0; j < (24 * 60); j++) {
                if (pMessage[n + j] != 0) {

                    // For example, if minute 600 reads 3 on one channel and 7 on another, 7 is
                    // kept.
                    if (intelli_data._datainfo[j] < pMessage[n + j]) {
                        intelli_data._datainfo[j] = pMessage[n + j];
                    }
                }
            }
            n += 24 * 60;
        }
    }
}
