/*
 * Modal dialog for editing a list of message filters in a table. The constructor clones each
 * AbstractFilter from the caller's Vector into a private list and shows that list in a
 * TableEditorPanel through an ArrayRecordModel. It then blocks in setVisible until the dialog
 * closes, so when the constructor returns the user has already pressed OK or Cancel. OK replaces
 * the contents of the caller's Vector with the edited clones. Cancel, or closing the window,
 * leaves the caller's Vector as it was. FilterPropertyProvider supplies the objects the editor
 * creates, and each one is a new ByteMatchFilter.
 */
package com.zalnovia.DCSHMI.PlugIn.channeldebug;

import RalraVio.Base.XProperty;

import com.jidesoft.swing.JideSwingUtilities;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

public final class FilterDialog extends JDialog implements  ActionListener
{
    private JButton okButton;
    private JButton cancelButton;
    private com.zalnovia.DCSHMI.Editor.TableEditorPanel filterEditor;

    /**
     * The working copies shown in the table. outputFilters is the caller's own Vector and is
     * written only when OK is pressed.
     */
    private ArrayList filters;
    private Vector outputFilters;

    public FilterDialog(JFrame parent, Vector filters) {
        super(parent, true);
        try {
            setTitle(RM.gs("过滤器设置"));
            setModal(true);

            getContentPane().setLayout(new BorderLayout(0,5));

            this.outputFilters = filters;

            this.filters = new ArrayList();

            // Given to the table editor as the source of new filter objects.
            FilterPropertyProvider provider = new FilterPropertyProvider();

            // Edit copies so that Cancel leaves the caller's filters untouched
            Iterator iter = filters.iterator();

                while(iter.hasNext())
                {
                    // Every element must be an AbstractFilter; any other type throws
                    // ClassCastException, which the catch below prints, and the dialog is never
                    // shown.
                    AbstractFilter filter = (AbstractFilter)iter.next();

                    this.filters.add(filter.Clone(true));

                }

            filterEditor = new com.zalnovia.DCSHMI.Editor.TableEditorPanel(provider,
                    new com.zalnovia.DCSHMI.Editor.ArrayRecordModel(this.filters));

            filterEditor.setPreferredSize(new Dimension(400,300));

            getContentPane().add(filterEditor, BorderLayout.CENTER);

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
            // Because the dialog is modal, this call blocks until it is disposed or hidden.
            setVisible(true);

        } catch (Exception ex) {
            // Any failure while building is only printed; the caller's Vector is untouched because
            // it changes only in actionPerformed.
            ex.printStackTrace();
        }
    }


    public void actionPerformed(ActionEvent e) {
        if (e.getSource().equals(okButton)) {

            // The caller's Vector keeps its identity and is refilled in table order, so anyone
            // holding it sees the edited clones, not the original filters.
            outputFilters.clear();

            Iterator iter = filters.iterator();

                while(iter.hasNext())
                {
                    AbstractFilter filter = (AbstractFilter)iter.next();

                    outputFilters.add(filter);

                }

            this.dispose();

        } else if (e.getSource().equals(cancelButton)) { // Cancel

            // Discards the clones; the caller's filters stay as they were.
            this.dispose();

        }
    }

    /**
     * Each call returns a new ByteMatchFilter, so every filter created through the editor is a
     * byte-match filter.
     */
    public static class FilterPropertyProvider implements com.zalnovia.DCSHMI.Editor.PropertyProvider
    {
        public XProperty getProperty() {

            ByteMatchFilter filter = new ByteMatchFilter();

                return filter;

        }

    }

}
