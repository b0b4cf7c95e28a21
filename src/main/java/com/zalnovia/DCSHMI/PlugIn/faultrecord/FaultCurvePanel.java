/*
 * Plots a fault recording: a time ruler on top, a scrolled WaveformPanel in the middle and a
 * RangeBar at the bottom, all sharing curveModel, viewRange and waveProvider. loadWave fills a
 * FaultCurveGroup from a WaveProvider and sets viewRange to the whole record in microseconds. It
 * also writes a .cfg file beside the data file when none exists. The zoomed window is
 * curveModel.lastSample, which RangeBar draws as a thumb inside viewRange. Dragging the thumb or
 * its edges passes a new window to addSample, then re-renders the curves, ruler and bar. Most
 * methods return at once while curveModel is null, so nothing draws until loadWave succeeds.
 */
package com.zalnovia.DCSHMI.PlugIn.faultrecord;

import RalraVio.Base.X2;
import RalraVio.GUI.Curve.AxisModel;
import RalraVio.GUI.Curve.JXAxis;
import RalraVio.GUI.Curve.Span;
import RalraVio.GUI.Curve.TimeAxisModel2;
import RalraVio.GUI.DrawUtil;
import RalraVio.Utility.TextFileWriter;

import com.zalnovia.DCSHMI.Application.TSX.FaultCurveSupport.Wave;
import com.zalnovia.DCSHMI.Application.TSX.FaultCurveSupport.WaveProvider;
import com.zalnovia.DCSHMI.Application.TSX.FaultCurveUI.FWCItem;
import com.zalnovia.toolkits.utils.RM;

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
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * 故障/录波曲线绘制面板类（核心类）
 */
public class FaultCurvePanel extends JPanel {
    private static final int MAX_POINTS = 200000;
    private Color[] defaultColors = { // 系统默认曲线颜色
            new Color(0x04, 0x91, 0x39), new Color(0xee, 0x80, 0x31),
            new Color(0x10, 0x6b, 0xce), new Color(0xe3, 0x3b, 0x35),
            new Color(0xd5, 0x35, 0xc6) };

    /**
     * Colours from the saved configuration, padded with defaults up to five. When this list is
     * non-empty, loadWave uses it instead of defaultColors.
     */
    private ArrayList customColors = new ArrayList();

    /**
     * In microseconds, and set by loadWave to the full recording. RangeBar measures the thumb
     * against it and keeps every dragged window strictly inside it.
     */
    public Span viewRange = new Span(); // 当前视图范围
    /**
     * Stays null until loadWave and becomes null again after close() or a failed load. Each
     * guarded method checks it first.
     */
    private FaultCurveGroup curveModel = null;
    /**
     * Created in the constructor and given this panel, so it can reach back to the shared model
     * and view range.
     */
    public WaveformPanel curveArea = null;
    public TimeRulerPanel timeRuler = new TimeRulerPanel();
    public RangeBar rangeBar = new RangeBar();

    public WaveProvider waveProvider; // 录波数据源

    public FaultCurvePanel() {
        this.setLayout(new BorderLayout());

        JPanel leftPanel = new JPanel();
        leftPanel.setBorder(BorderFactory.createEmptyBorder(4, 2, 4, 2));
        leftPanel.setLayout(new BorderLayout());
        this.add(leftPanel, BorderLayout.CENTER);

        timeRuler.setPreferredSize(new Dimension(100, 37));
        rangeBar.setPreferredSize(new Dimension(100, 16));
        curveArea = new WaveformPanel(this);
        leftPanel.add(timeRuler, BorderLayout.NORTH);
        leftPanel.add(new JScrollPane(curveArea), BorderLayout.CENTER);
        leftPanel.add(rangeBar, BorderLayout.SOUTH);

        // 初始化当前的颜色设置
        String oldconfig = X2.getConfServer().GetConfig(
                RM.gs("运行态配置"),
                RM.gs("录波曲线颜色"), "");
        // The saved value is "r,g,b" triples joined by "|". A part that is not exactly three
        // comma-separated numbers is skipped.
        if (!"".equals(oldconfig)) {
            String[] colors = oldconfig.split("\\|");
            if (colors.length > 0) {
                for (int i = 0; i < colors.length; i++) {
                    String[] split = colors[i].split(",");
                    if (split.length == 3) {
                        Color color = new Color(Integer.parseInt(split[0]),
                                Integer.parseInt(split[1]),
                                Integer.parseInt(split[2]));
                        customColors.add(color);
                    }
                }
                // Pads from defaultColors at the index after the last saved part. For
                // "255,0,0|0,0,255" this adds defaults 2, 3 and 4, giving five colours. Six or
                // more saved parts are all kept.
                if (colors.length < 5) {
                    for (int i = colors.length; i < 5; i++) {
                        customColors.add(defaultColors[i]);
                    }
                }
            }
        }
    }

