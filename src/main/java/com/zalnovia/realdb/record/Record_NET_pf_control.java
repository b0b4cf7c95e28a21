/*
 * Represents one 72-byte table row whose fifteen columns live either in a memory-mapped buffer or,
 * while the row has no mapping, in an in-memory cache. Each getter and setter picks its storage
 * the same way. With a buffer set and an offset above zero, it positions the buffer at offset plus
 * the column's byte position, under the shared CriticalSection. Otherwise it uses the lazily
 * created RecordCache. Writes that reach the buffer mark the column dirty and, in web control
 * mode, push the new value through WebGlobal unless the write itself came from the web. The usual
 * order is setCS, mapBuf and offset, then syncToMap to flush cached values into the mapped row.
 */
package com.zalnovia.realdb.record;

import com.zalnovia.realdb.DBTable;
import com.zalnovia.toolkits.utils.CriticalSection;
import com.zalnovia.web.WebGlobal;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

/**
 * Column indices 0 to 14 are shared by getValue, setValue, the dirty flags and the WebGlobal
 * pushes. The ID column is held in recordId rather than in the cache, so it survives syncToMap and
 * is compared directly by equals.
 */
public class Record_NET_pf_control implements Serializable, TableRecord {

	/**
	 * An offset of 0 is treated like the initial -1, because every accessor tests offset > 0; a
	 * record there uses the cache instead of the buffer.
	 */
	private int offset = -1; //表记录在内存中的偏移

	/**
	 * Set only through mapBuf; it is null again after deserialization, because writeState stores
	 * only the offset and the values.
	 */
	private MappedByteBuffer mappedBuffer = null; //MappedByteBuffer

	/**
	 * Brackets each position-then-get or position-then-put pair, so the buffer cursor is not moved
	 * between the two steps by another holder of the same CriticalSection. The mapped paths call
	 * enter and leave without a null check, so setCS has to run before the record is mapped.
	 */
	private CriticalSection lock = null;
	/**
	 * Holds column 0 in both modes. get_ID32 refreshes it from the buffer; key(int) sets it
	 * without writing to the buffer.
	 */
	private int recordId = 0;

	/**
	 * Snapshot of the ID taken by offset(int, true); it keeps that value even if the ID column
	 * changes later.
	 */
	private int memoId = 0;

	/**
	 * One flag per column index, set only by writes that reach the buffer. getDirty skips index 0,
	 * so an ID flag is never reported.
	 */
	private boolean[] dirty = new boolean[15]; //脏标志

	/**
	 * Used only by broadcast; null until setDBTable is called.
	 */
	private DBTable table = null; //数据表

	/**
	 * Holds columns 1 to 14 while the record is unmapped. It is created on first access and
	 * dropped by syncToMap once its values are in the buffer, after which reads go to the buffer.
	 */
	private RecordCache cache = null; //记录缓存

	/**
	 * Mirrors columns 1 to 14 in the same order as the mapped layout, so clone and syncToMap can
	 * copy it field by field.
	 */
	class RecordCache
	{
		private int period = 0;

		private int tmpPeriod = 0;

		private int model = 0;

		private float eprecision = 0.0f;

		private float prec = 0.0f;

		private int maxstep = 0;

		private int sestep = 0;

		private int kest = 0;

		private int succeed = 0;

		private float error = 0.0f;

		private int cputime = 0;

		private int q = 0;

		/**
		 * Defaults to the moment the cache was created, so an unmapped record whose cmptm was
		 * never set reports that time.
		 */
		private Date cmptm = new Date(System.currentTimeMillis());

		private float precConvert = 0.0f;

	}

	/**
	 * Selector 0 to 4 picks one of the FieldTables lists for this table; any other value returns
	 * null.
	 */
	public String[] getFields(int nFields)
	{
		String[] fields = null;

		switch (nFields)
		{
			case 0:

				fields = FieldTables.NET_pf_control.names;

				break;

			case 1:

				fields = FieldTables.NET_pf_control.cnames;

				break;

			case 2:

				fields = FieldTables.NET_pf_control.types;

				break;

			case 3:

				fields = FieldTables.NET_pf_control.fieldIds;

				break;

			case 4:

				fields = FieldTables.NET_pf_control.fieldSizes;

				break;
		}

		return fields;
	}

	/**
	 * Boxes the column through its getter; an index outside 0 to 14 returns null. Columns 4, 5, 10
	 * and 14 come back as Float, column 13 as Date and the rest as Integer.
	 */
	public Object getValue(int nColumn)
	{
		Object value = null;

		switch (nColumn)
		{
			case 0:
			{
				value = get_ID32();
				break;
			}

			case 1:
			{
				value = get_period();
				break;
			}

			case 2:
			{
				value = get_tmp_period();
				break;
			}

			case 3:
			{
				value = get_model();
				break;
			}

			case 4:
			{
				value = get_eprecision();
				break;
			}

			case 5:
			{
				value = get_prec();
				break;
			}

			case 6:
			{
				value = get_maxstep();
				break;
			}

			case 7:
			{
				value = get_sestep();
				break;
			}

			case 8:
			{
				value = get_kest();
				break;
			}

			case 9:
			{
				value = get_succeed();
				break;
			}

			case 10:
			{
				value = get_error();
				break;
			}

			case 11:
			{
				value = get_cputime();
				break;
			}

			case 12:
			{
				value = get_q();
				break;
			}

			case 13:
			{
				value = get_cmptm();
				break;
			}

			case 14:
			{
				value = get_prec_convert();
				break;
			}
		}

		return value;
	}

