package com.zalnovia.rtdbeditor;

import com.zalnovia.toolkits.utils.RM;

import java.util.ArrayList;
import java.util.Iterator;

class RealDbGroupTree
{
	ArrayList groups = new ArrayList();
	
	public RealDbGroupTree()
	{
	}
	
	public String toString()
	{
		return RM.gs("实时数据库");
	}
	
	/**
	 * Returns maxSize of the first table with this id across all groups, or 99999999 when no table
	 * matches.
	 */
	int findMaxSize(int id)
	{
		for (Iterator it1 = groups.iterator(); it1.hasNext();)
		{
			DatabaseInfo dbInfo = (DatabaseInfo)it1.next();
			for (Iterator it = dbInfo.tables.iterator(); it.hasNext();)
			{
				TableInfo tbInfo = (TableInfo)it.next();
				if (tbInfo.id == id)
				{
					return tbInfo.maxSize;
				}
			}
		}
		return 99999999;
	}
	
};
