/*
 * Edits the front-end configuration of the real-time database in one non-modal dialog, with tabs
 * for nodes, protocols, channels, collection points and forwarding. The constructor copies
 * net-node, protocol and channel records into the in-memory lists `hostNodes`, `protocols` and
 * `channels`, and the tab panels are handed this dialog. Nothing from those three lists reaches
 * the tables until OK. On OK, `actionPerformed` handles pending forwarding edits, blocks on
 * forwarding channels without a data file, and runs `validateChannels`. Only then does `saveAll`
 * write groups, node settings, protocols and channels back, save the tables and inform the
 * runtime.
 */
package com.zalnovia.channeleditor;

import com.jidesoft.swing.JideTabbedPane;
import com.zalnovia.dpu.transmit.TransmitPanel2;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.RDBTools;
import com.zalnovia.realdb.RealDBConfig;
import com.zalnovia.realdb.logsystem.Log;
import com.zalnovia.realdb.record.Record_SCADA_Channel;
import com.zalnovia.realdb.record.Record_SCADA_DPU;
import com.zalnovia.realdb.record.Record_SCADA_Protocol;
import com.zalnovia.realdb.record.Record_SYSTEM_AppConfig;
import com.zalnovia.realdb.record.Record_SYSTEM_NetNode;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.toolkits.utils.SysProperty;
import com.zalnovia.toolkits.utils.Utils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

public class FrontConfigDialog extends JDialog implements ActionListener
{
	JideTabbedPane tabs = new JideTabbedPane();
	JButton okButton = new JButton(RM.gs("确定"));
	JButton cancelButton = new JButton(RM.gs("取消"));
	
	/**
	 * Table handles are fetched in field initializers, so the database must already be attached
	 * when this dialog is constructed, as `main` does before creating it.
	 */
	DBTable netNodeTable = JRDBSet.getInstance().getTable(1, 101);
	DBTable protocolTable = JRDBSet.getInstance().getTable(21, 2111);
	DBTable channelTable = JRDBSet.getInstance().getTable(21, 2110);
	DBTable dpuTable = JRDBSet.getInstance().getTable(21, 2101);
	DBTable spareTableA = JRDBSet.getInstance().getTable(21, 2105);
	DBTable spareTableB = JRDBSet.getInstance().getTable(21, 2106);
	DBTable spareTableC = JRDBSet.getInstance().getTable(21, 2107);
	DBTable spareTableD = JRDBSet.getInstance().getTable(21, 2108);
	
	RealDBConfig config = new RealDBConfig();
	/**
	 * Number of node groups kept in the config keys Group1 to Group4; `validateChannels` sizes its
	 * per-group maps to match.
	 */
	static int groupCount = 4;
	
	/**
	 * One `ProtocolSettings` per net-node record, filled by `loadHostNodes`; its `retries` field
	 * carries the node's group number (0 to 3).
	 */
	ArrayList hostNodes = new ArrayList();
	ArrayList protocols = new ArrayList();
	/**
	 * Protocols held here are deleted from the protocol table by key (`status`) in `saveAll`
	 * before the remaining list is written.
	 */
	ArrayList removedProtocols = new ArrayList();
	ArrayList channels = new ArrayList();
	/**
	 * Channels held here are deleted from the channel table by record key in `saveAll`, before new
	 * and edited channels are written.
	 */
	ArrayList removedChannels = new ArrayList();
	
	JPanel buttonPanel = new JPanel();
	JLabel descriptionLabel = new JLabel();
	
	JFrame parent = null;
	TransmitPanel2 forwardPanel = null;
	
