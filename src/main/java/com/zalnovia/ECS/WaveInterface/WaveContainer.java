package com.zalnovia.ECS.WaveInterface;

import com.zalnovia.dpu.DPUManager;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.Message;
import com.zalnovia.realdb.RDBTools;
import com.zalnovia.realdb.record.Record_SCADA_Channel;
import com.zalnovia.realdb.record.Record_SCADA_DPU;
import com.zalnovia.realdb.record.Record_SCADA_IO;
import com.zalnovia.realdb.record.Record_SCADA_Protocol;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.toolkits.utils.SysProperty;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * 录波管理面板（WaveInterface创建）：左边是实时库IO表中有录波定义的装置（m_DeviceTable），
 * 右边是所选装置的录波索引。召唤索引/召唤录波的报文经前置（消息605）发往装置，装置的应答
 * （消息610，MessageProcessor交给addMessage）由处理线程交给该装置规约的解析类，解析类写
 * INDEX列表和COMTRADE文件并回调CallIndexFinish/IsCallIndexFinish、CallDataFinish/IsCallDataFinish等。
 * 与com.sf.WaveServer.WaveThread同作用（共用的成员行为相同），此处多了界面和Modbus、新CSC2K规约。
 */
public class WaveContainer extends JPanel {
	public String strHostName = SysProperty.getHostname();
	public deviceStruct m_device = null;
	/** 有录波定义的装置（deviceStruct） */
	public Vector m_DeviceTable = new Vector();
	public ProtocolCSC2K m_Protocol = new ProtocolCSC2K(this);
	public Protocol200DP m_ProtocolDP = new Protocol200DP(this);
	public ProtocolProfibusDP m_ProtocolProfibusDP = new ProtocolProfibusDP(this);
	public ProtocolModbus m_ProtocolModbus = new ProtocolModbus(this);
	public ProtocolNewCSC2K m_ProtocolNew2K = new ProtocolNewCSC2K(this);
	public int m_iDPCfgYear, m_iDPCfgMonth, m_iDPCfgDay;
	public String m_strDPEventTime = "";
	public String m_strCSC2KEventName = "";
	public int m_ProfibusDPMainCode = 0, m_ProfibusDPSubCode = 0;
	public int m_ModbusMainCode = 0, m_ModbusSubCode = 0;
	public TextFileWriter recvdatafile = null, processdatafile = null;
	public boolean m_bDown = false, m_bNewLubo = false;
	/** 新CSC2K确认文件后等待子站应答的计时（每秒一次，见taskPerformer） */
	public Timer m_CallNewCSC2KReportTimer = null;
	public int m_iNewCSC2KWaitCountData = 0;
	static final int NEWCSC2K_WAIT_SECONDS = 30;

