/*
 * Represents one DPU as a configurable tree object whose contents are the real-time database
 * points carrying its global id in lDPUID. Each point kind has a counting method and a matching
 * fill method: getFlagCount with getGroups for analog (table 2105), getGroupCount with getSlots
 * for digital (2106), getSlotCount with getRules for pulse (2107), and getRuleCount with getItems
 * for relay (2108). A fill method calls its count first to size the array, then rescans the same
 * table with the same DPU filter, copying fields into one property object per matching record.
 * createDpuDescriptor builds the PropertyDef that the factory registers for this type.
 */
package com.zalnovia.DCSHMI.DCS.tree;

import RalraVio.World.JWorldObj;
import RalraVio.World.model.core.PropertyDef;

import com.zalnovia.toolkits.utils.RM;

import javax.swing.ImageIcon;

public class DpuObject extends RalraVio.World.model.core.ConfigurableObject{

    public DpuObject(PropertyDef m)
    {
        super(m);
    }
    
    static public PropertyDef createDpuDescriptor(){
        // The name "DPU" is what DcsWorldFactory compares sType against when it builds DPU
        // objects. The icon is resolved relative to the SystemNode class, so ldpu.png must sit
        // among that class's resources.
        PropertyDef dTab = new PropertyDef();
        dTab.kind     = 0;
        dTab.name     = "DPU";
        dTab.key      = RM.gs("系统");

        dTab.icon     =  new ImageIcon( new com.zalnovia.DCSHMI.DCS.tree.SystemNode(null).getClass().getResource("ldpu.png"));

        dTab.readOnly = dTab.searchable = dTab.hidden = dTab.primary = true;

        return dTab;
    }    

    @Override
    public int getFlagCount(){
        int iCnt    = 0;
        int iDPU_ID = GetGlobalID();
        com.zalnovia.realdb.DBTable tab = com.zalnovia.realdb.JRDBSet.getInstance().getTable(21, 2105);

        String sql = null;
        com.zalnovia.realdb.record.TableRecord recList[]= tab.getRecord();

        int nRec = recList.length;
        for(int i=0; i<nRec; i++){
            com.zalnovia.realdb.record.Record_SCADA_Analog rec = (com.zalnovia.realdb.record.Record_SCADA_Analog) recList[i];
            if(rec.get_lDPUID() != iDPU_ID)
                continue;

            iCnt++;
        }  
        
        return iCnt;
    }
        
    @Override
    public RalraVio.World.model.property.UnitProperty[] getGroups(){

        // Zero matches returns null, not an empty array, so callers must check for null. The array
        // is sized from the count, so the fill loop below must keep exactly the same lDPUID test:
        // a looser test would overrun the array, and a stricter one would leave trailing nulls.
        int iGroup = getFlagCount();
        if(iGroup == 0){
            return null;
        }
        
        RalraVio.World.model.property.UnitProperty[] GroupVec = new RalraVio.World.model.property.UnitProperty[iGroup];
        
        int iCnt    = 0;
        com.zalnovia.realdb.DBTable tab = com.zalnovia.realdb.JRDBSet.getInstance().getTable(21, 2105);

        String sql = null;
        // The array from getRecord() is walked in full, so each fill method makes two full passes
        // over the table: one in its count call and one here.
        com.zalnovia.realdb.record.TableRecord recList[]= tab.getRecord();

        int nRec = recList.length;
        int iDPU_ID = GetGlobalID();

        for(int i=0; i<nRec; i++){
            com.zalnovia.realdb.record.Record_SCADA_Analog rec = (com.zalnovia.realdb.record.Record_SCADA_Analog) recList[i];
            if(rec.get_lDPUID() != iDPU_ID)
                continue;

            GroupVec[iCnt] = new RalraVio.World.model.property.UnitProperty();
            GroupVec[iCnt].type = rec.get_iType();
            GroupVec[iCnt].id32 = rec.key();
            GroupVec[iCnt].desc = rec.get_strName();
            GroupVec[iCnt].unit = rec.get_strUnit();
            GroupVec[iCnt].name = rec.get_strID();
            GroupVec[iCnt].flag = rec.get_lFlag();
            
            // dirty is set only for points with a nonzero number within the DPU; for number 0 it
            // keeps the default of a new UnitProperty.
            if(rec.get_iNoInDPU()!=0){
                GroupVec[iCnt].dirty = true;
            }

            iCnt++;
        }        

        return GroupVec;
    }
        
