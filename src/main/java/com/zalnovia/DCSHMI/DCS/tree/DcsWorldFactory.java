/*
 * Builds DCS tree objects and point properties from the real-time database. The constructor
 * installs a DcsTypeLists root, caches the DPU table (21, 2101) and the IO board table (21, 2102),
 * and registers node descriptors. getObject and getObjectsByType then wrap DPU and IO board
 * records in DpuObject and IoBoardNode instances configured from those descriptors. Point lookups
 * pick a table by ordinal: 0 analog (2105), 1 digital (2106), 4 pulse (2107), 2 relay (2108). They
 * then either map the point to its IO board, build a property object, or read its live value;
 * configUnsupported rewrites a relay's binding, which findObject later reads back.
 */
package com.zalnovia.DCSHMI.DCS.tree;

import com.zalnovia.toolkits.utils.RM;

import java.util.ArrayList;

public class DcsWorldFactory extends RalraVio.World.model.core.ObjectContainer{
    /**
     * Set once in the constructor; every DPU lookup and enumeration below reads through this
     * reference rather than asking JRDBSet again.
     */
    private com.zalnovia.realdb.DBTable dpuTab = null;
    private com.zalnovia.realdb.DBTable ioTab = null;
    
    public DcsWorldFactory() {
        super("DCS");
        root = new DcsTypeLists();

        dpuTab = com.zalnovia.realdb.JRDBSet.getInstance().getTable(21, 2101);
        ioTab = com.zalnovia.realdb.JRDBSet.getInstance().getTable(21, 2102);

        // refresh runs last, after root and both tables are set, so the descriptor table is filled
        // before any getObject call asks it for an entry.
        refresh();
    }
    
    @Override
    public void refresh(){
        // Registers one descriptor per node type. The DPU name and the localized keys registered
        // here are the strings that getObject and getEntry compare against.
        table.addEntry(SystemNode.createConfig());
        table.addEntry(DpuObject.createDpuDescriptor());
        table.addEntry(IoBoardNode.createConfig());
    }
        
    @Override
    public RalraVio.World.model.core.ConfigurableObject getObject(String sType, int id32) {
        if(sType.equals(RM.gs("系统"))){
            SystemNode stObj = new SystemNode(table.getEntry(sType));
            return stObj;
        }

        if(sType.equals("DPU")){
            com.zalnovia.realdb.record.Record_SCADA_DPU rec = (com.zalnovia.realdb.record.Record_SCADA_DPU)dpuTab.findByKey(id32);
            if(rec != null){
                DpuObject dpuObj = new DpuObject(table.getEntry(sType));
                dpuObj.SetGlobalID(id32);
                dpuObj.SetRealObName(rec.get_dpuName());
                return dpuObj;
            }
        }else if(sType.equals(RM.gs("IO板卡"))){
            com.zalnovia.realdb.record.Record_SCADA_IO rec = (com.zalnovia.realdb.record.Record_SCADA_IO)ioTab.findByKey(id32);
            if(rec != null){
                IoBoardNode ioObj = new IoBoardNode(table.getEntry(sType));
                ioObj.SetGlobalID(id32);
                ioObj.SetRealObName(rec.get_ioName());
                // The board's parent is its DPU id and noInDpu is its number within that DPU;
                // findObjectEntry matches boards on both.
                ioObj.SetParentID(rec.get_lDPU());
                ioObj.noInDpu = rec.get_iNo();
                return ioObj;
            }
        }
        
        return null;
    }
        
