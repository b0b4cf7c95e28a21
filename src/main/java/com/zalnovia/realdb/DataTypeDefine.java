/*
 * Defines numeric type codes for record fields and lookups between the codes and their lowercase
 * type names.
 */
package com.zalnovia.realdb;

 public class DataTypeDefine
{
   public static final int    DATA_TYPE_NULL = 0;
   public static final int    DATA_TYPE_CHAR = 1;
   public static final int    DATA_TYPE_UCHAR = 2;
   public static final int    DATA_TYPE_SHORT = 3;
   public static final int    DATA_TYPE_USHORT = 4;
   public static final int    DATA_TYPE_INT = 5;
   public static final int    DATA_TYPE_UINT = 6;
   public static final int    DATA_TYPE_LONG = 9;
   public static final int    DATA_TYPE_ULONG = 10;
   public static final int    DATA_TYPE_FLOAT = 11;
   public static final int    DATA_TYPE_DOUBLE = 12;
   public static final int    DATA_TYPE_STRING = 13;
   public static final int    DATA_TYPE_TIME = 14;
   public static final int    DATA_TYPE_BLOB = 15;
   public static final int    FIELD_MAX_LENGTH  = 400;
   
   /**
    * data_type_int and data_type_string are parallel: entry k of one pairs with entry k of the
    * other, e.g. 11 with "float".
    */
   public static final int[]      data_type_int = {5,6,11,12,13,14};
   public static final String[]  data_type_string = {"int","uint","float","double","string","dateTime"}; //字段类型
   public static final String[]  data_type_instring = {"INT","UINT","FLOAT","DOUBLE","TIME"}; //内部类型缩写
   
   /**
    * Case-insensitive name lookup that folds UINT into INT, so "uint" gives 5; unknown names give
    * -1.
    */
   public static int getType(String fieldname)
   {
     int i,k=-1;
     for(i=0; i<data_type_string.length; i++)
     {
          if(fieldname.equalsIgnoreCase(data_type_string[i]) )
          {
              k=data_type_int[i];
              if(k==DataTypeDefine.DATA_TYPE_UINT)
                  k= DataTypeDefine.DATA_TYPE_INT;
              break;
          }
          
     }
     return k;
   }
   /**
    * Reverse lookup; 6 gives "uint", while a code absent from data_type_int, such as 1, gives
    * "null".
    */
   public static String getType(int i)
   {
     int  k=0;
     String type="null";
     for(k=0; k<data_type_string.length; k++)
     {    
	    if(i==data_type_int[k])
	    {
	    type=data_type_string[k];
	    break;
	    }
     }
   return type;
   }
 
  
}
