/*
 * Edits a RangeValueTable, a list of numeric ranges each paired with a value, as a two-column
 * Swing table with Add and Delete buttons. setValue5 hands the object returned by Clone to
 * PairTable, and the PairTableModel holds that object and edits it in place. getValue2 returns
 * that same object, so edits show up in it with no separate copy-back step. PairTable picks the
 * value-column editor and renderer from the table's value type string, and the range column always
 * uses RangeCellEditor. Before rows are added or removed, any open cell edit is committed so that
 * it lands on the row it started on.
 */
package com.zalnovia.DCSHMI.ZPropertyTable.editors;

import RalraVio.Base.DoubleRange;
import RalraVio.Base.RangeValueTable;
import RalraVio.i18n.MyResourceManager;

import com.jidesoft.combobox.ColorComboBox;
import com.zalnovia.DCSHMI.ZPropertyTable.PropertyEditorPanel;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.Enumeration;
import java.util.EventListener;
import java.util.EventObject;
import java.util.Hashtable;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * Property editor panel whose Add/Delete buttons act on the PairTable's model and whose value is
 * the model's RangeValueTable.
 */
public class EnumPropertyPanel extends PropertyEditorPanel implements ActionListener
{
    private JTextField textField;
    private JButton addButton, deleteButton;
    private PairTable pairTable;
    public EnumPropertyPanel()
    {
        this.setLayout(new BorderLayout());

        JPanel nameAreaPanel=new JPanel();
        nameAreaPanel.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
        nameAreaPanel.setLayout(new GridLayout());

        JPanel pairAreaPanel=new JPanel();
        pairAreaPanel.setLayout(new BorderLayout());
        pairAreaPanel.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
        // The model starts with null pairs, so the table shows zero rows until setValue5 supplies
        // a table.
        pairTable=new PairTable(new PairTableModel(null));
        pairAreaPanel.add(new JScrollPane(pairTable),BorderLayout.CENTER);
        JPanel buttonPanel=new JPanel();
        buttonPanel.setLayout(new GridLayout(0,2,10,0));
        addButton=new JButton(MyResourceManager.Add);
        addButton.addActionListener(this);
        buttonPanel.add(addButton);
        deleteButton=new JButton(MyResourceManager.Del);
        deleteButton.addActionListener(this);
        buttonPanel.add(deleteButton);
        pairAreaPanel.add(buttonPanel,BorderLayout.SOUTH);


        this.add(nameAreaPanel,BorderLayout.NORTH);
        this.add(pairAreaPanel,BorderLayout.CENTER);
    }
    public void actionPerformed(ActionEvent event)
    {
        String aCommand=event.getActionCommand();
        // With no explicit action command set, a JButton reports its text, so the commands match
        // the button labels MyResourceManager.Add and MyResourceManager.Del.
        if(aCommand.equals(MyResourceManager.Add))
        {

            // JTable.editingStopped writes the open editor's value back through setValueAt and
            // removes the editor. It does nothing when no cell is being edited. Committing first
            // keeps a pending edit from being applied after the row set has changed.
            pairTable.editingStopped(null);
            ((PairTableModel)pairTable.getModel()).addRow();
        }
        else
            if(aCommand.equals(MyResourceManager.Del))
            {
                // getSelectedRow gives -1 when nothing is selected, and removeRow ignores negative
                // indexes, so Delete with no selection only commits the pending edit.
                pairTable.editingStopped(null);
                ((PairTableModel)pairTable.getModel()).removeRow(pairTable.getSelectedRow());
            }
    }
    @Override
    public Object getValue2()
    {
        // Null until setValue5 has run. Afterwards it is the object set in setValue5, with every
        // committed cell edit already applied to it.
        return ((PairTableModel)pairTable.getModel()).pairs;
    }

    @Override
    public void setValue5(Object value)
    {
         // value must be a non-null RangeValueTable. The table edits whatever Clone returns rather
         // than the caller's reference.
         RangeValueTable vt=(RangeValueTable)((RangeValueTable)value).Clone();
         pairTable.setPairs(vt);
        pairTable.revalidate();
        pairTable.repaint();
    }

    @Override
    public ImageIcon getIcon(Object value)
    {
        return null;
    }

    @Override
    public String getText2(Object value)
    {
        // Null falls back to a localized placeholder looked up through RM.gs.
        if(value!=null) return value.toString();
        return RM.gs("未设置");
    }