    @Override
    public ArrayList getObjectsByType(String sType) {
        // Every call builds new objects from a full index scan, so results are never shared
        // between callers. An unrecognized type yields an empty list, not null, and null records
        // at an index are skipped, so the list can be shorter than getRecordCount.
        ArrayList tmpList = new ArrayList();

        if(sType.equals("DPU")){
            int nCnt = dpuTab.getRecordCount();
            for(int i=0; i<nCnt; i++){
                com.zalnovia.realdb.record.Record_SCADA_DPU rec = (com.zalnovia.realdb.record.Record_SCADA_DPU)dpuTab.getRecord(i);
                if(rec != null){
                    DpuObject dpu = new DpuObject(table.getEntry(sType));
                    dpu.SetGlobalID(rec.key());
                    dpu.SetRealObName(rec.get_dpuName());
                    tmpList.add(dpu);
                }
            }
        }else if(sType.equals(RM.gs("IO板卡"))){
            int nCnt = ioTab.getRecordCount();
            for(int i=0; i<nCnt; i++){
                com.zalnovia.realdb.record.Record_SCADA_IO rec = (com.zalnovia.realdb.record.Record_SCADA_IO)ioTab.getRecord(i);
                if(rec != null){
                    IoBoardNode ioObj = new IoBoardNode(table.getEntry(sType));
                    ioObj.SetGlobalID(rec.key());
                    ioObj.SetRealObName(rec.get_ioName());
                    ioObj.SetParentID(rec.get_lDPU());
                    ioObj.noInDpu = rec.get_iNo();
                    tmpList.add(ioObj);
                }
            }
        }
        
        return tmpList;
    }
        
    @Override
    public RalraVio.World.model.core.ConfigurableObject findObjectEntry(int ordinal, int id32){
        // Both stay 0 for an ordinal other than 0, 1, 2 or 4, so the board scan then looks for a
        // board numbered 0 whose DPU property is 0. A known ordinal whose record is missing
        // returns null at once.
        int iDpu    = 0;
        int iNoInDpu  = 0;
        if(ordinal == 0){ //Analog
            com.zalnovia.realdb.DBTable tab = com.zalnovia.realdb.JRDBSet.getInstance().getTable(21, 2105);
            com.zalnovia.realdb.record.Record_SCADA_Analog rec = (com.zalnovia.realdb.record.Record_SCADA_Analog)tab.findByKey(id32);
            if(rec != null){
                iDpu = rec.get_lDPUID();
                iNoInDpu = rec.get_iNoInDPU();
            }else{
                return null;
            }
        }else if(ordinal == 1){ //Digit
            com.zalnovia.realdb.DBTable tab = com.zalnovia.realdb.JRDBSet.getInstance().getTable(21, 2106);
            com.zalnovia.realdb.record.Record_SCADA_Digit rec = (com.zalnovia.realdb.record.Record_SCADA_Digit)tab.findByKey(id32);
            if(rec != null){
                iDpu = rec.get_lDPUID();
                iNoInDpu = rec.get_iNoInDPU();
            }else{
                return null;
            }
        }else if(ordinal == 4){//Pulse
            com.zalnovia.realdb.DBTable tab = com.zalnovia.realdb.JRDBSet.getInstance().getTable(21, 2107);
            com.zalnovia.realdb.record.Record_SCADA_Pulse rec = (com.zalnovia.realdb.record.Record_SCADA_Pulse)tab.findByKey(id32);
            if(rec != null){
                iDpu = rec.get_lDPUID();
                iNoInDpu = rec.get_iNoInDPU();
            }else{
                return null;
            }
        }else if(ordinal == 2){//Relay
            com.zalnovia.realdb.DBTable tab = com.zalnovia.realdb.JRDBSet.getInstance().getTable(21, 2108);
            com.zalnovia.realdb.record.Record_SCADA_Relay rec = (com.zalnovia.realdb.record.Record_SCADA_Relay)tab.findByKey(id32);
            if(rec != null){
                iDpu = rec.get_lDPUID();
                iNoInDpu = rec.get_iNoInDPU();
            }else{
                return null;
            }
        }

        // the IO board whose number and DPU match the point's
        ArrayList list = getObjectsByType(RM.gs("IO板卡"));
        // The first matching board wins, and with no match the method returns null; every
        // IoBoardNode is rebuilt by getObjectsByType on each call.
        for(Object o: list){
            IoBoardNode node = (IoBoardNode)o;
            if(node.noInDpu == iNoInDpu && node.getProp2("DPU") == iDpu){
                return node;
            }
        }

        return null;
    }
       
