/*
 * Integer command codes from NONE (0) to RANDOMSEARCH (5) for channel and playback actions.
 */
package kr.co.telviren.lib;

public class Lib_Cmd {

    public static int NONE = 0x00;
    public static int CHOPEN = 0x01;
    public static int CHCLOSE = 0x02;
    public static int NORMALPLAY = 0x03;
    public static int FASTPLAY = 0x04;
    public static int RANDOMSEARCH = 0x05;


}
