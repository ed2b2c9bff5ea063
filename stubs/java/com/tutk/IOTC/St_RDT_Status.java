/*
 * Stand-in for the IOTC SDK's RDT channel status (see IOTCAPIs): only the field NetCore reads.
 */
package com.tutk.IOTC;

public class St_RDT_Status {
    public int BufSizeInRecvQueue;
}
