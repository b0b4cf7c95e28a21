package com.sf.bn.ECS.DzManage;

public class SetStruct
{
	int iSetNo;      // set no.
	String SetName; // string name
	String SetBound;
	byte SetProperty;// 定值属性值，值为0表示一般定值，为1表示开关量定值
	double fCoef;		
	int iVisible;     // 定值是否在界面显示，为1表示在界面中显示，为0表示不显示
	int iDotNum;     //定值小数位数，开关量定值该值固定为0;模拟量定值该值即为定值的小数位数
	/**
	 * The empty string yields no value/name pairs, so strings starts empty.
	 */
	IntegerParser integerParser = new IntegerParser( "" );
}
