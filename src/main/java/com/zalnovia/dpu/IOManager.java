/*
 * Keeps the IO boards of one DPU in ioList, a mirror of the shared DPUManager.tableIOBoard rows
 * whose DPU field matches. The list is loaded and sorted in the constructor; each add method first
 * writes a record to the table and appends an IOBoard only when that write succeeds. Failures are
 * reported through DPUManager.setLastError together with a null result. addIOBoard, addIED,
 * modifyIOBoard and selectIOBoard pass changes on to the registered IOBoardListeners. addIOBoard,
 * addIED and selectIOBoard skip the listener that caused the change.
 */
package com.zalnovia.dpu;

import com.zalnovia.realdb.record.Record_SCADA_IO;
import com.zalnovia.realdb.record.TableRecord;
import com.zalnovia.toolkits.utils.RM;

import java.util.ArrayList;
import java.util.Arrays;

public class IOManager{

	public DPU dpu=null;
	/**
	 * Holds IOBoard objects; all code in this class casts its entries to IOBoard.
	 */
	public ArrayList ioList=new ArrayList();//IOBoard
	
	public IOManager(DPU d){
		dpu=d;

		TableRecord[] recs=DPUManager.tableIOBoard.getRecord();
		ArrayList ios=new ArrayList();
		for(int i=0;i<recs.length;i++){
			Record_SCADA_IO r=(Record_SCADA_IO)recs[i];
			// Only rows owned by this DPU, matched on getID32, are wrapped.
			if (r.get_lDPU()==d.getID32()){
				ios.add(new IOBoard(this,r));
			}
		}
		IOBoard[] is=new IOBoard[ios.size()];
		for(int i=0;i<is.length;i++){
			is[i]=(IOBoard)ios.get(i);
		}
		// Boards are ordered by IOBoard's natural ordering, so IOBoard must be Comparable or the
		// sort throws ClassCastException.
		Arrays.sort(is);
		for(int i=0;i<is.length;i++){
			ioList.add(is[i]);
		}
	}	
	
    //取得空闲的IO号
    public int getUnusedINo(){
        ArrayList nos=new ArrayList();
        for(TableRecord tr:DPUManager.tableIOBoard.getRecord()){
        	Record_SCADA_IO r=(Record_SCADA_IO)tr;
        	// The board numbers of every table row with this DPU's dpu_id are collected, including
        	// rows not held in ioList.
        	if (r.get_lDPU()==dpu.dpu_id){
        		nos.add(r.get_iNo());
        	}
        }
        int[] a=new int[nos.size()];
        for(int i=0;i<nos.size();i++){
        	a[i]=(Integer)nos.get(i);
        }
        Arrays.sort(a);
        // the first number from 1 no board holds; a board 0 (as the sample's ai0) takes none of them
        int no=1;
        for(int i=0;i<a.length;i++){
            if(a[i]==no){
                no++;
            }
        }
        return no;
    }	
	
    /**
     * Duplicate addresses are checked only against this DPU's boards in ioList. No listener is
     * notified here.
     */
    public IOBoard addIEDDevice(IOBoardListener listener,String name,int address,int type,String tag,int ptype,int iogroup){
    	//检查是否有重复的地址
    	for(IOBoard ioboard:(ArrayList<IOBoard>)ioList){
    		if (address==ioboard.getIOAddr()){
    			DPUManager.getInstance().setLastError(RM.gs("装置地址冲突."));
    			return null;
    		}
    	}
    	
    	DPUManager.IedModel iedModel=DPUManager.getInstance().loadIEDModel(tag);

		// Queue length and data size come from the IED model loaded by tag; the address is stored
		// as both ioAddr and ioID.
		Record_SCADA_IO r=(Record_SCADA_IO)DPUManager.tableIOBoard.create_record();
		
		r.set_ioName(name);
		r.set_ioAddr(address);
		r.set_ModelType(253);
		r.set_qLen(iedModel.queueLength);
		r.set_iVDIStart(0);
		r.set_ioID(address);
		r.set_iDataSize(iedModel.dataSize);
		r.set_lDPU(dpu.getID32());


		r.set_strModel(tag);
		r.set_iDeviceType(type);
		// The same type value is written to both the device type and the IO type.
		r.set_IOType(type);
		r.set_lFlag(4);
		// The board number must be taken before addRecord so the scan sees only the existing rows.
		r.set_iNo(getUnusedINo());
		r.set_i022ENo(-1);
		r.set_iProcotolType(ptype);
		r.set_lIOGroup(iogroup);
		// A null from addRecord means the table rejected the record; ioList is then left
		// unchanged.
		Record_SCADA_IO r1=(Record_SCADA_IO)DPUManager.tableIOBoard.addRecord(r);
		if (r1!=null){
			IOBoard ioboard=new IOBoard(this,r1);
			ioList.add(ioboard);
			return ioboard;
		}
		DPUManager.getInstance().setLastError(RM.gs("装置关键字检查错误"));
		return null;
    }
	
