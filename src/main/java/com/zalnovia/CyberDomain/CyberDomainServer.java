/*
 * Background service that applies operation records from the CyberDomain database to the local
 * real-time tables. Initialize reads the Graph settings and returns false when the feature is
 * disabled, the node is not server role 1 or 2, the database cannot be reached, or buildDB fails
 * on the main server. Otherwise it runs one sync at once and starts ScheduleThread, which ticks
 * every second. On each tick it runs the sync unit, plus a clear unit on the main server, whenever
 * that unit's cycle has elapsed. resourceVersion links the sync passes and later starts through
 * the config file, and status text goes to the optional watcher.
 */
package com.zalnovia.CyberDomain;

import com.zalnovia.CyberDomain.API.CyberDomainDBInterface;
import com.zalnovia.CyberDomain.API.CyberDomainDBInterfaceException;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.RDBTools;
import com.zalnovia.realdb.RealDBConfig;
import com.zalnovia.realdb.record.TableRecord;

import java.util.Vector;

public final class CyberDomainServer{
  private int resourceVersion=0;
  private boolean bStop=false;
  /**
   * These are counts of one-second scheduler ticks; isTimeout shows how they become periods.
   */
  private int checkCycle=1;
  private int clearCycle=1800;
  private int clearThreshold=5;
  private String dbServerIP1="127.0.0.1";
  private String dbServerIP2="";
  private boolean isMainCyberDomainServer=false;
  private ScheduleThread scheduleThread;

  private CyberDomainServerWatcher watcher;
  public CyberDomainServer() {
  }


  public boolean Initialize() {
    RealDBConfig conf=new RealDBConfig();
    // Every setting comes from section Graph; a field keeps its default when its key is absent.
    int workenable=conf.getValueInt("Graph","WorkEnable",0);
    if(workenable==0){
      if(watcher!=null)watcher.onStateReport("本系统禁用CyberDomain。");
      return false;
    }

    dbServerIP1=conf.getValueString("Graph","CyberDomainServerIP1",dbServerIP1);
    dbServerIP2=conf.getValueString("Graph","CyberDomainServerIP2",dbServerIP2);
    checkCycle=conf.getValueInt("Graph","ScanCycle",checkCycle);
    clearCycle=conf.getValueInt("Graph","ClearCycle",clearCycle);
    resourceVersion=conf.getValueInt("Graph","ResourceVersion",resourceVersion);

    clearThreshold=conf.getValueInt("Graph","ClearThreshold",clearThreshold);

    int intV=conf.getValueInt("Graph","isMainCyberDomainServer",0);
    if(intV==1){
      isMainCyberDomainServer=true;
    }

    // only server nodes (role 1 or 2) run the service
    int serverRole=RDBTools.getInstance().IsServerNode();
    if(serverRole==1||serverRole==2){
    }
    else{
      if(watcher!=null)watcher.onStateReport("非服务器节点不启动。");
      return false;
    }

    if(!CyberDomainDBInterface.getInstance().InitOnlyByServer(dbServerIP1, dbServerIP2)){
      if(watcher!=null)watcher.onStateReport("无法连接指定的数据库。");
      return false;
    }

    // Only the main server builds the database and later runs the clear unit.
    if(isMainCyberDomainServer){
      try
      {
        CyberDomainDBInterface.getInstance().buildDB();
      }
      catch (CyberDomainDBInterfaceException ex1)
      {
        if (watcher != null) watcher.onStateReport("建立CyberDomain数据库失败。");
        return false;
      }
    }

    scheduleThread=new ScheduleThread();
    SynchronizeDataThread threadCheck=new SynchronizeDataThread(checkCycle);
    try {
      threadCheck.work();//启动时立即同步一次数据
    }
    catch (Exception ex) {
      // A failed first sync is only reported; startup continues and the scheduled unit retries.
      if (watcher != null) watcher.onStateReport("启动时同步数据失败："+ex.toString());
    }
    // Units must be added before start, because the scheduler walks the Vector with a for-each,
    // which throws ConcurrentModificationException if the Vector changes mid-loop.
    scheduleThread.addUnit(threadCheck);
    if(isMainCyberDomainServer)scheduleThread.addUnit(new ClearDataThread(clearCycle));
    scheduleThread.start();
    if(watcher!=null)watcher.onStateReport("CyberDomainService running....");
    return true;
  }

