/*
 * UI app that listens for GeneralEvent messages on an object named by a property. bindUI looks
 * that name up in the MonitorableObjPool singleton and registers this app as a listener.
 * termintateApp looks the name up again and unregisters. Each message received goes, together with
 * the stored script, to messageResponsor.onRawMessageResponsor. The name and the script are edited
 * through the property table and saved as two strings, so they must be set before bindUI.
 */
package RalraVio.GUI;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.DCSHMI.XApplication.AbstractXApp;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.XArchive;

import java.io.IOException;

public class GeneralEventListnerUIApp  extends  AbstractXApp implements GeneralEventListner
{
	/**
	 * If the pool has no object with this name, binding registers nothing and no messages arrive.
	 */
	String listnerObjName = MyResourceManager.None;
	String script = "";

	@Override
	public void copy(AbstractXApp act)
	{
		
	}

	@Override
	public void bindUI(GraphObject go)
	{
		 super.bindUI(go);
		 MonitorableObj obj = MonitorableObjPool.getInstance().getMonitorableObj(listnerObjName);
		 if(obj!=null)
		 {
			 obj.addGeneralEventListner(this);
		 }
	}

	@Override
	public void termintateApp()
	{
		// Uses the current name, so it must still match the name used in bindUI for this listener
		// to be removed.
		MonitorableObj obj = MonitorableObjPool.getInstance().getMonitorableObj(listnerObjName);
		 if(obj!=null)
		 {
			 obj.removeGeneralEventListner(this);
		 }
	}

	@Override
	public boolean getPropTbl(PropertiesTblObj pt) 
	{
		pt.addProp(MyResourceManager.MyObject,  RM.gs("监听对象"), "String");
		pt.addProp(MyResourceManager.MyObject,  RM.gs("事件处理脚本"), "脚本");
		return true;
	}

	@Override
	public Object getProp(String sCatalog ,String sKey) {
		if ((sKey.equals(RM.gs("监听对象"))==true))
		{
			return listnerObjName;
		}
		else if ((sKey.equals(RM.gs("事件处理脚本"))==true))
		{
			return  script;
		}		
		return null;
		
	}
	@Override
	public boolean dispatchProps(String sCatalog,String prop, Object value){
		if(prop.equals(RM.gs("监听对象"))==true)
		{
			listnerObjName = value.toString();
		}
		else if(prop.equals(RM.gs("事件处理脚本"))==true)
		{
			script = value.toString();
		}		
		// Returns false in every case, including after a value was stored.
		return false;
	}
	@Override
	public void Save(XArchive xarch) 
	{
		try
		{
			xarch.writeString(listnerObjName);
			xarch.writeString(script);
		}
		catch(IOException e)
		{
			// Write errors are rethrown unchecked, while Load ignores read errors.
			throw new java.io.UncheckedIOException(e);
		}
	}

	@Override
	public void Load(XArchive xarch) 
	{
		try
		{
			// Reads in the same order Save writes: name first, then script.
			listnerObjName = xarch.readString();
			script = xarch.readString();			
		}
		catch(IOException e)
		{
			
		}
	}

	@Override
	public void onRecievedMessage(GeneralEvent ge) 
	{
		 messageResponsor.onRawMessageResponsor(ge, script) ;
	}

}
