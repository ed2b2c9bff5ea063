/*
 * Wraps two native libraries for a relay and tunnel service. A static block loads them and records
 * success in binit, and the constructor then calls native init(). onRelayEvent hands each event to
 * the callback set by setRelayCallback and then logs it according to its command code. mNxCallback
 * only decides whether the mode is logged for command 3 and is never called here.
 */
package com.jalbeza.mprms.lib;

import android.util.Log;

public class FNRelayServer {
    public interface NxRelayCallback {
        void onRelayEvent(int cmd, int nIndex, int param);
    }

    public NxRelayCallback mNxRelayCallback = null;

    public void setRelayCallback(NxRelayCallback cb) {
        mNxRelayCallback = cb;
    }

    static {
        // Any Throwable from loading is caught and logged, so loading this class never fails here
        // and binit stays false.
        try {
            System.loadLibrary("P2PTunnelAPIs");
            System.loadLibrary("FNRelayServer");
            binit = true;
            Log.d("FNRelayServer", "FNRelayServer : Loading Success");
        } catch (Throwable ex) {
            Log.d("FNRelayServer", "FNRelayServer : " + ex.getMessage());
        }

    }

    /**
     * The callback runs before any logging, with param1 passed as nIndex and param2 as param.
     */
    public void onRelayEvent(int cmd, int param1, int param2) {
        if(mNxRelayCallback != null)
            mNxRelayCallback.onRelayEvent(cmd, param1, param2);

        if(cmd == 4) {
            Log.d("FNRelayServer", "COMMAND_P2P_MODE");
        }

        // For cmd 3, param1 selects the mode logged (0 P2P, 1 relay, 2 LAN), but only when a net
        // callback is set.
        if(cmd == 3) {

            if(mNxCallback != null) {
                switch (param1) {
                    case 0:
                        Log.d("FNRelayServer", "COMMAND_P2P_MODE");
                        break;
                    case 1:
                        Log.d("FNRelayServer", "COMMAND_RELAY_MODE");
                        break;
                    case 2:
                        Log.d("FNRelayServer", "COMMAND_LAN_MODE");
                        break;
                }
            }
        }

        Log.d("FNRelayServer", String.format("onRelayEvent [cmd:%d,  param:%d, param2:%d]", cmd, param1, param2));

        // For cmd 2, param1 values 1 to 4 log a speed-test stage, while 0, 5 and other values add
        // no log line.
        if(cmd == 2) {
            switch (param1) {
                case 0:
                    break;
                case 1:
                    Log.d("FNRelayServer","SPEED TEST 2 - P2P Agent connect");
                    break;
                case 2:
                    Log.d("FNRelayServer","SPEED TEST 3 - RDT Create");
                    break;
                case 3:
                    Log.d("FNRelayServer","SPEED TEST 13 - RDT Destroy");
                    break;
                case 4:
                    Log.d("FNRelayServer","SPEED TEST 14 - P2P Agent Disconnect");
                    break;
                case 5:
                    break;
            }
        }
    }


    /**
     * Becomes true only when both loadLibrary calls succeed.
     */
    static boolean binit;
    public NxNetCallback mNxCallback = null;
    private int mHandle = 0;

    public void setCallback(NxNetCallback cb) {
        mNxCallback = cb;
    }

    public static native int InitIOTC(int param);
    public static native int DeinitIOTC();
    public static native int InitP2PAgent(int nAgent);
    public static native int DeinitP2PAgent();

    public native int init();
    public native int startService(String host, int port);
    public native int startService2(String host, int port, boolean loopback, int local_port);
    public native void stopService();

    public native int getWebPort();
    public native void setWebPort(int dev, int port);


    public native int startTunnel(String relay, int relay_port, int com_port);
    public native int getTunnelLocalPort();
    public native void stopTunnel();

    public native boolean isRunning();

    /**
     * Calling native init() throws UnsatisfiedLinkError if the libraries did not load.
     */
    public FNRelayServer() {
        init();
    }


    public native void opentest();
    public native void opentest2();
}
