package com.zalnovia.ECS.WaveInterface;

/**
 * One index record. iYear arrives as an offset from 2000 and is made absolute in
 * ProcessNewMulIndex.
 */
class MulIndexFrmInfo {
   int iNo ;     // 处理后索引号
   int iRTUNum;  // 主控单元号
   int iSourceAddr ;  // 源地址号
   int iFrameNum ;  //第几帧
   int iRecordNum ;   //同帧中的第几条
   int iIslastFrm ;   //是否是最后一帧
   indexTimeStruct  indextime = new indexTimeStruct() ;  //毫秒、秒、分、时、日、月、年
   String fileName ;   //记录文件名
   String fileMode ;   //记录文件后缀名
}
