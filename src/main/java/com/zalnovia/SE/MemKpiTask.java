/*
 * Every 5 seconds, samples used-memory percent, publishes it as an analog value under a per-node
 * id and stores it as a named KPI, logging a failed write once.
 */
package com.zalnovia.SE;

import com.zalnovia.realdb.RDBTools;
import com.zalnovia.toolkits.utils.RM;

public class MemKpiTask
    extends KpiTask {
  boolean reported = false;
	public MemKpiTask() {
		 int nodeid = RDBTools.getInstance().getThisNodeID();
		    // Node 3 gives (3<<8)+5 = 773.
		    aiId = (nodeid << 8)+KpiIds.memType;
		    kpiName = "NS_"+nodeid+"_MEM";
		    periodSec = 5;
  }

  public void execute(long ms) {
      SysMonitor mon = SysMonitor.getInstance();
    float fmem = mon.getMemUsage();
    com.zalnovia.system.Global.getInstance().notifyAISet(aiId,fmem,ms,false);
    int nRet = com.zalnovia.system.Global.getInstance().setKPI(this.
                                                             kpiName,
        (int) fmem);
    // The flag limits the failure message to the first time setKPI returns 0.
    if (nRet == 0&&reported == false) {
      System.out.println(RM.gs("应用配置信息表添加诊断信息失败：") + kpiName);
      reported = true;
    }
  }
}
