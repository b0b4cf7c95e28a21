/*
 * Turns a finished drawing into a reusable equipment template and builds new drawings or
 * components from it for other devices. canEdit runs on the source drawing: it rewrites each
 * packed IO reference so its top byte indexes a list of referenced IO points, and stores that list
 * and the variable map as @@@ECSTPL, @@@ECSTPLEX and @@@VARMAPS variables. createObject,
 * createObjects and createComponents read these back. They clone the mold, then rewrite packed
 * IDs, variable names, configuration subsets and macro selections so they point at the chosen
 * devices. A mold only works with createObject after canEdit has stored the @@@ECSTPLEX and
 * @@@VARMAPS variables.
 */
package com.zalnovia.DCSHMI.ECS.attachment;

import RalraVio.Base.DataValue;
import RalraVio.GUI.BaseDraw.DataSourceDraw;
import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.Driver.DriverItem;
import RalraVio.GUI.GSEventProcess;
import RalraVio.GUI.GraphObject;
import RalraVio.GUI.XUIComponent;
import RalraVio.GUI.ZCompoundDraw;
import RalraVio.Utility.Utility;
import RalraVio.World.AbstractWorldObj;
import RalraVio.World.WorldManager2;
import RalraVio.Base.IndexedStore;

import com.zalnovia.DCSHMI.Common.Var2IDTranslatorMan;
import com.zalnovia.DCSHMI.dbview.RecordWorldObj;
import com.zalnovia.DCSHMI.ECS.acquisition.DeviceScadaNode;
import com.zalnovia.DCSHMI.ECS.acquisition.EquipmentProperties;
import com.zalnovia.DCSHMI.ECS.equipment.SelectionHolder;
import com.zalnovia.dpu.DPUManager;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_IO;
import com.zalnovia.toolkits.utils.RM;
import com.x3.RalraVio.docview.DocTemplate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JFrame;

public class EcsTemplateTool extends DocTemplate {
	/** Why the last canEdit call refused the drawing. */
	public String errorMessage = "";

	public EcsTemplateTool() {
		// The display name depends on the real-time database encoding: UTF-8 gives the short name,
		// and any other encoding gives the localized one.
		this.templateName = JRDBSet.RtdbEncoding.equals("UTF-8") ? "ECS" : "ECS典型模板";
	}

	/**
	 * Class ID used both to look up equipment world objects and as the first field of a data
	 * source's configuration subset value, for example "18102,<recordKey>".
	 */
	public static final int ECS_CLASS_ID = 18102;	//装置设备组态的组件编号

