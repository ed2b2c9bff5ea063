/*
 * Runnable that keeps the text given at construction and, when run, writes it into the monitor's
 * TimeTable view and asks for a redraw.
 */
package kr.co.telviren.lib;

class TimeTableTextRunnable implements Runnable {
    
	final Act_Monitor.DecodeThread decodeThread;
	final String text;
	
	TimeTableTextRunnable(Act_Monitor.DecodeThread decodeThread, String text) {
	
		this.decodeThread = decodeThread;
		
		this.text = text;
	}

    public void run() {
    	
    	
    	decodeThread.monitor.TimeTable.setText(text.toString());
    	decodeThread.monitor.TimeTable.postInvalidate();
    }
    
    
}
