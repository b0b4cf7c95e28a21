package standin;

import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.Message;
import com.zalnovia.realdb.MessageServer;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Stand-in for the power-quality device behind the coefficient window (CoffApp,
 * powerquality/coefficient/CoefficientPanel): it registers with the real-time database stand-in
 * as process 256 and answers as the device does, to process 64, a byte 1 and an int result:
 *  - 310 (call): writes its filter coefficients to <project>/data/coff.txt in the window's layout
 *    (the count, then per filter: number, center frequency, nine coefficients) and answers 311 (1);
 *  - 312 (download): keeps the coff.txt the window wrote as its coefficients and answers 313 (1).
 * Its coefficients start as three band filters at 50, 150 and 250 Hz.
 * Start: java standin.PqDevice (on the GS_HOME of the runtime).
 */
public class PqDevice extends MessageServer {

	String coefficients = "3\n0,50.0,1.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0\n"
			+ "1,150.0,0.98,0.01,0.0,0.0,0.0,0.0,0.0,0.0,0.0\n2,250.0,0.95,0.02,0.0,0.0,0.0,0.0,0.0,0.0,0.0\n";

	public PqDevice() {
		super(256);
	}

	@Override
	public synchronized void processMessage(byte[] b) {
		Message msg = msgReceive.getMessage(b);
		File coff = new File(JRDBSet.ProjectPath + "/data/coff.txt");
		int result = 1;
		try {
			if (msg.m_iMsgType == 310) {
				coff.getParentFile().mkdirs();
				Files.write(coff.toPath(), coefficients.getBytes());
			} else if (msg.m_iMsgType == 312)
				coefficients = new String(Files.readAllBytes(coff.toPath()));
			else
				return;
		} catch (Exception e) {
			result = 0;
		}
		ByteBuffer r = ByteBuffer.allocate(5).order(ByteOrder.nativeOrder());
		r.put((byte) 1).putInt(result);
		Message m = new Message();
		m.m_iProcessType = 64;
		m.m_iMsgType = msg.m_iMsgType + 1;
		m.m_iMsgSize = 5;
		m.m_bMes = Arrays.copyOf(r.array(), 5);
		sendMessage(m);
	}

	public static void main(String[] args) throws Exception {
		JRDBSet.getInstance().attachAllDB();
		if (!new PqDevice().Register())
			System.out.println("register failed");
	}
}
