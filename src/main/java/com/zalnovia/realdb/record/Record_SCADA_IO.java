/*
 * Holds one SCADA IO record of 22 fields, index 0 being the key. The fields live either in a
 * 420-byte slot of a shared memory-mapped buffer or, while no slot is attached, in a local
 * RecordState cache. Index-based and name-based accessors route through the typed getters and
 * private store methods. When mapped, a store writes the slot, sets the field's dirty flag and can
 * notify the web layer. A caller is expected to call setCS and mapBuf, then offset, and then
 * syncToMap to push values gathered while unmapped into the slot; serialisation and clone produce
 * unmapped copies.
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
import java.util.Date;
import java.util.Vector;

/**
 * Every field accessor tests the same condition, a non-null mapBuffer and a mapOffset above 0, to
 * choose between the shared slot and the local cache. An offset of 0 therefore counts as unmapped,
 * just like the initial -1.
 */
public class Record_SCADA_IO implements Serializable, TableRecord
{
	/**
	 * Byte position of this record's slot within mapBuffer; each field sits at a fixed distance
	 * from it, for example lFlag at mapOffset+212 and iDeviceType at mapOffset+416.
	 */
	private int mapOffset = -1;
	/**
	 * The accessors set this buffer's position and then do a relative get or put, so the position
	 * is shared state that the critical section must guard.
	 */
	private MappedByteBuffer mapBuffer = null;
	/**
	 * Wraps every position-then-read and position-then-write pair on mapBuffer; setCS must be
	 * called before any mapped access, because each mapped branch calls enter and leave on it.
	 */
	private CriticalSection criticalSection = null;

	/**
	 * Last key seen or written; get_ID32 overwrites it from the slot's first four bytes whenever
	 * the record is mapped.
	 */
	private int recordKey = 0;
	/**
	 * Key captured by offset(..., true) when the slot is read in; neither clone nor setRecord
	 * copies it.
	 */
	private int memoId = 0;
	/**
	 * One flag per field index from 0 to 21, numbered as in getValue; only the mapped branch of a
	 * store method sets one, and offset and clearDirty reset them all.
	 */
	private boolean[] dirtyFlags = new boolean[22];
	/**
	 * Receiver for broadcast; while it is null, broadcast does nothing.
	 */
	private DBTable dbTable = null;

	// local copy of the fields while the record is not mapped
	private RecordState cache = null;

	/**
	 * Holds the 21 non-key fields while no slot is attached; getters create it on first use, so an
	 * unmapped record reads empty strings, zeros and, for iDate, the time the holder was built.
	 */
	class RecordState
	{
		private String ioName = "";
		private int ioId = 0;
		private int ioAddr = 0;
		private int ioStatus = 0;
		private int modelType = 0;
		private int ioType = 0;
		private int lDPU = 0;
		private int iVDIStart = 0;
		private int iDataSize = 0;
		private String strModel = "";
		private int iBaudrate = 0;
		private String iVersion = "";
		private Date iDate = new Date(System.currentTimeMillis());
		private int qLen = 0;
		private int lIOGroup = 0;
		private int iNo = 0;
		private int i022ENo = 0;
		private int iProtocolType = 0;
		private int lFlag = 0;
		private String strMMIName = "";
		private int iDeviceType = 0;
	}

	/**
	 * Flag 0 returns the names list, 1 the cnames list, 2 the types, 3 the field ids and 4 the
	 * field sizes; any other flag returns null.
	 */
	public String[] getFields(int _flags)
	{
		String fields[] = null;
		switch (_flags)
		{
			case 0:
				fields = FieldTables.SCADA_IO.names;
				break;
			case 1:
				fields = FieldTables.SCADA_IO.cnames;
				break;
			case 2:
				fields = FieldTables.SCADA_IO.types;
				break;
			case 3:
				fields = FieldTables.SCADA_IO.fieldIds;
				break;
			case 4:
				fields = FieldTables.SCADA_IO.fieldSizes;
				break;
			default:
				break;
		}
		return fields;
	}

	/**
	 * This index order is the field numbering shared by applyValue, the dirty flags, getDirty and
	 * the web notifications; int fields come back boxed as Integer, and an index outside 0 to 21
	 * returns null.
	 */
	public Object getValue(int _paramIndex)
	{
		Object value = null;
		switch (_paramIndex)
		{
			case 0:
				value = get_ID32();
				break;
			case 1:
				value = get_ioName();
				break;
			case 2:
				value = get_ioID();
				break;
			case 3:
				value = get_ioAddr();
				break;
			case 4:
				value = get_ioStatus();
				break;
			case 5:
				value = get_ModelType();
				break;
			case 6:
				value = get_IOType();
				break;
			case 7:
				value = get_lDPU();
				break;
			case 8:
				value = get_iVDIStart();
				break;
			case 9:
				value = get_iDataSize();
				break;
			case 10:
				value = get_strModel();
				break;
			case 11:
				value = get_iBaudrate();
				break;
			case 12:
				value = get_iVersion();
				break;
			case 13:
				value = get_iDate();
				break;
			case 14:
				value = get_qLen();
				break;
			case 15:
				value = get_lIOGroup();
				break;
			case 16:
				value = get_iNo();
				break;
			case 17:
				value = get_i022ENo();
				break;
			case 18:
				value = get_iProcotolType();
				break;
			case 19:
				value = get_lFlag();
				break;
			case 20:
				value = get_strMMIName();
				break;
			case 21:
				value = get_iDeviceType();
				break;
			default:
				break;
		}
		return value;
	}


	/**
	 * The loop index is reused as the field index, so each name list must list the fields in
	 * getValue order. The first case-insensitive match wins, an unknown name returns null, and a
	 * null name throws NullPointerException from compareToIgnoreCase.
	 */
	private Object lookupValue(String _fieldName, int _listType)
	{
		Object value = null;
		String[] fields = getFields(_listType);

		for (int i = 0; i < fields.length; i++)
		{
			if (_fieldName.compareToIgnoreCase(fields[i]) == 0)
			{
				value = getValue(i);
				break;
			}
		}

		return value;
	}

	public Object getValue(String _fieldName)
	{
		return lookupValue(_fieldName, 0);  // get value by field name
	}

	/**
	 * Same lookup, matched against the cnames list.
	 */
	public Object getValueByCName(String _fieldName)
	{
		return lookupValue(_fieldName, 1);
	}

	/**
	 * Collects one value per entry of the names list, in index order, whatever _flags holds;
	 * writeFields serialises this vector and setValues reads it back by position.
	 */
	public Vector getValues(int _flags)
	{
		Vector values = new Vector();

		int flagCount = getFields(0).length;

		for (int i = 0; i < flagCount; i++)
			values.addElement(getValue(i));

		return values;
	}

	/**
	 * Local write: a mapped store may send a web notification.
	 */
	public boolean setValue(int _paramIndex, Object _valueObject)
	{
		return applyValue(_paramIndex, _valueObject, false);
	}

	/**
	 * Writes that come from the web layer pass _fromWeb as true, so the store methods skip
	 * WebGlobal.setValue and the change is not echoed back.
	 */
	public boolean updateWebValue(int _paramIndex, Object _valueObject)
	{
		return applyValue(_paramIndex, _valueObject, true);
	}

