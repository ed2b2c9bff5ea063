/*
 * Parses a plain-text capability reply. The payload is decoded with the platform default charset
 * and split into lines. When the first line is "[DEVICE_INFO]" in any case, each later line is
 * matched by substring against known keys. The value after "=" on a matching line then sets a flag
 * or a number.
 */
package kr.co.telviren.lib.network;

public class NetResponse_Bypass extends NetHdr_Packet {
    public static final String DEBUG_TAG = "[BYPASS]";
    public boolean isDeviceInfo = false;        //장치정보
    public boolean bDualStream = false;  //Live 듀얼모드 지원 여부
    public boolean bVODDualStream = false;  //VOD 듀얼모드 지원 여부

    //VOD 기능확장 관련
    public boolean bVODExCtrl = false;
    public boolean bVODSync = false;

    //VOD MULTI SYNC 관련 변수
    public int nMaxCh = 16;
    public int nVOD_M_SyncVers = 1;
    public boolean bVODMultiSync = false;


    public void parseData(byte[] pMessage, int nMessage) {
        // Only these three flags are reset on each call. nMaxCh, bVODExCtrl, bVODSync and the
        // multi-sync fields keep their earlier values when their keys are absent.
        isDeviceInfo = false;
        bDualStream = false;
        bVODDualStream = false;
        String sTemp = new String(pMessage);
        // Lines are split on "\n" only, so a line ending in "\r\n" keeps its "\r" and its value
        // will not equal "TRUE".
        String[] params = sTemp.split("\n");
        if (params[0].equalsIgnoreCase("[DEVICE_INFO]")) {
            isDeviceInfo = true;
            for (int i = 1; i < params.length; i++) {
                if (params[i].contains("CAM_MAX")) {
                    // A matching line without "=" throws ArrayIndexOutOfBoundsException, and a
                    // non-numeric value throws NumberFormatException.
                    nMaxCh = Integer.parseInt(params[i].split("=")[1]);
                }
                // The second check stops a "VOD_DUAL_STREAM=TRUE" line from also setting the live
                // dual-stream flag.
                if (params[i].contains("DUAL_STREAM") && !params[i].contains("VOD_DUAL_STREAM")) {   //TRUE 리턴시만 이기능 사용
                    if (params[i].split("=")[1].equalsIgnoreCase("TRUE")) {
                        bDualStream = true;
                    } else {
                        bDualStream = false;
                    }
                }
                if (params[i].contains("VOD_DUAL_STREAM")) {
                    if (params[i].split("=")[1].equalsIgnoreCase("TRUE")) {
                        bVODDualStream = true;
                    } else {
                        bVODDualStream = false;
                    }
                }
                if (params[i].contains("VOD_EX_CTL")) {
                    if (params[i].split("=")[1].equalsIgnoreCase("TRUE")) {
                        bVODExCtrl = true;
                    } else {
                        bVODExCtrl = false;
                    }
                }
                if (params[i].contains("VOD_SYNC")) {
                    if (params[i].split("=")[1].equalsIgnoreCase("TRUE")) {
                        bVODSync = true;
                    } else {
                        bVODSync = false;
                    }
                }
                if (params[i].contains("VOD_MULTI_SYNC_VER")) {                     //VOD_MULTI_SYNC_VER 4 이상일때만 이기능 사용(MULTI SYNC 기능 지원)
                    nVOD_M_SyncVers = Integer.parseInt(params[i].split("=")[1]);
                    // For example, "VOD_MULTI_SYNC_VER=4" stores version 4 and enables multi sync,
                    // while "=3" disables it.
                    bVODMultiSync = (nVOD_M_SyncVers >= 4);

                }
            }
        }
    }
}
