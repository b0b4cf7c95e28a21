package standin;

import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.Message;
import com.zalnovia.realdb.MessageServer;
import com.zalnovia.realdb.RDBTools;
import com.zalnovia.realdb.record.Record_SCADA_Analog;
import com.zalnovia.realdb.record.Record_SCADA_Channel;
import com.zalnovia.realdb.record.Record_SCADA_DPU;
import com.zalnovia.realdb.record.Record_SCADA_Digit;
import com.zalnovia.realdb.record.Record_SCADA_Relay;
import com.zalnovia.realdb.record.Record_SYSTEM_Process;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the FEP host's channel trace service (channeldebug/FepConnection, TCP 10021): a
 * plain peer on loopback. "MES <ch> 1" starts the trace of channel ch, "MES <ch> 0" stops it,
 * "LINK OK" is answered with "LINK OK". While a channel is traced, every 500 ms it sends the
 * frames of one poll cycle of that channel as the trace lines channeldebug/TraceParser reads: the
 * FT1.2 fixed frame "TX 10 5B <addr> <cs> 16" (request class 2 data, addr = ch & 0xFF, cs = sum of
 * control and address) and the device's single-character acknowledge "RX E5".
 * It is also the FEP process on the real-time database's message queues (process type 4, attached
 * as realdb/MessageServer readers attach): a channel debug request (message 629: flag byte,
 * channel id; channeldebug/DebugInfoProcessor) is answered by writing the channel's debug
 * information (its SCADA channel record and the frames this stand-in has traced for it) to
 * <project>/log/fepdebug_<channel>.txt and replying 629 with that file's name (flag byte, 256-byte
 * name), which channeldebug/ChannelDebugPanel loads from the log folder. A point write (message
 * 501: op byte, short force/release, short operation, int point id, float value;
 * forcelist/RdbMessageSender.sendWriteRequest) is answered in the same layout with the result in
 * place of the value, as the FEP answers once it has passed the write on to the point's DPU (no DPU
 * is behind this stand-in): 1 when the point is in the real-time database's analog or digital
 * table and its DPU has a channel, else 0. The plan-curve requests of Application/plancurve (list
 * 0x162, call by curve type 0x164 or by name 0x165, download 359, delete 0x169: DPU address first)
 * it answers as the FEP passing them to the DPU, which keeps the curves downloaded to it (the file
 * names the app wrote to <project>/plancurve) in memory: a list is written to
 * <project>/plancurve/PlanCurveList_<dpuAddr>.txt (count, then one name a line) and each request is
 * answered with its reply code (0x163, 0x166, 360, 0x16A), success when a DPU of that address has a
 * channel. A remote control (select 51, execute 52, cancel 57) it answers as the relay's DPU would
 * (see control). At start it marks its node's FEP process row running (flag bit 2), which the FEP watch
 * window and the forced-point list read.
 * Start: java standin.FepTrace [port] (default 10021, bound to 127.0.0.1; GS_HOME names the project).
 */
public class FepTrace implements Runnable {
	private final ServerSocket server;
	/** channel id -> frames sent and received while traced */
	static final ConcurrentHashMap<Integer, int[]> traced = new ConcurrentHashMap<Integer, int[]>();
	private static final int MSG_TYPE_DEBUG = 629;
	private static final int MSG_TYPE_WRITE = 501;
	/** DPU address -> plan curves downloaded to it (file name -> curve type), in download order */
	static final ConcurrentHashMap<Integer, Map<String, Integer>> planCurves = new ConcurrentHashMap<Integer, Map<String, Integer>>();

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
						if (ch > 0) {
							write(out, pollFrame(ch) + "RX E5\n");
							int[] n = traced.computeIfAbsent(ch, k -> new int[2]);
							n[0]++;
							n[1]++;
						}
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

	/** The FEP process's message reader (type 4): answers channel debug requests. */
	public static class FepProcess extends MessageServer {
		public FepProcess() {
			super(4);
		}

