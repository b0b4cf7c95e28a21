package com.zalnovia.DCSHMI.PlugIn.powerquality;

import com.zalnovia.univers.interfaces.CurveData;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.GeneralPath;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * The curve canvas of the power-quality trend view (TrendPanel2): every visible series of the
 * owner's plot in its own band (series width times the plot scale), over the plot's cursor window,
 * with the series names in the side panel at the right.
 */
public class TrendPanel extends JPanel {
    /**
     * Width in pixels of the name panel; static, so every trend canvas shares it.
     */
    public static int sidePanelWidth = 150;

    /** Earlier windows (Span) that TrendPanel2.undo returns to. */
    public Vector zoomHistory = new Vector();

    private TrendPanel2 owner;

    /** 1 view (cursor tip), 2 zoom on the time axis by dragging, 3 pan by dragging. */
    private int viewMode = 1;

    /** The indicator (value column) chosen for display; its band name is drawn highlighted. */
    private int selectedSeries = -1;

    private Point pressPoint = null;

    public TrendPanel(TrendPanel2 owner) {
        this.owner = owner;
        setBackground(Color.BLACK);
        MouseAdapter tracker = new MouseAdapter() {
            public void mouseMoved(MouseEvent e) {
                TrendPanel.this.owner.ruler.showCursorTip = true;
                TrendPanel.this.owner.ruler.cursorPoint.setLocation(e.getPoint());
                TrendPanel.this.owner.ruler.repaint();
            }

            public void mouseExited(MouseEvent e) {
                TrendPanel.this.owner.ruler.showCursorTip = false;
                TrendPanel.this.owner.ruler.repaint();
            }

            public void mousePressed(MouseEvent e) {
                pressPoint = e.getPoint();
            }

            public void mouseReleased(MouseEvent e) {
                PowerQualityChart plot = TrendPanel.this.owner.getPlot();
                // View mode ignores drags; pressPoint is null when the press was not seen here.
                if (pressPoint == null || plot == null || viewMode == 1)
                    return;
                int dx = e.getX() - pressPoint.x;
                // A click without horizontal movement neither zooms nor pans and adds no history
                // entry.
                if (dx == 0)
                    return;
                double perPixel = plot.xAxis.getAxisModel().valuePerViewUnit();
                // The current window is saved, as a clone, before moveCursor changes it.
                zoomHistory.add(plot.cursor.clone());
                if (viewMode == 2) {
                    // The new window starts at the drag's left end whatever its direction: start
                    // 1000, 50 per pixel, a drag from x 200 to 100 gives start 6000 and length
                    // 5000.
                    double start = plot.cursor.start + Math.min(pressPoint.x, e.getX()) * perPixel;
                    plot.moveCursor(Double.valueOf(start), Math.abs(dx) * perPixel);
                } else {
                    // Dragging right moves the window to earlier times; its length stays.
                    plot.moveCursor(Double.valueOf(plot.cursor.start - dx * perPixel), plot.cursor.length);
                }
                pressPoint = null;
                renderCurves();
                TrendPanel.this.owner.repaint();
            }
        };
        addMouseListener(tracker);
        addMouseMotionListener(tracker);
    }

    public void setViewMode(int mode) {
        viewMode = mode;
    }

    public void selectSeries(int index) {
        selectedSeries = index;
    }

    /** Drops the zoom history and lays the bands out for the newly loaded series. */
    public void clear() {
        zoomHistory.clear();
        layoutToViewport();
    }

    /** Sizes the canvas to the bands' total height and places the axes. */
    public void layoutToViewport() {
        PowerQualityChart plot = owner.getPlot();
        if (plot == null) {
            repaint();
            return;
        }
        Rectangle rect = getVisibleRect();
        int width = Math.max(rect.width, sidePanelWidth + 60);
        setPreferredSize(new Dimension(width - 20, plot.getTotalWidth()));
        revalidate();
        renderCurves();
    }

