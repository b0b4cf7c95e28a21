/*
 * Builds the root of the real-time database tree: one DatabaseNode per database in JRDBSet, after
 * attaching all of them.
 */
package com.zalnovia.DCSHMI.dbview;

import RalraVio.UIPlatform.ElementContainer;
import RalraVio.UIPlatform.DataSet.DataSetFlag;

import com.zalnovia.realdb.Database;
import com.zalnovia.realdb.JRDBSet;

public class RtdbRootSet extends ElementContainer implements DataSetFlag{
   

	private static RtdbRootSet instance2=null;

	
	
	public RtdbRootSet()
	{
		JRDBSet.getInstance().attachAllDB();
		int i=0;
		int cnt=JRDBSet.getInstance().getDBCount();
		for(i=0;i<cnt;i++)
		{
			Database db=JRDBSet.getInstance().getDBByIndex(i);
			DatabaseNode dn= new DatabaseNode(db);
			elements.add(dn);
		}				
	}



	/**
	 * Shares one lazily built root; the public constructor still attaches and lists the databases
	 * again on each direct call.
	 */
	public static RtdbRootSet getInstance2() {
		if(instance2==null)
			instance2=new RtdbRootSet();
		return instance2;
	}	
}