    @Override
    public String getTitle()
    {
        return RM.gs("枚举设置");
    }
    /**
     * JTable for range/value pairs. The range column has a fixed editor, and setPairs fills in the
     * value column's editor and renderer on its first call.
     */
    public static class PairTable extends JTable
    {
        public RangeCellEditor rangeEditor;
        public ColorCellEditor2 colorEditor;
        public ValueEditor valueEditor;
        public PairTable(TableModel tm)
        {
            // Null column and selection models make JTable create defaults, and it builds the
            // columns from the model. Each column's identifier is then its header name from
            // PairTableModel.getColumnName.
            super(tm,null,null);
            rangeEditor=new RangeCellEditor();

            // getColumn looks columns up by identifier, so this key must equal the model's first
            // column name, or JTable throws IllegalArgumentException. headerRenderer is already
            // set here because field initializers run before the rest of the constructor body.
            TableColumn column1=this.getColumn(RM.gs("范围"));
            column1.setHeaderRenderer(headerRenderer);
            column1.setPreferredWidth(60);
            column1.setCellEditor(rangeEditor);
            TableColumn column2=this.getColumn( MyResourceManager.Value);
            column2.setHeaderRenderer(headerRenderer);
            // The value column gets no editor here, because its type is only known once setPairs
            // sees a table.
            column2.setPreferredWidth(30);

            this.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            setRowHeight(30);
        }