  public static void main(String[] args) {
    JRDBSet.getInstance().attachAllDB();
    RDBTools.getInstance();

    CyberDomainServer server = new CyberDomainServer();
    server.Initialize();

    while(true){
      try {
        Thread.sleep(100);
      }
      catch (InterruptedException ex) {
      }
    }
  }


  public void setCyberDomainServerWatcher(CyberDomainServerWatcher w)
  {
    watcher=w;
  }

  /**
   * Single timer thread. Each pass asks every unit whether its cycle has elapsed and, if so, runs
   * work on this thread, discarding any exception. The 1000 ms sleep comes after the pass, so a
   * slow unit stretches the period.
   */
  private final class ScheduleThread extends Thread
  {
    public ScheduleThread()
    {

    }

    private boolean bStop=false;
    private Vector<ControllableThread> units=new Vector<ControllableThread>();

    public void addUnit(ControllableThread thread){
      units.add(thread);
    }

    public void run()
    {
      while(!bStop){
        for(ControllableThread u:units){
          if(u.isTimeout()){
            try {
              u.work();
            }
            catch (Exception ex) {
            }
          }
        }
        try {
          Thread.sleep(1000);
        }
        catch (InterruptedException ex) {
        }
      }
    }

    /**
     * Starts each unit's own polling thread as well as this scheduler.
     */
    public void Init()
    {
      for(ControllableThread u:units){
        u.start();
      }
      this.start();
    }

   public void clearTerminate()
   {
     bStop=true;
   }
  }


  /**
   * Base for periodic work, which runs in one of two ways: the scheduler calls isTimeout and then
   * work, or, when started as its own thread, run executes work once per setWork request.
   */
  private abstract class ControllableThread extends Thread
  {
    public ControllableThread(int cycle)
    {
      this.cycle=cycle;
    }
    protected int cycle=0;
    protected int counter=0;
    protected boolean bWork=false;

    public void setWork(){
      if(bWork)return;
      bWork=true;
    }

    /**
     * Returns true when counter has reached cycle and then restarts at 0, so work runs every
     * cycle+1 ticks. With cycle 1, call 1 sees 0, sets 1 and returns false; call 2 sees 1, resets
     * to 0 and returns true, so the unit runs about every 2 seconds. A cycle of 0 fires on every
     * tick.
     */
    public boolean isTimeout(){
      if(counter==cycle){
        counter=0;
        return true;
      }
      counter++;
      return false;
    }

    public void run(){
      // bStop here is the enclosing CyberDomainServer's field, not ScheduleThread's, since this
      // inner class declares none.
      while(!bStop){
        try {
          if(bWork){
            work();
            bWork=false;
          }
        }
        catch (Exception ex) {
        }

        try {
          Thread.sleep(100);
        }
        catch (InterruptedException ex) {
        }
      }
    }


    public abstract void work()throws Exception;
  }




  /**
   * Lenient conversion used to turn OperRecord.content into field values. null gives 0, Boolean
   * gives 1 or 0, and Float passes through. Anything else is parsed from toString, e.g. Integer 5
   * gives 5.0, and text that does not parse gives 0.
   */
  public static float forceToFloatValue(Object value) {
    if(value==null)return 0f;
    if (value instanceof Boolean) {
      if ( ((Boolean) value).booleanValue()) {
        return 1f;
      }
      else {
        return 0f;
      }
    }

    if (value instanceof Float) {
      return ( ((Float) value).floatValue());
    }

    try {
      return Float.parseFloat(value.toString());
    }
    catch (java.lang.NumberFormatException ex) {
      return 0f;
    }

  }

