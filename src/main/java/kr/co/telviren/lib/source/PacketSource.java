package kr.co.telviren.lib.source;

import kr.co.telviren.lib.DeviceInfo;

/**
 * Abstract connection to a device. Requests here mostly return void, and PacketSource_Listener
 * declares matching callbacks for many of them (requestCHOpen with recvRespOpenCH, requestPlayFast
 * with recvRespPlayFast). A caller therefore registers a listener with setListener to get those
 * results.
 */
public abstract class PacketSource {
	public abstract void setListener(PacketSource_Listener listener);
	public abstract boolean connect(DeviceInfo deviceInfo);	
	public abstract boolean startRead();
	
	public abstract boolean disconnect();
	
	public abstract boolean IsAlive();
	public abstract boolean IsP2PConnect();
	
	public abstract void requestCheckAlive();
	
	public abstract boolean IsTryConnecting();
	
	public abstract boolean IsVODMultiSync();
	
	public abstract boolean cleanAll();
	
	public abstract boolean CanDualStream();
	public abstract boolean CanVODDualStream();
	
	public abstract void CheckReg_MyPhone(String deviceID);
	public abstract void Attach_MyPhone(String regName, String deviceID);
	public abstract void Detach_MyPhone(String deviceID);
	
	public abstract void RequestChannelAudioOpen(int ch);
	public abstract void RequestChannelAudioClose(int ch);
	
	//////////////////////// For Open
	public abstract void requestInternalPauseContinue(int ch, boolean isPause);	
	
	public abstract void requestLogin(boolean bEnc);
	
	/**
	 * Channels are passed as an array, so one request can cover several channels. requestCHOpen_Ex
	 * takes the same arguments plus the channel count.
	 */
	public abstract void requestCHOpen(int[] chs, int type, int date, int time, int idx);
	/**
	 * @param chs
	 * @param count
	 * @param type
	 * @param date
	 * @param time
	 * @param idx
	 */
	public abstract void requestCHOpen_Ex(int[] chs, int count, int type, int date, int time, int idx);
	public abstract void requestCHClose(int[] chs);
	/**
	 * @param chs
	 * @param count
	 */
	public abstract void requestCHClose_Ex(int[] chs, int count);
	
	/**
	 * This form takes a channel array. requestPauseContinue_Ex takes no channels at all.
	 */
	public abstract void requestPauseContinue(int[] chs, boolean isPause);
	/**
	 * @param isPause
	 */
	public abstract void requestPauseContinue_Ex(boolean isPause);
	
	public abstract void requestRandomSeek(int[] chs, int date, int time);
	
	/**
	 * @param nReqData
	 * @param nTime
	 * @param nDirection
	 */
	public abstract void requestVODTransControl_Ex(int nReqData, int nTime, int nDirection, int keyFrame, int nIFrameInterval);
			
	//////////////////////// For Open End
	
	//////////////////////// For Play
	public abstract void requestPlayFast(int[] chs, boolean isBack, int time);
	public abstract void requestPlayNormal(int[] chs, boolean isDivide, int time);	//최초 Normal
	
	/**
	 * @param nReqData
	 * @param nTime
	 * @param nDirection
	 */
	public abstract void requestPlayNormal_Ex(int nReqData, int nTime, int nDirection);	//최초 Normal
	
	public abstract void requestRecordDate(int nStartDate, int nEndDate);
	
	public abstract void requestRecordTime(int nDate, int nChmask, int nsRecTimeType);
	/**
	 * This is the only request here that returns a value. requestLastRecDateTime instead has
	 * recvLastRecDateTime on the listener.
	 */
	public abstract int requestOldestRecDate() ;
	public abstract void requestLastRecDateTime() ;
	
	public abstract void requestEventLog(int nYearMonthDay);
	/**
	 * @param lSince
	 * @param lSerial
	 * @param nType
	 */
	public abstract void requestEventLog_Ex(long lSince, long lSerial, int nType);	
	
	/*
	 * Control_option:: 1:Remote setup, 2:Realtime Control
	 */
	public abstract void requestRemoteSet(String devtype);
	public abstract void requestPrezet(int preset, int chNo);
	public abstract void requestPTZ(int op, int ch);
	
	public abstract void requestSearchInfo();
	public abstract void requestIntelliSearchInfo(int date, int chMask);
	
	public abstract void requestPublic();
	
	public abstract void requestRelayInfo();
	public abstract void requestRelayOnOff(int relay_No, boolean isOn);
	
	public abstract void requestPortableChMsk();
	public abstract void requestPortableRecSetup(int ch, boolean on_off, String key);
	public abstract void requestSendMetadata(int ch, String key, String location);
	
	//Conference
	public abstract void requestSendVideoStream(VideoPacket vPacket);
	/**
	 * sendAudio takes raw bytes, while requestSendAudioStream takes a whole AudioPacket.
	 */
	public abstract void sendAudio(byte[] audioData);
	public abstract void requestSendAudioStream(AudioPacket aPacket);
	
	public abstract void requestBypass();
	
	public abstract void requestTwoway(boolean isOpenTwoway);
	
	//Talkback
	public abstract void requestTalkbackOnOff(boolean isOn);
	public abstract void requestTalkbackTrans(int nLen, byte[] pData);
		
}
