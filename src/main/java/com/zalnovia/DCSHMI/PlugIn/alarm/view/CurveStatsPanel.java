/*
 * Shows a table with one row per curve of a TrendGroup: colour, point name, description, maximum,
 * minimum and average. Each statistic is computed from the history records in the query's start to
 * end time range. refreshRows rebuilds the shared rows list. The table model and the colour
 * renderer both read that list by row index, so rows must be rebuilt before the table asks for
 * values. The constructor does not fill rows; setAnalysis is what loads them.
 */
package com.zalnovia.DCSHMI.PlugIn.alarm.view;

import RalraVio.GUI.Curve.CurveItem;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.DCSHMI.PlugIn.HisCurve.HisCurveDataSource;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.CurveData;

import java.awt.Color;
import java.awt.Component;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

public class CurveStatsPanel extends JPanel {
    TrendGroup analysis = null;
    
    private JTable table; 
    /**
     * Paints the first column's cell in the row's curve colour. The colour comes from the rows
     * list, not from the cell value, which is always "". The colour is applied only when the
     * renderer already has an explicit background.
     */
    DefaultTableCellRenderer valueRenderer = new DefaultTableCellRenderer() {
        public Component getTableCellRendererComponent(
            JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            Component cell = super.getTableCellRendererComponent(table, value,
                isSelected, hasFocus, row, column);

            Color c = ((CurveRow)rows.get(row)).getColor();
            if (column==0&&(cell.isBackgroundSet()))
                cell.setBackground(c);
            return cell;
        }
    };
    
    /**
     * Rows are shared by the table model and the renderer, so the list is cleared and refilled in
     * place rather than replaced.
     */
    public ArrayList rows = new ArrayList();
    private String[] columnNames = {
    	RM.gs("颜色"),
    	RM.gs("点名"),
    	RM.gs("点描述"),
    	RM.gs("最大值"),
    	RM.gs("最小值"),
    	RM.gs("平均值")
    };
    
    public CurveStatsPanel(TrendGroup analysis) {
        super() ;        
        this.analysis = analysis;
        this.table = new JTable(new StatsTableModel());
        // Looks up the column by its header text, so the colour renderer depends on columnNames[0]
        // being the first header.
        this.table.getColumn( columnNames[0] ).setCellRenderer( valueRenderer);
        table.setBorder( BorderFactory.createEmptyBorder( 0 , 10 , 0 , 10 ));
        table.setRowHeight(20);
    }

    public void setAnalysis(TrendGroup analysis) {   
        this.analysis = analysis;
        refreshRows() ;
        // Rows are refreshed before the new model is installed, so the model counts the new rows.
        // The renderer has to be set again because a new model makes the table rebuild its
        // columns.
        this.table.setModel( new StatsTableModel()) ;
        this.table.getColumn( columnNames[0] ).setCellRenderer( valueRenderer);
        this.table.repaint() ; 
    }
    
    /**
     * The time range and curve list come from the analysis, which must be set before this runs.
     * Curves with no strData get no row.
     */
    public void refreshRows(){
        rows.clear() ;
        long min = this.analysis.getConfig().getStartTime();
        long max = this.analysis.getConfig().getEndTime();
        int size = this.analysis.getHisDraw().curveItems.size();
        Object dh = null ;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        DecimalFormat df = new DecimalFormat("0.00");
        for (int i = 0; i < size; i++) {
            CurveItem item = this.analysis.getHisDraw().curveItems.get(i);
            if (item.strData!=null){                
                CurveRow row = new CurveRow();
                row.setPointName(item.toString2()) ;
                row.setDescription(item.strDesc);
                row.setColor((Color)item.getProp(RM.gs("曲线属性设置"),MyResourceManager.LineColor));
                double total = 0.0;
                int s = 0 ;
                long maxTime = 0;
                long minTime = 0;
                double maxValue = 0;
                double minValue = 0;
                // Queries the history data for this curve over the analysis time range. A null
                // result leaves the sample count at zero.
                ArrayList records = HisCurveDataSource.getInstance().queryRecords(min, max, item.strData);
                if( records!=null){
                    Iterator iter = records.iterator();
                    while( iter.hasNext() ){
                        CurveData curveData = (CurveData)iter.next() ;
                        double v = curveData.getValue() ;
                        total += v;
                        s++ ;
                        // The first sample sets both the maximum and the minimum along with their
                        // times.
                        if (s==1){
                            maxValue = v;
                            minValue = v;
                            maxTime = curveData.getTime();
                            minTime = curveData.getTime();
                        }else{
                            // The >= test moves the maximum's time to a later equal sample. For
                            // values 3, 5, 5, 1 the maximum is 5 at the third sample, the minimum
                            // is 1 at the fourth and the average is 14 / 4 = 3.50.
                            if (v>=maxValue){
                                maxValue = v;
                                maxTime = curveData.getTime();
                            }else if (v<=minValue){
                                minValue = v;
                                minTime = curveData.getTime();
                            }                           
                        }
                    }
                }
                
                String maxStr = df.format(maxValue);
                String minStr = df.format(minValue);
                // With no samples the max, min and average texts stay null, so those cells show
                // nothing instead of 0.00. Times use the yyyy-MM-dd HH:mm:ss pattern in the
                // default time zone.
                if (s>0){
                    row.setMaxText(maxStr + "(" + sdf.format(new Date(maxTime) )  + ")");
                    row.setMinText(minStr + "(" + sdf.format(new Date(minTime) )  + ")" ) ;
                    row.setAvgText(df.format( total/(double)s));
                }
                rows.add(row);
            }
        }
    }
    
    public JTable getTable() {
        return table;
    }
    public void setTable(JTable table) {
        this.table = table;
    }
    
    public class StatsTableModel extends AbstractTableModel{
        public int getColumnCount() {            
            return columnNames.length;
        }

        public int getRowCount() {
            // Reports no rows until an analysis is set, even if rows already holds entries.
            if (analysis==null){
                return 0;
            }else{
                return rows.size();
            }           
        }

        public Object getValueAt(int rowIndex, int columnIndex) {
            CurveRow row = (CurveRow)rows.get(rowIndex);
            switch (columnIndex){
            case 0 :
                // The colour column has no text; the renderer paints its background instead.
                return "" ;
            case 1 :
                return row.getPointName() ;
            case 2 :
                return row.getDescription();
            case 3:
                return row.getMaxText();
            case 4 :
                return row.getMinText() ; 
            case 5 :
                return row.getAvgText();
            default:
                return "" ;
            }            
        }
        
        public String getColumnName(int col) {
            return columnNames[col];
        }

        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return false;
        }

        /**
         * Does nothing, in line with isCellEditable always returning false.
         */
        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
            
        }
    }
    
    class CurveRow{
        private String pointName ;
        private String description ;
        private Color color ;
        private String maxText ;
        private String minText ;
        private String avgText ;
        public String getPointName() {
            return pointName;
        }
        public void setPointName(String pointName) {
            this.pointName = pointName;
        }
        public Color getColor() {
            return color;
        }
        public void setColor(Color color) {
            this.color = color;
        }
        public String getMaxText() {
            return maxText;
        }
        public void setMaxText(String maxText) {
            this.maxText = maxText;
        }
        public String getMinText() {
            return minText;
        }
        public void setMinText(String minText) {
            this.minText = minText;
        }
        public String getAvgText() {
            return avgText;
        }
        public void setAvgText(String avgText) {
            this.avgText = avgText;
        }
        public String getDescription() {
            return description;
        }
        public void setDescription(String description) {
            this.description = description;
        }        
    }
}
