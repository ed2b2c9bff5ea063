/*
 * Runnable that brings the monitor's TimeTable visibility in line with mbOSD_On: the view is made
 * visible if the OSD is on and hidden but kept in layout if it is off, with isShown as the current
 * state.
 */
package kr.co.telviren.lib;

import android.view.View;

class TimeTableVisibilityRunnable implements Runnable {
    
	final Act_Monitor.DecodeThread decodeThread;
	boolean bchanged;
	
	TimeTableVisibilityRunnable(Act_Monitor.DecodeThread decodeThread) {
	
		this.decodeThread = decodeThread;
		bchanged = false;	
	}

    public void run() {
    	
    	if( decodeThread.monitor.mbOSD_On == true){
    		if(decodeThread.monitor.TimeTable.isShown() == false ){
    			decodeThread.monitor.TimeTable.setVisibility(View.VISIBLE);
    			bchanged = true;
    		}
    	}else{
    		if(decodeThread.monitor.TimeTable.isShown() == true){
    			decodeThread.monitor.TimeTable.setVisibility(View.INVISIBLE);
    			bchanged = true;
    		}
    	}
    	// Redraws only if this run changed visibility, then resets the flag so the same instance
    	// can run again.
    	if(bchanged == true ){
			decodeThread.monitor.TimeTable.postInvalidate();
			bchanged = false;
		}
    }
}
