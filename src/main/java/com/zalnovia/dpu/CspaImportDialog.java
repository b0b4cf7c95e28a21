/*
 * Imports a CSPA2000 project from an Access .mdb file into empty realtime tables held by
 * DPUManager and JRDBSet. The modal dialog lets the user pick a file. On import it checks that the
 * target tables hold no records, points System.out and System.err at a text area, and starts a
 * worker thread. The thread reads seven source tables into plain row holders and closes the
 * connection. If any list exceeds its table's capacity it stops; otherwise it creates records
 * table by table, rebuilding each table after its loop and, for the four point tables, setting
 * indices of -1 to 0. The shared importing flag keeps the dialog open while the thread runs, and
 * closing puts the original streams back.
 */
package com.zalnovia.dpu;

import com.zalnovia.db.ConnectionParam;
import com.zalnovia.db.JDBC;
import com.zalnovia.functions.SuffixFileFilter;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_Analog;
import com.zalnovia.realdb.record.Record_SCADA_DPU;
import com.zalnovia.realdb.record.Record_SCADA_Digit;
import com.zalnovia.realdb.record.Record_SCADA_IO;
import com.zalnovia.realdb.record.Record_SCADA_IOGroup;
import com.zalnovia.realdb.record.Record_SCADA_Pulse;
import com.zalnovia.realdb.record.Record_SCADA_Relay;
import com.zalnovia.realdb.record.Utils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.PrintStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.text.BadLocationException;

/**
 * Buttons report to actionPerformed on this dialog; the worker thread and the close handler
 * coordinate through the importing field, and the chosen file reaches the thread through
 * selectedFilePath.
 */
public class CspaImportDialog extends JDialog implements ActionListener {
	JButton selectFileButton = new JButton("选择CSPA2000数据库文件");
	JButton importRealtimeButton = new JButton("导入实时数据");
	JButton importGraphButton = new JButton("导入图形文件");
	/**
	 * Captured in the constructor, before showLogPanel redirects output, so that closing can
	 * restore them.
	 */
	PrintStream originalOut = null;
	PrintStream originalErr = null;
	JTextArea logArea = null;
	JScrollPane logScrollPane = null;
	/**
	 * Set once the log area exists; later imports reuse the area and only clear its text.
	 */
	boolean logPanelBuilt = false;
	/**
	 * True from the start of CspaImportThread.run until it returns; while it is set, closing the
	 * window is refused.
	 */
	boolean importing = false;
	/**
	 * Parent frame bounds taken in the constructor and reused to center the dialog again when the
	 * log panel resizes it.
	 */
	Rectangle parentBounds = null;
	/**
	 * Absolute path of the chosen .mdb file, or null when nothing is chosen or the last choice was
	 * cancelled.
	 */
	String selectedFilePath = null;

	/**
	 * Refreshed at the end of a completed import so that the tree shows the new records.
	 */
	DPUTreeManager treeManager;

