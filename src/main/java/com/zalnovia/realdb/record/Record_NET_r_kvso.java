/*
 * Represents a 16-byte table row of four ints (key, kvptr, soptr, fptr). Once mapBuf, setCS and an
 * offset above zero are in place, it reads and writes a memory-mapped buffer; before that, it
 * keeps values in the id field and a pending holder. Callers attach the record, then call
 * syncToMap to copy pending values into the buffer. While attached, each pointer write marks its
 * field dirty for getDirty and, in web control mode, reports itself through WebGlobal unless it
 * arrived through updateWebValue.
 */
package com.zalnovia.realdb.record;

import com.zalnovia.realdb.DBTable;
import com.zalnovia.toolkits.utils.CriticalSection;
import com.zalnovia.web.WebGlobal;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.util.ArrayList;
import java.util.Vector;

public class Record_NET_r_kvso implements Serializable,TableRecord{

	/**
	 * Any offset not above zero means detached; the constructor leaves it at -1.
	 */
	private int                     mapOffset = -1;
	private MappedByteBuffer      mappedBuf = null;

	/**
	 * Guards the buffer's position; it is needed before any attached access, as it is used without
	 * a null check.
	 */
	private CriticalSection     criticalSection = null;

	private int id;
	/**
	 * Read by memoID; set only when offset is called with clearMemo.
	 */
	private int memoId;

	/**
	 * Slot i belongs to field number i; slot 0 stays false.
	 */
	private boolean [] dirtyFlags;
	private DBTable dbTable;
	
	/**
	 * Inner holder for detached pointer values, all starting at zero.
	 */
	class KvsoPointers{
	  private int kvptr = 0;
	  private int soptr = 0;
	  private int fptr = 0;
	}
	
    // values kept locally while the record is not attached to a mapped buffer
    private KvsoPointers pending = null;
	
	public  Record_NET_r_kvso(){
        dirtyFlags = new boolean[4]; 
        dbTable = null;
        
        id = 0;
        memoId = 0;
			
	}
	
	/**
	 * Selector values 0 to 4 choose names, cnames, types, fieldIds or fieldSizes; any other value
	 * returns null.
	 */
	public String [] getFields(int ft){
	  String [] fields = null;
	  switch(ft){
	  case 0:
	    fields = FieldTables.NET_r_kvso.names;
	    break;
      case 1:
        fields = FieldTables.NET_r_kvso.cnames;
        break;
      case 2:
        fields = FieldTables.NET_r_kvso.types;
        break;
      case 3:
        fields = FieldTables.NET_r_kvso.fieldIds;
        break;
      case 4:
        fields = FieldTables.NET_r_kvso.fieldSizes;
        break;
      default:
        break;
      }
      return fields;
    }
    
    public Object getValue(int fieldNo){
      Object value = null;
      switch(fieldNo){
      case 0:
        value = get_ID32();
        break;
      case 1:
        value = get_kvptr();
        break;
      case 2:
        value = get_soptr();
        break;
      case 3:
        value = get_fptr();
        break;
      default:
        break;
      }
      return value;
    }
    
    /**
     * Scans the table chosen by ft without regard to case. A name absent from the table returns
     * null, and an ft outside 0 to 4 fails on the null table.
     */
    private Object findValue(String name,int ft){
      Object value = null;
      String [] fields = getFields(ft);
      for(int i=0;i<fields.length;i++){
        if(name.compareToIgnoreCase(fields[i])==0){
          value = getValue(i);
          break;
        }
      }
      return value;
    }
    
    public Object getValue(String fName){
      return findValue(fName,0);
    }
    
    public Object getValueByCName(String cName){
      return findValue(cName,1);
    }
    
    /**
     * The ft argument is not consulted; entries follow the names table, one per name.
     */
    public Vector getValues(int ft){
      Vector v = new Vector();
      String [] fields = getFields(0);
      for(int i=0;i<fields.length;i++){
        v.addElement(getValue(i));
      }
      return v;
    }
    
