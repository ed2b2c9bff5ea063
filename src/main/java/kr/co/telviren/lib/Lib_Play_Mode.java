/*
 * Play mode codes: LIVEMODE is 0 and VODMODE is 1.
 */
package kr.co.telviren.lib;

public class Lib_Play_Mode {


    public static int LIVEMODE = 0;
    public static int VODMODE = 1;

}
