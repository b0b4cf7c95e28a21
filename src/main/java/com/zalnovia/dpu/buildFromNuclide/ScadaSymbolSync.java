/*
 * Rebuilds one device's SCADA signal records from a binary signal file and keeps the analog,
 * digit, pulse and relay tables in step with a text map file that links signal keys to record IDs.
 * The caller sets dpu and dataFilePath. loadSymbolFile then reads the map's [SYMBOL] and [LAYOUT]
 * sections into the ID maps and layoutsByName. loadBinaryFile walks the binary file and fills the
 * four record maps, keyed station_slot_ioAddr_ioAddress, and syncRecords deletes, updates or adds
 * table records to match. Virtual IO addresses 254 and 255 are written to the tables while
 * loading, guided by a comparison with their saved layout, while other addresses are only staged
 * until syncRecords runs. Records that are kept or added leave MapEntry links in addedLinks.
 */
package com.zalnovia.dpu.buildFromNuclide;

import com.zalnovia.dpu.iec61850.LineReader;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_Analog;
import com.zalnovia.realdb.record.Record_SCADA_Digit;
import com.zalnovia.realdb.record.Record_SCADA_IO;
import com.zalnovia.realdb.record.Record_SCADA_Pulse;
import com.zalnovia.realdb.record.Record_SCADA_Relay;
import com.zalnovia.realdb.record.TableRecord;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;

/**
 * State persists on the single instance between calls: the record maps last until clearRecords,
 * the ID maps and layouts until the next loadSymbolFile, and addedLinks is only added to within
 * this class.
 */
public class ScadaSymbolSync {
	/**
	 * Created by getInstance. The field initializers below fetch the five table handles from
	 * JRDBSet at that moment, so those tables must be available before the first call.
	 */
	private static ScadaSymbolSync instance=null;
	/**
	 * Path read by loadBinaryFile. If the file is missing, that method returns without reading. A
	 * null path makes new File throw, and the catch turns that into loadIncomplete.
	 */
	public static String dataFilePath=null;
	
	/**
	 * Must be set before loadSymbolFile and loadBinaryFile. Its station and slot start every key,
	 * and its record ID becomes the device ID of each signal and selects its IO records.
	 */
	public DpuInfo dpu=null;

	/**
	 * IO record found for the block being read. It is reset to null per block and stays null for
	 * address 0, whose signals then use port number 0.
	 */
	public Record_SCADA_IO currentIo=null;
	/**
	 * Kinds returned by getIoType. Each one selects one of the four tables, record maps and link
	 * prefixes.
	 */
	public static final int TYPE_ANALOG=0;
	public static final int TYPE_DIGITAL=1;
	public static final int TYPE_PULSE=2;
	public static final int TYPE_RELAY=3;
	/**
	 * By the casts used below, these are the analog, digit, pulse, relay and IO tables. The IO
	 * table links a device and an IO address to a port number.
	 */
	DBTable analogTable=JRDBSet.getInstance().getTable(21, 2105);
	DBTable digitTable=JRDBSet.getInstance().getTable(21, 2106);
	DBTable pulseTable=JRDBSet.getInstance().getTable(21, 2107);
	DBTable relayTable=JRDBSet.getInstance().getTable(21, 2108);
	DBTable ioTable=JRDBSet.getInstance().getTable(21, 2102);
	
	/**
	 * MapEntry links with key station_slot_ioAddr_ioAddress. The ID carries prefix VA/VD/VP/VR for
	 * virtual records and A/D/P/R for others; loadSymbolFile accepts both forms.
	 */
	public LinkedList addedLinks=new LinkedList();
	/**
	 * Records produced by loadBinaryFile. Unless the load was incomplete, syncRecords treats a
	 * mapped key that is absent here as deleted.
	 */
	public LinkedHashMap analogRecords=new LinkedHashMap();
	public LinkedHashMap digitRecords=new LinkedHashMap();
	public LinkedHashMap pulseRecords=new LinkedHashMap();
	public LinkedHashMap relayRecords=new LinkedHashMap();
	
	/**
	 * Map-file IDs kept as digit strings with the prefix stripped, keyed like the record maps.
	 * Only keys starting with this device's station_slot_ are kept.
	 */
	LinkedHashMap analogIds=new LinkedHashMap();
	LinkedHashMap digitIds=new LinkedHashMap();
	LinkedHashMap pulseIds=new LinkedHashMap();
	LinkedHashMap relayIds=new LinkedHashMap();
	/**
	 * Saved layouts from the [LAYOUT] section, stored by name station_slot_ioAddr and compared
	 * with the layout read for each virtual IO block.
	 */
	public LinkedHashMap layoutsByName=new LinkedHashMap();
	
	/**
	 * Filled by loadBinaryFile for each virtual block: the new layout when none is saved under
	 * that name or the saved one differs, otherwise the saved LayoutEntry.
	 */
	public LinkedHashMap pendingLayouts=new LinkedHashMap();//<String layoutName,LayoutEntry>
	
	/**
	 * Clones of the records deleted by the last removeIoRecords call, keyed by V-prefixed ID. Each
	 * call clears it first.
	 */
	private LinkedHashMap removedRecords=new LinkedHashMap();
	/**
	 * Set when loadBinaryFile ends in an exception. syncRecords then skips its deletion pass, so
	 * keys the partial read never reached are not removed.
	 */
	private boolean loadIncomplete=false;

