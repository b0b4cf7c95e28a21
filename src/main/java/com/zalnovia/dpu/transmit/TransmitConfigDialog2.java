/*
 * Shows a modal dialog that lists every device type below DPUManager.DCS_DEVICE_TYPE_START as a
 * table row with an enable checkbox, and marks the rows whose template ini file exists under the
 * project's CheckinModel folder. Double-clicking a row opens a TemplateConfigDialog for that type.
 * The "ConfigByModel" button reads the templates of the checked types and marks matching points in
 * the shared PointTableModel as overridden, giving them consecutive override indexes. The entries
 * list is the state shared by row index between the table model, the renderer, the mouse handler
 * and applyModelConfig.
 */
package com.zalnovia.dpu.transmit;

import com.zalnovia.dpu.DPUManager;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_IO;
import com.zalnovia.realdb.record.TableRecord;
import com.zalnovia.toolkits.utils.ConfigFile;
import com.zalnovia.toolkits.utils.NamedValue;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.toolkits.utils.Utils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

public
    class TransmitConfigDialog2 extends
        JDialog
                            implements
                      ActionListener
                                       {
	/**
	 * One ModelEntry per listed device type, in deviceTypeList order; table row i always reads and
	 * writes entries.get(i).
	 */
	ArrayList entries = new ArrayList();
	JTable table = new JTable();
	TemplateTableModel tableModel = null;
	JFrame parent;
	/**
	 * Signal kind for the whole dialog: 1 analog, 2 digit, 3 pulse, 4 relay; it selects the ini
	 * section and how channel addresses are compared.
	 */
	int signalType = 0;
	PointTableModel manager = null;
	String modelFolder;
	public TransmitConfigDialog2(JFrame parent, int st, PointTableModel m, String modelFolder)
	{
		super(parent,RM.gs("转发配置-配置转发模板"),true);
		this.parent = parent;
		this.signalType = st;
		this.manager = m;
		this.modelFolder = modelFolder;
		ModelEntry e = null;
		// Only device types below the DCS start value get a row; a row starts as configured when
		// its ini file is already present.
		for(Iterator i = DPUManager.getInstance().deviceTypeList.iterator(); i.hasNext(); ) {
			NamedValue nv = (NamedValue) i.next();
			if(nv.getValue()< DPUManager.DCS_DEVICE_TYPE_START) {
				e = new ModelEntry();
				e.deviceType = nv.getValue();
				File modelFile = new File(JRDBSet.getInstance().ProjectPath+"/Transmit/workstation/CheckinModel/"+modelFolder+"/"+nv.getName()+".ini");
				if(modelFile.exists())
					e.configured = true;
				else
					e.configured = false;
				entries.add(e);				
			}
		}
		tableModel = new TemplateTableModel();
		table.setModel(tableModel);
		table.getTableHeader().setReorderingAllowed(false);
		table.setRowSelectionAllowed(false);
		table.setColumnSelectionAllowed(false);
		table.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		// A double-click on any column, including the checkbox column, opens the template dialog
		// for the row under the pointer.
		table.addMouseListener(new MouseAdapter(){
			public void mouseClicked(MouseEvent e)
			{
				if(e.getClickCount()>=2)
				{
					Point p = new Point(e.getX(),e.getY());
					int row = TransmitConfigDialog2.this.table.rowAtPoint(p);
					TransmitConfigDialog2.this.openCopyDialog(row);
				}
			}
		});
		TransmitConfigDialog2.ColorCellRenderer2 ccr = new TransmitConfigDialog2.ColorCellRenderer2();
		ccr.setHorizontalAlignment(SwingConstants.CENTER);
		// The renderer starts at column 1, so the Boolean checkbox column keeps JTable's default
		// checkbox renderer.
		for(int i = 1; i< tableModel.getColumnCount(); ++i) {
			table.getColumnModel().getColumn(i).setCellRenderer(ccr);
		}
		JScrollPane scroll = new JScrollPane(table);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(scroll,BorderLayout.CENTER);
		
		JButton btn = new JButton(RM.gs("关闭"));
		btn.setActionCommand("Close");
		btn.addActionListener(this);		
		JButton btn2 = new JButton(RM.gs("按模板配置转发"));
		btn2.setActionCommand("ConfigByModel");
		btn2.addActionListener(this);
		JPanel bottomPanel = new JPanel();
		bottomPanel.add(btn);
		bottomPanel.add(btn2);
		getContentPane().add(bottomPanel,BorderLayout.SOUTH);
		pack();
		// Centres the dialog over the parent, e.g. a parent at x=100, 800 wide, with a 400-wide
		// dialog gives x=100+(800-400)/2=300.
		Dimension dialogSize = this.getSize();
		Rectangle parentRect = parent.getBounds();
		this.setBounds(parentRect.x+(parentRect.width-dialogSize.width)/2,
				parentRect.y+(parentRect.height-dialogSize.height)/2,
				dialogSize.width,dialogSize.height);
		// Because the dialog is modal, this call blocks the constructor until the dialog is
		// closed.
		this.setVisible(true);
	}
	private void openCopyDialog(int row)
	{
		int devType = ((ModelEntry)TransmitConfigDialog2.this.entries.get(row)).deviceType;
		
		TemplateConfigDialog dlg = new TemplateConfigDialog(TransmitConfigDialog2.this.parent,devType,TransmitConfigDialog2.this.signalType,
				TransmitConfigDialog2.this.modelFolder);
		// Only a confirmed template dialog flips the row to configured, which turns its cells cyan
		// unless the row is also enabled.
		if(dlg.confirmed) {			
			((ModelEntry)TransmitConfigDialog2.this.entries.get(row)).configured = true;
		}
	}
	/**
	 * Builds a channel list per checked device type from its ini file, then walks all points and
	 * sets or clears their override flags and indexes, finally telling the manager the last index
	 * used.
	 */
	private void applyModelConfig()
	{
		ConfigModePanel modePanel = new ConfigModePanel();
		String[] options = {RM.gs("确定"),RM.gs("取消")};
		int answer = JOptionPane.showOptionDialog(this, modePanel, RM.gs("转发配置"), 
				   JOptionPane.DEFAULT_OPTION,
				   JOptionPane.QUESTION_MESSAGE,
				   null,
				   options,
				   null);
		// Option index 0 is the confirm button and equals YES_OPTION, so cancel (1) and closing
		// the window (-1) both leave without changes.
		if(answer!= JOptionPane.YES_OPTION) {
			return;
		}
		String modelName = null;
		String sectionName = "";
		File modelFile = null;
		
		boolean existModel = false;
		// Keys are Integer device types and values are DeviceConfig channel lists; only checked
		// types whose ini file exists are added.
		HashMap deviceConfigMap = new HashMap();  //设备类型--配置
		for(Iterator i = entries.iterator(); i.hasNext(); ) {
			ModelEntry e = (ModelEntry) i.next();
			if(e.enabled) {
				modelName = DPUManager.getInstance().getModelName(e.deviceType);
				modelFile = new File(JRDBSet.getInstance().ProjectPath+"/Transmit/workstation/CheckinModel/"+modelFolder+"/"+modelName+".ini");
				if(modelFile.exists())
				{
					existModel = true;
				}
				else
					existModel = false;
				if(!existModel)  //对于模板不存在的设备类型，一律当做模板没有勾选
					continue;
				DeviceConfig dc = new DeviceConfig();
				ConfigFile cf = new ConfigFile(modelFile.getPath());
				// signal type: 1 analog, 2 digit, 3 pulse, 4 relay
				if(this.signalType == 1) {
					sectionName = "Analog";
				}
				else if(this.signalType== 2){
					sectionName = "Digit";
				}
				else if(this.signalType == 3) {
					sectionName = "Pulse";
				}
				else if(this.signalType == 4) {
					sectionName = "Relay";
				}
				// The section's count key gives N, and keys "配置"+0 to "配置"+(N-1) are read; a
				// missing count yields 0 channels.
				int count = cf.getValueInt(sectionName, "数量", 0);
				for(int j = 0; j< count; ++j) {
					String value = cf.getValueString(sectionName, "配置"+j, "");
					// Relay entries hold one integer matched against the low 16 bits of a point
					// address; other kinds hold "high,low", e.g. "3,4" gives highByte 3 and
					// lowByte 4.
					if(this.signalType== 4)
					{
						ChannelEntry ce = new ChannelEntry();
						ce.lowByte = Integer.parseInt(value);
						dc.channels.add(ce);
					}
					else {
						String[] ca = Utils.seperateBigString(value,",");
						ChannelEntry ce = new ChannelEntry();
						ce.highByte = Integer.parseInt(ca[0]);
						ce.lowByte = Integer.parseInt(ca[1]);
						dc.channels.add(ce);
					}
					
				}
				deviceConfigMap.put(Integer.valueOf(e.deviceType), dc);
			}			
		}
		// If no checked type has a template file, points are left untouched.
		if(deviceConfigMap.size()==0)
			return;
		if(modePanel.isClearExisting()){
			for(Iterator i = this.manager.points.iterator(); i.hasNext(); ) {
				DataPoint p = (DataPoint) i.next();				
				p.overridden = false;	
				p.overrideValue = -1;
			}
		}
		// Starting at -1 makes the first newly assigned index 0 in clear mode; in keep mode it
		// starts at the highest existing override index, e.g. existing 0..4 makes the next new
		// point 5.
		int nextIndex = -1;
		if(!modePanel.isClearExisting()) {
			for(Iterator i = this.manager.points.iterator(); i.hasNext(); ) {
				DataPoint p = (DataPoint) i.next();
				if(p.overridden)
				{
					if(nextIndex<p.overrideValue)
						nextIndex = p.overrideValue;								
				}				
			}
		}		
		DPUManager m = DPUManager.getInstance();	
		TableRecord[] records = m.tableIOBoard.getRecord();
		int id = -1;
		boolean locateFlag = false;
		for(Iterator j = this.manager.points.iterator(); j.hasNext(); ) {
			DataPoint point = (DataPoint) j.next();
			// A point address packs DPU in bits 24-31 and board number in bits 16-23; e.g.
			// 0x01020304 gives DPU 1 and board 2.
			int tmpDpu = (point.address>>24)&255;
			int tmpNo = (point.address>>16)&255;
			locateFlag  = false;
			// The first IO board record matching DPU and board number decides the device type; if
			// that type isn't in the map the point is skipped.
			for(int i = 0; i< records.length; ++i) {
				Record_SCADA_IO record = (Record_SCADA_IO) records[i];
				if(record.get_lDPU()==tmpDpu&&record.get_iNo()==tmpNo) {
					id = record.get_iDeviceType();
					// contains autoboxes id to Integer, matching the Integer keys put into the
					// map.
					if(deviceConfigMap.keySet().contains(id)) {
						locateFlag = true;
						break;
					}
					else
					{
						locateFlag = false;
						break;
					}
				}
			}
			// Skipped points keep their current override state, even in keep mode.
			if(!locateFlag) {
				continue; //无法定位到板卡或者id不在勾选的设备类型中，因此不需要配置转发
			}
			boolean checkFlag = false;
			DeviceConfig dc = (DeviceConfig)deviceConfigMap.get(id);
			for(Iterator i = dc.channels.iterator(); i.hasNext();) {
				ChannelEntry c = (ChannelEntry) i.next();
				if(this.signalType == 4)
				{
					// For relays the low 16 bits are compared, e.g. address 0x01020304 gives
					// 0x0304 = 772, which must equal the template's single value.
					int lowWord = ((point.address)&0xffff);
					if(lowWord==c.lowByte) {
						// An already overridden point keeps its index, so running in keep mode
						// doesn't renumber existing points.
						if(!point.overridden)
						{
							point.overridden = true;
							nextIndex++;
							point.overrideValue = nextIndex;							
						}
						checkFlag = true;						
						break;
					}
				}
				else {
					// Other kinds compare bits 8-15 with highByte and bits 0-7 with lowByte, e.g.
					// 0x01020304 matches the template entry "3,4".
					int byte7 = ((point.address>>8)&255);
					int byte6 = ((point.address)&255);
					if(byte7==c.highByte&&byte6 == c.lowByte) {
						if(!point.overridden)
						{
							point.overridden = true;
							nextIndex++;
							point.overrideValue = nextIndex;							
						}
						checkFlag = true;						
						break;
					}
				}				
			}
			// A located point on a checked board that matches no template channel loses any
			// override it had.
			if(!checkFlag) {
				point.overridden = false;
				point.overrideValue = -1;				
			}			
			
		}
		// Stores the last index handed out (or -1 if none) so later additions can continue the
		// sequence.
		this.manager.setNextIndex(nextIndex);
		this.manager.modified = true;
	}
	public void actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();
		// Close disposes the dialog, which ends the modal wait in the constructor.
		if(cmd.equals("Close"))
		{
			this.dispose();
			this.setVisible(false);		
		}
		else if(cmd.equals("ConfigByModel")) {
			applyModelConfig();
		}
	}
	class ModelEntry {
		/**
		 * Set only by the checkbox in column 0; it selects which templates applyModelConfig uses.
		 */
		boolean enabled = false;
		/**
		 * True when the template ini file existed at startup or the template dialog for this row
		 * was confirmed.
		 */
		boolean configured = false;
		int deviceType = -1;
	}
	class TemplateTableModel extends AbstractTableModel {

		
		/**
		 * Only the checkbox column is editable; the name and hint columns are read-only.
		 */
		public boolean isCellEditable(int rowIndex,
				int columnIndex) {
			if(columnIndex == 0)
				return true;
			else 
				return false;
		}

		public void setValueAt(Object aValue, int rowIndex,
				int columnIndex) {
			ModelEntry e = (ModelEntry) TransmitConfigDialog2.this.entries.get(rowIndex);
			if(columnIndex == 0) {
				// JTable passes a Boolean here because getColumnClass reports Boolean for column
				// 0.
				e.enabled = ((Boolean)aValue).booleanValue();
			}
		}

		
		public Class getColumnClass(int columnIndex) {
			switch(columnIndex)
			{
			case 0:
				return Boolean.class;			
			case 1:
				return String.class;
			case 2:
				return String.class;
			default:
				return null;
			}
		}

		
		public int getColumnCount() {
			return 3;
		}

		
		public String getColumnName(int columnIndex) {
			switch(columnIndex)
			{
			case 0:
				return RM.gs("启用");			
			case 1:
				return RM.gs("模板类型");
			case 2:
				return RM.gs("备注");
			default:
				return null;
			}
		}

		
		public int getRowCount() {
			return TransmitConfigDialog2.this.entries.size();
		}

		
		/**
		 * Column 1 shows the model name for the device type, and column 2 shows the same
		 * double-click hint on every row.
		 */
		public Object getValueAt(int rowIndex, int columnIndex) {
			ModelEntry e = (ModelEntry) TransmitConfigDialog2.this.entries.get(rowIndex);
			switch(columnIndex)
			{
			case 0:
				return Boolean.valueOf(e.enabled);
			case 1:
				return DPUManager.getInstance().getModelName(e.deviceType);
			case 2:
				return RM.gs("双击开始模板配置");
			default:
				return null;
			}
		}

		
	}
	class ColorCellRenderer2 extends DefaultTableCellRenderer {

		
		/**
		 * Colour follows the row's entry: red for enabled wins over cyan for configured, otherwise
		 * white.
		 */
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			ModelEntry e = (ModelEntry) TransmitConfigDialog2.this.entries.get(row);
			if(e.enabled)
			{
				setBackground(Color.red);
			}
			else if(e.configured) {
				setBackground(Color.cyan);
			}
			else
				setBackground(Color.WHITE);
			return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		}

		public ColorCellRenderer2() {
			super();
		}

	}
	/**
	 * Prints each byte field of a fixed id, extracted both by sign-extending shifts and by masked
	 * shifts, matching the address decoding used in applyModelConfig.
	 */
	public static void printIdBits(String args[]) {
		int id = 16908664;
		System.out.println("id >> 24="+(id >> 24));
		System.out.println("(id << 8) >> 24)="+((id << 8) >> 24));
		System.out.println("(id << 16) >> 24)="+((id << 16) >> 24));
		System.out.println("(id << 24) >> 24)="+((id << 24) >> 24));
		System.out.println("(id >> 24)&255="+((id >> 24)&255));
		System.out.println("(id >> 16) & 255="+((id >> 16)&255));
		System.out.println("(id >> 8) & 255)="+((id >> 8)&255));
		System.out.println("(id & 255)="+((id)&255));
	}
	class DeviceConfig {
		public DeviceConfig()
		{
			
		}
		/**
		 * Holds ChannelEntry objects read from one template section, in ini key order.
		 */
		ArrayList channels = new ArrayList();
	}
	class ChannelEntry {
		/**
		 * For relays this holds the whole 16-bit channel value; for other kinds, bits 0-7 of the
		 * address.
		 */
		public int lowByte;
		public ChannelEntry() {
			
		}
		/**
		 * Bits 8-15 of the address; stays 0 for relay entries.
		 */
		public int highByte;
	}
	/**
	 * Radio-button panel shown inside the confirm dialog; the button group keeps exactly one
	 * option selected, with clearing the default.
	 */
	class ConfigModePanel extends JPanel {
		public ConfigModePanel() {
			this.setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));
			ButtonGroup grp = new ButtonGroup();
			grp.add(this.clearRadio);
			grp.add(this.keepRadio);
			this.clearRadio.setSelected(true);
			this.keepRadio.setSelected(false);
			this.add(clearRadio);
			this.add(keepRadio);
		}
		JRadioButton clearRadio = new JRadioButton(RM.gs("清除当前配置，采用当前模板重新配置"));
		JRadioButton keepRadio = new JRadioButton(RM.gs("保留当前配置，仅追加配置"));
		/**
		 * True means every point's override is reset before templates are applied and numbering
		 * restarts at 0.
		 */
		public boolean isClearExisting() {
			return this.clearRadio.isSelected();			
		}
	}
}
