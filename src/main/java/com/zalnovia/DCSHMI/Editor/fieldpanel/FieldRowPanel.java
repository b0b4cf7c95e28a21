/*
 * Puts a leading checkbox in front of one editor component and tracks whether that checkbox is
 * ticked. Each add method resets the layout to BorderLayout, with the checkbox on the west and the
 * editor in the centre, and returns the panel so it can be embedded directly. checked follows the
 * checkbox only if this panel is registered as an action listener on checkBox.
 */
package com.zalnovia.DCSHMI.Editor.fieldpanel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class FieldRowPanel extends JPanel implements ActionListener{
	public JCheckBox  checkBox=new JCheckBox();
	/**
	 * Updated only by actionPerformed; it is not read back from the checkbox.
	 */
	public boolean    checked=false;
	
	public JPanel addTextField(JTextField f) {
		
		this.setLayout(new BorderLayout());
		this.add(checkBox, BorderLayout.WEST);
		this.add(f, BorderLayout.CENTER);
		return this;
	}

	public JPanel addComboBox(JComboBox box) {
		this.setLayout(new BorderLayout());
		this.add(checkBox, BorderLayout.WEST);
		this.add(box, BorderLayout.CENTER);
		return this;
	}
	
	public JPanel addCheckBox(JCheckBox box) {
		this.setLayout(new BorderLayout());
		this.add(checkBox, BorderLayout.WEST);
		this.add(box, BorderLayout.CENTER);
		return this;
	}
	
	public boolean isChecked() {
		return checked;
	}
	
	/**
	 * These helpers read from the component passed in, not from anything stored in the panel.
	 */
	public String getFieldText(JTextField f) {
		return f.getText();
	}
	
	public Object getSelectedValue(JComboBox box) {
		return box.getSelectedItem();
	}
	
	/**
	 * Returns whether the box is enabled, not whether it is ticked.
	 */
	public boolean isBoxEnabled(JCheckBox box) {
		return box.isEnabled();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Events from other sources are ignored, so one listener can be shared safely with other
		// components.
		if(e.getSource().equals(checkBox)) {
			this.checked=checkBox.isSelected();
		}
		
	}
}
