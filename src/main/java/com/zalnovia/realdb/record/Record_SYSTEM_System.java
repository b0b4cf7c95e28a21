/*
 * Represents one fixed-size record (an int ID, a 40-byte name and two ints) that lives either at
 * an offset in a shared memory-mapped buffer or, when no buffer or no positive offset is set, in
 * the key field and a local cache. Each getter and setter picks one of these two stores on every
 * call, and takes the critical section for buffer access. Callers set the lock with setCS and the
 * buffer with mapBuf before giving a positive offset; syncToMap then copies cached values into the
 * buffer and drops the cache. Generic access by field index or by case-insensitive name goes
 * through the FieldTables lists, and mapped setters mark fields dirty and may push changes to
 * WebGlobal.
 */
package com.zalnovia.realdb.record;

import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.toolkits.utils.CriticalSection;
import com.zalnovia.web.WebGlobal;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.util.ArrayList;
import java.util.Vector;

public class Record_SYSTEM_System implements Serializable, TableRecord {
	/**
	 * Start of this record in mappedBuf; it is -1 by default, and any value of zero or below makes
	 * every accessor use key and cache instead of the buffer.
	 */
	private int bufOffset = -1;
	private MappedByteBuffer mappedBuf = null;
	private CriticalSection lock = null;

	/**
	 * The ID as last written or read; get_ID32 refreshes it from the buffer whenever the record is
	 * mapped.
	 */
	private int key = 0;
//<fields>
	private int memoId = 0; //copy of the key taken when the record is mapped
//</fields>
	private boolean []dirtyFlags = new boolean [4];
	private DBTable table = null;
	/**
	 * Holds name, bSelf and lFlag while the record is unmapped; the accessors create it lazily and
	 * syncToMap sets it to null once it has been written to the buffer.
	 */
	private CachedValues cache = null;
	

	/**
	 * Picks one FieldTables list by kind: 0 names, 1 cnames, 2 types, 3 field ids, 4 sizes; any
	 * other kind returns null.
	 */
	public String[] getFields(int fieldType) {
		String []outList = null;
		switch(fieldType) {
		case 0:
			outList = FieldTables.SYSTEM_System.names;
			break;
		case 1:
			outList = FieldTables.SYSTEM_System.cnames;
			break;
		case 2:
			outList = FieldTables.SYSTEM_System.types;
			break;
		case 3:
			outList = FieldTables.SYSTEM_System.fieldIds;
			break;
   		case 4:
   			outList = FieldTables.SYSTEM_System.fieldSizes;
			break;
		}
		return outList;
	}
//<getvalues>
	public Object getValue(int fieldType) {
		// The argument is a field index, not a list kind: 0 ID32, 1 strName, 2 bSelf, 3 lFlag,
		// with ints boxed as Integer; 4 and unknown indexes give null.
		Object outValue = null;
		switch (fieldType) {
		case 0:
			outValue = Integer.valueOf(get_ID32());
			break;
		case 1:
			outValue = get_strName();
			break;
		case 2:
			outValue = Integer.valueOf(get_bSelf());
			break;
		case 3:
			outValue = Integer.valueOf(get_lFlag());
			break;
		case 4:
			break;
		}
		return outValue;
	}
	
	private Object findValue(String fieldName, int fieldType) {
		Object outValue = null;
		// The following code works because get_ is a simple call, there might
		// be some performance consequences to this getVal approach
		String names[] = getFields(fieldType);
		// The position of the matching entry in the chosen list serves as the field index, so a
		// name found at position 1 returns get_strName(); no match returns null.
		for (int i = 0; i < names.length; i++) {
			if (fieldName.compareToIgnoreCase(names[i]) == 0) {
				outValue = getValue(i);
				break;
			}
		}
		return outValue;
	}

	public Object getValue(String fieldName) {
		return findValue(fieldName, 0);
	}
	public Object getValueByCName(String fieldName) {
		return findValue(fieldName, 1);
	}
	