	/**
	 * Builds the button bar with import disabled until a file is chosen, then centers the packed
	 * dialog over the parent. For example, a 300x60 dialog over an 800x600 parent at (100,50)
	 * lands at x=(800-300)/2+100=350 and y=(600-60)/2+50=320. Because the dialog is modal,
	 * setVisible(true) blocks here until the dialog is hidden.
	 */
	public CspaImportDialog(JFrame parnetObj, DPUTreeManager tm_)
	{
		super(parnetObj,"导入CSPA2000数据",true);

		treeManager = tm_;

		//好了，我开始创建界面了
		getContentPane().setLayout(new BorderLayout());
		JPanel topPanel = new JPanel();
		importRealtimeButton.setEnabled(false);
		importRealtimeButton.addActionListener(this);
		selectFileButton.addActionListener(this);
		topPanel.add(selectFileButton);
		topPanel.add(importRealtimeButton);

		getContentPane().add(topPanel, BorderLayout.NORTH);
		// Must be read before any ConsoleTextAreaStream is made, since that constructor replaces
		// both standard streams.
		originalOut = System.out;
		originalErr = System.err;


		pack();

		Dimension d = this.getSize();
		parentBounds  = parnetObj.getBounds();
		int thisX = (parentBounds.width - d.width) / 2 + parentBounds.x;
		int thisY = (parentBounds.height - d.height) / 2 + parentBounds.y;
		this.setBounds(thisX,thisY,d.width,d.height);

		setVisible(true);

	}
	/**
	 * Only WINDOW_CLOSING is acted on, and it goes through restoreStreamsAndClose so that the
	 * import state is checked first.
	 */
	protected void processWindowEvent(WindowEvent evt)
	{
		if (evt.getID() == WindowEvent.WINDOW_CLOSING)
			restoreStreamsAndClose();
	}
	private void restoreStreamsAndClose()
	{
		//懂了,我要先恢复原始流
		if (importing){
			System.out.println("正在导入数据，请稍等.");
			return;
		}
		System.setOut(originalOut);
		System.setErr(originalErr);

		this.dispose();
		this.setVisible(false);
	}
	/**
	 * On the first call, builds the redirecting stream and the log area, adds the area to the
	 * center, and resizes the dialog to a fixed 600x400 re-centered on parentBounds. Over a
	 * 1024x768 parent at (0,0) that gives x=212 and y=184. Every call clears the text, so each run
	 * starts with an empty log.
	 */
	private void showLogPanel()
	{
		if (!logPanelBuilt){
			//好，两个流定向了，现在我创建一个面板显示信息
			ConsoleTextAreaStream cta = new ConsoleTextAreaStream();
			// The stream reads the logArea field at each write, so assigning the field just after
			// the stream is built works because nothing prints in between.
			logArea = new JTextArea();
			logArea.setEditable(false);
			logScrollPane = new JScrollPane(logArea);
			Dimension d = this.getSize();
			this.getContentPane().add(logScrollPane ,BorderLayout.CENTER);
			// pack lays out the new scroll pane; the size it picks is then replaced by the fixed
			// bounds below.
			this.pack();

			d = new Dimension(600,400);
			int thisX = (parentBounds.width - d.width) / 2 + parentBounds.x;
			int thisY = (parentBounds.height - d.height) / 2 + parentBounds.y;
			this.setBounds(thisX,thisY,d.width,d.height);
			this.doLayout();

			logPanelBuilt = true;
		}
		logArea.setText("");
		logArea.revalidate();
	}
	public void actionPerformed(ActionEvent evt)
	{
		Object source = evt.getSource();
		if (source == importRealtimeButton)
		{
			if (selectedFilePath == null)
				return;
			//看看数据库是否为空
			boolean isDBEmpty = true;
			if (isDBEmpty) isDBEmpty = (DPUManager.getInstance().tableDPU.getRecordCount() <= 0);
			if (isDBEmpty) isDBEmpty = (DPUManager.getInstance().tableIOBoard.getRecordCount() <= 0);
			if (isDBEmpty) isDBEmpty = (DPUManager.getInstance().tableIOBoard.getRecordCount() <= 0);
			if (isDBEmpty) isDBEmpty = (DPUManager.getInstance().tableAnalog.getRecordCount() <= 0);
			if (isDBEmpty) isDBEmpty = (DPUManager.getInstance().tableDigit.getRecordCount() <= 0);
			if (isDBEmpty) isDBEmpty = (DPUManager.getInstance().tablePulse.getRecordCount() <= 0);
			if (isDBEmpty) isDBEmpty = (DPUManager.getInstance().tableRelay.getRecordCount() <= 0);
			if (!isDBEmpty) {
				JOptionPane.showMessageDialog(null,"本工程数据库中已存在数据，不能导入CSPA2000工程数据","错误",JOptionPane.ERROR_MESSAGE);
				return;
			}

			// Disabled before the thread starts so that a second click cannot launch a parallel
			// import; only choosing a file again re-enables it.
			importRealtimeButton.setEnabled(false);
			// The log panel has to exist before the thread starts, because the thread reports all
			// progress through the redirected System.out.
			showLogPanel();
			//导入数据
			CspaImportThread importThread = new CspaImportThread(selectedFilePath);
			importThread.start();
		}else if (source == importGraphButton){
			showLogPanel();
		}else if (source == selectFileButton){
			//选择文件
			selectedFilePath = chooseAccessFile();
		}
	}
	/**
	 * Shows a single-file open dialog filtered by SuffixFileFilter on mdb and returns the absolute
	 * path. The import button is enabled only when the user approves a non-null file; any other
	 * outcome returns null and leaves the button as it was.
	 */
	private String chooseAccessFile()
	{
		File selectedFile = null;
		JFileChooser fc = new JFileChooser();
		fc.setDialogType(JFileChooser.OPEN_DIALOG);
		fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fc.setMultiSelectionEnabled(false);
		fc.setFileFilter(new SuffixFileFilter("mdb"));
		int intFlag = fc.showDialog(this,"选择Access备份文件");
		if (intFlag == JFileChooser.APPROVE_OPTION)
		{
			//用户确认了选择
			selectedFile = fc.getSelectedFile();
			if(selectedFile == null)
			{
				return null;
			}
			importRealtimeButton.setEnabled(true);
			return selectedFile.getAbsolutePath();
		}
		return null;
	}

	//用来把标准输出流和错误流定向到一个文本域组件
	class ConsoleTextAreaStream extends PrintStream {

