/*
 * The P2P settings file of the stand-ins (IOTCAPIs here, and the relay library stand-in in
 * stubs/c): each line maps a P2P ID to the port of a device on this machine, as ID=port. The
 * file is stubs/p2p.properties, or the one the system property p2p.settings names.
 */
package com.tutk.IOTC;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

class P2PSettings {
    static int portOf(String uid) {
        Properties map = new Properties();
        try (InputStream in = new FileInputStream(System.getProperty("p2p.settings", "stubs/p2p.properties"))) {
            map.load(in);
            return Integer.parseInt(map.getProperty(uid, "0").trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
