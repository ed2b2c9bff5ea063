/*
 * Builds an event-log query made of fixed-width numbers. After the base header it writes a serial,
 * a flag, a from/to time range, counted arrays of major and minor type bytes, a level range, MAC,
 * IP, port, channel and a log count. getLength adds up the same widths, so a field added to one
 * method must also be added to the other.
 */
package kr.co.telviren.lib.network;

import kr.co.telviren.lib.util.NetworkUtil;

public class NetRequest_EventLog_Ex extends NetHdr_Packet
{
	public NetRequest_EventLog_Ex()
	{
		mPacketID = mFocusPacketID.id_request_log_file_Ex;
		dSerial = 0;
		nFlag = 0;
		tFrom = 0;
		tTo = 0;
		nMajorCnt = 1;
		aMajorArray = null;
		nMinorCnt = 1;
		aMinorArray = null;
		nFromLevel = 0;
		nToLevel = 0;
		dMacAddress = 0;
		dIpAddress = 0;
		dPort = 0;
		nChannel = 0;
		nLogCount = 100;
	}
	
	@Override
	public int getLength()
	{
		int nDataLen = super.getLength();
		nDataLen += 8;
		nDataLen += 4;
		nDataLen += 8;
		nDataLen += 8;
		
		nDataLen += 4;
		// With the default counts of one major and one minor entry, the payload is 28 + 5 + 5 + 22
		// + 8 = 68 bytes.
		nDataLen += nMajorCnt;

		nDataLen += 4;
		nDataLen += nMinorCnt;

		nDataLen += 4;
		nDataLen += 4;
		nDataLen += 8;
		nDataLen += 4;
		nDataLen += 2;
		
		nDataLen += 4;
		nDataLen += 4;

		return nDataLen;
	}

	@Override
	public int setPacket(byte[] pPacket, int nIdx)
	{
		mAppedDataLen = getLength() - super.getLength();
		nIdx = super.setPacket(pPacket, nIdx);
		
		NetworkUtil.longToBytes(pPacket, nIdx, dSerial);
		nIdx += 8;
		
        NetworkUtil.intToByte(pPacket, nIdx, nFlag);
        nIdx += 4;
        
		NetworkUtil.longToBytes(pPacket, nIdx, tFrom);
		nIdx += 8;
		
		NetworkUtil.longToBytes(pPacket, nIdx, tTo);
		nIdx += 8;
		
        NetworkUtil.intToByte(pPacket, nIdx, nMajorCnt);
        nIdx += 4;
        
        if (nMajorCnt > 0)
        {
        	// Whatever aMajorArray held, it is replaced by a new array of nMajorCnt bytes, all set
        	// to 2, so only the caller's count reaches the packet.
        	aMajorArray = new byte[nMajorCnt];
        	for (int i=0; i<nMajorCnt; i++)
        	{
        		aMajorArray[i] = 2;
        		pPacket[nIdx] = aMajorArray[i];
        		nIdx++;
        	}
        }
		
        NetworkUtil.intToByte(pPacket, nIdx, nMinorCnt);
        nIdx += 4;

        if (nMinorCnt > 0)
        {
        	// aMinorArray is copied as given, so it must hold at least nMinorCnt bytes; the
        	// constructor leaves it null with a count of one, so callers set it before setPacket.
        	for (int i=0; i<nMinorCnt; i++)
        	{
        		pPacket[nIdx] = aMinorArray[i];
        		nIdx++;
        	}
        }
        
        NetworkUtil.intToByte(pPacket, nIdx, nFromLevel);
        nIdx += 4;

        NetworkUtil.intToByte(pPacket, nIdx, nToLevel);
        nIdx += 4;
        
		NetworkUtil.longToBytes(pPacket, nIdx, dMacAddress);
		nIdx += 8;
		
        NetworkUtil.longToBytes(pPacket, nIdx, dIpAddress);
        nIdx += 4;
        
        NetworkUtil.shortToByte(pPacket, nIdx, dPort);
        nIdx += 2;
        
        NetworkUtil.intToByte(pPacket, nIdx, nChannel);
        nIdx += 4;
        
        nLogCount = 50;	// the log count sent is always 50
        NetworkUtil.intToByte(pPacket, nIdx, nLogCount);
        nIdx += 4;
		
		return nIdx;
	}

	public long dSerial;
    public int nFlag;
    public long tFrom;
    public long tTo;
    /**
     * The initializer runs before the constructor body, which then sets the count to 1, so a new
     * object starts with one major entry.
     */
    public int nMajorCnt = 0;
    public byte[] aMajorArray;
    public int nMinorCnt;
    public byte[] aMinorArray;
    public int nFromLevel;
    public int nToLevel;
    public long dMacAddress;
    public int dIpAddress;
    public short dPort;
    public int nChannel;
    public int nLogCount;
}
