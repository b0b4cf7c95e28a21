/*
 * Exception declared by the database update methods; the codec catches and ignores it for each
 * record.
 */
package com.zalnovia.CyberLogic.Database;

import com.zalnovia.CyberLogic.CyberLogicGeneralException;

public final class CLDataBaseInputException extends CyberLogicGeneralException {

public CLDataBaseInputException(String message) {
super(message);
}
}
