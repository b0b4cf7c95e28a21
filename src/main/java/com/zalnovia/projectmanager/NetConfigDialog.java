/*
 * Edits a project's network settings in a modal dialog with three tabs: network and channel
 * parameters, four servers, and a table of network nodes. The constructor reads SysConfig.ini
 * through ConfigFile and a comma-separated node file into the outer fields and the nodes list, and
 * only then builds the tabs, because the panels and the table read those fields as they are built.
 * The inner panels and the table model read and write the outer fields directly, so every tab
 * shares one state. On OK, validateNodes compares addresses with the network prefixes, and
 * saveConfig writes the fields back and rewrites the node file.
 */
package com.zalnovia.projectmanager;

import com.jidesoft.swing.JideTabbedPane;
import com.zalnovia.ZPropertyTable.ZPropertyPanel;
import com.zalnovia.toolkits.utils.ConfigFile;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.toolkits.utils.Utils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.LookAndFeel;
import javax.swing.MenuElement;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;

//
// 网络参数对话框
//

public class NetConfigDialog extends JDialog implements ActionListener {
	/**
	 * Built in the constructor from the project path; loadConfig reads every value from it and
	 * saveConfig hands every value back to it.
	 */
	ConfigFile configFile = null;
	
	String netIp1, netIp2; // 网络网段,如"192.168.1.255"
	String netMask1, netMask2; // 网络掩码,如"255.255.255.0"
	int centralPort; // 集中端口
	int systemPort; // 系统通道端口
	int systemMsgPort; // 系统消息端口
	int dataUpdatePort; // 数据更新端口
	/**
	 * NetworkPanel offers only "mudp" and "udp" for this channel, and shows its multicast rows
	 * only while the value is "mudp".
	 */
	String systemType; // 系统通道类型(mudp/udp/tcp)
	String systemMultiCastIp1; // 系统通道多播地址1
	String systemMultiCastIp2; // 系统通道多播地址2
	String systemMsgType; // 系统消息通道类型(mudp/udp/tcp)
	String systemMsgMultiCastIp1; // 系统消息多播地址1
	String systemMsgMultiCastIp2; // 系统消息多播地址2
	String dataUpdateType; // 数据更新通道类型(mudp/udp/tcp)
	String dataUpdateMultiCastIp1; // 数据更新多播地址1
	String dataUpdateMultiCastIp2; // 数据更新多播地址2
	
	// 服务器信息
	String server1Id, server1Ip1, server1Ip2;
	String server2Id, server2Ip1, server2Ip2;
	String server3Id, server3Ip1, server3Ip2;
	String server4Id, server4Ip1, server4Ip2;

	/**
	 * Raw list of NetNode shared by NodeTableModel and saveConfig; list order is both the table's
	 * row order and the order in which lines are written back.
	 */
	ArrayList nodes = null; // 节点表
	/**
	 * Highest node id seen so far; addRow pre-increments it to assign new ids and removeRows
	 * recomputes it. It stays 0 for an empty table, so the first added node then gets id 1.
	 */
	int maxNodeId = 0;

	String projectName;

	JButton okButton = new JButton(RM.gs("确定"));
	JButton cancelButton = new JButton(RM.gs("取消"));

	JideTabbedPane tabbedPane = new JideTabbedPane();
	JFrame parent;

	/**
	 * First line of the node file, kept verbatim and written back as the first line on save; when
	 * the file is missing it stays "", so save writes an empty first line.
	 */
	String nodeHeader = ""; // 表头

	/**
	 * Set when the node file exists but could not be read completely; the node file is then not
	 * rewritten on save.
	 */
	boolean nodeFileUnreadable = false;

	/**
	 * Fields must be loaded before initLayout, since NetworkPanel tests systemType while building
	 * its rows. The dialog is modal and initLayout ends with setVisible(true), so the constructor
	 * returns only after the dialog has been closed.
	 */
	public NetConfigDialog(JFrame p, String n) {
		super(p, RM.gs("网络参数"), true);
		this.parent = p;
		this.projectName = n;
		// With homePath "/opt/pm" and project "demo" this gives
		// "/opt/pm/project/demo/config/SysConfig.ini".
		String configFileName = ProjectManager.homePath + "/project/" + projectName + "/config/SysConfig.ini";
		configFile = new ConfigFile(configFileName);
		
		loadConfig();
		
		initLayout();
	}

	/**
	 * Edits made in the tabs already sit in the fields, but only the OK path calls saveConfig, so
	 * Cancel or closing the window leaves both files untouched.
	 */
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();

