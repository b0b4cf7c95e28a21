// Stand-in for the commercial JIDE combobox ListComboBox: a combo box whose popup is a list of its
// items.
package com.jidesoft.combobox;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class ListComboBox extends AbstractComboBox {
    private ComboBoxModel model;

    public ListComboBox() {
        this(new DefaultComboBoxModel());
    }

    public ListComboBox(Object[] items) {
        this(new DefaultComboBoxModel(items));
    }

    public ListComboBox(Vector<?> items) {
        this(new DefaultComboBoxModel(items));
    }

    public ListComboBox(ComboBoxModel model) {
        this.model = model;
        initComponent();
        super.setSelectedItem(model.getSelectedItem());
    }

    public ComboBoxModel getModel() {
        return model;
    }

    public void setModel(ComboBoxModel model) {
        this.model = model;
        super.setSelectedItem(model.getSelectedItem());
    }

    public int getItemCount() {
        return model.getSize();
    }

    public Object getItemAt(int i) {
        return i >= 0 && i < model.getSize() ? model.getElementAt(i) : null;
    }

    public void addItem(Object item) {
        ((DefaultComboBoxModel) model).addElement(item);
        if (getSelectedItem() == null && model.getSize() == 1) setSelectedItem(item);
    }

    public void removeAllItems() {
        ((DefaultComboBoxModel) model).removeAllElements();
        super.setSelectedItem(null);
    }

    public int getSelectedIndex() {
        Object s = getSelectedItem();
        for (int i = 0; i < model.getSize(); i++)
            if (s == null ? model.getElementAt(i) == null : s.equals(model.getElementAt(i))) return i;
        return -1;
    }

    public void setSelectedIndex(int i) {
        setSelectedItem(getItemAt(i));
    }

    @Override
    public void setSelectedItem(Object item) {
        model.setSelectedItem(item);
        super.setSelectedItem(item);
    }

    public PopupPanel createPopupComponent() {
        final PopupPanel panel = new PopupPanel();
        final JList list = new JList(model);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // a click on the list leaves the focus in the box, so a table editing the box is not stopped before the pick
        list.setRequestFocusEnabled(false);
        list.setSelectedValue(getSelectedItem(), true);
        list.addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent e) {
                if (list.getSelectedIndex() >= 0) panel.setSelectedObject(list.getSelectedValue());
            }
        });
        list.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent e) {
                if (e.getKeyCode() == java.awt.event.KeyEvent.VK_ENTER && list.getSelectedIndex() >= 0)
                    panel.setSelectedObject(list.getSelectedValue());
            }
        });
        list.setVisibleRowCount(Math.min(8, Math.max(1, model.getSize())));
        panel.add(new JScrollPane(list), BorderLayout.CENTER);
        panel.setDefaultFocusComponent(list);
        return panel;
    }
}
