/*
 * Holds one 68-byte table record that is either bound to a slot of a MappedByteBuffer or kept in
 * memory. While mapBuffer is set and offset is positive, each typed getter and setter reads or
 * writes the buffer at offset plus a fixed field position, under this object's monitor and the
 * CriticalSection. Otherwise values sit in a lazily created FieldTables. syncToMap copies those
 * values into the buffer once the record is bound, then drops them. Index- and name-based access,
 * serialization, cloning and copying all run through the typed accessors, and bound setters mark
 * dirty slots that getDirty reports.
 */
package com.zalnovia.realdb.record;

import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.toolkits.utils.CriticalSection;
import com.zalnovia.web.WebGlobal;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.util.ArrayList;

public class Record_NET_ca_alarm implements Serializable, TableRecord {

        /**
         * Byte position of this record inside mapBuffer, -1 until bound. Every bound check is
         * offset > 0, so an offset of 0 also counts as unbound. memoId holds the key read when
         * offset(...) is called with sync set.
         */
        private int offset = -1, memoId;
        private MappedByteBuffer mapBuffer = null;
        /**
         * Must be set through setCS before the record is bound, because every bound access calls
         * enter() on it and a null value would throw. It keeps the buffer's position from moving
         * between a position() call and the matching get or put.
         */
        private CriticalSection criticalSection = null;
	/**
	 * Cached key. In bound mode get_ID32 refreshes it from the buffer, while clone and equals read
	 * this field directly without refreshing it.
	 */
	private int id32 = 0;

        /**
         * One flag per getValue index. Only the bound setters for indices 1 to 9 set them, and
         * getDirty reports them.
         */
        private boolean dirty[] = new boolean[10];
        private DBTable dbTable = null;

        // field values kept while the record is not bound to the mapped buffer
        private FieldTables fieldTables = null;
        /**
         * Created lazily by any unbound getter or setter, so even a read on an unbound record
         * allocates it. syncToMap sets it back to null after copying its values into the buffer.
         */
        @SuppressWarnings("unused")
        class FieldTables {
            private int dvno = 0;
            private java.lang.String id = "";
            private int dvType = 0;
            private int caseNo = 0;
            private int type = 0;
            private float value = 0;
            private float limit = 0;
            private float rate = 0;
            private int flag = 0;
        }

	/**
	 * Selects one of the NET_ca_alarm metadata arrays: 0 names, 1 cnames, 2 types, 3 fieldIds, 4
	 * fieldSizes. Any other value returns null.
	 */
	public String[] getFields(int iFieldTable) {
		String[] ret = null;
		switch (iFieldTable) {
//<auto field names case>
                    case 0:
                        ret =  com.zalnovia.realdb.record.FieldTables.NET_ca_alarm.names;
                        break;
                    case 1:
                        ret =  com.zalnovia.realdb.record.FieldTables.NET_ca_alarm.cnames;
                        break;
                    case 2:
                        ret = com.zalnovia.realdb.record.FieldTables.NET_ca_alarm.types;
                        break;
                    case 3:
                        ret =  com.zalnovia.realdb.record.FieldTables.NET_ca_alarm.fieldIds;
                        break;
                    case 4:
                        ret = com.zalnovia.realdb.record.FieldTables.NET_ca_alarm.fieldSizes;
                        break;
//</auto field names case>
		}
		return ret;
	}

//<auto fast get value case>
	public Object getValue(int index) {
            // Index order is the record layout order: 0 is ID32, 1 dvno, 2 id, then iDvType
            // through iFlag as 3 to 9. Primitives come back boxed, and an index outside 0 to 9
            // returns null.
            Object  o=null;
		switch (index) {
                    case 0:
                         o = get_ID32();
                        break;
                    case 1:
                         o=get_dvno();
                        break;
                    case 2:
                         o = get_id();
                        break;
                    case 3:
                         o=get_iDvType();
                        break;
                    case 4:
                         o = get_iCaseNo();
                        break;
                    case 5:
                         o=get_iType();
                        break;
                    case 6:
                         o = get_fValue();
                        break;
                    case 7:
                         o=get_fLimit();
                        break;
                    case 8:
                         o = get_fRate();
                        break;
                    case 9:
                         o=get_iFlag();
                        break;
		}
		return o;
	}
//</auto fast get value case>