	/**
	 * Builds one drawing from a template for the devices whose record keys are in objInitData,
	 * given as a comma list. It pairs each selected IO with the template IO of the same device
	 * model, then remaps every reference in a clone of the mold. It returns null if any key,
	 * record, world object or template entry cannot be resolved.
	 */
	@Override
	public GraphObject createObject(GraphObject obMold, String strObjName, Object objInitData) {

		if(objInitData == null) return null;
		// Integer.parseInt below throws on a non-numeric slot rather than returning null.
		String[] slotIDs = Utility.SplitStrings(objInitData.toString(), ",");
		if(slotIDs == null || slotIDs.length == 0) return null;	

		DataValue tmplDV = obMold.getVar("@@@ECSTPLEX");
		if(tmplDV == null) return  null;
		
		DataValue varmapDV = obMold.getVar("@@@VARMAPS");
		if(varmapDV == null) return null;
		
		String[] tmpl = Utility.SplitStrings(tmplDV.valueString(), ";");
		if(tmpl == null || tmpl.length == 0) return null;	

		// Table 21/2102 holds the Record_SCADA_IO rows that every record key in this class refers
		// to.
		final DBTable ecsiotab = JRDBSet.getInstance().getTable(21, 2102);
		JRDBSet.getInstance().getTable(21, 2102);		
		Map<Integer,Integer> idcvtMap = new HashMap<Integer,Integer>();	//如果只是接点修改，建立 ID-ID的映射关系
		Map<Integer,Integer> ioMap = new HashMap<Integer,Integer>();	//如果只是接点修改，建立ioNo-ID的映射关系
		List<IoRef> oIODefs = new ArrayList<IoRef>(); //用户选择到的实体装置接点信息
		List<IoRef> tIODefs = new ArrayList<IoRef>(); //原版本组态从引用到的接点信息

		Map<Integer,EquipmentProperties> recordProperty = new HashMap<Integer,EquipmentProperties>();
		Map<Integer,Record_SCADA_IO> recordIO = new HashMap<Integer,Record_SCADA_IO>();
		// Maps an old composite key (dpu<<8)+ioNo from the template to the composite key of the
		// selected IO with the same device model.
		Map<Integer,Integer> recordIO2 = new HashMap<Integer,Integer>();
		HashMap<String,String> varReplace = new HashMap<String,String>();
		
		for( int i = 0; i < slotIDs.length; i++ ) {	//从图形中的装置设备组态引用中解析出装置实体
			int id = Integer.parseInt(slotIDs[i]);
			IoRef r = IoRef.fromRecordKey(id);
			if(r == null) return null;
			oIODefs.add(r);
			RecordWorldObj robj = (RecordWorldObj)WorldManager2.getInstance().findObjectAt(ECS_CLASS_ID, id);
			if(robj == null || robj.getTag() == null ) return null;
			EquipmentProperties ep = (EquipmentProperties) robj.getTag();
			recordProperty.put(id, ep);
			Record_SCADA_IO recio = (Record_SCADA_IO)ecsiotab.findByKey(id);
			recordIO.put(id, recio);
			// Keyed by composite (dpu<<8)+ioNo, so a remapped composite can later be traced back
			// to its record key and its EquipmentProperties.
			ioMap.put((recio.get_lDPU()<<8)+recio.get_iNo(), recio.key());
		}
		for( int i = 0; i < tmpl.length; i++ ) {	//从图形的原料解析中解析出装置实体
			IoRef r = IoRef.parse(tmpl[i]);
			if(r == null) return null;
			tIODefs.add(r);

			// Every selected IO whose model matches this template entry is put in the maps, so
			// when several selections share a model the last one in slot order wins.
			for(IoRef o : oIODefs) {
				if(o.templateName.equals(r.templateName)) {	//相同位置的实体ID才建立映射表
					idcvtMap.put(r.recordKey, o.recordKey);	//常量引用的id到新制作图的映射
					recordIO2.put(r.getCompositeKey(), o.getCompositeKey());
				}
			}
		}
		
		// The template variables are deleted from the clone so the new drawing no longer carries
		// template data.
		GraphObject ret = obMold.clone();	//拷贝的初始图纸对象

		ret.SetGraphName(strObjName);

		ret.delXVar("@@@ECSTPL");
		ret.delXVar("@@@ECSTPLEX");
		ret.delXVar("@@@VARMAPS");
		BaseDrawOb title = ret.get("$TITLE");
		if(title != null) title.SetText(strObjName);

		// @@@VARMAPS, as written by canEdit, holds pairs "varName,recordId". The prefix of the
		// name selects the translator type, from 0 for AI$ to 3 for PI$.
		String[] vars = varmapDV.valueString().split(",");
		if(vars != null && vars.length > 0) {
			for(int i = 0; i < vars.length; i++) {
				int varType = 0;
				String varHead = vars[i];
				if(varHead.startsWith("AI$")) {					
					varType = 0;
				} else if(varHead.startsWith("DI$")) {					
					varType = 1;
				} else if(varHead.startsWith("DO$")) {					
					varType = 2;
				} else  if(varHead.startsWith("PI$")) {					
					varType = 3;
				} else continue;
				int recordId = Integer.parseInt(vars[++i]);	//引用到的接点组态编号
				// The upper 16 bits of a packed record ID are dpu<<8 | ioNo, which is the same
				// value as an IoRef composite key.
				Integer sculture = recordIO2.get((recordId>>16));	//引用接点的装置ID
				if(sculture != null) {
					// Example: recordId 0x03050012 with dpu 3 and io 5 remapped to composite
					// 0x0709 gives arg 0x07090012, which is then turned back into a variable name.
					int arg = (recordId & 0x0000ffff) | (sculture << 16);	//引用到的新设备组态编号
					String ne = Var2IDTranslatorMan.getInstance().Id2Var(varType, arg);
					if(ne != null && ne.length() > 0) varReplace.put(varHead, ne);
				}
			}
		}
		LinkedList<XUIComponent> objlist = ret.GetActiveUILayer().GetAllLayerChilds();
		Iterator<XUIComponent> it = objlist.iterator();
		while(it.hasNext()) {
			XUIComponent m = it.next();
			m.GetDrawObject().ApplyVarRepalce(varReplace,null);

			//查找实际数据配置子集
			if(m.GetDrawObject() instanceof DataSourceDraw) {
				Object tt = m.GetDrawObject().getProp("", RM.gs("配置子集"));
				if(tt != null) {
					String dt[] = tt.toString().split(",");	//第一个值是类别，第二个是实体ID
					if(dt.length == 2 && Integer.parseInt(dt[0]) == ECS_CLASS_ID && (tt = idcvtMap.get((Integer.parseInt(dt[1])))) != null) {
						m.GetDrawObject().dispatchProps("", RM.gs("配置子集"),tt.toString());							
					}
				}
				continue;
			}

			AbstractWorldObj aobj = m.GetDrawObject().getVObj();	//取得阴码接点ID
			if(aobj != null && aobj instanceof IndexedStore) {
				IndexedStore ls = (IndexedStore)aobj;
				if(ls.size() == 0) continue;
				// Only entry 0 holds the main IO here. Entries from 1 on are backup slots that are
				// rebuilt below.
				int vid = ls.get(0);
				if(vid == 0) continue;
				int inIndex = vid>>24;
				
				Integer sculture = null;
				// From mold minor version 491 the top byte is the index that canEdit assigned into
				// tIODefs. Older molds still keep dpu and io in the upper 16 bits.
				if(obMold.GetGraphHeader().m_iVerMinor >= 491) {
					sculture = recordIO2.get(tIODefs.get(inIndex).getCompositeKey());	//引用接点的装置
				} else {
					sculture = recordIO2.get((vid>>16));	//引用接点的装置
				}
				if(sculture == null) continue;
				// Keeps the low 16 bits and puts the new composite on top. For example, 0x00050012
				// with composite 0x0709 becomes 0x07090012.
				vid = (vid&0x0000ffff)|(sculture<<16);
				ls.set(0, vid);
				// If the composite has no selected record, ioMap gives null, the HashMap lookup
				// returns null and the backup slots are left unchanged.
				EquipmentProperties oldEP = recordProperty.get(ioMap.get(sculture));
				if(oldEP != null) {
					// For each of the `state` backup devices the slot is zeroed first. It is
					// refilled only when a backup record key is set and its IO record can be found
					// in the cache or the table.
					for(int i = 0; i < oldEP.state; i++) {	//备数据记录清零
						ls.set(i+1,0);
						if(oldEP.backupDevices[i] == 0 ) continue;
						Record_SCADA_IO recio2 = recordIO.get(oldEP.backupDevices[i]);
						if(recio2 == null) recio2 = (Record_SCADA_IO)ecsiotab.findByKey(oldEP.backupDevices[i]);
						if(recio2 == null) continue;
						// Builds the backup entry with the backup's own dpu in the top byte and
						// its io in the next byte, keeping the main entry's low 16 bits.
						vid = (vid&0x0000ffff)|((recio2.get_iNo()<<16))|((recio2.get_lDPU() << 24));
						ls.set(i+1,vid);	//老图对应的新备份接点
					}
				}
			}
			
			//处理事件中的引用
			int el[] = m.GetDrawObject().getEventList();
			if(el == null || el.length == 0) continue;
			for(int i = 0; i < el.length; i++) {
				GSEventProcess gep = m.GetDrawObject().getEventProcess(el[i]);
				// Only processes of type 42 are cast to custom macro processes. Their
				// SelectionHolder drivers have their selected record key remapped like the data
				// sources.
				if(gep == null || !(gep.getGpType() == 42)) continue;
				DriverItem di =((GSEventProcess.GSCustomMacroProcess)gep).getMacro();
				if(di != null && di instanceof SelectionHolder) {
					Integer sculture = idcvtMap.get(((SelectionHolder)di).getSelectedId());
					if(sculture != null) ((SelectionHolder)di).setSelectedId(sculture);
				}
			}
		}
		return ret;
	}

