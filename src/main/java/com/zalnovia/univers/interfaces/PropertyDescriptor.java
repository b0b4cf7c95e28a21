/*
 * Identifies a property by group and name, with a description, a type name and a bit mask of value
 * flags. The set methods only OR bits into the mask and return this, so they can be chained;
 * nothing clears a bit once set.
 */
package com.zalnovia.univers.interfaces;

public final class PropertyDescriptor {

  //被设置的属性表示做实时数据和xml逻辑关联,存储该描述符的类要针对这类进行特殊处理
  private final static int MOP_VALUE_FLAG_DISABLE = 0x00000002;
  private final static int MOP_VALUE_FLAG_NEEDREFRESH = 0x00000004;

  //下面这两个是约束, 属性值高级表示该属性的值是一个积分类型, 而且该属性可以在下拉选项内进行选取
  private final static int MOP_VALUE_FLAG_INTERNALENUMINT = 0x00000040;
  private final static int MOP_VALUE_FLAG_INTERNALENUMSTRING = 0x00000080;


  /**
   * Adds arbitrary bits; combined with the setters, for example setRelation().disableedit() leaves
   * the mask at 0x4 | 0x2 = 6.
   */
  public void addFlag(int flag)
  {
    iValueFlag |= flag;
  }
  public PropertyDescriptor setInternalIntegerEnumConstraint()
  {
    iValueFlag |= MOP_VALUE_FLAG_INTERNALENUMINT;
    return this;
  }
  public PropertyDescriptor setInternalStringEnumStringConstraint()
  {
    iValueFlag |= MOP_VALUE_FLAG_INTERNALENUMSTRING;
    return this;
  }
  public PropertyDescriptor setRelation()
  {
    iValueFlag |= MOP_VALUE_FLAG_NEEDREFRESH;
    return this;
  }
  public PropertyDescriptor disableedit()
  {
    iValueFlag |= MOP_VALUE_FLAG_DISABLE;
    return this;
  }

  /**
   * Prints as group.name, matching the two fields equals compares.
   */
  public String toString()
  {
    return m_strGroup + "."+m_strProp;
  }
  /**
   * Two descriptors are equal when group and name match; description, type name and flags are
   * ignored.
   */
  public boolean equals(Object obj)
  {
    PropertyDescriptor ep = (PropertyDescriptor)obj;
    if( m_strGroup.equals(ep.m_strGroup)
      && m_strProp.equals(ep.m_strProp) )
      return true;
    else
      return false;
  }
  public int getValueFlag()
  {
    return iValueFlag;
  }
  public String getGroup()
  {
    return m_strGroup;
  }
  public String getPropName()
  {
    return m_strProp;
  }
  public String getPropDesc()
  {
    return m_strPropDesc;
  }
  
  public String getPropTypename()
  {
    return propTypename;
  }
  
  /**
   * Leaves group, name, description and type as empty strings and the mask at zero.
   */
  public PropertyDescriptor(){
	  
  }
  public PropertyDescriptor(String group,String propname,String propDesc,String proptype){
	  m_strGroup = group;
	  m_strProp = propname;
	  m_strPropDesc = propDesc;
	  propTypename = proptype;
  }

  private String m_strGroup = "";
  private String m_strProp = "";
  private String m_strPropDesc = "";
  private int iValueFlag;
  
  private String propTypename = "";
}
