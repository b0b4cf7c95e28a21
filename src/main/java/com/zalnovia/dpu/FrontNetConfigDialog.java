/*
 * Modal dialog for choosing the front-end network nodes, entering their addresses and setting two
 * multicast addresses. The JTable is backed by NetNodeTableModel, which reads node records from a
 * real-time database table. It stores each node's four IP addresses as integers in a RealDBConfig
 * section, keyed by the node key plus a suffix from 3 to 6. Table edits take effect immediately
 * through setValueAt. The multicast fields are loaded from the same config, falling back to an ini
 * file, and are written back only when the window is closed with two different addresses.
 */
package com.zalnovia.dpu;

import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.RealDBConfig;
import com.zalnovia.realdb.record.Record_SYSTEM_NetNode;
import com.zalnovia.realdb.record.TableRecord;
import com.zalnovia.rtdbeditor.ui.tablerender.ColumnVisibilityDialog;
import com.zalnovia.rtdbeditor.ui.tablerender.IpAddressField;
import com.zalnovia.rtdbeditor.ui.tablerender.RadixCellRenderer;
import com.zalnovia.rtdbeditor.ui.tablerender.ValueCellEditor;
import com.zalnovia.toolkits.utils.ConfigFile;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

public class FrontNetConfigDialog extends JDialog {
	
	JTable netNodeTable = null;
	
	/**
	 * Node records shown as rows; the table is fetched once when the dialog is created, and the
	 * row count and order follow it.
	 */
	DBTable nodeTable = JRDBSet.getInstance().getTable(1, 101);
	
	/**
	 * Shared store for the address columns and both multicast addresses, all kept under section 4.
	 */
	RealDBConfig config = new RealDBConfig();
	
	IpAddressField multicastAddr1Field;
	
	IpAddressField multicastAddr2Field;
	
	public FrontNetConfigDialog(JFrame frame){
		super(frame, RM.gs("设置前置网络"), true);
		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		netNodeTable = new JTable();
		netNodeTable.setFont(new Font(RM.getFontType("宋体"), Font.PLAIN, 13));
		netNodeTable.setRowHeight(20);
		netNodeTable.setBackground(Color.WHITE);
		netNodeTable.getTableHeader().setReorderingAllowed(false);
		netNodeTable.setRowSelectionAllowed(true);
		netNodeTable.setColumnSelectionAllowed(false);
		netNodeTable.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		netNodeTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        netNodeTable.setModel(new NetNodeTableModel());
        
        // One editor instance and one renderer instance are shared by the four address columns 2
        // to 5.
        ValueCellEditor cellEditor = new ValueCellEditor(0);
        
        RadixCellRenderer cellRender = new RadixCellRenderer(32, Color.white, Color.black, false);
        
        TableColumn thirdColumn = netNodeTable.getColumnModel().getColumn(2);
        thirdColumn.setCellEditor(cellEditor);
        thirdColumn.setCellRenderer(cellRender);
        
        thirdColumn = netNodeTable.getColumnModel().getColumn(3);
        thirdColumn.setCellEditor(cellEditor);
        thirdColumn.setCellRenderer(cellRender);   
        
        thirdColumn = netNodeTable.getColumnModel().getColumn(4);
        thirdColumn.setCellEditor(cellEditor);
        thirdColumn.setCellRenderer(cellRender);   
        
        thirdColumn = netNodeTable.getColumnModel().getColumn(5);
        thirdColumn.setCellEditor(cellEditor);
        thirdColumn.setCellRenderer(cellRender);   
        
        // Ensures all six columns are shown.
        for (int i=0; i<6; i++){
        	ColumnVisibilityDialog.setColumnHidden(netNodeTable, i, false);
        }
		
		this.getContentPane().setLayout(new BorderLayout());
		this.getContentPane().add(new JScrollPane(netNodeTable), BorderLayout.CENTER);
		JPanel southePanel = new JPanel();
		multicastAddr1Field = new IpAddressField();
		multicastAddr2Field = new IpAddressField();
		Dimension dim = new Dimension(110, 23);
		
		multicastAddr1Field.setPreferredSize(dim);
		multicastAddr2Field.setPreferredSize(dim);
		
		ConfigFile configFile = new ConfigFile(JRDBSet.AppHome + "/config/FepSysDef.ini");
		// Each multicast address is looked up in order: the config value, then FepSysDef.ini under
		// FEP Commu, then the built-in literal; a null or empty string moves the lookup to the
		// next source.
		String str1 = config.getValueString(4, "MULTI-1", "");
		String str2 = config.getValueString(4, "MULTI-2", "");
		if (str1 == null || str1.isEmpty()) {
			str1 = configFile.getValueString("FEP Commu", "MultiBroadAddr1", "230.188.80.87");
		}
		if (str2 == null || str2.isEmpty()) {
			str2 = configFile.getValueString("FEP Commu", "MultiBroadAddr2", "230.188.80.88");
		}
		
		multicastAddr1Field.setIpAddress(str1);
		multicastAddr2Field.setIpAddress(str2);
		southePanel.add(new JLabel(RM.gs("组播地址1：")));
		southePanel.add(multicastAddr1Field);
		southePanel.add(new JLabel(RM.gs("组播地址2：")));
		southePanel.add(multicastAddr2Field);
		this.getContentPane().add(southePanel, BorderLayout.SOUTH);
		
		this.pack();
		
		Dimension size = this.getSize();
		
		// Replaces the packed size with a fixed 580 by 300 before centring the dialog on the owner
		// frame.
		size.setSize(580, 300);
		Rectangle bounds = frame.getBounds();
		this.setBounds((bounds.width - size.width) / 2 + bounds.x, (bounds.height - size.height) / 2 + bounds.y, size.width, size.height);
		
		this.setVisible(true);
	}
	
