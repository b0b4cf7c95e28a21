/*
 * Draws a multi-channel waveform view into a host's overlay and handles the mouse interaction for
 * it. A fixed array of channel slots holds the curves. Each slot is free while isClean() is true
 * and is taken by addCurve or a load. paintOverlay draws the grid, x axis, curves, trigger
 * handles, cursor readout and legend strip, all laid out from the rectangles set by layoutArea.
 * The dataValid flag switches between two modes. In live mode, updateChannels pulls data into the
 * slots and each buffer is drawn right-aligned. In frozen mode, updates stop and only the
 * timeStart/timeSpan window is drawn. The trigger and read methods flip that flag. The property,
 * save and load methods persist the appearance and the channel samples through an XArchive in a
 * fixed field order.
 */
package RalraVio.GUI.Curve.WaveCurve;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.XMutex;
import RalraVio.Base.XProperty;
import RalraVio.Base.PropertyValue;
import RalraVio.GUI.BaseDraw.DrawContext;
import RalraVio.GUI.Curve.CurveItemChanged;
import RalraVio.GUI.Curve.DataAxisModel;
import RalraVio.GUI.Curve.JXAxis;
import RalraVio.GUI.Curve.CurveViewHost;
import RalraVio.GUI.Curve.Span;
import RalraVio.GUI.OverlayPainter;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Vector;

import javax.swing.ImageIcon;

/**
 * Paints itself as an overlay on a WaveCurveDraw host and answers hit tests, drags and clicks for
 * it. Painting and channel updates share one XMutex, so samples are not refreshed while a frame is
 * being drawn.
 */
public class WaveCurvePanel implements OverlayPainter, CurveViewHost, XProperty, WaveCurveRange, WaveCurveTriggerEventListner
{
    /**
     * Host that this panel asks to repaint, and to unregister a curve when the close button of its
     * legend cell is clicked.
     */
    private WaveCurveDraw curveDraw;

    /**
     * Pixel rectangle of the plot area, set only by layoutArea. The grid, trigger handles, cursor
     * and the x-to-time mapping all derive from it, so everything is zero-sized until layoutArea
     * has run.
     */
    private Rectangle plotRect = new Rectangle(0, 0, 0, 0);
    /**
     * Legend strip below the plot, split into one equal cell per channel slot. Both painting and
     * click handling derive the cells from it.
     */
    private Rectangle legendRect = new Rectangle(0, 0, 0, 0);

    /**
     * 曲线集合
     */
    public WaveCurveChannel[] channels = null;
    private Color backColor = Color.BLACK; // 背景色
    private Color gridColor = Color.WHITE; // 网格色
    private JXAxis xAxis;
    /**
     * True means the display is frozen: paintOverlay draws only the timeStart..timeStart+timeSpan
     * window and updateChannels stops pulling data. False means live: each whole sample buffer is
     * drawn, with the newest sample at the right edge.
     */
    private boolean dataValid = false;
    /**
     * Also the upper bound of the x axis logical range, and the value startReading and the loads
     * copy into timeSpan.
     */
    private int curveWidth = 0; // 显示窗口曲线最大容量（曲线长度，毫秒计）
    /**
     * dispatchProps accepts only 1 to 20. paintOverlay skips the grid when this is not positive.
     */
    private int gridRows = 4; // 曲线表格的行数
    /**
     * Number of dashed bands per grid row. A value of 4 gives 3 dashed lines inside each row.
     */
    private int gridSubdivisions = 4;
    /**
     * Held around the whole of paintOverlay and around the channel update loop, so a channel
     * buffer is not swapped in the middle of a frame.
     */
    private XMutex mutex = new XMutex();

    //冻结显示时的时间区间
    private int timeStart = 0;
    private int timeSpan = 0;

    /**
     * Set by setOrigin. The x coordinate chooses the time under the cursor, and the y coordinate
     * places the time label.
     */
    private Point cursorPoint = new Point(0, 0);
    /**
     * Turned on and off by setDirty. When true, paintOverlay draws the vertical cursor and the
     * value readouts.
     */
    private boolean showCursor = false;
    private Font labelFont = new Font(RM.getFontType("宋体"), Font.PLAIN, 13);
    private Color cursorColor = Color.yellow;

    /**
     * Slot index of the selected channel, or -1 for none. It is used unchecked as an array index
     * wherever it is not -1.
     */
    private int selectedIndex = -1;
    /**
     * Trigger handle positions as fractions of the plot width and height, with 0 at the left or
     * top edge. dragItem keeps them between 0 and 1.
     */
    private double triggerXRatio = 0.5;
    private double triggerYRatio = 0.5;

    /**
     * Set by startTrigger and cleared by cancelTrigger or onTriggerFinish. While it is set,
     * startTrigger and handleClick refuse to act.
     */
    private boolean triggered = false;

    private ImageIcon closeIcon;

    /**
     * Receives the listeners passed to addChangeListener.
     */
    protected Vector listeners = new Vector();

    /**
     * Fills every slot with a fresh channel that points back at this panel, so all slots start
     * free. The close-button image is loaded from the class's own package.
     */
    public WaveCurvePanel(WaveCurveDraw curveDraw, int channelCount)
    {
        this.curveDraw = curveDraw;

        xAxis = new JXAxis(new DataAxisModel());

        channels = new WaveCurveChannel[channelCount];
        for (int i = 0; i < channelCount; i++)
        {
            channels[i] = new WaveCurveChannel(this);
        }

        closeIcon = new ImageIcon (getClass().getResource("closebtn.png"));
    }

    public boolean isDataValid()
    {
        return this.dataValid;
    }

    /**
     * Takes the lowest free slot and returns false when every slot is in use. The new curve
     * becomes the selected channel.
     */
    public boolean addCurve(Color color, WaveCurveSampleInfo sampleInfo,
                            WaveCurveDataProvider provider)
    {
        int i = -1;

        for (int k = 0; k < channels.length; k++)
        {
            if (channels[k].isClean())
            {
                i = k;
                break;
            }
        }

        if (i == -1)
        {
            return false;
        }

        // The buffer is sized from the current curveWidth, so a later width change has to go
        // through setCurveWidth to resize it. markDirty afterwards takes the slot, so
        // hasEmptyChannel and the painter treat it as occupied.
        channels[i].resetFrom(sampleInfo, provider, curveWidth);

        channels[i].setColor(color);
        channels[i].markDirty();

        this.selectedIndex = i;
        return true;
    }

