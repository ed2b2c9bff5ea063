/*
 * Records mono 16-bit PCM audio at 8000 Hz from the microphone on a background thread and passes
 * each chunk read to the listener's onAFrame as an AudioPacket with a rising sequence number.
 * startCapture raises the volatile mIsCapturing flag and starts the thread. stopCapture clears the
 * flag and then joins the thread, so it blocks until the loop ends and the recorder is stopped and
 * released. The packet's format fields are filled from the class constants, and codecType is set
 * to 1.
 */
package kr.co.telviren.lib;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import kr.co.telviren.lib.source.AudioPacket;

public class fxAudioEncoder {
	private static final boolean DEBUG = false;
	private static final String TAG = "fxAudioEncoder";

	
	private static final int AUDIO_SOURCES[] = new int[] {
		MediaRecorder.AudioSource.MIC,
    MediaRecorder.AudioSource.DEFAULT,
    MediaRecorder.AudioSource.CAMCORDER,
    MediaRecorder.AudioSource.VOICE_COMMUNICATION,
    MediaRecorder.AudioSource.VOICE_RECOGNITION
	};
    
    /**
     * Besides configuring AudioRecord, SAMPLE_RATE is written into every packet along with the
     * three values below.
     */
    private static final int SAMPLE_RATE = 8000;
    private static final int BIT_RATE = 64000;
    private static final int NUM_OF_CHANNEL = 1;
    private static final int BIT_PER_SAMPLE = 16;

    /**
     * onAFrame is invoked on the capture thread, not on the thread that called startCapture.
     */
    private Encoder_Listener mListener = null;

    private AudioThread mAudioThread = null;
    
    /**
     * Reused for every read; each packet gets its own copy of the bytes read, so the listener may
     * keep packet data after the next read.
     */
    private byte[] buffer;
    /**
     * Counts packets delivered since the last start or stop; the first packet after a start
     * carries 0.
     */
    private int mSeqNum = 0;
    // read by the capture thread
    private volatile boolean mIsCapturing = false;
    

    public fxAudioEncoder(Encoder_Listener listener)
    {
    	super();

    	mListener = listener;
    }

    /**
     * A second call while the thread still runs creates no new thread; it only resets the
     * sequence number.
     */
    public void startCapture() {
        mIsCapturing = true;
        mSeqNum = 0;

        // A new thread is created only when none exists or the previous one has finished running.
        if (mAudioThread == null || !mAudioThread.isAlive()) {
            mAudioThread = new AudioThread();
            mAudioThread.start();
        }
    }
    
    protected void stopCapture() {
        // let the capture loop end before waiting for the thread
        mIsCapturing = false;

        if (mAudioThread != null) {
            try {
                // Waits until the capture loop sees the cleared flag, which can take up to one
                // blocking read.
                mAudioThread.join();
            } catch (final Throwable e) {
            	e.printStackTrace();
            }
            // Cleared so the next startCapture creates a fresh thread instead of testing a
            // finished one.
            mAudioThread = null;
        }
        
        mSeqNum = 0;
    }
    

    
    private class AudioThread extends Thread {
        @Override
        public void run() {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
            try {
                // The minimum size for 8000 Hz mono 16-bit input is used both as the recorder's
                // buffer and as the read chunk, so a packet holds at most that many bytes, which
                // is half as many samples at 2 bytes per sample.
                final int min_buffer_size = AudioRecord.getMinBufferSize(
                	SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT);
    
                AudioRecord audioRecord = null;
                try {
	           	audioRecord = new AudioRecord(
           		    MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
           		    AudioFormat.CHANNEL_IN_MONO,
           		    AudioFormat.ENCODING_PCM_16BIT, min_buffer_size);
	            	// A recorder that failed to initialise is released here and handled like a
	            	// constructor failure, through the log branch below.
	            	if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                            audioRecord.release();
                            audioRecord = null;
	            	}
                } catch (final Exception e) {
                    audioRecord = null;
                }
                
                if (audioRecord != null) {
                	try {
                        // The flag is checked again because stopCapture may have cleared it while
                        // the recorder was being created; recording is then skipped, but the
                        // recorder is still released.
                        if (mIsCapturing) {
                            buffer = new byte[min_buffer_size];

                            audioRecord.startRecording();
                            try {
                                for (; mIsCapturing;) {
                                    int readBytes = audioRecord.read(buffer, 0, buffer.length);
                                    // A zero or negative result, which covers AudioRecord error
                                    // codes, produces no packet and leaves the sequence number
                                    // unchanged.
                                    if (readBytes > 0) {
                                        AudioPacket audio = new AudioPacket();
                                        audio.sqNum = mSeqNum;
                                        audio.audioChannel = NUM_OF_CHANNEL;
                                        audio.bitrate = BIT_RATE;
                                        audio.samplingrate = SAMPLE_RATE;
                                        audio.codecType = 1;
                                        audio.bitsPerChannel = BIT_PER_SAMPLE;
                                        audio.size = readBytes;
                                        audio.data = new byte[audio.size];

                                        System.arraycopy(buffer, 0, audio.data, 0, readBytes);
    
                                        mListener.onAFrame(audio);
                                        mSeqNum++;
                                    }
                                }
                            } finally {
                                // The nested finally blocks stop and then release the recorder
                                // even if the listener throws; that exception is logged by the
                                // outer catch, and the thread ends.
                                audioRecord.stop();
                            }
                        }
                	} finally {
                		audioRecord.release();
                	}
                } else {
                	Log.e(TAG, "failed to initialize AudioRecord");
                }
            } catch (final Exception e) {
            	Log.e(TAG, "AudioThread#run", e);
            }
        }
    }
    
    

}
