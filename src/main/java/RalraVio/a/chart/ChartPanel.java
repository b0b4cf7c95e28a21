/*
 * Swing panel that paints a black background and hands drawing of the frame and curve to a
 * ChartPainter. On layout it passes the painter the visible area shrunk to an inner box, and on
 * paint it fills black and then lets the painter draw on top.
 */
package RalraVio.a.chart;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.JPanel;

public final class ChartPanel extends JPanel {
    ChartPainter painter;

    public ChartPanel(ChartModel2 model) {
        this.painter = new ChartPainter();

        setDoubleBuffered(true);
        setLayout(null);

        this.painter.setModel(model);
    }

    @Override
    public void doLayout() {
        super.doLayout();

        Rectangle bounds = getVisibleRect();
        // Insets the curve box by 20 pixels on the left and 10 on the top; the width and height
        // cuts leave 10 pixels on the right and 10 at the bottom.
        bounds.x += 20;
        bounds.y += 10;
        bounds.width -= 30;
        bounds.height -= 20;
        this.painter.updateBounds(bounds);
    }

    @Override
    public void paint(Graphics g) {
        super.paint(g);

        Rectangle bounds = getVisibleRect();
        Graphics2D paper = (Graphics2D)g;

        paper.setColor(Color.black);
        // Fills before painting the curve so the gray frame and white line land on a black
        // background.
        paper.fill(bounds);

        this.painter.paintCurve(paper);

        paper.dispose();
    }
}
