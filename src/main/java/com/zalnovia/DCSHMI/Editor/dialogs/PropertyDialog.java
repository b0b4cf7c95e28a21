/*
 * A modal dialog that edits an XProperty through a PropertyOverlay shown in a PropertyEditor page,
 * with OK and Cancel buttons. Because the dialog is modal and the constructor calls setVisible,
 * construction blocks until a button disposes the window. The caller therefore reads isConfirmed
 * right after the constructor returns. OK sets the flag and calls applyOverrides on the overlay.
 * Cancel only disposes.
 */
package com.zalnovia.DCSHMI.Editor.dialogs;

import RalraVio.Base.XProperty;
import RalraVio.Base.PropertyOverlay;
import RalraVio.i18n.MyResourceManager;

import com.jidesoft.swing.JideSwingUtilities;
import com.zalnovia.DCSHMI.ZPropertyTable.PropertyEditor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

public final class PropertyDialog extends JDialog
	implements ActionListener
{
	/**
	 * The editor is bound to this overlay, which has an empty name and wraps p, not to p directly.
	 * OK calls applyOverrides on it and Cancel skips that call.
	 */
	private PropertyOverlay propertyData;
	private PropertyEditor propertyTable;
	private JButton cancelButton;
	private JButton okButton;
	/**
	 * Stays false for Cancel, and for closing through the title bar, which only hides the dialog.
	 */
	private boolean confirmed = false;
	

	/**
	 * Creates the modal property dialog and shows it.
	 */
	public PropertyDialog(JFrame window,String title,XProperty p  ) {
		super(window, title, true);
		propertyData= new PropertyOverlay("",p);
		try {

			this.getContentPane().setLayout(new BorderLayout(2,4));
			propertyTable = PropertyEditor.createPage(window);
			propertyTable.setDescriptionVisible(false);
			propertyTable.setToolBarVisible(false);
			// The owner must be set before reloadProperties so the page loads rows from the
			// overlay.
			propertyTable.SetPropertyOwner(propertyData);
			propertyTable.reloadProperties();
			this.getContentPane().add(propertyTable, BorderLayout.CENTER);
	
			cancelButton = new JButton();
			cancelButton.setText(MyResourceManager.Cancel);
			cancelButton.addActionListener(this);
	
			okButton = new JButton();
			okButton.setText(MyResourceManager.OK);
			okButton.addActionListener(this);
          
			JPanel buttonPanel = new JPanel();
			buttonPanel.add(okButton);
			buttonPanel.add(cancelButton);
			this.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
	
			this.setPreferredSize(new Dimension(700, 500));
			this.pack();
		    JideSwingUtilities.centerWindow(this);
			// On a modal dialog this call does not return until dispose runs in actionPerformed.
			this.setVisible(true);
			
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	public void actionPerformed(ActionEvent e) {
		if (e.getSource().equals(okButton)) {
			// Set before dispose, so the flag is already true once the blocked constructor
			// returns.
			confirmed = true;
			propertyData.applyOverrides();
			this.dispose();
		}
		 else if (e.getSource().equals(cancelButton)) {
			 this.dispose();
		 }
	}
	
	
	public boolean isConfirmed() {
		return confirmed;
	}

}
