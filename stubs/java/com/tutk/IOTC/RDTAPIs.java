/*
 * Stand-in for the IOTC SDK's reliable data transfer over a session (see IOTCAPIs): an RDT
 * channel carries its reads and writes over the session's connection. Only the members NetCore
 * calls.
 */
package com.tutk.IOTC;

import java.io.InputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

public class RDTAPIs {
    public static final int RDT_ER_TIMEOUT = -10007;
    public static final int RDT_ER_INVALID_RDT_ID = -10008;
    public static final int RDT_ER_REMOTE_EXIT = -10010;

    private static final ArrayList<Socket> channels = new ArrayList<Socket>();

    public static synchronized int RDT_Initialize() {
        channels.clear();
        return 0;
    }

    public static synchronized void RDT_DeInitialize() {
        channels.clear();
    }

    /**
     * Ids count from 0.
     */
    public static synchronized int RDT_Create(int sid, int timeoutMs, int channel) {
        // timeoutMs and channel are ignored, so every RDT channel on a session shares that
        // session's one socket, where the SDK keeps a separate RDT stream for each IOTC channel.
        Socket socket = IOTCAPIs.session(sid);
        if (socket == null) return RDT_ER_INVALID_RDT_ID;
        channels.add(socket);
        return channels.size() - 1;
    }

    public static synchronized int RDT_Destroy(int id) {
        if (channel(id) == null) return RDT_ER_INVALID_RDT_ID;
        channels.set(id, null);
        return 0;
    }

    public static int RDT_Write(int id, byte[] buf, int size) {
        Socket socket = channel(id);
        if (socket == null) return RDT_ER_INVALID_RDT_ID;
        try {
            socket.getOutputStream().write(buf, 0, size);
            return size;
        } catch (Exception e) {
            return RDT_ER_REMOTE_EXIT;
        }
    }

    /**
     * Reads what has arrived, up to maxSize bytes, waiting at most timeoutMs for the first.
     */
    public static int RDT_Read(int id, byte[] buf, int maxSize, int timeoutMs) {
        Socket socket = channel(id);
        if (socket == null) return RDT_ER_INVALID_RDT_ID;
        if (maxSize <= 0) return 0;
        try {
            socket.setSoTimeout(timeoutMs);
            int n = socket.getInputStream().read(buf, 0, maxSize);
            return n < 0 ? RDT_ER_REMOTE_EXIT : n;
        } catch (SocketTimeoutException e) {
            return RDT_ER_TIMEOUT;
        } catch (Exception e) {
            return RDT_ER_REMOTE_EXIT;
        }
    }

    public static int RDT_Status_Check(int id, St_RDT_Status status) {
        Socket socket = channel(id);
        if (socket == null) return RDT_ER_INVALID_RDT_ID;
        try {
            InputStream in = socket.getInputStream();
            status.BufSizeInRecvQueue = in.available();
            return 0;
        } catch (Exception e) {
            return RDT_ER_REMOTE_EXIT;
        }
    }

    private static synchronized Socket channel(int id) {
        return id >= 0 && id < channels.size() ? channels.get(id) : null;
    }
}
