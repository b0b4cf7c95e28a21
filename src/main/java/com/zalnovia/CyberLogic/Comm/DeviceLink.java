/*
 * Declares what a device connection offers: queries on whether it is open, idle, alive, linked,
 * ready and enabled, plus closing it. It also reads GridCell records and snapshots, sends text
 * commands with a DataCallback, and writes float, int and flag parameters. Most methods declare
 * CommonException, and the MODE_* constants number three connection modes.
 */
package com.zalnovia.CyberLogic.Comm;

import com.zalnovia.CyberLogic.Comm.Inf3.MessageCodec;
import com.zalnovia.CyberLogic.Model.GridCell;
import com.zalnovia.CyberLogic.callback.DataCallback;

// ---- Device connection interface ----
public interface DeviceLink {
int MODE_LOCAL = 0;
int MODE_REMOTE = 1;
int MODE_AUTO = 2;

boolean isOpen() throws CommonException;

void close2();

boolean isIdle() throws CommonException;

int getState();

boolean isAlive();

MessageCodec getCodec();

GridCell readRecord() throws CommonException;

boolean sendCommand(String command, DataCallback callback) throws CommonException;

boolean setParamFloat(int paramId, boolean applyImmediate, float value) throws CommonException;

boolean setParamFlag(int flagId, boolean value) throws CommonException;

boolean setParamInt(int paramId, boolean applyImmediate, int value) throws CommonException;

boolean isLinkUp() throws CommonException;

boolean isReady() throws CommonException;

boolean isEnabled() throws CommonException;

GridCell readSnapshot() throws CommonException;
}