    /**
     * 初始化纸张尺寸数据
     */
    public void initPaperSizes() {
        String[] paperNames = { "A3", "A4", "A5", "B4", "B5" };
        Integer[][] wxh = { { 297, 420 }, { 210, 297 }, { 148, 210 },
                { 257, 364 }, { 182, 257 } };
    }

    /**
     * 以文件名形式打开录波工具
     */
    public void openRecordTool() {
        try {
            if (waveProvider != null) {
                Runtime.getRuntime().exec(
                        "WaveRecordTool.exe " + waveProvider.filename);
            }
        } catch (IOException e) {
        }
    }

    /**
     * 恢复上一次缩放时的视图范围
     */
    public void redo() {
        // Pops the last span saved in curveArea.zoomHistory and makes it the current window again.
        // Nothing happens when the history is empty.
        int size = curveArea.zoomHistory.size();
        if (size == 0)
            return;

        Span span = (Span) curveArea.zoomHistory.get(size - 1);
        curveModel.addSample(span.start, span.length);

        curveArea.renderCurves();
        curveArea.repaint();
        timeRuler.repaint();
        rangeBar.updateBounds();
        rangeBar.repaint();

        // Removed only after the redraw, so the span read above stays in the list while it is
        // being applied.
        curveArea.zoomHistory.remove(size - 1);
    }

    public void onSizeChanged(int w, int h) {
    }

    /**
     * 刷新当前曲线视图
     */
    public void refreshView() {
        if (curveModel == null)
            return;

        // Makes the window the whole recording again, which undoes any zoom made with RangeBar.
        curveModel.addSample(viewRange.start, viewRange.length);

        curveArea.renderCurves();
        curveArea.repaint();
        timeRuler.repaint();
        rangeBar.updateBounds();
        rangeBar.repaint();
    }

    /**
     * 关闭曲线视图面板后的资源清理
     */
    public void close() {
        // Clears the model, closes the provider and drops the view range. Afterwards every method
        // that checks curveModel returns early.
        if (curveModel != null) {
            curveModel.clear();
        }

        curveModel = null;
        if (waveProvider != null) {
            waveProvider.close();
            waveProvider = null;
        }
        // A later loadWave writes into viewRange, so it needs a new Span.
        viewRange = null;
    }

    /* get wave group */
    public FaultCurveGroup getModel() {
        return curveModel;
    }

