/*
 * Stores one fixed-size 336-byte row of a table with 39 fields. Each field lives either directly
 * in a memory-mapped buffer or in a private RecordValues holder. A set mappedBuffer with a
 * positive rowOffset selects the mapped path; otherwise every getter and setter uses the holder,
 * which syncToMap later flushes into the row and then drops. Mapped writes run under this object's
 * monitor and the CriticalSection from setCS. They mark a dirty flag and, for changes not coming
 * from updateWebValue, may be forwarded to WebGlobal. Index-, name- and vector-based access,
 * serialization, cloning and equality all go through the typed getters and setters.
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
 * Implements TableRecord over the arrays in FieldTables.SCADA_DPU. A field index means the same
 * field in getValue, assignValue, dirtyFlags and the WebGlobal.setValue calls. Name lookups map a
 * name to its array position and use that position as the index, so the name arrays must list
 * fields in this same order.
 */
public class Record_SCADA_DPU implements Serializable, TableRecord {
	/**
	 * Byte position of this row in mappedBuffer. It starts at -1, and only a value above zero,
	 * together with a non-null buffer, routes the accessors to the mapped bytes.
	 */
	private int rowOffset = -1;
	/**
	 * Every mapped access first moves this buffer's position and then reads or writes relative to
	 * it. That two-step sequence is why each access is bracketed by lock.enter and lock.leave.
	 */
	private MappedByteBuffer mappedBuffer = null;

	/**
	 * Must be set through setCS before the mapped path is used, because every mapped access calls
	 * lock.enter without a null check.
	 */
	private CriticalSection lock = null;

	/**
	 * Copy of recordId taken by offset(..., true) and returned by memoID; no other method changes
	 * it.
	 */
	private int memoId = 0;

	/**
	 * Cached ID32. Unlike the other 38 fields it is never kept in RecordValues, so it survives in
	 * both modes; get_ID32 refreshes it from the row when mapped.
	 */
	private int recordId = 0;
	/**
	 * One flag per field index 0 to 38. Only the mapped branch of the store methods sets them;
	 * offset and clearDirty reset them, and readObject allocates a new array.
	 */
	private boolean dirtyFlags[] = new boolean[39];
	/**
	 * Owning table used by broadcast; while it is null, broadcast does nothing.
	 */
	private DBTable dbTable = null;

	/**
	 * Leaves the record unmapped, with rowOffset -1. Until mapBuf, setCS and offset have all been
	 * called, every access goes to the lazily created RecordValues holder.
	 */
	public Record_SCADA_DPU() {

	}

	/**
	 * Selects one of five parallel arrays by tableId: 0 names, 1 cnames, 2 types, 3 fieldIds, 4
	 * fieldSizes. Any other id returns null; the lookup helpers in this class only pass 0 or 1.
	 */
	public String[] getFields(int tableId) {
		String[] fs = null;
		switch (tableId) {
		case 0:
			fs = FieldTables.SCADA_DPU.names;
			break;
		case 1:
			fs = FieldTables.SCADA_DPU.cnames;
			break;
		case 2:
			fs = FieldTables.SCADA_DPU.types;
			break;
		case 3:
			fs = FieldTables.SCADA_DPU.fieldIds;
			break;
		case 4:
			fs = FieldTables.SCADA_DPU.fieldSizes;
			break;
		default:
			break;
		}
		return fs;
	}

	/**
	 * Boxes the typed getter for field index i, so integer fields come back as Integer and text
	 * fields as String. Index 2, for example, yields Integer.valueOf(get_dpuID()). An index
	 * outside 0 to 38 matches no case and returns null.
	 */
	public Object getValue(int i) {
		Object rv = null;
		switch (i) {
		case 0:
			rv = get_ID32();
			break;
		case 1:
			rv = get_dpuName();
			break;
		case 2:
			rv = get_dpuID();
			break;
		case 3:
			rv = get_dpuAddr();
			break;
		case 4:
			rv = get_dpuStatus();
			break;
		case 5:
			rv = get_dpuType();
			break;
		case 6:
			rv = get_strModel();
			break;
		case 7:
			rv = get_max_io_num();
			break;
		case 8:
			rv = get_max_real_io_num();
			break;
		case 9:
			rv = get_max_vir_io_num();
			break;
		case 10:
			rv = get_real_io_num();
			break;
		case 11:
			rv = get_vir_io_num();
			break;
		case 12:
			rv = get_oNetIpAddr1();
			break;
		case 13:
			rv = get_oNetIpAddr2();
			break;
		case 14:
			rv = get_oNetIpAddr3();
			break;
		case 15:
			rv = get_oNetIpAddr4();
			break;
		case 16:
			rv = get_syncIpAddr1();
			break;
		case 17:
			rv = get_syncIpAddr2();
			break;
		case 18:
			rv = get_peer1ID();
			break;
		case 19:
			rv = get_peer2ID();
			break;
		case 20:
			rv = get_oNetIpAddr1_3();
			break;
		case 21:
			rv = get_oNetIpAddr1_4();
			break;
		case 22:
			rv = get_oNetIpAddr2_3();
			break;
		case 23:
			rv = get_oNetIpAddr2_4();
			break;
		case 24:
			rv = get_peer7ID();
			break;
		case 25:
			rv = get_peer8ID();
			break;
		case 26:
			rv = get_peer9ID();
			break;
		case 27:
			rv = get_peer10ID();
			break;
		case 28:
			rv = get_dpuVer();
			break;
		case 29:
			rv = get_plcVer();
			break;
		case 30:
			rv = get_lFlag();
			break;
		case 31:
			rv = get_strSysName();
			break;
		case 32:
			rv = get_lControlRight();
			break;
		case 33:
			rv = get_lSubject();
			break;
		case 34:
			rv = get_lOperateNode();
			break;
		case 35:
			rv = get_iMaxSpan();
			break;
		case 36:
			rv = get_lPosition();
			break;
		case 37:
			rv = get_iCNetVer();
			break;
		case 38:
			rv = get_AOR();
			break;
		}
		return rv;
	}

	/**
	 * Compares fieldName with each entry of the chosen name array, ignoring case, and passes the
	 * first matching position to getValue. The result is right only while the array order equals
	 * the switch order in getValue. A name that matches nothing returns null.
	 */
	private Object lookupValue(String fieldName, int tableId) {
		Object rv = null;
		String[] fields = getFields(tableId);
		for (int i = 0; i < fields.length; i++)
			if (fieldName.compareToIgnoreCase(fields[i]) == 0) {
				rv = getValue(i);
				break;
			}
		return rv;
	}

	/**
	 * Looks up by the names array (tableId 0).
	 */
	public Object getValue(String fieldName) {
		return lookupValue(fieldName, 0);
	}

	/**
	 * Same lookup as getValue(String) but against the cnames array (tableId 1).
	 */
	public Object getValueByCName(String cName) {
		return lookupValue(cName, 1);
	}

	/**
	 * Collects every field value in index order. The count comes from the names array whatever
	 * tableId is passed. The vector is what writeFields serializes and what setValues accepts back
	 * in readFields.
	 */
	public java.util.Vector getValues(int tableId) {
		Vector rv = new Vector();
		int max = getFields(0).length;
		for (int i = 0; i < max; i++)
			rv.addElement(this.getValue(i));
		return rv;
	}

	/**
	 * Counts as a local change, so a mapped store may report it to WebGlobal.
	 */
	public boolean setValue(int i, Object v) {
		return assignValue(i, v, false);
	}

	/**
	 * Same path as setValue but flagged as coming from the web side. The mapped store still sets
	 * its dirty flag but skips the WebGlobal.setValue echo.
	 */
	public boolean updateWebValue(int i, Object v) {
		return assignValue(i, v, true);
	}

	/**
	 * Casts v to Integer or String according to the index and hands it to the matching store
	 * method. A value of the wrong class throws ClassCastException, and a null Integer throws
	 * NullPointerException when unboxed. A null String is silently ignored by the store. The
	 * method returns true for every index 0 to 38, even when the store skipped a null, and false
	 * for any other index.
	 */
	private boolean assignValue(int i, Object v, boolean isWebOrigin) {
		boolean rv = false;
		switch (i) {
		case 0:
			// ID32 has no store method: set_ID32 writes recordId and the row directly, so
			// isWebOrigin has no effect, no dirty flag is set and nothing is sent to WebGlobal.
			set_ID32(((java.lang.Integer) v).intValue());
			rv = true;
			break;
		case 1:
			// Text fields are limited and zero-padded inside their store method, not here.
			storeDpuName((String) v, isWebOrigin);
			rv = true;
			break;
		case 2:
			storeDpuID((java.lang.Integer) v, isWebOrigin);
			rv = true;
			break;
		case 3:
			storeDpuAddr((java.lang.Integer) v, isWebOrigin);
			rv = true;
			break;
		case 4:
			storeDpuStatus((java.lang.Integer) v, isWebOrigin);
			rv = true;
			break;
		case 5:
			storeDpuType((java.lang.Integer) v, isWebOrigin);
			rv = true;
			break;
		case 6:
			storeStrModel((String) v, isWebOrigin);
			rv = true;
			break;
		case 7:
			storeMaxIoNum((java.lang.Integer) v, isWebOrigin);
			rv = true;
			break;
		case 8:
			storeMaxRealIoNum((java.lang.Integer) v, isWebOrigin);
			rv = true;
			break;
		case 9:
			storeMaxVirIoNum((java.lang.Integer) v, isWebOrigin);
			rv = true;
			break;
		case 10:
			storeRealIoNum((java.lang.Integer) v, isWebOrigin);
			rv = true;
			break;
		case 11:
			storeVirIoNum((java.lang.Integer) v, isWebOrigin);
			rv = true;
			break;
		case 12:
			storeONetIpAddr1((java.lang.Integer) v, isWebOrigin);
			rv = true;
			break;
		case 13:
			storeONetIpAddr2((java.lang.Integer) v, isWebOrigin);
			rv = true;
			break;
		case 14:
			storeONetIpAddr3((java.lang.Integer) v, isWebOrigin);
			rv = true;
			break;
		case 15:
			storeONetIpAddr4((java.lang.Integer) v, isWebOrigin);
			rv = true;
			break;
		case 16:
			storeSyncIpAddr1((java.lang.Integer) v, isWebOrigin);
			rv = true;
			break;
		case 17:
			storeSyncIpAddr2((java.lang.Integer) v, isWebOrigin);
			rv = true;
			break;
		case 18:
			storePeer1ID((java.lang.Integer) v, isWebOrigin);
			rv = true;
			break;
		case 19:
			storePeer2ID((java.lang.Integer) v, isWebOrigin);
			rv = true;
			break;
		case 20:
			storeONetIpAddr1_3((java.lang.Integer) v, isWebOrigin);
			rv = true;
			break;
		case 21:
			storeONetIpAddr1_4((java.lang.Integer) v, isWebOrigin);
			rv = true;
			break;
		case 22:
			storeONetIpAddr2_3((java.lang.Integer) v, isWebOrigin);
			rv = true;
			break;
		case 23:
			storeONetIpAddr2_4((java.lang.Integer) v, isWebOrigin);
			rv = true;
			break;
		case 24:
			storePeer7ID((java.lang.Integer) v, isWebOrigin);
			rv = true;
			break;
		case 25:
			storePeer8ID((java.lang.Integer) v, isWebOrigin);
			rv = true;
			break;
		case 26:
			storePeer9ID((java.lang.Integer) v, isWebOrigin);
			rv = true;
			break;
		case 27:
			storePeer10ID((java.lang.Integer) v, isWebOrigin);
			rv = true;
			break;
		case 28:
			storeDpuVer((String) v, isWebOrigin);
			rv = true;
			break;
		case 29:
			storePlcVer((String) v, isWebOrigin);
			rv = true;
			break;
		case 30:
			storeLFlag((java.lang.Integer) v, isWebOrigin);
			rv = true;
			break;
		case 31:
			storeStrSysName((String) v, isWebOrigin);
			rv = true;
			break;
		case 32:
			storeLControlRight((java.lang.Integer) v, isWebOrigin);
			rv = true;
			break;
		case 33:
			storeLSubject((java.lang.Integer) v, isWebOrigin);
			rv = true;
			break;
		case 34:
			storeLOperateNode((java.lang.Integer) v, isWebOrigin);
			rv = true;
			break;
		case 35:
			storeIMaxSpan((java.lang.Integer) v, isWebOrigin);
			rv = true;
			break;
		case 36:
			storeLPosition((java.lang.Integer) v, isWebOrigin);
			rv = true;
			break;
		case 37:
			storeICNetVer((java.lang.Integer) v, isWebOrigin);
			rv = true;
			break;
		case 38:
			storeAOR((java.lang.Integer) v, isWebOrigin);
			rv = true;
			break;
		}
		return rv;
	}

