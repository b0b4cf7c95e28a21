/*
 * Low-order codes added to shifted node ids: CPU, memory and disk use nodeid<<8, the four network
 * codes use nodeid<<16.
 */
package com.zalnovia.SE;

public class KpiIds {
  public KpiIds() {
  }

  public static int baseType = 0;
  public static int reservedType = 2;

  public static int cpuType = 4;
  public static int memType = 5;
  public static int diskType = 6;
  public static int netType1 = 0;
  public static int netType2 = 1;
  public static int netType3 = 2;
  public static int netType4 = 3;

}
