/*
 * Plain field holder grouping an indexTimeStruct time with integer and byte values.
 */
package com.zalnovia.ECS.WaveInterface;

class StruLuBoInfo
{
	indexTimeStruct tTime=new indexTimeStruct();
	int dwInt;
	int dwNoe;
	byte btChannelNum;
	byte btCurChannel;
	byte btAnaNum;
	byte btDigNum;
	int nNodeNum;
	int nFrequeAB;
	int nRDNum;
	byte btToo;
}
