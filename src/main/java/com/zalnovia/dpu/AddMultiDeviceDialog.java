/*
 * Modal dialog that adds several devices to one DPU in a single step. The constructor fills three
 * combo boxes (device template, protocol and device group) from DPUManager lists and the real-time
 * database group table, then lays out the form and shows it. Because the dialog is modal, the
 * constructor does not return until the dialog closes. On OK, actionPerformed reads the
 * selections, checks the count against the room left under 255 devices, and finds or creates the
 * group. It then calls the DPU's ioManager once per device, each time with a newly computed
 * address. Callers read the public confirmed flag after construction.
 */
package com.zalnovia.dpu;

import com.jidesoft.combobox.ListComboBox;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_IO;
import com.zalnovia.realdb.record.Record_SCADA_IOGroup;
import com.zalnovia.realdb.record.TableRecord;
import com.zalnovia.rtdbeditor.ui.tablerender.PatternTextField;
import com.zalnovia.toolkits.utils.NamedValue;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * 增加多个装置
 */
@SuppressWarnings("serial")
public class AddMultiDeviceDialog extends JDialog implements ActionListener {
    
    ListComboBox deviceTypeBox;
    
    ListComboBox protocolBox;
    
    ListComboBox ioGroupBox;
    
    PatternTextField countField;
    
    JButton okButton;
    
    JButton cancelButton;
    
    /**
     * Target DPU. Its flag, name, id and ioManager, and the IO board rows whose lDPU matches its
     * dpu_id, drive both the form and the address calculation.
     */
    DPU dpu = null;
    
    IOBoardListener listener = null;
    
    /**
     * Becomes true only at the end of the OK path; it stays false on cancel, on a rejected count
     * and when the window is closed.
     */
    public boolean confirmed = false;
    
    Rectangle frameBounds = null;
    
    /**
     * Taken from bit 0x80 of the DPU flag; when set, generated addresses skip any value whose low
     * four bits are zero.
     */
    boolean dpuFlag;
    
    /**
     * Selects IED mode: templates come from loadIEDModels, protocols from protocol861DList, and
     * devices are created with addIEDDevice instead of addDevice.
     */
    boolean isIed = false;
    
    public AddMultiDeviceDialog(DPU dpu, JFrame frame, IOBoardListener listener, boolean isIed) {
        super(frame, RM.gs("添加多个装置"), true);
        
        deviceTypeBox = new ListComboBox();
        protocolBox = new ListComboBox();
        ioGroupBox = new ListComboBox();
        // Accepts zero to three digits, so the count ranges from empty to 999; empty text is
        // caught later as a parse failure.
        countField = new PatternTextField("([0-9]{0,3})");
        okButton = new JButton(RM.gs("确定"));
        cancelButton = new JButton(RM.gs("取消"));
        
        this.dpu = dpu;
        this.listener = listener;
        this.isIed = isIed;
        
        this.dpuFlag = (dpu.getFlag() & 0x80) != 0;
        
        JPanel dpuPanel = new JPanel(new GridLayout(2, 2, 2, 2));
        dpuPanel.setBorder(new TitledBorder(RM.gs("主控单元信息")));
        JLabel label = new JLabel();
        label.setHorizontalAlignment(SwingConstants.RIGHT);
        label.setText(RM.gs("主控单元名称："));
        dpuPanel.add(label);
        
        label = new JLabel();
        label.setHorizontalAlignment(SwingConstants.CENTER);
        label.setText(dpu.getDpuName());
        Border loweredBorder = BorderFactory.createLoweredBevelBorder();
        label.setBorder(loweredBorder);
        dpuPanel.add(label);
        
        label = new JLabel();
        label.setHorizontalAlignment(SwingConstants.RIGHT);
        label.setText(RM.gs("主控单元编号："));
        dpuPanel.add(label);
        
        label = new JLabel();
        label.setHorizontalAlignment(SwingConstants.CENTER);
        label.setText(String.valueOf(dpu.dpu_id));
        label.setBorder(loweredBorder);
        dpuPanel.add(label);
        
        Dimension size = new Dimension(120, 20);
        
        JPanel devicePanel = new JPanel(new GridLayout(4, 2, 2, 2));
        devicePanel.setBorder(new TitledBorder(RM.gs("基本信息")));
        label = new JLabel();
        label.setHorizontalAlignment(SwingConstants.RIGHT);
        label.setText(RM.gs("装置模板："));
        devicePanel.add(label);
        
        // In IED mode every loaded model is offered; otherwise only deviceTypeList entries with a
        // value below DCS_DEVICE_TYPE_START appear, so types at or above that start are never
        // selectable here.
        ArrayList<NamedValue> deviceList = null;
        if (isIed) {
        	deviceList = (ArrayList<NamedValue>) DPUManager.getInstance().loadIEDModels();
        	for (NamedValue deviceItem : deviceList)
        		deviceTypeBox.addItem(deviceItem);
        } else {
        	for (NamedValue deviceItem : (ArrayList<NamedValue>) DPUManager.getInstance().deviceTypeList) {
        		int value = deviceItem.getValue();
        		if (value < DPUManager.DCS_DEVICE_TYPE_START)
        			deviceTypeBox.addItem(deviceItem);
        	}
        }
        deviceTypeBox.addActionListener(this);
        deviceTypeBox.setEditable(false);
        deviceTypeBox.setPreferredSize(size);
        devicePanel.add(deviceTypeBox);
        
        label = new JLabel();
        label.setHorizontalAlignment(SwingConstants.RIGHT);
        label.setText(RM.gs("规约类型："));
        devicePanel.add(label);
        
        ArrayList<NamedValue> protocolList;
        if (isIed) {
        	protocolList = DPUManager.getInstance().protocol861DList;
        } else {
        	protocolList = DPUManager.getInstance().protocolConnectList;
        }
        
        for (NamedValue protocol : protocolList)
        	protocolBox.addItem(protocol);
        
        protocolBox.setEditable(false);
        protocolBox.setPreferredSize(size);
        devicePanel.add(protocolBox);
        
        label = new JLabel();
        label.setHorizontalAlignment(SwingConstants.RIGHT);
        label.setText(RM.gs("所属装置组："));
        devicePanel.add(label);
        // Each group record becomes a NamedValue of its ID32 and name, so a picked item carries
        // the group id directly.
        DBTable ioManageGroup = JRDBSet.getInstance().getTable(21, 2121);
        TableRecord[] groups = ioManageGroup.getRecord();
        String name;
        int value;
        for (TableRecord rec : groups) {
            name = ((Record_SCADA_IOGroup) rec).get_strName();
            value = ((Record_SCADA_IOGroup) rec).get_ID32();
            NamedValue item = new NamedValue(value, name);
            ioGroupBox.addItem(item);
        }
        // Pre-selects the first group so that pressing OK without a choice still assigns one; with
        // no records nothing is selected, and the group id stays 0 unless a name is typed.
        if (groups.length > 0)
        	ioGroupBox.setSelectedIndex(0);
        
        // Editable so the user can type a new group name; the selected item is then a String
        // rather than a NamedValue, and actionPerformed handles the two cases separately.
        ioGroupBox.setEditable(true);
        ioGroupBox.setPreferredSize(size);
        devicePanel.add(ioGroupBox);
        
        label = new JLabel();
        label.setHorizontalAlignment(SwingConstants.RIGHT);
        label.setText(RM.gs("装置个数："));
        devicePanel.add(label);
        
        countField.setText("2");
        devicePanel.add(countField);
        
        JPanel toolPanel = new JPanel();
        toolPanel.add(okButton);
        toolPanel.add(cancelButton);
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);
        
