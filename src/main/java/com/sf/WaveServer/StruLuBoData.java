package com.sf.WaveServer;

class StruLuBoData 
{
	int     iStartPos;//模拟量保存的数据起始位置
	int     iDataNum;//模拟量保存的数据个数
	/**
	 * Each sample uses two slots, so at most 50000 samples per channel.
	 */
	int[]   dwArrRDData=new int[100000];//模拟量
	
	//记录系数
	float    fRpv1;
	float    fRpv2;
	float    fRfa;
}