	/**
	 * Resolves the name the same way lookupValue does and then calls setValue, so name-based
	 * writes always count as local changes. An unknown name returns false without touching any
	 * field.
	 */
	private boolean assignValueByName(String fieldName, Object v, int tableId) {
		boolean rv = false;
		String[] fields = getFields(tableId);
		for (int i = 0; i < fields.length; i++)
			if (fieldName.compareToIgnoreCase(fields[i]) == 0) {
				rv = setValue(i, v);
				break;
			}
		return rv;
	}

	public boolean setValue(String fieldName, Object v) {
		return assignValueByName(fieldName, v, 0);
	}

	public boolean setValueByCName(String cName, Object v) {
		return assignValueByName(cName, v, 1);
	}

	/**
	 * Applies element i of the vector to field i in order, so element 0 sets ID32. Because &&
	 * short-circuits, once an index past 38 returns false no later element is applied. A
	 * 40-element vector therefore writes 39 fields and returns false. An empty vector returns true
	 * without changes.
	 */
	public boolean setValues(java.util.Vector v) {
		
		int max = v.size();
		boolean bok = true;
		for (int i = 0; i < max; i++)
			bok = bok && setValue(i, v.elementAt(i));
		return bok;
	}

	// table related cached memory operation functions
	public int memoID() {
		return memoId;
	}

	public int key() {
		// Reads the current ID32, which refreshes recordId from the row when mapped.
		return get_ID32();
	}

	public void key(int newKey) {
		// Changes only the cached recordId; the row keeps its old ID32. A later mapped get_ID32
		// overwrites this value with the row's, unless set_ID32 or syncToMap has written it first.
		recordId = newKey;
	}

	public int offset() {
		return rowOffset;
	}

	/**
	 * Attaches the record to a row position or moves it to a new one. With writeMemoID, the ID is
	 * first read from the new position and then saved as memoId.
	 */
	public void offset(int newOffset, boolean writeMemoID) {
		rowOffset = newOffset;
		if (writeMemoID) {
			// On a mapped record this reads the ID32 at the new offset into recordId before it is
			// copied. On an unmapped record it just reuses the cached recordId.
			get_ID32();
			memoId = recordId;
		}
		// Runs on every call, so changes marked before the move are no longer reported by
		// getDirty.
		clearDirty();
	}

	/**
	 * Sums the slot widths in storage order. There are 34 four-byte integers (136 bytes) and text
	 * slots of 48, 32, 40, 40 and 40 (200 bytes), giving 336. The getter offsets below are running
	 * totals of this list; for example, dpuID starts at 4 + 48 = 52.
	 */
	public int size() {
		int rv = 0;
		rv += 4; // ID32
		rv += 48; // dpuName
		rv += 4; // dpuID
		rv += 4; // dpuAddr
		rv += 4; // dpuStatus
		rv += 4; // dpuType
		rv += 32; // strModel
		rv += 4; // max_io_num
		rv += 4; // max_real_io_num
		rv += 4; // max_vir_io_num
		rv += 4; // real_io_num
		rv += 4; // vir_io_num
		rv += 4; // oNetIpAddr1
		rv += 4; // oNetIpAddr2
		rv += 4; // oNetIpAddr3
		rv += 4; // oNetIpAddr4
		rv += 4; // syncIpAddr1
		rv += 4; // syncIpAddr2
		rv += 4; // peer1ID
		rv += 4; // peer2ID
		rv += 4; // oNetIpAddr1_3
		rv += 4; // oNetIpAddr1_4
		rv += 4; // oNetIpAddr2_3
		rv += 4; // oNetIpAddr2_4
		rv += 4; // peer7ID
		rv += 4; // peer8ID
		rv += 4; // peer9ID
		rv += 4; // peer10ID
		rv += 40; // dpuVer
		rv += 40; // plcVer
		rv += 4; // lFlag
		rv += 40; // strSysName
		rv += 4; // lControlRight
		rv += 4; // lSubject
		rv += 4; // lOperateNode
		rv += 4; // iMaxSpan
		rv += 4; // lPosition
		rv += 4; // iCNetVer
		rv += 4; // AOR
		return rv;
	}

	/**
	 * Serializes the record into a fresh array of size() bytes, using the field order and slot
	 * widths of the mapped row. Values come from the getters, so the same method works on mapped
	 * and unmapped records. Integers are written in the platform's native byte order.
	 */
	public byte[] getBytes() {
		int recordSize = size();
		ByteBuffer buffer = ByteBuffer.allocate(recordSize);
		buffer.order(ByteOrder.nativeOrder());
		buffer.position(0);

		// buf is a new zero-filled slot for each text field and str its encoded text. Bytes after
		// the text stay zero, which is where the text getters stop reading.
		byte[] buf = new byte[0];
		byte[] str = new byte[0];

		buffer.putInt(get_ID32());
		buf = new byte[48];
		// An unsupported encoding is only printed; for this first slot str then stays empty and
		// the 48 bytes are written as zeros.
		try {
			str = get_dpuName().getBytes(JRDBSet.RtdbEncoding);
		} catch (UnsupportedEncodingException e) {
			
			e.printStackTrace();
		}
		// The copy assumes the encoded text fits the 48-byte slot. The store methods pass 47 to
		// Utils.getLimitString before keeping a name.
		for (int i = 0; i < str.length; i++)
			buf[i] = str[i];
		buffer.put(buf);

		buffer.putInt(get_dpuID());
		buffer.putInt(get_dpuAddr());
		buffer.putInt(get_dpuStatus());
		buffer.putInt(get_dpuType());
		buf = new byte[32];
		try {
			str = get_strModel().getBytes(JRDBSet.RtdbEncoding);
		} catch (UnsupportedEncodingException e) {
			
			e.printStackTrace();
		}
		for (int i = 0; i < str.length; i++)
			buf[i] = str[i];
		buffer.put(buf);

		buffer.putInt(get_max_io_num());
		buffer.putInt(get_max_real_io_num());
		buffer.putInt(get_max_vir_io_num());
		buffer.putInt(get_real_io_num());
		buffer.putInt(get_vir_io_num());
		buffer.putInt(get_oNetIpAddr1());
		buffer.putInt(get_oNetIpAddr2());
		buffer.putInt(get_oNetIpAddr3());
		buffer.putInt(get_oNetIpAddr4());
		buffer.putInt(get_syncIpAddr1());
		buffer.putInt(get_syncIpAddr2());
		buffer.putInt(get_peer1ID());
		buffer.putInt(get_peer2ID());
		buffer.putInt(get_oNetIpAddr1_3());
		buffer.putInt(get_oNetIpAddr1_4());
		buffer.putInt(get_oNetIpAddr2_3());
		buffer.putInt(get_oNetIpAddr2_4());
		buffer.putInt(get_peer7ID());
		buffer.putInt(get_peer8ID());
		buffer.putInt(get_peer9ID());
		buffer.putInt(get_peer10ID());
		buf = new byte[40];
		try {
			str = get_dpuVer().getBytes(JRDBSet.RtdbEncoding);
		} catch (UnsupportedEncodingException e) {
			
			e.printStackTrace();
		}
		for (int i = 0; i < str.length; i++)
			buf[i] = str[i];
		buffer.put(buf);

		buf = new byte[40];
		try {
			str = get_plcVer().getBytes(JRDBSet.RtdbEncoding);
		} catch (UnsupportedEncodingException e) {
			
			e.printStackTrace();
		}
		for (int i = 0; i < str.length; i++)
			buf[i] = str[i];
		buffer.put(buf);

		buffer.putInt(get_lFlag());
		buf = new byte[40];
		try {
			str = get_strSysName().getBytes(JRDBSet.RtdbEncoding);
		} catch (UnsupportedEncodingException e) {
			
			e.printStackTrace();
		}
		for (int i = 0; i < str.length; i++)
			buf[i] = str[i];
		buffer.put(buf);

		buffer.putInt(get_lControlRight());
		buffer.putInt(get_lSubject());
		buffer.putInt(get_lOperateNode());
		buffer.putInt(get_iMaxSpan());
		buffer.putInt(get_lPosition());
		buffer.putInt(get_iCNetVer());
		buffer.putInt(get_AOR());
		// The backing array is returned as is; it holds exactly size() bytes, and the puts above
		// filled every one of them.
		return buffer.array();
	}

