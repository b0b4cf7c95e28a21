/*
 * Brings the real-time database's IO table in line with one DPU's IO card configuration file.
 * syncIo first parses each CardInfo section into an unsaved IO record keyed by station_slot_id32.
 * It then reads the [IO] section of the shared map file, which links those keys to database IDs.
 * Mapped keys missing from the configuration are removed through the DPU manager, and the rest set
 * the highest iNo in use. Each configured card then updates its mapped row or is added with the
 * next iNo, and each key that ends up with a row is appended to newEntries.
 */
package com.zalnovia.dpu.buildFromNuclide;

import com.zalnovia.dpu.DPUManager;
import com.zalnovia.dpu.iec61850.LineReader;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_IO;
import com.zalnovia.realdb.record.TableRecord;
import com.zalnovia.toolkits.utils.ConfigFile;
import com.zalnovia.toolkits.utils.RM;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.LinkedList;

public class IoSynchronizer {
    private static IoSynchronizer instance = null;
    /**
     * Target DPU for the next syncIo; callers must also set configPath and
     * MapFileManager.mapFilePath first, and syncIo does nothing while this or its record is null.
     */
    public DpuInfo dpu = null;
    private IoSynchronizer(){

    }
    public static IoSynchronizer getInstance(){
        if(instance == null){
            instance = new IoSynchronizer();
        }
        return instance;
    }
    public static String configPath = null;
    /**
     * IO table of the real-time database, fetched once when the singleton is created.
     */
    DBTable ioTable = JRDBSet.getInstance().getTable(21, 2102);
    /**
     * Keys use a decimal id32, e.g. station 3, slot 1 and id32 0x1A give "3_1_26"; the values are
     * records not yet in the table.
     */
    LinkedHashMap ioRecords = new LinkedHashMap();//name + record_io
    /**
     * Filled from the map file's [IO] section; the IDs stay strings until syncIo parses them.
     */
    LinkedHashMap fileMappings = new LinkedHashMap();//name + id

    /**
     * Rebuilds ioRecords from sections CardInfo_0 to CardInfo_{CardNum-1}; a card with a missing
     * or malformed hex field is logged and skipped, and the loop goes on.
     */
    private void loadIoFromConfig(LogPanel logPanel){
        ioRecords.clear();
        ConfigFile cf = new ConfigFile(configPath);
        int cardNum = cf.getValueInt("HeadInfo","CardNum",0);
        logPanel.logInfo(RM.gs("读取")+configPath);
        logPanel.logInfo(RM.gs("IO个数：")+cardNum);
        for(int i=0;i<cardNum;i++){
            try{
                String title = "CardInfo_"+i;
                // Hex fields carry a two-character prefix that substring(2) drops, so "0x1A"
                // parses to 26; an empty value throws StringIndexOutOfBoundsException, which is
                // caught below.
                long id32_hex = Long.parseLong(cf.getValueString(title,"id32","").substring(2),16);
                String name = cf.getValueString(title,"name","");
                int cardType_hex = Integer.parseInt(cf.getValueString(title,"CardType","").substring(2),16);
                int templetid_hex = Integer.parseInt(cf.getValueString(title,"TempletID","").substring(2),16);
                String typename = cf.getValueString(title,"typename","");
                int logicAddr_hex = Integer.parseInt(cf.getValueString(title,"LogicAddr","").substring(2),16);
                int phyAddr = 0;
                String phyAddrStr = cf.getValueString(title,"PhyAddr","");
                // Integer.parseInt("ffffffff", 16) would overflow int and throw, so this all-ones
                // address is stored as -1 instead.
                if(phyAddrStr.equals("0xffffffff")){
                    phyAddr = -1;
                }else{
                    phyAddr = Integer.parseInt(phyAddrStr.substring(2),16);
                }
                int iVDIStart = cf.getValueInt(title,"VDIStart",0);
                int qualityLength = cf.getValueInt(title,"QualityLength",0);
                MapFileManager.getInstance().getMapValue("IO",dpu.getStation()+"_"+dpu.getSlot()+"_"+id32_hex,"");
                // The record is only built here; it reaches the table later through addRecord in
                // syncIo, or serves just as a source of field values.
                Record_SCADA_IO ioItem = (Record_SCADA_IO) ioTable.create_record();
                if(ioItem != null) {
                    ioItem.set_ioName(name);
                    ioItem.set_IOType(cardType_hex);
                    ioItem.set_ModelType(templetid_hex);
                    ioItem.set_ioAddr(logicAddr_hex);
                    ioItem.set_lDPU(dpu.getDpuRecord().get_ID32());
                    ioItem.set_ioID(phyAddr);
                    ioItem.set_iVDIStart(iVDIStart);
                    ioItem.set_qLen(qualityLength);
                    // A repeated id32 in the same file overwrites the earlier card under the same
                    // key.
                    ioRecords.put(dpu.getStation()+"_"+dpu.getSlot()+"_"+id32_hex, ioItem);
                    logPanel.logInfo((i + 1) + ":" + name+","+dpu.getStation()+"_"+dpu.getSlot()+"_"+id32_hex);
                }
            }catch (NumberFormatException | StringIndexOutOfBoundsException nfe){
                logPanel.logError(RM.gs("数据类型转换错误，请查看文件")+configPath);
            }
        }
    }
    /**
     * Deletes each IO row whose lDPU equals this DPU's ID32, leaving other DPUs' IO rows in place.
     */
    private void removeIoOfDpu() {
        int dpuid = dpu.getDpuRecord().get_ID32();
        TableRecord[] ios = ioTable.getRecord();
        if(ios != null){
            for(TableRecord ioRec : ios){
                Record_SCADA_IO ioRecord = (Record_SCADA_IO)ioRec;
                if(ioRecord.get_lDPU()==dpuid){
                    ioTable.removeRecord(ioRecord.get_ID32());
                }
            }
        }
    }