        private Object findValue(String name, int index) {            
            Object  o=null;
            boolean isFound = false;
            // Position i in the chosen name array is used directly as the getValue index, so the
            // names arrays must list fields in the same order as that switch. Matching ignores
            // case, so "DVNO" and "dvno" resolve alike. The first match wins, and an unknown name
            // yields null.
            String[] fieldString = getFields(index);
            int i;
            for (i = 0; i < fieldString.length; i++) {
                if (name.compareToIgnoreCase(fieldString[i])==0) {
                    isFound = true;
                    break;
                }
            }
            if (isFound) {
                return getValue(i);
            }
            return null;
	}
	
        public Object getValue(String name) {
            // Looks the name up in the names array (iFieldTable 0).
            return findValue(name, 0);
	}

	public Object getValueByCName(String name) {
            // Same lookup against the cnames array (iFieldTable 1).
            return findValue(name, 1);
	}

	//This method use slow procedure to get the value back
	@SuppressWarnings("unused")
	public java.util.Vector getValues(int type) {
            // Builds one boxed value per entry of the names array, in getValue order. writeState
            // serializes this vector, and readState feeds it back through setValues.
            java.util.Vector v=new java.util.Vector();
            int size = getFields(0).length;
            for (int i = 0; i < size; i++) {
                v.addElement(getValue(i));
            }
            return v;
	}

	//This method has high performance to set the value
//<auto fast set value case>
	public boolean setValue(int index, Object value) {
            // Plain updates pass fromNet false, so a bound setter may also forward the change to
            // WebGlobal.setValue.
            return setValueInternal(index, value, false);
        }

        public boolean updateWebValue(int index, Object value) {
            // Same path with fromNet true. The value is still stored and, when bound, marked
            // dirty, but the setters skip the WebGlobal.setValue call.
            return setValueInternal(index, value, true);
        }
        
        private boolean setValueInternal(int index, Object value, boolean fromNet) {
            boolean ret = false;
            // The value must already be boxed as the field's type: Integer for 0, 1, 3, 4, 5 and
            // 9, String for 2, Float for 6 to 8. A mismatched type throws ClassCastException, and
            // null for a numeric slot throws NullPointerException on unboxing. A null String for
            // slot 2 is ignored but still reports true. An unknown index returns false. Index 0
            // sets the key through set_ID32, which ignores fromNet and marks nothing dirty.
            switch (index) {            
                case 0:
                     set_ID32(((java.lang.Integer) value).intValue());
                     ret = true;
                    break;
                case 1:
                     setDvnoInternal(((java.lang.Integer) value).intValue(), fromNet);
                     ret = true;
                    break;
                case 2:
                     setIdInternal((java.lang.String) value, fromNet);
                     ret = true;
                    break;
                case 3:
                     setDvTypeInternal(((java.lang.Integer) value).intValue(), fromNet);
                     ret = true;
                    break;
                case 4:
                     setCaseNoInternal(((java.lang.Integer) value).intValue(), fromNet);
                     ret = true;
                    break;
                case 5:
                     setTypeInternal(((java.lang.Integer) value).intValue(), fromNet);
                     ret = true;
                    break;
                case 6:
                     setFValueInternal(((java.lang.Float) value).floatValue(), fromNet);
                     ret = true;
                    break;
                case 7:
                     setFLimitInternal(((java.lang.Float) value).floatValue(), fromNet);
                     ret = true;
                    break;
                case 8:
                     setFRateInternal(((java.lang.Float) value).floatValue(), fromNet);
                     ret = true;
                    break;
                case 9:
                     setFlagInternal(((java.lang.Integer) value).intValue(), fromNet);
                     ret = true;
                    break;
            }
            return ret;
        }
//</auto fast set value case>
	private boolean setFieldValue(String name, Object value, int index) {      
            boolean isFound = false;
            // Uses the same case-insensitive search as findValue. The match is written through
            // setValue, so name-based updates always run with fromNet false.
            String[] fieldString = getFields(index);
            int i;
            for (i = 0; i < fieldString.length; i++) {
                if (name.compareToIgnoreCase(fieldString[i])==0) {
                    isFound = true;
                    break;
                }
            }
            if (isFound) {
                return setValue(i, value);
            }
            return false;
        }
        
	public boolean setValue(String name, Object value) {
            return setFieldValue(name, value, 0);
	}

	public boolean setValueByCName(String name, Object value) {
            return setFieldValue(name, value, 1);
	}

