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
import java.util.Arrays;

/**
 * Stand-in for the DPU side of the TSR fault-record calls (faultrecord/FaultRecordRequester,
 * the call dialog of TSR 录波曲线): it registers with the real-time database stand-in as process
 * 0x0104 and answers as the DPU does, to process 0x40, each body a byte 1 and then the fields:
 *  - 330 (int DPU address): writes the names of its records, the .cfg files in
 *    <project>/TSR/<name of the DPU of that address>/ (<project>/TSR/ when no DPU has it), one a
 *    line, to <project>/data/wavelist.txt and answers 331 (int 1, int count, int address);
 *  - 332 (int list index, int DPU address): answers 333 (int 1, the record's name in 32 bytes,
 *    int address), or 0 for an index not in the list.
 * Start: java standin.TsrDpu (on the GS_HOME of the runtime).
 */
public class TsrDpu extends MessageServer {

	public TsrDpu() {
		super(0x0104);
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
				answer(331, 1, names.length, null, addr);
			} else if (msg.m_iMsgType == 332) {
				int index = req.getInt(), addr = req.getInt();
				String[] names = records(addr);
				boolean ok = index >= 0 && index < names.length;
				answer(333, ok ? 1 : 0, null, ok ? names[index] : "", addr);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void answer(int type, int result, Integer count, String name, int addr) {
		ByteBuffer b = ByteBuffer.allocate(1 + 4 + 32 + 4).order(ByteOrder.nativeOrder());
		b.put((byte) 1).putInt(result);
		if (count != null)
			b.putInt(count);
		else
			b.put(Arrays.copyOf(name.getBytes(), 32));
		b.putInt(addr);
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
