/*
 * Playback direction codes: BACKWARD is 0 and FORWARD is 1.
 */
package kr.co.telviren.lib;

public class Lib_Play_Direction {

    public static int BACKWARD = 0;
    public static int FORWARD = 1;

}
