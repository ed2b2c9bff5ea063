/*
 * Runnable that clears the monitor's progress message by calling showProgressiveMsg with an empty
 * string and false.
 */
package kr.co.telviren.lib;

class ClearProgressRunnable implements Runnable {
    
	final Act_Monitor.DecodeThread decodeThread;
	
	ClearProgressRunnable(Act_Monitor.DecodeThread decodeThread) {
	
		this.decodeThread = decodeThread;
	}

    public void run() {
    	decodeThread.monitor.showProgressiveMsg("" , false) ;
    }
}
