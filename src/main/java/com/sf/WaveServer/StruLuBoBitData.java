/*
 * Per-channel digital record: 60000 status bytes, current status and last change position.
 */
package com.sf.WaveServer;

class StruLuBoBitData
{
	byte[]  dwArrRDData=new byte[60000];		//bit数组
    byte btCurStatus;
	int nLastChangePos;//记录上次变位位置

	public StruLuBoBitData()
	{
	}
}