		public synchronized void processMessage(byte[] bytes) {
			Message in = new Message().getMessage(bytes);
			ByteBuffer req = ByteBuffer.wrap(in.m_bMes).order(ByteOrder.nativeOrder());
			if (in.m_iMsgType == MSG_TYPE_WRITE) {
				Message m = new Message();
				m.m_iProcessType = 64;
				m.m_iMsgType = MSG_TYPE_WRITE;
				m.m_iMsgSize = 13;
				ByteBuffer b = ByteBuffer.wrap(m.m_bMes).order(ByteOrder.nativeOrder());
				b.put((byte) 1).putShort(req.getShort(1)).putShort(req.getShort(3)).putInt(req.getInt(5))
						.putFloat(pointOnChannel(req.getInt(5)) ? 1f : 0f);
				RDBTools.getInstance().SendMessage(m.getBytes(), 64);
				return;
			}
			if (in.m_iMsgType == 51 || in.m_iMsgType == 52 || in.m_iMsgType == 57) {
				control(in.m_iMsgType, req);
				return;
			}
			if (in.m_iMsgType >= 0x162 && in.m_iMsgType <= 0x169) {
				try {
					planCurve(in.m_iMsgType, req);
				} catch (IOException e) {
					System.err.println("FepTrace: " + e);
				}
				return;
			}
			if (in.m_iMsgType != MSG_TYPE_DEBUG)
				return;
			int channel = req.getInt(1);
			try {
				String name = "fepdebug_" + channel + ".txt";
				File f = new File(JRDBSet.ProjectPath + "/log/" + name);
				f.getParentFile().mkdirs();
				try (FileWriter w = new FileWriter(f)) {
					w.write(debugInfo(channel));
				}
				Message m = new Message();
				m.m_iProcessType = 64;
				m.m_iMsgType = MSG_TYPE_DEBUG;
				m.m_iMsgSize = 1 + 256;
				ByteBuffer b = ByteBuffer.wrap(m.m_bMes).order(ByteOrder.nativeOrder());
				b.put((byte) 1).put(name.getBytes(JRDBSet.RtdbEncoding));
				RDBTools.getInstance().SendMessage(m.getBytes(), 64);
			} catch (IOException e) {
				System.err.println("FepTrace: " + e);
			}
		}
	}

	/**
	 * Answers a remote control (select 51, execute 52, cancel 57: TU id, relay id, code, value,
	 * sequence) as the relay's DPU does: accepted (53, 55, 58) when its DPU has a channel, else
	 * refused (54, 56, 59); an accepted execute sets the relay's digital to the value.
	 */
	static synchronized void control(int code, ByteBuffer req) {
		DBTable digits = JRDBSet.getInstance().getTable(21, 2106);
		Record_SCADA_Relay r = (Record_SCADA_Relay) JRDBSet.getInstance().getTable(21, 2108).findByKey(req.getInt(4));
		int ok = r != null && dpuOnChannel(r.get_lDPUID()) ? 0 : 1;
		Message m = new Message();
		m.m_iProcessType = 64;
		m.m_iMsgType = (code == 51 ? 53 : code == 52 ? 55 : 58) + ok;
		m.m_iMsgSize = 20;
		ByteBuffer b = ByteBuffer.wrap(m.m_bMes).order(ByteOrder.nativeOrder());
		b.putInt(req.getInt(0)).putInt(req.getInt(4)).putInt(m.m_iMsgType).putInt(req.getInt(12)).putInt(req.getInt(16));
		RDBTools.getInstance().SendMessage(m.getBytes(), 64);
		Record_SCADA_Digit d = r == null ? null : (Record_SCADA_Digit) digits.findByKey(r.get_ulYXID32());
		if (code == 52 && ok == 0 && d != null) {
			d.set_iVal(req.getInt(12));
			digits.broadcastAtID32(d.get_ID32());
		}
	}

	/** Answers one plan-curve request as the DPU it names does. */
	static synchronized void planCurve(int code, ByteBuffer req) throws IOException {
		int dpu = req.getInt(1);
		boolean ok = false;
		DBTable dpus = JRDBSet.getInstance().getTable(21, 2101);
		for (int i = 0; i < dpus.getRecordCount(); i++)
			if (((Record_SCADA_DPU) dpus.getRecord(i)).get_dpuAddr() == dpu)
				ok |= dpuOnChannel(dpus.getRecord(i).key());
		Map<String, Integer> curves = planCurves.computeIfAbsent(dpu, k -> new LinkedHashMap<String, Integer>());
		Message m = new Message();
		m.m_iProcessType = 64;
		ByteBuffer b = ByteBuffer.wrap(m.m_bMes).order(ByteOrder.nativeOrder());
		b.put((byte) 1);
		String name = null;
		if (code == 0x162) {
			StringBuilder list = new StringBuilder();
			int n = 0;
			for (Map.Entry<String, Integer> e : curves.entrySet())
				if (e.getValue() == req.getInt(5)) {
					list.append(e.getKey()).append('\n');
					n++;
				}
			File f = new File(JRDBSet.ProjectPath + "/plancurve/PlanCurveList_" + dpu + ".txt");
			f.getParentFile().mkdirs();
			try (FileWriter w = new FileWriter(f)) {
				w.write(n + "\n" + list);
			}
			m.m_iMsgType = 0x163;
			b.putInt(ok ? 1 : 0).putInt(n).putInt(dpu);
		} else if (code == 359) {
			if (ok)
				curves.put(text(req, 9), req.getInt(5));
			m.m_iMsgType = 360;
			b.putInt(ok ? 1 : 0).putInt(dpu);
		} else if (code == 0x164 || code == 0x165) {
			for (Map.Entry<String, Integer> e : curves.entrySet())
				if (code == 0x164 ? e.getValue() == req.getInt(5) : e.getKey().equals(text(req, 5)))
					name = e.getKey();
			m.m_iMsgType = 0x166;
			b.putInt(ok && name != null ? 1 : 0).putInt(dpu)
					.put(Arrays.copyOf((name == null ? "" : name).getBytes(JRDBSet.RtdbEncoding), 32));
		} else if (code == 0x169) {
			m.m_iMsgType = 0x16A;
			b.putInt(ok && curves.remove(text(req, 5)) != null ? 1 : 0).putInt(dpu);
		} else
			return;
		m.m_iMsgSize = b.position();
		RDBTools.getInstance().SendMessage(m.getBytes(), 64);
	}