	/**
	 * Creates the four built-in boards ANALOG, DIGITAL, PULSE and CONTROL; each one's address and
	 * board number equal its BuiltInBoard constant. Addresses are not checked for duplicates, and
	 * a rejected record is skipped without an error.
	 */
	public void addRTUBoards(){
			int ioAddr=BuiltInBoard.ANALOG;
            // The name joins "BuindIn_", the DPU id and the constant, so DPU 5 gets "BuindIn_5_"
            // followed by that value.
            String ioName="BuindIn_"+dpu.getID32()+"_"+BuiltInBoard.ANALOG;
            
     		Record_SCADA_IO r=(Record_SCADA_IO)DPUManager.tableIOBoard.create_record();
     		r.set_ioName(ioName);
     		r.set_ioAddr(ioAddr);
     		r.set_lDPU(dpu.getID32());
     		//******设置DEVICE(板卡)序号****///     
     		r.set_iNo(ioAddr);
     		Record_SCADA_IO rs=(Record_SCADA_IO)DPUManager.tableIOBoard.addRecord(r);
     		if (rs!=null){
     			IOBoard ioboard=new IOBoard(this,rs);
     			ioList.add(ioboard);
     		}
        
        
        	ioAddr=BuiltInBoard.DIGITAL;
            ioName="BuindIn_"+dpu.getID32()+"_"+BuiltInBoard.DIGITAL;
            
     		r=(Record_SCADA_IO)DPUManager.tableIOBoard.create_record();
     		r.set_ioName(ioName);
     		r.set_ioAddr(ioAddr);
     		r.set_lDPU(dpu.getID32());
     		//******设置DEVICE(板卡)序号****///     
     		r.set_iNo(ioAddr);
     		rs=(Record_SCADA_IO)DPUManager.tableIOBoard.addRecord(r);
     		if (rs!=null){
     			IOBoard ioboard=new IOBoard(this,rs);
     			ioList.add(ioboard);
     		}
        
            
        	
        	ioAddr=BuiltInBoard.PULSE;
            ioName="BuindIn_"+dpu.getID32()+"_"+BuiltInBoard.PULSE;
            
     		r=(Record_SCADA_IO)DPUManager.tableIOBoard.create_record();
     		r.set_ioName(ioName);
     		r.set_ioAddr(ioAddr);
     		r.set_lDPU(dpu.getID32());
     		//******设置DEVICE(板卡)序号****///     
     		r.set_iNo(ioAddr);
     		rs=(Record_SCADA_IO)DPUManager.tableIOBoard.addRecord(r);
     		if (rs!=null){
     			IOBoard ioboard=new IOBoard(this,rs);
     			ioList.add(ioboard);
     		}
        
        
        	ioAddr=BuiltInBoard.CONTROL;
            ioName="BuindIn_"+dpu.getID32()+"_"+BuiltInBoard.CONTROL;
            
     		r=(Record_SCADA_IO)DPUManager.tableIOBoard.create_record();
     		r.set_ioName(ioName);
     		r.set_ioAddr(ioAddr);
     		r.set_lDPU(dpu.getID32());
     		//******设置DEVICE(板卡)序号****///     
     		r.set_iNo(ioAddr);
     		rs=(Record_SCADA_IO)DPUManager.tableIOBoard.addRecord(r);
     		if (rs!=null){
     			IOBoard ioboard=new IOBoard(this,rs);
     			ioList.add(ioboard);
     		}
	}

