/*
 * Graphic driver item with no configuration that, after a rights check, sends one station-wide
 * reset message and writes a log entry. Its archive methods write and read nothing, and clone
 * simply creates a fresh instance.
 */
package com.zalnovia.DCSHMI.ECS.equipment;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.GUI.Driver.DriverItem;
import RalraVio.GUI.GraphObject;

import com.zalnovia.realdb.Message;
import com.zalnovia.realdb.RDBTools;
import com.zalnovia.realdb.logsystem.Log;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.ScriptInterface;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.Component;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.swing.JOptionPane;

/**
 * 图形控件驱动类。用于操作员点击后进行整站复归。
 */
public class StationResetAction extends DriverItem 
{
	// 构造函数。
	public StationResetAction() 
	{
		name = RM.gs("整站复归操作");
		mode = KIND_4;
	}

	@Override
	public void readFrom(XArchive xa, int mode, int version) 
	{

	}

	@Override
	public void writeTo(XArchive xa, int mode, int version) 
	{

	}

	@Override
	public DriverItem clone() 
	{
		return new StationResetAction();
	}

	@Override
	public void copyFrom(DriverItem item) 
	{
		// Only the cast happens, so passing another DriverItem type throws ClassCastException;
		// there is no state to copy.
		StationResetAction raa = (StationResetAction) item;

	}

	@Override
	public void applyTo(Component owner, GraphObject gobj, Object env,
			ScriptInterface si) 
	{

		//判断权限。
		if(!RDBTools.getInstance().CheckRights(35))
		{
			JOptionPane.showMessageDialog(owner, RM.gs("当前登录用户没有进行整站复归的权限."));
			return;
		}
		Message msgPkg = new Message();
		msgPkg.m_iMsgType = 620; // 消息总类
		msgPkg.m_iProcessType = 4; // 分类。

		msgPkg.m_uTargetID32 = 0;
		// The size of 1 matches the one-byte body allocated next.
		msgPkg.m_iMsgSize = 1;
		ByteBuffer byteBuffer = ByteBuffer.allocate(1); // 消息长度。
		byteBuffer.order(ByteOrder.nativeOrder()); // 本机字节序。
		byteBuffer.position(0); // 复位开始。

		// The body is one byte that ByteBuffer.allocate sets to zero; the order and position calls
		// leave it unchanged.
		msgPkg.m_bMes = byteBuffer.array();
		RDBTools.getInstance().SendMessage(msgPkg.getBytes(), 64);
		//写日志
		Log.getInstance();
	    Log.writeScadaLog(0,35,1,
	    		RM.gs("整站复归"),RM.gs("整站复归操作"));
	}

	public boolean getPropTbl(PropertiesTblObj obj) 
	{
		// Returning false offers no property rows; getProp and dispatchProps likewise handle no
		// names.
		return false;
	}

	public Object getProp(String tab, String pname) 
	{
		return null;
	}

	public boolean dispatchProps(String tab, String pname, Object value) 
	{
		return false;
	}

	public Object getPropConstraintPara(String pname) 
	{
		return null;
	}
}