    public boolean setValue(int fieldNo,Object value){
      return applyValue(fieldNo,value,false);
    }
    
    /**
     * Marks the write as coming from the web so the pointer writers skip calling WebGlobal.
     */
    public boolean updateWebValue(int fieldNo,Object value){
      return applyValue(fieldNo,value,true);
    }
    
    /**
     * The switch picks the writer by field number, and each writer expects an Integer. Only
     * numbers outside 0 to 3 return false.
     */
    private boolean applyValue(int fieldNo,Object value,boolean fromWeb){
      boolean ok = false;
      switch(fieldNo){
      case 0:
        set_ID32(((Integer)value).intValue());
        ok = true;
        break;
      case 1:
        applyKvptr(((Integer)value).intValue(),fromWeb);
        ok = true;
        break;
      case 2:
        applySoptr(((Integer)value).intValue(),fromWeb);
        ok = true;
        break;
      case 3:
        applyFptr(((Integer)value).intValue(),fromWeb);
        ok = true;
        break;
      default:
        break;
      }
      return ok;
    }
    
    /**
     * Resolves the name to an index in the chosen table and delegates to setValue, so writes by
     * name never count as web-originated.
     */
    private boolean assignValue(String fName,Object value,int ft){
      boolean ok = false;
      String [] fields = getFields(ft);
      for(int i=0;i<fields.length;i++){
        if(fName.compareToIgnoreCase(fields[i])==0){
          ok = setValue(i,value);
          break;
        }
      }
      return ok;
    }
    
    public boolean setValue(String fName,Object value){
      return assignValue(fName,value,0);
    }
    
    public boolean setValueByCName(String cName,Object value){
      return assignValue(cName,value,1);
    }
    
    /**
     * ok && setValue stops applying once ok is false; a vector of four Integers is fully applied
     * and returns true.
     */
    public boolean setValues(Vector v){

      int n = v.size();
      boolean ok = true;
      for(int i=0;i<n;i++){
        ok = ok && setValue(i,v.elementAt(i));
      }
      return ok;
    }

	public int memoID(){return memoId;}

	public int key(){return get_ID32();}

	public void key(int id){this.id = id;}

	public int offset(){return mapOffset;}

	/**
	 * Switching the offset clears dirty flags but leaves pending values where they are. With
	 * clearMemo true, the key is reread at the new offset first, so memoId matches the buffer.
	 */
	public void offset(int mapOffset, boolean clearMemo){
		this.mapOffset = mapOffset;

		if(clearMemo == true){
			get_ID32();
			memoId = id;
		}
		
		clearDirty();
	}


  public int size(){return 16;}

	/**
	 * Byte layout matches the buffer (key, kvptr, soptr, fptr) in native byte order; an attached
	 * record supplies live values.
	 */
	public byte [] getBytes(){
		ByteBuffer buf = ByteBuffer.allocate(size());
		buf.order(ByteOrder.nativeOrder());
		buf.position(0);
		buf.putInt(get_ID32());
		buf.putInt(get_kvptr());
		buf.putInt(get_soptr());
		buf.putInt(get_fptr());

		return buf.array();
	}

	/**
	 * Does nothing while detached. Otherwise it writes the cached key at the row start and, when
	 * pending exists, the three pointers right after it; pending is then cleared so the getters
	 * switch to the buffer. Without pending, only the key is written.
	 */
	public synchronized void syncToMap(){
		if(mappedBuf == null || mapOffset <= 0)
			return;

		
		  criticalSection.enter();
		    mappedBuf.position(mapOffset);
		    mappedBuf.putInt(id);
		    if(pending != null){
		    mappedBuf.putInt(pending.kvptr);
		    mappedBuf.putInt(pending.soptr);
		    mappedBuf.putInt(pending.fptr); 
		    pending=null;
		    }
		  criticalSection.leave();
		
	}

