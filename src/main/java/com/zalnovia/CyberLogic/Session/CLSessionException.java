/*
 * Exception raised by the session for setup and call-order failures; it carries only a message.
 */
package com.zalnovia.CyberLogic.Session;

import com.zalnovia.CyberLogic.CyberLogicGeneralException;

public final class CLSessionException extends CyberLogicGeneralException
{
	public CLSessionException(String msg)
	{
		super(msg);
	}
}
