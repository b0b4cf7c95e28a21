/*
 * Builds a fault-record viewer: a time ruler on top, a scrollable curve canvas in the middle and a
 * time range bar below, all sharing this panel's viewRange and its FaultCurveGroup model.
 * loadWaveProvider has to run first; it creates the model, sets viewRange to the whole record in
 * microseconds and adds one coloured item per wave. Until then the ruler and bar fall back to
 * plain JPanel painting, and several actions return early. The range bar draws the model's
 * lastSample as a rectangle inside viewRange. Dragging that rectangle or its edges feeds a new
 * sample range to the model, after which the canvas image is rebuilt and the canvas, ruler and bar
 * are repainted.
 */
package com.zalnovia.DCSHMI.PlugIn.charts;

import RalraVio.GUI.Curve.AxisModel;
import RalraVio.GUI.Curve.JXAxis;
import RalraVio.GUI.Curve.Span;
import RalraVio.GUI.Curve.TimeAxisModel2;
import RalraVio.GUI.DrawUtil;

import com.zalnovia.DCSHMI.Application.TSX.FaultCurveSupport.Wave;
import com.zalnovia.DCSHMI.Application.TSX.FaultCurveSupport.WaveProvider;
import com.zalnovia.DCSHMI.Application.TSX.FaultCurveUI.FWCItem;
import com.zalnovia.DCSHMI.PlugIn.faultrecord.FaultCurveGroup;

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
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * FaultCurvePanel is an upper level container widget for displaying a
 * collection of fault curves, inside are canvas for curves, a scroll pane,
 * ruler for time axis, a time scroll bar, etc.
 */
public class FaultCurvePanel extends JPanel {
    public PlugInHost host;

    /**
     * Whole record range in microseconds: start is the provider's start time in milliseconds times
     * 1000, and length is LENGTH_IN_MICROSECOND. Drags on the range bar are kept inside it.
     */
    public Span viewRange = new Span(); // current view range
    /**
     * Stays null until loadWaveProvider and again after close; the paint methods and the guarded
     * actions test it for null.
     */
    private FaultCurveGroup curveModel = null; // the model
    /**
     * Built in the constructor with a reference back to this panel, so it can read viewRange and
     * curveModel from here.
     */
    public CurvePanel canvas = null; // the real curve panel
    public RulerPanel ruler = new RulerPanel(); // Time displayer
    public TimeRangeBar rangeBar = new TimeRangeBar(); // time bar
    public WaveProvider waveProvider;
    private final static int maxPoints = 200000;
    /**
     * Holds 32 entries, the same eight colours repeated four times; loadWaveProvider picks by wave
     * index, so waves 0 and 8 share RED, and waves from index 32 up also get RED.
     */
    private Color[] waveColors = {
        Color.RED, Color.GREEN, Color.BLUE, Color.CYAN,
        Color.YELLOW, Color.MAGENTA, Color.PINK, Color.ORANGE,
        Color.RED, Color.GREEN, Color.BLUE, Color.CYAN,
        Color.YELLOW, Color.MAGENTA, Color.PINK, Color.ORANGE,
        Color.RED, Color.GREEN, Color.BLUE, Color.CYAN,
        Color.YELLOW, Color.MAGENTA, Color.PINK, Color.ORANGE,
        Color.RED, Color.GREEN, Color.BLUE, Color.CYAN,
        Color.YELLOW, Color.MAGENTA, Color.PINK, Color.ORANGE};


    /**
     * Border layout stretches the ruler and range bar to the full width, so only the heights 30
     * and 16 in their preferred sizes take effect. The canvas sits in a scroll pane between them,
     * inside a container with a 4/2/4/2 pixel empty border.
     */
    public FaultCurvePanel(PlugInHost host) {
        this.host = host;
        setLayout(new BorderLayout());
        JPanel container = new JPanel();
        container.setBorder(BorderFactory.createEmptyBorder(4, 2, 4, 2));
        container.setLayout(new BorderLayout());

        add(container, BorderLayout.CENTER);

        ruler.setPreferredSize(new Dimension(100, 30));
        rangeBar.setPreferredSize(new Dimension(100, 16));

        canvas = new CurvePanel(this);

        container.add(ruler, BorderLayout.NORTH);
        container.add(new JScrollPane(canvas), BorderLayout.CENTER);
        container.add(rangeBar, BorderLayout.SOUTH);
    }

