/*
 * Wraps one process record, its type name and its owning node record for a process view, and
 * performs two switches on the flag word. It promotes an active, non-primary HisArchiver or
 * ChannelOP process to primary. It also toggles the fixed bit of an active primary RtServer or
 * HisArchiver process. Records are changed in place and then pushed with broadcastAtID32 on the
 * table passed in. getState, getSwitchInfo and getFixedSwitchInfo give the matching display texts.
 */
package com.zalnovia.DCSHMI.Common;

import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.RDBTools;
import com.zalnovia.realdb.logsystem.Log;
import com.zalnovia.realdb.record.Record_SYSTEM_NetNode;
import com.zalnovia.realdb.record.Record_SYSTEM_Process;
import com.zalnovia.toolkits.utils.RM;

// process flag bits: 2 active, 4 primary, 8 fixed
public final class NNProcessInfo
{
	public String processType;
	public Record_SYSTEM_Process process;
	public Record_SYSTEM_NetNode parent;
 
	public NNProcessInfo(Record_SYSTEM_NetNode parent,String type,Record_SYSTEM_Process r)
	{
		this.processType=type;
		this.process=r;
		this.parent=parent;
	}
	
	// 0 for ok, 1 not applicable, 2 no rights
	public int switchToPrimary(DBTable processTable)
	{
		boolean dobusiness=false;
		
		if(processType.equals("HisArchiver")||processType.equals("ChannelOP"))
		{
			// Requires bit 2 set and bit 4 clear: flag 2 qualifies, while flag 6 or flag 0 does
			// not.
			if((process.get_iFlag()&2)!=0&&(process.get_iFlag()&4)==0)
				dobusiness=true;
		}

		if(dobusiness==false)
			return 1;

		if(!RDBTools.getInstance().CheckRights(6))
			return 2;
		
		String mess="";
		int broadcast_id=-1;
		
		Record_SYSTEM_Process mater;

		// Finds the first active primary with the matching record type (4 for ChannelOP, 2 for
		// HisArchiver), clears its bit 4 and stops. At most one record is demoted.
		for(int i=0;i<processTable.getRecordCount();i++)
		{
			mater=(Record_SYSTEM_Process)processTable.getRecord(i);

			//eliminate the already primary process on other nodes
			if(mater.get_iType()==4)
			{
				if(processType.equals("ChannelOP"))
				{
					if((mater.get_iFlag()&2)!=0&&(mater.get_iFlag()&4)!=0)		
					{
						mater.set_iFlag(mater.get_iFlag()&(~4));
						broadcast_id=mater.get_ID32();
						mess+=RM.gs("从服务器")+getNodeNameById(mater.get_uNodeID())+RM.gs("切换到服务器");
						break;
					}
				}
			}
			else if(mater.get_iType()==2)
			{
				if(processType.equals("HisArchiver"))
				{
					if((mater.get_iFlag()&2)!=0&&(mater.get_iFlag()&4)!=0)		
					{
						mater.set_iFlag(mater.get_iFlag()&(~4));
						broadcast_id=mater.get_ID32();
						mess+=RM.gs("从服务器")+getNodeNameById(mater.get_uNodeID())+RM.gs("切换到服务器");
						break;
					}
				}	
			}
		}
		// Set after the scan. The demoted record is broadcast first and this one second, and the
		// log message names the old node and then the new one.
		process.set_iFlag(process.get_iFlag()|4);
		if(broadcast_id!=-1)
			processTable.broadcastAtID32(broadcast_id);

		processTable.broadcastAtID32(process.get_ID32());
		
		mess+=getNodeNameById(process.get_uNodeID());
		
		Log.writeLog(RM.gs("服务切换"),""+processType+RM.gs("服务")+mess);		
		return 0 ;
	}
	
	//0 for ok,1 not applicable,2 no rights, 3 process is not an active primary
	public int switchToFixed(DBTable processTable)
	{
		boolean dobusiness=false;
		if(processType.equals("RtServer")||processType.equals("HisArchiver"))
		{
			if(processType.equals("RtServer"))
			{
				// RtServer qualifies only when its node is a server node. HisArchiver always
				// qualifies.
				if(RDBTools.getInstance().IsServerNode(parent.get_strName()))
					dobusiness=true;
			}
			else dobusiness=true;
		}
		
		if(dobusiness==false)
			return 1;
		
		if(!RDBTools.getInstance().CheckRights(6))
			return 2;

		if((process.get_iFlag()&2)==0||(process.get_iFlag()&4)==0)		
			return 3;
		// Toggles bit 8: flag 6 becomes 14, and 14 becomes 6.
		if((process.get_iFlag()&8)!=0)
			process.set_iFlag(process.get_iFlag()&(~8));
		else process.set_iFlag(process.get_iFlag()|8);
			
		processTable.broadcastAtID32(process.get_ID32());
		return 0 ;
	}

	private String getNodeNameById(int id32)
	{
		// Resolves the node id through table (1, 101) of the database set and returns that
		// record's name.
		Record_SYSTEM_NetNode node=(Record_SYSTEM_NetNode)JRDBSet.getInstance().getTable(1, 101).findByKey(id32);				 
		return node.get_strName();
	}
	
	public String getState()
	{
		String state="";
		int mask=process.get_iFlag();
		
		if((mask&2)!=0)
			state+=RM.gs("活动；");
		else state+=RM.gs("非活动；");
		 
		if((mask&4)!=0)
			state+=RM.gs("主进程");
		return state;
	}
	
	public String getSwitchInfo()
	{
		boolean canSwitch=false;
		// Only HisArchiver offers the switch text, so a ChannelOP row shows "--" even though
		// switchToPrimary accepts that type.
		if(processType.equals("HisArchiver"))
			canSwitch=true;

		if(canSwitch==false)
			return "--";
		
		//only an active process that is not yet primary can be switched
		if((process.get_iFlag()&2)!=0&&(process.get_iFlag()&4)==0)
			return RM.gs("切换到主");
		else return "--";
	}
	
	public String getFixedSwitchInfo()
	{
		boolean canSwitch=false;
		// Uses the same eligibility rules as switchToFixed, but does not check the active and
		// primary bits.
		if(processType.equals("RtServer"))
		{
			if(RDBTools.getInstance().IsServerNode(parent.get_strName()))
				canSwitch=true;
		}
		else if(processType.equals("HisArchiver"))
			canSwitch=true;

		if(canSwitch==false)
			return "--";
		
		if((process.get_iFlag()&8)!=0)
			return RM.gs("服务已固定，点击取消固定");
		return RM.gs("服务未固定，点击固定服务");
	}
}
