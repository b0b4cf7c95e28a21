/*
 * Wraps one realtime-database TableRecord as a world object, so display properties read and write
 * record fields. getProp subtracts 16000 from the class id to get a table id and branches on it.
 * Depending on that id, it derives values from dynamic-flag bits, related records in other tables,
 * RealDBConfig entries or DPU channel maps. Any property not handled there falls back to
 * record.getValue. The analog and digit readers take live record fields in real mode and otherwise
 * ask the review provider, with a fixed value index per field. dispatchProps writes through
 * record.setValue and broadcasts only after the write succeeds.
 */
package com.zalnovia.DCSHMI.dbview;

import RalraVio.Base.PropertyTypeRegistry;
import RalraVio.Base.PropertyValue;
import RalraVio.World.JWorldObj;

import com.zalnovia.DCSHMI.Application.diagnosis.DpuStatus;
import com.zalnovia.DCSHMI.ECS.acquisition.EquipmentProperties;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.ProcessDefine;
import com.zalnovia.realdb.RealDBConfig;
import com.zalnovia.realdb.record.Record_SCADA_Analog;
import com.zalnovia.realdb.record.Record_SCADA_DPU;
import com.zalnovia.realdb.record.Record_SCADA_Digit;
import com.zalnovia.realdb.record.Record_SCADA_IO;
import com.zalnovia.realdb.record.Record_SCADA_IOGroup;
import com.zalnovia.realdb.record.Record_SCADA_RcStep;
import com.zalnovia.realdb.record.Record_SCADA_Relay;
import com.zalnovia.realdb.record.Record_SYSTEM_NetNode;
import com.zalnovia.realdb.record.Record_SYSTEM_Process;
import com.zalnovia.realdb.record.Record_SYSTEM_User;
import com.zalnovia.realdb.record.TableRecord;
import com.zalnovia.realdbprovider.RealDBVarProvider;
import com.zalnovia.toolkits.utils.RM;

