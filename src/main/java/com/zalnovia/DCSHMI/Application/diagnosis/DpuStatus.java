/*
 * Reads the live state of one controller record from the real-time database for the diagnosis
 * view: its identity text, its I/O cards, the run, error and host digits of its two CM units, the
 * run state of each channel assigned to it, and its error-bit digits. An instance keeps only the
 * controller record. Every query looks tables up through JRDBSet.getInstance() when it is called,
 * so results reflect the tables at that moment. findDpu is the keyed way in. A channel's state
 * comes from checking its run host node first, then the process on that node, then the channel's
 * run-attribute bits.
 */
package com.zalnovia.DCSHMI.Application.diagnosis;

import RalraVio.Base.IntStr;
import RalraVio.Base.PropertyValue;
import RalraVio.World.JWorldObj;

import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_Channel;
import com.zalnovia.realdb.record.Record_SCADA_DPU;
import com.zalnovia.realdb.record.Record_SCADA_Digit;
import com.zalnovia.realdb.record.Record_SCADA_IO;
import com.zalnovia.realdb.record.Record_SYSTEM_NetNode;
import com.zalnovia.realdb.record.Record_SYSTEM_Process;
import com.zalnovia.toolkits.utils.RM;

import java.util.ArrayList;
import java.util.Vector;

public class DpuStatus  extends JWorldObj {

	/**
	 * Values returned by getChannelState and stored in ChannelInfo.state.
	 */
	public static final int STATE_NOT_RUNNING = 0;//未运行
	public static final int STATE_PROCESS_STOPPED = 1;// 进程未启动
	public static final int STATE_MAIN_HOST = 2;//主机上运行
	public static final int STATE_BACKUP_HOST = 3;//冗余上运行
	public static final int STATE_UNASSIGNED = 4;//未指定运行主机
	 
	/**
	 * ATTR_PRIMARY and ATTR_ENABLED are tested against a channel's run attribute;
	 * ALLOW_PROCESS_FLAG is tested against a node's allow-process field.
	 */
	public static final int ATTR_PRIMARY = 0x01;
	public static final int ATTR_ENABLED = 0x02;
	public static final int ALLOW_PROCESS_FLAG = 0x04;
	public static final int FLAG_DEFAULT = 0x01;
	
	/**
	 * Per-channel snapshot filled by getChannels; state holds one of the STATE_ values.
	 */
	public static class ChannelInfo{
		public int key;
		public String name;
		public String parameter;
		public int state;
	}
	
	private Record_SCADA_DPU dpuRecord;
	
	public DpuStatus(Record_SCADA_DPU _dpu){
		this.dpuRecord = _dpu;
	}
	
	public String getHexAddress(){
		// Address 26 gives "0x1A": toHexString gives lower case, and toUpperCase raises it.
		return "0x"+Integer.toHexString(dpuRecord.get_dpuAddr()).toUpperCase();
	}
	
	public String getSummary(){
		// Each part is followed by a space, so the text ends with a trailing space.
		StringBuilder sb= new StringBuilder();
		sb.append(RM.gs("控制器名称：")+dpuRecord.get_dpuName()+" ");
		sb.append(RM.gs("逻辑地址：")+this.getHexAddress()+" ");
		sb.append(RM.gs("版本：")+this.getVersion()+" ");
		return sb.toString();
	}
	
	public Vector getIoCards(){
		Vector cards = new  Vector();
		DBTable tb = JRDBSet.getInstance().getTable(21, 2102);//SCADA IO table
		for(int i=0; i<tb.getRecordCount(); i++){
			Record_SCADA_IO rec = (Record_SCADA_IO) tb.getRecord(i);
			// IO records with address 253, 254 or 255 are left out. Each IoCard built here scans
			// the whole digit table in its constructor, so the cost grows with cards times digit
			// rows.
			if( rec.get_lDPU()==this.dpuRecord.key() 
					&& rec.get_ioAddr()!=253
					&& rec.get_ioAddr()!=254 
					&& rec.get_ioAddr()!=255){
				IoCard card = new IoCard(rec);
				cards.add(card);
			}
		}
		return cards;
	}
	
	public String getVersion(){
		return this.dpuRecord.get_dpuVer();
	}
	
