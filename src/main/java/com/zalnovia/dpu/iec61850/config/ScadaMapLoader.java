/*
 * Reconciles the SCADA point records of one export file with the saved point map. The constructor
 * loads the map file into PointMapStore, and loadPoints reads exportDir/<name>.dat section by
 * section. For each digit, analog, pulse, control or setpoint line, it reuses the record key
 * stored under the line's first two fields when that record still exists, otherwise creates a
 * record. It then registers the key in the inherited point maps and removes it from the store.
 * Afterwards, records whose keys were not met are removed, and the rebuilt key maps replace the
 * stored ones and are saved as map<index>.txt.
 */
package com.zalnovia.dpu.iec61850.config;

import com.zalnovia.dpu.DPUManager;
import com.zalnovia.dpu.iec61850.LineReader;
import com.zalnovia.dpu.comtrade.PointMapLoader;
import com.zalnovia.dpu.comtrade.SgbRecord;
import com.zalnovia.realdb.record.Record_SCADA_Analog;
import com.zalnovia.realdb.record.Record_SCADA_Digit;
import com.zalnovia.realdb.record.Record_SCADA_Pulse;
import com.zalnovia.realdb.record.Record_SCADA_Relay;
import com.zalnovia.realdb.record.TableRecord;

import java.util.LinkedHashMap;

public class ScadaMapLoader extends PointMapLoader {
	
	private String datName = "";
    private int mapIndex = 0;
    private int stationId = 0;
    
    /**
     * Rebuilt maps from '<field0>_<field1>' to record key as text, in file order; they become
     * PointMapStore's point maps at the end of loadPoints.
     */
    private LinkedHashMap analogKeys = new LinkedHashMap();
    private LinkedHashMap digitKeys = new LinkedHashMap();
    private LinkedHashMap pulseKeys = new LinkedHashMap();
    private LinkedHashMap relayKeys = new LinkedHashMap();

    /**
     * The first argument is a file name resolved against PointMapStore's map directory; loading it
     * replaces all four shared point maps, which loadPoints then consumes.
     */
    public ScadaMapLoader(String save_ini_mapPath, String fname, int mindex, int substationId)
    {
    	PointMapStore.getInstance().loadSections(save_ini_mapPath);
        datName = fname;
        mapIndex = mindex;
        stationId = substationId;
    }

