/*
 * Lets fxAudioEncoder pass each captured packet to its user; Act_Monitor uses it to send talkback
 * audio to the source.
 */
package kr.co.telviren.lib;

import kr.co.telviren.lib.source.AudioPacket;

/**
 * Receives each frame fxAudioEncoder captures.
 */
public interface Encoder_Listener {
	void onAFrame(AudioPacket audio);
}
