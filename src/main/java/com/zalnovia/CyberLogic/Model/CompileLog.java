package com.zalnovia.CyberLogic.Model;

/**
 * LogicCompiler sends progress and error lines to log. After compiling, it calls lookupMessage
 * once per variable address to set that variable's text.
 */
public interface CompileLog
{

  /**
   *
   * @param address int
   * @return String
   */
  public String lookupMessage(int address);

  /**
   *
   * @param message String
   */
  public void log(String message);
}
