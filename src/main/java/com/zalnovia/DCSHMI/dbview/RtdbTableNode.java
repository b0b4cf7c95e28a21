/*
 * Presents one real-time database table as a tree node: its label comes from the table's names and
 * a translation file, getChildren() lists the table's fields as QualifiedName pairs, and
 * getChildren(int) lists its records as ListEntry items. The table id, held in the inherited
 * index, picks both the extra fields and how each record is labelled and tagged, so the id checks
 * in both methods must stay in step with the record classes cast there.
 */
package com.zalnovia.DCSHMI.dbview;

import RalraVio.Base.ConfigFile;
import RalraVio.Base.QualifiedName;
import RalraVio.UIPlatform.ListEntry;
import RalraVio.UIPlatform.NodeContainer;
import RalraVio.UIPlatform.TreeNode2;

import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.ProcessDefine;
import com.zalnovia.realdb.record.Record_SCADA_Analog;
import com.zalnovia.realdb.record.Record_SCADA_AnalogStat;
import com.zalnovia.realdb.record.Record_SCADA_DPU;
import com.zalnovia.realdb.record.Record_SCADA_Digit;
import com.zalnovia.realdb.record.Record_SCADA_DigitStat;
import com.zalnovia.realdb.record.Record_SCADA_IO;
import com.zalnovia.realdb.record.Record_SCADA_Pulse;
import com.zalnovia.realdb.record.Record_SCADA_Relay;
import com.zalnovia.realdb.record.Record_SCADA_SetPoint;
import com.zalnovia.realdb.record.Record_SYSTEM_NetNode;
import com.zalnovia.realdb.record.Record_SYSTEM_Process;
import com.zalnovia.realdb.record.Record_TOPO_Device;
import com.zalnovia.realdb.record.TableRecord;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.toolkits.utils.SysProperty;

import java.util.Vector;

public class RtdbTableNode extends TreeNode2{
	private DBTable table;
	public RtdbTableNode(NodeContainer parent,DBTable tbl,boolean hasChild)
	{
		super(parent);
		table=tbl;
		selected=hasChild;
		index=table.getTableid();
		if(RM.isChinese())
			label=table.getCname();
		else
			label=table.getName();
		// An entry in $GS_HOME/config/RtdbEdit.ini, under the translated section name and keyed by
		// the label just chosen, overrides that label; with no entry the table name stays. The
		// file is opened for every node built.
		String home=SysProperty.getEnv("GS_HOME");
		ConfigFile f=new ConfigFile(home+"/config/RtdbEdit.ini");
		String nm=f.getValueString(RM.gs("系统翻译"), label, null);
		if(nm!=null)
			label=nm;		
	}
	public DBTable getTable3() {
		return table;
	}
	
	@Override
	public Vector getChildren()
	{
		Vector children=new Vector();
		// A blank record supplies the field list: getFields(0) gives the internal names and
		// getFields(1) the names shown in Chinese mode, read as parallel arrays by the same index.
		TableRecord tr=table.create_record();
		String names[]=tr.getFields(0);
		String cnames[]=tr.getFields(1);
		for(int i=0;i<names.length;i++)
		{
			// The first part of each pair is always the internal name; only the display part
			// switches with the language.
			if(RM.isChinese())
				children.add(new QualifiedName(names[i],cnames[i]));
			else
				children.add(new QualifiedName(names[i],names[i]));
		}
		// Some table ids get extra named fields appended after the record's own fields; every
		// other id gets none.
		if(index==2105 || index==2106)
		{
			children.add(new QualifiedName("isAlarm",RM.gs("报警标志")));
			children.add(new QualifiedName("isACK",RM.gs("报警确认标志")));
		}
		else if(index==101)
		{
			children.add(new QualifiedName("net_1_alive",RM.gs("一网状态")));
			children.add(new QualifiedName("net_2_alive",RM.gs("二网状态")));			
		}
		else if(index==102)
		{
			children.add(new QualifiedName("p_is_alive",RM.gs("是否活动")));
			children.add(new QualifiedName("p_is_primary",RM.gs("是否主用")));			
		}
		else if(index==2116)
		{
			children.add(new QualifiedName("digitID",RM.gs("控制点返信")));
			children.add(new QualifiedName("digitv",RM.gs("遥信点值")));
		}
		else if(index==2102)
		{
			children.add(new QualifiedName("Net1Fail",RM.gs("A网故障")));
			children.add(new QualifiedName("Net2Fail",RM.gs("B网故障")));
			children.add(new QualifiedName("GroupName",RM.gs("装置组名")));
			children.add(new QualifiedName("DPUName",RM.gs("采集单元名")));
			children.add(new QualifiedName("DPUAliasName",RM.gs("采集单元别名")));
		}
		Vector tmp=null;
		
		return children;
	}

