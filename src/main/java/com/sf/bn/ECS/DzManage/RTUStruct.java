/*
 * Pairs an RTU's numeric ID with its name, which toString returns.
 */
package com.sf.bn.ECS.DzManage;

public class RTUStruct
{
	int RTUID32;     //RTU的32位ID
	String RtuName;  //RTU名称
	
	@Override
	public String toString()
	{
		return RtuName;
	}
}
