/*
 * Holds an RTU id and name; toString returns the name.
 */
package com.zalnovia.ECS.WaveInterface;

class RTUStruct
{
	int RTUID32;
	String RtuName;
	
	public RTUStruct()
	{

	}

	@Override
	public String toString()
	{
		return RtuName;
	}
	
}