	/**
	 * Matches strName case-insensitively against the list chosen by nType and reads the column at
	 * the first matching position, so each list's order must follow the column indices. Returns
	 * null when no name matches.
	 */
	private Object lookupValue(String strName, int nType)
	{
		Object value = null;
		String[] fields = getFields(nType);

		for (int xx = 0; xx < fields.length; xx++)
		{
			if (strName.compareToIgnoreCase(fields[xx]) == 0)
			{
				value = getValue(xx);
				break;
			}
		}

		return value;
	}

	public Object getValue(String strColumn)
	{
		return lookupValue(strColumn, 0);
	}

	public Object getValueByCName(String strDspName)
	{
		return lookupValue(strDspName, 1);
	}

	/**
	 * nType is not used: the result always holds one entry per name in list 0, in column order,
	 * which is the shape setValues and readState consume.
	 */
	public Vector getValues(int nType)
	{
		Vector result = new Vector();

		int nLen = getFields(0).length;

		for (int i = 0; i < nLen; i++)
		{
			result.addElement(getValue(i));
		}

		return result;
	}

	/**
	 * Local write path; in web control mode a change that reaches the buffer is pushed out through
	 * WebGlobal.
	 */
	public boolean setValue(int nColumn, Object value)
	{
		return (applySetValue(nColumn, value, false));
	}

	/**
	 * Entry point for values arriving from the web. It passes byWebLine so the column writers skip
	 * the WebGlobal push and the change is not echoed back.
	 */
	public boolean updateWebValue(int nColumn, Object value)
	{
		return (applySetValue(nColumn, value, true));
	}

	/**
	 * Casts value to the column's type, so a wrong wrapper throws ClassCastException and a null
	 * Integer or Float throws NullPointerException. A null Date is ignored, yet the call still
	 * returns true. Only an index outside 0 to 14 returns false. Column 0 goes through set_ID32,
	 * which never pushes to the web whatever byWebLine is.
	 */
	private boolean applySetValue(int nColumn, Object value, boolean byWebLine)
	{
		boolean result = false;

		switch (nColumn)
		{
			case 0:
			{
				set_ID32(((Integer) value).intValue());
				result = true;
				break;
			}

			case 1:
			{
				updatePeriod(((Integer) value).intValue(), byWebLine);
				result = true;
				break;
			}

			case 2:
			{
				updateTmpPeriod(((Integer) value).intValue(), byWebLine);
				result = true;
				break;
			}

			case 3:
			{
				updateModel(((Integer) value).intValue(), byWebLine);
				result = true;
				break;
			}

			case 4:
			{
				updateEprecision(((Float) value).floatValue(), byWebLine);
				result = true;
				break;
			}

			case 5:
			{
				updatePrec(((Float) value).floatValue(), byWebLine);
				result = true;
				break;
			}

			case 6:
			{
				updateMaxstep(((Integer) value).intValue(), byWebLine);
				result = true;
				break;
			}

			case 7:
			{
				updateSestep(((Integer) value).intValue(), byWebLine);
				result = true;
				break;
			}

			case 8:
			{
				updateKest(((Integer) value).intValue(), byWebLine);
				result = true;
				break;
			}

			case 9:
			{
				updateSucceed(((Integer) value).intValue(), byWebLine);
				result = true;
				break;
			}

			case 10:
			{
				updateError(((Float) value).floatValue(), byWebLine);
				result = true;
				break;
			}

			case 11:
			{
				updateCputime(((Integer) value).intValue(), byWebLine);
				result = true;
				break;
			}

			case 12:
			{
				updateQ(((Integer) value).intValue(), byWebLine);
				result = true;
				break;
			}

			case 13:
			{
				updateCmptm((Date) value, byWebLine);
				result = true;
				break;
			}

			case 14:
			{
				updatePrecConvert(((Float) value).floatValue(), byWebLine);
				result = true;
				break;
			}
		}

		return result;
	}

	/**
	 * Same name matching as lookupValue, but writes through setValue, so names resolve to local
	 * writes; returns false when no name matches.
	 */
	private boolean lookupSetValue(String strColumn, Object value, int nType)
	{
		boolean result = false;
		String fields[] = getFields(nType);

		for (int xx = 0; xx < fields.length; xx++)
		{
			if (strColumn.compareToIgnoreCase(fields[xx]) == 0)
			{
				result = setValue(xx, value);
				break;
			}
		}

		return result;
	}

	public boolean setValue(String strColumn, Object value)
	{
		return lookupSetValue(strColumn, value, 0);
	}

	public boolean setValueByCName(String strDspCName, Object value)
	{
		return lookupSetValue(strDspCName, value, 1);
	}

	/**
	 * Because && short-circuits, once one setValue returns false the remaining elements are
	 * skipped. A 16-element vector applies indices 0 to 14, then index 15 returns false and the
	 * result is false.
	 */
	public boolean setValues(Vector values)
	{
		int xxItem = 0;
		int nCount = values.size();
		boolean result = true;

		for (xxItem = 0; xxItem < nCount; xxItem++)
		{
			result = result && setValue(xxItem, values.elementAt(xxItem));
		}

		return result;
	}