	//This method use slow procedure to set the value
	@SuppressWarnings("unused")
	public boolean setValues(java.util.Vector v) {
            // Applies elements by position. A vector longer than ten elements yields false, since
            // setValue rejects index 10 and above. After any false result, the short-circuit &&
            // skips every remaining setValue call.
            int i, size = v.size();
            boolean b = true;
            for (i = 0; i < size; i++) {
                b = b && setValue(i, v.elementAt(i));
            }
            return b;
	}

        public int memoID() {
            return memoId;
        }
        
	public int key() {
		// Goes through get_ID32, so on a bound record the key is re-read from the buffer.
		return get_ID32();
	}

	public void key(int data) {
		// Sets only the cached id32 and leaves the buffer alone. On a bound record the next
		// get_ID32 replaces it with the mapped value.
		id32 = data;
	}

        public int offset() {
            return offset;
        }

        public void offset(int offset, boolean sync) {
            this.offset = offset;
            if (sync) {//already in map, and memo it
                // When bound, get_ID32 refreshes id32 from the buffer, and memoId then keeps the
                // key as read at bind time. Without a buffer it keeps the cached id32.
                get_ID32();
                memoId = id32;
            }

            // Every call clears all dirty flags, whether or not sync is requested.
            clearDirty();
        }
        
	public int size() {
//<auto size>
            int size = 0;
		// Total is 68 bytes: six ints and three floats at 4 bytes each plus the 32-byte id. The
		// accessor positions follow from this order: ID32 0, dvno 4, id 8 to 39, iDvType 40,
		// iCaseNo 44, iType 48, fValue 52, fLimit 56, fRate 60, iFlag 64.
		size += 4;//(int)ID32
                size += 4;//(int)dvno
                size += 32;//(java.lang.String)id
                size += 4;//(int)iDvType
                size += 4;//(int)iCaseNo
                size += 4;//(int)iType
                size += 4;//(float)fValue
                size += 4;//(float)fLimit
                size += 4;//(float)fRate
                size += 4;//(int)iFlag
                return size;
//</auto size>
	}

