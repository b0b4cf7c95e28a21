/*
 * Resolves variable names of the form TABLE$name$field against the real-time database tables and
 * reads, checks or writes the addressed field, acting as a lazily created singleton VarProvider.
 * Names starting with '$' go to SystemVarProvider; other names pick a table from tableMap, then a
 * record by name or by numeric key. Many lookups reject a record whose key differs from its
 * memoID, or whose stored name differs from the requested one, and mark the table dirty so the
 * DirtyTableChecker thread rebuilds it later. In multi-source setups getActiveRecord swaps a point
 * for the same-numbered point on the peer controller, and writes either change a record locally
 * and broadcast it or send native-order byte messages through RDBTools after state, rights, region
 * and AOR checks; in review mode (realMode false) some AI/DI reads are overlaid from the shared
 * ReviewManager.
 */
package com.zalnovia.realdbprovider;

import com.zalnovia.dpu.DPU;
import com.zalnovia.dpu.DPUManager;
import com.zalnovia.gsrun.AlertWindow;
import com.zalnovia.pdr.RecallDialog;
import com.zalnovia.pdr.ReviewDataProvider;
import com.zalnovia.pdr.ReviewDialog;
import com.zalnovia.pdr.ReviewManager;
import com.zalnovia.pdr.ThresholdCounter;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.DataTypeDefine;
import com.zalnovia.realdb.Database;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.Message;
import com.zalnovia.realdb.RDBTools;
import com.zalnovia.realdb.RealDBConfig;
import com.zalnovia.realdb.logsystem.Log;
import com.zalnovia.realdb.record.Record_SCADA_Analog;
import com.zalnovia.realdb.record.Record_SCADA_DPU;
import com.zalnovia.realdb.record.Record_SCADA_Digit;
import com.zalnovia.realdb.record.Record_SCADA_Global;
import com.zalnovia.realdb.record.Record_SCADA_IO;
import com.zalnovia.realdb.record.Record_SCADA_Pulse;
import com.zalnovia.realdb.record.Record_SCADA_Relay;
import com.zalnovia.realdb.record.Record_SYSTEM_NetNode;
import com.zalnovia.realdb.record.Record_SYSTEM_Process;
import com.zalnovia.realdb.record.TableRecord;
import com.zalnovia.system.Global;
import com.zalnovia.toolkits.utils.NamedValue;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.toolkits.utils.Utils;
import com.zalnovia.univers.interfaces.VarInfo;
import com.zalnovia.univers.interfaces.VarProvider;
import com.zalnovia.web.WebGlobal;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * One instance is shared through getInstance. Only isExisted, getVarValue by name, getVarKey,
 * setVarValueByString, the six-argument setters, BI_Control and BI_Set are synchronized on it; the
 * other accessors run unsynchronized against the same tables.
 */
public class RealDBVarProvider implements VarProvider{
	private static RealDBVarProvider instance=null;
	/**
	 * Key is the first part of a variable name. Tables 2105, 2106, 2107, 2108, 2109, 2101, 2102
	 * and 1202 are stored under AI, DI, PI, DO, AO, DPU, IO and DEV; any other table is stored
	 * under its database name followed by its table name.
	 */
	private Map tableMap;
	/**
	 * Shared by both directions: getVarValue formats Date fields with it in real mode, and
	 * setVarValueByString parses type-14 strings with the same pattern.
	 */
	private static SimpleDateFormat dateFormat=new SimpleDateFormat ( "yyyy-MM-dd HH:mm:ss" );
	/**
	 * Decides what a missed name lookup does: when false the table is rebuilt once and the lookup
	 * retried, when true the miss simply fails.
	 */
	private boolean runtime=true;
	
	/**
	 * True reads live records; false is review mode, where reads of selected AI/DI fields come
	 * from reviewManager and addPDRPoint/removePDRPoints take effect.
	 */
	private boolean realMode=true;
	
	/**
	 * Only stored here; setRuntime copies this value into runtime.
	 */
	private boolean runningMode=false;
	
	/**
	 * Created lazily by prepareReview or prepareRecall and shared by both dialogs. Review-mode
	 * reads call reviewManager.provider directly, so one of those two must have run before
	 * setRunMode(false).
	 */
	public ReviewManager reviewManager=null;
	
	ReviewDialog reviewDialog=null;
	RecallDialog recallDialog=null;
	
	/**
	 * Supplies the integer settings read by the write checks: the "控制权ID" right id, the "系统区域"
	 * area mask and the per-controller "CR_<dpu id>" point keys.
	 */
	RealDBConfig config=new RealDBConfig();
	
	
	/**
	 * The static tables are fetched by database 21 and table id when the class loads. The
	 * active-record logic, the key-based getVarValue overloads and the control paths use them
	 * directly, while name-based paths go through tableMap.
	 */
	public static DBTable analog_table=JRDBSet.getInstance().getTable(21,2105);
	
	public static DBTable digit_table=JRDBSet.getInstance().getTable(21,2106);
	
	public static DBTable pulse_table=JRDBSet.getInstance().getTable(21,2107);
	
	public static DBTable relay_table=JRDBSet.getInstance().getTable(21,2108);

	public static DBTable set_table=JRDBSet.getInstance().getTable(21,2109);
	
	public static DBTable dpu_table=JRDBSet.getInstance().getTable(21,2101);
	
	public static DBTable io_table=JRDBSet.getInstance().getTable(21,2102);
	
	public static DBTable group_table=JRDBSet.getInstance().getTable(1,104);
	public static DBTable user_table=JRDBSet.getInstance().getTable(1,103);
	public static DBTable node_table=JRDBSet.getInstance().getTable(1,101);
	
	/**
	 * Record 0 of scada.global; its q word supplies bit 0x400 for isMultiSource and bits 0x80,
	 * 0x40 and 0x20 for the write permission and logging logic in the setters.
	 */
	Record_SCADA_Global global=null;
	
	DirtyTableChecker checkThread=null;
	
	/**
	 * The first call does the heavy work: the constructor loads every table and starts the checker
	 * thread before the instance is returned.
	 */
	public static RealDBVarProvider getInstance(){
		if(instance==null)
			instance=new RealDBVarProvider();
		return instance;
	}
	
	/**
	 * Attaches every database, then registers each table of each database in tableMap. A later
	 * table producing the same key replaces an earlier one, so with two databases both holding
	 * table 2105, the last one visited becomes "AI".
	 */
	private void loadTables(){
		JRDBSet.getInstance().attachAllDB();
		for(int i=0;i<JRDBSet.getInstance().getDBCount();i++){
			Database db=JRDBSet.getInstance().getDBByIndex(i);
			// Every branch below assigns name, so no value carries over from the previous table.
			String name=null;
			for(int j=0;j<db.getTableCount();j++){
				DBTable table=db.getTable(j);
		        if(table.getTableid()==2105 ||table.getTableid() ==2106 || 
		        		table.getTableid() ==2108 || table.getTableid() ==2109 ||
		        		table.getTableid() ==2107 || table.getTableid() ==2101 ||
		        		table.getTableid() ==2102 || table.getTableid() ==1202){
		        	if(table.getTableid() ==2105)
		        		name="AI";
		        	else if(table.getTableid() ==2106)
		        		name="DI";
		        	else if(table.getTableid() ==2108)
		        		name="DO";
		        	else if(table.getTableid() ==2109)
		        		name="AO";
		        	else if(table.getTableid() ==2107)
		        		name="PI";
		        	else if(table.getTableid() ==2101)
		        		name="DPU";
		        	else if(table.getTableid() ==2102)
		        		name="IO";
		        	else if(table.getTableid() ==1202)
		        		name="DEV";
		        }
				else
					name=table.getDbName()+table.getName();
				tableMap.put(name, table);
				// Each table gets mapFieldIndex(0) as it is registered, before any getFieldIndex
				// call made by the accessors.
				table.mapFieldIndex(0);
			}
		}
		// The global record is read after all tables are attached, because it is looked up through
		// JRDBSet by database and table name.
		TableRecord record=JRDBSet.getInstance().getTable("scada", "global").getRecord(0);
		if(record!=null)
			global=(Record_SCADA_Global)record;
	}
	
	/**
	 * tableMap must exist before loadTables fills it. dirtyTables is a field initializer, so it is
	 * already set when the checker thread starts at the end of the constructor.
	 */
	private RealDBVarProvider(){
		tableMap=Collections.synchronizedMap(new HashMap());
		loadTables();
		
		checkThread=new DirtyTableChecker();
		checkThread.start();
	}
	
	/**
	 * Maps a table id to a pending-rebuild flag. markDirty sets entries to true and the checker
	 * sets them back to false, so keys accumulate but are not removed.
	 */
	Map dirtyTables=Collections.synchronizedMap(new HashMap());
	/**
	 * The name argument is not stored. Repeated marks for one table collapse into a single entry,
	 * so a table is rebuilt at most once per checker pass however many lookups failed.
	 */
	private void markDirty(int tableid,String name){
		dirtyTables.put(tableid,true);
	}
	
	
	// 每约30秒重建一次被标记为脏的表
	class DirtyTableChecker extends Thread{
		/**
		 * Tested once per one-second loop pass.
		 */
		boolean running;
		int tick=0;
		public DirtyTableChecker(){
			running=true;
		}
		
		public void run(){
			while(running){
				// tick grows by one per pass and the sweep runs when it exceeds 30, i.e. on the
				// 31st pass, so sweeps come about 31 seconds apart plus the time spent rebuilding.
				tick++;
				if(tick>30){
					// Iterating a synchronizedMap view requires holding its lock. Holding it
					// across all rebuilds also blocks any markDirty call until the sweep finishes.
					synchronized(dirtyTables){
					Iterator<Map.Entry> it=dirtyTables.entrySet().iterator();
					while(it.hasNext()){
						Map.Entry entry=it.next();
						int key=(Integer)entry.getKey();
						boolean b=(Boolean)entry.getValue();
						if(b){
							// The table is found by id alone, the same id markDirty stored.
							DBTable table=JRDBSet.getInstance().getTable(key);
							table.rebuild();
							// The entry is kept and only reset, so a later markDirty for the same
							// table just flips it back to true.
							entry.setValue(false);
						}
					}
					}
					tick=0;
				}
				// An interrupt is swallowed; the loop keeps running while running stays true.
				try{
					sleep(1000L);
				}catch(InterruptedException e){
				}
			}
		}
		
	}
	
	/**
	 * Bit 0x400 of the global q word. When it is clear, isActive, isActiveDPU and getActiveRecord
	 * return at once and every point counts as its own active source.
	 */
	public boolean isMultiSource(){
		if((global.get_q()&0x400)!=0) return true;
		return false;
	}
	
	public void setRuningMode(boolean b){
		runningMode=b;
	}
	
	public void setRuntime(boolean b){
		runtime=runningMode;
	}
	
	/**
	 * Builds the ReviewManager with a new ReviewDataProvider only on the first call; later calls
	 * keep the existing manager and replace only the dialog.
	 */
	public void prepareReview(ReviewDialog dlg) {
		if(reviewManager==null){
			reviewManager=new ReviewManager();
			reviewManager.provider=new ReviewDataProvider();
		}
		reviewDialog=dlg;
	}
	
	/**
	 * Shares the ReviewManager with prepareReview, so review and recall see the same provider and
	 * point list.
	 */
	public void prepareRecall(RecallDialog dlg){
		if(reviewManager==null){
			reviewManager=new ReviewManager();
			reviewManager.provider=new ReviewDataProvider();
		}
		
		recallDialog=dlg;
	}
	
