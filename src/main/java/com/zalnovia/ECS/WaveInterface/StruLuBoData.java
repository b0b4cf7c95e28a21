package com.zalnovia.ECS.WaveInterface;

class StruLuBoData
{
	int iStartPos;                   //数据起始位置
	int iDataNum;	                 //模拟量数据个数	
	/**
	 * Each instance allocates 100000 ints up front.
	 */
	int[] dwArrRDData=new int[100000];     //波形数据
	float fRpv1;                     //最大值
	float fRpv2;                     //最小值
	float fRfa;	                     //换算系数
}
