/*
 * Holds one configuration row of five fields: an int ID32, an int process type, a 32-byte key
 * string, an int value and a 100-byte string value. Each accessor checks on every call whether the
 * record is mapped, meaning mappedBuf is set and recordOffset is above zero. A mapped record reads
 * and writes the shared MappedByteBuffer under csLock, so setCS must be called before any mapped
 * access. An unmapped record keeps its values in a lazily created CachedValues object, and
 * syncToMap copies that cache into the buffer once the record is mapped. Mapped setters mark dirty
 * flags and can echo the change through WebGlobal; index and field-name methods let generic table
 * code and Java serialization treat the row as a vector of values.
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

/**
 * Byte layout from recordOffset: ID32 at +0, process type at +4, key at +8..+39, iValue at +40,
 * strValue at +44..+143, for 144 bytes in all, matching size().
 */
public class Record_SYSTEM_AppConfig implements Serializable, TableRecord {

	
	/**
	 * The value -1 means unmapped; every accessor also treats 0 as unmapped, because it tests
	 * recordOffset > 0.
	 */
	private int recordOffset = -1;
	private MappedByteBuffer mappedBuf = null;
	private CriticalSection csLock = null;

	/**
	 * Holds the last ID32 read from or written to the buffer, and is the only ID storage while
	 * unmapped.
	 */
	private int keyId = 0;
	/**
	 * Set only by offset(off, true), from the ID read at the new offset; clone() does not copy it.
	 */
	private int memoId = 0;
	
	/**
	 * One flag per field index 0..4. Only the mapped setters for indexes 1..4 set them, and
	 * getDirty never reports index 0.
	 */
	private boolean[] dirtyFlags={
			false,
			false,
			false,
			false,
			false,
		};

	
	private DBTable dbTable = null;
	
	
	/**
	 * dataType 0..4 picks the names, cnames, types, fieldIds or fieldSizes array from FieldTables;
	 * any other value returns null.
	 */
	public String[] getFields(int dataType){
		String [] fields = null;
		switch (dataType) {
		case 0:
			fields = FieldTables.SYSTEM_AppConfig.names;
			break;
		case 1:
			fields = FieldTables.SYSTEM_AppConfig.cnames;
			break;
		case 2:
			fields = FieldTables.SYSTEM_AppConfig.types;
			break;
		case 3:
			fields = FieldTables.SYSTEM_AppConfig.fieldIds;
			break;
		case 4:
			fields = FieldTables.SYSTEM_AppConfig.fieldSizes;
			break;
		}
		return fields;
	}
		
	/**
	 * The index follows the field order of the layout; an index outside 0..4 returns null.
	 */
	public Object getValue(int index){
		Object obj = null;
		switch (index) {
		case 0:
			obj = get_ID32();
			break;
		case 1:
			obj = get_iProcessType();
			break;
		case 2:
			obj = get_strKey();
			break;
		case 3:
			obj = get_iValue();
			break;
		case 4:
			obj = get_strValue();
			break;
		}
		return obj;
	}
	
	/**
	 * Compares key case-insensitively against the chosen field array and returns the value at the
	 * first matching index, or null when nothing matches.
	 */
	private Object lookupValue(String key, int typeCode){  
		int i, arraySize;
		Object obj = null;
		String [] fields = getFields(typeCode);
		
		arraySize = fields.length;
		for (i=0; i<arraySize; i++) {
			if(key.compareToIgnoreCase(fields[i])==0){
				obj = getValue(i);
				break;
			}
		}
		return obj;
	}
	
	public Object getValue(String key) {
		return lookupValue(key, 0);
	}
	
	public Object getValueByCName(String key) {
		return lookupValue(key, 1);
	}
	
	/**
	 * The type argument is ignored; one value per entry of the names array is added, in index
	 * order.
	 */
	public Vector getValues(int type){
		Vector values = new Vector();
		int i, arraySize;
		
		arraySize = this.getFields(0).length;
		for (i=0; i<arraySize; i++) {
			values.addElement(getValue(i));
		}
		return values;
	}
	
	public boolean setValue(int index, Object obj){
		return (setValueInternal(index, obj, false));
	}
	
	public boolean updateWebValue(int index, Object obj){
		return (setValueInternal(index, obj, true));
	}
	