	/**
	 * Does nothing in real mode or before a manager exists. A name already in point_list is
	 * ignored, so each point reaches the dialog once. Forwarding goes to reviewDialog, which is
	 * set only by prepareReview.
	 */
	public void addPDRPoint(String name){
		if(realMode) return;
		if(reviewManager==null) return;
		if(reviewManager.point_list.containsKey(name)) return;
		
		reviewManager.point_list.put(name, name);
		reviewDialog.addPDRPoint(name);
	}
	
	/**
	 * Clears the shared point list and tells the review dialog, under the same real-mode and
	 * manager guards as addPDRPoint.
	 */
	public void removePDRPoints(){
		if(realMode) return;
		if(reviewManager==null) return;
		reviewManager.point_list.clear();
		reviewDialog.removePDRPoints();
	}
	
	/**
	 * Switching to real mode resets the threshold counter held by the provider, if one was set;
	 * switching to review mode leaves it as it is.
	 */
	public void setRunMode(boolean b){
		realMode=b;
		if(realMode && reviewManager!=null && reviewManager.provider.pdr!=null)
			reviewManager.provider.pdr.reset();
	}
	
	public boolean isRealMode(){
		return realMode;
	}
	
	/**
	 * Ignored until prepareReview or prepareRecall has created the manager.
	 */
	public void setPDR(ThresholdCounter pdr){
		if(reviewManager!=null)
			reviewManager.provider.pdr=pdr;
	}
	
	
	/**
	 * Returns a DataTypeDefine code, with 0 for a null name, a wrong shape, an unknown table or an
	 * unknown field. The named record is never looked up here, so a missing point still gets a
	 * type. For example "AI$P1$value" takes the type string at the "value" field's index in
	 * create_record().getFields(2).
	 */
	public int getVarType(String varName){
		if(varName==null) return 0;
		if(varName.startsWith("$")){
			if(SystemVarProvider.isKPIVar(varName))
				return 5;
			return SystemVarProvider.getVarType(varName);
		}
		String[] ary=Utils.seperateString(varName, "$");
		if(ary.length!=3) return 0;
	
		DBTable table=(DBTable)tableMap.get(ary[0]);
		if(table==null) return 0;
		
		TableRecord rec=table.create_record();
		String[] typeList=rec.getFields(2);
		// Field names are matched in lower case here and in every accessor below.
		ary[2]=ary[2].toLowerCase();
		// The six pseudo fields are not table columns and are all reported as type 5, whichever
		// table is named.
		if(ary[2].equals("isalarm")||ary[2].equals("isack")||ary[2].equals("net_1_alive")
			||ary[2].equals("net_2_alive")||ary[2].equals("p_is_alive")||ary[2].equals("p_is_primary"))
			return 5;
		
		int idx=table.getFieldIndex(ary[2]);
		if(idx>=0)
			return DataTypeDefine.getType(typeList[idx]);
		
		return 0;
	}
	
	/**
	 * Only AI and DI points, plus KPI variables, yield a snapshot reference. A KPI maps to
	 * database 21, table 2105 with the KPI id as key; system variables, other tables and missing
	 * records give null.
	 */
	public VarPara getSnapshotID(String varName){
		if(varName==null) return null;
		if(SystemVarProvider.isKPIVar(varName)){
			VarPara v=new VarPara();
			v.db_id=21;
			v.table_id=2105;
			v.key=SystemVarProvider.getKPI_ID(varName);
			return v;
		}
		if(SystemVarProvider.isSystemVar(varName)) return null;
		String[] ary=Utils.seperateString(varName, "$");
		if(ary.length!=3) return null;
		try{
			DBTable table=(DBTable)tableMap.get(ary[0]);
			if(table==null) return null;
			if(table.getTableid()!=2105&&table.getTableid()!=2106)
				return null;
			TableRecord record=table.findByName(ary[1]);
			// With runtime false, a miss triggers one rebuild and one retry before the lookup is
			// taken as failed.
			if(record==null&&runtime==false){
				table.rebuild();
				record=table.findByName(ary[1]);
			}
			if(record!=null){
				// A hit whose key differs from its memoID, or whose name field differs from the
				// requested name, is treated as a mismatch: the table is queued for rebuild and
				// null is returned instead of another point's reference.
				if(record.key()!=record.memoID()){
					markDirty(table.getTableid(),varName);
					return null;
				}
				if(ary[1].compareTo((String)record.getValue(table.name_field_index))!=0){
					markDirty(table.getTableid(),varName);
					return null;
				}
			}
			if (record == null)
				return null;
			VarPara v = new VarPara();
			v.db_id = table.getDbid();
			v.table_id = table.getTableid();
			v.key = record.key();
			return v;
		}catch(NumberFormatException e){
			return null;
		}
	}
	
	/**
	 * Uses the digit point keyed by the controller's get_peer10ID as its status. The controller
	 * counts as active when that digit has iVal 1 and bit 0x20 of its dynamic flag clear; for
	 * example dynaFlag 0x24 has 0x20 set and gives false. A missing digit counts as active.
	 */
	public boolean isActiveDPU(Record_SCADA_DPU rec){
		if(!isMultiSource()) return true;
		Record_SCADA_Digit digit=(Record_SCADA_Digit)digit_table.findByKey(rec.get_peer10ID());
		if(digit!=null){
			if(digit.get_iVal()==1&&(digit.get_lDynaFlag()&0x20)==0)
				return true;
			else
				return false;
		}else
			return true;
	}
	
	/**
	 * Applies the isActiveDPU rule to the controller that owns the record. Classes other than the
	 * four SCADA point types are always active.
	 */
	public boolean isActive(TableRecord record){
		if(!isMultiSource()) return true;
		
		int idx=0;
		DBTable table=null;
		
		if(record instanceof Record_SCADA_Analog){
			idx=44;
			table=analog_table;
		}else if(record instanceof Record_SCADA_Digit){
			idx=27;
			table=digit_table;
		}else if(record instanceof Record_SCADA_Pulse){
			idx=29;
			table=pulse_table;
		}else if(record instanceof Record_SCADA_Relay){
			idx=19;
			table=relay_table;
		}else
		
			return true;
		
		// The field at idx holds the owning controller's key: 44 for AI, 27 for DI, 29 for PI and
		// 19 for DO records.
		int dpu_id=(Integer)record.getValue(idx);
		Record_SCADA_DPU dpu=(Record_SCADA_DPU)dpu_table.findByKey(dpu_id);
		Record_SCADA_Digit dig=(Record_SCADA_Digit)digit_table.findByKey(dpu.get_peer10ID());
		if(dig!=null){
			if(dig.get_iVal()==1&&(dig.get_lDynaFlag()&0x20)==0){
				return true;
			}else
				return false;
		}
		else
			return true;
	}
	
	/**
	 * Returns the given record unless multi-source is on, the record is one of the four point
	 * types, its controller and status digit are found, the status shows the controller inactive,
	 * get_peer1ID is nonzero and the peer table holds the rebased key. When all of these hold, the
	 * peer point is returned.
	 */
	public TableRecord getActiveRecord(TableRecord record){
		if(!isMultiSource()) return record;
		
		int idx=-1;
		DBTable table=null;
		boolean dig=false;
		
		if(record instanceof Record_SCADA_Analog){
			idx=44;
			table=analog_table;
		}else if(record instanceof Record_SCADA_Digit){
			idx=27;
			dig=true;
			table=digit_table;
		}else if(record instanceof Record_SCADA_Pulse){
			idx=29;
			table=pulse_table;
		}else if(record instanceof Record_SCADA_Relay){
			idx=19;
			table=relay_table;
		}else
		
			return record;
		
		int dpu_id=(Integer)record.getValue(idx);
		Record_SCADA_DPU dpu=(Record_SCADA_DPU)dpu_table.findByKey(dpu_id);
		if(dpu==null) return record;
		Record_SCADA_Digit dig1=(Record_SCADA_Digit)digit_table.findByKey(dpu.get_peer10ID());
		if(dig1!=null){
			// A digit that is itself the controller's status point is never swapped for a peer
			// point.
			if(dig&&dig1.key()==record.key())
				return record;
			if(dig1.get_iVal()==1&&(dig1.get_lDynaFlag()&0x20)==0){
				return record;
			}
			else{
				// 主源不可用时，取对端控制器上的同号点
				int pid=dpu.get_peer1ID();
				if(pid!=0){
					// The key is taken as unsigned; its low 24 bits are kept and the top byte is
					// replaced with the peer controller id. For example key 0x05000012 with peer
					// id 7 becomes (7<<24)+0x12 = 0x07000012.
					long l=com.zalnovia.realdb.record.Utils.convertUInt2Long(record.key());
					l=(com.zalnovia.realdb.record.Utils.convertUInt2Long(pid)<<24)+(l&0xFFFFFF);
					// The peer point is looked up in the same table as the original, so an AI is
					// only ever swapped for an AI.
					TableRecord rec2=table.findByKey(com.zalnovia.realdb.record.Utils.convertLong2UInt(l));
					if(rec2!=null)
						return rec2;
					else
						return record;
				}else
					return record;
			}
		}
		else
			return record;
	}
	
	/**
	 * Despite the name, returns the key of a named AI record (table 2105), with 0 for every other
	 * table, pseudo field, miss or mismatch. The key is that of the named record, not its active
	 * peer.
	 */
	public int getVarFlag(String varName){
		if(varName==null) return 0;
		if(SystemVarProvider.isKPIVar(varName)) return 0;
		if(SystemVarProvider.isSystemVar(varName)) return 0;
		String[] ary=Utils.seperateString(varName, "$");
		if(ary.length!=3) return 0;
		try{
			DBTable table=(DBTable)tableMap.get(ary[0]);
			TableRecord record=null;
			if(table==null) return 0;
			ary[2]=ary[2].toLowerCase();
			if(ary[2].equals("isalarm")||ary[2].equals("isack")||ary[2].equals("net_1_alive")
					||ary[2].equals("net_2_alive")||ary[2].equals("p_is_alive")||ary[2].equals("p_is_primary"))
				return 0;
			
			if(table.getTableid()!=2105)
				return 0;
			record=table.findByName(ary[1]);
			if(record==null&&runtime==false){
				table.rebuild();
				record=table.findByName(ary[1]);
			}
			if(record!=null){
				if(record.key()!=record.memoID()){
					markDirty(table.getTableid(),varName);
					return 0;
				}
				if(ary[1].compareTo((String)record.getValue(table.name_field_index))!=0){
					markDirty(table.getTableid(),varName);
					return 0;
				}
			}
			if (record == null)
				return 0;
			return record.key();
		}catch(NumberFormatException e){
			return 0;
		}
	}
	
