/*
 * Opens a Telnet session on port 23 to whichever of two hosts is reachable, logs in, then streams
 * everything the server sends to a TextSink from a background thread. connect first asks getStatus
 * which hosts answer, prefers the primary, and reads the stream itself through waitForPrompt to
 * answer the login and password prompts before the reader thread starts, so the two never read at
 * once. After that, execute sends command lines and run forwards output until the stream ends,
 * then disconnects. Set the listener before connecting, since output arriving while it is null is
 * dropped.
 */
package com.zalnovia.connect;

import org.apache.commons.net.telnet.EchoOptionHandler;
import org.apache.commons.net.telnet.InvalidTelnetOptionException;
import org.apache.commons.net.telnet.SuppressGAOptionHandler;
import org.apache.commons.net.telnet.TelnetClient;
import org.apache.commons.net.telnet.TerminalTypeOptionHandler;

import com.zalnovia.toolkits.utils.Utils;

import java.io.InputStream;
import java.io.PrintStream;

public class TelnetSession implements RemoteConnection,Runnable {
	private String title=null;
	private String message=null;
	private String banner=null;
	private TelnetClient terminal=new TelnetClient();
	private InputStream input;
	private PrintStream output;
	private boolean connected=false;
	
	TextSink listener=null;
	
	String primaryHost, secondaryHost;
	String username, password;

	/**
	 * 注册 Telnet 选项处理器
	 */
	public TelnetSession(String host1, String host2, String user, String pwd) {
		primaryHost = host1;
		secondaryHost = host2;
		username = user;
		password = pwd;

		// Registers terminal type VT320, suppress go-ahead and echo handlers ahead of any connect;
		// a failed registration is only printed and construction carries on.
		TerminalTypeOptionHandler tt = new TerminalTypeOptionHandler("VT320", true, true,
				true, true);
		SuppressGAOptionHandler sal = new SuppressGAOptionHandler(true, true, true, true);

		EchoOptionHandler ta = new EchoOptionHandler(true, true,
				true, true);
		
		try {
			terminal.addOptionHandler(tt);
			terminal.addOptionHandler(sal);
			terminal.addOptionHandler(ta);
		} catch (InvalidTelnetOptionException | java.io.IOException ioe) {
			System.err.println("Error registering option handlers: " + ioe.getMessage());
		}
	}
	
	public boolean connect() {
		// Status 0 means neither host answered, so no connection is tried; statuses 1 and 3 use
		// the primary host, 2 the secondary.
		int host_s = getStatus();
		if (host_s == 0)
			return false;

		try {
			if (host_s == 1 || host_s == 3) {
				terminal.connect(primaryHost, 23);
			} else {
				terminal.connect(secondaryHost, 23);
			}
			input = terminal.getInputStream();
			output = new PrintStream(terminal.getOutputStream());

			// Each login line is sent only after its prompt is seen; if the stream ends or fails
			// first, connect returns false.
			if (waitForPrompt("ogin: ", null) == false)
				return false;
			sendLine(username);

			if (waitForPrompt("assword: ", null) == false)
				return false;
			
			sendLine(password);
			connected = true;
			
			// The reader thread starts only after login, because waitForPrompt reads the same
			// input stream.
			new Thread(this).start();

			return true;
		} catch (Exception e) {
			return false;
		}
	}
	
	public boolean isConnected() {
		return connected;
	}
	
	public void setListener(TextSink watcher) {
		this.listener = watcher;
	}
	
	/**
	 * Reads the stream byte by byte until the text ends with prompt, matching only when its last
	 * character arrives and no further bytes are waiting, so a prompt followed at once by more
	 * output does not count. Returns false when the stream ends or reading fails, and blocks until
	 * one of these happens.
	 */
	public boolean waitForPrompt(String prompt, String prompt2) {
		boolean ok = false;
		int b;

		try {
			int len = prompt.charAt(prompt.length() - 1);
			StringBuffer sb = new StringBuffer();
			b = (byte) input.read();
			while (b != -1) {
				char c = (char) b;
				sb.append(c);
				if (c == len && sb.toString().endsWith(prompt) && input.available() == 0) {
					return true;
				}
				b = (byte) input.read();
			}
		} catch (Exception ioe) {
			ioe.printStackTrace();
		}
		return ok;
	}
	
	public void sendLine(String s) {
		try {
			output.println(s);
			output.flush();
		} catch (Exception e) {
			e.printStackTrace();
			connected = false;
		}
	}

	public boolean sendLineQuietly(String line) {
		try {
			sendLine(line);
			return false;
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.connected = false;
		return false;
	}

	public void disconnect() {
		try {			
			terminal.disconnect();
		} catch (Exception ioe) {}
		connected = false;
	}
	
	/**
	 * Returns 3 after closing the session when the line is exit in any letter case, otherwise
	 * sends the line and returns 2; both paths clear the stored title and message first.
	 */
	public int execute(String cmdline) {
		title = null;
		message = null;

		if (cmdline.equalsIgnoreCase("exit")) {
			disconnect();
			return 3;
		}

		this.sendLineQuietly(cmdline);
		return 2;
	}

	public void setTitle(String str) {
		title = str;
	}

	/**
	 * Returns the value last given to setTitle, or null after execute has run.
	 */
	public String readResponse() {
		return title;
	}

	public void setMessage(String cmd) {
		message = cmd;
	}

	public String getPrompt() {
		return message;
	}
	
	public String getBanner() {
		return banner;
	}

	/**
	 * 不停地循环，获取服务器上的回显信息
	 */
	@Override
	public void run() {
		int n;
		InputStream istream;
		
		istream = terminal.getInputStream();

		try {
			byte[] b = new byte[1024];

			// Forwards each chunk of up to 1024 bytes, decoded with the platform default charset,
			// until read returns -1; an exception also ends the loop, and either way the session
			// is then disconnected.
			do {
				n = istream.read(b);
				if (n > 0 && this.listener != null) {
					String s = new String(b, 0, n);
					listener.append(s);
				}
			} while (n >= 0);
		} catch (Exception ex) {
		}
		
		disconnect();
	}

	/**
	 * 获取本服务器的状态
	 * @return 0: 不可达
	 */
	@Override
	public int getStatus() {
		// Checks each configured host with Utils.isNetUsable; a null or empty host counts as
		// unreachable. Example: only the secondary answering gives 2.
		boolean status1 = false;
		boolean status2 = false;
		
		if (primaryHost != null && primaryHost.length() > 0) {
			status1 = Utils.isNetUsable(primaryHost);
		}

		if (secondaryHost != null && secondaryHost.length() > 0) {
			status2 = Utils.isNetUsable(secondaryHost);
		}

		if (status1 == false && status2 == false) {
			 return 0;	// 不可达
		} else if (status1 == true && status2 == true) {
			 return 3;	// 双通
		} else if (status1 == true) {
			 return 1;	// 主通
		} else {
			 return 2;	// 备通
		}
	}
}
