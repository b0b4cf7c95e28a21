package com.zalnovia.web.mqobject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * <p>
 * Description: 存放记录的信息
 * </p>
 */
public class RecordInfo implements Serializable
{
  private static final long serialVersionUID = 1L;

  int record_id;

  /**
   * Starts empty. Every value added must be Serializable for the record to serialize.
   */
  ArrayList record_values = new ArrayList();

  /**
   * getRecord_id
   *
   * @return int
   */
  public int getRecord_id()
  {
    return record_id;
  }

  /**
   * setRecord_id
   *
   * @param record_id
   *          int
   */
  public void setRecord_id(int record_id)
  {
    this.record_id = record_id;
  }

  /**
   * getRecord_values
   *
   * @return ArrayList
   */
  public ArrayList getRecord_values()
  {
    return record_values;
  }

  /**
   * setRecord_values
   *
   * @param record_values
   *          ArrayList
   */
  public void setRecord_values(ArrayList record_values)
  {
    // Stores the caller's list itself; null is accepted and then returned by the getter.
    this.record_values = record_values;
  }
}