	public Vector getValues(int fieldType) {
		Vector outList = new Vector();
		// The count comes from the names list whatever fieldType is passed, and the vector is
		// filled in index order so setValues can replay it.
		int nFields = getFields(0).length;
		for (int i = 0; i < nFields; i++) {
      outList.addElement(getValue(i));
		}
      return outList;
	}    
//</getvalues>
	
//<setvalues>    	  
	  //set the value, and update web only if it is not web
	public boolean setValue(int fieldType, Object newValue) {
		return applyValue(fieldType, newValue, false);
	}
	
	public boolean updateWebValue(int fieldType, Object newValue) {
		return applyValue(fieldType, newValue, true);
	}
	
	/**
	 * webOnly is true for values that came from the web, so the update helpers store them but skip
	 * the WebGlobal push; index 0 writes the ID with no push either way. A wrong value type throws
	 * ClassCastException, and a null String is ignored but still reported as success.
	 */
	private boolean applyValue(int fieldType, Object newValue, boolean webOnly) {
		boolean success = false;
		switch(fieldType) {
		case 0:
			set_ID32(((Integer)newValue).intValue());
			success = true;
			break;
		case 1:
			updateStrName((String)newValue, webOnly);
			success = true;
			break;
		case 2:
			updateBSelf(((Integer)newValue).intValue(), webOnly);
			success = true;
			break;
		case 3:
			updateLFlag(((Integer)newValue).intValue(), webOnly);
			success = true;
			break;
		case 4:
			break;
		}
		return success;
	}
	
	private boolean setValueByField(String fieldName, Object newValue, int fieldType) {
		boolean outValue = false;
		// The following code works because get_ is a simple call, there might
		// be some performance consequences to this getVal approach
		String names[] = getFields(fieldType);
		// Same lookup as findValue: the list position is passed on as the field index.
		for (int i = 0; i < names.length; i++) {
			if (fieldName.compareToIgnoreCase(names[i]) == 0) {
				outValue = setValue(i, newValue);
				break;
			}
		}
		return outValue;
	}

	public boolean setValue(String fieldName, Object newValue){
		return setValueByField(fieldName, newValue, 0);
	}
	public boolean setValueByCName(String fieldName, Object newValue) {
		return setValueByField(fieldName, newValue, 1);
	}
	
	public boolean setValues(Vector valueList) {
		  int nFieldsSet = valueList.size();
		  boolean success = true;
		  // The && short-circuits, so after the first false no later element is applied; with a
		  // five-element vector, index 4 returns false and the whole call returns false.
		  for (int i = 0; i < nFieldsSet; i++) {
			success = success && setValue(i, valueList.elementAt(i));
		}
		  return success;
	}
//</setvalues>
	  public int memoID() {
		  // Holds the ID captured by offset(..., true) and stays 0 until then.
		  return memoId; 
	  }
  public int key() {
    return get_ID32();
  }

  /**
   * Sets only the field, not the buffer, so key() on a mapped record still returns the buffer
   * value.
   */
  public void key(int key) {
    this.key = key;
  }

	public int offset() {
	    return bufOffset;
	}
	
  /**
   * When restoring a record, call this after mapBuf and setCS: with restoreFlag set, the ID is
   * re-read at the new position and copied into memoId. Dirty flags are reset either way.
   */
  public void offset(int bufOffset, boolean restoreFlag) {
    this.bufOffset = bufOffset;
    if (restoreFlag) {
        get_ID32(); //force to get the ID32 so that it syncs up with whatever it has in the memory
        memoId = key; //using key as memo dno. for systems
    }
      clearDirty();
  }

  /**
   * Gives 52 bytes, which matches the offsets the accessors use: name at +4, bSelf at +44 and
   * lFlag at +48.
   */
  public int size() {
//<fieldsize>
    return 4 + //ID32
        40 + //strName
        4 +  //bSelf
        4;  //lFlag
//</fieldsize>
  }

