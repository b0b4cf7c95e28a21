/*
 * Holds one 260-byte row of a pulse table in one of two modes. Once a mapped buffer is attached
 * and the offset is positive, every getter and setter reads or writes a fixed byte slot at offset
 * plus a field position, under the CriticalSection. Until then, values live in a lazily created
 * PulseValues buffer, which syncToMap later copies into the map and drops. Mapped writes made
 * through setters set a per-column dirty flag and, in web control mode, are forwarded to WebGlobal
 * unless they came from the web. Generic access works by column index 0..32 or by field name from
 * FieldTables, and serialization carries the offset plus a Vector of all values.
 */
package com.zalnovia.realdb.record;

import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.toolkits.utils.CriticalSection;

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
 * Column index, dirty slot and the third argument to WebGlobal.setValue all use the same
 * numbering, 0 (ID32) through 32 (iDataType), so adding a field means updating every switch, the
 * layout offsets, size() and PulseValues together.
 */
public class Record_SCADA_Pulse implements Serializable, TableRecord 
{
	/**
	 * Starts at -1. Every mapped path tests offset > 0, so both -1 and 0 leave the record in
	 * buffered mode even if a buffer is attached.
	 */
	private int offset = -1;
	/**
	 * Shared region whose position is moved by every access, so each position-then-get/put pair
	 * runs inside lock.enter()/leave().
	 */
	private MappedByteBuffer mappedBuffer = null;
	/**
	 * Must be supplied through setCS before a buffer and a positive offset are set; every mapped
	 * path calls lock.enter() on it without a null check.
	 */
	private CriticalSection lock = null;
	/**
	 * Cached ID32 value; get_ID32 overwrites it from the map on each mapped read, and syncToMap
	 * writes it back as the first 4 bytes.
	 */
	private int key = 0;
	/**
	 * Set only by offset(o, true), from the ID read after the new offset is in place.
	 */
	private int memoId = 0;
	/**
	 * One flag per column index, 33 in all; setters never touch slot 0, and getDirty skips it.
	 */
	private boolean dirty[] = new boolean[33] ;
	/**
	 * Target of broadcast(); stays null until setDBTable is called, in which case broadcast does
	 * nothing.
	 */
	private com.zalnovia.realdb.DBTable dbTable = null;
	
	//所有字段的缓冲区
	private PulseValues values = null; 
	
	public Record_SCADA_Pulse()
	{
		
	}

	/**
	 * colSet 0 gives field names, 1 the Chinese names used by the ByCName methods, 2 to 4 the
	 * other FieldTables arrays; any other value returns null.
	 */
	public String[] getFields(int colSet)
	{
		String fields[] = null;
	
		switch(colSet)
		{
			case 0: fields = FieldTables.SCADA_Pulse.names; break;
			case 1: fields = FieldTables.SCADA_Pulse.cnames; break;
			case 2: fields = FieldTables.SCADA_Pulse.types; break;
			case 3: fields = FieldTables.SCADA_Pulse.fieldIds; break;			
			case 4: fields = FieldTables.SCADA_Pulse.fieldSizes; break;		
		}

		return fields;
	}

	public Object getValue(int colIndex)
	{
		Object value = null;
	
		// Indices outside 0..32 fall through and return null. Primitives come back boxed (Integer,
		// Float), strings as String, times as java.util.Date.
		switch(colIndex)
		{
			case 0: value = get_ID32(); break;
			case 1: value = get_uTuID(); break;
			case 2: value = get_strID(); break;
			case 3: value = get_strName(); break;
			case 4: value = get_iIndex(); break;
			case 5: value = get_iType(); break;
			case 6: value = get_fCoefficent(); break;
			case 7: value = get_fOffset(); break;
			case 8: value = get_iPeriod(); break;
			case 9: value = get_iAll(); break;
			case 10: value = get_iRaw(); break;
			case 11: value = get_iNumber(); break;
			case 12: value = get_fEnergy(); break;
			case 13: value = get_lMeterNumber(); break;
			case 14: value = get_rMeterEnergy(); break;
			case 15: value = get_tMeterTime(); break;
			case 16: value = get_fDayE(); break;
			case 17: value = get_fDaySPE(); break;
			case 18: value = get_fDayPE(); break;
			case 19: value = get_fDayValeE(); break;
			case 20: value = get_fDayFlatE(); break;
			case 21: value = get_PLDID32(); break;
			case 22: value = get_lFlag(); break;
			case 23: value = get_lDynaFlag(); break;
			case 24: value = get_tSnapTime(); break;
			case 25: value = get_dvtype(); break;
			case 26: value = get_dvno(); break;
			case 27: value = get_iSavePeriod(); break;
			case 28: value = get_fInitValue(); break;
			case 29: value = get_lDPUID(); break;
			case 30: value = get_iNoInDPU(); break;
			case 31: value = get_iIOOrder(); break;
			case 32: value = get_iDataType(); break;
			
		}

		return value;
	}
	
	/**
	 * Case-insensitive linear search over the chosen name set; the first match's position is used
	 * as the column index for getValue, and an unknown name yields null.
	 */
	private Object findValue(String name, int cs)
	{
		Object value = null;

		String pn[] = getFields(cs);
		// A colSet for which getFields returns null would make pn.length throw here; the callers
		// in this class only pass 0 or 1.
		for (int i = 0; i < pn.length; i++)
		{
			if (name.compareToIgnoreCase(pn[i]) == 0)
			{
				value = this.getValue(i);
				break;
			}
		}
		
		return value;
 	}
	
	/**
	 * 得到字段的值
	 */
	public Object getValue(String name)
	{
		// Matches against the field names (set 0), e.g. "iType" or "ITYPE" both resolve to column
		// 5.
		return(findValue(name, 0));
	}
	
	public Object getValueByCName(String name)
	{
		// Same lookup against the Chinese names (set 1).
		return(findValue(name, 1));
	}	
	
	/**
	 * 把所有字段的值放入一个矢量
	 */
	public Vector getValues(int colSet)
	{
		Vector vTemp = new Vector();
		
		// Size always comes from set 0, so the vector holds 33 values in column order whatever
		// colSet is passed; writeState relies on that order when readState feeds it back through
		// setValues.
		int size = getFields(0).length;
		for (int i = 0; i < size; i++)
		{
			vTemp.addElement(getValue(i));
		}
		
		return vTemp;
	}
	
	/**
	 * Treated as a local change: isFromWeb is false, so a mapped write may be forwarded to
	 * WebGlobal.
	 */
	public boolean setValue(int colIndex, Object value)
	{
		return applyValue(colIndex, value, false);
	}
	
	/**
	 * Marks the change as coming from the web, which suppresses the WebGlobal.setValue call in
	 * each store method so the value is not sent back out.
	 */
	public boolean updateWebValue(int colIndex, Object value)
	{
		return applyValue(colIndex, value, true);
	}
	
	/**
	 * Returns false only for a column outside 0..32; a value of the wrong boxed type throws
	 * ClassCastException from the cast, and a null Integer or Float throws NullPointerException on
	 * unboxing.
	 */
	private boolean applyValue(int colIndex, Object value, boolean isFromWeb)
	{
		boolean updateOK = false;
		
		switch(colIndex)
		{
			// Column 0 bypasses the store layer: set_ID32 neither marks a dirty flag nor forwards
			// to WebGlobal, whatever isFromWeb is.
			case 0: set_ID32(((Integer)value).intValue()); updateOK = true; break;
			case 1: storeUTuId(((Integer)value).intValue(), isFromWeb); updateOK = true; break;
			case 2: storeStrId((String)value, isFromWeb); updateOK = true; break;
			case 3: storeStrName((String)value, isFromWeb); updateOK = true; break;
			case 4: storeIIndex(((Integer)value).intValue(), isFromWeb); updateOK = true; break;
			case 5: storeIType(((Integer)value).intValue(), isFromWeb); updateOK = true; break;
			case 6: storeFCoefficent(((Float)value).floatValue(), isFromWeb); updateOK = true; break;
			case 7: storeFOffset(((Float)value).floatValue(), isFromWeb); updateOK = true; break;
			case 8: storeIPeriod(((Integer)value).intValue(), isFromWeb); updateOK = true; break;
			case 9: storeIAll(((Integer)value).intValue(), isFromWeb); updateOK = true; break;
			case 10: storeIRaw(((Integer)value).intValue(), isFromWeb); updateOK = true; break;
			case 11: storeINumber(((Integer)value).intValue(), isFromWeb); updateOK = true; break;
			case 12: storeFEnergy(((Float)value).floatValue(), isFromWeb); updateOK = true; break;
			case 13: storeLMeterNumber(((Integer)value).intValue(), isFromWeb); updateOK = true; break;
			case 14: storeRMeterEnergy(((Float)value).floatValue(), isFromWeb); updateOK = true; break;
			// A null Date, like a null String in columns 2 and 3, is ignored by the store method
			// but still reported as success.
			case 15: storeTMeterTime((java.util.Date)value, isFromWeb); updateOK = true; break;
			case 16: storeFDayE(((Float)value).floatValue(), isFromWeb); updateOK = true; break;
			case 17: storeFDaySPE(((Float)value).floatValue(), isFromWeb); updateOK = true; break;
			case 18: storeFDayPE(((Float)value).floatValue(), isFromWeb); updateOK = true; break;
			case 19: storeFDayValeE(((Float)value).floatValue(), isFromWeb); updateOK = true; break;
			case 20: storeFDayFlatE(((Float)value).floatValue(), isFromWeb); updateOK = true; break;
			case 21: storePLDID32(((Integer)value).intValue(), isFromWeb); updateOK = true; break;
			case 22: storeLFlag(((Integer)value).intValue(), isFromWeb); updateOK = true; break;
			case 23: storeLDynaFlag(((Integer)value).intValue(), isFromWeb); updateOK = true; break;
			case 24: storeTSnapTime((java.util.Date)value, isFromWeb); updateOK = true; break;
			case 25: storeDvtype(((Integer)value).intValue(), isFromWeb); updateOK = true; break;
			case 26: storeDvno(((Integer)value).intValue(), isFromWeb); updateOK = true; break;
			case 27: storeISavePeriod(((Integer)value).intValue(), isFromWeb); updateOK = true; break;
			// Column 28 expects an Integer even though getValue returns it as an Integer too;
			// passing a Float here throws.
			case 28: storeFInitValue(((Integer)value).intValue(), isFromWeb); updateOK = true; break;
			case 29: storeLDPUID(((Integer)value).intValue(), isFromWeb); updateOK = true; break;
			case 30: storeINoInDPU(((Integer)value).intValue(), isFromWeb); updateOK = true; break;
			case 31: storeIIOOrder(((Integer)value).intValue(), isFromWeb); updateOK = true; break;
			case 32: storeIDataType(((Integer)value).intValue(), isFromWeb); updateOK = true; break;			
		}
		
		return updateOK;
	}
	
