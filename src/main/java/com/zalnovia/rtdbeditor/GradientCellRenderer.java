/*
 * Renders a table cell as a panel of centred labels, one per line of the cell text, over a
 * vertical gradient fill, with the table-header cell border installed. One panel serves every
 * cell: each call removes the previous labels and rebuilds them.
 */
package com.zalnovia.rtdbeditor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.StringTokenizer;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.LookAndFeel;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

public class GradientCellRenderer extends JPanel implements TableCellRenderer {
    private Color gradientColor = UiStyle.WHITE;

    private Color blueColor = Color.BLUE;
    private Color redColor = Color.RED;

    /**
     * Compared with the column index; a matching column's labels are drawn blue or red, and -1
     * turns this off. If both match, red wins because it is applied second.
     */
    public int blueRow = -1;
    public int redRow = -1;

    public GradientCellRenderer() {

    }

    public Component getTableCellRendererComponent(JTable table, Object value,
        boolean isSelected, boolean hasFocus, int row, int column) {
        this.removeAll();

        // 按行拆分文本，每行一个居中标签
        StringTokenizer tk = new StringTokenizer( (String)value, "\r\n");
        this.setLayout(new GridLayout(tk.countTokens(), 1));

        while (tk.hasMoreElements()) {
          JLabel NewContentLabel = new JLabel( (String) tk.nextElement(),SwingConstants.CENTER);
          if (blueRow != -1 && column == blueRow)
              NewContentLabel.setForeground(blueColor);
          if (redRow != -1 && column == redRow)
              NewContentLabel.setForeground(redColor);
          this.add(NewContentLabel);
        }

        LookAndFeel.installBorder(this, "TableHeader.cellBorder");

        return this;
    }

    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        Graphics2D gca = (Graphics2D)g;

        // The fill rectangle starts at the parent's location with this panel's size. The cyclic
        // gradient runs from the darker colour at -h/2 to the base colour at h/2. Labels stay
        // visible because Swing paints children after paintComponent.
        Point p = this.getParent().getLocation();
        Dimension d = this.getSize();

        Rectangle rc = new Rectangle(p, d);

        GradientPaint gPaint = new GradientPaint(0, -(int)rc.getHeight() / 2,
                                                 gradientColor.darker(),0, (int)rc.getHeight() / 2,
                                                 gradientColor, true);

        gca.setPaint(gPaint);
        gca.fill(rc);
    }

}