  /**
   * Same rules as forceToFloatValue, except that Double passes through and everything else is
   * parsed as a double.
   */
  public static double forceTodoubleValue(Object value) {
    if(value==null)return 0f;
    if (value instanceof Boolean) {
      if ( ((Boolean) value).booleanValue()) {
        return 1.0;
      }
      else {
        return 0;
      }
    }

    if (!(value instanceof Double)) {
      try {
        return Double.parseDouble(value.toString());
      }
      catch (java.lang.NumberFormatException ex) {
        return 0;
      }
    }
    else {
      return ( ((Double) value).doubleValue());
    }

  }

  /**
   * Integer passes through. Float and Double are truncated toward zero, so -2.7 gives -2, and
   * values beyond int range clamp to its limits. Other objects try parseInt and then parseDouble,
   * so "12" gives 12, "12.9" gives 12 and "abc" gives 0.
   */
  public static int forceToIntValue(Object value) {
    if(value==null)return 0;
    if (value instanceof Boolean) {
      if ( ((Boolean) value).booleanValue()) {
        return 1;
      }
      else {
        return 0;
      }
    }
    else if (value instanceof Integer) {
      return ( ((Integer) value).intValue());
    }
    else if (value instanceof Float) {
      return (int) ( ((Float) value).floatValue());
    }
    else if (value instanceof Double) {
      return (int) ( ((Double) value).doubleValue());
    }
    else {
      try {
        return Integer.parseInt(value.toString());
      }
      catch (java.lang.NumberFormatException ex) {
        try {
          double dValue = Double.parseDouble(value.toString());
          return (int) dValue;
        }
        catch (java.lang.NumberFormatException ex2) {
          return 0;
        }
      }
    }
  }

  /**
   * Fetches the operation records for the current resourceVersion and applies each one to the
   * matching real-time table record, then reports progress and saves the version.
   */
  private class SynchronizeDataThread extends ControllableThread
  {
    public SynchronizeDataThread(int cycle)
    {
      super(cycle);
    }
    public void work() throws Exception{
      try {
        doDataSynchronize();
      }
      catch (CyberDomainServerRuntimeException ex) {
        throw ex;
      }
    }