	/**
	 * Resolves the name to a column index and goes through setValue(int, Object), so name-based
	 * writes are always treated as local, never as web changes.
	 */
	private boolean setValue(String name, Object value, int cs)
	{
		boolean okFlag = false;

		String pn[] = getFields(cs);
		for (int i = 0; i < pn.length; i++)
		{
			if (name.compareToIgnoreCase(pn[i]) == 0)
			{
				okFlag = this.setValue(i, value);
				break;
			}
		}

		return okFlag;
	}
	
	/**
	 * 设置一个字段的值
	 */
	public boolean setValue(String name, Object value)
	{
		// Unknown names leave the record unchanged and return false.
		return(setValue(name, value, 0));
	}
	
	/**
	 * 根据中文名称设置字段值
	 */
	public boolean setValueByCName(String name, Object value)
	{
		// Same as setValue(String, Object), but matched against the Chinese names.
		return(setValue(name, value, 1));
	}
	/**
	 * 从一个矢量中设置所有值
	 */
	public boolean setValues(Vector v)
	{
		int size = v.size();
		boolean flag = true;

		for (int i = 0; i < size; i++)
		{
			// The && short-circuits, so after the first false no further elements are applied;
			// e.g. a 34-element vector applies all 33 columns and then stops at index 33.
			flag = flag && setValue(i, v.elementAt(i));
		}

		return flag;
	}
	
	
	
	
	/**
	 * Holds the ID captured at the last offset(o, true) call, which may differ from the current
	 * ID32 if it was changed since.
	 */
	public int memoID()
	{
		return memoId;
	}
	

	/**
	 * Goes through get_ID32, so a mapped record returns what is in the map now rather than the
	 * cached key field.
	 */
	public int key() {return Record_SCADA_Pulse.this.get_ID32();}
	/**
	 * Updates only the cached field; nothing is written to the map, and the next mapped get_ID32
	 * replaces it with the stored value.
	 */
	public void key(int k) {key = k;}

	public int offset() {return offset;}
	/**
	 * Rebinds the record to a new row position and resets its change tracking; with ID true it
	 * also snapshots the row's ID into memoId.
	 */
	public void offset(int o, boolean ID) 
	{
		offset = o;
		
		if (ID)
		{
			// Runs after offset is assigned, so with a buffer attached and o > 0 it reads the ID
			// from the new row, not the old one.
			int k = Record_SCADA_Pulse.this.get_ID32();
			this.memoId = k;
		}
		
		// Dirty flags describe changes since binding, so any flags from the previous position are
		// dropped.
		clearDirty();
	}
	
	public int size()
	{
		// Sum of the slots: 2 ints (8) + 32 + 80 + 15 ints/floats (60) + 16 for the first time + 9
		// ints/floats (36) + 16 for the second time + 7 ints (28) = 260, ending right after
		// iDataType at 256..259.
		return 260 ;
	}
	
	/**
	 * Builds a standalone copy of the row in the same field order and widths as the mapped layout,
	 * reading each field through its getter so it works in both modes.
	 */
	public byte[] getBytes()
	{
		ByteBuffer buf = ByteBuffer.allocate(size());
		// Native byte order is applied here; the heap buffer otherwise defaults to big-endian.
		buf.order(ByteOrder.nativeOrder());

		buf.position(0);
		
		byte[] convBuf = new byte[0];
		byte[] fieldBuf = new byte[0];
		byte temp[] ;
		
		buf.putInt(Record_SCADA_Pulse.this.get_ID32());		
		buf.putInt(Record_SCADA_Pulse.this.get_uTuID());		
		// A fresh zero-filled 32-byte slot, so a shorter string is padded with zeros up to the
		// slot width.
		temp = new byte [32] ;
		try 
		{
			fieldBuf = Record_SCADA_Pulse.this.get_strID().getBytes(JRDBSet.RtdbEncoding);
		} 
		catch (UnsupportedEncodingException e1) 
		{
			e1.printStackTrace();
		}
		// If the encoding lookup throws, fieldBuf keeps its previous contents (initially empty),
		// so the slot is written as all zeros.
		for (int i = 0; i < fieldBuf.length; i++)	temp[i] = fieldBuf[i];
		buf.put(temp);					
		// The name slot is 80 bytes, bytes 40..119 of the row.
		temp = new byte [80] ;
		try 
		{
			fieldBuf = Record_SCADA_Pulse.this.get_strName().getBytes(JRDBSet.RtdbEncoding);
		} 
		catch (UnsupportedEncodingException e1) 
		{
			e1.printStackTrace();
		}
		for (int i = 0; i < fieldBuf.length; i++)	temp[i] = fieldBuf[i];
		buf.put(temp);					
		buf.putInt(Record_SCADA_Pulse.this.get_iIndex());		
		buf.putInt(Record_SCADA_Pulse.this.get_iType());		
		buf.putFloat(Record_SCADA_Pulse.this.get_fCoefficent());		
		buf.putFloat(Record_SCADA_Pulse.this.get_fOffset());		
		buf.putInt(Record_SCADA_Pulse.this.get_iPeriod());		
		buf.putInt(Record_SCADA_Pulse.this.get_iAll());		
		buf.putInt(Record_SCADA_Pulse.this.get_iRaw());		
		buf.putInt(Record_SCADA_Pulse.this.get_iNumber());		
		buf.putFloat(Record_SCADA_Pulse.this.get_fEnergy());		
		buf.putInt(Record_SCADA_Pulse.this.get_lMeterNumber());		
		buf.putFloat(Record_SCADA_Pulse.this.get_rMeterEnergy());		
		// The layout leaves 16 bytes for each time value, 164..179 here and 212..227 for
		// tSnapTime, which Utils.setTimeToBuffer must fill to keep later fields at their
		// positions.
		Utils.setTimeToBuffer(buf, Record_SCADA_Pulse.this.get_tMeterTime());
		buf.putFloat(Record_SCADA_Pulse.this.get_fDayE());		
		buf.putFloat(Record_SCADA_Pulse.this.get_fDaySPE());		
		buf.putFloat(Record_SCADA_Pulse.this.get_fDayPE());		
		buf.putFloat(Record_SCADA_Pulse.this.get_fDayValeE());		
		buf.putFloat(Record_SCADA_Pulse.this.get_fDayFlatE());		
		buf.putInt(Record_SCADA_Pulse.this.get_PLDID32());		
		buf.putInt(Record_SCADA_Pulse.this.get_lFlag());		
		buf.putInt(Record_SCADA_Pulse.this.get_lDynaFlag());		
		Utils.setTimeToBuffer(buf, Record_SCADA_Pulse.this.get_tSnapTime());
		buf.putInt(Record_SCADA_Pulse.this.get_dvtype());		
		buf.putInt(Record_SCADA_Pulse.this.get_dvno());		
		buf.putInt(Record_SCADA_Pulse.this.get_iSavePeriod());		
		buf.putInt(Record_SCADA_Pulse.this.get_fInitValue());		
		buf.putInt(Record_SCADA_Pulse.this.get_lDPUID());		
		buf.putInt(Record_SCADA_Pulse.this.get_iNoInDPU());		
		buf.putInt(Record_SCADA_Pulse.this.get_iIOOrder());		
		buf.putInt(Record_SCADA_Pulse.this.get_iDataType());		

		// The backing array has exactly size() bytes, since allocate(260) creates it and all
		// fields fill it in order.
		return buf.array();
	}
	
	/**
	 * Copies the buffered values into the mapped row after mapBuf and offset have been set;
	 * without it, values set before mapping stay invisible, because mapped getters read only the
	 * map.
	 */
	public synchronized void syncToMap()
	{
		if (mappedBuffer != null && offset > 0)
		{
			byte[] convBuf = new byte[0];
			byte[] fieldBuf = new byte[0];
			byte  temp[];
			// Entered after the guard, so an unmapped record never touches the lock.
			lock.enter();
			mappedBuffer.position(offset);
			
			// The key field, not get_ID32, supplies the first 4 bytes, so an ID set before mapping
			// (e.g. through key(int) or set_ID32) lands in the row.
			mappedBuffer.putInt(key);
			
			// values is still null if no field was read or written before mapping; only the ID is
			// written then, and the rest of the row is left as it is.
			if (values != null)
			{
				// Relative puts follow one another from offset+4, so the write order must match
				// the slot order of the getters.
				mappedBuffer.putInt(values.uTuId);			
				temp = new byte [32];
				try 
				{	
					fieldBuf = values.strId.getBytes(JRDBSet.RtdbEncoding);
				}
				catch (UnsupportedEncodingException e) 
				{
					e.printStackTrace();
				}
				for (int i = 0; i < fieldBuf.length; i++) temp[i] = fieldBuf[i];
				mappedBuffer.put(temp);			
				temp = new byte [80];
				try 
				{	
					fieldBuf = values.strName.getBytes(JRDBSet.RtdbEncoding);
				}
				catch (UnsupportedEncodingException e) 
				{
					e.printStackTrace();
				}
				for (int i = 0; i < fieldBuf.length; i++) temp[i] = fieldBuf[i];
				mappedBuffer.put(temp);			
				mappedBuffer.putInt(values.iIndex);			
				mappedBuffer.putInt(values.iType);			
				mappedBuffer.putFloat(values.fCoefficent);			
				mappedBuffer.putFloat(values.fOffset);			
				mappedBuffer.putInt(values.iPeriod);			
				mappedBuffer.putInt(values.iAll);			
				mappedBuffer.putInt(values.iRaw);			
				mappedBuffer.putInt(values.iNumber);			
				mappedBuffer.putFloat(values.fEnergy);			
				mappedBuffer.putInt(values.lMeterNumber);			
				mappedBuffer.putFloat(values.rMeterEnergy);			
				Utils.setTimeToMap(mappedBuffer, values.tMeterTime);
				mappedBuffer.putFloat(values.fDayE);			
				mappedBuffer.putFloat(values.fDaySPE);			
				mappedBuffer.putFloat(values.fDayPE);			
				mappedBuffer.putFloat(values.fDayValeE);			
				mappedBuffer.putFloat(values.fDayFlatE);			
				mappedBuffer.putInt(values.PLDID32);			
				mappedBuffer.putInt(values.lFlag);			
				mappedBuffer.putInt(values.lDynaFlag);			
				Utils.setTimeToMap(mappedBuffer, values.tSnapTime);
				mappedBuffer.putInt(values.dvtype);			
				mappedBuffer.putInt(values.dvno);			
				mappedBuffer.putInt(values.iSavePeriod);			
				mappedBuffer.putInt(values.fInitValue);			
				mappedBuffer.putInt(values.lDPUID);			
				mappedBuffer.putInt(values.iNoInDPU);			
				mappedBuffer.putInt(values.iIOOrder);			
				mappedBuffer.putInt(values.iDataType);						
				// Dropping the buffer means later reads come only from the map; writes here do not
				// set dirty flags or notify WebGlobal.
				values = null;
			}
			
			this.lock.leave();
		}
	}
	