	/**
	 * Builds a database/table/key reference. KPIs get database 21, table 2105 and the KPI id.
	 * isalarm/isack resolve the middle part as a record name; the other four pseudo fields read it
	 * as a numeric key that must exist.
	 */
	public VarPara getVarPara(String varName){
		if(varName==null) return null;
		if(SystemVarProvider.isKPIVar(varName)){
			VarPara v=new VarPara();
			v.db_id=21;
			v.table_id=2105;
			v.key=SystemVarProvider.getKPI_ID(varName);
			return v;
		}
		if(SystemVarProvider.isSystemVar(varName)) return null;
		String[] ary=Utils.seperateString(varName, "$");
		if(ary.length!=3) return null;
		try{
			DBTable table=(DBTable)tableMap.get(ary[0]);
			TableRecord record=null;
			if(table==null) return null;
			VarPara v=new VarPara();
			v.db_id=table.getDbid();
			v.table_id=table.getTableid();
			ary[2]=ary[2].toLowerCase();
			if(ary[2].equals("isalarm")||ary[2].equals("isack")||ary[2].equals("net_1_alive")
				||ary[2].equals("net_2_alive")||ary[2].equals("p_is_alive")||ary[2].equals("p_is_primary")){
				if(ary[2].equals("isalarm")||ary[2].equals("isack")){
					record=table.findByName(ary[1]);
					if(record==null&&runtime==false){
						table.rebuild();
						record=table.findByName(ary[1]);
					}
					if(record!=null){
						if(record.key()!=record.memoID()){
							markDirty(table.getTableid(),varName);
							return null;
						}
						if(ary[1].compareTo((String)record.getValue(table.name_field_index))!=0){
							markDirty(table.getTableid(),varName);
							return null;
						}
					}
					if(record!=null){
						v.key=record.key();
						return v;
					}else return null;
				}
				// A non-numeric middle part throws NumberFormatException, which the catch below
				// turns into null.
				int key = Integer.parseInt(ary[1]);
				if (table.findByKey(key) == null)
					return null;
				v.key = key;
				return v;
			}else{
				int fidx=table.getFieldIndex(ary[2]);
				if(fidx<0) return null;
				
				// The eight tables with short keys are addressed by record name and checked for
				// mismatch; any other table is addressed by numeric key, e.g. "X$17$f" looks up
				// key 17.
				if(table.getTableid()==2105||table.getTableid()==2106||
						table.getTableid()==2108||table.getTableid()==2109||
						table.getTableid()==2107||table.getTableid()==2101||
						table.getTableid()==2102||table.getTableid()==1202){
					record=table.findByName(ary[1]);
					if(record==null&&runtime==false){
						table.rebuild();
						record=table.findByName(ary[1]);
					}
					if(record==null)
						return null;
					if(record.key()!=record.memoID()){
						markDirty(table.getTableid(),varName);
						return null;
					}
					if(ary[1].compareTo((String)record.getValue(table.name_field_index))!=0){
						markDirty(table.getTableid(),varName);
						return null;
					}
				}else{
					int key=Integer.parseInt(ary[1]);
					record=table.findByKey(key);
				}
				if(record==null) return null;
				
				// The key stored is that of the active record, so in multi-source mode the
				// reference may point to the peer controller's point rather than the named one.
				v.key=getActiveRecord(record).key();
				return v;
			}
		}catch(NumberFormatException e){
			return null;
		}
	}
	
	/**
	 * Follows the same addressing as getVarPara but answers true or false. KPIs exist when their
	 * id is nonzero and every system variable is reported as existing. A field name unknown to the
	 * table gives false even when the record exists.
	 */
	public synchronized boolean isExisted(String varName){
		if(varName==null) return false;
		if(SystemVarProvider.isKPIVar(varName))
			return SystemVarProvider.getKPI_ID(varName)!=0;
		if(SystemVarProvider.isSystemVar(varName)) return true;
		String[] ary=Utils.seperateString(varName, "$");
		if(ary.length!=3) return false;
		try{
			DBTable table=(DBTable)tableMap.get(ary[0]);
			TableRecord record=null;
			if(table==null) return false;
			ary[2]=ary[2].toLowerCase();
			if(ary[2].equals("isalarm")||ary[2].equals("isack")||ary[2].equals("net_1_alive")
					||ary[2].equals("net_2_alive")||ary[2].equals("p_is_alive")||ary[2].equals("p_is_primary")){
				if(ary[2].equals("isalarm")||ary[2].equals("isack")){
					record=table.findByName(ary[1]);
					if(record==null&&runtime==false){
						table.rebuild();
						record=table.findByName(ary[1]);
					}
					if(record!=null){
						if(record.key()!=record.memoID()){
							markDirty(table.getTableid(),varName);
							return false;
						}
						if(ary[1].compareTo((String)record.getValue(table.name_field_index))!=0){
							markDirty(table.getTableid(),varName);
							return false;
						}
						return true;
					}else return false;
				}
				int key = Integer.parseInt(ary[1]);
				if(table.findByKey(key)!=null)
					return true;
				else
					return false;
			}else{
				int fidx=table.getFieldIndex(ary[2]);
				if(fidx<0) return false;
				
				if(table.getTableid()==2105||table.getTableid()==2106||
						table.getTableid()==2108||table.getTableid()==2109||
						table.getTableid()==2107||table.getTableid()==2101||
						table.getTableid()==2102||table.getTableid()==1202){
					record=table.findByName(ary[1]);
					if(record==null&&runtime==false){
						table.rebuild();
						record=table.findByName(ary[1]);
					}
					if(record!=null){
						if(record.key()!=record.memoID()){
							markDirty(table.getTableid(),varName);
							return false;
						}
						if(ary[1].compareTo((String)record.getValue(table.name_field_index))!=0){
							markDirty(table.getTableid(),varName);
							return false;
						}
						return true;
					}else
						return false;
				}else{
					int key=Integer.parseInt(ary[1]);
					
					record=table.findByKey(key);
					if(record==null)
						return false;
					else
						return true;
				}
			}
		}catch(NumberFormatException e){
			return false;
		}
	}
	
	/**
	 * Names starting with '$' return a KPI from Global, keyed by the name without its '$', or a
	 * SystemVarProvider value. Other names resolve a record as in getVarPara and return the field
	 * of the active record, or a derived 0/1 for a pseudo field.
	 */
	public synchronized Object getVarValue(String varName){
		if(varName==null) return null;
		if(varName.startsWith("$")){
			if(SystemVarProvider.isKPIVar(varName))
				return Global.getInstance().getKPI(varName.substring(1, varName.length()));
			return SystemVarProvider.getVarValue(varName);
		}
		String[] ary=Utils.seperateString(varName, "$");
		if(ary.length!=3) return null;
		try{
			DBTable table=(DBTable)tableMap.get(ary[0]);
			TableRecord record=null;
			if(table==null) return null;
			ary[2]=ary[2].toLowerCase();
			if(ary[2].equals("isalarm")||ary[2].equals("isack")||ary[2].equals("net_1_alive")
					||ary[2].equals("net_2_alive")||ary[2].equals("p_is_alive")||ary[2].equals("p_is_primary")){
				// net_1_alive, net_2_alive, p_is_alive and p_is_primary take a numeric key;
				// isalarm and isack take a record name and go through the rebuild and mismatch
				// checks.
				if(!ary[2].equals("isalarm")&&!ary[2].equals("isack")){
					int key=Integer.parseInt(ary[1]);					
					record=table.findByKey(key);
				}
				else {
					record=table.findByName(ary[1]);
					if(record==null&&runtime==false){
						table.rebuild();
						record=table.findByName(ary[1]);
						
					}
					if(record!=null){
						if(record.key()!=record.memoID()){
							markDirty(table.getTableid(),varName);
							return null;
						}
						if(ary[1].compareTo((String)record.getValue(table.name_field_index))!=0){
							markDirty(table.getTableid(),varName);
							return null;
						}
					}
				}
				
				if(record!=null){
					if(ary[2].equals("isalarm")||ary[2].equals("isack")){
						// For DI points both pseudo fields read bit 0x80 of the dynamic flag, with
						// opposite results: dynaFlag 0x80 gives isalarm 1 and isack 0, while 0x00
						// gives isalarm 0 and isack 1.
						if(table.getTableid()==2106){
							Record_SCADA_Digit rec=(Record_SCADA_Digit)record;
							int dyna=rec.get_lDynaFlag();
							int flag=rec.get_lFlag();
							if(ary[2].equals("isalarm")){
								if((dyna&0x80)!=0)
									return 1;
								else
									return 0;
							}else{
								if((dyna&0x80)==0){//待确认位未置位，返回已确认
									return 1;
								}else{
									return 0;
								}
							}
						}else if(table.getTableid()==2105){
							// For AI points the flag comes from the active record; isalarm is 1
							// when any of bits 0x02, 0x04, 0x08 or 0x10 is set, so 0x0C gives 1
							// while 0x01 or 0x20 alone give 0.
							int dyna=((Record_SCADA_Analog)getActiveRecord(record)).get_lDynaFlag();
							if(ary[2].equals("isalarm")){
								if((dyna&2)!=0||
									(dyna&8)!=0||
									(dyna&4)!=0||
									(dyna&0x10)!=0
										)
									return 1;
								else
									return 0;
							}else{
								if((dyna&0x80)==0)//待确认位未置位，返回已确认
									return 1;
								else
									return 0;
							}
						}else
							return null;
					}
					else if(ary[2].equals("net_1_alive")||ary[2].equals("net_2_alive")){
						// Only a table whose id is 101 answers; bit 1 of iActiveNet gives
						// net_1_alive and bit 2 gives net_2_alive. Any other table gives null.
						if(table.getTableid()==101){
							Record_SYSTEM_NetNode node=(Record_SYSTEM_NetNode)record;
							int flag=node.get_iActiveNet();
							if(ary[2].equals("net_1_alive")){
								if((flag&1)!=0)
									return 1;
								else
									return 0;
							}else if(ary[2].equals("net_2_alive")){
								if((flag&2)!=0)
									return 1;
								else
									return 0;
							}
							return null;
						}else
							return null;
					}
					else if(ary[2].equals("p_is_alive")||ary[2].equals("p_is_primary")){
						// Only a table whose id is 102 answers, reading bit 2 of iFlag for
						// p_is_alive and bit 4 for p_is_primary.
						if(table.getTableid()==102){
							Record_SYSTEM_Process pro=(Record_SYSTEM_Process)record;
							int flag=pro.get_iFlag();
							if(ary[2].equals("p_is_alive")){
								if((flag&2)!=0)
									return 1;
								else
									return 0;
							}else if(ary[2].equals("p_is_primary")){
								if((flag&4)!=0)
									return 1;
								else
									return 0;
							}
							return null;
						}
						else
							return null;
					}else
						return null;
				}else
					return null;
			}
			int fidx=table.getFieldIndex(ary[2]);
			if(fidx<0) return null;
			
			if(table.getTableid()==2105||table.getTableid()==2106||
					table.getTableid()==2108||table.getTableid()==2109||
					table.getTableid()==2107||table.getTableid()==2101||
					table.getTableid()==2102||table.getTableid()==1202){
				record=table.findByName(ary[1]);
				if(record==null&&runtime==false){
					table.rebuild();
					record=table.findByName(ary[1]);
				}
				if(record!=null){
					if(record.key()!=record.memoID()){
						markDirty(table.getTableid(),varName);
						return null;
					}
					if(ary[1].compareTo((String)record.getValue(table.name_field_index))!=0){
						markDirty(table.getTableid(),varName);
						return null;
					}
				}
			}else{
				int key=Integer.parseInt(ary[1]);
				
				record=table.findByKey(key);
			}
			if(record==null) return null;
			
			// Reads go to the active record, so in multi-source mode a name may return the peer
			// controller's value.
			TableRecord record2=getActiveRecord(record);
			
			if(realMode==true){
				Object val=record2.getValue(fidx);
				// Date values are returned as "yyyy-MM-dd HH:mm:ss" strings; every other type is
				// returned as stored.
				if(val!=null&&(val instanceof Date)){
					val=dateFormat.format((Date)val);
					return val;
				}
				return val;
			}
			else{
				// Review values use the same provider codes as the key-based getVarValue
				// overloads: 0 to 2 for AI fields 5, 33 and 41, and 3 to 5 for DI fields 5, 9 and
				// 21. A null review value falls back to the live field, and every other field or
				// table reads live.
				if(table.getTableid()==2105){
					if(fidx==5){ //获取ai的value
						Object rv=reviewManager.provider.GetValue(0, record2.key());
						if(rv==null){
							return record2.getValue(fidx);
						}else{
							return rv;
						}
					}else if(fidx==33){ //获取ai的flag
						Object rv=reviewManager.provider.GetValue(1, record2.key());
						if(rv==null){
							return record2.getValue(fidx);
						}else{
							return rv;
						}
					}else if(fidx==41){ //获取ai的动态flag
						Object rv=reviewManager.provider.GetValue(2, record2.key());
						if(rv==null){
							return record2.getValue(fidx);
						}else{
							return rv;
						}
					}else{
						return record2.getValue(fidx);
					}
				}else if(table.getTableid()==2106){
					if(fidx==5){ //获取di的value
						Object rv=reviewManager.provider.GetValue(3, record2.key());
						if(rv==null){
							return record2.getValue(fidx);
						}else{
							return rv;
						}
					}else if(fidx==9){ //获取di的flag
						Object rv=reviewManager.provider.GetValue(4, record2.key());
						if(rv==null){
							return record2.getValue(fidx);
						}else{
							return rv;
						}
					}else if(fidx==21){ //获取di的动态flag
						Object rv=reviewManager.provider.GetValue(5, record2.key());
						if(rv==null){
							return record2.getValue(fidx);
						}else{
							return rv;
						}
					}else{
						return record2.getValue(fidx);
					}
				}else
				
					return record2.getValue(fidx);
				
			}
		}catch(NumberFormatException e){
			return null;
		}
	}
	
	
	/**
	 * Returns the key of the named record itself, unlike getVarPara, which returns the active
	 * record's key. Pseudo fields, misses and mismatches give 0, and KPI and system variables
	 * always give 0.
	 */
	public synchronized int getVarKey(String varName){
		if(varName==null) return 0;
		if(SystemVarProvider.isKPIVar(varName)) return 0;
		if(SystemVarProvider.isSystemVar(varName)) return 0;

		String[] ary=Utils.seperateString(varName, "$");
		if(ary.length!=3) return 0;
		try{
			DBTable table=(DBTable)tableMap.get(ary[0]);
			TableRecord record=null;
			if(table==null) return 0;
			ary[2]=ary[2].toLowerCase();
			if(ary[2].equals("isalarm")||ary[2].equals("isack")||ary[2].equals("net_1_alive")
					||ary[2].equals("net_2_alive")||ary[2].equals("p_is_alive")||ary[2].equals("p_is_primary")){
				if(!ary[2].equals("isalarm")&&!ary[2].equals("isack")){
					int key=Integer.parseInt(ary[1]);					
					record=table.findByKey(key);
				}
				else {
					record=table.findByName(ary[1]);
					if(record==null&&runtime==false){
						table.rebuild();
						record=table.findByName(ary[1]);
						
					}
					if(record!=null){
						if(record.key()!=record.memoID()){
							markDirty(table.getTableid(),varName);
							return 0;
						}
						if(ary[1].compareTo((String)record.getValue(table.name_field_index))!=0){
							markDirty(table.getTableid(),varName);
							return 0;
						}
					}
				}
				
				if(record!=null){
					{
						return record.key();
					}
				}else
					return 0;
			}
			int fidx=table.getFieldIndex(ary[2]);
			if(fidx<0) return 0;
			
			if(table.getTableid()==2105||table.getTableid()==2106||
					table.getTableid()==2108||table.getTableid()==2109||
					table.getTableid()==2107||table.getTableid()==2101||
					table.getTableid()==2102||table.getTableid()==1202){
				record=table.findByName(ary[1]);
				if(record==null&&runtime==false){
					table.rebuild();
					record=table.findByName(ary[1]);
				}
				if(record!=null){
					if(record.key()!=record.memoID()){
						markDirty(table.getTableid(),varName);
						return 0;
					}
					if(ary[1].compareTo((String)record.getValue(table.name_field_index))!=0){
						markDirty(table.getTableid(),varName);
						return 0;
					}
				}
			}else{
				int key=Integer.parseInt(ary[1]);
				
				record=table.findByKey(key);
			}
			if(record==null) return 0;
			
			return record.key();
		}catch(NumberFormatException e){
			return 0;
		}
		
	}

