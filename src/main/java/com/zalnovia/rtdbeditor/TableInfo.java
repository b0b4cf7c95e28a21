/*
 * Holds one table definition (names, id, index, maximum size, flag), read from an 88-byte
 * little-endian record or a line of KEY=value tokens, and exposes it by column number 0 to 6 for
 * display and editing; column 5 reports how many entries items holds.
 */
package com.zalnovia.rtdbeditor;

import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.toolkits.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.StringTokenizer;

class TableInfo
{
	int			dbType=0;
	String		name="noname";
	String		cname="noname";
	String		label="noname";
	int			id=0;
	int			index=0;
	int			maxSize=0;
	int			flag=0;
	/**
	 * Not filled in this class; only its size is shown.
	 */
	ArrayList	items=new ArrayList();
	int			extra=0;
	
	public TableInfo()
	{
		
	}
	/**
	 * Layout: int dbType, 24-byte name, 40-byte cname, then ints id, index, maxSize, extra and
	 * flag; a shorter array throws BufferUnderflowException.
	 */
	public TableInfo(byte items[])
	{
		ByteBuffer buf = ByteBuffer.wrap(items);
		buf.order(ByteOrder.LITTLE_ENDIAN);
		buf.position(0);

		dbType=buf.getInt();
		byte[] buffer = new byte[24];
		buf.get(buffer);
		try
		{
			// trim removes the NUL padding; on an unsupported encoding the name stays noname.
			name = new String(buffer, JRDBSet.RtdbEncoding).trim();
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
		id=buf.getInt();
		index=buf.getInt();
		maxSize=buf.getInt();
		extra=buf.getInt();
		flag=buf.getInt();
		
	}
	/**
	 * Reads #DBTYPE, NAME, CNAME, ID, INDEX, MAX and FLAG by key prefix; INDEX passes the ID test
	 * untouched because it does not start with ID. Other keys, extra among them, are ignored.
	 */
	public TableInfo(String buffer)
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
			if(keyValue[0].startsWith("#DBTYPE"))
			{
				dbType=Integer.parseInt(keyValue[1]);
			}
			else if(keyValue[0].startsWith("NAME"))
			{
				name=keyValue[1];
			}
			else if(keyValue[0].startsWith("CNAME"))
			{
				cname=keyValue[1];
			}
			else if(keyValue[0].startsWith("ID"))
			{
				id=Integer.parseInt(keyValue[1]);
			}
			else if(keyValue[0].startsWith("INDEX"))
			{
				index=Integer.parseInt(keyValue[1]);
			}
			else if(keyValue[0].startsWith("MAX"))
			{
				maxSize=Integer.parseInt(keyValue[1]);
			}
			else if(keyValue[0].startsWith("FLAG"))
			{
				flag=Integer.parseInt(keyValue[1]);
			}
				
			count++;
		}
	}
	
	public String toString()
	{
		return cname;
	}

	public Object getValue(int col)
	{
		switch(col)
		{
			case 0: // name
				return name;
			case 1: // cname
				return cname;
			case 2: // id
				return new Integer(id);
			case 3: // index
				return new Integer(index);
			case 4: // max
				return new Integer(maxSize);
			case 5: // size
				return new Integer(items.size());
			case 6: // flag
				return new Integer(flag);
		}
		return null;
	}
	
	/**
	 * Column 5 is derived from items and has no case; wrong-class values are caught and ignored.
	 */
	public void setValue(Object value,int col)
	{
		try
		{
			switch(col)
			{
				case 0: // name
					name=(String)value;
					break;
				case 1: // cname
					cname=(String)value;
					break;
				case 2: // id
					id=((Integer)value).intValue();
					break;
				case 3: // index
					index=((Integer)value).intValue();
					break;
				case 4: // maxSize
					maxSize=((Integer)value).intValue();
					break;
				case 6: // flag
					flag=((Integer)value).intValue();
					break;
			}
		}
		catch(Exception e)
		{
		}
	}

	/**
	 * Matches the classes getValue returns; null outside 0 to 6.
	 */
	public static Class getValueClass(int column)
    {
        switch(column)
        {
        	case 0: // name
        	case 1: // cname
        		return String.class;
        	case 2: // id
        	case 3: // index
        	case 4: // max
        	case 5: // size
        	case 6: // flag
        		return Integer.class;
        }
        return null;
    }	
}