        this.getContentPane().setLayout(new BorderLayout());
        this.getContentPane().add(dpuPanel, BorderLayout.NORTH);
        this.getContentPane().add(devicePanel, BorderLayout.CENTER);
        this.getContentPane().add(toolPanel, BorderLayout.SOUTH);
        
        this.pack();
        
        // Centres the dialog on the owner frame: for a frame at x=100 that is 800 wide and a
        // dialog 300 wide, x becomes (800-300)/2+100 = 350; y is computed the same way.
        size = this.getSize();
        frameBounds = frame.getBounds();
        this.setBounds((frameBounds.width - size.width) / 2 + frameBounds.x,
                (frameBounds.height - size.height) / 2 + frameBounds.y,
                size.width, size.height);
        this.setVisible(true);
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        Object obj = e.getSource();
        if (obj == okButton) {
            // These zero defaults remain when a combo box has no selection.
            int deviceType = 0;
            int protocol = 0;
            int ioGroupId = 0;
            int count = 0;
            String deviceName = "";
            
            Object obj2 = deviceTypeBox.getSelectedItem();
            if (obj2 != null) {
            	NamedValue item = (NamedValue)obj2;
            	deviceType = item.getValue();
            	deviceName = item.getName();
            }
            
            obj2 = protocolBox.getSelectedItem();
            if (obj2 != null) {
                NamedValue item = (NamedValue) obj2;
                protocol = item.getValue();
            }
            
            // Empty text or any value that cannot be parsed shows an error and keeps the dialog
            // open without adding anything.
            try {
                count = Integer.parseInt(countField.getText());
            } catch (NumberFormatException ex) {
                JOptionPane.showMessageDialog(this, RM.gs("装置个数非法。"), RM.gs("错误"), JOptionPane.ERROR_MESSAGE);
                return;
            } 
            // The room left is 255 minus the devices the DPU already holds: with 250 devices diff
            // is 5, so a count of 6 is rejected and the limit is shown. A count of 0 skips this
            // check, adds nothing and still confirms.
            if (count > 0) {
            	int diff = 255 - this.dpu.ioManager.ioList.size();
            	if (count > diff) {
            		JOptionPane.showMessageDialog(this, RM.gs("当前最多可以创建的装置数量为:") + diff, RM.gs("错误"), JOptionPane.ERROR_MESSAGE);
            		return;
            	}
            }
            
            obj2 = ioGroupBox.getSelectedItem();
            if (obj2 != null) {
                if (obj2 instanceof NamedValue) {
                    NamedValue item = (NamedValue) obj2;
                    ioGroupId = item.getValue();
                } else if (obj2 instanceof String) {
                    String text = (String) obj2;
                    if (text.length() > 0) {
                    	boolean foundExisted = false;
                        DBTable ioManageGroup = JRDBSet.getInstance().getTable(21, 2121);
                        TableRecord[] groups = ioManageGroup.getRecord();
                        String name;
                        int value;
                        for (TableRecord rec : groups) {
                            name = ((Record_SCADA_IOGroup) rec).get_strName();
                            value = ((Record_SCADA_IOGroup) rec).get_ID32();
                            if (name.equals(text)) {
                            	ioGroupId = value;
                            	foundExisted = true;
                                break;
                            }
                        }
                        if (!foundExisted) {
                        	Record_SCADA_IOGroup newRec = (Record_SCADA_IOGroup)ioManageGroup.create_record();
                        	newRec.set_strName(text);
                        	newRec = (Record_SCADA_IOGroup) ioManageGroup.addRecord(newRec);
                        	
                        	ioGroupId = newRec.get_ID32();
                        }
                    }
                }
            }
            
            if (count >= 1) {
            	if (this.dpuFlag) {
					for (int i=0; i<count; i++) {
                    	int nextDeviceAddress = 0;
                    	// The next address is one above the highest ioAddr among this DPU's IO
                    	// board records. It is recomputed from the table on every pass rather than
                    	// carried over, and it starts at 1 when no records exist.
                    	for (TableRecord rec : DPUManager.tableIOBoard.getRecord())
                			if (((Record_SCADA_IO)rec).get_lDPU() == dpu.dpu_id)
                    			if (((Record_SCADA_IO)rec).get_ioAddr() > nextDeviceAddress)
                    				nextDeviceAddress = ((Record_SCADA_IO)rec).get_ioAddr();
                    	
                    	nextDeviceAddress++;
                    	// Example: a highest address of 15 gives 16 (0x10), whose low nibble is 0,
                    	// so 17 is used; a single step always suffices because the value after a
                    	// multiple of 16 never ends in 0.
                    	if ((nextDeviceAddress & 0xF) == 0) { //跳过低4位为0的地址
                    		nextDeviceAddress++;
						}
                    	if (this.isIed) {	//IED
                    		// The device name is the localized prefix followed by the DPU ID32 and
                    		// the address, for example prefix + "3_17".
                    		dpu.ioManager.addIEDDevice(this.listener, RM.gs("新装置_") + dpu.getID32() + "_" + nextDeviceAddress, nextDeviceAddress, deviceType, deviceName, protocol, ioGroupId);
                    	} else {
                    		dpu.ioManager.addDevice(this.listener, RM.gs("新装置_") + dpu.getID32() + "_" + nextDeviceAddress, nextDeviceAddress, deviceType, protocol, ioGroupId);
                    	}
                    	try {
                    		// A short pause between consecutive adds; an interruption is ignored
                    		// and the loop continues.
                    		Thread.sleep(5);
                    	} catch (InterruptedException e2) {
                    	}
                    	
                    }
				} else {
					// Same address search as above but without the low-nibble skip, so multiples
					// of 16 can also be assigned.
					for (int i=0; i<count; i++) {
						int nextDeviceAddress = 0;
                    	for (TableRecord rec : DPUManager.tableIOBoard.getRecord())
                			if (((Record_SCADA_IO)rec).get_lDPU() == dpu.dpu_id)
                    			if (((Record_SCADA_IO)rec).get_ioAddr() > nextDeviceAddress)
                    				nextDeviceAddress = ((Record_SCADA_IO)rec).get_ioAddr();
                    	
                    	nextDeviceAddress++;
						if (this.isIed) {	//IED
							dpu.ioManager.addIEDDevice(this.listener, RM.gs("新装置_") + dpu.getID32() + "_" + nextDeviceAddress, nextDeviceAddress, deviceType, deviceName, protocol, ioGroupId);
						} else {
							dpu.ioManager.addDevice(this.listener, RM.gs("新装置_") + dpu.getID32() + "_" + nextDeviceAddress, nextDeviceAddress, deviceType, protocol, ioGroupId);
						}
                    	
                    	try {
                    		Thread.sleep(5);
                    	} catch (InterruptedException e2) {
                    	}
                    	
                    }
				}
            }

            // Set before disposing, so a caller that reads confirmed after the modal constructor
            // returns sees the OK outcome.
            confirmed = true;
            
            this.dispose();
            this.setVisible(false);
            
        } else if (obj == cancelButton) {
            
            this.dispose();
            this.setVisible(false);
            
        }
        
    }
    
}
