package com.zalnovia.web.mqobject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 存放要采集的表的所有数据的信息集合
 */
public class FullData implements Serializable
{
  private static final long serialVersionUID = 1L;

  int db_id;
  int table_id;
  /**
   * Raw lists, so any element type is accepted. Serializing FullData fails if any element is not
   * Serializable.
   */
  ArrayList fieldInfos = new ArrayList();
  ArrayList recordInfos = new ArrayList();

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
   * getFieldInfos
   * 
   * @return ArrayList
   */
  public ArrayList getFieldInfos()
  {
    return fieldInfos;
  }

  /**
   * setFieldInfos
   * 
   * @param fieldInfos
   *          ArrayList
   */
  public void setFieldInfos(ArrayList fieldInfos)
  {
    // Stores the caller's list itself, so later changes by the caller show up here. Null replaces
    // the default empty list.
    this.fieldInfos = fieldInfos;
  }

  /**
   * getRecordInfos
   * 
   * @return ArrayList
   */
  public ArrayList getRecordInfos()
  {
    return recordInfos;
  }

  /**
   * setRecordInfos
   * 
   * @param recordInfos
   *          ArrayList
   */
  public void setRecordInfos(ArrayList recordInfos)
  {
    this.recordInfos = recordInfos;
  }
}