    /**
     * Collects key=ID lines after the [IO] header; lines before it are ignored, and the first
     * later line without '=' (such as the next section header) ends the read, matching what
     * MapFileManager.writeMapFile writes.
     */
    private void loadMappingFile(LogPanel logPanel) {
        fileMappings.clear();
        File mapFile = new File(MapFileManager.mapFilePath);
        if(!mapFile.exists()){
            logPanel.logWarn(MapFileManager.mapFilePath+RM.gs("不存在"));
            // With no mappings loaded, syncIo then treats each configured card as new and adds it.
            removeIoOfDpu();//如果映射文件不存在，则删除该DPU下的所有IO
            return;
        }
        LineReader lr = new LineReader(MapFileManager.mapFilePath,"#");
        logPanel.logWarn(RM.gs("读取IO映射")+MapFileManager.mapFilePath);
        String line = "";
        boolean flag = false;
        while ((line = lr.readLine())!=null){
            if(line.equals("[IO]")){
                flag = true;
                continue;
            }
            if(!flag) continue;
            if(line.contains("=")){
                String[]entry = line.split("=");
                fileMappings.put(entry[0],entry[1]);
                logPanel.logInfo(line);
            }
            else {
                break;
            }
        }
    }
    /**
     * The config must be read before the map file so the deletion pass can tell which mapped keys
     * disappeared, and maxNo must be found before any card is added.
     */
    public void syncIo(LogPanel logPanel){
        if(dpu == null || dpu.getDpuRecord() == null)
            return;
        Record_SCADA_IO ioRecord = null;
        loadIoFromConfig(logPanel);
        loadMappingFile(logPanel);
        // Largest iNo among mapped IO that stay; kept values 4 and 7, for example, make the new
        // cards 8, 9 and so on.
        int maxNo = 0;
        //处理文件中旧的IO，如果数据库中有相应的IO但是IO配置文件中没有，则删除数据库中对应的IO
        for(Object o : fileMappings.keySet()){
            String name = o.toString();//数据文件中的IO  id
            int id = Integer.parseInt((String) fileMappings.get(name));//数据库中的IO id
            if(!ioRecords.containsKey(name)){//最新IO文件中不存在旧的IO，删除
                logPanel.logInfo(name + RM.gs("不存在，需要删除"));
                logPanel.logInfo(RM.gs("CyberControl中对应IO的ID为:")+id);
                ioRecord = (Record_SCADA_IO) ioTable.findByKey(id);
                // Nothing is deleted when the mapped ID no longer exists in the table, and a row
                // owned by another DPU is left alone.
                if(ioRecord != null) {
                    int lDPU = ioRecord.get_lDPU();
                    if (lDPU == dpu.getDpuRecord().get_ID32()) {//IO是否在当前的DPU下
                        System.out.println("delete io "+ioRecord.get_ioName());
                        // Removal goes through the DPU's IO board object rather than ioTable
                        // directly, and its outcome is only logged.
                        if(DPUManager.getInstance().getDPUByID(lDPU).ioManager.getIOBoardByID(id).remove()) {
                            logPanel.logInfo(RM.gs("删除IO成功[") + id + "_" + ioRecord.get_ioName() + "]");
                            System.out.println(RM.gs("删除IO成功[") + id + "_" + ioRecord.get_ioName() + "]");
                        }else{
                            logPanel.logError(RM.gs("删除IO失败[") + id + "_" + ioRecord.get_ioName() + "]");
                            System.out.println(RM.gs("删除IO失败[") + id + "_" + ioRecord.get_ioName() + "]");
                        }
                    }
                }
            }else{
                // Surviving mappings only contribute their iNo here; their fields are refreshed in
                // the next loop.
                ioRecord = (Record_SCADA_IO) ioTable.findByKey(id);
                if(ioRecord!=null && ioRecord.get_iNo()>maxNo)
                    maxNo = ioRecord.get_iNo();
            }
        }
        //循环处理IO文件中最新的IO  ioRecords
        MapEntry me = null;
        int iNo;
        for(Object o : ioRecords.keySet()){
            String name = o.toString();
            Record_SCADA_IO ioItem = (Record_SCADA_IO) ioRecords.get(name);
            // Set when the card needs a new row, either because it has no mapping or because its
            // mapped ID is gone from the table.
            boolean flag = false;
            if(fileMappings.containsKey(name)){//如果数据文件中存在
                int id = Integer.parseInt((String) fileMappings.get(name));//该IO id
                TableRecord record = ioTable.findByKey(id);//在数据库中找到id对应的IO
                if(record == null){//如果数据库中不存在，则添加
                    flag = true;
                }else{
                    // Copies the freshly parsed fields onto the existing row so its ID and iNo
                    // stay the same, then broadcasts the change; ioItem itself is not added.
                    ioRecord = (Record_SCADA_IO)record;
                    logPanel.logInfo(RM.gs("存在IO，更新"));
                    ioRecord.set_ioName(ioItem.get_ioName());
                    ioRecord.set_ioAddr(ioItem.get_ioAddr());
                    ioRecord.set_ioID(ioItem.get_ioID());
                    ioRecord.set_IOType(ioItem.get_IOType());
                    ioRecord.set_ModelType(ioItem.get_ModelType());
                    ioRecord.set_lDPU(ioItem.get_lDPU());
                    ioRecord.set_iVDIStart(ioItem.get_iVDIStart());
                    ioRecord.set_qLen(ioItem.get_qLen());
                    ioRecord.broadcast();

                    me = new MapEntry();
                    me.type = "IO";
                    me.key = name;
                    me.id = ioRecord.get_ID32()+"";
                    // Recorded again so that newEntries holds every key that still has a row, not
                    // only the new ones.
                    newEntries.add(me);
                    logPanel.logInfo("iomap:"+name+"="+me.id);
                }
            }
            else
                flag = true;
            if(flag){//IO不存在，添加
                logPanel.logInfo(RM.gs("添加IO：") + name + "(" + ioItem.get_ioName() + ")");
                // Pre-increment keeps numbers unique within this run: maxNo 7 gives 8 and leaves
                // maxNo at 8 for the next card.
                iNo = ++maxNo;
                ioItem.set_iNo(iNo);
                String ioNewName = ioItem.get_ioName();
                // A null result means the table did not accept the record; the name check below
                // then decides whether the key can still be mapped.
                ioRecord = (Record_SCADA_IO) ioTable.addRecord(ioItem);
                if (ioRecord != null) {
                    logPanel.logInfo(RM.gs("添加成功"));
                    me = new MapEntry();
                    me.type = "IO";
                    me.key = name;
                    me.id = ioRecord.get_ID32() + "";
                    newEntries.add(me);
                    logPanel.logInfo("iomap:" + name + "=" + me.id);
                    System.out.println("create IO:" + ioRecord.get_ID32() + "  " + ioRecord.get_ioName());
                } else {
                    // Only a same-named IO under this DPU is mapped to this key.
                    ioRecord = (Record_SCADA_IO)ioTable.findByName(ioNewName.trim());//以最新IO名称为条件查询
                    if(ioRecord != null && ioRecord.get_lDPU() == dpu.getDpuRecord().get_ID32()){//存在同名IO
                        logPanel.logError(RM.gs("添加失败，存在同名IO"));
                        me = new MapEntry();
                        me.type = "IO";
                        me.key = name;
                        me.id = ioRecord.get_ID32()+"";
                        newEntries.add(me);
                        logPanel.logInfo("iomap:"+name+"="+me.id);
                    }
                    else{
                        // No MapEntry is recorded for this key.
                        System.out.println("create IO failed!");
                        logPanel.logError(RM.gs("添加失败"));
                    }
                }
            }
        }
    }
    /**
     * MapEntry items of type "IO" that pair each synced key with its database ID, in configuration
     * order; syncIo only appends to this list.
     */
    public LinkedList newEntries = new LinkedList();
}