	@Override
	public GraphObject[] createObjects(JFrame parent, GraphObject obMold, Object objInitData) {
		if(objInitData != null) return null;

		DataValue dv = obMold.getVar("@@@ECSTPL");
		String[] sn = null;
		if(dv != null) {
			sn = Utility.SplitStrings(dv.valueString(), ",");
			if(sn.length >= 2) {
				SlotMappingDialog smd = new SlotMappingDialog(parent, sn);
				if(!smd.isConfirmed()) return null;
				SlotBinding[] bindings = smd.getSlots();
				GraphObject newNO = obMold.clone();
				newNO.SetGraphName(smd.getGraphName());

				HashMap<String,String> varReplace = new HashMap<String,String>();
				//简单处理，只替换@DEVICEID
				for(SlotBinding sb : bindings) {
					if(sb.component != null) varReplace.put("@DEVICEID", sb.component.GetGlobalID() + "");
				}
				//重新组织图纸中的变量
				LinkedList<XUIComponent> objlist = newNO.GetActiveUILayer().GetAllLayerChilds();
				Iterator<XUIComponent> it = objlist.iterator();
				while(it.hasNext()) {
					XUIComponent m = it.next();
					AbstractWorldObj vObj = m.GetDrawObject().getVObj();
					if(vObj != null && vObj instanceof IndexedStore) {
						IndexedStore ls = (IndexedStore)vObj;
						for(int i = 0; i < ls.size(); i++) {
							int id = ls.get(i);
							// The top byte is the slot index that canEdit wrote, so it selects
							// which binding replaces the dpu byte and the io byte.
							int inIndex = id>>24;
							if(id != 0 && bindings[inIndex].component != null) {
								// The parent ID goes in bits 24 and up and indexInDpu in bits
								// 16–23, while the low 16 bits are kept.
								id = (id&0x0000ffff)|((bindings[inIndex].component.GetParentID())<<24)|((bindings[inIndex].component.indexInDpu)<<16);
								ls.set(i, id);
							}
						}
					}
					m.GetDrawObject().ApplyVarRepalce(varReplace,Var2IDTranslatorMan.getInstance());
				}
				return new GraphObject[]{newNO};
			}
		}
		// A mold with no @@@ECSTPL, or with two or more names whose mapping produced nothing, ends
		// here and gives null.
		if(sn == null || sn.length != 1) return null;
		ScreenNameDialog snd = new ScreenNameDialog(parent, sn[0]);
		if(!snd.isConfirmed()) return null;
		PageBinding[] screenNames = snd.getBindings();
		if(screenNames == null || screenNames.length == 0) return null;
		HashMap<String,String> varReplace = new HashMap<String,String>();
		for(PageBinding sb : screenNames) {
			varReplace.put("@DEVICEID", sb.component.GetGlobalID() + "");
		}
		
		// Each binding gets its own clone, and every nonzero entry is moved to that device's dpu
		// and index, whatever the top byte held before.
		GraphObject[] ret = new GraphObject[screenNames.length];
		for(int x = 0; x < screenNames.length; x++) {
			GraphObject newNO = obMold.clone();
			newNO.SetGraphName(screenNames[x].screenName);
			int dpu = screenNames[x].component.GetParentID();	//dpu global id
			int inIndex = screenNames[x].component.indexInDpu;
			varReplace.put("@DEVICEID", screenNames[x].component.GetGlobalID() + "");
			
			LinkedList<XUIComponent> objlist = newNO.GetActiveUILayer().GetAllLayerChilds();
			Iterator<XUIComponent> it = objlist.iterator();
			while(it.hasNext()) {
				XUIComponent m = it.next();
				AbstractWorldObj vObj = m.GetDrawObject().getVObj();
				if(vObj != null && vObj instanceof IndexedStore) {
					IndexedStore ls = (IndexedStore)vObj;
					for(int i = 0; i < ls.size(); i++) {
						int id = ls.get(i);
						if(id != 0) {
							id = (id&0x0000ffff)|(dpu<<24)|(inIndex<<16);
							ls.set(i, id);
						}
					}
				}
				m.GetDrawObject().ApplyVarRepalce(varReplace,Var2IDTranslatorMan.getInstance());
			}
			ret[x] = newNO;
		}
		return ret;
	}

