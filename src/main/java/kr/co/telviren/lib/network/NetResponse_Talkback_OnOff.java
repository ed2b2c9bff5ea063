/*
 * Decodes a 42-byte talkback on/off reply. It holds a vendor type byte, a channel byte, two
 * 16-byte audio GUIDs for decoding and encoding, a 2-byte sample rate, sample-size and
 * channel-count bytes and a 4-byte reserved word. The constructor's audio values hold only until
 * parseData overwrites them.
 */
package kr.co.telviren.lib.network;

import kr.co.telviren.lib.util.NetworkUtil;

public class NetResponse_Talkback_OnOff extends NetHdr_Packet {
	
	public byte[]  _byAudioGuid_Dec;
	public byte[]  _byAudioGuid_Enc;
	public byte  _byVendorType;
	
	public byte	_byChannel;
	
	public short _wSampleRate;
	public byte _bySampleSize;
	public byte _byAudioCHCnt;
	public int _dwReserved;

	
	public NetResponse_Talkback_OnOff()
	{
		_byAudioGuid_Dec = null;
		_byAudioGuid_Enc = null;
		_wSampleRate = 800;
		_bySampleSize = 8;
		_byAudioCHCnt = 1;
		_dwReserved = 0;
	}
	
	public void parseData(byte[] _dataSrc, int nSize)
	{
		int idx = 0;
		
		_byVendorType = _dataSrc[idx++];	
		_byChannel = _dataSrc[idx ++];
		
		_byAudioGuid_Dec = new byte[16];
		System.arraycopy(_dataSrc, idx, _byAudioGuid_Dec,0,16);
		idx += 16;
		
		_byAudioGuid_Enc = new byte[16];
		System.arraycopy(_dataSrc, idx, _byAudioGuid_Enc,0,16);
		idx += 16;
		
		_wSampleRate = NetworkUtil.byteArrayToShort(_dataSrc, idx);
		idx += 2;
		
		_bySampleSize = _dataSrc[idx++];	
		_byAudioCHCnt = _dataSrc[idx++];	
		
		_dwReserved = NetworkUtil.byteArrayToInt(_dataSrc, idx);
	}
}