	/**
	 * Flushes pending holder values into the mapped row. It writes recordId at rowOffset and then,
	 * if a holder exists, every other field with relative puts in layout order, so each value
	 * lands at the offset its getter reads. No dirty flags are set and nothing goes to WebGlobal.
	 * An unmapped record is left untouched.
	 */
	public synchronized void syncToMap() {
		// Same mapped test as the getters; while it fails, the holder keeps its values.
		if (mappedBuffer != null && rowOffset > 0) {
			byte[] buf = new byte[0];
			byte[] str = new byte[0];
			// One critical section spans the whole flush, so other holders of the lock cannot move
			// the buffer position between the relative puts.
			lock.enter();
			mappedBuffer.position(rowOffset);
			// Writing the 4-byte ID first leaves the position at offset 4, where the dpuName slot
			// begins.
			mappedBuffer.putInt(recordId);
			// Without a holder, only the ID32 slot is refreshed.
			if (values != null) {
				buf = new byte[48];
				try {
					str = values.dpuName.getBytes(JRDBSet.RtdbEncoding);
				} catch (UnsupportedEncodingException e) {
					
					e.printStackTrace();
				}
				for (int i = 0; i < str.length; i++)
					buf[i] = str[i];
				mappedBuffer.put(buf);

				mappedBuffer.putInt(values.dpuID);

				mappedBuffer.putInt(values.dpuAddr);

				mappedBuffer.putInt(values.dpuStatus);

				mappedBuffer.putInt(values.dpuType);
				buf = new byte[32];
				try {
					str = values.strModel.getBytes(JRDBSet.RtdbEncoding);
				} catch (UnsupportedEncodingException e) {
					
					e.printStackTrace();
				}
				for (int i = 0; i < str.length; i++)
					buf[i] = str[i];
				mappedBuffer.put(buf);

				mappedBuffer.putInt(values.maxIoNum);

				mappedBuffer.putInt(values.maxRealIoNum);

				mappedBuffer.putInt(values.maxVirIoNum);

				mappedBuffer.putInt(values.realIoNum);

				mappedBuffer.putInt(values.virIoNum);

				mappedBuffer.putInt(values.oNetIpAddr1);

				mappedBuffer.putInt(values.oNetIpAddr2);

				mappedBuffer.putInt(values.oNetIpAddr3);

				mappedBuffer.putInt(values.oNetIpAddr4);

				mappedBuffer.putInt(values.syncIpAddr1);

				mappedBuffer.putInt(values.syncIpAddr2);

				mappedBuffer.putInt(values.peer1ID);

				mappedBuffer.putInt(values.peer2ID);

				mappedBuffer.putInt(values.oNetIpAddr1_3);

				mappedBuffer.putInt(values.oNetIpAddr1_4);

				mappedBuffer.putInt(values.oNetIpAddr2_3);

				mappedBuffer.putInt(values.oNetIpAddr2_4);

				mappedBuffer.putInt(values.peer7ID);

				mappedBuffer.putInt(values.peer8ID);

				mappedBuffer.putInt(values.peer9ID);

				mappedBuffer.putInt(values.peer10ID);
				buf = new byte[40];
				try {
					str = values.dpuVer.getBytes(JRDBSet.RtdbEncoding);
				} catch (UnsupportedEncodingException e) {
					
					e.printStackTrace();
				}
				for (int i = 0; i < str.length; i++)
					buf[i] = str[i];
				mappedBuffer.put(buf);

				buf = new byte[40];
				try {
					str = values.plcVer.getBytes(JRDBSet.RtdbEncoding);
				} catch (UnsupportedEncodingException e) {
					
					e.printStackTrace();
				}
				for (int i = 0; i < str.length; i++)
					buf[i] = str[i];
				mappedBuffer.put(buf);

				mappedBuffer.putInt(values.lFlag);
				buf = new byte[40];
				try {
					str = values.strSysName.getBytes(JRDBSet.RtdbEncoding);
				} catch (UnsupportedEncodingException e) {
					
					e.printStackTrace();
				}
				for (int i = 0; i < str.length; i++)
					buf[i] = str[i];
				mappedBuffer.put(buf);

				mappedBuffer.putInt(values.lControlRight);

				mappedBuffer.putInt(values.lSubject);

				mappedBuffer.putInt(values.lOperateNode);

				mappedBuffer.putInt(values.iMaxSpan);

				mappedBuffer.putInt(values.lPosition);

				mappedBuffer.putInt(values.iCNetVer);

				mappedBuffer.putInt(values.aor);
				// Dropping the holder stops its copies from being read again. If the record is
				// ever used unmapped afterwards, a new holder starts from the empty defaults.
				values = null;
			}
			lock.leave();
		}
	}

	/**
	 * Only refreshes the cached recordId; every other field is already read live from the row by
	 * its getter.
	 */
	public synchronized void syncFromMap() {
		get_ID32();
	}

	/**
	 * Only stores the buffer. The mapped path also needs a positive offset and a lock from setCS.
	 * Values already in the holder become invisible to the getters until syncToMap writes them.
	 */
	public void mapBuf(MappedByteBuffer mBuf) {
		mappedBuffer = mBuf;
	}

	/**
	 * The stream holds only rowOffset and the value vector from getValues. The buffer, lock,
	 * memoId, dirty flags and dbTable are not written.
	 */
	private void writeFields(ObjectOutputStream out) throws IOException {
		out.writeInt(rowOffset);
		out.writeObject(getValues(0));
	}

	/**
	 * Restores rowOffset and replays the vector through setValues. Because mappedBuffer is null
	 * after deserialization, the values land in a new RecordValues holder, and element 0 sets
	 * recordId.
	 */
	private void readFields(ObjectInputStream in) throws IOException, ClassNotFoundException {
		rowOffset = in.readInt();
		this.setValues((java.util.Vector) in.readObject());
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		writeFields(out);
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		// Deserialization does not run this class's field initializers, so without this line
		// dirtyFlags would be null.
		dirtyFlags = new boolean[39];
		readFields(in);
	}

	/**
	 * Builds an independent, unmapped copy whose holder is filled from this record's getters.
	 * recordId is taken from the cached field rather than through get_ID32. The copy's buffer,
	 * lock, memoId, dbTable and dirty flags stay at their defaults, and its rowOffset is -1.
	 * Object.clone is never called, so no CloneNotSupportedException can occur.
	 */
	@Override
	public Object clone() {
		Record_SCADA_DPU cp = new Record_SCADA_DPU();
		// cp.new binds the inner holder to the copy, and it must exist before the assignments
		// below write into it.
		cp.values = cp.new RecordValues();
		cp.recordId = recordId;
		cp.values.dpuName = get_dpuName();
		cp.values.dpuID = get_dpuID();
		cp.values.dpuAddr = get_dpuAddr();
		cp.values.dpuStatus = get_dpuStatus();
		cp.values.dpuType = get_dpuType();
		cp.values.strModel = get_strModel();
		cp.values.maxIoNum = get_max_io_num();
		cp.values.maxRealIoNum = get_max_real_io_num();
		cp.values.maxVirIoNum = get_max_vir_io_num();
		cp.values.realIoNum = get_real_io_num();
		cp.values.virIoNum = get_vir_io_num();
		cp.values.oNetIpAddr1 = get_oNetIpAddr1();
		cp.values.oNetIpAddr2 = get_oNetIpAddr2();
		cp.values.oNetIpAddr3 = get_oNetIpAddr3();
		cp.values.oNetIpAddr4 = get_oNetIpAddr4();
		cp.values.syncIpAddr1 = get_syncIpAddr1();
		cp.values.syncIpAddr2 = get_syncIpAddr2();
		cp.values.peer1ID = get_peer1ID();
		cp.values.peer2ID = get_peer2ID();
		cp.values.oNetIpAddr1_3 = get_oNetIpAddr1_3();
		cp.values.oNetIpAddr1_4 = get_oNetIpAddr1_4();
		cp.values.oNetIpAddr2_3 = get_oNetIpAddr2_3();
		cp.values.oNetIpAddr2_4 = get_oNetIpAddr2_4();
		cp.values.peer7ID = get_peer7ID();
		cp.values.peer8ID = get_peer8ID();
		cp.values.peer9ID = get_peer9ID();
		cp.values.peer10ID = get_peer10ID();
		cp.values.dpuVer = get_dpuVer();
		cp.values.plcVer = get_plcVer();
		cp.values.lFlag = get_lFlag();
		cp.values.strSysName = get_strSysName();
		cp.values.lControlRight = get_lControlRight();
		cp.values.lSubject = get_lSubject();
		cp.values.lOperateNode = get_lOperateNode();
		cp.values.iMaxSpan = get_iMaxSpan();
		cp.values.lPosition = get_lPosition();
		cp.values.iCNetVer = get_iCNetVer();
		cp.values.aor = get_AOR();
		return cp;
	}

	/**
	 * Required before any mapped access, since every mapped getter and setter calls enter and
	 * leave on this object.
	 */
	public void setCS(CriticalSection cs) {
		this.lock = cs;
	}

	/**
	 * Copies every field from r through the public setters. On a mapped row, each copied field
	 * therefore marks its dirty flag and may be reported to WebGlobal. r must be a
	 * Record_SCADA_DPU or the cast throws ClassCastException.
	 */
	public void setRecord(Object r, boolean dbSourced) {
		Record_SCADA_DPU _r = (Record_SCADA_DPU) r;
		// The ID is copied only for database-sourced records, and then from r's cached recordId;
		// otherwise this record keeps its own ID.
		if (dbSourced)
			this.set_ID32(_r.recordId);
		this.set_dpuName(_r.get_dpuName());
		this.set_dpuID(_r.get_dpuID());
		this.set_dpuAddr(_r.get_dpuAddr());
		this.set_dpuStatus(_r.get_dpuStatus());
		this.set_dpuType(_r.get_dpuType());
		this.set_strModel(_r.get_strModel());
		this.set_max_io_num(_r.get_max_io_num());
		this.set_max_real_io_num(_r.get_max_real_io_num());
		this.set_max_vir_io_num(_r.get_max_vir_io_num());
		this.set_real_io_num(_r.get_real_io_num());
		this.set_vir_io_num(_r.get_vir_io_num());
		this.set_oNetIpAddr1(_r.get_oNetIpAddr1());
		this.set_oNetIpAddr2(_r.get_oNetIpAddr2());
		this.set_oNetIpAddr3(_r.get_oNetIpAddr3());
		this.set_oNetIpAddr4(_r.get_oNetIpAddr4());
		this.set_syncIpAddr1(_r.get_syncIpAddr1());
		this.set_syncIpAddr2(_r.get_syncIpAddr2());
		this.set_peer1ID(_r.get_peer1ID());
		this.set_peer2ID(_r.get_peer2ID());
		this.set_oNetIpAddr1_3(_r.get_oNetIpAddr1_3());
		this.set_oNetIpAddr1_4(_r.get_oNetIpAddr1_4());
		this.set_oNetIpAddr2_3(_r.get_oNetIpAddr2_3());
		this.set_oNetIpAddr2_4(_r.get_oNetIpAddr2_4());
		this.set_peer7ID(_r.get_peer7ID());
		this.set_peer8ID(_r.get_peer8ID());
		this.set_peer9ID(_r.get_peer9ID());
		this.set_peer10ID(_r.get_peer10ID());
		this.set_dpuVer(_r.get_dpuVer());
		this.set_plcVer(_r.get_plcVer());
		this.set_lFlag(_r.get_lFlag());
		this.set_strSysName(_r.get_strSysName());
		this.set_lControlRight(_r.get_lControlRight());
		this.set_lSubject(_r.get_lSubject());
		this.set_lOperateNode(_r.get_lOperateNode());
		this.set_iMaxSpan(_r.get_iMaxSpan());
		this.set_lPosition(_r.get_lPosition());
		this.set_iCNetVer(_r.get_iCNetVer());
		this.set_AOR(_r.get_AOR());
	}

