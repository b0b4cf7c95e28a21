/*
 * Every 10 seconds, refreshes per-interface network usage in SysMonitor and publishes up to four
 * interfaces as analog values and network KPIs. Interfaces are taken in the iteration order of the
 * monitor's address-keyed HashMap, so which address lands in NET1 to NET4 depends on that order.
 */
package com.zalnovia.SE;

import com.zalnovia.realdb.RDBTools;
import com.zalnovia.toolkits.utils.RM;

import java.util.Iterator;
import java.util.Map;

public class NetKpiTask
    extends KpiTask {
	   int net1Id;
	   int net2Id;
	   int net3Id;
	   int net4Id;

	   String net1Name;
	   String net2Name;
	   String net3Name;
	   String net4Name;
  boolean reported = false;
  public NetKpiTask() {
	   int nodeid = RDBTools.getInstance().getThisNodeID();
	    // These ids shift by 16 rather than 8: node 3 gives 196608 to 196611.
	    net1Id = (nodeid << 16)+KpiIds.netType1;
	    net2Id = (nodeid << 16)+KpiIds.netType2;
	    net3Id = (nodeid << 16)+KpiIds.netType3;
	    net4Id = (nodeid << 16)+KpiIds.netType4;
	    net1Name = "NS_"+nodeid+"_NET1";
	    net2Name = "NS_"+nodeid+"_NET2";
	    net3Name = "NS_"+nodeid+"_NET3";
	    net4Name = "NS_"+nodeid+"_NET4";
    periodSec = 10;
  }

  public void execute(long ms) {
      SysMonitor mon = SysMonitor.getInstance();
    // Usage is computed over the time since the previous refresh, so this call must come before
    // reading the map.
    mon.refresh();
    int nIdx=0;
    int nAIId = 0;
    String kpiNm = "";
    for(Iterator it=mon.interfaces.entrySet().iterator();it.hasNext();){
    Map.Entry me = (Map.Entry)it.next();
    String name = (String) me.getKey();
    SysMonitor.InterfaceSample item = (SysMonitor.InterfaceSample) me.getValue();
    if(nIdx==0){
      nAIId = net1Id;
      kpiNm = net1Name;
    }else if(nIdx==1){
      nAIId = net2Id;
      kpiNm = net2Name;

    }else if(nIdx==2){
      nAIId = net3Id;
      kpiNm = net3Name;

    }else if(nIdx==3){
      nAIId = net4Id;
      kpiNm = net4Name;
    }

    com.zalnovia.system.Global.getInstance().notifyAISet(nAIId,item.usagePercent,ms,false);
    // The interface address, which is the map key, is passed along with the slot name.
    int nRet = com.zalnovia.system.Global.getInstance().setNetKPI(kpiNm,name,
        (int) item.usagePercent);
    // One flag covers all four slots, so only the first failure of any slot is printed.
    if (nRet == 0&&reported == false) {
      System.out.println(RM.gs("应用配置信息表添加诊断信息失败：") + kpiNm);
      reported = true;
    }
    nIdx++;
    // Stops after the fourth interface; any further interfaces are never published.
    if(nIdx>3) return;
    }
  }
}