    @Override
    public Object findObject(int ordinal, int id32){        
        // Each ordinal yields a different property class: UnitProperty for analog, ControlProperty
        // for digital, FlagProperty for pulse and PinProperty for relay. An unknown ordinal or
        // absent key gives null.
        if(ordinal == 0){ //Analog
            com.zalnovia.realdb.DBTable tab = com.zalnovia.realdb.JRDBSet.getInstance().getTable(21, 2105);
            com.zalnovia.realdb.record.Record_SCADA_Analog rec = (com.zalnovia.realdb.record.Record_SCADA_Analog)tab.findByKey(id32);
            if(rec != null){
                RalraVio.World.model.property.UnitProperty pt = new RalraVio.World.model.property.UnitProperty();
                pt.type = rec.get_iType();
                pt.id32 = rec.key();
                pt.desc = rec.get_strName();
                pt.unit = rec.get_strUnit();
                pt.name = rec.get_strID();
                pt.flag = rec.get_lFlag();
                
                return pt;
            }
        }else if(ordinal == 1){ //Digit
            com.zalnovia.realdb.DBTable tab = com.zalnovia.realdb.JRDBSet.getInstance().getTable(21, 2106);
            com.zalnovia.realdb.record.Record_SCADA_Digit rec = (com.zalnovia.realdb.record.Record_SCADA_Digit)tab.findByKey(id32);
            if(rec != null){
                RalraVio.World.model.property.ControlProperty pt = new RalraVio.World.model.property.ControlProperty();
                pt = new RalraVio.World.model.property.ControlProperty();
                pt.type = rec.get_iType();
                pt.id32 = rec.key();
                pt.desc = rec.get_strName();
                pt.name = rec.get_strID();
                pt.flag = rec.get_lFlag();
         
               //查找它对应的遥控表
                com.zalnovia.realdb.DBTable tabRelay = com.zalnovia.realdb.JRDBSet.getInstance().getTable(21, 2108);
                int iCnt = tabRelay.getRecordCount();
                // The relay table is scanned linearly, and the first relay whose ulYXID32 equals
                // this digital point's key supplies controlPoint. If none matches, controlPoint
                // keeps whatever value a new ControlProperty starts with. For example, relays
                // keyed 7 and 9 both bound to point 30 give controlPoint 7 when relay 7 comes
                // first in table order.
                for(int i=0; i<iCnt; i++){
                    com.zalnovia.realdb.record.Record_SCADA_Relay recRelay = (com.zalnovia.realdb.record.Record_SCADA_Relay)tabRelay.getRecord(i);
                    if(recRelay.get_ulYXID32() == pt.id32){
                        pt.controlPoint = recRelay.key();
                        break;
                    }
                }
                return pt;
            }//rec != null
        }else if(ordinal == 4){//Pulse
            com.zalnovia.realdb.DBTable tab = com.zalnovia.realdb.JRDBSet.getInstance().getTable(21, 2107);
            com.zalnovia.realdb.record.Record_SCADA_Pulse rec = (com.zalnovia.realdb.record.Record_SCADA_Pulse)tab.findByKey(id32);
            if(rec != null){
                RalraVio.World.model.property.FlagProperty pt = new RalraVio.World.model.property.FlagProperty();
                // For pulse points the record type goes into ordinal, not into a type field as in
                // the other branches.
                pt.ordinal = rec.get_iType();
                pt.id32 = rec.key();
                pt.desc = rec.get_strName();
                pt.name = rec.get_strID();
                pt.flag = rec.get_lFlag();
                return pt;
            }
        }else if(ordinal == 2){//Relay
            com.zalnovia.realdb.DBTable tab = com.zalnovia.realdb.JRDBSet.getInstance().getTable(21, 2108);
            com.zalnovia.realdb.record.Record_SCADA_Relay rec = (com.zalnovia.realdb.record.Record_SCADA_Relay)tab.findByKey(id32);
            if(rec != null){
                // Relay properties get no flag value here.
                RalraVio.World.model.property.PinProperty pt = new RalraVio.World.model.property.PinProperty();
                pt.type = rec.get_iType();
                pt.id32 = rec.key();
                pt.desc = rec.get_strName();
                pt.name = rec.get_strID();
                
                return pt;
            }
        }
        
        return null;
    }
    
