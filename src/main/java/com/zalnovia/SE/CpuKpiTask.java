/*
 * Every 5 seconds, samples average CPU usage, publishes it as an analog value under a per-node id
 * and stores it as a named KPI, logging a failed KPI write once.
 */
package com.zalnovia.SE;

import com.zalnovia.realdb.RDBTools;
import com.zalnovia.toolkits.utils.RM;

public class CpuKpiTask
    extends KpiTask {
  boolean reported = false;
  public CpuKpiTask() {
	  int nodeid = RDBTools.getInstance().getThisNodeID();
	    // The node id fills the bits above the low byte and the type fills the low byte: node 3
	    // gives (3<<8)+4 = 772.
	    aiId = (nodeid << 8)+KpiIds.cpuType;
	    kpiName = "NS_"+nodeid+"_CPU";
    periodSec = 5;
  }

  public void execute(long ms) {
	  SysMonitor mon = SysMonitor.getInstance();
	    float fcpu = mon.getCpuUsage();
	    com.zalnovia.system.Global.getInstance().notifyAISet(aiId,fcpu,ms,false);
	    int nRet = com.zalnovia.system.Global.getInstance().setKPI(this.
	                                                             kpiName,
	        (int) fcpu);
	    // setKPI returning 0 counts as failure; the flag keeps the message to its first
	    // occurrence.
	    if (nRet == 0&&reported == false) {
	      System.out.println(RM.gs("应用配置信息表添加诊断信息失败：") + kpiName);
	      reported = true;
	    }
  }
}
