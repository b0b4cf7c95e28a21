/*
 * Shows StatusItem rows in a Swing table with name, type and offset columns, and edits the type
 * through a combo box filled from Dictionaries.alarmTypes. loadRecords turns a list of ModelEntry
 * objects into rows with a default type, group "0", offsets equal to their positions, and each
 * entry's key. A right-click popup copies the type of the first selected row and pastes it into
 * all selected rows. Unlike the analog and pulse panels, clicks never move rows elsewhere, and
 * offsets are set only at load time.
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

// 数字信号表格
public class DigitalPanel extends JPanel implements MouseListener
{
    /**
     * Exposed both as a public field and through getRows; it stays null until loadRecords runs.
     */
    public ArrayList rows = null;
    private ArrayList sourceRecords = null;
    private JTable table = null;
    private TemplatePanel owner = null;

    JPopupMenu popupMenu = null;
    JMenuItem copyItem = new JMenuItem(RM.gs("复制"));
    JMenuItem pasteItem = new JMenuItem(RM.gs("粘贴"));
    /**
     * Copied type string; an empty string means nothing has been copied, which keeps paste
     * disabled.
     */
    String clipboard = "";

    public DigitalPanel(TemplatePanel aOwner)
    {
        super();
        owner = aOwner;
        initComponents();
    }

    /**
     * Builds the menu and registers its listeners only on the first call, so repeated right-clicks
     * reuse one menu without duplicate listeners.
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
                    // Copies from the first selected row only.
                    int[] rs = table.getSelectedRows();
                    if (rs.length > 0)
                    {
                        DigitalTableModel tm = (DigitalTableModel) table.getModel();
                        StatusItem entry = tm.getRecord(rs[0]);
                        clipboard = entry.getStaType();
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
                        for(int i = 0; i < rs.length; i++)
                        {
                            DigitalTableModel tm = (DigitalTableModel) table.getModel();
                            StatusItem entry = tm.getRecord(rs[i]);
                            // Every selected row receives the copied type, and the combo editor
                            // for column 1 is then set to match.
                            entry.setStaType(clipboard);
                            TableColumn pultypeColumn =  table.getColumn(DigitalPanel.DigitalTableModel.TYPE_HEADER);
                            // The cast holds because initComponents wraps a JComboBox in this
                            // column's DefaultCellEditor.
                            JComboBox editor = (JComboBox) pultypeColumn.getCellEditor().getTableCellEditorComponent(table, entry, true, rs[i], 1);
                            editor.setSelectedItem(clipboard);
                        }
                        // No table-model events are fired, so the table is revalidated and
                        // repainted to show the change.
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
        DigitalTableModel dtm= new DigitalTableModel();
        table = new JTable(dtm);

        JComboBox jcb = new JComboBox();
        // toArray snapshots alarmTypes, so later changes to that list do not reach this combo box.
        ComboBoxModel cbm = new DefaultComboBoxModel(Dictionaries.getInstance().alarmTypes.toArray());
        jcb.setModel(cbm);
        // Clicks on the editor combo box reach mouseClicked too, so the popup can open over it.
        jcb.addMouseListener(this);

        table.setRowHeight(20);
        table.addMouseListener(this);

        // The column is found by its identifier, which equals TYPE_HEADER because getColumnName
        // returns that name for column 1.
        TableColumn typeColumn =  table.getColumn(DigitalTableModel.TYPE_HEADER);
        typeColumn.setCellEditor(new DefaultCellEditor(jcb));

        setLayout(new BorderLayout());
        JScrollPane jsp = new JScrollPane(table);
        add(jsp, BorderLayout.CENTER);
    }

    public void loadRecords(ArrayList entries)
    {
        sourceRecords = entries;
        rows = new ArrayList();
        for(int i = 0; i < entries.size(); i++)
        {
            ModelEntry me = (ModelEntry) entries.get(i);
            StatusItem si = new StatusItem();
            si.setName(me.getName());
            si.setStaType(RM.gs("其他"));
            si.setPtGroupNo("0");
            // The offset is the entry's position in the input list; for example, the third entry
            // gets "2".
            si.setOffset(""+i);
            // The key is written straight into StatusItem's key field, while the other values go
            // through setters.
            si.key = me.getKey();

            rows.add(si);
        }
        table.revalidate();
        table.repaint();
    }

    /**
     * Returns the live list, so callers see later edits and their own changes reach the table.
     */
    public ArrayList getRows()
    {
        return rows;
    }

    class DigitalTableModel extends AbstractTableModel
    {
        public int getColumnCount()
        {
            return 3;
        }

        public int getRowCount()
        {
            // loadRecords must have set rows before the table counts them.
            return rows.size();
        }

        public Object getValueAt(int rowIndex, int columnIndex)
        {
            StatusItem profile = (StatusItem) rows.get(rowIndex);
            if (columnIndex == 0) return profile.getName();
            if (columnIndex == 1) return profile.getStaType();
            if (columnIndex == 2) return profile.getOffset();

            return null;
        }

        /**
         * These compile-time constants are allowed as statics inside this inner class. They serve
         * both as column headings and as the lookup key for the type column's editor.
         */
        public static final String NAME_HEADER="DINAM";

        public static final String TYPE_HEADER="STATYPE";
        public static final String OFFSET_HEADER="OFFSET";
        public String getColumnName(int column)
        {
            if (column == 0)
                return NAME_HEADER;
            else if (column == 1)
                return TYPE_HEADER;
            else
                return OFFSET_HEADER;
        }

        public boolean isCellEditable(int rowIndex, int columnIndex)
        {
            if (columnIndex == 1)
            {
                return true;
            }
            return false;
        }

        public StatusItem getRecord(int index)
        {
            return (StatusItem)rows.get(index);
        }

        /**
         * Only column 1 is stored, using the editor value's toString.
         */
        public void setValueAt(Object val, int rowIndex, int columnIndex)
        {
            StatusItem profile = (StatusItem) rows.get(rowIndex);
            if (columnIndex == 1)
            {
                profile.setStaType(val.toString());
            }
        }
    }

    @Override
    public void mouseClicked(MouseEvent e)
    {
        // Only right-clicks are handled here. Paste is enabled afresh from whether clipboard holds
        // text, and then the shared popup is shown at the click point.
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
