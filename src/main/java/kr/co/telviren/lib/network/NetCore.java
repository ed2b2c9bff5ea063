/*
 * Connects to a recording device either over a TCP socket, after resolving a dynamic-DNS name if
 * needed, or over a TUTK IOTC/RDT peer-to-peer channel, then exchanges framed request and answer
 * packets with it. connect starts a thread that runs TryConnect and arms a one-second watchdog
 * timer that reports an error unless something cancels it first; a successful TryConnect starts
 * the receive thread. The request methods encode packets and append them to Send_Info_List, which
 * a separate send thread drains under that list's monitor. The receive thread splits the incoming
 * stream into header and payload, updates shared state such as MAX_CH, the capability flags and
 * deviceInfo, and reports results to the listener, sometimes queueing follow-up requests itself.
 * cleanAll stops the threads and timers and releases the transport.
 */
package kr.co.telviren.lib.network;

import android.util.Log;

import com.lib.core.protocol.mFocusRecv_Packet;
import com.tutk.IOTC.IOTCAPIs;
import com.tutk.IOTC.RDTAPIs;
import com.tutk.IOTC.St_RDT_Status;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import kr.co.telviren.lib.DeviceInfo;
import kr.co.telviren.lib.codec.error.mFocusError;
import kr.co.telviren.lib.source.AudioPacket;
import kr.co.telviren.lib.source.POSPacket;
import kr.co.telviren.lib.source.PacketSource;
import kr.co.telviren.lib.source.PacketSource_Listener;
import kr.co.telviren.lib.source.VideoPacket;
import kr.co.telviren.lib.util.NetworkUtil;

public class NetCore extends PacketSource {
	
	public static final String DEBUG_TAG = "[FOCUS_NETCORE]";
	public static final int WAIT_CONNETC_TIME = 15;
	/**
	 * Static, so the P2P UID stored by connect is shared by every instance and is the one
	 * initIOTCRDT connects to; another instance connecting to a different UID replaces it.
	 */
	public static String m_strUID = "";
	
	/**
	 * Top bit of an extended event-log answer's flag word. When it is set, the answer is handled
	 * as the last page and the listener gets 0 as the last log ID. The literal is negative as an
	 * int, which does not affect the bitwise test.
	 */
	private static int FLAG_NOMOREDATA_RESP = 0x80000000;
	
	/**
	 * Queue shared between the request methods, which append and notify, and the send thread,
	 * which waits on it and drains it; its own monitor guards every access. starSend creates it
	 * and cleanAll sets it to null, which is why most request methods return early when it is
	 * null.
	 */
	public ArrayList<SendDataInfo> Send_Info_List;
	
	/**
	 * TCP transport, not used in P2P mode; TryConnect opens it and stores its streams, which the
	 * receive and send threads then read and write.
	 */
	private Socket socketConn = null;
	private InputStream input = null;  
	private OutputStream output = null;
	
	/**
	 * Connection target and result holder: TryConnect may replace siteIP with the resolved
	 * address, and login answers fill its per-channel arrays and permission flags before it is
	 * handed to recvLogin.
	 */
	private DeviceInfo deviceInfo;
	private PacketSource_Listener packetlistener = null;
	
	private Thread dataRecvThread  = null;
	private Thread dataSendThread  = null;
	private Timer  checkAliveTimer = null;
	private Thread connectThread  = null;
	
	
	/**
	 * Set by disconnect so that failures caused by tearing the connection down are not reported to
	 * the listener as errors; connect clears it.
	 */
	private boolean userDisconnected = false;
	/**
	 * True from connect until TryConnect finishes either way; while it is true a second connect
	 * call returns at once instead of starting another attempt.
	 */
	private boolean bTryConnect = false;
	/**
	 * Loop conditions for the receive and send threads; cleanAll clears both before waking and
	 * joining those threads.
	 */
	private boolean bRunDataRecvThread = false;
	
	private boolean bRunDataSendThread = false;
	/**
	 * Set only once the transport is up (socket streams obtained or RDT channel created); IsAlive
	 * reports it.
	 */
	private boolean bConnected = false;
	
	/**
	 * Connect and read timeouts, in milliseconds, for the HTTP lookup in checkDDNS.
	 */
	private final int CHK_DDNS_TIMEOUT = 15 * 1000;
	private final int READ_DDNS_TIMEOUT = 15 * 1000;
	
	/**
	 * Channel count that picks the 16-channel or extended login and search packet IDs and bounds
	 * every scan of a chs array. It starts at 64, is set from the device-info bypass answer, and
	 * is forced to 16 when the device does not know the bypass packet.
	 */
	private int MAX_CH = 64;
	private boolean bDualStream		= false;
	private boolean bVODDualStream	= false;
	private boolean bVODSync		= false;
	private boolean bVODExCtrl		= false;
	private boolean bVODMultiSync	= false;
	
	/**
	 * Whether the last login request used the encrypted form: set true after a public-info answer,
	 * false when the device does not know the public-info packet.
	 */
	private boolean mbEncLogin		= false;
	/**
	 * Dynamic-DNS provider kinds chosen by checkDDNS from the host name suffix; each selects its
	 * own lookup URL and port.
	 */
	private final int DDNS_FOCUS	= 1;
	private final int DDNS_REALDVR	= 2;
	private final int DDNS_KCE		= 4;
	private final int DDNS_STL		= 5;
	
	/**
	 * Decided in connect from the shape of siteIP and read by every transport-dependent branch:
	 * connecting, sending, receiving and cleanup.
	 */
	private boolean m_bP2PConnect = false;
	
	/**
	 * Stateful parser kept for the whole connection; its per-channel arrays (stream numbers,
	 * intra-frame flags, titles) carry over between transported-video packets, so it is reused
	 * rather than created per packet.
	 */
	mFocusRecv_Packet mRespPacket = new mFocusRecv_Packet();
	/**
	 * Version byte written into every _Ex request: channel open and close, pause, VOD transfer
	 * control and normal play.
	 */
	public int mVODSync_Vers = 5;
	
	public NetCore() {
		
	}
	
	/**
	 * Every callback in this class goes through this listener and none of them tests it for null,
	 * including the watchdog timer's error report, so it has to be set before connect.
	 */
	@Override
	public void setListener(PacketSource_Listener listener) {
		this.packetlistener = listener;
	}
	
	
	/**
	 * Starts a connection attempt without blocking: records the target, chooses P2P or TCP, runs
	 * TryConnect on a new thread and arms the watchdog. It returns true in every case; the outcome
	 * arrives later through recvConnect or recvError.
	 */
	@Override
	public boolean connect(DeviceInfo deviceInfo) 
	{	
		// A call while an attempt is still running is ignored rather than starting a second thread
		// over the same fields.
		if(bTryConnect == true) {
			return true;
		}
		userDisconnected = false;
		
		bTryConnect = true;
		bConnected = false;
		
		this.deviceInfo = deviceInfo;
		
		m_bP2PConnect = false;
		
		// a 20 character address without dots is a P2P UID
		if((this.deviceInfo.siteIP.length() == 20) && (!this.deviceInfo.siteIP.contains(".")))
		{
			m_bP2PConnect = true;
			m_strUID = this.deviceInfo.siteIP;
			
		}
		
		// Reset the IOTC init marker and the RDT channel index so that unInitIOTCRDT and
		// destroyRDT_ID skip their work until initIOTCRDT sets them again.
		ms_nIOTCInit = -1;
		
		m_nRDTIndex = -1;
		connectThread = new Thread(new connectThread());
		connectThread.start();
		
		// Drop any watchdog left from a previous attempt so only one timer counts at a time.
		if(checkConnectTimer != null) {
			checkConnectTimer.cancel();
			mTask = null;
		}
		checkConnectTimer = null;
		
		// Watchdog that counts one-second ticks and reports error code 0 once more than
		// WAIT_CONNETC_TIME ticks have passed; the count lives in this task object, so each
		// connect starts again from zero.
		mTask = new TimerTask() {				
			int nWaitTime = 0;

			@Override
			public void run() {
				nWaitTime++;
				Log.i(DEBUG_TAG, "-------WaitConnectTime ---TIME["+nWaitTime+"]");
				// The test is strictly greater than 15, so the error fires on the 16th tick, about
				// 16 seconds after scheduling given the one-second initial delay.
				if (nWaitTime > WAIT_CONNETC_TIME) {
					mFocusError error = new mFocusError();
					error.code = 0;

					// After a user disconnect nothing is reported and the timer is not cancelled
					// here; cleanAll, called by disconnect, cancels it.
					if(userDisconnected == false) {
						packetlistener.recvError(error);
						
						if(checkConnectTimer != null) {
							checkConnectTimer.cancel();
						}
					}
					// Restart the count, so if the timer is still running another error would
					// follow 16 ticks later.
					nWaitTime = 0;
				}
			}
		};
		checkConnectTimer = new Timer();

		// First run after one second, then every second, on the Timer's own thread, so recvError
		// from the watchdog is called on that thread.
		checkConnectTimer.schedule(mTask, 1000, 1000);
		return true;
	}

	
	/**
	 * Watchdog timer and its task; cancelled on a login answer, on every reported connection, read
	 * or framing error, and by cleanAll.
	 */
	private TimerTask mTask = null;
	private Timer checkConnectTimer = null;
	
