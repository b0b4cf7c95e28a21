package com.sf.WaveServer;

import com.zalnovia.dpu.DPUManager;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.Message;
import com.zalnovia.realdb.RDBTools;
import com.zalnovia.realdb.record.Record_SCADA_Channel;
import com.zalnovia.realdb.record.Record_SCADA_DPU;
import com.zalnovia.realdb.record.Record_SCADA_IO;
import com.zalnovia.realdb.record.Record_SCADA_Protocol;
import com.zalnovia.toolkits.utils.ConfigFile;
import com.zalnovia.toolkits.utils.SysProperty;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;
import java.util.Vector;

/**
 * 子机录波的召唤线程（WaveManage创建；MessageProcessor把实时库消息交给addMessage）。
 * 每次SetWork后，对实时库IO表中有录波定义（Application/wave/DEVICE/&lt;装置类型&gt;.def）的装置
 * 依次召唤录波索引，再召唤索引中新出现的录波数据；报文经前置（消息605，与定值召唤同形）
 * 发往装置，装置的应答（消息610）交给该装置规约的解析类，由ProcessData/Process200DPData
 * 写INDEX列表和COMTRADE文件并回调CallIndexFinish/CallDataFinish等。
 */
public class WaveThread extends Thread {
	public String strHostName = SysProperty.getHostname();
	public deviceStruct m_device = null;
	public ProtocolCSC2K m_Protocol = new ProtocolCSC2K(this);
	public Protocol200DP m_ProtocolDP = new Protocol200DP(this);
	public ProtocolProfibusDP m_ProtocolProfibusDP = new ProtocolProfibusDP(this);
	public int iWriteLog = 0;
	/**
	 * Set by the protocol and processing classes, and read by waitFor.
	 */
	public volatile boolean m_bGetIndexOK = false, m_bGetIndexFail = false;
	public volatile boolean m_bGetDataOK = false, m_bGetDataFail = false;
	/** 当前装置的录波索引（indexStruct），由getIndexTable/getDPIndexTable读入 */
	public Vector m_IndexTable = new Vector();
	public int m_iDPCfgYear, m_iDPCfgMonth, m_iDPCfgDay;
	public String m_strDPEventTime = "";
	public String m_strCSC2KEventName = "";
	public int m_ProfibusDPMainCode = 0, m_ProfibusDPSubCode = 0;
	public TextFileWriter recvdatafile = null, processdatafile = null;

	/** 一次召唤（索引或数据）在最后一次报文后等待的最长时间 */
	static final long CALL_TIMEOUT = 30000;
	private final LinkedList<Message> messages = new LinkedList<Message>();
	private volatile boolean bWork = false, bQuit = false;
	/**
	 * Refreshed by sends, accepted replies and callbacks; waitFor's timeout counts from it.
	 */
	private volatile long lastActivity = 0;

	public WaveThread() {
		super("WaveThread");
		ConfigFile config = new ConfigFile(JRDBSet.getInstance().ProjectPath + "/config/WaveServer.ini");
		// Without the key, no log is written (0).
		iWriteLog = config.getValueInt("timer", "是否写日志", 0);
	}

	public void SetWork() {
		// The flag is set before notifying, so a woken run() finds it.
		bWork = true;
		synchronized (messages) {
			messages.notifyAll();
		}
	}

	public void Quit() {
		// SetWork wakes the thread; waitFor and the device loop both check bQuit, so a running
		// call ends soon.
		bQuit = true;
		SetWork();
	}

	public void addMessage(Message msg) {
		synchronized (messages) {
			messages.add(msg);
			messages.notifyAll();
		}
	}

	public void run() {
		while (!bQuit) {
			pump(1000);
			if (bWork && !bQuit) {
				// Cleared before the pass, so a SetWork during the pass starts another pass
				// afterwards.
				bWork = false;
				for (deviceStruct device : loadDevices()) {
					if (bQuit)
						break;
					callDevice(device);
				}
				// With no current device, dispatch drops every reply between passes.
				m_device = null;
			}
		}
	}

	/** 处理已到的消息，最多等待waitMillis */
	private void pump(long waitMillis) {
		Message msg = null;
		synchronized (messages) {
			// The thread waits only when nothing is queued; a wake-up without a message simply
			// returns.
			if (messages.isEmpty() && waitMillis > 0) {
				try {
					messages.wait(waitMillis);
				} catch (InterruptedException e) {
				}
			}
			// One message is handled per call; callers loop.
			if (!messages.isEmpty())
				msg = messages.removeFirst();
		}
		// Dispatch runs outside the lock, so addMessage is not blocked while a reply is parsed.
		if (msg != null)
			dispatch(msg);
	}

