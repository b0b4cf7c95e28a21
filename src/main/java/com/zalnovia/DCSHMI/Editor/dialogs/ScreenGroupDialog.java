/*
 * Shows a modal dialog that asks which resource group a screen belongs to. The constructor blocks
 * in setVisible until OK or Cancel disposes the window, so once it returns the caller can read
 * confirmed and getSelectedGroup.
 */
package com.zalnovia.DCSHMI.Editor.dialogs;

import RalraVio.i18n.MyResourceManager;

import com.jidesoft.swing.JideSwingUtilities;
import com.zalnovia.DCSHMI.Editor.EditorApp;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * 设置画面属于哪一个组
 */

public class ScreenGroupDialog extends JDialog implements ActionListener {
	JButton okButton;
	JButton cancelButton;
	/**
	 * True only after OK; it stays false on Cancel and when the window is closed with the close
	 * box.
	 */
	public	boolean	confirmed = false;
	public	JComboBox	groupCombo;
	
	Toolkit	toolkit	= Toolkit.getDefaultToolkit();

	public ScreenGroupDialog(JFrame parent) {
		super(parent, true);
		try {
			setTitle(RM.gs("选择画面组"));
			setModal(true);
			getContentPane().setLayout(new BorderLayout());
			JPanel groupPanel = new JPanel();
			groupPanel.setLayout(new GridLayout(0, 2));  
			groupPanel.add(new JLabel(RM.gs("所属组:")));
	        groupCombo = new JComboBox(EditorApp.getInstance().project.getResourceMgr().listAllGroup());
	        // Preselects the first group; an empty list makes this throw, and the catch below
	        // prints the error, so the dialog is never shown.
	        groupCombo.setSelectedIndex(0);
	        groupPanel.add(groupCombo);
	        getContentPane().add(groupPanel, BorderLayout.CENTER);
	        
	        cancelButton = new JButton();
			cancelButton.setText(MyResourceManager.Cancel);
			cancelButton.addActionListener(this);
			okButton = new JButton();
			okButton.setText(MyResourceManager.OK);
			okButton.addActionListener(this);
			JPanel buttonPanel = new JPanel();
			buttonPanel.add(okButton);
			buttonPanel.add(cancelButton);
			getContentPane().add(buttonPanel, BorderLayout.SOUTH);
			
			pack();
			JideSwingUtilities.centerWindow(this);
			setResizable(false);
			// The dialog is modal, so this call returns only once the dialog is hidden or
			// disposed.
			setVisible(true);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	public void	actionPerformed(ActionEvent evt) {
		Object	obj	= evt.getSource();
		if(obj.equals(okButton)) {
			// confirmed is set in the same event handler as dispose, so it is in place before the
			// blocked constructor resumes.
			dispose();
			confirmed = true;
		} else if(obj.equals(cancelButton)) {
			dispose();
			confirmed = false;
		} 
	}
	
	public String getSelectedGroup(){
		// Returns the combo's current item as a String; read it after the constructor has
		// returned.
		return (String)groupCombo.getSelectedItem();
	}
}
