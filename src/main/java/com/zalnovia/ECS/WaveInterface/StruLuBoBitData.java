/*
 * Keeps switch-state changes in a fixed 60000-byte buffer, along with the current state and the
 * block of the last change, both starting at zero.
 */
package com.zalnovia.ECS.WaveInterface;

//**********************************************************
//开关量数据，只取状态值的变化部分记录下来，并包含初始值
//dwArrRDData的到状态值前4位表示状态，后4位表示该状态的持续块数（01-15，高位为1表示这过程发生了相量开关动作）
//*********************************************************
class StruLuBoBitData
{
	byte[] dwArrRDData=new byte[60000];					//状态值的变化数据,该数组的元素数会比Data的多
	byte btCurStatus;                    				//当前状态值
	int   nLastChangePos;                				//在上一次变化的块编号

	public StruLuBoBitData()
	{
	 btCurStatus=0;
	 nLastChangePos=0;
	}
}
