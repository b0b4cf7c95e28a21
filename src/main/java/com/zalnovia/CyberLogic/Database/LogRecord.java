/*
 * Mutable log entry holding a code, a level, a timestamp and message text; the codec builds one
 * for each decoded log entry and hands it to the session. Every field has a getter and a setter.
 */
package com.zalnovia.CyberLogic.Database;

import java.util.Date;

public final class LogRecord {

String message;
int code;
int level;
Date time;

public LogRecord() {
}

public LogRecord(int iCode, int iLevel, Date dt, String strMessage) {
message = strMessage;
code = iCode;
level = iLevel;
time = dt;
}

public String getMessage() {
return message;
}

public int getLevel() {
return level;
}

public int getCode() {
return code;
}

public Date getTime() {
return time;
}

public void setTime(Date dt) {
time = dt;
}

public void setCode(int iCode) {
code = iCode;
}

public void setLevel(int iLevel) {
level = iLevel;
}

public void setMessage(String strNewMessage) {
message = strNewMessage;
}
}