	/**
	 * Returns the ID captured by the last offset(int, true), not the ID currently stored.
	 */
	public int memoID()
	{
		return memoId;
	}

	/**
	 * Reads through get_ID32, so a mapped record reports the ID held in the buffer.
	 */
	public int key()
	{
		return get_ID32();
	}

	/**
	 * Changes only the field. A mapped record's buffer keeps its old ID until set_ID32 or
	 * syncToMap writes it, and the next get_ID32 replaces this value from the buffer.
	 */
	public void key(int key)
	{
		recordId = key;
	}

	public int offset()
	{
		return offset;
	}

	/**
	 * With updateMemo, the ID is first reloaded from the new position (when mapped) and copied to
	 * memoId. Dirty flags are cleared in both cases, so later getDirty calls report only writes
	 * made after this placement.
	 */
	public void offset(int offset, boolean updateMemo)
	{
		this.offset = offset;

		if (updateMemo)
		{
			get_ID32();

			memoId = recordId;
		}

		clearDirty();
	}

	/**
	 * Fourteen four-byte columns (56 bytes) plus the 16 bytes between positions 52 and 68 reserved
	 * for cmptm give 72.
	 */
	public int size()
	{
		return 72;
	}

	/**
	 * Writes the current values in the mapped layout's column order, in native byte order, into a
	 * fresh array of size() bytes. Each value comes from the buffer or the cache, whichever the
	 * getters use at that moment.
	 */
	public byte[] getBytes()
	{
		ByteBuffer bb = ByteBuffer.allocate(size());
		bb.order(ByteOrder.nativeOrder());
		bb.position(0);

		bb.putInt(get_ID32());
		bb.putInt(get_period());
		bb.putInt(get_tmp_period());
		bb.putInt(get_model());
		bb.putFloat(get_eprecision());
		bb.putFloat(get_prec());
		bb.putInt(get_maxstep());
		bb.putInt(get_sestep());
		bb.putInt(get_kest());
		bb.putInt(get_succeed());
		bb.putFloat(get_error());
		bb.putInt(get_cputime());
		bb.putInt(get_q());
		Utils.setTimeToBuffer(bb, get_cmptm());
		bb.putFloat(get_prec_convert());
		return bb.array();
	}

	/**
	 * Writes recordId and, if a cache exists, columns 1 to 14 from it, relying on each put
	 * advancing the buffer position through the layout. The cache is then discarded so the buffer
	 * holds the only copy. Does nothing unless the record is mapped, and sets no dirty flags and
	 * sends nothing to the web.
	 */
	public synchronized void syncToMap()
	{
		if ((mappedBuffer != null) && (offset > 0))
		{
			lock.enter();
			mappedBuffer.position(offset);
			mappedBuffer.putInt(recordId); //ID32
			if (cache != null)
			{
				mappedBuffer.putInt(cache.period); //period
				mappedBuffer.putInt(cache.tmpPeriod); //tmp_period
				mappedBuffer.putInt(cache.model); //model
				mappedBuffer.putFloat(cache.eprecision); //eprecision
				mappedBuffer.putFloat(cache.prec); //prec
				mappedBuffer.putInt(cache.maxstep); //maxstep
				mappedBuffer.putInt(cache.sestep); //sestep
				mappedBuffer.putInt(cache.kest); //kest
				mappedBuffer.putInt(cache.succeed); //succeed
				mappedBuffer.putFloat(cache.error); //error
				mappedBuffer.putInt(cache.cputime); //cputime
				mappedBuffer.putInt(cache.q); //q
				Utils.setTimeToMap(mappedBuffer, cache.cmptm); //cmptm
				mappedBuffer.putFloat(cache.precConvert); //prec_convert

				cache = null;
			}
			lock.leave();
		}
	}

	/**
	 * When mapped, only column 0 is held in the object; the other getters read the buffer on each
	 * call, so reloading recordId is all a refresh needs.
	 */
	public synchronized void syncFromMap()
	{
		get_ID32();
	}

	/**
	 * Takes effect only together with an offset above zero. It does not move cached values into
	 * the buffer; syncToMap does that.
	 */
	public void mapBuf(MappedByteBuffer mappedBuffer)
	{
		this.mappedBuffer = mappedBuffer;
	}

	/**
	 * No defaultWriteObject call, so only the offset and the values from getValues are written;
	 * the buffer, lock, table, cache, memoId and dirty flags are not.
	 */
	private void writeObject(ObjectOutputStream oos) throws IOException
	{
		writeState(oos);
	}

	/**
	 * dirty is recreated here because field initialisers do not run for this class during
	 * deserialization. The values then land in the cache, since mappedBuffer is null after
	 * reading.
	 */
	private void readObject(ObjectInputStream ois) throws IOException,
			ClassNotFoundException
	{
		dirty = new boolean[15];
		readState(ois);
	}

	private void writeState(ObjectOutputStream oos) throws IOException
	{
		oos.writeInt(offset); //offset

		oos.writeObject(getValues(0)); //values
	}