    /**
     * Matches the channel id, not the slot position, despite the parameter name.
     */
    public boolean hasChannel(int index)
    {
        for (WaveCurveChannel channel : channels)
        {
            if (channel.getId() == index)
            {
                return true;
            }
        }

        return false;
    }

    public boolean hasEmptyChannel()
    {
        for (WaveCurveChannel channel : channels)
        {
            if (channel.isClean())
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Frees every slot whose id matches, so duplicate ids are all released. An unknown id does
     * nothing.
     */
    public void removeCurve(int id)
    {
        for (WaveCurveChannel channel : channels)
        {
            if (channel.getId() == id)
            {
                channel.clearDirty();
            }
        }
    }

    public int getCurveWidth()
    {
        return this.curveWidth;
    }

    /**
     * Indexed by slot position, so an index outside 0..channels.length-1 throws
     * ArrayIndexOutOfBoundsException.
     */
    public int getChannelId(int i)
    {
        return channels[i].getId();
    }

    public void resetChannel(int i)
    {
        channels[i].clear();
    }

    /**
     * Freezes the display on a window that starts at 0 and spans the full curveWidth.
     */
    public void startReading()
    {
        int i = 0;
        for (int cnt = channels.length; i < cnt; i++);

        // Both fields are written before dataValid is set, so the first frozen paint uses the full
        // window.
        this.timeStart = 0;
        this.timeSpan = curveWidth;

        this.dataValid = true;
    }

    /**
     * Returns to live mode and resets the x axis labels to the full 0..curveWidth range, because a
     * frozen zoom set by setCurveSet may have narrowed them.
     */
    public void stopReading()
    {
        this.dataValid = false;

        ((DataAxisModel) xAxis.getAxisModel()).setLogicParameter(0, curveWidth);

        int i = 0;
        for (int cnt = channels.length; i < cnt; i++);
    }

    /**
     * Despite the name, the flag only shows or hides the cursor readout in paintOverlay.
     */
    public void setDirty(boolean dirty)
    {
        this.showCursor = dirty;
    }

    public void setOrigin(Point point)
    {
        cursorPoint.setLocation(point);
    }

    /**
     * Refreshes each slot only in live mode. In frozen mode the samples stay as they are, so the
     * frozen picture does not change.
     */
    public void updateChannels()
    {
        if (this.channels == null)
        {
            return;
        }

        if (!this.dataValid)
        {
            int i = 0;

            // Holding the mutex keeps paintOverlay from reading a buffer while updateIfReady
            // replaces it.
            mutex.enter();
            for (int cnt = channels.length; i < cnt; i++)
            {
                channels[i].updateIfReady();
            }
            mutex.leave();
        }
    }

    /**
     * Refused when a trigger is already armed or when no channel is selected, because the trigger
     * level is read off the selected channel's axis.
     */
    public boolean startTrigger(int triggerType)
    {
        if (triggered)
        {
            return false;
        }

        if (this.selectedIndex == -1)
        {
            return false;
        }

        System.out.println(RM.gs("==>冻结曲线【抑制数据源，停止取数据】"));

        // Freezes the display first, so the live data stops moving while the trigger waits.
        startReading();

        // The Y handle fraction becomes a value on the selected channel's axis. The X handle
        // fraction becomes a time in the window; for example, curveWidth 2000 with a ratio of 0.25
        // gives 500.
        double value = channels[selectedIndex].getAxis().yToValue(triggerYRatio);
        double logical = curveWidth * triggerXRatio;

        WaveCurveTrigger trigger = new WaveCurveTrigger((int) logical,
                                                        value,
                                                        triggerType,
                                                        channels[selectedIndex].getDataLength(),
                                                        curveWidth);
        triggered = true;

        return true;
    }

    /**
     * Always returns true, whether or not a trigger was armed.
     */
    public boolean cancelTrigger()
    {
        if (!triggered)
        {
            return true;
        }

        triggered = false;

        return true;
    }

    public boolean isTriggered()
    {
        return triggered;
    }

    /**
     * Sets the display back to live, so updateChannels starts pulling data again.
     */
    public void onTrigger()
    {
        System.out.println(RM.gs("==>触发产生，此时开始读取数据"));
        dataValid = false;
    }

    public void onTriggerStart()
    {
        System.out.println(RM.gs("==>开始触发等待，打开数据源【此时读取数据未开始】"));
        int i = 0;
        for (int cnt = channels.length; i < cnt; i++)
        {
        }
    }

    /**
     * Freezes the display on the captured data, disarms the trigger and asks the host to repaint.
     * The repaint is skipped when there is no host.
     */
    public void onTriggerFinish()
    {
        this.dataValid = true;

        int i = 0;
        for (int cnt = channels.length; i < cnt; i++);

        triggered = false;

        if (curveDraw != null)
        {
            curveDraw.repaint();
        }
    }

    /**
     * Resizes the buffers of occupied slots only. Free slots are sized later by addCurve, which
     * reads the curveWidth stored here.
     */
    public void setCurveWidth(int width)
    {
        for (int i = 0, cnt = channels.length; i < cnt; i++)
        {
            if (!channels[i].isClean())
            {
                channels[i].allocateSamples(width);
            }
        }

        ((DataAxisModel) xAxis.getAxisModel()).setLogicParameter(0, width);

        this.curveWidth = width;
    }

    public JXAxis getXAxis()
    {
        return xAxis;
    }

    public void addChangeListener(CurveItemChanged listener)
    {
        listeners.add(listener);
    }

    /**
     * The plot takes the whole work area. The x axis runs along the plot's bottom edge, from its
     * left corner to its right corner.
     */
    public void layoutArea(Rectangle2D workArea)
    {
        plotRect.setRect(workArea);

        xAxis.setPositionInfo(
                new Point(plotRect.x, plotRect.y + plotRect.height),
                new Point(plotRect.x + plotRect.width, plotRect.y + plotRect.height)
        );

        legendRect.setRect(workArea);
        // The legend has the plot's x position and width, sits 20 px below the plot's bottom edge
        // and is 30 px tall.
        legendRect.y = plotRect.y + plotRect.height + 20;
        legendRect.height = 30;
    }

    /**
     * When true, each sample is shifted by its channel's getValue() before it is mapped to a y
     * pixel. This applies to the curves and to the cursor readouts alike.
     */
    public boolean offsetEnabled = false;

    public void disableOffset()
    {
        offsetEnabled = false;
    }

    public void enableOffset()
    {
        offsetEnabled = true;
    }

    /**
     * Draws, in order: background, grid, x axis, each occupied channel's curve with the marker for
     * the selected channel, the two trigger handles, the cursor readout, and the legend. Later
     * items paint over earlier ones.
     */
    @Override
    public void paintOverlay(Graphics2D g2d, double x1ToMm, DrawContext context)
    {
        mutex.enter();

        // Copy of plotRect. The grid and the selection marker are positioned from this copy.
        Rectangle rect = this.getBounds2().getBounds();
        //画面板
        g2d.setColor(backColor);//draw back board
        g2d.fill(plotRect);

        //画网格
        BasicStroke thinSolidStroke = new BasicStroke(1l, BasicStroke.CAP_BUTT,
                                                      BasicStroke.JOIN_ROUND);
        // A dash array with one entry gives equal 3 px dashes and 3 px gaps.
        float dash1[] =
                {3.0f};
        BasicStroke thinDashedStroke =
                new BasicStroke(1.0f,
                                BasicStroke.CAP_BUTT,
                                BasicStroke.JOIN_BEVEL,
                                1.0f,
                                dash1,
                                0.0f);

        g2d.setStroke(thinSolidStroke);
        g2d.setColor(gridColor);//draw grid

        if (gridRows > 0 && rect.getHeight() > 0)
        {
            double interval = rect.getHeight() / gridRows;

            g2d.setColor(gridColor);

            for (int i = 0; i <= gridRows; i++)
            {
                double y = rect.getY() + i * interval;
                g2d.setStroke(thinSolidStroke);//画线用
                g2d.drawLine((int) rect.getX(),
                             (int) (y),
                             (int) (rect.getX() + rect.getWidth()),
                             (int) (y));
                // The last solid line is the bottom edge, so no dashed lines are drawn below it.
                if (gridSubdivisions > 0 && i != gridRows)
                {
                    g2d.setStroke(thinDashedStroke);

                    double subInterval = interval / gridSubdivisions;
                    for (int k = 1; k < gridSubdivisions; k++)
                    {
                        double subY = y + k * subInterval;

                        g2d.drawLine((int) rect.getX(),
                                     (int) (subY),
                                     (int) (rect.getX() + rect.getWidth()),
                                     (int) (subY));
                    }
                }
            }
        }

        // The axis is rendered before the curves, so the curves draw over the axis.
        xAxis.render(g2d, true, plotRect.height, gridColor, true);//画横轴 x时间轴

        //画曲线
        int curveTimeSpan = curveWidth;
        // Pixel width of the axis and its rightmost x. The newest sample of every curve is placed
        // at that rightmost x.
        int xSpan = Math.abs(xAxis.m_ptEnd.x - xAxis.m_ptStart.x);
        int xTimePos = Math.max(xAxis.m_ptEnd.x, xAxis.m_ptStart.x);//最右端

        int prevX = 0;

        if (this.channels != null)
        {
            for (int i = 0, cnt = this.channels.length; i < cnt; i++)
            {
                WaveCurveChannel cur = this.channels[i];

                if (cur != null && !cur.isClean())
                {
                    g2d.setColor(cur.getColor());
                    thinSolidStroke = new BasicStroke(1l, BasicStroke.CAP_BUTT,
                                                      BasicStroke.JOIN_ROUND);
                    g2d.setStroke(thinSolidStroke);
                    boolean first = true;
                    GeneralPath path = new GeneralPath();

                    int samplelen = cur.getSampleLength();
                    float[] samples = cur.getSamples();
                    if (samplelen == 0 || samples == null)
                    {
                        continue;
                    }

                    // The code treats getDataLength as samples per 1000 time units, because it
                    // multiplies this value by times divided by 1000.
                    int curveSampleCnt = cur.getDataLength();

                    boolean dataDrawed = false;

                    // Frozen mode worked through: xSpan 600, 100 samples per unit and timeSpan
                    // 2000 give 200 samples, so interval is 3 px. timeStart 500 gives startIdx 50
                    // and endIdx 250. Sample 249 lands at the right edge and sample 50 lands 597
                    // px to its left.
                    if (dataValid)
                    {
                        double interval = xSpan / (curveSampleCnt * (timeSpan / 1000f));//像素/点数

                        int startIdx = (int) (curveSampleCnt * (timeStart / 1000f));
                        int endIdx = (int) (curveSampleCnt * ((timeStart + timeSpan) / 1000f));

                        // Walks from the newest sample to the oldest. Indices outside the buffer
                        // are skipped, so a window that reaches beyond the data leaves a gap
                        // instead of failing.
                        for (int j = endIdx - 1; j >= startIdx; j--)
                        {
                            if (j < 0 || j >= samples.length)
                            {
                                continue;
                            }

                            int x = (int) (xTimePos - interval * (endIdx - 1 - j));//距离

                            if (first)
                            {
                                int y = 0;
                                if (offsetEnabled)
                                    y = cur.getAxis().valueToY((double) samples[j] + cur.getValue());
                                else
                                    y = cur.getAxis().valueToY((double) samples[j]);

                                path.moveTo(x, y);
                                first = false;
                            }
                            else if (prevX != x)
                            {
                                // A sample that lands on the same pixel column as the previous one
                                // is dropped. Dense data therefore adds at most one vertex per
                                // column.
                                int y = 0;
                                if (offsetEnabled)
                                    y = cur.getAxis().valueToY((double) samples[j] + cur.getValue());
                                else
                                    y = cur.getAxis().valueToY((double) samples[j]);

                                path.lineTo(x, y);
                                dataDrawed = true;
                            }

                            prevX = x;
                        }
                    }
                    else
                    {
                        // Live mode draws the whole buffer against the full curveWidth window,
                        // from the newest sample at the right edge toward the left, with no column
                        // thinning.
                        double interval = xSpan / (curveSampleCnt * (curveTimeSpan / 1000f));
                        for (int j = samplelen - 1; j >= 0; j--)
                        {
                            int x = (int) (xTimePos - interval * (samplelen - 1 - j));//距离

                            if (first)
                            {
                                int y = 0;

                                if (offsetEnabled)
                                    y = cur.getAxis().valueToY((double) samples[j] + cur.getValue());
                                else
                                    y = cur.getAxis().valueToY((double) samples[j]);

                                path.moveTo(x, y);
                                first = false;
                            }
                            else
                            {
                                int y = 0;

                                if (offsetEnabled)
                                    y = cur.getAxis().valueToY((double) samples[j] + cur.getValue());
                                else
                                    y = cur.getAxis().valueToY((double) samples[j]);

                                path.lineTo(x, y);
                                dataDrawed = true;
                            }

                            prevX = x;
                        }
                    }

                    // A path holding only the moveTo point is not drawn, so a curve with one
                    // visible sample shows nothing.
                    if (dataDrawed)
                    {
                        g2d.draw(path);
                    }

                    path = null;

                    // The selected channel gets a filled triangle just left of the plot, pointing
                    // right at its axis position. createSelectedMarker builds the same shape, so
                    // hitTest can find it.
                    if (i == selectedIndex)
                    {
                        double posY = cur.getAxis().getPosition();
                        path = new GeneralPath();
                        path.moveTo(rect.getX(), posY);
                        path.lineTo(rect.getX() - 16, posY - 8);
                        path.lineTo(rect.getX() - 16, posY + 8);
                        path.closePath();

                        g2d.fill(path);
                        path = null;
                    }

                }
            }
        }

        //画触发符号
        GeneralPath y = createYHandle();
        GeneralPath x = createXHandle();

        // The handles are filled white and then outlined in black with a 1 px stroke, so they
        // stand out on any background colour.
        g2d.setColor(Color.white);
        g2d.fill(y);
        g2d.fill(x);

        g2d.setStroke(new BasicStroke(1, BasicStroke.CAP_BUTT,
                                      BasicStroke.JOIN_ROUND));
        g2d.setColor(Color.BLACK);
        g2d.draw(y);
        g2d.draw(x);

        //画光标
        if (showCursor)
        {
            // The cursor line spans the full plot height at the cursor's x position.
            g2d.setColor(cursorColor);
            g2d.setStroke(new BasicStroke(1l));
            g2d.drawLine(cursorPoint.x,
                         plotRect.y,
                         cursorPoint.x,
                         plotRect.y + plotRect.height);

            int pixelPos = cursorPoint.x - plotRect.x;
            double timePos;

            // The cursor x maps linearly onto the visible time range. For example, plot x 50,
            // width 500 and cursor x 300 give pixelPos 250. In frozen mode with timeStart 1000 and
            // timeSpan 2000, that is 1000 + 0.5 × 2000 = 2000. In live mode with curveWidth 2000,
            // it is 1000.
            if (dataValid)
            {
                timePos = this.timeStart + pixelPos * 1.0 / plotRect.width * this.timeSpan;
            }
            else
            {
                timePos = 0 + pixelPos * 1.0 / plotRect.width * this.curveWidth;
            }

            FontRenderContext frc = g2d.getFontRenderContext();
            g2d.setFont(labelFont);

            String timeStr = "" + (int) timePos;
            TextLayout layout = new TextLayout(timeStr,
                                               labelFont,
                                               frc);

            //画时间处的框
            g2d.setColor(new Color(255, 255, 220, 220));
            // The time label sits 16 px right of the cursor, with its top at the cursor's y,
            // padded by 6 px horizontally and 10 px vertically around the text bounds.
            Rectangle bounds = layout.getBounds().getBounds();
            bounds.x = cursorPoint.x + 16;
            bounds.y = cursorPoint.y;
            bounds.width += 6;
            bounds.height += 10;

            g2d.fill(bounds);
            g2d.setColor(Color.BLACK);
            layout.draw(g2d,
                        bounds.x + 1,
                        bounds.y + 15);

            // Each occupied channel gets a label with its value at the cursor time, placed at the
            // y pixel of that value.
            for (int i = 0, cnt = channels.length; i < cnt; i++)
            {
                if (!channels[i].isClean())
                {
                    // Turns the time into a sample index. For example, 2000 / (1000 / 100) = 200.
                    // An index outside the buffer skips that channel's label.
                    int index = (int) (timePos / (1000.0 / (channels[i].getDataLength())));

                    if (index < 0 || index >= channels[i].getSamples().length)
                    {
                        continue;
                    }

                    float value = channels[i].getSamples()[index];

                    if (offsetEnabled)
                    {
                        value += channels[i].getValue();
                    }

                    int pixelY = channels[i].getAxis().valueToY((double) value);
                    // The value is printed with exactly six decimals, for example 1.500000.
                    DecimalFormat format = new DecimalFormat("0.000000");
                    timeStr = format.format(value);
                    layout = new TextLayout(timeStr,
                                            labelFont,
                                            frc);
                    bounds = layout.getBounds().getBounds();
                    bounds.translate(cursorPoint.x,
                                     pixelY);

                    bounds.width += 6;
                    bounds.height += 10;

                    //画数值处的框
                    g2d.setColor(new Color(255, 255, 220, 220));
                    g2d.fill(bounds);
                    g2d.setColor(Color.BLACK);
                    layout.draw(g2d,
                                cursorPoint.x + 3,
                                bounds.y + bounds.height - 3);
                }
            }
        }

        //画对象条
        g2d.setColor(Color.WHITE);
        // Outlines the whole legend strip, then draws one cell per slot, occupied or not.
        g2d.draw(legendRect);

        // The division is done in ints, so a width of 400 with 3 slots gives cells of 133 px.
        double space = legendRect.width / channels.length;

        Rectangle rStatus;
        for (int i = 0; i < channels.length; i++)
        {
            rStatus = new Rectangle((int) (legendRect.x + i * space),
                                    legendRect.y,
                                    (int) space, legendRect.height);

            // Every cell except the last gets a separator line at its right edge. The last cell is
            // stretched to the strip's right edge, which absorbs the rounding: 400 − 266 = 134 in
            // the example above.
            if (i != channels.length - 1)
            {
                g2d.setColor(Color.WHITE);

                g2d.setStroke(thinSolidStroke);
                g2d.drawLine((int) (rStatus.getX() + space),
                             (int) rStatus.getY(),
                             (int) (rStatus.getX() + space),
                             (int) (rStatus.getY() + rStatus.getHeight()));
            }

            else
            {
                rStatus.width = (legendRect.x + legendRect.width - rStatus.x);
            }

            // Insets the cell by 1 px, so its fill does not cover the separators or the strip
            // outline.
            rStatus.grow(-1,-1);

            if (!channels[i].isClean())
            {
                g2d.setColor(channels[i].getColor());
                g2d.fill(rStatus);

                // The close button area is the square at the right end of the cell, with a side
                // equal to the cell height. The 16×16 icon is centred in that square.
                Rectangle rCloseIcon = new Rectangle(rStatus);
                rCloseIcon.grow(-1,-1);
                rCloseIcon.x = rCloseIcon.x + rCloseIcon.width - rCloseIcon.height;
                rCloseIcon.width = rCloseIcon.height;

                if (closeIcon != null)
                {
                    g2d.drawImage(closeIcon.getImage(),
                               (int)(rCloseIcon.getCenterX()-8),
                               (int)(rCloseIcon.getCenterY()-8),16,16,null);
                }

                g2d.setColor(Color.BLACK);

                // The top text line shows the label and the sample count in parentheses. The axis
                // scale text sits on the line below.
                String Status = channels[i].getLabel();
                g2d.drawString(Status + "(" + (channels[i].getSampleCount()) + ")",
                               rStatus.x + 10,
                               rStatus.y + rStatus.height - 15);

                g2d.drawString(channels[i].getAxis().getScaleText(),
                               rStatus.x + 10,
                               rStatus.y + rStatus.height - 2);
            }
            else
            {
                // Free slots show no fill, only the localized text in white.
                g2d.setColor(Color.WHITE);

                g2d.drawString(RM.gs("未接"),
                               rStatus.x,
                               rStatus.y + rStatus.height - 10);
            }
        }

        // Released only at the very end, so the channels cannot change during any part of the
        // frame.
        mutex.leave();
    }

    /**
     * The drag targets returned by hitTest and accepted by dragItem. hitTest returns -1 when
     * nothing is hit.
     */
    public final static int DRAG_CHANNEL = 0;
    public final static int DRAG_TRIGGER_Y = 1;
    public final static int DRAG_TRIGGER_X = 2;

    /**
     * Checks the selection marker first, then the Y handle, then the X handle. Where the shapes
     * overlap, the earlier one wins. The marker can only be hit while a channel is selected.
     */
    public int hitTest(Point point)
    {
        GeneralPath marker = createSelectedMarker();

        if (marker != null && marker.contains(point))
        {
            return DRAG_CHANNEL;
        }

        GeneralPath y = createYHandle();

        if (y.contains(point))
        {
            return DRAG_TRIGGER_Y;
        }

        GeneralPath x = createXHandle();

        if (x.contains(point))
        {
            return DRAG_TRIGGER_X;
        }

        return -1;
    }

    /**
     * Moves the dragged item by the given pixel delta, and returns true only if the new position
     * stays inside the plot. A move that would leave the plot is rejected whole rather than
     * clamped. DRAG_CHANNEL uses selectedIndex unchecked, which is safe only because hitTest
     * returns it only when a selection exists.
     */
    public boolean dragItem(int type, int dragX, int dragY)
    {
        double result;

        switch (type)
        {
            case DRAG_CHANNEL:
                // Only the vertical delta applies. The channel's axis position moves in pixels.
                result = channels[selectedIndex].getAxis().getPosition() + dragY;
                if (result < plotRect.getY() || result > plotRect.getY() + plotRect.getHeight())
                {
                    break;
                }

                channels[selectedIndex].getAxis().setPosition(result);
                return true;
            case DRAG_TRIGGER_Y:
                // Works in pixels and then converts back to a fraction. For example, plot y 0,
                // height 400 and ratio 0.5 put the handle at 200. dragY 40 moves it to 240, which
                // gives a ratio of 0.6.
                result = (plotRect.getY() + triggerYRatio * plotRect.getHeight()) + dragY;

                if (result < plotRect.getY() || result > plotRect.getY() + plotRect.getHeight())
                {
                    break;
                }

                triggerYRatio = (result - plotRect.getY()) / plotRect.getHeight();
                return true;
            case DRAG_TRIGGER_X:
                // Same as the Y handle, but horizontal: the new x is checked against the plot's
                // left and right edges, then stored as a fraction of the width.
                result = (plotRect.getX() + triggerXRatio * plotRect.getWidth() + dragX);

                if (result < plotRect.getX() || result > plotRect.getX() + plotRect.getWidth())
                {
                    break;
                }

                triggerXRatio = (result - plotRect.getX()) / plotRect.getWidth();
                return true;
        }

        return false;
    }

    /**
     * Ignored while a trigger is armed. For each occupied slot, a click on the close square
     * unregisters the curve through the host, and a click elsewhere in the cell selects that
     * channel and repaints. Free cells ignore clicks.
     */
    public boolean handleClick(Point point)
    {
        if (triggered)
        {
            return false;
        }

        // Uses the same int cell width as paintOverlay, so the click cells line up with the
        // painted ones.
        double space = legendRect.width / channels.length;
        int cnt = channels.length;

        Vector indices = new Vector();

        for (int i = 0; i < cnt; i++)
        {
            if (!channels[i].isClean())
            {
                indices.add(i);
            }
        }

        for (int i = 0; i < cnt; i++)
        {
            if (!channels[i].isClean())
            {
                Rectangle status = new Rectangle((int) (legendRect.x + i * space),
                                        legendRect.y,
                                        (int) space, legendRect.height);

                Rectangle rClose = new Rectangle(status);

                rClose.grow(-1,-1);
                rClose.x = rClose.x + rClose.width - rClose.height;
                rClose.width = rClose.height;

                // The hit area is reduced to the 16×16 square, centred like the icon that
                // paintOverlay draws.
                rClose.setRect(rClose.getCenterX()-8,
                               rClose.getCenterY()-8,
                               16, 16);

                // The close square lies inside the cell, so it is tested first. Otherwise a click
                // on the icon would only select the channel.
                if (rClose.contains(point))
                {
                    curveDraw.f_unRegisterCurve(channels[i].getId());
                    return true;
                }
                else if(status.contains(point))
                {
                    selectedIndex = i;
                    curveDraw.repaint();
                    return true;
                }
            }
        }

        return false;
    }

    private static class Placeholder
    {
        public Placeholder(int i)
        {
        }

        public void doNothing()
        {
        }
    }

    /**
     * Triangle at the plot's left edge, at the trigger Y fraction, with its point on the edge and
     * its base 16 px into the plot.
     */
    private GeneralPath createYHandle()
    {
        GeneralPath path = new GeneralPath();

        double y = (plotRect.getY() + triggerYRatio * plotRect.getHeight());

        path.moveTo(plotRect.getX(), y);
        path.lineTo(plotRect.getX() + 16, y - 8);
        path.lineTo(plotRect.getX() + 16, y + 8);
        path.closePath();

        return path;
    }

    /**
     * Triangle at the trigger X fraction, with its point on the plot's bottom edge and its base 16
     * px up inside the plot.
     */
    private GeneralPath createXHandle()
    {
        GeneralPath path = new GeneralPath();

        double x = (plotRect.getX() + triggerXRatio * plotRect.getWidth());

        path.moveTo(x, (plotRect.getY() + plotRect.getHeight()));
        path.lineTo(x - 8, ((plotRect.getY() + plotRect.getHeight()))-16);
        path.lineTo(x + 8, ((plotRect.getY() + plotRect.getHeight())-16));
        path.closePath();

        return path;
    }

    /**
     * Same shape as the marker that paintOverlay draws for the selected channel, but outside the
     * plot to the left. Returns null when nothing is selected.
     */
    private GeneralPath createSelectedMarker()
    {
        if (this.selectedIndex == -1)
        {
            return null;
        }

        double y = channels[this.selectedIndex].getAxis().getPosition();

        GeneralPath path = new GeneralPath();
        path.moveTo(plotRect.getX(), y);
        path.lineTo(plotRect.getX() - 16, y - 8);
        path.lineTo(plotRect.getX() - 16, y + 8);
        path.closePath();

        return path;
    }

    /**
     * Returns a copy, so callers cannot move the plot by changing the result.
     */
    public Rectangle getBounds2()
    {
        return plotRect.getBounds();
    }

    /**
     * Always the full buffer range, 0..curveWidth, whatever window is currently frozen.
     */
    public Span getCurveSet()
    {
        return new Span(0, this.curveWidth);
    }

    /**
     * Sets the frozen window and relabels the x axis to match. The window is drawn only while
     * dataValid is true.
     */
    public void setCurveSet(Span range)
    {
        this.timeStart = (int) range.start;
        this.timeSpan = (int) range.length;
        ((DataAxisModel) xAxis.getAxisModel()).setLogicParameter(this.timeStart, this.timeSpan);
    }

    public double getScale()
    {
        return WaveCurveConfig.defaultPoints;
    }

    /**
     * Registers the panel colour, grid colour, grid row count and curve width. The x axis's own
     * properties are merged in under the XAxis group. Property names are localized strings, so
     * getProp and dispatchProps must look them up with the same RM.gs keys.
     */
    public boolean getPropTbl(PropertiesTblObj tbl)
    {
        //-对象本身的属性--------------------------------------------
        tbl.addProp(MyResourceManager.SettingOf(MyResourceManager.Curve),
                    RM.gs("面板颜色"), "Color");
        tbl.addProp(MyResourceManager.SettingOf(MyResourceManager.Curve),
                    RM.gs("网格颜色"), "Color");

        PropertiesTblObj tblaxisX = new PropertiesTblObj();
        xAxis.getPropTbl(tblaxisX);

        // Moves the axis's properties into the XAxis group, so that lookups under that group are
        // passed on to the axis.
        tblaxisX.resignGroup(MyResourceManager.XAxis);
        tbl.combinePropTbl(tblaxisX);

        tbl.addProp(MyResourceManager.SettingOf(MyResourceManager.Curve),
                    RM.gs("刻度个数"), "Integer");

        // The help text shows the range that dispatchProps enforces, from defaultPoints to
        // maxWindowMs.
        StringBuffer helpTxt = new StringBuffer();
        helpTxt.append(RM.gs("设置曲线宽度") + "(ms):");
        helpTxt.append(RM.gs("最小值:")
                               + WaveCurveConfig.defaultPoints);
        helpTxt.append("~");
        helpTxt.append(RM.gs("最大值:")
                               + WaveCurveConfig.maxWindowMs);

        tbl.addProp(MyResourceManager.SettingOf(MyResourceManager.Curve),
                    RM.gs("曲线宽度"),
                    "Integer").m_strPropDesc = helpTxt.toString();

        return true;
    }

    /**
     * Unknown groups and unknown names return null. The width and row count come back as boxed
     * Integers.
     */
    public Object getProp(String groupName, String pname)
    {
        if (groupName.equals(MyResourceManager.SettingOf(MyResourceManager.Curve)))
        {
            if (pname.equals(RM.gs("面板颜色")))
                return backColor;
            if (pname.equals(RM.gs("网格颜色")))
                return gridColor;
            if (pname.equals(MyResourceManager.Configuration(MyResourceManager.Curve)))
                return channels;
            if (pname.equals(RM.gs("曲线宽度")))
                return curveWidth;
            if(pname.equals(RM.gs("刻度个数")))
                return gridRows;

        }
        else if (groupName.equals(MyResourceManager.XAxis))
        {
            // Calls the axis with an empty group name, whatever the group name is here.
            return xAxis.getProp("", pname);
        }
        return null;
    }

    /**
     * Returns true only when the value was accepted. Out-of-range numbers and unknown names return
     * false and leave the fields as they were. A value of the wrong type for a colour or the
     * channel array throws ClassCastException.
     */
    public boolean dispatchProps(String groupName, String pname,
                                 Object objValue)
    {
        if (groupName.equals(MyResourceManager.SettingOf(MyResourceManager.Curve)))
        {
            if (pname.equals(RM.gs("面板颜色")))
            {
                backColor = (Color) objValue;
            }
            else if (pname.equals(RM.gs("网格颜色")))
            {
                gridColor = (Color) objValue;
            }
            else if (pname.equals(MyResourceManager.Configuration(MyResourceManager.Curve)))
            {
                channels = null;
                channels = (WaveCurveChannel[]) objValue;
            }

            else if (pname.equals(RM.gs("刻度个数")))
            {
                // Values outside 1..20 are refused. For example, 0 or 25 returns false and keeps
                // the current row count.
                int rows = PropertyValue.toInt(objValue);

                if(rows<1 || rows> 20)
                {
                    return false;
                }

                this.gridRows = rows;
            }
            else if (pname.equals(RM.gs("曲线宽度")))
            {
                // Must fall between defaultPoints and maxWindowMs inclusive. The two bounds are
                // checked separately, but both lead to the same refusal.
                int s = PropertyValue.toInt(objValue);

                if (s > WaveCurveConfig.maxWindowMs)
                {
                    return false;
                }

                if (s < WaveCurveConfig.defaultPoints)
                {
                    return false;
                }

                curveWidth = s;
            }
            else
            {
                return false;
            }

            return true;
        }
        else if (groupName.equals(MyResourceManager.XAxis))
        {
            return xAxis.dispatchProps("", pname, objValue);
        }

        return false;
    }

    /**
     * Writes, in order: the width, the two colours, the x axis, the slot count, and then for each
     * slot its own data followed by a sample count and that many floats. loadChannelData reads
     * this exact order back. An IOException stops writing partway through without reporting.
     */
    public void saveChannelData(XArchive ar, int version, int para2)
    {
        try
        {
            ar.writeInt(curveWidth);
            ar.writeObject(backColor);
            ar.writeObject(gridColor);

            xAxis.Save(ar, version, para2);//再保存x轴
            ar.writeInt(channels.length);

            for (int i = 0; i < channels.length; i++)
            {
                channels[i].save(ar, version, para2);//保存曲线

                // A slot without a buffer is written with a count of 0, so the reader creates no
                // samples for it.
                float[] data = channels[i].getSamples();

                if (data == null)
                {
                    ar.writeInt(0); //未记录
                    continue;
                }

                ar.writeInt(data.length);//采样个数

                for (float datum : data)
                {
                    ar.writeFloat(datum);
                }

            }
        }
        catch (IOException e)
        {
        }
    }

    /**
     * Writes, in order: the width, the two colours, the x axis, the row count and the subdivision
     * count. loadSettings reads this order back.
     */
    public void saveSettings(XArchive ar, int version, int para2)
    {
        try
        {
            ar.writeInt(curveWidth);
            ar.writeObject(backColor);
            ar.writeObject(gridColor);

            xAxis.Save(ar, version, para2);//再保存x轴
            ar.writeInt(this.gridRows);
            ar.writeInt(this.gridSubdivisions);
        }
        catch (IOException e)
        {
        }

    }

    /**
     * The subdivision count is read only when version is 438 or later. For older archives the
     * current value is kept. A failed read leaves the fields read so far applied and the rest
     * unchanged.
     */
    public void loadSettings(XArchive ar, int para1, int version)
    {
        try
        {
            curveWidth = ar.readInt();
            backColor = (Color)ar.readObject();
            gridColor = (Color)ar.readObject();

            xAxis.Load(ar, para1, version);//再读取x轴
            this.gridRows = ar.readInt();

            if (version >= 438)
            {
                this.gridSubdivisions = ar.readInt();
            }
        }
        catch (ClassNotFoundException e)
        {
        }
        catch (IOException e)
        {
        }
    }

    /**
     * Reads a different layout from loadChannelData. All channel headers come first: colour, code,
     * label, count, offset, scale and sample count. All the sample arrays follow afterwards. The
     * display ends frozen on the loaded data.
     */
    public void loadChannelValues(XArchive ar, int para1, int para2)
    {
        try
        {
            this.curveWidth = ar.readInt();//保存多少毫秒
            ((DataAxisModel) xAxis.getAxisModel()).setLogicParameter(0, this.curveWidth);

            int length = ar.readInt();

            // Replaces the slot array, so the slot count follows the archive. Any channel that was
            // there before is dropped.
            this.channels = new WaveCurveChannel[length];

            int[] sampleCounts = new int[length];

            for (int i = 0; i < this.channels.length; i++)
            {
                this.channels[i] = new WaveCurveChannel(this);
                this.channels[i].color = (Color) ar.readObject();
                this.channels[i].data.code = ar.readInt();
                this.channels[i].data.label = ar.readString();
                this.channels[i].data.setCount(ar.readInt());

                this.channels[i].data.offset = ar.readDouble();

                this.channels[i].data.scale = ar.readDouble();

                int sampleCount = ar.readInt();

                // A channel with no samples stays free. Its count stays 0, so the second pass
                // gives it an empty buffer.
                if (sampleCount != 0)
                {
                    channels[i].markDirty();

                    sampleCounts[i] = sampleCount;
                }
            }

            // The floats are read in channel order, matching the order of the headers above.
            for (int i = 0; i < this.channels.length; i++)
            {
                float[] values = new float[sampleCounts[i]];

                for (int j = 0; j < sampleCounts[i]; j++)
                {
                    values[j] = ar.readFloat();
                }

                this.channels[i].setSamples(values);
            }

            // Freezes on the full width, so the loaded samples are drawn instead of being
            // refreshed by updateChannels.
            this.timeSpan = this.curveWidth;
            this.dataValid = true;
        }
        catch (ClassNotFoundException ex)
        {
            System.out.println(ex);
        }
        catch (IOException ex)
        {
            System.out.println(ex);
        }
    }

    /**
     * Reads the layout written by saveChannelData. The slot array is rebuilt from the archive, and
     * the display ends frozen on the loaded samples.
     */
    public void loadChannelData(XArchive ar, int para1, int para2)
    {
        try
        {
            curveWidth = ar.readInt();
            backColor = (Color)ar.readObject();
            gridColor = (Color)ar.readObject();

            xAxis.Load(ar, para1, para2);//再读取x轴

            int cnt = ar.readInt();
            this.channels = new WaveCurveChannel[cnt];
            // A selection beyond the new slot count is cleared. Otherwise hitTest and paintOverlay
            // would index past the new array.
            if (this.selectedIndex >= cnt)
            {
                this.selectedIndex = -1;
            }

            for (int i = 0; i < this.channels.length; i++)
            {
                this.channels[i] = new WaveCurveChannel(this);

                this.channels[i].load(ar, para1, para2);//读取曲线

                // cnt is reused here as the per-channel sample count. A count of 0 leaves the slot
                // free, with no buffer set.
                cnt = ar.readInt();

                if (cnt != 0)
                {
                    this.channels[i].markDirty();

                    float[] values = new float[cnt];

                    for (int j = 0; j < cnt; j++)
                    {
                        values[j] = ar.readFloat();
                    }

                    this.channels[i].setSamples(values);
                }
            }

            this.timeSpan = this.curveWidth;
            this.dataValid = true;
        }
        catch (ClassNotFoundException ex)
        {
        }
        catch (IOException ex)
        {
        }
    }

    /**
     * Copies only the appearance, width and x axis settings. Channels, selection and trigger state
     * are not copied. A source that is not a WaveCurvePanel throws ClassCastException.
     */
    public boolean copyFrom(Object src, boolean CTRLC)
    {
        WaveCurvePanel source = (WaveCurvePanel)src;

        this.backColor = source.backColor; // 背景色
        this.gridColor = source.gridColor; // 网格色
        this.gridRows = source.gridRows; // 曲线表格的行数
        this.gridSubdivisions = source.gridSubdivisions;

        this.curveWidth = source.curveWidth;//显示窗口曲线最大容量（曲线长度，毫秒计）

        this.xAxis.Copy(source.xAxis, true);

        return true;
    }


    public Object getPropConstraintPara(String propName)
    {
        return null;
    }

    /**
     * Returns 0 when the channel array is null, which dispatchProps can cause.
     */
    public int getChannelCount()
    {
        if (this.channels != null)
        {
            return channels.length;
        }

        return 0;
    }

    public Color getChannelColor(int channelIndex)
    {
        return channels[channelIndex].getColor();
    }

    public int getSampleRate()
    {
        return this.gridRows;
    }

    /**
     * The plot's pixel height. getMin and getMax give the top and bottom pixel of the same
     * vertical range.
     */
    public double getSpan()
    {
        return this.plotRect.getHeight();
    }

    public double getMax()
    {
        return plotRect.getY() + plotRect.getHeight();
    }

    public double getMin()
    {
        return plotRect.getY();
    }

    /**
     * Moves the selection to the next occupied slot, wrapping around to the first. For example,
     * with occupied slots {0, 2, 3}: 2 moves to 3, and 3 wraps to 0. With no occupied slots, the
     * selection becomes -1.
     */
    public void selectNextChannel()
    {
        int cnt = channels.length;
        Vector indices = new Vector();

        for (int i = 0; i < cnt; i++)
        {
            if (!channels[i].isClean())
            {
                indices.add(i);
            }
        }

        cnt = indices.size();

        if (cnt == 0)
        {
            selectedIndex = -1;

            return;
        }

        // selectedIndex is autoboxed to an Integer, so indexOf compares it against the boxed
        // indices collected above. When the selection is not an occupied slot, the result is -1
        // and the selection goes to the first occupied slot.
        int index = indices.indexOf(selectedIndex);

        if (selectedIndex == -1 || cnt == 1 || index == cnt - 1 || index < 0)
        {
            selectedIndex = (Integer) indices.get(0);
        }
        else
        {
            selectedIndex = (Integer) indices.get(index + 1);
        }
    }

    private static class RangeTracker
    {
        public double current = 0;
        public double last = 0;
        public double min = 0;
        public double max = 0;

        private int count = 0;
        private boolean locked = false;

        public RangeTracker(double value)
        {
            this.current = value;
            max = min = value;
            count = 1;
        }

        public void reset(double value)
        {
            this.current = value;
            max = min = value;
            count = 1;
        }

        public void update(double value)
        {
            this.last = value;

            if (last > max)
            {
                max = last;
            }

            if (last < min)
            {
                min = last;
            }

            count++;
        }

        public void lock()
        {
            this.locked = true;
        }

        public void unlock()
        {
            this.locked = false;
        }

        public boolean isLocked()
        {
            return this.locked;
        }
    }

    /**
     * Stores the index as given. Callers must pass -1 or a valid slot index, because the painting
     * and dragging code uses it as an array index.
     */
    public void setSelectedIndex(int index)
    {
        this.selectedIndex = index;
    }

    public int getSelectedIndex()
    {
        return this.selectedIndex;
    }
}
