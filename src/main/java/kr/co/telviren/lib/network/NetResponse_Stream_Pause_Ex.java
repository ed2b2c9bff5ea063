/*
 * Decodes the per-camera result of a stream-pause request: a version byte, a 4-byte camera count,
 * then 5 bytes per camera holding the camera number and a 4-byte result code.
 */
package kr.co.telviren.lib.network;

import java.util.ArrayList;

import kr.co.telviren.lib.util.NetworkUtil;

public class NetResponse_Stream_Pause_Ex extends NetHdr_Packet {

	public byte           vers;
	public int            cam_count;
	
	public NetResponse_Stream_Pause_Ex()
	{
		vers = 0x01;	//version 1
		cam_count = 0;
		cam_result_list = new ArrayList<CAM_Result_StreamPause>();
	}
	
	public ArrayList<CAM_Result_StreamPause> cam_result_list;
	
	public static class  CAM_Result_StreamPause
	{
		public byte  camNum;
		public int   result;
	}
	
	public void parseData(byte[] _dataSrc, int nSize)
	{
		System.out.println("NetResponse_Stream_Pause_Ex");
		int idx = 0;
		
		vers = _dataSrc[idx++];	

		cam_count = NetworkUtil.byteArrayToInt(_dataSrc,idx);
		idx += 4;
		
		// A zero or negative count leaves the list empty. Results are appended, so reusing one
		// object keeps the results of every reply.
		if(cam_count > 0)
		{
			CAM_Result_StreamPause cam_result = null;
			for(int i=0; i < cam_count; i++)
			{
				cam_result = new CAM_Result_StreamPause();
				
				cam_result.camNum = _dataSrc[idx++];
				
				cam_result.result = NetworkUtil.byteArrayToInt(_dataSrc,idx);
				idx += 4;
				
				cam_result_list.add(cam_result);
			}
			
		}
	}
}
