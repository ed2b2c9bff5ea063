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
	
	public abstract void CheckReg_MyPhone(String phoneToken);
	public abstract void Attach_MyPhone(String phoneToken, String phoneName);
	public abstract void Detach_MyPhone(String phoneName);
	
	public abstract void RequestChannelAudioOpen(int ch);
	public abstract void RequestChannelAudioClose(int ch);
	
	//////////////////////// For Open
	public abstract void requestInternalPauseContinue(int ch, boolean isPause);	
	
	public abstract void requestLogin(boolean autologin);
	
	/**
	 * Channels are passed as an array, so one request can cover several channels. requestCHOpen_Ex
	 * takes the same arguments plus format.
	 */
	public abstract void requestCHOpen(int[] open_ch, int type_index, int width, int playtype, int playdrop);
	/**
	 * @param open_ch
	 * @param type_index
	 * @param width
	 * @param playtype
	 * @param playdrop
	 * @param format
	 */
	public abstract void requestCHOpen_Ex(int[] open_ch, int type_index, int width, int playtype, int playdrop, int format);
	public abstract void requestCHClose(int[] ch);
	/**
	 * @param ch
	 * @param option == 0:Manual, 1:Navi, 2:All
	 */
	public abstract void requestCHClose_Ex(int[] ch, int option);
	
	/**
	 * This form takes a channel array. requestPauseContinue_Ex takes no channels at all.
	 */
	public abstract void requestPauseContinue(int[] ch, boolean cnt);
	/**
	 * @param cnt
	 */
	public abstract void requestPauseContinue_Ex(boolean cnt);
	
	public abstract void requestRandomSeek(int[] ch, int year, int month);
	
	/**
	 * @param channel
	 * @param access_type == 1: All, 2: Date 
	 * @param access_param
	 */
	public abstract void requestVODTransControl_Ex(int channel, int access_type, int access_param, int start_index, int play_drop);
			
	//////////////////////// For Open End
	
	//////////////////////// For Play
	public abstract void requestPlayFast(int[] ch, boolean single_ch, int playspeed);
	public abstract void requestPlayNormal(int[] ch, boolean single_ch, int open_index);	//최초 Normal
	
	/**
	 * @param ch
	 * @param openindex
	 * @param fps
	 */
	public abstract void requestPlayNormal_Ex(int ch, int openindex, int fps);	//최초 Normal
	
	public abstract void requestRecordDate(int year, int month);
	
	public abstract void requestRecordTime(int intype, int start_time, int end_time);
	/**
	 * This is the only request here that returns a value. requestLastRecDateTime instead has
	 * recvLastRecDateTime on the listener.
	 */
	public abstract int requestOldestRecDate() ;
	public abstract void requestLastRecDateTime() ;
	
	public abstract void requestEventLog(int nYearMonthDay);
	/**
	 * @param start_exttime
	 * @param end_exttime
	 * @param ch == -1: All Channels
	 */
	public abstract void requestEventLog_Ex(long start_exttime, long end_exttime, int ch);	
	
	/*
	 * Control_option:: 1:Remote setup, 2:Realtime Control
	 */
	public abstract void requestRemoteSet(String devtype);
	public abstract void requestPrezet(int control_option, int index_param);
	public abstract void requestPTZ(int channel, int zoom_bitfield);
	
	public abstract void requestSearchInfo();
	public abstract void requestIntelliSearchInfo(int ch, int cur_date);
	
	public abstract void requestPublic();
	
	public abstract void requestRelayInfo();
	public abstract void requestRelayOnOff(int relay_No, boolean isOn);
	
	public abstract void requestPortableChMsk();
	public abstract void requestPortableRecSetup(int relay_No, boolean isOn, String ch_ON_OFF);
	public abstract void requestSendMetadata(int metaHeader, String phoneID, String metadata);
	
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
	public abstract void requestTalkbackTrans(int dwTime, byte[] audiodata);
		
}