  public byte []getBytes() {
	  ByteBuffer bb = ByteBuffer.allocate(size());
	  // Uses native order, so the bytes depend on the host platform.
	  bb.order(ByteOrder.nativeOrder());
	  bb.position(0);
//<fieldbytes>
		byte []b_strName = new byte []{};
		byte []temp_bytes_strName = new byte []{};
		int i = 0;
		
		bb.putInt(get_ID32());
	    // strName string_attr
		b_strName = new byte[40];
		try{
			// If the encoding is unsupported, the bytes stay empty and the name slot is all zeros.
			temp_bytes_strName = get_strName().getBytes(JRDBSet.RtdbEncoding);
		}
		catch(UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		for(i =0; i < temp_bytes_strName.length;i++)
			b_strName[i] = temp_bytes_strName[i]; //pad to 40 bytes, extra bytes stay empty
		bb.put(b_strName);
		bb.putInt(get_bSelf());
		bb.putInt(get_lFlag());
	return bb.array();
//</fieldbytes>	
  }

  /**
   * Writes the key and, if a cache exists, the cached fields into the buffer in layout order, then
   * drops the cache so later getters read the buffer. Without a buffer or a positive offset it
   * does nothing; it needs the lock given by setCS.
   */
  public synchronized void syncToMap() {
    if(mappedBuf == null || bufOffset <= 0) return;
	byte []b_strName = new byte []{};
	byte []temp_bytes_strName = new byte []{};
	int i = 0;
	

    lock.enter();
    mappedBuf.position(bufOffset);
    mappedBuf.putInt(key);
    if(cache != null) {
//<cachesyncmap>	    
	    // strName string_attr
		b_strName = new byte[40];
		try{
			temp_bytes_strName = cache.name.getBytes(JRDBSet.RtdbEncoding);
		}
		catch(UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		for(i =0; i < temp_bytes_strName.length;i++)
			b_strName[i] = temp_bytes_strName[i]; //pad to 40 bytes, extra bytes stay empty
		mappedBuf.put(b_strName);
	    // bSelf int_attr
		mappedBuf.putInt(cache.bSelf);
		
	    // lFlag int_attr
		mappedBuf.putInt(cache.lFlag);
//</cachesyncmap>	    
	    cache = null;
    }
    lock.leave();
  }

  public synchronized void syncFromMap() {
    // Only the ID is kept in a field; the other getters read the buffer on every call.
    get_ID32();
  }

  public void mapBuf(MappedByteBuffer mappedBuf) {
    this.mappedBuf = mappedBuf;

  }

  /**
   * Stores the offset and the field values but not the buffer or the lock, so a deserialized
   * record starts unmapped and keeps its values in key and cache.
   */
  private void writeState(ObjectOutputStream os) throws IOException {
    os.writeInt(bufOffset);
    os.writeObject(getValues(0));
  }

  private void readState(ObjectInputStream is) throws IOException, ClassNotFoundException {
    bufOffset = is.readInt();
    // bufOffset is set first, but mappedBuf is still null here, so setValues writes into key and
    // cache.
    setValues((Vector)is.readObject());
  }

  private void writeObject(ObjectOutputStream os) throws IOException {
    writeState(os);
  }

  private void readObject(ObjectInputStream is) throws IOException, ClassNotFoundException {
    // Field initializers do not run on deserialization.
    dirtyFlags = new boolean [4];
    readState(is);
  }

  @Override
  public Object clone() {
    // The copy is unmapped, with no lock or table, and keeps the values in its own cache; its key
    // is taken from this record's field as last read, not from the buffer.
    Record_SYSTEM_System newObj = new Record_SYSTEM_System();
    newObj.cache = new CachedValues();
    newObj.key = key;
    newObj.cache.name = get_strName();
    newObj.cache.bSelf = get_bSelf();
    newObj.cache.lFlag = get_lFlag();
    return newObj;
  }

  public void setCS(CriticalSection lock) {
    this.lock = lock;

  }

  public void setRecord(Object newVal, boolean copyKey) {
	  // Copies through the setters, so a mapped target writes the buffer, sets dirty flags and may
	  // push to the web; the key comes from r's field, not from r's buffer.
	  Record_SYSTEM_System r = (Record_SYSTEM_System)newVal;
	  if(copyKey) set_ID32(r.key);
    set_strName(r.get_strName());
    set_bSelf(r.get_bSelf());
    set_lFlag(r.get_lFlag());
  }

  @Override
  public boolean equals(Object rec) {
	  // The key fields are compared directly and the other values through their getters, so each
	  // side may read from its own buffer or cache.
	  if(!(rec instanceof Record_SYSTEM_System)) return false;
    Record_SYSTEM_System other = (Record_SYSTEM_System)rec;
    if(key != other.key) return false;
    if(!get_strName().equals(other.get_strName())) return false;
    if(get_bSelf() != other.get_bSelf()) return false;
    if(get_lFlag() != other.get_lFlag()) return false;
            
    return true;

  }
  //<get_sets>

    // ID32 int_attr
    public synchronized int get_ID32() {
   	 int outval = 0;
     // When mapped, reads the int at the start of the record and refreshes key with it.
     if(mappedBuf == null || bufOffset <= 0) return key;
     lock.enter();
     mappedBuf.position(bufOffset); 
     key = mappedBuf.getInt();
     outval = key;
     lock.leave();
     return outval;
   }

    public synchronized void set_ID32(int key) {
   	 this.key = key;
     if(mappedBuf == null || bufOffset <= 0) return;
     lock.enter();
     mappedBuf.position(bufOffset); 
     mappedBuf.putInt(this.key);
     lock.leave();
    }
    
    // strName string_attr
    public synchronized String get_strName() {
    	String fullName = "";
    	String NameStr = "";
    	byte []dummy = new byte [40];
    	byte []outname = new byte [40];
    	if(mappedBuf == null || bufOffset <= 0) {
      		if(cache == null) cache = new CachedValues();
      		fullName = cache.name;
    	}
    	else{
	      lock.enter();
	      mappedBuf.position(bufOffset + 4); 
	      mappedBuf.get(dummy);
	      // For example, bytes 'A','B','C',0,... give "ABC"; trim then drops the zero bytes left
	      // at the end of outname.
	      for(int i = 0; i < dummy.length; i++) {
	          if(dummy[i] == 0) break;
	          // copy only up to the terminating zero so no filler bytes end up in the string
	          outname[i] = dummy[i]; 
	      }
	      try {
	    	  NameStr = new String(outname, JRDBSet.RtdbEncoding).trim();
	      }
	      catch(UnsupportedEncodingException e) {
	    	  e.printStackTrace();
	      }
	      fullName = NameStr;
	      lock.leave();
    	}
      return fullName;
    }

    public synchronized void set_strName(String newStrName) {
   	 updateStrName(newStrName, false);
    }
    
    private synchronized void updateStrName(String newStrName, boolean webOnly) {
   	 if(newStrName == null) return;
   	newStrName = Utils.getLimitString(newStrName, 39); //-1 because C might need 1 byte for null
    	byte []inbytes = new byte[40];
    	String ValueStr = "";
    	// An unmapped record only updates the cache: it sets no dirty flag and makes no web push.
    	if(mappedBuf == null || bufOffset <= 0) {
    		if(cache == null) {
    			cache = new CachedValues();
    		}
    		cache.name = newStrName;
    		return;
    	}
      try {
          lock.enter();
          mappedBuf.position(bufOffset + 4); 
          // fill the whole allocated area so a shorter value leaves no trailing characters
          // of a previous one behind
          ValueStr = newStrName;
          int i=0;
          byte []temp = ValueStr.getBytes(JRDBSet.RtdbEncoding);
          for(i =0; i < temp.length;i++) {
           	 inbytes[i] = temp[i]; //pad to 40 bytes, extra bytes stay empty
          }
          mappedBuf.put(inbytes);
      } 
      catch(Exception e) {
    	  e.printStackTrace();
      }
      finally {
          lock.leave();
      }
      // Marks field 1 for getDirty, then pushes the value to WebGlobal only in web control mode
      // and only when the value did not come from the web.
      dirtyFlags[1] = true;
      if(WebGlobal.isWeb && !webOnly && WebGlobal.isControlMode) WebGlobal.setValue(111, get_ID32(), 1, 
    			13, newStrName);
    }

    // bSelf int_attr
    public synchronized int get_bSelf() {
   	 int outval = 0;
     if(mappedBuf == null || bufOffset <= 0) {
     		if(cache == null) cache = new CachedValues();
    		return cache.bSelf;
     }
     lock.enter();
     // bSelf comes after the 4-byte ID and the 40-byte name.
     mappedBuf.position(bufOffset + 44); 
     outval = mappedBuf.getInt();
     lock.leave();
     return outval;
   }

    public synchronized void set_bSelf(int bSelf) {
   	 updateBSelf(bSelf, false);
    }

    private synchronized void updateBSelf(int bSelf, boolean webOnly) {
   	 	 int newVal = bSelf;
	     if(mappedBuf == null || bufOffset <= 0) {
	    		if(cache == null) cache = new CachedValues();
	     		cache.bSelf = newVal;
	     		return;
	     }	     
     lock.enter();
     mappedBuf.position(bufOffset + 44); 
     mappedBuf.putInt(newVal);
     lock.leave();
     dirtyFlags[2] = true;
     if(WebGlobal.isWeb && !webOnly && WebGlobal.isControlMode) WebGlobal.setValue(111, get_ID32(), 2, 
 			5, newVal);
   }

    // lFlag int_attr
    public synchronized int get_lFlag() {
   	 int outval = 0;
     if(mappedBuf == null || bufOffset <= 0) {
     		if(cache == null) cache = new CachedValues();
    		return cache.lFlag;
     }
     lock.enter();
     // lFlag follows bSelf, 4 bytes later.
     mappedBuf.position(bufOffset + 48); 
     outval = mappedBuf.getInt();
     lock.leave();
     return outval;
   }

    public synchronized void set_lFlag(int lFlag) {
   	 updateLFlag(lFlag, false);
    }

    private synchronized void updateLFlag(int lFlag, boolean webOnly) {
   	  int newVal = lFlag;
	     if(mappedBuf == null || bufOffset <= 0) {
	    		if(cache == null) cache = new CachedValues();
	     		cache.lFlag = newVal;
	     		return;
	     }	     
     lock.enter();
     mappedBuf.position(bufOffset + 48); 
     mappedBuf.putInt(newVal);
     lock.leave();
     dirtyFlags[3] = true;
     if(WebGlobal.isWeb && !webOnly && WebGlobal.isControlMode) WebGlobal.setValue(111, get_ID32(), 3, 
 			5, newVal);
  }

  //</get_sets>
  
  //<dirty_flags>
    public void clearDirty() {
    	for(int i = 0; i < dirtyFlags.length; i++) dirtyFlags[i] = false;
    }
    
    public int []getDirty() {
    	int i = 0;
    	ArrayList l = new ArrayList();
    	// The loop starts at 1, so ID32 is never reported; flags {false,true,false,true} give
    	// [1,3].
    	for(i = 1; i < dirtyFlags.length; i++)
    		if(dirtyFlags[i]) l.add(Integer.valueOf(i));
    	int []out = new int [l.size()];
    	for(i = 0; i < l.size(); i++) {
    		out[i] = ((Integer)l.get(i)).intValue();
    	}
    	return out;
    }
  //</dirty_flags>
    
    public void setDBTable(DBTable table) {
    	this.table = table;
    }
    
    public void broadcast() {
    	// Does nothing until setDBTable has supplied a table.
    	if(null != table) table.broadcast(this);
    }

/**
 * A non-static inner class, so the record reads its private fields directly; the defaults are an
 * empty name and zeros.
 */
class CachedValues {
//<fieldinitializers>	
		  private String name = "";   // RTDB field strName private local cache variable
		  private int bSelf = 0;   // RTDB field bSelf private local cache variable
		  private int lFlag = 0;   // RTDB field lFlag private local cache variable
//</fieldinitializers>  
  }
}
