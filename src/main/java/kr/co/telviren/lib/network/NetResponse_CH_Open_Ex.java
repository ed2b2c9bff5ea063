/*
 * Decodes an open result list in the same layout: a version byte, a 4-byte count, then 5-byte
 * records of camera number and result, each appended as a CAM_Result.
 */
package kr.co.telviren.lib.network;

import java.util.ArrayList;

import kr.co.telviren.lib.util.NetworkUtil;

public class NetResponse_CH_Open_Ex extends NetHdr_Packet {
    public byte vers = 1;
    public int cam_count = 0;
    public ArrayList<CAM_Result> cam_result_list = new ArrayList<CAM_Result>();

    public void parseData(byte[] pMessage, int nMessage) {
        System.out.println("NetResponse_CH_Close");
        int n = 0;
        vers = pMessage[n];
        n += 1;
        cam_count = NetworkUtil.byteArrayToInt(pMessage, n);
        n += 4;

        // The list is not cleared here, and a count of zero or less leaves it unchanged.
        if (cam_count > 0) {
            for (int i = 0; i < cam_count; i++) {
                CAM_Result cam_result = new CAM_Result();
                // camNum is a signed byte, so camera numbers above 127 read as negative.
                cam_result.camNum = pMessage[n];
                n += 1;
                cam_result.result = NetworkUtil.byteArrayToInt(pMessage, n);
                n += 4;
                cam_result_list.add(cam_result);
            }
        }
    }

    public static class CAM_Result {
        public byte camNum = 0;
        public int result = 0;
    }
}
