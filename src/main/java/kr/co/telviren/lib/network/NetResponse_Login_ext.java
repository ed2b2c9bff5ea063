/*
 * Decodes the extended login reply, where the camera count is a 4-byte value and the camera,
 * record and permission masks become one byte per camera instead of fixed 4-byte words. parseData
 * reads the fields with one running offset and has no 32-slot padding: PTZ entries and preset
 * lists appear only for maxCam cameras and are followed directly by the two-way-audio byte. Preset
 * names are also written to the debug log as they are read.
 */
package kr.co.telviren.lib.network;

import android.util.Log;

import java.util.ArrayList;

import kr.co.telviren.lib.util.NetworkUtil;

public class NetResponse_Login_ext extends NetHdr_Packet {

	public static final String DEBUG_TAG = "[NetResponse_Login_ext]";

	public NetResponse_Login_ext()
	{
		maxCam = 0;
		typeOfDevice = 0;
		
		maskCamera = null;
		maskRecord = null;
		maskPermission = null;
		
		maskFunction = 0;
		
		numOfPreset = 0;
		presetNameLength = 0;
		presetName = null;
		
		twoWayAudio = 0;
		
		PTZ_Info_List = new ArrayList<PTZ_Info>();
		Preset_Info_List = new ArrayList<Preset_Info>();
	}
	
	public int  maxCam;  				// 4Byte
	public byte typeOfDevice;           // 1byte
	
	public byte[]  maskCamera;          // maxCam Byte	
	public byte[]  maskRecord;          // maxCam Byte
	public byte[]  maskPermission;      // maxCam Byte
	
	public int  maskFunction;           // 4Byte
	
    private byte numOfPreset;
    public short presetNameLength;
    public String presetName;
	public byte  twoWayAudio;           // 1Byte
	
	public ArrayList<PTZ_Info> PTZ_Info_List;
	public ArrayList<Preset_Info> Preset_Info_List;
	
	
	
	public void parseData(byte[] _dataSrc   //pkt Data
			, int nSize)        //pktSize
	{
		int idx = 0;

		maxCam = NetworkUtil.byteArrayToInt(_dataSrc,idx);
		idx += 4;
		
		typeOfDevice = _dataSrc[idx++];
		
		// A count that is negative or larger than the bytes left cannot be a per-camera mask
		// length, so it is forced to 0 and all per-camera arrays and lists stay empty.
		if(maxCam < 0 || maxCam > _dataSrc.length - idx)
		{
			maxCam = 0;
		}
		
		// With maxCam 4, the three masks take offsets 5–8, 9–12 and 13–16, and maskFunction is
		// read at offset 17.
		maskCamera = new byte[maxCam];
		for(int i=0; i < maxCam; i++) 
		{
			maskCamera[i] = _dataSrc[idx++];
		}
		
		maskRecord = new byte[maxCam];
		for(int i=0; i < maxCam; i++) 
		{
			maskRecord[i] = _dataSrc[idx++];
		}
		
		maskPermission = new byte[maxCam];
		for(int i=0; i < maxCam; i++) 
		{
			maskPermission[i] = _dataSrc[idx++];
		}
		
		maskFunction = NetworkUtil.byteArrayToInt(_dataSrc, idx);
		idx += 4;

		// Each PTZ entry is 10 bytes: two 4-byte action words, then the sensor count and the alarm
		// count.
		for(int i=0; i < maxCam; i++) 
		{
			PTZ_Info _ptz = new PTZ_Info();
			_ptz.ptzAction = NetworkUtil.byteArrayToInt(_dataSrc,idx);
			idx += 4;
			
			_ptz.ptzActionEx = NetworkUtil.byteArrayToInt(_dataSrc, idx);
			idx += 4;
			
			_ptz.maxSensor = _dataSrc[idx];
			idx++;
			
			_ptz.maxAlarm = _dataSrc[idx];
			idx++;
			PTZ_Info_List.add(_ptz);
		}
		
		for(int i=0; i < maxCam; i++) 
		{
			numOfPreset = _dataSrc[idx];		// get number of Preset
			idx += 1;
			
			// Cameras without presets add no Preset_Info, so list order does not match camera
			// numbers.
			if(numOfPreset > 0) // user Preset exist
			{
				Preset_Info _preset = new Preset_Info(numOfPreset);
				for(int j=0; j < numOfPreset; j++)
				{
					presetNameLength = NetworkUtil.byteArrayToShort(_dataSrc,idx);
					idx += 2;
					
					// A zero-length name uses only its 2 length bytes and leaves that slot null.
					if(presetNameLength > 0)
					{
						presetName = new String(_dataSrc, idx, presetNameLength);
						idx += presetNameLength;
						
						_preset.presetName[j] = presetName;
						Log.i(DEBUG_TAG, "CAM[" + i + "]PresetSize[" +  numOfPreset + "]" + _preset.presetName[j]);
					}
				}
				Preset_Info_List.add(_preset);
			}
		}
		
		twoWayAudio = _dataSrc[idx];
	}
	
	class PTZ_Info
	{
		public  int    ptzAction;
		public  int    ptzActionEx;
        public  byte   maxSensor;
        public  byte   maxAlarm;
        
        public PTZ_Info()
        {
			ptzAction       = 0;
			ptzActionEx     = 0;
			
			maxSensor       = 0;
			maxAlarm        = 0;
        }
	}
	
	class Preset_Info
	{
		public int presetNo;       // number of presets
		public String[] presetName;
		
		public Preset_Info(int _numPreset)
		{
			presetNo = _numPreset;
			presetName = new String[_numPreset];
		}
		
		public void Release()
		{
			for(int i=0; i < presetNo; i++)
			{
				presetName[i] = null;
			}
		}
	}
	

}
