/*
 * Maps one 104-byte user row of a memory-mapped table onto typed getters and setters, or holds the
 * values in a detached cache when no buffer is mapped. Each field accessor checks whether a buffer
 * and a positive offset are set. If so, it reads or writes that field's slot under the shared
 * CriticalSection; if not, it uses the lazily created CachedValues. Index- and name-based
 * accessors dispatch through the same six-field switch. Mapped setters mark per-field dirty flags
 * and, in web control mode, forward the change through WebGlobal unless the change came from the
 * web. The expected order is mapBuf and setCS, then offset, then field access.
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
 * Field layout in the row, as byte offsets: ID 0 (4), Name 4 (16), Passwd 20 (40), GroupFlag 60
 * (4), Card 64 (20), Telephone 84 (20), which totals the 104 reported by size().
 */
public class Record_SYSTEM_User implements Serializable, TableRecord {
	/**
	 * Start of this row in mappedBuf; a value of 0 or less counts as unmapped in every accessor,
	 * so offset 0 can never be used as a live row.
	 */
	private int bufferOffset = -1;
	/**
	 * Shared mapped file buffer; its position is changed by every accessor, so it must be used
	 * only while lock is held.
	 */
	private MappedByteBuffer mappedBuf = null;
	/**
	 * Must be set through setCS before any access once mappedBuf and a positive offset are set,
	 * because accessors dereference it without a null check.
	 */
	private CriticalSection lock = null;
	@SuppressWarnings("unused")
	private int recordId = 0;
	/**
	 * ID read from the buffer when offset(bo, true) last ran; returned by memoID.
	 */
	private int savedId = 0;
	/**
	 * One flag per field index 0..5; only mapped setters for indexes 1..5 set them, and offset()
	 * and clearDirty() reset them.
	 */
	private boolean[] dirtyFlags = new boolean[6];
	private DBTable dbTable = null;

	@SuppressWarnings("unused")
	private CachedValues cache = null;
	
	/**
	 * Detached field values used while no buffer is mapped; syncToMap copies them into the buffer
	 * and then discards them.
	 */
	class CachedValues {
		@SuppressWarnings("unused")
		private String name = "";
		private String passwd = "";
		private int groupFlag = 0;
		private String card = "";
		private String telephone = "";
	}
	
	/**
	 * Selects one of the FieldTables.SYSTEM_User metadata arrays; any index outside 0..4 returns
	 * null.
	 */
	public String[] getFields(int arrayIndex) {
		String[] names = null;
		
		switch (arrayIndex){
			case 0: names = FieldTables.SYSTEM_User.names;
			break;
			case 1: names = FieldTables.SYSTEM_User.cnames;
			break;
			case 2: names = FieldTables.SYSTEM_User.types;
			break;
			case 3: names = FieldTables.SYSTEM_User.fieldIds;
			break;
			case 4: names = FieldTables.SYSTEM_User.fieldSizes;
			break;
		}
		
		return names;
	}
	
	/**
	 * Field index order here (0 ID .. 5 Telephone) is the index used by setValue, the dirty flags
	 * and WebGlobal.setValue; any other index returns null.
	 */
	public Object getValue(int arrayIndex) {
		Object value = null;
		
		switch (arrayIndex){
			case 0: value = get_ID32();
			break;
			case 1: value = get_strName();
			break;
			case 2: value = get_strPasswd();
			break;
			case 3: value = get_iGroupFlag();
			break;
			case 4: value = get_strCard();
			break;
			case 5: value = get_strTelephone();
			break;
		}
		
		return value;
}
	
	/**
	 * Looks the name up case-insensitively in names (0) or cnames (1) and returns the value at the
	 * first matching position, or null when nothing matches.
	 */
	private Object findValue(String name, int arrayIndex){
		Object value = null;
		
		String[] names = getFields(arrayIndex);
	
		for(int i =0; i < names.length; i++){
			if (name.compareToIgnoreCase(names[i]) == 0){
				value = getValue(i);
				break;
			}
		}
	
		return value;
	}

	public Object getValue(String name){
		return findValue(name, 0);
	}

