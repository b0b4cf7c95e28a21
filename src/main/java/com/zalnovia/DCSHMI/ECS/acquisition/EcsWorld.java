/*
 * Presents acquisition records from real-time database tables as configurable tree nodes and as
 * editable point properties. The constructor caches the handles for the DPU, IO and IO-group
 * tables and registers node templates. getObject and getObjectsByType then build RtuNode,
 * DeviceScadaNode and UnitGroupNode objects from those records, taking each node's template from
 * table.getEntry(type). The point methods take a type code that picks a table: 0 for analog
 * (2105), 1 for digital (2106), 4 for pulse (2107) and 2 for relay (2108). They fetch that table
 * from JRDBSet on every call. findObject copies a record into a property object, submitUnsupported
 * writes edits back and broadcasts them, and findObjectEntry maps a point back to the node that
 * owns it.
 */
package com.zalnovia.DCSHMI.ECS.acquisition;

import RalraVio.World.model.core.ConfigurableObject;
import RalraVio.World.model.core.ObjectContainer;
import RalraVio.World.model.property.ChoiceSet;

import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_Analog;
import com.zalnovia.realdb.record.Record_SCADA_DPU;
import com.zalnovia.realdb.record.Record_SCADA_Digit;
import com.zalnovia.realdb.record.Record_SCADA_IO;
import com.zalnovia.realdb.record.Record_SCADA_IOGroup;
import com.zalnovia.realdb.record.Record_SCADA_Pulse;
import com.zalnovia.realdb.record.Record_SCADA_Relay;
import com.zalnovia.toolkits.utils.RM;

import java.util.ArrayList;
import java.util.Iterator;

public class EcsWorld extends ObjectContainer {
    
  /**
   * Fetched once in the constructor; getObject and getObjectsByType cast their records to
   * Record_SCADA_DPU, Record_SCADA_IO and Record_SCADA_IOGroup respectively, keyed by the node's
   * global ID.
   */
  private DBTable dpuTable;
  private DBTable ioTable;
  private DBTable groupTable;
        
  public EcsWorld() {
      super("ECS");
      // The root is set first. The table handles are fetched next, because getObject and
      // getObjectsByType read them. The templates are then registered, because every node is built
      // from table.getEntry(type).
      root = new AcquisitionInfo();    

      dpuTable=
          JRDBSet.getInstance().getTable(21, 2101);
      ioTable=
          JRDBSet.getInstance().getTable(21, 2102);
      groupTable= JRDBSet.getInstance().getTable(21, 2121);
      
      this.refresh();
  }

  /// 注册本系统支持的对象类型
  @Override
  public void refresh() {
    // The name set in each template is what getObject and getObjectsByType later pass to
    // table.getEntry, so a template name and the type string tested there must match, e.g. "RTU"
    // and "UNITGROUP".
    table.addEntry(EcsRootView.createDescriptor());
    table.addEntry(EquipGroupNode.createTemplate());
    table.addEntry(UnitGroupNode.createTemplate());
    table.addEntry(RtuNode.createTemplate());
    table.addEntry(DeviceScadaNode.createDefaultConfig());
  }