	/** 等到ok或fail置位，或超时（CallDataContinue等刷新计时） */
	private boolean waitFor(boolean index) {
		// The timeout counts from the last activity, not from the start: each reply or callback
		// resets it, so a long transfer fails only after 30 s of silence.
		lastActivity = System.currentTimeMillis();
		while (!bQuit) {
			if (index ? m_bGetIndexOK : m_bGetDataOK)
				return true;
			if (index ? m_bGetIndexFail : m_bGetDataFail)
				return false;
			if (System.currentTimeMillis() - lastActivity > CALL_TIMEOUT)
				return false;
			pump(100);
		}
		return false;
	}

	/** 装置的应答：消息610，内容为标志字节、RTU、通道、字节数和报文 */
	private void dispatch(Message msg) {
		if (msg.m_iMsgType != 610 || m_device == null)
			return;
		ByteBuffer buf = ByteBuffer.wrap(msg.m_bMes);
		// A flag of 1 means the body is in the byte order opposite to the native one.
		buf.order(msg.m_bBodyNeedChange == 1
				? (ByteOrder.nativeOrder() == ByteOrder.BIG_ENDIAN ? ByteOrder.LITTLE_ENDIAN : ByteOrder.BIG_ENDIAN)
				: ByteOrder.nativeOrder());
		// Layout, as sendCSC2KMessage writes it: flag byte, RTU, channel (ignored), byte count,
		// then the frame.
		buf.position(1);
		int iRtu = buf.getInt();
		buf.getInt();
		int iByteNum = buf.getInt();
		// Replies from other RTUs and empty or truncated replies are dropped without refreshing
		// lastActivity.
		if (iRtu != m_device.iRTUID || iByteNum <= 0 || iByteNum > buf.remaining())
			return;
		byte[] data = new byte[iByteNum];
		buf.get(data);
		lastActivity = System.currentTimeMillis();
		switch (protocolOf(m_device)) {
		case 1:
			m_ProtocolDP.PROFIBUSDP_UP_INDEX(data, iRtu);
			break;
		case 2:
			m_ProtocolProfibusDP.PROFIBUSDP_UP_INDEX(data, iRtu);
			break;
		default:
			m_Protocol.ProcChooseData(data, iByteNum, iRtu, m_device);
		}
	}

	/** 0：CSC2000规约，1：200DP，2：PROFIBUS-DP（按规约表中的规约名称） */
	int protocolOf(deviceStruct device) {
		String name = protocolNames.get(device);
		name = name == null ? "" : name.toUpperCase();
		// PROFIBUS is tested before 200DP, so a name with both gives 2; the match ignores case,
		// and an unknown name gives 0.
		if (name.contains("PROFIBUS"))
			return 2;
		if (name.contains("200DP"))
			return 1;
		return 0;
	}

	/** 装置 -> 规约名称（loadDevices时从规约表取得） */
	private final java.util.Map<deviceStruct, String> protocolNames = new java.util.HashMap<deviceStruct, String>();

