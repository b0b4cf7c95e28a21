/*
 * Maps one 16-byte table row: a 32-bit key followed by three int pointer fields at byte offsets 4,
 * 8 and 12. While the record holds a buffer and a positive offset, every getter and setter reads
 * or writes the map directly inside the shared critical section. Otherwise the values live in the
 * id32 field and a KvbusPointers holder that is created on first use. The table calls setCS,
 * mapBuf and offset to attach the record, and syncToMap copies any held values into the map before
 * dropping the holder.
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

public class Record_NET_r_kvbus implements java.io.Serializable,
													TableRecord
{
	/**
	 * Byte position of this row in the mapped buffer; -1 means not yet placed, and every accessor
	 * treats any value of 0 or less as unmapped.
	 */
	private int offset=-1;
	private MappedByteBuffer buffer=null;
	private CriticalSection criticalSection=null;
	private int id32=0;
	/**
	 * Key captured from the map by offset(..., true); no other method changes it.
	 */
	private int memoId=0;

	/**
	 * One flag per field index 0 to 3; only the mapped pointer writers set flags 1 to 3, and
	 * getDirty never reports index 0.
	 */
	private boolean [] dirty = new boolean[4];
	private DBTable table=null;
	
	//VIRTUAL FIELD POINTERS
	private KvbusPointers pointers=null;

 	/**
 	 * Picks one of five name tables: 0 names, 1 cnames, 2 types, 3 fieldIds, 4 fieldSizes; any
 	 * other select returns null.
 	 */
 	public String[] getFields(int select) { 
 	String[] names=null;
	switch(select) {
		case 0:
    		names = FieldTables.NET_r_kvbus.names;
    		break;
   	case 1:
    		names = FieldTables.NET_r_kvbus.cnames;
    		break;
    	case 2:
    		names = FieldTables.NET_r_kvbus.types;
    		break;
    	case 3:
    		names = FieldTables.NET_r_kvbus.fieldIds;
    		break;
    	case 4:
    		names = FieldTables.NET_r_kvbus.fieldSizes;
    		break;	
    	}
	return names;	
}
	
 	/**
 	 * Index 0 is the key and 1 to 3 the pointer fields in row order; values come back boxed as
 	 * Integer, and an unknown index yields null.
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
			value=get_busptr();
			break;
    	case 3:
			value=get_fptr();
			break;
	}
	return value; 
} 	
 	
/**
 * Uses the position of the first case-insensitive match as the getValue index, so each name table
 * must follow getValue's field order; no match returns null.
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
  * Sizes the vector from getFields(0), giving four Integers in field order, key first.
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
 * Each value must be an Integer or the cast throws ClassCastException, and an unknown select
 * returns false. isWeb reaches only the pointer writers, where true skips the WebGlobal report.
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
			putBusptr(((Integer)value).intValue(), isWeb);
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
 * Assigns through setValue, so writes by name are never treated as web updates.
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
 * The && short-circuits, so assignment stops after the first false: with five elements, index 4
 * fails and any later element is skipped. An empty vector returns true.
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
 * Sets only the cached key; on a mapped record the next key() call rereads the map and replaces
 * it.
 */
public void key(int key) {
	id32=key;
}

public int offset() {
	return offset;
}

/**
 * With force, the key is read from the map at the new offset and kept as memoId; dirty flags are
 * always cleared, so a newly placed row starts clean.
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
 * Four 4-byte ints.
 */
public int size() {
	return 16;
}

/**
 * Native byte order; values come through the getters, so a mapped record copies the map and an
 * unmapped one its held values.
 */
public byte[] getBytes() {
	ByteBuffer byteBuffer=ByteBuffer.allocate(size());
    byteBuffer.order(ByteOrder.nativeOrder());
    byteBuffer.position(0);
	byteBuffer.putInt(get_ID32());
	byteBuffer.putInt(get_kvptr());
	byteBuffer.putInt(get_busptr());
	byteBuffer.putInt(get_fptr());
	return byteBuffer.array();
}

/**
 * The sequential putInt calls advance the position, so the pointers land at offset+4, +8 and +12.
 * Dropping the holder afterwards makes later reads use the map. Returns at once while unmapped.
 */
synchronized public void syncToMap() {
	if(buffer==null || offset<=0) return;
	criticalSection.enter();
	buffer.position(offset);
	buffer.putInt(id32);
	//VIRTUAL FIELD SYNCHRONIZATION
  	if(pointers!=null) {
			buffer.putInt(pointers.kvptr);
			buffer.putInt(pointers.busptr);
			buffer.putInt(pointers.fptr);
			pointers=null;
	}
    criticalSection.leave();
}

/**
 * Only the key is cached; mapped pointer getters always read the map.
 */
synchronized public void syncFromMap() {
	get_ID32();
}

public void mapBuf(MappedByteBuffer buffer) {
	this.buffer=buffer; 
}

private void writeObject(ObjectOutputStream output) throws IOException {
     writeState(output);
}

/**
 * Deserialisation does not run this class's field initialisers, so dirty is rebuilt here before
 * setValues uses the record.
 */
private void readObject(ObjectInputStream input) throws IOException, ClassNotFoundException {
     dirty = new boolean[4];
     readState(input);
}

private void writeState(ObjectOutputStream output) throws IOException {
     output.writeInt(offset);
     output.writeObject(getValues(0));
}

/**
 * The buffer is not restored, so setValues keeps the values in id32 and a new holder even though
 * offset is read back.
 */