    public void paperSizes(){
        String[] names1 = new String[]{
          "A3", "A4", "A5", "B4", "B5"
        };
        Integer[][] sizes = new Integer[][] {
            {297, 420}, {210, 297}, {148, 210}, {257, 364}, {182, 257}
        };
    }


    /**
     * Starts the external tool with the provider's file name. It does nothing when no provider is
     * loaded, and an IOException from exec is dropped with no message.
     */
    public void openRecordTool(){
        try {
            if(waveProvider != null){
                // pass the file name as a single argument so paths with spaces survive
                Runtime.getRuntime().exec(new String[] {"WaveRecordTool.exe", String.valueOf(waveProvider.filename)});
            }
        }
        catch (IOException e) {
        }
    }

    /**
     * Pops the newest entry of the canvas zoom history and applies it again as the model's sample
     * range, then refreshes the canvas, ruler and bar. With an empty history it returns at once.
     * The entry is removed only after all refreshes have run.
     */
    public void removeLastCurve(){
        int n = canvas.zoomHistory.size();
        if(n == 0)
            return;
        Span rng = (Span) canvas.zoomHistory.get(n - 1);
        curveModel.addSample(Double.valueOf(rng.start), rng.length);
        canvas.rebuildImage();
        canvas.repaint();
        ruler.repaint();
        rangeBar.updateSelection();
        rangeBar.repaint();
        canvas.zoomHistory.remove(n - 1);
    }

    public void onResize(int width, int height){

    }

    /**
     * Puts the whole viewRange back as the model's sample range, so the range bar selection grows
     * to fill the bar. The canvas image is rebuilt before the repaints so the canvas shows the new
     * range.
     */
    public void refreshCurve(){
        if(curveModel == null)
            return;
        curveModel.addSample(Double.valueOf(viewRange.start), viewRange.
                             length);
        canvas.rebuildImage();
        canvas.repaint();
        ruler.repaint();
        rangeBar.updateSelection();
        rangeBar.repaint();
    }


    /**
     * Releases the model's contents and closes the provider, then resets viewRange to a fresh
     * Span. A later loadWaveProvider then builds a new model, because curveModel is null.
     */
    public void close() {
        if(curveModel != null)
            curveModel.clear();
        curveModel = null;
        if(waveProvider != null){
            waveProvider.close();
            waveProvider = null;
        }
        viewRange = new Span();
    }

    public FaultCurveGroup getCurveModel() {
        return curveModel;
    }

