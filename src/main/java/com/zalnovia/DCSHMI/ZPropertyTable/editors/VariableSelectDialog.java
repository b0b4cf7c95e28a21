/*
 * Modal dialog that lists variables from two element-container groups and filters them by
 * substring as the user types. It yields a key made of the chosen entry's description plus "$fVal"
 * or "$iVal". The constructor builds everything and ends with setVisible(true), which blocks
 * because the dialog is modal, so callers read isConfirmed and getSelectedKey after construction
 * returns. OK, a double-click, Enter in the list and Enter in the search field all confirm; Cancel
 * sets confirmed to false.
 */
package com.zalnovia.DCSHMI.ZPropertyTable.editors;

import RalraVio.UIPlatform.ElementContainer;
import RalraVio.UIPlatform.ListEntry;
import RalraVio.i18n.MyResourceManager;

import com.jidesoft.swing.JideSwingUtilities;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class VariableSelectDialog extends JDialog implements ActionListener
{

    Toolkit toolkit = Toolkit.getDefaultToolkit();
    JButton cancelButton, okButton;
    JTextField searchField;
    JList resultList;
    /**
     * Set to true by every confirming path; it is false when Cancel is pressed or the window is
     * closed without confirming.
     */
    boolean confirmed = false;
    int mode = 0;
    /**
     * Every loaded entry in load order, kind 0 group first; the list model filters references out
     * of it.
     */
    private Vector allVariables = new Vector();

    /**
     * One listed variable: displayName is shown and matched by the filter, baseName starts the
     * returned key, and valueKind 0 or 1 picks its suffix.
     */
    private class VariableItem
    {

        String displayName;
        String baseName;
        int valueKind;

        public VariableItem()
        {
        }

        public VariableItem(String label, String description, int valueType)
        {
            this.displayName = label;
            this.baseName = description;
            this.valueKind = valueType;
        }

        @Override
        public String toString()
        {
            return displayName;
        }
    }

    /**
     * Visible subset of allVariables, rebuilt from scratch by each applyFilter call.
     */
    public class VariableListModel extends AbstractListModel
    {

        private Vector filtered = new Vector();

        public int getSize()
        {
            return filtered.size();
        }

        public Object getElementAt(int index)
        {

            return filtered.get(index);
        }

        public void refreshAll()
        {
            // An empty list is reported with the range -1 to -1 instead of 0 to -1.
            if (filtered.size() == 0)
            {
                fireContentsChanged(this, -1, -1);
            } else
            {
                fireContentsChanged(this, 0, filtered.size() - 1);
            }
        }

        public void applyFilter()
        {
            // Matching is a case-sensitive substring test on displayName; an empty search keeps
            // every entry.
            String searchKey = searchField.getText();

            filtered.clear();

            for (Enumeration e = allVariables.elements(); e.hasMoreElements();)
            {
                VariableItem variable = (VariableItem) e.nextElement();

                if (searchKey.length() == 0)
                {
                    filtered.add(variable);
                } else if (variable.displayName.indexOf(searchKey) >= 0)
                {
                    filtered.add(variable);
                }
            }
            fireContentsChanged(this, 0, filtered.size() - 1);
        }
    }

    /**
     * Every kind of document change refilters and then selects the first row; any failure from
     * that selection is ignored.
     */
    private class SearchTextListener implements DocumentListener
    {

        public void insertUpdate(DocumentEvent e)
        {
            ((VariableListModel) resultList.getModel()).applyFilter();
            try
            {
                resultList.setSelectedIndex(0);
            } catch (Exception ex)
            {
            }
        }

        public void removeUpdate(DocumentEvent e)
        {
            ((VariableListModel) resultList.getModel()).applyFilter();
            try
            {
                resultList.setSelectedIndex(0);
            } catch (Exception ex)
            {
            }
        }

        public void changedUpdate(DocumentEvent e)
        {
            ((VariableListModel) resultList.getModel()).applyFilter();
            try
            {
                resultList.setSelectedIndex(0);
            } catch (Exception ex)
            {
            }
        }
    }

    class DoubleClickListener extends MouseAdapter
    {

        @Override
        public void mouseClicked(MouseEvent evt)
        {
            evt.consume();
            JList list = (JList) evt.getSource();
            // Only a left double-click with no modifier keys
            // held confirms.
            if (evt.getModifiers() == MouseEvent.BUTTON1_MASK && evt.getClickCount() == 2)
            {
                confirm();
            }
        }
    }

    class EnterKeyListener extends KeyAdapter
    {

        @Override
        public void keyPressed(KeyEvent e)
        {
            // '\n' has the same code as KeyEvent.VK_ENTER, so this reacts to the Enter key.
            if (e.getKeyCode() == '\n')
            {
                confirm();
            }
        }
    }

    public VariableSelectDialog(JFrame owner, String currVar)
    {

        super(owner, true);

        try
        {
            setTitle(RM.gs("选择变量"));
            setModal(true);
            getContentPane().setLayout(new BorderLayout(0, 5));

            searchField = new JTextField();
            resultList = new JList(new VariableListModel());

            getContentPane().add(searchField, BorderLayout.NORTH);
            getContentPane().add(new JScrollPane(resultList), BorderLayout.CENTER);

            VariableItem curEntry = null;

            Vector flist, ilist;

            // Children of this group become kind 0 entries. The current variable is recognised by
            // the same description plus "$fVal" form that getSelectedKey builds, and the last
            // match wins.
            flist = ElementContainer.getInstance().findItem(2105).getChildren(-1);
            for (Enumeration e = flist.elements(); e.hasMoreElements();)
            {
                ListEntry f = (ListEntry) e.nextElement();

                VariableItem var = new VariableItem(f.label, f.description, 0);

                allVariables.add(var);

                if (currVar.equals(f.description + "$fVal"))
                {
                    curEntry = var;
                }
            }

            // Children of this group become kind 1 entries, matched with the "$iVal" suffix.
            ilist = ElementContainer.getInstance().findItem(2106).getChildren(-1);
            for (Enumeration e = ilist.elements(); e.hasMoreElements();)
            {
                ListEntry f = (ListEntry) e.nextElement();
                VariableItem var = new VariableItem(f.label, f.description, 1);
                allVariables.add(var);

                if (currVar.equals(f.description + "$iVal"))
                {
                    curEntry = var;
                }
            }

            this.cancelButton = new JButton();
            this.cancelButton.setText(MyResourceManager.Cancel);
            this.cancelButton.addActionListener(this);

            this.okButton = new JButton();
            this.okButton.setText(MyResourceManager.OK);
            this.okButton.addActionListener(this);

            JPanel buttonPanel = new JPanel(new BorderLayout());
            JPanel buttonJPanel = new JPanel();
            buttonJPanel.add(this.okButton);
            buttonJPanel.add(this.cancelButton);
            buttonPanel.add(buttonJPanel, BorderLayout.SOUTH);

            getContentPane().add(buttonPanel, BorderLayout.SOUTH);

            this.setPreferredSize(new Dimension(700, 500));
            pack();
            JideSwingUtilities.centerWindow(this);
            setResizable(true);

            // The document listener is not attached yet, so the list is filled by calling
            // applyFilter directly.
            searchField.setText("");
            ((VariableListModel) resultList.getModel()).applyFilter();

            if (curEntry != null)
            {
                searchField.setSelectionStart(0);
                searchField.setSelectionEnd(curEntry.displayName.length() - 1);
                // Selects the current variable and scrolls it into view.
                resultList.setSelectedValue(curEntry, true);
            }

            resultList.addMouseListener(new DoubleClickListener());
            resultList.addKeyListener(new EnterKeyListener());

            // A text field fires its action on Enter, which actionPerformed treats as
            // confirmation.
            searchField.addActionListener(this);
            searchField.getDocument().addDocumentListener(new SearchTextListener());

            // Blocks here until dispose. If an exception is thrown earlier, it is printed and the
            // dialog is never shown.
            setVisible(true);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public boolean isConfirmed()
    {
        return confirmed;
    }

    /**
     * Shared by the double-click and list Enter listeners.
     */
    private void confirm()
    {
        confirmed = true;
        this.dispose();
    }

    public void actionPerformed(ActionEvent e)
    {
        Object obj = e.getSource();
        if (obj.equals(this.okButton))
        {
            confirmed = true;
            this.dispose();
        } else if (obj.equals(this.cancelButton))
        {
            confirmed = false;
            this.dispose();
        } else if (obj.equals(this.searchField))
        {
            confirmed = true;
            this.dispose();
        }

    }

    /**
     * For an entry with baseName T1 and kind 0, this gives "T1$fVal". It returns null when nothing
     * is selected, whether or not the dialog was confirmed.
     */
    public String getSelectedKey()
    {
        if (resultList.getSelectedValue() != null)
        {
            VariableItem item = (VariableItem) resultList.getSelectedValue();
            return item.baseName + "$" + (item.valueKind == 0 ? "fVal" : "iVal");
        } else
        {
            return null;
        }
    }
}
