/*
 * Shows harmonic ratios per channel in a read-only Swing table. Column 0 holds the channel name
 * and columns 1 to 49 hold harmonic orders 2 to 50, and each row is a RowData whose values array
 * supplies the numbers. setRows swaps in a new row list and a new RowTableModel, which reads the
 * outer rows, columnNames and formatter directly.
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

public class WaveTablePanel extends JPanel {


    /**
     * Holds RowData objects only; getValueAt casts each element. setRows replaces the list
     * reference and does not copy it.
     */
    ArrayList rows = new ArrayList();
    /**
     * Has 50 entries: index 0 is the channel header and indexes 1 to 49 are filled by initTable.
     * This length is also the table's column count.
     */
    public String[] columnNames = new String[50];
    private JTable table;
    /**
     * Shows four decimals; for example 0.123456 is shown as 0.1235.
     */
    private DecimalFormat formatter = new DecimalFormat("0.0000");

    public WaveTablePanel () {
        initTable();
    }

    /**
     * Opens a standalone 900×600 frame holding a HarmonicPanel.
     */
    public static void main(String[] args) {
        JFrame frame = new JFrame();
        HarmonicPanel tablePanel = new HarmonicPanel ();
        frame.getContentPane().add(tablePanel);
        frame.setVisible(true);
        frame.setSize(900, 600);
    }

    private void initTable() {
        columnNames[0] = "通道";
        // Loop values i = 2 to 50 fill indexes 1 to 49, so each header carries its harmonic order
        // followed by the fixed suffix.
        for (int i = 2; i < 51; i++) {
            columnNames[i - 1] = i + "次谐波含有率";
        }
        table = new JTable(new RowTableModel());

        // With auto-resize off, the 80-pixel widths set below are kept and the table scrolls
        // horizontally instead of squeezing 50 columns.
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        for (int i = 0; i < 50; i ++) {
            setColumnWidth(i, 80);
        }
        setLayout(new BorderLayout());
        add(new JScrollPane(table), BorderLayout.CENTER);
        setName(RM.gs("谐波含有率"));
    }

    public void setRows (ArrayList rows) {
        this.rows = rows;
        // A new model makes JTable rebuild its columns from it, so the 80-pixel widths from
        // initTable are not carried over.
        table.setModel(new RowTableModel());
        table.revalidate();
        table.repaint();
    }



    public class RowTableModel extends AbstractTableModel {
        // These methods always need to be implemented.
        public int getColumnCount() {
            return columnNames.length;
        }

        public int getRowCount() {
            return rows.size();
        }

        /**
         * Column c shows values[c - 1], so columns 1 to 49 read indexes 0 to 48. The empty-list
         * branch returns 0, although with no rows the row count is 0.
         */
        public Object getValueAt(int row, int col) {

            if (rows.size() == 0) {
                return 0;
            } else {
                RowData rowData = (RowData) rows.get(row);
                if (col == 0) {
                    return rowData.name;
                } else {
                    return formatter.format(rowData.getValues()[col - 1]);
                }
            }
        }

        // The default implementations of these methods in
        // AbstractTableModel would work, but we can refine them.
        @Override
        public String getColumnName(int column) {
            return columnNames[column];
        }

        @Override
        public boolean isCellEditable(int row, int col) {
            return false;
        }

        @Override
        public void setValueAt(Object aValue, int row, int column) {
        }
    }

    /**
     * Measures the header with its own or the default header renderer, then every cell with its
     * renderer, and keeps the widest preferred width plus 10 pixels. For example, a 60-pixel
     * header and a widest cell of 72 give 82.
     */
    public static void autoSizeColumn(JTable table, int columnIndex) {

        TableColumn column = ((DefaultTableColumnModel) table.getColumnModel()).getColumn(columnIndex);

        int width = 0;


        TableCellRenderer r = column.getHeaderRenderer();

        if (r == null) {
            r = table.getTableHeader().getDefaultRenderer();
        }



        Object value = column.getHeaderValue();

        Component c =


            r.getTableCellRendererComponent(table, value, false, false, 0, 0);

        width = c.getPreferredSize().width;

        // Table contents

        for (int row = 0; row < table.getRowCount(); row++) {

            r = table.getCellRenderer(row, columnIndex);

            if (r == null) continue;

            c = r.getTableCellRendererComponent(table,

             table.getValueAt(row, columnIndex), false, false, row, columnIndex);

            width = Math.max(width, c.getPreferredSize().width);

        }

        // Set the new width

        column.setPreferredWidth(width + 10);


    }

    public void setColumnWidth (int col, int width) {
        table.getColumnModel().getColumn(col).setPreferredWidth(width);
    }

    class RowData {
        String name;
        /**
         * Has 50 slots by default, of which the table reads the first 49. setValues replaces the
         * array, and a shorter array would fail on a higher column.
         */
        double[] values = new double[50];

        public String getName() {
            return name;
        }

        public void setName (String name) {
            this.name = name;
        }

        public double[] getValues() {
            return values;
        }

        public void setValues(double[] values) {
            this.values = values;
        }
    }

}