private void readState(ObjectInputStream input) throws IOException, ClassNotFoundException {
    offset=input.readInt();
    setValues((Vector) input.readObject());
}

/**
 * The copy is unmapped, with no buffer and offset -1; it takes the key from the cached field and
 * the pointers through the getters.
 */
public Object clone() {
	Record_NET_r_kvbus cloned = new Record_NET_r_kvbus();
	//VIRTUAL FIELD CLONING
	cloned.pointers=new KvbusPointers();
	cloned.id32=id32;
	cloned.pointers.kvptr=get_kvptr();
	cloned.pointers.busptr=get_busptr();
	cloned.pointers.fptr=get_fptr();
	return cloned;
}

public void setCS(CriticalSection criticalSection) {
	this.criticalSection=criticalSection;
}

/**
 * Writes go through the public setters, so a mapped target marks the pointers dirty and may report
 * them to WebGlobal. The source key comes from its cached field and is applied only when updateKey
 * is true.
 */
public void setRecord(Object connector, boolean updateKey) {
	Record_NET_r_kvbus set = (Record_NET_r_kvbus) connector;
	if(updateKey) set_ID32(set.id32);
	set_kvptr(set.get_kvptr());
	set_busptr(set.get_busptr());
	set_fptr(set.get_fptr());
}

/**
 * Compares cached keys and the pointer values, so records at different offsets with equal values
 * are equal.
 */
public boolean equals(Object object) {
	if(!(object instanceof Record_NET_r_kvbus)) return false;
	Record_NET_r_kvbus record = (Record_NET_r_kvbus) object;
	//TABLE KEY EQUALITY
	if(id32!=record.id32) return false;
	if(get_kvptr()!=record.get_kvptr()) return false;
	if(get_busptr()!=record.get_busptr()) return false;
	if(get_fptr()!=record.get_fptr()) return false;
	return true;
}

//KEY 32 BIT INTERFACE
//MAPPED FIELD ID32:  int  *  4 BYTES

public synchronized int get_ID32() {
	// setCS must have been called before the record is mapped, since the critical section is
	// entered here.
	if(buffer!=null && offset>0) {
	criticalSection.enter();
	buffer.position(offset+0);
	id32=buffer.getInt();
	criticalSection.leave();
	} 
  return id32;
}

/**
 * Updating the cache first keeps the key when unmapped; key writes never set a dirty flag.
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
	// Unmapped reads create the holder on demand, so a fresh record reads 0.
	int value=0;
	if(buffer!=null && offset>0) {
		criticalSection.enter();
		buffer.position(offset+4);
		value=buffer.getInt();
		criticalSection.leave();
	} else {
		if(pointers==null) pointers=new KvbusPointers();
		value=pointers.kvptr;
	}
	return value;
}

public synchronized void set_kvptr(int value) {
	putKvptr(value, false);
}

/**
 * Only the mapped path sets dirty[1], and it reports to WebGlobal only when WebGlobal is in web
 * and control mode and isWeb is false. Unmapped writes stay in the holder until syncToMap.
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
	    	WebGlobal.setValue(1139,get_ID32(),1,5,v);
	} else {
		if(pointers==null) pointers=new KvbusPointers();
		pointers.kvptr=v;
	}
}
//BUSPTR NET VIRTUAL FIELD
public synchronized int get_busptr() {
	int value=0;
	if(buffer!=null && offset>0) {
		criticalSection.enter();
		buffer.position(offset+8);
		value=buffer.getInt();
		criticalSection.leave();
	} else {
		if(pointers==null) pointers=new KvbusPointers();
		value=pointers.busptr;
	}
	return value;
}

public synchronized void set_busptr(int value) {
	putBusptr(value, false);
}

/**
 * Same as putKvptr, but at offset+8 with dirty[2].
 */
private synchronized void putBusptr(int value, final boolean isWeb) {
	int v=value;
	if(buffer!=null && offset>0) {
		criticalSection.enter();
		buffer.position(offset+8);
		buffer.putInt(v);
		criticalSection.leave();
		dirty[2]=true;	
	    if(WebGlobal.isWeb&&!isWeb&&WebGlobal.isControlMode) 
	    	WebGlobal.setValue(1139,get_ID32(),2,5,v);
	} else {
		if(pointers==null) pointers=new KvbusPointers();
		pointers.busptr=v;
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
		if(pointers==null) pointers=new KvbusPointers();
		value=pointers.fptr;
	}
	return value;
}

public synchronized void set_fptr(int value) {
	putFptr(value, false);
}

/**
 * Same as putKvptr, but at offset+12 with dirty[3].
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
	    	WebGlobal.setValue(1139,get_ID32(),3,5,v);
	} else {
		if(pointers==null) pointers=new KvbusPointers();
		pointers.fptr=v;
	}
}
//DIRTY TRACKING
public void clearDirty() {
	int i;
	for(i=0; i<4; i++) dirty[i]=false;
}

/**
 * Lists the set flags among indices 1 to 3 in ascending order; after writes to busptr and fptr it
 * returns [2, 3], and it is empty when nothing changed.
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
 * Does nothing until setDBTable has supplied a table.
 */
public void broadcast() {
	if(table!=null) table.broadcast(this);	
}
//INNER CLASSES
	class KvbusPointers {
		/**
		 * Pointer values held while the record has no mapped row; all start at 0.
		 */
		private int kvptr=0;
		private int busptr=0;
		private int fptr=0;
	};

}
