/*
 * Session to a remote controller: connect, run a command, read its response and report status;
 * execute returns one of the RESULT codes below.
 */
package com.zalnovia.connect;

/**
 * 控制器远程连接
 */
public interface RemoteConnection {
	static final int RESULT_DONE = 0;
	static final int RESULT_OUTPUT = 1;
	static final int RESULT_PENDING = 2;
	static final int RESULT_DISCONNECTED = 3;

	public boolean isConnected();
	public int getStatus();
	public boolean connect();
	public void disconnect();
	public int execute(String command);
	public String readResponse();
	public String getPrompt();
}
