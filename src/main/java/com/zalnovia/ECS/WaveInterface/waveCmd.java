/*
 * Command parameter holder that combines addressing, frame and record counters with a nested
 * comtradeStruct, an 8-byte filename, a 3-byte filemode, and start and end times. All nested
 * objects and buffers are allocated at construction so callers fill them in place.
 */
package com.zalnovia.ECS.WaveInterface;


class waveCmd {
    int iCMDCode;
    int isubCMD;
    int iDevChannel;
    int iTypeCode;
    int iTargetAddr;
    int iSourceAddr;
    int iHoldCode;
    comtradeStruct comtrade = new comtradeStruct();
    int iFrameNumL;
    int iFrameNumH;
    int iMaxFrmLen;
    int iRAMNum;
    int iRecordNum;
    int ioprateType;
    int ireportNum;
    int iCPUAddr;
    int iindexType;
    int iDataType;

    byte[] filename= new byte[8];
    byte[] filemode= new byte[3];
    indexTimeStruct timestart = new indexTimeStruct();
    indexTimeStruct timeend = new indexTimeStruct();
    waveCmd() {
    }
}