	/**
	 * Compares the cached recordId and then each field through the getters, stopping at the first
	 * difference. Mapping, offset, memoId and dirty state play no part.
	 */
	@Override
	public boolean equals(Object r) {
		if (!(r instanceof Record_SCADA_DPU))
			return false;
		Record_SCADA_DPU _r = (Record_SCADA_DPU) r;
		// Compares the cached fields directly; neither record's ID is re-read from its row first.
		if (this.recordId != _r.recordId)
			return false;
		if (!this.get_dpuName().equals(_r.get_dpuName()))
			return false;
		if (this.get_dpuID() != _r.get_dpuID())
			return false;
		if (this.get_dpuAddr() != _r.get_dpuAddr())
			return false;
		if (this.get_dpuStatus() != _r.get_dpuStatus())
			return false;
		if (this.get_dpuType() != _r.get_dpuType())
			return false;
		if (!this.get_strModel().equals(_r.get_strModel()))
			return false;
		if (this.get_max_io_num() != _r.get_max_io_num())
			return false;
		if (this.get_max_real_io_num() != _r.get_max_real_io_num())
			return false;
		if (this.get_max_vir_io_num() != _r.get_max_vir_io_num())
			return false;
		if (this.get_real_io_num() != _r.get_real_io_num())
			return false;
		if (this.get_vir_io_num() != _r.get_vir_io_num())
			return false;
		if (this.get_oNetIpAddr1() != _r.get_oNetIpAddr1())
			return false;
		if (this.get_oNetIpAddr2() != _r.get_oNetIpAddr2())
			return false;
		if (this.get_oNetIpAddr3() != _r.get_oNetIpAddr3())
			return false;
		if (this.get_oNetIpAddr4() != _r.get_oNetIpAddr4())
			return false;
		if (this.get_syncIpAddr1() != _r.get_syncIpAddr1())
			return false;
		if (this.get_syncIpAddr2() != _r.get_syncIpAddr2())
			return false;
		if (this.get_peer1ID() != _r.get_peer1ID())
			return false;
		if (this.get_peer2ID() != _r.get_peer2ID())
			return false;
		if (this.get_oNetIpAddr1_3() != _r.get_oNetIpAddr1_3())
			return false;
		if (this.get_oNetIpAddr1_4() != _r.get_oNetIpAddr1_4())
			return false;
		if (this.get_oNetIpAddr2_3() != _r.get_oNetIpAddr2_3())
			return false;
		if (this.get_oNetIpAddr2_4() != _r.get_oNetIpAddr2_4())
			return false;
		if (this.get_peer7ID() != _r.get_peer7ID())
			return false;
		if (this.get_peer8ID() != _r.get_peer8ID())
			return false;
		if (this.get_peer9ID() != _r.get_peer9ID())
			return false;
		if (this.get_peer10ID() != _r.get_peer10ID())
			return false;
		if (!this.get_dpuVer().equals(_r.get_dpuVer()))
			return false;
		if (!this.get_plcVer().equals(_r.get_plcVer()))
			return false;
		if (this.get_lFlag() != _r.get_lFlag())
			return false;
		if (!this.get_strSysName().equals(_r.get_strSysName()))
			return false;
		if (this.get_lControlRight() != _r.get_lControlRight())
			return false;
		if (this.get_lSubject() != _r.get_lSubject())
			return false;
		if (this.get_lOperateNode() != _r.get_lOperateNode())
			return false;
		if (this.get_iMaxSpan() != _r.get_iMaxSpan())
			return false;
		if (this.get_lPosition() != _r.get_lPosition())
			return false;
		if (this.get_iCNetVer() != _r.get_iCNetVer())
			return false;
		if (this.get_AOR() != _r.get_AOR())
			return false;
		return true;
	}

	/**
	 * The only getter that changes state: when mapped, it loads the ID at offset 0 of the row into
	 * recordId. When unmapped, it returns recordId as is and never creates a holder.
	 */
	public synchronized int get_ID32() {
		if (mappedBuffer != null && rowOffset > 0) {
			lock.enter();
			mappedBuffer.position(0+rowOffset);
			recordId = mappedBuffer.getInt();
			lock.leave();
		}
		return recordId;
	}

	/**
	 * recordId is updated first, so the new ID holds in unmapped mode as well. The row is then
	 * written when mapped.
	 */
	public synchronized void set_ID32(int v) {
		recordId = v;
		if (mappedBuffer != null && rowOffset > 0) {
			lock.enter();
			mappedBuffer.position(0+rowOffset);
			mappedBuffer.putInt(recordId);
			lock.leave();
		}
	}

	/**
	 * Reads the 48-byte slot at offset 4, keeps only the bytes before the first zero, and decodes
	 * them with trim(). For example, the bytes of "AB" followed by 46 zeros yield "AB", and
	 * anything after the first zero is ignored. Unmapped, it returns the holder text; text getters
	 * never return null.
	 */
	public synchronized String get_dpuName() {

		String rv = "";
		if (mappedBuffer != null && rowOffset > 0) {
			lock.enter();
			mappedBuffer.position(4+rowOffset);
			byte[] byteStr = new byte[48];
			mappedBuffer.get(byteStr);
			// byteCopy starts zero-filled, so everything from the first zero onward decodes to
			// padding that trim() then removes, along with leading or trailing spaces.
			byte[] byteCopy = new byte[48];
			int li = 0;
			for (li = 0; li < byteStr.length; li++) {
				if (byteStr[li] == 0x0)
					break;
				else
					byteCopy[li] = byteStr[li];
			}
			byte[] undertermed = byteCopy;
			try {
				rv = new String(undertermed, JRDBSet.RtdbEncoding).trim();
			} catch (UnsupportedEncodingException e) {
				
				e.printStackTrace();
			}
			lock.leave();
		} else {
			if (values == null)
				values = new RecordValues();
			rv = values.dpuName;
		}
		return rv;
	}

	/**
	 * Public setters pass isWeb false, so a mapped change is forwarded to WebGlobal when the web
	 * control mode conditions hold.
	 */
	public synchronized void set_dpuName(String v) {
		storeDpuName(v, false);
	}

	/**
	 * A null value is ignored. The text passes through Utils.getLimitString with 47, one less than
	 * the 48-byte slot, then is encoded and written zero-padded. Unmapped, only the holder is
	 * updated, with no dirty flag and no web notice.
	 */
	private synchronized void storeDpuName(String v, boolean isWeb) {
		if (v == null)
			return;
		v = Utils.getLimitString(v, 47);
		if (mappedBuffer != null && rowOffset > 0) {
			try {
				lock.enter();
				mappedBuffer.position(4+rowOffset);
				// A fresh zero-filled array is written in full, so a shorter new name also clears
				// the tail of a longer previous one.
				byte[] undertermed = new byte[48];
				byte[] determined = v.getBytes(JRDBSet.RtdbEncoding);
				for (int li = 0; li < determined.length; li++)
					undertermed[li] = determined[li];
				mappedBuffer.put(undertermed);
			} catch (Exception e) {
				
				e.printStackTrace();
			} finally {
				// Released in finally so an encoding or copy exception cannot leave the lock held.
				lock.leave();
			}
			dirtyFlags[1] = true;
			// Forwards only local changes, and only while both WebGlobal.isWeb and
			// WebGlobal.isControlMode are set. The call carries the record ID, field index 1 and
			// 13, the code every text field passes. get_ID32 runs after the lock has been released
			// and takes it again.
			if (WebGlobal.isWeb && !isWeb && WebGlobal.isControlMode) {
				WebGlobal.setValue(2101, get_ID32(), 1, 13, v);
			}
		} else {
			if (values == null)
				values = new RecordValues();
			values.dpuName = v;
		}
	}

	/**
	 * dpuID sits at offset 52, right after ID32 (4 bytes) and the dpuName slot (48 bytes).
	 */
	public synchronized int get_dpuID() {
		int rv = 0;
		if (mappedBuffer != null && rowOffset > 0) {
			lock.enter();
			mappedBuffer.position(52+rowOffset);
			rv = mappedBuffer.getInt();
			lock.leave();
		} else {
			if (values == null)
				values = new RecordValues();
			rv = values.dpuID;
		}
		return rv;
	}

	public synchronized void set_dpuID(int v) {
		storeDpuID(v, false);
	}

	/**
	 * Integer stores share one pattern: write 4 bytes under the lock, release it, mark the dirty
	 * flag (index 2 here), then call get_ID32 for the WebGlobal notice. Most integer fields pass 5
	 * as the code.
	 */
	private synchronized void storeDpuID(int v, boolean isWeb) {
		if (mappedBuffer != null && rowOffset > 0) {
			lock.enter();
			mappedBuffer.position(52+rowOffset);
			mappedBuffer.putInt(v);
			lock.leave();
			dirtyFlags[2] = true;
			if (WebGlobal.isWeb && !isWeb && WebGlobal.isControlMode) {
				WebGlobal.setValue(2101, get_ID32(), 2, 5, v);
			}
		} else {
			if (values == null)
				values = new RecordValues();
			values.dpuID = v;
		}
	}

	/**
	 * Offset 56 = 52 + 4, the int after dpuID.
	 */
	public synchronized int get_dpuAddr() {
		int rv = 0;
		if (mappedBuffer != null && rowOffset > 0) {
			lock.enter();
			mappedBuffer.position(56+rowOffset);
			rv = mappedBuffer.getInt();
			lock.leave();
		} else {
			if (values == null)
				values = new RecordValues();
			rv = values.dpuAddr;
		}
		return rv;
	}

	public synchronized void set_dpuAddr(int v) {
		storeDpuAddr(v, false);
	}

	/**
	 * Marks index 3; updateWebValue writes reach the row and the flag but are not sent back to
	 * WebGlobal.
	 */
	private synchronized void storeDpuAddr(int v, boolean isWeb) {
		if (mappedBuffer != null && rowOffset > 0) {
			lock.enter();
			mappedBuffer.position(56+rowOffset);
			mappedBuffer.putInt(v);
			lock.leave();
			dirtyFlags[3] = true;
			if (WebGlobal.isWeb && !isWeb && WebGlobal.isControlMode) {
				WebGlobal.setValue(2101, get_ID32(), 3, 5, v);
			}
		} else {
			if (values == null)
				values = new RecordValues();
			values.dpuAddr = v;
		}
	}

	/**
	 * Offset 60, the third int after the name slot.
	 */
	public synchronized int get_dpuStatus() {
		int rv = 0;
		if (mappedBuffer != null && rowOffset > 0) {
			lock.enter();
			mappedBuffer.position(60+rowOffset);
			rv = mappedBuffer.getInt();
			lock.leave();
		} else {
			if (values == null)
				values = new RecordValues();
			rv = values.dpuStatus;
		}
		return rv;
	}

	public synchronized void set_dpuStatus(int v) {
		storeDpuStatus(v, false);
	}

	/**
	 * Unmapped, only the holder changes. syncToMap later copies the value into the row without
	 * marking index 4 dirty or notifying WebGlobal.
	 */
	private synchronized void storeDpuStatus(int v, boolean isWeb) {
		if (mappedBuffer != null && rowOffset > 0) {
			lock.enter();
			mappedBuffer.position(60+rowOffset);
			mappedBuffer.putInt(v);
			lock.leave();
			dirtyFlags[4] = true;
			if (WebGlobal.isWeb && !isWeb && WebGlobal.isControlMode) {
				WebGlobal.setValue(2101, get_ID32(), 4, 5, v);
			}
		} else {
			if (values == null)
				values = new RecordValues();
			values.dpuStatus = v;
		}
	}

	/**
	 * Offset 64; the strModel slot begins right after it at 68.
	 */
	public synchronized int get_dpuType() {
		int rv = 0;
		if (mappedBuffer != null && rowOffset > 0) {
			lock.enter();
			mappedBuffer.position(64+rowOffset);
			rv = mappedBuffer.getInt();
			lock.leave();
		} else {
			if (values == null)
				values = new RecordValues();
			rv = values.dpuType;
		}
		return rv;
	}

	public synchronized void set_dpuType(int v) {
		storeDpuType(v, false);
	}

