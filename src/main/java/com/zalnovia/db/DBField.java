/*
 * Describes one column of a table by name, type code, size and nullability, and supplies type-name
 * constants and, per type, a table of column-type spellings.
 */
package com.zalnovia.db;

/**
 * <p>DBField</p>
 * <p>Description: 定义字段的对象的基类</p>
 */
public class DBField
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
   * Codes 1 to 7 for the type field, in the same order as the string names above.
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

  /**
   * 字段的数据类型
   */
  public int type;
  /**
   * 字段的长度
   */
  public int size;
  /**
   * 该字段的名字
   */
  public String name;
  /**
   * 该字段是否可以空值
   */
  public boolean isNull;

  /**
   * Stores the four values as given, with no check of type against the codes above.
   */
  public DBField(String name, int type, int size, boolean isNull)
  {
    this.name = name;
    this.type = type;
    this.size = size;
    this.isNull = isNull;
  }

}
