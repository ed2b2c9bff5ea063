/*
 * Callback contract for the receiving side of a PacketSource, which is given one through
 * setListener. It carries login results, channel open and close answers, video, audio and POS
 * packets, recording dates and times, event logs, device registration outcomes, relay and portable
 * recording status, and general or per-channel errors. Each reply kind has its own method, so an
 * implementer supplies every one of them, even if some are empty.
 */
package kr.co.telviren.lib.source;

import java.util.ArrayList;

import kr.co.telviren.lib.DeviceInfo;
import kr.co.telviren.lib.EventItem_Ex;
import kr.co.telviren.lib.codec.error.mFocusError;

public interface PacketSource_Listener {
	
	/**
	 * This is the only callback here that returns a value; all the others are void.
	 */
	public boolean recvLogin(DeviceInfo deviceInfo);
	
	public void recvRespOpenCH(int ch, boolean isOk);
	public void recvRespCloseCH(int ch);
	
	public void recvVPacket(VideoPacket vPacket);
	public void recvAPacket(AudioPacket aPacket);
	
	public void recvPOSPacket(POSPacket posPacket);
	
	//RespPlay완료 후 전송 또는 Record_Date요청 완료 후 전송 
	public void recvRecDate(boolean[] recDays);
	public void recvRecTime(int recTime, int recTimeType);
	public void recvRespRandomSearch(int ch);
	
	public void recvRespPlayFast(int ch);
	public void recvRespPlayNormal(int ch);
	public void recvRespPlayNormal_Ex(int ch, int cnt);
	
	public void recvCheckAlive();
	
	public void recvRespDeviceRegCheck(boolean isSuccess);
	public void recvRespDeviceAttach(boolean isSuccess);
	public void recvRespDeviceDetach(boolean isSuccess);
	
	public void recvConnect(boolean isSuccess);
		
	public void recvError(mFocusError error);
	/**
	 * Same as recvError, but also gives the channel the error belongs to.
	 */
	public void recvCHError(mFocusError error, int channel);
	
	/**
	 * The raw event log buffer comes with its size passed separately. recvEventLog_Ex delivers
	 * parsed items together with the id of the last log, 0 when no more follow, instead.
	 */
	public void recvEventLog(byte[] rtFileInfo, int size);
	public void recvEventLog_Ex(ArrayList<EventItem_Ex> eventItems, long lastLogID);
	
	public void recvTalkback_OnOff(boolean isOn);
	
	/**
	 * Reports the total channel count together with an array of the channels that can record.
	 */
	public void recvPortableChMsk(int totalCh, int[] recAbleCh, int ch, String key);
	public void recvIntelliInfo(int ch, int[] timebitfield);
	public void recvDeviceInfo(int ptzMask);
	public void recvVODTransCtrl(int ch);
	public void recvRespVODTransCtrl_Ex(int channelmask, int result);
	/**
	 * Both values arrive as raw bytes rather than as an int or a boolean.
	 */
	public void recvPortableRecSetup(byte ch, byte onOff);
	public void recvRespRelaySet(boolean isSuccess);
	public void recvRespRelayInfo(byte relayCnt, byte[] relayInfo);
	
	public void recvLastRecDateTime(int lastDate, int lastTime);
}
