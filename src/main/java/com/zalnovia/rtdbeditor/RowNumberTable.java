/*
 * A one-column, read-only table that numbers the rows of another table. It reads its row count
 * from that table on every query, and at construction it copies that table's row height, font and
 * header background so the numbers line up with its rows. zeroBased picks whether numbering starts
 * at 0 or at 1.
 */
package com.zalnovia.rtdbeditor;

import com.zalnovia.toolkits.utils.RM;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.LookAndFeel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

public class RowNumberTable extends JTable
{

    private JTable sourceTable;
    boolean zeroBased = false;
    public RowNumberTable(JTable sourceTable, boolean zeroBased)
    {
        super();
        this.zeroBased = zeroBased;
        this.sourceTable=sourceTable;
        setModel(new RowNumberModel());
        // Copied once; a later change to the source row height is not followed.
        setRowHeight(sourceTable.getRowHeight());
        setRowSelectionAllowed(true);
        setBackground(sourceTable.getTableHeader().getBackground());
        setFont(sourceTable.getFont());
        LookAndFeel.installBorder(this, "TableHeader.cellBorder");
        
        // 设置缺省列宽
        setPreferredScrollableViewportSize(new Dimension(60,50));
    }
    
    /**
     * Shows the value centered over a vertical gradient between a darker shade of baseColor and
     * baseColor.
     */
    private class GradientCellRenderer extends JPanel implements TableCellRenderer
    {
        private Color baseColor=UiStyle.WHITE;

        public GradientCellRenderer() 
        {
        }
        
        public Component getTableCellRendererComponent( JTable table, 
                                                        Object value, 
                                                        boolean isSelected, 
                                                        boolean hasFocus, 
                                                        int row, 
                                                        int column) 
        {
            // The component is reused for each cell, so the previous label is removed first;
            // RowNumberModel never returns the null value that toString would fail on.
            removeAll();
            add(new JLabel(value.toString(), JLabel.CENTER));
            return this;
        }
        
        public void paintComponent(Graphics g)
        {
            super.paintComponent(g);
            
            Graphics2D g2d = (Graphics2D) g;

            Point p = getParent().getLocation();
            Dimension size = getSize();
            
            Rectangle bounds = new Rectangle(p, size);

            // The gradient is cyclic from y -h/2 (darker) to y h/2 (base): in a 20-pixel cell y 0
            // is halfway and y 10 is the base color. Swing paints children after paintComponent,
            // so the label stays above this fill.
            g2d.setPaint(
                    new GradientPaint(
                        0,
                        - (int) bounds.getHeight() / 2,
                        baseColor.darker(),
                        0,
                        (int) bounds.getHeight() / 2,
                        baseColor,
                        true)
                    );

            g2d.fill(bounds);
        }        
    }
    
    private class RowNumberModel extends AbstractTableModel
    {
        public RowNumberModel()
        {
            super();
        }
        
        public int getColumnCount()
        {
            return 1;
        }
        public String getColumnName(int column)
        {
            return RM.gs("序号");
        }
        public int getRowCount()
        {
            return sourceTable.getRowCount();
        }
        public Object getValueAt(int rowIndex, int columnIndex)
        {
            // With zeroBased false, row 0 shows 1 and row 9 shows 10.
            return new Integer(zeroBased ? rowIndex : rowIndex + 1);
        }
        public Class getColumnClass(int columnIndex)
        {
            return Integer.class;
        }
        public boolean isCellEditable(int rowIndex, int columnIndex)
        {
            return false;
        }
    }

}
