/*
 * Field container of int codes and counters, a comtradeStruct, an 8-byte filename, a 3-byte mode
 * and start and end times. Every array and nested object is allocated at construction, so none
 * start null.
 */
package com.sf.WaveServer;

class waveCmd {
      int iCMDCode;
      int isubCMD;
      int iDevChannel;
      int iTypeCode;
      int iTargetAddr;
      int iSourceAddr;
      int iHoldCode;
      comtradeStruct comtrade=new comtradeStruct();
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
      byte[] filename=new byte[8];
      byte[] filemode=new byte[3];
      indexTimeStruct timestart=new indexTimeStruct();
      indexTimeStruct timeend=new indexTimeStruct();
}
