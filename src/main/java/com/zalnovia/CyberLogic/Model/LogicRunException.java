/*
 * Passes its message to CyberLogicGeneralException; LogicHost methods declare throwing it.
 */
package com.zalnovia.CyberLogic.Model;

import com.zalnovia.CyberLogic.CyberLogicGeneralException;

public final class LogicRunException extends CyberLogicGeneralException
{

  public LogicRunException(String message)
  {
    super(message);
  }
}
