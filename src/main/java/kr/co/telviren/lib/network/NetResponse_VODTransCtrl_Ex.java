/*
 * Decodes the per-camera result of a VOD transfer control request: a version byte, a 4-byte camera
 * count, then 25 bytes per camera. Each camera entry holds the camera number, a result code, a
 * timestamp and four reserved 4-byte words.
 */
package kr.co.telviren.lib.network;

import android.util.Log;

import java.util.ArrayList;

import kr.co.telviren.lib.util.NetworkUtil;

public class NetResponse_VODTransCtrl_Ex extends NetHdr_Packet {

	public final static String DEBUG_TAG = "[RESP_VTC_Ex]";
	
	public byte           vers;
	public int            cam_count;
	
	public NetResponse_VODTransCtrl_Ex()
	{
		vers = -1;
		cam_count = 0;
		
		cam_result_list = new ArrayList<VODTrans_Result>();
	}
	
	public ArrayList<VODTrans_Result> cam_result_list;
	
	public static class  VODTrans_Result
	{
		public byte  camNum;
		public int   result;
		public int   vod_timestamp;
		public int[] nReserved;
	};
	
	/**
	 * Resets the object to its constructor state and also calls the parent's Clear. This lets one
	 * object be reused for another reply without results building up in cam_result_list.
	 */
	public void clear()
	{
		super.Clear();
		
		vers = -1;
		cam_count = 0;
		cam_result_list = new ArrayList<VODTrans_Result>();
	}
	
	public void parseData(byte[] _dataSrc, int nSize)
	{
		int idx = 0;
		
		vers = _dataSrc[idx++];	

		cam_count = NetworkUtil.byteArrayToInt(_dataSrc,idx);
		idx += 4;
		
		if(cam_count > 0)
		{
			VODTrans_Result cam_result = null;
			for(int i=0; i < cam_count; i++)
			{
				cam_result = new VODTrans_Result();
				
				cam_result.camNum = _dataSrc[idx++];
				
				cam_result.result = NetworkUtil.byteArrayToInt(_dataSrc,idx);
				idx += 4;
				
				cam_result.vod_timestamp = NetworkUtil.byteArrayToInt(_dataSrc,idx);
				idx += 4;
				
				cam_result.nReserved = new int[4];
				for(int j=0; j < 4; j++)
				{
					cam_result.nReserved[j] = NetworkUtil.byteArrayToInt(_dataSrc,idx);
					idx += 4;
				}
				
				cam_result_list.add(cam_result);
				
				// debug log : timestamp in ms shown as M:S.ms
				int nTs = cam_result.vod_timestamp;
				// A timestamp of 75250 ms logs as "1 : 15.250": 75 whole seconds split into 1
				// minute and 15 seconds, plus 250 ms.
				Log.i(DEBUG_TAG, " ### Response_VODTransCtrl_Ex CH : " + cam_result.camNum + " RES : " + cam_result.result + " TS M:S [ " +
				((	nTs / 1000) / 60) + " : " + ((	nTs / 1000)% 60) + "." + (nTs % 1000) + " ]");
			}	
		}
	}
}