    @Override
    public int getGroupCount(){
        int iCnt    = 0;
        int iDPU_ID = GetGlobalID();
        com.zalnovia.realdb.DBTable tab = com.zalnovia.realdb.JRDBSet.getInstance().getTable(21, 2106);

        String sql = null;
        com.zalnovia.realdb.record.TableRecord recList[]= tab.getRecord();

        int nRec = recList.length;
        for(int i=0; i<nRec; i++){
            com.zalnovia.realdb.record.Record_SCADA_Digit rec = (com.zalnovia.realdb.record.Record_SCADA_Digit) recList[i];
            if(rec.get_lDPUID() != iDPU_ID)
                continue;

            iCnt++;
        }  
        
        return iCnt;
    }
    
    @Override
    public RalraVio.World.model.property.ControlProperty[] getSlots(){
        // Same null-on-zero rule and count-then-fill pairing as the analog list, here over digital
        // records through getGroupCount.
        int iCount = getGroupCount();
        if(iCount == 0){
            return null;
        }
        
        RalraVio.World.model.property.ControlProperty[] StaticList = new RalraVio.World.model.property.ControlProperty[iCount];
        
        int iCnt    = 0;
        com.zalnovia.realdb.DBTable tab = com.zalnovia.realdb.JRDBSet.getInstance().getTable(21, 2106);

        String sql = null;
        com.zalnovia.realdb.record.TableRecord recList[]= tab.getRecord();

        int nRec = recList.length;
        int iDPU_ID = GetGlobalID();
        for(int i=0; i<nRec; i++){
            com.zalnovia.realdb.record.Record_SCADA_Digit rec = (com.zalnovia.realdb.record.Record_SCADA_Digit) recList[i];
            if(rec.get_lDPUID() != iDPU_ID)
                continue;

            StaticList[iCnt]     = new RalraVio.World.model.property.ControlProperty();
            StaticList[iCnt].type   = rec.get_iType();
            StaticList[iCnt].id32   = rec.key();
            StaticList[iCnt].desc   = rec.get_strName();
            StaticList[iCnt].name   = rec.get_strID();
            StaticList[iCnt].flag   = rec.get_lFlag();
            
            if(rec.get_iNoInDPU()!=0){
                StaticList[iCnt].dirty = true;
            }
            
            iCnt++;
        }        

        return StaticList;
    }
        
    @Override
    public int getSlotCount(){
        int iCnt    = 0;
        int iDPU_ID = GetGlobalID();
        com.zalnovia.realdb.DBTable tab = com.zalnovia.realdb.JRDBSet.getInstance().getTable(21, 2107);

        String sql = null;
        com.zalnovia.realdb.record.TableRecord recList[]= tab.getRecord();

        int nRec = recList.length;
        for(int i=0; i<nRec; i++){
            com.zalnovia.realdb.record.Record_SCADA_Pulse rec = (com.zalnovia.realdb.record.Record_SCADA_Pulse) recList[i];
            if(rec.get_lDPUID() != iDPU_ID)
                continue;

            iCnt++;
        }  
        
        return iCnt;
    }
    