	public FrontConfigDialog(JFrame parent)
	{
		super(parent, RM.gs("前置参数配置"), false);
		
		this.parent = parent;
		this.getContentPane().setLayout(new BorderLayout());
		
		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		
		// The lists are filled before the panels are created, since each panel is given this
		// dialog.
		loadAll();
		
		ProtocolPanel pp = new ProtocolPanel(parent, this);
		ChannelManagerPanel cp = new ChannelManagerPanel(parent, this);
		NodeTablePanel np = new NodeTablePanel(parent, this);
		forwardPanel = new TransmitPanel2(parent, true);
		PointConfigPanel spp = new PointConfigPanel(parent, this);

		descriptionLabel.setBackground(Color.white);
		descriptionLabel.setOpaque(true);
		descriptionLabel.setHorizontalAlignment(SwingConstants.CENTER);
		descriptionLabel.setVerticalAlignment(SwingConstants.TOP);
		descriptionLabel.setText(buildDescription());
		JScrollPane jp = new JScrollPane(descriptionLabel);
		
		tabs.addTab(RM.gs("配置说明"), null, jp);
		tabs.addTab(RM.gs("节点配置"), null, np);
		tabs.addTab(RM.gs("规约配置"), null, pp);
		tabs.addTab(RM.gs("通道配置"), null, cp);
		tabs.addTab(RM.gs("采集点配置"), null, spp);
		tabs.addTab(RM.gs("转发配置"), null, forwardPanel);
		
		// Tabs 1 to 3 are red and tabs 4 and 5 are blue, matching the red and blue headings on the
		// description page built by `buildDescription`.
		tabs.setTabShape(8);
		tabs.setForegroundAt(1, Color.red);
		tabs.setForegroundAt(2, Color.red);
		tabs.setForegroundAt(3, Color.red);
		tabs.setForegroundAt(4, Color.blue);
		tabs.setForegroundAt(5, Color.blue);
		
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		
		this.getContentPane().add(tabs, BorderLayout.CENTER);
		this.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		
		pack();
		
		Rectangle r = parent.getBounds();
		
		int width = 800;
		int height = 600;
		
		// Centres an 800x600 window over the parent; for a parent at 0,0 sized 1024x768 this gives
		// x=112, y=84.
		setBounds((r.width-width)/2+r.x, (r.height-height)/2+r.y, width, height);
		
		this.setVisible(true);
	}
	
	/**
	 * Builds the HTML page shown in the first tab; each text piece goes through `RM.gs`, and the
	 * font and colour tags are literal HTML.
	 */
	String buildDescription()
	{
		StringBuilder sb = new StringBuilder();
		
		sb.append("<HTML><BODY><FONT face=宋体 size=4><p>");
		sb.append(RM.gs("前置相关配置说明："));
		sb.append("</p><p>");	
		sb.append(RM.gs("1.节点配置、规约配置、通道配置，这三项配置信息，由于是相互之间有关联，需要点击'确定'按钮统一提交方可生效；"));
		sb.append("</p><p>");	
		sb.append(RM.gs("2.转发配置、采集点配置，各自独立的，在修改时立即生效。"));	
		sb.append("</p><p></p><p><FONT color=#ff0000>");
		sb.append(RM.gs("节点配置:"));
		sb.append("</FONT>");
		sb.append(RM.gs("用于配置前置运行节点，包括监控1、2网地址，扩展3、4网地址，还用于配置前置节点组，同组的前置节点可以进行切换和负载均衡。"));	
		sb.append("</p><p><FONT color=#ff0000>");
		sb.append(RM.gs("规约配置:"));
		sb.append("</FONT>");
		sb.append(RM.gs("用于配置前置系统采用的规约。"));
		sb.append("</p><p><FONT color=#ff0000>");
		sb.append(RM.gs("通道配置:"));
		sb.append("</FONT>");
		sb.append(RM.gs("用于配置各个采集单元所管理的通道信息。"));
		sb.append("</p><p><FONT color=#0000ff>");
		sb.append(RM.gs("转发配置:"));
		sb.append("</FONT>");
		sb.append(RM.gs("用于配置转发信息。"));
		sb.append("</p><p><FONT color=#0000ff>");
		sb.append(RM.gs("采集点配置:"));
		sb.append("</FONT>");
		sb.append(RM.gs("用于配置各个采集单元下采集点的采集序号、系数、偏移量等信息。"));
		sb.append("</p><p></p><p><FONT color=#ff0000><U>");
		sb.append(RM.gs("特别说明：完成各种配置后，原则上要重新启动前置模块方可使前置配置生效。"));
		sb.append("</U></FONT></p></FONT> </BODY></HTML>");
		return sb.toString();	
	}
	
