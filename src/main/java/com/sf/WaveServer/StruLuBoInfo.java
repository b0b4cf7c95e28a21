package com.sf.WaveServer;

class StruLuBoInfo
{
	/**
	 * Written by the frequency, analog and coefficient parsers for whichever record is current.
	 */
	indexTimeStruct     tTime=new indexTimeStruct();	//时间
	int         dwInt;		//采样间隔
	int         dwNoe;		//采样点数
	byte    btChannelNum	;//采样通道数据
	byte    btCurChannel;	//当前采样通道数据
	

	byte    btAnaNum;//记录模拟量个数
	byte    btDigNum;//记录开关量个数
	
	int     nNodeNum;	//记录节点个数和顺序信息的总个数
	
	int nFrequeAB;		//ab包采样频率
	
	int     nRDNum;     //BIT位读取点个数

	byte     btToo;
	
}
