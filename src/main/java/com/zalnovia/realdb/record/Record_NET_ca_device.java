/*
 * Holds one row of four ints (ID32, no, type, iCase) that lives either in a memory-mapped table
 * buffer or, until a buffer and a positive offset are attached, in the id field plus a ValueCache
 * made on first use. Every accessor checks mappedBuf and mapOffset first. When mapped, it reads or
 * writes the int at mapOffset plus 0, 4, 8 or 12 inside the CriticalSection; otherwise it uses the
 * local copies. Mapped writes to the three data fields set dirty flags and may forward the value
 * through WebGlobal, and offset() clears those flags. Access by index, name or Vector, as well as
 * serialization, cloning and syncToMap, all route through these accessors.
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
import java.util.Vector;

public	class	Record_NET_ca_device	implements	Serializable, TableRecord
{
    /**
     * Returns one of the FieldTables.NET_ca_device arrays: 0 names, 1 cnames, 2 types, 3 fieldIds,
     * 4 fieldSizes; any other mode leaves the result null.
     */
    public	String[]	getFields(int mode)
    {
        String[]	retVal = null;

        switch (mode)
        {
            case	0		:	retVal = FieldTables.NET_ca_device.names;		break;
            case	1		:	retVal = FieldTables.NET_ca_device.cnames;		break;
            case	2		:	retVal = FieldTables.NET_ca_device.types;	break;
            case	3		:	retVal = FieldTables.NET_ca_device.fieldIds;	break;
            case    4       :   retVal = FieldTables.NET_ca_device.fieldSizes;    break;
        }

        return retVal;
    }

    /**
     * Index order 0 to 3 follows the byte layout and the applyValue cases; an index outside that
     * range yields null.
     */
    public	Object	getValue(int	index)
    {
        Object	retVal = null;

        switch(index)
        {
            case	0		:	retVal = get_ID32();		break;
            case	1		:	retVal = get_no();	break;
            case	2		:	retVal = get_type();	break;
            case	3		:	retVal = get_iCase();	break;
        }

        return	retVal;
    }

    private	Object	getValue(String[] fields, String	fieldName)
    {
        int		idx	= 0;
        Object	retVal = null;

        // Case-insensitive linear search: the first matching position becomes the index, and no
        // match returns null.
        for	(idx = 0; idx < fields.length; idx++)
        {
            if	(fieldName.compareToIgnoreCase(fields[idx]) == 0)
            {
                retVal = getValue(idx);
                break;
            }
        }

        return retVal;
    }		    

    public	Object	getValue(String fieldName)
    {
        String[] fields = getFields(0);

        return getValue(fields, fieldName);
    }

    public	Object	getValueByCName(String fieldName)
    {
        String[] fields = getFields(1);

        return getValue(fields,	fieldName);
    }

    /**
     * mode is not consulted; the loop walks the mode 0 name list and boxes each value by index,
     * which is the Vector shape setValues and readState expect.
     */
    public	Vector	getValues(int mode)
    {
        int	i = 0;
        Vector	vec	= null;

        vec	= new Vector();

        for	(i = 0; i < getFields(0).length; i++)
        {
            vec.addElement(getValue(i));
        }

        return vec;
    }

    public	boolean	setValue(int index, Object obj)
    {
        return applyValue(index, obj, false);
    }

    /**
     * Same as setValue, but passes web=true so the write helpers skip the WebGlobal forwarding.
     */
    public boolean updateWebValue(int index, Object obj)
    {
        return applyValue(index, obj, true);
    }

    /**
     * Each value must be an Integer: another type throws ClassCastException and null throws
     * NullPointerException. Index 0 changes only the key and sets no dirty flag, while indexes 1
     * to 3 go through the write helpers.
     */
    private boolean applyValue(int index, Object obj, boolean web)
    {
        boolean	retVal = false;

        switch(index)
        {
            case 0: set_ID32(((Integer) obj).intValue());retVal = true;break;
            case 1: writeNo(((Integer) obj).intValue(), web);retVal = true;break;
            case 2: writeType(((Integer) obj).intValue(), web);retVal = true;break;
            case 3: writeICase(((Integer) obj).intValue(), web);retVal = true;break;
            default : break;
        }

        return	retVal;
    }

    private	boolean	setValue(String[] fields, String	fieldName, Object obj)
    {
        boolean	retVal = false;
        int		idx	= 0;

        for	(idx = 0; idx < fields.length; idx++)
        {
            if	(fieldName.compareToIgnoreCase(fields[idx]) == 0)
            {
                retVal = setValue(idx, obj);
                break;
            }
        }

        return retVal;
    }

    public	boolean	setValue(String  fieldName, Object obj)
    {
        String[] fields = getFields(0);

        return setValue(fields, fieldName, obj);
    }

    public	boolean	setValueByCName(String fieldName, Object obj)
    {
        String[] fields = getFields(1);

        return setValue(fields, fieldName, obj);
    }

    public	boolean	setValues(Vector vec)
    {
        int		len	 = vec.size();
        int		i	 = 0;
        boolean	ret	 = true;


        // Because ret is tested first, the first failure stops further writes: given a Vector of
        // six, indexes 0 to 3 are set, index 4 returns false, and index 5 is never applied.
        for	(i = 0; i < len; i++)
        {
            ret	= ret && setValue(i, vec.elementAt(i)); 
        }

        return ret;
    }

    // Implementation of TableRecord

    public int memoID()
    {
        return memo;
    }

    public int key()
    {
        return get_ID32();
    }

    public void key(int key)
    {
        // Only the local id changes; unlike set_ID32, nothing is written to the map.
        id = key;
    }

    public int offset()
    {
        return mapOffset;
    }

    /**
     * With keyNotSet, the key is re-read from the map (get_ID32 refreshes id when mapped) and kept
     * in memo for memoID; dirty flags always start cleared at a new offset.
     */
    public void offset(int offset, boolean keyNotSet)
    {
        mapOffset = offset;
        if	(keyNotSet)
        {
            this.get_ID32();
            memo = id;
        }
        clearDirty();
    }

    public int size()
    {
        // Four 4-byte ints, matching the offsets used by the accessors and the order in getBytes.
        return 16;
    }

    public byte[]  getBytes()
    {
        byte[] retVal = null;
        ByteBuffer buf = ByteBuffer.allocate(size());
        // Native byte order is used here, while the mapped accessors use whatever order is set on
        // mappedBuf.
        buf.order(ByteOrder.nativeOrder());
        buf.position(0);
        buf.putInt(get_ID32());
        buf.putInt(get_no());
        buf.putInt(get_type());
        buf.putInt(get_iCase());
        retVal = buf.array();
        return  retVal;
    }

    public	synchronized void	syncToMap()
    {
        // An offset of 0 counts as unmapped, the same as a missing buffer.
        if (mappedBuf == null || mapOffset <= 0) return;
        this.criticalSection.enter();
        mappedBuf.position(mapOffset);
        mappedBuf.putInt(id);
        // A cache exists only if data fields were touched while unmapped; dropping it after the
        // flush makes later getters read the map.
        if	(cache	!= null)
        {
            mappedBuf.putInt(cache.no);
            mappedBuf.putInt(cache.type);
            mappedBuf.putInt(cache.iCase);
            cache	= null;
        }
        this.criticalSection.leave();
    }

    public	synchronized void	syncFromMap()
    {
        // Only the key is held in a field while mapped, and the other fields are read from the map
        // on every get, so refreshing id is enough.
        get_ID32();
    }
    
    public	void	mapBuf(MappedByteBuffer	buf)
    {
        mappedBuf =	buf;
    }

    // Serialized state: map offset followed by the field values

    private	void	writeState(ObjectOutputStream oos)	throws  IOException
    {
        // Stream layout: the map offset int, then the four-element Vector from getValues.
        oos.writeInt(mapOffset);
        oos.writeObject(getValues(0));
    }

    private	void	readState(ObjectInputStream	ois) throws	IOException, ClassNotFoundException
    {
        mapOffset =	ois.readInt();
        // mappedBuf is null after deserialization, so setValues stores into id and the cache
        // whatever mapOffset was restored.
        setValues((Vector)ois.readObject());
    }

    private	void	writeObject(ObjectOutputStream oos)	throws  IOException
    {
        writeState(oos);
    }

    private	void	readObject(ObjectInputStream	ois) throws	IOException, ClassNotFoundException
    {
        // The custom stream format bypasses default field reading, so dirty would otherwise stay
        // null and clearDirty would fail.
        dirty = new boolean[4];
        readState(ois);
    }

    // Copy holding the current values in a cache, detached from the map
    @Override
    public Object clone()
    {
        // The copy gets no buffer, lock, table or memo, so its accessors use the id and cache
        // filled here from the current values.
        Record_NET_ca_device s = new Record_NET_ca_device();
        s.cache	= new Record_NET_ca_device.ValueCache();
        s.id = id;
        s.cache.no = get_no(); 
        s.cache.type = get_type(); 
        s.cache.iCase = get_iCase(); 
        return s;
    }

    public void setRecord(Object obj, boolean copyKey)
    {
        Record_NET_ca_device orig = (Record_NET_ca_device)obj;

        if	(copyKey)
        {
            set_ID32(orig.id);
        }
        // These go through the public setters, so on a mapped record they land in the map, set
        // dirty flags and may forward through WebGlobal.
        set_no(orig.get_no());
        set_type(orig.get_type());
        set_iCase(orig.get_iCase());
    }

    @Override
    public	boolean	 equals(Object	obj)
    {
        if	(!(obj instanceof Record_NET_ca_device))
        {
            return false;
        }

        Record_NET_ca_device	s =	(Record_NET_ca_device)obj;

        // Keys are compared through the id field rather than get_ID32, so a mapped record uses its
        // last read or set key.
        if	(this.id != s.id)
            return false;
        if	(this.get_no()	!= s.get_no())
            return false;
        if	(this.get_type()	!= s.get_type())
            return false;
        if	(this.get_iCase()	!= s.get_iCase())
            return false;

        return true;
    }


    /**
     * Values of 0 or below mean unmapped; accessors then fall back to id and cache.
     */
    private  int        mapOffset  = -1;
    private  MappedByteBuffer      mappedBuf = null;
    /**
     * Must be supplied through setCS before a buffer and a positive offset are attached, because
     * mapped access enters it with no null check.
     */
    private CriticalSection criticalSection = null;

    private  int        id          = 0;
    private  int        memo        = 0;
    /**
     * One flag per field index 0 to 3; only mapped writes to indexes 1 to 3 set them.
     */
    private  boolean[]  dirty       = new boolean[4];

    private	DBTable		dbTable	= null;

    class	ValueCache
    {
        private int no = 0;
        private int type = 0;
        private int iCase = 0;
    };
    private	ValueCache	cache = null;

    // Accesser
    // ID32
    public synchronized int get_ID32()
    {
        // When mapped, the key is re-read from offset 0 and stored in id as well.
        if (this.mappedBuf == null || this.mapOffset <= 0) return this.id;
        this.criticalSection.enter();
        mappedBuf.position(mapOffset + 0);
        this.id = this.mappedBuf.getInt();
        this.criticalSection.leave();
        return this.id;
    }
    
    // Accesser
    // ID32
    public synchronized void set_ID32(int ID32)
    {
        // id is updated first so the unmapped case keeps the value, and when mapped it is also
        // written through.
        this.id = ID32;
        if (this.mappedBuf == null || this.mapOffset <= 0) return;
        this.criticalSection.enter();
        mappedBuf.position(mapOffset + 0);
        mappedBuf.putInt(this.id);
        this.criticalSection.leave();
    }
    
    // Accesser
    // no
    public synchronized int get_no()
    {
        if (this.mappedBuf == null || this.mapOffset <= 0)
        {
            if (cache == null) {cache = new ValueCache();}
            return cache.no;
        }
        this.criticalSection.enter();
        mappedBuf.position(mapOffset + 4);
        int retVal = mappedBuf.getInt();
        this.criticalSection.leave();
        return retVal;
    }
    
    // Accesser
    // no
    public synchronized void set_no(int no)
    {
        writeNo(no, false);
    }          

    private synchronized void writeNo(int no, boolean web)
    {
        // Unmapped writes only touch the cache; they neither set dirty nor forward the value.
        if (this.mappedBuf == null || this.mapOffset <= 0)
        {
            if (cache == null) {cache = new ValueCache();}
            cache.no = no;
            return;
        }
        this.criticalSection.enter();
        mappedBuf.position(mapOffset + 4);
        mappedBuf.putInt(no);
        this.criticalSection.leave();
        // Index 1 matches this field's position in getValue and getDirty.
        this.dirty[1] = true;

        // Forwarding needs both WebGlobal flags set and a non-web caller; the call carries the key
        // read back from the map, field index 1 and the new value.
        if	(WebGlobal.isWeb && !web && WebGlobal.isControlMode)
        {
            WebGlobal.setValue(1132, this.get_ID32(), 1, 6, no);
        }
    }

    // Accesser
    // type
    public synchronized int get_type()
    {
        if (this.mappedBuf == null || this.mapOffset <= 0)
        {
            if (cache == null) {cache = new ValueCache();}
            return cache.type;
        }
        this.criticalSection.enter();
        mappedBuf.position(mapOffset + 8);
        int retVal = mappedBuf.getInt();
        this.criticalSection.leave();
        return retVal;
    }
    
    // Accesser
    // type
    public synchronized void set_type(int type)
    {
        writeType(type, false);
    }          

    private synchronized void writeType(int type, boolean web)
    {
        if (this.mappedBuf == null || this.mapOffset <= 0)
        {
            if (cache == null) {cache = new ValueCache();}
            cache.type = type;
            return;
        }
        this.criticalSection.enter();
        mappedBuf.position(mapOffset + 8);
        mappedBuf.putInt(type);
        this.criticalSection.leave();
        // Same pattern as writeNo, using field index 2.
        this.dirty[2] = true;

        if	(WebGlobal.isWeb && !web && WebGlobal.isControlMode)
        {
            WebGlobal.setValue(1132, this.get_ID32(), 2, 6, type);
        }
    }

    // Accesser
    // iCase
    public synchronized int get_iCase()
    {
        if (this.mappedBuf == null || this.mapOffset <= 0)
        {
            if (cache == null) {cache = new ValueCache();}
            return cache.iCase;
        }
        this.criticalSection.enter();
        mappedBuf.position(mapOffset + 12);
        int retVal = mappedBuf.getInt();
        this.criticalSection.leave();
        return retVal;
    }
    
    // Accesser
    // iCase
    public synchronized void set_iCase(int iCase)
    {
        writeICase(iCase, false);
    }          

    private synchronized void writeICase(int iCase, boolean web)
    {
        if (this.mappedBuf == null || this.mapOffset <= 0)
        {
            if (cache == null) {cache = new ValueCache();}
            cache.iCase = iCase;
            return;
        }
        this.criticalSection.enter();
        mappedBuf.position(mapOffset + 12);
        mappedBuf.putInt(iCase);
        this.criticalSection.leave();
        // Same pattern as writeNo, using field index 3.
        this.dirty[3] = true;

        if	(WebGlobal.isWeb && !web && WebGlobal.isControlMode)
        {
            WebGlobal.setValue(1132, this.get_ID32(), 3, 6, iCase);
        }
    }

    // dirty bit handling
    public void clearDirty()
    {
        // Clears all four flags, including index 0, which getDirty never reports.
        for (int i = 0; i < 4; i++)
            this.dirty[i] = false;
    }

    public	int[]	getDirty()
    {
        int[] dirties = null;
        ArrayList list = new ArrayList();

        // Starts at 1 because the key is not reported; with dirty {false, true, false, true} the
        // result is [1, 3].
        for (int i = 1; i < 4; i++)
        {
            if	(dirty[i])
            {
                list.add(Integer.valueOf(i));
            }
        }		
        dirties = new int[list.size()];
        for	(int i = 0;	i < list.size(); i++)
        {
            dirties[i] = ((Integer)list.get(i)).intValue();
        }
        return	dirties;
    }

    public	void	setCS(CriticalSection	cs)
    {
        criticalSection	= cs;
    }

    public	void	setDBTable(DBTable table)
    {
        dbTable	= table;
    }

    public	void	broadcast()
    {
        // Does nothing until setDBTable has supplied a table.
        if (dbTable != null)
        {
            dbTable.broadcast(this);
        }
    }
}
