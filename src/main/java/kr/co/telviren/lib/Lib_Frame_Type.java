/*
 * Frame type codes: PFRAME is 0 and IFRAME is 1.
 */
package kr.co.telviren.lib;

public class Lib_Frame_Type {
    public static int PFRAME = 0;
    public static int IFRAME = 1;

}