	/**
	 * Each CM check looks up a digit named as the controller name plus a fixed suffix, such as
	 * name + "_CM1_RUN". A missing digit reads as false, and only the value 1 reads as true.
	 */
	public boolean isCm1Running(){
		DBTable tb = JRDBSet.getInstance().getTable(21, 2106);//SCADA digit table
		Record_SCADA_Digit dig= (Record_SCADA_Digit)tb.findByName(this.dpuRecord.get_dpuName()+"_CM1_RUN");
		if( dig==null) return false;
		
		return dig.get_iVal()==1;
	}
	public boolean isCm2Running(){
		DBTable tb = JRDBSet.getInstance().getTable(21, 2106);
		Record_SCADA_Digit dig= (Record_SCADA_Digit)tb.findByName(this.dpuRecord.get_dpuName()+"_CM2_RUN");
		if( dig==null) return false;
		
		return dig.get_iVal()==1;
	}

	public boolean isCm1Error(){
		DBTable tb = JRDBSet.getInstance().getTable(21, 2106);
		Record_SCADA_Digit dig= (Record_SCADA_Digit)tb.findByName(this.dpuRecord.get_dpuName()+"_CM1_ERROR");
		if( dig==null) return false;
		
		return dig.get_iVal()==1;
	}
	
	public boolean isCm2Error(){
		DBTable tb = JRDBSet.getInstance().getTable(21, 2106);
		Record_SCADA_Digit dig= (Record_SCADA_Digit)tb.findByName(this.dpuRecord.get_dpuName()+"_CM2_ERROR");
		if( dig==null) return false;
		
		return dig.get_iVal()==1;
	}
	
	public boolean isCm1Host(){
		DBTable tb = JRDBSet.getInstance().getTable(21, 2106);
		Record_SCADA_Digit dig= (Record_SCADA_Digit)tb.findByName(this.dpuRecord.get_dpuName()+"_CM1_HOST");
		if( dig==null) return false;
		
		return dig.get_iVal()==1;
	}
	
	public boolean isCm2Host(){
		DBTable tb = JRDBSet.getInstance().getTable(21, 2106);
		Record_SCADA_Digit dig= (Record_SCADA_Digit)tb.findByName(this.dpuRecord.get_dpuName()+"_CM2_HOST");
		if( dig==null) return false;
		
		return dig.get_iVal()==1;
	}
	
	/**
	 * A node id of 0 or below means no host and gives false. True needs all of these: the node
	 * exists, its allow-process field has bit 0x04, and its status equals 1.
	 */
	public boolean isNodeRunning(int nodeId){
		if(nodeId<=0) return false;
		
		DBTable tb = JRDBSet.getInstance().getTable(1, 101);//system net node table
		Record_SYSTEM_NetNode node = (Record_SYSTEM_NetNode) tb.findByKey(nodeId);
		if( node==null) return false;
		
		if( (node.get_iAllowProcess() & ALLOW_PROCESS_FLAG )==0)
			return false;//未允许进程运行
		
		if(node.get_iStatus()==1)
			return true;
		
		return false;
	}
	
	/**
	 * Reports bit 2 of the flag of the first type-4 process on the node; later matching processes
	 * are never looked at. No match gives false. The node lookup expects nodeId to name an
	 * existing node, which isNodeRunning has already checked on the paths in getChannelState and
	 * getChannels.
	 */
	public boolean isProcessEnabled(int nodeId){
		if(nodeId<=0) return false;
		
		DBTable tb = JRDBSet.getInstance().getTable(1, 101);
		Record_SYSTEM_NetNode node = (Record_SYSTEM_NetNode) tb.findByKey(nodeId);
		
		tb = JRDBSet.getInstance().getTable(1, 102);//system process table
		for(int i=0; i<tb.getRecordCount(); i++){
			Record_SYSTEM_Process proc = (Record_SYSTEM_Process) tb.getRecord(i);
			// Processes are linked through the node's ID32, not through the key passed in.
			if(proc.get_uNodeID()!=node.get_ID32()) continue;
			if(proc.get_iType()!=4)
				continue;
			
			if( (proc.get_iFlag() & 2)==0)
				return false;
			else
				return true;
		}
		
		return false;//not found
	}
	