	/**
	 * 'A' lists the strID of every record in the AI table and 'D' those of the DI table; any other
	 * character returns an empty Vector.
	 */
	public java.util.Vector listScadaData(char dataType) {
		java.util.Vector v=new Vector();
		if(dataType=='A'){
			DBTable analog_table1=(DBTable)tableMap.get("AI");
			for(int i=0;i<analog_table1.getRecordCount();i++){
				v.add(((Record_SCADA_Analog)analog_table1.getRecord(i)).get_strID());
			}
		}else if(dataType=='D'){
			DBTable analog_table1=(DBTable)tableMap.get("DI");
			for(int i=0;i<analog_table1.getRecordCount();i++){
				v.add(((Record_SCADA_Digit)analog_table1.getRecord(i)).get_strID());
			}
		}
		return v;
	}
	
	/**
	 * Builds a VarInfo only for AI and DI points; other tables, '$' names and unknown fields give
	 * null. The field part must name a real column but does not change the result, and the record
	 * is found by name with no mismatch check.
	 */
	public VarInfo getVarInfo(String varName){
		if(varName==null) return null;
		if(varName.startsWith("$")) return null;
		VarInfo info=null;
		String[] ary=Utils.seperateString(varName, "$");
		if(ary.length!=3) return null;
		try{
			DBTable table=(DBTable)tableMap.get(ary[0]);
			TableRecord record=null;
			if(table==null) return info;
			ary[2]=ary[2].toLowerCase();

			int fidx=table.getFieldIndex(ary[2]);
			if(fidx<0) return info;
			
			if(table.getTableid()==2105){
				record=table.findByName(ary[1]);
				
				if(record==null)
					return null;
				Record_SCADA_Analog rec=(Record_SCADA_Analog)record;
				info=new VarInfo();
				info.setFlag(rec.get_lFlag());
				info.setLimitUp(rec.get_fValidHL());
				info.setLimitDown(rec.get_fValidLL());
				info.setStrDescription(rec.get_strName());
				info.setStrUnit(rec.get_strUnit());
				info.setStrID(rec.get_strID());
				// The extra text is a list of "label=value" lines, each ended by a newline, with
				// the labels passed through RM.gs.
				String sb="";
				sb+=RM.gs("名称=")+rec.get_strID()+"\n";
				sb+=RM.gs("描述=")+rec.get_strName()+"\n";
				sb+=RM.gs("KKS码=")+rec.get_KKS()+"\n";
				Record_SCADA_DPU dpuRec=(Record_SCADA_DPU)dpu_table.findByKey(rec.get_lDPUID());
				if(dpuRec!=null){
					sb+=RM.gs("控制器地址=")+dpuRec.get_dpuAddr()+"\n";
					// Board address lines are added only when the controller record exists. A
					// positive iNoInDPU looks up the IO record and adds no line when that is
					// missing, while zero or below writes a literal 0 line.
					int ioid=rec.get_iNoInDPU();
					if(ioid>0){
						Record_SCADA_IO ioRec=DPUManager.getInstance().getIOByiNo(rec.get_lDPUID(), ioid);
						if(ioRec!=null){
							sb+=RM.gs("板卡地址=")+ioRec.get_ioAddr()+"\n";
						}
					}else
						sb+=RM.gs("板卡地址=0")+"\n";
				}
				int ival=rec.get_iIOOrder();
				sb+=RM.gs("板卡序号=")+ival+"\n";
				int dv=rec.get_iDataType();
				String str="";
				// The data type name is found by a linear search of DPUManager.dataTypeList on the
				// point's iDataType; with no match the line ends with an empty name.
				for(int i=0;i<DPUManager.getInstance().dataTypeList.size();i++){
					NamedValue nv=(NamedValue)DPUManager.getInstance().dataTypeList.get(i);
					if(dv==nv.getValue()){
						str=nv.getName();
						break;
					}
				}
				sb+=RM.gs("数据类型=")+str+"\n";
				info.setStrExtra(sb);
			}else if(table.getTableid()==2106){
				record=table.findByName(ary[1]);
				
				if(record==null)
					return null;
				Record_SCADA_Digit rec=(Record_SCADA_Digit)record;
				info=new VarInfo();
				info.setFlag(rec.get_lFlag());
				info.setStrDescription(rec.get_strName());
				info.setStrID(rec.get_strID());
				String sb="";
				sb+=RM.gs("名称=")+rec.get_strID()+"\n";
				sb+=RM.gs("描述=")+rec.get_strName()+"\n";
				sb+=RM.gs("KKS码=")+rec.get_KKS()+"\n";
				Record_SCADA_DPU dpuRec=(Record_SCADA_DPU)dpu_table.findByKey(rec.get_lDPUID());
				if(dpuRec!=null){
					sb+=RM.gs("控制器地址=")+dpuRec.get_dpuAddr()+"\n";
					int ioid=rec.get_iNoInDPU();
					if(ioid>0){
						Record_SCADA_IO ioRec=DPUManager.getInstance().getIOByiNo(rec.get_lDPUID(), ioid);
						if(ioRec!=null){
							sb+=RM.gs("板卡地址=")+ioRec.get_ioAddr()+"\n";
						}
					}else
						sb+=RM.gs("板卡地址=0")+"\n";
				}
				int ival=rec.get_iIOOrder();
				sb+=RM.gs("板卡序号=")+ival+"\n";
				int dv=rec.get_iDataType();
				String str="";
				for(int i=0;i<DPUManager.getInstance().dataTypeList.size();i++){
					NamedValue nv=(NamedValue)DPUManager.getInstance().dataTypeList.get(i);
					if(dv==nv.getValue()){
						str=nv.getName();
						break;
					}
				}
				sb+=RM.gs("数据类型=")+str+"\n";
				info.setStrExtra(sb);
			}else return null;
			return info;
		}catch(NumberFormatException e){
			return info;
		}
	
	}
	
	/**
	 * Converts the string to the Java type matching getVarType and passes it to setVarValue with
	 * logging requested. For example type 11 with "1.5" writes Float 1.5, and type 14 parses with
	 * dateFormat. A parse failure returns false and writes nothing.
	 */
	public synchronized boolean setVarValueByString(String varName, String val, boolean b) {
		Object ov=null;
		if(varName==null||val==null) return false;
		int type=getVarType(varName);
		if(type==0) return false;
		
		boolean ok=true;
		switch(type){
		case 5:
		case 6:
			try{
				ov=Integer.parseInt(val);
			}catch(NumberFormatException e){
				ok=false;
			}
			break;
		case 9:
		case 10:
			try{
				ov=Long.parseLong(val);
			}catch(NumberFormatException e){
				ok=false;
			}
			break;
		case 11:
			try{
				ov=Float.parseFloat(val);
			}catch(NumberFormatException e){
				ok=false;
			}
			break;
		case 12:
			try{
				ov=Double.parseDouble(val);
			}catch(NumberFormatException e){
				ok=false;
			}
			break;
		case 13:
			ov=val;
			break;
		case 14:
			try{
				ov=dateFormat.parse(val);
			}catch(ParseException e){
				ok=false;
			}
			break;
		// Other type codes leave ov null, which setVarValue returns on at its null check, while
		// this method still reports true.
		default:
			break;
		}
		if(ok){
			setVarValue(varName, ov, b);
			return true;
		}
		else return false;
	}
	
	/**
	 * True only for field index 5 of an existing AI or DI record found by name, the field
	 * getVarValue treats as the point value. '$' names, pseudo fields and every other table give
	 * false.
	 */
	public boolean isCanManSet(String varName){
		if(varName==null||varName.length()==0) return false;
		if(varName.startsWith("$")) return false;

		String[] ary=Utils.seperateString(varName, "$");
		if(ary.length!=3) return false;
		try{
			DBTable table=(DBTable)tableMap.get(ary[0]);
			TableRecord record=null;
			if(table==null) return false;
			ary[2]=ary[2].toLowerCase();
			
			if(ary[2].equals("isalarm")||ary[2].equals("isack")||ary[2].equals("net_1_alive")
					||ary[2].equals("net_2_alive")||ary[2].equals("p_is_alive")||ary[2].equals("p_is_primary")){
				return false;
			}
			
			int fidx=table.getFieldIndex(ary[2]);
			if(fidx<0) return false;
			
			if(table.getTableid()==2105||table.getTableid()==2106){
				record=table.findByName(ary[1]);
				
				if(record==null)
					return false;
				else{
					if(table.getTableid()==2106&&fidx==5)
						return true;
					else if(table.getTableid()==2105&&fidx==5)
						return true;
					else
						return false;
				}
			}else{
				return false;
			}
		}catch(NumberFormatException e){
			return false;
		}
	}
	