	/**
	 * Only refreshes the cached key from the map; other fields are always read live, so nothing
	 * else needs copying.
	 */
	public synchronized void syncFromMap()
	{
		Record_SCADA_Pulse.this.get_ID32();
	}
	
	/**
	 * Only stores the reference; mapped mode starts once offset is also positive and the lock has
	 * been set.
	 */
	public void mapBuf(MappedByteBuffer buf)
	{
		mappedBuffer = buf;
	}
	
	/**
	 * Writes the offset first, then the 33-value Vector built by getValues(0); readState reads
	 * them back in that same order.
	 */
	private void writeState(ObjectOutputStream output) throws IOException 
	{
		int i;
		i = this.offset();
		output.writeInt(i);	
		Vector v = this.getValues(0);
		output.writeObject(v);
		
	}
	
	/**
	 * After deserialization mappedBuffer and lock are null, so setValues fills a new PulseValues
	 * buffer even though a positive offset is restored.
	 */
	private void readState(ObjectInputStream input) throws IOException, ClassNotFoundException
	{
		offset = input.readInt() ;
		Vector v = (Vector) input.readObject();
		this.setValues(v);
	}
	
	/**
	 * Custom hook, so default field serialization is skipped and only the offset and value vector
	 * travel.
	 */
	private void writeObject(ObjectOutputStream output) throws IOException
	{
		writeState(output);
	}
	
	/**
	 * Serialization hook paired with writeObject.
	 */
	private void readObject(ObjectInputStream input) throws IOException, ClassNotFoundException
	{
		// Field initializers do not run on deserialization.
		dirty = new boolean[33];
		readState(input);
	}
	
	/**
	 * Produces a detached copy: offset stays -1 with no buffer or lock, and every field lives in
	 * the new PulseValues buffer.
	 */
	@Override
	public Object clone() 
	{ 
		Record_SCADA_Pulse objtemp = new Record_SCADA_Pulse();
		objtemp.values = new PulseValues();
		// Copies the cached key field rather than calling get_ID32, so for a mapped record the
		// clone gets the ID as last read or set through this object.
		objtemp.key = this.key;
		objtemp.values.uTuId = this.get_uTuID();
		objtemp.values.strId = this.get_strID();
		objtemp.values.strName = this.get_strName();
		objtemp.values.iIndex = this.get_iIndex();
		objtemp.values.iType = this.get_iType();
		objtemp.values.fCoefficent = this.get_fCoefficent();
		objtemp.values.fOffset = this.get_fOffset();
		objtemp.values.iPeriod = this.get_iPeriod();
		objtemp.values.iAll = this.get_iAll();
		objtemp.values.iRaw = this.get_iRaw();
		objtemp.values.iNumber = this.get_iNumber();
		objtemp.values.fEnergy = this.get_fEnergy();
		objtemp.values.lMeterNumber = this.get_lMeterNumber();
		objtemp.values.rMeterEnergy = this.get_rMeterEnergy();
		// Unmapped, get_tMeterTime returns the buffered Date instance itself, so the clone shares
		// that object with the source; a mapped source yields a new Date.
		objtemp.values.tMeterTime = this.get_tMeterTime();
		objtemp.values.fDayE = this.get_fDayE();
		objtemp.values.fDaySPE = this.get_fDaySPE();
		objtemp.values.fDayPE = this.get_fDayPE();
		objtemp.values.fDayValeE = this.get_fDayValeE();
		objtemp.values.fDayFlatE = this.get_fDayFlatE();
		objtemp.values.PLDID32 = this.get_PLDID32();
		objtemp.values.lFlag = this.get_lFlag();
		objtemp.values.lDynaFlag = this.get_lDynaFlag();
		objtemp.values.tSnapTime = this.get_tSnapTime();
		objtemp.values.dvtype = this.get_dvtype();
		objtemp.values.dvno = this.get_dvno();
		objtemp.values.iSavePeriod = this.get_iSavePeriod();
		objtemp.values.fInitValue = this.get_fInitValue();
		objtemp.values.lDPUID = this.get_lDPUID();
		objtemp.values.iNoInDPU = this.get_iNoInDPU();
		objtemp.values.iIOOrder = this.get_iIOOrder();
		objtemp.values.iDataType = this.get_iDataType();								
		return (objtemp); 
	}
	
	
	/**
	 * Needed before mapped use, since every mapped getter and setter enters this section.
	 */
	public void setCS(CriticalSection critical)
	{
		this.lock = critical;
	}

	
	/**
	 * Copies every field through the public setters, so on a mapped target each write also sets
	 * its dirty flag and may be forwarded to WebGlobal as a local change.
	 */
	public void setRecord(Object rec, boolean bkey)
	{
		Record_SCADA_Pulse r = (Record_SCADA_Pulse) rec;

		// With bkey false the target keeps its own ID; the source's ID comes from its cached key
		// field, not from its map.
		if (bkey) this.set_ID32(r.key);
		this.set_uTuID(r.get_uTuID());
		this.set_strID(r.get_strID());
		this.set_strName(r.get_strName());
		this.set_iIndex(r.get_iIndex());
		this.set_iType(r.get_iType());
		this.set_fCoefficent(r.get_fCoefficent());
		this.set_fOffset(r.get_fOffset());
		this.set_iPeriod(r.get_iPeriod());
		this.set_iAll(r.get_iAll());
		this.set_iRaw(r.get_iRaw());
		this.set_iNumber(r.get_iNumber());
		this.set_fEnergy(r.get_fEnergy());
		this.set_lMeterNumber(r.get_lMeterNumber());
		this.set_rMeterEnergy(r.get_rMeterEnergy());
		this.set_tMeterTime(r.get_tMeterTime());
		this.set_fDayE(r.get_fDayE());
		this.set_fDaySPE(r.get_fDaySPE());
		this.set_fDayPE(r.get_fDayPE());
		this.set_fDayValeE(r.get_fDayValeE());
		this.set_fDayFlatE(r.get_fDayFlatE());
		this.set_PLDID32(r.get_PLDID32());
		this.set_lFlag(r.get_lFlag());
		this.set_lDynaFlag(r.get_lDynaFlag());
		this.set_tSnapTime(r.get_tSnapTime());
		this.set_dvtype(r.get_dvtype());
		this.set_dvno(r.get_dvno());
		this.set_iSavePeriod(r.get_iSavePeriod());
		this.set_fInitValue(r.get_fInitValue());
		this.set_lDPUID(r.get_lDPUID());
		this.set_iNoInDPU(r.get_iNoInDPU());
		this.set_iIOOrder(r.get_iIOOrder());
		this.set_iDataType(r.get_iDataType());
	}	

