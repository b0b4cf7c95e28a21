/*
 * Exception declared by database creation, index building and reset, carrying a message.
 */
package com.zalnovia.CyberLogic.Database;

import com.zalnovia.CyberLogic.CyberLogicGeneralException;

public final class CLDataBaseException extends CyberLogicGeneralException {

public CLDataBaseException(String message) {
super(message);
}
}
