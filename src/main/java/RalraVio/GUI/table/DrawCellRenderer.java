/*
 * Renders every cell of a column with one ZCompoundDraw. Each render sets the text of the
 * drawing's child named "title" from the cell value and returns this same panel. Painting fits the
 * drawing to the panel's current area before rendering it at scale 1.0. Because one panel and one
 * drawing serve all cells, only the title differs from cell to cell.
 */
package RalraVio.GUI.table;

import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.ZCompoundDraw;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public final class DrawCellRenderer extends JPanel implements TableCellRenderer {
    ZCompoundDraw drawable;
    BaseDrawOb titleDraw;

    public DrawCellRenderer(ZCompoundDraw drawable) {
        this.drawable = drawable;
        // Null when the drawing has no child of that name; setTitle then does nothing.
        titleDraw = drawable.getDrawByName("title");
    }

    public void paintComponent(Graphics g0) {
        Graphics2D g = (Graphics2D) g0;
        super.paintComponent(g0);

        Point p = getParent().getLocation();
        Dimension screenSize = getSize();
        Rectangle r = new Rectangle(p, screenSize);
        // 按控件当前的位置和大小调整绘制区域
        drawable.OnAdjustRect(r, 1.0);
        drawable.Render(g, 1.0, null);
    }

    public void setTitle(String title) {
        if (titleDraw != null)
            titleDraw.SetText(title);
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
        // A null value is shown as an empty title.
        setTitle(value == null ? "" : value.toString());
        return this;
    }
}
