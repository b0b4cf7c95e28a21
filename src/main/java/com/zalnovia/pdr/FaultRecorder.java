/*
 * Records one fault. The constructor queues the manager's snapshots taken shortly before the
 * fault, and a one-second Swing timer then queues more snapshots at fixed intervals after it. Once
 * the post-fault window has passed, saveFault copies each queued snapshot file still in the
 * manager map into a fault folder, beside a pdr_info line naming the trigger. syncFaultFiles then
 * pushes the folder's files to all nodes, sending pdr_info last. Queued snapshots are retained
 * when added and released after copying. mergeRecords separately reduces a folder of timestamped
 * record files to their changes against the earliest one.
 */
package com.zalnovia.pdr;

import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.RDBTools;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.toolkits.utils.Utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Timer;

/**
 *
 *  保存故障事件, one fault for one instance rather than one single recorder for all faults
 * 在这里实现故障录波的功能
 */
public class FaultRecorder implements ActionListener {
    /**
     * 管理器
     */
    private PdrManager manager=null;
    /**
     * 定时器
     */
    private Timer saveTimer;
    /**
     * 此故障事件的快照列表
     */
    private List pendingSnapshots=new LinkedList();
    /**
     * 故障发生时刻的快照Id，即故障Id
     */
    private int faultId;
    /**
     * 是否已保存完毕
     */
    public boolean saved=false;
    /**
     * 已保存的快照数量
     */
    private int savedCount=0;
    /**
     * 触发故障的编号
     */
    public int triggerCode;
    /**
     * This free-text reason is written to pdr_info. When it is null or empty, saveFault writes
     * "PDRTrigger" followed by triggerCode instead.
     */
    public String reason;

    public static String lineSeparator=System.getProperty("line.separator");

    /**
     * faultSnapId doubles as the fault id and as a time in seconds, which actionPerformed compares
     * with the current time.
     */
    public FaultRecorder(PdrManager manager,int faultSnapId,int triggerCode,String reason) {
        this.triggerCode=triggerCode;
        this.reason=reason;
        this.manager=manager;
        this.faultId=faultSnapId;
        FileWriter fw=null;
        //将故障Id之前一定数量的快照放入保存队列等待保存
        for(Map.Entry entry:(Set<Map.Entry>)manager.pdrSnapshots.entrySet()){
           Snapshot sp=(Snapshot)entry.getValue();
           // This keeps ids no later than the fault and at most pdrSaveSpan*pdrBeforeFault before
           // it. If that product is 20 and faultSnapId is 1000, ids 980 through 1000 are queued
           // and each snapshot is retained.
           if((faultSnapId-sp.snapshotId)<=(PdrManager.pdrSaveSpan*PdrManager.pdrBeforeFault) && sp.snapshotId<=faultSnapId){
               sp.retain();
               pendingSnapshots.add(new Integer(sp.snapshotId));
           }
        }
        //启动定时器
        saveTimer=new Timer(1000,this);
        // The timer fires every 1000 ms, matching the second-based ids used in actionPerformed.
        saveTimer.start();
    }

