/*
 * Draws the waveform items of the owner's curve model as stacked strips in an off-screen image,
 * shows that image next to a right-hand info column, and turns mouse gestures into a cursor
 * readout, a pan or a rubber-band zoom. The layout methods first place the x axis and each item's
 * y axis, then call rebuildImage, whose image paint copies to the screen. A release in cursor mode
 * cuts sample windows around the cursor from grouped a/b/c voltage and current channels and passes
 * them to PQDInterface.CalcPQD. The result fills six tables on the host's OperatorPrompt. Pan and
 * zoom replace the model's lastSample and rebuild the image.
 */
package com.zalnovia.DCSHMI.PlugIn.charts;

import RalraVio.GUI.Curve.DataAxisModel;
import RalraVio.GUI.TextLayoutPainter;
import RalraVio.Utility.ElapsedTimer;

import com.zalnovia.DCSHMI.Application.PQD.PQDInterface;
import com.zalnovia.DCSHMI.Application.TSX.FaultCurveUI.FWCItem;
import com.zalnovia.DCSHMI.PlugIn.screen.layout.ScreenItem;
import com.zalnovia.DCSHMI.PlugIn.faultrecord.SharedImageBuffer;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The panel registers itself for both mouse and mouse-motion events, so each gesture is handled in
 * this class. Mode decides whether press, drag and release show the cursor, draw a zoom rectangle
 * or pan.
 */
