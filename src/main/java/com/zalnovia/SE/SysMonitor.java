/*
 * Reads CPU, memory, disk and network figures through the Sigar native library. CPU, memory and
 * disk are sampled on each call, while network usage is a rate that needs state: the constructor
 * records byte counters per Ethernet interface, and each refresh turns the counter growth since
 * the last refresh into a percent of link speed stored in the public interfaces map that
 * NetKpiTask reads.
 */
package com.zalnovia.SE;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.hyperic.sigar.CpuPerc;
import org.hyperic.sigar.FileSystem;
import org.hyperic.sigar.FileSystemUsage;
import org.hyperic.sigar.Mem;
import org.hyperic.sigar.NetInterfaceConfig;
import org.hyperic.sigar.NetInterfaceStat;
import org.hyperic.sigar.Sigar;
import org.hyperic.sigar.SigarException;

public class SysMonitor {
	/**
	 * Created on first call and reused afterwards.
	 */
	public static SysMonitor getInstance(){
		if(instance==null){
			instance = new SysMonitor();
		}
		return instance;
	}

  private SysMonitor() {
        // The native library has to load before Sigar is constructed; if it cannot be found,
        // System.loadLibrary throws UnsatisfiedLinkError.
        System.loadLibrary("sigar");
        this.interfaces = new  HashMap();
        sigar = new Sigar();
        this.lastSampleTime = System.currentTimeMillis();
        // These first counters are the baseline that the first refresh measures against.
        interfaces = readInterfaces();
  }

  /**
   * Manual check: prints each interface's usage once a second for 40 refreshes.
   */
  public static void main(String[] args) {

    SysMonitor mon = SysMonitor.getInstance();
     for(int i=0;i<40;i++){
        mon.refresh();

        for(Iterator it=mon.interfaces.entrySet().iterator();it.hasNext();){
        Map.Entry me = (Map.Entry)it.next();
        String name = (String) me.getKey();
        InterfaceSample item = (InterfaceSample) me.getValue();
        System.out.println(name+":"+(int)(item.usagePercent));
        }
        try{
            Thread.sleep(1000);
        }catch(InterruptedException ine){
        }
     }
  }

  /**
   * Averages the combined fraction of all CPUs and scales it to percent: two CPUs at 0.30 and 0.50
   * give 40.0; a SigarException gives -1.
   */
  public float getCpuUsage() {
    CpuPerc cpuList[] = null;
    try {
      cpuList = sigar.getCpuPercList();
      float fpercent = 0;
      for (int i = 0; i < cpuList.length; i++) {
        fpercent += cpuList[i].getCombined();
      }
      // An empty list makes this 0/0, which is NaN for floats.
      fpercent = fpercent / (float)cpuList.length;
      fpercent = fpercent * 100;
      return fpercent;
    }
    catch (SigarException ex) {
      return -1;
    }
  }

  /**
   * Opens its own Sigar and closes it in finally instead of using the shared field; on failure it
   * prints the trace and returns 0.
   */
  public float getMemUsage() {
    Sigar sigar = null;
    Mem mems = null;
    sigar = new Sigar();
    try {
        mems = sigar.getMem();
        return (float) mems.getUsedPercent();
    }
    catch (SigarException ex) {
      ex.printStackTrace();
      return 0;
    }
    finally {
      sigar.close();
    }

  }
  /**
   * Sums total and used size over local-disk file systems only, skipping any whose usage query
   * throws; 100 total and 25 used give 25.0.
   */
  public float getDiskUsage(){
      FileSystem[] fslist;
      try{
        fslist = sigar.getFileSystemList();

        long totalSize = 0,used = 0;
        for(int i=0;i<fslist.length;i++){
            FileSystem fs = fslist[i];
            FileSystemUsage usage = null;
            try{
              if(fs.getType()==fs.TYPE_LOCAL_DISK){
            usage = sigar.getFileSystemUsage(fs.getDirName());
            totalSize += usage.getTotal();
            used += usage.getUsed();
              }
            }catch(SigarException ex){
              continue;
            }
          }
          // Also covers the case of no local disks, avoiding a division by zero.
          if(totalSize<=0){
              return 0;
          }else{
              float percent = (used*1.0f)/(totalSize*1.0f);
              percent *=100;
              return percent;
          }
      }catch(SigarException ex){
        return 0;
      }
  }


  public void refresh(){
      long newSampleTime = System.currentTimeMillis();
      // The first refresh measures from construction time.
      long duration = newSampleTime - this.lastSampleTime;
      this.lastSampleTime = newSampleTime;
      HashMap current = readInterfaces();
      Iterator it=interfaces.entrySet().iterator();
      while(it.hasNext()){
          Map.Entry me = (Map.Entry)it.next();
          String name = (String) me.getKey();
          InterfaceSample item = (InterfaceSample) me.getValue();

          if (current.containsKey(name))
          {
              InterfaceSample bytes = (InterfaceSample)current.get(name);
              // Combined received and sent bytes since the last refresh; the stored counter is
              // advanced for the next round.
              long s = bytes.totalBytes - item.totalBytes;
              item.totalBytes = bytes.totalBytes;

              // Bits moved over link capacity for the interval: 125,000,000 bytes in 10 s on a
              // speed of 1,000,000,000 gives 1e9/1e10 = 0.1, so 10 percent. A zero speed with
              // traffic gives infinity, capped below to 100.
              float percent =(s*8)/(item.speed*(duration/1000.0f));
              if(percent>1.0){
                percent = 1.0f;
              }
              item.usagePercent = percent*100;
          }
          else
          {
              // Interfaces that disappeared are dropped; new ones in current are never added, so
              // after construction the map can only shrink.
              it.remove();

          }
      }
  }

  private HashMap readInterfaces()
  {
      HashMap result = new HashMap();
      try{
      String[] ifaces=sigar.getNetInterfaceList();
      for(int i=0;i<ifaces.length;i++){
          String name = ifaces[i];
          NetInterfaceConfig ifConfig=sigar.getNetInterfaceConfig(name);
          if((ifConfig.getFlags()&1)<=0)
              continue;
          if(!ifConfig.getType().equalsIgnoreCase("Ethernet")){
              continue;
          }
          if(ifConfig.getAddress().equalsIgnoreCase("0.0.0.0")){
              continue;
          }

          NetInterfaceStat ifstat=sigar.getNetInterfaceStat(name);
          long rbyt=ifstat.getRxBytes();
          long tbyt=ifstat.getTxBytes();

          InterfaceSample sample = new InterfaceSample();
          sample.totalBytes = rbyt+tbyt;
          sample.speed = ifstat.getSpeed();
          result.put(ifConfig.getAddress(),sample);

      }
      }catch(SigarException ex){

      }
      return result;
  }
    private Sigar sigar = null;
    /**
     * totalBytes holds the last combined counter, speed comes from the interface stats and
     * usagePercent is set by refresh in the range 0 to 100.
     */
    class InterfaceSample
    {
        long totalBytes;
        float usagePercent;
        long speed;
    }
    private long lastSampleTime = 0;
    /**
     * Public and read directly by NetKpiTask while refresh mutates it.
     */
    public HashMap interfaces = null;
    public static SysMonitor instance = null;
  
}
