/*
 * Serializes a metadata request into a packet buffer, after the common header written by
 * NetHdr_Packet. The body has fixed widths: a channel byte, 3 zero bytes, a 48-byte key, a
 * 256-byte UTF-8 location, 256 zero bytes, a 4-byte extSize, then extSize bytes of extData.
 * getLength and setPacket must agree on these widths.
 */
package kr.co.telviren.lib.network;

import java.io.UnsupportedEncodingException;

import kr.co.telviren.lib.util.NetworkUtil;

public class NetRequest_Send_Metadata extends NetHdr_Packet {
    public byte channel;
    public byte[] reserved0;
    public String key;
    public String location;
    public byte[] reserved1;
    public int extSize;
    public byte[] extData;

    public NetRequest_Send_Metadata() {
        mPacketID = mFocusPacketID.id_send_metadata;

        channel = -1;
        reserved0 = null;
        key = "";
        location = "";
        reserved1 = null;
        extSize = 0;
        extData = null;

    }


    @Override
    public int getLength() {
        // The body is 1+3+48+256+256+4 = 568 bytes plus extSize, so with extSize 10 it takes 578
        // bytes past the header.
        return super.getLength() + 1 + 3 + 48 + 256 + 256 + 4 + extSize;
    }

    @Override
    public int setPacket(byte[] pPacket, int nOffset) {
        // The body length is assigned before super.setPacket writes the header.
        mAppedDataLen = getLength() - super.getLength();

        int n = super.setPacket(pPacket, nOffset);

        pPacket[n] = channel;
        n += 1;
        reserved0 = new byte[3];
        System.arraycopy(reserved0, 0, pPacket, n, 3);
        n += 3;

        NetworkUtil.stringToByte(pPacket, n, key);
        n += 48;
        byte buf[] = new byte[256];
        try {
            byte[] bytes = location.getBytes("UTF-8");
            // A location longer than 256 bytes is cut at 256, which can split a multi-byte
            // character. A shorter one is left zero-padded by the fresh buffer.
            System.arraycopy(bytes, 0, buf, 0, Math.min(bytes.length, buf.length));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        System.arraycopy(buf, 0, pPacket, n, 256);
        n += 256;

        reserved1 = new byte[256];
        System.arraycopy(reserved1, 0, pPacket, n, 256);
        n += 256;

        NetworkUtil.intToByte(pPacket, n, extSize);
        n += 4;
        // extData must hold at least extSize bytes. With extSize 0 it may stay null.
        if (extSize > 0) {
            System.arraycopy(extData, 0, pPacket, n, extSize);
            n += extSize;
        }
        System.out.println("NetRequest_Send_Metadata : " + channel + "/ " + key + "/ " + location + "/ ");
        return n;
    }
}