	/**
	 * The casts throw ClassCastException on a wrong value type, and a null Integer throws
	 * NullPointerException on unboxing. isWeb true stops the setter from echoing the change back
	 * through WebGlobal. Index 0 goes through set_ID32, which has no web echo.
	 */
	private boolean setValueInternal(int index, Object obj, boolean isWeb){
		boolean ret = false;
		switch (index) {
		case 0:
			set_ID32((Integer) obj);
			ret = true;
			break;
		case 1:
			setProcessTypeInternal((Integer) obj, isWeb);
			ret = true;
			break;
		case 2:
			setKeyInternal((String) obj, isWeb);
			ret =true;
			break;
		case 3:
			setIValueInternal((Integer) obj, isWeb);
			ret =true;
			break;
		case 4:
			setStrValueInternal((String) obj, isWeb);
			ret =true;
			break;
		}
		return ret;
	}
	
	private boolean setValueByField(String fieldName, Object obj, int type){
		boolean ret = false;
		int i, arraySize;
		String [] fields = getFields(type);
		
		arraySize = fields.length;
		for (i=0; i<arraySize; i++) {
			if(fieldName.compareToIgnoreCase(fields[i]) == 0){
				// Goes through the public setValue, so changes made by field name are always
				// echoed to the web when web control is on.
				ret = setValue(i, obj);
				break;
			}
		}
		return ret;
	}
	
	public boolean setValue(String fieldName, Object obj) {
		return (setValueByField(fieldName, obj, 0));
	}
	
	public boolean setValueByCName(String fieldName, Object obj) {
		return (setValueByField(fieldName, obj, 1));
	}
		
	public boolean setValues(Vector values){
		boolean ret = true;
		int i, arraySize;
		
		arraySize = values.size();
		for (i=0; i<arraySize; i++) {
			// Because && short-circuits, once one setValue returns false the remaining elements
			// are not applied. For example, in a six-element vector the sixth index fails, but the
			// first five have already been set.
			ret = ret && setValue(i, values.elementAt(i));
		}
		return ret;
	}

	
	public int memoID() {
		return memoId;
	}
	
	public int key() {
		return this.get_ID32();
	}

	/**
	 * Updates only the cached keyId and writes nothing to the buffer, unlike set_ID32.
	 */
	public void key(int value) {
		keyId = value;
	}
	
	public int offset(){
		return recordOffset;
	}	
	/**
	 * For a clone, get_ID32 first loads keyId from the buffer at the new offset when mapped, so
	 * memoId records the ID stored there. Dirty flags are cleared in either case.
	 */
	public void offset(int off, boolean isClone){
		recordOffset = off;
		if (isClone) {
			this.get_ID32();
			this.memoId = this.keyId;
		}
		this.clearDirty();
	}	
	
	public int size(){	
		int sz = 0 
			+4 	 //ID32
			+4 	 //processType
			+32	 //strKey
			+4 	 //iValue
			+100	 //strValue
	;
		
		return sz;
	}
	
