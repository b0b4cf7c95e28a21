/*
 * Holds one column definition of a real-time database table, filled either from a fixed
 * little-endian binary record or from a line of KEY=value tokens. getValue, setValue and
 * getValueClass share one column numbering from 0 to 9, so a table model can show and edit the
 * fields by position. Whenever typeName is set, sqlType is derived from it through
 * RealDBMerger.convertType.
 */
package com.zalnovia.rtdbeditor;

import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.toolkits.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.StringTokenizer;

class ColumnInfo
{
    int	dbType=0;
    int	tableId=0;  //用来唯一定义在哪一个表中
    String name="noname";
    String cname="noname";
    int id=0;
    int index=0;
    String typeName="NULL";
    int sqlType=0;
    int size=0;
    int flags=0;
    /**
     * Starts at -1; the text constructor forces 0 for a column named ID32, and setValue only takes
     * shift values from -1 through 31.
     */
    int keyGroup=-1;
    int shift=0;

    String defaultValue="";

    public ColumnInfo()
	{

	}
	/**
	 * Reads a 136-byte record: ints dbType and tableId, a 24-byte name, a 40-byte cname, ints id,
	 * index, type code, two size slots, flags, keyGroup and shift, then a 32-byte default value. A
	 * shorter array makes ByteBuffer throw BufferUnderflowException.
	 */
	public ColumnInfo(byte items[])
	{
		ByteBuffer buf = ByteBuffer.wrap(items);
		buf.order(ByteOrder.LITTLE_ENDIAN);
		buf.position(0);

        dbType=buf.getInt();
        tableId=buf.getInt();
		byte[] buffer = new byte[24];
		buf.get(buffer);
		try
		{
			// trim also strips the NUL padding of the fixed-width field, since it drops every char
			// at or below U+0020; on an unsupported encoding the field keeps its initial value.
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

		int type=buf.getInt();
		// The type code becomes a name first and sqlType comes from that name, the same path the
		// text constructor and setValue use.
		typeName=RealDBMerger.getCType(type);
        sqlType=RealDBMerger.convertType(typeName);

		// two values are read into size, the second one is kept
		size=buf.getInt();
		size=buf.getInt();

		flags=buf.getInt();
        keyGroup=buf.getInt();
        shift=buf.getInt();
        buffer = new byte[32];
		buf.get(buffer);
		try
		{
			defaultValue = new String(buffer, JRDBSet.RtdbEncoding).trim();
		}
		catch (UnsupportedEncodingException e)
		{
		}
        
	}
	/**
	 * Keys are matched by prefix and unknown keys are ignored; a non-numeric value for an int key
	 * throws NumberFormatException.
	 */
	public ColumnInfo(String buffer)
	{
		// Tabs become spaces so the tokenizer needs one separator; tabs inside a default value
		// turn into spaces too.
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
			else if(keyValue[0].startsWith("TABLEID"))
			{
				tableId=Integer.parseInt(keyValue[1]);
			}
			else if(keyValue[0].startsWith("TYPE"))
			{
				typeName=keyValue[1];
				sqlType=RealDBMerger.convertType(typeName);
			}
			else if(keyValue[0].startsWith("SIZE"))
			{
				size=Integer.parseInt(keyValue[1]);
			}
			else if(keyValue[0].startsWith("FLAG"))
			{
				flags=Integer.parseInt(keyValue[1]);
			}
            else if(keyValue[0].startsWith("KEYGROUP"))
            {
                keyGroup=Integer.parseInt(keyValue[1]);
            }
            else if(keyValue[0].startsWith("SHIFT"))
            {
                shift=Integer.parseInt(keyValue[1]);
            }
            else if(keyValue[0].startsWith("DEFAULTVALUE"))
            {
                // The default value is the rest of the whole line after DEFAULTVALUE and one more
                // character, so it may hold spaces: NAME=A DEFAULTVALUE=no data gives "no data".
                // The break ends parsing, so no key after it is read.
                defaultValue=tmp2.substring(tmp2.indexOf("DEFAULTVALUE")+"DEFAULTVALUE".length()+1);
                defaultValue=defaultValue.trim();
                break;
            }
				
			count++;
		}
        // Overrides any KEYGROUP token for a column named ID32 in any letter case.
        if(name.equalsIgnoreCase("ID32"))
            keyGroup=0;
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
			case 4: // type
				return typeName;
			case 5: // size
				return new Integer(size);
			case 6: // flag
				return new Integer(flags);
            case 7: // key group
                return new Integer(keyGroup);
            case 8: // shift
                return new Integer(shift);
            case 9: // default
                return defaultValue;
        }
		return null;
	}
	/**
	 * A value of the wrong class, or null for an int field, throws inside the try and is
	 * swallowed, leaving the field unchanged.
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
				case 4: // type
	    	    {
                	typeName=(String)value;
		            sqlType=RealDBMerger.convertType(typeName);
		        }
					break;
				case 5: // size
					size=((Integer)value).intValue();
					break;
				case 6: // flag
					flags=((Integer)value).intValue();
					break;
                case 7: // key group
                    int group=((Integer)value).intValue();
                    // A key group of 0 is ignored here; only the constructors can set 0.
                    if(group!=0)
                        keyGroup=group;
                    break;
                case 8: // shift
                    int shift_value=((Integer)value).intValue();
                    if(shift_value>=-1 && shift_value<=31)
                        shift=shift_value;
                    break;
                case 9: // default value
                    defaultValue=(String)value;
                    break;
				}
		}
		catch(Exception e)
		{
		}
	}
    
	/**
	 * Matches the classes getValue returns; null outside 0 to 9.
	 */
	public static Class getValueClass(int column)
    {
        switch(column)
        {
        	case 0: // name
        	case 1: // cname
            case 4: // typeString
            case 9: // default value
        		return String.class;
        	case 2: // id
        	case 3: // index
        	case 5: // size
        	case 6: // flag
        	case 7: // key group
        	case 8: // shift
        		return Integer.class;
        }
        return null;
    }	
}
