/*
 * Decodes a paged event log reply. A 12-byte header of result, flag and record count comes first,
 * then count variable-length records. Each record is read field by field into a new EventItem_Ex
 * and appended to stLog_data_list. lLastLogID ends as the serial of the last record read.
 */
package kr.co.telviren.lib.network;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import kr.co.telviren.lib.EventItem_Ex;
import kr.co.telviren.lib.util.NetworkUtil;

public class NetResponse_EventLog_Ex extends NetHdr_Packet {
    public int nResult;
    public int nFlag;
    public int nLogCount;
    public long lLastLogID = 0;
    /**
     * Filled by parseData and emptied by Release. parseData does not clear it, so repeated parses
     * accumulate entries.
     */
    public ArrayList<EventItem_Ex> stLog_data_list;

    public NetResponse_EventLog_Ex() {
        stLog_data_list = new ArrayList<EventItem_Ex>();
    }

    public void parseData(byte[] pMessage, int nMessage) {
        // Stays 0 when the reply carries no records.
        lLastLogID = 0;
        int n = 0;
        // The header fields are read at the fixed offsets 0, 4 and 8, and n ends at 12, where the
        // first record starts.
        nResult = NetworkUtil.byteArrayToInt(pMessage, 0);
        n += 4;
        nFlag = NetworkUtil.byteArrayToInt(pMessage, 4);
        n += 4;
        nLogCount = NetworkUtil.byteArrayToInt(pMessage, 8);
        n += 4;

        if (nLogCount > 0) {
            for (int i = 0; i < nLogCount; i++) {
                EventItem_Ex stLog_data = new EventItem_Ex();
                stLog_data.dSerial = NetworkUtil.byteArrayToLong(pMessage, n);
                n += 8;
                // Each record is 77 fixed bytes plus its two string lengths. With a 6-byte manager
                // string and an empty info string, a record spans 83 bytes.
                short resourseIDLen = NetworkUtil.byteArrayToShort(pMessage, n);
                n += 2;
                try {
                    stLog_data.szManager = new String(pMessage, n, resourseIDLen, "EUC-KR");
                    n += resourseIDLen;
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // Twelve 4-byte fields and the 8-byte MAC value follow, in this order, before the
                // second string.
                stLog_data.nMajor = NetworkUtil.byteArrayToInt(pMessage, n);
                n += 4;
                stLog_data.nMinor = NetworkUtil.byteArrayToInt(pMessage, n);
                n += 4;
                stLog_data.nLevel = NetworkUtil.byteArrayToInt(pMessage, n);
                n += 4;
                stLog_data.dIpAddress = NetworkUtil.byteArrayToInt(pMessage, n);
                n += 4;
                stLog_data.dMacAddress = NetworkUtil.byteArrayToLong(pMessage, n);
                n += 8;
                stLog_data.dPort = NetworkUtil.byteArrayToInt(pMessage, n);
                n += 4;
                stLog_data.nChannel = NetworkUtil.byteArrayToInt(pMessage, n);
                n += 4;
                // fValue is read as a 4-byte integer, like the fields around it.
                stLog_data.fValue = NetworkUtil.byteArrayToInt(pMessage, n);
                n += 4;
                stLog_data.nData0 = NetworkUtil.byteArrayToInt(pMessage, n);
                n += 4;
                stLog_data.nData1 = NetworkUtil.byteArrayToInt(pMessage, n);
                n += 4;
                stLog_data.nData2 = NetworkUtil.byteArrayToInt(pMessage, n);
                n += 4;
                stLog_data.nData3 = NetworkUtil.byteArrayToInt(pMessage, n);
                n += 4;

                stLog_data.nInfo1 = NetworkUtil.byteArrayToInt(pMessage, n);
                n += 4;
                resourseIDLen = NetworkUtil.byteArrayToShort(pMessage, n);
                n += 2;
                try {
                    stLog_data.zInfo2 = new String(pMessage, n, resourseIDLen, "EUC-KR");
                    n += resourseIDLen;
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                stLog_data.nDate = NetworkUtil.byteArrayToInt(pMessage, n);
                n += 4;
                stLog_data.nTime = NetworkUtil.byteArrayToInt(pMessage, n);
                n += 4;
                // bDST is the last byte of a record, and the next record starts right after it.
                stLog_data.bDST = pMessage[n];
                n += 1;
                stLog_data_list.add(stLog_data);

                // The log shows the previous record's serial next to the current one, because
                // lLastLogID is updated only afterwards.
                Log.i("DEBUG_TAG", "NetResponse_EventLog_Ex " + "" +
                        "ID = " + lLastLogID +
                        " (int)stLog_data.dSerial = " + stLog_data.dSerial
                );

                lLastLogID = stLog_data.dSerial;
            }
        }
    }
    /**
     * Removes entries from the front, then nulls the list, so parseData must not be called after
     * Release.
     */
    public void Release() {
        int nSize = stLog_data_list.size();
        for (int i = 0; i < nSize; i++) {
            stLog_data_list.remove(0);
        }
        stLog_data_list = null;
    }
}
