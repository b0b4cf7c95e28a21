/*
 * Maps one 16-byte row: a 32-bit key, then the int fields kvptr, cbptr and fptr at byte offsets 4,
 * 8 and 12. Once a buffer and a positive offset are set, accessors read and write the map directly
 * inside the shared critical section. Before that, values sit in id32 and a KvcbPointers holder
 * created on demand. syncToMap pushes those held values into the map and then discards the holder,
 * and mapped pointer writes raise dirty flags and can notify WebGlobal.
 */
package com.zalnovia.realdb.record;

import com.zalnovia.realdb.DBTable;
import com.zalnovia.toolkits.utils.CriticalSection;
import com.zalnovia.web.WebGlobal;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.util.ArrayList;
import java.util.Vector;

public class Record_NET_r_kvcb implements java.io.Serializable,
													TableRecord
{
	/**
	 * A value of 0 or less, including the initial -1, makes every accessor use the cached values.
	 */
	private int offset=-1;
	private MappedByteBuffer buffer=null;
	private CriticalSection criticalSection=null;
	private int id32=0;
	/**
	 * Set only by offset(..., true), from the key found in the map.
	 */
	private int memoId=0;

	/**
	 * Indexed like getValue; flags 1 to 3 are raised by mapped pointer writes, and flag 0 is never
	 * set or reported.
	 */
	private boolean [] dirty = new boolean[4];
	private DBTable table=null;
	
	//VIRTUAL FIELD POINTERS
	private KvcbPointers pointers=null;

 	/**
 	 * The five tables are selected as 0 names, 1 cnames, 2 types, 3 fieldIds, 4 fieldSizes; other
 	 * values give null.
 	 */
 	public String[] getFields(int select) { 
 	String[] names=null;
	switch(select) {
		case 0:
    		names = FieldTables.NET_r_kvcb.names;
    		break;
   	case 1:
    		names = FieldTables.NET_r_kvcb.cnames;
    		break;
    	case 2:
    		names = FieldTables.NET_r_kvcb.types;
    		break;
    	case 3:
    		names = FieldTables.NET_r_kvcb.fieldIds;
    		break;
    	case 4:
    		names = FieldTables.NET_r_kvcb.fieldSizes;
    		break;	
    	}
	return names;	
}
	
 	/**
 	 * Returns boxed Integers for key (0), kvptr (1), cbptr (2) and fptr (3); any other index gives
 	 * null.
 	 */
 	public Object getValue(int select) {
 	Object value=null;
	switch(select) {
    	case 0:
    		value=get_ID32();
    		break;
    	case 1:
			value=get_kvptr();
			break;
    	case 2:
			value=get_cbptr();
			break;
    	case 3:
			value=get_fptr();
			break;
	}
	return value; 
} 	
 	
/**
 * The first case-insensitive match supplies the getValue index, so the name tables must keep
 * getValue's field order; an unknown name gives null.
 */
private Object lookupValue(String name, int select) {
	Object value=null;
	String [] names=getFields(select); 
	int j;
	for(j=0; j<names.length; j++) {
		if(name.compareToIgnoreCase(names[j])==0) {
			value=getValue(j);
			break;
		}
	}
	return value;
}

 public Object getValue(String name) {
	return lookupValue(name, 0);
}

 public Object getValueByCName(String name) {
	return lookupValue(name, 1);
}

 /**
  * Length comes from getFields(0), so the vector holds four values in row order.
  */
 public Vector getValues(int select) {
	Vector vector = new Vector();
	int n=getFields(0).length;
	for(int i=0; i<n; i++) vector.addElement(getValue(i));
	return vector;
} 

public boolean setValue(int select, Object value) {
	return assignValue(select, value, false);
} 
 	
public boolean updateWebValue(int select, Object value) {
    return assignValue(select, value, true);
}

/**
 * A non-Integer value throws ClassCastException and an unknown select returns false. Only the
 * pointer writers receive isWeb, where true suppresses the WebGlobal report.
 */
private boolean assignValue(final int select, final Object value, final boolean isWeb) { 
boolean flag=false;

switch(select) {
		case 0:
			set_ID32(((Integer)value).intValue());
			flag=true;
			break;
		case 1:
			putKvptr(((Integer)value).intValue(), isWeb);
			flag=true;
			break;
		case 2:
			putCbptr(((Integer)value).intValue(), isWeb);
			flag=true;
			break;
		case 3:
			putFptr(((Integer)value).intValue(), isWeb);
			flag=true;
			break;
	}
	return flag; 
}

/**
 * Routes through setValue, so assignments by name never count as web updates.
 */
private boolean assignByName(String name, Object value, int select) {
 	boolean flag=false;
    String [] names=getFields(select);
 	for(int j=0; j<names.length; j++) {
		if(name.compareToIgnoreCase(names[j])==0) {
			flag=setValue(j, value);
			break;
		}
 	}
 	return flag; 
}

public boolean setValue(String name, Object value) {
	return assignByName(name, value, 0);
}

public boolean setValueByCName(String name, Object value) {
	return assignByName(name, value, 1);
}

/**
 * After the first false, the && stops further setValue calls; if element 1 fails, elements 2 and 3
 * are never written. An empty vector gives true.
 */
public boolean setValues(Vector vector) {
	int n = vector.size();
	boolean flag=true;
	for(int i=0; i<n; i++) flag = flag && setValue(i, vector.elementAt(i));  
	return flag;
}

public int memoID() {
	return memoId;
}

public int key() {
	return get_ID32();
}
 	
/**
 * Changes just the cached key; a mapped record reloads it from the map on the next key() call.
 */
public void key(int key) {
	id32=key;
}

public int offset() {
	return offset;
}

/**
 * Forcing rereads the key at the new offset into memoId; the dirty flags are always reset.
 */
public void offset(int offset, boolean force) {
	this.offset=offset;
	if(force) {
		get_ID32();
		memoId=id32;
	}
	clearDirty();
}

/**
 * Four ints at 4 bytes each.
 */
public int size() {
	return 16;
}

/**
 * Packs the values in native byte order through the getters, so it reflects the map when mapped
 * and the held values otherwise.
 */
public byte[] getBytes() {
	ByteBuffer byteBuffer=ByteBuffer.allocate(size());
    byteBuffer.order(ByteOrder.nativeOrder());
    byteBuffer.position(0);
	byteBuffer.putInt(get_ID32());
	byteBuffer.putInt(get_kvptr());
	byteBuffer.putInt(get_cbptr());
	byteBuffer.putInt(get_fptr());
	return byteBuffer.array();
}

/**
 * Each putInt advances the position by 4, placing the pointers at offset+4, +8 and +12. Clearing
 * the holder then sends later reads to the map. It does nothing while unmapped.
 */
synchronized public void syncToMap() {
	if(buffer==null || offset<=0) return;
	criticalSection.enter();
	buffer.position(offset);
	buffer.putInt(id32);
	//VIRTUAL FIELD SYNCHRONIZATION
  	if(pointers!=null) {
			buffer.putInt(pointers.kvptr);
			buffer.putInt(pointers.cbptr);
			buffer.putInt(pointers.fptr);
			pointers=null;
	}
    criticalSection.leave();
}

/**
 * Only id32 needs reloading, because mapped pointer getters read the map every time.
 */
synchronized public void syncFromMap() {
	get_ID32();
}

public void mapBuf(MappedByteBuffer buffer) {
	this.buffer=buffer; 
}

private void writeState(ObjectOutputStream output) throws IOException {
     output.writeInt(offset);
     output.writeObject(getValues(0));
}

private void writeObject(ObjectOutputStream output) throws IOException {
	writeState(output);
}

/**
 * Custom deserialisation skips field initialisers, so the dirty array is created again before
 * readState.
 */
private void readObject(ObjectInputStream input) throws IOException, ClassNotFoundException {
	dirty = new boolean[4];
	readState(input);
}

/**
 * With no buffer after deserialisation, setValues leaves the values in id32 and a fresh holder.
 */
private void readState(ObjectInputStream input) throws IOException, ClassNotFoundException {
    offset=input.readInt();
    setValues((Vector) input.readObject());
}

/**
 * Produces an unmapped copy whose key is read through get_ID32 and whose pointers go into a new
 * holder.
 */
public Object clone() {
	Record_NET_r_kvcb cloned = new Record_NET_r_kvcb();
	//VIRTUAL FIELD CLONING
	cloned.pointers=new KvcbPointers();
	cloned.id32=get_ID32();
	cloned.pointers.kvptr=get_kvptr();
	cloned.pointers.cbptr=get_cbptr();
	cloned.pointers.fptr=get_fptr();
	return cloned;
}

public void setCS(CriticalSection criticalSection) {
	this.criticalSection=criticalSection;
}

/**
 * Copying through the public setters marks the target's pointers dirty when it is mapped. The
 * source key is read from its cached field and written only if updateKey is true.
 */
public void setRecord(Object connector, boolean updateKey) {
	Record_NET_r_kvcb set = (Record_NET_r_kvcb) connector;
	if(updateKey) set_ID32(set.id32);
	set_kvptr(set.get_kvptr());
	set_cbptr(set.get_cbptr());
	set_fptr(set.get_fptr());
}

/**
 * Equality uses the cached keys and the three pointer values, not the offsets.
 */
public boolean equals(Object object) {
	if(!(object instanceof Record_NET_r_kvcb)) return false;
	Record_NET_r_kvcb record = (Record_NET_r_kvcb) object;
	//TABLE KEY EQUALITY
	if(id32!=record.id32) return false;
	if(get_kvptr()!=record.get_kvptr()) return false;
	if(get_cbptr()!=record.get_cbptr()) return false;
	if(get_fptr()!=record.get_fptr()) return false;
	return true;
}

//KEY 32 BIT INTERFACE
//MAPPED FIELD ID32:  int  *  4 BYTES

public synchronized int get_ID32() {
	// Requires setCS beforehand, since a mapped read enters the critical section.
	if(buffer!=null && offset>0) {
	criticalSection.enter();
	buffer.position(offset+0);
	id32=buffer.getInt();
	criticalSection.leave();
	} 
  return id32;
}

/**
 * The cache is written even when mapped, so the key survives unmapping; no dirty flag is raised.
 */
public synchronized void set_ID32(int value) {
	int v=value;
	id32=v;
	if(buffer!=null && offset>0) {
	criticalSection.enter();
	buffer.position(offset+0);
	buffer.putInt(id32);
	criticalSection.leave();
	} 
}
//KVPTR NET VIRTUAL FIELD
public synchronized int get_kvptr() {
	// When unmapped, the holder is created if absent, so an untouched record reads 0.
	int value=0;
	if(buffer!=null && offset>0) {
		criticalSection.enter();
		buffer.position(offset+4);
		value=buffer.getInt();
		criticalSection.leave();
	} else {
		if(pointers==null) pointers=new KvcbPointers();
		value=pointers.kvptr;
	}
	return value;
}

public synchronized void set_kvptr(int value) {
	putKvptr(value, false);
}

/**
 * dirty[1] and the WebGlobal report happen only on the mapped path, and the report requires
 * WebGlobal's web and control mode with isWeb false. Unmapped values wait in the holder for
 * syncToMap.
 */
private synchronized void putKvptr(int value, final boolean isWeb) {
	int v=value;
	if(buffer!=null && offset>0) {
		criticalSection.enter();
		buffer.position(offset+4);
		buffer.putInt(v);
		criticalSection.leave();
		dirty[1]=true;	
	    if(WebGlobal.isWeb&&!isWeb&&WebGlobal.isControlMode) 
	    	WebGlobal.setValue(1140,get_ID32(),1,5,v);
	} else {
		if(pointers==null) pointers=new KvcbPointers();
		pointers.kvptr=v;
	}
}
//CBPTR NET VIRTUAL FIELD
public synchronized int get_cbptr() {
	int value=0;
	if(buffer!=null && offset>0) {
		criticalSection.enter();
		buffer.position(offset+8);
		value=buffer.getInt();
		criticalSection.leave();
	} else {
		if(pointers==null) pointers=new KvcbPointers();
		value=pointers.cbptr;
	}
	return value;
}

public synchronized void set_cbptr(int value) {
	putCbptr(value, false);
}

/**
 * As putKvptr, for offset+8 and dirty[2].
 */
private synchronized void putCbptr(int value, final boolean isWeb) {
	int v=value;
	if(buffer!=null && offset>0) {
		criticalSection.enter();
		buffer.position(offset+8);
		buffer.putInt(v);
		criticalSection.leave();
		dirty[2]=true;	
	    if(WebGlobal.isWeb&&!isWeb&&WebGlobal.isControlMode) 
	    	WebGlobal.setValue(1140,get_ID32(),2,5,v);
	} else {
		if(pointers==null) pointers=new KvcbPointers();
		pointers.cbptr=v;
	}
}
//FPTR NET VIRTUAL FIELD
public synchronized int get_fptr() {
	int value=0;
	if(buffer!=null && offset>0) {
		criticalSection.enter();
		buffer.position(offset+12);
		value=buffer.getInt();
		criticalSection.leave();
	} else {
		if(pointers==null) pointers=new KvcbPointers();
		value=pointers.fptr;
	}
	return value;
}

public synchronized void set_fptr(int value) {
	putFptr(value, false);
}

/**
 * As putKvptr, for offset+12 and dirty[3].
 */
private synchronized void putFptr(int value, final boolean isWeb) {
	int v=value;
	if(buffer!=null && offset>0) {
		criticalSection.enter();
		buffer.position(offset+12);
		buffer.putInt(v);
		criticalSection.leave();
		dirty[3]=true;	
	    if(WebGlobal.isWeb&&!isWeb&&WebGlobal.isControlMode) 
	    	WebGlobal.setValue(1140,get_ID32(),3,5,v);
	} else {
		if(pointers==null) pointers=new KvcbPointers();
		pointers.fptr=v;
	}
}
//DIRTY TRACKING
public void clearDirty() {
	int i;
	for(i=0; i<4; i++) dirty[i]=false;
}

/**
 * Collects raised flags among 1 to 3 in order; a write to kvptr alone gives [1].
 */
public int[] getDirty() {
	int j;
	ArrayList<Integer> list= new ArrayList<Integer>();
	for(j=1; j<4; j++) if(dirty[j]) list.add(Integer.valueOf(j));
	int arr[]=new int[list.size()];
	for(j=0; j<list.size(); j++) arr[j]=list.get(j).intValue();
	return arr;
}
//REFERENCED DATABASE TABLE
public void setDBTable(DBTable dbTable) {
	this.table=dbTable;
}

/**
 * Only forwards once setDBTable has supplied a table.
 */
public void broadcast() {
	if(table!=null) table.broadcast(this);	
}
//INNER CLASSES
	class KvcbPointers {
		/**
		 * Values used while no mapped row exists; each starts at 0.
		 */
		private int kvptr=0;
		private int cbptr=0;
		private int fptr=0;
	};

}
