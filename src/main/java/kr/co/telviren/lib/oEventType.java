/*
 * Numeric codes of the older event numbering, grouped in two ranges. System events run from 0x21
 * to 0x29 and channel events from 0x41 to 0x45, so the two groups differ in the high nibble, 2 or
 * 4.
 */
package kr.co.telviren.lib;

/**
 * The older event numbering of the recorders' log file (the old log request), beside the current
 * one in nEventType.
 */
public class oEventType {
	public static int eOMF_SYS_START = 0x21;
	public static int eOMF_SYS_END = 0x22;
	public static int eOMF_SYS_RESTART = 0x23;
	public static int eOMF_SYS_PANICBG = 0x24;
	public static int eOMF_SYS_PANICEND = 0x25;
	public static int eOMF_SYS_START_WATCHDOG_REBOOT = 0x26;
	public static int eOMF_SYS_START_WATCHDOG_RESET = 0x27;
	public static int eOMF_SYS_DISKFAIL = 0x28;
	public static int eOMF_SYS_DISKFMAT = 0x29;

	public static int eOMF_EVNT_SENSOR = 0x41;
	public static int eOMF_EVNT_MOT = 0x42;
	public static int eOMF_EVNT_VIDLOSS = 0x43;
	public static int eOMF_EVNT_RECFAIL = 0x44;
	public static int eOMF_EVNT_POS = 0x45;
}