	private synchronized void storeDpuType(int v, boolean isWeb) {
		if (mappedBuffer != null && rowOffset > 0) {
			lock.enter();
			mappedBuffer.position(64+rowOffset);
			mappedBuffer.putInt(v);
			lock.leave();
			dirtyFlags[5] = true;
			if (WebGlobal.isWeb && !isWeb && WebGlobal.isControlMode) {
				WebGlobal.setValue(2101, get_ID32(), 5, 5, v);
			}
		} else {
			if (values == null)
				values = new RecordValues();
			values.dpuType = v;
		}
	}

	/**
	 * Same zero-terminated decoding as get_dpuName, over the 32-byte slot from 68 to 99.
	 */
	public synchronized String get_strModel() {

		String rv = "";
		if (mappedBuffer != null && rowOffset > 0) {
			lock.enter();
			mappedBuffer.position(68+rowOffset);
			byte[] byteStr = new byte[32];
			mappedBuffer.get(byteStr);
			byte[] byteCopy = new byte[32];
			int li = 0;
			for (li = 0; li < byteStr.length; li++) {
				if (byteStr[li] == 0x0)
					break;
				else
					byteCopy[li] = byteStr[li];
			}
			byte[] undertermed = byteCopy;
			try {
				rv = new String(undertermed, JRDBSet.RtdbEncoding).trim();
			} catch (UnsupportedEncodingException e) {
				
				e.printStackTrace();
			}
			lock.leave();
		} else {
			if (values == null)
				values = new RecordValues();
			rv = values.strModel;
		}
		return rv;
	}

	public synchronized void set_strModel(String v) {
		storeStrModel(v, false);
	}

	/**
	 * Passes 31 to Utils.getLimitString, one less than the 32-byte slot, matching how the other
	 * text stores pair their limit with their slot size. Mapped writes mark index 6 and forward
	 * with code 13.
	 */
	private synchronized void storeStrModel(String v, boolean isWeb) {
		if (v == null)
			return;
		v = Utils.getLimitString(v, 31);
		if (mappedBuffer != null && rowOffset > 0) {
			try {
				lock.enter();
				mappedBuffer.position(68+rowOffset);
				byte[] undertermed = new byte[32];
				byte[] determined = v.getBytes(JRDBSet.RtdbEncoding);
				for (int li = 0; li < determined.length; li++)
					undertermed[li] = determined[li];
				mappedBuffer.put(undertermed);
			} catch (Exception e) {
				
				e.printStackTrace();
			} finally {
				lock.leave();
			}
			dirtyFlags[6] = true;
			if (WebGlobal.isWeb && !isWeb && WebGlobal.isControlMode) {
				WebGlobal.setValue(2101, get_ID32(), 6, 13, v);
			}
		} else {
			if (values == null)
				values = new RecordValues();
			values.strModel = v;
		}
	}

	/**
	 * Offset 100 = 68 + 32. This is the first of five consecutive ints, at 100, 104, 108, 112 and
	 * 116.
	 */
	public synchronized int get_max_io_num() {
		int rv = 0;
		if (mappedBuffer != null && rowOffset > 0) {
			lock.enter();
			mappedBuffer.position(100+rowOffset);
			rv = mappedBuffer.getInt();
			lock.leave();
		} else {
			if (values == null)
				values = new RecordValues();
			rv = values.maxIoNum;
		}
		return rv;
	}

	public synchronized void set_max_io_num(int v) {
		storeMaxIoNum(v, false);
	}

	/**
	 * Marks index 7; the stored int is written unchanged, with no range check.
	 */
	private synchronized void storeMaxIoNum(int v, boolean isWeb) {
		if (mappedBuffer != null && rowOffset > 0) {
			lock.enter();
			mappedBuffer.position(100+rowOffset);
			mappedBuffer.putInt(v);
			lock.leave();
			dirtyFlags[7] = true;
			if (WebGlobal.isWeb && !isWeb && WebGlobal.isControlMode) {
				WebGlobal.setValue(2101, get_ID32(), 7, 5, v);
			}
		} else {
			if (values == null)
				values = new RecordValues();
			values.maxIoNum = v;
		}
	}

	/**
	 * Offset 104, the second of the five ints that follow strModel.
	 */
	public synchronized int get_max_real_io_num() {
		int rv = 0;
		if (mappedBuffer != null && rowOffset > 0) {
			lock.enter();
			mappedBuffer.position(104+rowOffset);
			rv = mappedBuffer.getInt();
			lock.leave();
		} else {
			if (values == null)
				values = new RecordValues();
			rv = values.maxRealIoNum;
		}
		return rv;
	}

	public synchronized void set_max_real_io_num(int v) {
		storeMaxRealIoNum(v, false);
	}

	private synchronized void storeMaxRealIoNum(int v, boolean isWeb) {
		if (mappedBuffer != null && rowOffset > 0) {
			lock.enter();
			mappedBuffer.position(104+rowOffset);
			mappedBuffer.putInt(v);
			lock.leave();
			dirtyFlags[8] = true;
			if (WebGlobal.isWeb && !isWeb && WebGlobal.isControlMode) {
				WebGlobal.setValue(2101, get_ID32(), 8, 5, v);
			}
		} else {
			if (values == null)
				values = new RecordValues();
			values.maxRealIoNum = v;
		}
	}

	/**
	 * Offset 108, the third of those five ints.
	 */
	public synchronized int get_max_vir_io_num() {
		int rv = 0;
		if (mappedBuffer != null && rowOffset > 0) {
			lock.enter();
			mappedBuffer.position(108+rowOffset);
			rv = mappedBuffer.getInt();
			lock.leave();
		} else {
			if (values == null)
				values = new RecordValues();
			rv = values.maxVirIoNum;
		}
		return rv;
	}

	public synchronized void set_max_vir_io_num(int v) {
		storeMaxVirIoNum(v, false);
	}

	private synchronized void storeMaxVirIoNum(int v, boolean isWeb) {
		if (mappedBuffer != null && rowOffset > 0) {
			lock.enter();
			mappedBuffer.position(108+rowOffset);
			mappedBuffer.putInt(v);
			lock.leave();
			dirtyFlags[9] = true;
			if (WebGlobal.isWeb && !isWeb && WebGlobal.isControlMode) {
				WebGlobal.setValue(2101, get_ID32(), 9, 5, v);
			}
		} else {
			if (values == null)
				values = new RecordValues();
			values.maxVirIoNum = v;
		}
	}

	/**
	 * Offset 112, the fourth of those five ints.
	 */
	public synchronized int get_real_io_num() {
		int rv = 0;
		if (mappedBuffer != null && rowOffset > 0) {
			lock.enter();
			mappedBuffer.position(112+rowOffset);
			rv = mappedBuffer.getInt();
			lock.leave();
		} else {
			if (values == null)
				values = new RecordValues();
			rv = values.realIoNum;
		}
		return rv;
	}

	public synchronized void set_real_io_num(int v) {
		storeRealIoNum(v, false);
	}

	private synchronized void storeRealIoNum(int v, boolean isWeb) {
		if (mappedBuffer != null && rowOffset > 0) {
			lock.enter();
			mappedBuffer.position(112+rowOffset);
			mappedBuffer.putInt(v);
			lock.leave();
			dirtyFlags[10] = true;
			if (WebGlobal.isWeb && !isWeb && WebGlobal.isControlMode) {
				WebGlobal.setValue(2101, get_ID32(), 10, 5, v);
			}
		} else {
			if (values == null)
				values = new RecordValues();
			values.realIoNum = v;
		}
	}

	/**
	 * Offset 116, the last of those five; the next block starts at 120.
	 */
	public synchronized int get_vir_io_num() {
		int rv = 0;
		if (mappedBuffer != null && rowOffset > 0) {
			lock.enter();
			mappedBuffer.position(116+rowOffset);
			rv = mappedBuffer.getInt();
			lock.leave();
		} else {
			if (values == null)
				values = new RecordValues();
			rv = values.virIoNum;
		}
		return rv;
	}

	public synchronized void set_vir_io_num(int v) {
		storeVirIoNum(v, false);
	}

	private synchronized void storeVirIoNum(int v, boolean isWeb) {
		if (mappedBuffer != null && rowOffset > 0) {
			lock.enter();
			mappedBuffer.position(116+rowOffset);
			mappedBuffer.putInt(v);
			lock.leave();
			dirtyFlags[11] = true;
			if (WebGlobal.isWeb && !isWeb && WebGlobal.isControlMode) {
				WebGlobal.setValue(2101, get_ID32(), 11, 5, v);
			}
		} else {
			if (values == null)
				values = new RecordValues();
			values.virIoNum = v;
		}
	}

	/**
	 * Offset 120. The int is returned exactly as stored, with no address formatting or byte
	 * swapping beyond the buffer's own order.
	 */
	public synchronized int get_oNetIpAddr1() {
		int rv = 0;
		if (mappedBuffer != null && rowOffset > 0) {
			lock.enter();
			mappedBuffer.position(120+rowOffset);
			rv = mappedBuffer.getInt();
			lock.leave();
		} else {
			if (values == null)
				values = new RecordValues();
			rv = values.oNetIpAddr1;
		}
		return rv;
	}

	public synchronized void set_oNetIpAddr1(int v) {
		storeONetIpAddr1(v, false);
	}

	private synchronized void storeONetIpAddr1(int v, boolean isWeb) {
		if (mappedBuffer != null && rowOffset > 0) {
			lock.enter();
			mappedBuffer.position(120+rowOffset);
			mappedBuffer.putInt(v);
			lock.leave();
			dirtyFlags[12] = true;
			if (WebGlobal.isWeb && !isWeb && WebGlobal.isControlMode) {
				WebGlobal.setValue(2101, get_ID32(), 12, 5, v);
			}
		} else {
			if (values == null)
				values = new RecordValues();
			values.oNetIpAddr1 = v;
		}
	}

	/**
	 * Offset 124 = 120 + 4.
	 */
	public synchronized int get_oNetIpAddr2() {
		int rv = 0;
		if (mappedBuffer != null && rowOffset > 0) {
			lock.enter();
			mappedBuffer.position(124+rowOffset);
			rv = mappedBuffer.getInt();
			lock.leave();
		} else {
			if (values == null)
				values = new RecordValues();
			rv = values.oNetIpAddr2;
		}
		return rv;
	}

	public synchronized void set_oNetIpAddr2(int v) {
		storeONetIpAddr2(v, false);
	}

	private synchronized void storeONetIpAddr2(int v, boolean isWeb) {
		if (mappedBuffer != null && rowOffset > 0) {
			lock.enter();
			mappedBuffer.position(124+rowOffset);
			mappedBuffer.putInt(v);
			lock.leave();
			dirtyFlags[13] = true;
			if (WebGlobal.isWeb && !isWeb && WebGlobal.isControlMode) {
				WebGlobal.setValue(2101, get_ID32(), 13, 5, v);
			}
		} else {
			if (values == null)
				values = new RecordValues();
			values.oNetIpAddr2 = v;
		}
	}

	/**
	 * Offset 128, third int of the block that starts at 120.
	 */
	public synchronized int get_oNetIpAddr3() {
		int rv = 0;
		if (mappedBuffer != null && rowOffset > 0) {
			lock.enter();
			mappedBuffer.position(128+rowOffset);
			rv = mappedBuffer.getInt();
			lock.leave();
		} else {
			if (values == null)
				values = new RecordValues();
			rv = values.oNetIpAddr3;
		}
		return rv;
	}

	public synchronized void set_oNetIpAddr3(int v) {
		storeONetIpAddr3(v, false);
	}