	public synchronized void syncFromMap(){
		get_ID32();
	}

	public void mapBuf(MappedByteBuffer mappedBuf){
		this.mappedBuf = mappedBuf;
	}

	private void writeRecord(ObjectOutputStream out)throws IOException{
		out.writeInt(mapOffset);
		out.writeObject(getValues(0));
	}

	/**
	 * Runs with no buffer attached, so the restored offset is kept but setValues stores into id
	 * and pending.
	 */
	private void readRecord(ObjectInputStream in)throws IOException, ClassNotFoundException{
		mapOffset = in.readInt();
		setValues((Vector)in.readObject());
	}

	private void writeObject(ObjectOutputStream out)throws IOException{
		writeRecord(out);
	}

	/**
	 * The flag array is rebuilt because deserialisation bypasses this class's constructor and this
	 * method reads no default fields.
	 */
	private void readObject(ObjectInputStream in)throws IOException, ClassNotFoundException{
		dirtyFlags = new boolean[4];
		readRecord(in);
	}

	@Override
	public Object clone(){
		Record_NET_r_kvso r = new Record_NET_r_kvso();
		r.pending = new KvsoPointers();

		r.id = id;
		r.pending.kvptr = get_kvptr();
		r.pending.soptr = get_soptr();
		r.pending.fptr = get_fptr();
				
		return r;
	}

	public void setCS(CriticalSection cs){criticalSection = cs;}

	/**
	 * setKey false keeps this record's key. Pointers go through the setters, so an attached target
	 * records dirty flags.
	 */
	public void setRecord(Object record, boolean setKey)
	{
		Record_NET_r_kvso r = (Record_NET_r_kvso)record;

		if(setKey == true) set_ID32(r.id);

		set_kvptr( r.get_kvptr() );
		set_soptr( r.get_soptr() );
		set_fptr( r.get_fptr() );
	}

	@Override
	public boolean equals(Object obj){
		if(!(obj instanceof Record_NET_r_kvso))
			return false;

		Record_NET_r_kvso target = (Record_NET_r_kvso)obj;

		if(id!=target.id) return false;

		if(get_kvptr() != target.get_kvptr() ) return false;
		if(get_soptr() != target.get_soptr() ) return false;
		if(get_fptr() != target.get_fptr() ) return false;
				
		return true;
	}

   /**
    * When attached, each call rereads the buffer and refreshes the cached key.
    */
   public synchronized int get_ID32(){
      if(mappedBuf != null && mapOffset > 0)
		{
			criticalSection.enter();
			mappedBuf.position(mapOffset+0);
			id = mappedBuf.getInt();
			criticalSection.leave();
		}
      return id;
   }

   /**
    * The cached key is updated even when detached, so syncToMap writes it after attachment.
    */
   public synchronized void set_ID32(int val){
      id = val;
      if(mappedBuf != null && mapOffset > 0)
		{
			criticalSection.enter();
			mappedBuf.position(mapOffset+0);
			mappedBuf.putInt(id);
			criticalSection.leave();
		}
      
   }


   public synchronized int get_kvptr(){
      if(mappedBuf != null && mapOffset > 0){
	       criticalSection.enter();
	       mappedBuf.position(mapOffset+4);
	       int val = mappedBuf.getInt();
	       criticalSection.leave();
		   return val;
	  }else{
	    if(pending==null){
	      pending=new KvsoPointers();
	    }
        return pending.kvptr;
      }
   }

   public synchronized void set_kvptr(int val){
      applyKvptr(val,false);
   }    
   
