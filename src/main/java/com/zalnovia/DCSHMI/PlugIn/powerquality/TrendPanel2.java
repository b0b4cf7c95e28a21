/*
 * Swing panel that shows power-quality curves loaded from a HistoryFile: a time ruler sits above a
 * scrollable TrendPanel chart. The PowerQualityChart in plot holds the series and the visible time
 * window (its cursor). load reads the file, records the full data span in dataRange and points the
 * cursor at it; the zoom, pan, undo and redraw actions then change the cursor or scale and ask
 * chartView to re-render and repaint. RulerPanel labels the x-axis ticks, and RangeBar draws the
 * cursor window as a box within dataRange that can be dragged to pan or resized from either edge.
 * Most actions return early while plot is null, that is, before load or after clear.
 */
package com.zalnovia.DCSHMI.PlugIn.powerquality;

import RalraVio.GUI.Curve.AxisModel;
import RalraVio.GUI.Curve.JXAxis;
import RalraVio.GUI.Curve.Span;
import RalraVio.GUI.Curve.TimeAxisModel2;
import RalraVio.GUI.DrawUtil;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.Point2D;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class TrendPanel2 extends JPanel {

    /**
     * Full time span of the loaded data in microseconds; RangeBar maps the cursor against it and
     * stops drags at its ends.
     */
    public Span           dataRange = new Span();

    /**
     * Created on the first load and reused after clearSeries on later loads; clear sets it back to
     * null.
     */
    private PowerQualityChart   plot = null;

    public TrendPanel2.RulerPanel ruler = new RulerPanel();
    public  TrendPanel chartView = null;
    public HistoryFile      historyFile;

    private static final int maxPoints = 200000;

    /**
     * Eight colors repeated four times; series i takes entry i, and any series past index 31 is
     * drawn red.
     */
    private Color[]       seriesColors =
            new Color[] {
                         Color.RED,
                         Color.GREEN,
                         Color.BLUE,
                         Color.CYAN,
                         Color.YELLOW,
                         Color.MAGENTA,
                         Color.PINK,
                         Color.ORANGE,
                         Color.RED,
                         Color.GREEN,
                         Color.BLUE,
                         Color.CYAN,
                         Color.YELLOW,
                         Color.MAGENTA,
                         Color.PINK,
                         Color.ORANGE,
                         Color.RED,
                         Color.GREEN,
                         Color.BLUE,
                         Color.CYAN,
                         Color.YELLOW,
                         Color.MAGENTA,
                         Color.PINK,
                         Color.ORANGE,
                         Color.RED,
                         Color.GREEN,
                         Color.BLUE,
                         Color.CYAN,
                         Color.YELLOW,
                         Color.MAGENTA,
                         Color.PINK,
                         Color.ORANGE
    };


    /**
     * Places the ruler, with a preferred height of 30 px, above the chart in a scroll pane;
     * chartView is constructed with a reference to this panel.
     */
    public TrendPanel2() {
        setLayout(new BorderLayout());

        JPanel mainPanel = new JPanel();
        mainPanel.setBorder(BorderFactory.createEmptyBorder(4, 2, 4, 2));
        mainPanel.setLayout(new BorderLayout());

        add(mainPanel, BorderLayout.CENTER);


        ruler.setPreferredSize(new Dimension(100, 30));



        chartView = new TrendPanel(this);


        mainPanel.add(ruler, BorderLayout.NORTH);

        mainPanel.add(new JScrollPane(chartView), BorderLayout.CENTER);

    }




    public void initPaperSizes() {

        String[]         textSize  =
                new String[] {"A3", "A4", "A5", "B4", "B5"};
        Integer[][] paperSize =
                new Integer[][] {{297, 420}, {210, 297}, {148, 210}, {257, 364}, {182, 257}};

    }



    /**
     * Restores the most recent window saved in chartView.zoomHistory and removes it only after
     * repainting; with an empty history it returns at once.
     */
    public void undo() {

        int size = chartView.zoomHistory.size();

        if (size == 0) { return; }

        Span range = (Span) chartView.zoomHistory.get(size - 1);

        plot.moveCursor(Double.valueOf(range.start), range.length);

        chartView.renderCurves();

        chartView.repaint();
        ruler.repaint();

        chartView.zoomHistory.remove(size - 1);

    }



    public void onSizeChanged(int w, int h) {

    }


    /**
     * Moves the chart's window back to the whole data span stored by load.
     */
    public void applyRange() {

        if (plot == null) { return; }


        plot.moveCursor(Double.valueOf(dataRange.start), dataRange.length);


        chartView.renderCurves();

        chartView.repaint();
        ruler.repaint();

    }


    /**
     * Clears the chart's series before releasing the chart, then replaces dataRange with a fresh
     * Span.
     */
    public void clear() {

        if (plot != null) { plot.clearSeries(); }

        plot = null;

        if (historyFile != null) {
            historyFile = null;
        }

        dataRange = new Span();

    }



    public PowerQualityChart getPlot() { return plot; }


    /**
     * Reads the file's series and header, points the cursor at the full span, and adds one colored
     * CurveSeries per series. setValueColumn must already have been called on historyFile, because
     * readSeries uses it. A failure is printed and the remaining steps are skipped, but
     * chartView.clear runs either way.
     */
    public void load(HistoryFile historyFile) {


        if (plot == null) { plot = new PowerQualityChart(); }
        else
        {
            plot.clearSeries();

            if (this.historyFile != null) {
                this.historyFile = null;

            }

        }

        try {


            this.historyFile = historyFile;

            ArrayList seriesList = this.historyFile.readSeries();

            QualityRecord header = historyFile.getHeader();
            // readSeries must come first because it is what fills the header; its duration field
            // carries the start time and its timestamp field the length.
            plot.moveCursor(Double.valueOf(header.getDuration()), header.getTimestamp());


            dataRange.start          = header.getDuration();
            dataRange.length          = header.getTimestamp();

            for (int i = 0; i < seriesList.size(); i++) {

                    HistoryFile.Series series = (HistoryFile.Series) seriesList.get(i);

                    CurveSeries curveSeries =
                            new CurveSeries(
                                    series,
                                    (i < seriesColors.length)
                                    ? seriesColors[i]
                                    : Color.RED);
                    plot.addSeries(curveSeries);

                    System.out.println(series.getValues().size());

                if (series.getValues().size() == 0) {

                }

                }

            }
         catch (Exception e) { e.printStackTrace(); }


        chartView.clear();

    }


    /**
     * Re-renders the curves for the current window without changing the window.
     */
    public void redraw() {

        if (plot == null) { return; }

        chartView.renderCurves();

        repaint();

    }


    /**
     * Shifts the window through the chart's panLeft, then re-renders.
     */
    public void fitView() {

        if (plot == null) { return; }

        plot.panLeft();

        chartView.renderCurves();

        repaint();

    }


    /**
     * Shifts the window through the chart's panRight, then re-renders.
     */
    public void resetZoom() {

        if (plot == null) { return; }

        plot.panRight();

        chartView.renderCurves();

        repaint();

    }


    /**
     * Raises the scale by 0.2 per call until it reaches 2. The >= test matters because repeated
     * 0.2 steps in floating point need not land exactly on 2. A scale change re-lays out the chart
     * instead of re-rendering the curves.
     */
    public void zoomIn() {

        if (plot == null) { return; }

        if (plot.scale>=2) return;

        plot.scale = plot.scale + 0.2;

        chartView.layoutToViewport();

        repaint();

    }


    public void repaintAll() {

        chartView.layoutToViewport();

        repaint();

    }

    /**
     * Lowers the scale by 0.2 per call, stopping once it is 0.4 or less.
     */
    public void zoomOut() {

        if (plot == null) { return; }

        if (plot.scale<=0.4) return;

        plot.scale = plot.scale - 0.2;

        chartView.layoutToViewport();

        repaint();

    }





    /**
     * Top ruler that draws the x-axis tick labels and, when showCursorTip is set, a tip for the
     * time at cursorPoint.x.
     */
    public class RulerPanel extends JPanel {
        private Font font = new Font("Dialog", Font.PLAIN, 13);
        private Color textColor = Color.WHITE;
        public boolean showCursorTip = false;
        public Point cursorPoint = new Point(0,0);

        public void paint(Graphics g) {

            if (plot == null) {
                super.paint(g);

                return;
            }


            Rectangle bounds = getVisibleRect();
            Graphics2D  g2   = (Graphics2D) g;

            g2.setColor(Color.DARK_GRAY);
            g2.fill(bounds);
            // The usable width leaves out 60 px plus the chart's side panel; at 5 px or less, only
            // the background is drawn.
            bounds.width = bounds.width - 60
                    - TrendPanel.sidePanelWidth;


            if (bounds.width <= 5) { return; }


            BasicStroke stroke = new BasicStroke(1.0f);
            Point  pos    = new Point(0, 0);
            FontRenderContext frc = g2.getFontRenderContext();

            g2.setFont(font);
            g2.setStroke(stroke);
            g2.setColor(textColor);

            AxisModel axis = plot.xAxis.getAxisModel();


            // Ticks run from 0 through gap1 inclusive, so gap1 + 1 labels are drawn.
            for (int i = 0; i <= axis.gap1; i++) {

                double localX = axis.getMajorRuler(i);

                pos.setLocation(bounds.getX() + localX, bounds.getY());

                // A tip may hold several newline-separated lines; they are stacked downward, 2 px
                // apart.
                String[] tips = axis.getMajorTip(i).split("\n");

                double y1 = pos.getY() + 4;

                for (int j = 0; j < tips.length; j++) {

                    TextLayout layout = new TextLayout(tips[j], font, frc);

                    // The first label starts just right of its tick and the last ends just left of
                    // its tick, which keeps both inside the ruler; the rest are centred on their
                    // tick. A 40 px label at tick x = 200 in the middle spans 180 to 220.
                    if (i == 0) {

                        layout.draw(g2,
                                    (float) (pos.getX() + 1),
                                    (float) (y1 + layout.getBounds().getHeight()));

                    }
                    else if (i == axis.gap1) {

                        layout.draw(g2,
                                    (float) (pos.getX()
                                    - layout.getBounds().getWidth() - 1),
                                    (float) (y1 + layout.getBounds().getHeight()));
                    }
                    else {

                        layout.draw(g2,
                                    (float) (pos.getX()
                                    - layout.getBounds().getWidth() / 2),
                                    (float) (y1 + layout.getBounds().getHeight()));


                    }


                    y1 = y1 + layout.getBounds().getHeight() + 2;


                }

            }


            if (showCursorTip) {

                // Newlines become colons so the tip fits on one line; it is drawn white on a blue
                // box centred on the cursor x along the ruler's bottom edge.
                String s = plot.xAxis.getAxisModel().getTip(cursorPoint.x, 0).replace('\n', ':');
                TextLayout layout = new TextLayout(s, font, frc);

                g2.setColor(Color.BLUE);

                g2.fillRect( (int)(cursorPoint.x - layout.getBounds().getWidth() / 2 - 2),
                        (int)(bounds.getY() + bounds.getHeight() - layout.getBounds().getHeight() - 3) ,
                        (int)layout.getBounds().getWidth() +4, (int)layout.getBounds().getHeight() +3);

                g2.setColor(Color.WHITE);

               layout.draw(g2,
                         (float) (cursorPoint.x - layout.getBounds().getWidth() / 2),
                           (float) (bounds.getY() + bounds.getHeight() - 2));

            }


        }



    }


    /**
     * Overview bar whose usable width stands for dataRange, while the box stored in bounds stands
     * for the chart's cursor window. Pressing inside the box or on one of its edges starts a drag
     * that pans the window or moves one of its ends, and each accepted step re-renders the chart,
     * the ruler and this bar.
     */
    public class RangeBar extends JPanel implements MouseListener, MouseMotionListener {
        /**
         * Spans the usable width; its model supplies the value-per-pixel factor and the value at a
         * mouse x that the drags use.
         */
        public JXAxis axis           = new JXAxis(new TimeAxisModel2());
        private static final int ZONE_BODY       = 2;
        private static final int ZONE_LEFT_EDGE  = 3;
        private static final int ZONE_RIGHT_EDGE = 4;
        private static final int ZONE_NONE       = -1;

        /**
         * Pixel box of the cursor window, recomputed by updateBounds and read by zoneAt and by the
         * drag checks.
         */
        private Rectangle        bounds          = new Rectangle();
        /**
         * Visible area minus the 20 px margin and the side panel; the width the data span is
         * mapped onto.
         */
        private Rectangle        visibleRect     = new Rectangle();
        private int              hoverZone       = ZONE_NONE;
        private int              pressedZone     = ZONE_NONE;

        private Cursor           defaultCursor   = new Cursor(Cursor.DEFAULT_CURSOR);
        private Cursor           bodyCursor      = new Cursor(Cursor.HAND_CURSOR);
        private Cursor           rightCursor = new Cursor(Cursor.E_RESIZE_CURSOR);
        private Cursor           leftCursor  = new Cursor(Cursor.W_RESIZE_CURSOR);

        /**
         * Set only by a press on the box or one of its edges; drag events are ignored while it is
         * false.
         */
        private boolean          dragging        = false;
        private Point2D          dragStart       = new Point2D.Double(0, 0);
        /**
         * Mouse position of the last accepted drag step; it does not move when a step is rejected,
         * so the next delta is measured from the same point.
         */
        private Point2D          lastPoint       = new Point2D.Double(0, 0);


        public RangeBar() {

            setDoubleBuffered(true);
            addMouseMotionListener(this);
            addMouseListener(this);

        }


        /**
         * The body test runs first, so the edge bands only catch points outside the box: with x =
         * 100 and width 200, left-edge hits fall at x 97 to 99 and right-edge hits at 300 to 303,
         * within the box's rows.
         */
        private int zoneAt(Point2D p) {

            if (bounds.contains(p))
            { // an inside test of body

                return ZONE_BODY;

            }
            else if ((p.getX() >= bounds.x - 3) && (p.getX() <= bounds.x + 3)
                     && (p.getY() >= bounds.y)
                     && (p.getY() <= bounds.y + bounds.height))
            { // an inside test for  left edge

                return ZONE_LEFT_EDGE;

            }
            else if ((p.getX() >= bounds.x + bounds.width - 3)
                     && (p.getX() <= bounds.x + bounds.width + 3)
                     && (p.getY() >= bounds.y)
                     && (p.getY() <= bounds.y + bounds.height))
            { // an inside test for right edge

                return ZONE_RIGHT_EDGE;

            }

            return ZONE_NONE;

        }


        // maps the plot's cursor range onto the bar's pixel bounds
        public void updateBounds() {

            // With no plot there is no cursor to map, so the previous bounds stay.
            if (plot == null) { return; }

            // bounds keeps the visible rectangle's y and height; only its x and width are replaced
            // below.
            bounds      = getVisibleRect();
            visibleRect = getVisibleRect();


            visibleRect.width = visibleRect.width - 20
                    - TrendPanel.sidePanelWidth;

            axis.setPositionInfo(new Point(0, bounds.height),
                                 new Point(bounds.width - 20 - TrendPanel.sidePanelWidth, bounds.height));

            // Example: a dataRange from 0 with length 600,000,000, a cursor starting at
            // 150,000,000 with length 300,000,000, and a usable width of 400 px give X1 = 100 and
            // X2 = 300, so the box sits at x 100 with width 200.
            double X1 = (plot.cursor.start - dataRange.start) / dataRange.length
                        * ( (double) visibleRect.width);
            double X2 = (plot.cursor.start + plot.cursor.length - dataRange.start) / dataRange.length
                        * ( (double) visibleRect.width);

            bounds.x     = (int) X1;
            bounds.width = (int) (X2 - X1);

        }


        /**
         * Recomputing on every layout keeps the box in step with resizes.
         */
        public void doLayout() {

            super.doLayout();
            updateBounds();

        }




        public void paint(Graphics g) {

            if (plot == null) {
                super.paint(g);

                return;
            }


            // This local rectangle shadows the bounds field: here it is the whole track, while
            // drawRangeBar draws the field, which is the cursor box.
            Rectangle bounds = getVisibleRect();
            Graphics2D  g2     = (Graphics2D) g;

            g2.setStroke(new BasicStroke(1.0f, BasicStroke.CAP_BUTT,
                                         BasicStroke.JOIN_ROUND));
            g2.setColor(new Color(64, 64, 64));
            g2.fill(bounds);
            g2.setColor(Color.GRAY);
            g2.draw(bounds);

            // The blue track frame starts 1 px left of the mapped area and ends up 2 px wider than
            // it.
            bounds.grow(1, 0);

            bounds.width = bounds.width - 20
                                  - TrendPanel.sidePanelWidth;

            if (bounds.width <= 5) { return; }

            g2.setStroke(new BasicStroke(1.0f, BasicStroke.CAP_BUTT,
                                         BasicStroke.JOIN_ROUND));
            g2.setColor(Color.BLUE);
            g2.draw(bounds);

            drawRangeBar(g2);


        }


        /**
         * Fills the cursor box, outlines it in blue, and adds a grip of four short vertical lines
         * at the box centre.
         */
        private void drawRangeBar(Graphics2D g2) {

            DrawUtil.fillWithPaint(g2, Color.WHITE, Color.DARK_GRAY,
                                       3, 0, "", bounds);
            g2.fill(bounds);

            g2.setStroke(new BasicStroke(1.0f, BasicStroke.CAP_BUTT,
                                         BasicStroke.JOIN_ROUND));
            g2.setColor(Color.BLUE);
            g2.draw(bounds);

            g2.setStroke(new BasicStroke(1.0f, BasicStroke.CAP_BUTT,
                                         BasicStroke.JOIN_ROUND));

            double[] knotsX = new double[] {bounds.getCenterX() - 3,
                                            bounds.getCenterX() - 1,
                                            bounds.getCenterX() + 1,
                                            bounds.getCenterX() + 3};
            double   topY   = bounds.getCenterY() - 5;
            double   botY   = bounds.getCenterY() + 5;

            // Each grip line is white with a dark-gray shadow 1 px right and down. Lines that
            // would fall on or outside the box edges are skipped, so a narrow box shows fewer of
            // them or none.
            for (double knotsX2 : knotsX) {

                if ((knotsX2 > bounds.getX())
                        && (knotsX2 < (bounds.getX() + bounds.width))) {

                    g2.setColor(Color.WHITE);
                    g2.drawLine((int) knotsX2, (int) topY, (int) knotsX2,
                                (int) botY);
                    g2.setColor(Color.DARK_GRAY);
                    g2.drawLine((int) knotsX2 + 1, (int) topY + 1,
                                (int) knotsX2 + 1, (int) botY + 1);

                }

            }

        }



        /**
         * Changes the mouse cursor only when the zone under the pointer changes, so setCursor is
         * not called on every move.
         */
        public void mouseMoved(MouseEvent e) {

            e.consume();

            int zone = zoneAt(e.getPoint());

            if (hoverZone == zone) { return; }

            hoverZone = zone;

            if (zone == ZONE_BODY) { setCursor(bodyCursor); }
            else if (zone == ZONE_LEFT_EDGE) { setCursor(rightCursor); }
            else if (zone == ZONE_RIGHT_EDGE) { setCursor(leftCursor); }
            else { setCursor(defaultCursor); }

        }

        public void mouseClicked(MouseEvent e) {  }

        /**
         * All three zones start a drag the same way. A press elsewhere sets pressedZone to
         * ZONE_NONE, which no drag case handles.
         */
        public void mousePressed(MouseEvent e) {

            pressedZone = zoneAt(e.getPoint());

            switch (pressedZone) {

                case ZONE_BODY: {

                    dragging = true;

                    dragStart.setLocation(e.getX(), e.getY());
                    lastPoint.setLocation(e.getX(), e.getY());

                    break;

                }

                case ZONE_LEFT_EDGE: {

                    dragging = true;

                    dragStart.setLocation(e.getX(), e.getY());
                    lastPoint.setLocation(e.getX(), e.getY());

                    break;

                }

                case ZONE_RIGHT_EDGE: {

                    dragging = true;

                    dragStart.setLocation(e.getX(), e.getY());
                    lastPoint.setLocation(e.getX(), e.getY());

                    break;

                }

            }

        }

        /**
         * Only ends the drag; the window was already moved step by step while dragging, so there
         * is nothing left to apply.
         */
        public void mouseReleased(MouseEvent e) {

            e.consume();

            if (!dragging) { return; }

            dragging = false;

            switch (pressedZone) {

                case ZONE_BODY: {
                    break;


                }

                case ZONE_LEFT_EDGE: {

                    break;

                }

                case ZONE_RIGHT_EDGE: {

                    break;

                }

            }

        }

        public void mouseEntered(MouseEvent e) { }

        public void mouseExited(MouseEvent e) {

        }

        public void mouseDragged(MouseEvent e) {

            e.consume();

            if (!dragging) { return; }

            switch (pressedZone) {

                case ZONE_BODY: {

                    // Pixel movement since the last accepted step, truncated to whole pixels, so
                    // sub-pixel moves are ignored.
                    int dx = (int) (e.getX() - lastPoint.getX());

                    if (dx == 0) { return; }

                    double period  = 0;
                double offset = 0;

                // Turns the pixel delta into data units: at 1,500,000 per pixel, a 4 px move left
                // gives -6,000,000, which shifts the window start while its length stays the same.
                double d = axis.getAxisModel().valuePerViewUnit() * dx;

                if (dx < 0)
                {

                    offset = plot.cursor.start + d;

                    // The shifted window must lie strictly inside dataRange at both ends, or the
                    // step is dropped; a window already touching an end therefore cannot be
                    // dragged onto it.
                    if (((offset + plot.cursor.length
                          < dataRange.start + dataRange.length)
                         && (offset > dataRange.start))) { period = plot.cursor.length; }
                    else { return; }

                }
                else
                {

                offset = plot.cursor.start + d;

                    if (((offset + plot.cursor.length
                          < dataRange.start + dataRange.length)
                         && (offset > dataRange.start))) { period = plot.cursor.length; }
                    else { return; }

                }

                plot.moveCursor(offset, plot.cursor.length);
                    // Each accepted step blocks for three 20 ms sleeps between repaint requests.
                    // An interrupt skips the rest of this block, including the bar's own update,
                    // but lastPoint still advances.
                    try {
                    chartView.renderCurves();
                    
                        Thread.sleep(20);
                        chartView.repaint();
                        Thread.sleep(20);

                        ruler.repaint();
                        Thread.sleep(20);

                    updateBounds();
                    repaint();
                    } catch (InterruptedException err) {
                    }
                lastPoint.setLocation(e.getX(), e.getY());

                    break;

                }

                case ZONE_LEFT_EDGE: {

                    int dx = (int) (e.getX() - lastPoint.getX());

                    if (dx == 0) { return; }
                    // Keeps at least 5 px between the dragged left edge and the box's right end.
                    if (bounds.getX() + bounds.getWidth() - e.getX() < 5) {

                        return;

                    }


                    // getTip2 gives the data value at the mouse x, which becomes the new window
                    // start.
                    Double tip = (Double) axis.getAxisModel().getTip2
                                 (e.getX() - 0.0, 0);

                    // The new start must lie after the data start and before the current window
                    // end.
                    if ((tip
                            <= dataRange.start))
                    { // to the most left

                        return;

                    }

                    if (tip
                        >= plot.cursor.start + plot.cursor.length)
                    { // overpass, dont allow

                        return;

                    }


                    // The end stays fixed: for a window from 100 to 400 with tip 150, the start
                    // becomes 150 and the length 250.
                    plot.moveCursor(tip
                                  , (plot.cursor.start + plot.cursor.length-tip));


                    chartView.renderCurves();
                    chartView.repaint();
                    ruler.repaint();


                    updateBounds();
                    repaint();

                    lastPoint.setLocation(e.getX(), e.getY());

                    break;

                }

                case ZONE_RIGHT_EDGE: {

                    int dx = (int) (e.getX() - lastPoint.getX());

                    if (dx == 0) { return; }

                    // Keeps at least 5 px between the dragged right edge and the box's left end.
                    if (e.getX() - bounds.getX() < 5) {

                        return;

                    }


                    Double tip = (Double) axis.getAxisModel().getTip2
                                 (e.getX() - 0.0, 0);

                    // Only the data end is checked here. The start stays fixed and the new length
                    // is tip minus start, so a window starting at 100 with tip 350 gets length
                    // 250.
                    if ((tip >= dataRange.start + dataRange.length))
                    { // to the most right

                        return;

                    }


                    plot.moveCursor( plot.cursor.start,(tip-plot.cursor.start));

                    chartView.renderCurves();
                    chartView.repaint();
                    ruler.repaint();

                    updateBounds();
                    repaint();

                    lastPoint.setLocation(e.getX(), e.getY());

                    break;

                }

            }

        }
    }


}
