/*
 * Modal picker for one control point (relay record) of a station and device group. The constructor
 * builds the combos and list in buildUI, then adds OK and Cancel. It blocks in setVisible until
 * the dialog is disposed, after which the caller reads confirmed and getSelectedControlPointId.
 * Changing either combo reruns refreshControlPoints. That method collects the devices in the
 * chosen group and station, then lists relay records of type 1, 4 or 5 that belong to those
 * devices. The list model reads the shared controlPoints vector directly.
 */
package com.zalnovia.DCSHMI.ECS.ui;

import RalraVio.Base.IntStr;
import RalraVio.i18n.MyResourceManager;

import com.jidesoft.swing.JideSwingUtilities;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_DPU;
import com.zalnovia.realdb.record.Record_SCADA_Relay;
import com.zalnovia.realdb.record.Record_TOPO_Device;
import com.zalnovia.realdb.record.Record_TOPO_DeviceGroup;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public final class ControlPointDialog extends JDialog implements ItemListener, ActionListener {
	Toolkit toolkit = Toolkit.getDefaultToolkit();
	JButton cancelButton;
	JButton okButton;
	/**
	 * Set to true only when OK is pressed with a control point selected.
	 */
	public boolean confirmed = false;
	JComboBox stationCombo;
	JComboBox groupCombo;
	JList controlPointList;
	/**
	 * Backing store for ControlPointListModel; refreshControlPoints clears and refills it.
	 */
	Vector controlPoints = new Vector();

	/**
	 * A positive dpu preselects that station and locks the combo. Because the dialog is modal,
	 * this constructor returns only after dispose. Any exception raised while building is printed,
	 * and the constructor still returns normally.
	 */
	public ControlPointDialog(JFrame parent, int dpu) {
		super(parent, true);
		try {
			setTitle(RM.gs("选择控制点"));

			setModal(true);
			Container c = getContentPane();
			c.setLayout(new BorderLayout(0, 5));

			// relayId is passed as 0, so the relay-lookup branch at the start of buildUI does not
			// run.
			buildUI(dpu, 0);

			cancelButton = new JButton();
			cancelButton.setText(MyResourceManager.Cancel);
			cancelButton.addActionListener(this);
			okButton = new JButton();
			okButton.setText(MyResourceManager.OK);
			okButton.addActionListener(this);

			JPanel buttonPanel = new JPanel(new BorderLayout());
			JPanel btnPanel = new JPanel();
			btnPanel.add(okButton);
			btnPanel.add(cancelButton);
			buttonPanel.add(btnPanel, BorderLayout.SOUTH);
			getContentPane().add(buttonPanel, BorderLayout.SOUTH);

			pack();
			JideSwingUtilities.centerWindow(this);
			setResizable(true);
			setVisible(true);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void buildUI(int dpu, int relayId) {
		int defaultIndex = 0;
		int defaultGroupIndex = 0;
		DBTable dpuTable = JRDBSet.getInstance().getTable(21, 2101);
		DBTable groupTable = JRDBSet.getInstance().getTable(12, 1204);
		DBTable deviceTable = JRDBSet.getInstance().getTable(12, 1202);
		DBTable relayTable = JRDBSet.getInstance().getTable(21, 2108);

		if (relayId > 0) {
			Record_SCADA_Relay relay = (Record_SCADA_Relay) relayTable.findByKey(relayId);
			if (relay != null) {
				int deviceId = relay.get_dvno();
				if (deviceId > 0) {
					Record_TOPO_Device device = (Record_TOPO_Device) deviceTable.findByKey(deviceId);
					if (device != null) {
						Record_TOPO_DeviceGroup g = (Record_TOPO_DeviceGroup) groupTable
								.findByKey(device.get_lDeviceGroup());
						if (g != null) {

						}
						int dpuid = device.get_lDPUID();
					}
				}
			}
		}

		// On a JDialog this sets the content pane layout, replacing the BorderLayout(0, 5) from
		// the constructor. The button panel added later lands in this layout's SOUTH.
		setLayout(new BorderLayout(2, 4));

		Vector stationVec = new Vector();

		// defaultIndex ends at the last record whose ID32 equals dpu. With no match, or dpu 0, it
		// stays 0 and the first station is shown.
		for (int i = 0; i < dpuTable.getRecordCount(); i++) {
			Record_SCADA_DPU r = (Record_SCADA_DPU) dpuTable.getRecord(i);
			stationVec.add(new IntStr(r.get_ID32(), r.get_dpuName()));

			if (dpu == r.get_ID32())
				defaultIndex = i;
		}

		stationCombo = new JComboBox(stationVec);

		Vector groupVec = new Vector();
		for (int i = 0; i < groupTable.getRecordCount(); i++) {
			Record_TOPO_DeviceGroup r = (Record_TOPO_DeviceGroup) groupTable.getRecord(i);
			groupVec.add(new IntStr(r.get_ID32(), r.get_strName()));
		}

		groupCombo = new JComboBox(groupVec);

		if (stationVec.size() != 0)
			stationCombo.setSelectedIndex(defaultIndex);

		// With a fixed station the user can only change the device group.
		if (dpu > 0)
			stationCombo.setEnabled(false);

		if (groupVec.size() != 0)
			groupCombo.setSelectedIndex(0);

		controlPointList = new JList(new ControlPointListModel());

		// Listeners are attached after the initial selections. Attached earlier, setSelectedIndex
		// would call refreshControlPoints while controlPointList was still null.
		stationCombo.addItemListener(this);
		groupCombo.addItemListener(this);

		refreshControlPoints();

		JPanel topPanel = new JPanel(new BorderLayout());
		Box box = Box.createVerticalBox();
		topPanel.add(box, BorderLayout.CENTER);

		JPanel pnlStation = new JPanel(new BorderLayout());
		pnlStation.add(new JLabel(RM.gs("    选择站:")), BorderLayout.WEST);
		pnlStation.add(stationCombo, BorderLayout.CENTER);
		box.add(pnlStation);

		JPanel pnlGroup = new JPanel(new BorderLayout());
		pnlGroup.add(new JLabel(RM.gs(" 选择设备组:")), BorderLayout.WEST);
		pnlGroup.add(groupCombo, BorderLayout.CENTER);
		box.add(pnlGroup);

		getContentPane().add(box, BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(controlPointList), BorderLayout.CENTER);

	}

	/**
	 * Two passes. The first collects device ID32s that match both the group and the station. The
	 * second keeps relays of type 1, 4 or 5 whose dvno is in that set. For example, group 3 and
	 * station 7 with devices {101, 102} keep a type-4 relay on device 102 but skip a type-2 one.
	 * contains compares boxed Integers by value.
	 */
	private void refreshControlPoints() {
		controlPoints.clear();
		Object selectedStation = stationCombo.getSelectedItem();
		Object selectedGroup = groupCombo.getSelectedItem();

		if ((selectedStation != null) && (selectedGroup != null)) {

			int dpuId = ((IntStr) selectedStation).intX;
			int groupId = ((IntStr) selectedGroup).intX;

			Vector devices = new Vector();
			// The devices...
			DBTable deviceTable = JRDBSet.getInstance().getTable(12, 1202);
			for (int i = 0; i < deviceTable.getRecordCount(); i++) {
				Record_TOPO_Device device = (Record_TOPO_Device) deviceTable.getRecord(i);
				if (device.get_lDeviceGroup() == groupId && device.get_lDPUID() == dpuId) {
					devices.add(device.get_ID32());
				}
			}
			// The control points...
			DBTable controlPointTable = JRDBSet.getInstance().getTable(21, 2108);
			for (int i = 0; i < controlPointTable.getRecordCount(); i++) {
				Record_SCADA_Relay control = (Record_SCADA_Relay) controlPointTable.getRecord(i);
				if (control.get_iType() == 1 || control.get_iType() == 4 || control.get_iType() == 5)
					if (devices.contains(control.get_dvno())) {
						controlPoints.add(new IntStr(control.get_ID32(), control.get_strName()));
					}
			}
			// The model fires no change events, so installing a new one is what shows the refilled
			// vector; it also clears the selection.
			controlPointList.setModel(new ControlPointListModel());
		}
	}

	/**
	 * A JComboBox fires both a DESELECTED and a SELECTED item event per change, so each change
	 * refreshes the list twice.
	 */
	public void itemStateChanged(ItemEvent e) {
		if (e.getSource().equals(stationCombo)) {
			refreshControlPoints();
		} else if (e.getSource().equals(groupCombo)) {
			refreshControlPoints();
		}
	}

	/**
	 * Returns 0 when nothing is selected, which actionPerformed treats as no choice.
	 */
	public int getSelectedControlPointId() {
		Object selectedControlPoint = controlPointList.getSelectedValue();
		if (selectedControlPoint != null) {
			return ((IntStr) selectedControlPoint).intX;
		}
		return 0;
	}

	/**
	 * OK without a selection shows a message and keeps the dialog open. Cancel closes it with
	 * confirmed false.
	 */
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if (source.equals(okButton)) {
			int relayId = getSelectedControlPointId();
			if (relayId == 0) {
				JOptionPane.showMessageDialog(this, RM.gs("未选择数据！"));
				return;
			}
			dispose();
			confirmed = true;
		} else if (source.equals(cancelButton)) {
			dispose();
			confirmed = false;
		}
	}

	/**
	 * Live view over controlPoints: size and elements are read on every call, with no copy.
	 */
	private class ControlPointListModel extends AbstractListModel {

		public int getSize() {
			return controlPoints.size();
		}

		public Object getElementAt(int index) {
			return controlPoints.get(index);
		}

	}
}
