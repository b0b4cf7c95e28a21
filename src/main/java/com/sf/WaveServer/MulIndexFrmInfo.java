/*
 * Plain field holder: integer counters, an eagerly created indexTimeStruct, and two strings.
 */
package com.sf.WaveServer;

class MulIndexFrmInfo
{
	int iNo;
	int iRTUNum;
	int iSourceAddr;
	int iFrameNum;
	int iRecordNum;
	int iIslastFrm;
	indexTimeStruct indextime = new indexTimeStruct();
	String fileName;
	String fileMode;	
}
