/*
 * Data holder for one point's text and flag fields, with defaults set in the constructor and a
 * field-by-field copy.
 */
package com.zalnovia.dpu.iec61850;

public class PointInfo 
{

	String id;
	String address;
	String group;
	String dataType;
	String offset;
	String status;
	String name;
	String description;
	String channel;
	boolean inverted;
	boolean enabled;
	String unitName;
	boolean readOnly;
	String remark;
	/**
	 * Fills placeholder strings ("DAT", "NULL", "UNIT", "0") instead of null; id and channel are
	 * left null.
	 */
	public PointInfo()
	{
		group=null;
		name=null;
		description=null;
		address=null;
		dataType="DAT";
		status="NULL";
		enabled=false;
		readOnly=false;
		unitName="UNIT";
		offset="0";
		inverted=false;
		remark="NULL";
	}
	/**
	 * Each field is assigned directly; strings are immutable, so the copy can be changed without
	 * affecting the original.
	 */
	public PointInfo copy()
	{
		PointInfo pt=new PointInfo();
		pt.id=id;
		pt.inverted=inverted;
		pt.address=address;
		pt.readOnly=readOnly;
		pt.group=group;
		pt.enabled=enabled;
		pt.status=status;
		pt.name=name;
		pt.description=description;
		pt.offset=offset;
		pt.channel=channel;
		pt.remark=remark;
		pt.dataType=dataType;
		pt.unitName=unitName;		
		return pt;
	}
	
}
