/*
 * Builds a titled form panel that shows a device name in an editable text field next to a combo
 * box of model entries taken from DPUManager. Both constructors set the fields before calling
 * buildUI, which fills the combo and lays out the labels. An entry is preselected only when its
 * name equals modelName plus ".txt". The two-argument constructor leaves modelName null, so the
 * match then looks for "null.txt".
 */
package com.zalnovia.dpu;

import com.jidesoft.combobox.ListComboBox;
import com.zalnovia.toolkits.utils.NamedValue;
import com.zalnovia.toolkits.utils.RM;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class DeviceConfigPanel extends JPanel {
	public String deviceName = null;
	private String modelName = null;
	private JLabel nameLabel = new JLabel(RM.gs("装置名称："));
	private JLabel modelLabel = new JLabel(RM.gs("装置模板："));
	public JTextField nameField = new JTextField(15);
	public ListComboBox modelCombo = new ListComboBox();
	private boolean iedMode = true;
	public int address = 0;

	public DeviceConfigPanel(String name, int addr) {
		deviceName = name;
		address = addr;
		buildUI();
	}

	public DeviceConfigPanel(String name, String model, int addr) {
		deviceName = name;
		modelName = model;
		address = addr;
		buildUI();
	}

	private void buildUI() {
		if (iedMode == true) {
			ArrayList modelList = DPUManager.getInstance().loadIEDModels();
			Iterator it = modelList.iterator();
			while (it.hasNext()) {
				NamedValue nv = (NamedValue) it.next();
				modelCombo.addItem(nv);
				// Each entry is added whatever its name; a later match replaces an earlier
				// selection, so the last matching entry wins.
				if (nv.getName().equals(modelName + ".txt")) {
					modelCombo.setSelectedItem(nv);
				}
			}
		} else {
			ArrayList modelList = DPUManager.getInstance().deviceTypeList;
			Iterator it = modelList.iterator();
			while (it.hasNext()) {
				NamedValue nv = (NamedValue) it.next();
				// Entries whose value is at or above DPUManager.DCS_DEVICE_TYPE_START are left out
				// of the combo.
				if (nv.getValue() < DPUManager.DCS_DEVICE_TYPE_START) {
					modelCombo.addItem(nv);
					if (nv.getName().equals(deviceName + ".txt")) {
						modelCombo.setSelectedItem(nv);
					}
				}
			}
		}
		nameField.setText(deviceName);
		// The address is shown in lowercase hex with no padding, so address 26 gives "(0x1a)" and
		// -1 gives "(0xffffffff)".
		setBorder(BorderFactory.createTitledBorder(deviceName + RM.gs("配置") + "(0x" + Integer.toHexString(address) + ")"));
		add(nameLabel);
		add(nameField);
		add(modelLabel);
		add(modelCombo);
	}
}
