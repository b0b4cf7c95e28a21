/*
 * Adapts the JRDBSet real-time databases to the WorldStore interface: a class id is a table id
 * plus 16000, and reads walk the attached databases to find that table, wrapping each record in a
 * RecordWorldObj. applyChange is the only method here that changes database contents, adding or
 * removing records through the RtdbTableNode found in the shared ElementContainer; most other
 * WorldStore methods just return false, 0 or null. The process table 102 is read through the
 * network-node table to build node.process names.
 */
package com.zalnovia.DCSHMI.dbview;

import RalraVio.Base.IntStr;
import RalraVio.UIPlatform.ElementContainer;
import RalraVio.World.JWorldObj;
import RalraVio.World.ObjectKey;
import RalraVio.World.WorldStore;
import RalraVio.World.Domain;

import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.Database;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.ProcessDefine;
import com.zalnovia.realdb.record.Record_SYSTEM_NetNode;
import com.zalnovia.realdb.record.Record_SYSTEM_Process;
import com.zalnovia.realdb.record.TableRecord;

import java.util.Vector;

public final class RtdbWorldProvider implements WorldStore{
	/**
	 * Kept for the provider's lifetime; findByGlobalId takes the tag for table 2102 objects from
	 * it.
	 */
	private com.zalnovia.DCSHMI.ECS.acquisition.ExtendEquipmentList statusLookup;
	private RealDbBrowser worldDef;
	
	public RtdbWorldProvider(RealDbBrowser ag)
	{
		this.worldDef=ag;
		this.statusLookup= new com.zalnovia.DCSHMI.ECS.acquisition.ExtendEquipmentList();
		
		
		
	}
	
	public com.zalnovia.DCSHMI.ECS.acquisition.ExtendEquipmentList getStatusLookup()
	{
		return statusLookup;
	}

	
	public boolean isReady() {
		return false;
	}

	
	public boolean isReadOnly() {
		
		return false;
	}

	
	public boolean recreateTable(int classID, boolean cond) {
		
		return false;
	}

	
	public boolean saveAll(Object data) {
		
		return false;
	}

	
	public boolean flush() {
		
		return false;
	}

	
	public boolean dropTable(int classID) {
		
		return false;
	}

	
	public boolean deleteAllRows(int classID) {
		
		return false;
	}

	
	public boolean clearTable(int classID) {
		
		return false;
	}

	
	public boolean reset() {
		
		return false;
	}

	
	public boolean setField(int classID, String colName) {
		
		return false;
	}

	
	public int getFieldIndex(int classID, String colName) {
		
		return 0;
	}

	
	public int countRows(int classID, int unitId) {
		
		return 0;
	}

	
	/**
	 * op 0 appends the object's record and op 2 removes by global id, both on the table of the
	 * RtdbTableNode whose item id is the class id minus 16000, so that node must already exist in
	 * ElementContainer; other ops or non-RecordWorldObj arguments return false. Example: class
	 * 18105 targets node 2105.
	 */
	public boolean applyChange(JWorldObj tbl, int op) {
		if(op==0)
		{
			if(tbl instanceof RecordWorldObj)//object is add to database
			{
				int classId=tbl.GetClassID()-16000;
				RtdbTableNode tnode= (RtdbTableNode)ElementContainer.getInstance().findItem(classId);
				tnode.getTable3().addRecord(((RecordWorldObj)tbl).record);//append the new data
				return true;
			}
		}
		else if(op==2)
		{
			if(tbl instanceof RecordWorldObj)
			{
				int classId=tbl.GetClassID()-16000;
				RtdbTableNode tnode=(RtdbTableNode)ElementContainer.getInstance().findItem(classId);
				tnode.getTable3().removeRecord(tbl.GetGlobalID());
				return true;
			}
		}
		return false;
	}

	
	public Vector preloadObjects(int classID, int[] ids) {		
		return null;
	}

	
	public Vector queryObjects(final int classID,
			ObjectKey msg, String quoteObj) {
		// Class 18102, table 102, takes a dedicated path that builds node.process names the same
		// way RtdbTableNode does and returns at once.
		int classIndex=classID-16000;
		int dbCount=JRDBSet.getInstance().getDBCount();
		Vector ret=new Vector();
		
		if(classIndex==102)
		{
			DBTable netnodeTable=JRDBSet.getInstance().getTable(1, 101);
			DBTable dsk=JRDBSet.getInstance().getTable(1, 102);
			for(int j=0;j<dsk.getRecordCount();j++)
			{
				TableRecord tr=dsk.getRecord(j);
				Record_SYSTEM_NetNode netrec=(Record_SYSTEM_NetNode)netnodeTable.findByKey(((Record_SYSTEM_Process)tr).get_uNodeID());
				if(netrec==null)
					continue;
				for(int i=0;i<ProcessDefine.PROCESS_NAMES.length;i++)
				{
					if(ProcessDefine.PROCESS_TYPES[i]==((Record_SYSTEM_Process)tr).get_iType())
					{
						RecordWorldObj rso=new RecordWorldObj(classID,tr);
						rso.SetRealObName(netrec.get_strName()+"."+ProcessDefine.PROCESS_NAMES[i]);
						ret.add(rso);
						break;					
					}
				}
			}
			return ret;
		}
		// Every database holding a table with this id contributes its rows in database order, so
		// equal table ids in two databases merge into one list.
		for(int i=0;i<dbCount;i++)
		{
			Database db=JRDBSet.getInstance().getDBByIndex(i);
			DBTable dsk=db.findByTableID(classIndex);
			if(dsk!=null)
			{
				for(int j=0;j<dsk.getRecordCount();j++)
				{
					TableRecord tr=dsk.getRecord(j);
					RecordWorldObj rso=new RecordWorldObj(classID,tr);

					boolean include=true;
					// A null or empty where-text keeps every row; otherwise fitWhere on the
					// wrapped record decides.
					if(quoteObj!=null && quoteObj.length()>0)
					{
						include=rso.fitWhere(quoteObj);
					}
					if(include) 
					{
						ret.add(rso);
					}
				}
			}
		}
		
		return ret;		
	}

	
	public Vector queryObjectNames(int classID, ObjectKey msg, String msWhere)
	{
		int classIndex=classID-16000;
		int dbCount=JRDBSet.getInstance().getDBCount();
		Vector ret=new Vector();

		if(classIndex==102)
		{
			DBTable netnodeTable=JRDBSet.getInstance().getTable(1, 101);
			DBTable dsk=JRDBSet.getInstance().getTable(1, 102);
			for(int j=0;j<dsk.getRecordCount();j++)
			{
				TableRecord tr=dsk.getRecord(j);
				Record_SYSTEM_NetNode netrec=(Record_SYSTEM_NetNode)netnodeTable.findByKey(((Record_SYSTEM_Process)tr).get_uNodeID());
				if(netrec==null)
					continue;
				for(int i=0;i<ProcessDefine.PROCESS_NAMES.length;i++)
				{
					if(ProcessDefine.PROCESS_TYPES[i]==((Record_SYSTEM_Process)tr).get_iType())
					{
						ret.add(new IntStr(((Record_SYSTEM_Process)tr).get_ID32(),netrec.get_strName()+"."+ProcessDefine.PROCESS_NAMES[i]));
						break;					
					}
				}
			}
			return ret;
		}

		for(int i=0;i<dbCount;i++)
		{
			Database db=JRDBSet.getInstance().getDBByIndex(i);
			DBTable dsk=db.findByTableID(classIndex);
			if(dsk!=null)
			{
				for(int j=0;j<dsk.getRecordCount();j++)
				{
					TableRecord tr=dsk.getRecord(j);
					// The name is the first non-null of strName, dpuName and ioName, paired with
					// the record key; a row with none of them is left out.
					Object obj=tr.getValue("strName");
					if(obj!=null)
					{
						ret.add(new IntStr(tr.key(),obj.toString()));
					}
					else
					{
						obj=tr.getValue("dpuName");
						if(obj!=null)
						{
							ret.add(new IntStr(tr.key(),obj.toString()));
						}
						else
						{
							obj=tr.getValue("ioName");
							if(obj!=null)
							{
								ret.add(new IntStr(tr.key(),obj.toString()));
							}
						}
						
					}
				}
			}
		}
		return ret;		
	
	}
	
