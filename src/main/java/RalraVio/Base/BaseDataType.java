/*
 * Defines integer codes for value types and converts between codes and type names. translateType0
 * maps lower-case schema names to class-style names, ToString maps a code to its name, and parser
 * maps a name back to a code.
 */
package RalraVio.Base;

public final class BaseDataType
{
    public static final int TYPE_Unknown = 0;
    public static final int TYPE_Integer = 1;
    public static final int TYPE_Float = 2;
    public static final int TYPE_Double = 3;
    public static final int TYPE_String = 4;
    public static final int TYPE_Boolean = 5;
    public static final int TYPE_Byte = 6;
    public static final int TYPE_Short= 7;
    public static final int TYPE_Long = 8;
	public static final int TYPE_Time = 9;     //时间类型
    public static final int TYPE_UINT = 10; //无符号整数
    /**
     * TYPE_Obj, TYPE_ObjRef and TYPE_Appear come to 11, 12 and 13. Neither these nor TYPE_UINT has
     * a case in ToString or parser, so ToString returns "Unknown" for them.
     */
    public static final int TYPE_Obj = BaseDataType.TYPE_UINT + 1;
    public static final int TYPE_ObjRef = BaseDataType.TYPE_UINT + 2;
    public static final int TYPE_Appear = BaseDataType.TYPE_UINT + 3;
    
    /**
     * Each row pairs a schema name with the class-style name that translateType0 returns for it.
     * Both "int" and "uint" give "Integer".
     */
    public static final String[][] data_type_string= 
    {
    		{"int", "Integer"},
    		{"uint","Integer"},
    		{"float", "Float"},
    		{"double", "Double"},
    		{"string", "String"},
    		{"dateTime", "Time"}
    	 };

    public static String translateType0(String type)
    {
    	// The match is exact and case-sensitive, and the first matching row wins. Any other name,
    	// such as "boolean", "Int" or null, falls through to "String".
    	for (int i = 0; i < data_type_string.length; i++)
    	{
    		if (data_type_string[i][0].equals(type))
    		  return data_type_string[i][1];
    	}	  
    	return "String";
    }
    
    public static String ToString(int t)
    {
        switch (t)
        {
            case TYPE_Unknown: return "Unknown";
            case TYPE_Integer: return "Integer";
            case TYPE_Float: return "Float";
            case TYPE_Double: return "Double";
            case TYPE_String: return "String";
            case TYPE_Boolean: return "Boolean";
            case TYPE_Byte: return "Byte";
            case TYPE_Short: return "Short";
            case TYPE_Long: return "Long";
			case TYPE_Time: return "Time"; // 时间
            default: return "Unknown";
        }
    }

    /**
     * Names are compared ignoring case, and "bool" is accepted as well as "Boolean". "Time" is not
     * recognised and yields TYPE_Unknown, so parser(ToString(TYPE_Time)) does not return
     * TYPE_Time. A null s throws NullPointerException.
     */
    public static int parser(String s)
    {
        if (s.equalsIgnoreCase("Integer"))  return TYPE_Integer;
        else if (s.equalsIgnoreCase("Float")) return TYPE_Float;
        else if (s.equalsIgnoreCase("Double")) return TYPE_Double;
        else if (s.equalsIgnoreCase("String")) return TYPE_String;
        else if (s.equalsIgnoreCase("Boolean") || s.equalsIgnoreCase("bool")) return TYPE_Boolean;
        else if (s.equalsIgnoreCase("Byte")) return BaseDataType.TYPE_Byte;
        else if (s.equalsIgnoreCase("Short")) return BaseDataType.TYPE_Short;
        else if (s.equalsIgnoreCase("Long")) return BaseDataType.TYPE_Long;
        else return TYPE_Unknown;
    }
}