public final class RecordWorldObj
    extends JWorldObj {
  /**
   * This is the wrapped row. toString and Clone check it for null, but the constructor
   * dereferences it, so it is non-null for objects built here.
   */
  TableRecord record = null;
  /**
   * The tag is an attached object. For class 2102, getProp casts it to EquipmentProperties.
   */
  Object tag = null;
  public RecordWorldObj(int oid, TableRecord rd) {
    super(oid);
    this.record = rd;
    objKey.setGlobalId(rd.key());

    // The real object name is taken from toString, so it follows the strName, dpuName, ioName, key
    // order used there.
    SetRealObName(toString());

  }

  public void setTag(Object tag) {
    this.tag = tag;
  }

  public Object getTag() {
    return tag;
  }

  /**
   * When not in real mode, the value comes from the review provider. The four readers use value
   * indexes 0 (analog value), 2 (analog flag), 3 (digit value) and 5 (digit flag).
   */
  private float readAnalogFloat() {
    Record_SCADA_Analog ay = (Record_SCADA_Analog) record;
    if (RealDBVarProvider.getInstance().isRealMode())
      return ay.get_fVal();
    else {
      Object obj = RealDBVarProvider.getInstance().reviewManager.
          provider.GetValue(0, ay.key());
      return ( (Float) obj).floatValue();
    }
  }

  private int readAnalogDynaFlag() {
    Record_SCADA_Analog ay = (Record_SCADA_Analog) record;
    if (RealDBVarProvider.getInstance().isRealMode())
      return ay.get_lDynaFlag();
    else {
      Object obj = RealDBVarProvider.getInstance().reviewManager.
          provider.GetValue(2, ay.key());
      return ( (Integer) obj).intValue();
    }
  }

  private int readDigitValue() {
    Record_SCADA_Digit dy = (Record_SCADA_Digit) record;
    if (RealDBVarProvider.getInstance().isRealMode())
      return dy.get_iVal();
    else {
      Object obj = RealDBVarProvider.getInstance().reviewManager.
          provider.GetValue(3, dy.key());
      return ( (Integer) obj).intValue();
    }
  }

  private int readDigitDynaFlag() {
    Record_SCADA_Digit dy = (Record_SCADA_Digit) record;
    if (RealDBVarProvider.getInstance().isRealMode())
      return dy.get_lDynaFlag();
    else {
      Object obj = RealDBVarProvider.getInstance().reviewManager.
          provider.GetValue(5, dy.key());
      return ( (Integer) obj).intValue();
    }
  }

  @Override
  public boolean dispatchProps(String category, String propName, Object propValue) {
    // An unknown property is rejected before the record is touched.
    if (jwm.getPropByName(propName) == null)
      return false;
    //该类属性按整数值保存
    if (PropertyTypeRegistry.findTypeByName(jwm.getPropByName(propName).propTypename).typeId == 1) {
      int z = PropertyValue.toInt(propValue);
      if (!record.setValue(propName, z))
        return false;
    }
    else {
      if (!record.setValue(propName, propValue))
        return false;
    }
    // Listeners are notified only after a successful setValue, because both failure paths return
    // first.
    record.broadcast();
    return true;
  }
  //特别处理
  @Override
  public Object getProp(String groupName, String propTag) {
    if ( propTag.equals("strPasswd")) {
      System.out.print("");
    }

    //记录对象的类号以 16000 为基数
    int classID  = GetClassID() - 16000;
    // For digit records, isAlarm is true when bit 0x80 of the dynamic flag is set, and isACK is
    // its exact inverse.
    if (classID == 2106) {
      if (propTag.equals("isAlarm")) {
        int f = readDigitDynaFlag();
        if ( (f & 0x80) != 0)
          return true;
        else
          return false;
      }
      else if (propTag.equals("isACK")) {
        int f = readDigitDynaFlag();
        if ( (f & 0x80) == 0)
          return true;
        else
          return false;
      }
      else if (propTag.equals("fVal")) {
        return readDigitValue();
      }
      else if (propTag.equals("lDynaFlag")) {
        return readDigitDynaFlag();
      }
      else {
        // Any other digit property is looked up in table 2119 of database 21 under the same key. A
        // missing record or a null value drops to the record.getValue fallback at the end.
        JRDBSet rdbSet = JRDBSet.getInstance();
        TableRecord rcs = rdbSet.getTable(21, 2119).findByKey(record.key());
        if (rcs != null) {
          Object v = rcs.getValue(propTag);
          if (v != null)
            return v;
        }
      }
    }
    else if (classID == 2105) {
      // For analog records, isAlarm is true if any of bits 2, 4, 8 or 0x10 is set. For example,
      // flag 0x0C gives true, while flag 0x80 gives isAlarm false and isACK false.
      if (propTag.equals("isAlarm")) {
        int flag = readAnalogDynaFlag();
        if ( (flag & 2) != 0 ||
            (flag & 8) != 0 ||
            (flag & 4) != 0 ||
            (flag & 0x10) != 0)
          return true;
        else
          return false;
      }
      else if (propTag.equals("isACK")) {
        int f = readAnalogDynaFlag();
        if ( (f & 0x80) == 0) {
          return true;
        }
        else
          return false;
      }
      else if (propTag.equals("lDynaFlag")) {
        return readAnalogDynaFlag();
      }
      else if (propTag.equals("fVal")) {
        return readAnalogFloat();
      }
      else {
        // The analog counterpart of the secondary lookup reads table 2118.
        JRDBSet rdbSet = JRDBSet.getInstance();
        TableRecord rcs = rdbSet.getTable(21, 2118).findByKey(record.key());
        if (rcs != null) {
          Object v = rcs.getValue(propTag);
          if (v != null)
            return v;
        }
      }
    }else if (classID == 101) {
      Record_SYSTEM_NetNode node = (Record_SYSTEM_NetNode)record;
      // Bit 1 of the active-net value marks network 1 and bit 2 marks network 2, so a value of 3
      // makes both true.
      int netStat = node.get_iActiveNet();
      if (propTag.equals("net_1_alive")) {
        if ( (netStat & 1) != 0)
          return true;
        else
          return false;
      }
      else if (propTag.equals("net_2_alive")) {
        if ( (netStat & 2) != 0)
          return true;
        else
          return false;
      }
      else if (propTag.equals("username")) {
        // The login user is resolved through table 103 of database 1. An id of zero or less, or a
        // missing user, yields an empty string.
        int  iid = node.get_uLoginUserID();
        if(iid<=0) return "";
        Record_SYSTEM_User user =(Record_SYSTEM_User)JRDBSet.getInstance().getTable(1,103).findByKey(iid);
        if(user==null)return "";
        return user.get_strName();
      }
      else if (propTag.equals("net_is_login")) {
         int  iid = node.get_uLoginUserID();
         if(iid<=0) return false;
         Record_SYSTEM_User user =(Record_SYSTEM_User)JRDBSet.getInstance().getTable(1,103).findByKey(iid);
         if(user==null)return false;
         return true;
      }
      else if(propTag.equals("CPU")){
          // Node statistics come from RealDBConfig keys of the form "NS_<id>_<prop>" with a
          // default of 0. For example, node 7 reading CPU looks up "NS_7_CPU". A new RealDBConfig
          // is created on each call.
          int iid = node.get_ID32();
          return new RealDBConfig().getValueInt(1,"NS_"+iid+"_CPU",0);
      }else if(propTag.equals("MEM")){
          int iid = node.get_ID32();
          return new RealDBConfig().getValueInt(1,"NS_"+iid+"_MEM",0);
      }else if(propTag.equals("DSK")){
          int iid = node.get_ID32();
          return new RealDBConfig().getValueInt(1,"NS_"+iid+"_DSK",0);
      }else if (propTag.startsWith("NET")){
          int iid = node.get_ID32();
          return new RealDBConfig().getValueInt(1,"NS_"+iid+"_"+propTag,0);
      }else {
           //判断进程状态属性
          for(int i =0;i<ProcessDefine.PROCESS_NAMES.length;i++){
          String k = ProcessDefine.PROCESS_NAMES[i]+"_process_is_alive";
           if(k.equals(propTag)){
                DBTable  tb = JRDBSet.getInstance().getTable(1,102);
                for (int j =0;j<tb.getRecordCount();j++){
                  Record_SYSTEM_Process process = (Record_SYSTEM_Process)tb.getRecord(j);//根据进程类型查找进程
                  if(process.get_uNodeID()==((Record_SYSTEM_NetNode)record).get_ID32()&&process.get_iType()==ProcessDefine.PROCESS_TYPES[i]){
                     if((process.get_iFlag()&2)!=0) //判断标志位 bit1
                         return true;
                      else
                         return false;
                  }
                }
                return false;
          }else{
              // The primary key is built from the PROCESS_TYPES entry rather than the name, so a
              // type value of 3 would match "3_process_is_primary". Bit 4 of the flag decides the
              // answer. Tags matching neither pattern fall through to record.getValue.
              k = ProcessDefine.PROCESS_TYPES[i]+ "_process_is_primary";
              if(k.equals(propTag)){
                  DBTable  tb = JRDBSet.getInstance().getTable(1,102);
                  for (int j =0;j<tb.getRecordCount();j++){
                    Record_SYSTEM_Process process = (Record_SYSTEM_Process)tb.getRecord(j);//根据进程类型查找进程
                    if(process.get_uNodeID()==((Record_SYSTEM_NetNode)record).get_ID32()&&process.get_iType()==ProcessDefine.PROCESS_TYPES[i]){
                       if((process.get_iFlag()&4)!=0) //判断标志位 bit2
                           return true;
                        else
                           return false;
                    }
                  }
                  return false;
                }
          }
         }
      }

    }

    else if (classID == 102) {
        // A process record reports bit 2 of its flag as alive and bit 4 as primary. Other tags
        // fall through.
        int flag =((Record_SYSTEM_Process)record).get_iFlag();  //获得进程标志
        if(propTag.equals("p_is_alive")){
            if((flag&(2))!=0)
                return true;
            else
                return false;
        }
        else if(propTag.equals("p_is_primary")){
            if((flag&(4))!=0)
                return true;
            else
                return false;
        }

    }

    else if (classID == 2116) {
        int relayID =((Record_SCADA_RcStep)record).get_lRelayID();
        Record_SCADA_Relay re = (Record_SCADA_Relay)JRDBSet.getInstance().getTable(21,2108).findByKey(relayID);
        // The relay is found in table 2108. When it is missing or its digit id is 0, every tag
        // returns 0 before the tag is even checked.
        if (re==null||re.get_ulYXID32()==0) return 0;
        if(propTag.equals("digitID")){
            return re.get_ulYXID32();
        }else if(propTag.equals("digitv")){
            Record_SCADA_Digit dig = (Record_SCADA_Digit)JRDBSet.getInstance().getTable(21,2106).findByKey(re.get_ulYXID32());
            if( dig==null) return 0;
            return dig.get_iVal();
        }
    }
    else if (classID ==2102) {
       // When the fault id is zero or less, the tag reaches the fallback record.getValue, because
       // none of the tags below match.
       if(tag!=null) {
       EquipmentProperties  ep = (EquipmentProperties)tag;
       if(propTag.equals("Net1Fail")) {
          if(ep.net1Fault>0) {
            Record_SCADA_Digit dig = (Record_SCADA_Digit)JRDBSet.getInstance().getTable(21,2106).findByKey(ep.net1Fault);
            if( dig==null) return 0;
            return dig.get_iVal();
          }
       }else if(propTag.equals("Net2Fail")){
          if(ep.net2Fault>0) {
            Record_SCADA_Digit dig = (Record_SCADA_Digit)JRDBSet.getInstance().getTable(21,2106).findByKey(ep.net2Fault);
            if( dig==null) return 0;
            return dig.get_iVal();
          }
       }else if(propTag.equals("DPUAliasName")){
           return "";
       }
       }

      if(propTag.equals("GroupName")){
        int d = ((Record_SCADA_IO)record).get_lIOGroup();
        if(d>0){
           Record_SCADA_IOGroup group = (Record_SCADA_IOGroup)JRDBSet.getInstance().getTable(21,2121).findByKey(d);
           // A missing group returns integer 0 rather than a name. An IO group id of zero or less
           // falls through to the fallback.
           if(group==null) return 0;
           return group.get_strName();
         }

     }else if(propTag.equals("DPUName")){
         int d = ((Record_SCADA_IO)record).get_lDPU();
         if(d>0){
            Record_SCADA_DPU dpu = (Record_SCADA_DPU)JRDBSet.getInstance().getTable(21,2101).findByKey(d);
            if(dpu==null) return 0;
            return dpu.get_dpuName();
          }
     }else if(propTag.equals("isRun")){
         int st = ((Record_SCADA_IO)record).get_ioStatus();
         // Status 17 is the only running state here, and isError returns true at once for any
         // other status.
         return (st == 17);
     }else if(propTag.equals("isError")){
         Record_SCADA_IO io = ((Record_SCADA_IO)record);
         int st = io.get_ioStatus();
         if(st != 17){//IO自身故障
             return true;
         }
         // isError then scans the full analog table 2105 and the full digit table 2106 on every
         // call. It considers only points with the same DPU and number whose IO order is below
         // iVDIStart.
         DBTable  tb= JRDBSet.getInstance().getTable(21,2105);
         int start = io.get_iVDIStart();
         for (int i =0;i<tb.getRecordCount();i++){
             Record_SCADA_Analog ay = (Record_SCADA_Analog)tb.getRecord(i);
             if(ay.get_lDPUID()==io.get_lDPU()&&ay.get_iNoInDPU()==io.get_iNo()){
                 if(ay.get_iIOOrder()>=start) continue; //只判断 VDI 起始序号之前的点
                 int flag = ay.get_lDynaFlag();
                 // An analog point counts as an error when bits 0x20 and 0x20000 are clear and bit
                 // 0x10000 is set. For example, 0x10000 gives true, while 0x30000 is skipped.
                 if ((flag&0x20)==0 &&
                         (flag&0x20000)==0){//无效点无法做IO域的判断
                    if ((flag&0x10000)!=0&&(flag&0x10000)!=0){
                        return true;
                    }
                 }
             }
         }
         DBTable tbd= JRDBSet.getInstance().getTable(21,2106);
         for (int i =0;i<tbd.getRecordCount();i++){
             Record_SCADA_Digit dig= (Record_SCADA_Digit)tbd.getRecord(i);
             if(dig.get_lDPUID()==io.get_lDPU()&&dig.get_iNoInDPU()==io.get_iNo()){
                 if(dig.get_iIOOrder()>=start) continue;//只判断 VDI 起始序号之前的点
                 int flag = dig.get_lDynaFlag();
                 if ((flag&0x20)==0){//无效点无法做IO域的判断
                    if ((flag&0x20000)==0&&(flag&0x10000)!=0){
                        return true;
                    }
                    //通讯中断
                    if((dig.get_strName().endsWith(RM.gs("DP1通讯中断")) ||
                        dig.get_strName().endsWith(RM.gs("DP2通讯中断")))&&dig.get_iVal()==1){
                        return true;
                    }
                 }
             }
         }
         return false;
     }
    }else if(classID ==2101){
        // The CM properties read digit records named "<dpuName>_CM1_ERROR" and similar. They
        // return true only when the value is 1, and a missing record gives false.
        DBTable tbd = JRDBSet.getInstance().getTable(21,2106);
        Record_SCADA_DPU dpu =(Record_SCADA_DPU)record;
        if(propTag.equals("isCM1Error")){
            Record_SCADA_Digit  dig = (Record_SCADA_Digit)tbd.findByName(dpu.get_dpuName()+"_CM1_ERROR");
            if( dig!=null){
                return dig.get_iVal()==1;
            }else
                return false;
        }else if(propTag.equals("isCM2Error")){
            Record_SCADA_Digit  dig = (Record_SCADA_Digit)tbd.findByName(dpu.get_dpuName()+"_CM2_ERROR");
            if( dig!=null){
                return dig.get_iVal()==1;
            }else
                return false;
        }else if(propTag.equals("isCM1Run")){
            Record_SCADA_Digit  dig = (Record_SCADA_Digit)tbd.findByName(dpu.get_dpuName()+"_CM1_RUN");
            if( dig!=null){
                return dig.get_iVal()==1;
            }else
                return false;
        }else if(propTag.equals("isCM2Run")){
            Record_SCADA_Digit  dig = (Record_SCADA_Digit)tbd.findByName(dpu.get_dpuName()+"_CM2_RUN");
            if( dig!=null){
                return dig.get_iVal()==1;
            }else
                return false;
        }else if(propTag.equals("isCM1Primary")){
            Record_SCADA_Digit  dig = (Record_SCADA_Digit)tbd.findByName(dpu.get_dpuName()+"_CM1_HOST");
            if( dig!=null){
                return dig.get_iVal()==1;
            }else
                return false;
        }else if(propTag.equals("isCM2Primary")){
            Record_SCADA_Digit  dig = (Record_SCADA_Digit)tbd.findByName(dpu.get_dpuName()+"_CM2_HOST");
            if( dig!=null){
                return dig.get_iVal()==1;
            }else
                return false;
        }else if(propTag.equals("iCM1Net1State")){
            // Channel entries 0 to 3 feed iCM1Net1State, iCM1Net2State, iCM2Net1State and
            // iCM2Net2State in that order. A shorter or missing array gives -1, so a DPU with two
            // channels reports -1 for iCM2Net1State.
            int[] channels = DpuChannelMap.getInstance().getChannels(dpu.key());
            if(channels!=null&&channels.length>0){
                return new DpuStatus(dpu).getChannelState(channels[0]);
            }else{
                return -1;//状态不明
            }
        }else if(propTag.equals("iCM1Net2State")){
            int[] channels = DpuChannelMap.getInstance().getChannels(dpu.key());
            if(channels!=null&&channels.length>1){
                return new DpuStatus(dpu).getChannelState(channels[1]);
            }else{
                return -1;//状态不明
            }
        }else if(propTag.equals("iCM2Net1State")){
            int[] channels = DpuChannelMap.getInstance().getChannels(dpu.key());
            if(channels!=null&&channels.length>2){
                return new DpuStatus(dpu).getChannelState(channels[2]);
            }else{
                return -1;//状态不明
            }
        }else if(propTag.equals("iCM2Net2State")){
            int[] channels = DpuChannelMap.getInstance().getChannels(dpu.key());
            if(channels!=null&&channels.length>3){
                return new DpuStatus(dpu).getChannelState(channels[3]);
            }else{
                return -1;//状态不明
            }
        }
     }

    // This fallback also serves handled classes whose tag matched none of their cases.
    return record.getValue(propTag);

  }

  @Override
  public String toString() {
    // The label is the first non-null value among strName, dpuName and ioName, and otherwise the
    // record key as text.
    if (record == null)
      return "";
    Object n = record.getValue("strName");
    if (n != null)
      return n.toString();
    n = record.getValue("dpuName");
    if (n != null)
      return n.toString();
     n = record.getValue("ioName");
    if (n != null)
      return n.toString();
    return record.key() + "";
  }

  @Override
  public JWorldObj duplicate(String newName, int newID) {
    return null;
  }

  @Override
  public Object Clone(boolean recursion) {
    if (record != null) {
        TableRecord rd = (TableRecord)record.clone();
        // The cloned record is wrapped with this object's class id passed as the new oid. The tag
        // is not carried over.
        return new RecordWorldObj(this.GetClassID(), rd);
    }
    return null;
  }

  @Override
  public PropertyValue getPropValueByIndex(int index) {
    return null;
  }

  @Override
  public boolean Copy(Object source, boolean recursion) {
    // The source must be a RecordWorldObj. Its record contents are copied into this record through
    // setRecord with false, and the method returns true even when nothing is copied because this
    // record is null.
    RecordWorldObj rec = (RecordWorldObj) source;
    if (this.record != null) {
        record.setRecord(rec.record,false);
    }
    return true;
  }

}
