/*
 * Holds one fixed 16-byte record of four ints (ID32, ndptr, lnptr, fptr), either backed by a
 * memory-mapped buffer region or, before placement, by the id field plus a lazily made Pending
 * holder. Accessors pick the buffer path only when a map is set and fileOffset is positive, using
 * offsets +0, +4, +8 and +12 under the shared critical section, so setCS has to precede that
 * state. Generic index and name access, serialization and clone are all built on the four getters
 * and setters, and syncToMap flushes pending values once the record has a place in the file.
 */
package com.zalnovia.realdb.record;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Record_NET_r_ndln implements java.io.Serializable, com.zalnovia.realdb.record.TableRecord
{
    /**
     * While this stays at -1 or any non-positive value, reads and writes use the in-memory copies
     * only.
     */
    private int fileOffset = -1;
    private java.nio.MappedByteBuffer map = null;

    /**
     * Guards each positioning plus get/put on the shared buffer, whose position another record
     * could otherwise change in between.
     */
    private com.zalnovia.toolkits.utils.CriticalSection cs = null;

    private int id = 0;
    /**
     * Set by offset(off, true) from the ID found at the new position; returned by memoID.
     */
    private int memo = 0;

    /**
     * Raised only by mapped pointer writes at indexes 1 to 3; read by getDirty and reset by
     * clearDirty.
     */
    private boolean[] dirtyFlags = new boolean[4];

    private com.zalnovia.realdb.DBTable table = null;

    public int memoID()
    {
        return memo;
    }

    /**
     * Other kinds than 0 to 4 give null.
     */
    public String[] getFields(int t)
    {
        String[] f = null;
        switch (t)
        {
            case 0:
                f = FieldTables.NET_r_ndln.names;
                break;
			case 1:
				f = FieldTables.NET_r_ndln.cnames;
				break;
			case 2:
				f = FieldTables.NET_r_ndln.types;
				break;
			case 3:
				f = FieldTables.NET_r_ndln.fieldIds;
				break;
			case 4:
				f = FieldTables.NET_r_ndln.fieldSizes;
				break;
			default:
				break;
		}

		return f;
	}

	/**
	 * Order 0 to 3 mirrors the byte offsets 0, 4, 8 and 12; unknown indexes give null.
	 */
	public Object getValue(int idx)
    {
        Object v = null;
        switch (idx)
        {
            case 0: v = get_ID32(); break;
            case 1: v = get_ndptr(); break;
            case 2: v = get_lnptr(); break;
            case 3: v = get_fptr(); break;
            default: break;
        }

        return v;
    }

    /**
     * First case-insensitive match wins, and its array position becomes the field index.
     */
    private Object lookup(String sn, int recordclass)
    {
        Object v = null;

        String [] f = getFields(recordclass);
        for (int i=0; i<f.length; i++)
        {
            if (sn.compareToIgnoreCase(f[i])==0)
            {
                v = getValue(i);
                break;
            }
        }

        return v;
    }

    public Object getValue(String sn)
    {
        return lookup(sn, 0);
    }

    public Object getValueByCName(String cn)
    {
        return lookup(cn, 1);
    }

	public java.util.Vector getValues(int recordclass)
    {
        java.util.Vector ret = new java.util.Vector();
        // Length from the kind-0 names, values in index order.
        int sz = getFields(0).length;
        for (int i=0; i<sz; i++)
            ret.addElement(getValue(i));

        return ret;
    }

    public boolean setValue(int idx, Object value)
    {
        return setByIndex(idx, value, false);
    }

    public boolean updateWebValue(int idx, Object value)
    {
        return setByIndex(idx, value, true);
    }

    /**
     * Value must be an Integer: other types fail the cast and null fails unboxing. The web flag
     * reaches the three pointer writers as ignoreSync, while index 0 ignores it.
     */
    private boolean setByIndex(int idx, Object value, boolean web)
    {
        boolean ret = false;

        switch (idx)
        {
            case 0: set_ID32((Integer)value); ret = true; break;
            case 1: putNdptr((Integer)value, web); ret = true; break;
            case 2: putLnptr((Integer)value, web); ret = true; break;
            case 3: putFptr((Integer)value, web); ret = true; break;
            default: break;
        }

        return ret;
    }

    private boolean setByName(String sn, Object value, int recordclass)
    {
        boolean ok = false;

        String[] f = getFields(recordclass);
        for (int i=0; i<f.length; i++)
        {
            // On a match the write uses setValue, which always passes ignoreSync as false.
            if (sn.compareToIgnoreCase(f[i])==0)
            {
                ok = setValue(i,value);
                break;
            }
        }

        return ok;
    }

    public boolean setValue(String sn, Object value)
    {
        return setByName(sn, value, 0);
    }

    public boolean setValueByCName(String cn, Object value)
    {
        return setByName(cn, value, 1);
    }

    public boolean setValues(java.util.Vector values)
    {
        boolean ok = true;
        // For example, [9, 10, 20, 30] sets ID 9 and the three pointers and returns true; any
        // fifth element makes the result false.
        int sz = values.size();
        for (int i=0; i<sz; i++)
        {
            // stops setting further values once one has failed
            ok = ok && setValue(i, values.elementAt(i));
        }

        return ok;
    }

    public int key()
    {
        // Reads through get_ID32, so a mapped record reports the file's ID.
        return get_ID32();
    }

    public void key(int k)
    {
        // Changes the cache only; a mapped record's next get_ID32 replaces it.
        id = k;
    }

    public int offset()
    {
        return fileOffset;
    }

    public void offset(int off, boolean memorizeID)
    {
        // Assigned first so that the memo and later accessors use the new location.
        fileOffset = off;
        if (memorizeID)
            memo = get_ID32();
        clearDirty();
    }

    public int size()
    {
        // ID32
        int total = 4;

        // ndptr
        total += 4;

        // lnptr
        total += 4;

        // fptr
        total += 4;

        return total;
    }

    public byte[] getBytes()
    {
        // Native-order snapshot of the four getter values; the backing array of w becomes the
        // result.
        byte[] data = new byte[size()];
        ByteBuffer w = ByteBuffer.allocate(data.length);
        w.order(ByteOrder.nativeOrder());
        w.position(0);

        // ID32
        w.putInt(get_ID32());

        // ndptr
        w.putInt(get_ndptr());

        // lnptr
        w.putInt(get_lnptr());

        // fptr
        w.putInt(get_fptr());

        data = w.array();

        return data;
    }

    public synchronized void syncToMap()
    {
        // If pending exists its three values follow the ID at +4, +8 and +12, then pending is
        // cleared; without it only the ID at +0 is written.
        if ((map != null) && (fileOffset > 0))
        {
            cs.enter();
            map.position(fileOffset);
            map.putInt(id);


            // ndptr
            if (pending != null)
            {
                map.putInt(pending.ndptr);
                map.putInt(pending.lnptr);
                map.putInt(pending.fptr);

                pending = null;
            }
			cs.leave();
		}
	}

	public synchronized void syncFromMap()
	{
		// Refreshes id; pointer values need no refresh because mapped getters read the buffer each
		// time.
		get_ID32();
	}

    public void mapBuf(java.nio.MappedByteBuffer buf)
    {
        map = buf;
    }

    private void writeFields(java.io.ObjectOutputStream oos) throws java.io.IOException
    {
        // Writes no map, cs or table, so a deserialized record starts unmapped with its values
        // held in id and pending.
        oos.writeInt(fileOffset);

		java.util.Vector v = getValues(0);
        oos.writeObject(v);
    }


    private void readFields(java.io.ObjectInputStream ois)
            throws java.io.IOException, ClassNotFoundException
    {
        fileOffset = ois.readInt();
        java.util.Vector v = (java.util.Vector)ois.readObject();
        setValues(v);
    }

    private void writeObject(java.io.ObjectOutputStream oos) throws java.io.IOException
    {
        writeFields(oos);
    }

    private void readObject(java.io.ObjectInputStream ois)
            throws java.io.IOException, ClassNotFoundException
    {
        // Recreated because field initializers are skipped when this class is deserialized.
        dirtyFlags = new boolean[4];
        readFields(ois);
    }

    @Override
    public Object clone()
    {
        // Builds an unmapped copy whose Pending holds the current pointer values and whose id is
        // the cached field.
        Record_NET_r_ndln p = new Record_NET_r_ndln();
        p.pending = this.new Pending();
        p.id = this.id;

	p.pending.ndptr = get_ndptr();
	p.pending.lnptr = get_lnptr();
	p.pending.fptr = get_fptr();

	return p;
    }

    public void setCS(com.zalnovia.toolkits.utils.CriticalSection cs)
    {
        this.cs = cs;
    }

    public void setRecord(Object data, boolean setID)
    {
        // Setter calls mean a mapped target writes to the file, marks dirty flags and may notify;
        // the source's id is taken from its field.
        Record_NET_r_ndln d = (Record_NET_r_ndln)data;
        if (setID)
            set_ID32(d.id);

	set_ndptr(d.get_ndptr());
	set_lnptr(d.get_lnptr());
	set_fptr(d.get_fptr());
    }

    @Override
    public boolean equals(Object obj)
    {
        if (!(obj instanceof Record_NET_r_ndln))
            return false;

        Record_NET_r_ndln A = (Record_NET_r_ndln)obj;

        // Compares cached id fields, then each pointer through its getter.
        if (this.id != A.id)
            return false;

		if (this.get_ndptr() != A.get_ndptr())
		    return false;
		if (this.get_lnptr() != A.get_lnptr())
		    return false;
		if (this.get_fptr() != A.get_fptr())
		    return false;
		return true;
}

	public synchronized int get_ID32()
	{
		if ((map != null) && (fileOffset > 0))
		{
			cs.enter();
			map.position(fileOffset + 0);
			id = map.getInt();
			cs.leave();
		}

		return id;
	}

	public synchronized void set_ID32(int v)
	{
		// The cache is updated even when unmapped; no dirty flag or notification follows.
		id = v;
		if ((map != null) && (fileOffset > 0))
		{
			cs.enter();
			map.position(fileOffset + 0);
			map.putInt(id);
			cs.leave();
		}
	}

	// pending values
	class Pending
	{
		private int ndptr = 0;
		private int lnptr = 0;
		private int fptr = 0;
	}
	/**
	 * Created on the first unmapped access or by clone, and cleared by syncToMap.
	 */
	private Pending pending = null;

	public synchronized int get_ndptr()
	{
		int ndptr = 0;
		if ((map != null) && (fileOffset > 0))
		{
			cs.enter();
			map.position(fileOffset + 4);
			ndptr = map.getInt();
			cs.leave();
		}
		else
		{
			// Lazily created, so unset fields read as 0.
			if (pending == null)
				pending = this.new Pending();
			ndptr = pending.ndptr;
		}

		return ndptr;
	}

	public synchronized void set_ndptr(int v)
	{
		putNdptr(v, false);
	}

	/**
	 * Mapped: stores at +4, raises flag 1, then, outside the section, notifies WebGlobal with the
	 * ID and field index 1 if web and control mode are on and ignoreSync is false. Unmapped:
	 * stores to pending only.
	 */
	private synchronized void putNdptr(int v, boolean ignoreSync)
	{
		if ((map != null) && (fileOffset > 0))
		{
			cs.enter();
			map.position(fileOffset + 4);
			map.putInt(v);
			cs.leave();
			dirtyFlags[1] = true;

			if (com.zalnovia.web.WebGlobal.isWeb && !ignoreSync && com.zalnovia.web.WebGlobal.isControlMode)
				com.zalnovia.web.WebGlobal.setValue(
					1146, get_ID32(), 1, 5, v );
		}
		else
		{
			if (pending == null)
				pending = this.new Pending();
			pending.ndptr = v;
		}
	}

	public synchronized int get_lnptr()
	{
		int lnptr = 0;
		if ((map != null) && (fileOffset > 0))
		{
			cs.enter();
			map.position(fileOffset + 8);
			lnptr = map.getInt();
			cs.leave();
		}
		else
		{
			if (pending == null)
				pending = this.new Pending();
			lnptr = pending.lnptr;
		}

		return lnptr;
	}

	public synchronized void set_lnptr(int v)
	{
		putLnptr(v, false);
	}

	/**
	 * As putNdptr, but at offset +8 with flag and field index 2.
	 */
	private synchronized void putLnptr(int v, boolean ignoreSync)
	{
		if ((map != null) && (fileOffset > 0))
		{
			cs.enter();
			map.position(fileOffset + 8);
			map.putInt(v);
			cs.leave();
			dirtyFlags[2] = true;

			if (com.zalnovia.web.WebGlobal.isWeb && !ignoreSync && com.zalnovia.web.WebGlobal.isControlMode)
				com.zalnovia.web.WebGlobal.setValue(
					1146, get_ID32(), 2, 5, v );
		}
		else
		{
			if (pending == null)
				pending = this.new Pending();
			pending.lnptr = v;
		}
	}

	public synchronized int get_fptr()
	{
		int fptr = 0;
		if ((map != null) && (fileOffset > 0))
		{
			cs.enter();
			map.position(fileOffset + 12);
			fptr = map.getInt();
			cs.leave();
		}
		else
		{
			if (pending == null)
				pending = this.new Pending();
			fptr = pending.fptr;
		}

		return fptr;
	}

	public synchronized void set_fptr(int v)
	{
		putFptr(v, false);
	}

	/**
	 * As putNdptr, but at offset +12 with flag and field index 3.
	 */
	private synchronized void putFptr(int v, boolean ignoreSync)
	{
		if ((map != null) && (fileOffset > 0))
		{
			cs.enter();
			map.position(fileOffset + 12);
			map.putInt(v);
			cs.leave();
			dirtyFlags[3] = true;

			if (com.zalnovia.web.WebGlobal.isWeb && !ignoreSync && com.zalnovia.web.WebGlobal.isControlMode)
				com.zalnovia.web.WebGlobal.setValue(
					1146, get_ID32(), 3, 5, v );
		}
		else
		{
			if (pending == null)
				pending = this.new Pending();
			pending.fptr = v;
		}
	}

    public void clearDirty()
    {
        for (int i=0; i<dirtyFlags.length; i++)
            dirtyFlags[i] = false;
    }

    public int[] getDirty()
    {
        java.util.ArrayList<Integer> idx = new java.util.ArrayList<Integer>();
		// Starts at 1 because flag 0 is never raised; mapped writes to lnptr then ndptr give [1,
		// 2].
		for (int i=1; i<dirtyFlags.length; i++)
        {
            if (dirtyFlags[i])
                idx.add(i);
        }

        int[] d = new int[idx.size()];
        for (int i=0; i<idx.size(); i++)
            d[i] = idx.get(i);

        return d;
    }

    public void setDBTable(com.zalnovia.realdb.DBTable table)
    {
        this.table = table;
    }

    public void broadcast()
    {
        // No table set means no broadcast.
        if (table != null)
            table.broadcast(this);
    }
}