	public static int parseIp(String sIp)
	{
		String[] ip = sIp.split("\\.");
		int ipNum = 0;
		
		if (ip.length == 4)
		{
			try
			{
				int ip1 = Integer.parseInt(ip[3].equals("")?"0":ip[3]);
				ipNum |= ip1;
				ip1 = Integer.parseInt(ip[2].equals("")?"0":ip[2]);
				ipNum |= (ip1 << 8);
				ip1 = Integer.parseInt(ip[1].equals("")?"0":ip[1]);
				ipNum |= (ip1 << 16);
				ip1 = Integer.parseInt(ip[0].equals("")?"0":ip[0]);
				ipNum |= (ip1 << 24);
			}
			catch(NumberFormatException e)
			{
				;//ignore the exception;
			}
		}
		
		return ipNum;
	}
	
	private String formatIp(int ip)
	{
		StringBuilder sb = new StringBuilder();
		
		sb.append(String.valueOf((ip>>24) & 0xff));
		sb.append('.');
		sb.append(String.valueOf((ip>>16) & 0xff));
		sb.append('.');
		sb.append(String.valueOf((ip>>8) & 0xff));
		sb.append('.');
		sb.append(String.valueOf(ip & 0xff));
		
		return sb.toString();
	}
	
	/**
	 * Linear search of `hostNodes` by node key; returns null when no entry has that index.
	 */
	public ProtocolSettings findHostNode(int id)
	{
		Iterator it = this.hostNodes.iterator();
		
		while (it.hasNext())
		{
			ProtocolSettings ps = (ProtocolSettings)it.next();
			
			if (ps.index == id)
			{
				return ps;
			}
		}
		
		return null;
	}
	
	/**
	 * Host nodes and protocols are loaded before channels, because `loadChannels` maps each
	 * channel's protocol key onto a position in `protocols`.
	 */
	private void loadAll()
	{
		loadHostNodes();
		loadProtocols();
		loadChannels();
	}
	
	/**
	 * `status` holds the record key of an existing protocol; `saveAll` treats 0 as a protocol
	 * still to be added.
	 */
	private void loadProtocols()
	{
		int count = protocolTable.getRecordCount();
		
		for (int i=0; i<count; i++)
		{
			Record_SCADA_Protocol vRec = (Record_SCADA_Protocol)protocolTable.getRecord(i);
			ProtocolRule rule = new ProtocolRule();
			
			rule.status = vRec.key();
			rule.identifier = vRec.get_strName();
			rule.libraryName = vRec.get_strDLLName();
			
			this.protocols.add(rule);
		}
	}
	
	private void loadChannels()
	{
		int count = this.channelTable.getRecordCount();
		
		for (int i=0; i<count; i++)
		{
			Record_SCADA_Channel vRec = (Record_SCADA_Channel)this.channelTable.getRecord(i);
			// The clone is what the panels edit, so the table record stays untouched until
			// `saveAll` copies the edit back.
			vRec = (Record_SCADA_Channel)vRec.clone();
			int status = vRec.get_uProtocolID();
			
			boolean find = false;
			
			// while editing, the protocol ID holds the index into the protocol list
			for (int j=0; j<this.protocols.size(); j++)
			{
				ProtocolRule rule = (ProtocolRule)this.protocols.get(j);
				
				if (rule.status == status)
				{
					vRec.set_uProtocolID(j);
					find = true;
					break;
				}
			}
			
			if (!find)
			{
				vRec.set_uProtocolID(-1);
			}
			
			this.channels.add(vRec);
		}
	}
	
