/*
 * Holds one database's name, cname, id and type, read from a 76-byte little-endian record or a
 * line of KEY=value tokens, and exposes them by column number for display and editing.
 */
package com.zalnovia.rtdbeditor;

import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.toolkits.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.StringTokenizer;

class DatabaseInfo
{
    String  dbName="noname";
    String  cname="noname";
    int		dbId=0;
    int		dbType=0;
    int		reserved=0;
    /**
     * Not filled in this class; only its size is reported, as column 4.
     */
    ArrayList	tables=new ArrayList();

    public DatabaseInfo()
	{
		
	}
	/**
	 * Layout: 24-byte name, 40-byte cname, then ints dbId, dbType and reserved; trim removes the
	 * NUL padding of the text fields.
	 */
	public DatabaseInfo(byte items[])
	{
		ByteBuffer buf = ByteBuffer.wrap(items);
		buf.order(ByteOrder.LITTLE_ENDIAN);
		buf.position(0);

		byte[] buffer = new byte[24];
		buf.get(buffer);
		try
		{
			dbName = new String(buffer, JRDBSet.RtdbEncoding).trim();
		}
		catch (UnsupportedEncodingException e)
		{
		}
		byte[] buffer_desc = new byte[40];
		buf.get(buffer_desc);
		try
		{
			cname = new String(buffer_desc, JRDBSet.RtdbEncoding).trim();
		}
		catch (UnsupportedEncodingException e)
		{
		}

		dbId=buf.getInt();
		dbType=buf.getInt();
		reserved=buf.getInt();
		
	}
	/**
	 * Recognises #DBNAME, CNAME, DBID and DBTYPE by prefix and ignores other tokens; a non-numeric
	 * id or type throws NumberFormatException.
	 */
	public DatabaseInfo(String buffer)
	{
		String tmp2=buffer.replaceAll("\t"," ");
		StringTokenizer st=new StringTokenizer(tmp2," ");
		int	count=0;
		while(st.hasMoreTokens())
		{
			String str=st.nextToken();
			str.trim();

			// parse key=value
			String []keyValue=Utils.seperateBigString(str, "=");
			if(keyValue[0].startsWith("#DBNAME"))
			{
				dbName=keyValue[1];
			}
			else if(keyValue[0].startsWith("CNAME"))
			{
				cname=keyValue[1];
			}
			else if(keyValue[0].startsWith("DBID"))
			{
				dbId=Integer.parseInt(keyValue[1]);
			}
			else if(keyValue[0].startsWith("DBTYPE"))
			{
				dbType=Integer.parseInt(keyValue[1]);
			}
				
			count++;
		}
	}
	/**
	 * The text form of this object is its cname.
	 */
	public String toString()
	{
		return cname;
	}

	public Object getValue(int col)
	{
		switch(col)
		{
			case 0: // name
				return dbName;
			case 1: // cname
				return cname;
			case 2: // id
				return new Integer(dbId);
			case 3: // type
				return new Integer(dbType);
			case 4: // table count
				return new Integer(tables.size());
		}
		return null;
	}
	/**
	 * Columns 2 and 3 need an Integer; column 4 is derived from tables and has no case; bad values
	 * are caught and ignored.
	 */
	public void setValue(Object value,int col)
	{
		try
		{
			switch(col)
			{
				case 0: // name
					dbName=(String)value;
					break;
				case 1: // cname
					cname=(String)value;
					break;
				case 2: // id
					dbId=((Integer)value).intValue();
					break;
				case 3: // type
					dbType=((Integer)value).intValue();
					break;
			}
		}
		catch(Exception e)
		{
		}
	}
	/**
	 * Matches the classes getValue returns; null outside 0 to 4.
	 */
	public static Class getValueClass(int column)
    {
        switch(column)
        {
        	case 0: // name
        	case 1: // cname
        		return String.class;
        	case 2: // id
        	case 3: // type
        	case 4: // table count
        		return Integer.class;
        }
        return null;
    }
    
}
