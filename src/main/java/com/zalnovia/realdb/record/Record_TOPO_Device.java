/*
 * Represents one 148-byte device row in a memory-mapped table: an ID32 key plus ten fields,
 * readable and writable by index, by name or by alternate name. Each accessor first checks whether
 * a mapped buffer and a positive offset are set. If so, it reads or writes bytes at a fixed offset
 * in the shared buffer while holding the supplied CriticalSection; otherwise it uses a
 * PendingValues holder created on first use. Mapped writes set a per-field dirty flag and, when
 * WebGlobal is in web and control mode, forward the value through WebGlobal.setValue unless the
 * value came in through updateWebValue. A detached record is bound with mapBuf, offset and setCS,
 * after which syncToMap copies its pending values into the buffer.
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

public class Record_TOPO_Device implements Serializable, TableRecord{

	/**
	 * Byte position of this row in mappedBuf; both -1 and 0 mean unmapped, since every accessor
	 * requires a value greater than zero.
	 */
	private int mapOffset = -1;
	/**
	 * Buffer shared by many rows; each accessor moves its single position before reading or
	 * writing, so every access is made while holding lock.
	 */
	private MappedByteBuffer mappedBuf = null;
	/**
	 * Must be supplied by setCS before any mapped access, because the accessors call enter and
	 * leave on it without a null check.
	 */
	private CriticalSection lock = null;
	
	/**
	 * Cached key; in mapped mode get_ID32 refreshes it from the first four bytes of the row.
	 */
	private int                       id = 0;
	/**
	 * Set only by offset when its flag is true; clone and readObject leave it at 0.
	 */
	private int                  memoId = 0;
	/**
	 * One slot per field index 0 to 10; only mapped writes of fields 1 to 10 set a slot, getDirty
	 * reports the set slots and clearDirty resets them all.
	 */
	private boolean[]     dirtyFlags = new boolean[11];
	private DBTable             table = null;
	/**
	 * Holds values while the record is unmapped; any getter or setter creates it on first use, and
	 * syncToMap drops it after flushing.
	 */
	private PendingValues     pending = null;
	
	/**
	 * Picks one of five parallel FieldTables arrays by offsetType 0 to 4; any other value returns
	 * null, so findValue or applyNamedValue given such a type throws a NullPointerException when
	 * reading its length.
	 */
	public String[] getFields(int offsetType)
	{
		String[] list = null;
		switch ( offsetType )
		{
			case 0: list = FieldTables.TOPO_Device.names; break;
			case 1: list = FieldTables.TOPO_Device.cnames; break;
			case 2: list = FieldTables.TOPO_Device.types; break;
			case 3: list = FieldTables.TOPO_Device.fieldIds; break;
			case 4: list = FieldTables.TOPO_Device.fieldSizes; break;
		}
		return list;
	}
	
	/**
	 * The index order here matches applyValue, the dirty slots and the byte layout in getBytes; an
	 * index outside 0 to 10 yields null.
	 */
	public Object getValue(int i){
		Object value = null;
		
		switch ( i )
		{
			case 0: value = get_ID32(); break;
			case 1: value = get_strID(); break;
			case 2: value = get_strName(); break;
			case 3: value = get_lDeviceGroup(); break;
			case 4: value = get_lDPUID(); break;
			case 5: value = get_lFlag(); break;
			case 6: value = get_iSubType(); break;
			case 7: value = get_iNo(); break;
			case 8: value = get_lControlRight(); break;
			case 9: value = get_bOperating(); break;
			case 10: value = get_ikv(); break;
		}
		
		return value;
	}
	
	/**
	 * Returns the field at the index of the first list entry that matches ignoring case, which
	 * relies on every FieldTables array following getValue's order; no match returns null, and a
	 * null name throws.
	 */
	private Object findValue( String name, int offsetType)
	{
		Object value = null;
		String[] list = getFields(offsetType);
		
		for ( int i = 0; i < list.length; i ++ )
		{
			if ( name.compareToIgnoreCase(list[i]) == 0 )
			{
				value = getValue(i);
				break;
			}
		}
		
		return value;
	}

	public Object getValue(String name)
	{
		return findValue(name, 0);
	}

	public Object getValueByCName(String name)
	{
		return findValue(name, 1);
	}

	/**
	 * offsetType is not consulted: the result holds one value per entry of the names list, in
	 * index order, and writeObject uses it to serialize the whole record.
	 */
	public Vector getValues(int offsetType)
	{
		Vector values = new Vector();
		final int SIZE = getFields(0).length;
		for (int i = 0; i < SIZE; i ++)
			values.addElement(getValue(i));
		return values;
	}
	
	public boolean setValue(int i, Object object){
		return applyValue(i, object, false);
	}

	/**
	 * Used for values that arrive from the web side: mapped writes still update the buffer and
	 * dirty slots but are not sent back through WebGlobal.
	 */
	public boolean updateWebValue(int i, Object object){
		return applyValue(i, object, true);
	}

	/**
	 * Casts the object to the field's type, so a wrong type throws ClassCastException and a null
	 * Integer throws on unboxing; a null String is ignored by the string stores, yet the method
	 * still returns true. Index 0 goes to set_ID32, which sets no dirty slot and sends nothing to
	 * WebGlobal, and indexes outside 0 to 10 return false.
	 */
	private boolean applyValue(int i, Object object, boolean fromWeb)
	{
		boolean handled = false;
		switch ( i )
		{
			case 0: set_ID32((Integer)object); handled = true; break;
			case 1: storeStrID((String)object, fromWeb); handled = true; break;
			case 2: storeStrName((String)object, fromWeb); handled = true; break;
			case 3: storeDeviceGroup((Integer)object, fromWeb); handled = true; break;
			case 4: storeDPUID((Integer)object, fromWeb); handled = true; break;
			case 5: storeFlag((Integer)object, fromWeb); handled = true; break;
			case 6: storeSubType((Integer)object, fromWeb); handled = true; break;
			case 7: storeNo((Integer)object, fromWeb); handled = true; break;
			case 8: storeControlRight((Integer)object, fromWeb); handled = true; break;
			case 9: storeOperating((Integer)object, fromWeb); handled = true; break;
			case 10: storeIkv((Integer)object, fromWeb); handled = true; break;
		}
		return handled;
	}

	/**
	 * Resolves the name the same way findValue does, then writes through setValue, so named writes
	 * count as local rather than web-originated; an unknown name returns false.
	 */
	private boolean applyNamedValue(String name, Object object, int offsetType)
	{
		boolean result = false;
		String[] list = getFields(offsetType);
		
		for ( int i = 0; i < list.length; i ++ )
		{
			if ( name.compareToIgnoreCase(list[i]) == 0 )
			{
				result = setValue(i, object);
				break;
			}
		}
		
		return result;
	}

	public boolean setValue(String name, Object object)
	{
		return applyNamedValue(name, object, 0);
	}

	public boolean setValueByCName(String name, Object object)
	{
		return applyNamedValue(name, object, 1);
	}

	/**
	 * Elements are applied by position in getValues order. The short-circuit stops all writes
	 * after the first false: a twelve-element vector writes indexes 0 to 10, then index 11 returns
	 * false and so does the method.
	 */
	public boolean setValues(Vector values)
	{
		final int SIZE = values.size();
		boolean flag = true;
		for (int i = 0; i < SIZE; i ++)
			flag = flag && setValue(i, values.elementAt(i));
		return flag;
	}
 
	public int memoID()
	{
		return memoId;
	}
	
	/**
	 * Reads through get_ID32, so in mapped mode the key comes from the buffer; key(int) below
	 * changes only the cached field and leaves the buffer untouched.
	 */
	public int key(){return get_ID32();}
	
	public void key(int id){this.id = id;}
	
	public int offset(){return mapOffset;}
	
	/**
	 * Binds the row position. With flag true it reads the ID from the buffer at once and keeps it
	 * as memoId, so mappedBuf and lock must already be set. Dirty slots are reset in both cases,
	 * so earlier writes are not reported as changes to this row.
	 */
	public void offset(int mapOffset, boolean flag) 
	{
		this.mapOffset = mapOffset;
		
		if ( flag )
		{
			get_ID32();
			this.memoId = this.id;
		}
		
		clearDirty();
	}
	
	/**
	 * Row width: 4-byte ID32, 32-byte strID at 4, 80-byte strName at 36, then eight 4-byte ints at
	 * 116 through 144, ending at 148.
	 */
	public int size(){return 148;}
	
	/**
	 * Builds the row image in the buffer's layout through the getters, so it works mapped or
	 * unmapped; strings are zero-padded to their slot width and ints use the platform's native
	 * byte order.
	 */
	public byte[] getBytes()
	{
		ByteBuffer byteBuffer = ByteBuffer.allocate(size());
		byteBuffer.order(ByteOrder.nativeOrder());
		byteBuffer.position(0);
		
		byte[] buffer = new byte[0];
		byte[] bytes = new byte[0];
		
		//ID32
		byteBuffer.putInt(get_ID32());
		
		//strID
		bytes = new byte[32];
		try{	buffer = get_strID().getBytes(JRDBSet.RtdbEncoding);	}catch ( UnsupportedEncodingException ex ){	ex.printStackTrace();	}
		for (int i = 0; i < buffer.length; i++)	bytes[i] = buffer[i];
		byteBuffer.put(bytes);
		
		//strName
		bytes = new byte[80];
		try{	buffer = get_strName().getBytes(JRDBSet.RtdbEncoding);	}catch ( UnsupportedEncodingException ex ){	ex.printStackTrace();	}
		for (int i = 0; i < buffer.length; i++)	bytes[i] = buffer[i];
		byteBuffer.put(bytes);
		
		//lDeviceGroup
		byteBuffer.putInt(get_lDeviceGroup());
		
		//lDPUID
		byteBuffer.putInt(get_lDPUID());
		
		//lFlag
		byteBuffer.putInt(get_lFlag());
		
		//iSubType
		byteBuffer.putInt(get_iSubType());
		
		//iNo
		byteBuffer.putInt(get_iNo());
		
		//lControlRight
		byteBuffer.putInt(get_lControlRight());
		
		//bOperating
		byteBuffer.putInt(get_bOperating());
		
		//ikv
		byteBuffer.putInt(get_ikv());
		
		return byteBuffer.array();
	}
	
	/**
	 * Writes a detached record, such as a clone, into its row once mapBuf, offset and setCS have
	 * been applied. The ID is always written, the other fields only when pending exists, and no
	 * dirty slot is set and nothing is sent to WebGlobal.
	 */
	public synchronized void syncToMap()
	{
		if ( mappedBuf == null || mapOffset <= 0 ) return;
		
		byte[] buffer = new byte[0];
		byte[] bytes = new byte[0];

        lock.enter();
		// The puts below rely on each one advancing the position, so their order must follow the
		// layout: ID32, strID, strName, then the eight ints.
		mappedBuf.position(mapOffset);
		//ID32
		mappedBuf.putInt(id);
		
		if ( pending != null )
		{
			//strID
			bytes = new byte[32];
			try{	buffer = pending.strID.getBytes(JRDBSet.RtdbEncoding);	}catch ( UnsupportedEncodingException ex ){	ex.printStackTrace();	}
			for (int i = 0; i < buffer.length; i++)	bytes[i] = buffer[i];
			mappedBuf.put(bytes);
			
			//strName
			bytes = new byte[80];
			try{	buffer = pending.strName.getBytes(JRDBSet.RtdbEncoding);	}catch ( UnsupportedEncodingException ex ){	ex.printStackTrace();	}
			for (int i = 0; i < buffer.length; i++)	bytes[i] = buffer[i];
			mappedBuf.put(bytes);
			
			//lDeviceGroup
			mappedBuf.putInt(pending.deviceGroup);
			
			//lDPUID
			mappedBuf.putInt(pending.dpuId);
			
			//lFlag
			mappedBuf.putInt(pending.flag);
			
			//iSubType
			mappedBuf.putInt(pending.subType);
			
			//iNo
			mappedBuf.putInt(pending.no);
			
			//lControlRight
			mappedBuf.putInt(pending.controlRight);
			
			//bOperating
			mappedBuf.putInt(pending.operating);
			
			//ikv
			mappedBuf.putInt(pending.ikv);
			
			// Dropped so pending values are flushed once; mapped getters read the buffer from now
			// on.
			pending = null;
		}
		lock.leave();
	}
	
	/**
	 * Refreshes only the cached id, since every other getter already reads the buffer directly in
	 * mapped mode.
	 */
	public synchronized void syncFromMap()
	{
		get_ID32();
	}
	
	public void mapBuf(MappedByteBuffer buf){  mappedBuf = buf;  }
	
	/**
	 * Only the offset and the field values are written; the buffer, lock, table, dirty slots and
	 * memoId are not.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException
	{
		out.writeInt(mapOffset);
		out.writeObject(this.getValues(0));
	}
	
	/**
	 * Deserialization runs no field initializers for this class, so dirtyFlags is created here;
	 * with mappedBuf still null, setValues puts every value into pending even though mapOffset is
	 * restored.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		mapOffset = in.readInt();
		dirtyFlags = new boolean[11];
		this.setValues((Vector)in.readObject());
	}
	
	/**
	 * Makes a detached copy whose values, read through this record's getters, go into a fresh
	 * pending holder, so a mapped original is copied from its buffer. The id comes from the cached
	 * field, memoId stays 0, and the copy has no buffer, lock or table until they are set.
	 */
	@Override
	public Object clone()
	{
		Record_TOPO_Device clonedObj = new Record_TOPO_Device();
		clonedObj.pending = new PendingValues();
		clonedObj.id = this.id;

		clonedObj.pending.strID = this.get_strID();
		clonedObj.pending.strName = this.get_strName();
		clonedObj.pending.deviceGroup = this.get_lDeviceGroup();
		clonedObj.pending.dpuId = this.get_lDPUID();
		clonedObj.pending.flag = this.get_lFlag();
		clonedObj.pending.subType = this.get_iSubType();
		clonedObj.pending.no = this.get_iNo();
		clonedObj.pending.controlRight = this.get_lControlRight();
		clonedObj.pending.operating = this.get_bOperating();
		clonedObj.pending.ikv = this.get_ikv();
		
		return clonedObj;
	}
	
	/**
	 * Holds the ten non-key fields while unmapped; it starts with empty strings and zeros, which
	 * is what an unmapped getter returns before any set.
	 */
	class PendingValues
	{

		//strID
		private String strID = "";

		//strName
		private String strName = "";		
		
		//lDeviceGroup
		private int deviceGroup = 0;

		//lDPUID
		private int dpuId = 0;

		//lFlag
		private int flag = 0;
		
		//iSubType
		private int subType = 0;

		//iNo
		private int no = 0;
		
		//lControlRight
		private int controlRight = 0;
		
		//bOperating
		private int operating = 0;
		
		//ikv
		private int ikv = 0;
		
	}
	
	public void setCS(CriticalSection lock){this.lock = lock;}
	
	/**
	 * Copies another record through the setters, so in mapped mode each field is written to the
	 * buffer, marked dirty and possibly sent to WebGlobal; needID false leaves the ID alone. A
	 * non-Record_TOPO_Device argument makes the cast throw.
	 */
	public void setRecord(Object o, boolean needID)
	{
		Record_TOPO_Device record = (Record_TOPO_Device)o;
		
		if ( needID ) set_ID32(record.id);

		set_strID(record.get_strID());
		set_strName(record.get_strName());
		set_lDeviceGroup(record.get_lDeviceGroup());
		set_lDPUID(record.get_lDPUID());
		set_lFlag(record.get_lFlag());
		set_iSubType(record.get_iSubType());
		set_iNo(record.get_iNo());
		set_lControlRight(record.get_lControlRight());
		set_bOperating(record.get_bOperating());
		set_ikv(record.get_ikv());
	}
	
	/**
	 * Compares the cached id fields directly rather than through get_ID32, then every other field
	 * through the getters, so a mapped and an unmapped record can compare equal.
	 */
	@Override
	public boolean equals(Object o)
	{
		if ( !(o instanceof Record_TOPO_Device)) return false;

		Record_TOPO_Device record = (Record_TOPO_Device)o;
		
		if ( this.id != record.id ) return false;

		if ( this.get_strID().equals(record.get_strID()) == false ) return false;
		if ( this.get_strName().equals(record.get_strName()) == false ) return false;
		if ( this.get_lDeviceGroup() != record.get_lDeviceGroup() ) return false;
		if ( this.get_lDPUID() != record.get_lDPUID() ) return false;
		if ( this.get_lFlag() != record.get_lFlag() ) return false;
		if ( this.get_iSubType() != record.get_iSubType() ) return false;
		if ( this.get_iNo() != record.get_iNo() ) return false;
		if ( this.get_lControlRight() != record.get_lControlRight() ) return false;
		if ( this.get_bOperating() != record.get_bOperating() ) return false;
		if ( this.get_ikv() != record.get_ikv() ) return false;
		
		return true;
	}
	
	// ID32
	public synchronized int get_ID32()
	{
		// Unmapped, it returns the cached id; mapped, it reads the row's first four bytes and
		// refreshes the cache, which is how offset and syncFromMap load the ID.
		if ( mappedBuf == null || mapOffset <= 0 ) return id;

        lock.enter();
		mappedBuf.position(mapOffset);
		id = mappedBuf.getInt();
		lock.leave();
		
		return id;
	}

	public synchronized void set_ID32(int id)
	{
		// The cache is updated in both modes; unlike the other setters this one sets no dirty slot
		// and sends nothing to WebGlobal.
		this.id = id;
		
		if ( mappedBuf == null || mapOffset <= 0 ) return;

        lock.enter();
		mappedBuf.position(mapOffset);
		mappedBuf.putInt(this.id);
		lock.leave();
	}

	// strID
	public synchronized String get_strID()
	{
		String value = "";
		
		// Copies bytes up to the first zero into a zeroed full-width array, decodes with
		// JRDBSet.RtdbEncoding and trims, which strips the zero characters of the tail along with
		// surrounding spaces; a slot of 32 bytes with no zero is decoded whole.
		if ( mappedBuf != null && mapOffset > 0 )
		{
	        lock.enter();
			mappedBuf.position(mapOffset + 4);
			byte[] buf = new byte[32];
			byte[] bytesOut = new byte[32];
			mappedBuf.get(buf);
			int i = 0;
			for ( i = 0; i < buf.length; i++ )
			{
				if( buf[i] == 0 ) break;
				bytesOut[i] = buf[i];
			}
			try{	value = new String(bytesOut, JRDBSet.RtdbEncoding).trim();	}catch(UnsupportedEncodingException ex){	ex.printStackTrace();	}
			lock.leave();
		}
		else
		{
			// Unmapped reads create pending when it is absent, so even a plain get leaves a holder
			// behind for syncToMap to flush.
			if ( pending == null )
				pending = new PendingValues();
			
			value = pending.strID;
		}
		
		return value;
	}

	public synchronized void set_strID(String value)
	{
		storeStrID(value, false);
	}
 
	private synchronized void storeStrID(String value, boolean fromWeb)
	{
		// A null value is ignored and leaves the field unchanged in both modes.
		if ( value == null ) return;
		
		// The limit of 31 is one less than the 32-byte slot, leaving room for the zero byte that
		// get_strID stops at.
		String stringValue = Utils.getLimitString(value, 31);

		if ( mappedBuf != null && mapOffset > 0 )
		{
			// The full slot width is written, so bytes left by a longer old value are cleared, and
			// leave in finally releases the lock even if encoding throws.
			try
			{
                lock.enter();
				mappedBuf.position(mapOffset + 4);
				byte[] bytesOut = new byte[32];
				byte[] tmp = stringValue.getBytes(JRDBSet.RtdbEncoding);
				for (int i = 0; i < tmp.length; i++)	bytesOut[i] = tmp[i];
				mappedBuf.put(bytesOut);
			}catch (Exception ex) {ex.printStackTrace();} finally{	lock.leave();	}

			// The slot index matches the field index used by getValue and getDirty.
			dirtyFlags[1] = true;

			// Only local writes are pushed, and only when both WebGlobal switches are on; the
			// third argument is this field's index.
			if ( (WebGlobal.isWeb == true) && (fromWeb == false) && (WebGlobal.isControlMode == true) )
			{
				WebGlobal.setValue(1202, this.get_ID32(), 1, 13, stringValue);
			}                                        
		}
		else
		{
			if ( pending == null )
				pending = new PendingValues();
			
			pending.strID = stringValue;
		}
	}

	// strName
	public synchronized String get_strName()
	{
		String value = "";
		
		if ( mappedBuf != null && mapOffset > 0 )
		{
	        lock.enter();
			// strName starts at 36, right after the 4-byte ID and the 32-byte strID.
			mappedBuf.position(mapOffset + 36);
			byte[] buf = new byte[80];
			byte[] bytesOut = new byte[80];
			mappedBuf.get(buf);
			int i = 0;
			for ( i = 0; i < buf. length; i++ )
			{
				if ( buf[i] == 0 ) break;
				bytesOut[i] = buf[i];
			}
			try{	value = new String(bytesOut, JRDBSet.RtdbEncoding).trim();	}catch(UnsupportedEncodingException ex){	ex.printStackTrace();	}
			lock.leave();
		}
		else
		{
			if ( pending == null )
				pending = new PendingValues();
			
			value = pending.strName;
		}
		
		return value;
	}

	public synchronized void set_strName(String value)
	{
		storeStrName(value, false);
	}
 
	private synchronized void storeStrName(String value, boolean fromWeb)
	{
		if ( value == null ) return;
		
		// Same scheme as strID, with the 80-byte slot at offset 36 and a limit of 79.
		String stringValue = Utils.getLimitString(value, 79);

		if ( mappedBuf != null && mapOffset > 0 )
		{
			try
			{
                lock.enter();
				mappedBuf.position(mapOffset + 36);
				byte[] bytesOut = new byte[80];
				byte[] tmp = stringValue.getBytes(JRDBSet.RtdbEncoding);
				for (int i = 0; i < tmp.length; i++)	bytesOut[i] = tmp[i];
				mappedBuf.put(bytesOut);
			}catch (Exception ex) {ex.printStackTrace();} finally{	lock.leave();	}

			dirtyFlags[2] = true;

			if ( (WebGlobal.isWeb == true) && (fromWeb == false) && (WebGlobal.isControlMode == true) )
			{
				WebGlobal.setValue(1202, this.get_ID32(), 2, 13, stringValue);
			}                                        
		}
		else
		{
			if ( pending == null )
				pending = new PendingValues();
			
			pending.strName = stringValue;
		}
	}

	// lDeviceGroup
	public synchronized int get_lDeviceGroup()
	{
		int value = 0;
		
		if ( mappedBuf != null && mapOffset > 0 )
		{
	        lock.enter();
			// Offset 116 is the first byte after strName (36 + 80); each later int field sits four
			// bytes further on.
			mappedBuf.position(mapOffset + 116);
			value = mappedBuf.getInt();
			lock.leave();
		}
		else
		{
			if ( pending == null )
				pending = new PendingValues();
			
			value = pending.deviceGroup;
		}
		
		return value;
	}

	public synchronized void set_lDeviceGroup(int value)
	{
		storeDeviceGroup(value, false);
	}
 
	/**
	 * Mapped writes go straight to the buffer, set the field's dirty slot and may notify
	 * WebGlobal; unmapped writes update only pending and set no dirty slot.
	 */
	private synchronized void storeDeviceGroup(int value, boolean fromWeb)
	{
		int intValue = value;

		if ( mappedBuf != null && mapOffset > 0 )
		{
	        lock.enter();
			mappedBuf.position(mapOffset + 116);
			mappedBuf.putInt(intValue);
			lock.leave();

			dirtyFlags[3] = true;

			if ( (WebGlobal.isWeb == true) && (fromWeb == false) && (WebGlobal.isControlMode == true) )
			{
				WebGlobal.setValue(1202, this.get_ID32(), 3, 6, intValue);
			}                                        
		}
		else
		{
			if ( pending == null )
				pending = new PendingValues();
			
			pending.deviceGroup = intValue;
		}
	}

	// lDPUID
	public synchronized int get_lDPUID()
	{
		int value = 0;
		
		if ( mappedBuf != null && mapOffset > 0 )
		{
	        lock.enter();
			// 120 = 116 + 4, directly after lDeviceGroup.
			mappedBuf.position(mapOffset + 120);
			value = mappedBuf.getInt();
			lock.leave();
		}
		else
		{
			if ( pending == null )
				pending = new PendingValues();
			
			value = pending.dpuId;
		}
		
		return value;
	}

	public synchronized void set_lDPUID(int value)
	{
		storeDPUID(value, false);
	}
 
	private synchronized void storeDPUID(int value, boolean fromWeb)
	{
		int intValue = value;

		if ( mappedBuf != null && mapOffset > 0 )
		{
	        lock.enter();
			mappedBuf.position(mapOffset + 120);
			mappedBuf.putInt(intValue);
			lock.leave();

			dirtyFlags[4] = true;

			if ( (WebGlobal.isWeb == true) && (fromWeb == false) && (WebGlobal.isControlMode == true) )
			{
				WebGlobal.setValue(1202, this.get_ID32(), 4, 6, intValue);
			}                                        
		}
		else
		{
			if ( pending == null )
				pending = new PendingValues();
			
			pending.dpuId = intValue;
		}
	}

	// lFlag
	public synchronized int get_lFlag()
	{
		int value = 0;
		
		if ( mappedBuf != null && mapOffset > 0 )
		{
	        lock.enter();
			mappedBuf.position(mapOffset + 124);
			value = mappedBuf.getInt();
			lock.leave();
		}
		else
		{
			if ( pending == null )
				pending = new PendingValues();
			
			value = pending.flag;
		}
		
		return value;
	}

	public synchronized void set_lFlag(int value)
	{
		storeFlag(value, false);
	}
 
	private synchronized void storeFlag(int value, boolean fromWeb)
	{
		int intValue = value;

		if ( mappedBuf != null && mapOffset > 0 )
		{
	        lock.enter();
			mappedBuf.position(mapOffset + 124);
			mappedBuf.putInt(intValue);
			lock.leave();

			dirtyFlags[5] = true;

			if ( (WebGlobal.isWeb == true) && (fromWeb == false) && (WebGlobal.isControlMode == true) )
			{
				// The fourth argument here is 5, as for iSubType and ikv, while lDeviceGroup,
				// lDPUID, iNo, lControlRight and bOperating pass 6 and the two strings pass 13.
				WebGlobal.setValue(1202, this.get_ID32(), 5, 5, intValue);
			}                                        
		}
		else
		{
			if ( pending == null )
				pending = new PendingValues();
			
			pending.flag = intValue;
		}
	}

	// iSubType
	public synchronized int get_iSubType()
	{
		int value = 0;
		
		if ( mappedBuf != null && mapOffset > 0 )
		{
	        lock.enter();
			mappedBuf.position(mapOffset + 128);
			value = mappedBuf.getInt();
			lock.leave();
		}
		else
		{
			if ( pending == null )
				pending = new PendingValues();
			
			value = pending.subType;
		}
		
		return value;
	}

	public synchronized void set_iSubType(int value)
	{
		storeSubType(value, false);
	}
 
	private synchronized void storeSubType(int value, boolean fromWeb)
	{
		int intValue = value;

		if ( mappedBuf != null && mapOffset > 0 )
		{
	        lock.enter();
			mappedBuf.position(mapOffset + 128);
			mappedBuf.putInt(intValue);
			lock.leave();

			dirtyFlags[6] = true;

			if ( (WebGlobal.isWeb == true) && (fromWeb == false) && (WebGlobal.isControlMode == true) )
			{
				WebGlobal.setValue(1202, this.get_ID32(), 6, 5, intValue);
			}                                        
		}
		else
		{
			if ( pending == null )
				pending = new PendingValues();
			
			pending.subType = intValue;
		}
	}

	// iNo
	public synchronized int get_iNo()
	{
		int value = 0;
		
		if ( mappedBuf != null && mapOffset > 0 )
		{
	        lock.enter();
			mappedBuf.position(mapOffset + 132);
			value = mappedBuf.getInt();
			lock.leave();
		}
		else
		{
			if ( pending == null )
				pending = new PendingValues();
			
			value = pending.no;
		}
		
		return value;
	}

	public synchronized void set_iNo(int value)
	{
		storeNo(value, false);
	}
 
	private synchronized void storeNo(int value, boolean fromWeb)
	{
		int intValue = value;

		if ( mappedBuf != null && mapOffset > 0 )
		{
	        lock.enter();
			mappedBuf.position(mapOffset + 132);
			mappedBuf.putInt(intValue);
			lock.leave();

			dirtyFlags[7] = true;

			if ( (WebGlobal.isWeb == true) && (fromWeb == false) && (WebGlobal.isControlMode == true) )
			{
				WebGlobal.setValue(1202, this.get_ID32(), 7, 6, intValue);
			}                                        
		}
		else
		{
			if ( pending == null )
				pending = new PendingValues();
			
			pending.no = intValue;
		}
	}

	// lControlRight
	public synchronized int get_lControlRight()
	{
		int value = 0;
		
		if ( mappedBuf != null && mapOffset > 0 )
		{
	        lock.enter();
			// 136 follows iNo at 132; bOperating and ikv take the last eight bytes.
			mappedBuf.position(mapOffset + 136);
			value = mappedBuf.getInt();
			lock.leave();
		}
		else
		{
			if ( pending == null )
				pending = new PendingValues();
			
			value = pending.controlRight;
		}
		
		return value;
	}

	public synchronized void set_lControlRight(int value)
	{
		storeControlRight(value, false);
	}
 
	private synchronized void storeControlRight(int value, boolean fromWeb)
	{
		int intValue = value;

		if ( mappedBuf != null && mapOffset > 0 )
		{
	        lock.enter();
			mappedBuf.position(mapOffset + 136);
			mappedBuf.putInt(intValue);
			lock.leave();

			dirtyFlags[8] = true;

			if ( (WebGlobal.isWeb == true) && (fromWeb == false) && (WebGlobal.isControlMode == true) )
			{
				WebGlobal.setValue(1202, this.get_ID32(), 8, 6, intValue);
			}                                        
		}
		else
		{
			if ( pending == null )
				pending = new PendingValues();
			
			pending.controlRight = intValue;
		}
	}

	// bOperating
	public synchronized int get_bOperating()
	{
		int value = 0;
		
		if ( mappedBuf != null && mapOffset > 0 )
		{
	        lock.enter();
			mappedBuf.position(mapOffset + 140);
			value = mappedBuf.getInt();
			lock.leave();
		}
		else
		{
			if ( pending == null )
				pending = new PendingValues();
			
			value = pending.operating;
		}
		
		return value;
	}

	public synchronized void set_bOperating(int value)
	{
		storeOperating(value, false);
	}
 
	private synchronized void storeOperating(int value, boolean fromWeb)
	{
		int intValue = value;

		if ( mappedBuf != null && mapOffset > 0 )
		{
	        lock.enter();
			mappedBuf.position(mapOffset + 140);
			mappedBuf.putInt(intValue);
			lock.leave();

			dirtyFlags[9] = true;

			if ( (WebGlobal.isWeb == true) && (fromWeb == false) && (WebGlobal.isControlMode == true) )
			{
				WebGlobal.setValue(1202, this.get_ID32(), 9, 6, intValue);
			}                                        
		}
		else
		{
			if ( pending == null )
				pending = new PendingValues();
			
			pending.operating = intValue;
		}
	}

	// ikv
	public synchronized int get_ikv()
	{
		int value = 0;
		
		if ( mappedBuf != null && mapOffset > 0 )
		{
	        lock.enter();
			mappedBuf.position(mapOffset + 144);
			value = mappedBuf.getInt();
			lock.leave();
		}
		else
		{
			if ( pending == null )
				pending = new PendingValues();
			
			value = pending.ikv;
		}
		
		return value;
	}

	public synchronized void set_ikv(int value)
	{
		storeIkv(value, false);
	}
 
	private synchronized void storeIkv(int value, boolean fromWeb)
	{
		int intValue = value;

		if ( mappedBuf != null && mapOffset > 0 )
		{
	        lock.enter();
			// Offset 144 holds the last four bytes of the 148-byte row.
			mappedBuf.position(mapOffset + 144);
			mappedBuf.putInt(intValue);
			lock.leave();

			dirtyFlags[10] = true;

			if ( (WebGlobal.isWeb == true) && (fromWeb == false) && (WebGlobal.isControlMode == true) )
			{
				WebGlobal.setValue(1202, this.get_ID32(), 10, 5, intValue);
			}                                        
		}
		else
		{
			if ( pending == null )
				pending = new PendingValues();
			
			pending.ikv = intValue;
		}
	}

	/**
	 * offset calls this; otherwise the slots keep accumulating until it is called.
	 */
	public void clearDirty()
	{
		for (int i = 0; i < dirtyFlags.length; i++)
			this.dirtyFlags[i] = false;
	}

	/**
	 * Starts at 1 because the ID32 slot is never set; for example, mapped writes to strName and
	 * lFlag give [2, 5], and no writes give an empty array.
	 */
	public int[] getDirty()
	{
		ArrayList idxs = new ArrayList();

		for (int i = 1; i < dirtyFlags.length; i++)
		{
			if (this.dirtyFlags[i] == true)
				idxs.add(Integer.valueOf(i));
		}
		
		int[] fieldIdxs = new int[idxs.size()];
		for ( int i = 0; i < idxs.size(); i ++ )
			fieldIdxs[i] = ((Integer)idxs.get(i)).intValue();
		
		return fieldIdxs;
	}
	
	public void setDBTable(DBTable table)
	{
		this.table = table;
	}
	
	/**
	 * Hands this record to the table given by setDBTable; with no table set it does nothing.
	 */
	public void broadcast()
	{
		if ( table != null )
			table.broadcast(this);
	}
}
