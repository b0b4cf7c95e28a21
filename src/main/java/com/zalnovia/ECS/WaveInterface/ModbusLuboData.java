/*
 * Holds one recording time with 10 analog and 20 digital input values.
 */
package com.zalnovia.ECS.WaveInterface;

class ModbusLuboData {
   int nLuboTime ;   //录波时间
   int AIData[] = new int[10] ;  //模拟量
   int DIData[] = new int[20] ;  //开入量
}