  /**
   * 按类型名和ID构造对象
   * @param type String
   * @param id int
   * @return ConfigurableObject
   */
  @Override
  public ConfigurableObject getObject(String type,int id) {
    // The root view and equipment-group nodes need no database lookup, so the id argument is
    // ignored for these two types.
    if (type.equals(RM.gs("采集系统"))) {
      EcsRootView node = new EcsRootView(table.getEntry(type));
      return node;
    }
    else if (type.equals(RM.gs("ECS装置组"))) {
      EquipGroupNode node = new EquipGroupNode(table.getEntry(type));
      return node;
    }
    else if (type.equals("RTU")) {
      
      // An id with no DPU record skips this branch and falls through to the final null.
      Record_SCADA_DPU rec = (Record_SCADA_DPU)dpuTable.findByKey(id);
      if(rec!=null){
        RtuNode node = new RtuNode(table.getEntry(type));
        node.SetGlobalID(id);
        node.SetRealObName(rec.get_dpuName());
        return node;
      }
    }
    else if (type.equals(RM.gs("装置"))) {
     
        
        // Besides name and ID, a device node gets three links: its parent RTU from lDPU, its
        // position on that RTU from iNo, and its unit group as the UNITGROUP property.
        // getObjectsByType sets the same fields, and findObjectEntry relies on them.
        Record_SCADA_IO rec = (Record_SCADA_IO)ioTable.findByKey(id);
        if(rec!=null){
          DeviceScadaNode node = new DeviceScadaNode(table.getEntry(type));
          node.SetGlobalID(id);
          node.SetRealObName(rec.get_ioName());
          node.SetParentID(rec.get_lDPU());
          node.indexInDpu = rec.get_iNo();
          node.setProp("UNITGROUP",rec.get_lIOGroup());
          return node;
        }
    }  
    else if (type.equals("UNITGROUP")) {
      Record_SCADA_IOGroup rec = (Record_SCADA_IOGroup)groupTable.findByKey(id);
      if(rec!=null){
        UnitGroupNode node = new UnitGroupNode(table.getEntry(type));
        node.SetGlobalID(id);
        node.SetRealObName(rec.get_strName());
        return node;
      }
    }    

      // Reached for an unknown type string or when the keyed record does not exist.
      return null;
  }

  

  /// 列出指定类型的所有对象，如 "RTU"|"UNITGROUP"
  @Override
  public ArrayList getObjectsByType(String type) {
    // Records are visited by position 0..count-1 and null slots are skipped; each node's global ID
    // comes from rec.key(), not from the position. Types other than the three handled here,
    // including the root and equipment-group types, yield an empty list.
    ArrayList result = new ArrayList();
    if (type.equals("RTU")){
      int count = dpuTable.getRecordCount();
      for (int i = 0; i < count; i++) {
        Record_SCADA_DPU rec =(Record_SCADA_DPU) dpuTable.getRecord(i);
        if (rec != null) { 
          RtuNode node = new RtuNode(table.getEntry(type));
          node.SetGlobalID(rec.key());
          node.SetRealObName(rec.get_dpuName());
          result.add(node);
        }
      }
    } else if (type.equals(RM.gs("装置"))){
      int count = ioTable.getRecordCount();
      for (int i = 0; i < count; i++) {
        Record_SCADA_IO rec =(Record_SCADA_IO) ioTable.getRecord(i);
        if (rec != null) { 
          DeviceScadaNode node = new DeviceScadaNode(table.getEntry(
              type));
          node.SetGlobalID(rec.key());
          node.SetRealObName(rec.get_ioName());
          node.SetParentID(rec.get_lDPU());
          node.setProp("UNITGROUP",rec.get_lIOGroup());
          node.indexInDpu = rec.get_iNo();
          result.add(node);
        }
      }
    } else if (type.equals("UNITGROUP")){
      int count = groupTable.getRecordCount();
      for (int i = 0; i < count; i++) {
        Record_SCADA_IOGroup rec =(Record_SCADA_IOGroup) groupTable.getRecord(i);
        if (rec != null) { 
          UnitGroupNode node = new UnitGroupNode(table.getEntry(
              type));
          node.SetGlobalID(rec.key());
          node.SetRealObName(rec.get_strName());
          result.add(node);
        }
      }
    }
    return result;
  }

