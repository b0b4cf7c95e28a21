package com.zalnovia.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import standin.TelnetPeer;

/** The DPU telnet console against the loopback telnet stand-in on port 23. */
public class TelnetSessionTest {

	@Test
	public void logsInRunsACommandAndExits() throws Exception {
		TelnetPeer peer = new TelnetPeer(23);
		try {
			TelnetSession session = new TelnetSession("127.0.0.1", "", "admin", "secret");
			final StringBuffer seen = new StringBuffer();
			session.setListener(new TextSink() {
				public void append(Object s) { seen.append(s); }
			});
			assertTrue(session.connect());
			assertTrue(session.isConnected());
			assertEquals(2, session.execute("show version"));
			// Output reaches the listener on another thread. This waits up to 5 s for the echoed
			// command to show up.
			for (int i = 0; i < 50 && seen.indexOf("show version") < 0; i++)
				Thread.sleep(100);
			assertTrue(seen.toString(), seen.toString().contains("welcome admin"));
			// The echoed command must be followed by CRLF and then the next "> " prompt.
			assertTrue(seen.toString(), seen.toString().contains("show version\r\n> "));
			assertEquals(3, session.execute("exit"));
			assertTrue(!session.isConnected());
		} finally {
			// Closing the peer in finally frees port 23 for other tests.
			peer.close();
		}
	}
}
