/*
 * Holds one record of a fixed 48-byte layout: a 4-byte id at offset 0, a 20-byte name at 4, two
 * ints at 24 and 28, and a 16-byte time at 32. A record counts as mapped only when a
 * MappedByteBuffer is set and bufOffset is above zero; then every getter and setter reads or
 * writes the buffer directly, inside the shared CriticalSection. Until then, values other than the
 * id live in a lazily created PendingValues, and syncToMap later copies them into the mapped slot.
 * Mapped setters mark dirty flags and may notify WebGlobal; getDirty reports the flags and
 * offset(...) clears them.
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

public class Record_SCADA_Triger implements Serializable, TableRecord
{
    /**
     * -1 means no slot; accessors also treat 0 as unmapped because they test bufOffset > 0.
     */
    private int                bufOffset    = -1;
    private MappedByteBuffer   mappedBuffer = null;
    private CriticalSection lock = null;

    private int                id           = 0;
    private int                memoId       = 0;
    /**
     * One flag per field index 0..4. Only the mapped setters of fields 1..4 set them.
     */
    private boolean[]          dirtyFlags   = new boolean[5];
    private DBTable            dbTable      = null;

    /**
     * Staging area for fields 1..4 while the record is unmapped; null until a getter or setter
     * first needs it, and cleared by syncToMap.
     */
    private PendingValues      pending      = null;

    public Record_SCADA_Triger()
    {

    }

    /**
     * fieldType picks the table: 0 names, 1 cnames, 2 types, 3 field ids, 4 sizes. Any other value
     * returns null, which makes findValue and applyValueByName throw when they read its length.
     */
    public String[] getFields(int fieldType)
    {
        String[] fs = null;
        switch (fieldType)
        {
        case 0:
            fs = FieldTables.SCADA_Triger.names;
            break;
        case 1:
            fs = FieldTables.SCADA_Triger.cnames;
            break;
        case 2:
            fs = FieldTables.SCADA_Triger.types;
            break;
        case 3:
            fs = FieldTables.SCADA_Triger.fieldIds;
            break;
        case 4:
            fs = FieldTables.SCADA_Triger.fieldSizes;
            break;
        }

        return fs;
    }

    /**
     * Index order matches the names table and the buffer layout. An index outside 0..4 returns
     * null.
     */
    public Object getValue(int i)
    {
        Object v = null;
        switch (i)
        {
        case 0:
            v = this.get_ID32();
            break;
        case 1:
            v = this.get_strName();
            break;
        case 2:
            v = this.get_LogicalID32();
            break;
        case 3:
            v = this.get_lFlag();
            break;
        case 4:
            v = this.get_lastTime();
            break;
        }

        return v;
    }

    /**
     * The match ignores case and stops at the first hit, so the index found in the chosen table
     * selects the getter.
     */
    private Object findValue(String name, int nameType)
    {
        Object v = null;
        String[] fs = getFields(nameType);
        for (int i = 0; i < fs.length; i++)
        {
            if (name.compareToIgnoreCase(fs[i]) == 0)
            {
                v = getValue(i);
                break;
            }
        }
        return v;
    }

    public Object getValue(String field)
    {
        return findValue(field, 0);
    }

    public Object getValueByCName(String cname)
    {
        return findValue(cname, 1);
    }

    /**
     * nameType is not used; the count always comes from getFields(0), and the vector holds one
     * value per field in index order.
     */
    public Vector getValues(int nameType)
    {
        Vector v = new Vector();
        int cnt = getFields(0).length;
        for (int i = 0; i < cnt; i++)
        {
            v.addElement(getValue(i));
        }
        return v;
    }

    public boolean setValue(int i, Object value)
    {
        return applyValue(i, value, false);
    }

    public boolean updateWebValue(int i, Object value)
    {
        return applyValue(i, value, true);
    }

    /**
     * A value of the wrong type throws ClassCastException from the cast. isWeb is passed on so
     * that a change that came from the web side is not sent back through WebGlobal. The id has no
     * such variant and never notifies.
     */
    private boolean applyValue(int i, Object value, boolean isWeb)
    {
        boolean isOk = false;

        switch (i)
        {
        case 0:
            this.set_ID32((Integer) value);
            isOk = true;
            break;
        case 1:
            this.setStrNameInternal((String) value, isWeb);
            isOk = true;
            break;
        case 2:
            this.setLogicalIdInternal((Integer) value, isWeb);
            isOk = true;
            break;
        case 3:
            this.setLFlagInternal((Integer) value, isWeb);
            isOk = true;
            break;
        case 4:
            this.setLastTimeInternal((Date) value, isWeb);
            isOk = true;
            break;
        }

        return isOk;
    }

    private boolean applyValueByName(String name, Object value, int nameType)
    {
        boolean isOk = false;

        String[] fs = getFields(nameType);
        for (int i = 0; i < fs.length; i++)
        {
            if (name.compareToIgnoreCase(fs[i]) == 0)
            {
                isOk = setValue(i, value);
                break;
            }
        }

        return isOk;
    }

    public boolean setValue(String field, Object value)
    {
        return applyValueByName(field, value, 0);
    }

    public boolean setValueByCName(String cname, Object value)
    {
        return applyValueByName(cname, value, 1);
    }

    /**
     * The && stops at the first false. With five fields, a vector of six applies indexes 0..4 and
     * then returns false at index 5.
     */
    public boolean setValues(Vector values)
    {
        int cnt = values.size();
        boolean isOk = true;
        for (int i = 0; i < cnt; i++)
        {
            isOk = isOk && setValue(i, values.elementAt(i));
        }

        return isOk;
    }

    public int memoID()
    {
        return memoId;
    }

    public int key()
    {
        return get_ID32();
    }

    /**
     * Sets only the id field. On a mapped record, the next get_ID32 overwrites it with the id
     * stored in the buffer.
     */
    public void key(int k)
    {
        this.id = k;
    }

    public int offset()
    {
        return bufOffset;
    }

    /**
     * With isMemo, the id is read from the new slot (when bufOffset > 0) and kept as memoId. Dirty
     * flags are then cleared, so the record starts clean in its slot.
     */
    public void offset(int offset, boolean isMemo)
    {
        bufOffset = offset;
        if (isMemo)
        {
            get_ID32();
            memoId = id;
        }
        clearDirty();
    }

    public int size()
    {
        // id + name + logical id + flag + time
        return 4 + 20 + 4 + 4 + 16;
    }

    /**
     * Builds the same 48-byte layout in a heap buffer in native byte order. Values come from the
     * getters, so they are read from the map when mapped and from pending otherwise.
     */
    public byte[] getBytes()
    {
        ByteBuffer buf = ByteBuffer.allocate(size());
        buf.order(ByteOrder.nativeOrder());
        buf.position(0);

        String str = "";
        byte[] strBytes = new byte[0];

        int i32 = get_ID32();
        buf.putInt(i32);

        byte[] bytes_0 = new byte[20];

        try
        {
            strBytes = get_strName().getBytes(JRDBSet.RtdbEncoding);
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }

        // Only the first 20 encoded bytes of the name are kept.
        for (int i = 0; i < Math.min(strBytes.length, 20); i++)
        {
            bytes_0[i] = strBytes[i];
        }
        buf.put(bytes_0);

        i32 = get_LogicalID32();
        buf.putInt(i32);

        i32 = get_lFlag();
        buf.putInt(i32);

        Date date_time;
        date_time = get_lastTime();
        Utils.setTimeToBuffer(buf, date_time);

        return buf.array();
    }
    
    /**
     * Writes the id field at the slot start. If pending holds staged values, it writes them at the
     * positions that follow (name, logical id, flag, time) and drops pending, so later getters
     * read the map. Without pending, only the id is written.
     */
    public synchronized void syncToMap()
    {
        if(mappedBuffer==null || bufOffset<=0)
            return;
        

        
        String str="";
        byte[] strBytes = new byte[0];
        lock.enter();
        mappedBuffer.position(bufOffset);
        
        int i32 = id;
        mappedBuffer.putInt(i32);
        
        if(pending!=null)
        {

            byte[] bytes_0 = new byte[20];

            try
            {
                strBytes = (pending.name).getBytes(JRDBSet.RtdbEncoding);
            }
            catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }
            
            for (int i = 0; i < Math.min(strBytes.length, 20); i++)
            {
                bytes_0[i] = strBytes[i];
            }
            mappedBuffer.put(bytes_0);
        
        
            i32 = pending.logicalId;
            mappedBuffer.putInt(i32);
        
            i32 = pending.lFlag;
            mappedBuffer.putInt(i32);
        
            Date date_time;
            date_time = pending.lastTime;
            Utils.setTimeToMap(mappedBuffer, date_time);
            pending = null;
        }
        lock.leave();
    }

    /**
     * Only the id is refreshed into the field; the other fields are always read live from the
     * buffer.
     */
    public synchronized void syncFromMap()
    {
        get_ID32();
    }
    
    public void mapBuf(MappedByteBuffer buf)
    {
        mappedBuffer = buf;
    }

    /**
     * Only the offset and the value vector are written, so a restored record has no buffer or
     * lock.
     */
    private void writeObject(ObjectOutputStream oos) throws IOException
    {
        oos.writeInt(bufOffset);
        oos.writeObject(getValues(0));
    }

    private void readObject(ObjectInputStream ois) throws IOException,
            ClassNotFoundException
    {
        dirtyFlags = new boolean[5];
        // The restored record is unmapped, so setValues places the id in the field and the rest in
        // pending.
        bufOffset = ois.readInt();
        setValues((Vector) ois.readObject());
    }

    /**
     * Produces an unmapped record whose pending holds a snapshot of the current values. It is read
     * from the map when this record is mapped. No buffer, lock, offset or table is carried over.
     */
    @Override
    public Object clone()
    {
        Record_SCADA_Triger nr = new Record_SCADA_Triger();
        nr.pending = new PendingValues();
        nr.id = id;
        nr.pending.name = get_strName();
        nr.pending.logicalId = get_LogicalID32();
        nr.pending.lFlag = get_lFlag();
        nr.pending.lastTime = get_lastTime();
        return nr;
    }
    
    public void setCS(CriticalSection cs)
    {
        this.lock = cs;;
    }

    /**
     * Copies through the public setters, so a mapped target gets dirty flags and web
     * notifications. The id is copied only when is_use_key is true.
     */
    public void setRecord(Object r, boolean is_use_key)
	{
        Record_SCADA_Triger nr = (Record_SCADA_Triger) r;
		if (is_use_key)
		{
            set_ID32(nr.id);
		}
        this.set_strName(nr.get_strName());
        this.set_LogicalID32(nr.get_LogicalID32());
        this.set_lFlag(nr.get_lFlag());
        this.set_lastTime(nr.get_lastTime());
	}

    @Override
    public boolean equals(Object o)
    {
        if (!(o instanceof Record_SCADA_Triger))
        {
            return false;
        }

        Record_SCADA_Triger nr = (Record_SCADA_Triger) o;
        // Compares the id field as stored, without rereading the map. The remaining fields go
        // through the getters.
        if (id != nr.id)
        {
            return false;
        }

        if (!get_strName().equals(nr.get_strName()))
        {
            return false;
        }
        if (get_LogicalID32()!=nr.get_LogicalID32())
        {
            return false;
        }
        if (get_lFlag()!=nr.get_lFlag())
        {
            return false;
        }
        if (!get_lastTime().equals(nr.get_lastTime()))
        {
            return false;
        }


        return true;
    }

	/**
	 * Mapped: reads the int at the slot start and caches it in id. Unmapped: returns the cached
	 * id.
	 */
	public synchronized int get_ID32()
	{
		if(mappedBuffer!=null && bufOffset>0 )
		{
			lock.enter();
			mappedBuffer.position(bufOffset + 0);
			id = mappedBuffer.getInt();
			lock.leave();
		}
		return id;
	}

	/**
	 * The field is always updated, and the buffer is written only when mapped. No dirty flag is
	 * set for the id.
	 */
	public synchronized void set_ID32(int v)
	{
		id = v;
		if(mappedBuffer!=null && bufOffset>0 )
		{
			lock.enter();
			mappedBuffer.position(bufOffset + 0);
			mappedBuffer.putInt(id);
			lock.leave();
		}
	}

	public synchronized String get_strName()
	{
	    String value = "";
		if(mappedBuffer!=null && bufOffset>0)
		{
			lock.enter();
			mappedBuffer.position(bufOffset + 4);
    
			byte[] sBytes = new byte[20];
			byte[] tmpBytes = new byte[20];
			mappedBuffer.get(sBytes);
			// Copies bytes up to the first zero into a zero-filled array. For example, stored
			// bytes 'A','B',0 decode to "AB" followed by NUL characters, and trim removes those,
			// because they are at or below a space.
			for(int i=0;i<sBytes.length;i++)
			{
			    if(sBytes[i]==0)
			        break;
			    tmpBytes[i]=sBytes[i];
			}
			
			try
			{
			    value = new String(tmpBytes,JRDBSet.RtdbEncoding).trim();
			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}
		    lock.leave();
		}
		else
		{
		    if(pending==null)
		        pending = new PendingValues();
		    value = pending.name;
		}

		return value;
	}

	public synchronized void set_strName(String v)
	{
	    setStrNameInternal(v, false);
	}
	
	private synchronized void setStrNameInternal(String v, boolean isWeb)
	{
		if (v == null)
		{
			return;
		}

		// The string is cut to 20 - 1 before encoding. If the encoded bytes still exceed 20, only
		// the first 20 bytes are stored.
		String iv = Utils.getLimitString(v, 20 - 1);
		if(mappedBuffer!=null && bufOffset>0)
		{
            try
            {
                // The lock is taken inside try, so the finally releases it even if encoding fails.
                lock.enter();
                mappedBuffer.position(bufOffset + 4);
                byte[] bytes_0 = new byte[20];
                byte[] valueBytes = iv.getBytes(JRDBSet.RtdbEncoding);
    
                for (int i = 0; i < Math.min(valueBytes.length, 20); i++)
                {
                    bytes_0[i] = valueBytes[i];
                }
    
                mappedBuffer.put(bytes_0);
                
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                lock.leave();
            }
			// The flag is set even when the write above threw.
			dirtyFlags[1] = true;
			
			// Only setter calls (isWeb false) are sent, and only when both WebGlobal flags are on.
			if(WebGlobal.isWeb && !isWeb && WebGlobal.isControlMode)
			    WebGlobal.setValue(2114, get_ID32(), 1, 13, iv);
		}
		else
		{
			if(pending==null)
				pending = new PendingValues();
			pending.name = iv;
		}
	}

	public synchronized int get_LogicalID32()
	{
	    int value = 0;
		if(mappedBuffer!=null && bufOffset>0)
		{
			lock.enter();
			mappedBuffer.position(bufOffset + 24);
			value = mappedBuffer.getInt();
			lock.leave();
		}
		else
		{
		    if(pending==null)
		        pending = new PendingValues();
		    value = pending.logicalId;
		}

		return value;
	}

	public synchronized void set_LogicalID32(int v)
	{
	    setLogicalIdInternal(v, false);
	}
	
	private synchronized void setLogicalIdInternal(int v, boolean isWeb)
	{
		// Adding zero leaves v unchanged.
		int iv = 0 + v;
		if(mappedBuffer!=null && bufOffset>0)
		{
		    lock.enter();
			mappedBuffer.position(bufOffset + 24);
			mappedBuffer.putInt(iv);
			lock.leave();
			dirtyFlags[2] = true;
			
			if(WebGlobal.isWeb && !isWeb &&WebGlobal.isControlMode)
			    WebGlobal.setValue(2114, get_ID32(), 2, 5, iv);
		}
		else
		{
			if(pending==null)
				pending = new PendingValues();
			pending.logicalId = iv;
		}
	}

	public synchronized int get_lFlag()
	{
	    int value = 0;
		if(mappedBuffer!=null && bufOffset>0)
		{
			lock.enter();
			mappedBuffer.position(bufOffset + 28);
			value = mappedBuffer.getInt();
			lock.leave();
		}
		else
		{
		    if(pending==null)
		        pending = new PendingValues();
		    value = pending.lFlag;
		}

		return value;
	}

	public synchronized void set_lFlag(int v)
	{
	    setLFlagInternal(v, false);
	}
	
	private synchronized void setLFlagInternal(int v, boolean isWeb)
	{
		int iv = 0 + v;
		if(mappedBuffer!=null && bufOffset>0)
		{
		    lock.enter();
			mappedBuffer.position(bufOffset + 28);
			mappedBuffer.putInt(iv);
			lock.leave();

			dirtyFlags[3] = true;
            if(WebGlobal.isWeb && !isWeb &&WebGlobal.isControlMode)
                WebGlobal.setValue(2114, get_ID32(), 3, 5, iv);
		}
		else
		{
			if(pending==null)
				pending = new PendingValues();
			pending.lFlag = iv;
		}
	}

	public synchronized Date get_lastTime()
	{
	    // The value starts as the current time. In the mapped case it is handed to
	    // Utils.getTimeFromMap with the buffer positioned at offset 32; unmapped, the pending time
	    // replaces it.
	    Date value = new Date(System.currentTimeMillis());
		if(mappedBuffer!=null && bufOffset>0)
		{
		    lock.enter();
			mappedBuffer.position(bufOffset + 32);
			Utils.getTimeFromMap(mappedBuffer,value);
			lock.leave();
		}
		else
		{
		    if(pending==null)
		        pending = new PendingValues();
		    value = pending.lastTime;
		}

		return value;
	}

	public synchronized void set_lastTime(Date v)
	{
	    setLastTimeInternal(v, false);
	}
	
	/**
	 * A null date is ignored in both the mapped and the unmapped case.
	 */
	private synchronized void setLastTimeInternal(Date v, boolean isWeb)
	{
		if (v == null)
		{
			return;
		}

		Date iv = v;
		if(mappedBuffer!=null && bufOffset>0)
		{
			lock.enter();
			mappedBuffer.position(bufOffset + 32);
			Utils.setTimeToMap(mappedBuffer,iv);
			lock.leave();
			dirtyFlags[4] = true;
			
            if(WebGlobal.isWeb && !isWeb &&WebGlobal.isControlMode)
                WebGlobal.setValue(2114, get_ID32(), 4, 0, iv);

		}
		else
		{
			if(pending==null)
				pending = new PendingValues();
			pending.lastTime = iv;
		}
	}

	public void clearDirty()
	{
		for(int i=0;i<dirtyFlags.length;i++)
		{
			dirtyFlags[i]=false;
		}
	}

	/**
	 * Index 0 is skipped, so the id is never reported. Setting the name and the flag on a mapped
	 * record yields {1, 3}.
	 */
	public int[] getDirty()
	{
		ArrayList al = new ArrayList();
		
		for(int i=1;i<dirtyFlags.length;i++)
		{
			if(dirtyFlags[i])
				al.add(Integer.valueOf(i));
		}
		int[] changedFieldIndexes = new int[al.size()];
		for(int i=0;i<al.size();i++)
		{
		    changedFieldIndexes[i] = (Integer) al.get(i);
		}

		return changedFieldIndexes;
	}

    public void setDBTable(DBTable _dbTable)
    {
        dbTable = _dbTable;
    }

    /**
     * Without a DBTable this does nothing.
     */
    public void broadcast()
    {
        if(dbTable!=null)
            dbTable.broadcast(this);
    }

	/**
	 * Defaults are an empty name, zeros, and the time at which the staging object was created.
	 */
	class PendingValues
	{
		private String name		= "";
		private int logicalId		= 0;
		private int lFlag		= 0;
		private Date lastTime		= new Date(System.currentTimeMillis());
	}
}