	private int ipToInt(String ip) {
		
		int result = 0;
		
		String[] strs = ip.split("\\.");
		
		if (strs.length == 4) {
			
			try {
				
				result = Integer.parseInt((strs[3].equals(""))?"0":strs[3]);
				
				result = result | (Integer.parseInt((strs[2].equals(""))?"0":strs[2])<<8);
				
				result = result | (Integer.parseInt((strs[1].equals(""))?"0":strs[1])<<16);
				
				result = result | (Integer.parseInt((strs[0].equals(""))?"0":strs[0])<<24);
				
			} catch (NumberFormatException nfe) {
				
				//ip地址中含有非法字符
				
			}
			
		}
		
		return result;
		
	}
	
	private String intToIp(int ipAddr) {	
		
		StringBuilder sb = new StringBuilder();
		
		sb.append(String.valueOf(ipAddr>>24&0xff)).append(".");
		sb.append(String.valueOf(ipAddr>>16&0xff)).append(".");
		sb.append(String.valueOf(ipAddr>>8&0xff)).append(".");
		sb.append(String.valueOf(ipAddr&0xff));
		
		return sb.toString();
		
	}
	
	/**
	 * 重载关闭窗口事件
	 */
	@Override
	protected void processWindowEvent(WindowEvent e) {
		// Only the close request is handled and super is not called, so returning here keeps the
		// dialog open until the two multicast addresses differ; other window events are not passed
		// on.
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			
			int multiIP1 = multicastAddr1Field.getIpValue();
			int multiIP2 = multicastAddr2Field.getIpValue();
			if (multiIP1 == multiIP2) {
				
				JOptionPane.showMessageDialog(this, 
						RM.gs("组播地址配置错误，组播1和组播2地址重复。"), 
						"CyberControl", JOptionPane.INFORMATION_MESSAGE);
				
				return;
				
			}
			
			// Writes under MULTI-1 and MULTI-2, the same keys the constructor reads.
			config.setValue(4, "MULTI-1", multiIP1);
			config.setValue(4, "MULTI-1", intToIp(multiIP1));
			config.setValue(4, "MULTI-2", multiIP2);
			config.setValue(4, "MULTI-2", intToIp(multiIP2));
			
			this.dispose();
			this.setVisible(false);
			
        } 
        
	}
	
	/**
	 * Maps each node record to one row: column 0 holds the name, column 1 the front-end bit, and
	 * columns 2 to 5 four addresses read from config.
	 */
	class NetNodeTableModel extends AbstractTableModel {
		
		public NetNodeTableModel() {	
			
		}
	    
	    public int getRowCount() { return nodeTable.getRecordCount(); }
	    
	    public int getColumnCount() { return 6; }
	    
	    public String getColumnName(int col) {
	    	switch (col) {
	    	case 0:
	    		return RM.gs("节点名");
			case 1:
				return RM.gs("前置节点");
			case 2:
				return RM.gs("前置A网IP地址");
			case 3:
				return RM.gs("前置B网IP地址");
			case 4:
				return RM.gs("扩展A网IP地址");
			case 5:
				return RM.gs("扩展B网IP地址");
			default:
				break;
			}
	    	return "";
	    }
	    
	    public Class getColumnClass(int col) {
	        switch (col) {
	        case 0:
	        	return String.class;
			case 1:
				return Boolean.class;
	        case 2: 
	        	return Integer.class;
	        case 3: 
	        	return Integer.class; 
	        case 4: 
	        	return Integer.class;
	        case 5: 
	        	return Integer.class; 
	        default:
	        }
	        return null;
	    }
	    
	    public Object getValueAt(int row, int col) {
	    	
	    	Record_SYSTEM_NetNode sys_net_node = (Record_SYSTEM_NetNode) nodeTable.getRecord(row);
	    	if (col == 0) {
	    		return sys_net_node.get_strName();
	    	} else if (col == 1) {
	    		// Front-end status is the bit with value 4 in iType.
	    		return (sys_net_node.get_iType() & 4) != 0;
	        } else if (col == 2) {
	        	// Column c reads the config key "<key>-(c+1)", so column 2 uses suffix 3 and
	        	// column 5 uses suffix 6; a missing key reads as 0.
	        	return config.getValueInt(4, sys_net_node.key()+"-3", 0);
	        } else if (col == 3) {
	        	return config.getValueInt(4, sys_net_node.key()+"-4", 0);
	        } else if (col == 4) {
	        	return config.getValueInt(4, sys_net_node.key()+"-5", 0);
	        } else if (col == 5) {
	        	return config.getValueInt(4, sys_net_node.key()+"-6", 0);
	        }
	        
	        return null;
	        
	    }
	    
	    public boolean isCellEditable(int row, int col) {
	    	if (col == 0) {
	    		return false;	//无法编辑
	    	} else if (col == 1) {
	    		return true;	//可以编辑
	    	}
	        // Address columns can be edited only while column 1 is true for that row.
	        return (Boolean) getValueAt(row, 1);	//根据是否勾选“前置节点”来决定是否可以编辑IP地址
	    }
	    
	    public void setValueAt(Object value, int row, int col) {
	    	Record_SYSTEM_NetNode sys_net_node = (Record_SYSTEM_NetNode) nodeTable.getRecord(row);
	    	int id = sys_net_node.key();
	        if (col == 1) {
	        	boolean isFrontEnd = (Boolean)value;
	        	int iType = sys_net_node.get_iType();
	        	int iAllowProcess = sys_net_node.get_iAllowProcess();
	        	if (isFrontEnd) {
	        		// Counts the other nodes already marked, stopping at 2; the node's own record
	        		// is skipped so that re-checking it does not count itself. With two others
	        		// marked, a third is refused and its bit stays cleared.
	        		int count = 0;
	        		TableRecord rec = null;
	        		for (int r = 0; r < nodeTable.getRecordCount(); r++) {
	        			rec = nodeTable.getRecord(r);
	        			if (rec.key() == id)
	        				continue;
	        			
	        			if ((((Record_SYSTEM_NetNode)rec).get_iType() & 4) != 0)
	        				count++;
	        			
	        			if (count == 2)
	        				break;
	        			
	        		}
	        		if (count == 2) {
	        			JOptionPane.showMessageDialog(netNodeTable, RM.gs("已经配置了两个前置节点"), "CyberControl", JOptionPane.INFORMATION_MESSAGE);
	        			iType = iType & ~4;
	        		} else {
	        			iType = iType | 4;
	        			iAllowProcess = iAllowProcess | 4;
	        		}
	        		
	        	} else {
	        		// Unmarking clears the bit in both fields and deletes the node's four address
	        		// keys, so its address columns read 0 again.
	        		iType = iType & ~4;
	        		iAllowProcess = iAllowProcess & ~4;
	        		config.remove(4, id + "-3");
	        		config.remove(4, id + "-4");
	        		config.remove(4, id + "-5");
	        		config.remove(4, id + "-6");
	        	}
	        	
	        	sys_net_node.set_iType(iType);
	        	sys_net_node.set_iAllowProcess(iAllowProcess);
	        	
	        	// Changes go straight to the record and are broadcast by ID32; there is no
	        	// separate save step.
	        	nodeTable.broadcastAtID32(id);
	        	
	        	netNodeTable.revalidate();
	        	netNodeTable.repaint();
	        	
	        } else if (col == 2) {
	        	
	        	// For columns 2 to 5 the suffix passed as modIndex is col+1.
	        	setAddressColumns(((Integer)value).intValue(), id, row, 3);
	        	
	        } else if (col == 3) {
	        	
	        	setAddressColumns(((Integer)value).intValue(), id, row, 4);
	        	
	        } else if (col == 4) {
	        	
	        	setAddressColumns(((Integer)value).intValue(), id, row, 5);
	        	
	        } else if (col == 5) {
	        	
	        	setAddressColumns(((Integer)value).intValue(), id, row, 6);
	        	
	        }
	        
	    }
	    
	    private void setAddressColumns(int value, int id, int row, int modIndex) {
	    	
	    	// Rewrites all four address keys of the row: the edited one gets the new value and the
	    	// others are copied from getValueAt(row, i-1). Example: editing column 3 gives
	    	// modIndex 4, so suffix 4 takes the value while suffixes 3, 5 and 6 are stored again
	    	// from columns 2, 4 and 5.
	    	for (int i=3; i<=6; i++) {
	    		if (modIndex == i) {
	        		config.setValue(4, id+"-"+i, value);
	        		config.setValue(4, id+"-"+i, intToIp(value));
	        	} else {
	        		config.setValue(4, id+"-"+i, ((Integer)getValueAt(row, i-1)).intValue());
	        		config.setValue(4, id+"-"+i, intToIp(((Integer)getValueAt(row, i-1)).intValue()));
	        	}
	    	}
	    	
	    }
		
	}

}