    /**
     * 将事故的所有快照依次进行复制
     */
    private synchronized void saveFault(){
        // actionPerformed calls this only after stopping the timer, so no tick adds to
        // pendingSnapshots while the loop below walks it.
        FileWriter fw=null;
        Snapshot sp;
        Integer tmp=null;
        // The folder is ProjectPath/PDR/fault_<faultId>. The result of mkdir is ignored, so an
        // existing folder is reused.
        String foldpath="/PDR/fault_"+faultId; //故障所在库里的目录名
        new File(JRDBSet.ProjectPath+foldpath).mkdir(); //创建故障目录
        fw=null;
        try{
            // pdr_info is opened for appending, so each save adds one "triggerCode,reason" line.
            // An IOException here is swallowed, and the snapshots are copied anyway.
            fw=new FileWriter(JRDBSet.ProjectPath+foldpath+"/pdr_info",true);
            String extReason=reason;
            if(reason==null || reason.length()==0)
                extReason="PDRTrigger"+triggerCode;
            fw.write(triggerCode+","+extReason+lineSeparator);
            fw.close();
        }catch (IOException e){}
        //开始保存快照
        for(int i=0;i<pendingSnapshots.size();i++){
            tmp=(Integer)pendingSnapshots.get(i);
            // An id that is no longer in the manager map is skipped, with no copy and no release.
            if(manager.pdrSnapshots.containsKey(tmp)){
                sp=(Snapshot)manager.pdrSnapshots.get(tmp);
                //复制快照文件到故障目录
                Utils.copyFileByCmd(JRDBSet.ProjectPath+"/PDR/snap_"+sp.snapshotId,JRDBSet.ProjectPath+foldpath+"/snap_"+sp.snapshotId);
                sp.release();
            }
        }
        // savedCount counts every queued id, including any skipped above. It is the number the
        // completion message reports.
        savedCount=pendingSnapshots.size();
        Iterator it=pendingSnapshots.iterator();
        if(it.hasNext()){
            tmp=(Integer)it.next();
            it.remove();
        }
        syncFaultFiles();//通知所有节点开始同步故障文件
    }

    /**
     * Each file in the fault folder is addressed as /project/<ProjectName>/PDR/fault_<id>/<name>
     * for synchronize2AllNode, with a pause of manager.pdrSleep milliseconds after each file.
     */
    private void syncFaultFiles(){
        String foldpath="/PDR/fault_"+faultId; //故障所在库里的目录名
        File[] faultFiles=new File(JRDBSet.ProjectPath+foldpath).listFiles();
        String myCurFile=null,pdrInfoFile=null;
        for(File i:faultFiles){
            myCurFile="/project/"+JRDBSet.ProjectName+foldpath+"/"+i.getName();
            // pdr_info is only remembered here, so that it is synchronized after every snapshot
            // file.
            if (i.getName().equals("pdr_info")==true){
                pdrInfoFile="/project/"+JRDBSet.ProjectName+foldpath+"/"+i.getName();
            }
            else{
                  RDBTools.getInstance().synchronize2AllNode(myCurFile);
                  try {
                        Thread.sleep(manager.pdrSleep);
                  }
                  catch(InterruptedException e1){
                   e1.printStackTrace();
                  }
            }
        }
        //pdr_info最后同步
        if(pdrInfoFile!=null)
            RDBTools.getInstance().synchronize2AllNode(pdrInfoFile);
    }