	/**
	 * Group membership comes from config strings Group1 to Group4, each a list of node keys split
	 * on ',', a full-width comma or '&'. Each node takes the first group that lists its key, or
	 * group 0 when none does. For example, if Group2 is "3&7", node 7 gets `retries` = 1.
	 */
	private void loadHostNodes()
	{
		int nodeCount = netNodeTable.getRecordCount();
		String []groups = new String[groupCount];
		
		for (int j=0; j<groupCount; j++)
		{
			groups[j] = config.getValueString(4, "Group" + (j+1), "");
		}
		
		for (int j=0; j<nodeCount; j++)
		{
			Record_SYSTEM_NetNode node = (Record_SYSTEM_NetNode)netNodeTable.getRecord(j);
			int group = 0;
			boolean find = false;
			
			for (group=0; group<groupCount; group++)
			{
				// An unset group key reads as "" and is skipped, since splitting it would match no
				// node.
				if (groups[group].isEmpty())
				{
					continue;
				}
				
				String[] groupsIndex = Utils.seperateString(groups[group], ",，&");
				
				for (String gs : groupsIndex)
				{
					if (gs.equals(node.key()+""))
					{
						find = true;
						break;
					}
				}
				
				if (find)
				{
					break;
				}
			}
			
			ProtocolSettings ps = new ProtocolSettings();
			
			ps.index = node.key();
			ps.name = node.get_strName();
			// A node counts as enabled when bit 4 of its type is set; `saveAll` sets or clears the
			// same bit.
			ps.enabled = (node.get_iType() & 4) != 0;
			
			// A value stored under "<key>-1" takes precedence; -1 means the key is absent, and the
			// node record's first IP is parsed instead. The same applies to "-2" below.
			int md = config.getValueInt(4, node.key() + "-1",  -1);

			if (md == -1)
			{
				md = FrontConfigDialog.parseIp(node.get_strIP1());
			}

			ps.parity = md;

			int sb = config.getValueInt(4, node.key() + "-2",  -1);
			
			if (sb == -1)
			{
				sb = FrontConfigDialog.parseIp(node.get_strIP2());
			}
			
			ps.stopBits = sb;
			ps.dataBits = config.getValueInt(4, node.key() + "-3", 0);
			ps.timeout = config.getValueInt(4, node.key() + "-4",  0);
			// `group` equals `groupCount` after an unmatched search, so it is only used when
			// `find` is true.
			if (find)
			{
				ps.retries = group;
			}
			else
			{
				ps.retries = 0;
			}
			
			this.hostNodes.add(ps);
		}
	}
	
	/**
	 * Rewrites Group1 to Group4 from the enabled nodes, joining keys with '&'. Disabled nodes drop
	 * out of every group. A group left empty has its key removed rather than stored as "". A node
	 * not listed at load carries `retries` 0, so it lands in Group1 when enabled.
	 */
	void saveGroups()
	{
		for (int i=0; i<groupCount; i++)
		{
			String group = "";
			
			for (int j=0; j<this.hostNodes.size(); j++)
			{
				ProtocolSettings vRec = (ProtocolSettings)this.hostNodes.get(j);
				
				if (!vRec.enabled)
				{
					continue;
				}
				
				if (vRec.retries == i)
				{
					if (!group.isEmpty())
					{
						group += "&";
					}
					
					group += vRec.index;
				}
			}
			
			if (group.isEmpty())
			{
				config.remove(4, "Group" + (i+1));
			}
			else
			{
				config.setValue(4, "Group" + (i+1), group);
			}
		}
	}
	
	/**
	 * Scans the app-config records of process type 4 and keeps "Group" keys and two-part keys
	 * "<node>-<n>" whose node is still in `hostNodes`. Keys starting "MULTI", keys ending -5 or
	 * -6, and two-part keys with a non-numeric part or an unknown node are removed. Keys that do
	 * not split into two parts are kept. For example, "12-3" survives only while node 12 exists.
	 */
	void removeStaleConfig()
	{
		DBTable table = JRDBSet.getInstance().getTable(1, 108);
		
		Record_SYSTEM_AppConfig vRec = null;
		
		ArrayList removedIDs = new ArrayList();
		
		for (int i=0; i<table.getRecordCount(); i++)
		{
			vRec = (Record_SYSTEM_AppConfig)table.getRecord(i);
			
			if (vRec.get_iProcessType() != 4)
			{
				continue;
			}
			
			String key = vRec.get_strKey();
			
			if (key.startsWith("Group"))
			{
				continue;
			}
			
			if (key.startsWith("MULTI"))
			{
				removedIDs.add(vRec.key());
				continue;
			}
			
			String[] subKey = key.split("-");
			
			if (subKey.length != 2)
			{
				continue;
			}
			
			boolean find = false;
			
			try
			{
				int index = Integer.parseInt(subKey[1]);
				
				if (index == 5 || index == 6)
				{
					// `continue` skips the `!find` check below, so this record is added once.
					removedIDs.add(vRec.key());
					continue;
				}
				
				index = Integer.parseInt(subKey[0]);
				
				for (int j=0; j<this.hostNodes.size(); j++)
				{
					ProtocolSettings ps = (ProtocolSettings)this.hostNodes.get(j);
					
					if (ps.index == index)
					{
						find = true;
						break;
					}
				}
			}
			catch(NumberFormatException e)
			{
				;//Ignore the exception
			}

			if (!find)
			{
				removedIDs.add(vRec.key());
			}
		}
		
		// Removal runs after the scan, so the indexed loop above walks the table without records
		// disappearing under it.
		for (Integer in : (ArrayList<Integer>)removedIDs)
		{
			table.removeRecord(in);
		}
	}
	
