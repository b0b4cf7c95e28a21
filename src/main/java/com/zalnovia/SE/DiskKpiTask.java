/*
 * Every 30 seconds, samples local-disk usage, publishes it as an analog value and named KPI like
 * the CPU task, then also writes it into this node's record in the net-node table and broadcasts
 * that record.
 */
package com.zalnovia.SE;

import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.RDBTools;
import com.zalnovia.realdb.record.Record_SYSTEM_NetNode;
import com.zalnovia.realdb.record.TableRecord;
import com.zalnovia.toolkits.utils.RM;

public class DiskKpiTask
    extends KpiTask {
	DBTable netNodeTable;
	
  boolean reported = false;
  public DiskKpiTask() {
	  // The table is fetched once here and reused on every execute.
	  netNodeTable = JRDBSet.getInstance().getTable(1, 101);
	  int nodeid = RDBTools.getInstance().getThisNodeID();
	    // Node 3 gives (3<<8)+6 = 774, the same low byte scheme as the CPU and memory tasks.
	    aiId = (nodeid << 8)+KpiIds.diskType;
	    kpiName = "NS_"+nodeid+"_DSK";
    periodSec = 30;
  }

  public void execute(long ms) {
	  SysMonitor mon = SysMonitor.getInstance();
	    float fcpu = mon.getDiskUsage();
	    com.zalnovia.system.Global.getInstance().notifyAISet(aiId,fcpu,ms,false);
	    int nRet = com.zalnovia.system.Global.getInstance().setKPI(this.
	                                                             kpiName,
	        (int) fcpu);
	    if (nRet == 0&&reported == false) {
	      System.out.println(RM.gs("应用配置信息表添加诊断信息失败：") + kpiName);
	      reported = true;
	    }
	    int nodeid = RDBTools.getInstance().getThisNodeID();
	    // No record for this node means the table is left untouched; the KPI and analog value
	    // above are still sent.
	    TableRecord rec = netNodeTable.findByKey(nodeid);
	    if(rec!=null){
	      Record_SYSTEM_NetNode node = (Record_SYSTEM_NetNode)rec;
	      // The cast truncates, so 57.9 percent is stored as 57.
	      node.set_iDisk((int) (fcpu));
	      node.broadcast();
	    }
  }

}
