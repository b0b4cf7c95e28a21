/*
 * Holds one row with the columns ID32, strName and AOR, either in a slot of a memory-mapped buffer
 * or, when no slot is set, in the cached id field and a PendingValues holder. Each getter and
 * setter chooses the path by checking that mapBuffer is set and bufferOffset is above zero. Mapped
 * access moves the buffer position and reads or writes under the CriticalSection. Generic callers
 * reach fields by index or by case-insensitive name, and these calls dispatch to the typed
 * accessors. Callers must supply mapBuf and setCS before offset gives a positive slot; syncToMap
 * then writes any pending values into that slot.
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

public class Record_SCADA_IOGroup implements java.io.Serializable, TableRecord {

	/**
	 * Returns one of the FieldTables.SCADA_IOGroup arrays chosen by iType 0 to 4; any other iType
	 * yields null.
	 */
	public String[] getFields(int iType) {
		String[] result = null;
		switch (iType) {
		case 0: // Column name
			result = FieldTables.SCADA_IOGroup.names;
			break;
		case 1: // C name
			result = FieldTables.SCADA_IOGroup.cnames;
			break;
		case 2: // Sql Column name
			result = FieldTables.SCADA_IOGroup.types;
			break;
		case 3: // to Data name
			result = FieldTables.SCADA_IOGroup.fieldIds;
			break;
		case 4: // Saved head name
			result = FieldTables.SCADA_IOGroup.fieldSizes;
			break;
		}
		return result;
	}

	/**
	 * Index order is 0 ID32, 1 strName, 2 AOR; int values come back boxed as Integer, and an
	 * unknown index gives null.
	 */
	public Object getValue(int ID) {
		Object o = null;
		switch (ID) {
		case 0: // ID32
			o = get_ID32();
			break;
		case 1: // strName
			o = get_strName();
			break;
		case 2: // AOR
			o = get_AOR();
			break;
		}
		return o;
	}

	/**
	 * Returns the field at the first case-insensitive match, so the list order must match
	 * getValue's indexes; no match returns null.
	 */
	private Object findValue(String strFieldName, int iFieldType) {
		Object value = null;
		String[] fieldInfo = getFields(iFieldType);
		for (int i = 0; i < fieldInfo.length; i++) {
			if (strFieldName.compareToIgnoreCase(fieldInfo[i]) == 0) {
				value = getValue(i);
				break;
			}
		}
		return value;
	}

	public Object getValue(String strFieldName) {
		return findValue(strFieldName, 0);
	}

	public Object getValueByCName(String strFieldName) {
		return findValue(strFieldName, 1);
	}

	/**
	 * iType is not consulted: the count always comes from the column-name list, so there is one
	 * entry per field in index order.
	 */
	public Vector getValues(int iType) {
		Vector v = new Vector();
		int iFieldCount = getFields(0).length; // Column name
		for (int i = 0; i < iFieldCount; i++)
			v.addElement(getValue(i));
		return v;
	}

	public boolean setValue(int ID, Object o) {
		return applySetValue(ID, o, false);
	}

	public boolean updateWebValue(int ID, Object o) {
		return applySetValue(ID, o, true);
	}

	/**
	 * o is cast to Integer for ID32 and AOR and to String for strName, so a value of the wrong
	 * type throws ClassCastException; an unknown ID changes nothing and returns false.
	 */
	private boolean applySetValue(int ID, Object o, boolean bUpdateWebOnly) {
		boolean bOK = false;
		switch (ID) {
		case 0: // ID32
			set_ID32(((Integer) o).intValue());
			bOK = true;
			break;
		case 1: // strName
			setStrNameInternal((String) o, bUpdateWebOnly);
			bOK = true;
			break;
		case 2: // AOR
			setAORInternal(((Integer) o).intValue(), bUpdateWebOnly);
			bOK = true;
			break;
		}
		return bOK;
	}

	private boolean findAndSetValue(String strFieldName, Object o, int iFieldType) {
		boolean result = false;
		String[] fieldInfo = getFields(iFieldType);
		for (int i = 0; i < fieldInfo.length; i++) {
			if (strFieldName.compareToIgnoreCase(fieldInfo[i]) == 0) {
				result = setValue(i, o);
				break;
			}
		}
		return result;
	}

	public boolean setValue(String strFieldName, Object o) {
		return findAndSetValue(strFieldName, o, 0);
	}

	public boolean setValueByCName(String strFieldName, Object o) {
		return findAndSetValue(strFieldName, o, 1);
	}

	/**
	 * The short-circuit && stops at the first failure: a four-element vector applies indexes 0 to
	 * 2, fails on 3 and returns false.
	 */
	public boolean setValues(Vector v) {
		int iSize = v.size();
		boolean result = true;
		for (int i = 0; i < iSize; i++) {
			result = result && setValue(i, v.elementAt(i));
		}
		return result;
	}

	// Following belong to TableRecord only
	private int bufferOffset = -1;
	/**
	 * Null until mapBuf is called; the accessors use the mapped slot only when this is set and
	 * bufferOffset is positive.
	 */
	private MappedByteBuffer mapBuffer = null;
	private CriticalSection criticalSection = null;
	/**
	 * Cached ID32; in mapped mode each get_ID32 reloads it from the buffer.
	 */
	private int id = 0; // buffer id
	private int memoId = 0; // memory cach id
	/**
	 * One flag per field index; only the mapped setters raise flags 1 and 2, and nothing sets
	 * index 0.
	 */
	private boolean[] dirtyFlags = new boolean[3];
	private DBTable dbTable = null;
	/**
	 * Created lazily by the unmapped accessors and by clone; syncToMap writes it to the slot and
	 * then drops it.
	 */
	private PendingValues pending = null;

	public int memoID() {
		return memoId;
	}

	public int key() {
		return get_ID32();
	}

	/**
	 * Changes only the cached id; the buffer is not written.
	 */
	public void key(int iKey) {
		id = iKey;
	}

	public int offset() {
		return bufferOffset;
	}

	/**
	 * With bReadFromBuf the ID32 is loaded from the new slot and kept as memoId; the dirty flags
	 * are cleared either way.
	 */
	public void offset(int iOffset, boolean bReadFromBuf) {
		bufferOffset = iOffset;
		if (bReadFromBuf) {
			get_ID32();
			memoId = id;
		}
		clearDirty();
	}

	/**
	 * 4 bytes ID32 + 48 bytes strName + 4 bytes AOR = 56, matching the offsets 0, 4 and 52 used
	 * below.
	 */
	public int size() {
		return 56;
	}

	/**
	 * Builds the 56-byte image in native byte order, with the encoded name zero-padded to 48
	 * bytes.
	 */
	public byte[] getBytes() {
		ByteBuffer bb = ByteBuffer.allocate(size());
		bb.order(ByteOrder.nativeOrder());
		bb.position(0);
		byte[] temp = new byte[0];
		byte[] temp2 = new byte[0];
		bb.putInt(get_ID32());
		temp = new byte[48];
		try {
			temp2 = get_strName().getBytes(JRDBSet.RtdbEncoding);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		for (int i = 0; i < temp2.length; i++)
			temp[i] = temp2[i];
		bb.put(temp);
		bb.putInt(get_AOR());
		return bb.array();
	}

	/**
	 * Writes the cached id at the slot start; relative puts then continue with the name at 4 and
	 * AOR at 52, so the order must stay ID, name, AOR. Without pending values only the id is
	 * written.
	 */
	public synchronized void syncToMap() {
		if (mapBuffer != null && bufferOffset > 0) {
			byte[] data = new byte[0];
			byte[] data2 = new byte[0];
			criticalSection.enter();
			mapBuffer.position(bufferOffset);
			mapBuffer.putInt(id); // ID32
			if (pending != null) {
				data = new byte[48];
				try {
					data2 = pending.strName.getBytes(JRDBSet.RtdbEncoding);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				for (int i = 0; i < data2.length; i++)
					data[i] = data2[i];
				mapBuffer.put(data);
				mapBuffer.putInt(pending.aor);
				pending = null;
			}
			criticalSection.leave();
		}
	}

	/**
	 * Only the cached id needs refreshing; the other fields are always read straight from the
	 * buffer.
	 */
	public synchronized void syncFromMap() {
		get_ID32();
	}

	public void mapBuf(MappedByteBuffer buffer) {
		mapBuffer = buffer;
	}

	/**
	 * Writes the offset and the value vector in place of default field serialization, so the
	 * buffer, critical section and pending holder are not stored.
	 */
	private void writeObject(ObjectOutputStream stream) throws IOException {
		stream.writeInt(bufferOffset);
		stream.writeObject(getValues(0));
	}

	private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
		// Field initialisers do not run on deserialization, so the flag array is rebuilt here for
		// later clearDirty, getDirty and mapped setters. mapBuffer is null afterwards, so
		// setValues fills id and pending even if the restored offset is positive.
		dirtyFlags = new boolean[3];
		bufferOffset = stream.readInt();
		setValues((Vector) stream.readObject());
	}

	@Override
	public Object clone() {
		// The copy is unmapped: the current values go into its pending holder, and id is taken
		// from the cached field without reloading it from the buffer.
		Record_SCADA_IOGroup a = new Record_SCADA_IOGroup();
		a.pending = new PendingValues();
		a.id = id;
		a.pending.strName = get_strName();
		a.pending.aor = get_AOR();
		return a;
	}

	public void setCS(CriticalSection cs) {
		criticalSection = cs;
	}

	/**
	 * With bSetId the source's cached id is copied; the other values pass through this record's
	 * public setters, which can raise dirty flags and web updates.
	 */
	public void setRecord(Object o, boolean bSetId) {
		Record_SCADA_IOGroup a = (Record_SCADA_IOGroup) o;
		if (bSetId)
			set_ID32(a.id);
		set_strName(a.get_strName());
		set_AOR(a.get_AOR());
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Record_SCADA_IOGroup))
			return false;
		Record_SCADA_IOGroup a = (Record_SCADA_IOGroup) o;
		// Compares cached ids, not get_ID32 results.
		if (id != a.id)
			return false;
		if (!get_strName().equals(a.get_strName()))
			return false;
		if (get_AOR() != a.get_AOR())
			return false;
		return true;
	}

	public synchronized int get_ID32() {
		int value = 0;
		// The buffer position is shared state, so setting it and the relative read are done
		// together under the critical section.
		if (mapBuffer != null && bufferOffset > 0) {

			criticalSection.enter();
			mapBuffer.position(bufferOffset + 0);
			id = mapBuffer.getInt();
			criticalSection.leave();
		}
		value = id;
		return value;
	}

	public synchronized void set_ID32(int value) {
		id = value;
		if (mapBuffer != null && bufferOffset > 0) {

			criticalSection.enter();
			mapBuffer.position(bufferOffset + 0);
			mapBuffer.putInt(id);
			criticalSection.leave();

		}
	}

	/**
	 * When unmapped, this returns pending.strName, which is "" until it is set.
	 */
	public synchronized String get_strName() {
		String value = "";
		if (mapBuffer != null && bufferOffset > 0) {
			criticalSection.enter();
			mapBuffer.position(bufferOffset + 4);
			byte[] data = new byte[48];
			byte[] data2 = new byte[48];
			mapBuffer.get(data);
			// Copies bytes up to the first zero and leaves the rest of data2 zero; trim then
			// strips those trailing zero characters, so stored bytes "AB", 0, "xyz" read as "AB".
			for (int i = 0; i < data.length; i++) {
				if (data[i] != 0)
					data2[i] = data[i];
				else
					break;
			}
			try {
				// If the encoding is unsupported, the value stays "".
				value = new String(data2, JRDBSet.RtdbEncoding).trim();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			criticalSection.leave();
		} else {
			if (pending == null) {
				pending = new PendingValues();
			}
			value = pending.strName;
		}
		return value;
	}

	public synchronized void set_strName(String value) {
		setStrNameInternal(value, false);
	}

	// Runtime update goes to here, prevent from loop back to
	// web client
	private synchronized void setStrNameInternal(String value, boolean bUpdateWebOnly) {
		if (value == null)
			return;
		// The limit 47 is one less than the 48-byte slot written below.
		value = Utils.getLimitString(value, 47);
		if (mapBuffer != null && bufferOffset > 0) {
			// Any exception while encoding or copying is printed, and finally always releases the
			// critical section.
			try {
				criticalSection.enter();
				mapBuffer.position(bufferOffset + 4);
				byte[] data = new byte[48];
				byte[] data2 = value.getBytes(JRDBSet.RtdbEncoding);
				for (int i = 0; i < data2.length; i++) {
					data[i] = data2[i];
				}
				mapBuffer.put(data);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				criticalSection.leave();
			}
			// Flag index 1 is strName's field index, which getDirty reports.
			dirtyFlags[1] = true;
			if (WebGlobal.isWeb && !bUpdateWebOnly && WebGlobal.isControlMode) {
				WebGlobal.setValue(2121, get_ID32(), 1, 13, value);
			}
		} else {
			if (pending == null) {
				pending = new PendingValues();
			}
			pending.strName = value;
		}
	}

	public synchronized int get_AOR() {
		int value = 0;
		if (mapBuffer != null && bufferOffset > 0) {

			criticalSection.enter();
			// AOR follows the 4-byte ID and the 48-byte name: 4 + 48 = 52.
			mapBuffer.position(bufferOffset + 52);
			value = mapBuffer.getInt();
			criticalSection.leave();

		} else {
			if (pending == null) {
				pending = new PendingValues();
			}
			value = pending.aor;
		}
		return value;
	}

	public synchronized void set_AOR(int value) {
		setAORInternal(value, false);
	}

	// Runtime update goes to here, prevent from loop back to
	// web client
	private synchronized void setAORInternal(int value, boolean bUpdateWebOnly) {

		// Mapped writes raise flag 2 and may notify WebGlobal; unmapped writes only update
		// pending.
		if (mapBuffer != null && bufferOffset > 0) {

			criticalSection.enter();
			mapBuffer.position(bufferOffset + 52);
			mapBuffer.putInt(value);
			criticalSection.leave();

			dirtyFlags[2] = true;
			if (WebGlobal.isWeb && !bUpdateWebOnly && WebGlobal.isControlMode) {
				WebGlobal.setValue(2121, get_ID32(), 2, 6, value);
			}
		} else {
			if (pending == null) {
				pending = new PendingValues();
			}
			pending.aor = value;
		}
	}

	public void clearDirty() {
		for (int i = 0; i < 3; i++) {
			dirtyFlags[i] = false;
		}
	}

	/**
	 * Lists the raised flags from index 1 upward; if only AOR was written since clearDirty, the
	 * result is {2}.
	 */
	public int[] getDirty() {
		int[] result = null;
		ArrayList dirty = new ArrayList();
		for (int i = 1; i < 3; i++) {
			if (dirtyFlags[i])
				dirty.add(Integer.valueOf(i));
		}
		result = new int[dirty.size()];
		for (int i = 0; i < dirty.size(); i++)
			result[i] = ((Integer) dirty.get(i)).intValue();
		return result;
	}

	public void setDBTable(DBTable db) {
		dbTable = db;
	}

	/**
	 * Does nothing until setDBTable has supplied a table.
	 */
	public void broadcast() {
		if (dbTable != null)
			dbTable.broadcast(this);
	}

	// Following belong to TableRecord only
	class PendingValues {
		/**
		 * The defaults "" and 0 are what the unmapped getters return before any set.
		 */
		private String strName;
		private int aor;

		PendingValues() {
			strName = "";
			aor = 0;
		}
	}
}