	/**
	 * Order matters here. Groups and stale keys are handled before each node's keys are written or
	 * removed. Protocols are written before channels, because new protocol keys only exist after
	 * `addRecord`. Tables are saved and the runtime is informed last.
	 */
	private void saveAll()
	{
		saveGroups();
		
		removeStaleConfig();
		
		for (int i=0; i<this.hostNodes.size(); i++)
		{
			ProtocolSettings ps = (ProtocolSettings)this.hostNodes.get(i);
			int idx = ps.index;
			// Every entry in `hostNodes` came from this table at load, so the lookup assumes the
			// node record still exists.
			Record_SYSTEM_NetNode vRec = (Record_SYSTEM_NetNode)this.netNodeTable.findByKey(idx);
			
			int role = vRec.get_iType();
			int allowed = vRec.get_iAllowProcess();
			
			if (ps.enabled)
			{
				role |= 4;
				allowed |= 4;
				
				config.setValue(4, idx + "-1", ps.parity);
				config.setValue(4, idx + "-1", formatIp(ps.parity));
				config.setValue(4, idx + "-2", ps.stopBits);
				config.setValue(4, idx + "-2", formatIp(ps.stopBits));
				config.setValue(4, idx + "-3", ps.dataBits);
				config.setValue(4, idx + "-3", formatIp(ps.dataBits));
				config.setValue(4, idx + "-4", ps.timeout);
				config.setValue(4, idx + "-4", formatIp(ps.timeout));
			}
			else
			{
				role &= ~4;
				allowed &= ~4;
				
				config.remove(4, ps.index + "-1");
				config.remove(4, ps.index + "-2");
				config.remove(4, ps.index + "-3");
				config.remove(4, ps.index + "-4");
			}
			
			vRec.set_iType(role);
			vRec.set_iAllowProcess(allowed);
			this.netNodeTable.broadcastAtID32(idx);
		}
		
		Iterator it = removedProtocols.iterator();
		
		while (it.hasNext())
		{
			ProtocolRule rule = (ProtocolRule)it.next();
			this.protocolTable.removeRecord(rule.status);
		}
		
		HashMap protocolMaps = new HashMap();
		// a channel without a protocol (-1 since load, as every channel of an SCD import) saves none
		protocolMaps.put(-1, 0);
		
		for (int i=0; i<this.protocols.size(); i++)
		{
			ProtocolRule rule = (ProtocolRule)this.protocols.get(i);
			Record_SCADA_Protocol vRec = null;
			
			// A status of 0 marks a protocol added during editing; it is created, and its real key
			// is taken from the record returned by `addRecord`.
			if (rule.status == 0)
			{
				vRec = (Record_SCADA_Protocol)protocolTable.create_record();
				vRec.set_strName(rule.identifier);
				vRec.set_strDLLName(rule.libraryName);
				
				vRec = (Record_SCADA_Protocol)protocolTable.addRecord(vRec);
			}
			else
			{
				vRec = (Record_SCADA_Protocol)protocolTable.findByKey(rule.status);
				vRec.set_strName(rule.identifier);
				vRec.set_strDLLName(rule.libraryName);
				
				this.protocolTable.broadcastAtID32(rule.status);
			}

			// Maps a position in the protocol list to a stored record key, for example position 2
			// to key 2111xx. Channels still hold list positions, which are translated back when
			// they are saved.
			protocolMaps.put(i, vRec.key());
		}
		
		it = this.removedChannels.iterator();
		
		while (it.hasNext())
		{
			Record_SCADA_Channel vRec = (Record_SCADA_Channel)it.next();
			this.channelTable.removeRecord(vRec.key());
		}
		
		it = this.channels.iterator();
		
		while (it.hasNext())
		{
			Record_SCADA_Channel vRec = (Record_SCADA_Channel)it.next();
			Record_SCADA_Channel savedRec = null;
			
			// A key of 0 marks a channel created in the editor; others are copied onto the
			// existing table record.
			if (vRec.key() == 0)
			{
				savedRec = (Record_SCADA_Channel)this.channelTable.create_record();
				savedRec.setRecord(vRec, false);
				savedRec.set_uProtocolID((Integer)protocolMaps.get(vRec.get_uProtocolID()));
				this.channelTable.addRecord(savedRec);
			}
			else
			{
				savedRec = (Record_SCADA_Channel)this.channelTable.findByKey(vRec.key());
				// The reserve fields are taken from the current table record, not from the copy
				// cloned at load, so the edit does not overwrite them.
				vRec.set_iReserve1(savedRec.get_iReserve1());
				vRec.set_iReserve2(savedRec.get_iReserve2());
				vRec.set_iReserve3(savedRec.get_iReserve3());
				savedRec.setRecord(vRec, false);
				savedRec.set_uProtocolID((Integer)protocolMaps.get(vRec.get_uProtocolID()));
				this.channelTable.broadcastAtID32(vRec.key());
			}
		}
		
		RDBTools.getInstance().SaveData(21, 2110);
		RDBTools.getInstance().SaveData(21, 2101);
		RDBTools.getInstance().SaveData(21, 2111);
		RDBTools.getInstance().SaveData(1, 108);
		RDBTools.getInstance().SaveData(1, 101);
		JRDBSet.getInstance().informRuntime();
		
		Log.writeScadaLog(0, 20, 0, RM.gs("前置配置"), 
                RM.gs("修改前置系统配置"));
	}
	