    /**
     * When called again it clears the existing model and closes the previous provider before it
     * takes the new one. If the model was null, a new one is created and the old provider is not
     * closed here.
     */
    public void loadWaveProvider(WaveProvider provider) {
        if (curveModel == null)
            curveModel = new FaultCurveGroup();
        else {
            curveModel.clear();
            if(waveProvider != null){
                waveProvider.close();
                waveProvider = null;
            }
        }
        try {
            // The sample range, viewRange and range-bar axis all start from the full record. The
            // model and viewRange use microseconds, while setTimeAxis receives the start in
            // milliseconds and the length in microseconds.
            waveProvider = provider;
        // config curve model
            curveModel.addSample(Double.valueOf(provider.startTime.getTime()*1000.0), provider.LENGTH_IN_MICROSECOND);

            viewRange.start = provider.startTime.getTime()*1000l;
            viewRange.length = provider.LENGTH_IN_MICROSECOND;
            ((TimeAxisModel2)rangeBar.axis.getAxisModel()).setTimeAxis(provider.startTime.getTime(), 0, provider.LENGTH_IN_MICROSECOND);

            for (int i = 0; i < provider.waveList.size(); i++) {
                Wave wave = (Wave)
                            provider.waveList.get(i);
                // Each wave gets its list index's colour; for example wave 3 is CYAN.
                FWCItem newItem = new FWCItem(wave,
                                                      i < waveColors.length ?
                                                      waveColors[i] : Color.RED);
                curveModel.addItem(newItem);
                newItem.bShow = true;
                // Item start time is in microseconds, matching viewRange.start.
                newItem.setStartTime(provider.startTime.getTime() * 1000l);

                if (wave.size == 0) {

                }
            } // for
            // The catch swallows any exception from the configuration above; whatever ran before
            // the exception stays, and the layout calls below still run.
            curveModel.updateVisibleItems();
        } catch (Exception ex) {
        }

        // Relayout has to happen after the items are added so the canvas and range bar size
        // themselves to the new record.
        canvas.relayout();
        rangeBar.doLayout();
    }

    public void refreshView() {
        if (curveModel == null)
            return;
        canvas.rebuildImage();
        repaint();
    }

    public void resetView() {
        if (curveModel == null)
            return;
        curveModel.scrollDown();
        canvas.rebuildImage();
        repaint();
    }

    public void fitView() {
        if (curveModel == null)
            return;
        curveModel.scrollUp();
        canvas.rebuildImage();
        repaint();
    }

    /**
     * Each call adds 0.2 to unitScale. The check runs before the add, so the scale stops growing
     * once it reaches 2.0, and zoomOut stops once it reaches 0.4 or less. Relayout of all curves
     * follows, because the scale changes their size.
     */
    public void zoomIn() {
        if (curveModel == null)
            return;
        if (curveModel.unitScale >= 2.0)
            return;
        curveModel.unitScale += 0.2;
        canvas.relayoutAll();
        repaint();
    }

    /**
     * Unlike the zoom methods it has no null check on curveModel and calls the canvas directly.
     */
    public void redraw(){
        canvas.relayoutAll();
        repaint();
    }

    public void zoomOut() {
        if (curveModel == null)
            return;
        if (curveModel.unitScale <= 0.4)
            return;
        curveModel.unitScale -= 0.2;
        canvas.relayoutAll();
        repaint();
    }

    /**
     * TimeRangeBar is a horizontal bar which is divided into 3 vertial zones
     * they are 'left', 'right' and 'middle'. User can resize left,  right or middle
     * of the visiable area directly, the proportions represent the visiable range of
     * time axis of current page
     */
    public class TimeRangeBar extends JPanel implements MouseListener, MouseMotionListener {
        /**
         * Horizontal time axis for the bar; its model converts between bar pixels and time values
         * during edge drags and body moves.
         */
        public JXAxis axis = new JXAxis(new TimeAxisModel2());
        private final static int ZONE_BODY = 2;
        private final static int ZONE_LEFT = 3;
        private final static int ZONE_RIGHT = 4;
        private final static int ZONE_NONE = -1;
        /**
         * Selected range in bar pixels. updateSelection recomputes it from the model's lastSample,
         * and zoneAt hit-tests against it.
         */
        private Rectangle selectionRect = new Rectangle();
        private Rectangle visibleArea = new Rectangle();
        /**
         * Zone under the pointer at the last mouse move; the cursor is changed only when this
         * differs.
         */
        private int lastZone = ZONE_NONE;
        /**
         * Fixed at mousePressed and used by mouseDragged for the whole drag.
         */
        private int pressedZone = ZONE_NONE; // current zone determined at user action

        private Cursor defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);
        private Cursor handCursor = new Cursor(Cursor.HAND_CURSOR);
        private Cursor eastResizeCursor = new Cursor(Cursor.E_RESIZE_CURSOR);
        private Cursor westResizeCursor = new Cursor(Cursor.W_RESIZE_CURSOR);