    /** Places the time axis and each series' value axis on its band, then repaints. */
    public void renderCurves() {
        PowerQualityChart plot = owner.getPlot();
        if (plot == null) {
            repaint();
            return;
        }
        // 60 pixels plus the side panel are kept off the plot, never leaving less than 10: an 800
        // pixel view gives 590. paint uses the same formula and must stay in step.
        int plotWidth = Math.max(getVisibleRect().width - 60 - sidePanelWidth, 10);
        plot.xAxis.setPositionInfo(new Point(0, 0), new Point(plotWidth, 0));
        int y0 = 0;
        for (int i = 0; i < plot.getSeries().size(); i++) {
            CurveSeries s = (CurveSeries) plot.getSeries().get(i);
            if (!s.visible)
                continue;
            int h = (int) (s.width * plot.scale);
            // The range is fitted only while min equals max, so a range set earlier is kept.
            if (s.getMinValue() == s.getMaxValue())
                fitRange(s);
            // The value axis runs from the band's bottom up to its top.
            s.curve.setPositionInfo(new Point(plotWidth, y0 + h), new Point(plotWidth, y0));
            y0 += h;
        }
        repaint();
    }

    /** Takes the series' value range from its samples, with a tenth of the span as margin. */
    private void fitRange(CurveSeries s) {
        double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
        for (int i = 0; i < s.getSampleCount(); i++) {
            double v = ((CurveData) s.source.getValues().get(i)).getValue();
            min = Math.min(min, v);
            max = Math.max(max, v);
        }
        // Only true with no samples; the range is then left as it is.
        if (min > max)
            return;
        s.setMinValue(min);
        s.setMaxValue(max);
        // 1.2 times max minus min adds a tenth on each side: 10 to 20 gives centre 15, span 12. A
        // flat series gets span 2.
        double span = (max - min) * 1.2;
        s.setRange((min + max) / 2, span == 0 ? 2 : span);
    }

    public void paint(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;
        Rectangle rect = getVisibleRect();
        g2.setColor(Color.BLACK);
        g2.fill(rect);
        PowerQualityChart plot = owner.getPlot();
        if (plot == null)
            return;
        int plotWidth = Math.max(rect.width - 60 - sidePanelWidth, 10);
        int y0 = 0;
        for (int i = 0; i < plot.getSeries().size(); i++) {
            CurveSeries s = (CurveSeries) plot.getSeries().get(i);
            if (!s.visible)
                continue;
            int h = (int) (s.width * plot.scale);
            g2.setColor(Color.DARK_GRAY);
            g2.drawRect(0, y0, plotWidth, h);
            // side panel with the series name
            g2.setColor(new Color(40, 62, 80));
            g2.fillRect(plotWidth + 20, y0, sidePanelWidth, h);
            g2.setColor(i == selectedSeries ? Color.YELLOW : Color.WHITE);
            g2.drawString(s.name, plotWidth + 24, y0 + 16);
            GeneralPath path = new GeneralPath();
            boolean first = true;
            int from = Math.max(s.timeToIndex(plot.cursor.start), 0);
            // Drawing runs up to two samples past the window's end; the clip below cuts the
            // overshoot.
            int to = Math.min(s.timeToIndex(plot.cursor.start + plot.cursor.length) + 2, s.getSampleCount());
            for (int k = from; k < to; k++) {
                // Samples are taken as evenly spaced, 3000000.0 time units apart from the series
                // timestamp.
                double t = s.getTimestamp() + k * 3000000.0;
                double v = ((CurveData) s.source.getValues().get(k)).getValue();
                int x = plot.xAxis.mapCo((long) (t - plot.cursor.start), 0);
                int y = s.curve.mapCo(Double.valueOf(v), 0);
                if (first)
                    path.moveTo(x, y);
                else
                    path.lineTo(x, y);
                first = false;
            }
            g2.setColor(s.color);
            g2.setStroke(new BasicStroke(s.lineWidth));
            // The clip is restored so the next band and its side panel are not cut.
            Shape clip = g2.getClip();
            g2.clipRect(0, y0, plotWidth, h);
            g2.draw(path);
            g2.setClip(clip);
            y0 += h;
        }
    }
}