        public void setPairs(RangeValueTable pairs)
        {

            TableColumn column2=this.getColumn( MyResourceManager.Value);
            // Editors and renderers for the value column are chosen once, from the first table's value type
            if(colorEditor==null)
            {
                colorEditor=new ColorCellEditor2();
                valueEditor=new ValueEditor(pairs.getValueType());

                // Type names are matched exactly, so "Color" picks the combo editor and renderer
                // while any other string goes to the text/checkbox path.
                if(pairs.getValueType().equals("Color"))
                {
                    column2.setCellEditor(colorEditor);
                    column2.setCellRenderer(this.colorRenderer);
                }
                else
                {
                    column2.setCellEditor(valueEditor);
                    if(pairs.getValueType().equals("Boolean")) column2.setCellRenderer(booleanRenderer);
                    else column2.setCellRenderer(defaultRenderer);
                    // For "Integer", IntegerCellEditor2 replaces valueEditor, so malformed text
                    // commits 0 instead of throwing from ValueEditor's Integer branch.
                    if(pairs.getValueType().equals("Integer"))column2.setCellEditor(new IntegerCellEditor2());
                }
            }
            ((PairTableModel)this.getModel()).setPairs(pairs);
        }
        /**
         * A single ColorComboBox is reconfigured for every cell it paints, with its drop-down
         * button hidden so it shows only the swatch.
         */
        public DefaultTableCellRenderer colorRenderer=new DefaultTableCellRenderer()
        {
            ColorComboBox colorCombo=new ColorComboBox();
            public void setValue(Object value)
            {
                colorCombo.setSelectedColor((Color)value);
            }
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,boolean hasFocus, int row, int column)
            {
                colorCombo.setSelectedColor((Color)value);
                colorCombo.setButtonVisible(false);
                colorCombo.setBorder(null);
                return colorCombo;
            }
        };
        /**
         * Draws Boolean values as a checkbox. The override below returns the checkbox directly, so
         * setValue and the usual selection colouring are skipped.
         */
        public DefaultTableCellRenderer booleanRenderer=new DefaultTableCellRenderer()
        {
            JCheckBox checkBox=new JCheckBox();
            public void setValue(Object value)
            {
                if(((Boolean)value).booleanValue())checkBox.setSelected(true);
                else checkBox.setSelected(false);
            }
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,boolean hasFocus, int row, int column)
            {
                // Boolean.TRUE.equals treats null, such as a freshly added row's value, as
                // unchecked.
                checkBox.setSelected(Boolean.TRUE.equals(value));
                return checkBox;
            }
        };
        public DefaultTableCellRenderer defaultRenderer=new DefaultTableCellRenderer()
        {
            public void setValue(Object value)
            {
                // Point2D is shown as "x,y", for example (1.5, 2) as "1.5,2.0", the same form
                // ValueEditor and defaultRenderer expect when parsing back.
                if(value instanceof Point2D) setText(((Point2D) value).getX()+","+((Point2D) value).getY());
                else
                    setText(value==null?"":value.toString());
            }
        };
        /**
         * Header cells render white text on a gray, raised-bevel background and are centered both
         * ways.
         */
        public DefaultTableCellRenderer headerRenderer=new DefaultTableCellRenderer()
        {
            public void setValue(Object value)
            {
                this.setForeground(Color.DARK_GRAY);
                this.setHorizontalAlignment(CENTER);
                this.setVerticalAlignment(CENTER);
                this.setBackground(Color.GRAY);
                // This later call overrides the DARK_GRAY set above, so header text ends up white.
                this.setForeground(Color.WHITE);
                this.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
                setText(value.toString());
            }
        };
        /**
         * Text or checkbox editor for the value column, with its behaviour switched on the type
         * name given at construction.
         */
        class ValueEditor extends AbstractCellEditor implements TableCellEditor,ActionListener
        {
            public String valueType;
            public JTextField textField=null;
            public JCheckBox checkBox=null;
            public ValueEditor(String vType)
            {
                valueType=vType;
                // Only one widget is created: textField for the numeric and Point2D types,
                // checkBox for "Boolean", and neither for other names.
                if(vType.equals("Double")||vType.equals("Integer")||vType.equals("Point2D")) textField=new JTextField();
                else if(vType.equals("Boolean")) checkBox=new JCheckBox();
            }
            public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
            {
                if(valueType.equals("Double")||valueType.equals("Integer"))
                {
                    textField.setText(value==null?"":value.toString());
                    return textField;
                }
                else if (valueType.equals("Point2D"))
                {
                    textField.setText(value==null?"":((Point2D)value).getX()+","+((Point2D)value).getY());
                    return textField;
                }
                else if(valueType.equals("Boolean"))
                {
                    checkBox.setSelected(Boolean.TRUE.equals(value));
                    return checkBox;
                }
                return textField;
            }
            /**
             * Mouse edits start only on a double-click. Keyboard and programmatic starts are
             * always allowed.
             */
            public boolean isCellEditable(EventObject evt)
            {
                if (evt instanceof MouseEvent)
                {
                    return ((MouseEvent) evt).getClickCount() >= 2;
                 }
                return true;
            }
            public void actionPerformed(ActionEvent e)
            {
                if(e.getSource()==textField) super.stopCellEditing();
            }
            public Object getCellEditorValue()
            {
                // Integer parses with valueOf and has no fallback, so malformed text throws
                // NumberFormatException out of the editor. Malformed Double text gives null,
                // which the model drops.
                if(valueType.equals("Double"))
                {
                    try
                    {
                        return Double.valueOf(this.textField.getText());
                    }
                    catch(NumberFormatException ee)
                    {
                        return null;
                    }
                }
                else if(valueType.equals("Integer"))
                {
                    return Integer.valueOf(this.textField.getText());
                }
                else if(valueType.equals("Boolean"))
                {
                    return Boolean.valueOf(checkBox.isSelected());
                }
                else if(valueType.equals("Point2D"))
                {
                    // "3, 4" splits into "3" and " 4". parseDouble ignores the surrounding spaces,
                    // so it yields (3.0, 4.0). "1,2,3", "5," or non-numeric parts give (0,0).
                    String mi[]=textField.getText().split(",");
                    if (mi.length==2)
                    {
                        try
                        {
                            double v=Double.parseDouble(mi[0]);
                            double w= Double.parseDouble(mi[1]);
                            return new Point2D.Double(v,w);

                        }
                        catch(NumberFormatException ee)
                        {
                             return new Point2D.Double(0,0);
                        }
                    }
                    else  return new Point2D.Double(0,0);
                }
                // Other type names commit an empty string, which the model stores because it is
                // not null.
                return "";
            }
        }
        /**
         * Edits a DoubleRange as "min,max" text in a single field.
         */
        class RangeCellEditor extends AbstractCellEditor implements TableCellEditor,ActionListener
        {
                public JTextField textField=new JTextField();
                public RangeCellEditor()
                {

                }

                public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
                {
                    // The cell value must be a DoubleRange. A range from 0 to 10 opens as
                    // "0.0,10.0".
                    String range=((DoubleRange)value).getMin()+","+((DoubleRange)value).getMax();
                    textField.setText(range);
                    return textField;
                }
                public boolean isCellEditable(EventObject evt)
                {
                    if (evt instanceof MouseEvent)
                    {
                        return ((MouseEvent) evt).getClickCount() >= 2;
                     }
                    return true;
                }
                public void actionPerformed(ActionEvent e)
                {
                    if(e.getSource()==textField) super.stopCellEditing();
                }
                public Object getCellEditorValue()
                {
                    // Both parts must parse as doubles. Anything else commits DoubleRange(0,10),
                    // the same default addRow uses. No min/max ordering check is made, so "5,1" is
                    // kept as typed.
                    String mi[]=textField.getText().split(",");
                    if (mi.length==2)
                    {
                        try
                        {
                            double v=Double.parseDouble(mi[0]);
                            double w= Double.parseDouble(mi[1]);
                            return new DoubleRange(v,w);

                        }
                        catch(NumberFormatException e)
                        {
                             return new DoubleRange(0,10);
                        }
                    }
                    else  return new DoubleRange(0,10);
                }
        }
        // Panel that notifies its registered listeners when it changes
        public abstract class EventSourcePanel extends JPanel
        {
            /**
             * Keyed by the listener itself, so adding the same listener twice registers it once.
             * Hashtable rejects a null listener with NullPointerException.
             */
            protected Hashtable listeners=new Hashtable();
            public EventSourcePanel(){}
            public void addListener(ChangeListener2 listener)
            {
               listeners.put(listener,listener);
            }
            public void removeListener(ChangeListener2 listener)
            {
                listeners.remove(listener);
            }

            protected void fireChanged()
            {
                EventObject evt=new EventObject(this);
                // Hashtable enumeration order is unspecified, so listeners must not depend on
                // being called in a given order.
                Enumeration e=listeners.elements();
                while(e.hasMoreElements()) ((ChangeListener2)e.nextElement()).onChanged(evt);
            }
        }
        /**
         * Color editor built on a ColorComboBox. Choosing a color ends the edit at once.
         */
        class ColorCellEditor2 extends AbstractCellEditor implements TableCellEditor,ActionListener
        {
                ColorComboBox colorCombo=new ColorComboBox();
                public ColorCellEditor2()
                {

                    // The combo's action event is routed to actionPerformed, which stops editing
                    // so the chosen color commits without pressing Enter.
                    colorCombo.addActionListener(this);
                }

                public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
                {
                    // Rows added by addRow hold a null value. They open with the combo's current
                    // color until one is picked.
                    if (value instanceof Color)
                    {
                        colorCombo.setSelectedColor((Color) value);
                    }
                    return colorCombo;
                }

                public boolean isCellEditable(EventObject evt)
                {
                    if (evt instanceof MouseEvent)
                    {
                        return ((MouseEvent) evt).getClickCount() >= 2;
                     }
                    return true;
                }
                public void actionPerformed(ActionEvent e)
                {
                    if(e.getSource()==colorCombo) super.stopCellEditing();
                }
                public Object getCellEditorValue()
                {
                    return colorCombo.getSelectedColor();
                }
        }
        public interface ChangeListener2 extends EventListener
        {
            public void onChanged(EventObject e);
        }
        /**
         * Integer text editor that never throws on bad input.
         */
        class IntegerCellEditor2 extends DefaultCellEditor implements TableCellEditor
        {

                public IntegerCellEditor2()
                {
                    // DefaultCellEditor attaches its own listener to this text field, so pressing
                    // Enter ends the edit.
                    super(new JTextField());

                }

                public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
                {
                    // Non-Integer cell values start with an empty field.
                    if (value instanceof Integer)
                    {
                        ((JTextField)editorComponent).setText(value.toString());
                        return editorComponent;
                    }
                    ((JTextField)editorComponent).setText("");
                    return editorComponent;
                }

                public boolean isCellEditable(EventObject evt)
                {
                    if (evt instanceof MouseEvent)
                    {
                        return ((MouseEvent) evt).getClickCount() >= 2;
                     }
                    return true;
                }

                public Object getCellEditorValue()
                {
                    String text=((JTextField)editorComponent).getText();
                    try
                    {
                        // parseInt does not trim, so "12" gives 12 while " 12", "12a" or an empty
                        // field all give 0.
                        return Integer.parseInt(text);
                    }
                    catch(java.lang.NumberFormatException e)
                    {
                        return 0;
                    }
                }
        }
        /**
         * Small form with min/max fields and OK/Cancel buttons that edits a DoubleRange and then
         * notifies listeners.
         */
        public class RangeEditorPanel extends EventSourcePanel implements ChangeListener2, ActionListener
        {
            /**
             * The int arguments are column widths, not initial text, so both fields stay empty
             * until setRange fills them.
             */
            public JTextField minField=new JTextField(0);
            public JTextField maxField=new JTextField(10);
            JButton okButton=null,cancelButton=null;
            DoubleRange range;
            public RangeEditorPanel()
            {
                super();
                JPanel rangePanel=new JPanel();
                JPanel buttonPanel=new JPanel();
                // GridLayout(2,0) stacks the two sub-panels in the order they are added. The
                // BorderLayout constraints passed to add are not used by this layout.
                this.setLayout(new GridLayout(2,0));
                rangePanel.setLayout(new GridLayout(0,4));
                rangePanel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
                rangePanel.add(new JLabel(RM.gs("最小值")));
                rangePanel.add( minField);
                rangePanel.add(new JLabel(RM.gs("最大值")));
                rangePanel.add( maxField);

                rangePanel.setPreferredSize(new Dimension(100,55));
                this.add(rangePanel,BorderLayout.CENTER);

                buttonPanel.setLayout(new GridLayout(0,2));
                okButton=new JButton(MyResourceManager.OK);
                okButton.addActionListener(this);
                buttonPanel.add(okButton);

                cancelButton=new JButton(MyResourceManager.Cancel);
                cancelButton.addActionListener(this);
                buttonPanel.add(cancelButton);

                this.add(buttonPanel,BorderLayout.SOUTH);
                this.setPreferredSize(new Dimension(100,55));

            }
            public void actionPerformed(ActionEvent e)
            {
                String cmd=e.getActionCommand();
                if(cmd.equals(MyResourceManager.OK))
                {
                    int i=0;
                    // setRange must have been called first. The fields are written into the
                    // DoubleRange given to setRange, in place. If the max text is malformed,
                    // NumberFormatException is thrown after min is already set, and listeners are
                    // not notified.
                    range.setMin(Double.valueOf(minField.getText()));
                    range.setMax(Double.valueOf(maxField.getText()));
                    fireChanged();
                }
                else if(cmd.equals(MyResourceManager.Cancel))
                {
                    // Cancel also notifies, but leaves the range unchanged, so listeners cannot
                    // tell it from OK except by reading the range.
                    fireChanged();
                }

            }

            /**
             * Overrides the protected fireChanged so that code outside the hierarchy can call it
             * too.
             */
            @Override
            public void fireChanged()
            {
                super.fireChanged();
            }
            public void onChanged(EventObject evt)
            {
            }
            public DoubleRange getRange()
            {
                return range;
            }
            public void setRange(DoubleRange r)
            {
                // Keeps the caller's reference, so OK changes that object directly.
                range=r;
                minField.setText(String.valueOf(r.getMin()));
                maxField.setText(String.valueOf(r.getMax()));
            }
        }

    }
    /**
     * Table model over a RangeValueTable: column 0 holds each row's DoubleRange and column 1 its
     * value.
     */
    public static class PairTableModel extends AbstractTableModel
    {
        public RangeValueTable pairs;
        /**
         * These names are the column identifiers PairTable looks up with getColumn, so they must
         * stay in step with those lookups.
         */
        private String[] columnNames={RM.gs("范围"), MyResourceManager.Value};
        public PairTableModel(RangeValueTable prs)
        {
            pairs=prs;
        }
        public int getColumnCount()
        {
            return 2;
        }
        public int getRowCount()
        {
            // A null table means an empty grid rather than an error.
            if(pairs==null) return 0;
            return pairs.getsize();
        }
        public void setPairs(RangeValueTable prs)
        {
            pairs=prs;
        }

        public Object getValueAt(int rowIndex, int columnIndex)
        {
            if(pairs==null) return null;
            switch(columnIndex)
            {
                case 0:
                 return pairs.getRange(rowIndex);
                case 1:
                 return pairs.getValue(rowIndex);
            }
            // Columns beyond the two defined ones read as an empty string.
            return "";
        }
        public void addRow()
        {
          if(pairs==null)return;
          // A new row gets range 0 to 10 and a null value. Redrawing the whole table also
          // refreshes the row count.
          pairs.addPair(0,10,null);
          this.fireTableDataChanged();
        }
        public void removeRow(int i)
        {
            if(pairs==null)return;
            // Negative indexes, such as -1 for no selection, are ignored.
            if(i>=0)
            {
                pairs.removePair(i);
                this.fireTableDataChanged();
            }
        }
        public String getColumnName(int column)
        {
              return columnNames[column];
        }
        public boolean isCellEditable(int rowIndex, int columnIndex)
        {
            return true;
        }
        public void setValueAt(Object value, int rowIndex, int columnIndex)
        {
              switch(columnIndex)
              {
                case 0:
                    // The value must be a DoubleRange, which RangeCellEditor always returns.
                    this.pairs.setRange(rowIndex,(DoubleRange)value);
                 break;
                case 1:
                    // Null is skipped, so malformed Double text, which ValueEditor turns into
                    // null, leaves the old value in place.
                    if(value!=null)this.pairs.setValue(rowIndex,value);
                 break;
              }
        }


    }
}
