/*
 * Result codes: Act_Fin is 0 and Act_User_Fin is 1.
 */
package kr.co.telviren.lib;

public class Lib_Result_Code {
    public static int Act_Fin = 0;
    public static int Act_User_Fin = 1;


}