   /**
    * When attached, it writes at +4 and marks slot 1. It also reports field 1 with the key to
    * WebGlobal.setValue when isWeb and isControlMode are both set and fromWeb is false. When
    * detached, it stores the value in pending without marking dirty.
    */
   private synchronized void applyKvptr(int val,boolean fromWeb){
      int newValue = val;
      
      if(mappedBuf != null && mapOffset > 0){
        criticalSection.enter();
        mappedBuf.position(mapOffset+4);
        mappedBuf.putInt(newValue);
        criticalSection.leave();
        
        dirtyFlags[1] = true;
        
        if(WebGlobal.isWeb && !fromWeb && WebGlobal.isControlMode){
          WebGlobal.setValue(1144,get_ID32(),1,5,newValue);
        }
		
	   }else{
	     if(pending==null){
	       pending=new KvsoPointers();
	     }
         pending.kvptr = newValue;
      }
   }

   public synchronized int get_soptr(){
      if(mappedBuf != null && mapOffset > 0){
	       criticalSection.enter();
	       mappedBuf.position(mapOffset+8);
	       int val = mappedBuf.getInt();
	       criticalSection.leave();
		   return val;
	  }else{
	    if(pending==null){
	      pending=new KvsoPointers();
	    }
        return pending.soptr;
      }
   }

   public synchronized void set_soptr(int val){
     applySoptr(val,false);
   }   
   
   /**
    * As applyKvptr, for the word at +8, slot 2 and field 2.
    */
   private synchronized void applySoptr(int val,boolean fromWeb){
     int newValue = val;
     
     if(mappedBuf != null && mapOffset > 0){
        criticalSection.enter();
        mappedBuf.position(mapOffset+8);
        mappedBuf.putInt(newValue);
        criticalSection.leave();
        
        dirtyFlags[2] = true;
        
        if(WebGlobal.isWeb && !fromWeb && WebGlobal.isControlMode){
          WebGlobal.setValue(1144,get_ID32(),2,5,newValue);
        }
		
	   }else{
	     if(pending==null){
	       pending=new KvsoPointers();
	     }
         pending.soptr = newValue;
      }
   }

   public synchronized int get_fptr(){
      if(mappedBuf != null && mapOffset > 0){
	       criticalSection.enter();
	       mappedBuf.position(mapOffset+12);
	       int val = mappedBuf.getInt();
	       criticalSection.leave();
		   return val;
	  }else{
	    if(pending==null){
	      pending=new KvsoPointers();
	    }
        return pending.fptr;
      }
   }

   public synchronized void set_fptr(int val){
     applyFptr(val,false);
   }  
   
   /**
    * As applyKvptr, for the word at +12, slot 3 and field 3.
    */
   private synchronized void applyFptr(int val,boolean fromWeb){
      int newValue = val;
      
	  if(mappedBuf != null && mapOffset > 0){
        criticalSection.enter();
        mappedBuf.position(mapOffset+12);
        mappedBuf.putInt(newValue);
        criticalSection.leave();
        
        dirtyFlags[3] = true;
        
        if(WebGlobal.isWeb && !fromWeb && WebGlobal.isControlMode){
          WebGlobal.setValue(1144,get_ID32(),3,5,newValue);
		}
					
	   }else{
	     if(pending==null){
	       pending=new KvsoPointers();
	     }
         pending.fptr = newValue;
      }
                   
    }
    
    public void clearDirty(){
      for(int i=0;i<4;i++){
        dirtyFlags[i] = false;
      }
    }
    
    /**
     * Copies flagged slots 1 to 3 into an int array in ascending order; with none flagged, the
     * array is empty.
     */
    public int [] getDirty(){
      ArrayList dl = new ArrayList();
      for(int i=1;i<4;i++){
         if(dirtyFlags[i]){
           dl.add(Integer.valueOf(i));
         }
      }
      int [] dirty = new int[dl.size()];
      for(int i=0;i<dl.size();i++){
        dirty[i]=((Integer)(dl.get(i))).intValue();
      }
      return dirty;
    }
    
    public void setDBTable(DBTable table){
       dbTable = table;   
    }

    /**
     * Passes this record to the table set by setDBTable, if any.
     */
    public void broadcast(){
      if(dbTable!=null){
        dbTable.broadcast(this);                 
      }
    }
}
