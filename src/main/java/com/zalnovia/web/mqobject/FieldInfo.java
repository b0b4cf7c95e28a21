package com.zalnovia.web.mqobject;

import java.io.Serializable;

/**
 * 存放字段信息的类
 */
public class FieldInfo implements Serializable
{
  /**
   * Changing this value makes FieldInfo objects serialized with the old value fail to deserialize.
   */
  private static final long serialVersionUID = 1L;

  // 序号
  short field_index;
  // 类型
  short field_type;

  /**
   * getField_index
   *
   * @return short
   */
  public short getField_index()
  {
    return field_index;
  }

  /**
   * setField_index
   *
   * @param field_index
   *          short
   */
  public void setField_index(short field_index)
  {
    this.field_index = field_index;
  }

  /**
   * getField_type
   *
   * @return short
   */
  public short getField_type()
  {
    return field_type;
  }

  /**
   * setField_type
   *
   * @param field_type
   *          short
   */
  public void setField_type(short field_type)
  {
    this.field_type = field_type;
  }
}