	/**
	 * Reads bit 0x400 of the record's lFlag, the bit mansetValue sets and clears. The isCanManSet
	 * call first guarantees the name shape, the table and the record.
	 */
	public boolean isManSet(String varName){
		if(!isCanManSet(varName)) return false;
		
		String[] ary=Utils.seperateString(varName, "$");
		try{
			DBTable table=(DBTable)tableMap.get(ary[0]);
			TableRecord record=null;
			ary[2]=ary[2].toLowerCase();
			int fidx=table.getFieldIndex(ary[2]);
			record=table.findByName(ary[1]);
			if(table.getTableid()==2106&&fidx==5){
				Record_SCADA_Digit digit=(Record_SCADA_Digit)record;
				int flag=digit.get_lFlag();
				if((flag&0x400)!=0)
					return true;
				else
					return false;
			}else if(table.getTableid()==2105&&fidx==5){
				Record_SCADA_Analog digit=(Record_SCADA_Analog)record;
				int flag=digit.get_lFlag();
				if((flag&0x400)!=0)
					return true;
				else
					return false;
			}else
				return false;
		}catch(NumberFormatException e){
			return false;
		}
	}
	
	/**
	 * With value true, stores val (an Integer for DI, a Float for AI) and sets bit 0x400 of lFlag;
	 * with value false it only clears that bit and leaves the value unchanged. The record is then
	 * broadcast and a type 501 message sent, whose mode code is 2 or 4 for DI and 1 or 3 for AI.
	 */
	public void mansetValue(String varName,Object val,boolean value){
		if(!isCanManSet(varName))
			return ;
		
		String[] ary=Utils.seperateString(varName, "$");
		try{
			DBTable table=(DBTable)tableMap.get(ary[0]);
			TableRecord record=null;
			ary[2]=ary[2].toLowerCase();
			int fidx=table.getFieldIndex(ary[2]);
			record=table.findByName(ary[1]);
			if(table.getTableid()==2106&&fidx==5){
				Record_SCADA_Digit digit=(Record_SCADA_Digit)record;
				int flag=digit.get_lFlag();
				if(value){
					digit.set_iVal((Integer)val);
					digit.set_lFlag(flag|0x400);
				}
				else{
					digit.set_lFlag(flag&~0x400);
				}
				table.broadcastAtID32(digit.key());
		        
		        Message msg=new Message();
		        msg.m_iMsgType=501;
		        msg.m_iProcessType=804;
		        msg.m_iMsgSize=4+1+8;
		        // The payload is 13 bytes: a 1-byte marker, the int mode code, the int record key
		        // and the float value. This matches m_iMsgSize, and val is cast even when
		        // clearing, so it must be of the point's type.
		        java.nio.ByteBuffer bb=java.nio.ByteBuffer.allocate(4+1+8);
		        bb.order(java.nio.ByteOrder.nativeOrder());
		        bb.position(0);
		        bb.put((byte)1);//数字型
		        bb.putInt(value?2:4);
		        bb.putInt(digit.key());
		        bb.putFloat(((Integer)val).floatValue());
		        msg.m_bMes=bb.array();		
		        
		        RDBTools.getInstance().SendMessage(msg.getBytes(), 0);	

			}else if(table.getTableid()==2105&&fidx==5){
				Record_SCADA_Analog analog=(Record_SCADA_Analog)record;
				int flag=analog.get_lFlag();
				if(value){
					analog.set_fVal((Float)val);
					analog.set_lFlag(flag|0x400);
				}
				else{
					analog.set_lFlag(flag&~0x400);
				}
				table.broadcastAtID32(analog.key());
		        
		        Message msg=new Message();
		        msg.m_iMsgType=501;
		        msg.m_iProcessType=804;
		        msg.m_iMsgSize=4+1+8;
		        java.nio.ByteBuffer bb=java.nio.ByteBuffer.allocate(4+1+8);
		        bb.order(java.nio.ByteOrder.nativeOrder());
		        bb.position(0);
		        bb.put((byte)1);
		        bb.putInt(value?1:3);
		        bb.putInt(analog.key());
		        bb.putFloat(((Float)val).floatValue());
		        msg.m_bMes=bb.array();		
		        
		        RDBTools.getInstance().SendMessage(msg.getBytes(), 0);	

			}
			else
				return ;
			
		}catch(NumberFormatException e){
			return ;
		}
	
	}
	
	public Object getVarValue(int type, int key, int valuetype) {
		return null;
	}

	/**
	 * Type 0 reads AI by key, 1 DI, 2 PI; 3 and any other code return null. In review mode a clone
	 * receives the provider values, so the live record stays unchanged, and codes 0 to 5 match
	 * those in getVarValue by name.
	 */
	public Object getVarValue(int type, int key) {
		TableRecord rec=null;
		switch(type){
		case 0:	//模拟量点
			rec=analog_table.findByKey(key);
			if(realMode==false){
				Record_SCADA_Analog digit=(Record_SCADA_Analog)rec.clone();
		
				Object rv=reviewManager.provider.GetValue(0, rec.key());
				if(rv!=null){
					digit.set_fVal((Float)rv);
				}

				rv=reviewManager.provider.GetValue(1, rec.key());
				if(rv!=null){
					digit.set_lFlag((Integer)rv);
				}
				rv=reviewManager.provider.GetValue(2, rec.key());
				if(rv!=null){
					digit.set_lDynaFlag((Integer)rv);
				}
			
				return digit;
			}
			return rec;
		case 1: //数字量点
			rec=digit_table.findByKey(key);
			if(realMode==false){
				Record_SCADA_Digit digit=(Record_SCADA_Digit)rec.clone();
				
				{
					Object rv=reviewManager.provider.GetValue(3, rec.key());
					if(rv!=null){
						digit.set_iVal((Integer)rv);
					}

					rv=reviewManager.provider.GetValue(4, rec.key());
					if(rv!=null){
						digit.set_lFlag((Integer)rv);
					}
					rv=reviewManager.provider.GetValue(5, rec.key());
					if(rv!=null){
						digit.set_lDynaFlag((Integer)rv);
					}
				}
				return digit;
			}
			return rec;
		case 2: //脉冲量点
			return pulse_table.findByKey(key);
		case 3: //继电器点
		default:
			return null;
		}
	}
	/**
	 * Same as the key-based overload but finds the point by name, so a name that is not found
	 * leaves rec null.
	 */
	public Object getVarValue(int type,String name){
		TableRecord rec=null;
		switch(type){
		case 0:	//模拟量点
			rec=analog_table.findByName(name);
			if(realMode==false){
				Record_SCADA_Analog digit=(Record_SCADA_Analog)rec.clone();
		
				Object rv=reviewManager.provider.GetValue(0, rec.key());
				if(rv!=null){
					digit.set_fVal((Float)rv);
				}

				rv=reviewManager.provider.GetValue(1, rec.key());
				if(rv!=null){
					digit.set_lFlag((Integer)rv);
				}
				rv=reviewManager.provider.GetValue(2, rec.key());
				if(rv!=null){
					digit.set_lDynaFlag((Integer)rv);
				}
			
				return digit;
			}
			return rec;
		case 1: //数字量点
			rec=digit_table.findByName(name);
			if(realMode==false){
				Record_SCADA_Digit digit=(Record_SCADA_Digit)rec.clone();
				{
					Object rv=reviewManager.provider.GetValue(3, rec.key());
					if(rv!=null){
						digit.set_iVal((Integer)rv);
					}

					rv=reviewManager.provider.GetValue(4, rec.key());
					if(rv!=null){
						digit.set_lFlag((Integer)rv);
					}
					rv=reviewManager.provider.GetValue(5, rec.key());
					if(rv!=null){
						digit.set_lDynaFlag((Integer)rv);
					}
				
				}
				return digit;
			}
			return rec;
		case 2: //脉冲量点
			return pulse_table.findByName(name);
		case 3: //继电器点
		default:
			return null;
		}
	}
	
	
	/**
	 * Passes log false, so this variant never writes a SCADA log entry.
	 */
	public void setVarValueEx(String varName, Object val, boolean b){
		
		setVarValueEx(varName, val, b, false, null, null);
		
	}
	
	
	
