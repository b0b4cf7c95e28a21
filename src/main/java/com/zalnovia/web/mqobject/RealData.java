package com.zalnovia.web.mqobject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * <p>
 * Description: 将表中的数据中的需要的信息提出来，以便传输
 * </p>
 */
public class RealData implements Serializable
{
  /**
   * Changing this value makes RealData objects serialized with the old value fail to deserialize.
   */
  private static final long serialVersionUID = 1L;

  // 数据库编码
  int db_id;
  // 表编码
  int table_id;
  // 数据的记录
  ArrayList records = new ArrayList();

  /**
   * getDb_id
   * 
   * @return int
   */
  public int getDb_id()
  {
    return db_id;
  }

  /**
   * setDb_id
   * 
   * @param db_id
   *          int
   */
  public void setDb_id(int db_id)
  {
    this.db_id = db_id;
  }

  /**
   * getTable_id
   * 
   * @return int
   */
  public int getTable_id()
  {
    return table_id;
  }

  /**
   * setTable_id
   * 
   * @param table_id
   *          int
   */
  public void setTable_id(int table_id)
  {
    this.table_id = table_id;
  }

  /**
   * getRecords
   * 
   * @return ArrayList
   */
  public ArrayList getRecords()
  {
    return records;
  }

  /**
   * setRecords
   * 
   * @param records
   *          ArrayList
   */
  public void setRecords(ArrayList records)
  {
    // Keeps the given list itself, not a copy. Null replaces the default empty list, and
    // getRecords then returns null.
    this.records = records;
  }
}
