package com.jalbeza.mprms.lib;

/**
 * A listener FNRelayServer can hold for network events of the relay.
 */
public interface NxNetCallback {
}