	/**
	 * Returns the names of channels with the forward flag set and a null or empty forwarding data
	 * file; a non-empty result blocks saving on OK.
	 */
	ArrayList listChannelsWithoutTransFile()
	{
		ArrayList channels = new ArrayList();
		
		Iterator it = this.channels.iterator();
		
		while (it.hasNext())
		{
			Record_SCADA_Channel vRec = (Record_SCADA_Channel)it.next();
			int flag = vRec.get_iFlag();
			
			if ((flag & ChannelManagerPanel.FLAG_FORWARD) != 0)
			{
				String tran = vRec.get_strTransFile();
				
				if (tran == null || tran.length() == 0)
				{
					channels.add(vRec.get_strName());
				}
			}
		}
		
		return channels;
	}
	
	/**
	 * Checks each channel and returns readable problem messages; an empty list means nothing was
	 * found.
	 */
	ArrayList validateChannels()
	{
		ArrayList messagesList = new ArrayList();
		
		// One map per node group (matching `groupCount` = 4), keyed by channel parameter string,
		// to spot TCP client channels of the same group sharing a parameter.
		HashMap []channelMaps = new HashMap[4];
		
		for (int i=0; i<4; i++)
		{
			channelMaps[i] = new HashMap();
		}
		
		Iterator it = channels.iterator();
		
		while (it.hasNext())
		{
			Record_SCADA_Channel vRec = (Record_SCADA_Channel)it.next();
			int hostID = vRec.get_uRunHostID();
			int dpuID = vRec.get_uDPUID();
			int protocolID = vRec.get_uProtocolID();
			
			String dpuName = "";
			
			// The DPU, run-node and protocol checks only apply to channels attached to a DPU,
			// meaning `dpuID` is above 0.
			if (dpuID > 0)
			{
				Record_SCADA_DPU dpuRec = (Record_SCADA_DPU)this.dpuTable.findByKey(dpuID);
				
				if (dpuRec == null)
				{
					messagesList.add(RM.gs("通道:") + vRec.get_strName() + RM.gs(" 未正确关联采集单元"));
				}
				else
				{
					dpuName = dpuRec.get_dpuName();
				}
			}
			
			if (dpuID > 0)
			{
				// Only enabled nodes count: a channel whose run host is a disabled node is
				// reported as not properly linked.
				Iterator nodeIt = this.hostNodes.iterator();
				boolean find = false;
				
				while (nodeIt.hasNext())
				{
					ProtocolSettings ps = (ProtocolSettings)nodeIt.next();
					
					if (!ps.enabled)
					{
						continue;
					}
					
					if (ps.index == hostID)
					{
						find = true;
						break;
					}
				}
				
				if (!find)
				{
					if (dpuName.isEmpty())
					{
						messagesList.add(RM.gs("通道:") + vRec.get_strName() + RM.gs(" 运行节点未正确关联"));
					}
					else
					{
						messagesList.add(RM.gs("采集单元:") + dpuName + RM.gs(" 的通道:") + vRec.get_strName() + RM.gs(" 运行节点未正确关联"));
					}
				}
			}
			
			if (dpuID > 0)
			{
				// `protocolID` is a list position here, as set by `loadChannels`; -1 or a position
				// past the end of the list is reported.
				if (protocolID < 0 || protocolID >= this.protocols.size())
				{
					if (dpuName.isEmpty())
					{
						messagesList.add(RM.gs("通道:") + vRec.get_strName() + RM.gs(" 未正确关联规约"));
					}
					else
					{
						messagesList.add(RM.gs("采集单元:") + dpuName + RM.gs(" 的通道:") + vRec.get_strName() + RM.gs(" 未正确关联规约"));
					}
				}
				else
				{
					ProtocolRule rule = (ProtocolRule)this.protocols.get(protocolID);
					
					String dllPath = "";
					
					// System type 0 looks for "<name>.dll" under bin; any other type looks for
					// "lib<name>.so" under lib, both relative to the application home.
					if (SysProperty.getSystemType() == 0)
					{
						dllPath = JRDBSet.AppHome + "/bin/" + rule.libraryName + ".dll";
					}
					else
					{
						dllPath = JRDBSet.AppHome + "/lib/lib" + rule.libraryName + ".so";
					}
					
					File f = new File(dllPath);
					
					if (!f.exists())
					{
						if (dpuName.isEmpty())
						{
							messagesList.add(RM.gs("通道:") + vRec.get_strName() + RM.gs(" 关联的规约动态库")+ rule.libraryName + RM.gs("不存在"));
						}
						else
						{
							messagesList.add(RM.gs("采集单元:") + dpuName + RM.gs(" 的通道:") + vRec.get_strName() + 
								RM.gs(" 关联的规约动态库")+ rule.libraryName + RM.gs("不存在"));
						}
						
					}
				}
			}
			
			// For TCP client channels, two channels whose run nodes share a group and which have
			// an identical parameter string conflict. The first one seen is kept in the map and
			// named in the message for each later duplicate.
			if (vRec.get_iChannelType() == ChannelManagerPanel.CHANNEL_TYPE_TCP_CLIENT)
			{
				// A run host not in `hostNodes` yields null and the channel is skipped; otherwise
				// `retries`, the group number 0 to 3, picks the map.
				ProtocolSettings ps = findHostNode(vRec.get_uRunHostID());
				
				if (ps != null)
				{
					String ipPara = vRec.get_strChannelPara();
					
					if (!channelMaps[ps.retries].containsKey(ipPara))
					{
						channelMaps[ps.retries].put(ipPara, vRec);
					}
					else
					{
						messagesList.add(RM.gs("通道:") + vRec.get_strName() + RM.gs(" 与通道:") + ((Record_SCADA_Channel)channelMaps[ps.retries].get(ipPara)).get_strName() + RM.gs(" IP地址冲突。"));
					}
				}
			}
		}
		
		return messagesList;
	}

