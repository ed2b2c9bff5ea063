/*
 * Decodes a channel-mask reply: a 48-byte EUC-KR key, a 4-byte channel count, then one 4-byte
 * value per channel into nRecAbleCH, with the first value also kept in ch.
 */
package kr.co.telviren.lib.network;

import java.io.UnsupportedEncodingException;

import kr.co.telviren.lib.util.NetworkUtil;

public class NetResponse_Portable_ChMsk extends NetHdr_Packet   {

    private int KEY_LEN = 48;
    public int[] nRecAbleCH = null;
    public String key = "";
    public int totch = 0;
    public int ch = 0;

    public void parseData(byte[] _dataSrc   //pkt Data
            , int nSize)        //pktSize
    {
        int iter = 0;

        try {
            key = new String(_dataSrc, 0, KEY_LEN, "EUC-KR");
            iter += KEY_LEN;
        } catch(UnsupportedEncodingException e){
            e.printStackTrace();
        }


        totch = NetworkUtil.byteArrayToInt(_dataSrc, iter);
        iter += 4;

        // The count is clamped to the number of whole 4-byte values left. For example, a 64-byte
        // buffer leaves 12 bytes after offset 52, which allows at most 3 channels.
        if( totch < 0 || totch > (_dataSrc.length - iter) / 4)
        {
            totch = 0;
        }

        // With a count of 0, nRecAbleCH stays null and ch keeps its previous value.
        if( totch > 0)
        {
            nRecAbleCH = new int[totch];

            for(int idx =0; idx < totch; idx++){
                if( idx == 0) {
                    ch = NetworkUtil.byteArrayToInt(_dataSrc, iter);
                    nRecAbleCH[idx] = ch;
                    iter += 4;
                } else {
                    nRecAbleCH[idx] = NetworkUtil.byteArrayToInt(_dataSrc, iter);
                    iter += 4;
                }
            }
        }
        System.out.println("===============[Resp_Portable_ChMsk] Key : "+ key
            + " totch : " + totch
            + " ch : " + ch + "================");
    }

}
