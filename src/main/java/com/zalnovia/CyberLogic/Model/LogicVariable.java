/*
 * Holds the settings of one host item, typeName, label, width, read-only flag, value, title,
 * position and index, through plain getters and setters; LogicHost.createItem declares this as its
 * return type.
 */
package com.zalnovia.CyberLogic.Model;

public final class LogicVariable
{
  /**
   * Not set by the constructor, so a new variable starts disabled until setEnabled(true).
   */
  private boolean enabled;
  String typeName;
  String label;
  int width;
  /**
   * readOnly has no getter or setter here; it is set only by the constructor.
   */
  boolean readOnly;
  Object value;
  String title;
  int position;
  int index;
  /**
   * The name argument is stored as typeName; index has no setter, so it stays as given here.
   */
  public LogicVariable(int index,String name, String label, int width,
              boolean readOnly,
              Object value, String title, int position)
  {
    this.typeName = name;
    this.label = label;
    this.width = width;
    this.readOnly = readOnly;
    this.value = value;
    this.title = title;
    this.position = position;
    this.index=index;
  }

  /**
   *
   * @return String
   */
  public String getTitle()
  {
    return title;
  }

  public boolean getEnabled()
  {
    return enabled;
  }

/**
 *
 * @return int
 */
public int getWidth()
{
  return width;
}

/**
 *
 * @return String
 */
public String getLabel()
{
  return label;
}

/**
 *
 * @return int
 */
public int getPosition()
{
  return position;
}

/**
 *
 * @return int
 */
public int getIndex()
{
  return index;
}

/**
 *
 * @return Object
 */
public Object getValue()
{
  return value;
}

/**
 *
 * @return String
 */
public String getTypeName()
{
  return typeName;
}

/**
 *
 * @param title String
 */
public void setTitle(String title)
{
  this.title = title;
}

public void setEnabled(boolean enabled)
{
  this.enabled = enabled;
}

/**
 *
 * @param width int
 */
public void setWidth(int width)
{
  this.width = width;
}

/**
 *
 * @param label String
 */
public void setLabel(String label)
{
  this.label = label;
}

/**
 *
 * @param position int
 */
public void setPosition(int position)
{
  this.position = position;
}

/**
 *
 * @param value Object
 */
public void setValue(Object value)
{
  this.value = value;
}

/**
 *
 * @param typeName String
 */
public void setTypeName(String typeName)
{
  this.typeName = typeName;
}

}
