/*
 * Modal picker for a single relay of type 4 on one station. The constructor builds a station combo
 * and a relay list, then adds OK and Cancel. It blocks in setVisible until the dialog is disposed,
 * after which the caller reads confirmed and getSelectedRelayId. Picking another station refills
 * the shared relays vector and installs a new list model.
 */
package com.zalnovia.DCSHMI.ECS.ui;

import RalraVio.Base.IntStr;
import RalraVio.i18n.MyResourceManager;

import com.jidesoft.swing.JideSwingUtilities;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_DPU;
import com.zalnovia.realdb.record.Record_SCADA_Relay;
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

public final class RestorePointDialog extends JDialog implements ItemListener, ActionListener {
	Toolkit toolkit = Toolkit.getDefaultToolkit();
	JButton cancelButton;
	JButton okButton;
	/**
	 * Set to true only when OK is pressed with a relay selected.
	 */
	public boolean confirmed = false;
	JComboBox stationCombo;
	JList relayList;
	/**
	 * Backing store read directly by RelayListModel; refreshRelays clears and refills it.
	 */
	Vector relays = new Vector();

	/**
	 * A positive dpu preselects and locks that station. Exceptions raised while building are
	 * printed, and the constructor returns normally.
	 */
	public RestorePointDialog(JFrame parent, int dpu) {
		super(parent, true);
		try {
			setTitle(RM.gs("选择复归点"));

			setModal(true);

			Container c = getContentPane();
			c.setLayout(new BorderLayout(0, 5));

			buildUI(dpu);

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

	void buildUI(int dpu) {
		int defaultIndex = 0;
		DBTable dpuTable = JRDBSet.getInstance().getTable(21, 2101);
		// On a JDialog this replaces the content pane layout set in the constructor; the button
		// panel later goes into its SOUTH.
		setLayout(new BorderLayout(2, 4));

		Vector stationVec = new Vector();

		// defaultIndex ends at the last record whose ID32 equals dpu, and stays 0 (first station)
		// when none matches.
		for (int i = 0; i < dpuTable.getRecordCount(); i++) {
			Record_SCADA_DPU r = (Record_SCADA_DPU) dpuTable.getRecord(i);
			stationVec.add(new IntStr(r.get_ID32(), r.get_dpuName()));

			if (dpu == r.get_ID32())
				defaultIndex = i;
		}

		stationCombo = new JComboBox(stationVec);
		if (stationVec.size() != 0)
			stationCombo.setSelectedIndex(defaultIndex);

		if (dpu > 0)
			stationCombo.setEnabled(false);

		relayList = new JList(new RelayListModel());

		// Added after setSelectedIndex, so the preselection does not trigger refreshRelays before
		// relayList exists.
		stationCombo.addItemListener(this);

		refreshRelays();

		JPanel topPanel = new JPanel(new BorderLayout(1, 1));
		Box box = Box.createVerticalBox();
		topPanel.add(box, BorderLayout.CENTER);

		JPanel pnlStation = new JPanel(new BorderLayout());
		pnlStation.add(new JLabel(RM.gs("    选择站:")), BorderLayout.WEST);
		pnlStation.add(stationCombo, BorderLayout.CENTER);
		box.add(pnlStation);

		getContentPane().add(topPanel, BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(relayList), BorderLayout.CENTER);

	}

	/**
	 * The model reads the vector directly and fires no change events. Setting a new model is what
	 * shows the new contents and clears the selection.
	 */
	private void refreshRelays() {
		relays.clear();
		Object selectedStation = stationCombo.getSelectedItem();
		if (selectedStation != null) {

			int dpuId = ((IntStr) selectedStation).intX;

			// The relays...
			DBTable relayTable = JRDBSet.getInstance().getTable(21, 2108);
			for (int i = 0; i < relayTable.getRecordCount(); i++) {
				Record_SCADA_Relay relay = (Record_SCADA_Relay) relayTable.getRecord(i);
				// Relays are filtered by their own DPU field, with no device-group step. For
				// example, on station 7 only records with lDPUID 7 and type 4 are listed.
				if (relay.get_lDPUID() == dpuId && relay.get_iType() == 4)
					relays.add(new IntStr(relay.get_ID32(), relay.get_strName()));
			}
			relayList.setModel(new RelayListModel());
		}
	}

	/**
	 * Each combo change fires a deselect and a select event, so the list is rebuilt twice.
	 */
	public void itemStateChanged(ItemEvent e) {
		if (e.getSource().equals(stationCombo)) {
			refreshRelays();
		}
	}

	/**
	 * Returns 0 when nothing is selected, the value actionPerformed treats as no choice.
	 */
	public int getSelectedRelayId() {
		Object selectedRelay = relayList.getSelectedValue();
		if (selectedRelay != null) {
			return ((IntStr) selectedRelay).intX;
		}
		return 0;
	}

	/**
	 * OK without a selection shows a message and leaves the dialog open. Cancel closes it with
	 * confirmed false.
	 */
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if (source.equals(okButton)) {
			int relayId = getSelectedRelayId();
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
	 * Reads relays live on every call and fires no events of its own.
	 */
	private class RelayListModel extends AbstractListModel {

		public int getSize() {
			return relays.size();
		}

		public Object getElementAt(int index) {
			return relays.get(index);
		}

	}
}
