/*
 * Turns a 32-bit monthly record mask, where bit i means day i+1 has recordings, into either the
 * latest and previous recorded days or a 31-entry per-day flag array.
 */
package kr.co.telviren.lib.network;

import android.util.Log;

import java.util.Arrays;

import kr.co.telviren.lib.util.NetworkUtil;

public class NetResponse_RecordDate extends NetHdr_Packet {

	public NetResponse_RecordDate() {
		nLatestDate = 0;
		nLastDataDate = 0;
		Arrays.fill(bArrRecDate, false);
	}
	
	public int       nLatestDate ;
	public int 		 nLastDataDate;
	
	public boolean[] bArrRecDate = new boolean[31];
	
	/**
	 * @param _dataSrc packet data (bit mask of recorded days)
	 * @param nSize    packet size
	 * @param bLatest  true : find latest record date, false : fill per-day record flags
	 */
	public void parseData(byte[] _dataSrc   //pkt Data
			             ,int nSize		    //pktSize
			             ,boolean bLatest)  //Latest(Max) RecDate
	{
		Arrays.fill(bArrRecDate, false);
		nLatestDate = 0;
		nLastDataDate = 0;
		
		int idx = 0;
		// Only bits 0–30 are tested. A word with its sign bit set widens to a negative long and is
		// treated like an empty mask.
		long nPack = NetworkUtil.byteArrayToInt(_dataSrc, idx);
		
		// Example: mask 0b1010 marks days 2 and 4, so nLatestDate is 4 and nLastDataDate, the
		// latest day below it, is 2.
		if(bLatest){
			if(nPack > 0)
			{
				for(int i = 0; i < 31; i++){
					if( ((1 << i) & nPack) > 0)	nLatestDate = i + 1;
				}

				if(nLatestDate != 0)
				{
					for(int i=0; i < (nLatestDate - 1); i++) {
						if(((1 << i) & nPack) > 0){
							nLastDataDate = i + 1;
						}
					}
				}
			}
		} else {
			// Here nLatestDate always ends at 31 once any bit is set, because it counts loop
			// steps, not recorded days.
			if(nPack > 0)
			{
				int iter = 0;
				while(iter < 31)
				{
					long nChk = 1 << iter;
					if((nPack & nChk) == nChk) bArrRecDate[iter] = true;
					else					   bArrRecDate[iter] = false;
					nLatestDate = ++iter;
					Log.i("NetResponse_RecordDate", "### REC_DATE[" + nLatestDate +"]" +  "REC[" + bArrRecDate[iter-1]+ "]");
				}
			}
		}
	}
}
