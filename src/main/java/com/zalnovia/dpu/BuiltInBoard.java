package com.zalnovia.dpu;

/**
 * RTU内置的四块板卡（遥测、遥信、电度、遥控），地址与序号同四遥类型1..4
 */
public class BuiltInBoard {
	/**
	 * Changing a value changes both the board's address and its order.
	 */
	public static final int ANALOG=1;
	public static final int DIGITAL=2;
	public static final int PULSE=3;
	public static final int CONTROL=4;
}