	/**
	 * One referenced IO point, made up of its record key, its dpu and io number, and the device
	 * model name used to pair template slots with real devices.
	 */
	static private class IoRef {
		int recordKey;
		int dpuId;
		int ioNo;
		String templateName;
		
		public IoRef() {}
		
		/**
		 * If DPUManager has no IO at this dpu and number, recordKey stays 0 and templateName stays
		 * null. canEdit treats a recordKey of 0 as an unconnected reference.
		 */
		public IoRef(int dpuId, int ioNo) {
			this.dpuId = dpuId;
			this.ioNo = ioNo;
			Record_SCADA_IO recio = DPUManager.getInstance().getIOByiNo(dpuId, ioNo);
			if(recio != null) {
				this.recordKey = recio.key();
				this.templateName =  DeviceModelResolver.getDeviceModel(recio);
			}
		}
		
		@Override
		public String toString() {
			// Produces the four-field form that parse reads back, and canEdit joins these strings
			// with ";" into @@@ECSTPLEX.
			return this.recordKey + "," + this.dpuId + "," + this.ioNo + "," + this.templateName;
		}
		
		public int getCompositeKey() {
			// Example: dpu 3 and ioNo 5 give 3*256+5 = 773 (0x0305).
			return (this.dpuId << 8) + this.ioNo;
		}

