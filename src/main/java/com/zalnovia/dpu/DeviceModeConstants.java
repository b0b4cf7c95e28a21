/*
 * Numeric codes 1 to 3 for the device model categories MODE_IED, MODE_LDEVICE and MODE_IO.
 */
package com.zalnovia.dpu;

/**
 * 模块的分类常量定义
 */
public class DeviceModeConstants {
	
	/**
	* 模块型号的类别
	*/
	public static int MODE_IED = 1;
	public static int MODE_LDEVICE = 2;
	public static int MODE_IO = 3;
}