	private void readState(ObjectInputStream ois) throws IOException,
			ClassNotFoundException
	{
		offset = ois.readInt(); //offset

		setValues((Vector) ois.readObject()); //values
	}

	/**
	 * Builds an unmapped copy with the values in a fresh cache, offset -1 and no lock, buffer or
	 * table, so it can later be mapped and flushed with syncToMap. The cmptm Date is shared with
	 * this record when read from the cache, but is a new object when read from the buffer.
	 */
	@Override
	public Object clone()
	{
		Record_NET_pf_control record = new Record_NET_pf_control();

		record.cache = new RecordCache();

		record.recordId = recordId;

		record.cache.period = get_period();

		record.cache.tmpPeriod = get_tmp_period();

		record.cache.model = get_model();

		record.cache.eprecision = get_eprecision();

		record.cache.prec = get_prec();

		record.cache.maxstep = get_maxstep();

		record.cache.sestep = get_sestep();

		record.cache.kest = get_kest();

		record.cache.succeed = get_succeed();

		record.cache.error = get_error();

		record.cache.cputime = get_cputime();

		record.cache.q = get_q();

		record.cache.cmptm = get_cmptm();

		record.cache.precConvert = get_prec_convert();

		return record;
	}

	/**
	 * Must be called before any mapped access, since no accessor checks for a missing lock.
	 */
	public void setCS(CriticalSection lock)
	{
		this.lock = lock;
	}

	/**
	 * Copies through the public setters, so in mapped mode each column is marked dirty and may be
	 * pushed to the web. The ID is copied only when updateKey is true, and it is taken from the
	 * other record's recordId field without reloading it from that record's buffer.
	 */
	public void setRecord(Object nouse, boolean updateKey)
	{
		Record_NET_pf_control record = (Record_NET_pf_control) nouse;

		if (updateKey)
		{
			set_ID32(record.recordId);
		}

		set_period(record.get_period());

		set_tmp_period(record.get_tmp_period());

		set_model(record.get_model());

		set_eprecision(record.get_eprecision());

		set_prec(record.get_prec());

		set_maxstep(record.get_maxstep());

		set_sestep(record.get_sestep());

		set_kest(record.get_kest());

		set_succeed(record.get_succeed());

		set_error(record.get_error());

		set_cputime(record.get_cputime());

		set_q(record.get_q());

		set_cmptm(record.get_cmptm());

		set_prec_convert(record.get_prec_convert());

	}

	/**
	 * Compares recordId fields directly and the other columns through the getters. Float columns
	 * use !=, so a NaN in any float column makes two records unequal.
	 */
	@Override
	public boolean equals(Object nouse)
	{
		if (!(nouse instanceof Record_NET_pf_control))
		{
			return false;
		}

		Record_NET_pf_control record = (Record_NET_pf_control) nouse;

		if (recordId != record.recordId)
		{
			return false;
		}

		if (get_period() != record.get_period())
		{
			return false;
		}

		if (get_tmp_period() != record.get_tmp_period())
		{
			return false;
		}

		if (get_model() != record.get_model())
		{
			return false;
		}

		if (get_eprecision() != record.get_eprecision())
		{
			return false;
		}

		if (get_prec() != record.get_prec())
		{
			return false;
		}

		if (get_maxstep() != record.get_maxstep())
		{
			return false;
		}

		if (get_sestep() != record.get_sestep())
		{
			return false;
		}

		if (get_kest() != record.get_kest())
		{
			return false;
		}

		if (get_succeed() != record.get_succeed())
		{
			return false;
		}

		if (get_error() != record.get_error())
		{
			return false;
		}

		if (get_cputime() != record.get_cputime())
		{
			return false;
		}

		if (get_q() != record.get_q())
		{
			return false;
		}

		if (!get_cmptm().equals(record.get_cmptm()))
		{
			return false;
		}

		if (get_prec_convert() != record.get_prec_convert())
		{
			return false;
		}

		return true;
	}

	/**
	 * When mapped, reloads recordId from byte 0 of the row, so the field also reflects the stored
	 * ID for key(), equals and clone; otherwise it returns the field as last set.
	 */
	public synchronized int get_ID32()
	{
		final int fieldIndex = 0;

		if ((mappedBuffer != null) && (offset > 0))
		{
			lock.enter();
			mappedBuffer.position(offset + fieldIndex);
			recordId = mappedBuffer.getInt();
			lock.leave();
		}

		return recordId;
	}

	/**
	 * Updates the field in both modes and the buffer too when mapped; it sets no dirty flag and
	 * pushes nothing to the web.
	 */
	public synchronized void set_ID32(int ID32)
	{
		final int fieldIndex = 0;

		recordId = ID32;

		if ((mappedBuffer != null) && (offset > 0))
		{
			lock.enter();
			mappedBuffer.position(offset + fieldIndex);
			mappedBuffer.putInt(recordId);
			lock.leave();
		}
	}

