/*
 * Event process with one setting of its own, the name of an object operation panel. The name is
 * exposed as a property, copied along with the inherited state on Copy and Clone, and written to
 * the archive after the parent's data. Property calls go to the parent first and handle the panel
 * key only when the parent does not.
 */
package RalraVio.GUI;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.XArchive;

import java.io.IOException;
import java.util.Vector;

public class GSObjOperateProcess extends GSEventProcess
{
	/**
	 * Starts empty, but dispatchProps replaces empty input with MyResourceManager.None.
	 */
	public String operPanelname ="";
	
	public GSObjOperateProcess() 
	{
		iGpType = 31;
	}

	@Override
	public Vector getVarList() {
		return null;
	}

	@Override
	public void varRepalce(String org, String dest)
	{
		//nothing to do
	}

	@Override
	public boolean Copy(Object obj,boolean showUI)
	{
		super.Copy(obj, showUI);
		// The parent copies first; obj must be a GSObjOperateProcess or the cast throws
		// ClassCastException.
		operPanelname = ((GSObjOperateProcess)obj).operPanelname;
		return true;
	}

	@Override
	public Object Clone(boolean showUI)
	{
		GSObjOperateProcess tmppresetVarProcess = new GSObjOperateProcess();
		tmppresetVarProcess.Copy(this,true);			
		return tmppresetVarProcess;	
	}
	
	@Override
	public boolean getPropTbl(PropertiesTblObj pt) 
	{
		super.getPropTbl(pt);
		pt.addProp(RM.gs("对象操作面板"), RM.gs("对象操作面板名称"),RM.gs("图形列表"));
		return true;
	}
	@Override
	public Object getProp(String sCatalog,String sKey) 
	{
   		// A non-null result from the parent wins; only a null result lets the panel key be
   		// checked.
   		Object tmpobj = super.getProp(sCatalog,sKey);

  		if (tmpobj !=null)
    			return tmpobj;
    		else if (sKey.equals(RM.gs("对象操作面板名称"))==true)
    		{
    			if(operPanelname.length()==0)
    			{
    				// An empty name is shown as None, not as "".
    				return MyResourceManager.None;
    			}
    			return operPanelname;
    		}
    		return null;

	}
	
	@Override
	public boolean dispatchProps(String sCatalog, String sKey, Object obj) 
	{
		if(super.dispatchProps(sCatalog, sKey, obj) == true)
			return true;
		if(sKey.equals(RM.gs("对象操作面板名称"))==true)
		{
			operPanelname = obj.toString();	
			if(operPanelname.equals(""))
			{
				operPanelname = MyResourceManager.None;
			}
			return true;				
		}	
		return false;
	}

	@Override
	public void Load(XArchive ar,int iSoftVerno, int iHardVerno)
	{
		// Reads in the same order Save writes. An IOException is swallowed, so any field not yet
		// read keeps its previous value.
		try{
			super.Load(ar, iSoftVerno, iHardVerno);		
			operPanelname = ar.readString();		
		}catch (IOException e){};
		
	}

	@Override
	public void Save(XArchive ar,int iSoftVerno, int iHardVerno)
	{
		try
		{
			super.Save(ar, iSoftVerno, iHardVerno);
			// Written after the parent's data; Load depends on this order.
			ar.writeString(operPanelname);
		}
		catch(IOException e)
		{};
		
	}




}
