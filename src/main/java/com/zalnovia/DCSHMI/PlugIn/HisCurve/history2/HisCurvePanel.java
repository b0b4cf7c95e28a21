/*
 * Shows the curves of one CurveGroup over a time range and lets the user change that range by
 * rectangle zoom, horizontal pan and undo, shift selected curves vertically, move verniers with
 * mouse or arrow keys, and add curves by dropping their names. Range changes go through
 * applyRange: it sets the time axis, pushes the previous axis range onto the history stack, and
 * starts a DataQueryThread. That thread cancels and joins the query before it, then refills each
 * curve's data model. A QueryWaitDialog shows a modal wait box that its TimeoutWatcher disposes
 * when the query ends, is cancelled or times out. The volatile querying flag, set by the query
 * thread and read by paint, keeps paint from rebuilding paths while data is being filled.
 */
package com.zalnovia.DCSHMI.PlugIn.HisCurve.history2;

import RalraVio.Base.DoubleRange;
import RalraVio.GUI.Curve.CurveItem;
import RalraVio.GUI.Curve.TimeAxisModel;

import com.zalnovia.DCSHMI.PlugIn.HisCurve.HisCurveApp;
import com.zalnovia.DCSHMI.PlugIn.HisCurve.HisCurveApp.HisCurveDialog;
import com.zalnovia.DCSHMI.PlugIn.HisCurve.HisCurveDataSource;
import com.zalnovia.DCSHMI.PlugIn.HisCurve.curve.ui.CurveGroup;
import com.zalnovia.hisjava.facade.SnapshotData;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.CurveData;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class HisCurvePanel extends JPanel
        implements DropTargetListener, MouseListener, MouseMotionListener, KeyListener {

    /**
     * Stack of TimeSpan values, each the axis range in force before a pushed change; undoRange
     * pops the last one and setSession clears it when the session changes.
     */
    private Vector history;

    /**
     * Set only when a press lands inside the plot rectangle rcPanel; dragStart and dragEnd then
     * hold the press point and the last drag point in panel pixels.
     */
    private boolean dragging;
    private Point2D dragStart;
    private Point2D dragEnd;

    public int mode;

    private Cursor defaultCursor;
    private Cursor handCursor;

    private CurveGroup session;//需要显示的会话

    /**
     * Last range applied, start and end in milliseconds; pan mode shifts from it and reapplyRange
     * repeats it.
     */
    private TimeSpan currentRange = null;

    private HisCurvePanel2 host;

    protected final static int MODE_VERNIER = 1;
    protected final static int MODE_RECTANGLE = 2;
    protected final static int MODE_PAN = 3;

    protected final static int MODE_VERTICAL_PAN = 4;

    /**
     * Written by DataQueryThread and read by paint on the event thread; while true, paint draws
     * without calling constructPath.
     */
    volatile boolean querying = false;

    /**
     * Newest query started; the next query keeps it as previous so it can cancel and join it
     * before filling data.
     */
    private DataQueryThread lastQuery = null;

    /**
     * True while one of the vernier triangles outside the plot is being dragged; the release and
     * drag handlers check it before dragging and return early.
     */
    private boolean draggingVernier = false;

    /**
     * The panel is its own drop target and its own mouse, motion and key listener; host must be
     * set because range and drop handling reach host.toolbar and host.legend.
     */
    public HisCurvePanel(HisCurvePanel2 host) {
        super();
        history = new Vector();
        dragging = false;
        dragStart = new Point2D.Double(0, 0);
        dragEnd = new Point2D.Double(0, 0);
        mode = MODE_VERNIER;
        defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);
        handCursor = new Cursor(Cursor.HAND_CURSOR);

        new DropTarget(this, this);
        setDoubleBuffered(true);
        addMouseMotionListener(this);
        addMouseListener(this);
        addKeyListener(this);

        this.host = host;
    }

    /**
     * An equal session returns at once and keeps its history; a new one clears history, disables
     * undo and takes its range from the toolbar without querying, so data arrives only on a later
     * setRange or reapplyRange.
     */
    public void setSession(CurveGroup session) {
        if (this.session != null && this.session.equals(session)) {
            return;
        }
        history.clear();
        this.session = session;
        host.toolbar.undoButton.setEnabled(false);


        long startTime = host.toolbar.getStartTime();
        long endTime = host.toolbar.getEndTime();

        currentRange = new TimeSpan(startTime, endTime);
    }

    public TimeSpan getCurrentRange() {
        return currentRange;
    }

    /**
     * Returns the newest history entry without removing it, or null when the history is empty.
     */
    public TimeSpan peekLastRange() {
        if (history.size() == 0) {
            return null;
        } else {
            return (TimeSpan) history.lastElement();
        }
    }

    /**
     * 用来设置当前的时间范围
     */
    public void reapplyRange() {
        // Goes through setRange, so each call also pushes an undo entry; currentRange must already
        // be set, which setSession does.
        setRange(currentRange.start, currentRange.end);
    }

    public void setRange(long start, long end) {
        applyRange(start, end, true);
    }

    /**
     * 用来设置当前的时间范围
     *
     * @param start        开始时间
     * @param end          结束时间
     * @param pushIntoHist 是否进入历史记录列表
     */
    public void applyRange(long start, long end, boolean pushIntoHist) {
        //什么都没做，更新什么？
        if (session == null)
            return;

        // Read before the axis is changed, so the entry pushed to history below is the range being
        // left, not the new one.
        DoubleRange range = ((TimeAxisModel) session.getDraw().getXAxis().getAxisModel()).getRange();

        ((TimeAxisModel) session.getDraw().getXAxis().getAxisModel()).setLogicParameter(start, (end - start) / 1000);

        session.getDraw().curveItems.size();

        currentRange = new TimeSpan(start, end);

        if (pushIntoHist) {
            //把当前范围存入历史记录中
            history.add(new TimeSpan(range.getMin().longValue(), range.getMax().longValue()));

            if (history.size() < 1) {
                host.toolbar.undoButton.setEnabled(false);
            } else {
                host.toolbar.undoButton.setEnabled(true);
            }
        }

        // The session keeps its span in units of 100 ms: a one-hour span of 3,600,000 ms is stored
        // as 36000, and pan mode multiplies by 100 to get milliseconds back.
        session.setTimeRange((int) ((end - start) / 100d));
        // With no curves there is nothing to query, so only layout and repaint run.
        if (session.getCurveCount() == 0) {
            revalidate();
            repaint();
            return;
        }

        //查询范围的结束时间再加上一个采样间隔
        int iSampleTime = new SnapshotData().getSampleGap((int) ((end - start) / 1000));
        DataQueryThread query = new DataQueryThread(start, end + iSampleTime * 1000, this);
        // Chaining the previous query lets the new thread cancel and wait for it, so two queries
        // never fill the data models together.
        query.previous = lastQuery;
        lastQuery = query;
        query.start();


        // The wait dialog runs on its own thread, because its modal setVisible blocks until the
        // watcher disposes it.
        new QueryWaitDialog(host.owner, query, RM.gs("正在查询数据，请等待......")).start();
    }

    /**
     * 逐条曲线查询数据，每查完一条刷新一次
     *
     * @param start
     * @param end
     * @param pushIntoHist
     */
    public void loadCurveData(long start, long end, boolean pushIntoHist) {
        //什么都没做，更新什么？
        if (session == null) {
            return;
        }

        // Same axis and history steps as applyRange, but here the data is fetched on the calling
        // thread, curve by curve, with no wait dialog and no querying flag.
        DoubleRange range = ((TimeAxisModel) session.getDraw().getXAxis().getAxisModel()).getRange();

        ((TimeAxisModel) session.getDraw().getXAxis().getAxisModel()).setLogicParameter(start, (end - start) / 1000);

        int cSize = session.getDraw().curveItems.size();
        currentRange = new TimeSpan(start, end);

        if (pushIntoHist) {
            //把当前范围存入历史记录中
            history.add(new TimeSpan(range.getMin().longValue(), range.getMax().longValue()));

            if (history.size() < 1) {
                host.toolbar.undoButton.setEnabled(false);
            } else {
                host.toolbar.undoButton.setEnabled(true);
            }
        }

        session.setTimeRange((int) ((end - start) / 100d));
        if (session.getCurveCount() == 0) {
            revalidate();
            repaint();
            return;
        }

        //逐个查询，逐个刷新试试看
        //获取采样点
        SnapshotData snapshotData = new SnapshotData();
        // Span in seconds for getSampleGap; its gap times 1000 extends the query end as in
        // applyRange.
        int iNum = (int) (end - start) / 1000;
        int iSampleTime = snapshotData.getSampleGap(iNum);
        for (int iCurve = 0; iCurve < cSize; iCurve++) {
            CurveItem item = session.getDraw().curveItems.get(iCurve);
            // Items without strData, or whose query returns null, keep their old points; otherwise
            // the model is cleared and refilled in result order.
            if (item.strData != null) {
                ArrayList arr = HisCurveDataSource.getInstance().queryRecords(start, end + iSampleTime * 1000,
                        item.strData);
                if (arr != null) {
                    item.getCurveDataModel().clear();
                    for (Object aArr : arr) {
                        CurveData data = (CurveData) aArr;
                        item.getCurveDataModel().putData(data.getTime(), data.getValue());
                    }
                }
            }

            // A 50 ms pause and repaint after each curve lets each curve appear as soon as it is
            // loaded.
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            revalidate();
            repaint();
        }

        // Legend refreshed once, after every curve is loaded.
        host.legend.refresh();
    }

    public int getHistorySize() {
        return history.size();
    }

    /**
     * 撤销范围
     */
    public void undoRange() {
        // History must not be empty, or get(-1) throws; the popped range is applied with
        // pushIntoHist false so undoing does not push a new entry.
        TimeSpan old = (TimeSpan) history.get(history.size() - 1);
        //删除最后的一个范围
        history.removeElementAt(history.size() - 1);

        applyRange(old.start, old.end, false);

        // Undo is disabled once the last entry is used.
        if (history.size() == 0) host.toolbar.undoButton.setEnabled(false);
    }

    /**
     * 设置模式
     *
     * @param newMode
     */
    public void setMode(int newMode) {
        // Only pan mode shows the hand cursor; the other modes restore the default one.
        if (mode == newMode) return;

        mode = newMode;
        if (MODE_PAN == mode) {
            setCursor(handCursor);
        } else {
            setCursor(defaultCursor);
        }
    }

    /**
     * Paints the visible area black, then the drawing; any exception, including a missing session,
     * is printed and swallowed, leaving the black background.
     */
    public void paint(Graphics g) {
        super.paint(g);

        Rectangle rect = getVisibleRect();
        Graphics2D g2 = (Graphics2D) g;
        g2.setClip(rect);
        g2.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING,
                RenderingHints.VALUE_COLOR_RENDER_SPEED);

        g2.setColor(Color.BLACK);
        g2.fillRect(0, 0, rect.width, rect.height);

        try {
            // When the drawing has no bounds yet, they are derived from the visible rectangle with
            // the same insets as doLayout.
            if (session.getDraw().rcPanel.height == 0 ||
                    session.getDraw().rcPanel.width == 0) {

                // Worked inset: a 0,0,800x600 visible rect becomes 10,20,780x560 after grow, then
                // width 580, height 540 and x 110, leaving margins on both sides for axes and
                // labels.
                rect.grow(-10, -20);
                rect.width -= 200;
                rect.height -= 20;
                rect.x += 100;

                session.getDraw().setBound(rect);
            }
            //进行点重建
            if (!querying)
                session.getDraw().constructPath();
            //画曲线
            session.getDraw().paintx((Graphics2D) g);
        } catch (Exception ext) {
            ext.printStackTrace();
        }
    }

    /**
     * Sets the drawing bounds from the inset visible rectangle; skipped with no session or when
     * the inset is empty, e.g. a panel narrower than 221 pixels.
     */
    public void doLayout() {
        super.doLayout();

        Rectangle rect = getVisibleRect();
        rect.grow(-10, -20);
        rect.width -= 200;
        rect.height -= 20;
        rect.x += 100;

        if (rect.getWidth() <= 0 || rect.getHeight() <= 0 || session == null)
            return;

        session.getDraw().setBound(rect);
    }

    //=======implement interface MouseListener====================

    public void mouseClicked(MouseEvent e) {
        // On a left double-click, a mark under the pointer is cleared first; if none was cleared,
        // the x offset from rcPanel is turned into a time by getTip2 and a value mark at that time
        // is added to every curve. Single left clicks only repaint.
        if ((e.getModifiers() & InputEvent.BUTTON1_MASK) != 0) {
            if (e.getClickCount() == 2) {
                if (session.getDraw().clearMark(e.getPoint())) {
                    repaint();
                    return;
                }
                int cSize = session.getDraw().curveItems.size();
                long time = (Long) session.getDraw().getXAxis().getAxisModel().getTip2(e.getX() - session.getDraw().rcPanel.x, 0);

                for (int iCurve = 0; iCurve < cSize; iCurve++) {
                    CurveItem item = session.getDraw().curveItems.get(iCurve);
                    item.getHisDrawMarkModel().addValueMark(time);
                }
            }
            repaint();
        }
    }

    public void mousePressed(MouseEvent e) {
        // Focus is taken on every press so arrow keys then reach keyPressed.
        requestFocusInWindow();
        requestFocusInWindow(true);
        if (session == null) return;

        // A press inside the plot starts a drag in any mode; in vernier mode vernier_1 also jumps
        // to the press x, because lineWidth holds the vernier's x pixel position.
        if (session.getDraw().rcPanel.contains(e.getPoint())) {
            dragging = true;
            dragStart.setLocation(e.getX(), e.getY());
            dragEnd.setLocation(e.getX(), e.getY());

            //使用游标
            if (mode == MODE_VERNIER) {
                session.getDraw().curVernier = session.getDraw().vernier_1;
                session.getDraw().vernier_1.lineWidth = e.getPoint().x;
                repaint(session.getDraw().getRefreshRect());
            } else if (mode == MODE_PAN) {
            } else if (mode == MODE_RECTANGLE) {
            }
        } else {
            // Outside the plot, pressing a vernier's triangle selects that vernier as current and
            // starts dragging it.
            if (session.getDraw().v1Triangle.contains(e.getPoint())) {
                draggingVernier = true;
                session.getDraw().curVernier = session.getDraw().vernier_1;
                session.getDraw().vernier_1.lineWidth = e.getPoint().x;
                repaint(session.getDraw().getRefreshRect());
            } else if (session.getDraw().v2Triangle.contains(e.getPoint())) {
                draggingVernier = true;
                session.getDraw().curVernier = session.getDraw().vernier_2;
                session.getDraw().vernier_2.lineWidth = e.getPoint().x;
                repaint(session.getDraw().getRefreshRect());
            }

        }
    }

    /**
     * Ends a vernier or plot drag; in pan, rectangle and vertical-pan modes this is where the
     * range or curve offset is finally applied.
     */
    public void mouseReleased(MouseEvent e) {
        if (session == null) {
            return;
        }

        if (draggingVernier) {
            draggingVernier = false;
            session.getDraw().curVernier.lineWidth = e.getPoint().x;
            repaint(session.getDraw().getRefreshRect());
            return;
        }

        if (dragging) {
            dragging = false;

            //使用游标
            if (mode == MODE_VERNIER) {
                if (session.getDraw().curVernier != null) {
                    //放一下到那个位置
                    session.getDraw().curVernier.lineWidth = e.getPoint().x;
                    repaint(session.getDraw().getRefreshRect());
                    return;
                }
            } else if (mode == MODE_PAN) {
                // Pixel distance of the drag; dragging right (positive) moves the range earlier,
                // dragging left moves it later.
                int delta = (int) (e.getX() - dragStart.getX());

                if (delta == 0 || currentRange == null) return;

                //移动的像素数对应的毫秒数
                double ms = Math.abs(session.getDraw().getXAxis().getAxisModel().valuePerViewUnit() * 1000 * delta);

                long newStart = 0, newEnd = 0;

                new SimpleDateFormat("HH:mm:ss");

                if (delta < 0) {
                    newStart = (long) (ms + currentRange.start);
                    newEnd = (long) (ms + currentRange.end);
                } else {
                    newStart = (long) (currentRange.start - ms);
                    newEnd = (long) (currentRange.end - ms);
                }

                long now = System.currentTimeMillis();

                // A pan that would reach the present is clamped to end now while keeping the
                // session's span (timeRange times 100 ms); the toolbar is updated to the same
                // range.
                if (newEnd >= now) {
                    setRange(now - session.getTimeRange() * 100, now);
                    host.toolbar.setTimeRange(now - (session.getTimeRange() * 100), now);
                } else {
                    setRange(newStart, newEnd);
                    host.toolbar.setTimeRange(newStart, newEnd);
                }
            } else if (mode == MODE_RECTANGLE) {
                // XOR drawing of the last rubber band drawn by mouseDragged removes it from the
                // screen before the zoom is applied.
                Graphics2D g2 = (Graphics2D) getGraphics();
                g2.setXORMode(Color.RED);
                g2.draw(new Rectangle2D.Double(Math.min(dragStart.getX(), dragEnd.getX()),
                        Math.min(dragStart.getY(), dragEnd.getY()),
                        Math.abs(dragStart.getX() - dragEnd.getX()),
                        Math.abs(dragStart.getY() - dragEnd.getY())));
                g2.draw(new Rectangle2D.Double(Math.min(dragStart.getX(), dragEnd.getX()),
                        Math.min(dragStart.getY(), dragEnd.getY()),
                        Math.abs(dragStart.getX() - e.getX()),
                        Math.abs(dragStart.getY() - e.getY())));

                // Both drag x positions, taken relative to rcPanel, become times; the end is
                // clamped to now.
                long startx = (Long) session.getDraw().getXAxis().getAxisModel().getTip2(dragStart.getX() - session.getDraw().rcPanel.x, 0);
                long endx = (Long) session.getDraw().getXAxis().getAxisModel().getTip2(dragEnd.getX() - session.getDraw().rcPanel.x, 0);
                if (endx > System.currentTimeMillis()) {
                    endx = System.currentTimeMillis();
                }
                // Selections of 2000 ms or less are ignored, which also covers dragging right to
                // left, since endx minus startx is then negative.
                if ((endx - startx) <= 2000) {
                    repaint();
                    return;
                }

                setRange(startx, endx);

                host.toolbar.setTimeRange(startx, endx);
            } else if (mode == MODE_VERTICAL_PAN) {
                // mouseDragged moves dragStart after each shift, so release applies only the
                // movement since the last drag event.
                int delta = (int) (e.getY() - dragStart.getY());
                if (delta == 0 || currentRange == null) {
                    return;
                }

                //delta有正负
                shiftCurvesByPixels(delta);
            }
        }
    }

    /**
     * Moves every shown curve that matches the legend's selected name by delta pixels converted to
     * axis units; nothing happens with no selection. Worked example: axis length 100 over a 500
     * pixel axis and delta 10 add 2 to the axis offset and to the item's custom min and max.
     */
    private void shiftCurvesByPixels(int delta) {
        double dragValue = 0;

        int axisHeight = Math.abs(session.getDraw().getYAxis().m_ptStart.y - session.getDraw().getYAxis().m_ptEnd.y);

        String strCurve = host.legend.getSelectedName();

        if (strCurve == null) {
            return;
        }

        int cSize = session.getDraw().curveItems.size();
        for (int iCurve = 0; iCurve < cSize; iCurve++) {
            CurveItem item = session.getDraw().curveItems.get(iCurve);
            if (item.bShow) {
                // A curve matches when its name equals the selection or contains it wrapped in
                // dollar signs.
                if (item.strCurveName.contains("$" + strCurve + "$") || item.strCurveName.equals(strCurve)) {

                    dragValue = (delta * session.getDraw().getYAxis().getAxisModel(iCurve).length) / axisHeight;
                    session.getDraw().getYAxis().getAxisModel(iCurve).offset(dragValue);

                    item.dCustomMin += dragValue;
                    item.dCustomMax += dragValue;
                }
            }
        }
        // Paths rebuilt once after all offsets so the shifted curves are drawn at once.
        session.getDraw().constructPath();
        revalidate();
        repaint();
    }

    private void syncTimeClock(double x) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss\nSSS");

        long millis = (long) x;

        Calendar timeStamp = Calendar.getInstance();
        timeStamp.setTimeInMillis(millis / 1000);
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    //=======implement interface MouseMotionListener=========

    public void mouseDragged(MouseEvent e) {
        // A vernier grabbed by its triangle follows the pointer x in any mode.
        if (draggingVernier) {
            session.getDraw().curVernier.lineWidth = e.getPoint().x;
            repaint(session.getDraw().getRefreshRect());
            return;
        }

        if (dragging) {
            //使用游标
            if (mode == MODE_VERNIER) {
                if (session.getDraw().curVernier != null) {
                    //放一下到那个位置
                    session.getDraw().curVernier.lineWidth = e.getPoint().x;
                    repaint(session.getDraw().getRefreshRect());
                    return;
                }
            } else if (mode == MODE_PAN) {
                // Pan only records the pointer here; the range moves on release.
                dragEnd.setLocation(e.getX(), e.getY());
            } else if (mode == MODE_VERTICAL_PAN) {
                // Each event shifts by the movement since the last one and then resets dragStart,
                // e.g. moves of 3 and then 2 pixels shift by 3 then 2.
                int delta = (int) (e.getY() - dragStart.getY());
                if (delta == 0 || currentRange == null) {
                    return;
                }

                shiftCurvesByPixels(delta);

                dragStart.setLocation(e.getX(), e.getY());
                dragEnd.setLocation(e.getX(), e.getY());
            } else if (mode == MODE_RECTANGLE) {
                // XOR mode makes the first draw erase the previous rubber band and the second draw
                // the new one from dragStart to the pointer.
                Graphics2D g2 = (Graphics2D) getGraphics();
                g2.setXORMode(Color.RED);
                g2.draw(new Rectangle2D.Double(Math.min(dragStart.getX(), dragEnd.getX()),
                        Math.min(dragStart.getY(), dragEnd.getY()),
                        Math.abs(dragStart.getX() - dragEnd.getX()),
                        Math.abs(dragStart.getY() - dragEnd.getY())));
                g2.draw(new Rectangle2D.Double(Math.min(dragStart.getX(), e.getX()),
                        Math.min(dragStart.getY(), e.getY()),
                        Math.abs(dragStart.getX() - e.getX()),
                        Math.abs(dragStart.getY() - e.getY())));

                dragEnd.setLocation(e.getX(), e.getY());
            }
        }
    }

    /**
     * Shows the hand cursor over either vernier triangle; elsewhere the default cursor comes back
     * unless pan mode keeps the hand.
     */
    public void mouseMoved(MouseEvent e) {
        if (session == null) {
            return;
        }

        if (session.getDraw().v1Triangle != null || session.getDraw().v2Triangle != null) {

            if (session.getDraw().v1Triangle.contains(e.getPoint()) || session.getDraw().v2Triangle.contains(e.getPoint())) {
                setCursor(handCursor);
            } else {
                if (MODE_PAN != mode) {
                    setCursor(defaultCursor);
                }
            }
        }
    }

    //=======implement interface DropTargetListener=========

    public void dragEnter(DropTargetDragEvent dtde) {
    }

    public void dragOver(DropTargetDragEvent dtde) {
    }

    public void dropActionChanged(DropTargetDragEvent dtde) {
    }

    public void dragExit(DropTargetEvent dte) {
    }

    /**
     * Only string drops are accepted; the drop is completed before any dialog so the drag ends
     * while the user chooses.
     */
    public void drop(DropTargetDropEvent dtde) {
        try {
            if (session == null) {
                dtde.rejectDrop();
                return;
            }

            Transferable tr = dtde.getTransferable();
            if (tr.isDataFlavorSupported(DataFlavor.stringFlavor)) {
                dtde.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
                String setName = (String) tr.getTransferData(DataFlavor.stringFlavor);

                dtde.getDropTargetContext().dropComplete(true);


                // A comma-separated string lists several names, each offered as a check box in a
                // confirmation dialog.
                if (setName.indexOf(",") != -1) {
                    String[] szString = setName.split(",");

                    ArrayList listTmp = new ArrayList();

                    //放入面板
                    JPanel pane = new JPanel();
                    pane.setLayout(new BoxLayout(pane, BoxLayout.Y_AXIS));
                    for (String strTmp : szString) {
                        JCheckBox boxTmp = new JCheckBox(strTmp);
                        listTmp.add(boxTmp);
                        pane.add(boxTmp);
                    }

                    // A drop of just a comma splits into zero entries, so no dialog is shown.
                    if (szString.length > 0) {
                        int iResult = JOptionPane.showConfirmDialog(HisCurvePanel.this, pane, RM.gs("选择拖动的点"), JOptionPane.OK_CANCEL_OPTION);
                        if (iResult == JOptionPane.OK_OPTION) {
                            Iterator iter = listTmp.iterator();
                            while (iter.hasNext()) {
                                JCheckBox box = (JCheckBox) iter.next();
                                if (box.isSelected()) {
                                    //需要显示这个名的曲线
                                    setName = box.getText();

                                    // The first checked name already on the drawing returns at
                                    // once, skipping later boxes and the legend refresh.
                                    if (session.getDraw().hasCurve(setName)) {
                                        return;
                                    }

                                    // Each added curve reapplies the current range, which queries
                                    // data and pushes a history entry per curve.
                                    if (session.addCurve(setName)) {
                                        reapplyRange();
                                        repaint();
                                    }
                                }
                            }
                        }
                    }
                } else {
                    if (session.getDraw().hasCurve(setName)) {
                        return;
                    }

                    // A single name not already drawn is passed to the host.
                    host.setSetName(setName);
                }

                host.legend.refresh();
            } else {
                dtde.rejectDrop();
            }
        } catch (IOException e) {
            dtde.rejectDrop();
        } catch (UnsupportedFlavorException e) {
            dtde.rejectDrop();
        }
    }

    //===features

    public void refreshLayout(int style, String label) {
        // Recomputes the plot bounds and repaints; the style and label arguments are not read.
        doLayout();
        repaint();
    }

    public void refresh() {
        repaint();
    }

    //键盘平移曲线、移动游标
    public void keyPressed(KeyEvent e) {
        // In vertical-pan mode Up and Down shift the selected curves by one pixel, Up being
        // negative; Left and Right move the current vernier by one pixel in any mode, choosing
        // vernier_1 when none is current.
        if (session == null) {
            return;
        }

        //竖向平移的时候按上下键就只是平移曲线
        if (mode == MODE_VERTICAL_PAN) {
            if (e.getKeyCode() == KeyEvent.VK_UP) {
                shiftCurvesByPixels(-1);
            } else if (e.getKeyCode() == KeyEvent.VK_DOWN) {
                shiftCurvesByPixels(1);
            }
        }
        //还有左右键，移动游标的位置
        if (e.getKeyCode() == KeyEvent.VK_LEFT) {
            if (session.getDraw().curVernier == null) {
                session.getDraw().curVernier = session.getDraw().vernier_1;
            }

            session.getDraw().curVernier.lineWidth = session.getDraw().curVernier.lineWidth - 1;
            repaint(session.getDraw().getRefreshRect());
        } else if (e.getKeyCode() == KeyEvent.VK_RIGHT) {
            if (session.getDraw().curVernier == null) {
                session.getDraw().curVernier = session.getDraw().vernier_1;
            }
            session.getDraw().curVernier.lineWidth = session.getDraw().curVernier.lineWidth + 1;
            repaint(session.getDraw().getRefreshRect());
        }
    }

    public void keyReleased(KeyEvent e) {
    }

    public void keyTyped(KeyEvent e) {
    }

    //查询数据等待框类
    public class QueryWaitDialog extends Thread implements ActionListener {
        private DataQueryThread query = null;

        private String message = "";

        private Window owner = null;

        private JDialog dialog = null;

        /**
         * Box is a quarter of the screen width by 100 pixels, centred on the screen in run.
         */
        private Dimension screenSize =
                Toolkit.getDefaultToolkit().getScreenSize();

        private int dialogWidth = screenSize.width / 4;
        private int dialogHeight = 100;

        private int waitTicks;
        private int elapsedTicks;

        /**
         * Set by the cancel button on the event thread and polled by the watcher thread.
         */
        private boolean cancelled;

        private JButton cancelButton;

        private JProgressBar progressBar = new JProgressBar();

        private HisCurveDialog parentPanel = null;


        public QueryWaitDialog(Window owner, DataQueryThread query, String message) {
            this.waitTicks = 0;
            this.elapsedTicks = 0;
            this.owner = owner;
            this.query = query;
            this.message = message;

            createDialog();
        }

        protected void createDialog() {
            // The owner must be a JDialog, or this cast throws.
            dialog = new JDialog((JDialog) owner, RM.gs("查询数据"), true);

            dialog.setUndecorated(true);

            // While the query runs, the owning HisCurveDialog cannot be closed; each exit path of
            // the watcher enables closing again.
            if (owner instanceof HisCurveDialog) {
                parentPanel = (HisCurveDialog) owner;
                parentPanel.setCloseEnabled(false);
            }

            Box box = Box.createVerticalBox();
            JLabel jLabel = new JLabel(message);
            cancelButton = new JButton(RM.gs("取消"));
            cancelButton.addActionListener(this);

            dialog.getContentPane().add(box);
            box.add(new JPanel());
            box.add(jLabel);
            progressBar.setIndeterminate(true);
            progressBar.setString("");
            box.add(progressBar);
            JPanel panel = new JPanel();
            panel.add(cancelButton);
            box.add(panel);

            final TimeoutWatcher watcher = new TimeoutWatcher();
            // The watcher starts once the dialog is open, so it only disposes a dialog that is showing.
            dialog.addWindowListener(new WindowAdapter() {
                public void windowOpened(WindowEvent e) {
                    watcher.start();
                }
            });
        }

        public void run() {
            int x = (screenSize.width - dialogWidth) / 2;
            int y = (screenSize.height - dialogHeight) / 2;

            dialog.setSize(new Dimension(dialogWidth, dialogHeight));
            dialog.setLocation(x, y);
            dialog.setVisible(true);
        }

        public void actionPerformed(ActionEvent e) {
            if (e.getSource() == cancelButton) {
                cancelled = true;
            }
        }

        /**
         * Polls every 10 ms; the tick count is pollIntervalMs times 1000 divided by 10, so 30
         * gives 3000 ticks, 3001 checks and about 30 seconds.
         */
        class TimeoutWatcher extends Thread {
            public void run() {
                int count = 0;
                boolean bTimeout = true;
                //每10毫秒检查一次，总次数由超时设置换算
                int ticksCnt = (HisCurveApp.pollIntervalMs * 1000) / 10;
                while (count <= ticksCnt) {
                    // A finished query is checked before the cancel flag, so a query that ends
                    // just as Cancel is pressed is not cancelled.
                    if (!query.isAlive()) {
                        dialog.dispose();

                        if (parentPanel != null) {
                            parentPanel.setCloseEnabled(true);
                        }

                        bTimeout = false;
                        break;
                    }
                    if (cancelled) {
                        query.cancel();
                        dialog.dispose();

                        if (parentPanel != null) {
                            parentPanel.setCloseEnabled(true);
                        }

                        bTimeout = false;
                        break;
                    }
                    try {
                        TimeoutWatcher.sleep(10);
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }

                    count++;
                }

                // Reached only when the loop runs out: the query is cancelled, the box disposed
                // and a timeout message shown over the panel.
                if (bTimeout) {
                    query.cancel();
                    dialog.dispose();
                    JOptionPane.showMessageDialog(HisCurvePanel.this, RM.gs("历史数据查询超时！"));

                    if (parentPanel != null) {
                        parentPanel.setCloseEnabled(true);
                    }
                }
            }
        }
    }

    //数据查询类
    public class DataQueryThread extends Thread {
        /**
         * 1 means cancelled; it is checked before the loop and before each curve, so a cancel
         * takes effect between curves, not inside queryRecords.
         */
        volatile int cancelFlag = 0;

        DataQueryThread previous = null;

        long startTime = 0;
        long endTime = 0;

        HisCurvePanel panel = null;

        public DataQueryThread(long start, long end, HisCurvePanel panel) {
            startTime = start;
            endTime = end;
            this.panel = panel;
        }

        public void run() {
            // Only one query fills the data models at a time; a query started meanwhile cancels
            // the previous one and waits for it to end.
            if (previous != null) {
                previous.cancel();
                try {
                    previous.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                previous = null;
            }

            //try to query data
            querying = true;
            session.getDraw().isQuery = true;
            int cSize = session.getDraw().curveItems.size();

            // A query cancelled before it starts filling returns without redrawing.
            if (cancelFlag == 1) {
                querying = false;
                return;
            }

            for (int iCurve = 0; iCurve < cSize; iCurve++) {
                if (cancelFlag == 1) break;

                CurveItem item = session.getDraw().curveItems.get(iCurve);

                if (item.strData != null) {
                    ArrayList arr = HisCurveDataSource.getInstance().queryRecords(startTime, endTime,
                            item.strData);

                    // A null result leaves that curve's old points; otherwise the model is cleared
                    // and refilled.
                    if (arr != null) {
                        item.getCurveDataModel().clear();
                        for (int i = 0; i < arr.size(); i++) {
                            CurveData data = (CurveData) arr.get(i);
                            item.getCurveDataModel().putData(data.getTime(), data.getValue());
                        }
                    }
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Runs after the loop even when it broke on cancel, so curves filled so far are drawn
            // and the flags cleared.
            session.getDraw().constructPath();
            querying = false;
            session.getDraw().isQuery = false;
            panel.revalidate();
            panel.repaint();
            host.legend.refresh();
            host.legend.repaint();
            host.revalidate();
            host.repaint();
        }

        /**
         * Only sets the flag; the thread stops at its next check.
         */
        public void cancel() {
            cancelFlag = 1;
        }
    }

}
