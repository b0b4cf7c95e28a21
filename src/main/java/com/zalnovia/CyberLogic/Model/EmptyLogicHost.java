package com.zalnovia.CyberLogic.Model;

import javax.swing.JFrame;

/**
 * Same no-op behaviour as NullLogicHost, except that isReady returns false.
 */
public final class EmptyLogicHost implements LogicHost
{
  public EmptyLogicHost()
  {
  }

  /**
   *
   * @param typeName String
   * @param label String
   * @param width int
   * @param readOnly boolean
   * @param value Object
   * @param title String
   * @param position int
   * @return LogicVariable
   * @throws LogicRunException
   */
  public LogicVariable createItem(String typeName, String label, int width,
                                  boolean readOnly, Object value
                                  , String title, int position) throws
      LogicRunException
  {
    return null;
  }

  /**
   *
   * @param var LogicVariable
   * @throws LogicRunException
   */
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

  /**
   *
   * @param view JFrame
   * @param mode int
   * @param add boolean
   * @return LogicVariable
   */
  public LogicVariable createView(JFrame view, int mode
                                  , boolean add)
  {
    return null;

  }

  public void setProperty(int index, String var, Object value) throws
      LogicRunException
  {
  }

  /**
   * @return boolean
   */
  public boolean isReady()
  {
    return false;
  }
}
