/*
 * Repeats DBField's type names, type codes and nine-entry type-spelling tables as constants alone,
 * without any per-column fields.
 */
package com.zalnovia.db;

public class FieldType
{
  //字段的类型 :整数，浮点，字符串
  public final static String int_type = "int";
  public final static String float_type = "float";
  public final static String string_type = "string";
  public final static String date_type = "date";
  public final static String long_type = "long";
  public final static String bigint_type = "bint";
  public final static String blob_type = "blob";

  /**
   * Type codes 1 to 7, matching INTEGER through BLOB in DBField.
   */
  public final static int INTEGER = 1;
  public final static int FLOAT = 2;
  public final static int STRING = 3;
  public final static int DATE = 4;
  public final static int LONG = 5;
  public final static int BIGINT = 6;
  public final static int BLOB = 7;
  //字段的数据类型符号
  public static final String[] intDefine = new String [] {"int", "int", "int", "int", "int", "int", "int", "int", "int"};
  public static final String[] floatDefine = new String [] {"float", "float", "float", "float", "float", "float", "float", "float", "float"};
  public static final String[] stringDefine = new String [] {"varchar", "VARCHAR2", "varchar", "varchar", "varchar", "varchar", "varchar", "string", "varchar"};
  public static final String[] dateDefine = new String [] {"datetime", "DATE", "datetime", "timestamp", "datetime", "timestamp", "datetime", "datetime", "timestamp"};
  public static final String[] longDefine = new String [] {"text", "long", "text", "text", "text", "text", "text", "memo", "long varchar"};

  public static final String[] bintDefine = new String [] {"bigint", "NUMBER(*,0)", "bigint", "bigint", "bigint", "bigint", "bigint", "real", "bigint"};
  public static final String[] blobDefine = new String [] {"image", "blob", "blob", "blob", "blob", "blob", "mediumblob", "blob", "blob"};
 

}
