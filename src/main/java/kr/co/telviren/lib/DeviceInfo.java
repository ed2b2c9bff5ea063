/*
 * Holds one site's stored connection fields, together with per-channel state arrays and permission
 * flags for that device; SetMaxCam sizes and fills the per-channel arrays.
 */
package kr.co.telviren.lib;

public class DeviceInfo {
	public static final int MAX_CH = 16;
	
	public boolean cameraExist[] = null;
	public boolean lockPermit[] = null;
	public boolean ptzExist[] = null;
	public boolean recording[] = null;  
	public boolean PTZ;
	public boolean search;
	public boolean playback;
	public boolean backup;
	public boolean menuRec;
	public boolean menuSystem;
	public boolean menuQuickSetup;
	public boolean menuDevice;
	public boolean menuNetwork;
	public boolean menuBackup;
	public boolean shutdown;
	public int chMask;
	
	public boolean mbVODMultiSync;
	
	/**
	 * Stays -1 unless set, for example by DBManager.readDB from the row's _ID.
	 */
	public int id = -1;
	public String siteName = "";
	public String siteIP = "";
	public int sitePort = 0;
	public String userID = "";
	public String userPW = "";
	public int webPort = 0;
	/**
	 * The default of 1 matches the column default used when older site tables are upgraded.
	 */
	public int p2pType = 1;
	public int chMax = MAX_CH;
	
	public boolean supportTwoWayAudio = false;
	/**
	 * Arrays are created only while null, so later calls keep the first size, and a larger maxch
	 * makes the loop throw ArrayIndexOutOfBoundsException. Every channel is reset to present and
	 * recording, with no lock permission and no PTZ.
	 */
	public void SetMaxCam(int maxch)
	{
		chMax = maxch;
		if(cameraExist == null) 
		{
			cameraExist = new boolean[chMax];
		}
		if(lockPermit == null) 
		{
			lockPermit = new boolean[chMax];
		}
		if(ptzExist == null) 
		{
			ptzExist = new boolean[chMax];
		}
		if(recording == null) 
		{
			recording = new boolean[chMax];
		}
		for(int idx=0;idx<chMax;idx++)
		{
			cameraExist[idx] = true;
			lockPermit[idx] = false;
			ptzExist[idx] = false;
			recording[idx] = true;
		}
	}
}
