package standin;

import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.Message;
import com.zalnovia.realdb.MessageServer;
import com.zalnovia.realdb.record.Record_SCADA_DPU;

import java.io.File;
import java.io.FileWriter;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Stand-in for the DPU side of the TSR fault-record calls and the setpoint window
 * (faultrecord/FaultRecordRequester,
 * the call dialog of TSR 录波曲线): it registers with the real-time database stand-in as process
 * 0x0104 and answers as the DPU does, to process 0x40, each body a byte 1 and then the fields:
 *  - 330 (int DPU address): writes the names of its records, the .cfg files in
 *    <project>/TSR/<name of the DPU of that address>/ (<project>/TSR/ when no DPU has it) without
 *    the extension (both call dialogs add it), one a line, to <project>/data/wavelist.txt and
 *    answers 331 (int 1, int count, int address);
 *  - 332 (int list index, int DPU address): answers 333 (int 1, the record's name in 32 bytes,
 *    int address), or 0 for an index not in the list.
 * It also answers the setpoint window (DZApp, TSX/DZAndConfig/DzValueAreaController) as the DPU
 * keeping eight setpoint zones of as many values as <project>/config/dzmodel.cfg defines
 * ([dzinfo] Num - 1, all 0 at start) and a current zone:
 *  - 0x140 (zone, DPU, IO): writes the zone (zone 255, which the current-DPU call and the 故障分析
 *    macro send: the current zone) to <project>/data/dz.txt ("1", then "zone,-1,v1,v2..."),
 *    answers 0x141 (1);
 *  - 0x142 (file name in 120 bytes, DPU, IO): takes the "zone,item,values" line of that file (item
 *    -1: all values) into the zone, answers 0x143 (1, DPU);
 *  - 0x144 (zone, DPU, IO): makes it current, answers 0x145 (1, DPU); 0x146 (DPU, IO): answers
 *    0x147 (1, current zone, DPU).
 * Start: java standin.TsrDpu (on the GS_HOME of the runtime).
 */
public class TsrDpu extends MessageServer {

	String[][] zones = new String[8][];
	int current = 0;

	public TsrDpu() throws Exception {
		super(0x0104);
		int n = 1;
		for (String l : Files.readAllLines(new File(JRDBSet.ProjectPath + "/config/dzmodel.cfg").toPath(), Charset.forName("GBK")))
			if (l.trim().startsWith("Num="))
				n = Integer.parseInt(l.trim().substring(4).trim());
		for (int i = 0; i < zones.length; i++) {
			zones[i] = new String[n - 1];
			Arrays.fill(zones[i], "0");
		}
	}

	static String[] records(int addr) {
		String dpu = "";
		DBTable t = JRDBSet.getInstance().getTable(21, 2101);
		for (int i = 0; i < t.getRecordCount(); i++)
			if (((Record_SCADA_DPU) t.getRecord(i)).get_dpuAddr() == addr)
				dpu = ((Record_SCADA_DPU) t.getRecord(i)).get_dpuName();
		String[] names = new File(JRDBSet.ProjectPath + "/TSR/" + dpu).list((d, n) -> n.endsWith(".cfg"));
		if (names == null)
			names = new String[0];
		Arrays.sort(names);
		for (int i = 0; i < names.length; i++)
			names[i] = names[i].substring(0, names[i].length() - 4);
		return names;
	}

	@Override
	public synchronized void processMessage(byte[] b) {
		Message msg = msgReceive.getMessage(b);
		ByteBuffer req = ByteBuffer.wrap(msg.m_bMes).order(ByteOrder.nativeOrder());
		req.position(1);
		try {
			if (msg.m_iMsgType == 330) {
				int addr = req.getInt();
				String[] names = records(addr);
				new File(JRDBSet.ProjectPath + "/data").mkdirs();
				FileWriter w = new FileWriter(JRDBSet.ProjectPath + "/data/wavelist.txt");
				for (String n : names)
					w.write(n + "\n");
				w.close();
				answer(331, 1, names.length, addr);
			} else if (msg.m_iMsgType == 332) {
				int index = req.getInt(), addr = req.getInt();
				String[] names = records(addr);
				boolean ok = index >= 0 && index < names.length;
				answer(333, ok ? 1 : 0, ok ? names[index] : "", addr);
			} else if (msg.m_iMsgType == 0x140) {
				int zone = req.getInt();
				if (zone == 255)
					zone = current;
				new File(JRDBSet.ProjectPath + "/data").mkdirs();
				Files.write(new File(JRDBSet.ProjectPath + "/data/dz.txt").toPath(),
						("1\n" + zone + ",-1," + String.join(",", zones[zone]) + "\n").getBytes());
				answer(0x141, 1);
			} else if (msg.m_iMsgType == 0x142) {
				byte[] name = new byte[120];
				req.get(name);
				String file = new String(name, JRDBSet.RtdbEncoding).split("\0")[0];
				int addr = req.getInt();
				for (String l : Files.readAllLines(new File(file).toPath(), Charset.forName("GBK")))
					if (l.indexOf(',') > 0 && !l.startsWith("#")) {
						String[] f = l.split(",");
						int zone = Integer.parseInt(f[0].trim()), item = Integer.parseInt(f[1].trim());
						for (int i = 2; i < f.length; i++)
							zones[zone][item == -1 ? i - 2 : item] = f[i].trim();
					}
				answer(0x143, 1, addr);
			} else if (msg.m_iMsgType == 0x144) {
				current = req.getInt();
				answer(0x145, 1, req.getInt());
			} else if (msg.m_iMsgType == 0x146)
				answer(0x147, 1, current, req.getInt());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** a reply to process 0x40: a byte 1, then the fields, ints as ints, texts in 32 bytes */
	void answer(int type, Object... fields) {
		ByteBuffer b = ByteBuffer.allocate(1 + 36 * fields.length).order(ByteOrder.nativeOrder());
		b.put((byte) 1);
		for (Object f : fields)
			if (f instanceof Integer)
				b.putInt((Integer) f);
			else
				b.put(Arrays.copyOf(((String) f).getBytes(), 32));
		Message m = new Message();
		m.m_iProcessType = 0x40;
		m.m_iMsgType = type;
		m.m_iMsgSize = b.position();
		m.m_bMes = Arrays.copyOf(b.array(), b.position());
		sendMessage(m);
	}

	public static void main(String[] args) throws Exception {
		JRDBSet.getInstance().attachAllDB();
		if (!new TsrDpu().Register())
			System.out.println("register failed");
	}
}
