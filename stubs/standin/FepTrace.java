package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the FEP host's channel trace service (channeldebug/FepConnection, TCP 10021): a
 * plain peer on loopback. "MES <ch> 1" starts the trace of channel ch, "MES <ch> 0" stops it,
 * "LINK OK" is answered with "LINK OK". While a channel is traced, every 500 ms it sends the
 * frames of one poll cycle of that channel as the trace lines channeldebug/TraceParser reads: the
 * FT1.2 fixed frame "TX 10 5B <addr> <cs> 16" (request class 2 data, addr = ch & 0xFF, cs = sum of
 * control and address) and the device's single-character acknowledge "RX E5".
 * Start: java standin.FepTrace [port] (default 10021, bound to 127.0.0.1).
 */
public class FepTrace implements Runnable {
	private final ServerSocket server;

	public FepTrace(int port) throws IOException {
		server = new ServerSocket(port, 5, InetAddress.getByName("127.0.0.1"));
		Thread t = new Thread(this, "FepTrace");
		t.setDaemon(true);
		t.start();
	}

	public int getPort() {
		return server.getLocalPort();
	}

	public void close() throws IOException {
		server.close();
	}

	public void run() {
		while (!server.isClosed()) {
			try {
				final Socket s = server.accept();
				new Thread(() -> serve(s), "FepTrace-session").start();
			} catch (IOException e) {
				return;
			}
		}
	}

	/** The poll frame of a channel as a trace line. */
	public static String pollFrame(int channel) {
		int addr = channel & 0xFF;
		int cs = (0x5B + addr) & 0xFF;
		return String.format("TX 10 5B %02X %02X 16\n", addr, cs);
	}

	private void serve(Socket s) {
		final int[] channel = { 0 };
		try (Socket sock = s) {
			final OutputStream out = sock.getOutputStream();
			Thread sender = new Thread(() -> {
				try {
					while (!sock.isClosed()) {
						int ch = channel[0];
						if (ch > 0)
							write(out, pollFrame(ch) + "RX E5\n");
						Thread.sleep(500);
					}
				} catch (Exception e) {
				}
			}, "FepTrace-sender");
			sender.setDaemon(true);
			sender.start();
			BufferedReader in = new BufferedReader(new InputStreamReader(sock.getInputStream(), StandardCharsets.US_ASCII));
			String line;
			while ((line = in.readLine()) != null) {
				String[] f = line.trim().split("\\s+");
				if (line.startsWith("LINK OK"))
					write(out, "LINK OK\n");
				else if (f.length >= 3 && f[0].equals("MES"))
					channel[0] = f[2].equals("1") ? Integer.parseInt(f[1]) : 0;
			}
		} catch (IOException e) {
		}
	}

	private static synchronized void write(OutputStream out, String text) throws IOException {
		out.write(text.getBytes(StandardCharsets.US_ASCII));
		out.flush();
	}

	public static void main(String[] args) throws Exception {
		new FepTrace(args.length > 0 ? Integer.parseInt(args[0]) : 10021);
		Thread.currentThread().join();
	}
}