	/**
	 * Pattern shared by all column getters: when mapped, read at offset plus the column's byte
	 * position under the lock; otherwise read from the cache, creating it on first use, so an
	 * unset column reads 0.
	 */
	public synchronized int get_period()
	{
		final int fieldIndex = 4;

		int retValue;

		if ((mappedBuffer != null) && (offset > 0))
		{
			lock.enter();
			mappedBuffer.position(offset + fieldIndex);
			retValue = mappedBuffer.getInt();
			lock.leave();
		}
		else
		{
			if (cache == null)
			{
				cache = new RecordCache();
			}

			retValue = cache.period;
		}

		return retValue;
	}

	public synchronized void set_period(int period)
	{
		updatePeriod(period, false);
	}

	/**
	 * Pattern shared by all column writers. In mapped mode, write under the lock, flag the column
	 * dirty and, when web and control mode are on and the call did not come from updateWebValue,
	 * send the row ID, column index and value through WebGlobal.setValue. The row ID is reloaded
	 * by get_ID32 after the write's lock is released. In cache mode only the cache changes, with
	 * no dirty flag and no push.
	 */
	private synchronized void updatePeriod(int period, boolean byWebLine)
	{
		final int fieldIndex = 4;

		int zzValue = period;

		if ((mappedBuffer != null) && (offset > 0))
		{
			lock.enter();
			mappedBuffer.position(offset + fieldIndex);
			mappedBuffer.putInt(zzValue);
			lock.leave();

			dirty[1] = true;

			//Web网络部分
			if ((WebGlobal.isWeb) && (!byWebLine) && (WebGlobal.isControlMode))
			{
				WebGlobal.setValue(1129, get_ID32(), 1, 6, zzValue);
			}
		}
		else
		{
			if (cache == null)
			{
				cache = new RecordCache();
			}

			cache.period = zzValue;
		}
	}

	public synchronized int get_tmp_period()
	{
		final int fieldIndex = 8;

		int retValue;

		if ((mappedBuffer != null) && (offset > 0))
		{
			lock.enter();
			mappedBuffer.position(offset + fieldIndex);
			retValue = mappedBuffer.getInt();
			lock.leave();
		}
		else
		{
			if (cache == null)
			{
				cache = new RecordCache();
			}

			retValue = cache.tmpPeriod;
		}

		return retValue;
	}

	public synchronized void set_tmp_period(int tmp_period)
	{
		updateTmpPeriod(tmp_period, false);
	}

	private synchronized void updateTmpPeriod(int tmp_period, boolean byWebLine)
	{
		final int fieldIndex = 8;

		int zzValue = tmp_period;

		if ((mappedBuffer != null) && (offset > 0))
		{
			lock.enter();
			mappedBuffer.position(offset + fieldIndex);
			mappedBuffer.putInt(zzValue);
			lock.leave();

			dirty[2] = true;

			//Web网络部分
			if ((WebGlobal.isWeb) && (!byWebLine) && (WebGlobal.isControlMode))
			{
				WebGlobal.setValue(1129, get_ID32(), 2, 6, zzValue);
			}
		}
		else
		{
			if (cache == null)
			{
				cache = new RecordCache();
			}

			cache.tmpPeriod = zzValue;
		}
	}

	/**
	 * For a row mapped at offset 72, this column occupies bytes 84 to 87 of the buffer.
	 */
	public synchronized int get_model()
	{
		final int fieldIndex = 12;

		int retValue;

		if ((mappedBuffer != null) && (offset > 0))
		{
			lock.enter();
			mappedBuffer.position(offset + fieldIndex);
			retValue = mappedBuffer.getInt();
			lock.leave();
		}
		else
		{
			if (cache == null)
			{
				cache = new RecordCache();
			}

			retValue = cache.model;
		}

		return retValue;
	}

	public synchronized void set_model(int model)
	{
		updateModel(model, false);
	}

	private synchronized void updateModel(int model, boolean byWebLine)
	{
		final int fieldIndex = 12;

		int zzValue = model;

		if ((mappedBuffer != null) && (offset > 0))
		{
			lock.enter();
			mappedBuffer.position(offset + fieldIndex);
			mappedBuffer.putInt(zzValue);
			lock.leave();

			dirty[3] = true;

			//Web网络部分
			if ((WebGlobal.isWeb) && (!byWebLine) && (WebGlobal.isControlMode))
			{
				WebGlobal.setValue(1129, get_ID32(), 3, 6, zzValue);
			}
		}
		else
		{
			if (cache == null)
			{
				cache = new RecordCache();
			}

			cache.model = zzValue;
		}
	}

	/**
	 * Float columns follow the same pattern with getFloat; this one starts at byte 16.
	 */
	public synchronized float get_eprecision()
	{
		final int fieldIndex = 16;

		float retValue = 0.0f;

		if ((mappedBuffer != null) && (offset > 0))
		{
			lock.enter();
			mappedBuffer.position(offset + fieldIndex);
			retValue = mappedBuffer.getFloat();
			lock.leave();
		}
		else
		{
			if (cache == null)
			{
				cache = new RecordCache();
			}

			retValue = cache.eprecision;
		}

		return retValue;
	}

	public synchronized void set_eprecision(float eprecision)
	{
		updateEprecision(eprecision, false);
	}

