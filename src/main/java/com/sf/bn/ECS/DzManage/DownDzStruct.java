package com.sf.bn.ECS.DzManage;

/** 待下装的定值数据：定值个数、类型、定值区及按序排列的定值字节 */
public class DownDzStruct {
	int iDzNum;
	int iDzType;
	int iDzZone;
	int nDzZone;
	/**
	 * A fixed 4096 bytes per instance hold all the setpoint bytes in order.
	 */
	byte[] Command = new byte[4096];
}
