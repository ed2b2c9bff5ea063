/*
 * Decodes a fixed-layout login reply into a camera count, a device type, four bit masks,
 * per-camera PTZ capabilities, per-camera preset names and a two-way-audio flag. parseData moves
 * one running offset through the buffer, so every field must be read in order and every skip must
 * match the sender's slot sizes. The PTZ block always spans 32 slots of 10 bytes, and only the
 * first maxCam slots are kept. The preset block has variable length and is followed by one byte
 * for each unused slot.
 */
package kr.co.telviren.lib.network;

import java.util.ArrayList;

import kr.co.telviren.lib.util.NetworkUtil;

public class NetResponse_Login extends NetHdr_Packet {

	public NetResponse_Login()
	{
		maxCam = 0;
		typeOfDevice = 0;
		maskCamera = 0;
		maskRecord = 0;
		maskPermission = 0;
		maskFunction = 0;
		
		numOfPreset = 0;
		presetNameLength = 0;
		presetName = null;
		
		twoWayAudio = 0;
		
		PTZ_Info_List = new ArrayList<PTZ_Info>();
		Preset_Info_List = new ArrayList<Preset_Info>();
	}
	
	public short maxCam;				 // 2Byte
	public byte typeOfDevice;            // 1byte
	public int  maskCamera;              // 4Byte
	public int  maskRecord;              // 4Byte
	public int  maskPermission;          // 4Byte
	public int  maskFunction;            // 4Byte
	
    private byte numOfPreset;
    public short presetNameLength;
    public String presetName; 
    
	public byte twoWayAudio;            // 1Byte
	
	public ArrayList<PTZ_Info> PTZ_Info_List;
	public ArrayList<Preset_Info> Preset_Info_List;
	
	/**
	 * The fixed header is 19 bytes: 2 for maxCam, 1 for the device type and 4 for each mask, so
	 * the PTZ block starts at offset 19. nSize is not read.
	 */
	public void parseData(byte[] _dataSrc   //pkt Data
			             ,int nSize)        //pktSize
	{
		int idx = 0;
		
		maxCam = NetworkUtil.byteArrayToShort(_dataSrc,idx);
		idx += 2;
		
		typeOfDevice = _dataSrc[idx++];
		
		maskCamera = NetworkUtil.byteArrayToInt(_dataSrc,idx);
		idx += 4;
		
		maskRecord = NetworkUtil.byteArrayToInt(_dataSrc,idx);
		idx += 4;
		
		maskPermission = NetworkUtil.byteArrayToInt(_dataSrc, idx);
		idx += 4;

		maskFunction = NetworkUtil.byteArrayToInt(_dataSrc, idx);
		idx += 4;
		
		/*
		 *  PTZ info (32 slots)
		 */
		if(maxCam != 0)
		{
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
			
			// With maxCam 4, 28 unused slots of 10 bytes are skipped after the 4 parsed ones, so
			// the preset block starts at 19 + 320 = 339.
			for(int i=0; i < (32 - maxCam); i++) // skip unused slots
			{
				idx += 10; // _PTZInfo size
			}
		}
		else{
			for(int i=0; i < 32; i++)
			{
				idx += 10; // _PTZInfo size
			}
		}
		
		/*
		 *  preset info
		 */
		if(maxCam != 0)
		{
			for(int i=0; i < maxCam; i++)
			{
				numOfPreset = _dataSrc[idx];		// get number of Preset
				idx += 1;
				
				// A camera with no presets adds nothing to Preset_Info_List, so list positions
				// follow only the cameras that have presets, not camera numbers.
				if(numOfPreset > 0) // user Preset exist
				{
					Preset_Info _preset = new Preset_Info(numOfPreset);
					for(int j=0; j < numOfPreset; j++)
					{
						presetNameLength = NetworkUtil.byteArrayToShort(_dataSrc,idx);
						idx += 2;
						
						// A zero-length name uses only its 2-byte length and leaves that slot of
						// presetName null; names are decoded with the platform default charset.
						if(presetNameLength > 0)
						{
							presetName = new String(_dataSrc, idx, presetNameLength);
							idx += presetNameLength;
							
							_preset.presetName[j] = presetName;
						}
					}
					Preset_Info_List.add(_preset);
				}
				
			}
			// Unused slots carry only their 1-byte preset count, so one byte is skipped for each.
			for(int i=0; i < (32 - maxCam); i++)
			{
				idx++; 
			}
		}
		else{
			for(int i=0; i < 32; i++)
			{
				idx++; // 32개 자리 다 채워놓고 
			}
		}
		
		
		twoWayAudio = _dataSrc[idx];
	}
	
	class PTZ_Info
	{
		public  int    ptzAction;
		public  int    ptzActionEx;
        /**
         * parseData never fills maxLight and maxAux, so they stay 0.
         */
        public  byte   maxLight;
        public  byte   maxAux;
        public  byte   maxSensor;
        public  byte   maxAlarm;
        
        public PTZ_Info()
        {
			ptzAction       = 0;
			ptzActionEx     = 0;
			
			maxLight        = 0;
			maxAux          = 0;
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
		
		/**
		 * Clears the names but keeps the array and presetNo unchanged.
		 */
		public void Release()
		{
			for(int i=0; i < presetNo; i++)
			{
				presetName[i] = null;
			}
		}
	}
}