        private boolean dragging = false;
        private Point2D pressPoint = new Point2D.Double(0, 0);
        /**
         * Pointer position after the last applied drag step. A rejected step returns before
         * updating it, so the next step's dx is measured from the older position.
         */
        private Point2D lastPoint = new Point2D.Double(0, 0);

        public TimeRangeBar() {
            setDoubleBuffered(true);
            addMouseMotionListener(this);
            addMouseListener(this);
        }

        // returns the drag zone under the given point
        private int zoneAt(Point2D p) {
            // The body test comes first, so a point inside the rectangle counts as body even
            // within 3 pixels of an edge. The edge zones are 7-pixel-wide strips centred on x and
            // on x+width that span the rectangle's height.
            if (selectionRect.contains(p))
                return ZONE_BODY;
            if (p.getX() >= selectionRect.x - 3 && p.getX() <= selectionRect.x + 3
                && p.getY() >= selectionRect.y && p.getY() <= selectionRect.y + selectionRect.height)
                return ZONE_LEFT;
            if (p.getX() >= selectionRect.x + selectionRect.width - 3 && p.getX() <= selectionRect.x + selectionRect.width + 3
                && p.getY() >= selectionRect.y && p.getY() <= selectionRect.y + selectionRect.height)
                return ZONE_RIGHT;
            return ZONE_NONE;
        }

        // maps the current sample range of the model onto the bar
        public void updateSelection() {
            if(curveModel == null)
                return;
            // Both rectangles start as the whole visible bar. visibleArea then drops 20 pixels
            // plus the canvas axis width, which keeps the bar's time scale the same width as the
            // plotted curves.
            this.selectionRect = getVisibleRect();
            this.visibleArea = getVisibleRect();

            this.visibleArea.width -= (20+canvas.axisWidth);
            axis.setPositionInfo(new Point(0, selectionRect.height),
                                 new Point(selectionRect.width - 20 -
                                           canvas.axisWidth,
                                           selectionRect.height));

            // Maps lastSample linearly into visibleArea width. Example: bar width 800 with
            // axisWidth 60 gives 720 px; viewRange start 0 and length 1,000,000; lastSample start
            // 250,000 and length 500,000. That gives x1 = 180 and x2 = 540, so the selection is at
            // x 180 with width 360.
            double rate = (double) visibleArea.width;
            double x1 = (curveModel.lastSample.start - viewRange.start) /
                        viewRange.length
                        * rate;
            double x2 = (curveModel.lastSample.start +
                         curveModel.lastSample.length -
                         viewRange.start) / viewRange.length
                        * rate;
            selectionRect.x = (int) x1;
            selectionRect.width = (int) (x2 - x1);
        }

        @Override
        public void doLayout(){
            super.doLayout();
            updateSelection();
        }

