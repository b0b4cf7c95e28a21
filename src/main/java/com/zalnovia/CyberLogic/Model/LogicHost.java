package com.zalnovia.CyberLogic.Model;

import javax.swing.JFrame;

/**
 * Holds LogicVariable items addressed by index. NullLogicHost and EmptyLogicHost do nothing on
 * every call and differ only in what isReady returns.
 */
public interface LogicHost
{
  public static final int DEFAULT_MODE = 1;

  /**
   * NullLogicHost returns true here and EmptyLogicHost returns false.
   */
  public boolean isReady();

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
      boolean readOnly,
      Object value, String title, int position) throws LogicRunException;

  /**
   *
   * @param var LogicVariable
   * @throws LogicRunException
   */
  public void addItem(LogicVariable var) throws LogicRunException;

  /**
   *
   * @param index int
   * @param var String
   * @param value Object
   * @throws LogicRunException
   */
  public void setProperty(int index, String var, Object value) throws
      LogicRunException;

  /**
   *
   * @param index int
   * @throws LogicRunException
   */
  public void removeItem(int index) throws LogicRunException;

  /**
   *
   * @return int
   */
  public int getCount();

  /**
   * @param index int
   * @return LogicVariable
   */
  public LogicVariable getItem(int index);

  /**
   *
   * @param index int
   * @return LogicVariable
   */
  public LogicVariable findItem(int index);

  /**
   *
   * @param view JFrame
   * @param mode int
   * @param add boolean
   * @return LogicVariable
   */
  public LogicVariable createView(JFrame view, int mode,
                                  boolean add);
}