	/**
	 * Resolves a dynamic-DNS name by querying the matching provider over HTTP and returns the
	 * address text between the reply's marker and the following ]]. It returns an empty string
	 * when the name has no known suffix, when the reply has no length, no marker or no closing
	 * brackets, or when the request throws; TryConnect then keeps siteIP as it was.
	 */
	private String checkDDNS(String strTarget) 
	{
		URLConnection	urlConnect;
		URL				url;
		int				ddns_type;
		InputStream		in			= null;
		String			strMAC		= "";
		String 			strIP		= "";
		String 			req_ip		= "[[DDNS_REQIP";
		
		Log.i(DEBUG_TAG, "DDNS_CHK : "+strTarget);
		
		ddns_type = 0;

		// The suffix tests run in order and the first match wins; each later test runs only while
		// ddns_type is still 0.
		if (strTarget.contains(".ddns1.example")) {
			ddns_type = DDNS_FOCUS;
		} 
		
		if (ddns_type == 0) {
			if(strTarget.contains(".ddns2.example")) {
				ddns_type = DDNS_REALDVR;
			}
		}
		
		if (ddns_type == 0) {
			if(strTarget.contains(".ddns3.example")) {
				ddns_type = DDNS_KCE;
			}
		}
		
		if (ddns_type == 0) {
			if(strTarget.contains(".ddns4.example")) {
				ddns_type = DDNS_STL;
			}
		}
		
		if (ddns_type == 0) {
			Log.i(DEBUG_TAG, "##[Check_DDNS]  [%s] is not DDNS Address" + strTarget);
			return "";
		}
		
		strIP = "";
		
		// The part of the name before the suffix is sent as the mac_addr query value; for a name
		// made of abc123 followed by the suffix, the value sent is abc123.
		switch(ddns_type) {

		case DDNS_FOCUS:
			strMAC = String.format("http://ddns1.example:80/req_ip.asp?mac_addr=%s",strTarget.substring(0, strTarget.length() - ".ddns1.example".length()));
			break; 
			
		case DDNS_REALDVR:
			strMAC = String.format("http://ddns2.example:8245/req_ip.asp?mac_addr=%s",strTarget.substring(0, strTarget.length() - ".ddns2.example".length()));
			break;
			
		case DDNS_KCE:
			strMAC = String.format("http://ddns3.example:10000/req_ip.asp?mac_addr=%s",strTarget.substring(0, strTarget.length() - ".ddns2.example".length()));
			break;
			
		case DDNS_STL:
			strMAC = String.format("http://ddns4.example:8245/req_ip.asp?mac_addr=%s",strTarget.substring(0, strTarget.length() - ".ddns4.example".length()));
			break;
		}
		
		
		try {
			url = new URL(strMAC);
			
			urlConnect = url.openConnection();
			urlConnect.setConnectTimeout(CHK_DDNS_TIMEOUT);
			urlConnect.setReadTimeout(READ_DDNS_TIMEOUT);

			// getContentLength returns -1 when the reply carries no length, in which case nothing
			// is read and the result stays empty.
			int length = urlConnect.getContentLength();
			if(length > 0){
				// One byte larger than the reported length; the body is taken from a single read
				// call and decoded with the platform's default charset.
				byte[] content = new byte[length+1];
				in = urlConnect.getInputStream();
				in.read(content);
				String contentString = new String(content);
				// the answer carries the address as [[DDNS_REQIP<address>]]
				int nIndex = contentString.indexOf(req_ip);
				if(nIndex >= 0) {
					// Skip the 12 characters of the [[DDNS_REQIP marker so the text starts at the
					// address, then keep everything up to the next ]].
					contentString = contentString.substring(nIndex+12);
					int nIndex2 = contentString.indexOf("]]");

					if(nIndex2 >= 0)
						strIP = contentString.substring(0,nIndex2);
				}
				if(in != null) {
					in.close();
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			Log.i(DEBUG_TAG, "DDNS Check : URL Error");
		}
		
		return strIP;

	}

	/**
	 * Queues a heartbeat packet for the send thread; its answer, id_answer_chkalive, reaches the
	 * listener through recvCheckAlive.
	 */
	@Override
	public void requestCheckAlive() {
		
		NetRequest_HeartBeat req = new NetRequest_HeartBeat();
		
		// Every request method follows these steps: ask the request object for its encoded length,
		// let it write itself into a buffer of exactly that size, and queue the buffer with that
		// size; notify wakes the send thread if it is waiting on an empty list.
		int size = req.getLength();
		byte[] buffer = new byte[size];
		req.setPacket(buffer, size);
		
		SendDataInfo info = new SendDataInfo();
		info.reqBuf = buffer;
		info.reqSize = size;

		synchronized (Send_Info_List) {		
			Send_Info_List.add(info);
			Send_Info_List.notify();
		}
	}
	
	/**
	 * Marks the shutdown as user-initiated before cleanAll, so the errors raised by closing the
	 * socket and cancelling the timer are not forwarded to the listener.
	 */
	@Override
	public boolean disconnect() {
		userDisconnected = true; 
		
		return cleanAll();
	}

	/**
	 * Stops both worker threads and releases the transport. The order matters: flags are cleared
	 * first so the loops exit, the waiting send thread is woken, timers are cancelled, the P2P
	 * session or the socket is closed, which makes a blocking socket read throw, and only then are
	 * the connect and receive threads joined. It returns true in every case.
	 */
	@Override
	public boolean cleanAll() {
		
		// When neither flag is set nothing is running, so a repeated cleanAll returns at once.
		if (bConnected || bTryConnect) {
			bRunDataRecvThread = false;
			bRunDataSendThread = false;
			bTryConnect = false;
			bConnected = false;
		} else {
			return true;
		}
		
		try {
	    	// Wake the send thread if it waits on an empty list; it then sees bRunDataSendThread
	    	// false and returns.
	    	synchronized (Send_Info_List) {
	    		Send_Info_List.notify();
	    	}
		}catch(Throwable t){
			t.printStackTrace();
		}
		
		if(checkAliveTimer != null) {
			checkAliveTimer.cancel();
		}
		checkAliveTimer = null;
		
		if(checkConnectTimer != null) {
			checkConnectTimer.cancel();
		}
		mTask = null;
		checkConnectTimer = null;
		
		// P2P teardown closes the session, destroys the RDT channel and deinitializes both
		// libraries, each step guarded by its own marker.
		if(m_bP2PConnect == true)
		{
			destroyRDT_ID(m_nRDTIndex);
			unInitIOTCRDT();
			
			bTryConnect = false;
			m_bP2PConnect = false;
		}
		
		try{
			if(socketConn != null) 
				socketConn.close();
		}catch(Throwable t) {
			
		}
		
		// From here the request methods return early until starSend creates a new list.
		if(Send_Info_List != null) {
			Send_Info_List.clear();
			Send_Info_List = null;
		}
		
		// interrupt also ends a Send_Info_List.wait that began after the notify above; the thread
		// then sees the cleared flag and returns.
		if(dataSendThread != null && dataSendThread.isAlive()) {
			dataSendThread.interrupt();
			dataSendThread = null;
		}
		
		// Both joins wait without a timeout, so cleanAll has to be called from a thread other than
		// the connect and receive threads.
		if (connectThread != null) {
			try{
				connectThread.join();
			}catch(Throwable t){
				t.printStackTrace();
			}
			connectThread = null;
		}
		
		if (dataRecvThread  != null) {
			try{
				dataRecvThread.join();
			}catch(Throwable t){
				t.printStackTrace();
			}
			dataRecvThread  = null;
		}
		
		if(socketConn != null) {
			socketConn = null;
		}
		
		
		if(byRecevdData != null)	byRecevdData = null;
		if(input != null)			input = null;
		if(output != null)			output = null;
			
		
		// Reset the P2P reassembly counters together with byRecevdData so a new connection starts
		// from an empty state.
		availableSize = 0;
		readstart = 0;
		
		return true;
	}

	/**
	 * Starts the receive thread; TryConnect calls it only after the transport is up, because the
	 * TCP branch reads from input straight away.
	 */
	@Override
	public boolean startRead() {
		bRunDataRecvThread = true;
		dataRecvThread  = new Thread(new dataRecvThread());
		dataRecvThread.start();

		return true;
	}

	/**
	 * Creates a fresh queue and starts the send thread that drains it; TryConnect calls this
	 * whenever the send thread is not running, so the queue exists before the handshake requests
	 * are made.
	 */
	public boolean starSend() {
		Log.i(DEBUG_TAG, "### startsendthread");
		Send_Info_List = new ArrayList<SendDataInfo>();
		bRunDataSendThread = true;
		dataSendThread = new Thread(new dataSendThread());
		dataSendThread.start();
		
		return true;
	}
	
	
	/**
	 * Writes one packet on the RDT channel: it retries while RDT_Write throws, stops after the
	 * first non-negative result, and gives up on a negative result, logging that the channel is
	 * over. The RDT_Read that follows asks for zero bytes with a one-millisecond wait.
	 */
	private void doClientSend(byte[] pbySrc, int nSize)
	{
    	int byteWritten=0;
    	
    	do
    	{
    		try {
	            if(RDTAPIs.RDT_Write(m_nRDTIndex, pbySrc, nSize) < 0)
	            {
	            	Log.i(DEBUG_TAG, "### RDT_ID="+ m_nRDTIndex+" is over");
	                break;
	            }
	            Log.i(DEBUG_TAG, "### The file is sending!");
	            byteWritten = 1;
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    		
    	}while(byteWritten ==0);
    	
		RDTAPIs.RDT_Read(m_nRDTIndex, pbySrc, 0, 1);
	}
	
	
	/**
	 * Runs on the connect thread and does the blocking part of connect. For P2P it creates the RDT
	 * channel; otherwise it resolves a dynamic-DNS name if needed and opens the TCP socket. On
	 * success it reports recvConnect(true), sets bConnected and starts the receive thread; on
	 * failure it reports error code 0 before the socket exists or 1 when connecting or opening the
	 * streams fails, unless the user disconnected.
	 */
	public boolean TryConnect()
	{
		if (bRunDataSendThread == false) {
			starSend();
		}
		
		boolean ret;
		
		if (m_bP2PConnect == true) {
			
			m_nRDTIndex = initIOTCRDT();
			if(m_nRDTIndex >= 0)
			{
				packetlistener.recvConnect(true);
				bConnected = true;
				ret = true;
			}
			else
			{
				// Undo library initialization after a failed channel setup; unInitIOTCRDT does
				// nothing when IOTC_Initialize itself failed, because ms_nIOTCInit is then not 0.
				unInitIOTCRDT();
				mFocusError error = new mFocusError();
				error.code = 0;
				if(userDisconnected == false) {
					packetlistener.recvError(error);
					if(checkConnectTimer != null) {
						checkConnectTimer.cancel();
					}
				}
				ret = false;
			}
		}
		else
		{
			// An empty result means the name is not a known dynamic-DNS name or the lookup failed,
			// and the original siteIP is used unchanged.
			String strRet = checkDDNS(deviceInfo.siteIP);
			
			if((strRet != null) && (strRet.length() != 0))
			{
				deviceInfo.siteIP = strRet;
			}

			InetSocketAddress sa = null;
			try {
		    	System.setProperty("java.net.preferIPv6Addresses", "true");
				sa = new InetSocketAddress(deviceInfo.siteIP, deviceInfo.sitePort);
				socketConn = new Socket();
				
				if(socketConn == null)
					throw new Exception();
				ret = true;
	    	} catch (Exception e) {
	    		mFocusError error = new mFocusError();
	    		error.code = 0;
	    		if(userDisconnected == false) {
	    			packetlistener.recvError(error);
	    		}
	    		if(checkConnectTimer != null) {
	    			checkConnectTimer.cancel();
	    		}
	    		ret = false;
	    	}
			
			if (ret) {
		    	try {
		    		// The connect waits at most 5 seconds; the 10-second read timeout makes a
		    		// silent read throw, which the receive thread reports as error code 2.
		    		socketConn.connect(sa, 5000);
		    		socketConn.setSoTimeout(10000);
		    		
		    		input = socketConn.getInputStream();
					output = socketConn.getOutputStream();
					
					if(input == null || output == null) {
						throw new Exception(); 
					}
					packetlistener.recvConnect(true);
					bConnected = true;
					ret = true;
				} catch (Exception e) {
					e.printStackTrace();
					mFocusError error = new mFocusError();
					error.code = 1;
					
					if(userDisconnected == false) {
						packetlistener.recvError(error);
						
						if(checkConnectTimer != null) {
							checkConnectTimer.cancel();
						}
					}
					ret = false;
				}
			}
		}
		
    	// Cleared before startRead, so IsTryConnecting is false once the attempt is decided and
    	// connect can be called again after a failure.
    	bTryConnect = false;
		if (ret) {
			startRead();
		}
        
        return ret;
	}
	
	/**
	 * Thread body for connect; an exception escaping TryConnect is only printed, so in that case
	 * the watchdog timer is what reports the failed attempt.
	 */
	class connectThread implements Runnable 
	{
		@Override
		public void run() 
		{
			try {
				TryConnect();
				Thread.sleep(10);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
	
	/**
	 * m_nRDTIndex and m_nSID hold the RDT channel index and IOTC session ID of the P2P path; -1
	 * means none, which is what destroyRDT_ID tests.
	 */
	boolean m_bStopedP2PSessn = true;
	private int m_nRDTIndex = -1;
	private int m_nSID = -1;
	/**
	 * 0 after IOTC_Initialize succeeds; unInitIOTCRDT deinitializes only in that state and then
	 * sets -13. Static, so all instances share it.
	 */
	public static int ms_nIOTCInit = -13;
	
	/**
	 * Brings up the P2P path: initializes IOTC, then RDT, opens a session to m_strUID and creates
	 * an RDT channel on it with a 3000 ms timeout. It returns the channel index, or -1 on any
	 * failure; RDT_Create is tried a second time and the session is closed if that also fails.
	 */
	public int initIOTCRDT()
	{
		ms_nIOTCInit = IOTCAPIs.IOTC_Initialize(0, "61.188.37.216", "50.19.254.134", "m2.iotcplatform.com", "m4.iotcplatform.com");
		if(ms_nIOTCInit != 0)
		{
			Log.i(DEBUG_TAG, "### initIOTCRDT()");
			return -1;
		}

		RDTAPIs.RDT_Initialize();
		// Any negative session ID returns at once, so the loop body runs a single time.
		do {
			m_nSID =  IOTCAPIs.IOTC_Connect_ByUID(m_strUID);
			Log.i(DEBUG_TAG, "### Step 2: call IOTC_Connect_ByUID\n");
			if(m_nSID < 0)
			{
				Log.i(DEBUG_TAG, "### p2pAPIs_Client connect failed...!!\n");
				return -1;
			}
		} while(m_nSID <= -1);
		
		int ret = RDTAPIs.RDT_Create(m_nSID, 3000, 0);
		
		if(ret < 0)
		{
			Log.i(DEBUG_TAG, "### RDT_Create failed!!\n");
			ret = RDTAPIs.RDT_Create(m_nSID, 3000, 0);
			if(ret < 0)
			{
				IOTCAPIs.IOTC_Session_Close(m_nSID);
				return -1;
			}
		}
		
		return ret;
	}
	
	/**
	 * Closes the IOTC session and destroys the RDT channel held in the fields, setting each to -1
	 * so a repeated call does nothing.
	 */
	protected void destroyRDT_ID(int nIndex)
	{
		if(m_nSID > -1)
		{
			IOTCAPIs.IOTC_Session_Close(m_nSID);
			m_nSID = -1;
		}
		if(m_nRDTIndex > -1)
		{
			RDTAPIs.RDT_Destroy(m_nRDTIndex);
			m_nRDTIndex = -1;
		}
	}
	
	/**
	 * Deinitializes RDT and IOTC only after a successful init and marks them down with -13, so a
	 * second call is a no-op.
	 */
	public void unInitIOTCRDT()
	{
		if(ms_nIOTCInit == 0)
		{
			RDTAPIs.RDT_DeInitialize();
			IOTCAPIs.IOTC_DeInitialize();
			ms_nIOTCInit = -13;
			Log.i(DEBUG_TAG, "IOTC_DeInitialize()");
		}
	}
	
	/**
	 * mReqDate holds the date of the last record-time request and mnOldestDate the oldest record
	 * date cached from the dynamic-info answer; mnreqRecTimeType holds the type of the last
	 * record-time or search request and decides how the next id_answer_rec_time is parsed.
	 */
	public int mReqDate = 0;
	public int mnOldestDate = 0;
	private int mnreqRecTimeType = 0;
	
	/**
	 * Handles the dynamic-info answer: caches the oldest record date and immediately requests
	 * record times for that date on all channels with type 1. A date of 0 or less is ignored and
	 * nothing is requested.
	 */
	public void recvDynamicInfo(int nOldestDate)
	{
		if(nOldestDate > 0)
		{
			mnOldestDate = nOldestDate;
			
			int nChMask = 0;
			// Sets the low chMax bits with channel 0 in the lowest bit: chMax 4 gives 1+2+4+8 = 15
			// (0xF). The login masks use the opposite order, with channel 0 in the top bit.
			for(int i = 0; i < deviceInfo.chMax; i++)
			{
				nChMask += 1 << i;
			}
			requestRecordTime(mnOldestDate, nChMask, 1);
		}
	}
	
	@Override
	public boolean IsVODMultiSync() {
		return bVODMultiSync;
	}
	
	@Override
	public boolean IsP2PConnect() {
		return m_bP2PConnect;
	}
	
	@Override
	public boolean IsAlive() {
		return bConnected;
	}
	
	@Override
	public boolean CanDualStream() {
		return bDualStream;
	}
	
	@Override
	public boolean CanVODDualStream() {
		return bVODDualStream;
	}
	
	@Override
	public boolean IsTryConnecting() {
		return bTryConnect;
	}
	
	/**
	 * Receive loop. The P2P branch reads raw RDT chunks and splits them into header-plus-payload
	 * packets itself; the TCP branch reads one exact header, then the exact payload, from the
	 * socket stream. Both dispatch each answer by packet ID and result to the listener and to
	 * follow-up requests, and end when bRunDataRecvThread is cleared or the stream cannot be read
	 * or framed.
	 */
	class dataRecvThread implements Runnable 
	{
		/**
		 * Timeout in milliseconds passed to each RDT_Read in ReadP2P.
		 */
		int RDT_WAIT_TIMEMS = 2000;
		
		/**
		 * Reads exactly nSize bytes into pbyData, calling read again at the first unfilled byte
		 * until the total is reached. It returns -1 on end of stream or a read exception,
		 * reporting error code 2 in the latter case unless the user disconnected, and 0 otherwise,
		 * including when the run flag is cleared before the buffer is full, which is why the
		 * caller checks the flag again afterwards.
		 */
		protected int recvData(byte [] pbyData, int nSize) 
		{
			int nRemainByte = nSize;
			int nRecvByte = 0;
			int nOffset = 0;
			
			while(bRunDataRecvThread) 
			{
				try {
					nOffset = nRecvByte;
					
					nRecvByte = input.read(pbyData, nOffset, nRemainByte);
				} catch(Exception e) { 
					e.printStackTrace();
					if(userDisconnected == false) {
						mFocusError error = new mFocusError();
						error.code = 2;
	
						if(userDisconnected == false) {
							packetlistener.recvError(error);
							if(checkConnectTimer != null) {
								checkConnectTimer.cancel();
							}
						}
					}
					return -1;
				}
				
				// read returns -1 only at end of stream, when the device has closed the
				// connection.
				if (nRecvByte < 0) return -1;

				// Example with nSize 20: a first read of 8 leaves 12 remaining and a total of 8;
				// the next read starts at offset 8 and, returning 12, brings the total to 20 and
				// ends the loop.
				nRemainByte -= nRecvByte;
				nRecvByte += nOffset;
				
				if (nRecvByte >= nSize) {
					break;
				}
			}
			return 0;
		}
		
		/**
		 * Fills buffer with up to nMaxsize bytes from the RDT channel, reading again until it is
		 * full; reads of 600 and then 424 fill 1024 bytes in two passes. On an RDT error it
		 * returns what was read so far, possibly 0, and it returns -1 only when there is no
		 * channel.
		 */
		protected int ReadP2P(byte[] buffer, int nMaxsize)
		{
			int ret;
			int readrdn = 0;
			if(m_nRDTIndex < 0)
			{
				return -1;
			}
			
			do
			{
				// RDT_Read fills from the start of what it is given, so each part is read apart
				// and copied in after the bytes already read.
				byte[] part = new byte[nMaxsize - readrdn];
				ret = RDTAPIs.RDT_Read(m_nRDTIndex, part, nMaxsize - readrdn, RDT_WAIT_TIMEMS);
				
				if(ret < 0)
				{
					Log.i(DEBUG_TAG, "###  Read P2p Error = "+ret);
					return readrdn;
				}
				
				System.arraycopy(part, 0, buffer, readrdn, ret);
				readrdn += ret;
				
			}while(m_nRDTIndex >0 && readrdn < nMaxsize);
			
			return readrdn;
		}

		public void _sleep_(int ms) {
			try {
				Thread.sleep(ms);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		
		@Override
		public void run() 
		{
			
			// rawdata receives each P2P chunk, header is reused for every header parse, and packet
			// holds the fields of the last parsed header: mPacketID, mResult and mAppedDataLen.
			byte rawdata[] = new byte[1024];
			byte header[] = new byte[NetHdr_Packet.HEADER_LEN];
			
	    	NetHdr_Packet packet = new NetHdr_Packet();
						
			if(m_bP2PConnect == true)
			{
				// bytes left over from the previous read, prepended to the next one
				byte [] pbyData = null;
				// Length of the leftover held in pbyData.
				int nRead = 0;
				// True when the next bytes start a header; false while a parsed header is still
				// waiting for its payload across reads.
				boolean bHeaderMode = true;
				recvLoop:
				while(bRunDataRecvThread)
				{
					St_RDT_Status status = new St_RDT_Status();
					// wait until the RDT channel has queued data
					while(bRunDataRecvThread)
					{
						_sleep_(10);
						
						// A negative status result or an empty receive queue keeps polling every
						// 10 ms.
						if(RDTAPIs.RDT_Status_Check(m_nRDTIndex, status) >= 0 && status.BufSizeInRecvQueue > 0)
							break;
					}
					
					// Blocks until 1024 bytes arrive or RDT reports an error, so a chunk may end
					// in the middle of a packet.
					int nRecvLength = ReadP2P(rawdata, 1024);
					
					int nReadLength;
					byte[] buffer;
					// Prepend the leftover from the previous pass: 30 saved bytes and a 1024-byte
					// read make a 1054-byte buffer parsed from position 0.
					if(pbyData != null)
					{
						nReadLength = nRecvLength + nRead;
						buffer = new byte[nReadLength];
						System.arraycopy(pbyData, 0, buffer, 0, nRead);
						System.arraycopy(rawdata, 0, buffer, nRead, nRecvLength);
						pbyData = null;
					}
					else
					{
						buffer = new byte[nRecvLength];
						System.arraycopy(rawdata, 0, buffer, 0, nRecvLength);
						nReadLength = nRecvLength;
					}
					
					// cleanAll may clear the flag while ReadP2P waits; the thread then ends
					// without parsing.
					if(bRunDataRecvThread == false)
						return;
					
					int nReadPos = 0;
					byte[] payload = null;
					// Parse packets while at least a header's worth of bytes remains; nReadPos
					// moves forward and nReadLength shrinks by each header and payload consumed.
					while(nReadLength >= NetHdr_Packet.HEADER_LEN)
					{
						if(bHeaderMode == true)
						{
							System.arraycopy(buffer, nReadPos, header, 0, NetHdr_Packet.HEADER_LEN);
							packet.parseData(header);
							
							// A payload longer than 2 MiB (2,097,152 bytes) is treated as a broken
							// stream: error code 1 is reported and the receive thread ends.
							if(packet.mAppedDataLen > 2*1024*1024) 
							{
								mFocusError error = new mFocusError();
								error.code = 1;

								if(userDisconnected == false) {
									packetlistener.recvError(error);
									if(checkConnectTimer != null) {
										checkConnectTimer.cancel();
									}
								}
								
								return;	
							}
							
							nReadLength -= NetHdr_Packet.HEADER_LEN;
							nReadPos += NetHdr_Packet.HEADER_LEN;
							bHeaderMode = false;
						}
						
						// payload not complete yet: keep the rest for the next read
						if(packet.mAppedDataLen > nReadLength)
						{
							pbyData = new byte[nReadLength];
							System.arraycopy(buffer, nReadPos, pbyData, 0, nReadLength);
							// The header is already consumed and bHeaderMode stays false, so the
							// next pass takes the payload from the front of the combined buffer.
							break;
						}
						
						if((packet.mAppedDataLen > 0) && (bHeaderMode == false))
						{
							payload = new byte[packet.mAppedDataLen];
							System.arraycopy(buffer, nReadPos, payload, 0, packet.mAppedDataLen);
							nReadLength -= packet.mAppedDataLen;
							nReadPos += packet.mAppedDataLen;
						}

						// Error answers: a few packet IDs trigger fallbacks or failure callbacks,
						// and the rest are only consumed.
						if (packet.mResult != mFocusErrorCode.CODE_ERR_SUCCESS) {

							// A device that does not know the public-info packet is asked for a
							// plain, unencrypted login instead.
							if (packet.mPacketID == mFocusPacketID.id_answer_pub_info && packet.mResult == mFocusErrorCode.CODE_ERR_UNKNOWN_PID) {
								mbEncLogin = false;
								requestLogin(mbEncLogin);
							}
							if (packet.mPacketID == mFocusPacketID.id_answer_last_rec_datetime && packet.mResult == mFocusErrorCode.CODE_ERR_UNKNOWN_PID) {
								packetlistener.recvLastRecDateTime(0, 0);
							}
							// A failed login becomes error code 4 for an unregistered user, 5 for
							// a wrong password and 3 for anything else.
							if (packet.mPacketID == mFocusPacketID.id_answer_login || 
									packet.mPacketID == mFocusPacketID.id_answer_login_enc) {
								Log.i(DEBUG_TAG, "id_answer_login Fail");
								if(userDisconnected == false) {
									mFocusError error = new mFocusError();
									
									if (packet.mResult == mFocusErrorCode.CODE_ERR_NOTREG_USER) {
										error.code = 4;
									} else if (packet.mResult == mFocusErrorCode.CODE_ERR_WRONG_PSWD) {
										error.code = 5;	
									} else {
										error.code = 3;
									}

									if(userDisconnected == false) {
										packetlistener.recvError(error);
										if(checkConnectTimer != null) {
											checkConnectTimer.cancel();
										}
									}
								}
							}
							// End of file on a transported stream: the first payload byte is the
							// channel number, and the next file for that channel is requested.
							if (packet.mPacketID == mFocusPacketID.id_transported_video && packet.mResult == mFocusErrorCode.CODE_ERR_END_OF_FILE
									&& packet.mAppedDataLen > 0 && payload != null) {
								byte AckChNo = payload[0];
								requestNextFile(AckChNo);
							}
							
							if (packet.mPacketID == mFocusPacketID.id_answer_chclose) {
								NetResponse_CH_Close req_CHClose = new NetResponse_CH_Close();
								req_CHClose.parseData(payload, packet.mAppedDataLen);
								packetlistener.recvRespCloseCH(req_CHClose.chNo);
							}
							
							if (packet.mPacketID == mFocusPacketID.id_answer_chopen) {
								NetResponse_CH_Open req_CHOpen = new NetResponse_CH_Open();
								req_CHOpen.parseData(payload, packet.mAppedDataLen);
								packetlistener.recvRespOpenCH(req_CHOpen.chNo,false);
							}
							
							if (packet.mPacketID == mFocusPacketID.id_answer_random_search) {
								NetResponse_Randomsearch req_RandomSearch = new NetResponse_Randomsearch();
								req_RandomSearch.parseData(payload, packet.mAppedDataLen);
								packetlistener.recvRespRandomSearch(req_RandomSearch.chNo);
							}
							
							if (packet.mPacketID == mFocusPacketID.id_answer_fastplay) {
								NetResponse_Fastplay req_FastPlay = new NetResponse_Fastplay();
								req_FastPlay.parseData(payload, packet.mAppedDataLen);
								packetlistener.recvRespPlayFast(req_FastPlay.chNo);
							}
							
							if (packet.mPacketID == mFocusPacketID.id_answer_normalplay) {
								NetResponse_Normalplay req_NormalPlay = new NetResponse_Normalplay();
								req_NormalPlay.parseData(payload, packet.mAppedDataLen);
								packetlistener.recvRespPlayNormal(req_NormalPlay.chNo);
							}
							
							if (packet.mPacketID == mFocusPacketID.id_answer_attach_device) {
								Log.i(DEBUG_TAG, "id_answer_attatch_device : Error");
								packetlistener.recvRespDeviceAttach(false);
							}
							if (packet.mPacketID == mFocusPacketID.id_answer_detach_device) {
								Log.i(DEBUG_TAG, "id_answer_detach_device : Error");
								packetlistener.recvRespDeviceDetach(false);
							}
							
							if (packet.mPacketID == mFocusPacketID.id_answer_chk_reg_device) {
								Log.i(DEBUG_TAG, "id_answer_chk_reg_device : Error");
								packetlistener.recvRespDeviceRegCheck(false);
							}

							// Save what is left after an error answer and restart the outer loop
							// so it is parsed after the next read; a remainder of exactly one
							// header length is not saved but falls through and is parsed in this
							// same pass.
							if(nReadLength > 0 && nReadLength != NetHdr_Packet.HEADER_LEN)
							{
								pbyData = new byte[nReadLength];
								System.arraycopy(buffer, nReadPos, pbyData, 0, nReadLength);
								nRead = nReadLength;
								bHeaderMode = true;
								continue recvLoop;
							}
						}
						else 
						{
							// Successful answers, dispatched by packet ID; IDs not listed are
							// consumed and ignored.
							switch(packet.mPacketID) 
							{	
								case mFocusPacketID.id_answer_login:
								case mFocusPacketID.id_answer_login_enc:
									if(checkConnectTimer != null) {
										checkConnectTimer.cancel();
									}
									Log.i(DEBUG_TAG, "id_answer_login Success");
									NetResponse_Login req_Login = new NetResponse_Login();
									req_Login.parseData(payload, packet.mAppedDataLen);
									deviceInfo.SetMaxCam(req_Login.maxCam);
									deviceInfo.supportTwoWayAudio = req_Login.twoWayAudio > 0;
									// Bit 31-i of each mask belongs to channel i, so channel 0 is
									// the top bit: a maskCamera of 0xC0000000 marks channels 0 and
									// 1 as present.
									for(int i = 0;i< deviceInfo.chMax ; i++) 
									{

										deviceInfo.cameraExist[i] = ((req_Login.maskCamera >> (31-i)) & 1) > 0 ;
										deviceInfo.recording[i] = ((req_Login.maskRecord >> (31-i)) & 1) > 0;
										deviceInfo.lockPermit[i] = ((req_Login.maskPermission >> (31-i)) & 1) > 0;
									}	
									
									// The admin account gets every function and no channel locks,
									// whatever the masks say.
									if(deviceInfo.userID.compareToIgnoreCase("admin") == 0)
									{  
										for(int i = 0;i< deviceInfo.chMax ; i++)
											deviceInfo.lockPermit[i] = false;
										
										deviceInfo.shutdown = true;
										deviceInfo.search = true;
										deviceInfo.PTZ = true;
										deviceInfo.backup = true;
										deviceInfo.playback = true;
										deviceInfo.menuSystem = true;
										deviceInfo.menuDevice = true;
										deviceInfo.menuRec = true;
										deviceInfo.menuNetwork = true;
										deviceInfo.menuBackup = true;
										deviceInfo.menuQuickSetup = true;
									} 
									else 
									{
										// Function bits run from bit 31 (shutdown) down to bit 21
										// (quick setup); a maskFunction of 0x40000000 grants only
										// search.
										deviceInfo.shutdown = ( ((req_Login.maskFunction) >> 31) &1) > 0 ;
										deviceInfo.search = ( ((req_Login.maskFunction) >> 30) &1) > 0 ;
										deviceInfo.PTZ = ( ((req_Login.maskFunction) >> 29) &1) > 0 ;
										deviceInfo.backup = ( ((req_Login.maskFunction) >> 28) &1) > 0 ;
										deviceInfo.playback = ( ((req_Login.maskFunction) >> 27) &1) > 0 ;
										deviceInfo.menuSystem = ( ((req_Login.maskFunction) >> 26) &1) > 0 ;
										deviceInfo.menuDevice = ( ((req_Login.maskFunction) >> 25) &1) > 0 ;
										deviceInfo.menuRec = ( ((req_Login.maskFunction) >> 24) &1) > 0 ;
										deviceInfo.menuNetwork = ( ((req_Login.maskFunction) >> 23) &1) > 0 ;
										deviceInfo.menuBackup = ( ((req_Login.maskFunction) >> 22) &1) > 0 ;
										deviceInfo.menuQuickSetup = ( ((req_Login.maskFunction) >> 21) &1) > 0 ;
									}
									deviceInfo.mbVODMultiSync = bVODMultiSync;
									packetlistener.recvLogin(deviceInfo);
									break;
								case mFocusPacketID.id_answer_chopen:
									Log.i(DEBUG_TAG, "id_answer_chopen Success");
									NetResponse_CH_Open req_ChOpen = new NetResponse_CH_Open();
									req_ChOpen.parseData(payload, packet.mAppedDataLen);
									packetlistener.recvRespOpenCH(req_ChOpen.chNo,true);
									// A successful channel open in P2P mode resets the reassembly
									// fields through initP2P.
									initP2P();
									break;
								case mFocusPacketID.id_transported_video:
									
									// Media frames go through the long-lived parser; the stream
									// number of the parsed unit decides whether it is delivered as
									// video, as audio or, for stream 2, as POS data, and the first
									// match ends the case.
									if (mRespPacket != null) {
										try { 
											mRespPacket.parsePacket(payload, packet.mAppedDataLen);
											
											if(mRespPacket.data_type == 1) {
												if(mRespPacket.m_DataUnit[mRespPacket.ch_no].byStreamNum == mRespPacket.m_VSPO[mRespPacket.ch_no].byStreamNum
														&& mRespPacket.newRecvItem != null) {
													VideoPacket vPack = new VideoPacket();
													vPack.ch = mRespPacket.ch_no;
													vPack.len = mRespPacket.newRecvItem.m_Size;
													vPack.data = mRespPacket.newRecvItem.m_pBuff;
													vPack.date = mRespPacket.newRecvItem.m_Date;
													vPack.packetTime = mRespPacket.newRecvItem.m_UnitTime;
													vPack.packetType = mRespPacket.newRecvItem.m_bIntraFrame ? 1 : 0;
													vPack.time = mRespPacket.newRecvItem.m_Time;
													vPack.height = mRespPacket.newRecvItem.m_ht;
													vPack.width = mRespPacket.newRecvItem.m_wd;
													// This branch fixes decoderType at 1, while the TCP
													// branch takes it from the frame's codec.
													vPack.decoderType = 1;
													vPack.ch_title = mRespPacket.m_FPO[mRespPacket.ch_no].szCHTitle;
													
													packetlistener.recvVPacket(vPack);
													break;
												}
												if(mRespPacket.m_DataUnit[mRespPacket.ch_no].byStreamNum == mRespPacket.m_ASPO[mRespPacket.ch_no].byStreamNum
														&& mRespPacket.newRecvAItem != null) {
													AudioPacket aPack = new AudioPacket();
													aPack.ch = mRespPacket.ch_no;
													aPack.len = mRespPacket.newRecvAItem.mSize;
													aPack.data = mRespPacket.newRecvAItem.mData;
											
													aPack.audioChannel = mRespPacket.newRecvAItem.mAudioChannel;
													aPack.codecType = mRespPacket.newRecvAItem.mCodecType;
													aPack.samplingrate =mRespPacket.newRecvAItem.mSamplingrate;
													aPack.bitrate = mRespPacket.newRecvAItem.mBitrate;
													aPack.subType = mRespPacket.newRecvAItem.mSubType;
													aPack.size = mRespPacket.newRecvAItem.mSize;
													packetlistener.recvAPacket(aPack);
													break;
												}
												if(mRespPacket.m_DataUnit[mRespPacket.ch_no].byStreamNum == 2
														&& mRespPacket.newRecvPOSItem != null) {
													POSPacket pPack = new POSPacket();
													pPack.m_ch_no = mRespPacket.ch_no;
													pPack.m_POS_data = mRespPacket.newRecvPOSItem.m_POS_data;
													pPack.m_DataUnitType = mRespPacket.newRecvPOSItem.m_DataUnitType;
													
													packetlistener.recvPOSPacket(pPack);
												}
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
									
									break;
								case mFocusPacketID.id_answer_relay_info:
									NetResponse_Relay_Info res_Relay_Info = new NetResponse_Relay_Info();
									res_Relay_Info.parseData(payload, packet.mAppedDataLen);
									Log.i(DEBUG_TAG, "id_answer_relay_info : " + packet.mAppedDataLen);
									packetlistener.recvRespRelayInfo(res_Relay_Info._RelayCnt, res_Relay_Info._RelayInfo);
									break;
								case mFocusPacketID.id_answer_relay_set:
									Log.i(DEBUG_TAG, "id_answer_relay_set : " + packet.mAppedDataLen);
									packetlistener.recvRespRelaySet(true);
									break;
								case mFocusPacketID.id_answer_rec_time:
									NetResponse_RecordTime req_RecordTime = new NetResponse_RecordTime();
									req_RecordTime.parseData(payload, packet.mAppedDataLen, mnreqRecTimeType);
									// The remembered request type selects how the payload is
									// parsed and is passed back to the listener with the parsed
									// time.
									packetlistener.recvRecTime(Integer.valueOf(req_RecordTime.szRecTime), mnreqRecTimeType);
									break;
								case mFocusPacketID.id_answer_rec_date:  
									NetResponse_RecordDate req_RecordDate = new NetResponse_RecordDate();
									req_RecordDate.parseData(payload, packet.mAppedDataLen, false);
									packetlistener.recvRecDate(req_RecordDate.bArrRecDate);
									break;
									
								case mFocusPacketID.id_answer_portable_chmsk:
									NetResponse_Portable_ChMsk req_Portable_ChSmk = new NetResponse_Portable_ChMsk();
									Log.i(DEBUG_TAG, "id_answer_portable_chmsk" + packet.mAppedDataLen);
									req_Portable_ChSmk.parseData(payload, packet.mAppedDataLen);
									packetlistener.recvPortableChMsk(req_Portable_ChSmk.totch,req_Portable_ChSmk.nRecAbleCH,req_Portable_ChSmk.ch,req_Portable_ChSmk.key);
									break;
									
								case mFocusPacketID.id_answer_portable_recsetup:
									NetResponse_Portable_RecSetup req_Portable_RecSetup = new NetResponse_Portable_RecSetup();
									req_Portable_RecSetup.parseData(payload, packet.mAppedDataLen);
									Log.i(DEBUG_TAG, "id_answer_success_portable_recsetup : " + packet.mAppedDataLen);
									packetlistener.recvPortableRecSetup(req_Portable_RecSetup.ch,req_Portable_RecSetup.on_off);
									break;
									
								case mFocusPacketID.id_answer_fastplay:
									NetResponse_Fastplay req_FastPlay = new NetResponse_Fastplay();
									req_FastPlay.parseData(payload, packet.mAppedDataLen);
									packetlistener.recvRespPlayFast(req_FastPlay.chNo);
									break;
								case mFocusPacketID.id_answer_normalplay:
									NetResponse_Normalplay req_NormalPlay = new NetResponse_Normalplay();
									req_NormalPlay.parseData(payload, packet.mAppedDataLen);
									packetlistener.recvRespPlayNormal(req_NormalPlay.chNo);
									break;
								case mFocusPacketID.id_answer_random_search:
									NetResponse_Randomsearch req_ResRandomSearch = new NetResponse_Randomsearch();
									req_ResRandomSearch.parseData(payload, packet.mAppedDataLen);
									packetlistener.recvRespRandomSearch(req_ResRandomSearch.chNo);
									break;
								case mFocusPacketID.id_answer_device_info:
									Log.i(DEBUG_TAG, "id_answer_device_info Success");
									NetResponse_Deviceinfo req_Deviceinfo = new NetResponse_Deviceinfo();
									req_Deviceinfo.parseData(payload, packet.mAppedDataLen);
									packetlistener.recvDeviceInfo(req_Deviceinfo.ptzMask);
									break;
								case mFocusPacketID.id_answer_chclose:
									Log.i(DEBUG_TAG, "id_answer_chclose Success");
									NetResponse_CH_Close req_CHClose = new NetResponse_CH_Close();
									req_CHClose.parseData(payload, packet.mAppedDataLen);
									packetlistener.recvRespCloseCH(req_CHClose.chNo);
									break;
								case mFocusPacketID.id_answer_attach_device:
									Log.i(DEBUG_TAG, "id_answer_attatch_device : Success - " + packet.mAppedDataLen);
									packetlistener.recvRespDeviceAttach(true);
									break;
								case mFocusPacketID.id_answer_detach_device: 
									Log.i(DEBUG_TAG, "id_answer_detach_device : Success - " + packet.mAppedDataLen);
									packetlistener.recvRespDeviceDetach(true);
									break;
								case mFocusPacketID.id_answer_chk_reg_device:
									Log.i(DEBUG_TAG, "id_answer_chk_reg_device : Success!! " + packet.mAppedDataLen);
									NetResponse_Device_Regcheck res = new NetResponse_Device_Regcheck();
									res.parseData(payload, packet.mAppedDataLen);
									
									packetlistener.recvRespDeviceRegCheck(true);
									break;
								case mFocusPacketID.id_answer_log_file:
									NetResponse_EventLog req_EventLog = new NetResponse_EventLog();
									req_EventLog.parseData(payload, packet.mAppedDataLen);									
									packetlistener.recvEventLog(req_EventLog.pData, req_EventLog.dwFileSize);
									break;
								case mFocusPacketID.id_answer_chkalive:
									packetlistener.recvCheckAlive();
									break;
								// A public-info answer leads straight to an encrypted login
								// request.
								case mFocusPacketID.id_answer_pub_info:
									NetResponse_PubInfo recv_PubInfo = new NetResponse_PubInfo();
									recv_PubInfo.parseData(payload, packet.mAppedDataLen);
									NetworkUtil.bytArrayToHex(recv_PubInfo.DevicePubInfo._c6MacAddr);
									
									mbEncLogin = true;
									requestLogin(mbEncLogin);
									break;
								case mFocusPacketID.id_answer_vodtrans_control:
									NetResponse_VODTransCtrl resVODTransCtrl = new NetResponse_VODTransCtrl();
									resVODTransCtrl.parseData(payload, packet.mAppedDataLen);
									packetlistener.recvVODTransCtrl(resVODTransCtrl.byChNo);
									break;
								case mFocusPacketID.id_answer_noti_sysset:
									Log.i(DEBUG_TAG, "Notify system setting change and runtime event." + packet.mAppedDataLen);
									break;
								// Device-info bypass answer: records the channel count and stream
								// capabilities, then continues the handshake with requestPublic.
								// MAX_CH is set first because the login that follows picks its
								// packet ID from it.
								case mFocusPacketID.id_answer_bypass:
									NetResponse_Bypass resp_Bypass = new NetResponse_Bypass();
									resp_Bypass.parseData(payload, packet.mAppedDataLen);
									if(resp_Bypass.isDeviceInfo == true)
									{
										bDualStream = resp_Bypass.bDualStream;
										MAX_CH = resp_Bypass.nMaxCh;
										bVODDualStream = resp_Bypass.bVODDualStream;
										bVODSync = resp_Bypass.bVODSync;
										bVODExCtrl = resp_Bypass.bVODExCtrl;
										bVODMultiSync = resp_Bypass.bVODMultiSync;
										requestPublic();
									}
									break;
								case mFocusPacketID.id_answer_rmt_set:
									NetResponse_RemoteSet resp_RemoteSet = new NetResponse_RemoteSet();
									Log.i(DEBUG_TAG, "### id_answer_rmt_set -> LEN :  "+ String.format("%d", packet.mAppedDataLen));
									resp_RemoteSet.parseData(payload, packet.mAppedDataLen);
									break;
								case mFocusPacketID.id_answer_log_file_Ex:
									NetResponse_EventLog_Ex res_EventLog_Ex = new NetResponse_EventLog_Ex();
									res_EventLog_Ex.parseData(payload, packet.mAppedDataLen);
									Log.i(DEBUG_TAG, "id_answer_log_file_Ex" + packet.mAppedDataLen);
									long lLastLogID = 0L;
									
									// With the top flag bit clear more pages follow and the last
									// log ID is passed on; with it set, 0 is passed.
									if((res_EventLog_Ex.nFlag & FLAG_NOMOREDATA_RESP) == 0)
									{
										lLastLogID = res_EventLog_Ex.lLastLogID;
									}
									    
									packetlistener.recvEventLog_Ex(res_EventLog_Ex.stLog_data_list, lLastLogID);
									break;
								case mFocusPacketID.id_answer_last_rec_datetime:
									NetResponse_LastRecDateTime req_LastRecDateTime = new NetResponse_LastRecDateTime();
									req_LastRecDateTime.parseData(payload, packet.mAppedDataLen);
									packetlistener.recvLastRecDateTime(req_LastRecDateTime.nLastDate, req_LastRecDateTime.nLastTime);
									break;
								default:
									break;
							}
							
							// A partial header left at the end is saved for the next read.
							if(nReadLength < NetHdr_Packet.HEADER_LEN && nReadLength > 0)
							{
								pbyData = new byte[nReadLength];
								System.arraycopy(buffer, nReadPos, pbyData, 0, nReadLength);
								nRead = nReadLength;
								bHeaderMode = true;
								continue recvLoop;
							}
						}
						
						// The next iteration expects a header.
						bHeaderMode = true;
					}
					// Length recorded for the leftover; it is only used when pbyData was set
					// during this pass.
					nRead = nReadLength;
				}
				return;
			}
			
			// TCP branch: exact reads from the socket stream, where any read failure or bad length
			// ends the loop and with it the thread.
			while(bRunDataRecvThread)
			{
				if (!bRunDataRecvThread) {
					break;
				}
				
				// Read exactly one header; -1 means the stream ended or failed, which recvData has
				// already reported.
				int ret = recvData(header, packet.getLength());
				
				if (ret == -1) {
					break;
				}
				
				// recvData also returns 0 when the flag was cleared in the middle of a read,
				// leaving the header incomplete, so stop before parsing it.
				if (!bRunDataRecvThread) {
					break;
				}
				
				packet.parseData(header);

				
				// The payload length has to lie between 0 and 8 MiB (8,388,608 bytes); anything
				// else reports error code 1 and ends the thread, since the stream can no longer be
				// framed.
				if(packet.mAppedDataLen > 8*1024*1024 || packet.mAppedDataLen < 0) {
					mFocusError error = new mFocusError();
					error.code = 1;

					if(userDisconnected == false) {
						packetlistener.recvError(error);
						if(checkConnectTimer != null) {
							checkConnectTimer.cancel();
						}
					}
					break;	
				}
				
				
				byte [] pbyData = null;
				
				// A zero-length payload leaves pbyData null, so the handlers below then get null
				// with length 0.
				if(packet.mAppedDataLen > 0) 
				{
					pbyData = new byte [packet.mAppedDataLen];
					int ret2 = recvData(pbyData, packet.mAppedDataLen);
					if (ret2 == -1) {
						break;
					}
				}
				else
				{
					pbyData = null;
				}
				
				// Error answers never reach the success switch: every matching rule below runs,
				// then the loop reads the next packet.
				if (packet.mResult != mFocusErrorCode.CODE_ERR_SUCCESS) {
					Log.i(DEBUG_TAG, "== ANSWER < " + Integer.toHexString(packet.mPacketID) + "> ERROR_CODE < " + Integer.toHexString(packet.mResult) + " > ==");

					if (packet.mPacketID == mFocusPacketID.id_answer_pub_info && packet.mResult == mFocusErrorCode.CODE_ERR_UNKNOWN_PID) {
							mbEncLogin = false;
							requestLogin(mbEncLogin);
					}
					
					// A device that does not know the bypass request is treated as a 16-channel
					// unit, and the handshake continues with public info.
					if (packet.mPacketID == mFocusPacketID.id_answer_bypass && packet.mResult == mFocusErrorCode.CODE_ERR_UNKNOWN_PID) {
						requestPublic();
						MAX_CH = 16;
						deviceInfo.SetMaxCam(MAX_CH);
					}
					

					if (packet.mPacketID == mFocusPacketID.id_answer_last_rec_datetime && packet.mResult == mFocusErrorCode.CODE_ERR_UNKNOWN_PID) {
						packetlistener.recvLastRecDateTime(0, 0);
					}
					
					if ((packet.mPacketID == mFocusPacketID.id_answer_login || packet.mPacketID == mFocusPacketID.id_answer_login_enc) && !userDisconnected) {
						mFocusError error = new mFocusError();
						
						if (packet.mResult == mFocusErrorCode.CODE_ERR_NOTREG_USER) {
							error.code = 4;
						} else if (packet.mResult == mFocusErrorCode.CODE_ERR_WRONG_PSWD) {
							error.code = 5;	
						} else {
							error.code = 3;
						}

						if(userDisconnected == false) {
							packetlistener.recvError(error);
							if(checkConnectTimer != null) {
								checkConnectTimer.cancel();
							}
						}
					}
					
					// When the extended event log is unknown, fall back to the plain event log for
					// the date stored by the last requestEventLog_Ex call.
					if (packet.mPacketID == mFocusPacketID.id_answer_log_file_Ex && packet.mResult == mFocusErrorCode.CODE_ERR_UNKNOWN_PID) {
						requestEventLog(reqEventDate);
					}
					
					if (packet.mPacketID == mFocusPacketID.id_transported_video && packet.mResult == mFocusErrorCode.CODE_ERR_END_OF_FILE && pbyData != null) {
						byte AckChNo = pbyData[0];
						requestNextFile(AckChNo);
					}
					
					// A not-found or no-camera result on any packet reports error code 100 for the
					// channel in the first payload byte.
					if ((packet.mResult == mFocusErrorCode.CODE_ERR_NOT_FOUND || 
							packet.mResult == mFocusErrorCode.CODE_ERR_NOT_CAMERA) && pbyData != null) {
						  byte failChNo = pbyData[0];
						  mFocusError error = new mFocusError();
						  error.code = 100;
						  packetlistener.recvCHError(error, failChNo); 
					   }
					
					if (packet.mPacketID == mFocusPacketID.id_answer_chclose) {
						NetResponse_CH_Close req_CHClose = new NetResponse_CH_Close();
						req_CHClose.parseData(pbyData, packet.mAppedDataLen);
						packetlistener.recvRespCloseCH(req_CHClose.chNo);
					}
					
					if (packet.mPacketID == mFocusPacketID.id_answer_chopen) {
							NetResponse_CH_Open req_CHOpen = new NetResponse_CH_Open();
							req_CHOpen.parseData(pbyData, packet.mAppedDataLen);
							packetlistener.recvRespOpenCH(req_CHOpen.chNo,false);
						}
					
					if (packet.mPacketID == mFocusPacketID.id_answer_random_search) {
							NetResponse_Randomsearch req_RandomSearch = new NetResponse_Randomsearch();
							req_RandomSearch.parseData(pbyData, packet.mAppedDataLen);
							packetlistener.recvRespRandomSearch(req_RandomSearch.chNo);
						}
					
					if (packet.mPacketID == mFocusPacketID.id_answer_fastplay) {
							NetResponse_Fastplay req_FastPlay = new NetResponse_Fastplay();
							req_FastPlay.parseData(pbyData, packet.mAppedDataLen);
							packetlistener.recvRespPlayFast(req_FastPlay.chNo);
						}
					
					if (packet.mPacketID == mFocusPacketID.id_answer_normalplay) {
							NetResponse_Normalplay req_NormalPlay = new NetResponse_Normalplay();
							req_NormalPlay.parseData(pbyData, packet.mAppedDataLen);
							packetlistener.recvRespPlayNormal(req_NormalPlay.chNo);
							}
					
					if (packet.mPacketID == mFocusPacketID.id_answer_attach_device) {
							packetlistener.recvRespDeviceAttach(false);
						}
					if (packet.mPacketID == mFocusPacketID.id_answer_detach_device) {
							packetlistener.recvRespDeviceDetach(false);
						}
					
					if (packet.mPacketID == mFocusPacketID.id_answer_chk_reg_device) {
						Log.i(DEBUG_TAG, "id_answer_chk_reg_device : Error");
							packetlistener.recvRespDeviceRegCheck(false);
						}
					
					// A refused portable recording setup is reported as channel 0 with an on_off
					// value of 2.
					if (packet.mPacketID == mFocusPacketID.id_answer_portable_recsetup) {
						if (packet.mResult == mFocusErrorCode.CODE_ERR_NOTAUT_CC || packet.mResult == mFocusErrorCode.CODE_ERR_NOT_CAMERA) {
							packetlistener.recvPortableRecSetup((byte)0, (byte)2);
						}
					}
					
					if (packet.mPacketID == mFocusPacketID.id_answer_2way_startstop) {
							packetlistener.recvTalkback_OnOff(false);
						}

					continue;
				} else {
					switch(packet.mPacketID) {
					
						case mFocusPacketID.id_answer_login:
						case mFocusPacketID.id_answer_login_enc:
							if(checkConnectTimer != null) {
								checkConnectTimer.cancel();
							}
							NetResponse_Login req_Login = new NetResponse_Login();
							req_Login.parseData(pbyData, packet.mAppedDataLen);
							deviceInfo.supportTwoWayAudio = req_Login.twoWayAudio > 0;
							for(int i = 0;i< deviceInfo.chMax ; i++) 
							{

								deviceInfo.cameraExist[i] = ((req_Login.maskCamera >> (31-i)) & 1) > 0 ;
								deviceInfo.recording[i] = ((req_Login.maskRecord >> (31-i)) & 1) > 0;
								deviceInfo.lockPermit[i] = ((req_Login.maskPermission >> (31-i)) & 1) > 0;
							}	
							
							if(deviceInfo.userID.compareToIgnoreCase("admin") == 0)
							{  
								for(int i = 0;i< deviceInfo.chMax ; i++)
									deviceInfo.lockPermit[i] = false;
								
								deviceInfo.shutdown = true;
								deviceInfo.search = true;
								deviceInfo.PTZ = true;
								deviceInfo.backup = true;
								deviceInfo.playback = true;
								deviceInfo.menuSystem = true;
								deviceInfo.menuDevice = true;
								deviceInfo.menuRec = true;
								deviceInfo.menuNetwork = true;
								deviceInfo.menuBackup = true;
								deviceInfo.menuQuickSetup = true;
							} 
							else 
							{
								deviceInfo.shutdown = ( ((req_Login.maskFunction) >> 31) &1) > 0 ;
								deviceInfo.search = ( ((req_Login.maskFunction) >> 30) &1) > 0 ;
								deviceInfo.PTZ = ( ((req_Login.maskFunction) >> 29) &1) > 0 ;
								deviceInfo.backup = ( ((req_Login.maskFunction) >> 28) &1) > 0 ;
								deviceInfo.playback = ( ((req_Login.maskFunction) >> 27) &1) > 0 ;
								deviceInfo.menuSystem = ( ((req_Login.maskFunction) >> 26) &1) > 0 ;
								deviceInfo.menuDevice = ( ((req_Login.maskFunction) >> 25) &1) > 0 ;
								deviceInfo.menuRec = ( ((req_Login.maskFunction) >> 24) &1) > 0 ;
								deviceInfo.menuNetwork = ( ((req_Login.maskFunction) >> 23) &1) > 0 ;
								deviceInfo.menuBackup = ( ((req_Login.maskFunction) >> 22) &1) > 0 ;
								deviceInfo.menuQuickSetup = ( ((req_Login.maskFunction) >> 21) &1) > 0 ;
							}
							deviceInfo.mbVODMultiSync = bVODMultiSync;
							packetlistener.recvLogin(deviceInfo);
							break;
						case mFocusPacketID.id_answer_chopen:
							NetResponse_CH_Open req_ChOpen = new NetResponse_CH_Open();
							req_ChOpen.parseData(pbyData, packet.mAppedDataLen);
							
							packetlistener.recvRespOpenCH(req_ChOpen.chNo,true);
							break;
						case mFocusPacketID.id_transported_video:
							if (mRespPacket != null) 
							{
								try { 
									mRespPacket.parsePacket(pbyData, packet.mAppedDataLen);
									
									// Frames flagged as excepted for their channel, and data types
									// other than 1, are dropped.
									if(mRespPacket._bExcept[mRespPacket.ch_no] || mRespPacket.data_type != 1)
									{
										break;
									}
									
									// Video is forwarded only once the parser has marked the
									// channel's first intra frame, so decoding starts on a key
									// frame.
									if(mRespPacket.m_DataUnit[mRespPacket.ch_no].byStreamNum == mRespPacket.m_VSPO[mRespPacket.ch_no].byStreamNum
											&& mRespPacket.newRecvItem != null) {
										// skip video until the first intra frame
										if(mRespPacket.m_bFirstIntraCheck[mRespPacket.ch_no] == false)
											break;
										
										VideoPacket vPack = new VideoPacket();
										vPack.ch = mRespPacket.ch_no;
										vPack.len = mRespPacket.newRecvItem.m_Size;
										vPack.data = mRespPacket.newRecvItem.m_pBuff;
										vPack.date = mRespPacket.newRecvItem.m_Date;
										vPack.packetTime = mRespPacket.newRecvItem.m_UnitTime;
										vPack.packetType = mRespPacket.newRecvItem.m_bIntraFrame ? 1 : 0;
										vPack.time = mRespPacket.newRecvItem.m_Time;
										vPack.height = mRespPacket.newRecvItem.m_ht;
										vPack.width = mRespPacket.newRecvItem.m_wd;
										vPack.decoderType = mRespPacket.newRecvItem.mCodecType;
										vPack.ch_title = mRespPacket.m_FPO[mRespPacket.ch_no].szCHTitle;
										
										packetlistener.recvVPacket(vPack);
										break;
									}
									if(mRespPacket.m_DataUnit[mRespPacket.ch_no].byStreamNum == mRespPacket.m_ASPO[mRespPacket.ch_no].byStreamNum
											&& mRespPacket.newRecvAItem != null) {
										AudioPacket aPack = new AudioPacket();
										aPack.ch = mRespPacket.ch_no;
										aPack.len = mRespPacket.newRecvAItem.mSize;
										aPack.data = mRespPacket.newRecvAItem.mData;
								
										aPack.audioChannel = mRespPacket.newRecvAItem.mAudioChannel;
										aPack.codecType = mRespPacket.newRecvAItem.mCodecType;
										aPack.samplingrate =mRespPacket.newRecvAItem.mSamplingrate;
										aPack.bitrate = mRespPacket.newRecvAItem.mBitrate;
										aPack.subType = mRespPacket.newRecvAItem.mSubType;
										aPack.size = mRespPacket.newRecvAItem.mSize;
										packetlistener.recvAPacket(aPack);
										break;
									}
									if(mRespPacket.m_DataUnit[mRespPacket.ch_no].byStreamNum == 2
											&& mRespPacket.newRecvPOSItem != null) {
										POSPacket pPack = new POSPacket();
										pPack.m_ch_no = mRespPacket.ch_no;
										pPack.m_POS_data = mRespPacket.newRecvPOSItem.m_POS_data;
										pPack.m_DataUnitType = mRespPacket.newRecvPOSItem.m_DataUnitType;

										packetlistener.recvPOSPacket(pPack);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							
							break;
						case mFocusPacketID.id_answer_relay_info:
							NetResponse_Relay_Info res_Relay_Info = new NetResponse_Relay_Info();
							res_Relay_Info.parseData(pbyData, packet.mAppedDataLen);
							packetlistener.recvRespRelayInfo(res_Relay_Info._RelayCnt, res_Relay_Info._RelayInfo);
							break;
						case mFocusPacketID.id_answer_relay_set:
							Log.i(DEBUG_TAG, "id_answer_relay_set : " + packet.mAppedDataLen);
							packetlistener.recvRespRelaySet(true);
							break;
						case mFocusPacketID.id_answer_rec_time:
							// Types 0 and 1 are record-time answers; type 2, set by
							// requestIntelliSearchInfo, means the same packet ID carries search
							// data.
							if(mnreqRecTimeType < 2) {
								NetResponse_RecordTime req_RecordTime = new NetResponse_RecordTime();
								req_RecordTime.parseData(pbyData, packet.mAppedDataLen, mnreqRecTimeType);
								packetlistener.recvRecTime(Integer.valueOf(req_RecordTime.szRecTime), mnreqRecTimeType);
							}
							else {
								NetResponse_IntelliSearchInfo resi_InetlliSearch = new NetResponse_IntelliSearchInfo();
								resi_InetlliSearch.parseData(pbyData, packet.mAppedDataLen, false);
								packetlistener.recvIntelliInfo(resi_InetlliSearch.intelli_data._ch, resi_InetlliSearch.intelli_data._datainfo);
							}
							break;
						case mFocusPacketID.id_answer_rec_date:  
							NetResponse_RecordDate req_RecordDate = new NetResponse_RecordDate();
							req_RecordDate.parseData(pbyData, packet.mAppedDataLen, false);
							packetlistener.recvRecDate(req_RecordDate.bArrRecDate);
							break;
							
						case mFocusPacketID.id_answer_portable_chmsk:
							NetResponse_Portable_ChMsk req_Portable_ChSmk = new NetResponse_Portable_ChMsk();
							req_Portable_ChSmk.parseData(pbyData, packet.mAppedDataLen);
							packetlistener.recvPortableChMsk(req_Portable_ChSmk.totch,req_Portable_ChSmk.nRecAbleCH,req_Portable_ChSmk.ch,req_Portable_ChSmk.key);
							break;
							
						case mFocusPacketID.id_answer_portable_recsetup:
							NetResponse_Portable_RecSetup req_Portable_RecSetup = new NetResponse_Portable_RecSetup();
							req_Portable_RecSetup.parseData(pbyData, packet.mAppedDataLen);
							packetlistener.recvPortableRecSetup(req_Portable_RecSetup.ch,req_Portable_RecSetup.on_off);
							break;
							
						case mFocusPacketID.id_answer_fastplay:
							NetResponse_Fastplay req_FastPlay = new NetResponse_Fastplay();
							req_FastPlay.parseData(pbyData, packet.mAppedDataLen);
							packetlistener.recvRespPlayFast(req_FastPlay.chNo);
							break;
						case mFocusPacketID.id_answer_normalplay:
							NetResponse_Normalplay req_NormalPlay = new NetResponse_Normalplay();
							req_NormalPlay.parseData(pbyData, packet.mAppedDataLen);
							packetlistener.recvRespPlayNormal(req_NormalPlay.chNo);
							break;
						case mFocusPacketID.id_answer_random_search:
							NetResponse_Randomsearch req_ResRandomSearch = new NetResponse_Randomsearch();
							req_ResRandomSearch.parseData(pbyData, packet.mAppedDataLen);
							packetlistener.recvRespRandomSearch(req_ResRandomSearch.chNo);
							break;
						case mFocusPacketID.id_answer_device_info:
							NetResponse_Deviceinfo req_Deviceinfo = new NetResponse_Deviceinfo();
							req_Deviceinfo.parseData(pbyData, packet.mAppedDataLen);
							packetlistener.recvDeviceInfo(req_Deviceinfo.ptzMask);
							break;
						// Dynamic info starts a chain: recvDynamicInfo caches the oldest date and
						// requests record times for all channels; only this TCP branch handles the
						// packet.
						case mFocusPacketID.id_answer_dyn_info:
							NetResponse_DynamicInfo req_Dynamic = new NetResponse_DynamicInfo();
							req_Dynamic.parseData(pbyData, packet.mAppedDataLen);
							recvDynamicInfo(req_Dynamic.nOldestRecordDate);
							break;
						case mFocusPacketID.id_answer_chclose:
							Log.i(DEBUG_TAG, "id_answer_chclose Success");
							NetResponse_CH_Close req_CHClose = new NetResponse_CH_Close();
							req_CHClose.parseData(pbyData, packet.mAppedDataLen);
							packetlistener.recvRespCloseCH(req_CHClose.chNo);
							break;
						case mFocusPacketID.id_answer_2way_startstop:
							NetResponse_Talkback_OnOff resp_Talkback_OnOff = new NetResponse_Talkback_OnOff();
							resp_Talkback_OnOff.parseData(pbyData, packet.mAppedDataLen);
							Log.i(DEBUG_TAG, "### id_answer_2way_startstop = "+ String.format("%d",resp_Talkback_OnOff.mResult));
							Arrays.equals(mFocusRecv_Packet.gCLSID_HI_ADPCM, resp_Talkback_OnOff._byAudioGuid_Enc);
							packetlistener.recvTalkback_OnOff(true);
							break;
						case mFocusPacketID.id_answer_attach_device:
							Log.i(DEBUG_TAG, "id_answer_attatch_device : Success - " + packet.mAppedDataLen);
							packetlistener.recvRespDeviceAttach(true);
							break;
						case mFocusPacketID.id_answer_detach_device: 
							Log.i(DEBUG_TAG, "id_answer_detach_device : Success - " + packet.mAppedDataLen);
							packetlistener.recvRespDeviceDetach(true);
							break;
						case mFocusPacketID.id_answer_chk_reg_device:
							Log.i(DEBUG_TAG, "id_answer_chk_reg_device : Success!! " + packet.mAppedDataLen);
							NetResponse_Device_Regcheck res = new NetResponse_Device_Regcheck();
							res.parseData(pbyData, packet.mAppedDataLen);
							
							packetlistener.recvRespDeviceRegCheck(true);
							break;
						case mFocusPacketID.id_answer_log_file:
							NetResponse_EventLog req_EventLog = new NetResponse_EventLog();
							req_EventLog.parseData(pbyData, packet.mAppedDataLen);									
							packetlistener.recvEventLog(req_EventLog.pData, req_EventLog.dwFileSize);
							break;
						case mFocusPacketID.id_answer_chkalive:
							packetlistener.recvCheckAlive();
							break;
						case mFocusPacketID.id_answer_pub_info:
							NetResponse_PubInfo recv_PubInfo = new NetResponse_PubInfo();
							recv_PubInfo.parseData(pbyData, packet.mAppedDataLen);
							NetworkUtil.bytArrayToHex(recv_PubInfo.DevicePubInfo._c6MacAddr);

							// these recorder models are not supported
							if (recv_PubInfo.DevicePubInfo._zDvrModel.contains("AVR-")
									|| recv_PubInfo.DevicePubInfo._zDvrModel.contains("XVR-")
									|| recv_PubInfo.DevicePubInfo._zDvrModel.contains("FVR-")) {
								
								mFocusError error = new mFocusError();
								error.code = 6;
								packetlistener.recvError(error);
								// The receive thread ends here after reporting error code 6;
								// nothing in this branch closes the connection.
								return;
							}
							
							// Any other model continues with an encrypted login.
							mbEncLogin = true;
							requestLogin(mbEncLogin);
							
							break;
						case mFocusPacketID.id_answer_noti_sysset:
							Log.i(DEBUG_TAG, "Notify system setting change and runtime event." + packet.mAppedDataLen);
							break;
						case mFocusPacketID.id_answer_bypass:
							NetResponse_Bypass resp_Bypass = new NetResponse_Bypass();
							resp_Bypass.parseData(pbyData, packet.mAppedDataLen);
							if(resp_Bypass.isDeviceInfo == true)
							{
								bDualStream = resp_Bypass.bDualStream;
								MAX_CH = resp_Bypass.nMaxCh;
								bVODDualStream = resp_Bypass.bVODDualStream;
								bVODSync = resp_Bypass.bVODSync;
								bVODExCtrl = resp_Bypass.bVODExCtrl;
								bVODMultiSync = resp_Bypass.bVODMultiSync;
								requestPublic();
							}
							
							break;
						case mFocusPacketID.id_answer_rmt_set:
							NetResponse_RemoteSet resp_RemoteSet = new NetResponse_RemoteSet();
							Log.i(DEBUG_TAG, "### id_answer_rmt_set -> LEN :  "+ String.format("%d", packet.mAppedDataLen));
							resp_RemoteSet.parseData(pbyData, packet.mAppedDataLen);
							break;
						case mFocusPacketID.id_answer_log_file_Ex:
							NetResponse_EventLog_Ex res_EventLog_Ex = new NetResponse_EventLog_Ex();
							res_EventLog_Ex.parseData(pbyData, packet.mAppedDataLen);
							long lLastLogID = 0L;
							
							if((res_EventLog_Ex.nFlag & FLAG_NOMOREDATA_RESP) != 0)
							{
								lLastLogID = 0L;
							}
							else
								lLastLogID = res_EventLog_Ex.lLastLogID;
							    
							packetlistener.recvEventLog_Ex(res_EventLog_Ex.stLog_data_list, lLastLogID);
							break;
						case mFocusPacketID.id_answer_last_rec_datetime:
							NetResponse_LastRecDateTime req_LastRecDateTime = new NetResponse_LastRecDateTime();
							req_LastRecDateTime.parseData(pbyData, packet.mAppedDataLen);
							packetlistener.recvLastRecDateTime(req_LastRecDateTime.nLastDate, req_LastRecDateTime.nLastTime);
							break;
						// Extended login answer: the per-channel masks are arrays with one value
						// per channel instead of bits, while maskFunction keeps the bit layout of
						// the plain login.
						case mFocusPacketID.id_answer_ext_login:
						case mFocusPacketID.id_answer_ext_login_enc:
							if(checkConnectTimer != null) {
								checkConnectTimer.cancel();
							}
							NetResponse_Login_ext req_LoginExt = new NetResponse_Login_ext();
							req_LoginExt.parseData(pbyData, packet.mAppedDataLen);
							for(int i = 0;i< deviceInfo.chMax ; i++) 
							{
								deviceInfo.cameraExist[i] = req_LoginExt.maskCamera[i] > 0;
								deviceInfo.recording[i] = req_LoginExt.maskRecord[i] > 0;
								deviceInfo.lockPermit[i] = req_LoginExt.maskPermission[i] > 0;
							}
							
							if(deviceInfo.userID.compareToIgnoreCase("admin") == 0)
							{  
								for(int i = 0;i< deviceInfo.chMax ; i++)
									deviceInfo.lockPermit[i] = false;
								
								deviceInfo.shutdown = true;
								deviceInfo.search = true;
								deviceInfo.PTZ = true;
								deviceInfo.backup = true;
								deviceInfo.playback = true;
								deviceInfo.menuSystem = true;
								deviceInfo.menuDevice = true;
								deviceInfo.menuRec = true;
								deviceInfo.menuNetwork = true;
								deviceInfo.menuBackup = true;
								deviceInfo.menuQuickSetup = true;
							} 
							else 
							{
								deviceInfo.shutdown = ( ((req_LoginExt.maskFunction) >> 31) &1) > 0 ;
								deviceInfo.search = ( ((req_LoginExt.maskFunction) >> 30) &1) > 0 ;
								deviceInfo.PTZ = ( ((req_LoginExt.maskFunction) >> 29) &1) > 0 ;
								deviceInfo.backup = ( ((req_LoginExt.maskFunction) >> 28) &1) > 0 ;
								deviceInfo.playback = ( ((req_LoginExt.maskFunction) >> 27) &1) > 0 ;
								deviceInfo.menuSystem = ( ((req_LoginExt.maskFunction) >> 26) &1) > 0 ;
								deviceInfo.menuDevice = ( ((req_LoginExt.maskFunction) >> 25) &1) > 0 ;
								deviceInfo.menuRec = ( ((req_LoginExt.maskFunction) >> 24) &1) > 0 ;
								deviceInfo.menuNetwork = ( ((req_LoginExt.maskFunction) >> 23) &1) > 0 ;
								deviceInfo.menuBackup = ( ((req_LoginExt.maskFunction) >> 22) &1) > 0 ;
								deviceInfo.menuQuickSetup = ( ((req_LoginExt.maskFunction) >> 21) &1) > 0 ;
							}
							deviceInfo.mbVODMultiSync = bVODMultiSync;
							packetlistener.recvLogin(deviceInfo);
							break;
						case mFocusPacketID.id_answer_chopen_Ex:
							NetResponse_CH_Open_Ex req_chopen_result = new NetResponse_CH_Open_Ex();
							
							req_chopen_result.parseData(pbyData, packet.mAppedDataLen);
							
							// One listener call per camera in the answer; a result of 1 means that
							// camera opened.
							for(int i = 0; i< req_chopen_result.cam_count; i++)
							{
								NetResponse_CH_Open_Ex.CAM_Result cam_Result = req_chopen_result.cam_result_list.get(i);
								boolean bOK = (cam_Result.result == 1 ? true : false) ;
								
								packetlistener.recvRespOpenCH(cam_Result.camNum, bOK);
							}		
							
							break;
						case mFocusPacketID.id_answer_stream_pause_Ex:
							NetResponse_Stream_Pause_Ex req_stream_result = new NetResponse_Stream_Pause_Ex();
							
							req_stream_result.parseData(pbyData, packet.mAppedDataLen);
							
							break;
						case mFocusPacketID.id_answer_ext_rec_time:
							NetResponse_IntelliSearchInfo resi_InetlliSearchEx = new NetResponse_IntelliSearchInfo();
							resi_InetlliSearchEx.parseData(pbyData, packet.mAppedDataLen, true);
							packetlistener.recvIntelliInfo(resi_InetlliSearchEx.intelli_data._ch, resi_InetlliSearchEx.intelli_data._datainfo);
							break;
						case mFocusPacketID.id_answer_normalplay_Ex:
							NetResponse_Normalplay_Ex req_normalplay_result = new NetResponse_Normalplay_Ex();
							
							req_normalplay_result.parseData(pbyData, packet.mAppedDataLen);
							
							// Each camera is reported together with the answer's total camera
							// count.
							for(int i = 0; i< req_normalplay_result.cam_count; i++){
								NetResponse_Normalplay_Ex.CAM_Result cam_NormalResult = req_normalplay_result.cam_result_list.get(i);
								packetlistener.recvRespPlayNormal_Ex(cam_NormalResult.camNum, req_normalplay_result.cam_count);
							}
							
							break;
						case mFocusPacketID.id_answer_chclose_Ex:
							NetResponse_CH_Close_Ex req_chclose_result = new NetResponse_CH_Close_Ex();
							
							req_chclose_result.parseData(pbyData, packet.mAppedDataLen);
							
							for(int i = 0; i< req_chclose_result.cam_count; i++)
							{
								NetResponse_CH_Close_Ex.CAM_CloseResult cam_CloseResult = req_chclose_result.cam_result_list.get(i);
								
								packetlistener.recvRespCloseCH(cam_CloseResult.camNum);
							}
							
							break;
						case mFocusPacketID.id_answer_vodtrans_control_Ex:
							NetResponse_VODTransCtrl_Ex req_vodtransctrl_result = new NetResponse_VODTransCtrl_Ex();
							
							req_vodtransctrl_result.parseData(pbyData, packet.mAppedDataLen);
							
							for(int i = 0; i< req_vodtransctrl_result.cam_count; i++)
							{
								NetResponse_VODTransCtrl_Ex.VODTrans_Result vodtransctrl_result = req_vodtransctrl_result.cam_result_list.get(i);
								packetlistener.recvRespVODTransCtrl_Ex(vodtransctrl_result.camNum, req_vodtransctrl_result.cam_count);
							}
							
							break;
							
						default:
							break;
					}
				}
			}	
		}
	}
	
	/**
	 * Clears the P2P reassembly fields; called after a successful channel open in P2P mode and
	 * after queuing channel-close requests in P2P mode.
	 */
	public void initP2P() { 

		byRecevdData = null; 
		availableSize =0; 
		readstart = 0; 
		isheader = true; 
	}	
	
	public byte[] byRecevdData = null; 
	public int availableSize =0; 
	public int readstart = 0; 
	private boolean isheader = true; 
	
	/**
	 * Send loop: sleeps on Send_Info_List while it is empty, then writes every queued packet in
	 * order and clears the list. It holds the list's lock while writing, so a request method that
	 * queues during a send waits until the batch is written.
	 */
	class dataSendThread implements Runnable 
	{
		
		/**
		 * Writes one packet to the active transport. A TCP write failure reports error code 2
		 * unless the user disconnected and returns -1; a P2P failure is only printed.
		 */
		protected int sendStreamData(byte[] packetInfo, int packetDataSize) 
		{

			if(m_bP2PConnect == true)
			{
				try {
					doClientSend(packetInfo, packetDataSize);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			else
			{
				try {
					output.write(packetInfo, 0, packetDataSize);
				} catch (Exception e) {
					e.printStackTrace();
					mFocusError error = new mFocusError();
					error.code = 2;
					
					if(userDisconnected == false) {
						packetlistener.recvError(error);
					}
					Log.i(DEBUG_TAG, e.getMessage());
					return -1;
				}	
			}
			
			return 0;
		}

		public void _sleep_(int ms) {
			try {
				Thread.sleep(ms);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		
		@Override
		public void run() {
			while (bRunDataSendThread) 
			{
				if (Send_Info_List != null) 
				{
					if (bRunDataSendThread == false)
						return;
					
					synchronized (Send_Info_List) 
					{
						// Wait only when empty; a notify from a request method or from cleanAll,
						// or an interrupt, ends the wait, and the flag and size checks below
						// handle each case.
						if(Send_Info_List.isEmpty())
						{
							try 
							{
								Send_Info_List.wait();
							} catch (InterruptedException e) 
							{
								e.printStackTrace();
							}
						}
						
						if (bRunDataSendThread == false)
						{
							return;
						}
						
						int datasize = Send_Info_List.size();
						
						if(datasize > 0)
						{
							// datasize is read once, and no request method can add packets while
							// this thread holds the lock, so every packet queued before the wait
							// ended is sent before the clear.
							for(int i = 0; i< datasize; i++)
							{
								if(bRunDataSendThread == false)
									break;
								
								SendDataInfo info = Send_Info_List.get(i);

								if(info != null)
								{
									synchronized(info) 
									{
										sendStreamData(info.reqBuf, info.reqSize);
							    	}
								}
							}
						}
						if(bRunDataSendThread == false)
							return;
						
						// Cleared only after sending, so every queued packet gets one write
						// attempt; a packet whose write failed is not retried.
						Send_Info_List.clear();
					}
					
					if(bRunDataSendThread == false)
						return;
				}
				
				if(bRunDataSendThread == false)
					break;
				
			}
		}
	}
	
	/**
	 * One queued packet: an encoded buffer and the number of its bytes to write.
	 */
	class SendDataInfo {
		
		public byte[] reqBuf = null;
		public int reqSize = 0;
		
		public SendDataInfo() {
			
		}
	}
	
	/**
	 * Queues the public-info request; its answer leads to an encrypted login, or to a plain login
	 * when the device does not know the packet. The bypass answer handlers call it as the next
	 * handshake step.
	 */
	@Override
	public void requestPublic() {
		
		if (Send_Info_List == null) {
			return;
		}
		
		NetRequest_Pubinfo req = new NetRequest_Pubinfo();
		
		int size = req.getLength();
		byte[] buffer = new byte[size];
		req.setPacket(buffer, size);

		SendDataInfo info = new SendDataInfo();
		info.reqBuf = buffer;
		info.reqSize = size;

		synchronized (Send_Info_List) {		
			Send_Info_List.add(info);
			Send_Info_List.notify();
		}
		
		Log.d(DEBUG_TAG, "requestPublic");
	}
	
	/**
	 * Delegates to requestDynamicInfo; the search data then arrives through the dynamic-info
	 * chain.
	 */
	@Override
	public void requestSearchInfo() {
		
		requestDynamicInfo();
		
		Log.d(DEBUG_TAG, "requestSearchInfo");
	}
	
	/**
	 * Returns the cached oldest record date without sending anything; it stays 0 until a
	 * dynamic-info answer with a positive date arrives.
	 */
	@Override
	public int requestOldestRecDate() {
		
		Log.d(DEBUG_TAG, "requestOldestRecDate");
		return mnOldestDate;
	}

	/**
	 * Queues the dynamic-info request whose answer feeds recvDynamicInfo.
	 */
	public void requestDynamicInfo() {
		
		if (Send_Info_List == null) {
			return;
		}
		
		NetRequest_DynamicInfo req = new NetRequest_DynamicInfo();
		
		int size = req.getLength();
		byte[] buffer = new byte[size];
		req.setPacket(buffer, size);
		
		SendDataInfo info = new SendDataInfo();
		info.reqBuf = buffer;
		info.reqSize = size;

		synchronized (Send_Info_List) {		
			Send_Info_List.add(info);
			Send_Info_List.notify();
		}
		
		Log.d(DEBUG_TAG, "requestDynamicInfo");
	}
	
	/**
	 * Queues a record-date request for the given start and end dates; the answer reaches
	 * recvRecDate.
	 */
	@Override
	public void requestRecordDate(int nStartDate, int nEndDate) {
		
		if (Send_Info_List == null) {
			return;
		}
		
		NetRequest_RecordDate req = new NetRequest_RecordDate();
		
		int size = req.getLength();
		byte[] buffer = new byte[size];
		req.setPacket(buffer, size, nStartDate, nEndDate);
		
		SendDataInfo info = new SendDataInfo();
		info.reqBuf = buffer;
		info.reqSize = size;

		synchronized (Send_Info_List) {		
			Send_Info_List.add(info);
			Send_Info_List.notify();
		}
		
		Log.d(DEBUG_TAG, "requestRecordDate");
	}
	
	/**
	 * Queues the last-record date-time request; the answer reaches recvLastRecDateTime, with 0 and
	 * 0 when the device does not know the packet.
	 */
	@Override
	public void requestLastRecDateTime() {
		
		if (Send_Info_List == null) {
			return;
		}

		NetRequest_LastRecDateTime req = new NetRequest_LastRecDateTime();
		
		Log.d(DEBUG_TAG, "requestLastRecDateTime");

		int size = req.getLength();
		byte[] buffer = new byte[size];
		req.setPacket(buffer, size);
		
		SendDataInfo info = new SendDataInfo();
		info.reqBuf = buffer;
		info.reqSize = size;

		synchronized (Send_Info_List) {		
			Send_Info_List.add(info);
			Send_Info_List.notify();
		}
	}
	
	/**
	 * Queues a record-time request and remembers nDate and nsRecTimeType; the type is read when
	 * the answer arrives, so only one pending type is tracked and a later request replaces it.
	 */
	@Override
	public void requestRecordTime(int nDate, int nChmask, int nsRecTimeType) {
		
		if (Send_Info_List == null) {
			return;
		}
		
		NetRequest_RecordTime req = new NetRequest_RecordTime();
		mReqDate = nDate;
		mnreqRecTimeType = nsRecTimeType;
		int size = req.getLength();
		byte[] buffer = new byte[size];
		req.setPacket(buffer, size, nDate, nChmask);
		
		SendDataInfo info = new SendDataInfo();
		info.reqBuf = buffer;
		info.reqSize = size;

		synchronized (Send_Info_List) {		
			Send_Info_List.add(info);
			Send_Info_List.notify();
		}
		
		Log.d(DEBUG_TAG, "requestRecordTime");
	}
	
	
	/**
	 * Queues a search request and sets the remembered type to 2, so the TCP receive branch parses
	 * the id_answer_rec_time answer as search data.
	 */
	@Override
	public void requestIntelliSearchInfo(int date, int chMask) {
		
		if (Send_Info_List == null) {
			return;
		}
		
		NetRequest_IntelliSearchInfo req = new NetRequest_IntelliSearchInfo();
		
		
		mnreqRecTimeType = 2;
		
		// More than 16 channels selects the extended packet ID, which is answered as
		// id_answer_ext_rec_time.
		if (MAX_CH > 16) {
			Log.d(DEBUG_TAG, "requestIntelliSearchInfo[64]");
			req.mPacketID = mFocusPacketID.id_request_ext_rec_time;
		} else {
			Log.d(DEBUG_TAG, "requestIntelliSearchInfo[16]");
			req.mPacketID = mFocusPacketID.id_request_rec_time;
		}
		
		int size = req.getLength();
		byte[] buffer = new byte[size];
		req.setPacket(buffer, size, date, chMask);
		
		SendDataInfo info = new SendDataInfo();
		info.reqBuf = buffer;
		info.reqSize = size;

		synchronized (Send_Info_List) {		
			Send_Info_List.add(info);
			Send_Info_List.notify();
		}
		
		Log.d(DEBUG_TAG, "Request_IntelliSearchInfo");
	}
	
	/**
	 * Sends the text [DEVICE_INFO] followed by a newline; the answer sets MAX_CH and the
	 * capability flags and calls requestPublic, while an unknown-packet error makes the device a
	 * 16-channel unit.
	 */
	@Override
	public void requestBypass() {

		if (Send_Info_List == null) {
			return;
		}
		
		NetRequest_Bypass req = new NetRequest_Bypass();
		req.msg = "[DEVICE_INFO]\n";
		
		int size = req.getLength();
		byte[] buffer = new byte[size];
		req.setPacket(buffer, size);
		
		SendDataInfo info = new SendDataInfo();
		info.reqBuf = buffer;
		info.reqSize = size;


		synchronized (Send_Info_List) {		
			Send_Info_List.add(info);
			Send_Info_List.notify();
		}
		
		Log.d(DEBUG_TAG, "requestBypass");
	}
	
	
	/**
	 * Queues a login with the stored user ID and password, then a device-info request. MAX_CH and
	 * bEnc choose one of four packet IDs: 64 channels with bEnc true gives
	 * id_request_ext_login_enc. deviceInfo is sized to MAX_CH before the answer fills its
	 * per-channel arrays.
	 */
	@Override
	public void requestLogin(boolean bEnc) {
		
		if (Send_Info_List == null) {
			return;
		}
		
		
		NetRequest_Login req = new NetRequest_Login();
		
		if (MAX_CH > 16) {
			Log.d(DEBUG_TAG, "requestLogin_[64]");
			if (bEnc == true) {
				req.mPacketID = mFocusPacketID.id_request_ext_login_enc;
			} else {
				req.mPacketID = mFocusPacketID.id_request_ext_login;
			}
		} else {
			Log.d(DEBUG_TAG, "requestLogin_[16]");
			if (bEnc == true) {
				req.mPacketID = mFocusPacketID.id_request_login_enc;
			} else {
				req.mPacketID = mFocusPacketID.id_request_login;
			}
		}
		
		deviceInfo.SetMaxCam(MAX_CH);
		
		req.bEnc = bEnc;
		req.oemCode = 1;
		req.userPW = deviceInfo.userPW;
		req.userID = deviceInfo.userID;
		

		int size = req.getLength();
		byte[] buffer = new byte[size];
		req.setPacket(buffer, size);
		
		SendDataInfo info = new SendDataInfo();
		info.reqBuf = buffer;
		info.reqSize = size;

		synchronized (Send_Info_List) {		
			Send_Info_List.add(info);
			Send_Info_List.notify();
		}
		
		// Queued right after the login, so the send thread writes the two in that order.
		requestDeviceInfo();
		
	}
	
	/**
	 * Queues the device-info request; the answer's PTZ mask reaches recvDeviceInfo.
	 */
	public void requestDeviceInfo() {
		
		if (Send_Info_List == null) {
			return;
		}

		NetRequest_Deviceinfo req = new NetRequest_Deviceinfo();
		
		int size = req.getLength();
		byte[] buffer = new byte[size];
		req.setPacket(buffer, size);
		
		SendDataInfo info = new SendDataInfo();
		info.reqBuf = buffer;
		info.reqSize = size;

		synchronized (Send_Info_List) {		
			Send_Info_List.add(info);
			Send_Info_List.notify();
		}
		
		Log.d(DEBUG_TAG, "requestDeviceInfo");
	}
	
	/**
	 * Queues one channel-open packet for each index from 0 to MAX_CH-1 whose chs entry is 1, so
	 * chs needs at least MAX_CH entries. All packets are added under one lock with a single
	 * notify, so the send thread picks them up together.
	 */
	@Override
	public void requestCHOpen(int[] chs, int type, int date, int time, int idx) {
		
		if (Send_Info_List == null) {
			return;
		}
		
		synchronized (Send_Info_List) {
		
			for (int i = 0; i < MAX_CH; i++) {
				if (chs[i] == 1) {
					NetRequest_CH_Open req = new NetRequest_CH_Open();
					
					req.accessMode = (byte)type;
					Log.i(DEBUG_TAG, "++++++++++++++++++++++++++++++requestCHOpen [" + i + "]");
					req.chNo = (byte) i; 
					req.reqIP = deviceInfo.siteName; 
					req.reqDate = date;
					req.reqTime = time;	
					
					int size = req.getLength();
					byte[] buffer = new byte[size];
					req.setPacket(buffer, size);
					
					SendDataInfo info = new SendDataInfo();
					info.reqBuf = buffer;
					info.reqSize = size;
					
					Send_Info_List.add(info);
				}
			}
			
			Send_Info_List.notify();
		} 
	}
	
	
	/**
	 * Sends one channel-open packet listing all selected channels; count has to equal the number
	 * of 1 entries in chs. With chs starting 1, 0, 1 and the rest 0, and count 2, cam_list becomes
	 * {0, 2}.
	 */
	@Override
	public void requestCHOpen_Ex(int[] chs, int count, int type, int date, int time, int idx) {
		
		if (Send_Info_List == null) {
			return;
		}
		
		synchronized (Send_Info_List) 
		{
			
				NetRequest_CH_Open_Ex req = new NetRequest_CH_Open_Ex(); 
				
				req.vers = (byte)mVODSync_Vers;
				
				req.reqIP = deviceInfo.siteName;
				req.type = (byte)type;
				req.reqDate = date;
				req.reqTime = time;
				
				req.cam_count = count;
				req.cam_list = new byte[count];

				int nCountLoop = 0;
				for (int i = 0; i < MAX_CH; i++) 
				{
					if (chs[i] == 1) 
					{
						req.cam_list[nCountLoop] = (byte) i;
						nCountLoop++;
					}
				}
				
				int size = req.getLength();
				byte[] buffer = new byte[size];
				req.setPacket(buffer, size);
				
				SendDataInfo info = new SendDataInfo();
				info.reqBuf = buffer;
				info.reqSize = size;
				
				Send_Info_List.add(info);
			
			Send_Info_List.notify();
		} 
	}
	
	
	/**
	 * Builds the channel list the same way as requestCHOpen_Ex, with the same rule for count, for
	 * closing.
	 */
	@Override
	public void requestCHClose_Ex(int[] chs, int count) {
		
		if (Send_Info_List == null) {
			return;
		}
		
		synchronized (Send_Info_List) {
		
				NetRequest_CH_Close_Ex req = new NetRequest_CH_Close_Ex();
				
				req.vers = (byte)mVODSync_Vers;
				
				req.cam_count = count;
				req.cam_list = new byte[count];

				int nCountLoop = 0;
				for (int i = 0; i < MAX_CH; i++) 
				{
					if (chs[i] == 1) 
					{
						req.cam_list[nCountLoop] = (byte) i;
						nCountLoop++;
					}
				}
				
				int size = req.getLength();
				byte[] buffer = new byte[size];
				req.setPacket(buffer, size);
				
				SendDataInfo info = new SendDataInfo();
				info.reqBuf = buffer;
				info.reqSize = size;
				
				Send_Info_List.add(info);
			
			Send_Info_List.notify();
		} 
	}
	
	/**
	 * Queues one close packet per selected channel, then in P2P mode resets the reassembly fields.
	 */
	@Override
	public void requestCHClose(int[] chs) 
	{
		
		if (Send_Info_List == null) {
			return;
		}
		
		synchronized (Send_Info_List) 
		{
			
			for (int i = 0; i < MAX_CH; i++) 
			{
				if (chs[i] == 1) 
				{
					Log.i(DEBUG_TAG, "requestCHClose [" + i + "]");
					NetRequest_CH_Close req = new NetRequest_CH_Close();
					req.ch = (byte) i; 
					
					int size = req.getLength();
					byte[] buffer = new byte[size];
					req.setPacket(buffer, size);
					
					SendDataInfo info = new SendDataInfo();
					info.reqBuf = buffer;
					info.reqSize = size;
					
					Send_Info_List.add(info);
				}
			}
			
			Send_Info_List.notify();
			
		}
		
		
		if(m_bP2PConnect == true)
		{
			initP2P();
		}

	}
	
	/**
	 * Queues one PTZ control packet with operation code op for channel ch.
	 */
	@Override
	public void requestPTZ(int op, int ch) {
		
		if (Send_Info_List == null) {
			return;
		}
		
		NetRequest_PTZCtrl req = new NetRequest_PTZCtrl();
		req.chNo = ch;
		req.ctrlCode = op;
		
		int size = req.getLength();
		byte[] buffer = new byte[size];
		req.setPacket(buffer, size);
		
		SendDataInfo info = new SendDataInfo();
		info.reqBuf = buffer;
		info.reqSize = size;
		
		synchronized (Send_Info_List) {		
			Send_Info_List.add(info);
			Send_Info_List.notify();
		}
		
		
	}
	
	/**
	 * Queues a move to preset number preset on channel chNo.
	 */
	@Override
	public void requestPrezet(int preset, int chNo) {
		
		if (Send_Info_List == null) {
			return;
		}
		
		NetRequest_Presetgo req = new NetRequest_Presetgo();
		req.chNo = chNo;
		req.presetNo = preset;
		
		int size = req.getLength();
		byte[] buffer = new byte[size];
		req.setPacket(buffer, size);
		
		SendDataInfo info = new SendDataInfo();
		info.reqBuf = buffer;
		info.reqSize = size;
		
		synchronized (Send_Info_List) {		
			Send_Info_List.add(info);
			Send_Info_List.notify();
		}
		
		
	}
	
	
	/**
	 * Queues a pause (mode 1) or continue (mode 0) packet for each selected channel under one
	 * lock.
	 */
	@Override
	public void requestPauseContinue(int[] chs, boolean isPause) 
	{
		
		if (Send_Info_List == null) {
			return;
		}
				
		synchronized (Send_Info_List) {		
			for (int i = 0; i < MAX_CH; i++)
			{
				if (chs[i] == 1) 
				{
					NetRequest_Stream_Pause req = new NetRequest_Stream_Pause();
					req.chNo = (byte) i;
					req.mode = isPause ? 1 : 0;

					Log.i(DEBUG_TAG, "requestPauseContinue [" + i + "]");
					int size = req.getLength();
					byte[] buffer = new byte[size];
					req.setPacket(buffer, size);

					SendDataInfo info = new SendDataInfo();
					info.reqBuf = buffer;
					info.reqSize = size;

					Send_Info_List.add(info);
				}
			}
				
			Send_Info_List.notify();
		}
		
		
	}
	
	/**
	 * Same packet as requestPauseContinue, for a single channel given by number.
	 */
	@Override
	public void requestInternalPauseContinue(int ch, boolean isPause) 
	{
		
		if (Send_Info_List == null) {
			return;
		}

		NetRequest_Stream_Pause req = new NetRequest_Stream_Pause();
		req.chNo = (byte) ch;
		req.mode = isPause ? 1 : 0;

		Log.i(DEBUG_TAG, "requestPauseContinue [" + ch + "]");
		int size = req.getLength();
		byte[] buffer = new byte[size];
		req.setPacket(buffer, size);

		SendDataInfo info = new SendDataInfo();
		info.reqBuf = buffer;
		info.reqSize = size;

		synchronized (Send_Info_List) {		
			Send_Info_List.add(info);
			Send_Info_List.notify();
		}
	}
	
	
	/**
	 * One versioned pause or continue packet with no channel list.
	 */
	@Override
	public void requestPauseContinue_Ex(boolean isPause) 
	{
		
		if (Send_Info_List == null) {
			return;
		}
				
		synchronized (Send_Info_List) {		
			
				NetRequest_Stream_Pause_Ex req = new NetRequest_Stream_Pause_Ex();

				req.vers = (byte)mVODSync_Vers;

				req.mode = isPause ? 1 : 0;

				int size = req.getLength();
				byte[] buffer = new byte[size];
				req.setPacket(buffer, size);

				SendDataInfo info = new SendDataInfo();
				info.reqBuf = buffer;
				info.reqSize = size;

				Send_Info_List.add(info);
			
			Send_Info_List.notify();
		}
		
		
	}

	
	/**
	 * Queues one fast-play packet per selected channel; direction is 1 when isBack is true.
	 */
	@Override
	public void requestPlayFast(int[] chs, boolean isBack, int time) {
		if (Send_Info_List == null) {
			return;
		}
				
		synchronized (Send_Info_List) {		
			for (int i = 0; i < MAX_CH; i++) {
				if (chs[i] == 1) {
					NetRequest_Fastplay req = new NetRequest_Fastplay();
					
					req.chNo = (byte) i; 
					req.direction = isBack ? 1 : 0; 
					req.reqTime = time;
					
					int size = req.getLength();
					byte[] buffer = new byte[size];
					req.setPacket(buffer, size);
					
					SendDataInfo info = new SendDataInfo();
					info.reqBuf = buffer;
					info.reqSize = size;
					
					Send_Info_List.add(info);
				}
			}
			
			Send_Info_List.notify();
		}
		
		
	}
	

	
	/**
	 * Queues one VOD transfer control packet per set bit of mask, with channel 0 in the lowest
	 * bit: mask 5 (binary 101) gives channels 0 and 2. Each packet is added and notified
	 * separately, so the send thread may start writing before the last one is queued.
	 */
	public void requestVODTransControl(int mask, int type, int date, int time, int nTransCtrl, int nKeyFrame, int nIFrameInterval) {
		
		if (Send_Info_List == null) {
			return;
		}
				
		for (int i = 0; i < MAX_CH; i++) 
		{
			if(((mask>>i)&1) == 1)
			{
				Log.i(DEBUG_TAG, "### NetRequest_VODTransCtrl  CH[" + i + "]");
				NetRequest_VODTransCtrl req = new NetRequest_VODTransCtrl();
				
				req.byChNo = (byte) i; 
				req.byFrameType = (byte) type; 
				req.nReqDate = date;
				req.nReqTime = time;
				req.byDirection = (byte)nTransCtrl;
				req.byKeyFrame = (byte)nKeyFrame;
				req.nIFrameInterval = nIFrameInterval;
				
				int size = req.getLength();
				byte[] buffer = new byte[size];
				req.setPacket(buffer, size);
				
				SendDataInfo info = new SendDataInfo();
				info.reqBuf = buffer;
				info.reqSize = size;
				
				synchronized (Send_Info_List) {		
					Send_Info_List.add(info);
					Send_Info_List.notify();
				}
			}
		}
		
		
	}
	
	/**
	 * One versioned VOD transfer control packet with no channel list; byScheme is fixed at 0, and
	 * the answer reports each camera through recvRespVODTransCtrl_Ex.
	 */
	@Override
	public void requestVODTransControl_Ex(int nReqData, int nTime, int nDirection, int keyFrame, int nIFrameInterval) 
	{
		if (Send_Info_List == null) {
			return;
		}
				
				NetRequest_VODTransCtrl_Ex req = new NetRequest_VODTransCtrl_Ex();
				
				req.ver = mVODSync_Vers;
				
				req.nReqDate = nReqData;
				req.nReqTime = nTime;
				req.byScheme = 0;
				req.byDirection = (byte)nDirection;
				req.byKeyFrame = (byte)keyFrame;
				req.nIFrameInterval = nIFrameInterval;
				
				int size = req.getLength();
				byte[] buffer = new byte[size];
				req.setPacket(buffer, size);
				
				SendDataInfo info = new SendDataInfo();
				info.reqBuf = buffer;
				info.reqSize = size;
				
				synchronized (Send_Info_List) {		
					Send_Info_List.add(info);
					Send_Info_List.notify();
				}
		
	}


	/**
	 * One versioned normal-play packet with no channel list; the answer reports each camera
	 * through recvRespPlayNormal_Ex.
	 */
	@Override
	public void requestPlayNormal_Ex(int nReqData, int nTime, int nDirection) 
	{
		if (Send_Info_List == null) {
			return;
		}
				
				NetRequest_Normalplay_Ex req = new NetRequest_Normalplay_Ex();
				
				req.ver = mVODSync_Vers;
				req.nReqDate = nReqData;
				req.nReqTime = nTime;
				req.byDirection = (byte)nDirection;
				int size = req.getLength();
				byte[] buffer = new byte[size];
				req.setPacket(buffer, size);
				
				SendDataInfo info = new SendDataInfo();
				info.reqBuf = buffer;
				info.reqSize = size;

				synchronized (Send_Info_List) {		
					Send_Info_List.add(info);
					Send_Info_List.notify();
				}
		
	}


	/**
	 * Queues one random-seek packet per selected channel to the given date and time; answers come
	 * back through recvRespRandomSearch.
	 */
	@Override
	public void requestRandomSeek(int[] chs, int date, int time) {
		if (Send_Info_List == null) {
			return;
		}

		synchronized (Send_Info_List) {		
			for (int i = 0; i < MAX_CH; i++) {
				if (chs[i] == 1) {
					NetRequest_Randomsearch req = new NetRequest_Randomsearch();
					req.chNo = (byte) i; 
					req.reqDate = date; 
					req.reqTime = time;	
					
					int size = req.getLength();
					byte[] buffer = new byte[size];
					req.setPacket(buffer, size);
					
					SendDataInfo info = new SendDataInfo();
					info.reqBuf = buffer;
					info.reqSize = size;
					
					Send_Info_List.add(info);
				}
			}
			
			Send_Info_List.notify();
		}
		
		
	}
	
	/**
	 * Queues one normal-play packet per selected channel; direction is 1 when isDivide is true.
	 */
	@Override
	public void requestPlayNormal(int[] chs, boolean isDivide, int time) {
		if (Send_Info_List == null) {
			return;
		}

		synchronized (Send_Info_List) {		
			for (int i = 0; i < MAX_CH; i++) {
				if (chs[i] == 1) {
					NetRequest_Normalplay req = new NetRequest_Normalplay();
					req.chNo = (byte) i; 
					req.direction = isDivide ? 1 : 0;
					req.reqTime = time;
					
					int size = req.getLength();
					byte[] buffer = new byte[size];
					req.setPacket(buffer, size);
					
					SendDataInfo info = new SendDataInfo();
					info.reqBuf = buffer;
					info.reqSize = size;
					
					Send_Info_List.add(info);
				}
			}
			
			Send_Info_List.notify();
		}
		
		
	}
	
	/**
	 * Asks for the next file on a channel; the receive thread calls it when a transported stream
	 * ends with an end-of-file result.
	 */
	public void requestNextFile(byte chNo) {
		if (Send_Info_List == null) {
			return;
		}
				
		NetRequest_Nextdata req = new NetRequest_Nextdata();
		req.chNo = chNo;
		
		int size = req.getLength();
		byte[] buffer = new byte[size];
		req.setPacket(buffer, size);
		
		SendDataInfo info = new SendDataInfo();
		info.reqBuf = buffer;
		info.reqSize = size;

		synchronized (Send_Info_List) {		
			Send_Info_List.add(info);
			Send_Info_List.notify();
		}
		
	}
	
	/**
	 * Queues a registration check for deviceID; the inner synchronized on the same list is allowed
	 * because Java monitors are reentrant.
	 */
	@Override
	public void CheckReg_MyPhone(String deviceID) {
		
		Log.i(DEBUG_TAG, "CheckReg_MyPhone : Device ID : " + deviceID.length() + " -> " + deviceID);
		if (Send_Info_List == null) {
			return;
		}
				
		synchronized (Send_Info_List) {
			
			NetRequest_Device_Regcheck req = new NetRequest_Device_Regcheck();
			
			req.deviceID = deviceID;
			
			int size = req.getLength();
			byte[] buffer = new byte[size];
			req.setPacket(buffer, size);
			
			SendDataInfo info = new SendDataInfo();
			info.reqBuf = buffer;
			info.reqSize = size;
			
			synchronized (Send_Info_List) {		
				Send_Info_List.add(info);
				Send_Info_List.notify();
			}
		}
	}
	
	/**
	 * Queues an attach request under regName; the answer, success or error, reaches
	 * recvRespDeviceAttach.
	 */
	@Override
	public void Attach_MyPhone(String regName, String deviceID) {
		
		if (Send_Info_List == null) {
			return;
		}
		
		Log.i(DEBUG_TAG, "Attach_MyPhone : regName : " + regName + ", DeviceID : " + deviceID);
		NetRequest_Device_Attach req = new NetRequest_Device_Attach();

		req.regName = regName;
		req.deviceID = deviceID;
		
		int size = req.getLength();
		byte[] buffer = new byte[size];
		req.setPacket(buffer, size);
		
		SendDataInfo info = new SendDataInfo();
		info.reqBuf = buffer;
		info.reqSize = size;

		synchronized (Send_Info_List) {		
			Send_Info_List.add(info);
			Send_Info_List.notify();
		}
	}
	
	/**
	 * Queues a detach request; the answer, success or error, reaches recvRespDeviceDetach.
	 */
	@Override
	public void Detach_MyPhone(String deviceID) {
		
		if (Send_Info_List == null) {
			return;
		}

		Log.i(DEBUG_TAG, "Detach_MyPhone : DeviceID : " + deviceID);
		NetRequest_Device_Detach req = new NetRequest_Device_Detach();

		req.deviceID = deviceID;
		
		int size = req.getLength();
		byte[] buffer = new byte[size];
		req.setPacket(buffer, size);
		
		SendDataInfo info = new SendDataInfo();
		info.reqBuf = buffer;
		info.reqSize = size;

		synchronized (Send_Info_List) {		
			Send_Info_List.add(info);
			Send_Info_List.notify();
		}
	}	
	
	/**
	 * Queues a plain event-log request for date; the TCP receive branch also calls it as the
	 * fallback for an unknown extended request.
	 */
	@Override
	public void requestEventLog(int date)
	{
		if (Send_Info_List == null) {
			return;
		}
		
		NetRequest_EventLog req = new NetRequest_EventLog();
		
		req.reqDate = date;
		
		int size = req.getLength();
		byte[] buffer = new byte[size];
		req.setPacket(buffer, size);
		
		SendDataInfo info = new SendDataInfo();
		info.reqBuf = buffer;
		info.reqSize = size;
		
		synchronized (Send_Info_List) {		
			Send_Info_List.add(info);
			Send_Info_List.notify();
		}
	}
	
	public int reqEventDate = 0;
	/**
	 * Queues an extended event-log request from lSince, with an optional single minor type and a
	 * paging serial. lSince is read as a decimal number whose first eight digits are stored in
	 * reqEventDate for the fallback request.
	 */
	@Override
	public void requestEventLog_Ex(long lSince, long lSerial, int nType)
	{
		if (Send_Info_List == null) {
			return;
		}
		
		NetRequest_EventLog_Ex req = new NetRequest_EventLog_Ex();
		req.tFrom = lSince;
		// The end bound adds 235959000: a start whose last nine digits are all zero ends with
		// 235959000 in those digits.
		req.tTo = (lSince + 235959000L);
		reqEventDate = 0;
		// Long.toString(lSince) needs at least eight digits, otherwise substring throws.
		reqEventDate = Integer.parseInt(Long.toString(lSince).substring(0, 8));		
		req.dSerial = lSerial;
		if(nType > 0)
		{
			req.nMinorCnt = 1;
			req.aMinorArray = new byte[1];
			req.aMinorArray[0] = (byte)nType;
		}
		else
		{
			req.nMinorCnt = 0;
		}
		int nBitset = 0;
		// Bits 5, 6, 8, 9 and 10 are set in every case, giving 32+64+256+512+1024 = 1888 (0x760);
		// bit 0 is added when lSerial is positive, giving 1889 (0x761).
		for(int i = 0; i < 12; i++)
		{
			if(lSerial > 0L)
			{
				if(i == 0)
				{
					nBitset |= 1 << i;
				}
			}
			
			if(i == 5 || i == 6 || i == 8 || i == 9 || i==10)
			{
				nBitset |= 1 << i;
			}
		}
		req.nFlag = nBitset;

		int size = req.getLength();
		byte[] buffer = new byte[size];
		req.setPacket(buffer, size);
		
		SendDataInfo info = new SendDataInfo();
		info.reqBuf = buffer;
		info.reqSize = size;
		
		synchronized (Send_Info_List) {		
			Send_Info_List.add(info);
			Send_Info_List.notify();
		}
	}
	
	
	/**
	 * Queues a portable channel-mask request; the answer reaches recvPortableChMsk.
	 */
	@Override
	public void requestPortableChMsk()
	{
		if(Send_Info_List == null)
			return;
		
		NetRequest_Portable_ChMsk req = new NetRequest_Portable_ChMsk();
		
		int size = req.getLength();
		byte[] buffer = new byte[size];
		req.setPacket(buffer, size);
		
		SendDataInfo info = new SendDataInfo();
		info.reqBuf = buffer;
		info.reqSize = size;
		
		synchronized (Send_Info_List) {		
			Send_Info_List.add(info);
			Send_Info_List.notify();
		}
	}
	
	/**
	 * Queues a portable recording setup for channel ch, with on_off sent as 1 or 0 and key sent as
	 * given.
	 */
	@Override
	public void requestPortableRecSetup(int ch, boolean on_off, String key)
	{
		if(Send_Info_List == null)
			return;
		
		NetRequest_PortableRecSetup req = new NetRequest_PortableRecSetup();
		
		req.channel = (byte) ch;
		req.on_off = (byte)(on_off == false ? 0 : 1);
		req.key = key;
		
		int size = req.getLength();
		byte[] buffer = new byte[size];
		req.setPacket(buffer, size);
		
		SendDataInfo info = new SendDataInfo();
		info.reqBuf = buffer;
		info.reqSize = size;
		
		synchronized (Send_Info_List) {		
			Send_Info_List.add(info);
			Send_Info_List.notify();
		}
	}
	
	/**
	 * Queues one outgoing video frame with its metadata; a frameType of 1 is sent as frame_type 16
	 * and any other value as 0.
	 */
	@Override
	public void requestSendVideoStream(VideoPacket vPacket)
	{
		if(Send_Info_List == null)
			return;
		
		NetRequest_Send_Video_Stream req = new NetRequest_Send_Video_Stream();
		
		
		req.sqNum = vPacket.sqNum;
		req.channel = (byte)vPacket.ch;
		req.frame_rate = (byte)vPacket.frameRate;
		req.frame_type = (vPacket.frameType == 1 ? (short)16 : (short)0);
		req.width = vPacket.width;
		req.height = vPacket.height;
		req.time = vPacket.time;
		req.msec = vPacket.msec;
		req.framesize = vPacket.len;
		req.pData = new byte[req.framesize];
		req.pData = vPacket.data;
		
		int size = req.getLength();
		byte[] buffer = new byte[size];
		req.setPacket(buffer, size);
		
		SendDataInfo info = new SendDataInfo();
		info.reqBuf = buffer;
		info.reqSize = size;
		
		synchronized (Send_Info_List) {		
			Send_Info_List.add(info);
			Send_Info_List.notify();
		}
	}
	
	/**
	 * Queues one outgoing audio frame together with its channel, codec, rate and timing fields.
	 */
	@Override
	public void requestSendAudioStream(AudioPacket aPacket)
	{
		if(Send_Info_List == null)
			return;
		
		NetRequest_Send_Audio_Stream req = new NetRequest_Send_Audio_Stream();
		

		req.sqNum = aPacket.sqNum;
		req.channel = (byte)aPacket.ch;
		req.channelPerFrame = (byte)aPacket.audioChannel;
		req.frameType = (short)aPacket.codecType;
		req.sampleRate = aPacket.samplingrate;
		req.bitsPerChannel = aPacket.bitsPerChannel;
		req.time = aPacket.time;
		req.msec = aPacket.msec;
		req.frameSize = aPacket.size;
		req.pData = new byte[req.frameSize];
		req.pData = aPacket.data;
		
		int size = req.getLength();
		byte[] buffer = new byte[size];
		req.setPacket(buffer, size);
		
		SendDataInfo info = new SendDataInfo();
		info.reqBuf = buffer;
		info.reqSize = size;
		
		synchronized (Send_Info_List) {		
			Send_Info_List.add(info);
			Send_Info_List.notify();
		}
	}
	
	/**
	 * Queues a metadata packet carrying key and location for channel ch.
	 */
	@Override
	public void requestSendMetadata(int ch, String key, String location)
	{
		if(Send_Info_List == null)
			return;
		
		NetRequest_Send_Metadata req = new NetRequest_Send_Metadata();
		
		
		req.channel = (byte)ch;
		req.key = key;
		req.location = location;
		
		int size = req.getLength();
		byte[] buffer = new byte[size];
		req.setPacket(buffer, size);
		
		SendDataInfo info = new SendDataInfo();
		info.reqBuf = buffer;
		info.reqSize = size;
		
		synchronized (Send_Info_List) {		
			Send_Info_List.add(info);
			Send_Info_List.notify();
		}
	}
	
	/**
	 * Queues a relay-info request; the answer's relay count and list reach recvRespRelayInfo.
	 */
	@Override
	public void requestRelayInfo()
	{
		if(Send_Info_List == null)
			return;
		
		NetRequest_Relay_Info req = new NetRequest_Relay_Info();
		
		
		int size = req.getLength();
		byte[] buffer = new byte[size];
		req.setPacket(buffer, size);
		
		SendDataInfo info = new SendDataInfo();
		info.reqBuf = buffer;
		info.reqSize = size;
		
		synchronized (Send_Info_List) {		
			Send_Info_List.add(info);
			Send_Info_List.notify();
		}
	}
	
	/**
	 * Queues a relay switch for relay nNum, with byAction 1 for on and 0 for off.
	 */
	@Override
	public void requestRelayOnOff(int nNum, boolean bOnOff)
	{
		if(Send_Info_List == null) 
			return;
		
		NetRequest_Relay_OnOff req = new NetRequest_Relay_OnOff();
		
		
		req.relayNum = (byte)nNum;
		req.byAction = bOnOff == true ? 1 : 0;
		Log.i(DEBUG_TAG, "### requestSetRelay  relayNum[" + nNum + "]On/Off[" + bOnOff  + "]");
		int size = req.getLength();
		byte[] buffer = new byte[size];
		req.setPacket(buffer, size);
		
		SendDataInfo info = new SendDataInfo();
		info.reqBuf = buffer;
		info.reqSize = size;
		
		synchronized (Send_Info_List) {		
			Send_Info_List.add(info);
			Send_Info_List.notify();
		}
	}
	
	/**
	 * Queues a talkback start (1) or stop (0) with mode 0; the answer reaches recvTalkback_OnOff,
	 * false on an error result.
	 */
	@Override
	public void requestTalkbackOnOff(boolean onoff)
	{
		if(Send_Info_List == null) 
			return;
		
		NetRequest_Talkback_OnOff req = new NetRequest_Talkback_OnOff();
		
		req.onoff = onoff == true ? 1 : 0;
		req.mode = 0;
		
		Log.i(DEBUG_TAG, "### requestSetRelay  On/Off[" + req.onoff  + "]");
		int size = req.getLength();
		byte[] buffer = new byte[size];
		req.setPacket(buffer, size);
		
		SendDataInfo info = new SendDataInfo();
		info.reqBuf = buffer;
		info.reqSize = size;
		
		synchronized (Send_Info_List) {		
			Send_Info_List.add(info);
			Send_Info_List.notify();
		}
	}
	
	@Override
	public void sendAudio(byte[] input) { 
	}
	
	/**
	 * Queues one talkback audio frame of nLen bytes taken from pData.
	 */
	@Override
	public void requestTalkbackTrans(int nLen, byte[] pData)
	{
		if(Send_Info_List == null)
			return;
		
		NetRequest_Talkback_trans req	= new NetRequest_Talkback_trans();
		req.frameSize	= nLen;
		req.pData		= new byte[nLen];
		req.pData		= pData;
		
		int size		= req.getLength();
		byte[] buffer	= new byte[size];

		req.setPacket(buffer, size);
		
		SendDataInfo info = new SendDataInfo();
		info.reqBuf = buffer;
		info.reqSize = size;
		
		synchronized (Send_Info_List) {		
			Send_Info_List.add(info);
			Send_Info_List.notify();
		}
	}
	
	/**
	 * Queues a remote-setting text message; the answer is parsed but not passed to the listener.
	 */
	@Override
	public void requestRemoteSet(String msg)
	{
		if(Send_Info_List == null)
			return;
		NetRequest_RemoteSet req = new NetRequest_RemoteSet();
		req.msg = msg;
		
		int size = req.getLength();
		byte[] buffer = new byte[size];
		req.setPacket(buffer, size);
		
		SendDataInfo info = new SendDataInfo();
		info.reqBuf = buffer;
		info.reqSize = size;
		
		synchronized (Send_Info_List) {		
			Send_Info_List.add(info);
			Send_Info_List.notify();
		}
		
		Log.i(DEBUG_TAG, "### requestRemoteSet  msg[" + msg + "]");
		
	}
	
	@Override
	public void RequestChannelAudioOpen(int ch) {
		return;
	}
	
	@Override
	public void RequestChannelAudioClose(int ch) {
		return;
	}
	
	@Override
	public void requestTwoway(boolean onoff) {
		return;
	}
	
}
