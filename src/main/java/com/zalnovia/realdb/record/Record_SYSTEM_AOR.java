/*
 * Holds one record of a fixed 44-byte layout: a 4-byte id followed by a 40-byte encoded string.
 * When a MappedByteBuffer is set and bufOffset is above zero, the accessors read and write that
 * slot under the shared CriticalSection. Otherwise the string is staged in a lazily created
 * PendingValues until syncToMap writes it out. Mapped string writes set a dirty flag and may
 * notify WebGlobal; offset(...) clears the flags and getDirty reports them.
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

public class Record_SYSTEM_AOR implements Serializable, TableRecord
{
    private int                bufOffset    = -1;
    private MappedByteBuffer   mappedBuffer = null;
    private CriticalSection lock = null;

    private int                id           = 0;
    private int                memoId       = 0;
    /**
     * Index 0 is the id and index 1 the string. Only the mapped string setter sets a flag.
     */
    private boolean[]          dirtyFlags   = new boolean[2];
    private DBTable            dbTable      = null;

    private PendingValues      pending      = null;

    public Record_SYSTEM_AOR()
    {

    }

    /**
     * fieldType 0..4 picks names, cnames, types, field ids or sizes; other values return null.
     */
    public String[] getFields(int fieldType)
    {
        String[] fs = null;
        switch (fieldType)
        {
        case 0:
            fs = FieldTables.SYSTEM_AOR.names;
            break;
        case 1:
            fs = FieldTables.SYSTEM_AOR.cnames;
            break;
        case 2:
            fs = FieldTables.SYSTEM_AOR.types;
            break;
        case 3:
            fs = FieldTables.SYSTEM_AOR.fieldIds;
            break;
        case 4:
            fs = FieldTables.SYSTEM_AOR.fieldSizes;
            break;
        }

        return fs;
    }

    /**
     * Index 0 is the id and 1 the string; any other index gives null.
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
            v = this.get_strID();
            break;
        }

        return v;
    }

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
     * nameType is ignored; the count comes from getFields(0).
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
     * The cast throws for a value of the wrong type. isWeb true suppresses the WebGlobal notice
     * for the string, and the id never notifies.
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
            this.setStrIDInternal((String) value, isWeb);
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
     * Stops applying at the first false; with two fields, a third element makes the result false.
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
     * Changes only the cached id; a mapped record rereads the buffer on the next get_ID32.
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
     * With isMemo, memoId takes the id read from the new slot. Dirty flags are cleared in every
     * case.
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
        // id + string id
        return 4 + 40;
    }

    /**
     * Native byte order: id, then the encoded string copied into 40 zero-filled bytes.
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

        byte[] bytes_0 = new byte[40];

        try
        {
            strBytes = get_strID().getBytes(JRDBSet.RtdbEncoding);
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }

        for (int i = 0; i < strBytes.length; i++)
        {
            bytes_0[i] = strBytes[i];
        }
        buf.put(bytes_0);

        return buf.array();
    }
    
    /**
     * Unmapped records are skipped. The cached id is always written. The staged string follows at
     * offset 4, and pending is then dropped so later reads use the map.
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

            byte[] bytes_0 = new byte[40];

            try
            {
                strBytes = (pending.name).getBytes(JRDBSet.RtdbEncoding);
            }
            catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }
            
            for (int i = 0; i < strBytes.length; i++)
            {
                bytes_0[i] = strBytes[i];
            }
            mappedBuffer.put(bytes_0);
        
        
            pending = null;
        }
        lock.leave();
    }

    public synchronized void syncFromMap()
    {
        get_ID32();
    }
    
    public void mapBuf(MappedByteBuffer buf)
    {
        mappedBuffer = buf;
    }

    private void writeObject(ObjectOutputStream oos) throws IOException
    {
        oos.writeInt(bufOffset);
        oos.writeObject(getValues(0));
    }

    /**
     * Only the offset and values come back, so the record is unmapped and setValues fills id and
     * pending.
     */
    private void readObject(ObjectInputStream ois) throws IOException,
            ClassNotFoundException
    {
        bufOffset = ois.readInt();
        setValues((Vector) ois.readObject());
    }

    /**
     * The copy is unmapped and holds a snapshot of the id and string in pending.
     */
    @Override
    public Object clone()
    {
        Record_SYSTEM_AOR nr = new Record_SYSTEM_AOR();
        nr.pending = new PendingValues();
        nr.id = id;
        nr.pending.name = get_strID();
        return nr;
    }
    
    public void setCS(CriticalSection cs)
    {
        this.lock = cs;;
    }

    /**
     * The id is copied only with is_use_key. The string goes through set_strID, so a mapped target
     * gets a dirty flag and may notify the web.
     */
    public void setRecord(Object r, boolean is_use_key)
	{
        Record_SYSTEM_AOR nr = (Record_SYSTEM_AOR) r;
		if (is_use_key)
		{
            set_ID32(nr.id);
		}
        this.set_strID(nr.get_strID());
	}

    @Override
    public boolean equals(Object o)
    {
        if (!(o instanceof Record_SYSTEM_AOR))
        {
            return false;
        }

        Record_SYSTEM_AOR nr = (Record_SYSTEM_AOR) o;
        // The id field is compared as cached, and the string through get_strID.
        if (id != nr.id)
        {
            return false;
        }

        if (!get_strID().equals(nr.get_strID()))
        {
            return false;
        }


        return true;
    }

	/**
	 * Mapped: refreshes id from the first four bytes of the slot. Otherwise returns the cached id.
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

	/**
	 * Reads 40 bytes, keeps those before the first zero, then decodes and trims, which also
	 * removes the trailing NUL characters.
	 */
	public synchronized String get_strID()
	{
	    String value = "";
		if(mappedBuffer!=null && bufOffset>0)
		{
			lock.enter();
			mappedBuffer.position(bufOffset + 4);
    
			byte[] sBytes = new byte[40];
			byte[] tmpBytes = new byte[40];
			mappedBuffer.get(sBytes);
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

	public synchronized void set_strID(String v)
	{
	    setStrIDInternal(v, false);
	}
	
	private synchronized void setStrIDInternal(String v, boolean isWeb)
	{
		if (v == null)
		{
			return;
		}

		// The string is cut to 40 - 1 before it is encoded.
		String iv = Utils.getLimitString(v, 40 - 1);
		if(mappedBuffer!=null && bufOffset>0)
		{
            try
            {
                // Taking the lock inside try lets the finally release it if encoding throws.
                lock.enter();
                mappedBuffer.position(bufOffset + 4);
                byte[] bytes_0 = new byte[40];
                byte[] valueBytes = iv.getBytes(JRDBSet.RtdbEncoding);
    
                for (int i = 0; i < valueBytes.length; i++)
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
			// Marked dirty even if the write failed.
			dirtyFlags[1] = true;
			
			// Sent only for setter calls (isWeb false) while both WebGlobal flags are set.
			if(WebGlobal.isWeb && !isWeb && WebGlobal.isControlMode)
			    WebGlobal.setValue(107, get_ID32(), 1, 13, iv);
		}
		else
		{
			if(pending==null)
				pending = new PendingValues();
			pending.name = iv;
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
	 * Starts at index 1, so the result is either empty or {1}.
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
     * Does nothing until setDBTable has supplied a table.
     */
    public void broadcast()
    {
        if(dbTable!=null)
            dbTable.broadcast(this);
    }

	/**
	 * The staged string starts empty, so an unmapped record reads "" until it is set.
	 */
	class PendingValues
	{
		private String name		= "";
	}
}
