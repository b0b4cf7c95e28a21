/*
 * History data provider for the UI platform's history framework that also takes part in cloning,
 * property tables and archive storage. Every query returns null, and Save and Load do nothing, so
 * no history rows are produced. Its working behavior is one property-table entry holding
 * MyResourceManager.Path, and a mode check that accepts modes 0 and 1.
 */
package com.zalnovia.CyberLogic.history;

import RalraVio.Base.IXClone;
import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.XProperty;
import RalraVio.UIPlatform.His.AbstractHisDataProvider;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.IXStorage;
import com.zalnovia.univers.interfaces.XArchive;

import java.util.ArrayList;

public final class HistoryDataSource extends AbstractHisDataProvider implements IXClone, XProperty, IXStorage
{
	public HistoryDataSource()
	{
	}


	@Override
	public ArrayList queryData(long l, long l1, String s, int i)
	{
		return null;
	}

	public boolean isSingleton()
	{
		return false;
	}

	/**
	 * Builds a new instance and passes it through Copy; this class declares no fields, so the
	 * clone carries no state of its own.
	 */
	public Object Clone(boolean flag)
	{
		HistoryDataSource bitchannel = new HistoryDataSource();
		bitchannel.Copy(this, true);
		return bitchannel;
	}

	public boolean Copy(Object obj, boolean flag)
	{
		com.zalnovia.CyberLogic.history.HistoryDataSource obj1 = (com.zalnovia.CyberLogic.history.HistoryDataSource)obj;
		return true;
	}

	public void Save(XArchive XArchive)
	{
	}

	public void Load(XArchive XArchive)
	{
	}

	/**
	 * Adds one property whose value is MyResourceManager.Path; its group and name keys are
	 * resolved through RM.gs.
	 */
	public boolean getPropTbl(PropertiesTblObj tblobj)
	{
		tblobj.addProp(RM.gs("\u5386\u53F2\u6570\u636E\u6E90\u914D\u7F6E"), RM.gs("\u6570\u636E\u76EE\u5F55"), MyResourceManager.Path);
        return true;
	}

	public Object getProp(String s, String s1)
	{
		return null;
	}

	public boolean dispatchProps(String s, String s1, Object obj)
	{
		return false;
	}

	public Object getPropConstraintPara(String s)
	{
		return null;
	}

	@Override
	public ArrayList queryData(String s)
	{
		return null;
	}

	@Override
	public ArrayList queryData(String s, long l)
	{
		return null;
	}

	/**
	 * Example: 0 and 1 return true, while 2 or -1 return false.
	 */
	@Override
	public boolean isModeSupport(int i)
	{
		if (i != 0 && i != 1)
		return false;
        return true;
	}
}