	private synchronized void updateEprecision(float eprecision,
			boolean byWebLine)
	{
		final int fieldIndex = 16;

		float zzValue = eprecision;

		if ((mappedBuffer != null) && (offset > 0))
		{
			lock.enter();
			mappedBuffer.position(offset + fieldIndex);
			mappedBuffer.putFloat(zzValue);
			lock.leave();

			dirty[4] = true;

			//Web网络部分
			if ((WebGlobal.isWeb) && (!byWebLine) && (WebGlobal.isControlMode))
			{
				WebGlobal.setValue(1129, get_ID32(), 4, 11, zzValue);
			}
		}
		else
		{
			if (cache == null)
			{
				cache = new RecordCache();
			}

			cache.eprecision = zzValue;
		}
	}

	public synchronized float get_prec()
	{
		final int fieldIndex = 20;

		float retValue = 0.0f;

		if ((mappedBuffer != null) && (offset > 0))
		{
			lock.enter();
			mappedBuffer.position(offset + fieldIndex);
			retValue = mappedBuffer.getFloat();
			lock.leave();
		}
		else
		{
			if (cache == null)
			{
				cache = new RecordCache();
			}

			retValue = cache.prec;
		}

		return retValue;
	}

	public synchronized void set_prec(float prec)
	{
		updatePrec(prec, false);
	}

	private synchronized void updatePrec(float prec, boolean byWebLine)
	{
		final int fieldIndex = 20;

		float zzValue = prec;

		if ((mappedBuffer != null) && (offset > 0))
		{
			lock.enter();
			mappedBuffer.position(offset + fieldIndex);
			mappedBuffer.putFloat(zzValue);
			lock.leave();

			dirty[5] = true;

			//Web网络部分
			if ((WebGlobal.isWeb) && (!byWebLine) && (WebGlobal.isControlMode))
			{
				WebGlobal.setValue(1129, get_ID32(), 5, 11, zzValue);
			}
		}
		else
		{
			if (cache == null)
			{
				cache = new RecordCache();
			}

			cache.prec = zzValue;
		}
	}

	/**
	 * For a row mapped at offset 144, this reads bytes 168 to 171.
	 */
	public synchronized int get_maxstep()
	{
		final int fieldIndex = 24;

		int retValue;

		if ((mappedBuffer != null) && (offset > 0))
		{
			lock.enter();
			mappedBuffer.position(offset + fieldIndex);
			retValue = mappedBuffer.getInt();
			lock.leave();
		}
		else
		{
			if (cache == null)
			{
				cache = new RecordCache();
			}

			retValue = cache.maxstep;
		}

		return retValue;
	}

	public synchronized void set_maxstep(int maxstep)
	{
		updateMaxstep(maxstep, false);
	}

	private synchronized void updateMaxstep(int maxstep, boolean byWebLine)
	{
		final int fieldIndex = 24;

		int zzValue = maxstep;

		if ((mappedBuffer != null) && (offset > 0))
		{
			lock.enter();
			mappedBuffer.position(offset + fieldIndex);
			mappedBuffer.putInt(zzValue);
			lock.leave();

			dirty[6] = true;

			//Web网络部分
			if ((WebGlobal.isWeb) && (!byWebLine) && (WebGlobal.isControlMode))
			{
				WebGlobal.setValue(1129, get_ID32(), 6, 6, zzValue);
			}
		}
		else
		{
			if (cache == null)
			{
				cache = new RecordCache();
			}

			cache.maxstep = zzValue;
		}
	}

	public synchronized int get_sestep()
	{
		final int fieldIndex = 28;

		int retValue;

		if ((mappedBuffer != null) && (offset > 0))
		{
			lock.enter();
			mappedBuffer.position(offset + fieldIndex);
			retValue = mappedBuffer.getInt();
			lock.leave();
		}
		else
		{
			if (cache == null)
			{
				cache = new RecordCache();
			}

			retValue = cache.sestep;
		}

		return retValue;
	}

	public synchronized void set_sestep(int sestep)
	{
		updateSestep(sestep, false);
	}

	private synchronized void updateSestep(int sestep, boolean byWebLine)
	{
		final int fieldIndex = 28;

		int zzValue = sestep;

		if ((mappedBuffer != null) && (offset > 0))
		{
			lock.enter();
			mappedBuffer.position(offset + fieldIndex);
			mappedBuffer.putInt(zzValue);
			lock.leave();

			dirty[7] = true;

			//Web网络部分
			if ((WebGlobal.isWeb) && (!byWebLine) && (WebGlobal.isControlMode))
			{
				WebGlobal.setValue(1129, get_ID32(), 7, 6, zzValue);
			}
		}
		else
		{
			if (cache == null)
			{
				cache = new RecordCache();
			}

			cache.sestep = zzValue;
		}
	}

	public synchronized int get_kest()
	{
		final int fieldIndex = 32;

		int retValue;

		if ((mappedBuffer != null) && (offset > 0))
		{
			lock.enter();
			mappedBuffer.position(offset + fieldIndex);
			retValue = mappedBuffer.getInt();
			lock.leave();
		}
		else
		{
			if (cache == null)
			{
				cache = new RecordCache();
			}

			retValue = cache.kest;
		}

		return retValue;
	}

	public synchronized void set_kest(int kest)
	{
		updateKest(kest, false);
	}

