/*
 * Draws a gray frame around a stored rectangle and then, if a model is set and not empty, a white
 * polyline of its samples scaled to that rectangle. ChartPanel supplies the rectangle through
 * updateBounds during layout and calls paintCurve while painting.
 */
package RalraVio.a.chart;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.GeneralPath;

public final class ChartPainter {
    ChartModel2 model;
    Rectangle bounds;

    public ChartPainter() {
        this.bounds = new Rectangle();
    }

    public void updateBounds(Rectangle bounds) {
        this.bounds.setBounds(bounds); }

    public void setModel(ChartModel2 model) {
        this.model = model;
    }

    public void paintCurve(Graphics2D g) {
        g.setColor(Color.GRAY);
        g.setStroke(new BasicStroke(1.0F));
        g.draw(this.bounds);

        if ((this.model == null) || (this.model.isEmpty())) {
            return;
        }

        // Sets how many points to plot: for example, 1000 points with a period of 2.0 gives n =
        // 500, and a 250-pixel-wide box then gives dx = 0.5 pixel per point.
        int n = (int)(this.model.getPointCount() / this.model.getSamplePeriod());
        double dx = (float) this.bounds.width / n;
        GeneralPath line = new GeneralPath();
        float[] samples = this.model.getSamples();

        g.setColor(Color.WHITE);
        for (int i = 0; (i < n) && (i < samples.length); i++) {
            // Maps the minimum value to the bottom edge and the maximum to the top: with y 10,
            // height 100, min 0, max 50 and a sample of 25, y = 10 + 100 - 2 * 25 = 60.
            double y = this.bounds.y + this.bounds.height - this.bounds.height / (this.model.getMaxValue() - this.model.getMinValue()) * (samples[i] - this.model.getMinValue());
            if (i == 0) {
                line.moveTo(this.bounds.x + i * dx, y);
            } else {
                line.lineTo(this.bounds.x + i * dx, y);
            }
        }
        g.draw(line);
    }
}