	/**
	 * Differs from setVarValue in that massDispatch is ignored, lookup failures show no alert,
	 * b=true writes do not call Global.saveAI, and DI/AI control messages are sent only when the
	 * requested value differs from the current one.
	 */
	public synchronized void setVarValueEx(String varName, Object val, boolean b, boolean log, Object checkMode, Object massDispatch){
		if(varName==null||val==null) return;
		boolean bLog=log;
		boolean vb1=false;
		boolean vb2=false;
		boolean vb3=false;
		
		// checkMode true or b true bypasses the checks: no logging, no state gate and none of the
		// rights, region or AOR checks below.
		if(checkMode!=null&&(Boolean)checkMode==true
				||b) {
			bLog=false;
			vb1=true;
			vb2=true;
		}
	
		int flag=global.get_q();
		
		int user_id=RDBTools.getInstance().GetCurrentUserID();
		
		// Without the bypass, q bit 0x80 selects the strict mode (vb3), in which only a logged-in
		// user (id above 0) is permitted. Otherwise q bit 0x40 or any logged-in user permits. For
		// example q 0x80 with user 0 is refused with the login alert.
		if(vb1==false){
			vb3=(flag&0x80)!=0;
			if(!vb3){
				if((flag&0x40)!=0)
					vb1=true;
				else if(user_id>0)
					vb1=true;
			}
			else if(user_id>0)
				vb1=true;
		}
		
		// A log that was asked for is still written only while q bit 0x20 is set.
		if(bLog)
			bLog=(flag&0x20)!=0;
		
		// '$' names are written before the state gate, so system variables do not need login or
		// control state; KPI names are silently ignored.
		if(varName.startsWith("$")){
			if(!SystemVarProvider.isKPIVar(varName))
				SystemVarProvider.setVarValue(varName, val);
			return;
		}
		// System state 4 is the only one in which a non-bypassed write passes; otherwise the alert
		// asks the user to log in when no user is current, or to switch to control state.
		if(!vb2&&(!vb1||RDBTools.getInstance().GetSystemState()!=4)){
			if(RDBTools.getInstance().GetCurrentUserID()==0)
				AlertWindow.getInstance().showAlert(RM.gs("当前状态不可操作，请登录。"),true);
			else
				AlertWindow.getInstance().showAlert(RM.gs("当前状态不可操作，请切换到控制态。"),true);
			return;
		}
		String[] ary=Utils.seperateString(varName, "$");
		if(ary.length!=3) return;
		DBTable table=(DBTable)tableMap.get(ary[0]);
		TableRecord record=null;
		if(table==null) return;
		ary[2]=ary[2].toLowerCase();
		if(ary[2].equals("isalarm")||ary[2].equals("isack")||ary[2].equals("net_1_alive")
				||ary[2].equals("net_2_alive")||ary[2].equals("p_is_alive")||ary[2].equals("p_is_primary")){
			if(ary[2].equals("isalarm")||ary[2].equals("isack")){
				record=table.findByName(ary[1]);
				if(record==null&&runtime==false){
					table.rebuild();
					record=table.findByName(ary[1]);
				}
				if(record!=null){
					if(record.key()!=record.memoID()){
						markDirty(table.getTableid(),varName);
						
						return;
					}
					if(ary[1].compareTo((String)record.getValue(table.name_field_index))!=0){
						markDirty(table.getTableid(),varName);
						
						return;
					}
				}
			}
			// Of the pseudo fields, only isack on a DI or AI point does anything: it clears bit
			// 0x80 on the active record and broadcasts it. The other four never look up a record
			// here, so they end with no effect.
			if(record!=null){
				TableRecord rec=getActiveRecord(record);
				if(table.getTableid()==2106){
					Record_SCADA_Digit dig=(Record_SCADA_Digit)rec;
					int dyna=dig.get_lDynaFlag();
					if(ary[2].equals("isack") && (dyna & 0x80) != 0){// 确认
						dig.set_lDynaFlag((dyna&(~0x80)));
						table.broadcastAtID32(dig.key());
					}
				//模拟量确认
				}else if(table.getTableid()==2105){
					Record_SCADA_Analog ana=(Record_SCADA_Analog)rec;
					int dyna=ana.get_lDynaFlag();
					if(ary[2].equals("isack") && (dyna & 0x80) != 0){// 确认
						ana.set_lDynaFlag((dyna&(~0x80)));
						table.broadcastAtID32(ana.key());
					}
				}
			}
			return;
		}
		int fidx=table.getFieldIndex(ary[2]);
		if(fidx<0) return;
		
		if(table.getTableid()==2105||table.getTableid()==2106||
				table.getTableid()==2108||table.getTableid()==2109||
				table.getTableid()==2107||table.getTableid()==2101||
				table.getTableid()==2102||table.getTableid()==1202){
			record=table.findByName(ary[1]);
			if(record==null&&runtime==false){
				table.rebuild();
				record=table.findByName(ary[1]);
			}
			if(record!=null){
				if(record.key()!=record.memoID()){
					markDirty(table.getTableid(),varName);
					return;
				}
				if(ary[1].compareTo((String)record.getValue(table.name_field_index))!=0){
					markDirty(table.getTableid(),varName);
					return;
				}
			}
		}else{
			// A non-numeric middle part throws NumberFormatException out of this method, since
			// there is no catch here.
			int key=Integer.parseInt(ary[1]);
			
			record=table.findByKey(key);
			if(record!=null&&record.key()!=record.memoID()){
				markDirty(table.getTableid(),varName);
				return;

			}
		}
		
		if(record!=null){
			// b true writes the field on the located record itself, not its active peer, and
			// broadcasts it without sending any control message.
			if(b){
				record.setValue(fidx, val);
				table.broadcastAtID32(record.key());
			}
			else{
				TableRecord rec=getActiveRecord(record);
				if(table.getTableid()==2106&&fidx==5){
					// Web builds skip hardware writes for DI and AI values entirely, so nothing is
					// sent or logged.
					if(!WebGlobal.isWeb){
						Record_SCADA_Digit digit=(Record_SCADA_Digit)rec;
						
						// The rights, region and AOR checks run only in strict mode (q bit 0x80)
						// and never for bypassed writes.
						if(vb3&&!vb2){
							// A point AOR of 0 falls back to the controller's AOR; if both are 0
							// the user and node AOR checks are skipped.
							int aor=digit.get_AOR();
							
							Record_SCADA_DPU dpuRec=(Record_SCADA_DPU)dpu_table.findByKey(digit.get_lDPUID());
							int daor=0;
							if(dpuRec!=null)
								daor=dpuRec.get_AOR();
							if(aor==0)
								aor=daor;

							if(!RDBTools.getInstance().CheckRights(config.getValueInt(1, "控制权ID", 0))){
								AlertWindow.getInstance().showAlert(RM.gs("当前用户没有操作权限"),!vb2);
								return;
							}
							if(!RDBTools.getInstance().CheckRights(150)){
								AlertWindow.getInstance().showAlert(RM.gs("当前用户没有DCS操作权限，请至安全中心配置权限。"),!vb2);
								return;
							}
							// Region check: the AI point named by CR_<controller id> holds a mask,
							// cast to int and ANDed with the configured area. Area 2 passes for
							// value 3.0 (3&2=2) and fails for 1.0 (1&2=0). Area 0 or a missing
							// setting or point skips the check.
							int area=config.getValueInt(1, "系统区域", 0);
							if(area!=0){
								int dpuid=digit.get_lDPUID();
								int crPT=config.getValueInt(1, "CR_"+dpuid, 0);
								if(crPT!=0){
									Record_SCADA_Analog aiRec=(Record_SCADA_Analog)((DBTable)tableMap.get("AI")).findByKey(crPT);
									if(aiRec!=null){
										int v=(int)aiRec.get_fVal();
										if((v&area)==0){
											AlertWindow.getInstance().showAlert(RM.gs("本区域当前没有控制权"),!vb2);
											return;
										}
									}
								}
							}
							if(aor!=0){
								if(!RDBTools.getInstance().checkUserAOR(aor, user_id)){
									AlertWindow.getInstance().showAlert(RM.gs("当前用户没有操作权限"),!vb2);
									return;
								}
								if(!RDBTools.getInstance().checkNodeAOR(aor)){
									AlertWindow.getInstance().showAlert(RM.gs("本节点没有操作权限"),!vb2);
									return;
								}
							}
						}
						
						// The control message goes out only when the requested value differs from
						// the point's current iVal, so repeating a command sends nothing.
						if(digit.get_iVal()!=((Integer)val).intValue()){
					        Message msg=new Message();
				        
					        msg.m_iMsgType=201;
					        msg.m_iProcessType=804;
					        // The payload is 25 bytes in native order: a 1-byte marker, then ID32,
					        // controller address, board address, channel, data type and the
					        // requested int value.
					        msg.m_iMsgSize=1+4+4+4+4+4+4;
					        java.nio.ByteBuffer bb=java.nio.ByteBuffer.allocate(1+4+4+4+4+4+4);
					        bb.order(java.nio.ByteOrder.nativeOrder());
					        bb.position(0);
					        bb.put((byte)1);//数字型
					        bb.putInt(digit.get_ID32());
					        int dpu=0;
					        int daddr=0;
					        String devName="";
					        Record_SCADA_DPU dpuRec=(Record_SCADA_DPU)dpu_table.findByKey(digit.get_lDPUID());
					        if(dpuRec!=null){
					        	  dpu=dpuRec.get_dpuAddr();
					        	  Record_SCADA_IO ioRec=DPUManager.getInstance().getIOByiNo(digit.get_lDPUID(), digit.get_iNoInDPU());
					        	  if(ioRec!=null)
					        		  daddr=ioRec.get_ioAddr();
					        	  devName=dpuRec.get_strSysName();
					        	  if(devName==null||devName.length()==0) devName=dpuRec.get_dpuName();
						    }
					        bb.putInt(dpu);		//控制器地址
					        bb.putInt(daddr);	//板卡地址
					        bb.putInt(digit.get_iIOOrder());	//通道号
					        bb.putInt(digit.get_iDataType()); //数据类型
					        
					        bb.putInt(((Integer)val).intValue()); //要设置的值
					        msg.m_bMes=bb.array();
					        RDBTools.getInstance().SendMessage(msg.getBytes(), 1);
					        // The log text is the device name, a space and the point name with its
					        // id in brackets, or the id alone when the name is empty; the change
					        // is written "0->1" when val is 1 and "1->0" otherwise.
					        if(bLog){
					        	String desp = digit.get_strName();
					        	if(desp==null||desp.length()==0)
					        		desp=digit.get_strID();
					        	else			  
					        		desp += "("+digit.get_strID()+")";
					        	String parm1 = devName + " " + desp;
					        	Log.writeScadaLog(digit.get_lDPUID(),150,1,parm1,((Integer)val).intValue()==1?"0->1":"1->0");
					        }
						}
					}
				}else if(table.getTableid()==2105&&fidx==5){
					if(!WebGlobal.isWeb){
						Record_SCADA_Analog digit=(Record_SCADA_Analog)rec;
						
						if(vb3&&!vb2){
							int aor=digit.get_AOR();
							
							Record_SCADA_DPU dpuRec=(Record_SCADA_DPU)dpu_table.findByKey(digit.get_lDPUID());
							int daor=0;
							if(dpuRec!=null)
								daor=dpuRec.get_AOR();
							if(aor==0)
								aor=daor;
							
							if(!RDBTools.getInstance().CheckRights(config.getValueInt(1, "控制权ID", 0))){
								AlertWindow.getInstance().showAlert(RM.gs("当前用户没有操作权限"),!vb2);
								return;
							}
							if(!RDBTools.getInstance().CheckRights(150)){
								AlertWindow.getInstance().showAlert(RM.gs("当前用户没有DCS操作权限，请至安全中心配置权限。"),!vb2);
								return;
							}

							// 该点本身是某控制器的控制权点时，不做区域和控制域检查
							boolean got=false;

							for(DPU dpu: (ArrayList<DPU>)DPUManager.getInstance().dpuList){
								if(config.getValueInt(1, "CR_"+dpu.dpu_id, 0)==digit.get_ID32()){
									got=true;
									break;
								}
							}
							
							if(!got){
								int area=config.getValueInt(1, "系统区域", 0);
								if(area!=0){
									int dpuid=digit.get_lDPUID();
									int crPT=config.getValueInt(1, "CR_"+dpuid, 0);
									if(crPT!=0){
										Record_SCADA_Analog aiRec=(Record_SCADA_Analog)((DBTable)tableMap.get("AI")).findByKey(crPT);
										if(aiRec!=null){
											int v=(int)aiRec.get_fVal();
											if((v&area)==0){
												AlertWindow.getInstance().showAlert(RM.gs("本区域当前没有控制权"),!vb2);
												return;
											}
										}
									}
								}
								if(aor!=0){
									if(!RDBTools.getInstance().checkUserAOR(aor, user_id)){
										AlertWindow.getInstance().showAlert(RM.gs("当前用户没有操作权限"),!vb2);
										return;
									}
									if(!RDBTools.getInstance().checkNodeAOR(aor)){
										AlertWindow.getInstance().showAlert(RM.gs("本节点没有操作权限"),!vb2);
										return;
									}
								}
							}
						}
						
						// As with DI, the AI message is sent only when the requested float differs
						// from the current fVal.
						if(digit.get_fVal()!=((Float)val).floatValue()){
					        Message msg=new Message();
				      
					        msg.m_iMsgType=202;
					        msg.m_iProcessType=804;
					        msg.m_iMsgSize=1+4+4+4+4+4+4;
					        java.nio.ByteBuffer bb=java.nio.ByteBuffer.allocate(1+4+4+4+4+4+4);
					        bb.order(java.nio.ByteOrder.nativeOrder());
					        bb.position(0);
					        bb.put((byte)1);
					        bb.putInt(digit.get_ID32());
					        int dpu=0;
					        int daddr=0;
					        String devName="";
					        Record_SCADA_DPU dpuRec=(Record_SCADA_DPU)dpu_table.findByKey(digit.get_lDPUID());
					        if(dpuRec!=null){
						      dpu=dpuRec.get_dpuAddr();
						      Record_SCADA_IO ioRec=DPUManager.getInstance().getIOByiNo(digit.get_lDPUID(), digit.get_iNoInDPU());
						      if(ioRec!=null)
						    	  daddr=ioRec.get_ioAddr();
						      devName=dpuRec.get_strSysName();
						      if(devName==null||devName.length()==0) devName=dpuRec.get_dpuName();
						    }
					        bb.putInt(dpu);		//控制器地址
					        bb.putInt(daddr);	//板卡地址
					        bb.putInt(digit.get_iIOOrder());	//通道号
					        bb.putInt(digit.get_iDataType()); //数据类型
					        // 工程值按系数和偏移换算为原始值
					        float fv=(Float)val;
					        float ck=digit.get_fCoeff();
					        if(ck!=0){
					        	fv=(fv-digit.get_fOffset())/ck;
					        }
					        bb.putFloat(fv); //要设置的值
					        msg.m_bMes=bb.array();
					        RDBTools.getInstance().SendMessage(msg.getBytes(), 1);
					        if(bLog){
					        	String desp = digit.get_strName();
					        	if(desp==null||desp.length()==0)
					        		desp=digit.get_strID();
					        	else			  
					        		desp += "("+digit.get_strID()+")";
					        	String parm1 = devName + " " + desp;
					        	Log.writeScadaLog(digit.get_lDPUID(),150,1,parm1,"value="+(Float)val);
					        }
						}
					}
				}
				else{
					// Fields other than the DI/AI value are written locally on the active record
					// and broadcast, with no message to the controller.
					rec.setValue(fidx, val);
					table.broadcastAtID32(rec.key());
				}
			}
		}
	
	}

