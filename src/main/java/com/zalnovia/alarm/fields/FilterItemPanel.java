/*
 * One row of a filter group: a named filter with its AlarmState condition, plus controls to edit,
 * rename or delete it. buildDialog must run before any action, because it creates the buttons, the
 * name field and the modal dialog that actionPerformed compares against. Each action reports back
 * to the owning FilterGroupPanel using the stored filter name, through removeFilter,
 * setFilterConfig and renameFilter. Load and Save persist the name followed by the condition.
 */
package com.zalnovia.alarm.fields;

import com.jidesoft.swing.JideSwingUtilities;
import com.zalnovia.alarm.settings.AlarmConfigPanel;
import com.zalnovia.alarm.settings.AlarmState;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.IXStorage;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class FilterItemPanel extends JPanel implements ActionListener, IXStorage {

	private FilterGroupPanel owner;

	private JTextField nameField;

	private JButton configButton;

	private JButton renameButton;

	private JButton deleteButton;

	/**
	 * When the row is built from a scheme, this is the same object as the scheme's fieldSet. After
	 * OK it is replaced by the object the editor returns.
	 */
	private AlarmState condition;

	AlarmConfigPanel conditionEditor;

	JDialog dialog;

	JButton okButton;

	/**
	 * The stored name used for every call to the owner. The text field changes it only through the
	 * rename branch.
	 */
	private String name;

	public FilterItemPanel(FilterGroupPanel owner) {
		// A new row starts with an empty condition and a null name until setFilterName or Load
		// sets one.
		this.condition = new AlarmState();
		this.owner = owner;
	}

	public FilterItemPanel(FilterGroupPanel owner, AlarmLayout scheme) {
		this.condition = scheme.fieldSet;
		this.name = scheme.filterName;
		this.owner = owner;
	}

	public void setFilterName(String name) {
		this.name = name;
	}

	public AlarmState getCondition() {
		return this.condition;
	}

	public String getFilterName() {
		return this.name;
	}

	public void buildDialog() {
		dialog = new JDialog();
		dialog.getContentPane().setLayout(new BorderLayout());
		dialog.setModal(true);
		dialog.setVisible(false);
		dialog.setTitle(RM.gs("配置过滤条件"));
		// Placed relative to the owner here, but centered again each time the condition editor
		// opens.
		dialog.setLocationRelativeTo(owner);

		okButton = new JButton(RM.gs("确定"));
		okButton.setPreferredSize(new Dimension(90, 30));
		okButton.addActionListener(this);

		nameField = new JTextField(20);
		nameField.setText(name);
		// Selecting all on focus lets the user retype a rejected rename right after grabFocus.
		nameField.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {
				nameField.selectAll();
			}

			public void focusLost(FocusEvent e) {}
		});

		configButton = new JButton(RM.gs("配置过滤条件"));
		configButton.addActionListener(this);

		renameButton = new JButton(RM.gs("修改名称"));
		renameButton.addActionListener(this);

		deleteButton = new JButton(RM.gs("删除"));
		deleteButton.addActionListener(this);

		this.add(nameField);
		this.add(configButton);
		this.add(renameButton);
		this.add(deleteButton);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == null)
			return;

		if (e.getSource() == configButton) {
			// A new editor on each click, built from the current condition, so it shows the
			// settings last confirmed with OK.
			conditionEditor = new AlarmConfigPanel(dialog, condition);

			dialog.getContentPane().removeAll();
			dialog.getContentPane().add(conditionEditor, BorderLayout.CENTER);
			JPanel panel = new JPanel();
			panel.add(okButton);
			dialog.getContentPane().add(panel, BorderLayout.SOUTH);

			dialog.pack();
			JideSwingUtilities.centerWindow(dialog);
			dialog.setVisible(true);
		} else if (e.getSource() == deleteButton) {

			int confirmed = JOptionPane.showConfirmDialog(this, RM
					.gs("确认删除吗？"), RM.gs("提示"),
					JOptionPane.YES_NO_OPTION);
			if (confirmed == JOptionPane.YES_OPTION) {
				// Removal and config updates use the stored name, not the text now in the field.
				if (owner.removeFilter(name)) {
					// The row is dropped from the owner's rows and the rows are redrawn only when
					// the owner reports a successful removal.
					owner.rows.remove(this);
					owner.refreshRows();
				} else {
					JOptionPane.showMessageDialog(this, RM
							.gs("删除失败！"));
				}
			}

		} else if (e.getSource() == okButton) {
			dialog.setVisible(false);
			// Runs only after the config branch has shown the editor, so conditionEditor is the
			// editor shown last.
			condition = this.conditionEditor.collectOptions();
			// 修改condition设置
			owner.setFilterConfig(name, condition);
		} else if (e.getSource() == renameButton) {
			// 修改过滤器的名称
			String oldName = name;
			String newName = nameField.getText().trim();
			// Checks run in this order: unchanged name, duplicate name, then empty name. A
			// rejected name puts the stored name back in the field.
			if (newName.equals(name)) {// name not changed. do nothing

				return;
			}
			if (owner.hasRowNamed(newName)) {
				JOptionPane.showMessageDialog(this, RM
						.gs("该名称已存在，请重新输入名称"));
				nameField.setText(name);
				nameField.grabFocus();
			} else if ("".equals(newName)) {
				JOptionPane.showMessageDialog(this, RM
						.gs("名称不能为空！"));
				nameField.setText(name);
				nameField.grabFocus();
			} else {
				name = newName;
				// The owner receives the old name to find the entry and the new name to store.
				if (owner.renameFilter(oldName, newName)) {
					JOptionPane.showMessageDialog(this, RM
							.gs("修改成功！"));
				} else {
					JOptionPane.showMessageDialog(this, RM
							.gs("修改失败！"));
				}
			}
		}
	}

	/**
	 * load
	 */
	public void Load(XArchive zar) {
		try {
			// Reads in the order Save writes: the name string first, then the condition's own
			// data.
			name = zar.readString();
			condition.Load(zar);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	public void Save(XArchive zar) {
		try {
			zar.writeString(name);
			condition.Save(zar);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

}