	/**
	 * Expects chnlId to name an existing channel. The order of checks matters: a stopped host node
	 * hides the process state, and both hide the run attribute. Run attribute 3 gives main host, 2
	 * gives backup host, and 1 or 0 gives unassigned.
	 */
	public int getChannelState(int chnlId){
		Record_SCADA_Channel chnl = (Record_SCADA_Channel) JRDBSet.getInstance()
				.getTable(21, 2110).findByKey(chnlId);
		int state=STATE_NOT_RUNNING;

		int nid = chnl.get_uRunHostID();
		if(!this.isNodeRunning( nid))
			return STATE_NOT_RUNNING;
		if(!this.isProcessEnabled( nid))
			return STATE_PROCESS_STOPPED;
		
		int flag= chnl.get_iRunAttr();
		if( ( flag & ATTR_ENABLED)!=0){
			if( (flag & ATTR_PRIMARY)!=0)
				state = STATE_MAIN_HOST;
			else
				state = STATE_BACKUP_HOST;
		}else
			state = STATE_UNASSIGNED;
		
		return state;
	}
	
	/**
	 * Uses the same state rules as getChannelState, written inline for every channel whose DPU id
	 * equals this record's key. The two must be changed together.
	 */
	public ArrayList getChannels(){
		ArrayList channels = new ArrayList();
		
		DBTable tb = JRDBSet.getInstance().getTable(21, 2110);//SCADA channel table
		for(int i=0; i<tb.getRecordCount(); i++){
			Record_SCADA_Channel chnl = (Record_SCADA_Channel) tb.getRecord(i);
			if(chnl.get_uDPUID()!=this.dpuRecord.key())
				continue;
			
			ChannelInfo chinfo= new ChannelInfo();
			chinfo.key=chnl.key();
			chinfo.name=chnl.get_strName();
			chinfo.parameter=chnl.get_strChannelPara();
			
			int nid = chnl.get_uRunHostID();
			if(!this.isNodeRunning( nid))
				chinfo.state= STATE_NOT_RUNNING;
			else if(!this.isProcessEnabled( nid))
				chinfo.state= STATE_PROCESS_STOPPED;
			else{
				int flag= chnl.get_iRunAttr();
				if( ( flag & ATTR_ENABLED)!=0){
					if( (flag & ATTR_PRIMARY)!=0)
						chinfo.state = STATE_MAIN_HOST;
					else
						chinfo.state = STATE_BACKUP_HOST;
				}else
					chinfo.state = STATE_UNASSIGNED;
			}
			
			channels.add(chinfo);
		}
		
		return channels;
	}
	
	/**
	 * Keeps only digits of this controller that have iNoInDPU 0, a nonzero current value, and a
	 * key whose low byte is at least 0x4f. Each kept digit becomes an IntStr of its key and
	 * description.
	 */
	public ArrayList getErrorBits(String dpuName){
		ArrayList bits = new ArrayList();
		DBTable tb = JRDBSet.getInstance().getTable(21, 2106);
		int dpuid = this.dpuRecord.key();
		for(int i=0; i<tb.getRecordCount(); i++){
			Record_SCADA_Digit rec = (Record_SCADA_Digit) tb.getRecord(i);
			int id=rec.key();
			int subindex=rec.get_iVal();
			int did= rec.get_lDPUID();
			int no =rec.get_iNoInDPU();
			
			if(did!=dpuid) continue;
			if(no!=0) continue;
			if(subindex==0) continue;
			// A key of 0x1250 has low byte 0x50 and passes; 0x1240 has low byte 0x40 and is
			// skipped.
			if( ( id & 0xff)<0x4f) continue;
			
			String name=rec.get_strID();
			// dpuName comes from the caller, not the record, so the caller must pass this
			// controller's name for the match to line up.
			if(name.indexOf( dpuName+"_ERRORBIT")>=0)
				bits.add(new IntStr(id, rec.get_strName()));
		}
		
		return bits;
	}
	
	/**
	 * Returns null when no controller record has the key.
	 */
	static public DpuStatus findDpu(int _dpu){
		DBTable tb = JRDBSet.getInstance().getTable( 21, 2101);//SCADA DPU table
		Record_SCADA_DPU rec = (Record_SCADA_DPU) tb.findByKey( _dpu);
		if( rec==null) return null;
		
		return new DpuStatus( rec);
		
	}

	/**
	 * These overrides return null, so the object supplies no indexed property value, copy or
	 * clone.
	 */
	@Override
	public PropertyValue getPropValueByIndex(int _type) {
		return null;
	}

	

	@Override
	public JWorldObj duplicate(String _typ, int _lth) {
		return null;
	}

	@Override
	public Object Clone(boolean _onScreen) {
		return null;
	}

}