  /// 按点类型和点ID查找该点所属的对象
  @Override
  public ConfigurableObject findObjectEntry(int outlineID,
                                   int actionID
                                   ) {
      // Both stay 0 for a type code other than 0, 1, 2 or 4, and the search below then runs with
      // zeros.
      int parentID=0,indexInDpu=0;
      if(outlineID==0){
          DBTable table = JRDBSet.getInstance().getTable(
              21, 2105);
          Record_SCADA_Analog rec= (Record_SCADA_Analog)table.findByKey(actionID);
          if (rec == null)
            return null; 
          parentID = rec.get_lDPUID();
          indexInDpu = rec.get_iNoInDPU();
      }  
      else if(outlineID==1){
          DBTable table = JRDBSet.getInstance().getTable(
              21, 2106);
          Record_SCADA_Digit rec= (Record_SCADA_Digit)table.findByKey(actionID);
          if (rec == null)
            return null; 
          parentID = rec.get_lDPUID();
          indexInDpu = rec.get_iNoInDPU();
      }  
      else if(outlineID==4){
          DBTable table = JRDBSet.getInstance().getTable(
              21, 2107);        
          Record_SCADA_Pulse rec= (Record_SCADA_Pulse)table.findByKey(actionID);
          if (rec == null)
            return null; 
          parentID = rec.get_lDPUID();
          indexInDpu = rec.get_iNoInDPU();
      }  
      else if(outlineID==2){
          DBTable table = JRDBSet.getInstance().getTable(
              21, 2108);        
          Record_SCADA_Relay rec= (Record_SCADA_Relay)table.findByKey(actionID);
          if (rec == null)
            return null; 
          parentID = rec.get_lDPUID();
          indexInDpu = rec.get_iNoInDPU();
      }      

      
      ArrayList result;
      ///首先找设备
      result = getObjectsByType(RM.gs("装置"));
      ConfigurableObject node;
      if(result.size()!=0){
          Iterator it=result.iterator();
          while(it.hasNext()){
            node = (ConfigurableObject)it.next();
            // A device owns the point when its indexInDpu equals the point's iNoInDPU and the
            // value getProp2("RTU") returns equals the point's DPU ID. Example: an analog point
            // with lDPUID 5 and iNoInDPU 3 matches a device with indexInDpu 3 under RTU 5.
            if(((DeviceScadaNode)node).indexInDpu==indexInDpu 
               && ((DeviceScadaNode)node).getProp2("RTU")==parentID)
                return node;
          }
      }
      ///再找RTU
      result = getObjectsByType(RM.gs("RTU"));
      if(result.size()!=0){
          Iterator it=result.iterator();
          while(it.hasNext()){
            node = (ConfigurableObject)it.next();
            if(((RtuNode)node).GetGlobalID()==parentID)
                return node;
          }
      }
      ///再找Unitgroup
      result = getObjectsByType(RM.gs("UNITGROUP"));
      if(result.size()!=0){
          Iterator it=result.iterator();
          while(it.hasNext()){
            node = (ConfigurableObject)it.next();
            if(((UnitGroupNode)node).GetGlobalID()==indexInDpu)
                return node;
          }
      }      
      return null;
  }
  