	public ActionListener taskPerformer = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			// The count is incremented before the compare, so the 30th tick times out. It is reset
			// first, so a restarted timer waits the full 30 ticks again.
			if (++m_iNewCSC2KWaitCountData < NEWCSC2K_WAIT_SECONDS)
				return;
			m_iNewCSC2KWaitCountData = 0;
			if (m_CallNewCSC2KReportTimer != null)
				m_CallNewCSC2KReportTimer.stop();
			HideStartText();
			if (m_device != null)
				sendAlarmMessage(strHostName + ":" + m_device.strRtuName + m_device.szdeviceName + RM.gs("召唤录波超时！"));
		}
	};

	JFrame m_frame;
	String m_strPara;
	MessageProcessor m_MessageProcessor = null;
	ProcessThread m_ProcessThread = null;
	/** 装置 -> 规约名称（loadDevices时从规约表取得） */
	final Map<deviceStruct, String> protocolNames = new HashMap<deviceStruct, String>();
	DefaultListModel deviceModel = new DefaultListModel();
	DefaultListModel indexModel = new DefaultListModel();
	JList deviceList = new JList(deviceModel);
	JList indexList = new JList(indexModel);
	JLabel startText = new JLabel();

	public WaveContainer(JFrame frame, String para) {
		m_frame = frame;
		m_strPara = para;
	}

	public void initialize() {
		setLayout(new BorderLayout());
		JPanel lists = new JPanel(new GridLayout(1, 2));
		lists.add(new JScrollPane(deviceList));
		lists.add(new JScrollPane(indexList));
		add(lists, BorderLayout.CENTER);
		JPanel bar = new JPanel(new FlowLayout(FlowLayout.LEFT));
		JButton callIndex = new JButton(RM.gs("召唤索引"));
		JButton callData = new JButton(RM.gs("召唤录波"));
		bar.add(callIndex);
		bar.add(callData);
		bar.add(startText);
		add(bar, BorderLayout.SOUTH);
		deviceList.addListSelectionListener(e -> {
			// Adjusting events are ignored. Clearing the selection keeps the previous m_device.
			if (!e.getValueIsAdjusting() && deviceList.getSelectedValue() != null) {
				m_device = (deviceStruct) deviceList.getSelectedValue();
				showIndex();
			}
		});
		callIndex.addActionListener(e -> {
			if (m_device != null)
				callIndex(m_device);
		});
		callData.addActionListener(e -> {
			if (m_device != null && indexList.getSelectedValue() != null)
				callData(m_device, (indexStruct) indexList.getSelectedValue());
		});

		// The processing thread is started before MessageProcessor registers, so addMessage always
		// finds m_ProcessThread set once responses can arrive.
		loadDevices();
		for (Object d : m_DeviceTable)
			deviceModel.addElement(d);
		m_ProcessThread = new ProcessThread();
		m_ProcessThread.start();
		m_MessageProcessor = new MessageProcessor(this);
		m_MessageProcessor.Register();
	}

	public void destroy() {
		// The null checks let destroy run even when initialize never did.
		if (m_MessageProcessor != null)
			m_MessageProcessor.exit();
		if (m_ProcessThread != null)
			m_ProcessThread.quit();
		if (m_CallNewCSC2KReportTimer != null)
			m_CallNewCSC2KReportTimer.stop();
	}

	/** 0：CSC2000，1：200DP，2：PROFIBUS-DP，3：MODBUS，4：新CSC2000（按规约表中的规约名称） */
	int protocolOf(deviceStruct device) {
		String name = protocolNames.get(device);
		name = name == null ? "" : name.toUpperCase();
		// Order matters. PROFIBUS is tested before 200DP and NEW is tested last, so a name
		// containing two keys takes the earlier one. A missing or unknown name gives 0.
		if (name.contains("PROFIBUS"))
			return 2;
		if (name.contains("200DP"))
			return 1;
		if (name.contains("MODBUS"))
			return 3;
		if (name.contains("NEW"))
			return 4;
		return 0;
	}

	/** IO表中有录波定义文件（Application/wave/DEVICE/&lt;装置类型&gt;.def）的装置 */
	void loadDevices() {
		m_DeviceTable.removeAllElements();
		protocolNames.clear();
		DBTable dpuTable = JRDBSet.getInstance().getTable(21, 2101);
		DBTable ioTable = JRDBSet.getInstance().getTable(21, 2102);
		DBTable channelTable = JRDBSet.getInstance().getTable(21, 2110);
		DBTable protocolTable = JRDBSet.getInstance().getTable(21, 2111);
		// Without the IO or DPU table no device is loaded. The channel and protocol tables are
		// optional.
		if (ioTable == null || dpuTable == null)
			return;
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
			// -1 stays when no channel record belongs to the device's DPU.
			d.iChannelIndex = -1;
			Record_SCADA_DPU dpu = (Record_SCADA_DPU) dpuTable.findByKey(d.iRTUID);
			// An IO record whose DPU is missing is skipped.
			if (dpu == null)
				continue;
			d.strRtuName = dpu.get_dpuName();
			d.DPUType = dpu.get_dpuType();
			// For DPU type 0xFD with a dot after the first character of the model name, the type
			// name is the text before the first dot ("ABC.x" gives "ABC"). Otherwise it comes from
			// the device type.
			String typeName = d.DPUType == 0xFD && d.strIOModelName != null && d.strIOModelName.indexOf('.') > 0
					? d.strIOModelName.substring(0, d.strIOModelName.indexOf('.'))
					: GetDeviceTypeName(d.ideviceType);
			if (typeName == null || !new File(JRDBSet.ProjectPath + "/Application/wave/DEVICE/" + typeName + ".def").exists())
				continue;
			// The first channel whose DPU id matches is used.
			for (int j = 0; channelTable != null && j < channelTable.getRecordCount(); j++) {
				Record_SCADA_Channel ch = (Record_SCADA_Channel) channelTable.getRecord(j);
				if (ch.get_uDPUID() == d.iRTUID) {
					d.iChannelIndex = ch.get_ID32();
					break;
				}
			}
			Record_SCADA_Protocol p = protocolTable == null ? null : (Record_SCADA_Protocol) protocolTable.findByKey(d.iprotocolID);
			// A device whose protocol is not found gets "", which protocolOf treats as 0.
			protocolNames.put(d, p == null ? "" : p.get_strName());
			m_DeviceTable.add(d);
		}
	}

	/** 索引列表文件：CSC2000/新CSC2000为.lst，DP为.index，MODBUS为.modbus；每行“序号 yyyy-MM-dd HH:mm:ss.SSS” */
	String indexFile(deviceStruct device) {
		int protocol = protocolOf(device);
		// 1 and 2 give .index, 3 gives .modbus, and 0 and 4 give .lst.
		String ext = protocol == 1 || protocol == 2 ? ".index" : protocol == 3 ? ".modbus" : ".lst";
		return JRDBSet.ProjectPath + "/Application/wave/INDEX/" + device.szdeviceName + ext;
	}

	Vector<indexStruct> readIndex(deviceStruct device) {
		Vector<indexStruct> table = new Vector<indexStruct>();
		File f = new File(indexFile(device));
		if (!f.exists())
			return table;
		try (BufferedReader r = new BufferedReader(new FileReader(f))) {
			String line;
			while ((line = r.readLine()) != null) {
				// Splits at the first space only. A line with no space is skipped.
				String[] parts = line.trim().split(" ", 2);
				if (parts.length < 2)
					continue;
				indexStruct idx = new indexStruct() {
					public String toString() {
						return ieventNum + " " + szsaveTime;
					}
				};
				// A first part that is not a number throws. The catch below then ends the read and
				// returns the lines parsed so far.
				idx.ieventNum = Integer.parseInt(parts[0]);
				idx.szdevice = device.szdeviceName;
				idx.szsaveTime = parts[1];
				// szeventName is the save time with every non-digit removed.
				idx.szeventName = parts[1].replaceAll("[^0-9]", "");
				table.add(idx);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return table;
	}

	void showIndex() {
		// The file is read on the calling thread, which may be the processing thread. Only the
		// model update runs on the event thread.
		final Vector<indexStruct> table = m_device == null ? new Vector<indexStruct>() : readIndex(m_device);
		SwingUtilities.invokeLater(() -> {
			indexModel.clear();
			for (indexStruct idx : table)
				indexModel.addElement(idx);
		});
	}

	waveCmd command(deviceStruct device) {
		waveCmd cmd = new waveCmd();
		cmd.iDevChannel = device.ChannelNo;
		cmd.iTargetAddr = device.iuseAddr;
		cmd.iCPUAddr = 1;
		return cmd;
	}

	com.zalnovia.ECS.WaveInterface.wavePara frame(deviceStruct device, waveCmd cmd) {
		com.zalnovia.ECS.WaveInterface.wavePara para = new com.zalnovia.ECS.WaveInterface.wavePara();
		para.iRtu = device.iRTUID;
		para.iFromChannel = device.iChannelIndex;
		// iByteNum is the frame length that GetCMDFrame returns into Command.
		para.iByteNum = m_Protocol.GetCMDFrame(para.Command, cmd);
		return para;
	}

	void callIndex(deviceStruct device) {
		// m_device is set first, because dispatch drops responses from any other RTU.
		m_device = device;
		startText.setText(RM.gs("正在召唤索引……"));
		startText.setVisible(true);
		switch (protocolOf(device)) {
		case 1:
			// Each protocol's call-index flag is set before the request is sent, so the reply
			// finds it set.
			m_ProtocolDP.m_bDPCallIndex = true;
			sendCSC2KMessage(m_ProtocolDP.PROFIBUSDP_DOWN_CALLINDEX(device));
			break;
		case 2:
			m_ProtocolProfibusDP.m_bProfibusDPCallIndex = true;
			sendCSC2KMessage(m_ProtocolProfibusDP.PROFIBUSDP_DOWN_CALLINDEX(device));
			break;
		case 3:
			m_ProtocolModbus.m_bModbusCallIndex = true;
			sendCSC2KMessage(m_ProtocolModbus.MODBUS_DOWN_CALLINDEX(device));
			break;
		default:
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
		}
	}

	/** 召唤一条录波（CSC2000规约；其他规约的数据召唤序列见报告） */
	void callData(deviceStruct device, indexStruct entry) {
		m_device = device;
		startText.setText(RM.gs("正在召唤录波……"));
		startText.setVisible(true);
		waveCmd cmd = command(device);
		cmd.iCMDCode = ProtocolCSC2K.CSC2KWAVE_DOWN_CALLFRAME;
		cmd.isubCMD = ProtocolCSC2K.CALLREPORT;
		cmd.iindexType = ProtocolCSC2K.TYPEINDEX1;
		cmd.ireportNum = entry.ieventNum;
		// The event name is stored for use while the reply is parsed.
		m_strCSC2KEventName = entry.szeventName;
		sendCSC2KMessage(frame(device, cmd));
	}

	/** 装置的应答交给其规约的解析类 */
	void dispatch(com.zalnovia.ECS.WaveInterface.wavePara para) {
		deviceStruct device = m_device;
		// Only message 610 with a positive length from the current device's RTU is handled.
		// Replies that arrive after another device is selected are dropped.
		if (para.m_iMsgType != 610 || device == null || para.iRtu != device.iRTUID || para.iByteNum <= 0)
			return;
		// The copy is capped at the Command buffer length.
		byte[] data = new byte[Math.min(para.iByteNum, para.Command.length)];
		System.arraycopy(para.Command, 0, data, 0, data.length);
		switch (protocolOf(device)) {
		case 1:
			m_ProtocolDP.PROFIBUSDP_UP_INDEX(data, para.iRtu);
			break;
		case 2:
			m_ProtocolProfibusDP.PROFIBUSDP_UP_INDEX(data, para.iRtu);
			break;
		case 3:
			// Modbus replies are parsed only while the main and sub code are both 3.
			if (m_ModbusMainCode == 3 && m_ModbusSubCode == 3)
				m_ProtocolModbus.MODBUS_UP_INDEX(data, para.iRtu);
			break;
		case 4:
			m_ProtocolNew2K.ProcNewCSC2KData(data, data.length, para.iRtu, device);
			break;
		default:
			m_Protocol.ProcChooseData(data, data.length, para.iRtu, device);
		}
	}

	/** MessageProcessor收到的应答，由处理线程依次处理 */
	public void addMessage(com.zalnovia.ECS.WaveInterface.wavePara para) {
		// Only valid after initialize has started the processing thread.
		m_ProcessThread.add(para);
	}

	/** 经前置发往装置：消息605，内容为标志字节、RTU、通道、字节数和报文 */
	public void sendCSC2KMessage(com.zalnovia.ECS.WaveInterface.wavePara para) {
		if (para == null)
			return;
		Message msg = new Message();
		msg.m_iMsgSize = 276;
		msg.m_iMsgType = 605;
		msg.m_iProcessType = 4;
		// The header is 13 bytes (flag plus three ints), so Command may hold at most 264 bytes. A
		// longer buffer throws BufferOverflowException from put. Byte order is native.
		ByteBuffer buf = ByteBuffer.allocate(277);
		buf.order(ByteOrder.nativeOrder());
		buf.put((byte) 1);
		buf.putInt(para.iRtu);
		buf.putInt(para.iFromChannel);
		buf.putInt(para.iByteNum);
		buf.put(para.Command);
		msg.m_bMes = buf.array();
		RDBTools.getInstance().SendMessage(msg.getBytes(), 1024);
	}

	/** 新CSC2000规约的命令帧（确认文件）发往装置 */
	public void SendLBMessage(int iRtu, int iChannelIndex, waveCmd cmd) {
		com.zalnovia.ECS.WaveInterface.wavePara para = new com.zalnovia.ECS.WaveInterface.wavePara();
		para.iRtu = iRtu;
		para.iFromChannel = iChannelIndex;
		para.iByteNum = m_ProtocolNew2K.GetNEWCSC2KCMDFrame(para.Command, cmd);
		sendCSC2KMessage(para);
	}

	/** 告警：消息73，三个int、八个时间short、两个int，后接文字 */
	public void sendAlarmMessage(String strDisplay) {
		Message msg = new Message();
		msg.m_iMsgType = 73;
		msg.m_iProcessType = 18;
		msg.m_uTargetID32 = 0;
		msg.m_iMsgSize = 236;
		// Three ints, eight shorts and two ints take 36 bytes, leaving 200 bytes for text.
		ByteBuffer buf = ByteBuffer.allocate(236);
		buf.order(ByteOrder.nativeOrder());
		buf.putInt(0);
		buf.putInt(0);
		buf.putInt(0);
		Calendar cal = Calendar.getInstance();
		buf.putShort((short) cal.get(Calendar.YEAR));
		// Calendar months count from 0.
		buf.putShort((short) (cal.get(Calendar.MONTH) + 1));
		buf.putShort((short) cal.get(Calendar.DAY_OF_WEEK));
		buf.putShort((short) cal.get(Calendar.DAY_OF_MONTH));
		buf.putShort((short) cal.get(Calendar.HOUR_OF_DAY));
		buf.putShort((short) cal.get(Calendar.MINUTE));
		buf.putShort((short) cal.get(Calendar.SECOND));
		buf.putShort((short) cal.get(Calendar.MILLISECOND));
		buf.putInt(0);
		buf.putInt(0);
		try {
			// Text longer than the space left, or an encoding failure, throws here before any byte
			// is written. The alarm then goes out with no text.
			buf.put(strDisplay.getBytes(JRDBSet.RtdbEncoding));
		} catch (Exception e) {
		}
		msg.m_bMes = buf.array();
		RDBTools.getInstance().SendMessage(msg.getBytes(), 1024);
	}

	public String GetDeviceTypeName(int type) {
		return DPUManager.getInstance().getModelName(type);
	}

	public void HideStartText() {
		SwingUtilities.invokeLater(() -> startText.setVisible(false));
	}

	public void CallIndex() {
	}

	public void CallIndexFinish() {
		HideStartText();
	}

	public void IsCallIndexFinish() {
		showIndex();
	}

	public void DPCallIndexFinish() {
		HideStartText();
	}

	public void IsDPCallIndexFinish() {
		showIndex();
	}

	public void ModbusCallIndexFinish() {
		// The Modbus flag is cleared only here and in CallModbusDataFinish.
		m_ProtocolModbus.m_bModbusCallIndex = false;
		HideStartText();
	}

	public void IsModbusCallIndexFinish() {
		showIndex();
	}

	/** 开始召唤数据：打开接收和处理记录文件（ProcessData写入并在结束时关闭） */
	public void CallData() {
		String dir = JRDBSet.ProjectPath + "/Application/wave/";
		new File(dir).mkdirs();
		// Open writers are closed before new ones replace them, so repeated calls leave no file
		// open.
		if (recvdatafile != null)
			recvdatafile.close();
		if (processdatafile != null)
			processdatafile.close();
		recvdatafile = new TextFileWriter(dir + "recvdata.txt");
		processdatafile = new TextFileWriter(dir + "processdata.txt");
	}

	public void CallDataContinue() {
	}

	public void CallDataFinish() {
		HideStartText();
	}

	public void IsCallDataFinish() {
		m_bNewLubo = false;
	}

	public void CallDPDataContinue() {
	}

	public void CallDPDataFinish() {
		HideStartText();
	}

	public void IsDPCallDataFinish() {
	}

	public void CallModbusDataFinish() {
		m_ProtocolModbus.m_bModbusCallData = false;
		HideStartText();
	}

	public void IsModbusCallDataFinish() {
	}

	/** 装置应答的处理线程 */
	class ProcessThread extends Thread {
		private final LinkedList<com.zalnovia.ECS.WaveInterface.wavePara> queue = new LinkedList<com.zalnovia.ECS.WaveInterface.wavePara>();
		private volatile boolean bQuit = false;

		ProcessThread() {
			super("WaveContainer");
			// As a daemon, the thread does not keep the JVM running.
			setDaemon(true);
		}

		void add(com.zalnovia.ECS.WaveInterface.wavePara para) {
			synchronized (queue) {
				queue.add(para);
				queue.notifyAll();
			}
		}

		void quit() {
			bQuit = true;
			synchronized (queue) {
				queue.notifyAll();
			}
		}

		public void run() {
			while (!bQuit) {
				com.zalnovia.ECS.WaveInterface.wavePara para = null;
				synchronized (queue) {
					// The wait is bounded at one second so bQuit is checked at least that often.
					// The queue is checked again after waking, so a wakeup with nothing queued
					// takes nothing.
					if (queue.isEmpty()) {
						try {
							queue.wait(1000);
						} catch (InterruptedException e) {
						}
					}
					if (!queue.isEmpty())
						para = queue.removeFirst();
				}
				// Replies are dispatched in arrival order and outside the lock, so add does not
				// block while a reply is parsed.
				if (para != null)
					dispatch(para);
			}
		}
	}

	/** MessageProcessor以container.new wavePara()接收装置的应答（消息610） */
	class wavePara extends com.zalnovia.ECS.WaveInterface.wavePara {
	}
}
