/*
 * Implements LogicHost with no behavior: creation and lookup calls return null, getCount returns
 * 0, add, remove and setProperty do nothing and never throw, and isReady returns true.
 */
package com.zalnovia.CyberLogic.Model;

import javax.swing.JFrame;

public final class NullLogicHost implements LogicHost
{
  public LogicVariable createItem(String typeName, String label, int width,
                                  boolean readOnly, Object value
                                  , String title, int position) throws
      LogicRunException
  {
    return null;
  }

  public void addItem(LogicVariable var) throws LogicRunException
  {
  }

  public void removeItem(int index) throws LogicRunException
  {
  }

  public int getCount()
  {
    return 0;
  }

  /**
   * @param index int
   * @return LogicVariable
   */
  public LogicVariable getItem(int index)
  {
    return null;
  }

  /**
   *
   * @param index int
   * @return LogicVariable
   */
  public LogicVariable findItem(int index)
  {
    return null;
  }

  public LogicVariable createView(JFrame view, int mode, boolean add)
  {
    return null;
  }

  public void setProperty(int index, String var, Object value) throws
      LogicRunException
  {
  }

  /**
   * Reports ready, unlike EmptyLogicHost, though every item call still returns null or does
   * nothing.
   */
  public boolean isReady()
  {
    return true;
  }
}
