/*
 * Reads a count byte and then that many relay bytes into _RelayInfo; nSize is not used.
 */
package kr.co.telviren.lib.network;

public class NetResponse_Relay_Info extends NetHdr_Packet {

	public byte _RelayCnt;
	public byte[] _RelayInfo;
	
	
	public NetResponse_Relay_Info()
	{		
			
	}
	
	public void parseData(byte[] _dataSrc, int nSize)
	{
		int idx = 0;
		_RelayCnt = _dataSrc[idx++];
		_RelayInfo = new byte[_RelayCnt];
		for(int i = 0 ; i < _RelayCnt; i++){
			_RelayInfo[i] = _dataSrc[idx++];
		}
	}
}