		if (source == this.okButton) {
			// If validation finds mismatches and the user answers No, nothing is saved and the
			// dialog stays open with the edits intact.
			if (validateNodes() == true) {
				saveConfig();
				this.dispose();
				this.setVisible(false);
			}
		} else if (source == this.cancelButton) {
			this.dispose();
			this.setVisible(false);
		}
	}

	private void initLayout() {
		NetworkPanel networkPanel = new NetworkPanel(this);
		ServerPanel serverPanel = new ServerPanel(this);
		// The model has no data of its own; it reads and changes the outer nodes list.
		NodeTablePane nodeTabelPane = new NodeTablePane(new NodeTableModel());
	
		tabbedPane.addTab(RM.gs("网络参数"), networkPanel);
		tabbedPane.addTab(RM.gs("服务器参数"), serverPanel);
		tabbedPane.addTab(RM.gs("网络节点配置"), nodeTabelPane);
		tabbedPane.setTabShape(9);
		this.getContentPane().add(tabbedPane, BorderLayout.CENTER);

		// 确定/取消按钮
		JPanel buttonPanel = new JPanel();
		this.okButton.addActionListener(this);
		this.cancelButton.addActionListener(this);

		buttonPanel.add(this.okButton);
		buttonPanel.add(this.cancelButton);
		this.getContentPane().add(buttonPanel, BorderLayout.SOUTH);

		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		this.pack();

		// 设置位置大小
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

		int dialogHeight = 600;
		int dialogWidth = 400;

		// The fixed 400 by 600 bounds replace the packed size and centre the dialog: on a 1920 by
		// 1080 screen x is (1920 - 400) / 2 = 760 and y is (1080 - 600) / 2 = 240.
		this.setBounds((screenSize.width - dialogWidth) / 2, (screenSize.height - dialogHeight) / 2, dialogWidth, dialogHeight);
		this.setVisible(true);
	}


	//
	// 加载配置文件,包括配置表和节点表
	//
	private void loadConfig() {
		// The last argument of each getValue call is the fallback passed to ConfigFile; section
		// and key names must match those used in saveConfig for edits to be read back.
		centralPort = configFile.getValueInt("集中传输通道", "port", 20001);
		
		systemType =  configFile.getValueString("系统通道", "type","mudp");
		systemPort =  configFile.getValueInt("系统通道", "port",20004);
		systemMultiCastIp1 = configFile.getValueString("系统通道", "MultiCastIP1", "224.16.16.16");
		systemMultiCastIp2 = configFile.getValueString("系统通道", "MultiCastIP2", "224.17.17.17");
		
		systemMsgType =  configFile.getValueString("系统消息通道", "type","mudp");
		systemMsgPort =  configFile.getValueInt("系统消息通道", "port",20002);
		systemMsgMultiCastIp1 = configFile.getValueString("系统消息通道", "MultiCastIP1", "224.12.12.12");
		systemMsgMultiCastIp2 = configFile.getValueString("系统消息通道", "MultiCastIP2", "224.13.13.13");
		
		dataUpdateType =  configFile.getValueString("数据更新通道", "type","mudp");
		dataUpdatePort =  configFile.getValueInt("数据更新通道", "port",20003);
		dataUpdateMultiCastIp1 = configFile.getValueString("数据更新通道", "MultiCastIP1", "224.14.14.14");
		dataUpdateMultiCastIp2 = configFile.getValueString("数据更新通道", "MultiCastIP2", "224.15.15.15");
		
		netIp1 = configFile.getValueString("节点参数", "NetIP1", "192.168.1.255");
		netIp2 = configFile.getValueString("节点参数", "NetIP2", "192.168.2.255");
		netMask1 = configFile.getValueString("节点参数", "NetMask1", "255.255.255.0");
		netMask2 = configFile.getValueString("节点参数", "NetMask2", "255.255.255.0");
		// Server ids fall back to "", and an empty id makes validateNodes skip that server's
		// address checks.
		server1Id = configFile.getValueString("节点参数", "Server1ID", "");
		server1Ip1 = configFile.getValueString("节点参数", "Server1IP1", "127.0.0.1");
		server1Ip2 = configFile.getValueString("节点参数", "Server1IP2", "127.0.0.1");
		server2Id = configFile.getValueString("节点参数", "Server2ID", "");
		server2Ip1 = configFile.getValueString("节点参数", "Server2IP1", "127.0.0.1");
		server2Ip2 = configFile.getValueString("节点参数", "Server2IP2", "127.0.0.1");
		server3Id = configFile.getValueString("节点参数", "Server3ID", "");
		server3Ip1 = configFile.getValueString("节点参数", "Server3IP1", "127.0.0.1");
		server3Ip2 = configFile.getValueString("节点参数", "Server3IP2", "127.0.0.1");
		server4Id = configFile.getValueString("节点参数", "Server4ID", "");
		server4Ip1 = configFile.getValueString("节点参数", "Server4IP1", "127.0.0.1");
		server4Ip2 = configFile.getValueString("节点参数", "Server4IP2", "127.0.0.1");

		// 加载节点表
		String netNodeFileName = ProjectManager.homePath + "/project/" + projectName + "/support/Rtdb_Data_Txt/SYSTEM_tabNetNode.txt";

		// A fresh list, so after a read failure it holds exactly the nodes parsed before the
		// failing line.
		nodes = new ArrayList();

		File file = new File(netNodeFileName);
		FileReader reader = null;
		BufferedReader breader = null;
		String line = "";
		int lineCount = 0;
		String items[] = null;

		// Loading stops on any exception and keeps the nodes read up to that point. Except for a
		// missing file, the user is told and the node file is not rewritten on save.
		// Causes include a missing file, a non-numeric first field, or a line with fewer than five
		// fields. With no file, nodes stays empty and nodeHeader stays "".
		try {
			reader = new FileReader(file);
			breader = new BufferedReader(reader);
			line = breader.readLine();

			// The first line is taken as the header whatever its content; later empty lines are
			// skipped without being counted, and every other line must start with a numeric node
			// id.
			while (line != null) {
				if (lineCount == 0) {
					// 表头
					nodeHeader = line;
					line = breader.readLine();
					lineCount++;
				} else {
					if (line.length() == 0) {
						// 空行
						line = breader.readLine();
						continue;
					}
					// 以逗号分隔行
					items = Utils.seperateBigString(line, ",");
					// A non-numeric id throws NumberFormatException here, which ends loading
					// through the catch below.
					int nodeNo = Integer.parseInt(items[0]);

					if (nodeNo > maxNodeId) {
						maxNodeId = nodeNo; // 取最大的节点号
					}

					String extraInfo = "";

					for (int i = 5; i < items.length; i++) {
						extraInfo += items[i];
						if (i != items.length - 1) {
							extraInfo += ",";
						}
					}

					NetNode node = new NetNode(nodeNo, items[1], items[2], items[3], items[4], extraInfo);
					nodes.add(node);

					lineCount++;
					line = breader.readLine();
				}
			}

			breader.close();
			reader.close();

		} catch (Exception e) {
			// A missing file is silent and leaves nodeFileUnreadable false, so saving creates the
			// file from whatever rows the user entered. The error box is parented to the frame
			// because the dialog is not yet shown.
			if (!(e instanceof java.io.FileNotFoundException)) {
				nodeFileUnreadable = true;
				JOptionPane.showMessageDialog(parent, RM.gs("节点表读取失败，节点表将不会被保存。"), RM.gs("CyberControl工程管理器"), JOptionPane.ERROR_MESSAGE);
			}
		}
	}
	
	//
	// 对话框按确定后,对参数进行合法性检查
	//
	private boolean validateNodes() {
		// Each network's check is enabled only if its prefix could be derived; only the segment
		// text matters here, and the masks play no part.
		boolean validateNet1Ip = false;
		String net1Ip = null;
		boolean validateNet2Ip = false;
		String net2Ip = null;
		boolean isValid = true;
		String message = RM.gs("网络参数配置错误:")+"\n";
		
		// net1Ip
		int offset = netIp1.lastIndexOf(".");
		if (offset != -1) {
			net1Ip = netIp1.substring(0, offset + 1);
			// A value with no dot, or one such as "...." whose prefix is "...", leaves the check
			// for that network switched off.
			if ((net1Ip.length() > 0) && (!net1Ip.equalsIgnoreCase("..."))){
				validateNet1Ip = true;
			}
		}
		
		// net2Ip
		offset = netIp2.lastIndexOf(".");
		if (offset != -1) {
			net2Ip = netIp2.substring(0, offset + 1);
			if ((net2Ip.length() > 0) && (!net2Ip.equalsIgnoreCase("..."))){
				validateNet2Ip = true;
			}
		}
		
		// 校验一号服务器的ip
		if (this.server1Id.length() > 0) {
			if (validateNet1Ip) {
				if (!this.server1Ip1.startsWith(net1Ip)) {
					isValid = false;
					message += RM.gs("一号服务器IP地址1与一网网段不符")+"\n";
				}
			}
			
			if (validateNet2Ip) {
				if (!this.server1Ip2.startsWith(net2Ip)) {
					isValid = false;
					message += RM.gs("一号服务器IP地址2与二网网段不符")+"\n";
				}
			}
		}
		
		// 校验二号服务器的ip
		if (this.server2Id.length() > 0) {
			if (validateNet1Ip) {
				if (!this.server2Ip1.startsWith(net1Ip)) {
					isValid = false;
					message += RM.gs("二号服务器IP地址1与一网网段不符")+"\n";
				}
			}
			
			if (validateNet2Ip) {
				if (!this.server2Ip2.startsWith(net2Ip)) {
					isValid = false;
					message += RM.gs("二号服务器IP地址2与二网网段不符")+"\n";
				}
			}
		}
		
		// 校验三号服务器的ip
		if (this.server3Id.length() > 0) {
			if (validateNet1Ip) {
				if (!this.server3Ip1.startsWith(net1Ip)) {
					isValid = false;
					message += RM.gs("三号服务器IP地址1与一网网段不符")+"\n";
				}
			}
			
			if (validateNet2Ip) {
				if (!this.server3Ip2.startsWith(net2Ip)) {
					isValid = false;
					message += RM.gs("三号服务器IP地址2与二网网段不符")+"\n";
				}
			}
		}
		
		// 校验四号服务器的ip
		if (this.server4Id.length() > 0) {
			if (validateNet1Ip) {
				if (!this.server4Ip1.startsWith(net1Ip)) {
					isValid = false;
					message += RM.gs("四号服务器IP地址1与一网网段不符")+"\n";
				}
			}
			
			if (validateNet2Ip) {
				if (!this.server4Ip2.startsWith(net2Ip)) {
					isValid = false;
					message += RM.gs("四号服务器IP地址2与二网网段不符")+"\n";
				}
			}
		}
		
		// Every node is checked, with no id condition, using the same prefix test as the servers.
		java.util.Iterator iter = nodes.iterator();
		while(iter.hasNext()) {
			NetNode node = (NetNode)iter.next();
			if (validateNet1Ip) {
				if (!node.ip1.startsWith(net1Ip)) {
					isValid = false;
					message += RM.gs("节点")+"["+node.nodeName+"]"+ RM.gs("IP地址1与一网网段不符")+"\n";
				}
			}
			
			if (validateNet2Ip) {
				if (!node.ip2.startsWith(net2Ip)) {
					isValid = false;
					message += RM.gs("节点")+"["+node.nodeName+"]"+ RM.gs("IP地址2与二网网段不符")+"\n";
				}
			}
		}
		
		// The closing question is always appended but is shown only when some check failed.
		message += "\n" + RM.gs("是否忽略以上错误，仍然保存配置？");
		
		if (!isValid) {
			// Yes lets the save go ahead despite the errors; No or closing the box returns false
			// and keeps the dialog open.
			int returnCode = JOptionPane.showConfirmDialog(this.parent, message, RM.gs("提示"), JOptionPane.YES_NO_OPTION);
			if (returnCode == JOptionPane.YES_OPTION) {
				return true;
			} else {
				return false;
			}
		} else {
			return true;
		}
	}
	
	/**
	 * The ini values are always handed to configFile before the node file is touched, so they are
	 * stored even when the node file is skipped or fails to write.
	 */
	private void saveConfig() {
		configFile.setValue("RTDB", "SingleVersion", 0); // SingleVersion固定为0
		
		configFile.setValue("集中传输通道", "port", centralPort);
		
		configFile.setValue("系统通道", "type", systemType);
		configFile.setValue("系统通道", "port", systemPort);
		configFile.setValue("系统通道", "MultiCastIP1", systemMultiCastIp1);
		configFile.setValue("系统通道", "MultiCastIP2", systemMultiCastIp2);
		
		configFile.setValue("系统消息通道", "type", systemMsgType);
		configFile.setValue("系统消息通道", "port", systemMsgPort);
		configFile.setValue("系统消息通道", "MultiCastIP1", systemMsgMultiCastIp1);
		configFile.setValue("系统消息通道", "MultiCastIP2", systemMsgMultiCastIp2);
		
		configFile.setValue("数据更新通道", "type", dataUpdateType);
		configFile.setValue("数据更新通道", "port", dataUpdatePort);
		configFile.setValue("数据更新通道", "MultiCastIP1", dataUpdateMultiCastIp1);
		configFile.setValue("数据更新通道", "MultiCastIP2", dataUpdateMultiCastIp2);
		
		configFile.setValue("节点参数", "NetIP1",netIp1);
		configFile.setValue("节点参数", "NetIP2",netIp2);
		configFile.setValue("节点参数", "NetMask1",netMask1);
		configFile.setValue("节点参数", "NetMask2",netMask2);
		configFile.setValue("节点参数", "Server1ID",server1Id);
		configFile.setValue("节点参数", "Server1IP1",server1Ip1);
		configFile.setValue("节点参数", "Server1IP2",server1Ip2);
		configFile.setValue("节点参数", "Server2ID",server2Id);
		configFile.setValue("节点参数", "Server2IP1",server2Ip1);
		configFile.setValue("节点参数", "Server2IP2",server2Ip2);
		configFile.setValue("节点参数", "Server3ID",server3Id);
		configFile.setValue("节点参数", "Server3IP1",server3Ip1);
		configFile.setValue("节点参数", "Server3IP2",server3Ip2);
		configFile.setValue("节点参数", "Server4ID",server4Id);
		configFile.setValue("节点参数", "Server4IP1",server4Ip1);
		configFile.setValue("节点参数", "Server4IP2",server4Ip2);	
		
		// The list holds only the lines read before the error, so rewriting would replace the file
		// with a shortened table.
		if (nodeFileUnreadable)
			return;

		// 重写节点表
		String tableFileName = ProjectManager.homePath + "/project/" + projectName + "/support/Rtdb_Data_Txt/SYSTEM_tabNetNode.txt";
		
		FileWriter writer = null;		
		// Platform line separator, so the file gets the line endings of the machine that saves it.
		String line = System.getProperty("line.separator");

		// 处理表头
		try {
			// FileWriter replaces the whole file: the stored header first, then one line per node
			// in list order; blank lines from the original file are not kept.
			writer = new FileWriter(tableFileName);
			String tempLine = nodeHeader;
			writer.write(tempLine + line);
			java.util.Iterator iter = nodes.iterator();
			// 处理节点
			while(iter.hasNext()) {
				NetNode tempNode = (NetNode)iter.next();
				tempLine = tempNode.nodeId+","+
				tempNode.nodeName + "," +
				tempNode.nodeDesc + "," +
				tempNode.ip1 + "," +
				tempNode.ip2 + "," +
				tempNode.extra;
				
				writer.write(tempLine + line);
			}
			
			writer.close();
				
		} catch (IOException ex) {
			// The error box shows the IOException message after the RM.gs text.
			JOptionPane.showMessageDialog(parent, RM.gs("节点表保存失败:") + ex.getMessage(), RM.gs("CyberControl工程管理器"), JOptionPane.ERROR_MESSAGE);
		}

	}

	// 网络节点数据结构
	class NetNode {
		int nodeId = 0; // 节点序号
		String nodeName = ""; // 节点名
		String nodeDesc = ""; // 节点描述
		String ip1; // IP地址1
		String ip2; // IP地址2
		String extra; // 其它信息

		public NetNode(int id) {
			nodeId = id;
			this.nodeName    = "NoName";
			this.nodeDesc = "NoName";

			this.ip1 = "127.0.0.1";
			this.ip2 = "127.0.0.1";
						
			int offset = netIp1.lastIndexOf(".");
			
			if (offset != -1) {
				this.ip1 = netIp1.substring(0, offset + 1);
			}
				
			offset = netIp2.lastIndexOf(".");
			
			if (offset != -1) {
				this.ip2 = netIp2.substring(0, offset + 1);
			}

			// Supplies the trailing columns written after ip2 for a new node.
			this.extra = "0,-1,0";
		}

		/**
		 * Used when loading; s is the rejoined text of fields 5 onward and is written back
		 * unchanged.
		 */
		public NetNode(int id, String n, String d, String i1, String i2, String s) {
			this.nodeId      = id;
			this.nodeName    = n;
			this.nodeDesc    = d;
			this.ip1 = i1;
			this.ip2 = i2;
			this.extra = s;
		}
	}

	// 数据表模型
	class NodeTableModel extends AbstractTableModel {

		/**
		 * Row index equals the index in nodes; the five columns are id, name, description, ip1 and
		 * ip2, and extra is not shown.
		 */
		public NodeTableModel() {
			super();
		}

		// 获取列数
		public int getColumnCount() {
			return 5;
		}

		// 获取行数
		public int getRowCount() {
			return nodes.size();
		}

		// 是否为可编辑单元格
		public boolean isCellEditable(int row, int col) {
			// The id column is read-only, so ids change only through addRow and the file.
			if (col == 0) {
				return false;
			} else {
				return true;
			}
		}

		// 获取列标题
		public String getColumnName(int col) {

			switch (col) {
			case 0:
				return "ID32";
			case 1:
				return RM.gs("节点名");
			case 2:
				return RM.gs("节点描述");
			case 3:
				return RM.gs("IP地址1");
			case 4:
				return RM.gs("IP地址2");
			}

			return null;
		}

		// 增加一行
		public void addRow() {
			// Pre-increment hands out the next id: with maxNodeId 7 the new node gets id 8 and the
			// name "NoNa8". No table event is fired here; NodeTablePane.addNodes revalidates and
			// repaints afterwards.
			int id = ++maxNodeId;
			NetNode node = new NetNode(id);
			node.nodeName = "NoNa" + maxNodeId;
			nodes.add(node);
		}

		// 删除行
		public void removeRows(int[] ids) {
			// 注意,要从后删到前
			for (int i = ids.length - 1; i >= 0; i--) {
				// Removing from the highest index down keeps the lower indices valid: for rows {2,
				// 3, 4}, removing 2 first would shift the old row 3 to index 2. This relies on the
				// indices being ascending, as JTable.getSelectedRows returns them.
				nodes.remove(ids[i]);
			}

			// 重新计算最大ID号
			maxNodeId = 0;

			// Recomputing lets the maximum drop, so deleted ids can be reused: with ids 1, 2, 5,
			// deleting 5 leaves maxNodeId 2 and the next new node gets 3.
			java.util.Iterator iter = nodes.iterator();
			NetNode tempTab = null;
			while (iter.hasNext()) {
				tempTab = (NetNode) iter.next();
				if (tempTab.nodeId > maxNodeId) {
					maxNodeId = tempTab.nodeId;
				}
			}

			// Reads ids[0], so callers must pass a non-empty array; removeSelectedNodes returns
			// early on an empty selection.
			this.fireTableRowsDeleted(ids[0], ids[ids.length - 1]);
		}

		// 获取指定位置的数据
		public Object getValueAt(int row, int column) {
			NetNode node = (NetNode) nodes.get(row);

			switch (column) {

			case 0:
				// The int is boxed to Integer, matching getColumnClass for column 0.
				return node.nodeId;
			case 1:
				return node.nodeName;
			case 2:
				return node.nodeDesc;
			case 3:
				return node.ip1;
			case 4:
				return node.ip2;
			}
			return null;

		}

		// 获取指定单元的类型
		public Class getColumnClass(int column) {
			switch (column) {
			case 0:
				return Integer.class;
			case 1:
				return String.class;
			case 2:
				return String.class;
			case 3:
				return String.class;
			case 4:
				return String.class;
			}
			return null;
		}

		// 设置列数据
		public void setValueAt(Object aValue, int row, int column) {
			// The stored value is changed directly; IP text is not checked here, only in
			// validateNodes when OK is pressed.
			NetNode node = (NetNode) nodes.get(row);

			switch (column) {
			case 0:
				// ID列不能编辑
				node.nodeId = (Integer) aValue;
				break;
			case 1:
				// 检查重名
				boolean duplicated = false;
				java.util.Iterator iter = nodes.iterator();
				while (iter.hasNext()) {
					NetNode tab = (NetNode) iter.next();
					if (tab == node) { // 跳过自己
						continue;
					}
					if (tab.nodeName.equalsIgnoreCase((String) aValue)) {
						duplicated = true;
						break;
					}
				}

				if (duplicated == false) {
					node.nodeName = (String) aValue;
				} else {
					JOptionPane.showMessageDialog(parent, RM.gs("节点名与其他节点重名了。"), RM.gs("CyberControl工程管理器"), JOptionPane.ERROR_MESSAGE);
				}
				break;

			case 2:
				node.nodeDesc = (String) aValue;
				break;
			case 3:
				node.ip1 = (String) aValue;
				break;
			case 4:
				node.ip2 = (String) aValue;
				break;
			}
		}

	}

	// 表格行头
	class RowHeaderTable extends JTable {
		/**
		 * Row-number column shown in the scroll pane's row header; it has no data of its own and
		 * mirrors the source table's row count.
		 */
		private JTable sourceTable;
		boolean startAtZero = false;

		public RowHeaderTable(JTable table, boolean flag) {
			startAtZero = flag;
			this.sourceTable = table;
			setModel(new RowNumberModel());
			// The row height is copied once here, so it must be set on the source table before
			// this header is built.
			setRowHeight(sourceTable.getRowHeight());
			setRowSelectionAllowed(true);

			this.setBackground(table.getTableHeader().getBackground());
			this.setFont(sourceTable.getFont());
			LookAndFeel.installBorder(this, "TableHeader.cellBorder");
			setPreferredScrollableViewportSize(new Dimension(40, 50));

		}

		private class RowNumberModel extends AbstractTableModel {

			public RowNumberModel() {
			}

			public int getColumnCount() {
				return 1;
			}

			public String getColumnName(int column) {
				return RM.gs("序号");
			}

			public int getRowCount() {
				return sourceTable.getRowCount();
			}

			public Object getValueAt(int row, int column) {
				// With startAtZero false, as NodeTablePane passes, row 0 shows 1.
				return new Integer(startAtZero ? row : row + 1);
			}

			public Class getColumnClass(int column) {
				return Integer.class;
			}

			public boolean isCellEditable(int row, int column) {
				return false;
			}

		}

	}

	/**
	 * Holds the node table, its row-number header and the right-click menu; the mouse listeners
	 * keep the selections of the table and the header in step.
	 */
	class NodeTablePane extends JScrollPane {
		JTable table = new JTable();
		RowHeaderTable rowHeader = null;

		NodeTableModel model = null;

		NodePopupMenu popupMenu;
		
		
		public NodeTablePane(NodeTableModel dm) {
			model = dm;
			table.getTableHeader().setReorderingAllowed(false);
			table.setRowSelectionAllowed(true);
			table.setColumnSelectionAllowed(true);
			// Single-interval selection means the rows passed to removeRows form one contiguous,
			// ascending range.
			table.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
			table.setModel(dm);

			table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);

			// 设置字体
			this.setFont(new Font(RM.getFontType("宋体"), Font.PLAIN, 16));
			// Set before the RowHeaderTable below is created, because that header copies the row
			// height when it is constructed.
			table.setRowHeight(24);

			this.getViewport().setBackground(table.getBackground());
			this.setViewportView(table);

			// 行头
			rowHeader = new RowHeaderTable(table, false);
			rowHeader.addMouseListener(new RowHeaderMouseListener());
			this.setRowHeaderView(rowHeader);

			// 添加右键弹出菜单
			popupMenu = new NodePopupMenu();
			
			table.addMouseListener(new MouseAdapter(){
				public void mouseReleased(MouseEvent evt) {
					// Only a plain left release or shift plus left matches; the modifier value
					// must equal the mask exactly, so releases with other keys held do nothing.
					// The table's selected row range is copied to the row header.
					if ((evt.getModifiers() == InputEvent.BUTTON1_MASK)
							|| (evt.getModifiers() == InputEvent.SHIFT_MASK
									+ InputEvent.BUTTON1_MASK)) {

						// 处理行头
						rowHeader.clearSelection();

						int pickedRow = table.getSelectedRow();
						int lastPickedRow = table.getSelectionModel()
								.getMaxSelectionIndex();

						rowHeader.setRowSelectionInterval(pickedRow,
								lastPickedRow);
						rowHeader.setColumnSelectionInterval(0,
								rowHeader.getColumnCount() - 1);
					}
				}

			
				// A right press finds the row under the pointer (-1 when there is none) and passes
				// it to the menu before showing it at the pointer.
				public void mousePressed(MouseEvent evt) {

					// 触发popupMenu
					if (evt.getModifiers() == InputEvent.BUTTON3_MASK) {
						Point point = new Point(evt.getX(), evt.getY());

						// 获取点在哪一行
						int index = table.rowAtPoint(point);

						// 更新菜单项状态
						popupMenu.updateEnabled(index);

						// 显示弹出菜单
						popupMenu.show(table, evt.getX(), evt.getY());
					}
				}

			});

			// 表头鼠标监听
			table.getTableHeader().addMouseListener(new HeaderMouseListener());
				
			
		}

		/**
		 * Asks how many rows to add, defaulting to "1". Cancel yields null and non-numeric text
		 * throws NumberFormatException, and both return without change; 0 or a negative count adds
		 * nothing. Entering "3" with maxNodeId 7 adds nodes with ids 8, 9 and 10.
		 */
		public void addNodes() {

			// 增加若干行
			String input = JOptionPane.showInputDialog(parent,
					RM.gs("增加记录个数:"), "1");
			int itemNumber = 1;
			try {
				itemNumber = Integer.parseInt(input);
			} catch (NumberFormatException e) {
				return;
			}

			if (itemNumber >= 1) {
				for (int i = 0; i < itemNumber; i++) {
					model.addRow();
				}
			}
			
			// addRow fires no model event, so the views are refreshed by hand; the row header's
			// model reads the table's row count again.
			rowHeader.revalidate();
			table.revalidate();
			table.repaint();
		}
		
		public void removeSelectedNodes() {
			int[] selectedRows = table.getSelectedRows();
			int itemCount = selectedRows.length;
			// An empty selection returns here because removeRows reads the first and last index.
			if (itemCount == 0)
				return;

			// 删除选择行
			model.removeRows(selectedRows);

			rowHeader.revalidate();
			rowHeader.clearSelection();

			table.revalidate();
			table.repaint();
		}

		// 右键弹出菜单
		private class NodePopupMenu extends JPopupMenu implements ActionListener {
			/**
			 * Row under the pointer from the last updateEnabled call, or -1 for a header click;
			 * the remove action works on the table's current selection and not on this value.
			 */
			int selectedIndex = 0;
			
			/**
			 * Each entry pairs a localized label with a fixed action command, and actionPerformed
			 * dispatches on the command, so labels can change without affecting dispatch.
			 */
			private String popuMenuItems[][] = {
					{ RM.gs("添加"),
						"Add" },
						{ RM.gs("删除"),
						"Remove" }
			};
			
			/**
			 * One JMenuItem per entry, each reporting back to this menu's actionPerformed.
			 */
			public NodePopupMenu() {
				super();
				for (int i = 0; i < popuMenuItems.length; i++) {
					if (popuMenuItems[i].equals("-") == true){
						addSeparator();
					} else {
						JMenuItem menuItem = new JMenuItem(popuMenuItems[i][0]);
						menuItem.setActionCommand(popuMenuItems[i][1]);
						menuItem.addActionListener(this);
						add(menuItem);
					}
				}
			}
			
			
			/**
			 * Receives -1 for header clicks or clicks below the last row, and a row index
			 * otherwise; items are looked up by their label text.
			 */
			public void updateEnabled(int i) {
				selectedIndex = i;
				if (i == -1) {
					this.setItemEnabled(RM.gs("添加"), false);
				} else {
					this.setItemEnabled(RM.gs("删除"), true);
				}
			}

			/**
			 * Walks the menu's elements and changes the first component whose getName() equals
			 * name, then stops.
			 */
			private void setItemEnabled(String name, boolean enabled) {
				MenuElement menuElements[] = this.getSubElements();

				for (int i = 0; i < menuElements.length; i++) {
					Component component = menuElements[i].getComponent();
					if (name.equals(component.getName()) == false) {
						continue;
					} else {
						component.setEnabled(enabled);
						break;
					}
				}
			}

			/**
			 * Add asks for a count and appends rows; Remove deletes the rows selected in the
			 * table.
			 */
			public void actionPerformed(ActionEvent e) {
				String command = e.getActionCommand();
				
				if (command.equals("Add")) {
					addNodes();
				} else if (command.equals("Remove")) {
					removeSelectedNodes();
				}
			}
		}
			
		// 行头鼠标监听器
		private class RowHeaderMouseListener extends MouseAdapter {

			/**
			 * Mirror of the table listener: the row range picked in the header is selected in the
			 * table across every column, so whole rows are highlighted and ready for removal.
			 */
			public void mouseReleased(MouseEvent evt) {
				if ((evt.getModifiers() == InputEvent.BUTTON1_MASK)
						|| (evt.getModifiers() == InputEvent.SHIFT_MASK
								+ InputEvent.BUTTON1_MASK)) {

					// 处理数据表
					table.clearSelection();

					int pickedRow = rowHeader.getSelectedRow();
					int lastPickedRow = rowHeader
							.getSelectionModel().getMaxSelectionIndex();

					table.setRowSelectionInterval(pickedRow,
							lastPickedRow);
					table.setColumnSelectionInterval(0, table
							.getColumnCount() - 1);

					// 置焦点到滚动面板上
					NodeTablePane.this.requestFocus(true);
				}
			}
		}
			
		// 表头鼠标监听器
		private class HeaderMouseListener extends MouseAdapter {

			/**
			 * A plain left click selects the clicked column across every row and clears the row
			 * header; a right click opens the menu with -1.
			 */
			public void mouseClicked(MouseEvent evt) {
				int pointedColumn = table
						.columnAtPoint(new Point(evt.getX(), evt.getY()));

				if (evt.getModifiers() == InputEvent.BUTTON1_MASK) {
					// 清除所有行选择
					table.clearSelection();

					// 选择鼠标点击的列
					table.setColumnSelectionInterval(pointedColumn,
							pointedColumn);
					table.setRowSelectionInterval(0, table
							.getRowCount() - 1);

					// 清除rowheader所有选择
					rowHeader.clearSelection();

				} else if (evt.getModifiers() == InputEvent.BUTTON3_MASK) {
					popupMenu.updateEnabled(-1);
					JTableHeader header = table.getTableHeader();
					popupMenu.show(header, evt.getX(), evt.getY());
				}
			}
		}
	}

	// 网络参数Panel
	class NetworkPanel extends ZPropertyPanel {
		/**
		 * Parallel arrays: the values are what is stored in the type fields and the labels are
		 * what the editor shows. The management channel uses the two-entry pair, so "tcp" cannot
		 * be picked for it.
		 */
		Object typeValues[] = { "mudp", "udp", "tcp"};
		String typeLabels[] = { RM.gs("多播"), RM.gs("广播"), "TCP" };
		
		Object mudpTypeValues[] = { "mudp", "udp"};
		String mudpTypeLabels[] = { RM.gs("多播"), RM.gs("广播") };
		
		/**
		 * Group and property names are localized labels that also serve as keys in getValue and
		 * setValue; channelType, port and the multicast names are shared by three groups, so the
		 * group string decides which field is meant.
		 */
		String netSegmentGroup = RM.gs("网段配置"); // 组
		String tcpGroup = RM.gs("启动通道配置(TCP)");
		String manageChannel = RM.gs("管理通道");
		String messageChannel = RM.gs("消息通道");
		String dataChannel = RM.gs("数据通道");

		String net1Ip1 = RM.gs("一网网段"); // 一网IP网段
		String net1Mask = RM.gs("一网掩码"); // 一网掩码
		String net2Ip2 = RM.gs("二网网段"); // 二网IP网段
		String net2Mask = RM.gs("二网掩码"); // 二网掩码

		String startPort = RM.gs("启动端口"); // 启动端口

		String channelType = RM.gs("通道类型"); // 通道类型
		String port = RM.gs("端口"); // 端口
		String net1MultiCast = RM.gs("一网多播地址"); // 一网多播地址
		String net2MultiCast = RM.gs("二网多播地址"); // 二网多播地址

		/**
		 * Multicast rows are added only for channels whose type is "mudp", reading the fields set
		 * by loadConfig.
		 */
		public NetworkPanel(JDialog owner) {
			super(owner);
			this.setShowToolbar(false);

			this.addProperty(netSegmentGroup, net1Ip1, net1Ip1,
					0, 0, null, null);
			this.addProperty(netSegmentGroup, net1Mask, net1Mask,
					0, 0, null, null);
			this.addProperty(netSegmentGroup, net2Ip2, net2Ip2,
					0, 0, null, null);
			this.addProperty(netSegmentGroup, net2Mask, net2Mask,
					0, 0, null, null);

			this.addProperty(tcpGroup, startPort, startPort,
					2, 0, null, null);

			this.addProperty(manageChannel, channelType, channelType,
					16, 0, mudpTypeValues, mudpTypeLabels);
			this.addProperty(manageChannel, port, port,
					2, 0, null, null);
			if (systemType.equals("mudp")) {
				this.addProperty(manageChannel, net1MultiCast, net1MultiCast,
						0, 0, null, null);
				this.addProperty(manageChannel, net2MultiCast, net2MultiCast,
						0, 0, null, null);
			}

			this.addProperty(messageChannel, channelType, channelType,
					16, 0, typeValues, typeLabels);
			this.addProperty(messageChannel, port, port,
					2, 0, null, null);
			if (systemMsgType.equals("mudp")) {
				this.addProperty(messageChannel, net1MultiCast, net1MultiCast,
						0, 0, null, null);
				this.addProperty(messageChannel, net2MultiCast, net2MultiCast,
						0, 0, null, null);
			}

			this.addProperty(dataChannel, channelType, channelType,
					16, 0, typeValues, typeLabels);
			this.addProperty(dataChannel, port, port,
					2, 0, null, null);
			if (dataUpdateType.equals("mudp")) {
				this.addProperty(dataChannel, net1MultiCast, net1MultiCast,
						0, 0, null, null);
				this.addProperty(dataChannel, net2MultiCast, net2MultiCast,
						0, 0, null, null);
			}
			
			this.refresh();
		}

		/**
		 * Looks up the field by group and then by name, returning ports as boxed Integer and null
		 * for any pair it does not know.
		 */
		public Object getValue(String propertyGroup, String name) {
			if (propertyGroup.equals(netSegmentGroup)) {
				if (name.equals(net1Ip1)) {
					return netIp1;
				} else if (name.equals(net1Mask)) {
					return netMask1;
				} else if (name.equals(net2Ip2)) {
					return netIp2;
				} else if (name.equals(net2Mask)) {
					return netMask2;
				}

			} else if (propertyGroup.equals(tcpGroup)) {
				if (name.equals(startPort)) {
					return centralPort;
				}

			} else if (propertyGroup.equals(manageChannel)) {
				if (name.equals(channelType)) {
					return systemType;
				} else if (name.equals(port)) {
				return systemPort;
			} else if (name.equals(net1MultiCast)) {
				return systemMultiCastIp1;
			} else if (name.equals(net2MultiCast)) {
				return systemMultiCastIp2;
			}
			} else if (propertyGroup.equals(messageChannel)) {
			if (name.equals(channelType)) {
				return systemMsgType;
			} else if (name.equals(port)) {
			return systemMsgPort;
			} else if (name.equals(net1MultiCast)) {
				return systemMsgMultiCastIp1;
			} else if (name.equals(net2MultiCast)) {
				return systemMsgMultiCastIp2;
			}
			} else if (propertyGroup.equals(dataChannel)) {
			if (name.equals(channelType)) {
				return dataUpdateType;
			} else if (name.equals(port)) {
			return dataUpdatePort;
			} else if (name.equals(net1MultiCast)) {
				return dataUpdateMultiCastIp1;
			} else if (name.equals(net2MultiCast)) {
				return dataUpdateMultiCastIp2;
			}
			}
			return null;
		}

		public ArrayList getZProperties(String propertyGroup) {
			return null;
		}

		/**
		 * Writes edits straight into the outer fields; port values are cast to Integer and all
		 * others to String. Changing any channel type clears and rebuilds every property row, so
		 * multicast rows appear or vanish with the new type.
		 */
		public void setValue(String propertyGroup, String name, Object value) {
			if (propertyGroup.equals(netSegmentGroup)) {
				if (name.equals(net1Ip1)) {
					netIp1 = (String) value;
				} else if (name.equals(net1Mask)) {
					netMask1 = (String) value;
				} else if (name.equals(net2Ip2)) {
					netIp2 = (String) value;
				} else if (name.equals(net2Mask)) {
					netMask2 = (String) value;
				}

			} else if (propertyGroup.equals(tcpGroup)) {
				if (name.equals(startPort)) {
					centralPort = (Integer) value;
				}

			} else if (propertyGroup.equals(manageChannel)) {
				if (name.equals(channelType)) {

					systemType = (String) value;

					// After the clear, each group has to be re-added; in this branch the
					// management channel's multicast rows are added last, after the data channel
					// group.
					CleanProperty();
					this.addProperty(netSegmentGroup, net1Ip1, net1Ip1,
							0, 0, null, null);
					this.addProperty(netSegmentGroup, net1Mask, net1Mask,
							0, 0, null, null);
					this.addProperty(netSegmentGroup, net2Ip2, net2Ip2,
							0, 0, null, null);
					this.addProperty(netSegmentGroup, net2Mask, net2Mask,
							0, 0, null, null);

					this.addProperty(tcpGroup, startPort, startPort,
							2, 0, null, null);

					this.addProperty(manageChannel, channelType, channelType,
							16, 0, mudpTypeValues, mudpTypeLabels);
					this.addProperty(manageChannel, port, port,
							2, 0, null, null);

					this.addProperty(messageChannel, channelType, channelType,
							16, 0, typeValues, typeLabels);
					this.addProperty(messageChannel, port, port,
							2, 0, null, null);
					if (systemMsgType.equals("mudp")) {
						this.addProperty(messageChannel, net1MultiCast,
								net1MultiCast, 0,
								0, null, null);
						this.addProperty(messageChannel, net2MultiCast,
								net2MultiCast, 0,
								0, null, null);
					}

					this.addProperty(dataChannel, channelType, channelType,
							16, 0, typeValues, typeLabels);
					this.addProperty(dataChannel, port, port,
							2, 0, null, null);
					if (dataUpdateType.equals("mudp")) {
						this.addProperty(dataChannel, net1MultiCast, net1MultiCast,
								0, 0, null, null);
						this.addProperty(dataChannel, net2MultiCast, net2MultiCast,
								0, 0, null, null);
					}
					
					// Switching to "udp" only drops these rows; the stored multicast addresses
					// stay in the fields and saveConfig still writes them.
					if (systemType.equals("mudp")) {
						this.addProperty(manageChannel, net1MultiCast, net1MultiCast,
								0, 0, null, null);
						this.addProperty(manageChannel, net2MultiCast, net2MultiCast,
								0, 0, null, null);
					}
					
					this.refresh();

				} else if (name.equals(port)) {
					systemPort = (Integer) value;
				} else if (name.equals(net1MultiCast)) {
					systemMultiCastIp1 = (String) value;
				} else if (name.equals(net2MultiCast)) {
					systemMultiCastIp2 = (String) value;
				}
			} else if (propertyGroup.equals(messageChannel)) {
				if (name.equals(channelType)) {
					systemMsgType = (String) value;

					// Same rebuild for the message channel, whose multicast rows are again added
					// last.
					CleanProperty();
					this.addProperty(netSegmentGroup, net1Ip1, net1Ip1,
							0, 0, null, null);
					this.addProperty(netSegmentGroup, net1Mask, net1Mask,
							0, 0, null, null);
					this.addProperty(netSegmentGroup, net2Ip2, net2Ip2,
							0, 0, null, null);
					this.addProperty(netSegmentGroup, net2Mask, net2Mask,
							0, 0, null, null);

					this.addProperty(tcpGroup, startPort, startPort,
							2, 0, null, null);

					this.addProperty(manageChannel, channelType, channelType,
							16, 0, mudpTypeValues, mudpTypeLabels);
					this.addProperty(manageChannel, port, port,
							2, 0, null, null);
					if (systemType.equals("mudp")) {
					this.addProperty(manageChannel, net1MultiCast, net1MultiCast,
							0, 0, null, null);
					this.addProperty(manageChannel, net2MultiCast, net2MultiCast,
							0, 0, null, null);
				}

					this.addProperty(messageChannel, channelType, channelType,
							16, 0, typeValues, typeLabels);
					this.addProperty(messageChannel, port, port,
							2, 0, null, null);

					this.addProperty(dataChannel, channelType, channelType,
							16, 0, typeValues, typeLabels);
					this.addProperty(dataChannel, port, port,
							2, 0, null, null);
					if (dataUpdateType.equals("mudp")) {
						this.addProperty(dataChannel, net1MultiCast, net1MultiCast,
								0, 0, null, null);
						this.addProperty(dataChannel, net2MultiCast, net2MultiCast,
								0, 0, null, null);
					}
					
					if (systemMsgType.equals("mudp")) {
						this.addProperty(messageChannel, net1MultiCast, net1MultiCast,
								0, 0, null, null);
						this.addProperty(messageChannel, net2MultiCast, net2MultiCast,
								0, 0, null, null);
					}
					
					this.refresh();
					
				} else if (name.equals(port)) {
					systemMsgPort = (Integer) value;
				} else if (name.equals(net1MultiCast)) {
					systemMsgMultiCastIp1 = (String) value;
				} else if (name.equals(net2MultiCast)) {
					systemMsgMultiCastIp2 = (String) value;
				}
			} else if (propertyGroup.equals(dataChannel)) {
				if (name.equals(channelType)) {
					dataUpdateType = (String) value;

					// Same rebuild for the data channel, here in the constructor's order.
					CleanProperty();
					this.addProperty(netSegmentGroup, net1Ip1, net1Ip1,
							0, 0, null, null);
					this.addProperty(netSegmentGroup, net1Mask, net1Mask,
							0, 0, null, null);
					this.addProperty(netSegmentGroup, net2Ip2, net2Ip2,
							0, 0, null, null);
					this.addProperty(netSegmentGroup, net2Mask, net2Mask,
							0, 0, null, null);

					this.addProperty(tcpGroup, startPort, startPort,
							2, 0, null, null);

					this.addProperty(manageChannel, channelType, channelType,
							16, 0, mudpTypeValues, mudpTypeLabels);
					this.addProperty(manageChannel, port, port,
							2, 0, null, null);
					if (systemType.equals("mudp")) {
					this.addProperty(manageChannel, net1MultiCast, net1MultiCast,
							0, 0, null, null);
					this.addProperty(manageChannel, net2MultiCast, net2MultiCast,
							0, 0, null, null);
				}

					this.addProperty(messageChannel, channelType, channelType,
							16, 0, typeValues, typeLabels);
					this.addProperty(messageChannel, port, port,
							2, 0, null, null);
					if (systemMsgType.equals("mudp")) {
						this.addProperty(messageChannel, net1MultiCast, net1MultiCast,
								0, 0, null, null);
						this.addProperty(messageChannel, net2MultiCast, net2MultiCast,
								0, 0, null, null);
					}

					this.addProperty(dataChannel, channelType, channelType,
							16, 0, typeValues, typeLabels);
					this.addProperty(dataChannel, port, port,
							2, 0, null, null);
					if (dataUpdateType.equals("mudp")) {
						this.addProperty(dataChannel, net1MultiCast, net1MultiCast,
								0, 0, null, null);
						this.addProperty(dataChannel, net2MultiCast, net2MultiCast,
								0, 0, null, null);
					}

					this.refresh();
				} else if (name.equals(port)) {
					dataUpdatePort = (Integer) value;
				} else if (name.equals(net1MultiCast)) {
					dataUpdateMultiCastIp1 = (String) value;
				} else if (name.equals(net2MultiCast)) {
					dataUpdateMultiCastIp2 = (String) value;
				}
			}
		}
	}

	/**
	 * Four groups with the same three rows each, backed by the server fields. The server1Ip and
	 * server2Ip properties name the first and second address of whichever server the group
	 * selects, and the name row holds the id that decides whether validateNodes checks that
	 * server.
	 */
	class ServerPanel extends ZPropertyPanel {
		String server1 = RM.gs("一号服务器");
		String server2 = RM.gs("二号服务器");
		String server3 = RM.gs("三号服务器");
		String server4 = RM.gs("四号服务器");

		String serverName = RM.gs("服务器名");
		String server1Ip = RM.gs("服务器IP1");
		String server2Ip = RM.gs("服务器IP2");

		public ServerPanel(JDialog owner) {
			super(owner);
			this.setShowToolbar(false);

			this.addProperty(server1, serverName, serverName,
					0, 0, null, null);
			this.addProperty(server1, server1Ip, server1Ip,
					0, 0, null, null);
			this.addProperty(server1, server2Ip, server2Ip,
					0, 0, null, null);

			this.addProperty(server2, serverName, serverName,
					0, 0, null, null);
			this.addProperty(server2, server1Ip, server1Ip,
					0, 0, null, null);
			this.addProperty(server2, server2Ip, server2Ip,
					0, 0, null, null);

			this.addProperty(server3, serverName, serverName,
					0, 0, null, null);
			this.addProperty(server3, server1Ip, server1Ip,
					0, 0, null, null);
			this.addProperty(server3, server2Ip, server2Ip,
					0, 0, null, null);

			this.addProperty(server4, serverName, serverName,
					0, 0, null, null);
			this.addProperty(server4, server1Ip, server1Ip,
					0, 0, null, null);
			this.addProperty(server4, server2Ip, server2Ip,
					0, 0, null, null);
			
			this.refresh();
		}

		/**
		 * Returns null for any group and name pair it does not know.
		 */
		public Object getValue(String propertyGroup, String name) {
			if (propertyGroup.equals(server1)) {
				if (name.equals(serverName)) {
					return server1Id;
				} else if (name.equals(server1Ip)) {
					return server1Ip1;
				} else if (name.equals(server2Ip)) {
					return server1Ip2;
				}
			} else if (propertyGroup.equals(server2)) {
				if (name.equals(serverName)) {
					return server2Id;
				} else if (name.equals(server1Ip)) {
					return server2Ip1;
				} else if (name.equals(server2Ip)) {
					return server2Ip2;
				}
			} else if (propertyGroup.equals(server3)) {
				if (name.equals(serverName)) {
					return server3Id;
				} else if (name.equals(server1Ip)) {
					return server3Ip1;
				} else if (name.equals(server2Ip)) {
					return server3Ip2;
				}
			} else if (propertyGroup.equals(server4)) {
				if (name.equals(serverName)) {
					return server4Id;
				} else if (name.equals(server1Ip)) {
					return server4Ip1;
				} else if (name.equals(server2Ip)) {
					return server4Ip2;
				}
			}

			return null;
		}

		public ArrayList getZProperties(String propertyGroup) {

			return null;
		}

		/**
		 * Values are cast to String; clearing a server's name to "" turns off its address checks
		 * in validateNodes.
		 */
		public void setValue(String propertyGroup, String name, Object value) {
			if (propertyGroup.equals(server1)) {
				if (name.equals(serverName)) {
					server1Id = (String) value;
				} else if (name.equals(server1Ip)) {
					server1Ip1 = (String) value;
				} else if (name.equals(server2Ip)) {
					server1Ip2 = (String) value;
				}
			} else if (propertyGroup.equals(server2)) {
				if (name.equals(serverName)) {
					server2Id = (String) value;
				} else if (name.equals(server1Ip)) {
					server2Ip1 = (String) value;
				} else if (name.equals(server2Ip)) {
					server2Ip2 = (String) value;
				}
			} else if (propertyGroup.equals(server3)) {
				if (name.equals(serverName)) {
					server3Id = (String) value;
				} else if (name.equals(server1Ip)) {
					server3Ip1 = (String) value;
				} else if (name.equals(server2Ip)) {
					server3Ip2 = (String) value;
				}
			} else if (propertyGroup.equals(server4)) {
				if (name.equals(serverName)) {
					server4Id = (String) value;
				} else if (name.equals(server1Ip)) {
					server4Ip1 = (String) value;
				} else if (name.equals(server2Ip)) {
					server4Ip2 = (String) value;
				}
			}
		}
	}
}