	private synchronized void storeONetIpAddr3(int v, boolean isWeb) {
		if (mappedBuffer != null && rowOffset > 0) {
			lock.enter();
			mappedBuffer.position(128+rowOffset);
			mappedBuffer.putInt(v);
			lock.leave();
			dirtyFlags[14] = true;
			if (WebGlobal.isWeb && !isWeb && WebGlobal.isControlMode) {
				WebGlobal.setValue(2101, get_ID32(), 14, 5, v);
			}
		} else {
			if (values == null)
				values = new RecordValues();
			values.oNetIpAddr3 = v;
		}
	}

	/**
	 * Offset 132, fourth int of that block.
	 */
	public synchronized int get_oNetIpAddr4() {
		int rv = 0;
		if (mappedBuffer != null && rowOffset > 0) {
			lock.enter();
			mappedBuffer.position(132+rowOffset);
			rv = mappedBuffer.getInt();
			lock.leave();
		} else {
			if (values == null)
				values = new RecordValues();
			rv = values.oNetIpAddr4;
		}
		return rv;
	}

	public synchronized void set_oNetIpAddr4(int v) {
		storeONetIpAddr4(v, false);
	}

	private synchronized void storeONetIpAddr4(int v, boolean isWeb) {
		if (mappedBuffer != null && rowOffset > 0) {
			lock.enter();
			mappedBuffer.position(132+rowOffset);
			mappedBuffer.putInt(v);
			lock.leave();
			dirtyFlags[15] = true;
			if (WebGlobal.isWeb && !isWeb && WebGlobal.isControlMode) {
				WebGlobal.setValue(2101, get_ID32(), 15, 5, v);
			}
		} else {
			if (values == null)
				values = new RecordValues();
			values.oNetIpAddr4 = v;
		}
	}

	/**
	 * Offset 136, directly after the block of four that starts at 120.
	 */
	public synchronized int get_syncIpAddr1() {
		int rv = 0;
		if (mappedBuffer != null && rowOffset > 0) {
			lock.enter();
			mappedBuffer.position(136+rowOffset);
			rv = mappedBuffer.getInt();
			lock.leave();
		} else {
			if (values == null)
				values = new RecordValues();
			rv = values.syncIpAddr1;
		}
		return rv;
	}

	public synchronized void set_syncIpAddr1(int v) {
		storeSyncIpAddr1(v, false);
	}

	private synchronized void storeSyncIpAddr1(int v, boolean isWeb) {
		if (mappedBuffer != null && rowOffset > 0) {
			lock.enter();
			mappedBuffer.position(136+rowOffset);
			mappedBuffer.putInt(v);
			lock.leave();
			dirtyFlags[16] = true;
			if (WebGlobal.isWeb && !isWeb && WebGlobal.isControlMode) {
				WebGlobal.setValue(2101, get_ID32(), 16, 5, v);
			}
		} else {
			if (values == null)
				values = new RecordValues();
			values.syncIpAddr1 = v;
		}
	}

	/**
	 * Offset 140 = 136 + 4.
	 */
	public synchronized int get_syncIpAddr2() {
		int rv = 0;
		if (mappedBuffer != null && rowOffset > 0) {
			lock.enter();
			mappedBuffer.position(140+rowOffset);
			rv = mappedBuffer.getInt();
			lock.leave();
		} else {
			if (values == null)
				values = new RecordValues();
			rv = values.syncIpAddr2;
		}
		return rv;
	}

	public synchronized void set_syncIpAddr2(int v) {
		storeSyncIpAddr2(v, false);
	}

	private synchronized void storeSyncIpAddr2(int v, boolean isWeb) {
		if (mappedBuffer != null && rowOffset > 0) {
			lock.enter();
			mappedBuffer.position(140+rowOffset);
			mappedBuffer.putInt(v);
			lock.leave();
			dirtyFlags[17] = true;
			if (WebGlobal.isWeb && !isWeb && WebGlobal.isControlMode) {
				WebGlobal.setValue(2101, get_ID32(), 17, 5, v);
			}
		} else {
			if (values == null)
				values = new RecordValues();
			values.syncIpAddr2 = v;
		}
	}

	/**
	 * Offset 144, following the two ints at 136 and 140.
	 */
	public synchronized int get_peer1ID() {
		int rv = 0;
		if (mappedBuffer != null && rowOffset > 0) {
			lock.enter();
			mappedBuffer.position(144+rowOffset);
			rv = mappedBuffer.getInt();
			lock.leave();
		} else {
			if (values == null)
				values = new RecordValues();
			rv = values.peer1ID;
		}
		return rv;
	}

	public synchronized void set_peer1ID(int v) {
		storePeer1ID(v, false);
	}

	private synchronized void storePeer1ID(int v, boolean isWeb) {
		if (mappedBuffer != null && rowOffset > 0) {
			lock.enter();
			mappedBuffer.position(144+rowOffset);
			mappedBuffer.putInt(v);
			lock.leave();
			dirtyFlags[18] = true;
			if (WebGlobal.isWeb && !isWeb && WebGlobal.isControlMode) {
				WebGlobal.setValue(2101, get_ID32(), 18, 5, v);
			}
		} else {
			if (values == null)
				values = new RecordValues();
			values.peer1ID = v;
		}
	}

	/**
	 * Offset 148 = 144 + 4.
	 */
	public synchronized int get_peer2ID() {
		int rv = 0;
		if (mappedBuffer != null && rowOffset > 0) {
			lock.enter();
			mappedBuffer.position(148+rowOffset);
			rv = mappedBuffer.getInt();
			lock.leave();
		} else {
			if (values == null)
				values = new RecordValues();
			rv = values.peer2ID;
		}
		return rv;
	}

	public synchronized void set_peer2ID(int v) {
		storePeer2ID(v, false);
	}

	private synchronized void storePeer2ID(int v, boolean isWeb) {
		if (mappedBuffer != null && rowOffset > 0) {
			lock.enter();
			mappedBuffer.position(148+rowOffset);
			mappedBuffer.putInt(v);
			lock.leave();
			dirtyFlags[19] = true;
			if (WebGlobal.isWeb && !isWeb && WebGlobal.isControlMode) {
				WebGlobal.setValue(2101, get_ID32(), 19, 5, v);
			}
		} else {
			if (values == null)
				values = new RecordValues();
			values.peer2ID = v;
		}
	}

	/**
	 * Offset 152, the first of four ints at 152, 156, 160 and 164.
	 */
	public synchronized int get_oNetIpAddr1_3() {
		int rv = 0;
		if (mappedBuffer != null && rowOffset > 0) {
			lock.enter();
			mappedBuffer.position(152+rowOffset);
			rv = mappedBuffer.getInt();
			lock.leave();
		} else {
			if (values == null)
				values = new RecordValues();
			rv = values.oNetIpAddr1_3;
		}
		return rv;
	}

	public synchronized void set_oNetIpAddr1_3(int v) {
		storeONetIpAddr1_3(v, false);
	}

	private synchronized void storeONetIpAddr1_3(int v, boolean isWeb) {
		if (mappedBuffer != null && rowOffset > 0) {
			lock.enter();
			mappedBuffer.position(152+rowOffset);
			mappedBuffer.putInt(v);
			lock.leave();
			dirtyFlags[20] = true;
			if (WebGlobal.isWeb && !isWeb && WebGlobal.isControlMode) {
				WebGlobal.setValue(2101, get_ID32(), 20, 5, v);
			}
		} else {
			if (values == null)
				values = new RecordValues();
			values.oNetIpAddr1_3 = v;
		}
	}

	/**
	 * Offset 156, second of the four ints starting at 152.
	 */
	public synchronized int get_oNetIpAddr1_4() {
		int rv = 0;
		if (mappedBuffer != null && rowOffset > 0) {
			lock.enter();
			mappedBuffer.position(156+rowOffset);
			rv = mappedBuffer.getInt();
			lock.leave();
		} else {
			if (values == null)
				values = new RecordValues();
			rv = values.oNetIpAddr1_4;
		}
		return rv;
	}

	public synchronized void set_oNetIpAddr1_4(int v) {
		storeONetIpAddr1_4(v, false);
	}

	private synchronized void storeONetIpAddr1_4(int v, boolean isWeb) {
		if (mappedBuffer != null && rowOffset > 0) {
			lock.enter();
			mappedBuffer.position(156+rowOffset);
			mappedBuffer.putInt(v);
			lock.leave();
			dirtyFlags[21] = true;
			if (WebGlobal.isWeb && !isWeb && WebGlobal.isControlMode) {
				WebGlobal.setValue(2101, get_ID32(), 21, 5, v);
			}
		} else {
			if (values == null)
				values = new RecordValues();
			values.oNetIpAddr1_4 = v;
		}
	}

	/**
	 * Offset 160, third of those four ints.
	 */
	public synchronized int get_oNetIpAddr2_3() {
		int rv = 0;
		if (mappedBuffer != null && rowOffset > 0) {
			lock.enter();
			mappedBuffer.position(160+rowOffset);
			rv = mappedBuffer.getInt();
			lock.leave();
		} else {
			if (values == null)
				values = new RecordValues();
			rv = values.oNetIpAddr2_3;
		}
		return rv;
	}

	public synchronized void set_oNetIpAddr2_3(int v) {
		storeONetIpAddr2_3(v, false);
	}

	private synchronized void storeONetIpAddr2_3(int v, boolean isWeb) {
		if (mappedBuffer != null && rowOffset > 0) {
			lock.enter();
			mappedBuffer.position(160+rowOffset);
			mappedBuffer.putInt(v);
			lock.leave();
			dirtyFlags[22] = true;
			if (WebGlobal.isWeb && !isWeb && WebGlobal.isControlMode) {
				WebGlobal.setValue(2101, get_ID32(), 22, 5, v);
			}
		} else {
			if (values == null)
				values = new RecordValues();
			values.oNetIpAddr2_3 = v;
		}
	}

	/**
	 * Offset 164, last of those four ints.
	 */
	public synchronized int get_oNetIpAddr2_4() {
		int rv = 0;
		if (mappedBuffer != null && rowOffset > 0) {
			lock.enter();
			mappedBuffer.position(164+rowOffset);
			rv = mappedBuffer.getInt();
			lock.leave();
		} else {
			if (values == null)
				values = new RecordValues();
			rv = values.oNetIpAddr2_4;
		}
		return rv;
	}

	public synchronized void set_oNetIpAddr2_4(int v) {
		storeONetIpAddr2_4(v, false);
	}

	private synchronized void storeONetIpAddr2_4(int v, boolean isWeb) {
		if (mappedBuffer != null && rowOffset > 0) {
			lock.enter();
			mappedBuffer.position(164+rowOffset);
			mappedBuffer.putInt(v);
			lock.leave();
			dirtyFlags[23] = true;
			if (WebGlobal.isWeb && !isWeb && WebGlobal.isControlMode) {
				WebGlobal.setValue(2101, get_ID32(), 23, 5, v);
			}
		} else {
			if (values == null)
				values = new RecordValues();
			values.oNetIpAddr2_4 = v;
		}
	}

	/**
	 * Offset 168; field index 24 directly follows index 23 in every table in this class.
	 */
	public synchronized int get_peer7ID() {
		int rv = 0;
		if (mappedBuffer != null && rowOffset > 0) {
			lock.enter();
			mappedBuffer.position(168+rowOffset);
			rv = mappedBuffer.getInt();
			lock.leave();
		} else {
			if (values == null)
				values = new RecordValues();
			rv = values.peer7ID;
		}
		return rv;
	}