	public byte[] getBytes() {
            // Fills a fresh 68-byte array in the platform's native byte order, in the same order
            // and sizes as the mapped layout. Values come through the getters, so a bound record
            // reports its mapped data.
            ByteBuffer byteBuffer = ByteBuffer.allocate(this.size());
            byteBuffer.order(ByteOrder.nativeOrder());
            byteBuffer.position(0);
            byte bytes[] = new byte[0];
//<auto getBytes>
            byteBuffer.putInt(get_ID32());
            //<auto getBytes case 1>        
                byteBuffer.putInt(get_dvno());				//dvno
            //</auto getBytes case 1>				           
            //<auto getBytes case 2>
                byte[] bytes32 = new byte[32];
                // The id is encoded with JRDBSet.RtdbEncoding and copied into a zero-filled
                // 32-byte slot. If the encoding is unsupported, bytes stays empty and 32 zeros are
                // written, which keeps the later fields at their positions.
                try {
                    bytes = get_id().getBytes(JRDBSet.RtdbEncoding);
                } catch(java.io.UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                
                for(int i=0; i<bytes.length; i++) {
                    bytes32[i] = bytes[i];
                }
                byteBuffer.put(bytes32);
            //</auto getBytes case 2>            
            //<auto getBytes case 1>        
                byteBuffer.putInt(get_iDvType());				//iDvType
            //</auto getBytes case 1>            
            //<auto getBytes case 1>        
                byteBuffer.putInt(get_iCaseNo());				//iCaseNo
            //</auto getBytes case 1>            
            //<auto getBytes case 1>        
                byteBuffer.putInt(get_iType());				//iType
            //</auto getBytes case 1>            
            //<auto getBytes case 4>        
                byteBuffer.putFloat(get_fValue());				//fValue
            //</auto getBytes case 4>            
            //<auto getBytes case 4>        
                byteBuffer.putFloat(get_fLimit());				//fLimit
            //</auto getBytes case 4>            
            //<auto getBytes case 4>        
                byteBuffer.putFloat(get_fRate());				//fRate
            //</auto getBytes case 4>            
            //<auto getBytes case 1>        
                byteBuffer.putInt(get_iFlag());				//iFlag
            //</auto getBytes case 1>      
//</auto getBytes>   
            return byteBuffer.array();
	}

        public synchronized void syncToMap() {
            // Only acts once the record is bound. An unbound record returns here and keeps its
            // values in FieldTables.
            if (mapBuffer == null || offset <= 0) return;
            byte[] bytes = new byte[0];
//<auto syncToMap>
            criticalSection.enter();
            // The key is written first, and each following put lands at the next field's position
            // from the layout in size().
            mapBuffer.position(offset);
            mapBuffer.putInt(id32);
            // When fieldTables is null, only the key is written. After copying, fieldTables is set
            // to null so that later reads go to the buffer.
            if (fieldTables != null) {
                //<auto syncToMap case 1>
                    mapBuffer.putInt(fieldTables.dvno);				//dvno
                //</auto syncToMap case 1>
                
                //<auto syncToMap case 2>      
                    byte[] bytes32 = new byte[32];
                    // Same zero-padded 32-byte id encoding as in getBytes.
                    try {
                        bytes = fieldTables.id.getBytes(JRDBSet.RtdbEncoding);
                    } catch(java.io.UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    for(int i=0; i<bytes.length; i++) {
                        bytes32[i] = bytes[i];
                    }
                    mapBuffer.put(bytes32);
                //</auto syncToMap case 2>
                
                //<auto syncToMap case 1>
                    mapBuffer.putInt(fieldTables.dvType);				//iDvType
                //</auto syncToMap case 1>
                
                //<auto syncToMap case 1>
                    mapBuffer.putInt(fieldTables.caseNo);				//iCaseNo
                //</auto syncToMap case 1>
                
                //<auto syncToMap case 1>
                    mapBuffer.putInt(fieldTables.type);				//iType
                //</auto syncToMap case 1>
                
                //<auto syncToMap case 4>
                    mapBuffer.putFloat(fieldTables.value);				//fValue
                //</auto syncToMap case 4>
                
                //<auto syncToMap case 4>
                    mapBuffer.putFloat(fieldTables.limit);				//fLimit
                //</auto syncToMap case 4>
                
                //<auto syncToMap case 4>
                    mapBuffer.putFloat(fieldTables.rate);				//fRate
                //</auto syncToMap case 4>
                
                //<auto syncToMap case 1>
                    mapBuffer.putInt(fieldTables.flag);				//iFlag
                //</auto syncToMap case 1>
                
                fieldTables = null; 
            }
            criticalSection.leave();
//</auto syncToMap>            
        }
        
	public synchronized void syncFromMap() {            
            // While bound, only the key is cached locally and every other field is read from the
            // buffer on each get, so refreshing id32 is all this does.
            if (mapBuffer == null || offset <= 0) return;
	    get_ID32();
        }

	public void mapBuf(MappedByteBuffer buf) {
            // Binding needs both this buffer and a positive offset. Until offset(...) supplies
            // one, the accessors keep using FieldTables.
            mapBuffer = buf;
        }

	private void writeState(java.io.ObjectOutputStream oos) throws java.io.IOException {
            // Writes only the offset and the value vector from getValues. The buffer, critical
            // section, table and dirty flags are not written.
            oos.writeInt(offset);
            oos.writeObject(getValues(0));            
	}

	private void readState(java.io.ObjectInputStream ois) throws java.io.IOException, ClassNotFoundException {
            // The object comes back without a buffer, so setValues stores everything in a new
            // FieldTables even though offset is restored.
            offset = ois.readInt();                        
            setValues((java.util.Vector)ois.readObject());
	}

	private void writeObject(java.io.ObjectOutputStream oos) throws java.io.IOException {
            writeState(oos);
	}

	private void readObject(java.io.ObjectInputStream ois) throws java.io.IOException, ClassNotFoundException {
            // This readObject never calls defaultReadObject, and deserialization does not run this
            // class's field initializers, so dirty would be null without this line.
            dirty = new boolean[10];
            readState(ois);
	}

	@Override
	public Object clone() {
            // The copy is always unbound, with no buffer and offset -1, and holds a snapshot in
            // its own FieldTables, so later changes to either record do not reach the other.
            // Values come through the getters, so a bound source contributes its mapped values,
            // while the key is taken from the cached id32.
            Record_NET_ca_alarm r = new Record_NET_ca_alarm();
            r.fieldTables = new FieldTables();

            r.id32 = id32;
//<auto clone method>
            r.fieldTables.dvno = this.get_dvno();
            r.fieldTables.id = this.get_id();
            r.fieldTables.dvType = this.get_iDvType();
            r.fieldTables.caseNo = this.get_iCaseNo();
            r.fieldTables.type = this.get_iType();
            r.fieldTables.value = this.get_fValue();
            r.fieldTables.limit = this.get_fLimit();
            r.fieldTables.rate = this.get_fRate();
            r.fieldTables.flag = this.get_iFlag();

//</auto clone method>            
            return r;
	}

        public void setCS(CriticalSection cs) {
            criticalSection = cs;
        }

	public void setRecord(Object r, boolean keyExchanged) {
            // Copies every value field through the public setters. On a bound target each one is
            // written to the buffer, marked dirty, and may be forwarded to WebGlobal. The key is
            // replaced only when keyExchanged is true. A non-Record_NET_ca_alarm argument throws
            // ClassCastException.
            Record_NET_ca_alarm r2 = (Record_NET_ca_alarm)r;
            if (keyExchanged) {
                this.set_ID32(r2.id32);
            }
//<auto copyfront to this method>
            this.set_dvno(r2.get_dvno());
                
            
            this.set_id(r2.get_id());
                
            
            this.set_iDvType(r2.get_iDvType());
                
            
            this.set_iCaseNo(r2.get_iCaseNo());
                
            
            this.set_iType(r2.get_iType());
                
            
            this.set_fValue(r2.get_fValue());
                
            
            this.set_fLimit(r2.get_fLimit());
                
            
            this.set_fRate(r2.get_fRate());
                
            
            this.set_iFlag(r2.get_iFlag());
                
            
//</auto copyfront to this method>            
	}
        
     	@Override
	public boolean equals(Object obj) {
            // The key is compared through the cached id32 field and the other fields through the
            // getters. Floats use !=, so a NaN value makes the comparison false, and 0.0f and
            // -0.0f compare equal.
            if (!(obj instanceof Record_NET_ca_alarm)) return false;
            
            Record_NET_ca_alarm r2 = (Record_NET_ca_alarm) obj;
            if (this.id32 != r2.id32) return false;
//<auto equal method>
            if (this.get_dvno() != r2.get_dvno()) return false;
            // get_id returns an empty string rather than null on both paths, and set_id ignores
            // null, so calling equals on it here cannot hit a null receiver.
            if (this.get_id().equals(r2.get_id()) == false) return false;
            if (this.get_iDvType() != r2.get_iDvType()) return false;
            if (this.get_iCaseNo() != r2.get_iCaseNo()) return false;
            if (this.get_iType() != r2.get_iType()) return false;
            if (this.get_fValue() != r2.get_fValue()) return false;
            if (this.get_fLimit() != r2.get_fLimit()) return false;
            if (this.get_fRate() != r2.get_fRate()) return false;
            if (this.get_iFlag() != r2.get_iFlag()) return false;
//</auto equal method>            
            return true;
	}

	public synchronized int get_ID32() {
            // On a bound record the key is re-read from the first four bytes of the slot, which
            // refreshes the cached id32 used by clone and equals.
            if (mapBuffer != null && offset > 0) {
                criticalSection.enter();
//<auto getID field>
                mapBuffer.position(offset+0);
                id32 = mapBuffer.getInt();
//</auto getID field>
                criticalSection.leave();
            }

            return id32;
	}

	public synchronized void set_ID32(int data) {
            // The cached key is always updated, then mirrored into the buffer when bound. No dirty
            // flag is set and nothing is passed to WebGlobal.
            id32 = data;            
            
            if (mapBuffer != null && offset > 0) {
                criticalSection.enter();
//<auto setID field>
                mapBuffer.position(offset+0);
                mapBuffer.putInt(id32);
//</auto setID field>
                criticalSection.leave();
            }
        }

	
    //<auto fields>
	
		
	public synchronized int get_dvno() {
			int ret = 0;
			// Bound mode reads the int at offset+4 under the critical section, so the position
			// cannot change between position() and getInt(). Unbound mode returns the FieldTables
			// value, which is 0 until set.
			if (mapBuffer != null && offset > 0) {
				criticalSection.enter();
                                mapBuffer.position(offset+4);
				ret = mapBuffer.getInt();
				criticalSection.leave();
			} else {
                            if (fieldTables == null) fieldTables = new FieldTables();
                            ret = fieldTables.dvno;
                        }																
			return ret;
		}
		

		public synchronized void set_dvno(int data) {
                    // Public setters always pass fromNet false.
                    setDvnoInternal(data, false);
                }

		/**
		 * Bound mode writes offset+4 and marks dirty slot 1. When WebGlobal.isWeb and
		 * isControlMode are true and the call did not come through updateWebValue, it also passes
		 * the value to WebGlobal.setValue with the key and field index 1. Unbound mode stores into
		 * FieldTables only, with no dirty flag, so the change is never reported by getDirty, even
		 * after syncToMap.
		 */
		private synchronized void setDvnoInternal(int data, boolean fromNet) {					
                    int ret = data;
                    if (mapBuffer != null && offset > 0) {
                        criticalSection.enter();
                        mapBuffer.position(offset+4);
                        mapBuffer.putInt(ret);
                        criticalSection.leave();
                        dirty[1] = true;
                        if (WebGlobal.isWeb && !fromNet && WebGlobal.isControlMode)
                            WebGlobal.setValue(1134, get_ID32(), 1, 5, ret);
                    } else {
                        if (fieldTables == null) fieldTables = new FieldTables();
                        fieldTables.dvno = ret;
                    }
                }
        
	
		
	public synchronized String get_id() {
			String ret = "";
			// Reads the 32-byte slot at offset+8 and copies bytes up to the first zero, leaving
			// the rest of data zero. The bytes are decoded with RtdbEncoding and trimmed. If the
			// encoding is unsupported, the empty string is returned.
			if (mapBuffer != null && offset > 0) {
				criticalSection.enter();
                                mapBuffer.position(offset+8);
                                byte[] b = new byte[32];
                                byte[] data = new byte[32];
                                mapBuffer.get(b);
				for(int i=0; i<b.length; i++) {
                                    if(b[i] == 0) {
                                        break;
                                    }
                                    data[i] = b[i];
                                }
                                        
                                try {
                                    ret = new String(data, JRDBSet.RtdbEncoding).trim();
                                } catch(java.io.UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
				criticalSection.leave();
			} else {
                            if (fieldTables == null) fieldTables = new FieldTables();
                            ret = fieldTables.id;
                        }																
			return ret;
		}
		

		public synchronized void set_id(String data) {
                    setIdInternal(data, false);                    
                }
                
                private synchronized void setIdInternal(String data, boolean fromNet) {					
                    String ret = data;
                    // A null id is ignored entirely: nothing changes, and setValue still reports
                    // true.
                    if (ret == null) return;
                    ret = Utils.getLimitString(ret, 31);

                    if (mapBuffer != null && offset > 0) {
                        criticalSection.enter();
                        mapBuffer.position(offset+8);
                        byte[] b = new byte[32];
                        byte[] bytes = new byte[0];
                        try {
                            bytes = ret.getBytes(JRDBSet.RtdbEncoding);
                        } catch(java.io.UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        // All 32 bytes are written even for a short id, so the zero tail erases
                        // any longer id that was stored before, and encoded bytes past 32 are
                        // dropped. If the encoding is unsupported, the slot is cleared to zeros.
                        for(int i=0; i<bytes.length && i<b.length; i++) {
                            b[i] = bytes[i];
                        }
                        mapBuffer.put(b);
                        criticalSection.leave();
                        dirty[2] = true;
                        if (WebGlobal.isWeb && !fromNet && WebGlobal.isControlMode)
                            WebGlobal.setValue(1134, get_ID32(), 2, 13, ret);
                    } else {
                        if (fieldTables == null) fieldTables = new FieldTables();
                        fieldTables.id = ret;
                    }
                }
        
	
		
	public synchronized int get_iDvType() {
			int ret = 0;
			// Reads the int at offset+40, right after the 32-byte id slot.
			if (mapBuffer != null && offset > 0) {
				criticalSection.enter();
                                mapBuffer.position(offset+40);
				ret = mapBuffer.getInt();
				criticalSection.leave();
			} else {
                            if (fieldTables == null) fieldTables = new FieldTables();
                            ret = fieldTables.dvType;
                        }																
			return ret;
		}
		

		public synchronized void set_iDvType(int data) {
                    setDvTypeInternal(data, false);
                }
                
		private synchronized void setDvTypeInternal(int data, boolean fromNet) {					
                    int ret = data;
                    // Same bound and unbound handling as setDvnoInternal, at offset+40 with dirty
                    // slot and field index 3.
                    if (mapBuffer != null && offset > 0) {
                        criticalSection.enter();
                        mapBuffer.position(offset+40);
                        mapBuffer.putInt(ret);
                        criticalSection.leave();
                        dirty[3] = true;
                        if (WebGlobal.isWeb && !fromNet && WebGlobal.isControlMode)
                            WebGlobal.setValue(1134, get_ID32(), 3, 5, ret);
                    } else {
                            if (fieldTables == null) fieldTables = new FieldTables();
                            fieldTables.dvType = ret;
                    }
                }
        
	
		
	public synchronized int get_iCaseNo() {
			int ret = 0;
			// Reads the int at offset+44.
			if (mapBuffer != null && offset > 0) {
				criticalSection.enter();
                                mapBuffer.position(offset+44);
				ret = mapBuffer.getInt();
				criticalSection.leave();
			} else {
                            if (fieldTables == null) fieldTables = new FieldTables();
                            ret = fieldTables.caseNo;
                        }																
			return ret;
		}
		

		public synchronized void set_iCaseNo(int data) {
                    setCaseNoInternal(data, false);
                }
		
                private synchronized void setCaseNoInternal(int data, boolean fromNet) {					
                    int ret = data;
                    // Same handling as setDvnoInternal, at offset+44 with dirty slot and field
                    // index 4.
                    if (mapBuffer != null && offset > 0) {
                        criticalSection.enter();
                        mapBuffer.position(offset+44);
                        mapBuffer.putInt(ret);
                        criticalSection.leave();
                        dirty[4] = true;
                        if (WebGlobal.isWeb && !fromNet && WebGlobal.isControlMode)
                            WebGlobal.setValue(1134, get_ID32(), 4, 5, ret);
                    } else {
                        if (fieldTables == null) fieldTables = new FieldTables();
                        fieldTables.caseNo = ret;
                    }
                }                
        
	
		
	public synchronized int get_iType() {
			int ret = 0;
			// Reads the int at offset+48.
			if (mapBuffer != null && offset > 0) {
				criticalSection.enter();
                                mapBuffer.position(offset+48);
				ret = mapBuffer.getInt();
				criticalSection.leave();
			} else {
                            if (fieldTables == null) fieldTables = new FieldTables();
                            ret = fieldTables.type;
                        }																
			return ret;
		}
		

		public synchronized void set_iType(int data) {
                    setTypeInternal(data, false);
                }
		
                private synchronized void setTypeInternal(int data, boolean fromNet) {					
                    int ret = data;
                    // Same handling as setDvnoInternal, at offset+48 with dirty slot and field
                    // index 5.
                    if (mapBuffer != null && offset > 0) {
                        criticalSection.enter();
                        mapBuffer.position(offset+48);
                        mapBuffer.putInt(ret);
                        criticalSection.leave();
                        dirty[5] = true;
                        if (WebGlobal.isWeb && !fromNet && WebGlobal.isControlMode)
                            WebGlobal.setValue(1134, get_ID32(), 5, 5, ret);
                    } else {
                        if (fieldTables == null) fieldTables = new FieldTables();
                        fieldTables.type = ret;
                    }
                }
                
        
	
		
	public synchronized float get_fValue() {
			float ret = 0;
			// Reads the float at offset+52, the first of the three float fields.
			if (mapBuffer != null && offset > 0) {
				criticalSection.enter();
                                mapBuffer.position(offset+52);
				ret = mapBuffer.getFloat();
				criticalSection.leave();
			} else {
                            if (fieldTables == null) fieldTables = new FieldTables();
                            ret = fieldTables.value;
                        }																
			return ret;
		}
		

		public synchronized void set_fValue(float data) {
                    setFValueInternal(data, false);
                }
		
		private synchronized void setFValueInternal(float data, boolean fromNet) {					
                    float ret=data;
                    // Same handling as setDvnoInternal, writing a float at offset+52 with dirty
                    // slot and field index 6.
                    if (mapBuffer != null && offset > 0) {
                        criticalSection.enter();
                        mapBuffer.position(offset+52);
                        mapBuffer.putFloat(ret);
                        criticalSection.leave();
                        dirty[6] = true;
                        if (WebGlobal.isWeb && !fromNet && WebGlobal.isControlMode)
                            WebGlobal.setValue(1134, get_ID32(), 6, 11, ret);
                    } else {
                        if (fieldTables == null) fieldTables = new FieldTables();
                        fieldTables.value = ret;
                    }
                }
        
	
		
	public synchronized float get_fLimit() {
			float ret = 0;
			// Reads the float at offset+56.
			if (mapBuffer != null && offset > 0) {
				criticalSection.enter();
                                mapBuffer.position(offset+56);
				ret = mapBuffer.getFloat();
				criticalSection.leave();
			} else {
                            if (fieldTables == null) fieldTables = new FieldTables();
                            ret = fieldTables.limit;
                        }																
			return ret;
		}
		

		public synchronized void set_fLimit(float data) {
                    setFLimitInternal(data, false);
                }
		
		private synchronized void setFLimitInternal(float data, boolean fromNet) {					
                    float ret=data;
                    // Same handling as setDvnoInternal, writing a float at offset+56 with dirty
                    // slot and field index 7.
                    if (mapBuffer != null && offset > 0) {
                        criticalSection.enter();
                        mapBuffer.position(offset+56);
                        mapBuffer.putFloat(ret);
                        criticalSection.leave();
                        dirty[7] = true;
                        if (WebGlobal.isWeb && !fromNet && WebGlobal.isControlMode)
                            WebGlobal.setValue(1134, get_ID32(), 7, 11, ret);
                    } else {
                        if (fieldTables == null) fieldTables = new FieldTables();
                        fieldTables.limit = ret;
                    }
                }
        
	
		
	public synchronized float get_fRate() {
			float ret = 0;
			// Reads the float at offset+60.
			if (mapBuffer != null && offset > 0) {
				criticalSection.enter();
                                mapBuffer.position(offset+60);
				ret = mapBuffer.getFloat();
				criticalSection.leave();
			} else {
                            if (fieldTables == null) fieldTables = new FieldTables();
                            ret = fieldTables.rate;
                        }																
			return ret;
		}
		

		public synchronized void set_fRate(float data) {
                    setFRateInternal(data, false);
                }
		
		private synchronized void setFRateInternal(float data, boolean fromNet) {					
                    float ret=data;
                    // Same handling as setDvnoInternal, writing a float at offset+60 with dirty
                    // slot and field index 8.
                    if (mapBuffer != null && offset > 0) {
                        criticalSection.enter();
                        mapBuffer.position(offset+60);
                        mapBuffer.putFloat(ret);
                        criticalSection.leave();
                        dirty[8] = true;
                        if (WebGlobal.isWeb && !fromNet && WebGlobal.isControlMode)
                            WebGlobal.setValue(1134, get_ID32(), 8, 11, ret);
                    } else {
                            if (fieldTables == null) fieldTables = new FieldTables();
                            fieldTables.rate = ret;
                    }
                }
        
	
		
	public synchronized int get_iFlag() {
			int ret = 0;
			// Reads the last field, the int at offset+64, which ends the 68-byte slot.
			if (mapBuffer != null && offset > 0) {
				criticalSection.enter();
                                mapBuffer.position(offset+64);
				ret = mapBuffer.getInt();
				criticalSection.leave();
			} else {
                            if (fieldTables == null) fieldTables = new FieldTables();
                            ret = fieldTables.flag;
                        }																
			return ret;
		}
		

		public synchronized void set_iFlag(int data) {
                    setFlagInternal(data, false);
                }
		
		private synchronized void setFlagInternal(int data, boolean fromNet) {					
                    int ret = data;
                    // Same handling as setDvnoInternal, at offset+64 with dirty slot and field
                    // index 9.
                    if (mapBuffer != null && offset > 0) {
                        criticalSection.enter();
                        mapBuffer.position(offset+64);
                        mapBuffer.putInt(ret);
                        criticalSection.leave();
                        dirty[9] = true;
                        if (WebGlobal.isWeb && !fromNet && WebGlobal.isControlMode)
                            WebGlobal.setValue(1134, get_ID32(), 9, 6, ret);
                    } else {
                        if (fieldTables == null) fieldTables = new FieldTables();
                        fieldTables.flag = ret;
                    }
                }
        
    //</auto fields>

        public void clearDirty() {
            // Resets all ten slots. offset(...) calls this on every rebind.
            for (int i = 0; i < 10; i++) {
                dirty[i] = false;
            }
        }

        public int[] getDirty() {
            // Slot 0 is never reported, and set_ID32 never sets it anyway. For example, after
            // set_dvno and set_fRate on a bound record the result is [1, 8], in ascending index
            // order. With no bound changes it is an empty array.
            ArrayList<Integer> vi = new ArrayList<Integer>();
            for (int i = 1; i < 10; i++) {
                if (dirty[i]) {
                    vi.add(i);
                }
            }

            int[] ret = new int[vi.size()];
            for (int i = 0; i < vi.size(); i++) {
                ret[i] = vi.get(i);
            }

            return ret;
        }

        public void setDBTable(DBTable dbt) {
            dbTable = dbt;
        }

        public void broadcast() {
            // Does nothing until setDBTable has been called, and otherwise hands this record to
            // the table's broadcast.
            if (dbTable != null) {
                dbTable.broadcast(this);
            }
        }
}