	public JWorldObj findByGlobalId(int classID, int globalId) {
		int classIndex=classID-16000;
		int dbCount=JRDBSet.getInstance().getDBCount();
		// Only the first database that has this table is searched; if the key is missing there,
		// null is returned without trying later databases.
		for(int i=0;i<dbCount;i++)
		{
			Database db=JRDBSet.getInstance().getDBByIndex(i);
			DBTable dsk=db.findByTableID(classIndex);
			if(dsk!=null)
			{
				
				TableRecord tr=dsk.findByKey(globalId);
				if(tr==null)
					return null;
				RecordWorldObj ret=new RecordWorldObj(classID,tr);
				// Table 2102 objects get the entry statusLookup.getOrAdd returns for this global
				// id as their tag; other tables get no tag.
				if(classIndex==2102)
					ret.setTag(statusLookup.getOrAdd(globalId));
				
				return ret;
			}
		}
		
		return null;
	}

	
	public JWorldObj findByName(int classID, String qualified) {
		
		return null;
	}

	
	public JWorldObj findByKey(ObjectKey key) {
		
		
		// Same search as findByGlobalId, driven by the key's class and global id, but no tag is
		// attached.
		int classIndex=key.getClassId()-16000;
		int dbCount=JRDBSet.getInstance().getDBCount();
		for(int i=0;i<dbCount;i++)
		{
			Database db=JRDBSet.getInstance().getDBByIndex(i);
			DBTable dsk=db.findByTableID(classIndex);
			if(dsk!=null)
			{
				
				TableRecord tr=dsk.findByKey(key.getGlobalId());
				if(tr==null)
					return null;
				RecordWorldObj ret=new RecordWorldObj(key.getClassId(),tr);
				return ret;
			}
		}
		
		return null;
	}
	

	
	public boolean deleteByColumn(int classID, int unitId) {
		
		return false;
	}

	
	public void setObjectContainer(Domain dm) {
		// The Domain must be a RealDbBrowser; any other type fails the cast.
		this.worldDef=(RealDbBrowser)dm;
		
	}

	
	public Domain getObjectContainer()
	{
		return worldDef;
	}

}