	/** IO表中有录波定义文件的装置 */
	Vector<deviceStruct> loadDevices() {
		Vector<deviceStruct> list = new Vector<deviceStruct>();
		// Cleared so that devices from an earlier pass leave no entries.
		protocolNames.clear();
		DBTable dpuTable = JRDBSet.getInstance().getTable(21, 2101);
		DBTable ioTable = JRDBSet.getInstance().getTable(21, 2102);
		DBTable channelTable = JRDBSet.getInstance().getTable(21, 2110);
		DBTable protocolTable = JRDBSet.getInstance().getTable(21, 2111);
		for (int i = 0; i < ioTable.getRecordCount(); i++) {
			Record_SCADA_IO io = (Record_SCADA_IO) ioTable.getRecord(i);
			deviceStruct d = new deviceStruct();
			d.iID32 = io.get_ID32();
			d.szdeviceName = io.get_ioName();
			d.ideviceType = io.get_iDeviceType();
			d.iRTUID = io.get_lDPU();
			d.iprotocolID = io.get_iProcotolType();
			d.ChannelNo = io.get_iBaudrate();
			d.iuseAddr = io.get_ioAddr();
			d.strIOModelName = io.get_strModel();
			// It stays -1 when no channel belongs to the device's DPU.
			d.iChannelIndex = -1;
			Record_SCADA_DPU dpu = (Record_SCADA_DPU) dpuTable.findByKey(d.iRTUID);
			// An IO record without a DPU record is skipped.
			if (dpu == null)
				continue;
			d.strRtuName = dpu.get_dpuName();
			d.DPUType = dpu.get_dpuType();
			// For DPU type 0xFD, the type is the model name before its first '.': "ABC.x" gives
			// "ABC". Otherwise, or when the '.' is first, the type comes from the device type.
			String typeName = d.DPUType == 0xFD && d.strIOModelName != null && d.strIOModelName.indexOf('.') > 0
					? d.strIOModelName.substring(0, d.strIOModelName.indexOf('.'))
					: GetDeviceTypeName(d.ideviceType);
			// Only devices with a .def file are called.
			if (typeName == null || !new File(JRDBSet.ProjectPath + "/Application/wave/DEVICE/" + typeName + ".def").exists())
				continue;
			for (int j = 0; j < channelTable.getRecordCount(); j++) {
				Record_SCADA_Channel ch = (Record_SCADA_Channel) channelTable.getRecord(j);
				// The first channel of the DPU wins.
				if (ch.get_uDPUID() == d.iRTUID) {
					d.iChannelIndex = ch.get_ID32();
					break;
				}
			}
			Record_SCADA_Protocol p = (Record_SCADA_Protocol) protocolTable.findByKey(d.iprotocolID);
			// A missing protocol record gives "", which means protocol 0.
			protocolNames.put(d, p == null ? "" : p.get_strName());
			list.add(d);
		}
		return list;
	}

	/** 召唤一台装置的索引，再召唤其中新出现的录波 */
	void callDevice(deviceStruct device) {
		m_device = device;
		int protocol = protocolOf(device);
		// readIndex appends, so the table is cleared first.
		m_IndexTable.removeAllElements();
		if (protocol == 0)
			getIndexTable(device.szdeviceName);
		else
			getDPIndexTable(device.szdeviceName);
		// Save times known before the call; only entries that are new afterwards get a data call.
		Set<String> known = new HashSet<String>();
		for (Object o : m_IndexTable)
			known.add(((indexStruct) o).szsaveTime);

		// Flags are reset before sending, so a result left over from the previous device cannot
		// end the wait.
		m_bGetIndexOK = m_bGetIndexFail = false;
		if (protocol == 0) {
			waveCmd cmd = command(device);
			cmd.iCMDCode = ProtocolCSC2K.CSC2KWAVE_DOWN_CALLFRAME;
			cmd.isubCMD = ProtocolCSC2K.CALLINDEX;
			cmd.iindexType = ProtocolCSC2K.TYPEINDEX1;
			cmd.timeend.iYear = 99;
			cmd.timeend.iMonth = 12;
			cmd.timeend.iDay = 31;
			cmd.timeend.iHour = 23;
			cmd.timeend.iMin = 59;
			sendCSC2KMessage(frame(device, cmd));
		} else if (protocol == 1) {
			m_ProtocolDP.m_bDPCallIndex = true;
			sendCSC2KMessage(m_ProtocolDP.PROFIBUSDP_DOWN_CALLINDEX(device));
		} else {
			sendCSC2KMessage(m_ProtocolProfibusDP.PROFIBUSDP_DOWN_CALLINDEX(device));
		}
		// For the DP protocols only the index is called here; a failed or timed-out index call
		// skips the data calls.
		if (!waitFor(true) || protocol != 0)
			return;

		// The loop runs over a copy, because handlers run during waitFor may clear and reload
		// m_IndexTable.
		Vector table = new Vector(m_IndexTable);
		for (Object o : table) {
			indexStruct entry = (indexStruct) o;
			if (bQuit || known.contains(entry.szsaveTime))
				continue;
			m_bGetDataOK = m_bGetDataFail = false;
			waveCmd cmd = command(device);
			cmd.iCMDCode = ProtocolCSC2K.CSC2KWAVE_DOWN_CALLFRAME;
			cmd.isubCMD = ProtocolCSC2K.CALLREPORT;
			cmd.iindexType = ProtocolCSC2K.TYPEINDEX1;
			cmd.ireportNum = entry.ieventNum;
			m_strCSC2KEventName = entry.szeventName;
			sendCSC2KMessage(frame(device, cmd));
			// The result is ignored; a failed or timed-out entry does not stop the others.
			waitFor(false);
		}
	}