    /**
     * 加载录波文件
     */
    public void loadWave(WaveProvider provider) {
        // On reload, the old curves are cleared and the previous provider is closed before the new
        // one is taken. This way only one file is ever held open by this panel.
        if (curveModel == null) {
            curveModel = new FaultCurveGroup();
        } else {
            curveModel.clear();
            if (waveProvider != null) {
                waveProvider.close();
                waveProvider = null;
            }
        }

        /* 加载数据文件 */
        try {
            waveProvider = provider;
            // startTime is in milliseconds, and multiplying by 1000 gives microseconds. The first
            // window therefore covers the whole record, the same as viewRange.
            curveModel.addSample(Double.valueOf(provider.startTime.getTime() * 1000.0),
                    provider.LENGTH_IN_MICROSECOND);
            viewRange.start = provider.startTime.getTime() * 1000L;
            viewRange.length = provider.LENGTH_IN_MICROSECOND;
            ((TimeAxisModel2) rangeBar.axisView.getAxisModel()).setTimeAxis(
                    provider.startTime.getTime(), 0,
                    provider.LENGTH_IN_MICROSECOND);

            // Colours cycle by index. With five colours, wave 7 gets colour 7 % 5 = 2.
            for (int i = 0; i < provider.waveList.size(); i++) {
                Wave wave = (Wave) provider.waveList.get(i);
                Color color = Color.RED;

                if (customColors.size() != 0) {
                    color = (Color) customColors.get(i % customColors.size());
                } else {
                    color = defaultColors[i % defaultColors.length];
                }
                FWCItem item = new FWCItem(wave, color);
                curveModel.addItem(item);

                // 默认只显示前10条曲线
                if (i < 10) {
                    item.bShow = true;
                }
                // Every item gets the same start time in microseconds, matching viewRange.start.
                item.setStartTime(provider.startTime.getTime() * 1000L);

                if (wave.size == 0) {
                    continue;
                }
            }

            curveModel.updateVisibleItems();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while loading leaves the panel empty (model null) and skips writing the
            // .cfg file.
            curveModel.clear();
            curveModel = null;
            repaint();
            return;
        }

        /** 生成录波配置文件 (a COMTRADE record keeps its own .cfg, which the provider read) */
        String cfgName = provider.filename.replace(".dat", ".cfg");
        // Written only when the name contains ".dat", for example "rec01.dat" gives "rec01.cfg",
        // and only if that file is absent. An existing file is never overwritten.
        if (!cfgName.equals(provider.filename) && !new File(cfgName).exists()) {
            TextFileWriter writer = new TextFileWriter(cfgName);
            writer.writeComment(RM.gs("保护启动时间"));
            // The start and action times are fixed offsets of 1000 ms and 1200 ms after the record
            // start, in "yyyy.MM.dd HH:mm:ss.SSS" form.
            long starttime = provider.startTime.getTime() + 1000L;/* 固定录波 */
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss.SSS");
            writer.write(sdf.format(starttime));

            writer.writeComment(RM.gs("保护动作时间"));
            writer.write(sdf.format(provider.startTime.getTime() + 1200L));/* 固定动作 */

            // The fault and action curve indexes come from configuration, defaulting to 19 and 20.
            int trendindex = X2.getConfServer().GetConfig(
                    RM.gs("TSR录波"),
                    RM.gs("故障曲线索引"), 19);
            // 故障波形标记
            int actionindex = X2.getConfServer().GetConfig(
                    RM.gs("TSR录波"),
                    RM.gs("动作曲线索引"), 20);
            // 动作波形标记
            writer.write(trendindex + "");/* 固定故障曲线索引 */
            writer.write(actionindex + "");/* 固定动作曲线索引 */

            // 曲线数量
            writer.write(provider.waveList.size() + "");
            // One line per wave: description, a flag that is 0 for digital and 1 for analog, then
            // the original max and min.
            for (int i = 0; i < provider.waveList.size(); i++) {
                Wave wave = (Wave) provider.waveList.get(i);
                writer.write(wave.getDescription() + " " + (wave.bIsDigit ? 0 : 1)
                        + " " + wave.getOriginalmax() + " "
                        + wave.getOriginalmin());
            }
            writer.close();
        }

        // Relayout runs last, so the scroll area and the RangeBar thumb are sized from the newly
        // loaded model.
        curveArea.updateScrollLayout();
        rangeBar.doLayout();
    }

    public void refreshCurves() {
        if (curveModel == null)
            return;

        curveArea.renderCurves();
        repaint();
    }

    public void reset() {
        if (curveModel == null)
            return;

        // Calls the group's scrollDown before re-rendering. onDataChanged below does the same with
        // scrollUp.
        curveModel.scrollDown();
        curveArea.renderCurves();
        repaint();
    }

    public void onDataChanged() {
        if (curveModel == null)
            return;

        curveModel.scrollUp();
        curveArea.renderCurves();
        repaint();
    }

    public void zoomIn() {
        if (curveModel == null)
            return;

        // Each call adds 0.2 to unitScale, and no step is taken once it is 2.0 or more. zoomOut
        // mirrors this with a lower limit of 0.4.
        if (curveModel.unitScale >= 2.0)
            return;
        curveModel.unitScale += 0.2;
        curveArea.relayoutAll();
        repaint();
    }

    /** 刷新曲线界面 */
    public void refreshCanvas() {
        // Unlike the zoom methods, this has no null-model check. It relays out the waveform area
        // after a change in which curves are visible.
        curveArea.relayoutAll();
        repaint();
    }

    public void zoomOut() {
        if (curveModel == null)
            return;

        if (curveModel.unitScale <= 0.4)
            return;

        curveModel.unitScale -= 0.2;
        curveArea.relayoutAll();
        repaint();
    }

