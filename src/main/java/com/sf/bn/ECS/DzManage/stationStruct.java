/*
 * Pairs a station ID with its name; toString returns the name, so combo boxes display it.
 */
package com.sf.bn.ECS.DzManage;

class stationStruct {
  public stationStruct() {
  }
  int iStationID;
  String strStationName;

  public String toString()
  {
    return strStationName;
  }
}