	/**
	 * Casts the value to the chosen field's type, so a wrong type throws ClassCastException and a
	 * null for an int field throws NullPointerException on unboxing. A null string or Date reaches
	 * the store method, which ignores it, yet true is still returned; false is returned only for
	 * an index outside 0 to 21.
	 */
	private boolean applyValue(int _paramIndex, Object _valueObject, boolean _fromWeb)
	{
		boolean returnCode = false;

		switch (_paramIndex)
		{
			case 0:
				// The key always goes through set_ID32, even for web updates, so it never sets a
				// dirty flag or sends a notification.
				set_ID32((Integer)_valueObject);
				returnCode = true;
				break;
			case 1:
				storeIoName((String)_valueObject, _fromWeb);
				returnCode = true;
				break;
			case 2:
				storeIoId((Integer)_valueObject, _fromWeb);
				returnCode = true;
				break;
			case 3:
				storeIoAddr((Integer)_valueObject, _fromWeb);
				returnCode = true;
				break;
			case 4:
				storeIoStatus((Integer)_valueObject, _fromWeb);
				returnCode = true;
				break;
			case 5:
				storeModelType((Integer)_valueObject, _fromWeb);
				returnCode = true;
				break;
			case 6:
				storeIoType((Integer)_valueObject, _fromWeb);
				returnCode = true;
				break;
			case 7:
				storeLDPU((Integer)_valueObject, _fromWeb);
				returnCode = true;
				break;
			case 8:
				storeIVDIStart((Integer)_valueObject, _fromWeb);
				returnCode = true;
				break;
			case 9:
				storeIDataSize((Integer)_valueObject, _fromWeb);
				returnCode = true;
				break;
			case 10:
				storeStrModel((String)_valueObject, _fromWeb);
				returnCode = true;
				break;
			case 11:
				storeIBaudrate((Integer)_valueObject, _fromWeb);
				returnCode = true;
				break;
			case 12:
				storeIVersion((String)_valueObject, _fromWeb);
				returnCode = true;
				break;
			case 13:
				storeIDate((Date)_valueObject, _fromWeb);
				returnCode = true;
				break;
			case 14:
				storeQLen((Integer)_valueObject, _fromWeb);
				returnCode = true;
				break;
			case 15:
				storeLIOGroup((Integer)_valueObject, _fromWeb);
				returnCode = true;
				break;
			case 16:
				storeINo((Integer)_valueObject, _fromWeb);
				returnCode = true;
				break;
			case 17:
				storeI022ENo((Integer)_valueObject, _fromWeb);
				returnCode = true;
				break;
			case 18:
				storeIProcotolType((Integer)_valueObject, _fromWeb);
				returnCode = true;
				break;
			case 19:
				storeLFlag((Integer)_valueObject, _fromWeb);
				returnCode = true;
				break;
			case 20:
				storeStrMMIName((String)_valueObject, _fromWeb);
				returnCode = true;
				break;
			case 21:
				storeIDeviceType((Integer)_valueObject, _fromWeb);
				returnCode = true;
				break;
			default:
				break;
		}

		return returnCode;
	}



	/**
	 * Same name-to-index scan as lookupValue, but the match is written through setValue, as a
	 * local write; returns false when no name matches.
	 */
	private boolean applyNamedValue(String _fieldName, Object _valueObject, int _listType)
	{
		boolean returnCode = false;
		String[] fields = getFields(_listType);

		for (int i = 0; i < fields.length; i++)
		{
			if (_fieldName.compareToIgnoreCase(fields[i]) == 0)
			{
				returnCode = setValue(i, _valueObject);
				break;
			}
		}

		return returnCode;
	}

	public boolean setValue(String _fieldName, Object _valueObject)
	{
		return applyNamedValue(_fieldName, _valueObject, 0);  // set value by field name
	}

	public boolean setValueByCName(String _fieldName, Object _valueObject)
	{
		return applyNamedValue(_fieldName, _valueObject, 1);
	}

