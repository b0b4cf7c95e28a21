/*
 * Adapts a list of DataPoint rows to a Swing table in which points can be given override numbers.
 * Column names, classes and cell values come from DataPoint; this model decides which cells are
 * editable and keeps `nextIndex` in step with the override numbers in use. Bulk actions (assign,
 * renumber all, clear) and single-row edits all change the shared points list in place, set
 * `modified` and fire a full data change so the table repaints.
 */
package com.zalnovia.dpu.transmit;

import com.zalnovia.toolkits.utils.RM;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;

public class PointTableModel extends AbstractTableModel{
    public ArrayList<DataPoint> points = null;
    /**
     * Highest override number in use, or startIndex-1 when none is. A newly checked row takes
     * `++nextIndex`.
     */
    int nextIndex = -1;
    int startIndex = -1;
    /**
     * Set by every numbering change; left for the owner of the model to read and reset.
     */
    boolean modified = false;
    /**
     * Passed to DataPoint.getColumnClass so that column types can differ by point kind.
     */
    int kind;

    /**
     * The scan seeds `nextIndex`: with startIndex 1 and overrides 3 and 7, it ends at 7, so the
     * next checked row gets 8.
     */
    public PointTableModel(ArrayList points,int startIndex,int kind){
        this.points = points;
        this.startIndex = startIndex;
        this.nextIndex = startIndex-1;
        this.kind = kind;
        DataPoint dp;
        for(Iterator iter = points.iterator();iter.hasNext();){
            dp = (DataPoint)iter.next();
            if(dp.overrideValue > nextIndex){
                nextIndex = dp.overrideValue;
            }
        }
    }

    public int getColumnCount(){
        return DataPoint.getCount();
    }

    public int getRowCount(){
        return points.size();
    }

    public String getColumnName(int column){
        return DataPoint.getColumnName(column);
    }

    public Object getValueAt(int row, int column){
        DataPoint dp = points.get(row);
        return dp.getValueAt(column);
    }

    public Class getColumnClass(int column){
        return DataPoint.getColumnClass(kind,column);
    }

    /**
     * Column 5 holds each row's Boolean override flag; the number and value columns 4, 6, 7 and 8
     * are editable only while that flag is true.
     */
    public boolean isCellEditable(int row, int column){
        if(column == 5){
            return true;
        }
        else if(column == 4 || column == 6 || column == 7 || column == 8){
            DataPoint dp = points.get(row);
            Boolean bval = (Boolean)dp.getValueAt(5);
            return bval.booleanValue();
        }
        else{
            return false;
        }
    }

    /**
     * Recomputes the highest override number from scratch, because clearing or changing one row
     * may remove the current maximum.
     */
    private void updateNextIndex(){
        DataPoint dp;
        nextIndex = startIndex-1;
        for(Iterator iter = points.iterator();iter.hasNext();){
            dp = (DataPoint)iter.next();
            if(dp.overrideValue > nextIndex){
                nextIndex = dp.overrideValue;
            }
        }
    }

    /**
     * Lets a caller set the counter directly, with no check against the numbers in use.
     */
    public void setNextIndex(int nextIndex){
        this.nextIndex = nextIndex;
        fireTableDataChanged();
    }

    /**
     * Numbers only rows that already have an override, in list order, from startIndex up. With
     * startIndex 1 and overrides on rows 0, 2 and 5, those get 1, 2 and 3, and nextIndex ends at
     * 4.
     */
    public void assignNumbers(){
        DataPoint dp = null;
        nextIndex = startIndex;
        for(int i = 0,j = points.size();i < j;i++){
            dp = points.get(i);
            if (!dp.overridden)
                continue;
            dp.overrideValue = nextIndex++;
        }
        modified = true;
        fireTableDataChanged();
    }

    /**
     * Gives every row an override equal to its position plus startIndex. With startIndex 1 and 3
     * rows that is 1, 2, 3, with nextIndex 3.
     */
    public void renumberAll(){
        DataPoint dp = null;
        for(int i = 0,j = points.size();i < j;i++){
            dp = points.get(i);
            dp.overridden = true;
            dp.overrideValue = i+startIndex;
        }
        nextIndex = points.size()+startIndex-1;
        modified = true;
        fireTableDataChanged();
    }

    /**
     * Resets every row to no override with value -1, which is below any number assigned from
     * startIndex.
     */
    public void clearNumbers(){
        DataPoint dp = null;
        for(int i = 0,j = points.size();i < j;i++){
            dp = points.get(i);
            dp.overridden = false;
            dp.overrideValue = -1;
        }
        nextIndex = startIndex-1;
        modified = true;
        fireTableDataChanged();
    }

    /**
     * Flips one row's override. Unchecking rescans for the maximum; checking takes the number
     * after the current maximum.
     */
    public void toggleRow(int row){
        DataPoint dp = points.get(row);
        if(dp.overridden){
            dp.clearOverride();
            updateNextIndex();
        }
        else{
            dp.setOverride(++nextIndex);
        }
        modified = true;
        fireTableDataChanged();
    }

    /**
     * Column 5 toggles the override in the same way as toggleRow; column 4 sets the number only
     * when no other row already uses it.
     */
    public void setValueAt(Object value, int row, int column){
        DataPoint dp = points.get(row);
        if(column == 5){
            if (((Boolean) value).booleanValue()){
                dp.setOverride(++nextIndex);
            }
            else{
                dp.clearOverride();
                updateNextIndex();
            }
            modified = true;
            fireTableDataChanged();
        }
        else if(column == 4){
            // The duplicate scan skips the edited row itself, so re-entering a row's own number is
            // accepted.
            int oldValue = dp.overrideValue;
            int newValue = ((Integer)value).intValue();
            int dupRow = -1;
            DataPoint pt = null;
            for(int i = 0,j = points.size();i < j;i++){
                if(i == row){
                    continue;
                }
                pt = points.get(i);
                if(newValue == pt.overrideValue){
                    dupRow = i;
                    break;
                }
            }
            if(dupRow == -1){
                dp.overrideValue = newValue;
                updateNextIndex();
                modified = true;
                fireTableDataChanged();
            }
            else{
                // The error message shows the 1-based row of the first clash, and the cell keeps
                // its old number.
                JOptionPane.showMessageDialog(null,RM.gs("编号与第")+(dupRow+1)+RM.gs("行重复."),RM.gs("错误"),JOptionPane.ERROR_MESSAGE);
            }
        }
        else if (column == 6) {
            dp.reserve = (Float)value;
        }
        else if(column == 7 || column == 8){
            // Columns 7 and 8 are stored by DataPoint itself.
            dp.setValueAt(column,value);
            fireTableDataChanged();
        }
    }
}
