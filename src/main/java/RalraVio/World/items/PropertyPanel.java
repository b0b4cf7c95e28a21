/*
 * Shows the properties of one ConfigurableObject as a three-column table. onSelect and onDeselect
 * both take the mode and object from a TreeNodeData and rebuild the filtered row list from the
 * object's groups, its slots or both. Each cell is fetched through XProperty.getProp with the
 * group and property name of that column's record in propTable. The name filter applies on Enter,
 * the check box switches ID32 cells between dotted and unsigned decimal form, and a double-click
 * on a row sends its three cells to every CellActivationListener added with addHandler.
 */
package RalraVio.World.items;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.XProp;
import RalraVio.Base.XProperty;
import RalraVio.Utility.Utility;
import RalraVio.World.model.core.ConfigurableObject;
import RalraVio.World.model.core.ObjectContainer;
import RalraVio.World.model.property.ControlProperty;
import RalraVio.World.model.property.FlagProperty;
import RalraVio.World.model.property.PinProperty;
import RalraVio.World.model.property.SimpleProperty;
import RalraVio.World.model.property.UnitProperty;

import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

//依赖名称表显示属性

public final class PropertyPanel extends JPanel
			implements ItemSelectionListener, ActionListener
{

    /**
     * The mode argument only chooses which property class fills propTable, and with it the column
     * layout; the mode that decides which rows appear is taken later from onSelect or onDeselect.
     */
    public PropertyPanel(ObjectContainer world, int mode)
    {
        listeners = new ArrayList();
        showIp = true;
        object = null;
        propTable = new PropertiesTblObj();
        filtered = new ArrayList();
        filterText = "";
        this.world = world;
        if(mode == 0)
            (new UnitProperty()).getPropTbl(propTable);
        else if(mode == 1)
            (new ControlProperty()).getPropTbl(propTable);
        else if(mode == 2)
            (new PinProperty()).getPropTbl(propTable);
        else if(mode == 4)
            (new FlagProperty()).getPropTbl(propTable);
        else if(mode == 6)
            (new SimpleProperty()).getPropTbl(propTable);
        setLayout(new BorderLayout());
        // The model reads filtered and propTable on every call, so after a refresh a revalidate
        // and repaint are enough to show the new rows.
        table = new JTable(new PropertyTableModel2());
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.addMouseListener(new PropertyClickHandler());
        table.setRowHeight(23);
        // With auto-resize off, the table keeps the column widths packColumns sets instead of
        // stretching them to the view.
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        add(new JScrollPane(table), "Center");
        JPanel northPanel = new JPanel();
        northPanel.add(new JLabel(RM.gs("\u7C7B\u578B\uFF1A")));
        northPanel.add(new JLabel(RM.gs("\u540D\u79F0\u8FC7\u6EE4\uFF1A")));
        filterField = new JTextField();
        northPanel.add(filterField);
        filterField.setPreferredSize(new Dimension(100, 25));
        KeyStroke enterKey = KeyStroke.getKeyStroke('\n');
        // Only Enter in the filter field refilters; it arrives in actionPerformed with the command
        // FilterEnter.
        filterField.registerKeyboardAction(this, "FilterEnter", enterKey, JComponent.WHEN_FOCUSED);
        ipCheck = new JCheckBox(RM.gs("ID32\u663E\u793A\u4E3AIP"));
        northPanel.add(ipCheck);
        ipCheck.addActionListener(this);
        // Starts checked to match showIp being true. actionPerformed flips showIp on every click
        // instead of reading the box, so the two stay in step only through this listener.
        ipCheck.setSelected(true);
        add(northPanel, "North");
    }

    public void addHandler(CellActivationListener listener)
    {
        listeners.add(listener);
    }

    public void refreshRows()
    {
        filtered.clear();
        // Mode 0 shows groups, 1 shows slots, and 6 shows both, groups first; any other mode
        // leaves the table empty. The filter is a case-sensitive substring test on the name, and
        // an empty filter keeps every row: with filterText ab, a row named tab1 stays and one
        // named AB is dropped.
        if(mode == 0 || mode == 6)
        {
            UnitProperty units[] = object.getGroups();
            if(units != null)
            {
                for(int i = 0; i < units.length; i++)
                {
                    UnitProperty uprop = units[i];
                    if(filterText.length() == 0 || uprop.name.indexOf(filterText) >= 0)
                        filtered.add(uprop);
                }

            }
        }
        if(mode == 1 || mode == 6)
        {
            ControlProperty slots[] = object.getSlots();
            if(slots != null)
            {
                for(int i = 0; i < slots.length; i++)
                {
                    ControlProperty slot = slots[i];
                    if(filterText.length() == 0 || slot.name.indexOf(filterText) >= 0)
                        filtered.add(slot);
                }

            }
        }
        packColumns();
    }

    public void packColumns()
    {
        // Three columns, matching getColumnCount.
        for(int col = 0; col < 3; col++)
            Utility.packColumn(table, col);

    }

    public void onSelect(TreeNodeData data)
    {
        mode = data.mode;
        setObject(data.object);
    }

    public void setObject(ConfigurableObject obj)
    {
        object = obj;
        refreshRows();
        table.revalidate();
        table.repaint();
    }

    public void actionPerformed(ActionEvent e)
    {
        if(e.getActionCommand().compareTo("FilterEnter") == 0)
        {
            filterText = filterField.getText();
            if(object != null)
                refreshRows();
            table.revalidate();
            table.repaint();
        }
        if(e.getSource().equals(ipCheck))
        {
            showIp = !showIp;
            table.revalidate();
            table.repaint();
        }
    }

    public void onDeselect(TreeNodeData data)
    {
        mode = data.mode;
        setObject(data.object);
    }

    /**
     * Turns a negative int into its unsigned value by halving with an unsigned shift, doubling as
     * a long and adding back the dropped low bit: -1 gives 2147483647 times 2 plus 1, which is
     * 4294967295.
     */
    public static long unsignedToLong(int i)
    {
        long l = 0L;
        if(i >= 0)
            l = i;
        else
            l = ((long)(i >>> 1) << 1) + (long)(i << 31 >>> 31);
        return l;
    }

    private JTextField filterField;
    private JTable table;
    private boolean showIp;
    private JCheckBox ipCheck;
    private int mode;
    ArrayList listeners;
    ConfigurableObject object;
    ObjectContainer world;
    PropertiesTblObj propTable;
    ArrayList filtered;
    String filterText;

    class PropertyClickHandler extends MouseAdapter
    {

        @Override
        public void mouseClicked(MouseEvent event) {
            event.consume();
            JTable table = (JTable)event.getSource();
            Point p = event.getPoint();
            int row = table.rowAtPoint(p);
            int col = table.columnAtPoint(p);
            // Equality with the left-button mask means no modifier keys are held. Only a
            // double-click on a row counts.
            if(event.getModifiers() == MouseEvent.BUTTON1_MASK && event.getClickCount() == 2 && row >= 0)
            {
                // Column 0 is read as the ID in whichever form showIp currently selects, so the
                // parse below follows the same flag as the table model.
                Object ids = PropertyPanel.this.table.getModel().getValueAt(row, 0);
                Object prop = PropertyPanel.this.table.getModel().getValueAt(row, 1);
                Object group = PropertyPanel.this.table.getModel().getValueAt(row, 2);
                for(Iterator it = listeners.iterator(); it.hasNext(); )
                {
                    CellActivationListener l = (CellActivationListener)it.next();
                    int id;
                    if(showIp)
                    {
                        String ipType[] = Utility.SplitStrings(ids.toString(), ".");
                        id = (Integer.parseInt(ipType[0]) << 24) + (Integer.parseInt(ipType[1]) << 16) + (Integer.parseInt(ipType[2]) << 8) + Integer.parseInt(ipType[3]);
                    } else
                    {
                        // The unsigned decimal form can exceed the int range, so it is parsed as a
                        // long and narrowed back to the original bits: 4294967295 becomes -1.
                        id = (int)Long.parseLong(ids.toString());
                    }
                    l.onActivated(id, (String)prop, (String)group);
                }
            }
        }

        PropertyClickHandler()
        {
            super();
        }
    }

    private class PropertyTableModel2 extends AbstractTableModel
    {

        public int getRowCount()
        {
            return filtered.size();
        }

        public int getColumnCount()
        {
            return 3;
        }

        public Object getValueAt(int row, int col)
        {
            XProperty prop = (XProperty)filtered.get(row);
            XProp pt = propTable.GetPropRecord(col);
            if(prop == null)
                return Integer.valueOf(0);
            Object obj = prop.getProp(pt.m_strGroup, pt.m_strProp);
            if(pt.m_strProp.equals("ID32"))
            {
                if(showIp)
                {
                    int ip32 = Integer.parseInt(obj.toString());
                    return ((ip32 >> 24) & 0xff) + "." + ((ip32 >> 16) & 0xff) + "." + ((ip32 >> 8) & 0xff) + "." + (ip32 & 0xff);
                } else
                {
                    int ip32 = Integer.parseInt(obj.toString());
                    return PropertyPanel.unsignedToLong(ip32) + "";
                }
            } else
            {
                return obj.toString();
            }
        }

        @Override
        public boolean isCellEditable(int row, int col)
        {
            return false;
        }

        @Override
        public String getColumnName(int col)
        {
            // Headers are the property names from propTable, the same records getValueAt reads.
            return propTable.GetPropRecord(col).m_strProp;
        }


        private PropertyTableModel2()
        {
            super();
        }

    }
    
    
}
