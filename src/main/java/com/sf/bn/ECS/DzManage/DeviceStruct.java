package com.sf.bn.ECS.DzManage;

/**
 * 一台保护装置：所属主控单元、装置地址、类型、规约及所走通道（ChannelIndex为-1表示未找到通道）。
 */
public class DeviceStruct {
	int iRtuID32;
	String strRtuName;
	String strDeviceName;
	String strIOModelName;
	int DeviceAddress;
	int DeviceType;
	int DPUType;
	int ProtocolType;
	int ChannelNo;
	/**
	 * Starts at -1 (no channel found); test it before using it as an index.
	 */
	int ChannelIndex = -1;

	/**
	 * Lists and combo boxes show only the device name.
	 */
	public String toString() {
		return strDeviceName;
	}
}