        @Override
        public void paint(Graphics g) {
            if(curveModel == null){
                super.paint(g);
                return;
            }
            Rectangle rect = getVisibleRect();
            Graphics2D g2 = (Graphics2D) g;
            g2.setStroke(new BasicStroke(1.0f, BasicStroke.CAP_BUTT,
                                         BasicStroke.JOIN_ROUND));
            g2.setColor(new Color(64, 64, 64));
            g2.fill(rect);

            g2.setColor(Color.GRAY);
            g2.draw(rect);
            // Shrinks the width by the same 20 pixels plus axisWidth as updateSelection, so the
            // blue frame outlines the area the selection moves in. If less than 6 pixels remain,
            // the handles are not drawn.
            rect.grow(1, 0);
            rect.width -= (20+canvas.axisWidth);
            if(rect.width <= 5) // too small, need not draw anything
                return;

            g2.setStroke(new BasicStroke(1.0f, BasicStroke.CAP_BUTT,
                                         BasicStroke.JOIN_ROUND));
            g2.setColor(Color.BLUE);
            g2.draw(rect);

            drawHandles(g2);
        }
        private void drawHandles(Graphics2D g) {
            DrawUtil.fillWithPaint(g, Color.WHITE, Color.DARK_GRAY, 3, 0,
                       "", selectionRect);

            g.fill(selectionRect);
            g.setStroke(new BasicStroke(1.0f, BasicStroke.CAP_BUTT,
                                         BasicStroke.JOIN_ROUND));
            g.setColor(Color.BLUE);
            g.draw(selectionRect);

            // draw grip lines
            g.setStroke(new BasicStroke(1.0f, BasicStroke.CAP_BUTT,
                                         BasicStroke.JOIN_ROUND));
            // Four grip lines at the centre x minus 3, minus 1, plus 1 and plus 3, each 10 pixels
            // tall. Each is drawn white with a dark gray copy offset by one pixel. Only lines
            // strictly inside the selection are drawn; for example, a selection from x 98 to 102
            // centred at 100 keeps only the lines at 99 and 101.
            double[] lines = new double[4];
            lines[0] = selectionRect.getCenterX() - 3.0;
            lines[1] = selectionRect.getCenterX() - 1.0;
            lines[2] = selectionRect.getCenterX() + 1.0;
            lines[3] = selectionRect.getCenterX() + 3.0;
            double start = selectionRect.getCenterY() - 5.0;
            double end = selectionRect.getCenterY() + 5.0;
            for (int i = 0; i < lines.length; i++) {
                if (lines[i] > selectionRect.getX() &&
                    lines[i] < selectionRect.getX() + selectionRect.width) {
                    g.setColor(Color.WHITE);
                    g.drawLine((int) lines[i], (int) start, (int) lines[i],
                               (int) end);
                    g.setColor(Color.DARK_GRAY);
                    g.drawLine((int) lines[i] + 1, (int) start + 1,
                               (int) lines[i] + 1, (int) end + 1);
                }
            }
        }

        public void mouseMoved(MouseEvent e) {
            e.consume();

            int z = zoneAt(e.getPoint());
            if (lastZone == z)
                return;

            lastZone = z;
            if (z == ZONE_BODY) {
                this.setCursor(handCursor);
            }
            else if (z == ZONE_LEFT) {
                this.setCursor(eastResizeCursor);
            }
            else if (z == ZONE_RIGHT) {
                this.setCursor(westResizeCursor);
            }
            else {
                this.setCursor(defaultCursor);
            }
        }

        public void mouseClicked(MouseEvent e) {
            ;
        }

        /**
         * A press in any of the three zones starts a drag and records the point. A press elsewhere
         * leaves dragging false, so later drag events are ignored.
         */
        public void mousePressed(MouseEvent e) {
            pressedZone = zoneAt(e.getPoint());
            switch (pressedZone) {
            case ZONE_BODY:
                dragging = true;
                pressPoint.setLocation(e.getX(), e.getY());
                lastPoint.setLocation(e.getX(), e.getY());
                break;
            case ZONE_LEFT:
                dragging = true;
                pressPoint.setLocation(e.getX(), e.getY());
                lastPoint.setLocation(e.getX(), e.getY());
                break;
            case ZONE_RIGHT:
                dragging = true;
                pressPoint.setLocation(e.getX(), e.getY());
                lastPoint.setLocation(e.getX(), e.getY());
                break;
            default:
                break;
            } // switch
        }

        public void mouseReleased(MouseEvent e) {
            e.consume();
            if (!dragging)
                return;

            dragging = false;
            switch (pressedZone) {
            case ZONE_BODY:
                break;
            case ZONE_LEFT:
                break;
            case ZONE_RIGHT:
                break;
            default:
                break;
            } // switch

        }

        public void mouseEntered(MouseEvent e) {

        }

        public void mouseExited(MouseEvent e) {

        }

