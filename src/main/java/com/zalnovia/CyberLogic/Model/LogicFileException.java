/*
 * Passes its message to CyberLogicGeneralException and adds nothing else.
 */
package com.zalnovia.CyberLogic.Model;

import com.zalnovia.CyberLogic.CyberLogicGeneralException;

public final class LogicFileException extends CyberLogicGeneralException
{
  public LogicFileException(String message)
  {
    super(message);
  }
}