  /**
   * 读取点的属性
   * @param outlineID int
   * @param actionID int
   * @return Object
   */
  @Override
  public Object findObject(int outlineID, int actionID) {
      // Each branch looks the point up by key and returns null when the record is missing.
      // Otherwise it copies the record's fields into the property class for that point type: strID
      // becomes name and strName becomes desc.
      if(outlineID==0){
          DBTable table = JRDBSet.getInstance().getTable(
              21, 2105);
          Record_SCADA_Analog rec= (Record_SCADA_Analog)table.findByKey(actionID);
          if (rec == null)
            return null; 
          RalraVio.World.model.property.UnitProperty result =
              new RalraVio.World.model.property.UnitProperty();          
          result.type = rec.get_iType();
          result.id32 = rec.key();
          result.desc = rec.get_strName();
          result.unit = rec.get_strUnit();
          result.name = rec.get_strID();
          result.flag = rec.get_lFlag();
          return result;
      }  
      else if(outlineID==1){
          DBTable table = JRDBSet.getInstance().getTable(
              21, 2106);
          Record_SCADA_Digit rec= (Record_SCADA_Digit)table.findByKey(actionID);
          if (rec == null)
            return null; 
          new RalraVio.World.model.property.ControlProperty();
          RalraVio.World.model.property.ControlProperty result=
              new RalraVio.World.model.property.ControlProperty();          
          result.type = rec.get_iType();
          result.id32 = rec.key();
          result.desc = rec.get_strName();
          result.name = rec.get_strID();
          result.flag = rec.get_lFlag();
          // The digital point's controlPoint is the key of the first relay, in table order, whose
          // ulYXID32 equals this point's key. If no relay is linked, controlPoint keeps its
          // default.
          table = JRDBSet.getInstance().getTable(
              21, 2108);
          for(int i=0;i<table.getRecordCount();i++){
              Record_SCADA_Relay rec1 = (Record_SCADA_Relay)table.getRecord(i);
              if(rec1 != null && rec1.get_ulYXID32()==result.id32)
              {
                  result.controlPoint = rec1.key();
                  break;
              }
          }
          return result;
      }  
      else if(outlineID==4){
          DBTable table = JRDBSet.getInstance().getTable(
              21, 2107);        
          Record_SCADA_Pulse rec= (Record_SCADA_Pulse)table.findByKey(actionID);
          if (rec == null)
            return null; 
          RalraVio.World.model.property.FlagProperty result =
                     new RalraVio.World.model.property.FlagProperty();          
          // For pulse points the record's iType goes into ordinal, not type.
          result.ordinal = rec.get_iType();
          result.id32 = rec.key();
          result.desc = rec.get_strName();
          result.name = rec.get_strID();
          result.flag = rec.get_lFlag();          
          return result;
      }  
      else if(outlineID==2){
          DBTable table = JRDBSet.getInstance().getTable(
              21, 2108);        
          Record_SCADA_Relay rec= (Record_SCADA_Relay)table.findByKey(actionID);
          if (rec == null)
            return null; 
          // Relay properties carry no flag, unlike the other three kinds.
          RalraVio.World.model.property.PinProperty result =
                  new RalraVio.World.model.property.PinProperty();
          result.type = rec.get_iType();
          result.id32 = rec.key();
          result.desc = rec.get_strName();
          result.name = rec.get_strID();
          return result;
      }      
      // Any other type code yields null.
      return null;
  }  
  
  /**
   * 读取点的实时值
   * @param id int
   * @param type int
   * @return Object
   */
  public Object findAt(int id, int type) {

    // Only analog (0) and digital (1) values can be read; they are boxed as Float and Integer, and
    // any other code returns null.
    if (type == 0) {
      DBTable table = JRDBSet.getInstance().getTable(
          21, 2105);
      Record_SCADA_Analog rec= (Record_SCADA_Analog)table.findByKey(id);
      if (rec == null)
        return null; 
      float val = rec.get_fVal();
      return Float.valueOf(val);
    }  
    else if(type==1){
      DBTable table = JRDBSet.getInstance().getTable(
          21, 2106);
      Record_SCADA_Digit rec= (Record_SCADA_Digit)table.findByKey(id);
      if (rec == null)
        return null; 
      int val = rec.get_iVal();
      return Integer.valueOf(val);
    }
    return null;
  }
  
