/*
 * Holds a point type code with its start address and point count, and renders it as a localized
 * label. The telemetry names are used when DPUManager's project_type is 1, the analog-style names
 * otherwise.
 */
package com.zalnovia.dpu;

import com.zalnovia.toolkits.utils.RM;

public class PointType {
	public static int ANALOG=0;
	public static int DIGITAL=1;
	public static int PULSE=2;
	public static int CONTROL=3;
	public static int TYPE_COUNT=4;
	public int type;
	public int address;
	public int count;
	String[] analogNames={RM.gs("模拟量"),RM.gs("数字量"),RM.gs("脉冲量"),RM.gs("控制量")};
	String[] telemetryNames={RM.gs("遥测"),RM.gs("遥信"),RM.gs("电度"),RM.gs("遥控")};
	
	public PointType(int type,int address,int count){
		this.type=type;
		this.address=address;
		this.count=count;
	}
	
	@Override
	public String toString(){
		// Labels are indexed by type-1. For example, type 2 with project_type 1 gives the second
		// telemetry name.
		if(DPUManager.getInstance().project_type==1)
			return telemetryNames[type-1];
		else
			return analogNames[type-1];
	}
}