        public void mouseDragged(MouseEvent e) {
            e.consume();
            if (!dragging)
                return;

            switch (pressedZone) {
            case ZONE_BODY: // move the whole selection
                // The pixel change since lastPoint times the axis value per pixel gives the time
                // shift. For example, 1000 per pixel and dx = -5 move the start 5000 earlier, and
                // the length is kept. The moved range must stay strictly inside viewRange,
                // otherwise the step is dropped.
                int dx = (int) (e.getX() - lastPoint.getX());
                if (dx == 0)
                    return;
                double delta = axis.getAxisModel().valuePerViewUnit() * dx;
                if (dx < 0) {
                    double newStart = curveModel.lastSample.start + delta;
                    double newEnd = newStart +
                                    curveModel.lastSample.length;
                    if (newStart > viewRange.start &&
                        newEnd < viewRange.start + viewRange.length)
                    {
                        curveModel.addSample(Double.valueOf(newStart),
                                             curveModel.lastSample.length);
                    }
                    else
                        return;
                }
                else if (dx > 0) {
                    double newStart = curveModel.lastSample.start + delta;
                    double newEnd = newStart +
                                    curveModel.lastSample.length;
                    if (newStart > viewRange.start &&
                        newEnd < viewRange.start + viewRange.length)
                    {
                        curveModel.addSample(Double.valueOf(newStart),
                                             curveModel.lastSample.length);
                    }
                    else
                        return;
                }
                else {
                    ;
                }
                // Sleeps 20 ms between the refresh steps, about 60 ms per drag event on the
                // calling thread. If the thread is interrupted, the remaining refreshes are
                // skipped, but lastPoint is still updated below.
                try {
                    canvas.rebuildImage();
                    Thread.sleep(20);
                    canvas.repaint();
                    Thread.sleep(20);
                    ruler.repaint();
                    Thread.sleep(20);
                    updateSelection();
                    repaint();
                }
                catch (InterruptedException e1) {
                }

                lastPoint.setLocation(e.getX(), e.getY());
                break;
            case ZONE_LEFT: // left edge of cursor
                int dx2 = (int) (e.getX() - lastPoint.getX());
                if (dx2 == 0)
                    return;
                // Refuses the step if the pointer is within 5 pixels of the right edge, which
                // keeps the selection from collapsing.
                if (selectionRect.getX() + selectionRect.getWidth() - e.getX() <
                    5) { // too short now
                    return;
                }
                // Converts the pointer x to a time value through the bar axis. The new start must
                // lie strictly between viewRange.start and the current end. The end stays fixed,
                // so the length becomes end minus newStart; for example, end 750,000 and newStart
                // 300,000 give length 450,000.
                double newStart = (Double) axis.getAxisModel().getTip2(e.getX() -
                        0.0, 0);
                if (newStart <= viewRange.start ||
                    newStart >= curveModel.lastSample.start +
                    curveModel.lastSample.length)
                    return;
                curveModel.addSample(Double.valueOf(newStart),
                                     curveModel.lastSample.start +
                                     curveModel.lastSample.length - newStart);
                canvas.rebuildImage();
                canvas.repaint();
                ruler.repaint();
                updateSelection();
                repaint();
                lastPoint.setLocation(e.getX(), e.getY());
                break;
            case ZONE_RIGHT: // right edge of cursor
                if ((int) (e.getX() - lastPoint.getX()) == 0)
                    return;
                // The pointer has to stay at least 5 pixels right of the left edge.
                if (e.getX() - selectionRect.getX() < 5) { // too small now
                    return;
                }
                // newStart, declared in the left-edge case and still in scope within the switch,
                // here holds the new end time. It is rejected at or past the end of viewRange. The
                // start is kept and the length becomes the new end minus the start.
                newStart = (Double) axis.getAxisModel().getTip2(e.getX() - 0.0, 0);
                if(newStart >= viewRange.start + viewRange.length)
                    return;
                curveModel.addSample(Double.valueOf(curveModel.lastSample.start),
                                     newStart -
                                     curveModel.lastSample.start);
                canvas.rebuildImage();
                canvas.repaint();
                ruler.repaint();
                updateSelection();
                repaint();
                lastPoint.setLocation(e.getX(), e.getY());
                break;
            default:
                break;
            } // switch

        }

    }

    /**
     * a set of labels are displayed, center on ruler for CurvePanel viewRect
     */
    public class RulerPanel extends JPanel {
        private Font rulerFont = new Font("Dialog", Font.PLAIN, 13);
        private Color textColor = Color.WHITE;

        /**
         * Read on every paint, so whoever changes this or cursorPoint has to repaint the ruler to
         * show the change.
         */
        public boolean showCursorLabel = false;
        public Point cursorPoint = new Point(0, 0);

        @Override
        public void paint(Graphics g) {
            if(curveModel == null){
                super.paint(g);
                return;
            }
            Rectangle rect = getVisibleRect();
            Graphics2D g2 = (Graphics2D) g;
            g2.setColor(Color.DARK_GRAY);
            g2.fill(rect);

            // Labels are laid out over the width left after 60 pixels plus the canvas axis width;
            // below 6 pixels nothing more is drawn.
            rect.width -= (60+canvas.axisWidth);
            if(rect.width <= 5) // too small
                return;
            BasicStroke stroke = new BasicStroke(1.0f);
            Point center = new Point(0, 0);
            FontRenderContext frc = g2.getFontRenderContext();
            g2.setFont(rulerFont);
            g2.setStroke(stroke);
            g2.setColor(textColor);

            AxisModel axisModel = curveModel.xAxis.getAxisModel();
            // Runs gap1 + 1 times, one label per major tick, placed at the x offset getMajorRuler
            // returns. A multi-line tip is split on newlines and stacked with 2 pixels between
            // lines.
            for (int i = 0; i <= axisModel.gap1; i++) {
                double pos = axisModel.getMajorRuler(i);
                center.setLocation(rect.getX()+pos, rect.getY());
                String[] text = axisModel.getMajorTip(i).split("\n");
                double y = center.getY() + 4;
                for (int k=0; k < text.length; ++k) {
                    TextLayout layout = new TextLayout(text[k], rulerFont, frc);
                    // The first label is left-aligned at its tick, the last is right-aligned, and
                    // the rest are centred, so the end labels stay inside the ruler.
                    if(i == 0)
                        layout.draw(g2, (float) (center.getX() + 1),
                                    (float) (y + layout.getBounds().getHeight()));
                    else if(i == axisModel.gap1)
                        layout.draw(g2, (float) (center.getX() -
                                                 layout.getBounds().getWidth() - 1),
                                    (float) (y + layout.getBounds().getHeight()));
                    else
                        layout.draw(g2, (float) (center.getX() -
                                             layout.getBounds().getWidth() / 2.0),
                                (float) (y + layout.getBounds().getHeight()));
                    y += (2 + layout.getBounds().getHeight());
                }
            }
            if (showCursorLabel) {
                // The tip at the cursor x is joined into one line with ':' in place of newlines.
                // It is drawn centred on the cursor over a blue box padded 2 pixels each side, at
                // the bottom of the ruler.
                String text = curveModel.xAxis.getAxisModel().getTip(cursorPoint.x, 0).
                              replace('\n', ':');
                TextLayout layout = new TextLayout(text, rulerFont, frc);
                g2.setColor(Color.BLUE);
                g2.fillRect((int) (cursorPoint.x - layout.getBounds().getWidth() / 2.0 - 2),
                            (int) (rect.getY() + rect.getHeight() -
                                   layout.getBounds().getHeight() - 3),
                            (int) layout.getBounds().getWidth() + 4,
                            (int) layout.getBounds().getHeight() +
                            3);
                g2.setColor(Color.WHITE);

                layout.draw(g2, (float) (cursorPoint.x - layout.getBounds().getWidth() / 2.0),
                            (float) (rect.getY() + rect.getHeight() - 2.0));
            }
        }
    }



}
