/*
 * A mutable error holder; Act_Monitor.recvError turns its code into a message.
 */
package kr.co.telviren.lib.codec.error;

/**
 * An error reported to a PacketSource_Listener. code: 0 and 1 connection failed, 2 network
 * error, 3 connection refused, 4 unknown user, 5 wrong password, 6 no permission, 100 a channel
 * could not be opened.
 */
public class mFocusError {
	public int code = 0;
}
