/*
 * Shows PinEntry rows in a Swing table with name, pulse type and offset columns, and edits the
 * pulse type through a combo box filled from Dictionaries.energyTypes. loadRecords builds rows
 * from ModelEntry objects, and renumberRows keeps each offset equal to its row position as rows
 * arrive from or leave for the analog tab. A double-click turns the row under the pointer into an
 * AnalogEntry appended to the owner's analog tab, while AnalogPanel does the reverse by appending
 * to the public pins list. A right-click popup copies the first selected row's pulse type and
 * pastes it into all selected rows.
 */
package com.zalnovia.dpu.tables;

import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

// 电度信号表格
public class PinPanel extends JPanel implements MouseListener
{
    /**
     * Starts as an empty list rather than null, so rows can be counted and appended before
     * loadRecords runs; AnalogPanel appends here through the owner.
     */
    public ArrayList pins = new ArrayList();
    private ArrayList sourcePins = null;
    private JTable table = null;
    private TemplatePanel owner = null;

    JPopupMenu popupMenu = null;
    JMenuItem copyItem = new JMenuItem(RM.gs("复制"));
    JMenuItem pasteItem = new JMenuItem(RM.gs("粘贴"));
    /**
     * Copied pulse type; an empty string means nothing has been copied and keeps paste disabled.
     */
    String clipboard = "";

    public PinPanel(TemplatePanel aOwner)
    {
        super();
        owner = aOwner;
        initComponents();
    }

