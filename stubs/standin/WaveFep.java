package standin;

import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.Message;
import com.zalnovia.realdb.MessageServer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the front-end processor (FEP) and the CSC2000 protection devices behind it that
 * the wave-record server (com.sf.WaveServer.WaveThread) calls: it registers with the real-time
 * database stand-in as the FEP's process type 4, takes the server's message 605 (byte 1, int rtu,
 * int channel, int byte count, the CSC2000 frame) and answers as the device does, with messages
 * 610 of the same layout to process type 1024, frame by frame as ProtocolCSC2K reads them:
 *  - call index (0x23 0x24): one frame 0x33 with type 0x2a and, per record, ms of the minute
 *    (2 bytes), minute, hour, day, month, year - 2000;
 *  - call report n (0x23 0x25, n at byte 14): frames 0xb1 numbered from 1 (bit 15 on the last):
 *    C1 (code 193, the channel coefficients), C2 (194, samples per second), A7 (167, hour, min,
 *    sec, ms of the second, year - 2000, month, day), then one frame a sample: Ia and Ib (16-bit,
 *    low byte first) and the breaker status word (bit 15, high byte first) at bytes 20..21.
 * Its records are its own small table below: a fault of given peak current that starts at a
 * sample and is cleared when the breaker opens at a later sample; the samples are computed from
 * it (50 Hz, 1000 samples/s, 100 samples, coefficient 100 A full scale).
 * Start: java standin.WaveFep (on the GS_HOME of the wave server).
 */
public class WaveFep extends MessageServer {
	/** time, load peak (A), fault peak (A), fault start sample, breaker open sample */
	static final Object[][] RECORDS = {
			{ "2026-03-04 05:06:07.089", 1.0, 8.0, 30, 70 },
			{ "2026-03-05 10:20:30.500", 1.5, 5.0, 40, 65 } };
	static final int RATE = 1000, SAMPLES = 100, COEF = 100;

	public WaveFep() {
		super(4);
	}

	@Override
	public synchronized void processMessage(byte[] b) {
		Message msg = msgReceive.getMessage(b);
		if (msg.m_iMsgType != 605)
			return;
		ByteBuffer buf = ByteBuffer.wrap(msg.m_bMes).order(ByteOrder.nativeOrder());
		buf.position(1);
		int rtu = buf.getInt(), channel = buf.getInt(), n = buf.getInt();
		byte[] call = new byte[n];
		buf.get(call);
		if (n < 15 || call[0] != 0x68 || call[8] != 0x23)
			return;
		if (call[9] == 0x24)
			answer(rtu, channel, call, 0x33, index());
		else if (call[9] == 0x25 && (call[14] & 0xff) < RECORDS.length) {
			List<int[]> frames = report(RECORDS[call[14] & 0xff]);
			for (int i = 0; i < frames.size(); i++) {
				int no = i + 1 | (i == frames.size() - 1 ? 0x8000 : 0);
				int[] d = new int[3 + 24];
				d[0] = no & 0xff;
				d[1] = no >> 8;
				System.arraycopy(frames.get(i), 0, d, 2, frames.get(i).length);
				answer(rtu, channel, call, 0xb1, d);
			}
		}
	}

	static int[] index() {
		int[] d = new int[1 + 7 * RECORDS.length];
		d[0] = 0x2a;
		for (int i = 0; i < RECORDS.length; i++) {
			int[] t = time((String) RECORDS[i][0]);
			int ms = t[5] * 1000 + t[6];
			int[] e = { ms & 0xff, ms >> 8, t[4], t[3], t[2], t[1], t[0] - 2000 };
			System.arraycopy(e, 0, d, 1 + 7 * i, 7);
		}
		return d;
	}

	/** year, month, day, hour, minute, second, ms of "yyyy-MM-dd HH:mm:ss.SSS" */
	static int[] time(String s) {
		String[] f = s.split("[- :.]");
		int[] t = new int[7];
		for (int i = 0; i < 7; i++)
			t[i] = Integer.parseInt(f[i]);
		return t;
	}

	/** the record's frames: code, then 24 bytes of body */
	static List<int[]> report(Object[] r) {
		List<int[]> frames = new ArrayList<int[]>();
		frames.add(new int[] { 193, COEF & 0xff, COEF >> 8, COEF & 0xff, COEF >> 8 });
		frames.add(new int[] { 194, RATE & 0xff, RATE >> 8, RATE & 0xff, RATE >> 8 });
		int[] t = time((String) r[0]);
		frames.add(new int[] { 167, t[3], t[4], t[5], t[6] & 0xff, t[6] >> 8, 0, 0, t[0] - 2000, t[1], t[2] });
		double load = (Double) r[1], fault = (Double) r[2];
		int start = (Integer) r[3], open = (Integer) r[4];
		for (int k = 0; k < SAMPLES; k++) {
			double peak = k >= open ? 0 : k >= start ? fault : load, w = 2 * Math.PI * 50 * k / RATE;
			int ia = (int) Math.round(peak * Math.sin(w) * 65535 / COEF);
			int ib = (int) Math.round(peak * Math.sin(w - 2 * Math.PI / 3) * 65535 / COEF);
			int status = k >= open ? 0x8000 : 0;
			int[] f = new int[1 + 24];
			f[1] = ia & 0xff;
			f[2] = (ia >> 8) & 0xff;
			f[3] = ib & 0xff;
			f[4] = (ib >> 8) & 0xff;
			f[21] = status >> 8;
			f[22] = status & 0xff;
			frames.add(f);
		}
		return frames;
	}

	/** a device frame 68 len len 68 ctrl channel target source type data cs 16, as message 610 */
	void answer(int rtu, int channel, byte[] call, int type, int[] data) {
		byte[] f = new byte[9 + data.length + 2];
		int len = 5 + data.length;
		f[0] = 0x68;
		f[1] = (byte) len;
		f[2] = (byte) (len >> 8);
		f[3] = 0x68;
		f[4] = 0x08;
		f[5] = call[5];
		f[6] = call[7];
		f[7] = call[6];
		f[8] = (byte) type;
		for (int i = 0; i < data.length; i++)
			f[9 + i] = (byte) data[i];
		byte cs = 0;
		for (int i = 4; i < f.length - 2; i++)
			cs += f[i];
		f[f.length - 2] = cs;
		f[f.length - 1] = 0x16;
		ByteBuffer b = ByteBuffer.allocate(13 + f.length).order(ByteOrder.nativeOrder());
		b.put((byte) 1).putInt(rtu).putInt(channel).putInt(f.length).put(f);
		Message m = new Message();
		m.m_iProcessType = 1024;
		m.m_iMsgType = 610;
		m.m_iMsgSize = b.capacity();
		m.m_bMes = b.array();
		sendMessage(m);
	}

	public static void main(String[] args) throws Exception {
		JRDBSet.getInstance().attachAllDB();
		if (!new WaveFep().Register())
			System.out.println("register failed");
	}
}