	/**
	 * Requests logging, which still depends on q bit 0x20, and passes no check mode and no group.
	 */
	public void setVarValue(String varName, Object val, boolean b){
		setVarValue(varName, val, b, true, null, null);
	}

	/**
	 * Same gate and checks as setVarValueEx. It differs in that massDispatch selects a group
	 * command for DI values, mismatches raise a "variable not found" alert, b=true writes of the
	 * AI value also go to Global.saveAI, and DI/AI messages are sent even when the value is
	 * unchanged.
	 */
	public synchronized void setVarValue(String varName, Object val, boolean b,boolean log,Object checkMode,Object massDispatch){
		if(varName==null||val==null) return;
		
		boolean bLog=log;	
		boolean vb1=false;
		boolean vb2=false;
		boolean vb3=false;
		
		if(checkMode!=null&&(Boolean)checkMode==true
				||b) {
			bLog=false;
			vb1=true;
			vb2=true;
		}

		boolean hasGroup=false;
		int groupid=0;
		// massDispatch must be an Integer group id; any non-null value switches DI value writes to
		// the group message.
		if(massDispatch!=null){
			hasGroup=true;
			groupid=(Integer)massDispatch;
		}

		int flag=global.get_q();
		
		int user_id=RDBTools.getInstance().GetCurrentUserID();
		
		if(vb1==false){
			vb3=(flag&0x80)!=0;
			if(!vb3){
				if((flag&0x40)!=0)
					vb1=true;
				else if(user_id>0)
					vb1=true;
			}
			else if(user_id>0)
				vb1=true;
		}
		
		if(bLog)
			bLog=(flag&0x20)!=0;
		
		if(varName.startsWith("$")){
			if(!SystemVarProvider.isKPIVar(varName))
				SystemVarProvider.setVarValue(varName, val);
			return;
		}
		if(!vb2&&(!vb1||RDBTools.getInstance().GetSystemState()!=4)){
			if(RDBTools.getInstance().GetCurrentUserID()==0)
				AlertWindow.getInstance().showAlert(RM.gs("当前状态不可操作，请登录。"),true);
			else
				AlertWindow.getInstance().showAlert(RM.gs("当前状态不可操作，请切换到控制态。"),true);
			return;
		}
		String[] ary=Utils.seperateString(varName, "$");
		if(ary.length!=3) return;
		DBTable table=(DBTable)tableMap.get(ary[0]);
		TableRecord record=null;
		if(table==null) return;
		ary[2]=ary[2].toLowerCase();
		if(ary[2].equals("isalarm")||ary[2].equals("isack")||ary[2].equals("net_1_alive")
				||ary[2].equals("net_2_alive")||ary[2].equals("p_is_alive")||ary[2].equals("p_is_primary")){
			if(ary[2].equals("isalarm")||ary[2].equals("isack")){
				record=table.findByName(ary[1]);
				if(record==null&&runtime==false){
					table.rebuild();
					record=table.findByName(ary[1]);
				}
				if(record!=null){
					if(record.key()!=record.memoID()){
						markDirty(table.getTableid(),varName);
						return;
					}
					if(ary[1].compareTo((String)record.getValue(table.name_field_index))!=0){
						markDirty(table.getTableid(),varName);
						return;
					}
				}
			}
			if(record!=null){
				TableRecord rec=getActiveRecord(record);
				if(table.getTableid()==2106){//数字点确认
					Record_SCADA_Digit dig=(Record_SCADA_Digit)rec;
					int dyna=dig.get_lDynaFlag();
					if(ary[2].equals("isack") && (dyna & 0x80) != 0){// 确认
						dig.set_lDynaFlag((dyna&(~0x80)));
						table.broadcastAtID32(dig.key());
					}
				//模拟量确认
				}else if(table.getTableid()==2105){
					Record_SCADA_Analog ana=(Record_SCADA_Analog)rec;
					int dyna=ana.get_lDynaFlag();
					if(ary[2].equals("isack") && (dyna & 0x80) != 0){// 确认
						ana.set_lDynaFlag((dyna&(~0x80)));
						table.broadcastAtID32(ana.key());
					}
				}
			}
			return;
		}
		int fidx=table.getFieldIndex(ary[2]);
		if(fidx<0) return;
		
		if(table.getTableid()==2105||table.getTableid()==2106||
				table.getTableid()==2108||table.getTableid()==2109||
				table.getTableid()==2107||table.getTableid()==2101||
				table.getTableid()==2102||table.getTableid()==1202){
			record=table.findByName(ary[1]);
			if(record==null&&runtime==false){
				table.rebuild();
				record=table.findByName(ary[1]);
			}
			if(record!=null){
				if(record.key()!=record.memoID()){
					markDirty(table.getTableid(),varName);
					// The alert is modal only for writes that were not bypassed, the same !vb2
					// rule the rights alerts use.
					AlertWindow.getInstance().showAlert("变量 ["+varName+"] 未找到。",!vb2);
					return;
				}
				if(ary[1].compareTo((String)record.getValue(table.name_field_index))!=0){
					markDirty(table.getTableid(),varName);
					AlertWindow.getInstance().showAlert("变量 ["+varName+"] 未找到。",!vb2);
					return;
				}
			}
		}else{
			int key=Integer.parseInt(ary[1]);
			
			record=table.findByKey(key);
			if(record!=null&&record.key()!=record.memoID()){
				markDirty(table.getTableid(),varName);
				AlertWindow.getInstance().showAlert("变量 ["+varName+"] 未找到。",!vb2);
				return;

			}
		}
		
		if(record!=null){
			if(b){
				record.setValue(fidx, val);
				table.broadcastAtID32(record.key());
				// Only the AI value field (index 5) is saved through Global.saveAI, after the
				// broadcast.
				if(table.getTableid()==2105&&fidx==5){
					Record_SCADA_Analog ai=(Record_SCADA_Analog)record;
					Global.getInstance().saveAI(ai.key(),((Float)val).floatValue());
				}
			}
			else{
				TableRecord rec=getActiveRecord(record);
				if(table.getTableid()==2106&&fidx==5){
					if(!WebGlobal.isWeb){
						Record_SCADA_Digit digit=(Record_SCADA_Digit)rec;
						
						if(vb3&&!vb2){
							int aor=digit.get_AOR();
							
							Record_SCADA_DPU dpuRec=(Record_SCADA_DPU)dpu_table.findByKey(digit.get_lDPUID());
							int daor=0;
							if(dpuRec!=null)
								daor=dpuRec.get_AOR();
							if(aor==0)
								aor=daor;
							
							if(!RDBTools.getInstance().CheckRights(config.getValueInt(1, "控制权ID", 0))){
								AlertWindow.getInstance().showAlert(RM.gs("当前用户没有操作权限"),!vb2);
								return;
							}
							if(!RDBTools.getInstance().CheckRights(150)){
								AlertWindow.getInstance().showAlert(RM.gs("当前用户没有DCS操作权限，请至安全中心配置权限。"),!vb2);
								return;
							}
							
							int area=config.getValueInt(1, "系统区域", 0);
							if(area!=0){
								int dpuid=digit.get_lDPUID();
								int crPT=config.getValueInt(1, "CR_"+dpuid, 0);
								if(crPT!=0){
									Record_SCADA_Analog aiRec=(Record_SCADA_Analog)((DBTable)tableMap.get("AI")).findByKey(crPT);
									if(aiRec!=null){
										int v=(int)aiRec.get_fVal();
										if((v&area)==0){
											AlertWindow.getInstance().showAlert(RM.gs("本区域当前没有控制权"),!vb2);
											return;
										}
									}
								}
							}
							
							if(aor!=0){
								if(!RDBTools.getInstance().checkUserAOR(aor, user_id)){
									AlertWindow.getInstance().showAlert(RM.gs("当前用户没有操作权限"),!vb2);
									return;
								}
								if(!RDBTools.getInstance().checkNodeAOR(aor)){
									AlertWindow.getInstance().showAlert(RM.gs("本节点没有操作权限"),!vb2);
									return;
								}
							}
						}
						
						// Group command: message 208 to process 1, the same 25-byte layout as the
						// single command but with the group id in place of the data type, and no
						// log entry.
						if(hasGroup){
					        Message msg=new Message();
				        
					        msg.m_iMsgType=208;
					        msg.m_iProcessType=1;
					        msg.m_iMsgSize=1+4+4+4+4+4+4;
					        java.nio.ByteBuffer bb=java.nio.ByteBuffer.allocate(1+4+4+4+4+4+4);
					        bb.order(java.nio.ByteOrder.nativeOrder());
					        bb.position(0);
					        bb.put((byte)1);//数字型
					        bb.putInt(digit.get_ID32());
					        int dpu=0;
					        int daddr=0;
					        Record_SCADA_DPU dpuRec=(Record_SCADA_DPU)dpu_table.findByKey(digit.get_lDPUID());
					        if(dpuRec!=null){
					        	  dpu=dpuRec.get_dpuAddr();
					        	  Record_SCADA_IO ioRec=DPUManager.getInstance().getIOByiNo(digit.get_lDPUID(), digit.get_iNoInDPU());
					        	  if(ioRec!=null)
					        		  daddr=ioRec.get_ioAddr();
						    }
					        bb.putInt(dpu);		//控制器地址
					        bb.putInt(daddr);	//板卡地址
					        bb.putInt(digit.get_iIOOrder());	//通道号
					        bb.putInt(groupid);
					        bb.putInt(((Integer)val).intValue()); //要设置的值
					        msg.m_bMes=bb.array();
					        RDBTools.getInstance().SendMessage(msg.getBytes(), 1);
						}else
						{
					        Message msg=new Message();
				        
					        msg.m_iMsgType=201;
					        msg.m_iProcessType=804;
					        msg.m_iMsgSize=1+4+4+4+4+4+4;
					        java.nio.ByteBuffer bb=java.nio.ByteBuffer.allocate(1+4+4+4+4+4+4);
					        bb.order(java.nio.ByteOrder.nativeOrder());
					        bb.position(0);
					        bb.put((byte)1);//数字型
					        bb.putInt(digit.get_ID32());
					        int dpu=0;
					        int daddr=0;
					        String devName="";
					        Record_SCADA_DPU dpuRec=(Record_SCADA_DPU)dpu_table.findByKey(digit.get_lDPUID());
					        if(dpuRec!=null){
					        	  dpu=dpuRec.get_dpuAddr();
					        	  Record_SCADA_IO ioRec=DPUManager.getInstance().getIOByiNo(digit.get_lDPUID(), digit.get_iNoInDPU());
					        	  if(ioRec!=null)
					        		  daddr=ioRec.get_ioAddr();
					        	  devName=dpuRec.get_strSysName();
					        	  if(devName==null||devName.length()==0) devName=dpuRec.get_dpuName();
						    }
					        bb.putInt(dpu);		//控制器地址
					        bb.putInt(daddr);	//板卡地址
					        bb.putInt(digit.get_iIOOrder());	//通道号
					        bb.putInt(digit.get_iDataType()); //数据类型
					        
					        bb.putInt(((Integer)val).intValue()); //要设置的值
					        msg.m_bMes=bb.array();
					    
					        RDBTools.getInstance().SendMessage(msg.getBytes(), 1);
					        if(bLog){
					        	String desp = digit.get_strName();
					        	if(desp==null||desp.length()==0)
					        		desp=digit.get_strID();
					        	else			  
					        		desp += "("+digit.get_strID()+")";
					        	String parm1 = devName + " " + desp;
					        	Log.writeScadaLog(digit.get_lDPUID(),150,1,parm1,((Integer)val).intValue()==1?"0->1":"1->0");
					        }
						}
					}
				}else if(table.getTableid()==2105&&fidx==5){
					if(!WebGlobal.isWeb){
						Record_SCADA_Analog digit=(Record_SCADA_Analog)rec;						
						
						if(vb3&&!vb2){
							int aor=digit.get_AOR();
							
							Record_SCADA_DPU dpuRec=(Record_SCADA_DPU)dpu_table.findByKey(digit.get_lDPUID());
							int daor=0;
							if(dpuRec!=null)
								daor=dpuRec.get_AOR();
							if(aor==0)
								aor=daor;
							
							if(!RDBTools.getInstance().CheckRights(config.getValueInt(1, "控制权ID", 0))){
								AlertWindow.getInstance().showAlert(RM.gs("当前用户没有操作权限"),!vb2);
								return;
							}
							if(!RDBTools.getInstance().CheckRights(150)){
								AlertWindow.getInstance().showAlert(RM.gs("当前用户没有DCS操作权限，请至安全中心配置权限。"),!vb2);
								return;
							}
							
							// 该点本身是某控制器的控制权点时，不做区域和控制域检查
							boolean get=false;
							
							for(DPU dpu: (ArrayList<DPU>)DPUManager.getInstance().dpuList){
								if(config.getValueInt(1, "CR_"+dpu.dpu_id, 0)==digit.get_ID32()){
									get=true;
									break;
								}
							}
							
							if(!get){
								int area=config.getValueInt(1, "系统区域", 0);
								if(area!=0){
									int dpuid=digit.get_lDPUID();
									int crPT=config.getValueInt(1, "CR_"+dpuid, 0);
									if(crPT!=0){
										Record_SCADA_Analog aiRec=(Record_SCADA_Analog)((DBTable)tableMap.get("AI")).findByKey(crPT);
										if(aiRec!=null){
											int v=(int)aiRec.get_fVal();
											if((v&area)==0){
												AlertWindow.getInstance().showAlert(RM.gs("本区域当前没有控制权"),!vb2);
												return;
											}
										}
									}
								}
								if(aor!=0){
									if(!RDBTools.getInstance().checkUserAOR(aor, user_id)){
										AlertWindow.getInstance().showAlert(RM.gs("当前用户没有操作权限"),!vb2);
										return;
									}
									if(!RDBTools.getInstance().checkNodeAOR(aor)){
										AlertWindow.getInstance().showAlert(RM.gs("本节点没有操作权限"),!vb2);
										return;
									}
								}
							}
						}

				        // Unlike setVarValueEx, the AI set message is built and sent on every
				        // call, whether or not the value changed.
				        Message msg=new Message();
			        
				        msg.m_iMsgType=202;
				        msg.m_iProcessType=804;
				        msg.m_iMsgSize=1+4+4+4+4+4+4;
				        java.nio.ByteBuffer bb=java.nio.ByteBuffer.allocate(1+4+4+4+4+4+4);
				        bb.order(java.nio.ByteOrder.nativeOrder());
				        bb.position(0);
				        bb.put((byte)1);
				        bb.putInt(digit.get_ID32());
				        int dpu=0;
				        int daddr=0;
				        String devName="";
				        Record_SCADA_DPU dpuRec=(Record_SCADA_DPU)dpu_table.findByKey(digit.get_lDPUID());
				        if(dpuRec!=null){
					      dpu=dpuRec.get_dpuAddr();
					      Record_SCADA_IO ioRec=DPUManager.getInstance().getIOByiNo(digit.get_lDPUID(), digit.get_iNoInDPU());
					      if(ioRec!=null)
					    	  daddr=ioRec.get_ioAddr();
					      devName=dpuRec.get_strSysName();
					      if(devName==null||devName.length()==0) devName=dpuRec.get_dpuName();
					    }
				        bb.putInt(dpu);		//控制器地址
				        bb.putInt(daddr);	//板卡地址
				        bb.putInt(digit.get_iIOOrder());	//通道号
				        bb.putInt(digit.get_iDataType()); //数据类型
				        // 工程值按系数和偏移换算为原始值
				        float fv=(Float)val;
				        float ck=digit.get_fCoeff();
				        if(ck!=0){
				        	fv=(fv-digit.get_fOffset())/ck;
				        }
				        bb.putFloat(fv); //要设置的值
				        
				        msg.m_bMes=bb.array();
				        
				        RDBTools.getInstance().SendMessage(msg.getBytes(), 1);
				        if(bLog){
				        	String desp = digit.get_strName();
				        	if(desp==null||desp.length()==0)
				        		desp=digit.get_strID();
				        	else			  
				        		desp += "("+digit.get_strID()+")";
				        	String parm1 = devName + " " + desp;
				        	Log.writeScadaLog(digit.get_lDPUID(),150,1,parm1,"value="+(Float)val);
				        }
					}
				}else{
					rec.setValue(fidx, val);
					table.broadcastAtID32(rec.key());
				}
			}
		}
	
	}

