package com.sf.bn.ECS.DzManage;

/** 定值区：区号和显示名称 */
public class DzZoneStruct {
	int iZone;
	String strZoneName;

	/**
	 * Combo boxes show the zone name, not the number.
	 */
	public String toString() {
		return strZoneName;
	}
}
