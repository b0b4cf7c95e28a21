package com.sf.bn.ECS.DzManage;

/**
 * 一类装置的定值信息：定值个数、类型、定值区数、当前定值区和各定值（SetInfor按定值序号存放）。
 */
public class DeviceSetInfor {
	String strDeviceName;
	int iDeviceType;
	int iSetNum;
	int iSetType;
	int iSetZoneNum;
	int iCurZone;
	/**
	 * Holds up to 1024 setpoints; each slot is null until it is filled.
	 */
	SetStruct[] SetInfor = new SetStruct[1024];
}