	/** A 32-byte name field of a request. */
	static String text(ByteBuffer req, int at) throws IOException {
		return new String(req.array(), at, 32, JRDBSet.RtdbEncoding).trim();
	}

	/** Whether one of the channels serves the DPU (its key). */
	static boolean dpuOnChannel(int dpu) {
		DBTable t = JRDBSet.getInstance().getTable(21, 2110);
		for (int i = 0; i < t.getRecordCount(); i++)
			if (((Record_SCADA_Channel) t.getRecord(i)).get_uDPUID() == dpu)
				return true;
		return false;
	}

	/** Whether the point is an analog or digital point of a DPU that one of the channels serves. */
	static boolean pointOnChannel(int point) {
		JRDBSet set = JRDBSet.getInstance();
		int dpu;
		Record_SCADA_Analog a = (Record_SCADA_Analog) set.getTable(21, 2105).findByKey(point);
		if (a != null) {
			dpu = a.get_lDPUID();
		} else {
			Record_SCADA_Digit d = (Record_SCADA_Digit) set.getTable(21, 2106).findByKey(point);
			if (d == null)
				return false;
			dpu = d.get_lDPUID();
		}
		return dpuOnChannel(dpu);
	}

	/** The debug text of one channel: its record in the real-time database and its traced frames. */
	public static String debugInfo(int channel) {
		StringBuilder sb = new StringBuilder();
		sb.append("通道调试信息 ").append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())).append('\n');
		DBTable t = JRDBSet.getInstance().getTable(21, 2110);
		Record_SCADA_Channel c = t == null ? null : (Record_SCADA_Channel) t.findByKey(channel);
		if (c == null) {
			sb.append("通道 ").append(channel).append(": 实时库中无此通道\n");
			return sb.toString();
		}
		sb.append("通道: ").append(channel).append(' ').append(c.get_strName()).append('\n');
		sb.append("所属DPU: ").append(c.get_uDPUID()).append("  通道类型: ").append(c.get_iChannelType())
				.append("  规约: ").append(c.get_uProtocolID()).append("  通讯地址: ").append(c.get_iComAddr()).append('\n');
		sb.append("通道参数: ").append(c.get_strChannelPara()).append('\n');
		sb.append("规约参数: ").append(c.get_strProtocolPara()).append('\n');
		sb.append("运行主机: ").append(c.get_uRuningHostID()).append("  通道状态: ").append(c.get_iChannelStatus()).append('\n');
		int[] n = traced.get(channel);
		sb.append("跟踪: 发送 ").append(n == null ? 0 : n[0]).append(" 帧, 接收 ").append(n == null ? 0 : n[1]).append(" 帧\n");
		sb.append("轮询帧: ").append(pollFrame(channel));
		return sb.toString();
	}

	/** Sets the running flag (bit 2) of the node's FEP process row (type 4), as the FEP process does at start. */
	static void markRunning(int node) {
		DBTable t = JRDBSet.getInstance().getTable(1, 102);
		for (int i = 0; i < t.getRecordCount(); i++) {
			Record_SYSTEM_Process p = (Record_SYSTEM_Process) t.getRecord(i);
			if (p.get_iType() == 4 && p.get_uNodeID() == node) {
				p.set_iFlag(p.get_iFlag() | 2);
				t.broadcastAtID32(p.get_ID32());
			}
		}
	}

	public static void main(String[] args) throws Exception {
		new FepTrace(args.length > 0 ? Integer.parseInt(args[0]) : 10021);
		JRDBSet.getInstance().attachAllDB();
		if (!new FepProcess().Register())
			System.err.println("FepTrace: cannot attach to the real-time database's message queues");
		else
			markRunning(RDBTools.getInstance().getThisNodeID());
		Thread.currentThread().join();
	}
}
