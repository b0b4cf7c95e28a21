/*
 * Holds editable settings for one equipment entry and exposes them through XProperty. getPropTbl
 * declares ten property rows, getProp returns the field whose RM.gs key matches the row name, and
 * dispatchProps parses an edited value back into that field, so all three methods must use the
 * same keys. dispatchProps ignores a name that matches no key, and getProp returns null for it.
 * clone and copyFrom move values between instances, and toString flattens them into one
 * comma-separated line.
 */
package com.zalnovia.DCSHMI.ECS.acquisition;

import RalraVio.Base.PropConstraint;
import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.XProperty;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.toolkits.utils.RM;

public final class EquipmentProperties implements XProperty {


  public int equipId;
  /**
   * toString, copyFrom and the property methods index backup slots 0 to 2 directly, so changing
   * this constant alone does not change how many backups are shown, copied or edited.
   */
  public static final int BACKUP_COUNT=3;
  public int[] backupDevices=new int[BACKUP_COUNT];

   public int state=0;
   public int   equipStatus=0; //装置状态量
   public int   net1Fault=0;   //网络1故障
   public int   net2Fault=0;   //网络2故障
   public int   resetPoint = 0;//复归点
   public int   reserved=0;
   public String remark="";
   public String monitorObjectName="";
   public String description="";
   public String deviceCode="";

   public EquipmentProperties()
    {

    }

    public EquipmentProperties(int equipId)
    {
        this.equipId=equipId;
    }
    @Override
    public String toString()
    {
        StringBuilder b=new StringBuilder();

        // Output order is equipId, monitorObjectName, deviceCode, the four status points and then
        // the three backups. For example, equipId 5, name "A", code "B" and all other values 0
        // give "5,A,B,0,0,0,0,0,0,0". state, reserved, remark and description are left out.
        b.append(equipId + ",");
        b.append(monitorObjectName +",");
        b.append(deviceCode +",");

        b.append(equipStatus +",");
        b.append(net1Fault +",");
        b.append(net2Fault +",");
        b.append(resetPoint +",");

        b.append(backupDevices[0] +",");
        b.append(backupDevices[1] +",");
        b.append(backupDevices[2]);

        return b.toString();
    }
    @Override
    public EquipmentProperties clone()
    {
        // equipId is passed to the constructor because copyFrom never copies it.
        EquipmentProperties obj=new EquipmentProperties(equipId);

        obj.copyFrom(this);
        return obj;
    }
    /**
     * Copies state, the four status points, the two names and each backup element into this
     * object's own array, so the source's array is not shared. equipId, reserved, remark and
     * description keep their current values.
     */
    public void copyFrom(EquipmentProperties iad)
    {

        this.state=iad.state;
        this.net1Fault=iad.net1Fault;
        this.net2Fault=iad.net2Fault;
        this.resetPoint=iad.resetPoint;

        this.backupDevices[0]=iad.backupDevices[0];
        this.backupDevices[1]=iad.backupDevices[1];
        this.backupDevices[2]=iad.backupDevices[2];

        this.equipStatus=iad.equipStatus;
        this.monitorObjectName=iad.monitorObjectName;
        this.deviceCode=iad.deviceCode;
    }

	public boolean getPropTbl(PropertiesTblObj t) {
		
		// The ID row is shown, but disableedit makes it read-only; this matches dispatchProps,
		// which has no branch for it.
		t.addProp("",RM.gs("装置ID"), "Integer").setPropConstraint(PropConstraint.of(18102)).disableedit();
		t.addProp("",RM.gs("测控对象名称"), "String");
		t.addProp("", RM.gs("设备编号"), "String");
		
		t.addProp("",RM.gs("装置状态量"), MyResourceManager.Digit);
		t.addProp("",RM.gs("装置网络1故障"), MyResourceManager.Digit);
		t.addProp("",RM.gs("装置网络2故障"), MyResourceManager.Digit);
		t.addProp("", RM.gs("装置复归点"), MyResourceManager.Digit);
		
		t.addProp("", RM.gs("备份装置1"), "Integer").setPropConstraint(PropConstraint.of(18102));
		t.addProp("", RM.gs("备份装置2"), "Integer").setPropConstraint(PropConstraint.of(18102));
		t.addProp("", RM.gs("备份装置3"), "Integer").setPropConstraint(PropConstraint.of(18102));
		
		
		return false;
	}

	public Object getProp(String category, String prop) {
		
		if(prop.equals(RM.gs("装置ID")))
			return equipId;
		if(prop.equals(RM.gs("测控对象名称")))
			return monitorObjectName;
		if(prop.equals(RM.gs("设备编号")))
			return deviceCode;
			
		if(prop.equals(RM.gs("装置状态量") ))
			return equipStatus;
		if(prop.equals(RM.gs("装置网络1故障") ))
			return net1Fault;
		if(prop.equals(RM.gs("装置网络2故障") ))
			return net2Fault;
		if(prop.equals(RM.gs("装置复归点")))
			return resetPoint;
		
		if(prop.equals(RM.gs("备份装置1") ))
			return backupDevices[0];
		if(prop.equals(RM.gs("备份装置2") ))
			return backupDevices[1];
		if(prop.equals(RM.gs("备份装置3")))
			return backupDevices[2];
		
		return null;
	}
	
	/**
	 * Text fields and numeric fields are set from newval.toString(). A non-numeric value makes
	 * Integer.parseInt throw NumberFormatException, and a null newval throws NullPointerException,
	 * both before the field changes. Returns false on every path.
	 */
	public boolean dispatchProps(String category, String prop, Object newval)
	{
                if(prop.equals(RM.gs("测控对象名称") ))
                {
                    monitorObjectName=newval.toString();
                }
                else        if(prop.equals(RM.gs("设备编号") ))
                {
                    deviceCode=newval.toString();
                }
                else        if(prop.equals(RM.gs("装置状态量") ))
                {
                    equipStatus=Integer.parseInt( newval.toString());
                }
                else if(prop.equals(RM.gs("装置网络1故障") ))
                {
                    net1Fault = Integer.parseInt(newval.toString());
                }
                else  if(prop.equals(RM.gs("装置网络2故障")))
                {
                    net2Fault =Integer.parseInt( newval.toString());
                }
                else  if(prop.equals( RM.gs("装置复归点") ))
                {
                    resetPoint = Integer.parseInt(newval.toString());
                }
                else  if(prop.equals( RM.gs("备份装置1") ))
                {
                    backupDevices[0] = Integer.parseInt(newval.toString());
                }
                else  if(prop.equals( RM.gs("备份装置2") ))
                {
                    backupDevices[1] = Integer.parseInt(newval.toString());
                }else  if(prop.equals( RM.gs("备份装置3") ))
                {
                    backupDevices[2] = Integer.parseInt(newval.toString());
                }
                
		return false;
	}

	public Object getPropConstraintPara(String propname) {

		return null;
	}
    
    
}