	/**
	 * Returns the key of a named record in one of the eight short-key tables; '$' names, wrong
	 * shapes, other tables, misses and mismatches give 0. The field part is not examined.
	 */
	public int getIDByName(String varName) {
		if(varName==null) return 0;
		if(varName.startsWith("$")) return 0;
		String[] ary=Utils.seperateString(varName, "$");
		if(ary.length!=3) return 0;
		DBTable table=(DBTable)tableMap.get(ary[0]);
		TableRecord record=null;
		if(table==null) return 0;
		if(table.getTableid()==2105||table.getTableid()==2106||
				table.getTableid()==2108||table.getTableid()==2109||
				table.getTableid()==2107||table.getTableid()==2101||
				table.getTableid()==2102||table.getTableid()==1202){
			record=table.findByName(ary[1]);
			if(record==null&&runtime==false){
				table.rebuild();
				record=table.findByName(ary[1]);
			}
			if(record!=null){
				if(record.key()!=record.memoID()){
					markDirty(table.getTableid(),varName);
					return 0;
				}
				if(ary[1].compareTo((String)record.getValue(table.name_field_index))!=0){
					markDirty(table.getTableid(),varName);
					return 0;
				}
			}
			if(record!=null)
				return record.key();
		}
		return 0;
	}
	
	/**
	 * Gated only by system state 4, without the user rights or AOR checks of the setters. Works
	 * only on DO (table 2108) points found by name, targets the active record, and sends message
	 * 211 to process 32 with a 13-byte payload: marker byte, ID32, operate type and operate id.
	 */
	public synchronized void BI_Control(String ptName, int operate_type, int operate_id) {
		if(ptName==null) return;
		int user_id=RDBTools.getInstance().GetCurrentUserID();
		if(ptName.startsWith("$")) return;
		if(RDBTools.getInstance().GetSystemState()!=4){
			if(user_id==0)
				AlertWindow.getInstance().showAlert(RM.gs("当前状态不可操作，请登录。"),true);
			else
				AlertWindow.getInstance().showAlert(RM.gs("当前状态不可操作，请切换到控制态。"),true);
			return;
		}
		String[] ary=Utils.seperateString(ptName, "$");
		if(ary.length!=3) return;
		DBTable table=(DBTable)tableMap.get(ary[0]);
		TableRecord record=null;
		Record_SCADA_Relay rec=null;
		if(table==null) return;
		if(table.getTableid()==2108){
			record=table.findByName(ary[1]);
			if(record==null&&runtime==false){
				table.rebuild();
				record=table.findByName(ary[1]);
			}
			if(record!=null){
				if(record.key()!=record.memoID()){
					markDirty(table.getTableid(),ptName);
					return;
				}
				if(ary[1].compareTo((String)record.getValue(table.name_field_index))!=0){
					markDirty(table.getTableid(),ptName);
					return;
				}
			}
		}else
			return;
		if(record!=null)
			rec= (Record_SCADA_Relay) getActiveRecord(record);
		else
			return;
		
		Message msg=new Message();
        msg.m_iMsgType=211;
        msg.m_iProcessType=32;
        msg.m_iMsgSize=4+1+4+4;
        java.nio.ByteBuffer bb=java.nio.ByteBuffer.allocate(4+1+4+4);
        bb.order(java.nio.ByteOrder.nativeOrder());
        bb.position(0);
        bb.put((byte)1);
        bb.putInt(rec.get_ID32());		// 继电器点的32位内存id
		bb.putInt(operate_type);		// 控制方式
		bb.putInt(operate_id);			// 操作ID
		msg.m_bMes=bb.array();
		
		RDBTools.getInstance().SendMessage(msg.getBytes(), 1);
	}

	
	/**
	 * Same gating and lookup as BI_Control but for AI (table 2105) points; message 212 carries the
	 * marker byte, the active record's ID32, the float value and the origin int, 13 bytes in
	 * native order.
	 */
	public synchronized void BI_Set(String ptName, float value, int iOrigin) {
		if(ptName==null) return;
		int user_id=RDBTools.getInstance().GetCurrentUserID();
		if(ptName.startsWith("$")) return;
		if(RDBTools.getInstance().GetSystemState()!=4){
			if(user_id==0)
				AlertWindow.getInstance().showAlert(RM.gs("当前状态不可操作，请登录。"),true);
			else
				AlertWindow.getInstance().showAlert(RM.gs("当前状态不可操作，请切换到控制态。"),true);
			return;
		}
		String[] ary=Utils.seperateString(ptName, "$");
		if(ary.length!=3) return;
		DBTable table=(DBTable)tableMap.get(ary[0]);
		TableRecord record=null;
		Record_SCADA_Analog rec=null;
		if(table==null) return;
		if(table.getTableid()==2105){
			record=table.findByName(ary[1]);
			if(record==null&&runtime==false){
				table.rebuild();
				record=table.findByName(ary[1]);
			}
			if(record!=null){
				if(record.key()!=record.memoID()){
					markDirty(table.getTableid(),ptName);
					return;
				}
				if(ary[1].compareTo((String)record.getValue(table.name_field_index))!=0){
					markDirty(table.getTableid(),ptName);
					return;
				}
			}
		}else
			return;
		if(record!=null)
			rec= (Record_SCADA_Analog) getActiveRecord(record);
		else
			return;
		
		Message msg=new Message();
        msg.m_iMsgType=212;
        msg.m_iProcessType=32;
        msg.m_iMsgSize=4+1+4+4;
        java.nio.ByteBuffer bb=java.nio.ByteBuffer.allocate(4+1+4+4);
        bb.order(java.nio.ByteOrder.nativeOrder());
        bb.position(0);
        bb.put((byte)1);
        bb.putInt(rec.get_ID32());		// 模拟量点的32位内存id
		bb.putFloat(value);				// 要设定的数值
		bb.putInt(iOrigin);				// 点号的来源
		msg.m_bMes=bb.array();
		
		RDBTools.getInstance().SendMessage(msg.getBytes(), 1);
	}

	
	
	
}
