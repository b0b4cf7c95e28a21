/*
 * Reconciles the DPU/IED setup in the real-time database with the channel list read from the CSS
 * config file. The constructor calls loadUpdateItems, which compares the saved file-number→DPU-id
 * map (dpu.txt) with the scanned run entries and tags each as new, changed or deleted.
 * createDialog lets the user choose among these. applyUpdates then creates, renames or removes
 * DPUs, rewrites the IED ini and .dz files, and saves the id map and channel list. dpuIdMap,
 * channelEntries and oldEntries are shared between the two phases, so loadUpdateItems must run
 * before applyUpdates.
 */
package com.zalnovia.dpu.config.ied.ui;

import com.zalnovia.dpu.DPU;
import com.zalnovia.dpu.DPUManager;
import com.zalnovia.dpu.IOBoard;
import com.zalnovia.dpu.comtrade.ConfigRecord;
import com.zalnovia.dpu.comtrade.PointMapLoader;
import com.zalnovia.dpu.comtrade.ProtocolConfigBuilder;
import com.zalnovia.dpu.iec61850.config.CssConfigFile;
import com.zalnovia.dpu.iec61850.config.Iec61850ExportManager;
import com.zalnovia.dpu.iec61850.config.IedConfigFiles;
import com.zalnovia.dpu.iec61850.config.PointMapStore;
import com.zalnovia.dpu.iec61850.config.OsiConfigMerger;
import com.zalnovia.dpu.iec61850.config.ScadaMapLoader;
import com.zalnovia.dpu.iec61850.config.ScadaSetting;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.RDBTools;
import com.zalnovia.realdb.record.Record_SCADA_Channel;
import com.zalnovia.realdb.record.Record_SCADA_DPU;
import com.zalnovia.realdb.record.Record_SCADA_IO;
import com.zalnovia.realdb.record.TableRecord;
import com.zalnovia.toolkits.utils.RM;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class IedConfigUpdater{
	
	private JFrame parentFrame = null;	
	private Iec61850ExportManager dpuLocator = null;
	
	private CssConfigFile channelList = null;
	private ArrayList updateItems = new ArrayList();
	/**
	 * These table lookups run at field initialisation, before the constructor body, so databases
	 * must already be attached when the object is created.
	 */
	private DBTable dpuTable = JRDBSet.getInstance().getTable(21,2101);
	private DBTable ioTable = JRDBSet.getInstance().getTable(21,2102);
	HashMap mappings = PointMapStore.getInstance().getGeneral();
	/**
	 * Same list object as channelList.runEntries, so adds, removes and edits here are written out
	 * by channelList.save().
	 */
	LinkedList channelEntries = null;
	/**
	 * Records from scanRunEntries, keyed by file number and station name, used to find the
	 * original record behind each item.
	 */
	ArrayList oldEntries = null;
	
	/**
	 * Maps file number (as a String) to DPU id (as a String); loaded from dpu.txt, edited during
	 * applyUpdates and saved back at the end.
	 */
	HashMap dpuIdMap = new HashMap();
	
	private String tempPath = JRDBSet.ProjectPath+"/config/61850cfg/"+"tempPath";
	private String configPath = JRDBSet.ProjectPath+"/config/61850cfg";
	
	public IedConfigUpdater(JFrame parent){
		parentFrame = parent;
		loadUpdateItems();
	}
	/**
	 * Returns null after showing a message when there is nothing to update; the dialog is modal
	 * and shows itself while being built, so this returns only once it is closed.
	 */
	public UpdateSelectionDialog createDialog(){
		if(updateItems.size() == 0){
			JOptionPane.showMessageDialog(null, RM.gs("缺少有效的配置文件!"));
			return null;
		}
		UpdateSelectionDialog dialog = new UpdateSelectionDialog(parentFrame, updateItems);
		return dialog;
	}
	
	/**
	 * The id map and channel list are saved only when items were given, but csssys.ini and
	 * logcfg.xml are always copied and the exports merged, even for an empty list.
	 */
	public void applyUpdates(ArrayList updateItems, boolean updateNames){



		if(updateItems.size() > 0){
			Iterator it = updateItems.iterator();
			while(it.hasNext()){
				ScadaSetting item = (ScadaSetting)it.next();

				// sort key: 0 = new, 1 = changed, 2 = deleted
				if(item.getSortKey() == 2){
					
					// For deleted items, elementIndex holds the DPU id, so the first map entry
					// whose value is that id is dropped.
					int dpuIedNo = item.getElementIndex();
					Iterator keys = 	dpuIdMap.keySet().iterator();
					while(keys.hasNext()){
						String key = (String)keys.next();
						String value = (String)dpuIdMap.get(key);
						if(value != null && value.equals(dpuIedNo+""))	{
							// Removing through the keySet iterator deletes the entry from dpuIdMap
							// without a ConcurrentModificationException.
							keys.remove();
							break;
						}
					}
					
					ConfigRecord rec = null;
					Iterator recIt = channelEntries.iterator();
					while(recIt.hasNext()){
						ConfigRecord tmpRec = (ConfigRecord)recIt.next();
						// Records get their number rewritten to the DPU id when created, so
						// deleted items match on the DPU id plus the IO name stored as unit.
						if(tmpRec.getStationName().equals(item.getUnit()) && tmpRec.getNumber() == item.getElementIndex()){
							rec = tmpRec;
							break;
						}
					}
					// If nothing matched, rec is null and LinkedList.remove(null) removes nothing
					// unless the list holds a null.
					channelEntries.remove(rec);
					PointMapStore.getInstance().deleteMapFile(item.getElementIndex());
					IedConfigFiles.getInstance().deleteIedFile(item.getElementIndex());
					DPU dpu = DPUManager.getInstance().getDPUByID(item.getElementIndex());
					if(dpu != null) DPUManager.getInstance().removeDPU(dpu);
				
				}else if(item.getSortKey() == 0){
					// elementGroup is the original file number from the scanned run entry.
					int fileNo = item.getElementGroup();
					String dpuName = item.getDescription();
					DPU dpu = dpuLocator.getOrCreateDpu(dpuName);
					if(dpu != null){
						IOBoard io = null;
						Iterator it2 = dpu.ioManager.ioList.iterator();
						while(it2.hasNext()){
							IOBoard tmp = (IOBoard)it2.next();
							if(tmp.name.equals(item.getUnit())){
								io = tmp;
								break;
							}
						}
						if(io == null){
							// When the DPU has no IO board named after the unit, one is added; if
							// that fails the item is skipped entirely, including the log line at
							// the end of the loop.
							io = dpu.ioManager.addIEDDevice(null, item.getUnit(), 1, -1, item.getUnit(),0,0);
							if(io == null){
								System.out.println(dpu.getDpuName()+"创建板卡"+item.getUnit()+"("+1+")"+"失败！");	
								continue;
							}
						}
						
						ArrayList parameter = new ArrayList();
						// addChannels fills parameter; index 0 is read as the end point and index
						// 1 as the sample count below.
						dpuLocator.addChannels(dpu, parameter);
						PointMapLoader mapLoader = new PointMapLoader(item.getValue()+"/"+item.getUnit(),dpu.getID32(),io.getID32());
						
						int iedNo = item.getElementGroup();
						// Template by file number, output by DPU id: file number 5 and DPU id 1201
						// give IED5.ini, then IED1201.ini and 1201.dz.
						ProtocolConfigBuilder pcBuilder = new ProtocolConfigBuilder(item.getValue(),"IED"+iedNo+".ini",mapLoader);
						pcBuilder.saveCfg("IED"+dpu.getID32()+".ini");
						pcBuilder.writeDataMap(dpu.getID32()+".dz");
						
						// Recording file number → new DPU id makes this entry count as changed
						// rather than new on the next load.
						dpuIdMap.put(fileNo+"",dpu.getID32()+"");
						
						
						ConfigRecord r = null;
						Iterator it4 = oldEntries.iterator();
						while(it4.hasNext()){
							ConfigRecord rec = (ConfigRecord)it4.next();
							if(rec.getNumber() == item.getElementGroup() && rec.getStationName().equals(item.getUnit())){
								r = rec;
								break;
							}
						}
						// If channelEntries already holds a record with the same file number and
						// station, it is updated in place. Otherwise the scanned record is updated
						// and added. Either way its number becomes the DPU id.
						if(r != null){
							 ConfigRecord existRecord = null;
							it2 = channelEntries.iterator();
							while(it2.hasNext()){
								ConfigRecord or = (ConfigRecord)it2.next();
								if(or.getNumber() == item.getElementGroup() && or.getStationName().equals(item.getUnit())){
									existRecord = or;
									break;
								}
							}
							if(existRecord != null){
								existRecord.setEndPoint(((Integer)parameter.get(0)).intValue());
								existRecord.setSampleCount(((Integer)parameter.get(1)).intValue());
								existRecord.setNumber(dpu.getID32());
							}else{					
								r.setEndPoint(((Integer)parameter.get(0)).intValue());
								r.setSampleCount(((Integer)parameter.get(1)).intValue());
								r.setNumber(dpu.getID32());
								channelEntries.add(r);
							}
						}
					}
				}else if(item.getSortKey() == 1){
					
					// elementGroup is the file number; the loop finds its DPU id in dpuIdMap, and
					// id stays 0 when there is none, which skips the whole item.
					int randomIndex = item.getElementGroup();
					
					
					int id = 0;  
					Iterator keys = dpuIdMap.keySet().iterator();
					while(keys.hasNext()){
						String key = (String)keys.next();
						String value = (String)dpuIdMap.get(key);
						if(key.equals(randomIndex+"")){
							id = Integer.parseInt(value);
							break;
						}
					}	
					if(id !=0 ){
						TableRecord record = JRDBSet.getInstance().getTable(21,2101).findByKey(id);
						if(record != null){
							Record_SCADA_DPU dpu = (Record_SCADA_DPU)record;
							if(updateNames) dpu.set_dpuName(item.getDescription());
						}
						// Only the first IO record belonging to the DPU is used; its number feeds
						// the ScadaMapLoader below.
						int ioNo = 0;
						TableRecord[] ioRecords = JRDBSet.getInstance().getTable(21,2102).getRecord();
						for(TableRecord ioRecord:ioRecords){
							if(ioRecord!=null){
								Record_SCADA_IO io = (Record_SCADA_IO)ioRecord;
								if(io.get_lDPU() == id){
									if(updateNames) io.set_ioName(item.getUnit());
									ioNo = io.get_iNo();
									break;
								}
							}
						}
						if(updateNames){
							TableRecord[] channelRecords = JRDBSet.getInstance().getTable(21,2110).getRecord();
							for(TableRecord channelRecord:channelRecords){
								if(channelRecord != null){
									Record_SCADA_Channel channel = (Record_SCADA_Channel)channelRecord;
									if(channel.get_uDPUID() == id){
										String channelName = channel.get_strName();
										// Keeps the last two characters and prefixes the new
										// description, e.g. "OldBay01" with description "Bay2"
										// becomes "Bay201". Names shorter than two characters
										// throw StringIndexOutOfBoundsException.
										channel.set_strName(item.getDescription()+channelName.substring(channelName.length() - 2));
									}
								}
							}
						}
						

						ConfigRecord r = null;
						Iterator it4 = oldEntries.iterator();
						while(it4.hasNext()){
							ConfigRecord rec = (ConfigRecord)it4.next();
							if(rec.getNumber() == item.getElementGroup() && rec.getStationName().equals(item.getUnit())){
								r = rec;
								break;
							}
						}
						if(r != null){
							Iterator it2 = channelEntries.iterator();
							while(it2.hasNext()){
								ConfigRecord or = (ConfigRecord)it2.next();
								// Live records were renumbered to the DPU id when created, so they
								// are matched by id here, not by file number.
								if(or.getNumber() == id){
									or.setStationName(r.getStationName());
									or.setDeviceId(r.getDeviceId());
									or.setBusName(r.getBusName());
									break;
								}
							}
						}
						// elementIndex is the DPU id here, so DPU 1201 reads map1201.txt.
						String mappingFile = "map"+item.getElementIndex()+".txt";
						String ioName = item.getUnit();
						ScadaMapLoader mapLoader = new ScadaMapLoader(mappingFile,item.getValue()+"/"+ioName,id,ioNo);
						mapLoader.loadPoints(updateNames);
						ProtocolConfigBuilder pcBuilder = new ProtocolConfigBuilder(item.getValue(),"IED"+item.getElementGroup()+".ini",mapLoader);
						pcBuilder.saveCfg("IED"+id+".ini");
						pcBuilder.writeDataMap(id+".dz");
					}
				}
				System.out.println("update dpu, iedNo:"+item.getElementGroup()+", dpuname:"+item.getName());
			}
			
			// The map written here includes the additions and removals made in the loop above.
			PointMapStore.getInstance().setGeneral(dpuIdMap);
			PointMapStore.getInstance().saveGeneral("dpu.txt");
			channelList.save();
		}
		
		System.out.println("copy csssys.ini");
		String sysIniTarget = configPath+"/"+"csssys.ini";
		// The source is the temp folder's csssys_new.ini, written over csssys.ini in the config
		// folder.
		copyFile(tempPath+"/csssys_new.ini",sysIniTarget);
		System.out.println("copy logcfg.xml");
		String logDestinaton = configPath+"/"+"logcfg.xml";
		copyFile(tempPath+"/"+"logcfg.xml",logDestinaton);
		
		OsiConfigMerger.getInstance().mergeExports();
		System.out.println("finish!");
	}
	/**
	 * Example: dpu.txt {"3":"1201","7":"1305"} with scanned entries 3 and 4. Entry 3 is changed if
	 * DPU 1201 exists in the table, and new if not. Entry 4 is new. Key "7" is left over and
	 * becomes deleted if DPU 1305 exists, and is dropped if it does not.
	 */
	private void loadUpdateItems(){
		HashMap dpuMap = new HashMap();
		dpuLocator = new Iec61850ExportManager();
	
		PointMapStore.getInstance().loadGeneral("dpu.txt");
		dpuMap = PointMapStore.getInstance().getGeneral();
		
		Set keys = dpuMap.keySet();
		Iterator it = keys.iterator();
		while(it.hasNext()){
			Object o = it.next();
			// Values are cast to String and copied into dpuIdMap under the key's string form.
			String dpuId = (String)dpuMap.get(o);
			dpuIdMap.put(o.toString(), dpuId);
		}
		
		
		
		channelList = new CssConfigFile();
		
		channelList.load();
		channelEntries = channelList.runEntries;
		oldEntries = channelList.scanRunEntries();
		for(int i=0;i<oldEntries.size();i++){
			ConfigRecord entry = (ConfigRecord)oldEntries.get(i);
			ScadaSetting item = new ScadaSetting();
			
			item.setElementGroup(entry.getNumber());
			item.setUnit(entry.getStationName());
			// The description is looked up by station name in the device map and is null when the
			// station is not there.
			item.setDescription((String)dpuLocator.getDeviceMap().get(entry.getStationName()));
			item.setValue(entry.getLabel());
			
			// sort key: 0 = new, 1 = changed, 2 = deleted
			if(dpuMap.containsKey(entry.getNumber()+"")){
				item.setSortKey(1);
				int dpuId = Integer.parseInt((String)dpuMap.get(entry.getNumber()+""));
				TableRecord dpuRecord =	dpuTable.findByKey(dpuId);
				// A mapped DPU missing from the table is treated as new; its key is still removed
				// below, so it is not also listed as deleted.
				if(dpuRecord == null){
					item.setSortKey(0);
				}
				else{
					Record_SCADA_DPU dpu = (Record_SCADA_DPU)dpuRecord;
					item.setElementIndex(dpuId);
					item.setName(dpu.get_dpuName());
				}
				// Removing matched keys leaves only file numbers that no longer appear in the
				// channel list; these become the deleted items.
				dpuMap.remove(entry.getNumber()+"");
			}else{
				item.setSortKey(0);
			}
			this.updateItems.add(item);
		}
		if(dpuMap.size() > 0){
			Object[] o = dpuMap.keySet().toArray();
			
			for(int i=0;i<o.length;i++){
				int id = Integer.parseInt((String)dpuMap.get(o[i]));
				TableRecord record = dpuTable.findByKey(id);
				if(record != null){
					Record_SCADA_DPU dpu = (Record_SCADA_DPU)record;
					ScadaSetting item = new ScadaSetting();
					item.setElementGroup(Integer.parseInt(o[i]+""));
					item.setElementIndex(id);
					item.setName(dpu.get_dpuName());
					item.setSortKey(2);
					// The unit of a deleted item is the name of the first IO record belonging to
					// that DPU, and stays unset when none exists.
					TableRecord[] ioRecords = ioTable.getRecord();
					for(TableRecord ioRecord:ioRecords){
						if(ioRecord == null) continue;
						Record_SCADA_IO io = (Record_SCADA_IO)ioRecord;
						if(io.get_lDPU() == id){
							item.setUnit(io.get_ioName());
							break;
						}
					}
					this.updateItems.add(item);
				}
			}
		}
	}
	
	
	/**
	 * Copies in 1024-byte chunks, replacing any existing target. A missing source prints a stack
	 * trace, and other I/O errors are ignored.
	 */
	public void copyFile(String src,String dest)
	{
		File srcFile = new File(src);
		File destFile = new File(dest);
		try{
			FileInputStream in = new FileInputStream(srcFile);
			FileOutputStream out = new FileOutputStream(destFile);
			
			byte[] buf = new byte[1024];
			int len;
			while((len = in.read(buf)) != -1){
				out.write(buf,0,len);
			}
			
			in.close();
			out.flush();
			out.close();
			
		}catch(FileNotFoundException e){	e.printStackTrace();
		}catch(IOException ie){	}
	}
	
	public static void main(String[] args){
		RDBTools.getInstance();
		JRDBSet.getInstance().attachAllDB();
		
		// Only loads the update items; no dialog is shown and nothing is applied.
		new IedConfigUpdater(null);
	}
}
