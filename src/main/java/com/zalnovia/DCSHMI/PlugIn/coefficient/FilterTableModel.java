/*
 * Table model over a list of CoefficientRow objects, each holding a filter number, a centre
 * frequency, nine float coefficients and a computed flag. Rows appear read-only across 13 columns:
 * index 11 shows the computed state as text, and index 12 is left to the panel's button renderer.
 * save writes the rows to coff.txt in the configured data directory as a count line followed by
 * one comma-separated line per row. load reads that layout back and replaces the list. The
 * computed flag is never written, so rows loaded from the file start uncomputed.
 */
package com.zalnovia.DCSHMI.PlugIn.coefficient;

import RalraVio.Base.X2;
import RalraVio.Utility.TextFileReader;
import RalraVio.Utility.TextFileWriter;

import com.zalnovia.toolkits.utils.RM;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class FilterTableModel extends AbstractTableModel {

    private String[] columnNames;
    private String filePath;
    /**
     * Raw Vector of CoefficientRow; public because the panel indexes it directly to set the
     * computed flag.
     */
    public Vector rows;

    public FilterTableModel() {
        this.rows = new Vector();
        this.columnNames = new String[]{RM.gs("滤波器编号"), RM.gs("中心频率"), RM.gs("系数0"), RM.gs("系数1"), RM.gs("系数2"), RM.gs("系数3"), RM.gs("系数4"), RM.gs("系数5"), RM.gs("系数6"), RM.gs("系数7"), RM.gs("系数8"), RM.gs("计算标记"), RM.gs("计算")};
        this.filePath = X2.getConfServer().GetConfig(RM.gs("数据目录")) + "/coff.txt";
    }

    @Override
    public int getColumnCount() {
        return this.columnNames.length;
    }

    @Override
    public int getRowCount() {
        return this.rows.size();
    }

    public boolean isAllComputed() {
        // Returns true for an empty list.
        for (FilterTableModel.CoefficientRow cr : (Vector<FilterTableModel.CoefficientRow>) this.rows) {
            if (!cr.computed) {
                return false;
            }
        }
        return true;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        FilterTableModel.CoefficientRow cr = (FilterTableModel.CoefficientRow) this.rows.get(rowIndex);
        switch(columnIndex) {
            case 0:
                return cr.filterNumber;
            case 1:
                return cr.centerFrequency;
            case 2:
                return cr.system0;
            case 3:
                return cr.system1;
            case 4:
                return cr.system2;
            case 5:
                return cr.system3;
            case 6:
                return cr.system4;
            case 7:
                return cr.system5;
            case 8:
                return cr.system6;
            case 9:
                return cr.system7;
            case 10:
                return cr.system8;
            case 11:
                if (cr.computed) {
                    return RM.gs("计算完毕");
                }
                return RM.gs("未计算");
            // Column 12 yields null; its renderer ignores the value.
            default:
                return null;
        }
    }

    @Override
    public String getColumnName(int column) {
        return this.columnNames[column];
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
    }

    public boolean save() {
        TextFileWriter tfw = new TextFileWriter(this.filePath);
        // An invalid writer returns false before anything is written.
        if (!tfw.isValid()) {
            return false;
        } else {
            tfw.writeComment(RM.gs("系数组数，一组一行"));
            // The count line comes first; load parses it to know how many row lines to read.
            tfw.write(this.rows.size() + "");
            tfw.writeComment(RM.gs("滤波器编号，从0到16"));
            for (int i = 0; i < this.rows.size(); i++) {
                FilterTableModel.CoefficientRow cr = (FilterTableModel.CoefficientRow) this.rows.get(i);
                tfw.writeComment(RM.gs("第") + String.valueOf(i + 1) + RM.gs("组，滤波器编号、中心频率、9个浮点数系数，逗号为分割符"));
                tfw.write(cr.toString());
            }
            tfw.close();
            return true;
        }
    }

    public boolean load(StringBuilder errorMessage) {
        TextFileReader tfr = new TextFileReader(this.filePath, "#");
        if (!tfr.isValid()) {
            errorMessage.append(RM.gs("定值数据文件不存在!"));
            return false;
        } else {
            // Cleared only once the file opens, so a missing file keeps the old rows, but any
            // later failure leaves the model empty.
            this.rows.clear();
            String temp = tfr.readValidLine();
            int count;
            if (temp != null) {
                try {
                    // A non-numeric count returns false with no text added to errorMessage.
                    count = Integer.parseInt(temp);
                } catch (NumberFormatException e) {
                    tfr.close();
                    return false;
                }
                // Parse into a temporary list so the model is only filled when all lines are valid
                Vector rows = new Vector();
                for (int i = 0; i < count; i++) {
                    temp = tfr.readValidLine();
                    if (temp == null) {
                        tfr.close();
                        return false;
                    }
                    // A wrong field count gives null and ends the load; a non-numeric field makes
                    // parse throw NumberFormatException, which load does not catch.
                    FilterTableModel.CoefficientRow cr = FilterTableModel.CoefficientRow.parse(temp);
                    if (cr == null) {
                        tfr.close();
                        return false;
                    }
                    rows.add(cr);
                }
                tfr.close();
                for (FilterTableModel.CoefficientRow cr : (Vector<FilterTableModel.CoefficientRow>) rows) {
                    this.rows.add(cr);
                }
                return true;
            } else {
                return false;
            }
        }
    }

    public static class CoefficientRow {

        public int filterNumber;

        public float centerFrequency;

        public float system0;

        public float system1;

        public float system2;

        public float system3;

        public float system4;

        public float system5;

        public float system6;

        public float system7;

        public float system8;

        public boolean computed = false;

        @Override
        public String toString() {
            // Eleven values in the order parse reads them, for example 3,50.0,1.0,…; the computed
            // flag is left out.
            return this.filterNumber + "," + this.centerFrequency + "," + this.system0 + "," + this.system1 + "," + this.system2 + "," + this.system3 + "," + this.system4 + "," + this.system5 + "," + this.system6 + "," + this.system7 + "," + this.system8;
        }

        public static FilterTableModel.CoefficientRow parse(String line) {
            String[] s = line.split(",");
            // Exactly 11 fields are needed, e.g. "3,50.0,1,2,3,4,5,6,7,8,9"; the number of fields,
            // not their content, decides the null return.
            if (s.length != 11) {
                return null;
            } else {
                FilterTableModel.CoefficientRow cr = new FilterTableModel.CoefficientRow();
                cr.filterNumber = Integer.parseInt(s[0]);
                cr.centerFrequency = Float.parseFloat(s[1]);
                cr.system0 = Float.parseFloat(s[2]);
                cr.system1 = Float.parseFloat(s[3]);
                cr.system2 = Float.parseFloat(s[4]);
                cr.system3 = Float.parseFloat(s[5]);
                cr.system4 = Float.parseFloat(s[6]);
                cr.system5 = Float.parseFloat(s[7]);
                cr.system6 = Float.parseFloat(s[8]);
                cr.system7 = Float.parseFloat(s[9]);
                cr.system8 = Float.parseFloat(s[10]);
                return cr;
            }
        }
    }
}