	/**
	 * Compares field by field through the getters, so a mapped record and a buffered one holding
	 * the same values compare equal.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if ( !(obj instanceof Record_SCADA_Pulse) ) return(false);

		Record_SCADA_Pulse r = (Record_SCADA_Pulse) obj;
		
		// Cached key fields are compared, which for mapped records reflects the last get_ID32 or
		// set_ID32 on each side.
		if (this.key != r.key) return false;
		if (this.get_uTuID() != r.get_uTuID()) return false;
		if (!this.get_strID().equals(r.get_strID())) return false;
		if (!this.get_strName().equals(r.get_strName())) return false;
		if (this.get_iIndex() != r.get_iIndex()) return false;
		if (this.get_iType() != r.get_iType()) return false;
		// Float comparison with != treats NaN as unequal to itself, so a record with a NaN field
		// does not equal even its own clone.
		if (this.get_fCoefficent() != r.get_fCoefficent()) return false;
		if (this.get_fOffset() != r.get_fOffset()) return false;
		if (this.get_iPeriod() != r.get_iPeriod()) return false;
		if (this.get_iAll() != r.get_iAll()) return false;
		if (this.get_iRaw() != r.get_iRaw()) return false;
		if (this.get_iNumber() != r.get_iNumber()) return false;
		if (this.get_fEnergy() != r.get_fEnergy()) return false;
		if (this.get_lMeterNumber() != r.get_lMeterNumber()) return false;
		if (this.get_rMeterEnergy() != r.get_rMeterEnergy()) return false;
		// Date.equals compares millisecond times, so a time read back from the map matches only if
		// Utils keeps full millisecond precision.
		if (!this.get_tMeterTime().equals(r.get_tMeterTime())) return false;
		if (this.get_fDayE() != r.get_fDayE()) return false;
		if (this.get_fDaySPE() != r.get_fDaySPE()) return false;
		if (this.get_fDayPE() != r.get_fDayPE()) return false;
		if (this.get_fDayValeE() != r.get_fDayValeE()) return false;
		if (this.get_fDayFlatE() != r.get_fDayFlatE()) return false;
		if (this.get_PLDID32() != r.get_PLDID32()) return false;
		if (this.get_lFlag() != r.get_lFlag()) return false;
		if (this.get_lDynaFlag() != r.get_lDynaFlag()) return false;
		if (!this.get_tSnapTime().equals(r.get_tSnapTime())) return false;
		if (this.get_dvtype() != r.get_dvtype()) return false;
		if (this.get_dvno() != r.get_dvno()) return false;
		if (this.get_iSavePeriod() != r.get_iSavePeriod()) return false;
		if (this.get_fInitValue() != r.get_fInitValue()) return false;
		if (this.get_lDPUID() != r.get_lDPUID()) return false;
		if (this.get_iNoInDPU() != r.get_iNoInDPU()) return false;
		if (this.get_iIOOrder() != r.get_iIOOrder()) return false;
		if (this.get_iDataType() != r.get_iDataType()) return false;

		return(true);

	}


/**
 * Synchronized excludes other threads on this record only; the CriticalSection guards the buffer
 * position against any other record given the same buffer through mapBuf.
 */
public synchronized int get_ID32()//测点号
{
// Unmapped, the cached key is returned unchanged; mapped, it is first refreshed from bytes 0..3 of
// the row.
if (this.mappedBuffer != null && this.offset > 0)
{
	this.lock.enter();
	this.mappedBuffer.position(0 +this.offset);
	this.key = this.mappedBuffer.getInt();
	this.lock.leave();
}
return this.key;
}
/**
 * Updates the cache before the map, so syncToMap writes the same ID even if the record is mapped
 * later.
 */
public synchronized void set_ID32(int v)//测点号
{
this.key = v;	
if (this.mappedBuffer != null && this.offset > 0)
{
	this.lock.enter();
	this.mappedBuffer.position(0 +this.offset);
	this.mappedBuffer.putInt(this.key);
	this.lock.leave();
	
}
}


/**
 * Bytes 4..7. Unmapped, a zero-filled PulseValues is created on first access, so an untouched
 * record reads 0.
 */
public synchronized int get_uTuID()//所属TU
{
int v = 0;

if (this.mappedBuffer != null && this.offset > 0)
{	
	this.lock.enter();
	this.mappedBuffer.position(4 +this.offset);
	v=this.mappedBuffer.getInt();
	this.lock.leave();
}
else
{
	if (this.values == null) this.values = new PulseValues();
	v = this.values.uTuId;
}

return v;
}
/**
 * Local write path: isFromWeb false, so forwarding to WebGlobal is allowed.
 */
public synchronized void set_uTuID(int v)//所属TU
{
this.storeUTuId(v, false);
}
/**
 * The mapped branch writes bytes 4..7, marks dirty[1] and, when the web flags allow it, forwards
 * column 1 with the ID read back through get_ID32; the unmapped branch only updates the buffer.
 */
private synchronized void storeUTuId(int v, boolean isFromWeb)//所属TU
{
int newValue = v;
if (this.mappedBuffer != null && this.offset > 0)
{
	this.lock.enter();
	this.mappedBuffer.position(4 +this.offset);
	this.mappedBuffer.putInt(newValue);
	this.lock.leave();
	this.dirty[1] = true;
	if (com.zalnovia.web.WebGlobal.isWeb && !isFromWeb && com.zalnovia.web.WebGlobal.isControlMode) 
	{
		com.zalnovia.web.WebGlobal.setValue(2107, this.get_ID32(), 1, 6, newValue);
	}
}
else
{
	if (this.values == null) this.values = new PulseValues();
	this.values.uTuId = newValue;
}
}


/**
 * Reads the 32-byte slot at 8..39, keeps bytes up to the first zero, and decodes them with
 * JRDBSet.RtdbEncoding.
 */
public synchronized String get_strID()//代号
{
String v = "";
if (this.mappedBuffer != null && this.offset > 0)
{
	this.lock.enter();
	this.mappedBuffer.position(8 +this.offset);
	byte temp[];
	temp = new byte [32];
	byte temp2[];
	temp2 = new byte [32];
	this.mappedBuffer.get(temp);
	// Stops at the first zero byte, so stale bytes after a terminator in the slot are ignored;
	// temp2 stays zero past that point.
	for (int i = 0; i < temp.length; i++)
	{
		if (temp[i] == 0)
		{
			break;
		}
		temp2[i] = temp[i];
	}
	try {
		v = new String(temp2, JRDBSet.RtdbEncoding);
		// temp2 always decodes all 32 bytes, so an ASCII-compatible encoding yields trailing
		// U+0000 characters, which trim() strips along with leading and trailing spaces.
		v = v.trim();
	}
	catch (UnsupportedEncodingException e1) {
		e1.printStackTrace();
	}
	
	
	this.lock.leave();
	
}
else
{
	if (this.values == null) this.values = new PulseValues();
	v = this.values.strId;
	 
}

return v;
}


public synchronized void set_strID(String v)//代号
{
this.storeStrId(v, false);
}

/**
 * A null value returns at once with no change and no dirty flag.
 */
private synchronized void storeStrId(String v, boolean isWeb)//代号
{
if (v == null) return;
// Passes the value through Utils.getLimitString with 31 before encoding; the encoded bytes are
// then copied into a 32-byte slot.
String strNewValue = Utils.getLimitString(v, 31); //调整字符串的尺寸
if (this.mappedBuffer != null && this.offset > 0)
{
	try
	{
		this.lock.enter();
		this.mappedBuffer.position(8 +this.offset);
		byte temp[];
		// The whole 32-byte slot is rewritten with zeros after the copied bytes, clearing any
		// remainder of a longer previous ID.
		temp = new byte [32];
		byte fieldBuf[];
		fieldBuf = strNewValue.getBytes(JRDBSet.RtdbEncoding);
		for (int i = 0; i < fieldBuf.length; i++)	temp[i] = fieldBuf[i];
			this.mappedBuffer.put(temp);
	}
	catch (Exception e)
	{
		e.printStackTrace();
	}
	finally
	{
		// Released in finally, so an encoding or buffer exception in the try block does not leave
		// the section held.
		this.lock.leave();
	}
	
	this.dirty[2] = true;
	if (com.zalnovia.web.WebGlobal.isWeb && !isWeb && com.zalnovia.web.WebGlobal.isControlMode)
	{
		com.zalnovia.web.WebGlobal.setValue(2107, this.get_ID32(), 2, 13, strNewValue);
	}
} 
else 
{
	if (this.values == null) this.values = new PulseValues();
	this.values.strId = strNewValue;
}
}
/**
 * Same extraction as get_strID over the 80-byte slot at 40..119.
 */
public synchronized String get_strName()//中文名称
{
String v = "";
if (this.mappedBuffer != null && this.offset > 0)
{
	this.lock.enter();
	this.mappedBuffer.position(40 +this.offset);
	byte temp[];
	temp = new byte [80];
	byte temp2[];
	temp2 = new byte [80];
	this.mappedBuffer.get(temp);
	for (int i = 0; i < temp.length; i++)
	{
		if (temp[i] == 0)
		{
			break;
		}
		temp2[i] = temp[i];
	}
	try {
		v = new String(temp2, JRDBSet.RtdbEncoding);
		v = v.trim();
	}
	catch (UnsupportedEncodingException e1) {
		e1.printStackTrace();
	}
	
	
	this.lock.leave();
	
}
else
{
	if (this.values == null) this.values = new PulseValues();
	v = this.values.strName;
	 
}

return v;
}


public synchronized void set_strName(String v)//中文名称
{
this.storeStrName(v, false);
}

private synchronized void storeStrName(String v, boolean isWeb)//中文名称
{
if (v == null) return;
// The limit is 79 here, and the result is written into the 80-byte name slot.
String strNewValue = Utils.getLimitString(v, 79); //调整字符串的尺寸
if (this.mappedBuffer != null && this.offset > 0)
{
	try
	{
		this.lock.enter();
		this.mappedBuffer.position(40 +this.offset);
		byte temp[];
		temp = new byte [80];
		byte fieldBuf[];
		fieldBuf = strNewValue.getBytes(JRDBSet.RtdbEncoding);
		for (int i = 0; i < fieldBuf.length; i++)	temp[i] = fieldBuf[i];
			this.mappedBuffer.put(temp);
	}
	catch (Exception e)
	{
		e.printStackTrace();
	}
	finally
	{
		this.lock.leave();
	}
	
	this.dirty[3] = true;
	if (com.zalnovia.web.WebGlobal.isWeb && !isWeb && com.zalnovia.web.WebGlobal.isControlMode)
	{
		com.zalnovia.web.WebGlobal.setValue(2107, this.get_ID32(), 3, 13, strNewValue);
	}
} 
else 
{
	if (this.values == null) this.values = new PulseValues();
	this.values.strName = strNewValue;
}
}
/**
 * Bytes 120..123, column 4.
 */
public synchronized int get_iIndex()//遥测序号
{
int v = 0;

if (this.mappedBuffer != null && this.offset > 0)
{	
	this.lock.enter();
	this.mappedBuffer.position(120 +this.offset);
	v=this.mappedBuffer.getInt();
	this.lock.leave();
}
else
{
	if (this.values == null) this.values = new PulseValues();
	v = this.values.iIndex;
}

return v;
}
public synchronized void set_iIndex(int v)//遥测序号
{
this.storeIIndex(v, false);
}
/**
 * Mapped write marks dirty[4] and forwards column 4; buffered mode stores only the value.
 */
private synchronized void storeIIndex(int v, boolean isFromWeb)//遥测序号
{
int newValue = v;
if (this.mappedBuffer != null && this.offset > 0)
{
	this.lock.enter();
	this.mappedBuffer.position(120 +this.offset);
	this.mappedBuffer.putInt(newValue);
	this.lock.leave();
	this.dirty[4] = true;
	if (com.zalnovia.web.WebGlobal.isWeb && !isFromWeb && com.zalnovia.web.WebGlobal.isControlMode) 
	{
		com.zalnovia.web.WebGlobal.setValue(2107, this.get_ID32(), 4, 5, newValue);
	}
}
else
{
	if (this.values == null) this.values = new PulseValues();
	this.values.iIndex = newValue;
}
}


/**
 * Bytes 124..127, column 5.
 */
public synchronized int get_iType()//脉冲类型
{
int v = 0;

if (this.mappedBuffer != null && this.offset > 0)
{	
	this.lock.enter();
	this.mappedBuffer.position(124 +this.offset);
	v=this.mappedBuffer.getInt();
	this.lock.leave();
}
else
{
	if (this.values == null) this.values = new PulseValues();
	v = this.values.iType;
}

return v;
}
public synchronized void set_iType(int v)//脉冲类型
{
this.storeIType(v, false);
}
/**
 * Column 5 path: slot 124, dirty[5].
 */
private synchronized void storeIType(int v, boolean isFromWeb)//脉冲类型
{
int newValue = v;
if (this.mappedBuffer != null && this.offset > 0)
{
	this.lock.enter();
	this.mappedBuffer.position(124 +this.offset);
	this.mappedBuffer.putInt(newValue);
	this.lock.leave();
	this.dirty[5] = true;
	if (com.zalnovia.web.WebGlobal.isWeb && !isFromWeb && com.zalnovia.web.WebGlobal.isControlMode) 
	{
		com.zalnovia.web.WebGlobal.setValue(2107, this.get_ID32(), 5, 5, newValue);
	}
}
else
{
	if (this.values == null) this.values = new PulseValues();
	this.values.iType = newValue;
}
}


/**
 * Float at bytes 128..131, column 6.
 */
public synchronized float get_fCoefficent()//脉冲系数
{
float v = 0f;

if (this.mappedBuffer != null && this.offset > 0)
{	
	this.lock.enter();
	this.mappedBuffer.position(128 +this.offset);
	v=this.mappedBuffer.getFloat();
	this.lock.leave();
}
else
{
	if (this.values == null) this.values = new PulseValues();
	v = this.values.fCoefficent;
}

return v;
}
public synchronized void set_fCoefficent(float v)//脉冲系数
{
this.storeFCoefficent(v, false);
}
/**
 * Float write to 128, dirty[6], forwarded as column 6 when enabled.
 */
private synchronized void storeFCoefficent(float v, boolean isFromWeb)//脉冲系数
{
float newValue = v;
if (this.mappedBuffer != null && this.offset > 0)
{
	this.lock.enter();
	this.mappedBuffer.position(128 +this.offset);
	this.mappedBuffer.putFloat(newValue);
	this.lock.leave();
	this.dirty[6] = true;
	if (com.zalnovia.web.WebGlobal.isWeb && !isFromWeb && com.zalnovia.web.WebGlobal.isControlMode) 
	{
		com.zalnovia.web.WebGlobal.setValue(2107, this.get_ID32(), 6, 11, newValue);
	}
}
else
{
	if (this.values == null) this.values = new PulseValues();
	this.values.fCoefficent = newValue;
}
}


/**
 * Float at bytes 132..135, column 7.
 */
public synchronized float get_fOffset()//脉冲偏差
{
float v = 0f;

if (this.mappedBuffer != null && this.offset > 0)
{	
	this.lock.enter();
	this.mappedBuffer.position(132 +this.offset);
	v=this.mappedBuffer.getFloat();
	this.lock.leave();
}
else
{
	if (this.values == null) this.values = new PulseValues();
	v = this.values.fOffset;
}

return v;
}
public synchronized void set_fOffset(float v)//脉冲偏差
{
this.storeFOffset(v, false);
}
/**
 * Float write to 132, dirty[7].
 */
private synchronized void storeFOffset(float v, boolean isFromWeb)//脉冲偏差
{
float newValue = v;
if (this.mappedBuffer != null && this.offset > 0)
{
	this.lock.enter();
	this.mappedBuffer.position(132 +this.offset);
	this.mappedBuffer.putFloat(newValue);
	this.lock.leave();
	this.dirty[7] = true;
	if (com.zalnovia.web.WebGlobal.isWeb && !isFromWeb && com.zalnovia.web.WebGlobal.isControlMode) 
	{
		com.zalnovia.web.WebGlobal.setValue(2107, this.get_ID32(), 7, 11, newValue);
	}
}
else
{
	if (this.values == null) this.values = new PulseValues();
	this.values.fOffset = newValue;
}
}


/**
 * Bytes 136..139, column 8.
 */
public synchronized int get_iPeriod()//本期脉冲
{
int v = 0;

if (this.mappedBuffer != null && this.offset > 0)
{	
	this.lock.enter();
	this.mappedBuffer.position(136 +this.offset);
	v=this.mappedBuffer.getInt();
	this.lock.leave();
}
else
{
	if (this.values == null) this.values = new PulseValues();
	v = this.values.iPeriod;
}

return v;
}
public synchronized void set_iPeriod(int v)//本期脉冲
{
this.storeIPeriod(v, false);
}
/**
 * Int write to 136, dirty[8].
 */
private synchronized void storeIPeriod(int v, boolean isFromWeb)//本期脉冲
{
int newValue = v;
if (this.mappedBuffer != null && this.offset > 0)
{
	this.lock.enter();
	this.mappedBuffer.position(136 +this.offset);
	this.mappedBuffer.putInt(newValue);
	this.lock.leave();
	this.dirty[8] = true;
	if (com.zalnovia.web.WebGlobal.isWeb && !isFromWeb && com.zalnovia.web.WebGlobal.isControlMode) 
	{
		com.zalnovia.web.WebGlobal.setValue(2107, this.get_ID32(), 8, 5, newValue);
	}
}
else
{
	if (this.values == null) this.values = new PulseValues();
	this.values.iPeriod = newValue;
}
}


/**
 * Bytes 140..143, column 9.
 */
public synchronized int get_iAll()//累计脉冲
{
int v = 0;

if (this.mappedBuffer != null && this.offset > 0)
{	
	this.lock.enter();
	this.mappedBuffer.position(140 +this.offset);
	v=this.mappedBuffer.getInt();
	this.lock.leave();
}
else
{
	if (this.values == null) this.values = new PulseValues();
	v = this.values.iAll;
}

return v;
}
public synchronized void set_iAll(int v)//累计脉冲
{
this.storeIAll(v, false);
}
/**
 * Int write to 140, dirty[9].
 */
private synchronized void storeIAll(int v, boolean isFromWeb)//累计脉冲
{
int newValue = v;
if (this.mappedBuffer != null && this.offset > 0)
{
	this.lock.enter();
	this.mappedBuffer.position(140 +this.offset);
	this.mappedBuffer.putInt(newValue);
	this.lock.leave();
	this.dirty[9] = true;
	if (com.zalnovia.web.WebGlobal.isWeb && !isFromWeb && com.zalnovia.web.WebGlobal.isControlMode) 
	{
		com.zalnovia.web.WebGlobal.setValue(2107, this.get_ID32(), 9, 5, newValue);
	}
}
else
{
	if (this.values == null) this.values = new PulseValues();
	this.values.iAll = newValue;
}
}


/**
 * Bytes 144..147, column 10.
 */
public synchronized int get_iRaw()//原始脉冲
{
int v = 0;

if (this.mappedBuffer != null && this.offset > 0)
{	
	this.lock.enter();
	this.mappedBuffer.position(144 +this.offset);
	v=this.mappedBuffer.getInt();
	this.lock.leave();
}
else
{
	if (this.values == null) this.values = new PulseValues();
	v = this.values.iRaw;
}

return v;
}
public synchronized void set_iRaw(int v)//原始脉冲
{
this.storeIRaw(v, false);
}
/**
 * Int write to 144, dirty[10].
 */
private synchronized void storeIRaw(int v, boolean isFromWeb)//原始脉冲
{
int newValue = v;
if (this.mappedBuffer != null && this.offset > 0)
{
	this.lock.enter();
	this.mappedBuffer.position(144 +this.offset);
	this.mappedBuffer.putInt(newValue);
	this.lock.leave();
	this.dirty[10] = true;
	if (com.zalnovia.web.WebGlobal.isWeb && !isFromWeb && com.zalnovia.web.WebGlobal.isControlMode) 
	{
		com.zalnovia.web.WebGlobal.setValue(2107, this.get_ID32(), 10, 5, newValue);
	}
}
else
{
	if (this.values == null) this.values = new PulseValues();
	this.values.iRaw = newValue;
}
}


/**
 * Bytes 148..151, column 11.
 */
public synchronized int get_iNumber()
{
int v = 0;

if (this.mappedBuffer != null && this.offset > 0)
{	
	this.lock.enter();
	this.mappedBuffer.position(148 +this.offset);
	v=this.mappedBuffer.getInt();
	this.lock.leave();
}
else
{
	if (this.values == null) this.values = new PulseValues();
	v = this.values.iNumber;
}

return v;
}
public synchronized void set_iNumber(int v)
{
this.storeINumber(v, false);
}
/**
 * Int write to 148, dirty[11], forwarded as column 11.
 */
private synchronized void storeINumber(int v, boolean isFromWeb)
{
int newValue = v;
if (this.mappedBuffer != null && this.offset > 0)
{
	this.lock.enter();
	this.mappedBuffer.position(148 +this.offset);
	this.mappedBuffer.putInt(newValue);
	this.lock.leave();
	this.dirty[11] = true;
	if (com.zalnovia.web.WebGlobal.isWeb && !isFromWeb && com.zalnovia.web.WebGlobal.isControlMode) 
	{
		com.zalnovia.web.WebGlobal.setValue(2107, this.get_ID32(), 11, 5, newValue);
	}
}
else
{
	if (this.values == null) this.values = new PulseValues();
	this.values.iNumber = newValue;
}
}


/**
 * Float at bytes 152..155, column 12.
 */
public synchronized float get_fEnergy()//日累计电量
{
float v = 0f;

if (this.mappedBuffer != null && this.offset > 0)
{	
	this.lock.enter();
	this.mappedBuffer.position(152 +this.offset);
	v=this.mappedBuffer.getFloat();
	this.lock.leave();
}
else
{
	if (this.values == null) this.values = new PulseValues();
	v = this.values.fEnergy;
}

return v;
}
public synchronized void set_fEnergy(float v)//日累计电量
{
this.storeFEnergy(v, false);
}
/**
 * Float write to 152, dirty[12].
 */
private synchronized void storeFEnergy(float v, boolean isFromWeb)//日累计电量
{
float newValue = v;
if (this.mappedBuffer != null && this.offset > 0)
{
	this.lock.enter();
	this.mappedBuffer.position(152 +this.offset);
	this.mappedBuffer.putFloat(newValue);
	this.lock.leave();
	this.dirty[12] = true;
	if (com.zalnovia.web.WebGlobal.isWeb && !isFromWeb && com.zalnovia.web.WebGlobal.isControlMode) 
	{
		com.zalnovia.web.WebGlobal.setValue(2107, this.get_ID32(), 12, 11, newValue);
	}
}
else
{
	if (this.values == null) this.values = new PulseValues();
	this.values.fEnergy = newValue;
}
}


/**
 * Bytes 156..159, column 13.
 */
public synchronized int get_lMeterNumber()//电表个数
{
int v = 0;

if (this.mappedBuffer != null && this.offset > 0)
{	
	this.lock.enter();
	this.mappedBuffer.position(156 +this.offset);
	v=this.mappedBuffer.getInt();
	this.lock.leave();
}
else
{
	if (this.values == null) this.values = new PulseValues();
	v = this.values.lMeterNumber;
}

return v;
}
public synchronized void set_lMeterNumber(int v)//电表个数
{
this.storeLMeterNumber(v, false);
}
/**
 * Int write to 156, dirty[13], forwarded as column 13.
 */
private synchronized void storeLMeterNumber(int v, boolean isFromWeb)//电表个数
{
int newValue = v;
if (this.mappedBuffer != null && this.offset > 0)
{
	this.lock.enter();
	this.mappedBuffer.position(156 +this.offset);
	this.mappedBuffer.putInt(newValue);
	this.lock.leave();
	this.dirty[13] = true;
	if (com.zalnovia.web.WebGlobal.isWeb && !isFromWeb && com.zalnovia.web.WebGlobal.isControlMode) 
	{
		com.zalnovia.web.WebGlobal.setValue(2107, this.get_ID32(), 13, 6, newValue);
	}
}
else
{
	if (this.values == null) this.values = new PulseValues();
	this.values.lMeterNumber = newValue;
}
}


/**
 * Float at bytes 160..163, column 14.
 */
public synchronized float get_rMeterEnergy()//电表电量
{
float v = 0f;

if (this.mappedBuffer != null && this.offset > 0)
{	
	this.lock.enter();
	this.mappedBuffer.position(160 +this.offset);
	v=this.mappedBuffer.getFloat();
	this.lock.leave();
}
else
{
	if (this.values == null) this.values = new PulseValues();
	v = this.values.rMeterEnergy;
}

return v;
}
public synchronized void set_rMeterEnergy(float v)//电表电量
{
this.storeRMeterEnergy(v, false);
}
/**
 * Float write to 160, dirty[14].
 */
private synchronized void storeRMeterEnergy(float v, boolean isFromWeb)//电表电量
{
float newValue = v;
if (this.mappedBuffer != null && this.offset > 0)
{
	this.lock.enter();
	this.mappedBuffer.position(160 +this.offset);
	this.mappedBuffer.putFloat(newValue);
	this.lock.leave();
	this.dirty[14] = true;
	if (com.zalnovia.web.WebGlobal.isWeb && !isFromWeb && com.zalnovia.web.WebGlobal.isControlMode) 
	{
		com.zalnovia.web.WebGlobal.setValue(2107, this.get_ID32(), 14, 11, newValue);
	}
}
else
{
	if (this.values == null) this.values = new PulseValues();
	this.values.rMeterEnergy = newValue;
}
}


/**
 * Time slot at bytes 164..179, column 15.
 */
public synchronized java.util.Date get_tMeterTime()//电表累计量测量日期
{
// The mapped branch hands this new Date to Utils.getTimeFromMap and returns that same object;
// unmapped, it is replaced by the buffered instance, so callers that modify the returned Date
// change the buffer.
java.util.Date v = new java.util.Date((System.currentTimeMillis ()));
if (this.mappedBuffer != null && this.offset > 0)
{
	this.lock.enter();
	this.mappedBuffer.position(164 +this.offset);
	Utils.getTimeFromMap(this.mappedBuffer, v);
	this.lock.leave();
}
else
{
	if (this.values == null) this.values = new PulseValues();
	v = this.values.tMeterTime;
}

return v;
}
public synchronized void set_tMeterTime(java.util.Date v)//电表累计量测量日期
{
this.storeTMeterTime(v, false);
}
/**
 * Null is ignored. The Date reference is kept as is in buffered mode, so later changes to the
 * caller's object show through.
 */
private synchronized void storeTMeterTime(java.util.Date v, boolean isFromWeb)//电表累计量测量日期
{
if (v == null) return;
java.util.Date newValue = v;
if (this.mappedBuffer != null && this.offset > 0)
{
	this.lock.enter();
	this.mappedBuffer.position(164 +this.offset);
	// Utils.setTimeToMap writes from offset+164; the next field starts at 180, 16 bytes on.
	Utils.setTimeToMap(this.mappedBuffer, newValue);
	this.lock.leave();
	this.dirty[15] = true;
	if (com.zalnovia.web.WebGlobal.isWeb && !isFromWeb && com.zalnovia.web.WebGlobal.isControlMode) 
	{ 

		com.zalnovia.web.WebGlobal.setValue(2107, this.get_ID32(), 15, 0, newValue);
	}
}
else
{
	if (this.values == null) this.values = new PulseValues();
	this.values.tMeterTime = newValue;
}
}


/**
 * Float at bytes 180..183, column 16.
 */
public synchronized float get_fDayE()//日电量
{
float v = 0f;

if (this.mappedBuffer != null && this.offset > 0)
{	
	this.lock.enter();
	this.mappedBuffer.position(180 +this.offset);
	v=this.mappedBuffer.getFloat();
	this.lock.leave();
}
else
{
	if (this.values == null) this.values = new PulseValues();
	v = this.values.fDayE;
}

return v;
}
public synchronized void set_fDayE(float v)//日电量
{
this.storeFDayE(v, false);
}
/**
 * Float write to 180, dirty[16].
 */
private synchronized void storeFDayE(float v, boolean isFromWeb)//日电量
{
float newValue = v;
if (this.mappedBuffer != null && this.offset > 0)
{
	this.lock.enter();
	this.mappedBuffer.position(180 +this.offset);
	this.mappedBuffer.putFloat(newValue);
	this.lock.leave();
	this.dirty[16] = true;
	if (com.zalnovia.web.WebGlobal.isWeb && !isFromWeb && com.zalnovia.web.WebGlobal.isControlMode) 
	{
		com.zalnovia.web.WebGlobal.setValue(2107, this.get_ID32(), 16, 11, newValue);
	}
}
else
{
	if (this.values == null) this.values = new PulseValues();
	this.values.fDayE = newValue;
}
}


/**
 * Float at bytes 184..187, column 17.
 */
public synchronized float get_fDaySPE()//尖日电量
{
float v = 0f;

if (this.mappedBuffer != null && this.offset > 0)
{	
	this.lock.enter();
	this.mappedBuffer.position(184 +this.offset);
	v=this.mappedBuffer.getFloat();
	this.lock.leave();
}
else
{
	if (this.values == null) this.values = new PulseValues();
	v = this.values.fDaySPE;
}

return v;
}
public synchronized void set_fDaySPE(float v)//尖日电量
{
this.storeFDaySPE(v, false);
}
/**
 * Float write to 184, dirty[17].
 */
private synchronized void storeFDaySPE(float v, boolean isFromWeb)//尖日电量
{
float newValue = v;
if (this.mappedBuffer != null && this.offset > 0)
{
	this.lock.enter();
	this.mappedBuffer.position(184 +this.offset);
	this.mappedBuffer.putFloat(newValue);
	this.lock.leave();
	this.dirty[17] = true;
	if (com.zalnovia.web.WebGlobal.isWeb && !isFromWeb && com.zalnovia.web.WebGlobal.isControlMode) 
	{
		com.zalnovia.web.WebGlobal.setValue(2107, this.get_ID32(), 17, 11, newValue);
	}
}
else
{
	if (this.values == null) this.values = new PulseValues();
	this.values.fDaySPE = newValue;
}
}


/**
 * Float at bytes 188..191, column 18.
 */
public synchronized float get_fDayPE()//峰日电量
{
float v = 0f;

if (this.mappedBuffer != null && this.offset > 0)
{	
	this.lock.enter();
	this.mappedBuffer.position(188 +this.offset);
	v=this.mappedBuffer.getFloat();
	this.lock.leave();
}
else
{
	if (this.values == null) this.values = new PulseValues();
	v = this.values.fDayPE;
}

return v;
}
public synchronized void set_fDayPE(float v)//峰日电量
{
this.storeFDayPE(v, false);
}
/**
 * Float write to 188, dirty[18].
 */
private synchronized void storeFDayPE(float v, boolean isFromWeb)//峰日电量
{
float newValue = v;
if (this.mappedBuffer != null && this.offset > 0)
{
	this.lock.enter();
	this.mappedBuffer.position(188 +this.offset);
	this.mappedBuffer.putFloat(newValue);
	this.lock.leave();
	this.dirty[18] = true;
	if (com.zalnovia.web.WebGlobal.isWeb && !isFromWeb && com.zalnovia.web.WebGlobal.isControlMode) 
	{
		com.zalnovia.web.WebGlobal.setValue(2107, this.get_ID32(), 18, 11, newValue);
	}
}
else
{
	if (this.values == null) this.values = new PulseValues();
	this.values.fDayPE = newValue;
}
}


/**
 * Float at bytes 192..195, column 19.
 */
public synchronized float get_fDayValeE()//谷日电量
{
float v = 0f;

if (this.mappedBuffer != null && this.offset > 0)
{	
	this.lock.enter();
	this.mappedBuffer.position(192 +this.offset);
	v=this.mappedBuffer.getFloat();
	this.lock.leave();
}
else
{
	if (this.values == null) this.values = new PulseValues();
	v = this.values.fDayValeE;
}

return v;
}
public synchronized void set_fDayValeE(float v)//谷日电量
{
this.storeFDayValeE(v, false);
}
/**
 * Float write to 192, dirty[19].
 */
private synchronized void storeFDayValeE(float v, boolean isFromWeb)//谷日电量
{
float newValue = v;
if (this.mappedBuffer != null && this.offset > 0)
{
	this.lock.enter();
	this.mappedBuffer.position(192 +this.offset);
	this.mappedBuffer.putFloat(newValue);
	this.lock.leave();
	this.dirty[19] = true;
	if (com.zalnovia.web.WebGlobal.isWeb && !isFromWeb && com.zalnovia.web.WebGlobal.isControlMode) 
	{
		com.zalnovia.web.WebGlobal.setValue(2107, this.get_ID32(), 19, 11, newValue);
	}
}
else
{
	if (this.values == null) this.values = new PulseValues();
	this.values.fDayValeE = newValue;
}
}


/**
 * Float at bytes 196..199, column 20.
 */
public synchronized float get_fDayFlatE()//平日电量
{
float v = 0f;

if (this.mappedBuffer != null && this.offset > 0)
{	
	this.lock.enter();
	this.mappedBuffer.position(196 +this.offset);
	v=this.mappedBuffer.getFloat();
	this.lock.leave();
}
else
{
	if (this.values == null) this.values = new PulseValues();
	v = this.values.fDayFlatE;
}

return v;
}
public synchronized void set_fDayFlatE(float v)//平日电量
{
this.storeFDayFlatE(v, false);
}
/**
 * Float write to 196, dirty[20].
 */
private synchronized void storeFDayFlatE(float v, boolean isFromWeb)//平日电量
{
float newValue = v;
if (this.mappedBuffer != null && this.offset > 0)
{
	this.lock.enter();
	this.mappedBuffer.position(196 +this.offset);
	this.mappedBuffer.putFloat(newValue);
	this.lock.leave();
	this.dirty[20] = true;
	if (com.zalnovia.web.WebGlobal.isWeb && !isFromWeb && com.zalnovia.web.WebGlobal.isControlMode) 
	{
		com.zalnovia.web.WebGlobal.setValue(2107, this.get_ID32(), 20, 11, newValue);
	}
}
else
{
	if (this.values == null) this.values = new PulseValues();
	this.values.fDayFlatE = newValue;
}
}


/**
 * Bytes 200..203, column 21.
 */
public synchronized int get_PLDID32()//脉冲量设备
{
int v = 0;

if (this.mappedBuffer != null && this.offset > 0)
{	
	this.lock.enter();
	this.mappedBuffer.position(200 +this.offset);
	v=this.mappedBuffer.getInt();
	this.lock.leave();
}
else
{
	if (this.values == null) this.values = new PulseValues();
	v = this.values.PLDID32;
}

return v;
}
public synchronized void set_PLDID32(int v)//脉冲量设备
{
this.storePLDID32(v, false);
}
/**
 * Int write to 200, dirty[21].
 */
private synchronized void storePLDID32(int v, boolean isFromWeb)//脉冲量设备
{
int newValue = v;
if (this.mappedBuffer != null && this.offset > 0)
{
	this.lock.enter();
	this.mappedBuffer.position(200 +this.offset);
	this.mappedBuffer.putInt(newValue);
	this.lock.leave();
	this.dirty[21] = true;
	if (com.zalnovia.web.WebGlobal.isWeb && !isFromWeb && com.zalnovia.web.WebGlobal.isControlMode) 
	{
		com.zalnovia.web.WebGlobal.setValue(2107, this.get_ID32(), 21, 5, newValue);
	}
}
else
{
	if (this.values == null) this.values = new PulseValues();
	this.values.PLDID32 = newValue;
}
}


/**
 * Bytes 204..207, column 22.
 */
public synchronized int get_lFlag()//标志
{
int v = 0;

if (this.mappedBuffer != null && this.offset > 0)
{	
	this.lock.enter();
	this.mappedBuffer.position(204 +this.offset);
	v=this.mappedBuffer.getInt();
	this.lock.leave();
}
else
{
	if (this.values == null) this.values = new PulseValues();
	v = this.values.lFlag;
}

return v;
}
public synchronized void set_lFlag(int v)//标志
{
this.storeLFlag(v, false);
}
/**
 * Int write to 204, dirty[22].
 */
private synchronized void storeLFlag(int v, boolean isFromWeb)//标志
{
int newValue = v;
if (this.mappedBuffer != null && this.offset > 0)
{
	this.lock.enter();
	this.mappedBuffer.position(204 +this.offset);
	this.mappedBuffer.putInt(newValue);
	this.lock.leave();
	this.dirty[22] = true;
	if (com.zalnovia.web.WebGlobal.isWeb && !isFromWeb && com.zalnovia.web.WebGlobal.isControlMode) 
	{
		com.zalnovia.web.WebGlobal.setValue(2107, this.get_ID32(), 22, 5, newValue);
	}
}
else
{
	if (this.values == null) this.values = new PulseValues();
	this.values.lFlag = newValue;
}
}


/**
 * Bytes 208..211, column 23.
 */
public synchronized int get_lDynaFlag()//动态结构Flag
{
int v = 0;

if (this.mappedBuffer != null && this.offset > 0)
{	
	this.lock.enter();
	this.mappedBuffer.position(208 +this.offset);
	v=this.mappedBuffer.getInt();
	this.lock.leave();
}
else
{
	if (this.values == null) this.values = new PulseValues();
	v = this.values.lDynaFlag;
}

return v;
}
public synchronized void set_lDynaFlag(int v)//动态结构Flag
{
this.storeLDynaFlag(v, false);
}
/**
 * Int write to 208, dirty[23].
 */
private synchronized void storeLDynaFlag(int v, boolean isFromWeb)//动态结构Flag
{
int newValue = v;
if (this.mappedBuffer != null && this.offset > 0)
{
	this.lock.enter();
	this.mappedBuffer.position(208 +this.offset);
	this.mappedBuffer.putInt(newValue);
	this.lock.leave();
	this.dirty[23] = true;
	if (com.zalnovia.web.WebGlobal.isWeb && !isFromWeb && com.zalnovia.web.WebGlobal.isControlMode) 
	{
		com.zalnovia.web.WebGlobal.setValue(2107, this.get_ID32(), 23, 5, newValue);
	}
}
else
{
	if (this.values == null) this.values = new PulseValues();
	this.values.lDynaFlag = newValue;
}
}


/**
 * Second time slot, bytes 212..227, column 24; the Date handling matches get_tMeterTime.
 */
public synchronized java.util.Date get_tSnapTime()//最近一次脉冲更新时间
{
java.util.Date v = new java.util.Date((System.currentTimeMillis ()));
if (this.mappedBuffer != null && this.offset > 0)
{
	this.lock.enter();
	this.mappedBuffer.position(212 +this.offset);
	Utils.getTimeFromMap(this.mappedBuffer, v);
	this.lock.leave();
}
else
{
	if (this.values == null) this.values = new PulseValues();
	v = this.values.tSnapTime;
}

return v;
}
public synchronized void set_tSnapTime(java.util.Date v)//最近一次脉冲更新时间
{
this.storeTSnapTime(v, false);
}
/**
 * Null is ignored; mapped writes start at 212 and set dirty[24].
 */
private synchronized void storeTSnapTime(java.util.Date v, boolean isFromWeb)//最近一次脉冲更新时间
{
if (v == null) return;
java.util.Date newValue = v;
if (this.mappedBuffer != null && this.offset > 0)
{
	this.lock.enter();
	this.mappedBuffer.position(212 +this.offset);
	Utils.setTimeToMap(this.mappedBuffer, newValue);
	this.lock.leave();
	this.dirty[24] = true;
	if (com.zalnovia.web.WebGlobal.isWeb && !isFromWeb && com.zalnovia.web.WebGlobal.isControlMode) 
	{ 

		com.zalnovia.web.WebGlobal.setValue(2107, this.get_ID32(), 24, 0, newValue);
	}
}
else
{
	if (this.values == null) this.values = new PulseValues();
	this.values.tSnapTime = newValue;
}
}


/**
 * Bytes 228..231, column 25, the first field after the second time slot.
 */
public synchronized int get_dvtype()//设备类型
{
int v = 0;

if (this.mappedBuffer != null && this.offset > 0)
{	
	this.lock.enter();
	this.mappedBuffer.position(228 +this.offset);
	v=this.mappedBuffer.getInt();
	this.lock.leave();
}
else
{
	if (this.values == null) this.values = new PulseValues();
	v = this.values.dvtype;
}

return v;
}
public synchronized void set_dvtype(int v)//设备类型
{
this.storeDvtype(v, false);
}
/**
 * Int write to 228, dirty[25].
 */
private synchronized void storeDvtype(int v, boolean isFromWeb)//设备类型
{
int newValue = v;
if (this.mappedBuffer != null && this.offset > 0)
{
	this.lock.enter();
	this.mappedBuffer.position(228 +this.offset);
	this.mappedBuffer.putInt(newValue);
	this.lock.leave();
	this.dirty[25] = true;
	if (com.zalnovia.web.WebGlobal.isWeb && !isFromWeb && com.zalnovia.web.WebGlobal.isControlMode) 
	{
		com.zalnovia.web.WebGlobal.setValue(2107, this.get_ID32(), 25, 5, newValue);
	}
}
else
{
	if (this.values == null) this.values = new PulseValues();
	this.values.dvtype = newValue;
}
}


/**
 * Bytes 232..235, column 26.
 */
public synchronized int get_dvno()//所属设备号
{
int v = 0;

if (this.mappedBuffer != null && this.offset > 0)
{	
	this.lock.enter();
	this.mappedBuffer.position(232 +this.offset);
	v=this.mappedBuffer.getInt();
	this.lock.leave();
}
else
{
	if (this.values == null) this.values = new PulseValues();
	v = this.values.dvno;
}

return v;
}
public synchronized void set_dvno(int v)//所属设备号
{
this.storeDvno(v, false);
}
/**
 * Int write to 232, dirty[26].
 */
private synchronized void storeDvno(int v, boolean isFromWeb)//所属设备号
{
int newValue = v;
if (this.mappedBuffer != null && this.offset > 0)
{
	this.lock.enter();
	this.mappedBuffer.position(232 +this.offset);
	this.mappedBuffer.putInt(newValue);
	this.lock.leave();
	this.dirty[26] = true;
	if (com.zalnovia.web.WebGlobal.isWeb && !isFromWeb && com.zalnovia.web.WebGlobal.isControlMode) 
	{
		com.zalnovia.web.WebGlobal.setValue(2107, this.get_ID32(), 26, 5, newValue);
	}
}
else
{
	if (this.values == null) this.values = new PulseValues();
	this.values.dvno = newValue;
}
}


/**
 * Bytes 236..239, column 27.
 */
public synchronized int get_iSavePeriod()//历史数据采样周期
{
int v = 0;

if (this.mappedBuffer != null && this.offset > 0)
{	
	this.lock.enter();
	this.mappedBuffer.position(236 +this.offset);
	v=this.mappedBuffer.getInt();
	this.lock.leave();
}
else
{
	if (this.values == null) this.values = new PulseValues();
	v = this.values.iSavePeriod;
}

return v;
}
public synchronized void set_iSavePeriod(int v)//历史数据采样周期
{
this.storeISavePeriod(v, false);
}
/**
 * Int write to 236, dirty[27].
 */
private synchronized void storeISavePeriod(int v, boolean isFromWeb)//历史数据采样周期
{
int newValue = v;
if (this.mappedBuffer != null && this.offset > 0)
{
	this.lock.enter();
	this.mappedBuffer.position(236 +this.offset);
	this.mappedBuffer.putInt(newValue);
	this.lock.leave();
	this.dirty[27] = true;
	if (com.zalnovia.web.WebGlobal.isWeb && !isFromWeb && com.zalnovia.web.WebGlobal.isControlMode) 
	{
		com.zalnovia.web.WebGlobal.setValue(2107, this.get_ID32(), 27, 5, newValue);
	}
}
else
{
	if (this.values == null) this.values = new PulseValues();
	this.values.iSavePeriod = newValue;
}
}


/**
 * Stored and returned as an int at bytes 240..243, column 28.
 */
public synchronized int get_fInitValue()
{
int v = 0;

if (this.mappedBuffer != null && this.offset > 0)
{	
	this.lock.enter();
	this.mappedBuffer.position(240 +this.offset);
	v=this.mappedBuffer.getInt();
	this.lock.leave();
}
else
{
	if (this.values == null) this.values = new PulseValues();
	v = this.values.fInitValue;
}

return v;
}
public synchronized void set_fInitValue(int v)
{
this.storeFInitValue(v, false);
}
/**
 * Int write to 240, dirty[28].
 */
private synchronized void storeFInitValue(int v, boolean isFromWeb)
{
int newValue = v;
if (this.mappedBuffer != null && this.offset > 0)
{
	this.lock.enter();
	this.mappedBuffer.position(240 +this.offset);
	this.mappedBuffer.putInt(newValue);
	this.lock.leave();
	this.dirty[28] = true;
	if (com.zalnovia.web.WebGlobal.isWeb && !isFromWeb && com.zalnovia.web.WebGlobal.isControlMode) 
	{
		com.zalnovia.web.WebGlobal.setValue(2107, this.get_ID32(), 28, 5, newValue);
	}
}
else
{
	if (this.values == null) this.values = new PulseValues();
	this.values.fInitValue = newValue;
}
}


/**
 * Bytes 244..247, column 29.
 */
public synchronized int get_lDPUID()//DPU号
{
int v = 0;

if (this.mappedBuffer != null && this.offset > 0)
{	
	this.lock.enter();
	this.mappedBuffer.position(244 +this.offset);
	v=this.mappedBuffer.getInt();
	this.lock.leave();
}
else
{
	if (this.values == null) this.values = new PulseValues();
	v = this.values.lDPUID;
}

return v;
}
public synchronized void set_lDPUID(int v)//DPU号
{
this.storeLDPUID(v, false);
}
/**
 * Int write to 244, dirty[29].
 */
private synchronized void storeLDPUID(int v, boolean isFromWeb)//DPU号
{
int newValue = v;
if (this.mappedBuffer != null && this.offset > 0)
{
	this.lock.enter();
	this.mappedBuffer.position(244 +this.offset);
	this.mappedBuffer.putInt(newValue);
	this.lock.leave();
	this.dirty[29] = true;
	if (com.zalnovia.web.WebGlobal.isWeb && !isFromWeb && com.zalnovia.web.WebGlobal.isControlMode) 
	{
		com.zalnovia.web.WebGlobal.setValue(2107, this.get_ID32(), 29, 5, newValue);
	}
}
else
{
	if (this.values == null) this.values = new PulseValues();
	this.values.lDPUID = newValue;
}
}


/**
 * Bytes 248..251, column 30.
 */
public synchronized int get_iNoInDPU()//在DPU中序号
{
int v = 0;

if (this.mappedBuffer != null && this.offset > 0)
{	
	this.lock.enter();
	this.mappedBuffer.position(248 +this.offset);
	v=this.mappedBuffer.getInt();
	this.lock.leave();
}
else
{
	if (this.values == null) this.values = new PulseValues();
	v = this.values.iNoInDPU;
}

return v;
}
public synchronized void set_iNoInDPU(int v)//在DPU中序号
{
this.storeINoInDPU(v, false);
}
/**
 * Int write to 248, dirty[30].
 */
private synchronized void storeINoInDPU(int v, boolean isFromWeb)//在DPU中序号
{
int newValue = v;
if (this.mappedBuffer != null && this.offset > 0)
{
	this.lock.enter();
	this.mappedBuffer.position(248 +this.offset);
	this.mappedBuffer.putInt(newValue);
	this.lock.leave();
	this.dirty[30] = true;
	if (com.zalnovia.web.WebGlobal.isWeb && !isFromWeb && com.zalnovia.web.WebGlobal.isControlMode) 
	{
		com.zalnovia.web.WebGlobal.setValue(2107, this.get_ID32(), 30, 5, newValue);
	}
}
else
{
	if (this.values == null) this.values = new PulseValues();
	this.values.iNoInDPU = newValue;
}
}


/**
 * Bytes 252..255, column 31.
 */
public synchronized int get_iIOOrder()//在IO板中序号
{
int v = 0;

if (this.mappedBuffer != null && this.offset > 0)
{	
	this.lock.enter();
	this.mappedBuffer.position(252 +this.offset);
	v=this.mappedBuffer.getInt();
	this.lock.leave();
}
else
{
	if (this.values == null) this.values = new PulseValues();
	v = this.values.iIOOrder;
}

return v;
}
public synchronized void set_iIOOrder(int v)//在IO板中序号
{
this.storeIIOOrder(v, false);
}
/**
 * Int write to 252, dirty[31].
 */
private synchronized void storeIIOOrder(int v, boolean isFromWeb)//在IO板中序号
{
int newValue = v;
if (this.mappedBuffer != null && this.offset > 0)
{
	this.lock.enter();
	this.mappedBuffer.position(252 +this.offset);
	this.mappedBuffer.putInt(newValue);
	this.lock.leave();
	this.dirty[31] = true;
	if (com.zalnovia.web.WebGlobal.isWeb && !isFromWeb && com.zalnovia.web.WebGlobal.isControlMode) 
	{
		com.zalnovia.web.WebGlobal.setValue(2107, this.get_ID32(), 31, 5, newValue);
	}
}
else
{
	if (this.values == null) this.values = new PulseValues();
	this.values.iIOOrder = newValue;
}
}


/**
 * Bytes 256..259, the last slot, which is why size() is 260.
 */
public synchronized int get_iDataType()//数据类型
{
int v = 0;

if (this.mappedBuffer != null && this.offset > 0)
{	
	this.lock.enter();
	this.mappedBuffer.position(256 +this.offset);
	v=this.mappedBuffer.getInt();
	this.lock.leave();
}
else
{
	if (this.values == null) this.values = new PulseValues();
	v = this.values.iDataType;
}

return v;
}
public synchronized void set_iDataType(int v)//数据类型
{
this.storeIDataType(v, false);
}
/**
 * Int write to 256, dirty[32].
 */
private synchronized void storeIDataType(int v, boolean isFromWeb)//数据类型
{
int newValue = v;
if (this.mappedBuffer != null && this.offset > 0)
{
	this.lock.enter();
	this.mappedBuffer.position(256 +this.offset);
	this.mappedBuffer.putInt(newValue);
	this.lock.leave();
	this.dirty[32] = true;
	if (com.zalnovia.web.WebGlobal.isWeb && !isFromWeb && com.zalnovia.web.WebGlobal.isControlMode) 
	{
		com.zalnovia.web.WebGlobal.setValue(2107, this.get_ID32(), 32, 5, newValue);
	}
}
else
{
	if (this.values == null) this.values = new PulseValues();
	this.values.iDataType = newValue;
}
}

/**
 * Also called from offset(int, boolean) whenever the record is rebound.
 */
public void clearDirty()
{
	for (int i = 0; i < dirty.length; i++)
	{
		dirty[i] = false;
	}
}

/**
 * Lists the changed columns in ascending order, e.g. after set_iType and set_fEnergy on a mapped
 * record it returns {5, 12}; buffered writes never appear, since only the mapped branch sets
 * flags.
 */
public int[] getDirty()
{
	ArrayList list = new ArrayList();
	// Starts at 1 because column 0 (ID32) is never flagged.
	for (int i = 1; i < dirty.length; i++) if (dirty[i]) list.add(Integer.valueOf(i));
	int fIndex[] = new int[list.size()];
	for (int i = 0; i < list.size(); i++) fIndex[i] = ((Integer)list.get(i)).intValue();
	return fIndex;
}

/**
 * Only stores the table reference, for later use by broadcast().
 */
public void setDBTable(DBTable table)
{
	dbTable = table;
}

/**
 * Passes this record to the table; any fan-out happens in DBTable.broadcast.
 */
public void broadcast()
{
	if (dbTable != null) dbTable.broadcast(this);
}