		public static IoRef fromRecordKey(int recordKey) {
			Record_SCADA_IO recio = (Record_SCADA_IO)JRDBSet.getInstance().getTable(21, 2102).findByKey(recordKey);
			if(recio == null) return null;
			IoRef ret = new IoRef();
			ret.recordKey = recordKey;
			ret.dpuId = recio.get_lDPU();
			ret.ioNo = recio.get_iNo();
			ret.templateName = DeviceModelResolver.getDeviceModel(recio);
			// An IO whose device model cannot be resolved is treated like a missing record.
			if(ret.templateName == null) return null;
			return ret;
		}
		
		public static IoRef parse(String d) {
			String[] iod = Utility.SplitStrings(d.toString(), ",");
			// A string without exactly four fields gives null. Non-numeric number fields make
			// parseInt throw.
			if(iod == null || iod.length != 4) return null;
			IoRef ret = new IoRef();
			ret.recordKey = Integer.parseInt(iod[0].toString());
			ret.dpuId = Integer.parseInt(iod[1].toString());
			ret.ioNo = Integer.parseInt(iod[2].toString());
			ret.templateName = iod[3];
			return ret;
		}
	}
	
	@Override
	public LinkedList createComponents(JFrame parent, ZCompoundDraw objRefence, Object objInitData) {
		if(objInitData != null) return null;

		TemplateSelectDialog smd = new TemplateSelectDialog(parent);
		if(!smd.isConfirmed()) return null;

		HashMap<String,String> varReplace = new HashMap<String,String>();
		DeviceScadaNode tempDev = smd.getTemplateInstance();
		if(tempDev != null) {
			varReplace.put("@DEVICEID", tempDev.GetGlobalID() + "");
		}
		int dpu = 0;
		int inIndex = 0;
		if(tempDev != null) {
			dpu = tempDev.GetParentID();
			inIndex = tempDev.indexInDpu;
		}
		LinkedList objs = new LinkedList();
		Iterator<BaseDrawOb> it = objRefence.m_DrawList.iterator();
		while(it.hasNext()) {
			BaseDrawOb o = it.next();
			XUIComponent x = new XUIComponent(o);
			if(tempDev != null) x.GetDrawObject().ApplyVarRepalce(varReplace,Var2IDTranslatorMan.getInstance());
			objs.add(x);
			
			if(tempDev != null) {
				AbstractWorldObj aobj = o.getVObj();	//取得阴码接点ID
				if(aobj != null && aobj instanceof IndexedStore) {
					IndexedStore ls = (IndexedStore)aobj;
					for(int i = 0; i < ls.size(); i++) {
						int vid = ls.get(i);
						if(vid != 0) {
							vid = (vid&0x0000ffff)|(dpu<<24)|(inIndex<<16);
							ls.set(i, vid);
						}
					}
				}
			}
		}
		return objs;
	}