    private boolean doDataSynchronize()throws CyberDomainServerRuntimeException
    {
      Vector<OperRecord> opers=null;
      try
      {
        opers = CyberDomainDBInterface.getInstance().getAllRecord(resourceVersion);
      }
      catch (CyberDomainDBInterfaceException ex) {
      }

      // versions and counters are parallel arrays with one slot per record, handed together to
      // updateProcessCounter.
      int[] versions=new int[opers.size()];
      int[] counters=new int[opers.size()];
      for(int i=0;i<opers.size();i++){
        OperRecord or=opers.get(i);
        versions[i]=or.ver;
        counters[i]=or.counter+1;
        // resourceVersion ends at the last record's ver, so the order getAllRecord returns decides
        // where the next pass starts.
        resourceVersion=or.ver;

        //根据操作数据更新match的dbtable
        DBTable dbTable=JRDBSet.getInstance().getTable(or.dbid,or.tblid);

        switch(or.contentType){
          case com.zalnovia.CyberDomain.CyberDomainDef.OPERTBL_CONTENTTYPE_UPDATEFIELD:{
            TableRecord tr=dbTable.findByKey(or.recordid);
            if(tr!=null){
              // getFields(2) gives a type name per field, and that name picks the conversion.
              // dateTime and unlisted names leave oval null, and null is what setValue then
              // receives.
              String realdbDataType=tr.getFields(2)[or.fldIndex];

              Object  oval=null;
              if (realdbDataType.equals("int") || realdbDataType.equals("uint")) {
                oval=forceToIntValue((Object)or.content);
              }
              else if (realdbDataType.equals("string")) {
                oval = (Object) or.content;
              }
              else if (realdbDataType.equals("dateTime")) {
              }
              else if (realdbDataType.equals("float")) {
                oval=forceToFloatValue((Object)or.content);
              }
              else if (realdbDataType.equals("double")) {
                oval=forceTodoubleValue((Object)or.content);
              }
              tr.setValue(or.fldIndex, oval);
              tr.broadcast();
            }
          }
          break;

          case com.zalnovia.CyberDomain.CyberDomainDef.OPERTBL_CONTENTTYPE_SETFIELDBIT:{
           TableRecord tr=dbTable.findByKey(or.recordid);
            if(tr!=null){
              Object oVal=tr.getValue(or.fldIndex);
              // The field must already hold an Integer, or the cast throws. Example: flag 5
              // (binary 101) with content "1" sets bit 1 and stores 7.
              int flag=((Integer)oVal).intValue();

              int bit=forceToIntValue((Object)or.content);
              flag |=(1<<bit);
              tr.setValue(or.fldIndex,((Object)(Integer.valueOf(flag))));
              tr.broadcast();
            } }
          break;

          case com.zalnovia.CyberDomain.CyberDomainDef.OPERTBL_CONTENTTYPE_CLEARFIELDBIT:{
           TableRecord tr=dbTable.findByKey(or.recordid);
            if(tr!=null){
              Object oVal=tr.getValue(or.fldIndex);
              int flag=((Integer)oVal).intValue();

              int bit=forceToIntValue((Object)or.content);
              // Example: flag 7 with content "0" clears bit 0 and stores 6. Java uses only the low
              // five bits of the shift count, so bit 32 acts like bit 0.
              flag &=(~(1<<bit));
              tr.setValue(or.fldIndex,((Object)(Integer.valueOf(flag))));
              tr.broadcast();
            } }
          break;

          case com.zalnovia.CyberDomain.CyberDomainDef.OPERTBL_CONTENTTYPE_NEWRECORD:{
            //更新新的记录。（已存在则忽略）
            TableRecord tr=dbTable.findByKey(or.recordid);
            // This break leaves the switch, so a record whose key already exists is left
            // untouched.
            if(tr!=null)break;

            tr=dbTable.create_record();
            // Only field 0 is set, to the record id. addRecord may return null, and then nothing
            // is broadcast.
            tr.setValue(0,(Object)(Integer.valueOf(or.recordid)));
            tr=dbTable.addRecord(tr);
            if(tr!=null)tr.broadcast();
          } break;

          case com.zalnovia.CyberDomain.CyberDomainDef.OPERTBL_CONTENTTYPE_DELRECORD:{
            //删除记录
            dbTable.removeRecord(or.recordid);
          } break;

          default:break;
        }
      }

      //更新处理进度
      try
      {
        // Failures here are swallowed, but resourceVersion has already advanced and is still saved
        // below.
        CyberDomainDBInterface.getInstance().updateProcessCounter(versions,counters);
      }
      catch (CyberDomainDBInterfaceException ex2) {
      }

      RealDBConfig conf=new RealDBConfig();
      // Initialize reads this ResourceVersion key on the next start, so the service resumes from
      // the last applied record.
      conf.setValue("Graph","ResourceVersion",resourceVersion);
      return true;
    }
  }


  /**
   * Added only on the main server. It calls clearUnusedRecord with clearThreshold and ignores any
   * failure.
   */
  private class ClearDataThread extends ControllableThread
  {
    public ClearDataThread(int cycle)
    {
      super(cycle);
    }
    public void work()throws Exception{
      try
      {
        CyberDomainDBInterface.getInstance().clearUnusedRecord(clearThreshold);
      }
      catch (CyberDomainDBInterfaceException ex) {
      }
    }
  }


}
