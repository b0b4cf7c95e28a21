package standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Stand-in for a DPU's telnet console (connect/TelnetSession, port 23): a plain peer on loopback
 * that asks "login: " and "Password: ", then answers every command line with the line itself and
 * a "> " prompt; "exit" ends the session. Telnet option bytes (IAC ...) from the client are
 * skipped. Start: java standin.TelnetPeer [port] (default 23, bound to 127.0.0.1).
 */
public class TelnetPeer implements Runnable {
	private final ServerSocket server;

	public TelnetPeer(int port) throws IOException {
		server = new ServerSocket(port, 5, InetAddress.getByName("127.0.0.1"));
		Thread t = new Thread(this, "TelnetPeer");
		t.setDaemon(true);
		t.start();
	}

	public void close() throws IOException {
		server.close();
	}

	public void run() {
		while (!server.isClosed()) {
			try {
				final Socket s = server.accept();
				new Thread(() -> serve(s)).start();
			} catch (IOException e) {
				return;
			}
		}
	}

	static String readLine(InputStream in) throws IOException {
		StringBuilder sb = new StringBuilder();
		int b;
		while ((b = in.read()) >= 0) {
			if (b == 255) { // IAC: skip the command and its option byte
				int cmd = in.read();
				if (cmd >= 251 && cmd <= 254) in.read();
				else if (cmd == 250) while ((b = in.read()) >= 0 && b != 240) { }
				continue;
			}
			if (b == '\n') return sb.toString();
			if (b != '\r' && b != 0) sb.append((char) b);
		}
		return sb.length() > 0 ? sb.toString() : null;
	}

	void serve(Socket s) {
		try (Socket sock = s) {
			InputStream in = sock.getInputStream();
			OutputStream out = sock.getOutputStream();
			out.write("login: ".getBytes());
			out.flush();
			String user = readLine(in);
			out.write("Password: ".getBytes());
			out.flush();
			readLine(in);
			out.write(("welcome " + user + "\r\n> ").getBytes());
			out.flush();
			String line;
			while ((line = readLine(in)) != null && !line.equals("exit")) {
				out.write((line + "\r\n> ").getBytes());
				out.flush();
			}
		} catch (IOException e) {
		}
	}

	public static void main(String[] args) throws Exception {
		new TelnetPeer(args.length > 0 ? Integer.parseInt(args[0]) : 23);
		Thread.currentThread().join();
	}
}