	/**
	 * Lists records as ListEntry(id, label, tag). For tables 2105 to 2109 a positive unitId keeps
	 * only records whose DPU id equals it, while zero or below lists all; other tables ignore
	 * unitId. Example: unitId 3 on table 2105 keeps only records with get_lDPUID() 3.
	 */
	@Override
	public Vector getChildren(int unitId) {
		int dpuId=unitId;
		String tb=null;
		Vector ret=new Vector();
		if(index==2105)
		{
			Vector tmp=null;
			for(int i=0;i<table.getRecordCount();i++)
			{
				Record_SCADA_Analog tr=(Record_SCADA_Analog)table.getRecord(i);
				if(dpuId>0 && tr.get_lDPUID()!=dpuId)
					continue;
				// Point labels read strID[strName] and the tag is a type prefix plus strID: strID
				// T1 with name Temp gives label T1[Temp] and tag AI$T1.
				tb=tr.get_strID()+"["+tr.get_strName()+"]";
				ret.add(new ListEntry(tr.key(),tb,"AI$"+tr.get_strID()));				
			}
		}else if(index==2106)
		{
			Vector tmp=null;
			for(int i=0;i<table.getRecordCount();i++)
			{
				Record_SCADA_Digit tr=(Record_SCADA_Digit)table.getRecord(i);
				if(dpuId>0 && tr.get_lDPUID()!=dpuId)
					continue;
				tb=tr.get_strID()+"["+tr.get_strName()+"]";
				ret.add(new ListEntry(tr.key(),tb,"DI$"+tr.get_strID()));				
			}			
		}else if(index==2109)
		{
			Vector tmp=null;
			for(int i=0;i<table.getRecordCount();i++)
			{
				Record_SCADA_SetPoint tr=(Record_SCADA_SetPoint)table.getRecord(i);
				if(dpuId>0 && tr.get_lDPUID()!=dpuId)
					continue;
				tb=tr.get_strID()+"["+tr.get_strName()+"]";
				ret.add(new ListEntry(tr.key(),tb,"AO$"+tr.get_strID()));				
			}		
		}else if(index==2108)
		{
			
			for(int i=0;i<table.getRecordCount();i++)
			{
				Record_SCADA_Relay tr=(Record_SCADA_Relay)table.getRecord(i);
				if(dpuId>0 && tr.get_lDPUID()!=dpuId)
					continue;
				tb=tr.get_strID()+"["+tr.get_strName()+"]";
				ret.add(new ListEntry(tr.key(),tb,"DO$"+tr.get_strID()));				
			}		
		}else if(index==2107)
		{
			
			for(int i=0;i<table.getRecordCount();i++)
			{
				Record_SCADA_Pulse tr=(Record_SCADA_Pulse)table.getRecord(i);
				if(dpuId>0 && tr.get_lDPUID()!=dpuId)
					continue;
				tb=tr.get_strID()+"["+tr.get_strName()+"]";
				ret.add(new ListEntry(tr.key(),tb,"PI$"+tr.get_strID()));				
			}		
		}else if(index==2101)
		{
			
			// DPU and IO rows are keyed by ID32 and use their name for both the label and the tag
			// suffix, with no unit filter.
			for(int i=0;i<table.getRecordCount();i++)
			{
				Record_SCADA_DPU tr=(Record_SCADA_DPU)table.getRecord(i);
				ret.add(new ListEntry(tr.get_ID32(),tr.get_dpuName(),"DPU$"+tr.get_dpuName()));
			}		
		}else if(index==1202)
		{
			
			for(int i=0;i<table.getRecordCount();i++)
			{
				Record_TOPO_Device tr=(Record_TOPO_Device)table.getRecord(i);
				tb=tr.get_strID()+"["+tr.get_strName()+"]";
				ret.add(new ListEntry(tr.get_ID32(),tb,"DEV$"+tr.get_strID()));				
			}		
		}else if(index==2102)
		{
			for(int i=0;i<table.getRecordCount();i++)
			{
				Record_SCADA_IO tr=(Record_SCADA_IO)table.getRecord(i);
				ret.add(new ListEntry(tr.get_ID32(),tr.get_ioName(),"IO$"+tr.get_ioName()));
			}					
		}else if(index==2118)
		{
			// Each statistic row shares its ID32 with a point in table 2105 of database 21, which
			// supplies the label; statistics with no matching point are left out.
			DBTable ta=JRDBSet.getInstance().getTable(21, 2105);
			for(int i=0;i<table.getRecordCount();i++)
			{
				Record_SCADA_AnalogStat tr=(Record_SCADA_AnalogStat)table.getRecord(i);
				Record_SCADA_Analog analogRec=(Record_SCADA_Analog)ta.findByKey(tr.get_ID32());
				if(analogRec!=null)
				{
					tb=analogRec.get_strID()+"["+analogRec.get_strName()+"]";
					ret.add(new ListEntry(tr.get_ID32(),tb,"SCADAAnalogStat$"+tr.get_ID32()));
					
				}
			}					
		}else if(index==2119)
		{
			// Same lookup, against table 2106 for digit statistics.
			DBTable ta=JRDBSet.getInstance().getTable(21, 2106);
			for(int i=0;i<table.getRecordCount();i++)
			{
				Record_SCADA_DigitStat tr=(Record_SCADA_DigitStat)table.getRecord(i);
				Record_SCADA_Digit digitRec=(Record_SCADA_Digit)ta.findByKey(tr.get_ID32());
				if(digitRec!=null)
				{
					tb=digitRec.get_strID()+"["+digitRec.get_strName()+"]";
					ret.add(new ListEntry(tr.get_ID32(),tb,"SCADADigitStat$"+tr.get_ID32()));					
				}
			}					
		}else if(index==101)
		{
			for(int i=0;i<table.getRecordCount();i++)
			{
				Record_SYSTEM_NetNode rt=(Record_SYSTEM_NetNode)table.getRecord(i);
				ret.add(new ListEntry(rt.get_ID32(),rt.get_strName(),"SYSTEMNetNode$"+rt.get_ID32()));
			}					
		}else if(index==102)
		{
			// Process rows are named node.process: the node comes from table 101 of database 1 via
			// get_uNodeID, and the process name from PROCESS_NAMES at the first index whose
			// PROCESS_TYPES value equals the row's type. Rows with no node or no matching type are
			// skipped.
			DBTable netnodeTable=JRDBSet.getInstance().getTable(1, 101);
			for(int j=0;j<table.getRecordCount();j++)
			{
				TableRecord tr=table.getRecord(j);
				Record_SYSTEM_NetNode netrec=(Record_SYSTEM_NetNode)netnodeTable.findByKey(((Record_SYSTEM_Process)tr).get_uNodeID());
				if(netrec==null)
					continue;
				for(int i=0;i<ProcessDefine.PROCESS_NAMES.length;i++)
				{
					if(ProcessDefine.PROCESS_TYPES[i]==((Record_SYSTEM_Process)tr).get_iType())
					{
						ListEntry le=new ListEntry(((Record_SYSTEM_Process)tr).get_ID32(),netrec.get_strName()+"."+ProcessDefine.PROCESS_NAMES[i],"SYSTEMProcess$"+((Record_SYSTEM_Process)tr).get_ID32());
						ret.add(le);
						break;					
					}
				}
			}
			
		}else
		{
			// Any other table gets generic entries whose label and tag are both database name,
			// table name, $ and the key; a key of 7 makes both end in $7.
			String prefix=table.getDbName()+table.getName()+"$";				
			for(int i=0;i<table.getRecordCount();i++)
			{
				TableRecord tr=table.getRecord(i);
				int id=tr.key();
				ret.add(new ListEntry(id,prefix+id,prefix+id));
				
			}
		}
		
		return ret;
	}

	/**
	 * Counts every record of the table, so it can exceed what getChildren(unitId) returns when a
	 * unit filter applies or rows are skipped.
	 */
	@Override
	public int getChildCount() {
		return table.getRecordCount();
	}	
	



}