	public Object getValueByCName(String name){
		return findValue(name, 1);
	}

	/**
	 * Collects all fields in index order using the length of the names array; the argument is not
	 * consulted.
	 */
	public Vector getValues(int arrayIndex){
		Vector vls  = new Vector();
		int flen = getFields(0).length;
	
		for (int i = 0; i < flen; i++){
			vls.addElement(getValue(i));
		}
	
		return vls;
	}
	
	public boolean setValue(int arrayIndex, Object val){
		return setValueInternal(arrayIndex, val, false);
	}

	public boolean updateWebValue(int arrayIndex, Object val){
		return setValueInternal(arrayIndex, val, true);
	}

	/**
	 * Casts val to the field's type, so a wrong type throws ClassCastException; fromWeb is passed
	 * on so that web-originated updates are not echoed back through WebGlobal.
	 */
	private boolean setValueInternal(int arrayIndex, Object val, boolean fromWeb){
		boolean setOk = false;
		
		switch (arrayIndex){
			case 0: set_ID32(((Integer) val).intValue()); setOk = true;
			break;
			case 1: setNameInternal((String) val, fromWeb); setOk = true;
			break;
			case 2: setPasswdInternal((String) val, fromWeb); setOk = true;
			break;
			case 3: setGroupFlagInternal(((Integer) val).intValue(), fromWeb); setOk = true;
			break;
			case 4: setCardInternal((String) val, fromWeb); setOk = true;
			break;
			case 5: setTelephoneInternal((String) val, fromWeb); setOk = true;
			break;
		}
		
		return setOk;
	}
	
	/**
	 * Same case-insensitive lookup as findValue, but it sets the matching index through setValue;
	 * it returns false when no name matches.
	 */
	private boolean findAndSetValue(String name, Object val, int arrayIndex){
		boolean setOk = false;
		
		String[] names = getFields(arrayIndex);
	
		for(int i =0; i < names.length; i++){
			if (name.compareToIgnoreCase(names[i]) == 0){
				setOk = setValue(i, val);
				break;
			}
		}
	
		return setOk;
	}
	
	public boolean setValue(String name, Object val){
		return findAndSetValue(name, val, 0);
	}

	public boolean setValueByCName(String name, Object val){
		return findAndSetValue(name, val, 1);
	}

	/**
	 * Applies element i to field i. Once any setValue returns false, && short-circuits, so the
	 * remaining elements are skipped and false is returned.
	 */
	public boolean setValues(Vector vec){
		int vsize = vec.size();
		boolean setOk = true;
	
		for (int i = 0; i < vsize; i++){
			setOk = setOk && setValue(i, vec.elementAt(i));
		}
	
		return setOk;
	}

	public int memoID() {
		return savedId;
	}
	
	/**
	 * Rereads the ID from the buffer when mapped, so the key reflects the current row contents.
	 */
	public int key(){
		return get_ID32();
	}
	
	/**
	 * Sets only the in-memory ID and does not write the buffer; a mapped record's next get_ID32
	 * overwrites it.
	 */
	public void key(int id) {
		this.recordId = id;
	}

	public int offset(){
		return bufferOffset;
	}
	
	/**
	 * Moving to a row resets the dirty flags. With gotoBuffer, the row's stored ID is read first
	 * and remembered as savedId, so memoID reflects the ID found at the new offset.
	 */
	public void offset(int bo, boolean gotoBuffer) {
		this.bufferOffset = bo;
		if (gotoBuffer){
			this.get_ID32();
			savedId = recordId;
		}
		
		clearDirty();
	}
	