	public synchronized void set_peer7ID(int v) {
		storePeer7ID(v, false);
	}

	private synchronized void storePeer7ID(int v, boolean isWeb) {
		if (mappedBuffer != null && rowOffset > 0) {
			lock.enter();
			mappedBuffer.position(168+rowOffset);
			mappedBuffer.putInt(v);
			lock.leave();
			dirtyFlags[24] = true;
			if (WebGlobal.isWeb && !isWeb && WebGlobal.isControlMode) {
				WebGlobal.setValue(2101, get_ID32(), 24, 5, v);
			}
		} else {
			if (values == null)
				values = new RecordValues();
			values.peer7ID = v;
		}
	}

	/**
	 * Offset 172 = 168 + 4.
	 */
	public synchronized int get_peer8ID() {
		int rv = 0;
		if (mappedBuffer != null && rowOffset > 0) {
			lock.enter();
			mappedBuffer.position(172+rowOffset);
			rv = mappedBuffer.getInt();
			lock.leave();
		} else {
			if (values == null)
				values = new RecordValues();
			rv = values.peer8ID;
		}
		return rv;
	}

	public synchronized void set_peer8ID(int v) {
		storePeer8ID(v, false);
	}

	private synchronized void storePeer8ID(int v, boolean isWeb) {
		if (mappedBuffer != null && rowOffset > 0) {
			lock.enter();
			mappedBuffer.position(172+rowOffset);
			mappedBuffer.putInt(v);
			lock.leave();
			dirtyFlags[25] = true;
			if (WebGlobal.isWeb && !isWeb && WebGlobal.isControlMode) {
				WebGlobal.setValue(2101, get_ID32(), 25, 5, v);
			}
		} else {
			if (values == null)
				values = new RecordValues();
			values.peer8ID = v;
		}
	}

	/**
	 * Offset 176 = 172 + 4.
	 */
	public synchronized int get_peer9ID() {
		int rv = 0;
		if (mappedBuffer != null && rowOffset > 0) {
			lock.enter();
			mappedBuffer.position(176+rowOffset);
			rv = mappedBuffer.getInt();
			lock.leave();
		} else {
			if (values == null)
				values = new RecordValues();
			rv = values.peer9ID;
		}
		return rv;
	}

	public synchronized void set_peer9ID(int v) {
		storePeer9ID(v, false);
	}

	private synchronized void storePeer9ID(int v, boolean isWeb) {
		if (mappedBuffer != null && rowOffset > 0) {
			lock.enter();
			mappedBuffer.position(176+rowOffset);
			mappedBuffer.putInt(v);
			lock.leave();
			dirtyFlags[26] = true;
			if (WebGlobal.isWeb && !isWeb && WebGlobal.isControlMode) {
				WebGlobal.setValue(2101, get_ID32(), 26, 5, v);
			}
		} else {
			if (values == null)
				values = new RecordValues();
			values.peer9ID = v;
		}
	}

	/**
	 * Offset 180, the last int before the dpuVer text slot at 184.
	 */
	public synchronized int get_peer10ID() {
		int rv = 0;
		if (mappedBuffer != null && rowOffset > 0) {
			lock.enter();
			mappedBuffer.position(180+rowOffset);
			rv = mappedBuffer.getInt();
			lock.leave();
		} else {
			if (values == null)
				values = new RecordValues();
			rv = values.peer10ID;
		}
		return rv;
	}

	public synchronized void set_peer10ID(int v) {
		storePeer10ID(v, false);
	}

	private synchronized void storePeer10ID(int v, boolean isWeb) {
		if (mappedBuffer != null && rowOffset > 0) {
			lock.enter();
			mappedBuffer.position(180+rowOffset);
			mappedBuffer.putInt(v);
			lock.leave();
			dirtyFlags[27] = true;
			if (WebGlobal.isWeb && !isWeb && WebGlobal.isControlMode) {
				WebGlobal.setValue(2101, get_ID32(), 27, 5, v);
			}
		} else {
			if (values == null)
				values = new RecordValues();
			values.peer10ID = v;
		}
	}

	/**
	 * Reads the 40-byte slot at offset 184, which runs to 223, with the same zero-terminated
	 * decoding and trim() as the other text getters.
	 */
	public synchronized String get_dpuVer() {

		String rv = "";
		if (mappedBuffer != null && rowOffset > 0) {
			lock.enter();
			mappedBuffer.position(184+rowOffset);
			byte[] byteStr = new byte[40];
			mappedBuffer.get(byteStr);
			byte[] byteCopy = new byte[40];
			int li = 0;
			for (li = 0; li < byteStr.length; li++) {
				if (byteStr[li] == 0x0)
					break;
				else
					byteCopy[li] = byteStr[li];
			}
			byte[] undertermed = byteCopy;
			try {
				rv = new String(undertermed, JRDBSet.RtdbEncoding).trim();
			} catch (UnsupportedEncodingException e) {
				
				e.printStackTrace();
			}
			lock.leave();
		} else {
			if (values == null)
				values = new RecordValues();
			rv = values.dpuVer;
		}
		return rv;
	}

	public synchronized void set_dpuVer(String v) {
		storeDpuVer(v, false);
	}

	/**
	 * Same limit-and-pad steps as storeDpuName, with limit 39 for the 40-byte slot at 184. Marks
	 * index 28 and forwards with code 13.
	 */
	private synchronized void storeDpuVer(String v, boolean isWeb) {
		if (v == null)
			return;
		v = Utils.getLimitString(v, 39);
		if (mappedBuffer != null && rowOffset > 0) {
			try {
				lock.enter();
				mappedBuffer.position(184+rowOffset);
				byte[] undertermed = new byte[40];
				byte[] determined = v.getBytes(JRDBSet.RtdbEncoding);
				for (int li = 0; li < determined.length; li++)
					undertermed[li] = determined[li];
				mappedBuffer.put(undertermed);
			} catch (Exception e) {
				
				e.printStackTrace();
			} finally {
				lock.leave();
			}
			dirtyFlags[28] = true;
			if (WebGlobal.isWeb && !isWeb && WebGlobal.isControlMode) {
				WebGlobal.setValue(2101, get_ID32(), 28, 13, v);
			}
		} else {
			if (values == null)
				values = new RecordValues();
			values.dpuVer = v;
		}
	}

	/**
	 * Offset 224 = 184 + 40. This 40-byte slot ends at 263.
	 */
	public synchronized String get_plcVer() {

		String rv = "";
		if (mappedBuffer != null && rowOffset > 0) {
			lock.enter();
			mappedBuffer.position(224+rowOffset);
			byte[] byteStr = new byte[40];
			mappedBuffer.get(byteStr);
			byte[] byteCopy = new byte[40];
			int li = 0;
			for (li = 0; li < byteStr.length; li++) {
				if (byteStr[li] == 0x0)
					break;
				else
					byteCopy[li] = byteStr[li];
			}
			byte[] undertermed = byteCopy;
			try {
				rv = new String(undertermed, JRDBSet.RtdbEncoding).trim();
			} catch (UnsupportedEncodingException e) {
				
				e.printStackTrace();
			}
			lock.leave();
		} else {
			if (values == null)
				values = new RecordValues();
			rv = values.plcVer;
		}
		return rv;
	}

	public synchronized void set_plcVer(String v) {
		storePlcVer(v, false);
	}

	private synchronized void storePlcVer(String v, boolean isWeb) {
		if (v == null)
			return;
		v = Utils.getLimitString(v, 39);
		if (mappedBuffer != null && rowOffset > 0) {
			try {
				lock.enter();
				mappedBuffer.position(224+rowOffset);
				byte[] undertermed = new byte[40];
				byte[] determined = v.getBytes(JRDBSet.RtdbEncoding);
				for (int li = 0; li < determined.length; li++)
					undertermed[li] = determined[li];
				mappedBuffer.put(undertermed);
			} catch (Exception e) {
				
				e.printStackTrace();
			} finally {
				lock.leave();
			}
			dirtyFlags[29] = true;
			if (WebGlobal.isWeb && !isWeb && WebGlobal.isControlMode) {
				WebGlobal.setValue(2101, get_ID32(), 29, 13, v);
			}
		} else {
			if (values == null)
				values = new RecordValues();
			values.plcVer = v;
		}
	}

	/**
	 * Offset 264 = 224 + 40, the only int between the two trailing text slots.
	 */
	public synchronized int get_lFlag() {
		int rv = 0;
		if (mappedBuffer != null && rowOffset > 0) {
			lock.enter();
			mappedBuffer.position(264+rowOffset);
			rv = mappedBuffer.getInt();
			lock.leave();
		} else {
			if (values == null)
				values = new RecordValues();
			rv = values.lFlag;
		}
		return rv;
	}

	public synchronized void set_lFlag(int v) {
		storeLFlag(v, false);
	}

	private synchronized void storeLFlag(int v, boolean isWeb) {
		if (mappedBuffer != null && rowOffset > 0) {
			lock.enter();
			mappedBuffer.position(264+rowOffset);
			mappedBuffer.putInt(v);
			lock.leave();
			dirtyFlags[30] = true;
			if (WebGlobal.isWeb && !isWeb && WebGlobal.isControlMode) {
				WebGlobal.setValue(2101, get_ID32(), 30, 5, v);
			}
		} else {
			if (values == null)
				values = new RecordValues();
			values.lFlag = v;
		}
	}

	/**
	 * Offset 268 = 264 + 4. This 40-byte slot ends at 307.
	 */
	public synchronized String get_strSysName() {

		String rv = "";
		if (mappedBuffer != null && rowOffset > 0) {
			lock.enter();
			mappedBuffer.position(268+rowOffset);
			byte[] byteStr = new byte[40];
			mappedBuffer.get(byteStr);
			byte[] byteCopy = new byte[40];
			int li = 0;
			for (li = 0; li < byteStr.length; li++) {
				if (byteStr[li] == 0x0)
					break;
				else
					byteCopy[li] = byteStr[li];
			}
			byte[] undertermed = byteCopy;
			try {
				rv = new String(undertermed, JRDBSet.RtdbEncoding).trim();
			} catch (UnsupportedEncodingException e) {
				
				e.printStackTrace();
			}
			lock.leave();
		} else {
			if (values == null)
				values = new RecordValues();
			rv = values.strSysName;
		}
		return rv;
	}

	public synchronized void set_strSysName(String v) {
		storeStrSysName(v, false);
	}

	private synchronized void storeStrSysName(String v, boolean isWeb) {
		if (v == null)
			return;
		v = Utils.getLimitString(v, 39);
		if (mappedBuffer != null && rowOffset > 0) {
			try {
				lock.enter();
				mappedBuffer.position(268+rowOffset);
				byte[] undertermed = new byte[40];
				byte[] determined = v.getBytes(JRDBSet.RtdbEncoding);
				for (int li = 0; li < determined.length; li++)
					undertermed[li] = determined[li];
				mappedBuffer.put(undertermed);
			} catch (Exception e) {
				
				e.printStackTrace();
			} finally {
				lock.leave();
			}
			dirtyFlags[31] = true;
			if (WebGlobal.isWeb && !isWeb && WebGlobal.isControlMode) {
				WebGlobal.setValue(2101, get_ID32(), 31, 13, v);
			}
		} else {
			if (values == null)
				values = new RecordValues();
			values.strSysName = v;
		}
	}

