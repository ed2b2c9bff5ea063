/*
 * Act_Monitor turns these into tile counts with tilesOf and back with scrModeOf.
 */
package kr.co.telviren.lib;

/**
 * Screen layouts of MultiScrView: 1, 4, 9 or 16 tiles.
 */
public enum Lib_Scr_Mode {
	SCR1, SCR4, SCR9, SCR16
}