	/**
	 * Turns the drawing into a template in place. Packed IO IDs are reindexed against a list of
	 * distinct IO points, and the variable map and IO list are stored as extra variables. It
	 * returns false, setting errorMessage, when a referenced IO has no device model.
	 */
	@Override
	public boolean canEdit(GraphObject newNO) {
		LinkedList<XUIComponent> objlist = newNO.getAllChilds(true);
		Vector<IoRef> ios = new Vector<IoRef>();
		String varpmap = "";	//本图纸中使用的变量表
		long ret = 0;
		Iterator<XUIComponent> it = objlist.iterator();
		while(it.hasNext()) {
			XUIComponent m = it.next();
			Vector vt = m.GetDrawObject().seekAllRefVar(null);	//取得所有的引用变量表
			for(int i = 0; i < vt.size(); i++) {	//加上变量名对应的接点编号
				String var = (String)vt.get(i);
				// Only variables that translate to a nonzero type-0 ID are recorded, giving
				// "name,id" pairs joined by commas.
				int recordid = Var2IDTranslatorMan.getInstance().Var2Id(0, var);
				if(recordid == 0) continue;
				if(varpmap.length() != 0) varpmap += ",";
				varpmap += var + "," + recordid;				
			}
			AbstractWorldObj aobj = m.GetDrawObject().getVObj();	//取得阴码接点ID
			if(aobj != null && aobj instanceof IndexedStore) {
				IndexedStore ls = (IndexedStore)aobj;
				for(int i = 0; i < ls.size(); i++) {
					// The packed value is read as unsigned so that a dpu of 128 or more in the top
					// byte does not give a negative dpu after the shift.
					ret = toUnsignedLong(ls.get(i));
					int dpu = (int)(ret>>24);
					int ino = (int)((ret>>16)&0xff);
					int find = -1;
					for(int x = 0; x < ios.size(); x++) {	//查找是否已存在
						if(ios.get(x).ioNo == ino && ios.get(x).dpuId == dpu) {	//存在
							find = x;
							break;
						}
					}
					if(find == -1) {	//不存在则建立新的
						IoRef ma = new IoRef(dpu,ino);
						// An ID whose dpu and io match no IO record is cleared to 0 instead of
						// being added to the list.
						if(ma.recordKey == 0) { 
							ls.set(i, 0);	//如果设备组数中没有这个接点，则其InstanceID按未连接对待
							continue;
						} else ios.add(ma);
						find = ios.size() - 1;
					}
					// Example: 0x03050012 placed at list index 0 becomes 0x00050012. The dpu byte
					// is replaced by the index, while the io byte and the low bits are kept.
					int vid = (int)(ret&0xffffff);
					vid = vid|(find<<24);
					ls.set(i, vid);
				}
			}
			if(m.GetDrawObject() instanceof DataSourceDraw) {
				Object tt = m.GetDrawObject().getProp("", RM.gs("配置子集"));
				if(tt != null) {
					String dt[] = tt.toString().split(",");//第一个值是类别，第二个是实体ID
					// Data sources add their configured equipment record to the list only when no
					// entry has the same record key.
					if(dt.length == 2  && Integer.parseInt(dt[0]) == ECS_CLASS_ID) {//只取装置组态编号
						IoRef ma = IoRef.fromRecordKey(Integer.parseInt(dt[1]));
						if(ma != null) {
							boolean hav = false;
							for(int i = 0; i < ios.size(); i++) {
								if((ios.get(i)).recordKey == ma.recordKey) {
									hav = true;
									break;
								}
							}
							if(!hav) ios.add(ma);
						}
					}
				}
			}
		}
		
		int imax = ios.size();
		// With no IO references, errorMessage is left as it was and only @@@VARMAPS is written.
		if(imax != 0) {
			String ctpl = "";	//实体接点模板
			String ctplex = "";	//实体接点模板
			errorMessage = "";
			for(int i = 0; i < imax; i++) {
				IoRef ma = ios.get(i);
				// "null" is rejected as well, since a null model name written through toString
				// would read back as that text.
				if(ma.templateName == null || ma.templateName.equals("null")) {
					errorMessage = errorMessage + RM.gs("图中包含的元件所配置的实时量对应的装置模板类型为空，请仔细检查!");
					return false;
				}
				ctplex += ma.toString();
				ctpl += ma.templateName;
				if(i != imax - 1) {
					ctpl += ",";
					ctplex += ";";
				}
			}
			newNO.addXVar("@@@ECSTPL", 4, ctpl);	//实体接点模板
			newNO.addXVar("@@@ECSTPLEX", 4, ctplex);	//实体接点模板
		}
		// Written even when empty, because createObject returns null when this variable is
		// missing.
		newNO.addXVar("@@@VARMAPS", 4, varpmap);
		return true;
	}
	
	/**
	 * Example: -1 gives (0x7FFFFFFF<<1) | 1 = 4294967295. Non-negative values come back unchanged.
	 */
	public long toUnsignedLong(int x) {
	    return ((long)x >= 0) ? (long)x : (long)(x >>> 1) << 1 | x << 31 >>> 31;
	}
	
	/**
	 * The label is the raw comma list of model names that canEdit stored, or "" for a drawing that
	 * has not been made into a template.
	 */
	@Override
	public String getLabel(GraphObject newNO) {
		DataValue dv = newNO.getVar("@@@ECSTPL");
		if(dv != null) {
			Utility.SplitStrings(dv.valueString(), ",");
			return dv.valueString();
		}
		return "";
	}
}
