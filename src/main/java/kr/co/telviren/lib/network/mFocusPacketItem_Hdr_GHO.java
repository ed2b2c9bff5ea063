/*
 * Holds only an id and a length; unlike its sibling objects it has no release method.
 */
package kr.co.telviren.lib.network;

/**
 * General header object, the first object of a video header.
 */
public class mFocusPacketItem_Hdr_GHO {
	public int nGHO_ID;
	public int nGHO_Length;
}