	/**
	 * Offset 308 = 268 + 40, the first of the seven ints that close the row.
	 */
	public synchronized int get_lControlRight() {
		int rv = 0;
		if (mappedBuffer != null && rowOffset > 0) {
			lock.enter();
			mappedBuffer.position(308+rowOffset);
			rv = mappedBuffer.getInt();
			lock.leave();
		} else {
			if (values == null)
				values = new RecordValues();
			rv = values.lControlRight;
		}
		return rv;
	}

	public synchronized void set_lControlRight(int v) {
		storeLControlRight(v, false);
	}

	/**
	 * Forwarded with code 6 rather than 5; the stores for indices 33 and 34 do the same.
	 */
	private synchronized void storeLControlRight(int v, boolean isWeb) {
		if (mappedBuffer != null && rowOffset > 0) {
			lock.enter();
			mappedBuffer.position(308+rowOffset);
			mappedBuffer.putInt(v);
			lock.leave();
			dirtyFlags[32] = true;
			if (WebGlobal.isWeb && !isWeb && WebGlobal.isControlMode) {
				WebGlobal.setValue(2101, get_ID32(), 32, 6, v);
			}
		} else {
			if (values == null)
				values = new RecordValues();
			values.lControlRight = v;
		}
	}

	/**
	 * Offset 312, the second of the closing ints.
	 */
	public synchronized int get_lSubject() {
		int rv = 0;
		if (mappedBuffer != null && rowOffset > 0) {
			lock.enter();
			mappedBuffer.position(312+rowOffset);
			rv = mappedBuffer.getInt();
			lock.leave();
		} else {
			if (values == null)
				values = new RecordValues();
			rv = values.lSubject;
		}
		return rv;
	}

	public synchronized void set_lSubject(int v) {
		storeLSubject(v, false);
	}

	private synchronized void storeLSubject(int v, boolean isWeb) {
		if (mappedBuffer != null && rowOffset > 0) {
			lock.enter();
			mappedBuffer.position(312+rowOffset);
			mappedBuffer.putInt(v);
			lock.leave();
			dirtyFlags[33] = true;
			if (WebGlobal.isWeb && !isWeb && WebGlobal.isControlMode) {
				WebGlobal.setValue(2101, get_ID32(), 33, 6, v);
			}
		} else {
			if (values == null)
				values = new RecordValues();
			values.lSubject = v;
		}
	}

	/**
	 * Offset 316, the third of the closing ints.
	 */
	public synchronized int get_lOperateNode() {
		int rv = 0;
		if (mappedBuffer != null && rowOffset > 0) {
			lock.enter();
			mappedBuffer.position(316+rowOffset);
			rv = mappedBuffer.getInt();
			lock.leave();
		} else {
			if (values == null)
				values = new RecordValues();
			rv = values.lOperateNode;
		}
		return rv;
	}

	public synchronized void set_lOperateNode(int v) {
		storeLOperateNode(v, false);
	}

	private synchronized void storeLOperateNode(int v, boolean isWeb) {
		if (mappedBuffer != null && rowOffset > 0) {
			lock.enter();
			mappedBuffer.position(316+rowOffset);
			mappedBuffer.putInt(v);
			lock.leave();
			dirtyFlags[34] = true;
			if (WebGlobal.isWeb && !isWeb && WebGlobal.isControlMode) {
				WebGlobal.setValue(2101, get_ID32(), 34, 6, v);
			}
		} else {
			if (values == null)
				values = new RecordValues();
			values.lOperateNode = v;
		}
	}

	/**
	 * Offset 320, the fourth of the closing ints.
	 */
	public synchronized int get_iMaxSpan() {
		int rv = 0;
		if (mappedBuffer != null && rowOffset > 0) {
			lock.enter();
			mappedBuffer.position(320+rowOffset);
			rv = mappedBuffer.getInt();
			lock.leave();
		} else {
			if (values == null)
				values = new RecordValues();
			rv = values.iMaxSpan;
		}
		return rv;
	}

	public synchronized void set_iMaxSpan(int v) {
		storeIMaxSpan(v, false);
	}

	/**
	 * Forwards with code 5 again, unlike the three stores just before it.
	 */
	private synchronized void storeIMaxSpan(int v, boolean isWeb) {
		if (mappedBuffer != null && rowOffset > 0) {
			lock.enter();
			mappedBuffer.position(320+rowOffset);
			mappedBuffer.putInt(v);
			lock.leave();
			dirtyFlags[35] = true;
			if (WebGlobal.isWeb && !isWeb && WebGlobal.isControlMode) {
				WebGlobal.setValue(2101, get_ID32(), 35, 5, v);
			}
		} else {
			if (values == null)
				values = new RecordValues();
			values.iMaxSpan = v;
		}
	}

	/**
	 * Offset 324, the fifth of the closing ints.
	 */
	public synchronized int get_lPosition() {
		int rv = 0;
		if (mappedBuffer != null && rowOffset > 0) {
			lock.enter();
			mappedBuffer.position(324+rowOffset);
			rv = mappedBuffer.getInt();
			lock.leave();
		} else {
			if (values == null)
				values = new RecordValues();
			rv = values.lPosition;
		}
		return rv;
	}

	public synchronized void set_lPosition(int v) {
		storeLPosition(v, false);
	}

	private synchronized void storeLPosition(int v, boolean isWeb) {
		if (mappedBuffer != null && rowOffset > 0) {
			lock.enter();
			mappedBuffer.position(324+rowOffset);
			mappedBuffer.putInt(v);
			lock.leave();
			dirtyFlags[36] = true;
			if (WebGlobal.isWeb && !isWeb && WebGlobal.isControlMode) {
				WebGlobal.setValue(2101, get_ID32(), 36, 5, v);
			}
		} else {
			if (values == null)
				values = new RecordValues();
			values.lPosition = v;
		}
	}

	/**
	 * Offset 328, the sixth of the closing ints.
	 */
	public synchronized int get_iCNetVer() {
		int rv = 0;
		if (mappedBuffer != null && rowOffset > 0) {
			lock.enter();
			mappedBuffer.position(328+rowOffset);
			rv = mappedBuffer.getInt();
			lock.leave();
		} else {
			if (values == null)
				values = new RecordValues();
			rv = values.iCNetVer;
		}
		return rv;
	}

	public synchronized void set_iCNetVer(int v) {
		storeICNetVer(v, false);
	}

	private synchronized void storeICNetVer(int v, boolean isWeb) {
		if (mappedBuffer != null && rowOffset > 0) {
			lock.enter();
			mappedBuffer.position(328+rowOffset);
			mappedBuffer.putInt(v);
			lock.leave();
			dirtyFlags[37] = true;
			if (WebGlobal.isWeb && !isWeb && WebGlobal.isControlMode) {
				WebGlobal.setValue(2101, get_ID32(), 37, 5, v);
			}
		} else {
			if (values == null)
				values = new RecordValues();
			values.iCNetVer = v;
		}
	}

	/**
	 * Offset 332 is the last slot, and 332 + 4 = 336 = size(). The holder keeps this field as aor.
	 */
	public synchronized int get_AOR() {
		int rv = 0;
		if (mappedBuffer != null && rowOffset > 0) {
			lock.enter();
			mappedBuffer.position(332+rowOffset);
			rv = mappedBuffer.getInt();
			lock.leave();
		} else {
			if (values == null)
				values = new RecordValues();
			rv = values.aor;
		}
		return rv;
	}

	public synchronized void set_AOR(int v) {
		storeAOR(v, false);
	}

	/**
	 * Marks dirtyFlags[38], the highest index getDirty scans.
	 */
	private synchronized void storeAOR(int v, boolean isWeb) {
		if (mappedBuffer != null && rowOffset > 0) {
			lock.enter();
			mappedBuffer.position(332+rowOffset);
			mappedBuffer.putInt(v);
			lock.leave();
			dirtyFlags[38] = true;
			if (WebGlobal.isWeb && !isWeb && WebGlobal.isControlMode) {
				WebGlobal.setValue(2101, get_ID32(), 38, 5, v);
			}
		} else {
			if (values == null)
				values = new RecordValues();
			values.aor = v;
		}
	}

	/**
	 * Resets all 39 flags, including index 0, which no setter marks. offset calls this on every
	 * attach or move.
	 */
	public void clearDirty() {
		for (int i = 0; i < 39; i++) {
			dirtyFlags[i] = false;
		}
	}

	/**
	 * Returns the marked indices from 1 to 38 in ascending order. After set_dpuID and set_AOR on a
	 * mapped row, it returns {2, 38}. Index 0 is never reported, and writes made while unmapped
	 * never appear because they mark nothing.
	 */
	public int[] getDirty() {
		ArrayList _dirty = new ArrayList();
		for (int i = 1; i < 39; i++) {
			if (dirtyFlags[i])
				_dirty.add(Integer.valueOf(i));
		}
		int[] retval = new int[_dirty.size()];
		for (int i = 0; i < _dirty.size(); i++) {
			retval[i] = ((java.lang.Integer) _dirty.get(i)).intValue();
		}
		return retval;
	}

	/**
	 * Created by the first unmapped access to any field and set back to null by syncToMap. While
	 * the record is mapped, only syncToMap reads it.
	 */
	private RecordValues values = null;

	/**
	 * Unmapped storage for fields 1 to 38; ID32 stays in recordId. The empty-string and zero
	 * defaults are what a fresh record reports, and they keep the text getters from returning
	 * null.
	 */
	class RecordValues {
		private String dpuName = "";
		private int dpuID = 0;
		private int dpuAddr = 0;
		private int dpuStatus = 0;
		private int dpuType = 0;
		private String strModel = "";
		private int maxIoNum = 0;
		private int maxRealIoNum = 0;
		private int maxVirIoNum = 0;
		private int realIoNum = 0;
		private int virIoNum = 0;
		private int oNetIpAddr1 = 0;
		private int oNetIpAddr2 = 0;
		private int oNetIpAddr3 = 0;
		private int oNetIpAddr4 = 0;
		private int syncIpAddr1 = 0;
		private int syncIpAddr2 = 0;
		private int peer1ID = 0;
		private int peer2ID = 0;
		private int oNetIpAddr1_3 = 0;
		private int oNetIpAddr1_4 = 0;
		private int oNetIpAddr2_3 = 0;
		private int oNetIpAddr2_4 = 0;
		private int peer7ID = 0;
		private int peer8ID = 0;
		private int peer9ID = 0;
		private int peer10ID = 0;
		private String dpuVer = "";
		private String plcVer = "";
		private int lFlag = 0;
		private String strSysName = "";
		private int lControlRight = 0;
		private int lSubject = 0;
		private int lOperateNode = 0;
		private int iMaxSpan = 0;
		private int lPosition = 0;
		private int iCNetVer = 0;
		private int aor = 0;
	}

	/**
	 * Needed before broadcast has any effect.
	 */
	public void setDBTable(DBTable t) {
		dbTable = t;
	}

	/**
	 * Hands this record to the owning table's broadcast; nothing happens until setDBTable has been
	 * called.
	 */
	public void broadcast() {
		if (dbTable != null)
			dbTable.broadcast(this);
	}
}