	public void actionPerformed(ActionEvent e)
	{
		Object obj = e.getSource();
		
		if (obj == okButton)
		{
			// Pending forwarding edits must be committed or the whole OK is abandoned; the
			// forwarding tab is selected first so the user sees what the question is about.
			if (forwardPanel.isEditable())
			{
				tabs.setSelectedIndex(5);
				int result = JOptionPane.showConfirmDialog(parent,
					RM.gs("转发配置已经改动,是否对改动进行保存?"),
					RM.gs("提示"),
					JOptionPane.YES_NO_OPTION);
				
				if (result == JOptionPane.YES_OPTION)
				{
					forwardPanel.commitEditor();
				}
				else
				{
					return;
				}
			}
			
			ArrayList chWithoutForwardFile = this.listChannelsWithoutTransFile();
			
			// A forwarding channel without a data file stops OK outright with an error, and
			// nothing is saved.
			if (chWithoutForwardFile.size() > 0)
			{
				StringBuilder sb = new StringBuilder();
				
				sb.append("<HTML><BODY><p>");
				sb.append(RM.gs("如下转发通道没有配置转发数据文件："));
				sb.append("</p>");
				
				// At most 20 names are listed, followed by a "more" line, so the message box stays
				// a usable size; the validation messages below are capped the same way.
				if (chWithoutForwardFile.size() > 20)
				{
					for (int i=0; i<20; i++)
					{
						sb.append("<p><FONT color=red>" + (String)chWithoutForwardFile.get(i)  + "</FONT></p>");
					}
					
					sb.append("<p><FONT color=red>and more...</FONT></p>");
				}
				else
				{
					Iterator it = chWithoutForwardFile.iterator();
				
					while (it.hasNext())
					{
						String s = (String)it.next();
						sb.append("<p><FONT color=red>" + s  + "</FONT></p>");
					}
				}
				
				sb.append("<br>&nbsp;</BODY></HTML>");
				
				JOptionPane.showMessageDialog(parent, sb.toString(), RM.gs("提示"), JOptionPane.ERROR_MESSAGE);
				return;
			}
			
			ArrayList messages = this.validateChannels();
			
			if (messages.size() > 0)
			{
				StringBuilder sb = new StringBuilder();
				sb.append("<HTML><BODY><p>");
				sb.append(RM.gs("CyberLink配置项存在如下错误，是否保存："));
				sb.append("</p>");
				
				if (messages.size() > 20)
				{
					for (int i=0; i<20; i++)
					{
						sb.append("<p><FONT color=red>" + (String)messages.get(i)  + "</FONT></p>");
					}
					
					sb.append("<p><FONT color=red>and more...</FONT></p>");
				}
				else
				{
					Iterator it = messages.iterator();

					while (it.hasNext())
					{
						String s = (String)it.next();
						sb.append("<p><FONT color=red>" + s  + "</FONT></p>");
					}
				}
				
				sb.append("<br>&nbsp;</BODY></HTML>");
				
				// Yes saves and closes, No closes without saving, and Cancel or closing the prompt
				// leaves the dialog open for further edits.
				int result = JOptionPane.showConfirmDialog(parent, sb.toString(), "CyberLink", JOptionPane.YES_NO_CANCEL_OPTION);
				
				if (result == JOptionPane.YES_OPTION)
				{
					saveAll();
					dispose();
					setVisible(false);
				}
				else if (result == JOptionPane.NO_OPTION)
				{
					dispose();
					setVisible(false);
				}
			}
			else
			{
				saveAll();
				dispose();
				setVisible(false);
			}
		}
		else if (obj == cancelButton)
		{
			dispose();
			setVisible(false);
		}
	}
	
	/**
	 * Stand-alone launcher: attaches all databases first, because the table fields are read when
	 * the dialog is constructed, then shows it over a 1024x768 frame.
	 */
	public static void main(String[] args)
	{
		JFrame frame = new JFrame();
		frame.setBounds(0, 0, 1024, 768);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		
		JRDBSet.getInstance().attachAllDB();
		
		new FrontConfigDialog(frame);
	}
}
