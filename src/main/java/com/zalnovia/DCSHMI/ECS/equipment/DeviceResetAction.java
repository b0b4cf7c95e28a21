/*
 * Graphic driver item that sends a device reset command for a configured digital reset point. The
 * point and an optional replacement selection are edited through getPropTbl, getProp and
 * dispatchProps, and persisted by readFrom and writeTo. size, get, set and removeAt expose them as
 * an indexed list. applyTo checks the user's rights and resolves the effective point. It then
 * finds the relay bound to that point, asks for confirmation, sends a 20-byte reset message and
 * writes a log entry.
 */
package com.zalnovia.DCSHMI.ECS.equipment;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.IndexedStore;
import RalraVio.GUI.Driver.DriverItem;
import RalraVio.GUI.GraphObject;
import RalraVio.World.quantity.ReplacementSelection;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.DCSHMI.ECS.SubstitutePointSelector;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.Message;
import com.zalnovia.realdb.RDBTools;
import com.zalnovia.realdb.logsystem.Log;
import com.zalnovia.realdb.record.Record_SCADA_Digit;
import com.zalnovia.realdb.record.Record_SCADA_Relay;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.ScriptInterface;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.Component;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.swing.JOptionPane;

/**
 * 条件复归操作　------ 　装置复归
 */
public class DeviceResetAction extends DriverItem implements IndexedStore{
	/**
	 * 0 means no point is configured; applyTo then does nothing and size reports 0.
	 */
	private int resetPoint=0;//复归点
	private boolean useReplacement = false;// 启用替代点
	private ReplacementSelection replacePoints = new ReplacementSelection();//选择替代点
	
	//构造
	public DeviceResetAction(){
		name=RM.gs("复归操作");
		mode=KIND_2;
	}
	
	@Override
	public void readFrom(XArchive xa,int mode,int version){
		try {
			resetPoint = xa.readInt();
			// Archives older than version 460 hold only the point, so the replacement settings
			// keep their defaults.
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
			// Written in the same order readFrom reads, always in the newer layout.
			xa.writeInt(resetPoint);
			xa.writeBoolean(useReplacement);
			replacePoints.Save(xa);
		}catch(IOException e){
		}
	}

	@Override
	public DriverItem clone(){
		DeviceResetAction raa = new DeviceResetAction();
		raa.copyFrom(this);
		return raa;
	}
	
	@Override
	public void copyFrom(DriverItem item){
		DeviceResetAction raa = (DeviceResetAction)item;
		resetPoint=raa.resetPoint;
		useReplacement = raa.useReplacement;
		replacePoints.Copy(raa.replacePoints, true);
	}
	
	@Override
	public void applyTo(Component owner,GraphObject gobj,Object env,ScriptInterface si){
		//判断权限。
		if(!RDBTools.getInstance().CheckRights(35))
		{
			JOptionPane.showMessageDialog(owner, RM.gs("当前登录用户没有进行复归的权限."));
			return;
		}
		
		DBTable t_reset=JRDBSet.getInstance().getTable(21,2108);
		DBTable t_yx = JRDBSet.getInstance().getTable(21,2106);
		
		// Without replacement the configured point is used directly; otherwise the id comes from
		// the selector, given the point and the replacement selection.
		int resetId = resetPoint;
		if (useReplacement)
		{
			// 取出替代点有效的控点。
			SubstitutePointSelector selector = SubstitutePointSelector.getInstance(); // 获取选择器对象。
			resetId = selector.resolveId(1, resetPoint,replacePoints); // 选择有效的控点。
		}
		
		if (resetId == 0) // 复归信号点无效退出。
			return ; 
		
		Record_SCADA_Digit t_yxresetrecord = (Record_SCADA_Digit)t_yx.findByKey(resetId);
		if(t_yxresetrecord==null){
			return;
		}
		
		Record_SCADA_Relay t_resetrecord=null;
		
		int i;
		
		// Linear scan of the relay table for the first relay whose YX ID is the resolved point; no
		// match ends the action without a message.
		for(i=0;i<t_reset.getRecordCount();i++){
			Record_SCADA_Relay rec_scada_r=(Record_SCADA_Relay)t_reset.getRecord(i);
			if(rec_scada_r.get_ulYXID32()==resetId){
				t_resetrecord=rec_scada_r;
				break;
			}
		}
		
		if(t_resetrecord==null){
			return;
		}
		
		int j=JOptionPane.showConfirmDialog(owner, RM.gs("您确认要对")+t_resetrecord.get_strID()+
				"("+t_resetrecord.get_strName()+")"+RM.gs("进行复归操作吗？"),
				RM.gs("确认"),JOptionPane.YES_NO_OPTION);
		if(j!=JOptionPane.YES_OPTION){
			return;
		}
		
		//组成报文。
		Message msgPkg = new Message();
		msgPkg.m_iMsgType = 52; 

		// 复归报文子分类。
		msgPkg.m_iProcessType = 836;
		
		msgPkg.m_iMsgSize = 20;
		// Five native-order ints fill exactly the 20 bytes declared in m_iMsgSize: the relay's TU
		// id, its ID32, then 52, 1 and 0.
		ByteBuffer bytebuf = ByteBuffer.allocate(20); 
		bytebuf.order(ByteOrder.nativeOrder()); 
		bytebuf.position(0); 

		bytebuf.putInt(t_resetrecord.get_uTuID()); 
		bytebuf.putInt(t_resetrecord.get_ID32()); 
		bytebuf.putInt(52); 
		bytebuf.putInt(1);
		bytebuf.putInt(0);
		
		msgPkg.m_bMes = bytebuf.array();
		
		RDBTools.getInstance().SendMessage(msgPkg.getBytes(), 64);
		
		// 写日志。
		Log.getInstance();
	    Log.writeScadaLog(0,35,1,
	    		RM.gs("设备复归"),RM.gs("设备复归操作"));
	}
	