    @Override
    public RalraVio.World.model.property.FlagProperty[] getRules(){
        // Sized by getSlotCount, which counts pulse records, so both scans must stay on table 2107
        // with the same filter.
        int iCount = getSlotCount();
        if(iCount == 0){
            return null;
        }
        
        RalraVio.World.model.property.FlagProperty[] RuleList = new RalraVio.World.model.property.FlagProperty[iCount];
        
        int iCnt    = 0;
        com.zalnovia.realdb.DBTable tab = com.zalnovia.realdb.JRDBSet.getInstance().getTable(21, 2107);

        String sql = null;
        com.zalnovia.realdb.record.TableRecord recList[]= tab.getRecord();

        int nRec = recList.length;
        int iDPU_ID = GetGlobalID();
        for(int i=0; i<nRec; i++){
            com.zalnovia.realdb.record.Record_SCADA_Pulse rec = (com.zalnovia.realdb.record.Record_SCADA_Pulse) recList[i];
            if(rec.get_lDPUID() != iDPU_ID)
                continue;

            RuleList[iCnt]     = new RalraVio.World.model.property.FlagProperty();
            // As in the factory, a pulse record's type is stored in ordinal.
            RuleList[iCnt].ordinal   = rec.get_iType();
            RuleList[iCnt].id32   = rec.key();
            RuleList[iCnt].desc   = rec.get_strName();
            RuleList[iCnt].name   = rec.get_strID();
            RuleList[iCnt].flag   = rec.get_lFlag();
            
            if(rec.get_iNoInDPU()!=0){
                RuleList[iCnt].dirty = true;
            }
            
            iCnt++;
        }        

        return RuleList;
    }
    
    
    
    @Override
    public int getRuleCount(){
        int iCnt    = 0;
        int iDPU_ID = GetGlobalID();
        com.zalnovia.realdb.DBTable tab = com.zalnovia.realdb.JRDBSet.getInstance().getTable(21, 2108);

        String sql = null;
        com.zalnovia.realdb.record.TableRecord recList[]= tab.getRecord();

        int nRec = recList.length;
        for(int i=0; i<nRec; i++){
            com.zalnovia.realdb.record.Record_SCADA_Relay rec = (com.zalnovia.realdb.record.Record_SCADA_Relay) recList[i];
            if(rec.get_lDPUID() != iDPU_ID)
                continue;

            iCnt++;
        }  
        
        return iCnt;
    }
    
    @Override
    public RalraVio.World.model.property.PinProperty[] getItems(){
        // The relay list is sized by getRuleCount. Each PinProperty also carries retYX, the
        // digital point id that configUnsupported writes into the relay record.
        int iCount = getRuleCount();
        if(iCount == 0){
            return null;
        }
        
        RalraVio.World.model.property.PinProperty[] OutList = new RalraVio.World.model.property.PinProperty[iCount];
        
        int iCnt    = 0;
        com.zalnovia.realdb.DBTable tab = com.zalnovia.realdb.JRDBSet.getInstance().getTable(21, 2108);

        String sql = null;
        com.zalnovia.realdb.record.TableRecord recList[]= tab.getRecord();

        int nRec = recList.length;
        int iDPU_ID = GetGlobalID();
        for(int i=0; i<nRec; i++){
            com.zalnovia.realdb.record.Record_SCADA_Relay rec = (com.zalnovia.realdb.record.Record_SCADA_Relay) recList[i];
            if(rec.get_lDPUID() != iDPU_ID)
                continue;

            OutList[iCnt]     = new RalraVio.World.model.property.PinProperty();
            OutList[iCnt].type   = rec.get_iType();
            OutList[iCnt].id32    = rec.key();
            OutList[iCnt].desc = rec.get_strName();
            OutList[iCnt].name = rec.get_strID();
            OutList[iCnt].retYX = rec.get_ulYXID32();
            
            if(rec.get_iNoInDPU()!=0){
                OutList[iCnt].dirty = true;
            }
            
            iCnt++;
        }        
        
        return OutList;
    }
    
    @Override
    public Object matchAt(int id32, int ordinal) {
        return null;
    }

    @Override
    public boolean equals(Object o) {
        if(m_iParentID != ((JWorldObj)o).GetParentID())
            return false;
        
        if(GetGlobalID() == ((JWorldObj)o).GetGlobalID())
            return true;

        return false;
    }

}