    /**
     * updateFlag only decides whether reused records take the name from the export line; new
     * records always do. The run must reach its end for leftover records to be removed and the map
     * file to be saved.
     */
    public void loadPoints(boolean updateFlag) {
    	
        String filePath = exportDir + datName + ".dat";
        LineReader read = new LineReader(filePath, "#");
        String line = "";

        // Each known header sets exactly one flag and any other bracketed line clears them all, so
        // data lines before any header or under an unknown header match no branch and are ignored.
        boolean flgDig = false;
        boolean flgAna = false;
        boolean flgPow = false;
        boolean flgCtrl = false;
        boolean flgSetpoint = false;
        boolean flgSetElement = false;

        while (true) {
            line = read.readLine();
            if (line != null) {
                line = line.trim();
                if (line.length() == 0) {
                    continue;
                } else if ("[DIG]".equals(line)) {
                    flgDig = true;
                    flgAna = false;
                    flgPow = false;
                    flgCtrl = false;
                    flgSetpoint = false; 
                	flgSetElement = false;

                    continue;
                } else if ("[ANA]".equals(line)) {
                    flgDig = false;
                    flgAna = true;
                    flgPow = false;
                    flgCtrl = false;
                    flgSetpoint = false;
                    flgSetElement = false;
                    continue;
                } else if ("[POW]".equals(line)) {
                    flgDig = false;
                    flgAna = false;
                    flgPow = true;
                    flgCtrl = false;
                    flgSetpoint = false;
                    flgSetElement = false;
                    continue;
                } else if ("[CTRL]".equals(line)) {
                    flgDig = false;
                    flgAna = false;
                    flgPow = false;
                    flgCtrl = true;
                    flgSetpoint = false;
                    flgSetElement = false;
                    continue;
                } else if ("[SETPOINT]".equals(line)) {
                    flgDig = false;
                    flgAna = false;
                    flgPow = false;
                    flgCtrl = false;
                    flgSetpoint = true;
                    flgSetElement = false;
                    continue;
                } else if ("[SET_ELEMENT]".equals(line)) {
                    flgDig = false;
                    flgAna = false;
                    flgPow = false;
                    flgCtrl = false;
                    flgSetpoint = false;
                    flgSetElement = true;
                    continue;
                } else if (line.startsWith("[")) {
                    flgDig = false;
                    flgAna = false;
                    flgPow = false;
                    flgCtrl = false;
                    flgSetpoint = false;
                    flgSetElement = false;
                    continue;
                }
                
                
                String pointKey = "";
                int recordKey = 0;
                String strName = "";
                String[] info = null;
                String key = null;

                if (flgDig) {
                
                    info = line.split(",");

                    // Digit lines whose first field is 255 are skipped before any lookup, so a key
                    // stored for such a line stays in the store and its record is deleted by
                    // removeRecords at the end.
                    if (info[0].trim().equals("255"))
                    {
                        continue;
                    }

                    pointKey = info[3].trim();
                    strName = info[7].trim();

                    boolean flgNew = false;
                    // The store key joins the first two fields, so a line starting 3,7 gives 3_7;
                    // a stored value equal to the text null counts as absent.
                    key = info[0].trim() + "_" + info[1].trim();
                        String index = (String) PointMapStore.getInstance().getDigit().get(key);
                        if (index != null && !index.equals("null")) {
                            recordKey = Integer.parseInt(index);
                            // A stored key whose record no longer exists in the table is treated
                            // as new, so a freshly created record replaces it.
                            TableRecord rt = DPUManager.getInstance().tableDigit.findByKey(recordKey);
                          
                            if(rt != null){
                            	 Record_SCADA_Digit record_bi = (Record_SCADA_Digit) rt;
                                 if (updateFlag) {
                                     record_bi.set_strName(strName);
                                 }
                              
                            }else{
                            	 flgNew = true;
                            }
                            
                           
                        } else {
                        	flgNew = true;
                        }
                 
                    if (flgNew) {
                        // Created with the same joined key, map index and station id; the returned
                        // record key is what gets stored.
                        recordKey = createDigit(info[0].trim() + "_" + info[1].trim(), strName, mapIndex, stationId, true);
                    }

                    // pointKey (column 3 for digits) links the export point to the record key;
                    // removing the store entry leaves only keys not seen in this export for
                    // removeRecords.
                    digitalPoints.put(pointKey, recordKey);
                    digitKeys.put(key, recordKey + "");
                    PointMapStore.getInstance().getDigit().remove(key);
                    continue;
                } else if (flgAna) {                
                    info = line.split(",");
                    // Analog lines take the point key from column 4 and the name from column 10,
                    // and are otherwise handled like digit lines without the 255 skip.
                    pointKey = info[4].trim();
                    strName = info[10].trim();

                    key = info[0].trim() + "_" + info[1].trim();
                    boolean flgNew = false;
                        String index = (String) PointMapStore.getInstance().getAnalog().get(key);
                        if (index != null && !index.equals("null")) {
                            recordKey = Integer.parseInt(index);
                           
                            TableRecord rt = DPUManager.getInstance().tableAnalog.findByKey(recordKey);
                          
                            if(rt != null){
                            	Record_SCADA_Analog record_ba = ((Record_SCADA_Analog) rt);
                                if (updateFlag) {
                                    record_ba.set_strName(strName);
                                }
                            }else{                              
                            	 flgNew = true;
                            }
                            
                           
                        } else {
                        	flgNew = true;
                        }
                    
                    if (flgNew)
                    {
                        recordKey = createAnalog(info[0].trim() + "_" + info[1].trim(), strName, mapIndex, stationId, true);
                    }

                    analogPoints.put(pointKey, recordKey);
                    analogKeys.put(key, recordKey+ "");
                    PointMapStore.getInstance().getAnalog().remove(key);
                    continue;
                } else if (flgPow) {
                    
                    info = line.split(",");
                    // Pulse lines use columns 2 and 4 for point key and name.
                    pointKey = info[2].trim();
                    strName = info[4].trim();
                    boolean flgNew = false;
                    key = info[0].trim() + "_" + info[1].trim();
                        String index = (String) PointMapStore.getInstance().getPulse().get(key);
                        if (index != null && !index.equals("null")) {
                            recordKey = Integer.parseInt(index);
                            TableRecord rt = DPUManager.getInstance().tablePulse.findByKey(recordKey);
                           
                            if(rt != null){
                            	Record_SCADA_Pulse record_pulse = ((Record_SCADA_Pulse) rt);
                                if (updateFlag) {
                                    record_pulse.set_strName(strName);
                                }
                            }else{                              
                            	 flgNew = true;
                            }
                         
                        } else {

                            flgNew = true;
                        }

                    if (flgNew)
                    {
                        recordKey = createPulse(info[0].trim() + "_" + info[1].trim(), strName, mapIndex, stationId, true);
                    }

                    pulsePoints.put(pointKey, recordKey);
                    pulseKeys.put(key, recordKey+ "");
                    PointMapStore.getInstance().getPulse().remove(key);
                    continue;
                } else if (flgCtrl) {
                    

                    info = line.split(",");                   
                    // Control lines use columns 2 and 6 and map to relay records.
                    pointKey = info[2].trim();
                    strName = info[6].trim();
                    boolean flgNew = false;
                    key = info[0].trim() + "_" + info[1].trim();
                        String index = (String) PointMapStore.getInstance().getRelay().get(key);
                        if (index != null && !index.equals("null")) {
                            recordKey = Integer.parseInt(index);
                            TableRecord rt = DPUManager.getInstance().tableRelay.findByKey(recordKey);
                         
                            if(rt != null){
                            	Record_SCADA_Relay record_bo = ((Record_SCADA_Relay) rt);
                                if (updateFlag) {
                                    record_bo.set_strName(strName);
                                }
                            }else{                              
                            	 flgNew = true;
                            }
                            
                           
                        } else {

                            flgNew = true;
                        }
                  
                    if (flgNew) {
                        recordKey = createRelay(info[0].trim() + "_" + info[1].trim(), strName, mapIndex, stationId, true);
                    }                 
                    relayPoints.put(pointKey, recordKey);
                    relayKeys.put(key, recordKey + "");
                    PointMapStore.getInstance().getRelay().remove(key);
                    continue;
                } else if (flgSetpoint) {
                    
                    info = line.split(",");
                    pointKey = info[4].trim();
                    strName = info[10].trim();

                    key = info[0].trim() + "_" + info[1].trim();
                    boolean flgNew = false;
                        // Setpoints share the analog store map with [ANA] lines, so a key present
                        // in both sections is found only once; the first match removes it and the
                        // second creates a new record.
                        String index = (String) PointMapStore.getInstance().getAnalog().get(key);
                        if (index != null && !index.equals("null")) {
                            recordKey = Integer.parseInt(index);
                            TableRecord rt = DPUManager.getInstance().tableAnalog.findByKey(recordKey);
                          
                            if(rt != null){
                            	Record_SCADA_Analog record_ba = ((Record_SCADA_Analog) rt);
                                if (updateFlag) {
                                    record_ba.set_strName(strName);
                                }
                            }else{                              
                            	 flgNew = true;
                            }
                          
                        } else {
                        	 flgNew = true;
                        }
                   
                    // setpoints are kept as analog records
                    if (flgNew)
                    {
                        recordKey = createAnalog(info[0].trim() + "_" + info[1].trim(), strName, mapIndex, stationId, true);
                    }
                  
                    analogPoints.put(pointKey, recordKey);   
                    analogKeys.put(key, recordKey+"");
                    PointMapStore.getInstance().getAnalog().remove(key);
                    continue;
                } else if (flgSetElement) {
                    
                    info = line.split(",");
                    
                    // Only lines with exactly 12 fields become SgbRecord entries in the inherited
                    // setElements list, using columns 11, 10, 5 and 6 for address, subgroup, start
                    // and end; they create no records and touch no key map.
                    if (info.length == 12)
                    {
                        SgbRecord record2 = new SgbRecord();
                        record2.setAddress(info[11].trim());
                        record2.setSubGroup(info[10].trim());

                        record2.setAddrEnd(info[6].trim());
                        record2.setAddrStart(info[5].trim());
                        setElements.add(record2);
                    }
                   
                    continue;                    
                }
              
            } else {
                break;
            }
        }

        read.close();
      
        // removeRecords must run while the store still holds the leftover keys, before the setters
        // swap in the rebuilt maps.
        PointMapStore.getInstance().removeRecords();
        PointMapStore.getInstance().setAnalog(analogKeys);
        PointMapStore.getInstance().setDigit(digitKeys);
        PointMapStore.getInstance().setPulse(pulseKeys);
        PointMapStore.getInstance().setRelay(relayKeys);
        
        // Saved as map<mapIndex>.txt, the same name deleteMapFile removes for that index.
        String mapFileName = "map"+mapIndex+".txt";
        PointMapStore.getInstance().saveSections(mapFileName);
       
    }
}