	/**
	 * Applies elements by position, starting with the key at index 0, and the && stops applying
	 * once any call returns false. For example, a 23-element vector sets indexes 0 to 21, then
	 * index 22 returns false and the result is false.
	 */
	public boolean setValues(Vector _values)

{
	int args = _values.size();
	boolean returnCode = true;

	for (int i = 0; i < args; i++)
		returnCode = returnCode && setValue(i, _values.elementAt(i));

	return returnCode;
}

public int memoID()
{
	return memoId;
}

/**
 * Reads through get_ID32, so for a mapped record this reflects the slot rather than a value stored
 * by key(int).
 */
public int key()
{
	return get_ID32();
}

/**
 * Changes only the cached key; the slot changes only through set_ID32 or syncToMap.
 */
public void key(int _key)
{
	recordKey = _key;
}

public int offset()
{
	return mapOffset;
}

/**
 * With _isRead true, the key is pulled from the slot, provided mapBuf has already been called, and
 * kept in memoId. Dirty flags are cleared in both cases, so getDirty reports only changes made
 * after the slot was attached.
 */
public void offset(int _offset, boolean _isRead)
{
	mapOffset = _offset;
	if (_isRead)
	{
		get_ID32();
		memoId = recordKey;
	}
	clearDirty();
}

/**
 * The last field, iDeviceType, starts at byte 416 and takes 4 bytes, giving 420.
 */
public int size()
{
	return 420;
}

/**
 * Builds a standalone copy of the slot, in the same field order and widths as the mapped layout,
 * in native byte order. Values are read through the getters, so a mapped record is copied from the
 * buffer and an unmapped one from the cache.
 */
public byte[] getBytes()
{
	ByteBuffer buffer= ByteBuffer.allocate(size());
	buffer.order(ByteOrder.nativeOrder());
	buffer.position(0);

	byte[] stringToRTDB = new byte[0];
	byte[] stringFromRTDB = new byte[0];

	buffer.putInt(get_ID32());
	stringToRTDB = new byte[64];
	try { stringFromRTDB = get_ioName().getBytes(JRDBSet.RtdbEncoding); }  catch (UnsupportedEncodingException ex) { ex.printStackTrace(); }
	// The fresh array starts as all zeros, so the string is zero-padded to the field width; the
	// readers stop at the first zero byte.
	for (int j=0; j<stringFromRTDB.length; j++) stringToRTDB[j] = stringFromRTDB[j];
	buffer.put(stringToRTDB);
	buffer.putInt(get_ioID());
	buffer.putInt(get_ioAddr());
	buffer.putInt(get_ioStatus());
	buffer.putInt(get_ModelType());
	buffer.putInt(get_IOType());
	buffer.putInt(get_lDPU());
	buffer.putInt(get_iVDIStart());
	buffer.putInt(get_iDataSize());
	stringToRTDB = new byte[32];
	try { stringFromRTDB = get_strModel().getBytes(JRDBSet.RtdbEncoding); }  catch (UnsupportedEncodingException ex) { ex.printStackTrace(); }
	for (int j=0; j<stringFromRTDB.length; j++) stringToRTDB[j] = stringFromRTDB[j];
	buffer.put(stringToRTDB);
	buffer.putInt(get_iBaudrate());
	stringToRTDB = new byte[40];
	try { stringFromRTDB = get_iVersion().getBytes(JRDBSet.RtdbEncoding); }  catch (UnsupportedEncodingException ex) { ex.printStackTrace(); }
	for (int j=0; j<stringFromRTDB.length; j++) stringToRTDB[j] = stringFromRTDB[j];
	buffer.put(stringToRTDB);
	// The mapped layout leaves 16 bytes for the date, from 176 up to qLen at 192.
	Utils.setTimeToBuffer(buffer, get_iDate());
	buffer.putInt(get_qLen());
	buffer.putInt(get_lIOGroup());
	buffer.putInt(get_iNo());
	buffer.putInt(get_i022ENo());
	buffer.putInt(get_iProcotolType());
	buffer.putInt(get_lFlag());
	stringToRTDB = new byte[200];
	try { stringFromRTDB = get_strMMIName().getBytes(JRDBSet.RtdbEncoding); }  catch (UnsupportedEncodingException ex) { ex.printStackTrace(); }
	for (int j=0; j<stringFromRTDB.length; j++) stringToRTDB[j] = stringFromRTDB[j];
	buffer.put(stringToRTDB);
	buffer.putInt(get_iDeviceType());

	return buffer.array();
}

/**
 * Pushes values gathered while unmapped into the slot once both mapBuffer and a positive offset
 * are set. The key is always written, and the other fields are written only if a cache exists, in
 * layout order from byte 4. When still unmapped, nothing happens and the cache is kept.
 */
public synchronized void syncToMap()
{
	if (mapBuffer == null || mapOffset <= 0) return;

	byte[] stringToRTDB = new byte[0];
	byte[] stringFromRTDB = new byte[0];
	criticalSection.enter();
	mapBuffer.position(mapOffset);

	mapBuffer.putInt(recordKey);
	if (cache != null)
	{
		stringToRTDB = new byte[64];
		try { stringFromRTDB = cache.ioName.getBytes(JRDBSet.RtdbEncoding); }  catch (UnsupportedEncodingException ex) { ex.printStackTrace(); }
		for (int j=0; j<stringFromRTDB.length; j++) stringToRTDB[j] = stringFromRTDB[j];
		mapBuffer.put(stringToRTDB);
		mapBuffer.putInt(cache.ioId);
		mapBuffer.putInt(cache.ioAddr);
		mapBuffer.putInt(cache.ioStatus);
		mapBuffer.putInt(cache.modelType);
		mapBuffer.putInt(cache.ioType);
		mapBuffer.putInt(cache.lDPU);
		mapBuffer.putInt(cache.iVDIStart);
		mapBuffer.putInt(cache.iDataSize);
		stringToRTDB = new byte[32];
		try { stringFromRTDB = cache.strModel.getBytes(JRDBSet.RtdbEncoding); }  catch (UnsupportedEncodingException ex) { ex.printStackTrace(); }
		for (int j=0; j<stringFromRTDB.length; j++) stringToRTDB[j] = stringFromRTDB[j];
		mapBuffer.put(stringToRTDB);
		mapBuffer.putInt(cache.iBaudrate);
		stringToRTDB = new byte[40];
		try { stringFromRTDB = cache.iVersion.getBytes(JRDBSet.RtdbEncoding); }  catch (UnsupportedEncodingException ex) { ex.printStackTrace(); }
		for (int j=0; j<stringFromRTDB.length; j++) stringToRTDB[j] = stringFromRTDB[j];
		mapBuffer.put(stringToRTDB);
		Utils.setTimeToMap(mapBuffer, cache.iDate);
		mapBuffer.putInt(cache.qLen);
		mapBuffer.putInt(cache.lIOGroup);
		mapBuffer.putInt(cache.iNo);
		mapBuffer.putInt(cache.i022ENo);
		mapBuffer.putInt(cache.iProtocolType);
		mapBuffer.putInt(cache.lFlag);
		stringToRTDB = new byte[200];
		try { stringFromRTDB = cache.strMMIName.getBytes(JRDBSet.RtdbEncoding); }  catch (UnsupportedEncodingException ex) { ex.printStackTrace(); }
		for (int j=0; j<stringFromRTDB.length; j++) stringToRTDB[j] = stringFromRTDB[j];
		mapBuffer.put(stringToRTDB);
		mapBuffer.putInt(cache.iDeviceType);
		// Once the record is mapped the getters read only the buffer, so the flushed cache is
		// dropped.
		cache = null;
	}
	criticalSection.leave();
}

/**
 * Refreshes only the key; while mapped, the other getters read the buffer directly anyway.
 */
public synchronized void syncFromMap()
{
	recordKey = get_ID32();
}

/**
 * Leaves the offset and the cache as they are; the record counts as mapped only once a positive
 * offset is also set.
 */
public void mapBuf(MappedByteBuffer _buffer)
{
	mapBuffer = _buffer;
}

/**
 * Only the offset and the getValues vector are written; mapBuffer, the critical section, the
 * cache, memoId and dbTable are not.
 */
private void writeFields(ObjectOutputStream _stream) throws IOException
{
	_stream.writeInt(mapOffset);
	_stream.writeObject(getValues(0));
}

/**
 * After deserialisation mapBuffer is null, so setValues puts every value into a new cache even
 * though mapOffset is restored; a later mapBuf followed by syncToMap writes them into the slot.
 */
private void readFields(ObjectInputStream _stream) throws IOException, ClassNotFoundException
{
	mapOffset = _stream.readInt();
	setValues((java.util.Vector)_stream.readObject());
}

private void writeObject(ObjectOutputStream _stream) throws IOException
{
	writeFields(_stream);
}

private void readObject(ObjectInputStream _stream) throws IOException, ClassNotFoundException
{
	// Deserialisation does not run this class's field initialisers, so without this line
	// dirtyFlags would stay null and the mapped store methods would fail when they index into it.
	dirtyFlags = new boolean[22];
	readFields(_stream);
}

/**
 * The copy gets a new cache filled through this record's getters, and no buffer, critical section,
 * offset, memoId or table, so it is an unmapped snapshot. When this record is unmapped, the copy
 * shares its iDate instance, because get_iDate returns the cached Date itself.
 */
@Override
public Object clone()
{
	Record_SCADA_IO foo = new Record_SCADA_IO();
	foo.cache = new RecordState();

	foo.recordKey = recordKey;
	foo.cache.ioName = get_ioName();
	foo.cache.ioId = get_ioID();
	foo.cache.ioAddr = get_ioAddr();
	foo.cache.ioStatus = get_ioStatus();
	foo.cache.modelType = get_ModelType();
	foo.cache.ioType = get_IOType();
	foo.cache.lDPU = get_lDPU();
	foo.cache.iVDIStart = get_iVDIStart();
	foo.cache.iDataSize = get_iDataSize();
	foo.cache.strModel = get_strModel();
	foo.cache.iBaudrate = get_iBaudrate();
	foo.cache.iVersion = get_iVersion();
	foo.cache.iDate = get_iDate();
	foo.cache.qLen = get_qLen();
	foo.cache.lIOGroup = get_lIOGroup();
	foo.cache.iNo = get_iNo();
	foo.cache.i022ENo = get_i022ENo();
	foo.cache.iProtocolType = get_iProcotolType();
	foo.cache.lFlag = get_lFlag();
	foo.cache.strMMIName = get_strMMIName();
	foo.cache.iDeviceType = get_iDeviceType();

	return foo;
}

/**
 * Must be called before the record is mapped, because the mapped branches call this object
 * directly.
 */
public void setCS(CriticalSection _cs)
{
	criticalSection = _cs;
}

/**
 * Copies through the public setters, so on a mapped target each field sets its dirty flag and may
 * notify the web layer. The key is taken from the source's cached recordKey, not read again from
 * its buffer, and only when _includeKey is true.
 */
public void setRecord(Object _record, boolean _includeKey)
{
	Record_SCADA_IO record = (Record_SCADA_IO)_record;

	if (_includeKey) set_ID32(record.recordKey);
	set_ioName(record.get_ioName());
	set_ioID(record.get_ioID());
	set_ioAddr(record.get_ioAddr());
	set_ioStatus(record.get_ioStatus());
	set_ModelType(record.get_ModelType());
	set_IOType(record.get_IOType());
	set_lDPU(record.get_lDPU());
	set_iVDIStart(record.get_iVDIStart());
	set_iDataSize(record.get_iDataSize());
	set_strModel(record.get_strModel());
	set_iBaudrate(record.get_iBaudrate());
	set_iVersion(record.get_iVersion());
	set_iDate(record.get_iDate());
	set_qLen(record.get_qLen());
	set_lIOGroup(record.get_lIOGroup());
	set_iNo(record.get_iNo());
	set_i022ENo(record.get_i022ENo());
	set_iProcotolType(record.get_iProcotolType());
	set_lFlag(record.get_lFlag());
	set_strMMIName(record.get_strMMIName());
	set_iDeviceType(record.get_iDeviceType());
}

@Override
public boolean equals(Object _object)
{
	// Compares the cached key fields directly, then every other field through the getters, so
	// mapped records are compared by their slot contents; iDate must match to the millisecond,
	// since Date.equals compares getTime.
	if (!(_object instanceof Record_SCADA_IO)) return(false);
	Record_SCADA_IO object = (Record_SCADA_IO)_object;

	if (recordKey != object.recordKey) return(false);
	if (!get_ioName().equals(object.get_ioName())) return false;
	if (get_ioID() != object.get_ioID()) return false;
	if (get_ioAddr() != object.get_ioAddr()) return false;
	if (get_ioStatus() != object.get_ioStatus()) return false;
	if (get_ModelType() != object.get_ModelType()) return false;
	if (get_IOType() != object.get_IOType()) return false;
	if (get_lDPU() != object.get_lDPU()) return false;
	if (get_iVDIStart() != object.get_iVDIStart()) return false;
	if (get_iDataSize() != object.get_iDataSize()) return false;
	if (!get_strModel().equals(object.get_strModel())) return false;
	if (get_iBaudrate() != object.get_iBaudrate()) return false;
	if (!get_iVersion().equals(object.get_iVersion())) return false;
	if (!get_iDate().equals(object.get_iDate())) return false;
	if (get_qLen() != object.get_qLen()) return false;
	if (get_lIOGroup() != object.get_lIOGroup()) return false;
	if (get_iNo() != object.get_iNo()) return false;
	if (get_i022ENo() != object.get_i022ENo()) return false;
	if (get_iProcotolType() != object.get_iProcotolType()) return false;
	if (get_lFlag() != object.get_lFlag()) return false;
	if (!get_strMMIName().equals(object.get_strMMIName())) return false;
	if (get_iDeviceType() != object.get_iDeviceType()) return false;

	return true;
}

/**
 * When mapped, reads the slot's first four bytes into recordKey; when unmapped, returns the last
 * key set.
 */
public synchronized int get_ID32()
{
	if (mapBuffer != null && mapOffset > 0)
	{
		criticalSection.enter();
		mapBuffer.position(mapOffset+0);
		recordKey = mapBuffer.getInt();
		criticalSection.leave();
	}
	return recordKey;
}

/**
 * Writes the key to both places; unlike the other setters, it sets no dirty flag and sends no web
 * notification.
 */
public synchronized void set_ID32(int _ID32)
{
	recordKey = _ID32;
	if (mapBuffer != null && mapOffset > 0)
	{
		criticalSection.enter();
		mapBuffer.position(mapOffset+0);
		mapBuffer.putInt(recordKey);
		criticalSection.leave();
	}
}

public synchronized String get_ioName()
{
	String strValue = "";
	if (mapBuffer != null && mapOffset > 0)
	{
		criticalSection.enter();
		mapBuffer.position(mapOffset+4);
		byte[] byteSource = new byte[64];
		byte[] byteDest = new byte[64];
		mapBuffer.get(byteSource);
		for (int i=0; i<byteSource.length; i++)
			if (byteSource[i] != 0) byteDest[i] = byteSource[i];
			else break;
		try { strValue = new String(byteDest, JRDBSet.RtdbEncoding).trim(); } catch (UnsupportedEncodingException ex) { ex.printStackTrace(); }
		criticalSection.leave();
	}
	else
	{
		if(cache == null) cache = new RecordState();
		strValue = cache.ioName;
	}
	return strValue;
}

public synchronized void set_ioName(String _ioName)
{
	storeIoName(_ioName, false);
}

/**
 * Ignores null and passes the text through Utils.getLimitString with a limit of 63, one less than
 * the 64-byte field. When mapped, it writes the text zero-padded, sets dirty flag 1 and, for a
 * local write in web control mode, reports field index 1. When unmapped, it only updates the
 * cache.
 */
private synchronized void storeIoName(String _ioName, boolean _fromWeb)
{
	if (_ioName == null) return;

	_ioName = Utils.getLimitString(_ioName, 64-1);
	if (mapBuffer != null && mapOffset > 0)
	{
		try
		{
			criticalSection.enter();
			mapBuffer.position(mapOffset+4);
			byte[] byteSource = new byte[64];
			byte[] byteDest = _ioName.getBytes(JRDBSet.RtdbEncoding);
			// The zero-filled array pads the rest of the field, so a shorter new name fully
			// overwrites a longer old one.
			for (int i=0; i<byteDest.length; i++) byteSource[i] = byteDest[i];
			mapBuffer.put(byteSource);
		}
		catch (Exception ex) { ex.printStackTrace(); }
		finally { criticalSection.leave(); }
		dirtyFlags[1] = true;
		// get_ID32 runs after leave, so it can take the critical section again for its own read.
		if (WebGlobal.isWeb && !_fromWeb && WebGlobal.isControlMode) WebGlobal.setValue(2102, get_ID32(), 1, 13, _ioName);
	}
	else
	{
		if(cache == null) cache = new RecordState();
		cache.ioName = _ioName;
	}
}

/**
 * Offset 68 follows the 4-byte key and the 64-byte name (4+64).
 */
public synchronized int get_ioID()
{
	int intValue = 0;
	if (mapBuffer != null && mapOffset > 0)
	{
		criticalSection.enter();
		mapBuffer.position(mapOffset+68);
		intValue = mapBuffer.getInt();
		criticalSection.leave();
	}
	else
	{
		if(cache == null) cache = new RecordState();
		intValue = cache.ioId;
	}
	return intValue;
}

public synchronized void set_ioID(int _ioID)
{
	storeIoId(_ioID, false);
}

/**
 * Same pattern as every int field: a mapped write goes to the slot under the critical section,
 * sets the matching dirty flag and, for a local write in web control mode, reports the field
 * index; an unmapped write only touches the cache.
 */
private synchronized void storeIoId(int _ioID, boolean _fromWeb)
{
	int intValue = _ioID;

	if (mapBuffer != null && mapOffset > 0)
	{
		criticalSection.enter();
		mapBuffer.position(mapOffset+68);
		mapBuffer.putInt(intValue);
		criticalSection.leave();
		dirtyFlags[2] = true;
		if (WebGlobal.isWeb && !_fromWeb && WebGlobal.isControlMode) WebGlobal.setValue(2102, get_ID32(), 2, 5, intValue);
	}
	else
	{
		if(cache == null) cache = new RecordState();
		cache.ioId = intValue;
	}
}

/**
 * Offset 72, the next int after ioId.
 */
public synchronized int get_ioAddr()
{
	int intValue = 0;
	if (mapBuffer != null && mapOffset > 0)
	{
		criticalSection.enter();
		mapBuffer.position(mapOffset+72);
		intValue = mapBuffer.getInt();
		criticalSection.leave();
	}
	else
	{
		if(cache == null) cache = new RecordState();
		intValue = cache.ioAddr;
	}
	return intValue;
}

public synchronized void set_ioAddr(int _ioAddr)
{
	storeIoAddr(_ioAddr, false);
}

private synchronized void storeIoAddr(int _ioAddr, boolean _fromWeb)
{
	int intValue = _ioAddr;

	if (mapBuffer != null && mapOffset > 0)
	{
		criticalSection.enter();
		mapBuffer.position(mapOffset+72);
		mapBuffer.putInt(intValue);
		criticalSection.leave();
		dirtyFlags[3] = true;
		if (WebGlobal.isWeb && !_fromWeb && WebGlobal.isControlMode) WebGlobal.setValue(2102, get_ID32(), 3, 5, intValue);
	}
	else
	{
		if(cache == null) cache = new RecordState();
		cache.ioAddr = intValue;
	}
}

/**
 * Offset 76; the int fields from 68 to 99 are packed back to back, 4 bytes each.
 */
public synchronized int get_ioStatus()
{
	int intValue = 0;
	if (mapBuffer != null && mapOffset > 0)
	{
		criticalSection.enter();
		mapBuffer.position(mapOffset+76);
		intValue = mapBuffer.getInt();
		criticalSection.leave();
	}
	else
	{
		if(cache == null) cache = new RecordState();
		intValue = cache.ioStatus;
	}
	return intValue;
}

public synchronized void set_ioStatus(int _ioStatus)
{
	storeIoStatus(_ioStatus, false);
}

private synchronized void storeIoStatus(int _ioStatus, boolean _fromWeb)
{
	int intValue = _ioStatus;

	if (mapBuffer != null && mapOffset > 0)
	{
		criticalSection.enter();
		mapBuffer.position(mapOffset+76);
		mapBuffer.putInt(intValue);
		criticalSection.leave();
		dirtyFlags[4] = true;
		if (WebGlobal.isWeb && !_fromWeb && WebGlobal.isControlMode) WebGlobal.setValue(2102, get_ID32(), 4, 5, intValue);
	}
	else
	{
		if(cache == null) cache = new RecordState();
		cache.ioStatus = intValue;
	}
}

/**
 * Offset 80.
 */
public synchronized int get_ModelType()
{
	int intValue = 0;
	if (mapBuffer != null && mapOffset > 0)
	{
		criticalSection.enter();
		mapBuffer.position(mapOffset+80);
		intValue = mapBuffer.getInt();
		criticalSection.leave();
	}
	else
	{
		if(cache == null) cache = new RecordState();
		intValue = cache.modelType;
	}
	return intValue;
}

public synchronized void set_ModelType(int _ModelType)
{
	storeModelType(_ModelType, false);
}

private synchronized void storeModelType(int _ModelType, boolean _fromWeb)
{
	int intValue = _ModelType;

	if (mapBuffer != null && mapOffset > 0)
	{
		criticalSection.enter();
		mapBuffer.position(mapOffset+80);
		mapBuffer.putInt(intValue);
		criticalSection.leave();
		dirtyFlags[5] = true;
		if (WebGlobal.isWeb && !_fromWeb && WebGlobal.isControlMode) WebGlobal.setValue(2102, get_ID32(), 5, 5, intValue);
	}
	else
	{
		if(cache == null) cache = new RecordState();
		cache.modelType = intValue;
	}
}

/**
 * Offset 84.
 */
public synchronized int get_IOType()
{
	int intValue = 0;
	if (mapBuffer != null && mapOffset > 0)
	{
		criticalSection.enter();
		mapBuffer.position(mapOffset+84);
		intValue = mapBuffer.getInt();
		criticalSection.leave();
	}
	else
	{
		if(cache == null) cache = new RecordState();
		intValue = cache.ioType;
	}
	return intValue;
}

public synchronized void set_IOType(int _IOType)
{
	storeIoType(_IOType, false);
}

private synchronized void storeIoType(int _IOType, boolean _fromWeb)
{
	int intValue = _IOType;

	if (mapBuffer != null && mapOffset > 0)
	{
		criticalSection.enter();
		mapBuffer.position(mapOffset+84);
		mapBuffer.putInt(intValue);
		criticalSection.leave();
		dirtyFlags[6] = true;
		if (WebGlobal.isWeb && !_fromWeb && WebGlobal.isControlMode) WebGlobal.setValue(2102, get_ID32(), 6, 5, intValue);
	}
	else
	{
		if(cache == null) cache = new RecordState();
		cache.ioType = intValue;
	}
}

/**
 * Offset 88.
 */
public synchronized int get_lDPU()
{
	int intValue = 0;
	if (mapBuffer != null && mapOffset > 0)
	{
		criticalSection.enter();
		mapBuffer.position(mapOffset+88);
		intValue = mapBuffer.getInt();
		criticalSection.leave();
	}
	else
	{
		if(cache == null) cache = new RecordState();
		intValue = cache.lDPU;
	}
	return intValue;
}

public synchronized void set_lDPU(int _lDPU)
{
	storeLDPU(_lDPU, false);
}

private synchronized void storeLDPU(int _lDPU, boolean _fromWeb)
{
	int intValue = _lDPU;

	if (mapBuffer != null && mapOffset > 0)
	{
		criticalSection.enter();
		mapBuffer.position(mapOffset+88);
		mapBuffer.putInt(intValue);
		criticalSection.leave();
		dirtyFlags[7] = true;
		if (WebGlobal.isWeb && !_fromWeb && WebGlobal.isControlMode) WebGlobal.setValue(2102, get_ID32(), 7, 6, intValue);
	}
	else
	{
		if(cache == null) cache = new RecordState();
		cache.lDPU = intValue;
	}
}

/**
 * Offset 92.
 */
public synchronized int get_iVDIStart()
{
	int intValue = 0;
	if (mapBuffer != null && mapOffset > 0)
	{
		criticalSection.enter();
		mapBuffer.position(mapOffset+92);
		intValue = mapBuffer.getInt();
		criticalSection.leave();
	}
	else
	{
		if(cache == null) cache = new RecordState();
		intValue = cache.iVDIStart;
	}
	return intValue;
}

public synchronized void set_iVDIStart(int _iVDIStart)
{
	storeIVDIStart(_iVDIStart, false);
}

private synchronized void storeIVDIStart(int _iVDIStart, boolean _fromWeb)
{
	int intValue = _iVDIStart;

	if (mapBuffer != null && mapOffset > 0)
	{
		criticalSection.enter();
		mapBuffer.position(mapOffset+92);
		mapBuffer.putInt(intValue);
		criticalSection.leave();
		dirtyFlags[8] = true;
		if (WebGlobal.isWeb && !_fromWeb && WebGlobal.isControlMode) WebGlobal.setValue(2102, get_ID32(), 8, 5, intValue);
	}
	else
	{
		if(cache == null) cache = new RecordState();
		cache.iVDIStart = intValue;
	}
}

/**
 * Offset 96, the last of the eight packed ints before the model string.
 */
public synchronized int get_iDataSize()
{
	int intValue = 0;
	if (mapBuffer != null && mapOffset > 0)
	{
		criticalSection.enter();
		mapBuffer.position(mapOffset+96);
		intValue = mapBuffer.getInt();
		criticalSection.leave();
	}
	else
	{
		if(cache == null) cache = new RecordState();
		intValue = cache.iDataSize;
	}
	return intValue;
}

public synchronized void set_iDataSize(int _iDataSize)
{
	storeIDataSize(_iDataSize, false);
}

private synchronized void storeIDataSize(int _iDataSize, boolean _fromWeb)
{
	int intValue = _iDataSize;

	if (mapBuffer != null && mapOffset > 0)
	{
		criticalSection.enter();
		mapBuffer.position(mapOffset+96);
		mapBuffer.putInt(intValue);
		criticalSection.leave();
		dirtyFlags[9] = true;
		if (WebGlobal.isWeb && !_fromWeb && WebGlobal.isControlMode) WebGlobal.setValue(2102, get_ID32(), 9, 5, intValue);
	}
	else
	{
		if(cache == null) cache = new RecordState();
		cache.iDataSize = intValue;
	}
}

/**
 * Reads the 32-byte field at offset 100 the same way as get_ioName: it stops at the first zero,
 * decodes the text, then trims it.
 */
public synchronized String get_strModel()
{
	String strValue = "";
	if (mapBuffer != null && mapOffset > 0)
	{
		criticalSection.enter();
		mapBuffer.position(mapOffset+100);
		byte[] byteSource = new byte[32];
		byte[] byteDest = new byte[32];
		mapBuffer.get(byteSource);
		for (int i=0; i<byteSource.length; i++)
			if (byteSource[i] != 0) byteDest[i] = byteSource[i];
			else break;
		try { strValue = new String(byteDest, JRDBSet.RtdbEncoding).trim(); } catch (UnsupportedEncodingException ex) { ex.printStackTrace(); }
		criticalSection.leave();
	}
	else
	{
		if(cache == null) cache = new RecordState();
		strValue = cache.strModel;
	}
	return strValue;
}

public synchronized void set_strModel(String _strModel)
{
	storeStrModel(_strModel, false);
}

/**
 * The limit is 31, one less than the 32-byte field.
 */
private synchronized void storeStrModel(String _strModel, boolean _fromWeb)
{
	if (_strModel == null) return;

	_strModel = Utils.getLimitString(_strModel, 32-1);
	if (mapBuffer != null && mapOffset > 0)
	{
		try
		{
			criticalSection.enter();
			mapBuffer.position(mapOffset+100);
			byte[] byteSource = new byte[32];
			byte[] byteDest = _strModel.getBytes(JRDBSet.RtdbEncoding);
			for (int i=0; i<byteDest.length; i++) byteSource[i] = byteDest[i];
			mapBuffer.put(byteSource);
		}
		catch (Exception ex) { ex.printStackTrace(); }
		finally { criticalSection.leave(); }
		dirtyFlags[10] = true;
		if (WebGlobal.isWeb && !_fromWeb && WebGlobal.isControlMode) WebGlobal.setValue(2102, get_ID32(), 10, 13, _strModel);
	}
	else
	{
		if(cache == null) cache = new RecordState();
		cache.strModel = _strModel;
	}
}

/**
 * Offset 132 = 100 + 32, right after the model string.
 */
public synchronized int get_iBaudrate()
{
	int intValue = 0;
	if (mapBuffer != null && mapOffset > 0)
	{
		criticalSection.enter();
		mapBuffer.position(mapOffset+132);
		intValue = mapBuffer.getInt();
		criticalSection.leave();
	}
	else
	{
		if(cache == null) cache = new RecordState();
		intValue = cache.iBaudrate;
	}
	return intValue;
}

public synchronized void set_iBaudrate(int _iBaudrate)
{
	storeIBaudrate(_iBaudrate, false);
}

private synchronized void storeIBaudrate(int _iBaudrate, boolean _fromWeb)
{
	int intValue = _iBaudrate;

	if (mapBuffer != null && mapOffset > 0)
	{
		criticalSection.enter();
		mapBuffer.position(mapOffset+132);
		mapBuffer.putInt(intValue);
		criticalSection.leave();
		dirtyFlags[11] = true;
		if (WebGlobal.isWeb && !_fromWeb && WebGlobal.isControlMode) WebGlobal.setValue(2102, get_ID32(), 11, 5, intValue);
	}
	else
	{
		if(cache == null) cache = new RecordState();
		cache.iBaudrate = intValue;
	}
}

/**
 * Reads the 40-byte field at offset 136, stopping at the first zero byte.
 */
public synchronized String get_iVersion()
{
	String strValue = "";
	if (mapBuffer != null && mapOffset > 0)
	{
		criticalSection.enter();
		mapBuffer.position(mapOffset+136);
		byte[] byteSource = new byte[40];
		byte[] byteDest = new byte[40];
		mapBuffer.get(byteSource);
		for (int i=0; i<byteSource.length; i++)
			if (byteSource[i] != 0) byteDest[i] = byteSource[i];
			else break;
		try { strValue = new String(byteDest, JRDBSet.RtdbEncoding).trim(); } catch (UnsupportedEncodingException ex) { ex.printStackTrace(); }
		criticalSection.leave();
	}
	else
	{
		if(cache == null) cache = new RecordState();
		strValue = cache.iVersion;
	}
	return strValue;
}

public synchronized void set_iVersion(String _iVersion)
{
	storeIVersion(_iVersion, false);
}

/**
 * The limit is 39, one less than the 40-byte field.
 */
private synchronized void storeIVersion(String _iVersion, boolean _fromWeb)
{
	if (_iVersion == null) return;

	_iVersion = Utils.getLimitString(_iVersion, 40-1);
	if (mapBuffer != null && mapOffset > 0)
	{
		try
		{
			criticalSection.enter();
			mapBuffer.position(mapOffset+136);
			byte[] byteSource = new byte[40];
			byte[] byteDest = _iVersion.getBytes(JRDBSet.RtdbEncoding);
			for (int i=0; i<byteDest.length; i++) byteSource[i] = byteDest[i];
			mapBuffer.put(byteSource);
		}
		catch (Exception ex) { ex.printStackTrace(); }
		finally { criticalSection.leave(); }
		dirtyFlags[12] = true;
		if (WebGlobal.isWeb && !_fromWeb && WebGlobal.isControlMode) WebGlobal.setValue(2102, get_ID32(), 12, 13, _iVersion);
	}
	else
	{
		if(cache == null) cache = new RecordState();
		cache.iVersion = _iVersion;
	}
}

/**
 * Starts from the current time as a default. When mapped, passes that Date to Utils.getTimeFromMap
 * at offset 176. When unmapped, returns the cached instance itself, so changing the returned Date
 * changes the cache.
 */
public synchronized Date get_iDate()
{
	Date objValue = new Date(System.currentTimeMillis());

	if (mapBuffer != null && mapOffset > 0)
	{
		criticalSection.enter();
		mapBuffer.position(mapOffset+176);
		Utils.getTimeFromMap(mapBuffer, objValue);
		criticalSection.leave();
	}
	else
	{
		if(cache == null) cache = new RecordState();
		objValue = cache.iDate;
	}
	return objValue;
}

public synchronized void set_iDate(Date _iDate)
{
	storeIDate(_iDate, false);
}

/**
 * Null is ignored; the cache keeps the caller's Date instance rather than a copy.
 */
private synchronized void storeIDate(Date _iDate, boolean _fromWeb)
{
	if (_iDate == null) return;

	Date objValue = _iDate;

	if (mapBuffer != null && mapOffset > 0)
	{
		criticalSection.enter();
		mapBuffer.position(mapOffset+176);
		Utils.setTimeToMap(mapBuffer, objValue);
		criticalSection.leave();
		dirtyFlags[13] = true;
		if (WebGlobal.isWeb && !_fromWeb && WebGlobal.isControlMode) WebGlobal.setValue(2102, get_ID32(), 13, 0, objValue);
	}
	else
	{
		if(cache == null) cache = new RecordState();
		cache.iDate = objValue;
	}
}

/**
 * Offset 192, 16 bytes after the date at 176.
 */
public synchronized int get_qLen()
{
	int intValue = 0;
	if (mapBuffer != null && mapOffset > 0)
	{
		criticalSection.enter();
		mapBuffer.position(mapOffset+192);
		intValue = mapBuffer.getInt();
		criticalSection.leave();
	}
	else
	{
		if(cache == null) cache = new RecordState();
		intValue = cache.qLen;
	}
	return intValue;
}

public synchronized void set_qLen(int _qLen)
{
	storeQLen(_qLen, false);
}

private synchronized void storeQLen(int _qLen, boolean _fromWeb)
{
	int intValue = _qLen;

	if (mapBuffer != null && mapOffset > 0)
	{
		criticalSection.enter();
		mapBuffer.position(mapOffset+192);
		mapBuffer.putInt(intValue);
		criticalSection.leave();
		dirtyFlags[14] = true;
		if (WebGlobal.isWeb && !_fromWeb && WebGlobal.isControlMode) WebGlobal.setValue(2102, get_ID32(), 14, 5, intValue);
	}
	else
	{
		if(cache == null) cache = new RecordState();
		cache.qLen = intValue;
	}
}

/**
 * Offset 196.
 */
public synchronized int get_lIOGroup()
{
	int intValue = 0;
	if (mapBuffer != null && mapOffset > 0)
	{
		criticalSection.enter();
		mapBuffer.position(mapOffset+196);
		intValue = mapBuffer.getInt();
		criticalSection.leave();
	}
	else
	{
		if(cache == null) cache = new RecordState();
		intValue = cache.lIOGroup;
	}
	return intValue;
}

public synchronized void set_lIOGroup(int _lIOGroup)
{
	storeLIOGroup(_lIOGroup, false);
}

private synchronized void storeLIOGroup(int _lIOGroup, boolean _fromWeb)
{
	int intValue = _lIOGroup;

	if (mapBuffer != null && mapOffset > 0)
	{
		criticalSection.enter();
		mapBuffer.position(mapOffset+196);
		mapBuffer.putInt(intValue);
		criticalSection.leave();
		dirtyFlags[15] = true;
		if (WebGlobal.isWeb && !_fromWeb && WebGlobal.isControlMode) WebGlobal.setValue(2102, get_ID32(), 15, 6, intValue);
	}
	else
	{
		if(cache == null) cache = new RecordState();
		cache.lIOGroup = intValue;
	}
}

/**
 * Offset 200.
 */
public synchronized int get_iNo()
{
	int intValue = 0;
	if (mapBuffer != null && mapOffset > 0)
	{
		criticalSection.enter();
		mapBuffer.position(mapOffset+200);
		intValue = mapBuffer.getInt();
		criticalSection.leave();
	}
	else
	{
		if(cache == null) cache = new RecordState();
		intValue = cache.iNo;
	}
	return intValue;
}

public synchronized void set_iNo(int _iNo)
{
	storeINo(_iNo, false);
}

private synchronized void storeINo(int _iNo, boolean _fromWeb)
{
	int intValue = _iNo;

	if (mapBuffer != null && mapOffset > 0)
	{
		criticalSection.enter();
		mapBuffer.position(mapOffset+200);
		mapBuffer.putInt(intValue);
		criticalSection.leave();
		dirtyFlags[16] = true;
		if (WebGlobal.isWeb && !_fromWeb && WebGlobal.isControlMode) WebGlobal.setValue(2102, get_ID32(), 16, 5, intValue);
	}
	else
	{
		if(cache == null) cache = new RecordState();
		cache.iNo = intValue;
	}
}

/**
 * Offset 204.
 */
public synchronized int get_i022ENo()
{
	int intValue = 0;
	if (mapBuffer != null && mapOffset > 0)
	{
		criticalSection.enter();
		mapBuffer.position(mapOffset+204);
		intValue = mapBuffer.getInt();
		criticalSection.leave();
	}
	else
	{
		if(cache == null) cache = new RecordState();
		intValue = cache.i022ENo;
	}
	return intValue;
}

public synchronized void set_i022ENo(int _i022ENo)
{
	storeI022ENo(_i022ENo, false);
}

private synchronized void storeI022ENo(int _i022ENo, boolean _fromWeb)
{
	int intValue = _i022ENo;

	if (mapBuffer != null && mapOffset > 0)
	{
		criticalSection.enter();
		mapBuffer.position(mapOffset+204);
		mapBuffer.putInt(intValue);
		criticalSection.leave();
		dirtyFlags[17] = true;
		if (WebGlobal.isWeb && !_fromWeb && WebGlobal.isControlMode) WebGlobal.setValue(2102, get_ID32(), 17, 5, intValue);
	}
	else
	{
		if(cache == null) cache = new RecordState();
		cache.i022ENo = intValue;
	}
}

/**
 * Offset 208, read into the iProtocolType cache field when unmapped.
 */
public synchronized int get_iProcotolType()
{
	int intValue = 0;
	if (mapBuffer != null && mapOffset > 0)
	{
		criticalSection.enter();
		mapBuffer.position(mapOffset+208);
		intValue = mapBuffer.getInt();
		criticalSection.leave();
	}
	else
	{
		if(cache == null) cache = new RecordState();
		intValue = cache.iProtocolType;
	}
	return intValue;
}

public synchronized void set_iProcotolType(int _iProcotolType)
{
	storeIProcotolType(_iProcotolType, false);
}

private synchronized void storeIProcotolType(int _iProcotolType, boolean _fromWeb)
{
	int intValue = _iProcotolType;

	if (mapBuffer != null && mapOffset > 0)
	{
		criticalSection.enter();
		mapBuffer.position(mapOffset+208);
		mapBuffer.putInt(intValue);
		criticalSection.leave();
		dirtyFlags[18] = true;
		if (WebGlobal.isWeb && !_fromWeb && WebGlobal.isControlMode) WebGlobal.setValue(2102, get_ID32(), 18, 5, intValue);
	}
	else
	{
		if(cache == null) cache = new RecordState();
		cache.iProtocolType = intValue;
	}
}

/**
 * Offset 212, the last int before the 200-byte string.
 */
public synchronized int get_lFlag()
{
	int intValue = 0;
	if (mapBuffer != null && mapOffset > 0)
	{
		criticalSection.enter();
		mapBuffer.position(mapOffset+212);
		intValue = mapBuffer.getInt();
		criticalSection.leave();
	}
	else
	{
		if(cache == null) cache = new RecordState();
		intValue = cache.lFlag;
	}
	return intValue;
}

public synchronized void set_lFlag(int _lFlag)
{
	storeLFlag(_lFlag, false);
}

private synchronized void storeLFlag(int _lFlag, boolean _fromWeb)
{
	int intValue = _lFlag;

	if (mapBuffer != null && mapOffset > 0)
	{
		criticalSection.enter();
		mapBuffer.position(mapOffset+212);
		mapBuffer.putInt(intValue);
		criticalSection.leave();
		dirtyFlags[19] = true;
		if (WebGlobal.isWeb && !_fromWeb && WebGlobal.isControlMode) WebGlobal.setValue(2102, get_ID32(), 19, 5, intValue);
	}
	else
	{
		if(cache == null) cache = new RecordState();
		cache.lFlag = intValue;
	}
}

/**
 * Reads the 200-byte field at offset 216, stopping at the first zero byte.
 */
public synchronized String get_strMMIName()
{
	String strValue = "";
	if (mapBuffer != null && mapOffset > 0)
	{
		criticalSection.enter();
		mapBuffer.position(mapOffset+216);
		byte[] byteSource = new byte[200];
		byte[] byteDest = new byte[200];
		mapBuffer.get(byteSource);
		for (int i=0; i<byteSource.length; i++)
			if (byteSource[i] != 0) byteDest[i] = byteSource[i];
			else break;
		try { strValue = new String(byteDest, JRDBSet.RtdbEncoding).trim(); } catch (UnsupportedEncodingException ex) { ex.printStackTrace(); }
		criticalSection.leave();
	}
	else
	{
		if(cache == null) cache = new RecordState();
		strValue = cache.strMMIName;
	}
	return strValue;
}

public synchronized void set_strMMIName(String _strMMIName)
{
	storeStrMMIName(_strMMIName, false);
}

/**
 * The limit is 199, one less than the 200-byte field.
 */
private synchronized void storeStrMMIName(String _strMMIName, boolean _fromWeb)
{
	if (_strMMIName == null) return;

	_strMMIName = Utils.getLimitString(_strMMIName, 200-1);
	if (mapBuffer != null && mapOffset > 0)
	{
		try
		{
			criticalSection.enter();
			mapBuffer.position(mapOffset+216);
			byte[] byteSource = new byte[200];
			byte[] byteDest = _strMMIName.getBytes(JRDBSet.RtdbEncoding);
			for (int i=0; i<byteDest.length; i++) byteSource[i] = byteDest[i];
			mapBuffer.put(byteSource);
		}
		catch (Exception ex) { ex.printStackTrace(); }
		finally { criticalSection.leave(); }
		dirtyFlags[20] = true;
		if (WebGlobal.isWeb && !_fromWeb && WebGlobal.isControlMode) WebGlobal.setValue(2102, get_ID32(), 20, 13, _strMMIName);
	}
	else
	{
		if(cache == null) cache = new RecordState();
		cache.strMMIName = _strMMIName;
	}
}

/**
 * Offset 416 = 216 + 200, the final 4 bytes of the 420-byte slot.
 */
public synchronized int get_iDeviceType()
{
	int intValue = 0;
	if (mapBuffer != null && mapOffset > 0)
	{
		criticalSection.enter();
		mapBuffer.position(mapOffset+416);
		intValue = mapBuffer.getInt();
		criticalSection.leave();
	}
	else
	{
		if(cache == null) cache = new RecordState();
		intValue = cache.iDeviceType;
	}
	return intValue;
}

public synchronized void set_iDeviceType(int _iDeviceType)
{
	storeIDeviceType(_iDeviceType, false);
}

private synchronized void storeIDeviceType(int _iDeviceType, boolean _fromWeb)
{
	int intValue = _iDeviceType;

	if (mapBuffer != null && mapOffset > 0)
	{
		criticalSection.enter();
		mapBuffer.position(mapOffset+416);
		mapBuffer.putInt(intValue);
		criticalSection.leave();
		dirtyFlags[21] = true;
		if (WebGlobal.isWeb && !_fromWeb && WebGlobal.isControlMode) WebGlobal.setValue(2102, get_ID32(), 21, 5, intValue);
	}
	else
	{
		if(cache == null) cache = new RecordState();
		cache.iDeviceType = intValue;
	}
}

public void clearDirty()
{
	for (int i=0; i<dirtyFlags.length; i++)
		dirtyFlags[i] = false;
}

/**
 * Starts at index 1, so the key is never reported, and returns the set indexes in ascending order;
 * for example, flags 3 and 20 give {3, 20}.
 */
public int[] getDirty()
{
	ArrayList indexes = new ArrayList();

	for (int i=1; i<dirtyFlags.length; i++)
	{
		if (dirtyFlags[i]) indexes.add(i);
	}

	int[] intArray = new int[indexes.size()];
	for (int i = 0; i < indexes.size(); i++)
		intArray[i] = ((Integer) indexes.get(i)).intValue();

	return intArray;
}

public void setDBTable(DBTable table)
{
	dbTable = table;
}

/**
 * Passes this record to the table, which decides what to do with it; getDirty tells which fields
 * changed since the offset was set.
 */
public void broadcast()
{
	if (dbTable != null) dbTable.broadcast(this);
}

}