	/**
	 * Builds a native-order 144-byte image from the current values, read from the buffer or the
	 * cache. Each string is encoded with RtdbEncoding into a zero-filled slot, so unused bytes
	 * stay zero and act as the terminator that the string getters stop at.
	 */
	public byte[] getBytes(){
		ByteBuffer buf = ByteBuffer.allocate(this.size());
		buf.order(ByteOrder.nativeOrder());
		buf.position(0);
		
		byte[] bs = new byte[0];
		byte[] s = new byte[0];
									
		buf.putInt(this.get_ID32());

		buf.putInt(this.get_iProcessType());

		bs = new byte[32];
		try {
			s = this.get_strKey().getBytes(JRDBSet.RtdbEncoding);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		for (int i = 0; i < s.length; i++) {
			bs[i] = s[i];
		}
		buf.put(bs);

		buf.putInt(this.get_iValue());

		bs = new byte[100];
		try {
			s = this.get_strValue().getBytes(JRDBSet.RtdbEncoding);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		for (int i = 0; i < s.length; i++) {
			bs[i] = s[i];
		}
		buf.put(bs);

		
		return buf.array();
	}
	
	/**
	 * Does nothing while unmapped. Once mapped it always writes keyId, then writes any pending
	 * cached fields in layout order and drops the cache, so later getters read the buffer. The
	 * sequential puts depend on the fields being contiguous after ID32.
	 */
	public synchronized  void syncToMap() {
		
		byte[] bs = new byte[0];
		byte[] s = new byte[0];
		
		if ((mappedBuf==null)||(recordOffset <=0)) {
			return;
		}
		
		csLock.enter();
		mappedBuf.position(recordOffset);				
		mappedBuf.putInt(keyId);	
	
		if (pending!= null) {
	
			mappedBuf.putInt(pending.processType);
	
			bs = new byte[32];
			try {
				s = pending.strKey.getBytes(JRDBSet.RtdbEncoding);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			for (int i = 0; i < s.length; i++) {
				bs[i] = s[i];
			}
			mappedBuf.put(bs);
	
			mappedBuf.putInt(pending.iValue);
	
			bs = new byte[100];
			try {
				s = pending.strValue.getBytes(JRDBSet.RtdbEncoding);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			for (int i = 0; i < s.length; i++) {
				bs[i] = s[i];
			}
			mappedBuf.put(bs);
	
			pending = null;
		}
		csLock.leave();
	}
	

	/**
	 * Refreshes only keyId; the other fields are read live from the buffer on each get.
	 */
	public synchronized void syncFromMap() {
		get_ID32();
	}
	
	public void mapBuf(MappedByteBuffer buf){
		mappedBuf = buf;		
	}

	/**
	 * The serialized form is the offset followed by a Vector of the five field values.
	 */
	private void writeFields(ObjectOutputStream out)throws IOException{
		Vector values;

		out.writeInt(recordOffset);		
		values = this.getValues(0);
		out.writeObject(values);
	}
	
	private void readFields(ObjectInputStream in) throws IOException,ClassNotFoundException{
		Vector values;

		recordOffset = in.readInt();		
		values = (Vector)in.readObject();
		this.setValues(values);
	}
	
	private void writeObject(ObjectOutputStream out) throws IOException{
		writeFields(out);
	}
	
	private void readObject(ObjectInputStream in) throws IOException,ClassNotFoundException{
		// Field initializers do not run on deserialization, so without this line dirtyFlags would
		// be null. mappedBuf is not written, so readFields stores the values in the pending cache.
		dirtyFlags = new boolean[5];
		readFields(in);
	}
	
	/**
	 * The copy has no buffer and recordOffset -1, so every field, including ID32 through keyId,
	 * lives in its cache until it is given an offset and buffer.
	 */
	@Override
	public Object clone(){
		Record_SYSTEM_AppConfig obj = new Record_SYSTEM_AppConfig();
		obj.pending = new CachedValues();
		obj.keyId = this.keyId;
		obj.pending.processType = this.get_iProcessType();
		obj.pending.strKey = this.get_strKey();
		obj.pending.iValue = this.get_iValue();
		obj.pending.strValue = this.get_strValue();
		return obj;		
	}
	
	public void setCS(CriticalSection cs){
		csLock = cs;
	}	

	/**
	 * Copies through the public setters, so on a mapped record this sets dirty flags and may echo
	 * to the web. withId uses other.keyId directly rather than re-reading other's buffer.
	 */
	public void setRecord(Object rec, boolean withId){
		Record_SYSTEM_AppConfig other = (Record_SYSTEM_AppConfig)rec;
		if (withId) {
			this.set_ID32(other.keyId);
		}
		this.set_iProcessType(other.get_iProcessType());
		this.set_strKey(other.get_strKey());
		this.set_iValue(other.get_iValue());
		this.set_strValue(other.get_strValue());
	}	
		
	@Override
	public boolean equals(Object obj){
		if(!(obj instanceof Record_SYSTEM_AppConfig)) return false;
		Record_SYSTEM_AppConfig other = (Record_SYSTEM_AppConfig)obj;

		// Compares the cached keyId field, not a fresh read of ID32 from the buffer.
		if(this.keyId != other.keyId) return false;
		
		if(this.get_iProcessType() != other.get_iProcessType()) return false;
		if(!((this.get_strKey()).equals(other.get_strKey()))) return false;
		if(this.get_iValue() != other.get_iValue()) return false;
		if(!((this.get_strValue()).equals(other.get_strValue()))) return false;
		
		return true;
	}
		
	/**
	 * In-memory store for the four non-ID fields while the record is unmapped.
	 */
	class CachedValues {

		private int processType = 0;
		private String strKey = "";
		private int iValue = 0;
		private String strValue = "";
	}
	
	private CachedValues pending = null;

	
	public  synchronized  int get_ID32() {
		int value = 0;
		
		// A mapped read also refreshes keyId, which syncToMap, equals and clone rely on.
		if ((mappedBuf!=null)&&(recordOffset>0)) {
			csLock.enter();
			mappedBuf.position(recordOffset + 0);
			value = mappedBuf.getInt();
			csLock.leave();
			keyId=value;
			return value;
		}
		return keyId;
	}
		
	public  synchronized  void set_ID32(int value) {
		// keyId is updated even when unmapped, so the ID survives until the record is mapped and
		// syncToMap writes it.
		keyId = value;
		if ((mappedBuf==null)||(recordOffset <=0)) {
			return;
		}
		
		csLock.enter();
		mappedBuf.position(recordOffset + 0);
		mappedBuf.putInt(keyId);
		csLock.leave();
	}
	
	
	public  synchronized  int get_iProcessType() {
		int value = 0;
		
		if ((mappedBuf==null)||(recordOffset <=0)) {
			if (pending==null) {
				pending = new CachedValues();
			}
			return pending.processType;
		}
		
		csLock.enter();
		mappedBuf.position(recordOffset + 4);
		value = mappedBuf.getInt();
		csLock.leave();

		return value;
	}
		
	public  synchronized  void set_iProcessType(int value) {
		this.setProcessTypeInternal(value, false);
	}
		
	private  synchronized  void setProcessTypeInternal(int value, boolean isWeb) {
		int tVal = value;
		if ((mappedBuf==null)||(recordOffset <=0)) {
			if (pending==null) {
				pending = new CachedValues();
			}
			pending.processType = tVal;
			return;
		}
		
		csLock.enter();
		mappedBuf.position(recordOffset + 4);
		mappedBuf.putInt(tVal);
		csLock.leave();
		
		//set dirty flag
		this.dirtyFlags[1] = true;
		//update web control
		if (WebGlobal.isWeb && !isWeb) {
			if(WebGlobal.isControlMode){
				WebGlobal.setValue(108,this.get_ID32(), 1, 5, tVal);
			}
		}			
	}
	
	public  synchronized  String get_strKey() {

		String value="";

		if ((mappedBuf==null)||(recordOffset <=0)) {
			if (pending==null) {
				pending = new CachedValues();
			}

			return pending.strKey;
		}
		
		csLock.enter();
		mappedBuf.position(recordOffset + 8);

		// Bytes up to the first zero are copied into bs0, whose remaining zeros are removed by
		// trim() along with any leading or trailing spaces. For example, "abc" followed by 29 zero
		// bytes gives "abc". If the encoding is unsupported, "" is returned.
		byte[] bs = new byte[32];
		byte[] bs0 = new byte[32];
		mappedBuf.get(bs);
		for(int i=0; i<bs.length; i++){
			if(bs[i]==0)break;
			bs0[i] = bs[i];
		}
		try {
			value = new String(bs0, JRDBSet.RtdbEncoding).trim();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		csLock.leave();

		return value;
	}
		
	public  synchronized  void set_strKey(String value) {

		this.setKeyInternal(value, false);
	}
		
	private  synchronized  void setKeyInternal(String value, boolean isWeb) {

		// A null value is ignored, leaving the stored key unchanged.
		if (value==null) {
			return;
		}

		// The limit of 31 is one below the 32-byte slot.
		String tVal = Utils.getLimitString(value,32-1);
		
		if ((mappedBuf==null)||(recordOffset <=0)) {
			if (pending==null) {
				pending = new CachedValues();
			}

			pending.strKey = tVal;
			return;
		}
		
		// The whole 32-byte slot is written, so a shorter new key overwrites the tail of the old
		// one with zeros. finally releases csLock even if encoding throws.
		try {
			csLock.enter();
			mappedBuf.position(recordOffset + 8);
			byte[] bs = new byte[32];
			byte[] s = tVal.getBytes(JRDBSet.RtdbEncoding);
			for (int i = 0; i < s.length; i++) {
				bs[i] = s[i];
			}
			mappedBuf.put(bs);
		}
		catch(Exception e){
			e.printStackTrace();
		}
		finally {
			csLock.leave();
		}
		
		//set dirty flag
		this.dirtyFlags[2] = true;
		//update web control
		if (WebGlobal.isWeb && !isWeb) {
			if(WebGlobal.isControlMode){
				WebGlobal.setValue(108,this.get_ID32(), 2, 13, tVal);
			}
		}			
	}
	
	public  synchronized  int get_iValue() {
		int value = 0;
		
		if ((mappedBuf==null)||(recordOffset <=0)) {
			if (pending==null) {
				pending = new CachedValues();
			}
			return pending.iValue;
		}
		
		csLock.enter();
		// 40 is the key offset 8 plus its 32-byte slot.
		mappedBuf.position(recordOffset + 40);
		value = mappedBuf.getInt();
		csLock.leave();

		return value;
	}
		
	public  synchronized  void set_iValue(int value) {
		this.setIValueInternal(value, false);
	}
		
	private  synchronized  void setIValueInternal(int value, boolean isWeb) {
		int tVal = value;
		if ((mappedBuf==null)||(recordOffset <=0)) {
			if (pending==null) {
				pending = new CachedValues();
			}
			pending.iValue = tVal;
			return;
		}
		
		csLock.enter();
		mappedBuf.position(recordOffset + 40);
		mappedBuf.putInt(tVal);
		csLock.leave();
		
		//set dirty flag
		this.dirtyFlags[3] = true;
		//update web control
		if (WebGlobal.isWeb && !isWeb) {
			if(WebGlobal.isControlMode){
				WebGlobal.setValue(108,this.get_ID32(), 3, 5, tVal);
			}
		}			
	}
	
	public  synchronized  String get_strValue() {

		String value="";

		if ((mappedBuf==null)||(recordOffset <=0)) {
			if (pending==null) {
				pending = new CachedValues();
			}

			return pending.strValue;
		}
		
		csLock.enter();
		// 44 is the iValue offset 40 plus 4.
		mappedBuf.position(recordOffset + 44);

		byte[] bs = new byte[100];
		byte[] bs0 = new byte[100];
		mappedBuf.get(bs);
		for(int i=0; i<bs.length; i++){
			if(bs[i]==0)break;
			bs0[i] = bs[i];
		}
		try {
			value = new String(bs0, JRDBSet.RtdbEncoding).trim();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		csLock.leave();

		return value;
	}
		
	public  synchronized  void set_strValue(String value) {

		this.setStrValueInternal(value, false);
	}
		
	private  synchronized  void setStrValueInternal(String value, boolean isWeb) {

		if (value==null) {
			return;
		}

		// The limit of 99 is one below the 100-byte slot, written whole below like the key.
		String tVal = Utils.getLimitString(value,100-1);
		
		if ((mappedBuf==null)||(recordOffset <=0)) {
			if (pending==null) {
				pending = new CachedValues();
			}

			pending.strValue = tVal;
			return;
		}
		
		try {
			csLock.enter();
			mappedBuf.position(recordOffset + 44);
			byte[] bs = new byte[100];
			byte[] s = tVal.getBytes(JRDBSet.RtdbEncoding);
			for (int i = 0; i < s.length; i++) {
				bs[i] = s[i];
			}
			mappedBuf.put(bs);
		}
		catch(Exception e){
			e.printStackTrace();
		}
		finally {
			csLock.leave();
		}
		
		//set dirty flag
		this.dirtyFlags[4] = true;
		//update web control
		if (WebGlobal.isWeb && !isWeb) {
			if(WebGlobal.isControlMode){
				WebGlobal.setValue(108,this.get_ID32(), 4, 13, tVal);
			}
		}			
	}
	
	public void clearDirty(){
		int i, len;
		
		len = this.dirtyFlags.length;
		for(i=0; i<len; i++){
			this.dirtyFlags[i] = false;
		}
	}
	
	/**
	 * Returns the field indexes 1..4 changed through mapped setters since the last clearDirty, in
	 * ascending order. For example, set_strKey then set_iValue on a mapped record gives {2, 3}.
	 */
	public int [] getDirty(){
		int [] flags;
		ArrayList<Integer> list = new ArrayList<Integer> ();
		int len = this.dirtyFlags.length;
		for(int i=1; i<len; i++){
			if(this.dirtyFlags[i]){
				list.add(i);
			}
		}
		flags = new int[list.size()];
		for(int i=0; i<list.size(); i++){
			flags[i] = list.get(i);
		}
		return flags;
	}
	
	public void setDBTable(DBTable table){
		dbTable = table;
	}
	
	//send record
	public void broadcast(){		
		// Without a table set by setDBTable, broadcasting does nothing.
		if(this.dbTable !=null){
			this.dbTable.broadcast(this);
		}
	}
}