	/**
	 * Same flow as addIEDDevice but without a model: only name, address, DPU, type, board number,
	 * protocol and group are set.
	 */
	public IOBoard addDevice(IOBoardListener listener,String name,int address,int type,int ptype,int iogroup){
    	//检查是否有重复的地址
    	for(IOBoard ioboard:(ArrayList<IOBoard>)ioList){
    		if (address==ioboard.getIOAddr()){
    			DPUManager.getInstance().setLastError(RM.gs("装置地址冲突."));
    			return null;
    		}
    	}
    	
		Record_SCADA_IO r=(Record_SCADA_IO)DPUManager.tableIOBoard.create_record();
		
		r.set_ioName(name);
		r.set_ioAddr(address);
		r.set_lDPU(dpu.getID32());


		r.set_iDeviceType(type);
		r.set_iNo(getUnusedINo());
		r.set_iProcotolType(ptype);
		r.set_lIOGroup(iogroup);
		Record_SCADA_IO r1=(Record_SCADA_IO)DPUManager.tableIOBoard.addRecord(r);
		if (r1!=null){
			IOBoard ioboard=new IOBoard(this,r1);
			ioList.add(ioboard);
			return ioboard;
		}
		DPUManager.getInstance().setLastError(RM.gs("装置关键字检查错误"));
		return null;
    }

	
	public IOBoard addPLCBoard(IOBoardListener listener,String name,int address){
    	IOBoard ioboard=new IOBoard(this);
        ioboard.name=name;
        ioboard.ioAddr=address;
        ioboard.board=address;
     
 		// Switches the shared table to key-field mode; it is not switched back after this call.
 		DPUManager.tableIOBoard.setUseKeyFields(true);
 		Record_SCADA_IO r=(Record_SCADA_IO)DPUManager.tableIOBoard.create_record();
 		r.set_ioName(name);
 		r.set_ioAddr(ioboard.ioAddr);
 		r.set_ioID(ioboard.board);
 		r.set_lDPU(dpu.getID32());
 		//******设置DEVICE(板卡)序号****///
 		r.set_iNo(getUnusedINo());
 		
 		Record_SCADA_IO rs=(Record_SCADA_IO)DPUManager.tableIOBoard.addRecord(r);
 		if (rs!=null){
        	 // The IOBoard is built first and only receives its id from the stored record's key.
        	 ioboard.io_id=rs.key();
        	 ioList.add(ioboard);
        	 return ioboard;
         }
         DPUManager.getInstance().setLastError(RM.gs("IO板卡关键字检查错误"));
         return null;
        
    }
	
	public IOBoard addIOBoard(IOBoardListener listener,String name,int address,int type,int ptype,int iogroup){
    	IOBoard ioboard=new IOBoard(this);
    	ioboard.setParameter(name,address,type,ptype,iogroup);
    	
    	// A false result from setModel leaves ioList and the listeners untouched.
    	if (!ioboard.setModel()){
    		return null;
    	}
    	
       	ioList.add(ioboard);
       	
       	//通知 IOBoardListener有IOBoard添加
		for(IOBoardListener l:(ArrayList<IOBoardListener>)DPUManager.getInstance().ioBoardListener){
			// The listener that started the change already knows about it, so only the others are
			// told.
			if (listener!=l){
				l.addIOBoard(this.dpu,ioboard);
			}
		}
		return ioboard;
	}
	
    public IOBoard addIED(IOBoardListener listener,String name,int address,String tag,String description){
    	IOBoard ioboard=new IOBoard(this);
    	if (!ioboard.setIEDModel(name,address,tag,description)){
    		return null;
    	}
       	ioList.add(ioboard);
       	
       	//通知 IOBoardListener有IOBoard添加
		for(IOBoardListener l:(ArrayList<IOBoardListener>)DPUManager.getInstance().ioBoardListener){
			if (listener!=l){
				l.addIOBoard(this.dpu,ioboard);
			}
		}
		return ioboard;
    }	
    
    /**
     * Every registered listener is told, including the one that made the change.
     */
    public void modifyIOBoard(IOBoard ioboard){
    	//通知IOBoardListener有IOBoard添修改
		for(IOBoardListener l:(ArrayList<IOBoardListener>)DPUManager.getInstance().ioBoardListener){
    			l.modifyIOBoard(this.dpu,ioboard);
    	}
    }
    
    /**
     * Linear search by getID32; returns the first match, or null when none exists.
     */
    public IOBoard getIOBoardByID(int id){
    	IOBoard ioboard=null;
    	for(IOBoard io:(ArrayList<IOBoard>)ioList){
    		if (io.getID32()==id){
    			ioboard=io;
    			break;
    		}
    	}
    	return ioboard;
    }

    public void selectIOBoard(IOBoardListener listener,IOBoard ioboard){
    	//通知IOBoardListener选中IOBoard
		for(IOBoardListener l:(ArrayList<IOBoardListener>)DPUManager.getInstance().ioBoardListener){
			if (listener!=l){
				// The originating listener is passed along so receivers can tell where the
				// selection came from.
				l.selectIOBoard(listener,this.dpu,ioboard);
			}
    	}
    }
    
    //删除io板卡
	public boolean removeIOBoard(IOBoard ioboard){
		// The board is dropped from ioList and its table row removed only when destroy succeeds;
		// otherwise both stay and false is returned.
		if (ioboard.destroy()) {
			ioList.remove(ioboard);
			DPUManager.tableIOBoard.removeRecord(ioboard.getID32());
			return true;
		}
		return false;
	}	
}