    /**
     * The argument order is id32 first, then ordinal, the reverse of findObject. It returns the
     * boxed current value, fVal for analog and iVal for digital; other ordinals and unknown keys
     * give null.
     */
    public Object findAt(int id32, int ordinal){
        if(ordinal == 0){
            com.zalnovia.realdb.DBTable tab = com.zalnovia.realdb.JRDBSet.getInstance().getTable(21, 2105);
            com.zalnovia.realdb.record.Record_SCADA_Analog rec = (com.zalnovia.realdb.record.Record_SCADA_Analog)tab.findByKey(id32);
            if(rec == null){
                return null;
            }else{
                return rec.get_fVal();
            }
        }else if(ordinal == 1){
            com.zalnovia.realdb.DBTable tab = com.zalnovia.realdb.JRDBSet.getInstance().getTable(21, 2106);
            com.zalnovia.realdb.record.Record_SCADA_Digit rec = (com.zalnovia.realdb.record.Record_SCADA_Digit)tab.findByKey(id32);
            if(rec == null){
                return null;
            }else{
                return rec.get_iVal();
            }            
        }
        
        return null;
    }
    
    @Override
    public void configUnsupported(int id32, int id32Bind){
        // id32 is expected to be the key of an existing relay record, since the result of
        // findByKey is used directly. The binding is written before broadcastAtID32, so the
        // broadcast goes out only once the record holds the new digital point id. findObject and
        // DpuObject.getItems read this same field.
        com.zalnovia.realdb.DBTable tab = com.zalnovia.realdb.JRDBSet.getInstance().getTable(21, 2108);
        com.zalnovia.realdb.record.Record_SCADA_Relay rec = (com.zalnovia.realdb.record.Record_SCADA_Relay)tab.findByKey(id32);
        rec.set_ulYXID32(id32Bind);
        
        tab.broadcastAtID32(id32);
    }
    
    @Override
    public int[] findCells(int ordinal, RalraVio.World.model.property.ChoiceSet set){
        // A null or invalid choice set returns null before any table is touched.
        if(set==null || set.isValid() == false)
            return null;

        com.zalnovia.realdb.DBTable tab = null;
        ArrayList pointVec  = new ArrayList();
        // Only analog (0) and digital (1) are filtered. set.accepts receives each record's DPU id
        // and type, and matching keys are collected in table order.
        if(ordinal == 0){
            tab = com.zalnovia.realdb.JRDBSet.getInstance().getTable(21, 2105);
            int iCnt = tab.getRecordCount();
            for(int i=0; i<iCnt; i++){
                com.zalnovia.realdb.record.Record_SCADA_Analog rec = (com.zalnovia.realdb.record.Record_SCADA_Analog)tab.getRecord(i);
                if(set.accepts(rec.get_lDPUID(), rec.get_iType())){
                    pointVec.add(rec.key());
                }
            }
        }else if(ordinal == 1){
            tab = com.zalnovia.realdb.JRDBSet.getInstance().getTable(21, 2106);
            int iCnt = tab.getRecordCount();
            for(int i=0; i<iCnt; i++){
                com.zalnovia.realdb.record.Record_SCADA_Digit rec = (com.zalnovia.realdb.record.Record_SCADA_Digit)tab.getRecord(i);
                if(set.accepts(rec.get_lDPUID(), rec.get_iType())){
                    pointVec.add(rec.key());
                }
            }
        }
        
        int iCount = pointVec.size();
        // No match, or any other ordinal, gives null rather than an empty array. Otherwise the
        // list is copied into an int array; for example, matching keys 12, 15 and 40 become {12,
        // 15, 40}.
        if(iCount == 0)
            return null;
        int points[] = new int[iCount];
        for(int i=0; i<iCount; i++){
            points[i] = (Integer)pointVec.get(i);
        }

        return points;
    }

}
