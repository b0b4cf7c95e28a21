/*
 * Passes its message straight to CyberLogicGeneralException and adds nothing else.
 */
package com.zalnovia.CyberLogic.Model;

import com.zalnovia.CyberLogic.CyberLogicGeneralException;

public final class VDPUOperException extends CyberLogicGeneralException
{
  public VDPUOperException(String message)
  {
    super(message);
  }
}
