package com.sf.bn.ECS.DzManage;

/** 一个定值：值和处理后的显示值 */
public class DzValStruct {
	String val;
	/**
	 * The display form of val; both fields stay null until set.
	 */
	String processval;
}
