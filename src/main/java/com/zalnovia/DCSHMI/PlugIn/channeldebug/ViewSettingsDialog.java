/*
 * Modal dialog for editing a ViewSettings object in a property table. It clones the settings it is
 * given, binds the clone to a PropertyEditor page with the description and toolbar hidden, and
 * blocks in setVisible until the dialog closes. OK copies the edited values back into the original
 * and saves its configuration. Cancel, or closing the window, leaves the original as it was.
 */
package com.zalnovia.DCSHMI.PlugIn.channeldebug;

import com.jidesoft.swing.JideSwingUtilities;
import com.zalnovia.DCSHMI.ZPropertyTable.PropertyEditor;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

public final class ViewSettingsDialog extends JDialog implements  ActionListener
{
    private JButton okButton;
    private JButton cancelButton;
    private PropertyEditor propertyTable;

    private ViewSettings sourceView;
    /**
     * The clone the property table edits; sourceView changes only when OK is pressed.
     */
    private ViewSettings editedView;

    public ViewSettingsDialog(JFrame parent, ViewSettings view) {
        super(parent, true);
        try {
            setTitle(RM.gs("视图设置"));
            setModal(true);

            getContentPane().setLayout(new BorderLayout(0,5));

            this.sourceView = view;

            // A null view throws here; the catch below prints it and the dialog never appears.
            editedView = view.clone();

            propertyTable = com.zalnovia.DCSHMI.ZPropertyTable.PropertyEditor.createPage(parent);

            propertyTable.setDescriptionVisible(false);

            propertyTable.setToolBarVisible(false);

            propertyTable.SetPropertyOwner(editedView);

            getContentPane().add(propertyTable, BorderLayout.CENTER);

            cancelButton = new JButton();
            cancelButton.setText(RalraVio.i18n.MyResourceManager.Cancel);
            cancelButton.addActionListener(this);

            okButton = new JButton();
            okButton.setText(RalraVio.i18n.MyResourceManager.OK);
            okButton.addActionListener(this);

            JPanel buttonPanel = new JPanel(new BorderLayout());
            JPanel panel1 = new JPanel();
            panel1.add(okButton);
            panel1.add(cancelButton);

            buttonPanel.add(panel1, BorderLayout.SOUTH);
            getContentPane().add(buttonPanel, BorderLayout.SOUTH);

            pack();
            JideSwingUtilities.centerWindow(this);
            setResizable(true);
            // Because the dialog is modal, the constructor returns only after the dialog is
            // closed.
            setVisible(true);

        } catch (Exception ex) {
            // Construction failures are only printed, and sourceView stays unchanged.
            ex.printStackTrace();
        }
    }


    public void actionPerformed(ActionEvent e) {
        if (e.getSource().equals(okButton)) {

            // The values are copied before saveConfig is called, so the saved configuration holds
            // the edited values.
            sourceView.copyFrom(editedView);

            sourceView.saveConfig();

            this.dispose();

        } else if (e.getSource().equals(cancelButton)) { // Cancel

            this.dispose();

        }
    }

}
