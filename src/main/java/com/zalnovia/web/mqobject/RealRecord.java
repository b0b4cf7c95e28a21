package com.zalnovia.web.mqobject;

import java.io.Serializable;

/**
 * <p>
 * Description: 存放记录的值
 * </p>
 */
public class RealRecord implements Serializable
{
  /**
   * Changing this value breaks deserialization of records serialized with the old value.
   */
  private static final long serialVersionUID = 1L;

  // 记录序号
  int record_id;
  // 要传输的第几个字段序号
  int field_index;
  // 字段值
  Object field_value;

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
   * getField_index
   *
   * @return int
   */
  public int getField_index()
  {
    return field_index;
  }

  /**
   * setField_index
   *
   * @param field_index
   *          int
   */
  public void setField_index(int field_index)
  {
    this.field_index = field_index;
  }

  /**
   * getField_value
   *
   * @return Object
   */
  public Object getField_value()
  {
    return field_value;
  }

  /**
   * setField_value
   *
   * @param field_value
   *          Object
   */
  public void setField_value(Object field_value)
  {
    // Any object or null is accepted, but serializing the record fails if the value is not
    // Serializable.
    this.field_value = field_value;
  }
}
