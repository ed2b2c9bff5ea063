/*
 * Finds the earliest (mode 1) or latest (mode 0) recorded minute of the day across all cameras and
 * stores it in szRecTime as a four-digit HHMM string. The buffer holds a camera count byte, then
 * for each camera one leading byte followed by 1440 bytes, one per minute. Any non-zero minute
 * byte marks a recorded minute.
 */
package kr.co.telviren.lib.network;

public class NetResponse_RecordTime extends NetHdr_Packet {

	public NetResponse_RecordTime() 
	{
		szRecTime = "0";
	}
	
	String szRecTime;
	
	/**
	 * @param _dataSrc pkt Data
	 * @param nSize    pkt Size
	 * @param nMode    1 : Start (as NetCore asks and the screens read it), 0 : End
	 */
	public void parseData(byte[] _dataSrc   //pkt Data
							,int nSize		//pktSize
							,int nMode)		//mode
	{
		int nLen = 24*60;
		int idx = 0;
		
		int nTime = 0; // minute of the day
		
		int nCamCount = _dataSrc[idx++];
		
		if(nMode == 1) {
			boolean bInit = true;
			int nRecMin = 0;
			for(int i=0; i<nCamCount; i++) {
				idx += 1;
				// first recorded minute of this camera, -1 when it has none
				nRecMin = -1;
				for(int nChCnt = 0; nChCnt<nLen; ++nChCnt)
				{
					if(_dataSrc[ idx + nChCnt ] != 0x00)
					{
						nRecMin = nChCnt;
						break;
					}
				}
				
				// The first camera with any recording sets nTime. Later cameras can only lower it,
				// and cameras with no recording are ignored.
				if(bInit && nRecMin >= 0) {
					nTime = nRecMin;
					bInit = false;
				}
				else if(nRecMin >= 0 && nRecMin < nTime)
					nTime = nRecMin;
				
				idx += nLen;
			}
		}
		else if(nMode == 0){
			boolean bInit = true;
			int nRecMin = 0;
			for(int i=0; i<nCamCount; i++) {
				idx+=1;
				// last recorded minute of this camera
				for(int nChCnt = 0; nChCnt<nLen; ++nChCnt)
				{
					if(_dataSrc[idx + nChCnt] != 0x00)
					{
						nRecMin = nChCnt;
					}
				}
				
				if(bInit &&  nTime == 0) {
					nTime = nRecMin;
					bInit = false;
				}
				else if(nRecMin > nTime)
					nTime = nRecMin;

				idx += nLen;
			}
		}
		
		// For minute 605, nHour is 10 and nMin is 5, which gives "1005". A time of 0, or a mode
		// other than 0 or 1, gives "0000".
		if(nTime != 0)
		{
			int nHour = nTime / 60;
			int nMin = nTime % 60;

			String strH = null;
			String strM = null;
			if(nHour < 10)	strH = "0" + String.valueOf(nHour);
			else 			strH = String.valueOf(nHour);

			if(nMin < 10)	strM = "0" + String.valueOf(nMin);
			else			strM = String.valueOf(nMin);

			szRecTime = strH + strM;
		}
		else
		{                
			szRecTime = "0000";
		}
	}
}
