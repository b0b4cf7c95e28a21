/*
 * Shows a modal dialog where the user picks which curves of a fault-curve group are shown, then
 * applies the choice to the group and redraws the chart. The constructor stores the group and
 * chart panel, builds a checkbox list from the group's items with its visible items pre-selected,
 * centres and shows the dialog. Pressing OK with at least one box checked turns off show-all,
 * flags each checked item as shown, has the group rebuild its visible list and redraws the chart.
 * Cancel only closes the dialog.
 */
package com.zalnovia.DCSHMI.PlugIn.charts;

import RalraVio.i18n.MyResourceManager;

import com.jidesoft.swing.CheckBoxList;
import com.zalnovia.DCSHMI.Application.TSX.FaultCurveUI.FWCItem;
import com.zalnovia.DCSHMI.PlugIn.comtrade.CurveNames;
import com.zalnovia.DCSHMI.PlugIn.faultrecord.FaultCurveGroup;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

public class CurveSelectDialog extends JDialog implements ActionListener {
	Toolkit toolkit = Toolkit.getDefaultToolkit();
	JButton cancelButton;
	JButton okButton;
	/**
	 * Set true only after OK with at least one curve checked, and false on cancel.
	 */
	boolean confirmed = false;
	CheckBoxList curveList;
	FaultCurveGroup curveSource;
	FaultCurvePanel chartView;
	JFrame owner;

	public CurveSelectDialog(JFrame owner, FaultCurveGroup curveSource,
			FaultCurvePanel chartView) {
		// The second argument makes the dialog modal, so setVisible(true) below blocks until one
		// of the buttons disposes it.
		super(owner, true);
		try {
			this.curveSource = curveSource;
			this.chartView = chartView;
			this.owner = owner;
			setTitle(RM.gs("选择要显示的曲线"));
			buildContent();
			Dimension dlgSize = new Dimension(430, 430);

			Dimension frmSize = toolkit.getScreenSize();
			Point loc = this.getLocation();
			// Centres the dialog on the screen, offset by its current location. For example, on a
			// 1920x1080 screen with the location at 0,0 this gives x = (1920-430)/2 = 745 and y =
			// (1080-430)/2 = 325.
			setLocation((frmSize.width - dlgSize.width) / 2 + loc.x,
					(frmSize.height - dlgSize.height) / 2 + loc.y);

			pack();
			CurveNames.getInstance().applyFont(this);
			// The fixed size replaces the packed size, so the dialog is always 430x430.
			this.setSize(dlgSize);
			this.setResizable(false);
			this.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected JPanel createCurvePanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());
		JPanel selectPanel = new JPanel();
		selectPanel.setLayout(new BorderLayout());
		selectPanel.setBorder(new TitledBorder(BorderFactory
				.createEtchedBorder(), RM.gs("请选择需显示的曲线")));
		curveList = new CheckBoxList(curveSource.getItems());
		JScrollPane scrollPane = new JScrollPane(curveList);
		selectPanel.add(scrollPane, BorderLayout.CENTER);
		// Pre-selects the curves the group currently shows, so the dialog opens on the present
		// state.
		curveList.setSelectedObjects(curveSource.getVisibleItems());
		
		panel.add(selectPanel, BorderLayout.CENTER);
		return panel;
	}

	public void actionPerformed(ActionEvent e) {

		Object o = e.getSource();
		if (o.equals(okButton)) {
			Object[] selectItems = curveList.getCheckBoxListSelectedValues();
			// An empty choice shows a message and returns without closing the dialog, leaving the
			// chart unchanged.
			if (selectItems == null || selectItems.length == 0) {
				JOptionPane.showMessageDialog(owner, 
						RM.gs("至少选择一条曲线。"));
				return;
			}
			// Show-all is switched off before the checked items are flagged, so only the chosen
			// curves are meant to be displayed.
			curveSource.setShowAll(false);
			for (Object object : selectItems) {
				FWCItem lwItem = (FWCItem) object;
				lwItem.bShow = true;
			}
			// Runs after every bShow flag is set, so the group's visible list matches the checked
			// items before redraw() reads it.
			curveSource.updateVisibleItems();

			chartView.redraw();
			this.dispose();
			confirmed = true;
		} else if (o.equals(cancelButton)) {
			this.dispose();
			confirmed = false;
		}

	}

	private void buildContent() throws Exception {
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(createCurvePanel(), BorderLayout.CENTER);

		cancelButton = new JButton();
		cancelButton.setText(MyResourceManager.Cancel);
		cancelButton.addActionListener(this);

		okButton = new JButton();
		okButton.setText(MyResourceManager.OK);
		okButton.addActionListener(this);
		JPanel actionsPanel = new JPanel();
		actionsPanel.add(okButton);
		actionsPanel.add(cancelButton);
		getContentPane().add(actionsPanel, BorderLayout.SOUTH);
	}
}
