/*
 * Stand-in for the IOTC P2P SDK's session API: its servers can't be reached from here. A session
 * to a P2P ID is a TCP connection to the device that the P2P settings file (see P2PSettings)
 * names for that ID on this machine. The server addresses given to IOTC_Initialize are not
 * contacted. Only the members NetCore calls.
 */
package com.tutk.IOTC;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;

public class IOTCAPIs {
    public static final int IOTC_ER_NOERROR = 0;
    public static final int IOTC_ER_NOT_INITIALIZED = -12;
    public static final int IOTC_ER_UNLICENSE = -10;

    static final ArrayList<Socket> sessions = new ArrayList<Socket>();
    private static boolean initialized = false;

    /**
     * udpPort is ignored as well and nothing is bound, where the SDK opens its UDP socket on that
     * port.
     */
    public static synchronized int IOTC_Initialize(int udpPort, String server1, String server2, String server3, String server4) {
        initialized = true;
        return IOTC_ER_NOERROR;
    }

    public static synchronized void IOTC_DeInitialize() {
        for (int i = 0; i < sessions.size(); i++) IOTC_Session_Close(i);
        initialized = false;
    }

    /**
     * Returns the session id, or a negative error: not initialized, or an ID the settings file
     * doesn't know or whose device doesn't answer.
     */
    public static int IOTC_Connect_ByUID(String uid) {
        synchronized (IOTCAPIs.class) {
            if (!initialized) return IOTC_ER_NOT_INITIALIZED;
        }
        int port = P2PSettings.portOf(uid);
        if (port <= 0) return IOTC_ER_UNLICENSE;
        try {
            Socket socket = new Socket();
            socket.connect(new InetSocketAddress("127.0.0.1", port), 5000);
            synchronized (IOTCAPIs.class) {
                sessions.add(socket);
                return sessions.size() - 1;
            }
        } catch (Exception e) {
            // Any failure, whether an unknown ID or a device that doesn't answer, gives
            // IOTC_ER_UNLICENSE here; the SDK has separate codes for such cases.
            return IOTC_ER_UNLICENSE;
        }
    }

    public static synchronized void IOTC_Session_Close(int sid) {
        if (sid < 0 || sid >= sessions.size() || sessions.get(sid) == null) return;
        try {
            sessions.get(sid).close();
        } catch (Exception e) {
            // already closed
        }
        sessions.set(sid, null);
    }

    static synchronized Socket session(int sid) {
        return sid >= 0 && sid < sessions.size() ? sessions.get(sid) : null;
    }
}
