/*
 * Copies a talkback payload, prefixed by its 4-byte length, into _data.
 */
package kr.co.telviren.lib.network;

import android.util.Log;

import kr.co.telviren.lib.util.NetworkUtil;

public class NetResponse_Talkback_Trans extends NetHdr_Packet {

	public byte[]  _data = null;
	public int _dataSize = 0;
	
	public NetResponse_Talkback_Trans() {
		_data = null;
	}
	
	public void parseData(byte[] _dataSrc, int nSize)
	{
		int idx = 0;
		
		_dataSize = NetworkUtil.byteArrayToInt(_dataSrc,idx);
		idx += 4;
		
		// A negative length, or one longer than the bytes after the prefix, gives an empty payload
		// instead of a copy.
		if(_dataSize < 0 || _dataSize > _dataSrc.length - idx)
		{
			_dataSize = 0;
			_data = new byte[0];
			return;
		}
		
		_data = new byte[_dataSize];
		System.arraycopy(_dataSrc, idx, _data,0,_dataSize);
		
		// Logs only when the prefix and the payload together fill exactly nSize bytes.
		if((4+_dataSize) == nSize)
		{
			DispInfo();
		}	
	}
	
	public void DispInfo()
	{
		Log.i("NetResponse_Talkback_Trans", "============= Talkback_Transmit Response ==============" 
									+ "_dataSize[" + _dataSize + "]");
	}
}