	/**
	 * Fixed row length: 4 + 16 + 40 + 4 + 20 + 20 = 104 bytes.
	 */
	public int size() {
		return 104;
	}
	
	
	/**
	 * Builds a standalone copy of the row in the same layout the mapped accessors use. Strings are
	 * written into zero-filled fixed slots, so "abc" in the Name slot becomes 3 bytes followed by
	 * 13 zeros.
	 */
	public byte[] getBytes() {
		ByteBuffer bb = ByteBuffer.allocate(size());
		// Native order matches the default order of neither buffer type; the mapped accessors use
		// mappedBuf's own order setting, which is set outside this code.
		bb.order(ByteOrder.nativeOrder());
		bb.position(0);
		byte[] vals = new byte[0], bvs = new byte[0];
		
		bb.putInt(this.get_ID32());
		
		vals = new byte[16];
		try {
			bvs = this.get_strName().getBytes(JRDBSet.RtdbEncoding); 
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		for (int i=0; i < bvs.length; i++){
			vals[i] = bvs[i];
		}
		
		bb.put(vals);
		
		vals = new byte[40];
		try {
			bvs = this.get_strPasswd().getBytes(JRDBSet.RtdbEncoding); 
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		for (int i=0; i < bvs.length; i++){
			vals[i] = bvs[i];
		}
		
		bb.put(vals);
		
		bb.putInt(this.get_iGroupFlag());
		
		vals = new byte[20];
		try {
			bvs = this.get_strCard().getBytes(JRDBSet.RtdbEncoding); 
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		for (int i=0; i < bvs.length; i++){
			vals[i] = bvs[i];
		}
		
		bb.put(vals);
		
		vals = new byte[20];
		try {
			bvs = this.get_strTelephone().getBytes(JRDBSet.RtdbEncoding); 
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		for (int i=0; i < bvs.length; i++){
			vals[i] = bvs[i];
		}
		
		bb.put(vals);
		
		
		return bb.array();
	}
	
	/**
	 * @rm.name    write same values to mmap file
	 */
	public synchronized void syncToMap() {
		// Nothing is written for an unmapped record or a non-positive offset.
		if (mappedBuf == null || bufferOffset <=0){return;}
		byte[] vals = new byte[0], bvs= new byte[0];

		lock.enter();
		mappedBuf.position(bufferOffset);
		
		// The ID is written even when there is no cache, so a record with no cached values still
		// gets its recordId stored.
		mappedBuf.putInt(recordId);
		
		// Cached strings are written into zero-filled slots at the same widths as the setters, so
		// each unused tail stays zero.
		if (cache != null){
			vals = new byte[16];
				try {
					bvs = cache.name.getBytes(JRDBSet.RtdbEncoding);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} 
			for (int i=0; i < bvs.length; i++){
				vals[i] = bvs[i];
			}

			mappedBuf.put(vals);

			vals = new byte[40];
				try {
					bvs = cache.passwd.getBytes(JRDBSet.RtdbEncoding);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} 
			for (int i=0; i < bvs.length; i++){
				vals[i] = bvs[i];
			}

			mappedBuf.put(vals);

			mappedBuf.putInt(cache.groupFlag);
			vals = new byte[20];
				try {
					bvs = cache.card.getBytes(JRDBSet.RtdbEncoding);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} 
			for (int i=0; i < bvs.length; i++){
				vals[i] = bvs[i];
			}

			mappedBuf.put(vals);

			vals = new byte[20];
				try {
					bvs = cache.telephone.getBytes(JRDBSet.RtdbEncoding);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} 
			for (int i=0; i < bvs.length; i++){
				vals[i] = bvs[i];
			}

			mappedBuf.put(vals);
			// Dropping the cache makes later getters read the buffer instead of the stale detached
			// values.
			cache = null;
		}
		
		lock.leave();
	}

	/**
	 * Refreshes only the cached recordId; the other fields are always read live from the buffer.
	 */
	public synchronized void syncFromMap() {
		get_ID32();
	}


	/**
	 * @rm.name    Assign mapped buffer 
	 * @param buffer
	 */
	public void mapBuf(MappedByteBuffer buffer){
		mappedBuf = buffer;
	}

	/**
	 * Writes only the offset and the value vector; the buffer, lock and table reference are not
	 * written.
	 */
	private void writeObject(ObjectOutputStream oos) throws IOException {
		oos.writeInt(bufferOffset);
		oos.writeObject(getValues(0));
	}

	/**
	 * After reading, mappedBuf is null, so setValues stores the values in recordId and the cache;
	 * the record stays detached until it is mapped again.
	 */
	@SuppressWarnings({ "unchecked" })
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException{
		bufferOffset = in.readInt();
		setValues((Vector) in.readObject());
	}

	@Override
	public Object clone() {
		// The copy has no buffer, lock or offset. Current values are read once and put into its
		// cache, so later changes to either record do not affect the other.
		Record_SYSTEM_User newRecord = new Record_SYSTEM_User();
		newRecord.cache = new CachedValues();
		newRecord.recordId = recordId;
		newRecord.cache.name = get_strName();
		newRecord.cache.passwd = get_strPasswd();
		newRecord.cache.groupFlag = get_iGroupFlag();
		newRecord.cache.card = get_strCard();
		newRecord.cache.telephone = get_strTelephone();
		return newRecord;
	}

	public void setCS(CriticalSection cs){
		lock = cs;
	}

	/**
	 * Copies each field through the public setters, so on a mapped record it writes the buffer,
	 * sets dirty flags and may notify WebGlobal; the ID is copied only when withID is true.
	 */
	public void setRecord(Object rec, boolean withID){
		Record_SYSTEM_User record = (Record_SYSTEM_User) rec;

		if (withID){set_ID32(record.recordId);}
		set_strName(record.get_strName());
		set_strPasswd(record.get_strPasswd());
		set_iGroupFlag(record.get_iGroupFlag());
		set_strCard(record.get_strCard());
		set_strTelephone(record.get_strTelephone());

	}

	public boolean equals(Object obj) {

		if (!(obj instanceof Record_SYSTEM_User)) {
			return false;
		}

		Record_SYSTEM_User rec = (Record_SYSTEM_User) obj;

		// Compares the recordId field as last read or set, without rereading the buffer; the other
		// fields are fetched through their getters.
		if (this.recordId != rec.recordId){return false;}
		if (!this.get_strName().equals(rec.get_strName())){return false;}
		if (!this.get_strPasswd().equals(rec.get_strPasswd())){return false;}
		if (this.get_iGroupFlag()!=rec.get_iGroupFlag()){return false;}
		if (!this.get_strCard().equals(rec.get_strCard())){return false;}
		if (!this.get_strTelephone().equals(rec.get_strTelephone())){return false;}		return true;		
	}

	/**
	 * @rm.name    Get ID field of  TABLE_SYSTEM_USER table
	 * @return     Value of ID field (32 bit signedness integer)
	 */
	public synchronized int get_ID32(){
		
		if (mappedBuf != null && bufferOffset > 0){
			// The lock covers the position-then-read pair so that another record sharing the
			// buffer cannot move the position in between.
			lock.enter();
			mappedBuf.position(bufferOffset + 0);
			recordId = mappedBuf.getInt();
			lock.leave();
		}

		return recordId;
	}

	/**
	 * @rm.name    Set value of ID field of  TABLE_SYSTEM_USER table
	 * @param      val New value of ID field (32 bit signedness integer)
	 */
	public synchronized void set_ID32(int val){
	
	    recordId = val;
	
		if (mappedBuf != null && bufferOffset > 0){
			lock.enter();
			mappedBuf.position(bufferOffset + 0);
			mappedBuf.putInt(recordId);
			lock.leave();
		}

	}

	/**
	 * @rm.name    Get Name field of  TABLE_SYSTEM_USER table
	 * @return     Value of Name field (String)
	 */
	public synchronized String get_strName(){
		// Returns "" when mapped and the encoding is unsupported, and the cached value when
		// unmapped.
		String sval = "";
		
		if (mappedBuf != null && bufferOffset > 0){
		
			lock.enter();
			mappedBuf.position(bufferOffset + 4);
		
			byte[] proVals = new byte[16];
			byte[] bytes = new byte[16];
		
			mappedBuf.get(proVals);
			// Copies bytes up to the first zero; the rest of the array stays zero. trim() then
			// strips leading and trailing characters at or below space.
			for (int i = 0; i < proVals.length; i++){
				if (proVals[i] == 0) {break;}
				bytes[i] = proVals[i];
			}
			
			try {
				sval = new String(bytes, JRDBSet.RtdbEncoding).trim();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			lock.leave();
		} else {
			// The cache is created lazily on the first unmapped access, so an unset field reads as
			// its default "" or 0.
			if (cache == null){
				cache = new CachedValues();
			}
			
			sval = cache.name;
		}

		return sval;
	}

	/**
	 * @rm.name    Set value of Name field of  TABLE_SYSTEM_USER table
	 * @param      val New value of Name field (String, limited to 15 characters)
	 */
	public synchronized void set_strName(String val){
		setNameInternal(val, false);
	}
	
	private synchronized void setNameInternal(String val, boolean fromWeb){
		// A null value is ignored and leaves the field unchanged.
		if (val == null){return;}
		// Zero-filled slot buffer: the whole 16-byte slot is overwritten, so a shorter new name
		// clears the rest of the old one.
		byte[] proVals = new byte[16];
		byte[] bvs = new byte[0];
		String limitedVal = Utils.getLimitString(val, 15);
		
		if (mappedBuf != null && bufferOffset > 0){
			try { 
				lock.enter();
				mappedBuf.position(bufferOffset + 4);
				bvs = limitedVal.getBytes(JRDBSet.RtdbEncoding); 
				for (int i = 0; i < bvs.length; i++){
					proVals[i] = bvs[i]; 
				}
				mappedBuf.put(proVals);
			} catch (Exception e){
				e.printStackTrace();
			} finally {
				lock.leave();
			}
	
			// The flag is set even if the write threw, because the catch only prints the
			// exception; unmapped updates set no flag.
			dirtyFlags[1] = true;
			// Only setter calls not marked fromWeb are forwarded, and only when both web flags are
			// on; the third argument is the field index used by getValue.
			if (WebGlobal.isWeb && !fromWeb){
				if ((WebGlobal.isControlMode)){
					// get_ID32 is called after the lock is released, so it takes the lock again on
					// its own.
					WebGlobal.setValue(103, get_ID32(), 1, 13, limitedVal);
				}
			}
		}else{
			
			if (cache == null){
				cache = new CachedValues();
			}
			
			cache.name = limitedVal;
		}
	}

	/**
	 * @rm.name    Get Password field of  TABLE_SYSTEM_USER table
	 * @return     Value of Password field (String)
	 */
	public synchronized String get_strPasswd(){
		String sval = "";
		if (mappedBuf != null && bufferOffset > 0){
			
			lock.enter();
			mappedBuf.position(bufferOffset + 20);
		
			byte[] proVals = new byte[40];
			byte[] bytes = new byte[40];
		
			mappedBuf.get(proVals);
			for (int i = 0; i < proVals.length; i++){
				if (proVals[i] == 0) {break;}
				bytes[i] = proVals[i];
			}
			
			try {
				sval = new String(bytes, JRDBSet.RtdbEncoding).trim();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			lock.leave();
		}else{
			if (cache == null){
				cache = new CachedValues();
			}
		
			sval = cache.passwd;
		}

		return sval;
	}

	/**
	 * @rm.name    Set value of Password field of  TABLE_SYSTEM_USER table
	 * @param      val New value of Password field (String, limited to 39 characters)
	 */
	public synchronized void set_strPasswd(String val){
		setPasswdInternal(val, false);
	}
	
	private synchronized void setPasswdInternal(String val, boolean fromWeb){
		if (val == null){return;}
		byte[] proVals = new byte[40];
		byte[] bvs = new byte[0];
		// Passwd slot is 40 bytes at offset 20; the limit argument is one less than the slot
		// width, as for every string field.
		String limitedVal = Utils.getLimitString(val, 39);
		
		if (mappedBuf != null && bufferOffset > 0){
			try { 
				lock.enter();
				mappedBuf.position(bufferOffset + 20);
				bvs = limitedVal.getBytes(JRDBSet.RtdbEncoding); 
				for (int i = 0; i < bvs.length; i++){
					proVals[i] = bvs[i]; 
				}
				mappedBuf.put(proVals);
			} catch (Exception e){
				e.printStackTrace();
			} finally {
				lock.leave();
			}
	
			// Field index 2 in the dirty set and in the WebGlobal call.
			dirtyFlags[2] = true;
			if (WebGlobal.isWeb && !fromWeb){
				if ((WebGlobal.isControlMode)){
					WebGlobal.setValue(103, get_ID32(), 2, 13, limitedVal);
				}
			}
		}else{
			
			if (cache == null){
				cache = new CachedValues();
			}
		
			cache.passwd = limitedVal;
		}
	}

	/**
	 * @rm.name    Get GroupFlag field of  TABLE_SYSTEM_USER table
	 * @return     Value of GroupFlag field (32 bit signedness integer)
	 */
	public synchronized int get_iGroupFlag(){
		int ival = 0;
		if (mappedBuf != null && bufferOffset > 0){
			lock.enter();
			// GroupFlag is stored as a raw 4-byte int at offset 60, right after the 40-byte Passwd
			// slot.
			mappedBuf.position(bufferOffset + 60);
			ival = mappedBuf.getInt();
			lock.leave();
		}else{
			if (cache == null){
				cache = new CachedValues();
			}
			
			ival = cache.groupFlag;
		}
		
	
		return ival;
	}

	/**
	 * @rm.name    Set value of GroupFlag field of  TABLE_SYSTEM_USER table
	 * @param      val New value of GroupFlag field (32 bit signedness integer)
	 */
	public synchronized void set_iGroupFlag(int val){
		setGroupFlagInternal(val, false);
	}
	
	/**
	 * Unlike the string setters, this has no try/finally around the lock, so an exception from the
	 * buffer would leave lock entered.
	 */
	private synchronized void setGroupFlagInternal(int val, boolean fromWeb){
		if (mappedBuf != null && bufferOffset > 0){
			lock.enter();
			mappedBuf.position(bufferOffset + 60);
			mappedBuf.putInt(val);
			lock.leave();
	
			dirtyFlags[3] = true;
			if (WebGlobal.isWeb && !fromWeb){
				if ((WebGlobal.isControlMode)){
					// Same notification as the string setters but with field index 3 and the
					// integer value itself.
					WebGlobal.setValue(103, get_ID32(), 3, 6, val);
				}
			}
		}else{
			if (cache == null){
				cache = new CachedValues();
			}
			
			cache.groupFlag = val;
		}
	}

	/**
	 * @rm.name    Get Card field of  TABLE_SYSTEM_USER table
	 * @return     Value of Card field (String)
	 */
	public synchronized String get_strCard(){
		String sval = "";
		if (mappedBuf != null && bufferOffset > 0){
			
			lock.enter();
			// Card slot is 20 bytes starting at offset 64; reading stops at the first zero byte.
			mappedBuf.position(bufferOffset + 64);
		
			byte[] proVals = new byte[20];
			byte[] bytes = new byte[20];
		
			mappedBuf.get(proVals);
			for (int i = 0; i < proVals.length; i++){
				if (proVals[i] == 0) {break;}
				bytes[i] = proVals[i];
			}
			
			try {
				sval = new String(bytes, JRDBSet.RtdbEncoding).trim();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			lock.leave();
		}else{
			if (cache == null){
				cache = new CachedValues();
			}
		
			sval = cache.card;
		}

		return sval;
	}

	/**
	 * @rm.name    Set value of Card field of  TABLE_SYSTEM_USER table
	 * @param      val New value of Card field (String, limited to 19 characters)
	 */
	public synchronized void set_strCard(String val){
		setCardInternal(val, false);
	}
	
	private synchronized void setCardInternal(String val, boolean fromWeb){
		if (val == null){return;}
		byte[] proVals = new byte[20];
		byte[] bvs = new byte[0];
		// Card and Telephone both use 20-byte slots with a limit argument of 19.
		String limitedVal = Utils.getLimitString(val, 19);
		
		if (mappedBuf != null && bufferOffset > 0){
			try { 
				lock.enter();
				mappedBuf.position(bufferOffset + 64);
				bvs = limitedVal.getBytes(JRDBSet.RtdbEncoding); 
				for (int i = 0; i < bvs.length; i++){
					proVals[i] = bvs[i]; 
				}
				mappedBuf.put(proVals);
			} catch (Exception e){
				e.printStackTrace();
			} finally {
				lock.leave();
			}
	
			dirtyFlags[4] = true;
			if (WebGlobal.isWeb && !fromWeb){
				if ((WebGlobal.isControlMode)){
					WebGlobal.setValue(103, get_ID32(), 4, 13, limitedVal);
				}
			}
		}else{
			
			if (cache == null){
				cache = new CachedValues();
			}
			
			cache.card = limitedVal;
		}
	}

	/**
	 * @rm.name    Get Telephone field of  TABLE_SYSTEM_USER table
	 * @return     Value of Telephone field (String)
	 */
	public synchronized String get_strTelephone(){
		String sval = "";
		if (mappedBuf != null && bufferOffset > 0){
			
			lock.enter();
			// Telephone is the last slot, 84 + 20 = 104 = size().
			mappedBuf.position(bufferOffset + 84);
		
			byte[] proVals = new byte[20];
			byte[] bytes = new byte[20];
		
			mappedBuf.get(proVals);
			for (int i = 0; i < proVals.length; i++){
				if (proVals[i] == 0) {break;}
				bytes[i] = proVals[i];
			}
			
			try {
				sval = new String(bytes, JRDBSet.RtdbEncoding).trim();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			lock.leave();
		}else{
			if (cache == null){
				cache = new CachedValues();
			}
			
			sval = cache.telephone;
		}

		return sval;
	}

	/**
	 * @rm.name    Set value of Telephone field of  TABLE_SYSTEM_USER table
	 * @param      val New value of Telephone field (String, limited to 19 characters)
	 */
	public synchronized void set_strTelephone(String val){
		setTelephoneInternal(val, false);
	}
	
	/**
	 * Same pattern as the other string setters; the slot is at offset 84 and its dirty and web
	 * index is 5.
	 */
	private synchronized void setTelephoneInternal(String val, boolean fromWeb){
		if (val == null){return;}
		byte[] proVals = new byte[20];
		byte[] bvs = new byte[0];
		String limitedVal = Utils.getLimitString(val, 19);
		
		if (mappedBuf != null && bufferOffset > 0){
			try { 
				lock.enter();
				mappedBuf.position(bufferOffset + 84);
				bvs = limitedVal.getBytes(JRDBSet.RtdbEncoding); 
				for (int i = 0; i < bvs.length; i++){
					proVals[i] = bvs[i]; 
				}
				mappedBuf.put(proVals);
			} catch (Exception e){
				e.printStackTrace();
			} finally {
				lock.leave();
			}
	
			dirtyFlags[5] = true;
			if (WebGlobal.isWeb && !fromWeb){
				if ((WebGlobal.isControlMode)){
					WebGlobal.setValue(103, get_ID32(), 5, 13, limitedVal);
				}
			}
		}else{
			
			if (cache == null){
				cache = new CachedValues();
			}
			
			cache.telephone = limitedVal;
		}
	}

	public void clearDirty(){
		// Clears all six flags, including index 0, which no setter ever sets.
		for (int i = 0; i < 6; i++){dirtyFlags[i] = false;}
	}

	public int[] getDirty(){
		ArrayList ary = new ArrayList();
		// Starts at 1 because the ID is never reported; for example, flags 2 and 5 set gives {2,
		// 5}.
		for (int i = 1; i < 6; i++){
			if (dirtyFlags[i]) {ary.add(i);}
		}

		int[] dirties = new int[ary.size()];
		for (int i = 0; i < ary.size(); i++){
			dirties[i] = (Integer) ary.get(i);
		}

		return dirties;
	}

	/**
	 * Table used by broadcast; it stays null until set here, and broadcast does nothing while it
	 * is null.
	 */
	public void setDBTable(DBTable dbTable){
		this.dbTable = dbTable;
	}

	public void broadcast(){
		// Hands this record to the owning table's broadcast.
		if (dbTable != null){dbTable.broadcast(this);}
	}
}
