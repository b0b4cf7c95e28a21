/*
 * Shows interharmonic readings per channel in a read-only, sideways-scrolling table of 51
 * fixed-width columns. The channel name comes first, then 50 values rounded to four decimals. The
 * inner model reads the enclosing panel's rows and columnNames fields, so setRows has to install a
 * new model before the new list is drawn. A static helper can resize a column to its widest
 * rendered header or cell.
 */
package com.zalnovia.DCSHMI.PlugIn.charts;

import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Component;
import java.text.DecimalFormat;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class InterharmonicPanel extends JPanel{
    /**
     * Elements must be InterharmonicRow, as getValueAt casts each one; a null list fails when the
     * row count is read.
     */
    ArrayList rows =new ArrayList();    

    /**
     * Its length of 51 fixes the model's column count, one header per column.
     */
    public String[] columnNames = new String[51];
    private JTable table;
    
    private DecimalFormat format = new DecimalFormat("0.0000");
    
    public InterharmonicPanel() {
        initComponents();
    }
    
    public static void main(String args[])
    {
        JFrame f = new JFrame();
        HarmonicPanel p = new HarmonicPanel();
        f.getContentPane().add(p);
        f.setVisible(true);
        f.setSize(900,600);
    }
    
    private void initComponents() {
        columnNames[0] = "通道";
        // Unlike the harmonic table there is no fundamental column, so column i is labelled as the
        // i-th interharmonic, for i from 1 to 50.
        for (int i=1;i<51;i++){
            columnNames[i] = i + "次间谐波";
        }
        table = new JTable(new InterharmonicTableModel());
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);  
        for (int i=0;i<51;i++){
            setColumnWidth(i,80);
        }

            setLayout(new BorderLayout());
            JScrollPane scrollPane = new JScrollPane(table);
            add(scrollPane,BorderLayout.CENTER);
            setName(RM.gs("间谐波值"));
    }

    /**
     * The list is kept by reference. A new model must be set because the old one is only
     * repainted, not told that data changed.
     */
    public void setRows(ArrayList rows){
        this.rows = rows;
        table.setModel(new InterharmonicTableModel());
        table.revalidate();
        table.repaint();
    }
    

       /**
         * Set the column width to accommadate the widest item in the column
         *
         * @param   table   the table object
         * @param   column  the column to be modified
         */
     public static void fitColumnWidth(JTable table, int column)
    {
        // Requires a DefaultTableColumnModel, or the cast throws.
        TableColumn aColumn = ((DefaultTableColumnModel)table.getColumnModel()).getColumn(column);

        int defaultSpacing = 10;
        int width = 0;

        //  Get width of column header

        TableCellRenderer renderer = aColumn.getHeaderRenderer();

        // A column without its own header renderer is measured with the header's default one.
        if (renderer == null)
            renderer = table.getTableHeader().getDefaultRenderer();

        Component component = renderer.getTableCellRendererComponent(
            table, aColumn.getHeaderValue(), false, false, 0, 0);

        width = component.getPreferredSize().width;

        //  Get maximum width of column data

        for (int i = 0; i < table.getRowCount(); i++)
        {
            // Cells with no renderer are skipped. The result is the larger of the header and
            // widest cell width plus 10 pixels, e.g. a 62-pixel cell gives 72.
            renderer = table.getCellRenderer(i, column);
            if (renderer != null)
            {
                component = renderer.getTableCellRendererComponent(
                    table, table.getValueAt(i, column), false, false, i, column);

                width = Math.max(width, component.getPreferredSize().width);
            }
        }

        //  Set the width

        aColumn.setPreferredWidth( width + defaultSpacing );
    }

      public void setColumnWidth(int column,int width){
          TableColumn aColumn = table.getColumnModel().getColumn(column);
          aColumn.setPreferredWidth(width);
      }

      class InterharmonicRow{
          String name;
          /**
           * Entry k shows in column k + 1; fewer than 50 entries make the rightmost cells throw an
           * ArrayIndexOutOfBoundsException.
           */
          double[] values=new double[50];

          public String getName() {
              return name;
          }

          public void setName(String name) {
              this.name=name;
          }

          public double[] getValues() {
              return values;
          }

          /**
           * Keeps the given array itself, so changes made to it later appear on repaint.
           */
          public void setValues(double[] values) {
              this.values = values;
          }
      }

    public class InterharmonicTableModel extends AbstractTableModel {

        public InterharmonicTableModel() {
        }

        public int getColumnCount() {
            return columnNames.length;
        }

        public int getRowCount() {
            return rows.size();
        }

        public Object getValueAt(int row, int col) {
            // Only reached if a cell is requested while the list is empty; with zero rows the
            // JTable requests none.
            if(rows.size()==0)
                return 0;
            InterharmonicRow r = (InterharmonicRow)rows.get(row);
            if(col==0){
                return r.name;
            }else{
                    // Column 3, for example, reads values[2] and is formatted like 0.0123.
                    return format.format(r.getValues()[col-1]);
            }
        }

        @Override
        public String getColumnName(int column) {
                    return columnNames[column];
            }

        @Override
        public boolean isCellEditable(int row, int col) {
            // Every cell is read-only, which is why setValueAt below does nothing.
            return false;
        }

        @Override
        public void setValueAt(Object value, int row, int col) {

        }
    }
    
}
