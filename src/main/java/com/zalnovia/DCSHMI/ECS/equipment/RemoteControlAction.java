/*
 * Graphic driver item that opens the remote-control panel for a configured digital control point.
 * Configuration, archiving and the indexed access through size, get, set and removeAt handle the
 * control point and its replacement ids as DeviceResetAction handles its reset point. applyTo
 * resolves the effective point and finds its relay. It then runs a chain of checks: rights by
 * relay type, the relay's flags, a logic condition, confirmation, and a control already in
 * progress. Any failed check ends the action, and the control panel opens only after all of them
 * pass.
 */
package com.zalnovia.DCSHMI.ECS.equipment;

import RalraVio.Base.X2;
import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.IndexedStore;
import RalraVio.GUI.Driver.DriverItem;
import RalraVio.GUI.GraphObject;
import RalraVio.World.quantity.ReplacementSelection;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.DCSHMI.ECS.SubstitutePointSelector;
import com.zalnovia.DCSHMI.SCADA.RControlHolder;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.RDBTools;
import com.zalnovia.realdb.record.Record_SCADA_Digit;
import com.zalnovia.realdb.record.Record_SCADA_Relay;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.ScriptInterface;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.Component;
import java.io.IOException;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * 图形控件驱动　------ 　遥控操作
 */
public class RemoteControlAction extends DriverItem implements IndexedStore{
	private int controlPoint=0;//配置控点 可以为空
	private boolean useReplacement = false;// 启用替代点
	private ReplacementSelection replacePoints = new ReplacementSelection();//选择替代点
	
	//构造
	public RemoteControlAction(){
		name=RM.gs("遥控操作");
		mode=KIND_6;
	}
	
	@Override
	public void readFrom(XArchive xa,int mode,int version){
		try {
			controlPoint = xa.readInt();
			// Archives before version 460 carry only the control point.
			if(version >= 460){
				useReplacement = xa.readBoolean();
				replacePoints.Load(xa);
			}
		}catch(IOException e){
		}
	}
	
	@Override
	public void writeTo(XArchive xa,int mode,int version){
		try	{
			xa.writeInt(controlPoint);
			xa.writeBoolean(useReplacement);
			replacePoints.Save(xa);
			
		}catch(IOException e){
		}
	}

	@Override
	public RemoteControlAction clone(){
		RemoteControlAction raa = new RemoteControlAction();
		raa.copyFrom(this);
		return raa;
	}
	
	@Override
	public void copyFrom(DriverItem item){
		RemoteControlAction raa = (RemoteControlAction)item;
		controlPoint=raa.controlPoint;
		useReplacement = raa.useReplacement;
		replacePoints.Copy(raa.replacePoints, true);		
	}
	