	private synchronized void updateKest(int kest, boolean byWebLine)
	{
		final int fieldIndex = 32;

		int zzValue = kest;

		if ((mappedBuffer != null) && (offset > 0))
		{
			lock.enter();
			mappedBuffer.position(offset + fieldIndex);
			mappedBuffer.putInt(zzValue);
			lock.leave();

			dirty[8] = true;

			//Web网络部分
			if ((WebGlobal.isWeb) && (!byWebLine) && (WebGlobal.isControlMode))
			{
				WebGlobal.setValue(1129, get_ID32(), 8, 6, zzValue);
			}
		}
		else
		{
			if (cache == null)
			{
				cache = new RecordCache();
			}

			cache.kest = zzValue;
		}
	}

	public synchronized int get_succeed()
	{
		final int fieldIndex = 36;

		int retValue;

		if ((mappedBuffer != null) && (offset > 0))
		{
			lock.enter();
			mappedBuffer.position(offset + fieldIndex);
			retValue = mappedBuffer.getInt();
			lock.leave();
		}
		else
		{
			if (cache == null)
			{
				cache = new RecordCache();
			}

			retValue = cache.succeed;
		}

		return retValue;
	}

	public synchronized void set_succeed(int succeed)
	{
		updateSucceed(succeed, false);
	}

	private synchronized void updateSucceed(int succeed, boolean byWebLine)
	{
		final int fieldIndex = 36;

		int zzValue = succeed;

		if ((mappedBuffer != null) && (offset > 0))
		{
			lock.enter();
			mappedBuffer.position(offset + fieldIndex);
			mappedBuffer.putInt(zzValue);
			lock.leave();

			dirty[9] = true;

			//Web网络部分
			if ((WebGlobal.isWeb) && (!byWebLine) && (WebGlobal.isControlMode))
			{
				WebGlobal.setValue(1129, get_ID32(), 9, 6, zzValue);
			}
		}
		else
		{
			if (cache == null)
			{
				cache = new RecordCache();
			}

			cache.succeed = zzValue;
		}
	}

	public synchronized float get_error()
	{
		final int fieldIndex = 40;

		float retValue = 0.0f;

		if ((mappedBuffer != null) && (offset > 0))
		{
			lock.enter();
			mappedBuffer.position(offset + fieldIndex);
			retValue = mappedBuffer.getFloat();
			lock.leave();
		}
		else
		{
			if (cache == null)
			{
				cache = new RecordCache();
			}

			retValue = cache.error;
		}

		return retValue;
	}

	public synchronized void set_error(float error)
	{
		updateError(error, false);
	}

	private synchronized void updateError(float error, boolean byWebLine)
	{
		final int fieldIndex = 40;

		float zzValue = error;

		if ((mappedBuffer != null) && (offset > 0))
		{
			lock.enter();
			mappedBuffer.position(offset + fieldIndex);
			mappedBuffer.putFloat(zzValue);
			lock.leave();

			dirty[10] = true;

			//Web网络部分
			if ((WebGlobal.isWeb) && (!byWebLine) && (WebGlobal.isControlMode))
			{
				WebGlobal.setValue(1129, get_ID32(), 10, 11, zzValue);
			}
		}
		else
		{
			if (cache == null)
			{
				cache = new RecordCache();
			}

			cache.error = zzValue;
		}
	}

	/**
	 * For a row mapped at offset 72, this reads bytes 116 to 119.
	 */
	public synchronized int get_cputime()
	{
		final int fieldIndex = 44;

		int retValue;

		if ((mappedBuffer != null) && (offset > 0))
		{
			lock.enter();
			mappedBuffer.position(offset + fieldIndex);
			retValue = mappedBuffer.getInt();
			lock.leave();
		}
		else
		{
			if (cache == null)
			{
				cache = new RecordCache();
			}

			retValue = cache.cputime;
		}

		return retValue;
	}

	public synchronized void set_cputime(int cputime)
	{
		updateCputime(cputime, false);
	}

	private synchronized void updateCputime(int cputime, boolean byWebLine)
	{
		final int fieldIndex = 44;

		int zzValue = cputime;

		if ((mappedBuffer != null) && (offset > 0))
		{
			lock.enter();
			mappedBuffer.position(offset + fieldIndex);
			mappedBuffer.putInt(zzValue);
			lock.leave();

			dirty[11] = true;

			//Web网络部分
			if ((WebGlobal.isWeb) && (!byWebLine) && (WebGlobal.isControlMode))
			{
				WebGlobal.setValue(1129, get_ID32(), 11, 6, zzValue);
			}
		}
		else
		{
			if (cache == null)
			{
				cache = new RecordCache();
			}

			cache.cputime = zzValue;
		}
	}

	public synchronized int get_q()
	{
		final int fieldIndex = 48;

		int retValue;

		if ((mappedBuffer != null) && (offset > 0))
		{
			lock.enter();
			mappedBuffer.position(offset + fieldIndex);
			retValue = mappedBuffer.getInt();
			lock.leave();
		}
		else
		{
			if (cache == null)
			{
				cache = new RecordCache();
			}

			retValue = cache.q;
		}

		return retValue;
	}

	public synchronized void set_q(int q)
	{
		updateQ(q, false);
	}