public class CurvePanel
        extends JPanel implements MouseListener, MouseMotionListener {
    /**
     * Supplies the curve model, ruler, range bar, view range and host. Most methods dereference it
     * without a check, so it must not be null.
     */
    protected FaultCurvePanel owner=null;


    /**
     * Assigned from owner.host.operatorPrompt on each cursor-mode release. Its six panels receive
     * the rows built from the CalcPQD result.
     */
    protected OperatorPrompt resultData ; //push结果所在的窗口控件

    /**
     * Plot image built by rebuildImage from SharedImageBuffer. Its width is the visible width
     * minus the info column, and its height is the model's total height plus one pixel. paint only
     * copies it and rebuilds it only when it is null.
     */
    protected Image buffer=null; //缓存波形图片

    private Color background=Color.black;//背景颜色
    /**
     * Set by a cursor-mode press. Nothing in this class clears it, so after the first such press
     * every paint draws the cursor line and value boxes.
     */
    private boolean showCursorLine=false;
    /**
     * Cursor position in panel coordinates. Its x goes through getTip2 both for the on-screen
     * value boxes and for the centre of the sample windows sent to CalcPQD.
     */
    private Point cursorPoint= new Point(0,0);//游标点坐标
    public Font font = new Font(RM.
                                     getFontType("宋体"),
                                     Font.PLAIN, 13);
    /**
     * Static, so a change moves the plot/info split of every CurvePanel at its next layout. The
     * info column is axisWidth plus 20 pixels wide: 170 with the default, which leaves a plot 830
     * pixels wide in a 1000-pixel view.
     */
    public static int axisWidth=150;//自定义纵坐标的宽度。

    /**
     * True only between a press outside axisArea and the next release. While it is false, release
     * and drag events are ignored.
     */
    private boolean pressed=false;
    /**
     * Plot coordinates of the press. It is the fixed corner of the zoom rectangle and the
     * reference point for the pan distance.
     */
    private Point2D pressPoint = new Point2D.Double(0, 0); // pressed position.
    /**
     * Last corner used for the rubber band in range mode. The next drag or the release XOR-draws
     * the rectangle at this corner again, which erases it before a new one is drawn.
     */
    private Point2D lastPoint = new Point2D.Double(0, 0); // last position.
    /**
     * Right-hand info column, set by the layout methods. Presses and drags inside it are ignored,
     * and paint fills it with one text strip per item.
     */
    private Rectangle axisArea=new Rectangle();//纵坐标区域。
    private Color panelColor = Color.black;
    private Color borderColor = Color.WHITE;

    /**
     * Values held in mode: 1 gives a cursor readout and computation on release, 2 a rubber-band
     * zoom, 3 a pan on release.
     */
    private final int modeCursor = 1;

    private final int modeRange = 2;

    private final int modeDrag = 3;

    /**
     * Public, so callers can assign it directly, but only setMode also switches the mouse cursor
     * shape.
     */
    public int mode = modeCursor;
    private Cursor defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);

    private Cursor panCursor = new Cursor(Cursor.HAND_CURSOR);

    /**
     * A clone of lastSample is added here before each range-mode zoom. Pan does not add to it.
     */
    public Vector zoomHistory = new Vector();
    /**
     * One calculator instance, reused for every cursor-mode computation.
     */
    PQDInterface pqdCalculator = new PQDInterface();
    //固定窗口长度，采样率。
    private int sampleCount = 1280;
    /**
     * Length of the window read from the f channel. sampleCount, just above, is recomputed from
     * the refresh rate at the start of each cursor-mode release, before any SampleRow is made, so
     * the arrays of those rows match it.
     */
    private int windowSize = 20;
    /**
     * Guard set while rebuildImage runs, so a nested call returns at once instead of drawing into
     * the shared image again.
     */
    boolean rendering = false;
    /**
     * Double buffering keeps the image copy and the cursor overlay from flickering during paint.
     */
    public CurvePanel(FaultCurvePanel owner) {
        this.owner = owner;
        this.setDoubleBuffered(true);
        this.addMouseMotionListener(this);
        this.addMouseListener(this);
    }

    /**
     * Returns early when the mode is unchanged. Pan mode shows a hand cursor; any other value
     * restores the default cursor.
     */
    public void setMode(int mode) {
        if (this.mode == mode) {
            return;
        }
        this.mode = mode;
        if (modeDrag == this.mode) {
            this.setCursor(this.panCursor);
        }
        else {
            this.setCursor(this.defaultCursor);
        }
    }



    /**
     * Full relayout used when the model changes. It places the axes, stretches the panel to the
     * model's total height, rebuilds the image and scrolls back to the top. It does nothing while
     * there is no model.
     */
    public void relayout() {
        if(owner.getCurveModel()==null) return ;
        int t=0;

        // Only the visible part matters for width, since the plot always spans the viewport width
        // minus the info column.
        Rectangle r = getVisibleRect();

        // The x axis runs along the bottom of the view, from x 0 to the left edge of the info
        // column.
        owner.getCurveModel().xAxis.
            setPositionInfo(new Point(0, r.height),
                            new Point(r.width - 20 - axisWidth, r.height));

        // Items are stacked from the top. Each y axis runs from its strip's bottom at the plot's
        // right edge up to its top at x 0. With unitheight 100 and unitScale 1.5, the strips cover
        // 0–150, 150–300, and so on. The compound assignment truncates each step to int.
        for (int i = 0; i < owner.getCurveModel().getItems().size(); i++) {
            FWCItem item = (FWCItem) (owner.getCurveModel().getItems().get(i));
            item.yAxis.
                setPositionInfo(new Point(r.width - 20 -
                                          axisWidth,
                                          (int)
                                          (t + item.unitheight * owner.getCurveModel().unitScale)),
                                new Point(0, t));
            t += item.unitheight * owner.getCurveModel().unitScale;
        }
        // The bounds keep the viewport width but take the model's full height, so the scroll pane
        // can scroll through all strips.
        r.y=0;
        r.height =owner.getCurveModel().getTotalHeight();
        setBounds(r);
        // The preferred width subtracts two more pixels than the plot width used elsewhere, while
        // the height is the full model height.
        this.setPreferredSize(new Dimension(r.width - 22 - axisWidth,
                                     owner.getCurveModel().getTotalHeight()));
        // The image is rebuilt after the axes are placed, because every sample is mapped through
        // them. The scroll-bar reset that follows casts the grandparent to JScrollPane, so the
        // panel must sit inside a scroll pane's viewport.
        rebuildImage();
        ((JScrollPane) (getParent().getParent())).getVerticalScrollBar().
            setValue(0);
        // After r.height was reset above, the info column spans the whole model height.
        axisArea.setBounds(r.width - 20 - axisWidth, 0, 20 + axisWidth,
               r.height) ;
    }

    /**
     * Called by Swing during validation. It repeats the axis placement and rebuild of relayout but
     * keeps the current bounds and scroll position.
     */
    public void doLayout() {
        if(owner.getCurveModel()==null) return ;
        int t = 0;

        Rectangle r = getVisibleRect();
        // w is the plot width, e.g. 1000 - 20 - 150 = 830. The x axis ends there at the view's
        // bottom.
        int w = r.width - 20 - axisWidth;
            int h = r.height;
        owner.getCurveModel().xAxis.
            setPositionInfo(new Point(0, r.height), new Point(w, h));
        for (int i = 0; i < owner.getCurveModel().getItems().size(); i++) {
            FWCItem item = (FWCItem) (owner.getCurveModel().getItems().get(i));
            item.yAxis.setPositionInfo(new Point(r.width - 20 -
                                                 axisWidth,
                                             (int)
                                             (t + item.unitheight *
                                              owner.getCurveModel().unitScale)),
                                   new Point(0, t));
            t += item.unitheight * owner.getCurveModel().unitScale;
        }
        // Unlike relayout, axisArea here gets only the visible height.
        rebuildImage();
        axisArea.setBounds(r.width - 20 - axisWidth, 0, 20 + axisWidth,
                       r.height);
    }


    /**
     * Rebuilds first and then resizes to the viewport width and the model's total height. The
     * image therefore reflects the old bounds, and the x axis is not moved.
     */
    public void resizeToData() {
        this.rebuildImage();
        Rectangle r = this.getVisibleRect();
        this.setBounds(new Rectangle(0, 0, r.width,
                                     owner.getCurveModel().getTotalHeight()));
        this.setPreferredSize(new Dimension(r.width,
                                            owner.getCurveModel().getTotalHeight()));
    }

    /**
     * Resizes to the model height and re-places every y axis, but leaves the x axis as it is.
     * Unlike relayout it does not check for a missing model.
     */
    public void relayoutAll() {
        Rectangle r = this.getVisibleRect();
        int w=r.width;
        r = new Rectangle(0, 0, w,
                          owner.getCurveModel().getTotalHeight());
        this.setBounds(r);
        int t =0;
        this.setPreferredSize(new Dimension(w,
                                            owner.getCurveModel().getTotalHeight()));
        for (int i = 0; i < owner.getCurveModel().getItems().size(); i++) {
            FWCItem item = (FWCItem)owner.getCurveModel().getItems().get(i);
            item.yAxis.
                setPositionInfo(new Point(r.width - 20 - axisWidth,
                                          (int)
                                          (t + item.unitheight * owner.getCurveModel().unitScale)),
                                new Point(0, t));
            t += item.unitheight * owner.getCurveModel().unitScale;
        }
        this.rebuildImage();
        axisArea.setBounds( r.width - 20 - axisWidth,
                           0,
                           20 + axisWidth,
                           r.height)
            ;
    }

    /**
     * Renders every item between lastSample.start and start + length into the shared image. When
     * several samples land on one pixel column, it draws a vertical stroke across their range
     * instead of every point. Afterwards buffer holds the new image; paint only copies it.
     */
    public void rebuildImage() {
        // Skips rendering when a render is already running, the panel is hidden, the view is too
        // narrow for the plot plus the info column, or the model is 2000 pixels tall or more. In
        // those cases buffer keeps its previous image, which may be null.
        if (rendering)return ;
        if(!isVisible()) return;
        Rectangle r = getVisibleRect();
        Rectangle br = getBounds();
        if(r.width<20+axisWidth) return;//宽度太小，数据太多不适合画图。
        if(owner.getCurveModel().getTotalHeight()>=2000) return;

        ElapsedTimer.start();
        try {
        	rendering = true;
            // Requests an image of plot width by total height plus one. Every item's strip is
            // drawn into that one image.
            buffer = SharedImageBuffer.getInstance(r.width - 20 -
                    axisWidth, owner.getCurveModel().
                    getTotalHeight() + 1).getImage();
            Graphics2D g = (Graphics2D) buffer.getGraphics();
            
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                    RenderingHints.VALUE_ANTIALIAS_ON);
            g.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING,
                    RenderingHints.VALUE_COLOR_RENDER_SPEED);
            // Clearing the full image first removes the previous range's curves before the new
            // ones are drawn.
            g.setColor(background);
            g.fill(new Rectangle(0, 0,
                    r.width - 20 - axisWidth,
                    owner.getCurveModel().getTotalHeight() + 1));
            

            boolean first = true;

            // One tracker and one path are reused for all items. Both are reset per item below.
            RangeTracker mytracker = new RangeTracker(0.0);
            java.awt.geom.GeneralPath path = new java.awt.geom.GeneralPath();
            int t = 0;

            for (int i = 0; i < owner.getCurveModel().getItems().size(); i++) {
                FWCItem item = (FWCItem) (owner.getCurveModel().getItems().get(i));
                try {
                    // Pauses 30 ms before each item, so rendering a model with n items takes at
                    // least n × 30 ms.
                    Thread.sleep(30);
                } catch (InterruptedException ie) {
                }
                g.setColor(item.crLine);
                
                float[] dashPattern = { 5 };
                g.setStroke(new BasicStroke(1,
                        BasicStroke.CAP_BUTT,
                        BasicStroke.JOIN_ROUND,
                        1, dashPattern, 0));
                
                t += item.unitheight * owner.getCurveModel().unitScale;

                BasicStroke stroke;
                // Line width is at least 1. iLineStyle 0 gives a solid line, 1 a dash of 5, and
                // any other value a dash of 2.
                float lw = item.iLineThick;
                if (lw < 1)
                    lw = 1;
                if (item.iLineStyle == 0) {
                    stroke = new BasicStroke(lw, BasicStroke.CAP_BUTT,
                                             BasicStroke.JOIN_ROUND);

                }
                else if (item.iLineStyle == 1) {
                    dashPattern= new float[]{5};
                    stroke = new BasicStroke(lw,
                                             BasicStroke.CAP_BUTT,
                                             BasicStroke.JOIN_ROUND,
                        1, dashPattern, 0);
                }
                else {
                    dashPattern = new float[] {
                        2,
                    };
                    stroke = new BasicStroke(lw,
                                             BasicStroke.CAP_BUTT,
                                             BasicStroke.JOIN_ROUND,
                        1, dashPattern, 0);
                }
                g.setStroke(stroke);
                // cy0 keeps the previous point's y for step curves. first marks that the next
                // point starts the path with moveTo.
                int cx1, cy0 = 0, cy1;
                first=true;

                // Clearing the gap flag and the path per item keeps a column run left open at the
                // end of one item from being closed inside the next.
                mytracker.clearGap();
                path.reset();
                // Start value far off screen, so the first sample never counts as falling in the
                // same column as a previous one.
                int cx0 = -99999999;
                // Converts the displayed time range into this item's sample indices. Each item is
                // mapped separately because items can differ in start time and step.
                int fpos = item.getDataIndexByTime(owner.
                                               getCurveModel().lastSample.start);
                int tpos = item.getDataIndexByTime(owner.
                                               getCurveModel().lastSample.start +
                                               owner.getCurveModel().lastSample.length);
                double v = 0;
                // Runs up to three samples past the range end, so the curve reaches the right
                // edge. It never reads past the item's size.
                for (int d_pos = fpos;
                     d_pos < tpos + 3 &&
                     d_pos < item.size(); d_pos++) {
                    // Sleeps 15 ms after every 4000 samples, e.g. at sample 4000, 8000 and so on
                    // after fpos.
                    if ((d_pos - fpos) % 4000 == 0 && (d_pos - fpos) != 0) {
                        try {
                            Thread.sleep(15);
                        } catch (InterruptedException ie) {
                        }
                    }

                    // x pixel of the sample's time: step × index + startTime, made relative to
                    // lastSample.start and mapped by the x axis for item i.
                    cx1 = owner.getCurveModel().xAxis.mapCo(
                                (long) (item.w.step * d_pos +
                                        item.startTime -
                                        owner.getCurveModel().lastSample.
                                        start), i);
                    // oldv keeps the previous sample, which becomes the first value of a column
                    // run when the next sample lands on the same pixel.
                    double oldv = v;
                    // The batch reader is sequential. The first index opens it and every later
                    // iteration must call Next exactly once, in order; skipping a call would shift
                    // all following values.
                    if (d_pos == fpos) {
                        v = item.w.batchGetComtradeDataBegin(fpos);

                    }
                    else {
                        v = item.w.batchGetComtradeDataNext();

                    }
                    // A run of samples sharing one x column is collected in the tracker. For
                    // example, 1, 5, -2, 3 at x 10 and then 4 at x 11: reset(1) and add(5, -2, 3)
                    // give first 1, max 5, min -2, last 3.
                    if (cx0 == cx1) {
                        if (!mytracker.hasGap()) {
                            mytracker.markGap();
                            mytracker.reset(oldv);
                            mytracker.add(v);
                        }
                        else {
                            mytracker.add(v);
                        }
                    }
                    else {
                        // When the column changes, a run that was open is closed with vertical
                        // segments at the old column. In the example this gives lines to y(5),
                        // since first 1 < max 5, then to y(-2), since last 3 > min -2, then to
                        // y(3). Only after that is the point at x 11 added.
                        if (mytracker.hasGap()) {
                            mytracker.clearGap();
                            if (mytracker.first < mytracker.max)
                                path.lineTo(cx0,
                                            item.yAxis.mapCo(Double.valueOf(mytracker.
                                                max), i));
                            if (mytracker.last > mytracker.min)
                                path.lineTo(cx0,
                                            item.yAxis.mapCo(Double.valueOf(mytracker.
                                                min), i));
                            path.lineTo(cx0,
                                        item.yAxis.
                                        mapCo(Double.valueOf(mytracker.last), i));
                        }

                        // Only samples that start a new column get a path point. Later samples in
                        // the same column appear only through the tracker's min/max stroke.
                        cy1 = item.yAxis.
                                mapCo(v, i);

                        cx0 = cx1;

                        if (first) {
                            path.moveTo(cx1, cy1);
                            first = false;
                        }
                        else {
                            // Style 0 joins points directly. Style 2 first goes horizontally at
                            // the previous y and then vertically. With any other value, only the
                            // first moveTo and the column-run strokes go into the path.
                            if (0 == item.iCurveStyle) { //折线
                                path.lineTo(cx1, cy1);
                            }
                            else if (2 == item.iCurveStyle) { //梯线
                                if (cy0 != cy1) {
                                    path.lineTo(cx1, cy0);
                                }
                                path.lineTo(cx1, cy1);
                            }
                        }
                        cy0 = cy1;
                    }

                }

                // Each item's path is drawn once with its own colour and stroke, after all its
                // samples have been added.
                g.draw(path);

            }
        g.dispose();
        }
            catch (Exception exc) {
            }
        // Prints the time measured since ElapsedTimer.start above. rendering is cleared after the
        // catch, so an Exception thrown while drawing still lets later rebuilds run.
        ElapsedTimer.printElapsed("Build Image:");
        
        rendering = false;
    }

    /**
     * Fills the visible area, copies the plot image to the left, then draws the info column and,
     * after a cursor press, the cursor overlay on top. It builds the image only when none exists
     * yet.
     */
    public void paint(Graphics g0) {
        if(!isVisible()) return;
        if(owner.getCurveModel() ==null){
            super.paint(g0);
            return;
        }
        Graphics2D g = (Graphics2D) g0;
        g.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING,
                           RenderingHints.VALUE_COLOR_RENDER_SPEED);
        Rectangle r= getVisibleRect();
        g.setColor(background);
        if(owner.getCurveModel() == null) {
            g.fill(r);
            return;
        }
        //背景矩形。。
        g.fill(r);

        // After the first paint, a new image comes only from explicit rebuildImage calls. If
        // rebuildImage skipped because of its size guards, nothing more is drawn.
        if (buffer == null) {
            rebuildImage();
        }
        if(buffer == null) return;

        // Copies only the plot-width part of the image, 1:1, at the panel origin. The height comes
        // from the image itself.
        int h=buffer.getHeight(null);
        g.drawImage(buffer,0, 0, r.width - 20 - axisWidth,h,
                    0, 0, r.width - 20 - axisWidth, h,null);

        int t=0;
        g.setColor(panelColor);
          g.fill(axisArea);
            g.setStroke(new BasicStroke(1f));
            Vector item_vec= new Vector();
                // Each item gets a strip in the info column of the same height as its plot strip,
                // so text and curve line up. Each strip holds five lines: name, step in μs, point
                // count, and the original max and min with up to four decimals and the unit.
                for(int i=0;i<owner.getCurveModel().getItems().size();i++){
                    FWCItem item = (FWCItem)(owner.getCurveModel().getItems().get(i));
                    Rectangle rr=axisArea.getBounds();
                    rr.y=t;
                        rr.height=(int)(item.unitheight*owner.getCurveModel().unitScale);
                    t+=(int)(item.unitheight*owner.getCurveModel().unitScale);
                    item_vec.clear();
                        item_vec.add(item.strCurveName);
                        item_vec.add(RM.gs("采样间隔:")+item.w.step+'['+RM.gs("μs")+']');
                        item_vec.add(RM.gs("数据点个数:")+item.w.size);
                        java.text.DecimalFormat deci=new java.text.DecimalFormat("#.####");
                        item_vec.add(RM.gs("最大值:")+deci.format(item.w.getOriginalmax())+item.w.getUnit());
                        item_vec.add(RM.gs("最小值:")+deci.format(item.w.getOriginalmin())+item.w.getUnit());
            g.setColor(panelColor);
                    g.fill(rr);
                    g.setColor(borderColor);
                    g.draw(rr);
                    TextLayoutPainter.drawTextLines(g, item_vec, font, borderColor, rr,2,2);
            }

            // Draws a white line through all strips at the cursor x. For each item it then draws a
            // box with the value nearest that time, at the height where the item's y axis places
            // it.
            if(showCursorLine){
                g.setColor(Color.WHITE);
                g.setStroke(new BasicStroke(1));

                g.drawLine(
                cursorPoint.x,
                0,
                cursorPoint.x,
                owner.getCurveModel().getTotalHeight());
                java.awt.font.FontRenderContext frc = g.getFontRenderContext();
                g.setFont(font);
            for(int i=0;i<owner.getCurveModel().getItems().size();i++){
                FWCItem item = (FWCItem)(owner.getCurveModel().getItems().get(i));
                // The time under the cursor comes from the x axis model for item i. nearValue
                // returns NaN when the item has no value there, and that item is skipped.
                double dv=item.nearValue(owner.
                                         getCurveModel().xAxis.getAxisModel()
                                         .
                                             getTip2(cursorPoint.x, i), true);
                if(Double.isNaN(dv)) continue;
                int y = item.yAxis.mapCo(dv,i);
                                java.text.DecimalFormat deci=new java.text.DecimalFormat("0.000000");
                // Six decimals plus the item's itempIndex in brackets, laid out with the item's
                // y-axis font lfMark.
                java.awt.font.TextLayout tl = new java.awt.font.TextLayout(
                    deci.
                    format(dv) +
                    "[" + item.itempIndex + "]", item.yAxis.lfMark, frc);
                g.setColor(new Color(0,0,255,200));
                // The text bounds are moved to the cursor point and enlarged by 6 × 10 pixels. The
                // box takes the item's line colour so each value matches its curve.
                Rectangle rrr=tl.getBounds().getBounds();
                rrr.translate(cursorPoint.x,y);
                rrr.width += 6;
                rrr.height +=10;
                g.setColor(item.crLine);
                g.fill(rrr);
              g.setColor(Color.WHITE);
              tl.draw(g, cursorPoint.x + 3,
                      rrr.y + rrr.height-3);
            }
        }
    }





    /**
     * Returns the nearest value of item idx at the cursor x, formatted with
     * DataAxisModel.parseDouble to 2 as a one-element array, or null without a model. The getTip2
     * result must be a Double, and it is truncated to long before the lookup.
     */
    public String[] getTipValues(int idx,Object rrr) {
        if(owner.getCurveModel() ==null) return null;
        FWCItem item=(FWCItem)owner.getCurveModel().getItems().get(idx);
        return
             new String[]{DataAxisModel.parseDouble( item.
                                      nearValue(Long.valueOf(((Double) owner.
                                                getCurveModel().xAxis.
                                                getAxisModel().
                                                getTip2(
                                    cursorPoint.x, idx)).longValue()), true), 2)};

    }

    /**
     * Only the modifiers and click count are examined. The branch for a button-1 double click is
     * empty.
     */
    public void mouseClicked(MouseEvent e) {
    int m = e.getModifiers();
    if(e.getClickCount()== 2){
                if((m & MouseEvent.BUTTON1_MASK) != 0) {
        }
    }
  }

    /**
     * Presses in the info column leave pressed false, so the matching drag and release are ignored
     * too. Both press and last point start at the press position.
     */
    public void mousePressed(MouseEvent e) {
        if (this.axisArea.contains(e.getPoint())) {
            return;
        }
        this.pressed = true;
        this.pressPoint.setLocation(e.getX(), e.getY());
        this.lastPoint.setLocation(e.getX(), e.getY());
        // In cursor mode, the cursor line and the ruler's cursor label appear at once on press.
        // The computation waits for the release.
        if (this.modeCursor == this.mode) { //获取焦点处的所有波形的y值。
            showCursorLine=true;
            cursorPoint.setLocation(e.getPoint());
            owner.ruler.showCursorLabel=true;
            owner.
                ruler.cursorPoint.setLocation(e.getPoint());
            this.repaint();
            owner.ruler.repaint();
            //游标点 波形值
        }
        else if (this.modeRange == this.mode) { //矩形。

        }
        else if (this.modeDrag == this.mode) {

        }
    }

    /**
     * On release, cursor mode runs the windowed computation and fills the result tables, pan mode
     * shifts the displayed range by the drag distance, and range mode zooms to the dragged
     * interval.
     */
    public void mouseReleased(MouseEvent e) {
        e.consume();

        // Ignores releases that were not preceded by a press outside the info column.
        if (false == this.pressed) {
            return;
        }
        this.pressed = false;
        int fpos = 0;
        int tpos = 0;
        FWCItem item = null;
        // The cursor is moved to the release point. That point, not the press point, sets the
        // centre of every window below.
        if (this.modeCursor == this.mode) { //检测光标直线指向的焦点。
            cursorPoint.setLocation(e.getPoint());

            owner.
                ruler.cursorPoint.setLocation(e.getPoint());
            this.repaint();
            owner.ruler.repaint();
            //查找波形。
            ArrayList sampleRows = new ArrayList();
            // The window length is the refresh rate divided by 5, e.g. 6400 gives 1280. It must be
            // set before SampleRow objects are created, since their arrays take this size.
            sampleCount = (int) (owner.host.comtradeConfig.getRefreshRate() / 5.0F);
            float[] windowVs = new float[windowSize];
            int ii = -1;
            SampleRow sr = new SampleRow();
            // -1 marks a phase whose channel has not been seen yet. isComplete relies on this
            // marker.
            int[] Vn = new int[] {
                -1, -1, -1};
            int[] In = new int[] {
                -1, -1, -1};

            // Config items are grouped in order. Source V or A with title a, b or c fills a
            // voltage or current slot with the 1-based order turned into a 0-based index, and
            // title f sets the fault channel. A row is stored as soon as all six slots and labels
            // are filled, and a fresh row collects the following items.
            for (ScreenItem iArco : (ArrayList<ScreenItem>) owner.host.comtradeConfig
                 .getItems()) {
                if (iArco.getSource().toUpperCase().equals("V")) {
                    String ch = iArco.getTitle().toLowerCase();
                    if (ch.equals("a")) {
                        Vn[0] = iArco.getOrder() - 1;
                        sr.setLabelVA(iArco.getLabel());
                    }
                    else if (ch.equals("b")) {
                        Vn[1] = iArco.getOrder() - 1;
                        sr.setLabelVB(iArco.getLabel());
                    }
                    else if (ch.equals("c")) {
                        Vn[2] = iArco.getOrder() - 1;
                        sr.setLabelVC(iArco.getLabel());
                    }
                }
                else if (iArco.getSource().toUpperCase().equals("A")) {
                    String ch = iArco.getTitle().toLowerCase();
                    if (ch.equals("a")) {
                        In[0] = iArco.getOrder() - 1;
                        sr.setLabelIA(iArco.getLabel());
                    }
                    else if (ch.equals("b")) {
                        In[1] = iArco.getOrder() - 1;
                        sr.setLabelIB(iArco.getLabel());
                    }
                    else if (ch.equals("c")) {
                        In[2] = iArco.getOrder() - 1;
                        sr.setLabelIC(iArco.getLabel());
                    }
                }
                else if (iArco.getTitle().toLowerCase().equals("f")) {
                    sr.setFaultIndex(iArco.getOrder() - 1);
                }
                // Passing the same Vn/In arrays again on each item keeps the row's index arrays
                // equal to the ones being filled.
                sr.setVoltageIndex(Vn);
                sr.setCurrentIndex(In);
                // The fault channel is not part of completeness. Channels left over after the last
                // complete row are dropped.
                if (sr.isComplete()) { //all been setted.
                    sampleRows.add(sr);
                    sr = new SampleRow();
                    Vn = new int[3];
                    In = new int[3];
                    for (int ij = 0; ij < 3; ij++) {
                        Vn[ij] = -1;
                        In[ij] = -1;
                    }
                }
            }


            // Result lists for the six tables. Each complete row appends six entries to every
            // list, in the order VA, VB, VC, IA, IB, IC.
            ArrayList rowsPQD = new java.util.ArrayList();
            ArrayList rowsH = new java.util.ArrayList();
            ArrayList rowsW = new java.util.ArrayList();
            ArrayList rowsI = new java.util.ArrayList();
            ArrayList rowsT = new java.util.ArrayList();
            ArrayList rowsS = new java.util.ArrayList();
            // The table panels are read from the host on every release, so the current
            // OperatorPrompt receives the results.
            resultData = owner.host.operatorPrompt;

            for(Iterator iterator = sampleRows.iterator(); iterator.hasNext();) {
                SampleRow sample = (SampleRow)iterator.next();
                int[] Vn2 = sample.getVoltageIndex();
                int[] In2 = sample.getCurrentIndex();
                // For each voltage phase, the window starts half a window before the sample
                // nearest the cursor, clamped at 0, and runs for sampleCount samples.
                for (int kj = 0; kj < 3; kj++) {
                    //读取数据
                    item = (FWCItem)owner.getCurveModel().getItems().get(Vn2[kj]);
                    // nearValue is called for its effect: the code reads item.itempIndex right
                    // after it as the sample index nearest the cursor.
                    item.nearValue(owner.getCurveModel().xAxis.getAxisModel().getTip2(cursorPoint.x, 0), true);
                    int dpos = item.itempIndex;
                    fpos = 0;
                    tpos = item.size();
                    // With sampleCount 1280 and dpos 100, fpos is 0 and tpos 1280 if the item is
                    // long enough. With dpos 5000 in a 5200-sample item, fpos 4360 and 4360 + 1280
                    // > 5200, so tpos stays 5200.
                    if (dpos - sampleCount / 2 >= 0) {
                        fpos = dpos - sampleCount / 2;
                    }
                    if (fpos + sampleCount <= item.size()) {
                        tpos = fpos + sampleCount;
                    }
                    // When fewer than sampleCount - 1 samples fit, the whole handler returns. No
                    // table is updated, so the panels keep their previous rows. In the second
                    // example above, only 840 samples remain, so it returns.
                    if (tpos - fpos < sampleCount - 1)return;
                    //采样窗口里已经有足够的数据。
                    if (kj == 0) {
                        for (int pos = 0; pos < sampleCount; pos++) {
                            sample.voltageA[pos] = (float) item.w.
                                    getComtradeDataByIndex(fpos);
                            fpos++;
                        }
                    }
                    else if (kj == 1) {
                        for (int pos = 0; pos < sampleCount; pos++) {
                            sample.voltageB[pos] = (float) item.w.
                                    getComtradeDataByIndex(fpos);
                            fpos++;
                        }
                    }
                    else if (kj == 2) {
                        for (int pos = 0; pos < sampleCount; pos++) {
                            sample.voltageC[pos] = (float) item.w.
                                    getComtradeDataByIndex(fpos);
                            fpos++;
                        }
                    }
                }

                // Same windowing as for the voltages, for the three current channels of the row.
                for (int kj = 0; kj < 3; kj++) {
                    //读取数据
                    item = (FWCItem)owner.getCurveModel().getItems().get(In2[kj]);
                    item.nearValue(owner.getCurveModel().xAxis.getAxisModel().getTip2(cursorPoint.x, 0), true);
                    int dpos = item.itempIndex;
                    fpos = 0;
                    tpos = item.size();
                    if (dpos - sampleCount / 2 >= 0) {
                        fpos = dpos - sampleCount / 2;
                    }
                    if (fpos + sampleCount <= item.size()) {
                        tpos = fpos + sampleCount;
                    }
                    if (tpos - fpos < sampleCount - 1)return;
                    //采样窗口里已经有足够的数据。
                    if (kj == 0) {
                        for (int pos = 0; pos < sampleCount; pos++) {
                            sample.currentA[pos] = (float) item.w.
                                    getComtradeDataByIndex(fpos);
                            fpos++;
                        }
                    }
                    else if (kj == 1) {
                        for (int pos = 0; pos < sampleCount; pos++) {
                            sample.currentB[pos] = (float) item.w.
                                    getComtradeDataByIndex(fpos);
                            fpos++;
                        }
                    }
                    else if (kj == 2) {
                        for (int pos = 0; pos < sampleCount; pos++) {
                            sample.currentC[pos] = (float) item.w.
                                    getComtradeDataByIndex(fpos);
                            fpos++;
                        }

                    }
                }

                //调用库函数,传值。
                if (sample.faultIndex == -1) { //fault index is illegal.
                    // Without an f channel, the window passed to CalcPQD is all zeros.
                    for (ii = 0; ii < windowSize; ii++) {
                        sample.windowValues[ii] = 0;
                    }
                }
                else {
                    // The fault channel window uses windowSize, 20: dpos 5 gives fpos 0 and tpos
                    // 20; dpos 300 gives fpos 290 and tpos 310.
                    item = (FWCItem)owner.getCurveModel().getItems().get(sample.faultIndex);
                    item.nearValue(owner.getCurveModel().xAxis.getAxisModel().getTip2(cursorPoint.x, 0), true);
                    int dpos = item.itempIndex;
                    fpos = 0;
                    tpos = item.size();
                    if (dpos - windowSize / 2 >= 0) {
                        fpos = dpos - windowSize / 2;
                    }
                    if (fpos + windowSize <= item.size()) {
                        tpos = fpos + windowSize;
                    }
                    if (tpos - fpos < windowSize - 1)return;
                    //采样窗口里已经有足够的数据。
                    for (int pos = 0; pos < windowSize; pos++) {
                        sample.
                            windowValues[pos] = (float) item.w.
                            getComtradeDataByIndex(fpos);
                        fpos++;
                    }
                }
                // Takes the six phase windows, the f window and both lengths. The indexing below
                // requires the returned array to hold at least 1227 values.
                double[] ret = pqdCalculator.CalcPQD(
                    sample.voltageA, sample.voltageB,
                    sample.voltageC, sample.currentA,
                    sample.currentB,
                    sample.currentC, sample.windowValues, sampleCount,
                    windowSize);
                //display ret data.
                ResizableCtrl.PqdRow rowA = resultData.pqdPanel.
                        new PqdRow();
                ResizableCtrl.PqdRow rowB = resultData.pqdPanel.
                        new PqdRow();
                ResizableCtrl.PqdRow rowC = resultData.pqdPanel.
                        new PqdRow();
                ResizableCtrl.PqdRow rowD = resultData.pqdPanel.
                        new PqdRow();
                ResizableCtrl.PqdRow rowE = resultData.pqdPanel.
                        new PqdRow();
                ResizableCtrl.PqdRow rowF = resultData.pqdPanel.
                        new PqdRow();
                // Six rows named after the phase labels. Each takes its value from ret[0]..ret[5],
                // deviation (voltage rows only) from ret[11]..ret[13], flicker from
                // ret[15]..ret[17], and distortion from ret[621]..ret[626].
                int k = 0;
                rowA.setName(sample.labelVA);
                rowB.setName(sample.labelVB);
                rowC.setName(sample.labelVC);
                rowD.setName(sample.labelIA);
                rowE.setName(sample.labelIB);
                rowF.setName(sample.labelIC);
                rowA.setValue(ret[0]);
                rowB.setValue(ret[1]);
                rowC.setValue(ret[2]);
                rowD.setValue(ret[3]);
                rowE.setValue(ret[4]);
                rowF.setValue(ret[5]);
                rowA.setDeviation(ret[11]);
                rowB.setDeviation(ret[12]);
                rowC.setDeviation(ret[13]);
                rowA.setFlicker(ret[15]);
                rowB.setFlicker(ret[16]);
                rowC.setFlicker(ret[17]);
                rowA.setDistortion(ret[621]);
                rowB.setDistortion(ret[622]);
                rowC.setDistortion(ret[623]);
                rowD.setDistortion(ret[624]);
                rowE.setDistortion(ret[625]);
                rowF.setDistortion(ret[626]);

                rowsPQD.add(rowA);
                rowsPQD.add(rowB);
                rowsPQD.add(rowC);
                rowsPQD.add(rowD);
                rowsPQD.add(rowE);
                rowsPQD.add(rowF);


                HarmonicPanel.HarmonicRow rowA2 = resultData.harmonicPanel.
                        new HarmonicRow();
                HarmonicPanel.HarmonicRow rowB2 = resultData.harmonicPanel.
                        new HarmonicRow();
                HarmonicPanel.HarmonicRow rowC2 = resultData.harmonicPanel.
                        new HarmonicRow();
                HarmonicPanel.HarmonicRow rowD2 = resultData.harmonicPanel.
                        new HarmonicRow();
                HarmonicPanel.HarmonicRow rowE2 = resultData.harmonicPanel.
                        new HarmonicRow();
                HarmonicPanel.HarmonicRow rowF2 = resultData.harmonicPanel.
                        new HarmonicRow();
                rowA2.setName(sample.labelVA);
                // Element 0 of each row comes from ret[18]..ret[23]. Elements 1–49 come from a
                // contiguous block of 49 per phase: VA from ret[33..81], then ret[82..130],
                // ret[131..179], ret[180..228], ret[229..277] and ret[278..326].
                double[] valuesA = new double[50];
                valuesA[0] = ret[18];
                for (k = 1; k < 50; k++) {
                    valuesA[k] = ret[32 + k];
                }
                rowA2.setValues(valuesA);
                rowB2.setName(sample.labelVB);
                double[] valuesB = new double[50];
                valuesB[0] = ret[19];
                for (k = 1; k < 50; k++) {
                    valuesB[k] = ret[81 + k];
                }
                rowB2.setValues(valuesB);
                rowC2.setName(sample.labelVC);
                double[] valuesC = new double[50];
                valuesC[0] = ret[20];
                for (k = 1; k < 50; k++) {
                    valuesC[k] = ret[130 + k];
                }
                rowC2.setValues(valuesC);
                rowD2.setName(sample.labelIA);
                double[] valuesD = new double[50];
                valuesD[0] = ret[21];
                for (k = 1; k < 50; k++) {
                    valuesD[k] = ret[179 + k];
                }
                rowD2.setValues(valuesD);
                rowE2.setName(sample.labelIB);
                double[] valuesE = new double[50];
                valuesE[0] = ret[22];
                for (k = 1; k < 50; k++) {
                    valuesE[k] = ret[228 + k];
                }
                rowE2.setValues(valuesE);
                rowF2.setName(sample.labelIC);
                double[] valuesF = new double[50];
                valuesF[0] = ret[23];
                for (k = 1; k < 50; k++) {
                    valuesF[k] = ret[277 + k];
                }
                rowF2.setValues(valuesF);

                rowsH.add(rowA2);
                rowsH.add(rowB2);
                rowsH.add(rowC2);
                rowsH.add(rowD2);
                rowsH.add(rowE2);
                rowsH.add(rowF2);

                WaveTablePanel.RowData wrA = resultData.
                        wavePanel.new RowData();
                WaveTablePanel.RowData wrB = resultData.
                        wavePanel.new RowData();
                WaveTablePanel.RowData wrC = resultData.
                        wavePanel.new RowData();
                WaveTablePanel.RowData wrD = resultData.
                        wavePanel.new RowData();
                WaveTablePanel.RowData wrE = resultData.
                        wavePanel.new RowData();
                WaveTablePanel.RowData wrF = resultData.
                        wavePanel.new RowData();
                wrA.setName(sample.labelVA);
                // Each wave row copies 49 values. The six blocks follow one another: ret[327..375]
                // for VA up to ret[572..620] for IC.
                double[] valuesWA = new double[49];
                for (k = 0; k < 49; k++) {
                    valuesWA[k] = ret[327 +
                            k];
                }
                wrA.setValues(valuesWA);
                wrB.setName(sample.labelVB);
                double[] valuesWB = new double[49];
                for (k = 0; k < 49; k++) {
                    valuesWB[k] = ret[376 +
                            k];
                }
                wrB.setValues(valuesWB);
                wrC.setName(sample.labelVC);
                double[] valuesWC = new double[49];
                for (k = 0; k < 49; k++) {
                    valuesWC[k] = ret[425 +
                            k];
                }
                wrC.setValues(valuesWC);
                wrD.setName(sample.labelIA);
                double[] valuesWD = new double[49];
                for (k = 0; k < 49; k++) {
                    valuesWD[k] = ret[474 +
                            k];
                }
                wrD.setValues(valuesWD);
                wrE.setName(sample.labelIB);
                double[] valuesWE = new double[49];
                for (k = 0; k < 49; k++) {
                    valuesWE[k] = ret[523 +
                            k];
                }
                wrE.setValues(valuesWE);
                wrF.setName(sample.labelIC);
                double[] valuesWF = new double[49];
                for (k = 0; k < 49; k++) {
                    valuesWF[k] = ret[572 +
                            k];
                }
                wrF.setValues(valuesWF);

                rowsW.add(wrA);
                rowsW.add(wrB);
                rowsW.add(wrC);
                rowsW.add(wrD);
                rowsW.add(wrE);
                rowsW.add(wrF);

                InterharmonicPanel.InterharmonicRow irA = resultData.interharmonicPanel.
                        new InterharmonicRow();
                InterharmonicPanel.InterharmonicRow irB = resultData.interharmonicPanel.
                        new InterharmonicRow();
                InterharmonicPanel.InterharmonicRow irC = resultData.interharmonicPanel.
                        new InterharmonicRow();
                InterharmonicPanel.InterharmonicRow irD = resultData.interharmonicPanel.
                        new InterharmonicRow();
                InterharmonicPanel.InterharmonicRow irE = resultData.interharmonicPanel.
                        new InterharmonicRow();
                InterharmonicPanel.InterharmonicRow irF = resultData.interharmonicPanel.
                        new InterharmonicRow();

                // Each of these rows copies 50 values. The blocks run from ret[627..676] for VA to
                // ret[877..926] for IC.
                irA.setName(sample.labelVA);
                double[] spValuesA = new double[50];
                for (k = 0; k < 50; k++) {
                    spValuesA[k] = ret[627 +
                            k];
                }
                irA.setValues(spValuesA);
                irB.setName(sample.labelVB);
                double[] spValuesB = new double[50];
                for (k = 0; k < 50; k++) {
                    spValuesB[k] = ret[677 +
                            k];
                }
                irB.setValues(spValuesB);
                irC.setName(sample.labelVC);
                double[] spValuesC = new double[50];
                for (k = 0; k < 50; k++) {
                    spValuesC[k] = ret[727 +
                            k];
                }
                irC.setValues(spValuesC);
                irD.setName(sample.labelIA);
                double[] spValuesD = new double[50];
                for (k = 0; k < 50; k++) {
                    spValuesD[k] = ret[777 +
                            k];
                }
                irD.setValues(spValuesD);
                irE.setName(sample.labelIB);
                double[] spValuesE = new double[50];
                for (k = 0; k < 50; k++) {
                    spValuesE[k] = ret[827 +
                            k];
                }
                irE.setValues(spValuesE);
                irF.setName(sample.labelIC);
                double[] spValuesF = new double[50];
                for (k = 0; k < 50; k++) {
                    spValuesF[k] = ret[877 +
                            k];
                }
                irF.setValues(spValuesF);

                rowsI.add(irA);
                rowsI.add(irB);
                rowsI.add(irC);
                rowsI.add(irD);
                rowsI.add(irE);
                rowsI.add(irF);

                HarmonicTablePanel.HarmonicRow trA = resultData.harmonicTablePanel.
                        new HarmonicRow();
                HarmonicTablePanel.HarmonicRow trB = resultData.harmonicTablePanel.
                        new HarmonicRow();
                HarmonicTablePanel.HarmonicRow trC = resultData.harmonicTablePanel.
                        new HarmonicRow();
                HarmonicTablePanel.HarmonicRow trD = resultData.harmonicTablePanel.
                        new HarmonicRow();
                HarmonicTablePanel.HarmonicRow trE = resultData.harmonicTablePanel.
                        new HarmonicRow();
                HarmonicTablePanel.HarmonicRow trF = resultData.harmonicTablePanel.
                        new HarmonicRow();

                trA.setName(sample.labelVA);
                // Each of these rows also copies 50 values, from ret[927..976] for VA to
                // ret[1177..1226] for IC.
                double[] tValuesA = new double[50];
                for (k = 0; k < 50; k++) {
                    tValuesA[k] = ret[927 +
                            k];
                }
                trA.setValues(tValuesA);

                trB.setName(sample.labelVB);
                double[] tValuesB = new double[50];
                for (k = 0; k < 50; k++) {
                    tValuesB[k] = ret[977 +
                            k];
                }
                trB.setValues(tValuesB);
                trC.setName(sample.labelVC);
                double[] tValuesC = new double[50];
                for (k = 0; k < 50; k++) {
                    tValuesC[k] = ret[1027 +
                            k];
                }
                trC.setValues(tValuesC);
                trD.setName(sample.labelIA);
                double[] tValuesD = new double[50];
                for (k = 0; k < 50; k++) {
                    tValuesD[k] = ret[1077 +
                            k];
                }
                trD.setValues(tValuesD);
                trE.setName(sample.labelIB);
                double[] tValuesE = new double[50];
                for (k = 0; k < 50; k++) {
                    tValuesE[k] = ret[1127 +
                            k];
                }
                trE.setValues(tValuesE);
                trF.setName(sample.labelIC);
                double[] tValuesF = new double[50];
                for (k = 0; k < 50; k++) {
                    tValuesF[k] = ret[1177 +
                            k];
                }
                trF.setValues(tValuesF);

                rowsT.add(trA);
                rowsT.add(trB);
                rowsT.add(trC);
                rowsT.add(trD);
                rowsT.add(trE);
                rowsT.add(trF);

                // Six summary rows per sample row, without phase labels. The fixed Chinese labels
                // take ret[6] to ret[10] and ret[14]. They are appended in the order of the list
                // below, not the order in which they are filled.
                SummaryPanel.SummaryRow rU = resultData.
                        summaryPanel.new SummaryRow();
                SummaryPanel.SummaryRow rF = resultData.
                        summaryPanel.new SummaryRow();
                SummaryPanel.SummaryRow rKEY = resultData.
                        summaryPanel.new SummaryRow();
                SummaryPanel.SummaryRow rP = resultData.
                        summaryPanel.new SummaryRow();
                SummaryPanel.SummaryRow rQ = resultData.
                        summaryPanel.new SummaryRow();
                SummaryPanel.SummaryRow rS = resultData.
                        summaryPanel.new SummaryRow();

                rP.setLabel("有功功率");
                rP.setValue(ret[6]);
                rQ.setLabel("无功功率");
                rQ.setValue(ret[7]);
                rS.setLabel("功率因数");
                rS.setValue(ret[8]);
                rF.setLabel("频率");
                rF.setValue(ret[9]);
                rKEY.setLabel("频率偏差");
                rKEY.setValue(ret[10]);

                rU.setLabel("电压不平衡度");
                rU.setValue(ret[14]);


                rowsS.add(rU);
                rowsS.add(rF);
                rowsS.add(rKEY);
                rowsS.add(rP);
                rowsS.add(rQ);
                rowsS.add(rS);

            }
            //结果设置到窗口控件集合对应的窗口控件数据模型上。
            resultData.pqdPanel.setRows(rowsPQD);
            // The tables are replaced only after all rows are built. With no complete channel
            // group, every table is set to an empty list.
            resultData.harmonicPanel.setRows(rowsH);
            resultData.wavePanel.setRows(rowsW);
            resultData.interharmonicPanel.setRows(rowsI);
            resultData.harmonicTablePanel.setRows(rowsT);
            resultData.summaryPanel.setRows(rowsS);
        }
        else if (this.modeDrag == this.mode) {
            // Pan is applied once, on release. dx is the total horizontal move since the press,
            // and a click without movement does nothing.
            int dx = (int) (e.getX() - this.pressPoint.getX());
            if (dx == 0) {
                return;
            }
            // Converts pixels to axis units. Dragging right moves the range earlier: start 10000,
            // 10 units per pixel and dx 50 give a new start of 9500 and an end of 14500.
            double dt = owner.getCurveModel().xAxis.getAxisModel().
                        valuePerViewUnit() *
                        dx;
            double offset,t;
            // Both directions use the same test. The pan is dropped unless the new range lies
            // strictly inside owner.viewRange, so a drag that would touch either end is ignored
            // completely rather than clamped.
            if (dx < 0) {
                offset = owner.getCurveModel().lastSample.start - dt;
                t = offset + owner.getCurveModel().lastSample.length;

                if (offset <= owner.viewRange.start ||
                    t >=
                    owner.viewRange.start + owner.viewRange.length) {
                    return;
                }
            }
            else {
                offset = owner.getCurveModel().lastSample.start - dt;
                t = offset + owner.getCurveModel().lastSample.length;
                if (offset <= owner.viewRange.start ||
                    t >=
                    owner.viewRange.start + owner.viewRange.length) {
                    return;
                }
            }
            // Replaces lastSample with the shifted start and the same length, so the next
            // rebuildImage renders the new range. No entry is added to zoomHistory.
            owner.getCurveModel().
               addSample(Double.valueOf(offset), owner.getCurveModel().lastSample.length);
            // Runs on the event thread with three 20 ms pauses. The rebuild and both repaints
            // happen before the range bar is updated.
            try{
                Thread.sleep(20);
                rebuildImage();
                Thread.sleep(20);
                repaint();
                owner.ruler.repaint();
                Thread.sleep(20);
            }catch(InterruptedException ie){}
            owner.rangeBar.updateSelection();
            owner.rangeBar.repaint();
            this.lastPoint.setLocation(e.getX(), e.getY());

            return;
        }
        else if (this.modeRange == this.mode) {
                    // Draws the last rubber-band rectangle again in XOR mode, which removes it
                    // from the screen before the zoom.
                    Graphics2D g = (Graphics2D) this.getGraphics();
                    g.
                           setXORMode(Color.red);
                    g.draw(new Rectangle2D.Double(Math.
                        min(pressPoint.getX(),
                    lastPoint.getX()),
                Math.min(pressPoint.getY(),
                    lastPoint.getY()),
                Math.abs(pressPoint.getX() -
                             lastPoint.getX()),
                Math.abs(pressPoint.getY() -
                             lastPoint.getY())));

                    g.draw(new Rectangle2D.Double(Math.
                        min(pressPoint.getX(),
                    lastPoint.getX()),
                Math.min(pressPoint.getY(),
                    lastPoint.getY()),
                Math.abs(pressPoint.getX() -
                             e.getX()),
                Math.abs(pressPoint.getY() -
                             e.getY())));

            //计算出x位,点击点X轴显示范围边界阀位置。
            double ff=
                (Double) owner.getCurveModel().xAxis.getAxisModel().
                    getTip2(pressPoint.getX()- 0, 0);
            // The zoom interval runs from the press x to the last dragged x, not the release x. A
            // release without a drag gives ff equal to tt.
            double tt=
                (Double) owner.getCurveModel().xAxis.getAxisModel().
                    getTip2(lastPoint.getX()-0, 0);
            // Intervals of 2000 axis units or less are ignored, as are drags to the left, which
            // give a negative width. For example ff 1000 and tt 2500 differ by 1500 and only
            // repaint, which also clears the rubber band.
            if(tt-ff<= 2000){
                    this.repaint();
                    return;
            }
            // The old range is pushed onto the history before addSample replaces it.
            zoomHistory.add(owner.getCurveModel().lastSample.clone());
            // The new lastSample starts at ff and is tt - ff long, so rebuildImage and the ruler
            // show only that interval.
            owner.getCurveModel().
                addSample(Double.valueOf(ff), tt-ff);
            this.rebuildImage();
            this.repaint();
            owner.ruler.repaint();
            owner.rangeBar.updateSelection();
            owner.rangeBar.repaint();
            this.lastPoint.setLocation(e.getX(), e.getY());
             this.repaint();
        }

    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    /**
     * Only range mode reacts while dragging. Pan and cursor results are applied on release.
     */
    public void mouseDragged(MouseEvent e) {
        e.consume();
        if (false == this.pressed) {
            return;
        }
        // Dragging into the info column is ignored, so the rectangle stays at its last corner.
        if (this.axisArea.contains(e.getPoint())) {
            return;
        }
        if (modeCursor == this.mode) {

        }
        else if (this.modeRange == this.mode) {
                    // XOR-erases the previous rectangle and draws the new one. Press (100,50),
                    // last (150,80), now (170,90) erases the 50 × 30 box at (100,50) and draws a
                    // 70 × 40 box.
                    Graphics2D g = (Graphics2D) this.getGraphics();
                    g.
                           setXORMode(Color.red);
                    g.draw(new Rectangle2D.Double(Math.
                        min(pressPoint.getX(),
                    lastPoint.getX()),
                Math.min(pressPoint.getY(),
                    lastPoint.getY()),
                Math.abs(pressPoint.getX() -
                             lastPoint.getX()),
                Math.abs(pressPoint.getY() -
                             lastPoint.getY())));

                    g.draw(new Rectangle2D.Double(Math.
                        min(pressPoint.getX(),
                    e.getX()),
                Math.min(pressPoint.getY(),
                    e.getY()),
                Math.abs(pressPoint.getX() -
                         e.getX()),
                Math.abs(pressPoint.getY() -
                         e.getY ())));

           // Becomes the corner that the next drag or the release erases.
           lastPoint.setLocation(e.getX(), e.getY());

        }
    }

    public void mouseMoved(MouseEvent e) {
        e.consume();
    }

    /**
     * 描述电压电流波形数据的对象
     */
    private class SampleRow{
        /**
         * One grouped set of six phase channels with their labels and sample windows. Labels start
         * empty and indexes start at -1 until the config loop fills them. The arrays take their
         * size from the panel's sampleCount and windowSize when the row is created.
         */
        String labelVA = "";
        String labelVB = "";
        String labelVC = "";
        String labelIA = "";
        String labelIB = "";
        String labelIC = "";
        /**
         * The release handler writes sampleCount values into each phase array, so the size must
         * match sampleCount when it reads them.
         */
        float[] voltageA = new float[sampleCount];
        float[] voltageB = new float[sampleCount];
        float[] voltageC = new float[sampleCount];
        float[] currentA = new float[sampleCount];
        float[] currentB = new float[sampleCount];
        float[] currentC = new float[sampleCount];
        float[] windowValues = new float[windowSize];
        /**
         * 0-based item indexes into the curve model's items for phases a, b and c, with -1 meaning
         * not yet found.
         */
        int[] voltageIndex = new int[]{-1, -1, -1};
        int[] currentIndex = new int[]{-1, -1, -1};
        /**
         * Item index of the f channel, or -1. With -1, a zero window is sent to CalcPQD.
         */
        int faultIndex = -1;

        public float[] getVoltageA() {
            return voltageA;
        }

        public void setVoltageA(float[] voltageA) {
            this.voltageA = voltageA;
        }

        public float[] getVoltageB() {
            return voltageB;
        }

        public void setVoltageB(float[] voltageB) {
            this.voltageB = voltageB;
        }

        public float[] getVoltageC() {
            return voltageC;
        }

        public void setVoltageC(float[] voltageC) {
            this.voltageC = voltageC;
        }

        public float[] getCurrentA() {
            return currentA;
        }

        public void setCurrentA(float[] currentA) {
            this.currentA = currentA;
        }

        public float[] getCurrentB() {
            return currentB;
        }

        public void setCurrentB(float[] currentB) {
            this.currentB = currentB;
        }

        public float[] getCurrentC() {
            return currentC;
        }

        public void setCurrentC(float[] currentC) {
            this.currentC = currentC;
        }

        public String getLabelVA() {
            return labelVA;
        }

        public void setLabelVA(String labelVA) {
            this.labelVA = labelVA;
        }

        public String getLabelVB() {
            return labelVB;
        }

        public void setLabelVB(String labelVB) {
            this.labelVB = labelVB;
        }

        public String getLabelVC() {
            return labelVC;
        }

        public void setLabelVC(String labelVC) {
            this.labelVC = labelVC;
        }

        public String getLabelIA() {
            return labelIA;
        }

        public void setLabelIA(String labelIA) {
            this.labelIA = labelIA;
        }

        public String getLabelIB() {
            return labelIB;
        }

        public void setLabelIB(String labelIB) {
            this.labelIB = labelIB;
        }

        public String getLabelIC() {
            return labelIC;
        }

        public void setLabelIC(String labelIC) {
            this.labelIC = labelIC;
        }

        public int[] getVoltageIndex() {
            return voltageIndex;
        }

        /**
         * Stores the reference without copying, so later writes to the caller's array show up in
         * this row.
         */
        public void setVoltageIndex(int[] voltageIndex) {
            this.voltageIndex = voltageIndex;
        }

        public int[] getCurrentIndex() {
            return currentIndex;
        }

        public void setCurrentIndex(int[] currentIndex) {
            this.currentIndex = currentIndex;
        }

        public int getFaultIndex() {
            return faultIndex;
        }

        public void setFaultIndex(int faultIndex) {
            this.faultIndex = faultIndex;
        }

        /**
         * Complete only when all six labels are non-empty and all six indexes differ from -1. The
         * fault channel is not required.
         */
        public boolean isComplete() {
            if (labelVA.equals("") || labelVB.equals("") || labelVC.equals("")
                || labelIA.equals("") || labelIB.equals("") ||
                labelIC.equals("")) {
                return false;
            }
            if (voltageIndex[0] == -1 || voltageIndex[1] == -1 || voltageIndex[2] == -1) {
                return false;
            }
            if (currentIndex[0] == -1 || currentIndex[1] == -1 || currentIndex[2] == -1) {
                return false;
            }
            return true;
        }
    }

    //波形值跟踪器，用于坡形平跳段合并显示。从上一次起动开始跟踪。
    protected static class RangeTracker {
        /**
         * first and last are the values entering and leaving the current pixel column, and min and
         * max span everything in between. rebuildImage reads them to draw one vertical stroke per
         * crowded column.
         */
        public double first = 0;
        public double last = 0;
        public double min=0;
        public double max = 0;
        private int count = 0;
        private boolean gap = false;
        /**
         * Starts with max, min and first all equal to the given value and a count of 1.
         */
        public RangeTracker(double first) {
            max = min = first;
            this.first = first;
            this.count = 1;
        }

        /**
         * Starts a new column run from the sample just before the first one in the same column.
         * last is left for the following add to set.
         */
        public void reset(double first) {
            max = min = first;
            count = 1;
            this.first = first;
        }

        /**
         * Each added value becomes last and widens min/max as needed, so after a run, min ≤ first,
         * last ≤ max.
         */
        public void add(double v) {
            last = v;
            if (last > max) {
                max = last;
            }
            if (last < min) {
                min = last;
            }
            count++;
        }

        /**
         * Set while samples are landing on one pixel column. The next sample at a different column
         * closes the run and clears it.
         */
        public void markGap() {
            gap = true;
        }

        public void clearGap() {
            gap = false;
        }

        public boolean hasGap() {
            return gap;
        }
    }
}