	@Override
	public void applyTo(Component owner,GraphObject gobj,Object env,ScriptInterface si){
		
		DBTable t_yk=JRDBSet.getInstance().getTable(21,2108);
		DBTable t_yx = JRDBSet.getInstance().getTable(21,2106);
		
		int ykId = controlPoint;
		if (useReplacement)
		{
			// 取出替代点有效的控点。
			SubstitutePointSelector selector = SubstitutePointSelector.getInstance(); // 获取选择器对象。
			// Otherwise the selector supplies the id from the control point and the replacement
			// selection.
			ykId = selector.resolveId(1, controlPoint,replacePoints); // 选择有效的控点。
		}
		
		if (ykId == 0) // 控点无效退出。
			return ; 
		
		Record_SCADA_Digit t_yxrecord = (Record_SCADA_Digit)t_yx.findByKey(ykId);
		if(t_yxrecord==null){
			return;
		}
		
		Record_SCADA_Relay t_ykrecord=null;
		
		int i;
		
		// The relay used is the first one in the relay table whose YX ID equals the resolved
		// point.
		for(i=0;i<t_yk.getRecordCount();i++){
			Record_SCADA_Relay rec_scada_r=(Record_SCADA_Relay)t_yk.getRecord(i);
			if(rec_scada_r.get_ulYXID32()==ykId){
				t_ykrecord=rec_scada_r;
				break;
			}
		}
		
		if(t_ykrecord==null){
			return;
		}
		
		// 按遥控类型检查权限。
		if(t_ykrecord.get_iType()==3){
			if(!RDBTools.getInstance().CheckRights(34))
			{
				
				JOptionPane.showMessageDialog(owner, RM.gs("当前登录用户没有进行遥控操作的权限."));
				return;
			}
		}else{
			if(!RDBTools.getInstance().CheckRights(31))
			{
				JOptionPane.showMessageDialog(owner, RM.gs("当前登录用户没有进行遥控操作的权限."));
				return;
			}
		}
		
		// A set 2 bit in the relay flag refuses control regardless of the rights checked above.
		if((t_ykrecord.get_lFlag() & 2)!=0){
			JOptionPane.showMessageDialog(owner, RM.gs("当前登录用户没有进行遥控的权限."));
			return;
		}
		
		// Logic conditions are checked only when the 8 bit of the flag is clear.
		if( (t_ykrecord.get_lFlag() & 8)==0){
			
			// 逻辑条件检查
			int lcId=0;
			// The condition follows the digit's current value: 0 uses the LogicalClose condition
			// id and any other value LogicalOpen; an id of 0 or less skips the check.
			if( t_yxrecord.get_iVal() == 0 ){
					
					lcId=t_ykrecord.get_LogicalClose();
			}else{
					lcId=t_ykrecord.get_LogicalOpen();
				}
			if(lcId>0){
				//检查逻辑条件
				if(!RDBTools.getInstance().checkCondition(lcId)){
					JOptionPane.showMessageDialog(owner, RM.gs("逻辑条件不满足，不允许遥控."));
					return;
				}
			}
		}
		
		int j=JOptionPane.showConfirmDialog(owner, RM.gs("您确认要对")+t_ykrecord.get_strID()+"("+t_ykrecord.get_strName()+")"
			     +RM.gs("进行遥控操作吗？"),RM.gs("确认" ),JOptionPane.YES_NO_OPTION);
				
		if(j!=JOptionPane.YES_OPTION){
			return;
		}
		
		// 读取“不判断遥控成功返回信息”的全局设置。
		int noJudge = X2.getConfServer().GetConfig(RM.gs("全局设置"), "不判断遥控成功返回信息", 0) == 1?1:0;
		
		if(t_ykrecord==null){
			return;
		}
		// 遥控进行中时不允许再次操作。
		if((t_yxrecord.get_lDynaFlag()&0x10)!=0)
		{
			JOptionPane.showMessageDialog(owner, RM.gs("遥控进行中."));
			return;
		}
		
		RControlHolder rch = RControlHolder.getInstance();
		try {
			// The cast requires owner to be a JFrame; otherwise the ClassCastException, like any
			// failure opening the panel, is printed and nothing else happens.
			rch.getManager().openControlPanel((JFrame)owner,t_ykrecord.get_ulYXID32(), -1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public boolean getPropTbl(PropertiesTblObj obj){
		obj.addProp(RM.gs("遥控配置"), RM.gs("配置控点"), MyResourceManager.PropType_DigitSelect).setneedrefresh();
		// Replacement rows appear only once a control point is chosen, and the selection row only
		// while replacement is on.
		if(controlPoint != 0){
			obj.addProp(RM.gs("遥控配置"), RM.gs("启用替代点"), "Boolean").setneedrefresh();
			if(useReplacement){
				obj.addProp(RM.gs("遥控配置"), RM.gs("选择替代点"), MyResourceManager.MultiDigit);		
			}
		}
		return true;
	}
	
	public Object getProp(String tab,String pname){
    	if (pname.equals(RM.gs("配置控点"))){
    		return controlPoint;
    	}
    	if (pname.equals(RM.gs("启用替代点"))){
    		return useReplacement;
    	}
    	if (pname.equals(RM.gs("选择替代点"))){
    		return replacePoints;
    	}
    	return null;
	}

	public boolean dispatchProps(String tab,String pname, Object value)
    {
		if (pname.equals(RM.gs("配置控点"))) {
			controlPoint = (Integer) value;
			return true;
		}
		if (pname.equals(RM.gs("启用替代点"))) {
			useReplacement = (Boolean) value;
			// Switching replacement off clears the chosen ids as well.
			if (!useReplacement) {
				replacePoints.clearIds();
			}
			return true;
		}
		if (pname.equals(RM.gs("选择替代点"))) {
			replacePoints.Copy(value,true);
			return true;
		}
		return false;
	}
	
	public Object getPropConstraintPara(String pname) 
	{
		return null;
	}

	/**
	 * Index 0 is the control point and indexes 1 to n the replacement ids; with no control point
	 * the list reports empty.
	 */
	public int size() {
		if (controlPoint == 0){
			return 0;
		}
		
		if (replacePoints.selectedIds == null) {
			return 1;
		}
		
		return 1 + replacePoints.selectedIds.length;
	}

	public int get(int i) {
		
		if (i == 0) {
			return controlPoint;
		}
		
		if (replacePoints.selectedIds == null || replacePoints.selectedIds.length == 0) {
			return 0;
		}
		
		if( i > replacePoints.selectedIds.length)
		{
			return 0;
		}

		return replacePoints.selectedIds[i-1];	
		
	}

	public void set(int i, int f) {
		if (i == 0) {
			this.controlPoint = f;
			return;
		}
		
		// Writes selectedIds[i - 1] directly, so that slot must already exist.
		replacePoints.selectedIds[i - 1] = f;
	}

	public void removeAt(int i) {
		// Ignores the index and clears all replacement ids.
		replacePoints.clearIds();
	}
}