    /** RangeBar控件定义 **/
    public class RangeBar extends JPanel implements MouseListener,
            MouseMotionListener {
        /**
         * Its axis is positioned by updateBounds over the same pixel span as the track. getTip2
         * can then turn a mouse x into a time in the units of viewRange.
         */
        public JXAxis axisView = new JXAxis(new TimeAxisModel2());

        /**
         * Results of hitTest. pressedHit stores the value seen on mouse press, and the drag
         * handler branches on it.
         */
        private static final int HIT_BODY = 2; /* 点击在滚动条上 */
        private static final int HIT_LEFT = 3; /* 点击在滚动条左侧 */
        private static final int HIT_RIGHT = 4; /* 点击在滚动条右侧 */
        private static final int HIT_NONE = -1; /* 点击在滚动条外 */

        /**
         * The thumb: y and height are those of the whole control, and x and width come from
         * updateBounds.
         */
        private Rectangle barBounds = new Rectangle(); /* 滚动条区域 */
        private Rectangle trackBounds = new Rectangle(); /* 滚动轨道区域 */

        /**
         * Cached so the cursor is changed only when the pointer crosses into a different zone.
         */
        private int lastHit = -1;
        private int pressedHit = -1;

        private Cursor defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);
        private Cursor moveCursor = new Cursor(Cursor.HAND_CURSOR);
        private Cursor leftCursor = new Cursor(Cursor.E_RESIZE_CURSOR);
        private Cursor rightCursor = new Cursor(Cursor.W_RESIZE_CURSOR);

        private boolean dragging = false;
        private Point2D dragStart = new Point2D.Double(0, 0);
        private Point2D lastPoint = new Point2D.Double(0, 0);

        public RangeBar() {
            this.setDoubleBuffered(true);

            // 使能SCROLLBAR鼠标拖动
            this.addMouseMotionListener(this);
            this.addMouseListener(this);
        }

        /**
         * The body test runs first, so a point just inside the bar edge counts as a move, not a
         * resize. With the bar at x=100 and width 50: x=98 gives HIT_LEFT, x=101 gives HIT_BODY
         * and x=152 gives HIT_RIGHT.
         */
        private int hitTest(Point2D pt) {
            if (barBounds.contains(pt)) {
                return HIT_BODY;
            }

            // Each edge zone is 3 pixels either side of the edge, limited to the bar's height.
            if (pt.getX() >= (barBounds.x - 3)
                    && pt.getX() <= (barBounds.x + 3)
                    && pt.getY() >= barBounds.y
                    && pt.getY() <= (barBounds.y + barBounds.height)) {
                return HIT_LEFT;
            }

            else if (pt.getX() >= (barBounds.x + barBounds.width - 3)
                    && pt.getX() <= (barBounds.x + barBounds.width + 3)
                    && pt.getY() >= barBounds.y
                    && pt.getY() <= (barBounds.y + barBounds.height)) {
                return HIT_RIGHT;
            }

            return HIT_NONE;
        }

        public void updateBounds() {
            if (curveModel == null)
                return;

            // The thumb height follows the control. A null model leaves the previous bounds in
            // place.
            barBounds = this.getVisibleRect();
            trackBounds = this.getVisibleRect();
            // The track leaves 20 px plus the waveform axis width free on the right. This lines it
            // up with the plot area above.
            trackBounds.width -= (20 + WaveformPanel.axisWidth);
            axisView.setPositionInfo(new Point(0, barBounds.height),
                    new Point(barBounds.width - 20 - WaveformPanel.axisWidth,
                            barBounds.height));

            double barWidth = trackBounds.width;
            double thumbStartX = 0;
            double thumbEndX = barWidth;

            // Scales the window into track pixels. With a view of 0 to 1,000,000 µs, an 800 px
            // track and a window starting at 250,000 with length 100,000, the thumb has x=200 and
            // width 80.
            thumbStartX = (curveModel.lastSample.start - viewRange.start)
                    / viewRange.length * barWidth;
            thumbEndX = (curveModel.lastSample.start
                    + curveModel.lastSample.length - viewRange.start)
                    / viewRange.length * barWidth;
            barBounds.x = (int) thumbStartX;
            barBounds.width = (int) (thumbEndX - thumbStartX);
        }