	private synchronized void updateQ(int q, boolean byWebLine)
	{
		final int fieldIndex = 48;

		int zzValue = q;

		if ((mappedBuffer != null) && (offset > 0))
		{
			lock.enter();
			mappedBuffer.position(offset + fieldIndex);
			mappedBuffer.putInt(zzValue);
			lock.leave();

			dirty[12] = true;

			//Web网络部分
			if ((WebGlobal.isWeb) && (!byWebLine) && (WebGlobal.isControlMode))
			{
				WebGlobal.setValue(1129, get_ID32(), 12, 5, zzValue);
			}
		}
		else
		{
			if (cache == null)
			{
				cache = new RecordCache();
			}

			cache.q = zzValue;
		}
	}

	/**
	 * In mapped mode a fresh Date is filled by Utils.getTimeFromMap from the slot at byte 52, so
	 * callers never share it. In cache mode the cache's own Date object is returned, and changing
	 * it changes the cached value.
	 */
	public synchronized Date get_cmptm()
	{
		final int fieldIndex = 52;

		Date retValue = new Date(System.currentTimeMillis());

		if ((mappedBuffer != null) && (offset > 0))
		{
			lock.enter();
			mappedBuffer.position(offset + fieldIndex);
			Utils.getTimeFromMap(mappedBuffer, retValue);
			lock.leave();
		}
		else
		{
			if (cache == null)
			{
				cache = new RecordCache();
			}

			retValue = cache.cmptm;
		}

		return retValue;
	}

	public synchronized void set_cmptm(Date cmptm)
	{
		updateCmptm(cmptm, false);
	}

	/**
	 * A null date returns before any write. Cache mode stores the caller's Date object itself, so
	 * later changes to that object show through get_cmptm.
	 */
	private synchronized void updateCmptm(Date cmptm, boolean byWebLine)
	{
		if (cmptm == null)
		{
			return;
		}

		final int fieldIndex = 52;

		Date zzValue = cmptm;

		if ((mappedBuffer != null) && (offset > 0))
		{
			lock.enter();
			mappedBuffer.position(offset + fieldIndex);
			Utils.setTimeToMap(mappedBuffer, zzValue);
			lock.leave();

			dirty[13] = true;

			//Web网络部分
			if ((WebGlobal.isWeb) && (!byWebLine) && (WebGlobal.isControlMode))
			{
				WebGlobal.setValue(1129, get_ID32(), 13, 0, zzValue);
			}
		}
		else
		{
			if (cache == null)
			{
				cache = new RecordCache();
			}

			cache.cmptm = zzValue;
		}
	}

	/**
	 * Byte 68 follows the 16 bytes reserved for cmptm; this column ends the row at 72, matching
	 * size().
	 */
	public synchronized float get_prec_convert()
	{
		final int fieldIndex = 68;

		float retValue = 0.0f;

		if ((mappedBuffer != null) && (offset > 0))
		{
			lock.enter();
			mappedBuffer.position(offset + fieldIndex);
			retValue = mappedBuffer.getFloat();
			lock.leave();
		}
		else
		{
			if (cache == null)
			{
				cache = new RecordCache();
			}

			retValue = cache.precConvert;
		}

		return retValue;
	}

	public synchronized void set_prec_convert(float prec_convert)
	{
		updatePrecConvert(prec_convert, false);
	}

	private synchronized void updatePrecConvert(float prec_convert,
			boolean byWebLine)
	{
		final int fieldIndex = 68;

		float zzValue = prec_convert;

		if ((mappedBuffer != null) && (offset > 0))
		{
			lock.enter();
			mappedBuffer.position(offset + fieldIndex);
			mappedBuffer.putFloat(zzValue);
			lock.leave();

			dirty[14] = true;

			//Web网络部分
			if ((WebGlobal.isWeb) && (!byWebLine) && (WebGlobal.isControlMode))
			{
				WebGlobal.setValue(1129, get_ID32(), 14, 11, zzValue);
			}
		}
		else
		{
			if (cache == null)
			{
				cache = new RecordCache();
			}

			cache.precConvert = zzValue;
		}
	}

	/**
	 * Clears all 15 flags, including index 0, which no writer sets.
	 */
	public void clearDirty()
	{
		for (int i = 0; i < 15; i++)
		{
			dirty[i] = false;
		}
	}

	/**
	 * Collects the flagged columns from 1 to 14 in ascending order; after set_period and set_q on
	 * a mapped record it returns [1, 12]. Cache-mode writes never set flags, so an unmapped record
	 * returns an empty array.
	 */
	public int[] getDirty()
	{
		int nCount = 0;
		ArrayList dirtyCol = new ArrayList();

		for (int i = 1; i < 15; i++)
		{
			if (dirty[i])
			{
				dirtyCol.add(nCount++, Integer.valueOf(i));
			}
		}

		int[] result = new int[dirtyCol.size()];

		for (int i = 0; i < dirtyCol.size(); i++)
		{
			result[i] = ((Integer) dirtyCol.get(i)).intValue();
		}

		return result;
	}

	/**
	 * Needed only for broadcast; no other method reads the table.
	 */
	public void setDBTable(DBTable table)
	{
		this.table = table;
	}

	/**
	 * Hands this record to the owning table when setDBTable has been called; otherwise nothing
	 * happens.
	 */
	public void broadcast()
	{
		if (table != null)
		{
			table.broadcast(this);
		}
	}

}
