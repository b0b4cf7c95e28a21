package standin;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.TreeMap;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;

/**
 * Stand-in for a virtual DPU (vDPU) that CyberLogic's Comm/CommClient talks to over MINA with
 * Inf3 frames: header short 16, short type, short body length (big-endian), then the body.
 * It keeps a work mode (0 maintenance, 1 normal, 2 debug), the version of the last logic file
 * and a table of variable values:
 *  - type 5 / 14 (status read / restart): answers the same type with int version, int mode;
 *  - type 13 (switch mode, short 0 stop / 1 run / 2 debug): sets the mode, answers type 13 byte 1;
 *  - type 1 / 2 / 3 (file name, full chunk, last chunk with its length): stores the downloaded
 *    logic file in the given folder; its version is the cycle the file starts with;
 *  - type 7 (int id, float value), 9 / 10 (int id: set 1 / 0), 11 (int id, int value): set a
 *    variable; in debug mode every 500 ms all variables go out as type 20 (short count, then
 *    int id, int status, float value each).
 * On the same port it also plays the simulator that CyberLogic's SimControlPanel drives
 * (SimInf frames: byte 'h', byte '`', short body length, int command, int parameters): command 1
 * freezes (0) or runs (1) the unit, so that no type 20 batch goes out while frozen; 2 / 3 save (1)
 * or load (0) the variable table under a snapshot / condition number; 5 / 6 clear those records;
 * each is answered with byte 'h', byte '_', short 8, int command, int code (0 done, 1 no such
 * record or unknown command), as SimInf.parserMessage reads it.
 * Start: java standin.VdpuStandIn [port (8009)] [download folder] — bound to 127.0.0.1.
 */
public class VdpuStandIn extends IoHandlerAdapter {
	public static final short MAGIC = 16;
	public volatile int mode = 0;
	public volatile int version = 0;
	public final Map<Integer, Float> values = new TreeMap<Integer, Float>();
	public volatile File lastFile;
	public volatile boolean frozen;
	final Map<Integer, Map<Integer, Float>> snapshots = new TreeMap<Integer, Map<Integer, Float>>();
	final Map<Integer, Map<Integer, Float>> conditions = new TreeMap<Integer, Map<Integer, Float>>();
	final File folder;
	final NioSocketAcceptor acceptor = new NioSocketAcceptor();
	IoBuffer pending = IoBuffer.allocate(8192).setAutoExpand(true);
	FileOutputStream download;
	String downloadName;

	public VdpuStandIn(int port, File folder) throws IOException {
		this.folder = folder;
		folder.mkdirs();
		acceptor.setHandler(this);
		acceptor.setReuseAddress(true);
		acceptor.bind(new InetSocketAddress("127.0.0.1", port));
	}

	public void close() {
		acceptor.unbind();
		acceptor.dispose();
	}

	static IoBuffer frame(int type, byte[] body) {
		IoBuffer b = IoBuffer.allocate(6 + body.length);
		b.putShort(MAGIC).putShort((short) type).putShort((short) body.length).put(body).flip();
		return b;
	}

	@Override
	public void sessionOpened(final IoSession session) {
		Thread t = new Thread(() -> {
			while (session.isConnected()) {
				try { Thread.sleep(500); } catch (InterruptedException e) { return; }
				if (mode == 2 && !frozen) session.write(batch());
			}
		});
		t.setDaemon(true);
		t.start();
	}

	synchronized IoBuffer batch() {
		IoBuffer b = IoBuffer.allocate(2 + values.size() * 12);
		b.putShort((short) values.size());
		for (Map.Entry<Integer, Float> e : values.entrySet())
			b.putInt(e.getKey()).putInt(0).putFloat(e.getValue());
		return frame(20, b.array());
	}

	@Override
	public synchronized void messageReceived(IoSession session, Object message) throws Exception {
		pending.put((IoBuffer) message);
		pending.flip();
		while (pending.remaining() >= 4) {
			pending.mark();
			if (pending.get(pending.position()) == 'h') {
				pending.get();
				pending.get();
				short len = pending.getShort();
				if (pending.remaining() < len) { pending.reset(); break; }
				byte[] body = new byte[len];
				pending.get(body);
				IoBuffer b = IoBuffer.wrap(body);
				int command = b.getInt();
				IoBuffer reply = IoBuffer.allocate(12).put((byte) 'h').put((byte) '_').putShort((short) 8).putInt(command)
						.putInt(simulate(command, b)).flip();
				if (command != 11) session.write(reply);
				continue;
			}
			if (pending.remaining() < 6) break;
			short magic = pending.getShort(), type = pending.getShort(), len = pending.getShort();
			if (magic != MAGIC) { pending.clear(); return; }
			if (pending.remaining() < len) { pending.reset(); break; }
			byte[] body = new byte[len];
			pending.get(body);
			IoBuffer reply = handle(type, IoBuffer.wrap(body));
			if (reply != null) session.write(reply);
		}
		pending.compact();
	}

	/** A simulator command (SimInf frame types); answers 0 when done. */
	synchronized int simulate(int command, IoBuffer body) {
		switch (command) {
		case 1: frozen = body.getInt() == 0; return 0;
		case 2: case 3: {
			Map<Integer, Map<Integer, Float>> records = command == 2 ? snapshots : conditions;
			int save = body.getInt(), id = body.getInt();
			if (save == 1) { records.put(id, new TreeMap<Integer, Float>(values)); return 0; }
			if (!records.containsKey(id)) return 1;
			values.clear();
			values.putAll(records.get(id));
			return 0;
		}
		case 5: snapshots.clear(); return 0;
		case 6: conditions.clear(); return 0;
		case 10: case 11: return 0;
		default: return 1;
		}
	}

	IoBuffer handle(int type, IoBuffer body) throws IOException {
		switch (type) {
		case 5: case 14:
			if (type == 14) mode = 0;
			return frame(type, IoBuffer.allocate(8).putInt(version).putInt(mode).array());
		case 13:
			mode = body.getShort();
			return frame(13, new byte[] { 1 });
		case 1: {
			byte[] name = new byte[body.remaining()];
			body.get(name);
			int end = 0;
			while (end < name.length && name[end] != 0) end++;
			downloadName = new String(name, 0, end);
			download = new FileOutputStream(new File(folder, downloadName));
			return null;
		}
		case 2: case 3:
			if (download != null) {
				download.write(body.array(), 0, body.limit());
				if (type == 3) {
					download.close();
					download = null;
					lastFile = new File(folder, downloadName);
					// the unit reports the cycle its loaded logic file starts with
					try (DataInputStream in = new DataInputStream(new FileInputStream(lastFile))) {
						version = in.readInt();
					}
				}
			}
			return null;
		case 7: values.put(body.getInt(), body.getFloat()); return null;
		case 9: values.put(body.getInt(), 1f); return null;
		case 10: values.put(body.getInt(), 0f); return null;
		case 11: { int id = body.getInt(); values.put(id, (float) body.getInt()); return null; }
		default: return null;
		}
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8009;
		new VdpuStandIn(port, new File(args.length > 1 ? args[1] : "vdpu"));
		Thread.currentThread().join();
	}
}