		/**
		 * super(System.out) wraps whatever System.out is at this moment, and then both standard
		 * streams point at this object. Only the overloads written below append to the text area;
		 * other PrintStream methods keep their own behaviour on the wrapped stream.
		 */
		public ConsoleTextAreaStream()
		{
			super(System.out);
			System.setOut(this);
			System.setErr(this);
		}
		/**
		 * Moving the caret to the end offset of the last line makes the scroll pane follow new
		 * output; a BadLocationException is ignored and leaves the view where it was.
		 */
		public void scrollToCaret()
		{
			try
			{
				// ensure that the last line is visible
				logArea.setCaretPosition(logArea.getLineEndOffset(logArea.getLineCount()-1));
			}
			catch(BadLocationException ex) {}
		}
		public void println(String s)
		{
			logArea.append(s+"\n");
			scrollToCaret();
		}
		/**
		 * Appends without scrolling; the view catches up at the next call that scrolls.
		 */
		public void print(String s)
		{
			logArea.append(s);
		}
		public void println(int x)
		{
			logArea.append(x+"\n");
			scrollToCaret();
		}
		public void print(int x)
		{
			logArea.append(x+"");
			scrollToCaret();
		}
		public void println(boolean x)
		{
			logArea.append(x+"\n");
			scrollToCaret();
		}
		public void print(boolean x)
		{
			logArea.append(x+"");
			scrollToCaret();
		}
		public void println(float x)
		{
			logArea.append(x+"\n");
			scrollToCaret();
		}
		public void print(float x)
		{
			logArea.append(x+"");
			scrollToCaret();
		}
		public void println(long x)
		{
			logArea.append(x+"\n");
			scrollToCaret();
		}
		public void print(long x)
		{
			logArea.append(x+"");
			scrollToCaret();
		}
		/**
		 * A null x prints "null", as a normal print stream does.
		 */
		public void println(Object x)
		{
			logArea.append(String.valueOf(x) + '\n');
			scrollToCaret();
		}
		public void print(Object x)
		{
			logArea.append(String.valueOf(x));
			scrollToCaret();
		}
	}
	//用于临时保存从CSPA2000中复制的数据
	class AnalogRow{
		/**
		 * ID32 from the source; during import its bytes are split into DPU id, number in DPU and
		 * IO order.
		 */
		int id;
		int ipot;
		String name;
		String description;
		String analogType;
		String unit;
		float coefficient;
		float offset;
		float highLimit;
		float lowLimit;
		float highHighLimit;
		float lowLowLimit;
		/**
		 * Seconds: collectstep times 60 when DOCOLLECT is above 0, otherwise 0. For example,
		 * collectstep 5 gives 300.
		 */
		int savePeriod = 0;
	}
	//用于临时保存从CSPA2000中复制的数据
	class DigitRow{
		int id;
		int ipot;
		String name;
		String description;
		/**
		 * STATYPE text, turned into a numeric type by DPUManager.getECSDigitType during import.
		 */
		String statusType;
	}
	//用于临时保存从CSPA2000中复制的数据
	class PulseRow{
		int id;
		int ipot;
		String name;
		String description;
		String pulseType;
		float coefficient;
		/**
		 * Seconds: TIMELEN times 60, with no on/off column checked as there is for analog rows.
		 */
		int savePeriod = 0;
	}
	//用于临时保存从CSPA2000中复制的数据
	class RelayRow{
		int id;
		/**
		 * OPOT, stored as the relay record's index.
		 */
		int outputPot;
		int outputType;
		/**
		 * YXID32, passed through unchanged to the relay record.
		 */
		int yxId;
		/**
		 * ZZPOT, stored as the relay record's data type.
		 */
		int zzPot;
		String name;
		String description;
	}
	//用于临时保存从CSPA2000中复制的数据
	class RtuRow{
		/**
		 * ID32, used both as the DPU record's id and as its address.
		 */
		int id;
		String name;
	}
	//用于临时保存从CSPA2000中复制的数据
	class DeviceInfoRow{
		int id;
		int deviceType;
		int rtuId;
		int protocolId;
		/**
		 * Becomes the IO record's address.
		 */
		int useAddr;
		int groupId;
		/**
		 * RID, stored as the IO record's number.
		 */
		int rid;
		/**
		 * May get a counter appended when an earlier device in ID32 order has the same name.
		 */
		String name;
	}
	//用于临时保存从CSPA2000中复制的数据
	class DeviceGroupRow{
		int id;
		String name;
	}
	/**
	 * Runs the whole import off the event thread in three phases: read every source table, check
	 * capacities, then write records. Nothing is written unless all reads have finished and every
	 * capacity check passes.
	 */
	class CspaImportThread extends Thread{
		/**
		 * Holds the chosen .mdb file path, which is passed to the connection as its SID.
		 */
		String sid = "";
		public CspaImportThread(String sid_)
		{
			sid = sid_;
		}
		public void run()
		{
			// Set first so that a close request during connecting is refused; each return below
			// resets it.
			importing = true;
			ConnectionParam param = new ConnectionParam();
			param.setDbType(7);
			param.setSID(sid);
			param.setUser("");
			param.setPasswd("");
			JDBC mdbConn = new JDBC(param);
			// On a failed connection nothing has been read or written, so the thread just ends.
			if (!mdbConn.connect()){
				System.out.println("无法连接Access数据库,请确定版本是否正确。");
				importing = false;
				return ;
			}
			//好，我连上了.
			ArrayList<AnalogRow> analogList = new ArrayList<AnalogRow>();
			ArrayList<DigitRow> digitList = new ArrayList<DigitRow>();
			ArrayList<PulseRow> pulseList = new ArrayList<PulseRow>();
			ArrayList<RelayRow> relayList = new ArrayList<RelayRow>();
			ArrayList<DeviceGroupRow> groupList = new ArrayList<DeviceGroupRow>();
			ArrayList<RtuRow> rtuList = new ArrayList<RtuRow>();
			ArrayList<DeviceInfoRow> deviceInfoList = new ArrayList<DeviceInfoRow>();
			boolean find_analog = true;
			boolean find_digit = true;
			boolean find_pulse = true;
			boolean find_relay=true;
			boolean find_group = true;
			boolean find_rtu = true;
			boolean find_dev = true;
			ResultSet rs = null;
			String sqlStr = "";
			//导入模拟量信息
			if (mdbConn.isTableExist("SCADA_TABANALOG"))
			{
				System.out.println("加载模拟量...");
				sqlStr = "select ID32,PTNAME,DESCRIPTION,IPOT,COEF,OFFSET,ANATYPE,UNIT,HILIM,LOLIM,HIHILIM,LOLOLIM,DOCOLLECT,collectstep from SCADA_TABANALOG order by ID32";
				// An SQLException is printed, and the rows read before it are kept, so the import
				// goes on with a partial list.
				try{
					rs = mdbConn.executeQuery(sqlStr);
					// A null result leaves the list empty.
					if (rs != null){
						while (rs.next()){
							AnalogRow analogRow = new AnalogRow();
							analogRow.id = rs.getInt(1);
							analogRow.name = rs.getString(2);
							analogRow.description = rs.getString(3);
							analogRow.ipot = rs.getInt(4);
							analogRow.coefficient = rs.getFloat(5);
							analogRow.offset = rs.getFloat(6);
							analogRow.analogType = rs.getString(7);
							analogRow.unit = rs.getString(8);
							analogRow.highLimit = rs.getFloat(9);
							analogRow.lowLimit = rs.getFloat(10);
							analogRow.highHighLimit = rs.getFloat(11);
							analogRow.lowLowLimit = rs.getFloat(12);
							if (rs.getInt(13)>0)
								analogRow.savePeriod = rs.getInt(14) * 60;
							else
								analogRow.savePeriod = 0;
							//放进analogList
							analogList.add(analogRow);
						}
						rs.close();
					}
				}catch(SQLException e){
					System.out.println(e.toString());
				}
				System.out.println("完成.共" + analogList.size() + "条记录。");
			}
			else{
				//模拟量表找不到
				find_analog = false;
				System.out.println("模拟量不存在.");
			}
			//////////////////////////////////////////////////////////////////////
			if (mdbConn.isTableExist("SCADA_TABSTATUS"))
			{
				System.out.println("加载数字量...");
				sqlStr = "select ID32,PTNAME,DESCRIPTION,IPOT_0,STATYPE from SCADA_TABSTATUS order by ID32";
				try{
					rs = mdbConn.executeQuery(sqlStr);
					if (rs != null){
						while (rs.next()){
							DigitRow digitRow = new DigitRow();
							digitRow.id = rs.getInt(1);
							digitRow.name = rs.getString(2);
							digitRow.description = rs.getString(3);
							digitRow.ipot = rs.getInt(4);
							digitRow.statusType = rs.getString(5);
							//放进digitList
							digitList.add(digitRow);
						}
						rs.close();
					}
				}catch(SQLException e){
					System.out.println(e.toString());
				}
				System.out.println("完成.共" + digitList.size() + "条记录。");
			}
			else{
				//找不到数字量表
				find_digit = false;
				System.out.println("数字量表不存在.");
			}
			/////////////////////////////////////////////////////////////////////////
			if (mdbConn.isTableExist("SCADA_TABPULSE"))
			{
				System.out.println("加载电度量...");
				sqlStr = "select ID32,PTNAME,DESCRIPTION,IPOT,COEF1,PULTYPE,TIMELEN from SCADA_TABPULSE order by ID32";
				try{
					rs = mdbConn.executeQuery(sqlStr);
					if (rs != null){
						while (rs.next()){
							PulseRow pulseRow = new PulseRow();
							pulseRow.id = rs.getInt(1);
							pulseRow.name = rs.getString(2);
							pulseRow.description = rs.getString(3);
							pulseRow.ipot = rs.getInt(4);
							pulseRow.coefficient = rs.getFloat(5);
							pulseRow.pulseType = rs.getString(6);
							// Unlike analog rows, no collect switch is checked here, so a TIMELEN
							// of 0 gives a period of 0.
							pulseRow.savePeriod = rs.getInt(7) * 60;
							//放进pulseList
							pulseList.add(pulseRow);
						}
						rs.close();
					}
				}catch(SQLException e){
					System.out.println(e.toString());
				}
				System.out.println("完成.共" + pulseList.size() + "条记录。");
			}
			else{
				//找不到电度量表
				find_pulse = false;
				System.out.println("电度量不存在.");
			}
			/////////////////////////////////////////////////////////////////
			if (mdbConn.isTableExist("SCADA_TABYK"))
			{
				System.out.println("加载控制量...");
				sqlStr = "select ID32,PTNAME,DESCRIPTION,OPOT,OUTTYPE,YXID32,ZZPOT from SCADA_TABYK order by ID32";
				try{
					rs = mdbConn.executeQuery(sqlStr);
					if (rs != null){
						while (rs.next()){
							RelayRow relayRow = new RelayRow();
							relayRow.id = rs.getInt(1);
							relayRow.name = rs.getString(2);
							relayRow.description = rs.getString(3);
							relayRow.outputPot = rs.getInt(4);
							relayRow.outputType = rs.getInt(5);
							relayRow.yxId = rs.getInt(6);
							relayRow.zzPot = rs.getInt(7);
							//放进relayList
							relayList.add(relayRow);
						}
						rs.close();
					}
				}catch(SQLException e){
					System.out.println(e.toString());
				}
				System.out.println("完成.共" + relayList.size() + "条记录。");
			}
			else{
				//找不到控制量表
				find_relay = false;
				System.out.println("控制量不存在.");
			}
			////////////////////////////////////////////////////////////////
			if (mdbConn.isTableExist("SCADA_TABDEVICEGROUP"))
			{
				System.out.println("加载装置组...");
				sqlStr = "select ID32,GROUPNAME from SCADA_TABDEVICEGROUP order by ID32";
				try{
					rs = mdbConn.executeQuery(sqlStr);
					if (rs != null){
						while (rs.next()){
							DeviceGroupRow groupRow = new DeviceGroupRow();
							groupRow.id = rs.getInt(1);
							groupRow.name = rs.getString(2);
							groupList.add(groupRow);
						}
						rs.close();
					}
				}catch(SQLException e){
					System.out.println(e.toString());
				}
				System.out.println("完成.共" + groupList.size() + "条记录。");
			}
			else{
				find_group = false;
				System.out.println("装置组不存在.");
			}
			//////////////////////////////////////////////////////////////////////////
			if (mdbConn.isTableExist("SCADA_TABRTU"))
			{
				System.out.println("加载RTU...");
				sqlStr = "select ID32,STRRTUNAME from SCADA_TABRTU order by ID32";
				try{
					rs = mdbConn.executeQuery(sqlStr);
					if (rs != null){
						while (rs.next()){
							RtuRow rtuRow = new RtuRow();
							rtuRow.id = rs.getInt(1);
							rtuRow.name = rs.getString(2);
							rtuList.add(rtuRow);
						}
						rs.close();
					}
				}catch(SQLException e){
					System.out.println(e.toString());
				}
				System.out.println("完成.共" + rtuList.size() + "条记录。");
			}
			else{
				find_rtu = false;
				System.out.println("RTU不存在.");
			}
			/////////////////////////////////////////////////////////
			if (mdbConn.isTableExist("SCADA_TABDEVICEINFO"))
			{
				System.out.println("加载装置信息...");
				sqlStr = "select ID32,DEVICENAME,DEVICETYPE,RTUID,PROTOCOLID,USEADDR,GROUPID,RID from SCADA_TABDEVICEINFO order by ID32";
				try{
					rs = mdbConn.executeQuery(sqlStr);
					if (rs != null){
						while (rs.next()){
							DeviceInfoRow devRow = new DeviceInfoRow();
							devRow.id = rs.getInt(1);
							devRow.name = rs.getString(2);
							devRow.deviceType = rs.getInt(3);
							devRow.rtuId = rs.getInt(4);
							devRow.protocolId = rs.getInt(5);
							devRow.useAddr = rs.getInt(6);
							devRow.groupId = rs.getInt(7);
							devRow.rid = rs.getInt(8);
							deviceInfoList.add(devRow);
						}
						rs.close();
					}
				}catch(SQLException e){
					System.out.println(e.toString());
				}
				System.out.println("完成.共" + deviceInfoList.size() + "条记录。");

				//设备名称重复检查
				HashMap h = new HashMap();
				int r_num = 0;
				for (DeviceInfoRow dt:deviceInfoList){
					if (h.containsKey(dt.name))
					{
						dt.name = dt.name + r_num;
						r_num++;
					}else
					{
						h.put(dt.name,null);
					}
				}
			}
			else{
				find_dev = false;
				System.out.println("装置信息不存在.");
			}
			////////////////////////////////////////////////////////////////////
			mdbConn.close();
			System.out.println("正在检查实时库容量...");
			// Device group table, fetched from JRDBSet rather than from DPUManager like the other
			// six.
			DBTable ioGroupTable =  JRDBSet.getInstance().getTable(21,2121);
			boolean isOverflow_group = false;
			boolean isOverflow_rtu = false;
			boolean isOverflow_iodevice = false;
			boolean isOverflow_analog = false;
			boolean isOverflow_digit = false;
			boolean isOverflow_pulse = false;
			boolean isOverflow_relay = false;


			//遍历所有的表，看看能否容纳
			if (groupList.size() > ioGroupTable.getMaxSize())
				isOverflow_group = true;
			if (rtuList.size() > DPUManager.getInstance().tableDPU.getMaxSize())
				isOverflow_rtu = true;
			if (deviceInfoList.size() > DPUManager.getInstance().tableIOBoard.getMaxSize())
				isOverflow_iodevice = true;
			if (analogList.size() > DPUManager.getInstance().tableAnalog.getMaxSize())
				isOverflow_analog = true;
			if (digitList.size() > DPUManager.getInstance().tableDigit.getMaxSize())
				isOverflow_digit = true;
			if (pulseList.size() > DPUManager.getInstance().tablePulse.getMaxSize())
				isOverflow_pulse = true;
			if (relayList.size() > DPUManager.getInstance().tableRelay.getMaxSize())
				isOverflow_relay = true;
			//如果溢出了，则显示信息并停止导入
			if (isOverflow_group)
				System.out.println("装置组表当前容量不足，请调整。[容量=" + ioGroupTable.getMaxSize() + " 实际=" + groupList.size() + "]");
			if (isOverflow_rtu)
				System.out.println("RTU表当前容量不足，请调整。[容量=" + DPUManager.getInstance().tableDPU.getMaxSize() + " 实际=" + rtuList.size() + "]");
			if (isOverflow_iodevice)
				System.out.println("装置表当前容量不足，请调整。[容量=" + DPUManager.getInstance().tableIOBoard.getMaxSize() + " 实际=" + deviceInfoList.size() + "]");
			if (isOverflow_analog)
				System.out.println("遥测表当前容量不足，请调整。[容量=" + DPUManager.getInstance().tableAnalog.getMaxSize() + " 实际=" + analogList.size() + "]");
			if (isOverflow_digit)
				System.out.println("遥信表当前容量不足，请调整。[容量=" + DPUManager.getInstance().tableDigit.getMaxSize() + " 实际=" + digitList.size() + "]");
			if (isOverflow_pulse)
				System.out.println("电度表当前容量不足，请调整。[容量=" + DPUManager.getInstance().tablePulse.getMaxSize() + " 实际=" + pulseList.size() + "]");
			if (isOverflow_relay)
				System.out.println("遥控表当前容量不足，请调整。[容量=" + DPUManager.getInstance().tableRelay.getMaxSize() + " 实际=" + relayList.size() + "]");
			//如果有容量不足表则不继续执行
			if (isOverflow_group || isOverflow_rtu || isOverflow_iodevice || isOverflow_analog || isOverflow_digit || isOverflow_pulse || isOverflow_relay) {
				importing = false;
				return;
			}
			//好，显示导入界面，打印相关消息
			System.out.println("");
			System.out.println("开始导入实时库...");

			// bar_c and num_c grow together, giving a dot every 20 records and a percentage every
			// 800 (20 dots times 40). For 1000 records that is 50 dots, an 80% line at record 800
			// and the closing 100% line. DecimalFormat("#") rounds to a whole number, so 800 of
			// 1234 shows 65%.
			int bar_c = 0;
			int num_c = 0;
			DecimalFormat df = new DecimalFormat("#");
			//装置组属性
			System.out.println("导入装置组信息...");
			Record_SCADA_IOGroup rd_ioGroup;
			for (DeviceGroupRow dt: groupList)
			{
				//把它插入实时数据库中
				rd_ioGroup = (Record_SCADA_IOGroup)(ioGroupTable.create_record());
				rd_ioGroup.set_ID32(dt.id);
				rd_ioGroup.set_strName(dt.name);
				ioGroupTable.addRecordNoBuild(rd_ioGroup);
				bar_c++;
				num_c++;
				//打印提示信息
				if (((bar_c) % 20) == 0){
					System.out.print("•");
					if (((num_c / 20) % 40) == 0)
						System.out.println( " " + df.format(num_c * 100.0 / (double)groupList.size()) + "%");
				}
				// Prints the closing 100% even when the count is not a multiple of 20. At an exact
				// multiple of 800, the percentage line above has already printed 100% as well.
				if (num_c == groupList.size())
					System.out.println( " 100%");
			}
			ioGroupTable.rebuild();
			System.out.println("\n装置组信息已导入，共" + num_c + "条记录.");

			//////////////////////////////////////////////////////////////////////////////////
			//RTU属性
			bar_c = 0;
			num_c = 0;
			System.out.println("导入RTU信息...");
			Record_SCADA_DPU rd_rtu;
			for (RtuRow dt:rtuList)
			{
				//把它插入实时数据库中
				rd_rtu = (Record_SCADA_DPU)(DPUManager.getInstance().tableDPU.create_record());
				rd_rtu.set_ID32(dt.id);
				rd_rtu.set_dpuName(dt.name);
				// The source RTU id also serves as the DPU address.
				rd_rtu.set_dpuAddr(dt.id);
				rd_rtu.set_dpuType(254);
				DPUManager.getInstance().tableDPU.addRecordNoBuild(rd_rtu);
				bar_c++;
				num_c++;
				//打印提示信息
				if (((bar_c) % 20) == 0){
					System.out.print("•");
					if (((num_c / 20) % 40) == 0)
						System.out.println( " " + df.format(num_c * 100.0 / (double)rtuList.size()) + "%");
				}
				if (num_c == rtuList.size())
					System.out.println( " 100%");
			}
			DPUManager.getInstance().tableDPU.rebuild();
			System.out.println("\nRTU信息已导入，共" + num_c + "条记录.");


			////////////////////////////////////////////////////////////////////////
			//装置属性
			bar_c = 0;
			num_c = 0;
			System.out.println("导入装置信息...");
			Record_SCADA_IO rd_dev;
			for (DeviceInfoRow dt:deviceInfoList)
			{
				//把它插入实时数据库中
				rd_dev = (Record_SCADA_IO)(DPUManager.getInstance().tableIOBoard.create_record());
				rd_dev.set_ID32(dt.id);
				rd_dev.set_ioAddr(dt.useAddr);
				// The device refers to its RTU and its group by source ID32 values, the same
				// values set as ID32 on the records imported above.
				rd_dev.set_lDPU(dt.rtuId);
				rd_dev.set_iNo(dt.rid);
				rd_dev.set_iProcotolType(dt.protocolId);
				rd_dev.set_iDeviceType(dt.deviceType);
				rd_dev.set_lIOGroup(dt.groupId);
				rd_dev.set_ioName(dt.name);
				DPUManager.getInstance().tableIOBoard.addRecordNoBuild(rd_dev);
				bar_c++;
				num_c++;

				//打印提示信息
				if (((bar_c) % 20) == 0){
					System.out.print("•");
					if (((num_c / 20) % 40) == 0)
						System.out.println( " " + df.format(num_c * 100.0 / (double)deviceInfoList.size()) + "%");
				}
				if (num_c == deviceInfoList.size())
					System.out.println( " 100%");
			}
			DPUManager.getInstance().tableIOBoard.rebuild();
			System.out.println("\n装置信息已导入，共" + num_c + "条记录.");

			//////////////////////////////////////////////////////////////////
			//遥测属性
			bar_c = 0;
			num_c = 0;
			System.out.println("导入遥测信息...");
			Record_SCADA_Analog rd_analog;
			int dpuId = 0;
			int noInDpu = 0;
			int ioOrder = 0;
			for (AnalogRow dt: analogList)
			{
				// ID32 packs three fields: top byte DPU id, next byte number in DPU, low 16 bits
				// IO order. For 0x03020010 that gives dpuId 3, noInDpu 2, ioOrder 16 and the
				// string id A_3_2_16.
				dpuId = (int)(Utils.convertUInt2Long(dt.id) >> 24);
				noInDpu = (dt.id>>16) & 0xFF;
				ioOrder = dt.id & 0xFFFF;
				rd_analog = (Record_SCADA_Analog)(DPUManager.getInstance().tableAnalog.create_record());
				rd_analog.set_iIOOrder(ioOrder);
				rd_analog.set_lDPUID(dpuId);
				rd_analog.set_iNoInDPU(noInDpu);
				rd_analog.set_iIndex(dt.ipot);
				rd_analog.set_fCoeff(dt.coefficient);
				rd_analog.set_fOffset(dt.offset);
				rd_analog.set_strName(dt.name);
				rd_analog.set_strUnit(dt.unit);
				rd_analog.set_fHighL(dt.highLimit);
				rd_analog.set_fLowL(dt.lowLimit);
				rd_analog.set_fHighL2(dt.highHighLimit);
				rd_analog.set_fLowL2(dt.lowLowLimit);
				rd_analog.set_iSavePeriod(dt.savePeriod);
				// The source type text is mapped to a numeric type by DPUManager.getECSAnalogType.
				rd_analog.set_iType(DPUManager.getECSAnalogType(dt.analogType));
				rd_analog.set_strID("A_" +dpuId + "_" + noInDpu+ "_" + ioOrder);

				rd_analog.set_lFlag(0x1 | 0x2 | 0x0);
				rd_analog.set_iAlmClass(7);
				rd_analog.set_iAlmClass2(6);

				DPUManager.getInstance().tableAnalog.addRecordNoBuild(rd_analog);
				bar_c++;
				num_c++;
				//打印提示信息
				if (((bar_c) % 20) == 0){
					System.out.print("•");
					if (((num_c / 20) % 40) == 0)
						System.out.println( " " + df.format(num_c * 100.0 / (double)analogList.size()) + "%");
				}
				if (num_c == analogList.size())
					System.out.println( " 100%");
			}
			DPUManager.getInstance().tableAnalog.rebuild();
			//检查自定义遥测，自定义遥测没有遥测索引
			for (int anaRow = 0; anaRow < DPUManager.getInstance().tableAnalog.getRecordCount(); anaRow++){
				rd_analog = (Record_SCADA_Analog)(DPUManager.getInstance().tableAnalog.getRecord(anaRow));
				if (rd_analog.get_iIndex() == -1)
				{
					rd_analog.set_iIndex(0);
					//广播
					rd_analog.broadcast();
				}
			}
			System.out.println("\n遥测信息已导入，共" + num_c + "条记录.");
			//////////////////////////////////////////////////////////////////
			//遥信属性
			bar_c = 0;
			num_c = 0;
			System.out.println("导入遥信信息...");
			Record_SCADA_Digit rd_sig;
			for (DigitRow dt:digitList)
			{
				// Same ID32 split and string id scheme as analog, with prefix D_.
				dpuId = (int)(Utils.convertUInt2Long(dt.id) >> 24);
				noInDpu = (dt.id >>16) & 0xFF;
				ioOrder = dt.id & 0xFFFF;

				rd_sig = (Record_SCADA_Digit)(DPUManager.getInstance().tableDigit.create_record());
				rd_sig.set_iIOOrder(ioOrder);
				rd_sig.set_lDPUID(dpuId);
				rd_sig.set_iNoInDPU(noInDpu);
				rd_sig.set_iIndex(dt.ipot);
				rd_sig.set_strName(dt.name);
				int itemp;
				itemp = DPUManager.getECSDigitType(dt.statusType);
				rd_sig.set_iType(itemp);
				rd_sig.set_strID("D_" + dpuId + "_" + noInDpu + "_" + ioOrder);

				rd_sig.set_lFlag(0x1 | 0x2);
				rd_sig.set_iAlmClass(5);

				// Only these five type codes get an action id; any other type leaves it unset
				// here.
				if (itemp == 100)
					rd_sig.set_ulActionDecID32(5);
				else if (itemp == 101)
					rd_sig.set_ulActionDecID32(2);
				else if (itemp == 21)
					rd_sig.set_ulActionDecID32(6);
				else if (itemp == 1)
					rd_sig.set_ulActionDecID32(1);
				else if (itemp == 300)
					rd_sig.set_ulActionDecID32(3);

				DPUManager.getInstance().tableDigit.addRecordNoBuild(rd_sig);
				bar_c++;
				num_c++;
				//打印提示信息
				if (((bar_c) % 20) == 0){
					System.out.print("•");
					if (((num_c / 20) % 40) == 0)
						System.out.println( " " + df.format(num_c * 100.0 / (double)digitList.size()) + "%");
				}
				if (num_c == digitList.size())
					System.out.println( " 100%");
			}
			DPUManager.getInstance().tableDigit.rebuild();
			//检查没有遥信索引的记录
			for (int digitRow = 0; digitRow < DPUManager.getInstance().tableDigit.getRecordCount(); digitRow++){
				rd_sig = (Record_SCADA_Digit)(DPUManager.getInstance().tableDigit.getRecord(digitRow));
				if (rd_sig.get_iIndex() == -1)
				{
					rd_sig.set_iIndex(0);
					//广播
					rd_sig.broadcast();
				}
			}
			System.out.println("\n遥信信息已导入，共" + num_c + "条记录.");

			//////////////////////////////////////////////////////////////////
			//电度量属性
			bar_c = 0;
			num_c = 0;
			System.out.println("导入电度信息...");
			Record_SCADA_Pulse rd_pulse;
			for (PulseRow dt: pulseList)
			{
				// Same ID32 split, with prefix P_.
				dpuId = (int)(Utils.convertUInt2Long(dt.id) >> 24);
				noInDpu = (dt.id >>16) & 0xFF;
				ioOrder = dt.id & 0xFFFF;
				rd_pulse = (Record_SCADA_Pulse)(DPUManager.getInstance().tablePulse.create_record());
				rd_pulse.set_iIOOrder(ioOrder);
				rd_pulse.set_lDPUID(dpuId);
				rd_pulse.set_iNoInDPU(noInDpu);
				rd_pulse.set_iIndex(dt.ipot);
				rd_pulse.set_strName(dt.name);
				rd_pulse.set_fCoefficent(dt.coefficient);
				rd_pulse.set_iSavePeriod(dt.savePeriod);
				rd_pulse.set_iType(DPUManager.getECSPulseType(dt.pulseType));
				rd_pulse.set_lFlag(0x20 | 0x1);
				rd_pulse.set_strID("P_"+dpuId+"_"+noInDpu+"_"+ioOrder);
				DPUManager.getInstance().tablePulse.addRecordNoBuild(rd_pulse);
				bar_c++;
				num_c++;
				if (((bar_c) % 20) == 0){
					System.out.print("•");
					if (((num_c / 20) % 40) == 0)
						System.out.println( " " + df.format(num_c * 100.0 / (double)pulseList.size()) + "%");
				}
				if (num_c == pulseList.size())
					System.out.println( " 100%");
			}
			DPUManager.getInstance().tablePulse.rebuild();
			//检查没有电度索引的记录
			for (int ptr = 0; ptr < DPUManager.getInstance().tablePulse.getRecordCount(); ptr++){
				rd_pulse = (Record_SCADA_Pulse)(DPUManager.getInstance().tablePulse.getRecord(ptr));
				if (rd_pulse.get_iIndex() == -1)
				{
					rd_pulse.set_iIndex(0);
					//广播
					rd_pulse.broadcast();
				}
			}
			System.out.println("\n电度信息已导入，共" + num_c + "条记录.");
			////////////////////////////////////////////////////////////////
			//遥控属性
			bar_c = 0;
			num_c = 0;
			System.out.println("导入遥控信息...");
			Record_SCADA_Relay rd_relay;
			for (RelayRow dt:relayList)
			{
				// Same ID32 split, with prefix R_; the index comes from OPOT rather than from an
				// IPOT column.
				dpuId = (int)(Utils.convertUInt2Long(dt.id) >> 24);
				noInDpu = (dt.id >> 16) & 0xFF;
				ioOrder = dt.id & 0xFFFF;
				rd_relay = (Record_SCADA_Relay)(DPUManager.getInstance().tableRelay.create_record());
				rd_relay.set_iIOOrder(ioOrder);
				rd_relay.set_lDPUID(dpuId);
				rd_relay.set_iNoInDPU(noInDpu);
				rd_relay.set_iIndex(dt.outputPot);
				rd_relay.set_strName(dt.name);
				rd_relay.set_ulYXID32(dt.yxId);
				rd_relay.set_iDataType(dt.zzPot);
				rd_relay.set_iMaxExecuteTime(10);
				rd_relay.set_iMaxSelectTime(10);
				rd_relay.set_iMaxYTSpan(10);
				// The numeric OUTTYPE is mapped through DPUManager.getECSRelayType, unlike the
				// other kinds, which map text.
				rd_relay.set_iType(DPUManager.getECSRelayType(dt.outputType));
				rd_relay.set_strID("R_"+dpuId+"_"+noInDpu+"_"+ioOrder);
				DPUManager.getInstance().tableRelay.addRecordNoBuild(rd_relay);
				bar_c++;
				num_c++;
				if (((bar_c) % 20) == 0){
					System.out.print("•");
					if (((num_c / 20) % 40) == 0)
						System.out.println( " " + df.format(num_c * 100.0 / (double)relayList.size()) + "%");
				}
				if (num_c == relayList.size())
					System.out.println( " 100%");
			}
			DPUManager.getInstance().tableRelay.rebuild();
			//检查没有遥控索引的记录
			for (int rtr = 0; rtr < DPUManager.getInstance().tableRelay.getRecordCount(); rtr++){
				rd_relay = (Record_SCADA_Relay)(DPUManager.getInstance().tableRelay.getRecord(rtr));
				if (rd_relay.get_iIndex() == -1)
				{
					rd_relay.set_iIndex(0);
					//广播
					rd_relay.broadcast();
				}
			}
			System.out.println("\n遥控信息已导入，共" + num_c + "条记录.");
			System.out.println("导入任务完成。");

			// The refresh comes before importing is cleared, so the dialog cannot be closed until
			// it returns; the import button stays disabled until another file is chosen.
			treeManager.refresh(0,0);
			importing = false;
		}
	}
}
