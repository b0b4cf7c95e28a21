/*
 * Builds a fixed panel with a lowered etched border that holds one unlabeled check box and, to its
 * right, one unlabeled button, laid out with a GridBagLayout. The constructor runs initialize
 * once, and initialize takes each child from a lazy getter that creates it on the first call.
 */
package com.zalnovia.DCSHMI.ZPropertyTable;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

public class ButtonCheckPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private JButton button = null;

	private JCheckBox checkBox = null;

	/**
	 * This is the default constructor
	 */
	public ButtonCheckPanel() {
		super();
		initialize();
	}

	/**
	 * This method initializes this panel.
	 */
	private void initialize() {
		// Placement comes from gridx, not from the order of the add calls: the button is added
		// first yet sits in column 1, while the check box sits in column 0, both in row 1.
		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 1;
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		this.setSize(300, 200);
		this.setLayout(new GridBagLayout());
		this.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
		this.add(getButton(), gridBagConstraints);
		this.add(getCheckBox(), gridBagConstraints1);
	}

	/**
	 * This method initializes the button.
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getButton() {
		if (button == null) {
			button = new JButton();
		}
		return button;
	}

	/**
	 * This method initializes the check box.
	 * 
	 * @return javax.swing.JCheckBox
	 */
	private JCheckBox getCheckBox() {
		if (checkBox == null) {
			checkBox = new JCheckBox();

		}
		return checkBox;
	}

}