	/**
	 * Layout of one virtual IO block: its name and its ordered entries. loadBinaryFile builds the
	 * entries as type=id strings; loadSymbolFile reads them as raw lines.
	 */
	class LayoutEntry implements Comparable{
		public String layoutName;
		public ArrayList entries=new ArrayList();
		@Override
		public int compareTo(Object o) {
			LayoutEntry le=(LayoutEntry)o;
			boolean isEqual=true;
			if( le.layoutName.equals(this.layoutName)&&le.entries.size()==this.entries.size()){
				int s=le.entries.size();
				for(int i=0;i<s;i++){
					if(!((String)le.entries.get(i)).equals(this.entries.get(i))){
						isEqual=false;
						break;
					}
				}
			}else
				isEqual=false;
			
			if(isEqual)
				return 0;
			return 1;
		}
		
	}
	/**
	 * Private, so getInstance is the only way to create one. The ioTypes field initializer has
	 * already run when this body calls initIoTypes.
	 */
	private ScadaSymbolSync(){
		initIoTypes();
	}
	/**
	 * Creates the instance on the first call and returns the same object afterwards.
	 */
	public static ScadaSymbolSync getInstance(){
		if(instance==null)
			instance=new ScadaSymbolSync();
		return instance;
	}
	/**
	 * Decodes the bytes from position to limit as GB2312. Decoding moves the position to the
	 * limit, and the flip then sets limit to that point and position to 0, so the bytes could be
	 * read again. On an error it prints the trace and returns null.
	 */
	public String decodeText(ByteBuffer buff){
		CharBuffer cbf=null;
		try {
			CharsetDecoder cs = Charset.forName("gb2312").newDecoder();  
			cbf = cs.decode(buff);
			buff.flip();
			return cbf.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Empties only the four record maps. The ID maps, layouts, pendingLayouts and addedLinks are
	 * left as they are.
	 */
	public void clearRecords(){
		analogRecords.clear();
		digitRecords.clear();
		pulseRecords.clear();
		relayRecords.clear();
	}
	/**
	 * Deletes every record of this device on the port that belongs to the IO record whose
	 * get_ioAddr equals the argument. loadBinaryFile passes an IO address here.
	 */
	public void removeIoRecords(int iNo){
		removedRecords.clear();
		int did=this.dpu.getDpuRecord().get_ID32();
		// Stays 0 when no IO record of this device has that address, so in that case the records
		// on port 0 are the ones removed.
		int ino=0;
		TableRecord[] ios=this.ioTable.getRecord();
		for(TableRecord io:ios){
			if(((Record_SCADA_IO)io).get_lDPU()==did){
				if(((Record_SCADA_IO)io).get_ioAddr()==iNo){
					ino=((Record_SCADA_IO)io).get_iNo();
					break;
				}
			}
		}
		
		// Each of the four scans collects matching IDs first and removes them only after its loop,
		// so the indexed scan over the count s runs over an unchanged table. Clones go to
		// removedRecords under VA, VD, VP or VR plus the ID.
		int s=this.analogTable.getRecordCount();
		ArrayList ids=new ArrayList();
		for(int i=0;i<s;i++){
			Record_SCADA_Analog record=(Record_SCADA_Analog)analogTable.getRecord(i);
			if(record.get_iNoInDPU()==ino){
				if(record.get_lDPUID()==did){
					ids.add(record.get_ID32());
					removedRecords.put("VA"+record.get_ID32(),record.clone());
				}
			}
		}
		for(Object id:ids){
			this.analogTable.removeRecord((Integer)id);
		}
		// ids is reused for each table, so it is cleared between scans.
		ids.clear();
		s=digitTable.getRecordCount();
		for(int i=0;i<s;i++){
			Record_SCADA_Digit record=(Record_SCADA_Digit)digitTable.getRecord(i);
			if(record.get_iNoInDPU()==ino){
				if(record.get_lDPUID()==did){
					ids.add(record.get_ID32());
					removedRecords.put("VD"+record.get_ID32(),record.clone());
				}
			}
		}
		for(Object id:ids){
			this.digitTable.removeRecord((Integer)id);
		}
		ids.clear();
		s=pulseTable.getRecordCount();
		for(int i=0;i<s;i++){
			Record_SCADA_Pulse record=(Record_SCADA_Pulse)pulseTable.getRecord(i);
			if(record.get_iNoInDPU()==ino){
				if(record.get_lDPUID()==did){
					ids.add(record.get_ID32());
					removedRecords.put("VP"+record.get_ID32(),record.clone());
				}
			}
		}
		for(Object id:ids){
			this.pulseTable.removeRecord((Integer)id);
		}
		ids.clear();
		s=relayTable.getRecordCount();
		for(int i=0;i<s;i++){
			Record_SCADA_Relay record=(Record_SCADA_Relay)relayTable.getRecord(i);
			if(record.get_iNoInDPU()==ino){
				if(record.get_lDPUID()==did){
					ids.add(record.get_ID32());
					removedRecords.put("VR"+record.get_ID32(),record.clone());
				}
			}
		}
		for(Object id:ids){
			this.relayTable.removeRecord((Integer)id);
		}
	}
	/**
	 * Reads the binary file: a header, then IO blocks made of a one-byte address, a one-byte flag,
	 * a layout list for virtual addresses, and signal lines. Integers are big-endian, the
	 * ByteBuffer default. An exception leaves the maps partly filled and sets loadIncomplete.
	 */
	public void loadBinaryFile(){
		FileInputStream rFile = null;
		FileChannel fileChannel =null;
		// Reset on each call. If the file is missing, the method returns with this still false, so
		// a later syncRecords runs its deletions against whatever the record maps hold.
		loadIncomplete=false;
		try {
			File mapFile=new File(dataFilePath);
			if( !mapFile.exists()){
				return;
			}
			rFile = new FileInputStream(dataFilePath);
			fileChannel = rFile.getChannel();
			int len=0;
			int iNo=0;
			String strID=null;
			String strName=null;
			int varType=0;
			
			// The header is five 4-byte ints. Only the fourth, the IO block count ct, is kept; the
			// others are read just to advance the channel.
			ByteBuffer buff=ByteBuffer.allocate(4);//lDPU
			fileChannel.read(buff);
			buff.flip();
			len=buff.getInt();
			buff.clear();
			
			buff.clear();//lDPUID
			fileChannel.read(buff);
			buff.flip();
			len=buff.getInt();
			buff.clear();
			
			buff.clear();//bytes length
			fileChannel.read(buff);
			buff.flip();
			len=buff.getInt();
			buff.clear();
			
			buff.clear();//count of ios
			fileChannel.read(buff);
			buff.flip();
			int ct=buff.getInt();
			buff.clear();
			
			buff.clear();//all signals in records 
			fileChannel.read(buff);
			buff.flip();
			buff.getInt();
			buff.clear();

			
			ByteBuffer cBuff=ByteBuffer.allocate(1);
			ByteBuffer tBuff=ByteBuffer.allocate(2);
			// One pass per IO block. A block whose IO record is not found is skipped by byte
			// counts through skipIo, except address 0, which is read normally.
			for(int i=0;i<ct;i++){
				currentIo=null;
				int ioAddr=0;

				cBuff.clear();//ucIoAddress
				fileChannel.read(cBuff);
				cBuff.flip();
				// get returns a signed byte, so 256 is added to negatives. For example, byte 0xFE
				// comes back as -2 and becomes 254.
				ioAddr=cBuff.get();
				if(ioAddr<0)
					ioAddr=256+ioAddr;
				cBuff.clear();
				
				// The flag byte is read only to advance the channel.
				cBuff.clear();//ucFlagIoZb
				fileChannel.read(cBuff);
				cBuff.flip();
				cBuff.get();
				cBuff.clear();
				// Looks for the IO record of this device at this address; the first match wins.
				int ioTableRecCt=JRDBSet.getInstance().getTable(21, 2102).getRecordCount();
				for(int ii=0;ii<ioTableRecCt;ii++){
					Record_SCADA_IO tmp_scada_IO=(Record_SCADA_IO)JRDBSet.getInstance().getTable(21, 2102).getRecord(ii);
					if( tmp_scada_IO.get_lDPU()==this.dpu.getDpuRecord().get_ID32()){
						if(tmp_scada_IO.get_ioAddr()==ioAddr){
							this.currentIo=tmp_scada_IO;//find it
							break;
						}
					}
				}
				// Address 0 falls through with currentIo null and is handled by the ordinary
				// branch, which uses port 0. skipIo must consume exactly the bytes the branches
				// below would read, or every later block is misread.
				if(currentIo==null){
					if(ioAddr!=0){
						skipIo(fileChannel,ioAddr);
						continue;
					}
				}
				// Addresses 254 and 255 are virtual: their records reach the tables during
				// loading, and syncRecords leaves them alone. The layout name is
				// station_slot_ioAddr, so station S1, slot 3 and address 254 give S1_3_254.
				if((ioAddr==254)||(ioAddr==255)){//virtual
					//virtual A,D,P,R
					String key=dpu.getStation()+"_"+dpu.getSlot()+"_"+ioAddr;
					LayoutEntry newLE=new LayoutEntry();
					newLE.layoutName=key;
					
					// The layout entry count is one byte, read through cBuff, not buff.
					buff.clear();//recLen
					fileChannel.read(cBuff);
					cBuff.flip();
					len=cBuff.get();
					cBuff.clear();
					
					// Each layout entry is a one-byte type followed by a 4-byte id, kept as the
					// string type=id. For example, type 1 and id 12 give 1=12, which matches the
					// raw lines read from [LAYOUT].
					for(int ii=0;ii<len;ii++){
						//----------short line-------------------
						cBuff.clear();//Type
						fileChannel.read(cBuff);
						cBuff.flip();
						varType=cBuff.get();

						cBuff.clear();
						buff.clear();////ioOrder
						fileChannel.read(buff);
						buff.flip();
						int sladId=buff.getInt();
						buff.clear();
						newLE.entries.add(varType+"="+sladId);
					}


					// Chooses how this block's signals are resolved. With no saved layout by this
					// name, sameLayout stays false and signals are resolved one by one. A
					// different layout first deletes this IO's records through removeIoRecords. An
					// equal layout keeps the saved entry and reuses the mapped IDs.
					boolean sameLayout=false;
					if(!layoutsByName.containsKey(key)){//如果在已保存的布局中没有相同布局名布局
						this.pendingLayouts.put(key, newLE);
					}else{
						LayoutEntry ce=(LayoutEntry)layoutsByName.get(key);
						// A differing layout clears the IO's old records before any signal is
						// read, and the new layout becomes the pending one.
						if(ce.compareTo(newLE)!=0){//新布局
							removeIoRecords(ioAddr);
							this.pendingLayouts.put(key, newLE);
							sameLayout=false;
						}else{//相同布局
							sameLayout=true;
							// The saved entry, not the copy just read, goes into pendingLayouts;
							// compareTo has shown the two to be equal.
							this.pendingLayouts.put(key, ce);
						}
					}

					//----------IO type---------------------------------------	
					buff.clear();//ioLines
					fileChannel.read(buff);
					buff.flip();
					int ioLines=buff.getInt();
					buff.clear();
					for(int ii=0;ii<ioLines;ii++){
						buff.clear();//ioAddress
						fileChannel.read(buff);
						buff.flip();
						int ioAddress=buff.getInt();
						buff.clear();

						cBuff.clear();//strID
						fileChannel.read(cBuff);
						cBuff.flip();
						len=cBuff.get();
						cBuff.clear();
						// The string bytes are read into a buffer sized by the length byte and
						// decoded as GB2312.
						buff=ByteBuffer.allocate(len);
						fileChannel.read(buff);
						buff.flip();
						strID=decodeText(buff);
						buff.clear();

						cBuff.clear();//strName
						fileChannel.read(cBuff);
						cBuff.flip();
						len=cBuff.get();
						cBuff.clear();
						buff=ByteBuffer.allocate(len);
						fileChannel.read(buff);
						buff.flip();
						strName=decodeText(buff);
						buff.clear();

						// Restoring a 4-byte buffer here matters, because the next line's address
						// and the next block's line count are read through buff.
						buff=ByteBuffer.allocate(4);//ioOrder
						fileChannel.read(buff);
						buff.flip();
						iNo=buff.getInt();
						buff.clear();

						tBuff.clear();//varType
						fileChannel.read(tBuff);
						tBuff.flip();
						// getShort is signed. The raw value chooses the record kind, while only
						// its low 9 bits are stored as the data type.
						varType=tBuff.getShort();
						tBuff.clear();

						// Each signal looks up its map value. A value with this kind's V prefix
						// names an existing record, which is updated in place. No such prefix, or
						// no such record, means a new one is added.
						if(!sameLayout){//new layouts,add signals now
							
							// The key expression station_slot_ioAddr_ioAddress is repeated for the
							// map lookup, the link and the record map, so all three copies must
							// stay the same.
							if(this.getIoType(varType)==TYPE_ANALOG){
								//analog
								String mapDefStr=MapFileManager.getInstance().getMapValue("SYMBOL",dpu.getStation()+"_"+dpu.getSlot()+"_"+ioAddr+"_"+ioAddress, "");
								Record_SCADA_Analog analog=null;
								if(mapDefStr!=null){
									if(mapDefStr.startsWith("VA")){
										// The text after the two-letter prefix must be a decimal
										// ID; otherwise parseInt throws and the load stops with
										// loadIncomplete set.
										int objId=Integer.parseInt(mapDefStr.substring(2));
										TableRecord tr=analogTable.findByKey(objId);
										if(tr!=null){
											analog=(Record_SCADA_Analog)tr;

											analog.set_strID(strID);
											analog.set_strName(strName);
											analog.set_iDataType(varType&511);
											analog.set_lDPUID(dpu.getDpuRecord().get_ID32());//现地设备ID
											analog.set_iNoInDPU(currentIo.get_iNo());//现地输入输出口号
											analog.set_iIOOrder(iNo);//IO序号
										}
									}
								}
								// New analog records start with flag 3 and coefficient 1. If
								// addRecord returns null, the table refused the record, so neither
								// a link nor a record-map entry is made and only a message is
								// printed.
								if(analog==null) {
									analog=new Record_SCADA_Analog();
									analog.set_lDPUID(dpu.getDpuRecord().get_ID32());//现地设备ID
									analog.set_iNoInDPU(currentIo.get_iNo());//现地输入输出口号
									analog.set_iIOOrder(iNo);//IO序号
									analog.set_lFlag(3);
									analog.set_fCoeff(1f);
									analog.set_iDataType(varType&511);
									analog.set_strID(strID);
									analog.set_strName(strName);
	
									TableRecord r=JRDBSet.getInstance().getTable(21, 2105).addRecord(analog);
									if(r!=null) {
										MapEntry mapEntry=new MapEntry();
										mapEntry.type="SYMBOL";
										mapEntry.key=dpu.getStation()+"_"+dpu.getSlot()+"_"+ioAddr+"_"+ioAddress;
										mapEntry.id="VA"+((Record_SCADA_Analog)r).get_ID32();
										this.addedLinks.add(mapEntry);
	
										// The record map holds the local object, while the link
										// takes its ID from the record returned by the table.
										this.analogRecords.put(dpu.getStation()+"_"+dpu.getSlot()+"_"+ioAddr+"_"+ioAddress, analog);
									}else{
										System.out.println(dpu.getDpuRecord().get_dpuName()+" -add virtual A failed："+strID+" "+analog.get_strID()+" var type:"+varType);
									}
								}else{
									MapEntry mapEntry=new MapEntry();
									mapEntry.type="SYMBOL";
									mapEntry.key=dpu.getStation()+"_"+dpu.getSlot()+"_"+ioAddr+"_"+ioAddress;
									mapEntry.id="VA"+analog.get_ID32();
									this.addedLinks.add(mapEntry);

									this.analogRecords.put(dpu.getStation()+"_"+dpu.getSlot()+"_"+ioAddr+"_"+ioAddress, analog);
								}
							}else if(this.getIoType(varType)==TYPE_DIGITAL){//digit
								String mapDefStr=MapFileManager.getInstance().getMapValue("SYMBOL",dpu.getStation()+"_"+dpu.getSlot()+"_"+ioAddr+"_"+ioAddress, "");
								Record_SCADA_Digit digit=null;
								if(mapDefStr!=null){
									if(mapDefStr.startsWith("VD")){
										int objId=Integer.parseInt(mapDefStr.substring(2));
										TableRecord tr=digitTable.findByKey(objId);
										if(tr!=null){
											digit=(Record_SCADA_Digit)tr;
											
											digit.set_strID(strID);
											digit.set_strName(strName);
											digit.set_lDPUID(dpu.getDpuRecord().get_ID32());//现地设备ID
											digit.set_iNoInDPU(currentIo.get_iNo());//现地输入输出口号
											digit.set_iIOOrder(iNo);//IO序号
											digit.set_iDataType(varType&511);
										}
									}
								}
								if(digit==null) {
									digit=new Record_SCADA_Digit();
									digit.set_lDPUID(dpu.getDpuRecord().get_ID32());//现地设备ID
									digit.set_iNoInDPU(currentIo.get_iNo());//现地输入输出口号
									digit.set_iIOOrder(iNo);//IO序号
									digit.set_lFlag(3);
									digit.set_strID(strID);
									digit.set_strName(strName);
									digit.set_iDataType(varType&511);

									TableRecord r=JRDBSet.getInstance().getTable(21, 2106).addRecord(digit);
									if(r!=null) {
										MapEntry mapEntry=new MapEntry();
										mapEntry.type="SYMBOL";
										mapEntry.key=dpu.getStation()+"_"+dpu.getSlot()+"_"+ioAddr+"_"+ioAddress;
										mapEntry.id="VD"+((Record_SCADA_Digit)r).get_ID32();
										this.addedLinks.add(mapEntry);

										this.digitRecords.put(dpu.getStation()+"_"+dpu.getSlot()+"_"+ioAddr+"_"+ioAddress, digit);
									}else{
										System.out.println(dpu.getDpuRecord().get_dpuName()+" -add virtual D failed："+strID+" "+digit.get_strID()+" var type:"+varType);
									}
								}else{
									MapEntry mapEntry=new MapEntry();
									mapEntry.type="SYMBOL";
									mapEntry.key=dpu.getStation()+"_"+dpu.getSlot()+"_"+ioAddr+"_"+ioAddress;
									mapEntry.id="VD"+digit.get_ID32();
									this.addedLinks.add(mapEntry);

									this.digitRecords.put(dpu.getStation()+"_"+dpu.getSlot()+"_"+ioAddr+"_"+ioAddress, digit);
								}
							}
							else if(this.getIoType(varType)==TYPE_PULSE){//pulse
								String mapDefStr=MapFileManager.getInstance().getMapValue("SYMBOL",dpu.getStation()+"_"+dpu.getSlot()+"_"+ioAddr+"_"+ioAddress, "");
								Record_SCADA_Pulse pulse=null;
								if(mapDefStr!=null){
									if(mapDefStr.startsWith("VP")){
										int objId=Integer.parseInt(mapDefStr.substring(2));
										TableRecord tr=pulseTable.findByKey(objId);
										if(tr!=null){
											pulse=(Record_SCADA_Pulse)tr;
											
											pulse.set_strID(strID);
											pulse.set_strName(strName);
											pulse.set_lDPUID(dpu.getDpuRecord().get_ID32());//现地设备ID
											pulse.set_iNoInDPU(currentIo.get_iNo());//现地输入输出口号
											pulse.set_iIOOrder(iNo);//IO序号
											pulse.set_iDataType(varType&511);
										}
									}
								}
								if(pulse==null) {
									pulse=new Record_SCADA_Pulse();
									pulse.set_lDPUID(dpu.getDpuRecord().get_ID32());//现地设备ID
									pulse.set_iNoInDPU(currentIo.get_iNo());//现地输入输出口号
									pulse.set_iIOOrder(iNo);//IO序号
									pulse.set_fCoefficent(1f);
									pulse.set_lFlag(33);
									pulse.set_strID(strID);
									pulse.set_strName(strName);
									// The low 9 bits are kept, so a raw type of 0x224 is stored as
									// 0x24.
									pulse.set_iDataType(varType&511);

									TableRecord r=JRDBSet.getInstance().getTable(21, 2107).addRecord(pulse);
									if(r!=null) {
										MapEntry mapEntry=new MapEntry();
										mapEntry.type="SYMBOL";
										mapEntry.key=dpu.getStation()+"_"+dpu.getSlot()+"_"+ioAddr+"_"+ioAddress;
										mapEntry.id="VP"+((Record_SCADA_Pulse)r).get_ID32();
										this.addedLinks.add(mapEntry);

										this.pulseRecords.put(dpu.getStation()+"_"+dpu.getSlot()+"_"+ioAddr+"_"+ioAddress, pulse);
									}else{
										System.out.println("-add virtual P failed："+strID+" "+pulse.get_strID());
									}
								}else {
									MapEntry mapEntry=new MapEntry();
									mapEntry.type="SYMBOL";
									mapEntry.key=dpu.getStation()+"_"+dpu.getSlot()+"_"+ioAddr+"_"+ioAddress;
									mapEntry.id="VP"+pulse.get_ID32();
									this.addedLinks.add(mapEntry);

									this.pulseRecords.put(dpu.getStation()+"_"+dpu.getSlot()+"_"+ioAddr+"_"+ioAddress, pulse);
								}
							}
							else if(this.getIoType(varType)==TYPE_RELAY){//relay
								String mapDefStr=MapFileManager.getInstance().getMapValue("SYMBOL",dpu.getStation()+"_"+dpu.getSlot()+"_"+ioAddr+"_"+ioAddress, "");
								Record_SCADA_Relay relay=null;
								if(mapDefStr!=null){
									if(mapDefStr.startsWith("VR")){
										int objId=Integer.parseInt(mapDefStr.substring(2));
										TableRecord tr=relayTable.findByKey(objId);
										if(tr!=null){
											relay=(Record_SCADA_Relay)tr;
											
											relay.set_strID(strID);
											relay.set_strName(strName);
											relay.set_lDPUID(dpu.getDpuRecord().get_ID32());//现地设备ID
											relay.set_iNoInDPU(currentIo.get_iNo());//现地输入输出口号
											relay.set_iIOOrder(iNo);//IO序号
											relay.set_iDataType(varType&511);
										}
									}
								}
								if(relay==null) {
									relay=new Record_SCADA_Relay();
									relay.set_lDPUID(dpu.getDpuRecord().get_ID32());//现地设备ID
									relay.set_iNoInDPU(currentIo.get_iNo());//现地输入输出口号
									relay.set_iIOOrder(iNo);//IO序号
									relay.set_strID(strID);
									relay.set_strName(strName);
									// A raw 0x41F chose relay, but it is stored as 0x1F, a code
									// that ioTypes maps to digital.
									relay.set_iDataType(varType&511);

									TableRecord r=JRDBSet.getInstance().getTable(21, 2108).addRecord(relay);
									if(r!=null) {
										MapEntry mapEntry=new MapEntry();
										mapEntry.type="SYMBOL";
										mapEntry.key=dpu.getStation()+"_"+dpu.getSlot()+"_"+ioAddr+"_"+ioAddress;
										mapEntry.id="VR"+((Record_SCADA_Relay)r).get_ID32();
										this.addedLinks.add(mapEntry);

										this.relayRecords.put(dpu.getStation()+"_"+dpu.getSlot()+"_"+ioAddr+"_"+ioAddress, relay);
									}else{
										System.out.println("add virtual R failed："+strID+" "+relay.get_strID());
									}
								}else {
									MapEntry mapEntry=new MapEntry();
									mapEntry.type="SYMBOL";
									mapEntry.key=dpu.getStation()+"_"+dpu.getSlot()+"_"+ioAddr+"_"+ioAddress;
									mapEntry.id="VR"+relay.get_ID32();
									this.addedLinks.add(mapEntry);

									this.relayRecords.put(dpu.getStation()+"_"+dpu.getSlot()+"_"+ioAddr+"_"+ioAddress, relay);
								}
							}
						}else{//same layouts
							String mapDefStr=MapFileManager.getInstance().getMapValue("SYMBOL",dpu.getStation()+"_"+dpu.getSlot()+"_"+ioAddr+"_"+ioAddress, "");
							int objId=Integer.parseInt(mapDefStr.substring(2));

							if(this.getIoType(varType)==TYPE_ANALOG){//analog
								Record_SCADA_Analog analog=(Record_SCADA_Analog)analogTable.findByKey(objId);
								if(analog!=null){
									analog.set_strID(strID);
									analog.set_strName(strName);
									analog.set_lDPUID(dpu.getDpuRecord().get_ID32());//现地设备ID
									analog.set_iNoInDPU(currentIo.get_iNo());//现地输入输出口号
									analog.set_iIOOrder(iNo);//IO序号
									analog.set_iDataType(varType&511);

									// Within loading, broadcast is called only on this path, after
									// updating in place a record that the saved layout already
									// pointed to.
									analog.broadcast();

									MapEntry mapEntry=new MapEntry();
									mapEntry.type="SYMBOL";
									mapEntry.key=dpu.getStation()+"_"+dpu.getSlot()+"_"+ioAddr+"_"+ioAddress;
									mapEntry.id="VA"+analog.get_ID32();
									this.addedLinks.add(mapEntry);

									this.analogRecords.put(dpu.getStation()+"_"+dpu.getSlot()+"_"+ioAddr+"_"+ioAddress, analog);
								}else {
									analog=new Record_SCADA_Analog();
									analog.set_lDPUID(dpu.getDpuRecord().get_ID32());//现地设备ID
									analog.set_iNoInDPU(currentIo.get_iNo());//现地输入输出口号
									analog.set_iIOOrder(iNo);//IO序号
									analog.set_lFlag(3);
									analog.set_fCoeff(1f);
									analog.set_iDataType(varType&511);
									analog.set_strID(strID);
									analog.set_strName(strName);
									
									TableRecord r=JRDBSet.getInstance().getTable(21, 2105).addRecord(analog);
									if(r!=null) {
										MapEntry mapEntry=new MapEntry();
										mapEntry.type="SYMBOL";
										mapEntry.key=dpu.getStation()+"_"+dpu.getSlot()+"_"+ioAddr+"_"+ioAddress;
										mapEntry.id="VA"+((Record_SCADA_Analog)r).get_ID32();
										this.addedLinks.add(mapEntry);

										this.analogRecords.put(dpu.getStation()+"_"+dpu.getSlot()+"_"+ioAddr+"_"+ioAddress, analog);
									}else{
										System.out.println("--add virtual A failed："+objId+" "+analog.get_strID()+"......var type:"+varType);
									}
									
								}
								
							}else if(this.getIoType(varType)==TYPE_DIGITAL){//digit
								Record_SCADA_Digit digit=(Record_SCADA_Digit)digitTable.findByKey(objId);
								if(digit!=null){
									digit.set_strID(strID);
									digit.set_strName(strName);
									digit.set_lDPUID(dpu.getDpuRecord().get_ID32());//现地设备ID
									digit.set_iNoInDPU(currentIo.get_iNo());//现地输入输出口号
									digit.set_iIOOrder(iNo);//IO序号
									digit.set_iDataType(varType&511);

									digit.broadcast();

									MapEntry mapEntry=new MapEntry();
									mapEntry.type="SYMBOL";
									mapEntry.key=dpu.getStation()+"_"+dpu.getSlot()+"_"+ioAddr+"_"+ioAddress;
									mapEntry.id="VD"+digit.get_ID32();
									this.addedLinks.add(mapEntry);
									
									this.digitRecords.put(dpu.getStation()+"_"+dpu.getSlot()+"_"+ioAddr+"_"+ioAddress, digit);
								}else {
									digit=new Record_SCADA_Digit();
									digit.set_lDPUID(dpu.getDpuRecord().get_ID32());//现地设备ID
									digit.set_iNoInDPU(currentIo.get_iNo());//现地输入输出口号
									digit.set_iIOOrder(iNo);//IO序号
									digit.set_lFlag(3);
									digit.set_strID(strID);
									digit.set_strName(strName);
									digit.set_iDataType(varType&511);

									TableRecord r=JRDBSet.getInstance().getTable(21, 2106).addRecord(digit);
									if(r!=null) {
										MapEntry mapEntry=new MapEntry();
										mapEntry.type="SYMBOL";
										mapEntry.key=dpu.getStation()+"_"+dpu.getSlot()+"_"+ioAddr+"_"+ioAddress;
										mapEntry.id="VD"+((Record_SCADA_Digit)r).get_ID32();
										this.addedLinks.add(mapEntry);

										this.digitRecords.put(dpu.getStation()+"_"+dpu.getSlot()+"_"+ioAddr+"_"+ioAddress, digit);
									}else{
										System.out.println("--add virtual D failed："+objId+" "+digit.get_strID()+".....var type:"+varType);
									}
									
								}
								
							}
							else if(this.getIoType(varType)==TYPE_PULSE){//pulse
								Record_SCADA_Pulse pulse=(Record_SCADA_Pulse)pulseTable.findByKey(objId);
								if(pulse!=null){
									pulse.set_strID(strID);
									pulse.set_strName(strName);
									pulse.set_lDPUID(dpu.getDpuRecord().get_ID32());//现地设备ID
									pulse.set_iNoInDPU(currentIo.get_iNo());//现地输入输出口号
									pulse.set_iIOOrder(iNo);//IO序号
									pulse.set_iDataType(varType&511);

									pulse.broadcast();

									MapEntry mapEntry=new MapEntry();
									mapEntry.type="SYMBOL";
									mapEntry.key=dpu.getStation()+"_"+dpu.getSlot()+"_"+ioAddr+"_"+ioAddress;
									mapEntry.id="VP"+pulse.get_ID32();
									this.addedLinks.add(mapEntry);
									
									this.pulseRecords.put(dpu.getStation()+"_"+dpu.getSlot()+"_"+ioAddr+"_"+ioAddress, pulse);
								}else {
									pulse=new Record_SCADA_Pulse();
									pulse.set_lDPUID(dpu.getDpuRecord().get_ID32());//现地设备ID
									pulse.set_iNoInDPU(currentIo.get_iNo());//现地输入输出口号
									pulse.set_iIOOrder(iNo);//IO序号
									pulse.set_fCoefficent(1f);
									pulse.set_lFlag(33);
									pulse.set_strID(strID);
									pulse.set_strName(strName);
									pulse.set_iDataType(varType&511);

									TableRecord r=JRDBSet.getInstance().getTable(21, 2107).addRecord(pulse);
									if(r!=null) {
										MapEntry mapEntry=new MapEntry();
										mapEntry.type="SYMBOL";
										mapEntry.key=dpu.getStation()+"_"+dpu.getSlot()+"_"+ioAddr+"_"+ioAddress;
										mapEntry.id="VP"+((Record_SCADA_Pulse)r).get_ID32();
										this.addedLinks.add(mapEntry);

										this.pulseRecords.put(dpu.getStation()+"_"+dpu.getSlot()+"_"+ioAddr+"_"+ioAddress, pulse);
									}else{
										System.out.println("--add virtual P failed："+objId+" "+pulse.get_strID());
									}
									
								}
							}
							else if(this.getIoType(varType)==TYPE_RELAY){//relay
								Record_SCADA_Relay relay=(Record_SCADA_Relay)relayTable.findByKey(objId);
								if(relay!=null){
									relay.set_strID(strID);
									relay.set_strName(strName);
									relay.set_lDPUID(dpu.getDpuRecord().get_ID32());//现地设备ID
									relay.set_iNoInDPU(currentIo.get_iNo());//现地输入输出口号
									relay.set_iIOOrder(iNo);//IO序号
									relay.set_iDataType(varType&511);

									relay.broadcast();

									MapEntry mapEntry=new MapEntry();
									mapEntry.type="SYMBOL";
									mapEntry.key=dpu.getStation()+"_"+dpu.getSlot()+"_"+ioAddr+"_"+ioAddress;
									mapEntry.id="VR"+relay.get_ID32();
									this.addedLinks.add(mapEntry);
									
									this.relayRecords.put(dpu.getStation()+"_"+dpu.getSlot()+"_"+ioAddr+"_"+ioAddress, relay);
								}else {
									relay=new Record_SCADA_Relay();
									relay.set_lDPUID(dpu.getDpuRecord().get_ID32());//现地设备ID
									relay.set_iNoInDPU(currentIo.get_iNo());//现地输入输出口号
									relay.set_iIOOrder(iNo);//IO序号
									relay.set_strID(strID);
									relay.set_strName(strName);
									relay.set_iDataType(varType&511);
									// Only the relay path presets ID32 to the mapped objId before
									// the record is offered to the table.
									relay.set_ID32(objId);

									TableRecord r=JRDBSet.getInstance().getTable(21, 2108).addRecord(relay);
									if(r!=null) {
										MapEntry mapEntry=new MapEntry();
										mapEntry.type="SYMBOL";
										mapEntry.key=dpu.getStation()+"_"+dpu.getSlot()+"_"+ioAddr+"_"+ioAddress;
										mapEntry.id="VR"+((Record_SCADA_Relay)r).get_ID32();
										this.addedLinks.add(mapEntry);

										this.relayRecords.put(dpu.getStation()+"_"+dpu.getSlot()+"_"+ioAddr+"_"+ioAddress, relay);
									}else{
										System.out.println("--add virtual R failed："+objId+" "+relay.get_strID());
									}
								}
							}
						}
					}
				}else{
					// Ordinary IO: signals are only staged in the record maps with a computed ID.
					// syncRecords later decides whether each one is added or matched to a mapped
					// record.
					buff.clear();//ioLines
					fileChannel.read(buff);
					buff.flip();
					int ioLines=buff.getInt();
					buff.clear();
					for(int ii=0;ii<ioLines;ii++){
						buff.clear();//ioAddress
						fileChannel.read(buff);
						buff.flip();
						int ioAddress=buff.getInt();
						buff.clear();

						cBuff.clear();//strID
						fileChannel.read(cBuff);
						cBuff.flip();
						len=cBuff.get();
						cBuff.clear();
						buff=ByteBuffer.allocate(len);
						fileChannel.read(buff);
						buff.flip();
						strID=decodeText(buff);
						buff.clear();

						cBuff.clear();//strName
						fileChannel.read(cBuff);
						cBuff.flip();
						len=cBuff.get();
						cBuff.clear();
						buff=ByteBuffer.allocate(len);
						fileChannel.read(buff);
						buff.flip();
						strName=decodeText(buff);
						buff.clear();

						buff=ByteBuffer.allocate(4);//ioOrder
						fileChannel.read(buff);
						buff.flip();
						iNo=buff.getInt();
						buff.clear();

						tBuff.clear();//varType
						fileChannel.read(tBuff);
						tBuff.flip();
						varType=tBuff.getShort();
						tBuff.clear();

						int ioType=this.getIoType(varType);
						MapFileManager.getInstance().getMapValue("SYMBOL",dpu.getStation()+"_"+dpu.getSlot()+"_"+ioAddr+"_"+ioAddress, "");
						// address 0 has no IO record, its signals use port number 0
						int ioNo=(ioAddr==0)?0:currentIo.get_iNo();

						if(ioType==TYPE_ANALOG){//analog
							Record_SCADA_Analog analog=new Record_SCADA_Analog();
							analog.set_lDPUID(dpu.getDpuRecord().get_ID32());//现地设备ID
							analog.set_iNoInDPU(ioNo);//现地输入输出口号
							analog.set_iIOOrder(iNo);//IO序号
							analog.set_lFlag(3);
							analog.set_strID(strID);
							analog.set_strName(strName);
							analog.set_fCoeff(1f);
							analog.set_iDataType(varType&511);
							// The ID packs device, port and order as
							// (device<<24)+(port<<16)+order. For example, device 3, port 2 and
							// order 5 give 50331648+131072+5 = 50462725. The parts stay separate
							// only while port is below 256 and order below 65536.
							analog.set_ID32((dpu.getDpuRecord().get_ID32()<<24)+(ioNo<<16)+iNo);
							this.analogRecords.put(dpu.getStation()+"_"+dpu.getSlot()+"_"+ioAddr+"_"+ioAddress, analog);
						}else if(ioType==TYPE_DIGITAL){//digit
							Record_SCADA_Digit digit=new Record_SCADA_Digit();
							digit.set_lDPUID(dpu.getDpuRecord().get_ID32());//现地设备ID
							digit.set_iNoInDPU(ioNo);//现地输入输出口号
							digit.set_iIOOrder(iNo);//IO序号
							digit.set_lFlag(3);
							digit.set_strID(strID);
							digit.set_strName(strName);
							digit.set_iDataType(varType&511);
							digit.set_ID32((dpu.getDpuRecord().get_ID32()<<24)+(ioNo<<16)+iNo);
							this.digitRecords.put(dpu.getStation()+"_"+dpu.getSlot()+"_"+ioAddr+"_"+ioAddress, digit);
						}
						else if(ioType==TYPE_PULSE){//pulse
							Record_SCADA_Pulse pulse=new Record_SCADA_Pulse();
							pulse.set_lDPUID(dpu.getDpuRecord().get_ID32());//现地设备ID
							pulse.set_iNoInDPU(ioNo);//现地输入输出口号
							pulse.set_iIOOrder(iNo);//IO序号
							pulse.set_lFlag(33);
							pulse.set_strID(strID);
							pulse.set_strName(strName);
							pulse.set_iDataType(varType&511);
							pulse.set_fCoefficent(1f);
							pulse.set_ID32((dpu.getDpuRecord().get_ID32()<<24)+(ioNo<<16)+iNo);
							this.pulseRecords.put(dpu.getStation()+"_"+dpu.getSlot()+"_"+ioAddr+"_"+ioAddress, pulse);
						}
						else if(ioType==TYPE_RELAY){//relay
							Record_SCADA_Relay relay=new Record_SCADA_Relay();
							relay.set_lDPUID(dpu.getDpuRecord().get_ID32());//现地设备ID
							relay.set_iNoInDPU(ioNo);//现地输入输出口号
							relay.set_iIOOrder(iNo);//IO序号
							relay.set_strID(strID);
							relay.set_strName(strName);
							relay.set_iDataType(varType&511);
							relay.set_ID32((dpu.getDpuRecord().get_ID32()<<24)+(ioNo<<16)+iNo);
							this.relayRecords.put(dpu.getStation()+"_"+dpu.getSlot()+"_"+ioAddr+"_"+ioAddress, relay);
						}
					}
				}
			}
			fileChannel.close();
			rFile.close();
		} catch (Exception e) {
			loadIncomplete=true;
			e.printStackTrace();
		}
	}
	/**
	 * Parses the map file line by line through LineReader, with "#" passed as its second argument.
	 * Section headers are compared exactly, so they must read [SYMBOL] and [LAYOUT].
	 */
	public void loadSymbolFile(){
		// The ID maps and layouts are cleared even when the file is missing, which leaves nothing
		// for the later steps to match or delete.
		this.analogIds.clear();
		this.digitIds.clear();
		this.pulseIds.clear();
		this.relayIds.clear();
		layoutsByName.clear();
		
		File f=new File(MapFileManager.mapFilePath);
		if(!f.exists())
			return;
		LineReader lineReader=new LineReader(MapFileManager.mapFilePath,"#");
		boolean isMapStarted=false;
		boolean isLayoutStarted=false;
		String line=null;
		LayoutEntry currentLE=null;
		while((line=lineReader.readLine())!=null){
			// [SYMBOL] only turns the map section on; [LAYOUT] turns the layout section on and the
			// map section off. A [SYMBOL] that comes after [LAYOUT] still wins, because
			// isMapStarted is tested first.
			if(line.equals("[SYMBOL]")){
				isMapStarted=true;
				continue;
			}
			if(line.equals("[LAYOUT]")){
				isLayoutStarted=true;
				isMapStarted=false;
				continue;
			}
			if(isMapStarted){
				// In the map section, a line without = ends it. Following lines are then ignored
				// until the next header, unless the layout section was already on.
				if(line.contains("=")){
					String[] ss=line.split("=");
					// Keys must start with this device's station_slot_, such as S1_3_; the
					// trailing underscore keeps slot 3 from matching slot 31. The value's prefix
					// chooses the kind: VA/VD/VP/VR drop two characters and A/D/P/R drop one, so
					// VA12 and A12 both store 12. A later line with the same key and kind
					// overwrites an earlier one.
					String prefix=dpu.getStation()+"_"+dpu.getSlot()+"_";
					if(ss[1].startsWith("VA")&&ss[0].startsWith(prefix)){
						analogIds.put(ss[0], ss[1].substring(2));
					}else if(ss[1].startsWith("VD")&&ss[0].startsWith(prefix)){
						digitIds.put(ss[0], ss[1].substring(2));
					}else if(ss[1].startsWith("VP")&&ss[0].startsWith(prefix)){
						pulseIds.put(ss[0], ss[1].substring(2));
					}else if(ss[1].startsWith("VR")&&ss[0].startsWith(prefix)){
						relayIds.put(ss[0], ss[1].substring(2));
					}else if(ss[1].startsWith("A")&&ss[0].startsWith(prefix)){
						analogIds.put(ss[0], ss[1].substring(1));
					}else if(ss[1].startsWith("D")&&ss[0].startsWith(prefix)){
						digitIds.put(ss[0], ss[1].substring(1));
					}else if(ss[1].startsWith("P")&&ss[0].startsWith(prefix)){
						pulseIds.put(ss[0], ss[1].substring(1));
					}else if(ss[1].startsWith("R")&&ss[0].startsWith(prefix)){
						relayIds.put(ss[0], ss[1].substring(1));
					}
				}else{
					isMapStarted=false;
				}
			}else if(isLayoutStarted){
				// A name=X line starts a new entry stored under X. Every other line up to the next
				// name= is appended raw and later compared with type=id strings. Lines before the
				// first name= are dropped.
				if(line.startsWith("name=")){
					String[] ss=line.split("=");
					currentLE=new LayoutEntry();
					currentLE.layoutName=ss[1];
					layoutsByName.put(currentLE.layoutName, currentLE);
				}else if(currentLE!=null){
					currentLE.entries.add(line);
				}
			}
		}
	}
	/**
	 * Applies the staged record maps to the tables in two passes. The first deletes mapped IDs
	 * whose keys were not loaded. The second updates or adds a table record for each staged
	 * record. It does nothing while dpu is unset, and it relies on loadSymbolFile and
	 * loadBinaryFile having run for the same device.
	 */
	public void syncRecords(){
		if(this.dpu==null)
			return;
		
		// Deletions run first, unless the last load stopped early. Any mapped ID whose key is
		// absent from this load's records is removed from its table, and that includes virtual keys.
		if(!loadIncomplete){
		// The ID strings come from loadSymbolFile with the prefix already removed; a non-numeric
		// ID makes parseInt throw out of this method.
		for(Object key:analogIds.keySet()){
			String keystr=key.toString();
			int id=Integer.parseInt((String)analogIds.get(keystr));
			if(!this.analogRecords.containsKey(keystr)){
				this.analogTable.removeRecord(id);
			}
		}
		for(Object key:digitIds.keySet()){
			String keystr=key.toString();
			int id=Integer.parseInt((String)digitIds.get(keystr));
			if(!this.digitRecords.containsKey(keystr)){
				this.digitTable.removeRecord(id);
			}
		}
		for(Object key:pulseIds.keySet()){
			String keystr=key.toString();
			int id=Integer.parseInt((String)pulseIds.get(keystr));
			if(!this.pulseRecords.containsKey(keystr)){
				this.pulseTable.removeRecord(id);
			}
		}
		for(Object key:relayIds.keySet()){
			String keystr=key.toString();
			int id=Integer.parseInt((String)relayIds.get(keystr));
			if(!this.relayRecords.containsKey(keystr)){
				this.relayTable.removeRecord(id);
			}
		}
		}
		// Whether a record is virtual is read from the third key part, so station and slot must
		// not contain underscores. For example, S1_3_254_7 splits so that index 2 is 254.
		for(Object key:analogRecords.keySet()){
			String keystr=key.toString();
			boolean isVirtual=false;
			String[] ss=keystr.split("_");
			if(ss[2].equals("254")||ss[2].equals("255"))
				isVirtual=true;
			Record_SCADA_Analog record=(Record_SCADA_Analog)analogRecords.get(keystr);
			boolean isNew=false;
			// An ordinary record already mapped to a live table record is updated in place, and
			// the staged record is not added. The analog pass copies only the ID string and name;
			// the digit, pulse and relay passes also copy the data type.
			if(analogIds.containsKey(keystr)){
				int objId=Integer.parseInt((String)analogIds.get(keystr));
				TableRecord tr=analogTable.findByKey(objId);
				if(tr!=null){
					if(!isVirtual){
						Record_SCADA_Analog analog=(Record_SCADA_Analog)tr;
						analog.set_strID(record.get_strID());
						analog.set_strName(record.get_strName());
						analog.broadcast();
						
						MapEntry mapEntry=new MapEntry();
						mapEntry.type="SYMBOL";
						mapEntry.key=keystr;
						mapEntry.id="A"+analog.get_ID32();
						this.addedLinks.add(mapEntry);
					}
				}else{
					isNew=true;
				}
			}else{
				isNew=true;
			}
			
			// Virtual records are skipped here in every case, because loadBinaryFile already
			// placed them and made their links.
			if(isNew&&!isVirtual){
				String idn=record.get_strID();
				// If the table refuses the staged record, a record named after the trimmed ID
				// string is looked up and linked instead. If none is found, no link is made.
				TableRecord tr=analogTable.addRecord(record);
				if(tr!=null) {
					MapEntry mapEntry=new MapEntry();
					mapEntry.type="SYMBOL";
					mapEntry.key=keystr;
					mapEntry.id="A"+((Record_SCADA_Analog)tr).get_ID32();
					this.addedLinks.add(mapEntry);
				}else{
					tr=analogTable.findByName(idn.trim());
					if(tr!=null){
						MapEntry mapEntry=new MapEntry();
						mapEntry.type="SYMBOL";
						mapEntry.key=keystr;
						mapEntry.id="A"+((Record_SCADA_Analog)tr).get_ID32();
						this.addedLinks.add(mapEntry);
					}
				}
			}
		}
		// The digit, pulse and relay passes repeat the analog pass with their own maps and tables
		// and with link prefixes D, P and R.
		for(Object key:digitRecords.keySet()){
			String keystr=key.toString();
			boolean isVirtual=false;
			String[] ss=keystr.split("_");
			if(ss[2].equals("254")||ss[2].equals("255"))
				isVirtual=true;
			Record_SCADA_Digit record=(Record_SCADA_Digit)digitRecords.get(keystr);
			boolean isNew=false;
			if(digitIds.containsKey(keystr)){
				int objId=Integer.parseInt((String)digitIds.get(keystr));
				TableRecord tr=digitTable.findByKey(objId);
				if(tr!=null){
					if(!isVirtual){
						Record_SCADA_Digit digit=(Record_SCADA_Digit)tr;
						digit.set_strID(record.get_strID());
						digit.set_strName(record.get_strName());
						digit.set_iDataType(record.get_iDataType());
						digit.broadcast();

						MapEntry mapEntry=new MapEntry();
						mapEntry.type="SYMBOL";
						mapEntry.key=keystr;
						mapEntry.id="D"+digit.get_ID32();
						this.addedLinks.add(mapEntry);
					}
				}else{
					isNew=true;
				}
			}else{
				isNew=true;
			}
			
			if(isNew&&!isVirtual){
				String idn=record.get_strID();
				TableRecord tr=digitTable.addRecord(record);
				if(tr!=null) {
					MapEntry mapEntry=new MapEntry();
					mapEntry.type="SYMBOL";
					mapEntry.key=keystr;
					mapEntry.id="D"+((Record_SCADA_Digit)tr).get_ID32();
					this.addedLinks.add(mapEntry);
				}else{
					tr=digitTable.findByName(idn.trim());
					if(tr!=null){
						MapEntry mapEntry=new MapEntry();
						mapEntry.type="SYMBOL";
						mapEntry.key=keystr;
						mapEntry.id="D"+((Record_SCADA_Digit)tr).get_ID32();
						this.addedLinks.add(mapEntry);
					}
				}
			}
		}
		for(Object key:pulseRecords.keySet()){
			String keystr=key.toString();
			boolean isVirtual=false;
			String[] ss=keystr.split("_");
			if(ss[2].equals("254")||ss[2].equals("255"))
				isVirtual=true;
			Record_SCADA_Pulse record=(Record_SCADA_Pulse)pulseRecords.get(keystr);
			boolean isNew=false;
			if(pulseIds.containsKey(keystr)){
				int objId=Integer.parseInt((String)pulseIds.get(keystr));
				TableRecord tr=pulseTable.findByKey(objId);
				if(tr!=null){
					if(!isVirtual){
						Record_SCADA_Pulse pulse=(Record_SCADA_Pulse)tr;
						pulse.set_strID(record.get_strID());
						pulse.set_strName(record.get_strName());
						pulse.set_iDataType(record.get_iDataType());
						pulse.broadcast();

						MapEntry mapEntry=new MapEntry();
						mapEntry.type="SYMBOL";
						mapEntry.key=keystr;
						mapEntry.id="P"+pulse.get_ID32();
						this.addedLinks.add(mapEntry);
					}
				}else{
					isNew=true;
				}
			}else{
				isNew=true;
			}
			
			if(isNew&&!isVirtual){
				String idn=record.get_strID();
				TableRecord tr=pulseTable.addRecord(record);
				if(tr!=null) {
					MapEntry mapEntry=new MapEntry();
					mapEntry.type="SYMBOL";
					mapEntry.key=keystr;
					mapEntry.id="P"+((Record_SCADA_Pulse)tr).get_ID32();
					this.addedLinks.add(mapEntry);
				}else{
					tr=pulseTable.findByName(idn.trim());
					if(tr!=null){
						MapEntry mapEntry=new MapEntry();
						mapEntry.type="SYMBOL";
						mapEntry.key=keystr;
						mapEntry.id="P"+((Record_SCADA_Pulse)tr).get_ID32();
						this.addedLinks.add(mapEntry);
					}
				}
			}
		}
		for(Object key:relayRecords.keySet()){
			String keystr=key.toString();
			boolean isVirtual=false;
			String[] ss=keystr.split("_");
			if(ss[2].equals("254")||ss[2].equals("255"))
				isVirtual=true;
			Record_SCADA_Relay record=(Record_SCADA_Relay)relayRecords.get(keystr);
			boolean isNew=false;
			if(relayIds.containsKey(keystr)){
				int objId=Integer.parseInt((String)relayIds.get(keystr));
				TableRecord tr=relayTable.findByKey(objId);
				if(tr!=null){
					if(!isVirtual){
						Record_SCADA_Relay relay=(Record_SCADA_Relay)tr;
						relay.set_strID(record.get_strID());
						relay.set_strName(record.get_strName());
						relay.set_iDataType(record.get_iDataType());
						relay.broadcast();

						MapEntry mapEntry=new MapEntry();
						mapEntry.type="SYMBOL";
						mapEntry.key=keystr;
						mapEntry.id="R"+relay.get_ID32();
						this.addedLinks.add(mapEntry);
					}
				}else{
					isNew=true;
				}
			}else{
				isNew=true;
			}
			
			if(isNew&&!isVirtual){
				String idn=record.get_strID();
				TableRecord tr=relayTable.addRecord(record);
				if(tr!=null) {
					MapEntry mapEntry=new MapEntry();
					mapEntry.type="SYMBOL";
					mapEntry.key=keystr;
					mapEntry.id="R"+((Record_SCADA_Relay)tr).get_ID32();
					this.addedLinks.add(mapEntry);
				}else{
					tr=relayTable.findByName(idn.trim());
					if(tr!=null){
						MapEntry mapEntry=new MapEntry();
						mapEntry.type="SYMBOL";
						mapEntry.key=keystr;
						mapEntry.id="R"+((Record_SCADA_Relay)tr).get_ID32();
						this.addedLinks.add(mapEntry);
					}
				}
			}
		}
	}
	/**
	 * Moves the channel past one IO block without building records, so its byte counts must match
	 * loadBinaryFile. A layout entry takes 5 bytes, a type byte and a 4-byte id. Each line takes 4
	 * address bytes, two length-prefixed strings, then 6 bytes for the 4-byte order and the 2-byte
	 * type. For example, a line with strings of 3 and 5 bytes spans 4+1+3+1+5+6 = 20 bytes.
	 */
	private void skipIo(FileChannel fc,int ioAddr) throws IOException{
		ByteBuffer b=ByteBuffer.allocate(4);
		ByteBuffer c=ByteBuffer.allocate(1);
		if((ioAddr==254)||(ioAddr==255)){
			fc.read(c);
			c.flip();
			int n=c.get();
			for(int k=0;k<n;k++)
				fc.position(fc.position()+5);
		}
		fc.read(b);
		b.flip();
		int lines=b.getInt();
		for(int i=0;i<lines;i++){
			fc.position(fc.position()+4);
			for(int k=0;k<2;k++){
				c.clear();
				fc.read(c);
				c.flip();
				// Reading into a new buffer the size of the length byte consumes the string bytes.
				fc.read(ByteBuffer.allocate(c.get()));
			}
			fc.position(fc.position()+6);
		}
	}
	/**
	 * Maps the raw varType to a record kind and is filled once by the constructor. The keys are
	 * Integer objects, matched by the autoboxed int in getIoType.
	 */
	private HashMap ioTypes=new HashMap();
	/**
	 * Only the codes listed here are classed explicitly; getIoType treats every other value as
	 * analog.
	 */
	private void initIoTypes(){
		ioTypes.put(0x1F,TYPE_DIGITAL);
		ioTypes.put(0x11F,TYPE_DIGITAL);
		
		ioTypes.put(0x24,TYPE_ANALOG);
		ioTypes.put(0x23,TYPE_ANALOG);
		ioTypes.put(0x22,TYPE_ANALOG);
		ioTypes.put(0x34,TYPE_ANALOG);
		ioTypes.put(0x32,TYPE_ANALOG);
		ioTypes.put(0x31,TYPE_ANALOG);
		ioTypes.put(0x44,TYPE_ANALOG);
		ioTypes.put(0x42,TYPE_ANALOG);
		ioTypes.put(0x41,TYPE_ANALOG);
		ioTypes.put(0x124,TYPE_ANALOG);
		ioTypes.put(0x123,TYPE_ANALOG);
		ioTypes.put(0x122,TYPE_ANALOG);
		ioTypes.put(0x134,TYPE_ANALOG);
		ioTypes.put(0x132,TYPE_ANALOG);
		ioTypes.put(0x131,TYPE_ANALOG);
		ioTypes.put(0x144,TYPE_ANALOG);
		ioTypes.put(0x142,TYPE_ANALOG);
		ioTypes.put(0x141,TYPE_ANALOG);
		
		ioTypes.put(0x224,TYPE_PULSE);
		ioTypes.put(0x223,TYPE_PULSE);
		ioTypes.put(0x222,TYPE_PULSE);
		ioTypes.put(0x234,TYPE_PULSE);
		ioTypes.put(0x232,TYPE_PULSE);
		ioTypes.put(0x231,TYPE_PULSE);
		ioTypes.put(0x244,TYPE_PULSE);
		ioTypes.put(0x242,TYPE_PULSE);
		ioTypes.put(0x241,TYPE_PULSE);
		
		ioTypes.put(0x41F,TYPE_RELAY);
	}
	/**
	 * Classifies the raw 16-bit type read from the file, before masking. Unknown codes, including
	 * 0, fall back to TYPE_ANALOG. For example, 0x41F gives TYPE_RELAY, while its stored data type
	 * 0x1F would give TYPE_DIGITAL.
	 */
	private int getIoType(int varType){
		if(ioTypes.containsKey(varType))
			return (Integer)ioTypes.get(varType);
		return TYPE_ANALOG;
	}
}