  @Override
  public void configUnsupported(int childID, int parentID) {
      // Links relay childID to digital point parentID by storing parentID as the relay's ulYXID32.
      // findObject and RtuNode.getSlots read that field back as the digital point's controlPoint.
      // The broadcast announces the change for that key.
      DBTable table = JRDBSet.getInstance().getTable(21, 2108);
      Record_SCADA_Relay rec=
          (Record_SCADA_Relay) table.findByKey(childID);
      rec.set_ulYXID32(parentID);
      table.broadcastAtID32(childID);
  }

  
  @Override
  public void submitUnsupported(Object aNode) {
      // The property's concrete class picks the table: UnitProperty goes to analog,
      // ControlProperty to digital and PinProperty to relay. Any other object, FlagProperty
      // included, is ignored. Only name, desc, type and, for analog, unit are written back; flag
      // is not. Nothing is broadcast when the key has no record.
      if (aNode instanceof RalraVio.World.model.property.UnitProperty) {
        DBTable table = JRDBSet.getInstance().getTable(
            21, 2105);
        Record_SCADA_Analog rec = (Record_SCADA_Analog) table.findByKey(
            ( (RalraVio.World.model.property.UnitProperty) aNode).id32);
        if (rec != null) {
          rec.set_strID( ( (RalraVio.World.model.property.UnitProperty) aNode).name);
          rec.set_strName( ( (RalraVio.World.model.property.UnitProperty) aNode).desc);
          rec.set_strUnit( ( (RalraVio.World.model.property.UnitProperty) aNode).unit);
          rec.set_iType(((RalraVio.World.model.property.UnitProperty) aNode).type);
          table.broadcastAtID32(( (RalraVio.World.model.property.UnitProperty) aNode).id32);
        }
      }
      else if (aNode instanceof RalraVio.World.model.property.ControlProperty) {
        DBTable table = JRDBSet.getInstance().getTable(
            21, 2106);
        Record_SCADA_Digit rec = (Record_SCADA_Digit) table.findByKey(
            ( (RalraVio.World.model.property.ControlProperty) aNode).id32);
        if (rec != null) {
          rec.set_strID( ( (RalraVio.World.model.property.ControlProperty) aNode).name);
          rec.set_strName( ( (RalraVio.World.model.property.ControlProperty) aNode).desc);
          rec.set_iType( ( (RalraVio.World.model.property.ControlProperty) aNode).type);
          table.broadcastAtID32(( (RalraVio.World.model.property.ControlProperty) aNode).id32);
        }
      }
      else if (aNode instanceof RalraVio.World.model.property.PinProperty) {
        DBTable table = JRDBSet.getInstance().getTable(
            21, 2108);
        Record_SCADA_Relay rec = (Record_SCADA_Relay) table.findByKey(
            ( (RalraVio.World.model.property.PinProperty) aNode).id32);
        if (rec != null) {
          rec.set_strID( ( (RalraVio.World.model.property.PinProperty) aNode).name);
          rec.set_strName( ( (RalraVio.World.model.property.PinProperty) aNode).desc);
          rec.set_iType( ( (RalraVio.World.model.property.PinProperty) aNode).type);
          table.broadcastAtID32(( (RalraVio.World.model.property.PinProperty) aNode).id32);
        }
      }
  }
  
  /** 返回满足选择条件的点的ID */
  @Override
  public int[] findCells(int type, ChoiceSet choiceSet) {  
    // A null or invalid selection returns null before any table is read.
    if(choiceSet==null||!choiceSet.isValid())
      return null;
    ArrayList temparray = new ArrayList();
    if (type == 0) {
      DBTable table = JRDBSet.getInstance().getTable(
          21, 2105);
      int count = table.getRecordCount();
      Record_SCADA_Analog rec=null;
      for (int i = 0; i < count; i++) {
        rec =(Record_SCADA_Analog)table.getRecord(i);
        // The selection is tested against each point's DPU ID and its iType.
        if(rec != null && choiceSet.accepts(rec.get_lDPUID(),rec.get_iType()))
          temparray.add(Integer.valueOf(rec.key()));
      }
    }
    else if (type == 1) {
      DBTable table = JRDBSet.getInstance().getTable(
          21, 2106);
      int count = table.getRecordCount();
      Record_SCADA_Digit rec=null;
      for (int i = 0; i < count; i++) {
        rec =(Record_SCADA_Digit)table.getRecord(i);
        if(rec != null && choiceSet.accepts(rec.get_lDPUID(),rec.get_iType()))
          temparray.add(Integer.valueOf(rec.key()));
      }
    }

    int count = temparray.size();
    // No match, or a type code other than 0 or 1, gives null rather than an empty array, so
    // callers must check for null.
    if (count == 0)
      return null;
    // Keys are unboxed into an int array in table scan order.
    int[] result = new int[count];
    for (int i = 0; i < count; i++)
      result[i] = ( (Integer) temparray.get(i)).intValue();
    return result;
  }
}