    /**
     * Creates the menu and its listeners once, and later calls return the same menu.
     */
    private JPopupMenu buildPopupMenu()
    {
        if (popupMenu == null)
        {
            popupMenu = new JPopupMenu();
            popupMenu.add(copyItem);
            popupMenu.add(pasteItem);

            copyItem.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    // Only the first selected row's pulse type is copied.
                    int[] rs = table.getSelectedRows();
                    if (rs.length > 0)
                    {
                        PinTableModel tm = (PinTableModel) table.getModel();
                        PinEntry entry = tm.getPin(rs[0]);
                        clipboard = entry.getPulseType();
                    }
                }
            });
            if (clipboard.equals(""))
            {
                pasteItem.setEnabled(false);
            }

            pasteItem.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    int[] rs = table.getSelectedRows();
                    if (rs.length > 0)
                    {
                        // Sets each selected pin's pulse type, then points the shared combo editor
                        // at the same value; 1 is the pulse-type column index.
                        for(int i = 0; i < rs.length; i++)
                        {
                            PinTableModel tm = (PinTableModel) table.getModel();
                            PinEntry entry = tm.getPin(rs[i]);
                            entry.setPulseType(clipboard);
                            TableColumn pultypeColumn =  table.getColumn(PinEntry.PULSE_TYPE_HEADER);
                            // This cast relies on initComponents having wrapped a JComboBox in
                            // this column's DefaultCellEditor.
                            JComboBox editor = (JComboBox) pultypeColumn.getCellEditor().getTableCellEditorComponent(table, entry, true, rs[i], 1);
                            editor.setSelectedItem(clipboard);
                        }
                        // The model fires no change events, so revalidate and repaint are what
                        // show the new values.
                        table.revalidate();
                        table.repaint();
                    }
                }
            });
        }
        return  popupMenu;
    }

    private void initComponents()
    {
        PinTableModel ptm = new PinTableModel();
        table = new JTable(ptm);
        JComboBox jcb = new JComboBox();
        // toArray snapshots energyTypes, so later changes to that list do not reach this editor.
        ComboBoxModel cbm = new DefaultComboBoxModel(Dictionaries.getInstance().energyTypes.toArray());
        jcb.setModel(cbm);
        // Right-clicks on the combo box editor also reach mouseClicked and open the popup over it.
        jcb.addMouseListener(this);

        table.setRowHeight(20);
        TableColumn typeColumn =  table.getColumn(PinEntry.PULSE_TYPE_HEADER);
        typeColumn.setCellEditor(new DefaultCellEditor(jcb));

        table.addMouseListener(this);

        setLayout(new BorderLayout());
        JScrollPane jsp = new JScrollPane(table);
        add(jsp, BorderLayout.CENTER);
    }

    /**
     * Replaces pins with a new list built from ModelEntry objects. Each row gets the same default
     * pulse type, a default unit, group "0", and its index as offset.
     */
    public void loadRecords(ArrayList entries)
    {
        sourcePins = entries;
        pins = new ArrayList();
        for(int i = 0; i < entries.size(); i++)
        {
            ModelEntry me = (ModelEntry) entries.get(i);
            PinEntry pe = new PinEntry();
            pe.setName(me.getName());
            pe.setPulseType(RM.gs("有功电度"));
            pe.setUnit(RM.gs("其他"));
            pe.setGroupNo("0");
            pe.setOffset(""+i);

            pins.add(pe);
        }
        table.revalidate();
        table.repaint();
    }

    /**
     * Rewrites offsets as positions: removing the first of pins at "0", "1" and "2" leaves the
     * others at "0" and "1".
     */
    public void renumberRows()
    {
        for (int i = 0; i < pins.size(); i++)
        {
            PinEntry pe = (PinEntry)pins.get(i);
            pe.setOffset(""+i);
        }
        table.revalidate();
        table.repaint();
    }

    class PinTableModel extends AbstractTableModel
    {
        public int getColumnCount()
        {
            return 3;
        }

        public int getRowCount()
        {
            if (pins == null) return 0;
            return pins.size();
        }

        public Object getValueAt(int rowIndex, int columnIndex)
        {
            PinEntry pe = (PinEntry) pins.get(rowIndex);
            if (columnIndex == 0)
            {
                return pe.getName();
            }
            else if (columnIndex == 1)
            {
                return pe.getPulseType();
            }
            else if (columnIndex == 2)
            {
                return pe.getOffset();
            }
            return null;
        }

        public String getColumnName(int column)
        {
            if (column == 0)
                return PinEntry.NAME_HEADER;
            else if (column == 1)
                return PinEntry.PULSE_TYPE_HEADER;
            else
                return PinEntry.OFFSET_HEADER;
        }

        public boolean isCellEditable(int rowIndex, int columnIndex)
        {
            if (columnIndex == 1) return true;
            return false;
        }

        public PinEntry getPin(int index)
        {
            return (PinEntry)pins.get(index);
        }

        /**
         * Only column 1 is stored, from the editor value's toString; the other columns are
         * read-only.
         */
        public void setValueAt(Object val, int rowIndex, int columnIndex)
        {
            PinEntry pe = (PinEntry) pins.get(rowIndex);
            if (columnIndex == 1)
            {
                pe.setPulseType(val.toString());
            }
        }
    }

    @Override
    public void mouseClicked(MouseEvent e)
    {
        // A double-click on the table moves that pin to the analog tab. The pin is removed here
        // and offsets are recomputed, then an AnalogEntry with a fixed default type and the pin's
        // unit and group is appended there. The analog tab's renumberRows gives that entry its
        // offset, and the pulse type is not carried over.
        if (e.getSource() == table && e.getClickCount() == 2)
        {
            int row = table.rowAtPoint(e.getPoint());

            PinTableModel tm = (PinTableModel)table.getModel();
            PinEntry entry = tm.getPin(row);

            // Removal is by object identity, since PinEntry does not override equals.
            pins.remove(entry);
            renumberRows();

            // 转换为遥测
            AnalogEntry ae = new AnalogEntry();
            ae.setName(entry.getName());
            ae.setType(RM.gs("其他"));
            ae.setUnit(entry.getUnit());
            ae.setGroupNo(entry.getGroupNo());
            owner.analogTab.records.add(ae);
            owner.analogTab.renumberRows();
        }
        // Runs independently of the double-click check. Paste is enabled or disabled from
        // clipboard each time before the shared menu is shown at the click point.
        if (e.getButton() == MouseEvent.BUTTON3)
        {  // 弹出右键菜单
            if (clipboard.equals(""))
            {
                pasteItem.setEnabled(false);
            }
            else
            {
                pasteItem.setEnabled(true);
            }
            JPopupMenu pMenu = buildPopupMenu();
            pMenu.show((Component) e.getSource(), e.getX(), e.getY());
        }
    }

    @Override
    public void mousePressed(MouseEvent e)
    {

    }

    @Override
    public void mouseReleased(MouseEvent e)
    {

    }

    @Override
    public void mouseEntered(MouseEvent e)
    {

    }

    @Override
    public void mouseExited(MouseEvent e)
    {

    }
}