    /**
     * 对事故库中的记录进行合并
     * @param faultRecFolder 故障记录所在目录
     */
    private void mergeRecords(String faultRecFolder){
        // Only files named record_<number> are used. The text after the first underscore is parsed
        // as a long and the values are sorted, so the earliest timestamp becomes the base file.
        File[] faultRecs=new File(faultRecFolder).listFiles();
        ArrayList recNameList=new ArrayList();
        for(File f:faultRecs){
            String tempName=f.getName();
            if(tempName.startsWith("record_")==true){
                recNameList.add(tempName.substring(tempName.indexOf("_")+1));
            }
        }
        //检索时间戳
        long[] recIndex=new long[recNameList.size()];
        for(int i=0;i<recNameList.size();i++){
            recIndex[i]=Long.parseLong((String)recNameList.get(i));
        }
        Arrays.sort(recIndex);
        Map analogBase=new HashMap();
        Map digitalBase=new HashMap();
        ArrayList analogRealtime=new ArrayList();
        ArrayList digitalRealtime=new ArrayList();
        FileReader fr=null;
        BufferedReader br=null;
        String line="";
        File tmpFile=null;
        for(int i=0;i<recIndex.length;i++){
            // The base file (i == 0) never fills the realtime lists, so they are cleared only
            // before each later file.
            if(i!=0){
                analogRealtime.clear();               
                digitalRealtime.clear();
            }
            // recordType starts at -1, so lines before the first "analog" or "digit" header match
            // no case and are ignored.
            int recordType=-1;
            String fname="record_"+recIndex[i];
            tmpFile=new File(faultRecFolder+"/"+fname);
            try{
                fr=new FileReader(tmpFile);
                br=new BufferedReader(fr);
                line=br.readLine();
                while(line!=null){
                    if(line.startsWith("analog")==true){ //模拟量记录块
                        recordType=0;
                        line=br.readLine();
                        continue;
                    }
                    if(line.startsWith("digit")==true){ //开关量记录块
                        recordType=1;
                        line=br.readLine();
                        continue;
                    }
                    switch(recordType){
                        case 0: //analog record
                            AnalogRecord ar=new AnalogRecord(line);
                            if(ar.valid==true){
                                // The base file fills analogBase by channel. A later file keeps a
                                // record only if its channel is new or it differs from the base.
                                // With a base of channel 5 at reading 10, a later reading of 10 is
                                // dropped and 12 is kept.
                                if(i==0){ //base record
                                    analogBase.put(ar.channel,ar);
                                }
                                else{
                                    if(analogBase.containsKey(ar.channel)){
                                        AnalogRecord base=(AnalogRecord)analogBase.get(ar.channel);
                                        if(base.equals(ar)==false)
                                          analogRealtime.add(ar);
                                    }
                                    else{
                                        analogRealtime.add(ar);
                                    }
                                }
                            }
                            break;
                        case 1: //digit record
                            DigitalRecord dr=new DigitalRecord(line);
                            if(dr.valid==true){
                                // Digital records follow the same base-and-difference rule, using
                                // digitalBase and DigitalRecord.equals.
                                if(i==0){
                                  digitalBase.put(dr.channel,dr);
                                }
                                else{
                                   if(digitalBase.containsKey(dr.channel)){
                                        DigitalRecord base=(DigitalRecord)digitalBase.get(dr.channel);
                                        if(base.equals(dr)==false)
                                          digitalRealtime.add(dr);
                                    }
                                    else{
                                        digitalRealtime.add(dr);
                                    }
                                }
                            }
                            break;
                    }
                    line=br.readLine();
                }
            }
            catch(Exception e){
                System.out.println("PDR:"+e.toString());
                return;
            }
            finally{
                try{
                    br.close();br=null;
                    fr.close();fr=null;
                    //totally replace the records
                    if(i!=0){ //非基准记录只保留变化的量
                      FileWriter fw=new FileWriter(tmpFile);
                      fw.write("analog"+lineSeparator);
                      for(AnalogRecord ar:(ArrayList<AnalogRecord>)analogRealtime){
                          fw.write(ar.toCsv()+lineSeparator);
                      }
                      fw.write("digit"+lineSeparator);
                      for(DigitalRecord dr:(ArrayList<DigitalRecord>)digitalRealtime){
                          fw.write(dr.toLine()+lineSeparator);
                      }
                      fw.close();
                    }
                }
                catch(IOException e){}
            }
        }
    }

    /**
     * On each tick, once more than pdrAfterSaveSpan*pdrAfterFault seconds have passed since
     * faultId, the timer is stopped and the fault is saved. With a span of 5 and a count of 6,
     * that happens at the first tick more than 30 seconds after the fault.
     */
    public void actionPerformed(ActionEvent ae) {
        if (ae.getSource().equals(saveTimer)){
            Snapshot sp=null;
            int curTime=(int)(System.currentTimeMillis()/1000);
            //check if the end of snapshots is set in relation to fault appearance!
            if((curTime-faultId)>PdrManager.pdrAfterSaveSpan*PdrManager.pdrAfterFault){
                saveTimer.stop();
                System.out.println(RM.gs("PDR:记录结束，开始保存断面......"));
                saveFault();
                saved=true;
                System.out.println(RM.gs("PDR:事故记录结束，存盘完成，保存了")+savedCount+RM.gs("个断面。"));
                return;
            }
            //各个后故障时刻快照，以一定的时间间隔进行保存
            if((curTime-faultId)%PdrManager.pdrAfterSaveSpan==0){
                sp=manager.getSnapshot(curTime);
                if(sp==null) sp=manager.takeSnapshot(curTime);
                if(sp!=null){
                   sp.retain();
                   pendingSnapshots.add(new Integer(sp.snapshotId));
                }
            }
        }
    }
}
