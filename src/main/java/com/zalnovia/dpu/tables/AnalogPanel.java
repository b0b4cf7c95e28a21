/*
 * Shows AnalogEntry rows in a Swing table with name, type and offset columns, and edits the type
 * through a combo box filled from Dictionaries.unitTypes. loadRecords builds the rows from
 * ModelEntry objects, and renumberRows keeps each offset equal to its row position after rows are
 * added or removed. A double-click moves a row into the owner's pulse tab as a PinEntry, while
 * PinPanel moves rows the other way by appending to the public records list. A right-click popup
 * copies the type of the first selected row and pastes it into every selected row.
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

import javax.swing.AbstractListModel;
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

// 遥测表格
public class AnalogPanel  extends JPanel implements MouseListener
{
    /**
     * Public and shared: PinPanel appends to it through the owner and then calls renumberRows
     * here. It stays null until loadRecords runs.
     */
    public ArrayList records = null;
    private ArrayList sourceRecords = null;
    private JTable table = null;
    private TemplatePanel owner = null;

    JPopupMenu popupMenu = null;
    JMenuItem copyItem = new JMenuItem(RM.gs("复制"));
    JMenuItem pasteItem = new JMenuItem(RM.gs("粘贴"));
    /**
     * Type string held by the copy action; an empty string means nothing has been copied and keeps
     * paste disabled.
     */
    String clipboard = "";
    private ArrayList units = null;

    public AnalogPanel(TemplatePanel aOwner)
    {
        super();
        owner = aOwner;
        initComponents();
    }

    /**
     * Builds the menu and attaches its listeners only on the first call, so later calls return the
     * same menu and listeners are never added twice.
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
                    // Only the first selected row is copied, and selection indices are used
                    // directly as model indices.
                    int[] rs = table.getSelectedRows();
                    if (rs.length > 0)
                    {
                        AnalogTableModel tm = (AnalogTableModel) table.getModel();
                        AnalogEntry entry = tm.getRecord(rs[0]);
                        clipboard = entry.getType();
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
                        // Each selected row gets the copied type, and the shared combo editor is
                        // set to the same value; 1 is the type column's index.
                        for(int i = 0; i < rs.length; i++)
                        {
                            AnalogTableModel tm = (AnalogTableModel) table.getModel();
                            AnalogEntry entry = tm.getRecord(rs[i]);
                            entry.setType(clipboard);
                            TableColumn anatypeColumn =  table.getColumn(AnalogEntry.TYPE_HEADER);
                            // The cast holds because initComponents installed a DefaultCellEditor
                            // built around a JComboBox on this column.
                            JComboBox editor = (JComboBox) anatypeColumn.getCellEditor().getTableCellEditorComponent(table, entry, true, rs[i], 1);
                            editor.setSelectedItem(clipboard);
                        }
                        // The model fires no change events, so the table is revalidated and
                        // repainted to show the new values.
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
        AnalogTableModel atm = new AnalogTableModel();
        table = new JTable(atm);
        JComboBox jcb = new JComboBox();
        // toArray takes a snapshot, so strings added to unitTypes later do not appear in this
        // combo box.
        ComboBoxModel cbm = new DefaultComboBoxModel(Dictionaries.getInstance().unitTypes.toArray());
        jcb.setModel(cbm);
        // Right-clicks on the editor combo box also reach mouseClicked, which shows the popup over
        // the combo box itself.
        jcb.addMouseListener(this);

        table.setRowHeight(20);
        // JTable finds the column by its identifier, which defaults to the name returned by
        // getColumnName, so this lookup works only while column 1 is named TYPE_HEADER.
        TableColumn typeColumn =  table.getColumn(AnalogEntry.TYPE_HEADER);
        typeColumn.setCellEditor(new DefaultCellEditor(jcb));

        table.addMouseListener(this);

        setLayout(new BorderLayout());
        JScrollPane jsp = new JScrollPane(table);
        add(jsp, BorderLayout.CENTER);
    }

    /**
     * Replaces records with a new list, and every entry must be a ModelEntry. Each row gets the
     * same default type and unit string, group "0", and its index as offset, so three entries get
     * offsets "0", "1" and "2".
     */
    public void loadRecords(ArrayList entries)
    {
        sourceRecords = entries;
        records = new ArrayList();
        for(int i = 0; i < entries.size(); i++)
        {
            ModelEntry me = (ModelEntry) entries.get(i);
            AnalogEntry ae = new AnalogEntry();
            ae.setName(me.getName());
            ae.setType(RM.gs("其他"));
            ae.setUnit(RM.gs("其他"));
            ae.setGroupNo("0");
            ae.setOffset(""+i);

            records.add(ae);
        }
        table.revalidate();
        table.repaint();
    }

    /**
     * Rewrites each offset as the row's current index. After row 1 is removed from offsets 0, 1
     * and 2, the former row 2 becomes "1".
     */
    public void renumberRows()
    {
        for (int i = 0; i < records.size(); i++)
        {
            AnalogEntry ae = (AnalogEntry)records.get(i);
            ae.setOffset(""+i);
        }
        table.revalidate();
        table.repaint();
    }

    /**
     * Reads unitTypes from Dictionaries when constructed, stores it in the panel's units field,
     * and serves items from that list.
     */
    class UnitListModel extends AbstractListModel
    {
        public UnitListModel()
        {
            units = Dictionaries.getInstance().unitTypes;
        }
        public Object getElementAt(int index)
        {
            return units.get(index);
        }

        public int getSize()
        {
            return units.size();
        }
    }

    class AnalogTableModel extends AbstractTableModel
    {
        /**
         * Only name, type and offset are shown; unit and group number are held but have no column.
         */
        public int getColumnCount()
        {
            return 3;
        }

        public int getRowCount()
        {
            // Reads records directly, so loadRecords must have set it before the table counts
            // rows.
            return records.size();
        }

        public Object getValueAt(int rowIndex, int columnIndex)
        {
            AnalogEntry ae = (AnalogEntry) records.get(rowIndex);
            if (columnIndex == 0)
            {
                return ae.getName();
            }
            else if (columnIndex == 1)
            {
                return ae.getType();
            }
            else if (columnIndex == 2)
            {
                return ae.getOffset();
            }
            return null;
        }

        public String getColumnName(int column)
        {
            if (column == 0)
                return AnalogEntry.NAME_HEADER;
            else if (column == 1)
                return AnalogEntry.TYPE_HEADER;
            else
                return AnalogEntry.OFFSET_HEADER;
        }

        public boolean isCellEditable(int rowIndex, int columnIndex)
        {
            if (columnIndex == 1) return true;
             return false;
        }

        public AnalogEntry getRecord(int index)
        {
             return (AnalogEntry)records.get(index);
        }

        /**
         * Only the type column is written, using the editor value's toString; writes to other
         * columns are ignored.
         */
        public void setValueAt(Object val, int rowIndex, int columnIndex)
        {
            AnalogEntry ae = (AnalogEntry) records.get(rowIndex);
            if (columnIndex == 1)
            {
                ae.setType(val.toString());
            }
        }
    }

    @Override
    public void mouseClicked(MouseEvent e)
    {
        // A double-click on the table moves the row under the pointer to the pulse tab. The row
        // leaves this list and offsets here are recomputed, then a PinEntry with a fixed default
        // pulse type and the old unit and group is appended there. That pin's offset is set by the
        // pulse tab's renumberRows from its position.
        if (e.getSource() == table && e.getClickCount() == 2)
        {
            int row = table.rowAtPoint(e.getPoint());

            AnalogTableModel tm = (AnalogTableModel)table.getModel();
            AnalogEntry entry = tm.getRecord(row);

            records.remove(entry);
            renumberRows();

            // 转换为电度信号
            PinEntry pe = new PinEntry();
            pe.setName(entry.getName());
            pe.setPulseType(RM.gs("有功电度"));
            pe.setUnit(entry.getUnit());
            pe.setGroupNo(entry.getGroupNo());
            owner.pulseTab.pins.add(pe);
            owner.pulseTab.renumberRows();
        }
        // This check is independent of the double-click branch, and paste is enabled afresh each
        // time from whether clipboard holds text.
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