	/**
	 * Per-record holding buffer for all columns except ID32, which lives in key; it is created on
	 * first unmapped access and discarded by syncToMap.
	 */
	class PulseValues
	{
		private int uTuId = 0;
		private String strId = "";
		private String strName = "";
		private int iIndex = 0;
		private int iType = 0;
		private float fCoefficent = 0f;
		private float fOffset = 0f;
		private int iPeriod = 0;
		private int iAll = 0;
		private int iRaw = 0;
		private int iNumber = 0;
		private float fEnergy = 0f;
		private int lMeterNumber = 0;
		private float rMeterEnergy = 0f;
		/**
		 * Both time fields default to the moment the buffer is created, so an untouched unmapped
		 * record reports that time, not zero.
		 */
		private java.util.Date tMeterTime = new java.util.Date((System.currentTimeMillis ()));
		private float fDayE = 0f;
		private float fDaySPE = 0f;
		private float fDayPE = 0f;
		private float fDayValeE = 0f;
		private float fDayFlatE = 0f;
		private int PLDID32 = 0;
		private int lFlag = 0;
		private int lDynaFlag = 0;
		private java.util.Date tSnapTime = new java.util.Date((System.currentTimeMillis ()));
		private int dvtype = 0;
		private int dvno = 0;
		private int iSavePeriod = 0;
		private int fInitValue = 0;
		private int lDPUID = 0;
		private int iNoInDPU = 0;
		private int iIOOrder = 0;
		private int iDataType = 0;
	}
}