        /**
         * Recomputes the thumb whenever the control is laid out, so it follows resizes.
         */
        @Override
        public void doLayout() {
            super.doLayout();

            updateBounds();
        }

        @Override
        public void paint(Graphics g) {
            if (curveModel == null) {
                super.paint(g);
                return;
            }

            Rectangle rect = this.getVisibleRect();

            Graphics2D g2d = (Graphics2D) g;
            g2d.setStroke(new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND));

            g2d.setColor(new Color(64, 64, 64));
            g2d.fill(rect);
            g2d.setColor(Color.GRAY);
            g2d.draw(rect);

            // Draws the track outline over the same narrowed width that updateBounds uses, and
            // stops before the thumb when fewer than 6 px remain.
            rect.grow(1, 0);
            rect.width -= (20 + WaveformPanel.axisWidth);
            if (rect.width <= 5) {
                return;
            }
            g2d.setStroke(new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND));

            g2d.setColor(Color.BLUE);
            g2d.draw(rect);
            drawBar(g2d);
        }

        /**
         * DrawUtil paints the thumb body, then a blue outline and grip lines are drawn over it.
         */
        private void drawBar(Graphics2D g2d) {
            DrawUtil.fillWithPaint(g2d, Color.WHITE, Color.DARK_GRAY,
                    3, 0, "", barBounds);

            g2d.fill(barBounds);
            g2d.setStroke(new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND));

            g2d.setColor(Color.BLUE);
            g2d.draw(barBounds);

            // 绘制分割线
            g2d.setStroke(new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND));

            // Four grip lines at the centre -3, -1, +1 and +3 px. Each is drawn white with a
            // dark-gray twin one pixel down-right, which gives an etched look.
            double[] leftXs = new double[] { barBounds.getCenterX() - 3,
                    barBounds.getCenterX() - 1, barBounds.getCenterX() + 1,
                    barBounds.getCenterX() + 3 };

            double lineY1 = barBounds.getCenterY() - 5;
            double lineY2 = barBounds.getCenterY() + 5;

            // A line is skipped unless it falls strictly inside the thumb, so a narrow thumb shows
            // fewer grips.
            for (double lineX : leftXs) {
                if (lineX > barBounds.getX()
                        && lineX < (barBounds.getX() + barBounds.width)) {
                    g2d.setColor(Color.WHITE);
                    g2d.drawLine((int) lineX, (int) lineY1, (int) lineX,
                            (int) lineY2);
                    g2d.setColor(Color.DARK_GRAY);
                    g2d.drawLine((int) lineX + 1, (int) lineY1 + 1,
                            (int) lineX + 1, (int) lineY2 + 1);
                }
            }
        }

        // Mouse Event Handlers
        public void mouseMoved(MouseEvent event) {
            event.consume();

            int hit = hitTest(event.getPoint());
            if (lastHit == hit)
                return;

            lastHit = hit;

            if (hit == HIT_BODY) {
                setCursor(moveCursor);
            } else if (hit == HIT_LEFT) {
                setCursor(leftCursor);
            } else if (hit == HIT_RIGHT) {
                setCursor(rightCursor);
            } else {
                setCursor(defaultCursor);
            }
        }

        public void mouseClicked(MouseEvent event) {
        }

        /**
         * Any of the three zones starts a drag from the press point. A press outside the thumb
         * leaves dragging false, so later drag events are ignored.
         */
        public void mousePressed(MouseEvent event) {
            pressedHit = hitTest(event.getPoint());

            switch (pressedHit) {
            case HIT_BODY:
                dragging = true;
                dragStart.setLocation(event.getX(), event.getY());
                lastPoint.setLocation(event.getX(), event.getY());
                break;
            case HIT_LEFT:
                dragging = true;
                dragStart.setLocation(event.getX(), event.getY());
                lastPoint.setLocation(event.getX(), event.getY());
                break;
            case HIT_RIGHT:
                dragging = true;
                dragStart.setLocation(event.getX(), event.getY());
                lastPoint.setLocation(event.getX(), event.getY());
                break;
            default:
                break;
            }
        }

        public void mouseReleased(MouseEvent event) {
            event.consume();

            // Release only ends the drag. The window was already applied step by step during
            // mouseDragged.
            if (!dragging) {
                return;
            }
            dragging = false;

            switch (pressedHit) {
            case HIT_BODY:
                break;
            default:
                break;
            }
        }

        public void mouseEntered(MouseEvent event) {
        }

        public void mouseExited(MouseEvent event) {
        }

        /**
         * Movement is measured from lastPoint, which is updated only after an accepted step. A
         * rejected move keeps building on the same point until a step is accepted.
         */
        public void mouseDragged(MouseEvent event) {

            event.consume();

            if (!dragging) {
                return;
            }

            switch (pressedHit) {
            // Resizing from the right keeps the window start and sets a new end at the time under
            // the mouse.
            case HIT_RIGHT:
                // 拖动右侧顶点，调整时间窗大小
                if ((int) (event.getX() - lastPoint.getX()) == 0)
                    return;

                // Keeps the thumb at least 5 px wide.
                if (event.getX() - barBounds.getX() < 5) {
                    return;
                }

                double valueOfTip = ((Double) axisView.getAxisModel()
                        .getTip2(event.getX() - 0.0, 0));
                // The new end must stay strictly before the end of the recording.
                if (valueOfTip >= (viewRange.start + viewRange.length))
                    return;

                curveModel.addSample(curveModel.lastSample.start, valueOfTip
                        - curveModel.lastSample.start);
                curveArea.renderCurves();
                curveArea.repaint();
                timeRuler.repaint();
                updateBounds();
                repaint();

                lastPoint.setLocation(event.getX(), event.getY());
                break;
            // Resizing from the left keeps the window end and moves the start to the time under
            // the mouse.
            case HIT_LEFT:
                // 拖动左侧顶点，调整时间窗大小
                if ((int) (event.getX() - lastPoint.getX()) == 0)
                    return;

                // Keeps the thumb at least 5 px wide, measured from its right edge.
                if (((barBounds.getX() + barBounds.getWidth()) - event.getX()) < 5) {
                    return;
                }

                valueOfTip = ((Double) axisView.getAxisModel().getTip2(
                        event.getX() - 0.0, 0));

                // The new start must lie strictly after the recording start and before the current
                // window end.
                if (valueOfTip <= viewRange.start)
                    return;
                if (valueOfTip >= (curveModel.lastSample.start + curveModel.lastSample.length))
                    return;

                curveModel.addSample(valueOfTip, (curveModel.lastSample.start
                        + curveModel.lastSample.length - valueOfTip));
                curveArea.renderCurves();
                curveArea.repaint();
                timeRuler.repaint();
                updateBounds();
                repaint();

                lastPoint.setLocation(event.getX(), event.getY());
                break;
            // Panning shifts the whole window by the pixel delta converted to time units. The
            // length is kept.
            case HIT_BODY:
                // 拖动滑块，平移时间窗
                int xDiff = (int) (event.getX() - lastPoint.getX());
                if (xDiff == 0)
                    return;

                // valuePerViewUnit is the time per pixel of axisView. A 10 px move on a track
                // where one pixel is 1250 µs shifts the window by 12,500 µs.
                double val = axisView.getAxisModel().valuePerViewUnit() * xDiff;
                double tmpStartTime = 0, tmpEndTime1 = 0, tmpEndTime2 = 0;

                // Both directions apply the same test. A shift that would touch or pass either
                // edge of viewRange is dropped whole, so the thumb stops short of the edge instead
                // of being clamped to it.
                if (xDiff < 0) {
                    tmpStartTime = (curveModel.lastSample.start + val);
                    tmpEndTime1 = tmpStartTime + curveModel.lastSample.length;
                    if (tmpStartTime <= viewRange.start
                            || tmpEndTime1 >= (viewRange.start + viewRange.length)) {
                        return;
                    }
                } else {
                    tmpStartTime = (curveModel.lastSample.start + val);
                    tmpEndTime1 = tmpStartTime + curveModel.lastSample.length;
                    if (tmpStartTime <= viewRange.start
                            || tmpEndTime1 >= (viewRange.start + viewRange.length)) {
                        return;
                    }
                }
                ;

                curveModel.addSample(tmpStartTime,
                        curveModel.lastSample.length);
                try {
                    curveArea.renderCurves();
                    Thread.sleep(20);
                    curveArea.repaint();
                    Thread.sleep(20);
                    timeRuler.repaint();
                    Thread.sleep(20);
                    updateBounds();
                    repaint();
                } catch (InterruptedException e) {
                }

                lastPoint.setLocation(event.getX(), event.getY());
                break;
            default:
                break;
            }

        }

    }

    /** 时间尺控件定义 **/
    public class TimeRulerPanel extends JPanel {
        /**
         * Labels are drawn with this font and colour. The hover tip drawn later uses the same
         * font, in white on blue.
         */
        private Font labelFont = new Font("Dialog",
                Font.PLAIN, 14);
        private Color labelColor = new Color(0x1e2c3b);

        public boolean showHover = false;
        public Point hoverPoint = new Point(0, 0);

        @Override
        public void paint(Graphics g) {
            if (curveModel == null) {
                super.paint(g);
                return;
            }

            Rectangle rect = this.getVisibleRect();

            Graphics2D g2d = (Graphics2D) g;
            g2d.setColor(new Color(0xad, 0xb8, 0xbe)); // 刷新背景色
            g2d.fill(rect);

            // The ruler width leaves 60 px plus the axis width free on the right, and nothing is
            // drawn when fewer than 6 px remain.
            rect.width -= (60 + WaveformPanel.axisWidth);
            if (rect.width <= 5) {
                return;
            }

            BasicStroke rulerStroke = new BasicStroke(1.0f);
            Point lineStart = new Point(0, 0);

            FontRenderContext frc = g2d.getFontRenderContext();
            g2d.setFont(labelFont);
            g2d.setStroke(rulerStroke);
            g2d.setColor(labelColor);

            AxisModel axisModel = curveModel.xAxis.getAxisModel();
            // Major ticks run from 0 through gap1 inclusive, so there are gap1 + 1 labels, placed
            // at x offsets from the model's X axis.
            for (int i = 0; i <= axisModel.gap1; i++) {
                double x = axisModel.getMajorRuler(i);
                lineStart.setLocation(rect.getX() + x, rect.getY());
                String tip = axisModel.getMajorTip(i);
                String[] tips = tip.split("\n");
                double startY = lineStart.getY() + 4;
                // 刻度提示按行逐行绘制
                for (int j = 0; j < tips.length; j++) {
                    // A tick label can span several lines split on newline characters. Each line
                    // is drawn below the previous one with 2 px between them.
                    TextLayout tl = new TextLayout(tips[j], labelFont, frc);
                    // 保证刻度值不会超出控件左右界范围
                    if (i == 0) {
                        // The first label is left-aligned to its tick and the last is
                        // right-aligned, while the rest are centred, so the end labels stay inside
                        // the ruler.
                        tl.draw(g2d, (float) (lineStart.getX() + 1),
                                (float) (startY + tl.getBounds().getHeight()));
                    } else if (i == axisModel.gap1) {
                        tl.draw(g2d, (float) (lineStart.getX()
                                - tl.getBounds().getWidth() - 1),
                                (float) (startY + tl.getBounds().getHeight()));
                    } else {
                        tl.draw(g2d,
                                (float) (lineStart.getX() - tl.getBounds()
                                        .getWidth() / 2.0f),
                                (float) (startY + tl.getBounds().getHeight()));
                    }

                    startY += tl.getBounds().getHeight() + 2;
                }
            }
            // 绘制当前XY坐标点在X轴上的投影值
            if (showHover) {
                // Shows the time at hoverPoint.x on one line, with newlines replaced by ':'. It is
                // drawn in a blue box centred on x at the bottom of the ruler. The owner sets
                // showHover and hoverPoint directly.
                String tip = curveModel.xAxis.getAxisModel().getTip(
                        hoverPoint.x, 0);
                tip = tip.replace('\n', ':');
                TextLayout tl = new TextLayout(tip, labelFont, frc);
                g2d.setColor(Color.BLUE);
                g2d.fillRect((int) (hoverPoint.x - tl.getBounds().getWidth() / 2.0f - 2),
                        (int) (rect.getY() + rect.getHeight()
                                - tl.getBounds().getHeight() - 3),
                        (int) tl.getBounds().getWidth() + 4,
                        (int) tl.getBounds().getHeight() + 3);
                g2d.setColor(Color.WHITE);

                tl.draw(g2d,
                        (float) (hoverPoint.x - tl.getBounds().getWidth() / 2.0f),
                        (float) (rect.getY() + rect.getHeight() - 2));
            }
        }

    }

}
