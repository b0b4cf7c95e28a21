/*
 * Modal table editor for the child objects of one parent: each row is a world object of the given
 * class, each column one of its properties. The constructor chooses the columns, buildUi loads the
 * children and wires the editors and buttons, and the dialog then blocks until it is closed. Add
 * and Remove change only the in-memory row list. OK stores the whole list through the class's
 * WorldStore, while Cancel writes nothing to the store.
 */
package com.zalnovia.DCSHMI.Tool.GraphAppUI;

import RalraVio.Base.IntStr;
import RalraVio.Base.PropConstraint;
import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.XProp;
import RalraVio.Utility.Utility;
import RalraVio.World.JWorldObj;
import RalraVio.World.ObjectKey;
import RalraVio.World.WorldException;
import RalraVio.World.WorldManager2;
import RalraVio.World.WorldStore;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.DCSHMI.Editor.PropertyTableModel2;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

public final class SubObjArrayDialog extends JDialog implements ActionListener {
    
    private int parentId;
    
    private int classId;
    
    private JButton okButton = null;
    
    private JButton cancelButton = null;
    
    private JButton addButton = null;
    
    private JButton removeButton = null;
    
    // true once OK was pressed and the objects were stored
    public boolean confirmed = false;
    
    private JTable table = null;
    
    /**
     * Row list shared with PropTableModel: table row i is element i here, and buildUi replaces the
     * list with the query result.
     */
    Vector objects = new Vector();
    
    /**
     * Column list: column j shows and edits the property named propNames[j].
     */
    private String[] propNames = null;
    
    public SubObjArrayDialog(JFrame frame, String title, String propList, int clsId, int parentId) {
        super(frame, true);	// Mode
        this.parentId = parentId;
        this.classId = clsId;
        PropertiesTblObj o = WorldManager2.getInstance().getWorld().getModel(classId).getProps();
        // An explicit comma list such as Name,Tag gives exactly two columns in that order; null
        // shows every property of the class model in record order.
        if (propList != null) {
            this.propNames = Utility.seperateString(propList, ",");
        } else {
            this.propNames = new String[o.GetPropNum()];
            for (int i = 0; i < o.GetPropNum(); i++) {
                XProp prop = o.GetPropRecord(i);
                this.propNames[i] = prop.m_strProp;
            }
        }
        try {
            this.setTitle(title); // Dialog title
            this.getContentPane().setLayout(new BorderLayout());
            // propNames must be filled before this call, since the table model and the per-column
            // editors read it.
            buildUi();
            Toolkit toolkit = Toolkit.getDefaultToolkit();
            
            Dimension d = new Dimension(400, 350);
            
            Dimension screenSize = toolkit.getScreenSize();
            Point p = getLocation();
            setLocation((screenSize.width - d.width) / 2 + p.x,
                    (screenSize.height - d.height) / 2 + p.y);
            
            this.pack();
            this.setSize(d);
            this.setVisible(true);
        } catch (Exception e) {
            e.printStackTrace();	//Debug
        }
    }
    
    private void buildUi() {
        WorldStore store = WorldManager2.getInstance().findStorage(classId);
        // No filter argument, so every stored child of parentId is loaded.
        this.objects = store.queryObjects(classId, new ObjectKey(0, parentId), null);
        this.table = new JTable(new PropTableModel());
        this.getContentPane().add(new JScrollPane(this.table), BorderLayout.CENTER);
        PropertiesTblObj o = WorldManager2.getInstance().getWorld().getModel(classId).getProps();
        // Column i of the column model matches propNames[i] because the table creates its columns
        // from the model in that order.
        for (int i = 0; i < propNames.length; i++) {
            PropConstraint pc = o.GetPropRecord(propNames[i]).getPropConstraint();
            // kind 2: property with a list of choices
            if (pc != null && pc.getKind() == 2) {
                Vector v = ((PropConstraint.ListConstraint) pc).getListValues("", null);
                // Adds a choice with value 0 so a cell can be set back to none.
                v.add(new IntStr(0, MyResourceManager.None));
                table.getColumnModel().getColumn(i).setCellEditor(new PropertyTableModel2.ChoiceCellEditor(v));
                table.getColumnModel().getColumn(i).setCellRenderer(new PropertyTableModel2.ChoiceCellRenderer(v));
            }
        }
        this.table.setRowHeight(28);
        JPanel buttonPanel = new JPanel();
        addButton = new JButton(RM.gs("新增项"));
        removeButton = new JButton(RM.gs("移除项"));
        okButton = new JButton(MyResourceManager.OK);
        cancelButton = new JButton(MyResourceManager.Cancel);
        buttonPanel.add(addButton);
        buttonPanel.add(removeButton);
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        this.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        
        addButton.addActionListener(this);
        removeButton.addActionListener(this);
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);
    }
    
    public void actionPerformed(ActionEvent e) {
        if (e.getSource().equals(okButton)) {
            // Stops an open cell editor first so its pending value is written into the object
            // through setValueAt; otherwise the last edit would not be stored.
            if (this.table.isEditing()) {
                this.table.getCellEditor().stopCellEditing();
            }
            WorldStore store = WorldManager2.getInstance().findStorage(classId);
            // drop the parent's stored children, then store the edited list
            store.deleteByColumn(classId, parentId);
            for (Object o : objects) {
                try {
                    store.applyChange((JWorldObj) o, 0);
                } catch (WorldException ex) {
                }
            }
            confirmed = true;
            this.dispose();
        } else if (e.getSource().equals(cancelButton)) {
            this.dispose();
        } else if (e.getSource().equals(addButton)) {
            // The object from getObjectById gets parentId as its parent and becomes the last row;
            // it reaches the store only when OK is pressed.
            JWorldObj obj = WorldManager2.getInstance().getObjectById(classId);
            obj.SetParentID(parentId);
            this.objects.add(obj);
            // Revalidate and repaint make the table ask the model again, and the model now reports
            // one more row.
            this.table.revalidate();
            this.table.repaint();
        } else if (e.getSource().equals(removeButton)) {
            // The selected view row is used directly as the list index because no sorter is
            // installed; with no selection it is -1 and nothing is removed.
            int idx = this.table.getSelectedRow();
            if (idx >= 0) {
                this.objects.remove(idx);
                this.table.revalidate();
                this.table.repaint();
            }
        }
    }
    
    /**
     * Table model over objects and propNames; each cell goes through the row object's property
     * accessors by name, with an empty first argument.
     */
    private class PropTableModel extends AbstractTableModel {
        
        public int getRowCount() {
            return objects.size();
        }
        
        public Object getValueAt(int i, int j) {
            JWorldObj obj = (JWorldObj) objects.get(i);
            if (j == 0) {
                return obj.getProp("", propNames[j]);
            } else if (j == 1) {
                return obj.getProp("", propNames[j]);
            } else {
                return obj.getProp("", propNames[j]);
            }
        }
        
        /**
         * Writes the edited value straight into the row's object, so the change exists in memory
         * before OK stores it.
         */
        public void setValueAt(Object value, int i, int j) {
            JWorldObj obj = (JWorldObj) objects.get(i);
            obj.dispatchProps("", propNames[j], value);
        }
        
        public String getColumnName(int column) {
            return propNames[column];
        }
        
        public int getColumnCount() {
            return propNames.length;
        }
        
        @Override
        public boolean isCellEditable(int row, int col) {
            // Every cell is editable, including columns without a choice editor.
            return true;
        }
    }
}