	waveCmd command(deviceStruct device) {
		waveCmd cmd = new waveCmd();
		cmd.iDevChannel = device.ChannelNo;
		cmd.iTargetAddr = device.iuseAddr;
		cmd.iCPUAddr = 1;
		return cmd;
	}

	wavePara frame(deviceStruct device, waveCmd cmd) {
		wavePara para = new wavePara();
		para.iRtu = device.iRTUID;
		para.iFromChannel = device.iChannelIndex;
		// GetCMDFrame fills para.Command and returns the frame length.
		para.iByteNum = m_Protocol.GetCMDFrame(para.Command, cmd);
		return para;
	}

	/** 经前置发往装置：消息605，与定值召唤报文同形 */
	public void sendCSC2KMessage(wavePara para) {
		if (para == null)
			return;
		Message msg = new Message();
		msg.m_iMsgSize = 276;
		msg.m_iMsgType = 605;
		msg.m_iProcessType = 4;
		// The 13 header bytes leave 264 for the command; a longer Command throws
		// BufferOverflowException.
		ByteBuffer buf = ByteBuffer.allocate(277);
		buf.order(ByteOrder.nativeOrder());
		buf.put((byte) 1);
		buf.putInt(para.iRtu);
		buf.putInt(para.iFromChannel);
		buf.putInt(para.iByteNum);
		buf.put(para.Command);
		msg.m_bMes = buf.array();
		// A send counts as activity, so the wait's timeout starts here.
		lastActivity = System.currentTimeMillis();
		RDBTools.getInstance().SendMessage(msg.getBytes(), 1024);
	}

	public String GetDeviceTypeName(int type) {
		return DPUManager.getInstance().getModelName(type);
	}

	/** 读INDEX/&lt;装置&gt;.lst：每行“序号 yyyy-MM-dd HH:mm:ss.SSS” */
	public void getIndexTable(String deviceName) {
		readIndex(JRDBSet.ProjectPath + "/Application/wave/INDEX/" + deviceName + ".lst", deviceName);
	}

	/** 读INDEX/&lt;装置&gt;.index，格式同.lst */
	public void getDPIndexTable(String deviceName) {
		readIndex(JRDBSet.ProjectPath + "/Application/wave/INDEX/" + deviceName + ".index", deviceName);
	}

	private void readIndex(String path, String deviceName) {
		File f = new File(path);
		// A missing file leaves the table as it was.
		if (!f.exists())
			return;
		try (BufferedReader r = new BufferedReader(new FileReader(f))) {
			String line;
			while ((line = r.readLine()) != null) {
				// The line is split at the first space only: "12 yyyy-MM-dd HH:mm:ss.SSS" gives
				// number 12 and the rest as the save time.
				String[] parts = line.trim().split(" ", 2);
				// A line without a space is skipped. A non-numeric number throws, which ends
				// reading while keeping the entries read so far.
				if (parts.length < 2)
					continue;
				indexStruct idx = new indexStruct();
				idx.ieventNum = Integer.parseInt(parts[0]);
				idx.szdevice = deviceName;
				idx.szsaveTime = parts[1];
				// Event name: the save time with all non-digits removed, 17 digits in the stated
				// format.
				idx.szeventName = parts[1].replaceAll("[^0-9]", "");
				m_IndexTable.add(idx);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void CallIndex() {
		lastActivity = System.currentTimeMillis();
	}

	public void CallIndexFinish() {
		lastActivity = System.currentTimeMillis();
	}

	public void DPCallIndexFinish() {
		lastActivity = System.currentTimeMillis();
	}

	/** 开始召唤数据：打开接收和处理记录文件（ProcessData写入并在结束时关闭） */
	public void CallData() {
		lastActivity = System.currentTimeMillis();
		String dir = JRDBSet.ProjectPath + "/Application/wave/";
		new File(dir).mkdirs();
		// Writers left open by an earlier data call are closed before new ones are opened.
		if (recvdatafile != null)
			recvdatafile.close();
		if (processdatafile != null)
			processdatafile.close();
		recvdatafile = new TextFileWriter(dir + "recvdata.txt");
		processdatafile = new TextFileWriter(dir + "processdata.txt");
	}

	public void CallDataContinue() {
		lastActivity = System.currentTimeMillis();
	}

	public void CallDataFinish() {
		lastActivity = System.currentTimeMillis();
	}

	public void CallDPDataContinue() {
		lastActivity = System.currentTimeMillis();
	}

	public void CallDPDataFinish() {
		lastActivity = System.currentTimeMillis();
	}
}
