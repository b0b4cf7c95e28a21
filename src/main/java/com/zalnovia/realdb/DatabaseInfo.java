/*
 * Keeps the header of a memory-mapped database file together with its table descriptors, and moves
 * both to and from a MappedByteBuffer. readFrom clears any previous tables and reads the fixed
 * 96-byte header from position 0 inside the shared critical section. It then creates tableCount
 * TableInfo records, and after them the fields of every table in table order. writeTo emits the
 * same three sections in the same order. The two names are fixed-width GBK byte arrays, decoded
 * and trimmed by the getters and copied in by the setters.
 */
package com.zalnovia.realdb;

import com.zalnovia.toolkits.utils.CriticalSection;

import java.io.UnsupportedEncodingException;
import java.nio.MappedByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;

public class DatabaseInfo{
    public int dbId;
    public int dbType;
    public int tableCount;
    public int fieldCount;
    public int dbSize;
    public int tableOffset;
    public int fieldOffset;
    public int dataOffset;

    /**
     * Fixed-width name slots: 24 + 40 name bytes plus eight 4-byte ints give the 96 bytes of
     * HEADER_SIZE.
     */
    private byte[] dbName=new byte[24];
    private byte[] dbCName=new byte[40];
    /**
     * Holds TableInfo objects in the order they were read or added; index i here is table i in the
     * loops of writeTo and readFrom.
     */
    private ArrayList tables; //TableInfo[] values
    public static int HEADER_SIZE=96;
    /**
     * Passed to every TableInfo and FieldInfo2 that readFrom creates, so all of them lock the same
     * section.
     */
    private CriticalSection criticalSection=null;

    public DatabaseInfo(CriticalSection cs) {
        tables=new ArrayList();
        criticalSection=cs;
    }

    /**
     * Negative indexes are rejected here; the list lookup itself rejects any index at or past its
     * size.
     */
    public TableInfo getTable(int index) throws IndexOutOfBoundsException {
        if(index<0 || index>tables.size())
            throw new IndexOutOfBoundsException();
        return (TableInfo)tables.get(index);
    }

    /**
     * Returns a new array, but the TableInfo objects in it are the ones held by this instance.
     */
    public TableInfo[] getTables()
    {
        TableInfo[] ts=new TableInfo[tables.size()];
        for(int i=0;i<ts.length;i++)
            ts[i]=getTable(i);
        return ts;
    }
    
    public void addTable(TableInfo table) {
        tables.add(table);
    }

    /**
     * Each table drops its own fields before the list itself is emptied.
     */
    public void clearTables()
    {
        int size = tables.size();
        for(int i = 0 ; i < size ; i++ )
        {
            TableInfo table = getTable(i);
            table.clearFields();
        }
        tables.clear();
    }

    public void loadFrom(MappedByteBuffer bb) 
    {
        readFrom(bb);
    }

    /**
     * Only the header writes are inside the critical section. Both loops are driven by the
     * tableCount field and each table's fieldCount rather than by the list size, so tableCount
     * must not exceed the number of tables added, or getTable throws.
     */
    public void writeTo(MappedByteBuffer bb)
    {
        int i;
        criticalSection.enter();
        bb.position(0);
        bb.put(dbName);
        bb.put(dbCName);
        bb.putInt(dbId);
        bb.putInt(dbType);
        bb.putInt(tableCount);
        bb.putInt(fieldCount);
        bb.putInt(dbSize);
        bb.putInt(tableOffset);
        bb.putInt(fieldOffset);
        bb.putInt(dataOffset);
        criticalSection.leave();
        
        for(i=0;i<tableCount;i++)
            getTable(i).writeTo();
        
        for(i=0;i<tableCount;i++)
        {
            TableInfo table=getTable(i);
            for(int j=0;j<table.fieldCount;j++)
                table.getField(j).writeTo(bb);
        }    
    }

    public void readFrom(MappedByteBuffer bb) 
    {
        int i;
        
        // Clearing first keeps a repeated read from appending a second copy of every table.
        clearTables();

        criticalSection.enter();
        bb.position(0);
        bb.get(dbName);
        bb.get(dbCName);
        dbId = bb.getInt();
        dbType = bb.getInt();
        tableCount = bb.getInt();
        fieldCount = bb.getInt();
        dbSize = bb.getInt();
        tableOffset = bb.getInt();
        fieldOffset = bb.getInt();
        dataOffset = bb.getInt();
        criticalSection.leave();
        
        for(i=0;i<tableCount;i++)
        {   
        	// Each table gets the shared critical section and the same buffer.
        	TableInfo aTableInfo=new TableInfo(criticalSection, bb);
            aTableInfo.readFrom();
            addTable(aTableInfo);
        }    

        // Fields are read after all tables, in table order, with fieldCount records per table,
        // matching the order writeTo uses.
        for(i=0;i<tableCount;i++)
        {
            TableInfo table=getTable(i);
            for(int j=0;j<table.fieldCount;j++)
            {   
            	FieldInfo2 aFieldInfo2=new FieldInfo2(criticalSection);
            	aFieldInfo2.readFrom(bb);
                table.addField(aFieldInfo2);
            }    
        }    
    }   

    @Override
    public String toString()
    {
        String result="";
        try
        {
            // Names are decoded as GBK, and trim also strips NUL padding because it removes every
            // char at or below a space. If the decode fails, the text built so far is returned.
            result+=" m_cDBName="+new String(dbName,"GBK").trim();
            result+=" m_cDBCName="+new String(dbCName, "GBK").trim();
            result+=" m_uDBID="+dbId;
            result+=" m_uDBType="+dbType;
            result+=" m_iTableNumber="+tableCount;
            result+=" m_iFieldNumber="+fieldCount;
            result+=" m_iDBSize="+dbSize;
            result+=" m_iOffsetTable="+tableOffset;
            result+=" m_iOffsetField="+fieldOffset;
            result+=" m_iOffsetData="+dataOffset;
        }
        catch (UnsupportedEncodingException ex)
        {
            ex.printStackTrace();
        }
        return result;
    }
    
    public String getDbName()
    {
        String result="";
        try
        {
            // Returns an empty string when the GBK decode fails.
            result=new String(dbName,"GBK").trim();
        }
        catch (UnsupportedEncodingException ex)
        {
            ex.printStackTrace();
        }
        return result;
    }
    
    public String getDbCName()
    {
        String result="";
        try
        {
            result=new String(dbCName,"GBK").trim();
        }
        catch (UnsupportedEncodingException ex)
        {
            ex.printStackTrace();
        }
        return result;
    }

    public void setDbName(String _dbName)
    {
        // Encoded as GBK, the charset used to read it back. Bytes beyond 24 are dropped.
        // A shorter name leaves any earlier trailing bytes in place.
        byte[] tmp=_dbName.getBytes(Charset.forName("GBK"));
        for(int i=0;i<tmp.length && i<dbName.length;i++)
            dbName[i]=tmp[i];
    }
    
    public void setDbCName(String _dbCName)
    {
        // Same truncating copy as setDbName, limited to the 40-byte slot.
        byte[] tmp=_dbCName.getBytes(Charset.forName("GBK"));
        for(int i=0;i<tmp.length && i<dbCName.length;i++)
            dbCName[i]=tmp[i];
    }
}
