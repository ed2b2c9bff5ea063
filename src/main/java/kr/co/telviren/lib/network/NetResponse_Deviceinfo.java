/*
 * Decodes a device information reply into three nested holders and a PTZ bitmask. One offset n
 * walks the payload in a fixed order: device fields with 2-byte-length EUC-KR strings, then
 * version bytes, then DHCP and DNS flags with five 4-byte addresses, then one camera record per
 * video channel. Each field's position depends on all earlier lengths, so changing one field
 * shifts everything after it.
 */
package kr.co.telviren.lib.network;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import kr.co.telviren.lib.util.NetworkUtil;

public class NetResponse_Deviceinfo extends NetHdr_Packet {
    /**
     * The holder classes are non-static inner classes, so they are created here through this
     * response instance.
     */
    public DeviceFixedInfo DeviceInfo;
    public NetworkInfo netInfo;
    public Version verSW;
    public Version verHW;
    public int ptzMask;

    public NetResponse_Deviceinfo() {
        DeviceInfo = new DeviceFixedInfo();
        verSW = new Version();
        verHW = new Version();
        netInfo = new NetworkInfo();

        ptzMask = 0;
    }

    public void parseData(byte[] pMessage, int nMessage) {
        int n = 0;
        DeviceInfo.typeOfDevice = pMessage[n];
        n += 1;
        // Each string is a 2-byte length followed by that many bytes. With cpuTypeLen 5, the
        // cpuSpeed read starts 7 bytes after this offset.
        short cpuTypeLen = NetworkUtil.byteArrayToShort(pMessage, n);
        n += 2;
        try {
            DeviceInfo.cpuType = new String(pMessage, n, cpuTypeLen, "EUC-KR");
            n += cpuTypeLen;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        DeviceInfo.cpuSpeed = NetworkUtil.byteArrayToInt(pMessage, n);
        n += 4;
        DeviceInfo.totalRAM = NetworkUtil.byteArrayToInt(pMessage, n);
        n += 4;
        short modelNameLen = NetworkUtil.byteArrayToShort(pMessage, n);
        n += 2;
        try {
            DeviceInfo.modelName = new String(pMessage, n, modelNameLen, "EUC-KR");
            n += modelNameLen;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        short macAddressLen = NetworkUtil.byteArrayToShort(pMessage, n);
        n += 2;
        try {
            DeviceInfo.macAddress = new String(pMessage, n, macAddressLen, "EUC-KR");
            n += macAddressLen;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Nine one-byte fields follow, then the 4-byte samplingRate.
        DeviceInfo.typeOfVideoInput = pMessage[n];
        n += 1;
        DeviceInfo.maxVideoCH = pMessage[n];
        n += 1;
        DeviceInfo.maxAudioCH = pMessage[n];
        n += 1;
        DeviceInfo.maxSensor = pMessage[n];
        n += 1;
        DeviceInfo.maxRelay = pMessage[n];
        n += 1;
        DeviceInfo.maxConnectCH = pMessage[n];
        n += 1;
        DeviceInfo.networkBandWidth = pMessage[n];
        n += 1;
        DeviceInfo.videoDecoderType = pMessage[n];
        n += 1;
        DeviceInfo.audioDecoderType = pMessage[n];
        n += 1;
        DeviceInfo.samplingRate = NetworkUtil.byteArrayToInt(pMessage, n);
        n += 4;
        // Each version is three single bytes, software first and hardware second.
        verSW.Major = pMessage[n];
        n += 1;
        verSW.Minor = pMessage[n];
        n += 1;
        verSW.Revision = pMessage[n];
        n += 1;
        verHW.Major = pMessage[n];
        n += 1;
        verHW.Minor = pMessage[n];
        n += 1;
        verHW.Revision = pMessage[n];
        n += 1;
        netInfo.bDHCP = pMessage[n];
        n += 1;
        netInfo.bAutoDNS = pMessage[n];
        n += 1;
        // The loop bounds come from the 4-byte arrays in NetworkInfo, so the five addresses take
        // 20 bytes in total.
        for (int i = 0; i < netInfo.IP.length; i++) {
            netInfo.IP[i] = pMessage[n];
            n += 1;
        }
        for (int i = 0; i < netInfo.subnetMask.length; i++) {
            netInfo.subnetMask[i] = pMessage[n];
            n += 1;
        }
        for (int i = 0; i < netInfo.Gateway.length; i++) {
            netInfo.Gateway[i] = pMessage[n];
            n += 1;
        }
        for (int i = 0; i < netInfo.DNS1.length; i++) {
            netInfo.DNS1[i] = pMessage[n];
            n += 1;
        }
        for (int i = 0; i < netInfo.DNS2.length; i++) {
            netInfo.DNS2[i] = pMessage[n];
            n += 1;
        }
        // The mask is reset so it reflects only this message.
        ptzMask = 0;
        // maxVideoCH is a signed byte. A value above 127 is negative, and then no camera records
        // are read.
        for (int i = 0; i < DeviceInfo.maxVideoCH; i++) {
            CamInfo camInfo = new CamInfo();
            short camTitleLen = NetworkUtil.byteArrayToShort(pMessage, n);
            n += 2;
            try {
                camInfo.camTitle = new String(pMessage, n, camTitleLen, "EUC-KR");
                n += camTitleLen;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            camInfo.typeOfResolution = pMessage[n];
            n += 1;
            camInfo.recordFPS = pMessage[n];
            n += 1;
            camInfo.recordMode = pMessage[n];
            n += 1;
            camInfo.ptzCam = pMessage[n];
            n += 1;

            // Bit i marks channel i as PTZ, so PTZ on channels 0 and 2 gives 0b101, which is 5.
            // Java shifts by i mod 32, so channels 32 and up reuse lower bits.
            if (camInfo.ptzCam == 1) {
                ptzMask |= (1 << i);
            }

            // Camera records are appended rather than replaced, so parsing twice into the same
            // object doubles the list.
            DeviceInfo.camInfoList.add(camInfo);
        }
    }

    /**
     * One record per video channel, read in this order: title, resolution, record FPS, record
     * mode, PTZ flag. ptzCam 1 marks a PTZ camera.
     */
    public class CamInfo {
        public String camTitle;
        public byte typeOfResolution;
        public byte recordFPS;
        public byte recordMode;
        public byte ptzCam;
    }

    public class DeviceFixedInfo {
        public byte typeOfDevice;
        public String cpuType;
        public int cpuSpeed;
        public int totalRAM;
        public String modelName;
        public String macAddress;
        public byte typeOfVideoInput;
        public byte maxVideoCH;
        public byte maxAudioCH;
        public byte maxSensor;
        public byte maxRelay;
        public byte maxConnectCH;
        public byte networkBandWidth;
        public byte videoDecoderType;
        public byte audioDecoderType;
        public int 	samplingRate;
        public ArrayList<CamInfo> camInfoList = new ArrayList<CamInfo>();
        /**
         * Empties the list from the front, then drops it. camInfoList is null afterwards, so
         * parseData must not run on this holder again.
         */
        public void Release()
        {
            int nSize = camInfoList.size();
            for( int i = 0; i < nSize; i++ )
            {

                camInfoList.remove(0);
            }
            camInfoList = null;

        }
    }

    public class NetworkInfo {
        public byte bDHCP;
        public byte bAutoDNS;
        public byte[] IP = new byte[4];
        public byte[] subnetMask = new byte[4];
        public byte[] Gateway = new byte[4];
        public byte[] DNS1 = new byte[4];
        public byte[] DNS2 = new byte[4];
        /**
         * After this the address arrays are null, and parseData would throw when its loops read
         * their lengths.
         */
        public void Release()
        {

            IP = null;
            subnetMask = null;
            Gateway = null;
            DNS1 = null;
            DNS2 = null;
        }

    }

    public class Version {
        public byte Major;
        public byte Minor;
        public byte Revision;
    }
}