	/**
	 * Replacement rows appear only once a reset point is chosen, and the selection row only while
	 * replacement is on.
	 */
	public boolean getPropTbl(PropertiesTblObj obj){
		obj.addProp(RM.gs("数字量配置"), RM.gs("选择复归信号"), MyResourceManager.PropType_DigitSelect).setneedrefresh();
		if(resetPoint != 0){
			obj.addProp(RM.gs("数字量配置"), RM.gs("启用替代点"), "Boolean").setneedrefresh();
			if(useReplacement){
			obj.addProp(RM.gs("数字量配置"), RM.gs("选择替代点"), MyResourceManager.MultiDigit);		
			}
		}
		return true;
	}
	
	public Object getProp(String tab,String pname){
    	if (pname.equals(RM.gs("选择复归信号"))){
    		return resetPoint;
    	}
    	if (pname.equals(RM.gs("启用替代点"))){
    		return useReplacement;
    	}
    	if (pname.equals(RM.gs("选择替代点"))){
    		return replacePoints;
    	}
    	return null;
	}
	
	/**
	 * Names are matched against the same localized labels getPropTbl adds, so all three methods
	 * must use identical strings.
	 */
	public boolean dispatchProps(String tab,String pname, Object value){
		if (pname.equals(RM.gs("选择复归信号"))) {
			resetPoint = (Integer) value;
			return true;
		}
		if (pname.equals(RM.gs("启用替代点"))) {
			useReplacement = (Boolean) value;
			// Turning replacement off also drops the chosen replacement ids.
			if (!useReplacement) {
				replacePoints.clearIds();
			}
			return true;
		}
		if (pname.equals( RM.gs("选择替代点"))) {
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
	 * Index 0 is the reset point and indexes 1 to n the replacement ids, e.g. point 5 with ids {7,
	 * 9} gives size 3 and get(2) = 9.
	 */
	public int size() {
		if (resetPoint == 0){
			return 0;
		}
		
		if (replacePoints.selectedIds == null) {
			return 1;
		}
		
		return 1 + replacePoints.selectedIds.length;
	}

	public int get(int i) {
		if (i == 0) {
			return resetPoint;
		}
		
		if (replacePoints.selectedIds == null || replacePoints.selectedIds.length == 0) {
			return 0;
		}
		
		// Indexes past the last replacement id read as 0.
		if( i > replacePoints.selectedIds.length)
		{
			return 0;
		}

		return replacePoints.selectedIds[i-1];	
	}

	public void set(int i, int f) {
		if (i == 0) {
			this.resetPoint = f;
			return;
		}
		
		// Index i writes selectedIds[i - 1] in place, so the array must already hold that slot.
		replacePoints.selectedIds[i - 1] = f;
	}

	public void removeAt(int i) {
		// The index is ignored: every replacement id is cleared and the reset point stays.
		replacePoints.clearIds();
	}
	
	
}
