/*
 * Thrown by LogicCompiler.compile when a Vdpu has no tasks or no blocks.
 */
package com.zalnovia.CyberLogic.Model;

import com.zalnovia.CyberLogic.CyberLogicGeneralException;

public final class LogicCompileException extends CyberLogicGeneralException
{
  public LogicCompileException(String message)
  {
    super(message);
  }
}
