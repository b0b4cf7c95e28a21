/*
 * Draws a horizontal band that shows a sub-range (the "window") of a time range and lets the user
 * change it. The user can drag the window, drag either of its edges, click beside it to recenter
 * it, or use six toolbar icons, two of which open modal dialogs. Window start and length are
 * stored as millisecond offsets from the source start, inside 0..getEnd(). updateLayout converts
 * them to the pixel rectangle windowRect, which hitTest, paint and the mouse handlers all read.
 * setSource must be called before painting or button clicks have any effect. Committed changes
 * reach every registered TimeRangeListener through setTimeRange(start, length); drags repaint on
 * each step but notify listeners only on release.
 */
package RalraVio.a.chart;

import RalraVio.GUI.DrawUtil;
import RalraVio.a.curve.TimeRange;
import RalraVio.i18n.MyResourceManager;

import com.jidesoft.swing.JideSwingUtilities;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.Point2D;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * The panel is its own mouse and motion listener, so all interaction state lives in the fields
 * below and is changed only from these handlers on the event thread.
 */
public final class TimeRangeBar extends JPanel implements MouseListener, MouseMotionListener {
    /**
     * getStart() is treated as the absolute origin and getEnd() as the span length in
     * milliseconds: the end label is built as getStart() + getEnd(), and window offsets are kept
     * in 0..getEnd().
     */
    private TimeRange source;
    /**
     * Owner for the two modal dialogs; a dialog is built only when this is a JFrame or a JDialog,
     * and a null parent makes those buttons return at once.
     */
    private Window parent;
    /**
     * Public and static, so changing it affects every instance; this top row holds the range
     * labels and the toolbar icons, and the band starts below it.
     */
    public static int headerHeight = 20;
    /**
     * Height of the row under the band where the window's own start~end labels are drawn.
     */
    public static int footerHeight = 14;
    /**
     * hitTest and the mouse handlers use the literal values 2, 3, 4 and -1 that these constants
     * name, so any renumbering must change both.
     */
    private static final int hitWindow = 2;
    private static final int hitLeftEdge = 3;
    private static final int hitRightEdge = 4;
    private static final int hitButton = 5;
    private static final int noHit = -1;
    /**
     * Pixel rectangle of the window inside the band; it stays empty until updateLayout runs with a
     * source, and its zero height makes hitTest skip the window tests until then.
     */
    private Rectangle windowRect = new Rectangle();
    /**
     * Starts at -1 (no hit), so the first move onto any hit region changes the cursor.
     */
    private int hoverHit = -1;
    /**
     * Hit code captured at press time; mouseDragged and mouseReleased pick their branch from it,
     * not from where the mouse is now.
     */
    private int pressedHit = -1;
    private Cursor defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);
    private Cursor handCursor = new Cursor(Cursor.HAND_CURSOR);
    private Cursor eastResizeCursor = new Cursor(Cursor.E_RESIZE_CURSOR);
    private Cursor westResizeCursor = new Cursor(Cursor.W_RESIZE_CURSOR);
    private boolean dragging = false;
    /**
     * Written at press time only; the drag steps measure from dragAnchor instead.
     */
    private Point2D dragStart = new Point2D.Double(0.0D, 0.0D);
    /**
     * Last mouse position at which a drag step was applied; it moves only when a step is accepted,
     * so a refused step is retried from the same anchor and the pending pixel delta is not lost.
     */
    private Point2D dragAnchor = new Point2D.Double(0.0D, 0.0D);
    /**
     * Offset in milliseconds from source.getStart(); the paint labels add getStart() back to show
     * absolute times.
     */
    private double windowStart;
    private double windowLength;
    /**
     * Snapshot taken on press and compared on release to decide whether listeners must be told of
     * a change.
     */
    private double savedStart;
    private double savedLength;
    private Font labelFont = new Font("Dialog", Font.PLAIN, 11);
    /**
     * Order of insertion sets the icons' left-to-right positions in updateLayout.
     */
    private ArrayList buttons = new ArrayList();
    /**
     * Amount by which the zoom buttons grow or shrink the window; the settings dialog only accepts
     * values from 100 to getEnd().
     */
    private long stepMs = 100L;
    /**
     * 0 keeps the window center fixed when zooming, 1 keeps its start fixed; the settings dialog
     * writes this field.
     */
    private int zoomMode = 0;
    public static final int zoomKeepCenter = 0;
    public static final int zoomKeepStart = 1;
    private Vector listeners = new Vector();
    /**
     * A single static formatter shared by every instance; its pattern gives hours, minutes,
     * seconds and milliseconds.
     */
    private static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss SSS");

    /**
     * Icons are loaded from resources next to this class. The localized labels are kept on each
     * button because mouseClicked finds a button's action by comparing its label with the same
     * RM.gs key again.
     */
    public TimeRangeBar(Window parent) {
        this.parent = parent;
        this.setDoubleBuffered(true);
        this.addMouseMotionListener(this);
        this.addMouseListener(this);
        this.buttons.add(new ToolbarButton(RM.gs("参数设置"), new ImageIcon(this.getClass().getResource("center.png"))));
        this.buttons.add(new ToolbarButton(RM.gs("缩小范围"), new ImageIcon(this.getClass().getResource("zoom-out.png"))));
        this.buttons.add(new ToolbarButton(RM.gs("前一段数据"), new ImageIcon(this.getClass().getResource("previous.png"))));
        this.buttons.add(new ToolbarButton(RM.gs("后一段数据"), new ImageIcon(this.getClass().getResource("next.png"))));
        this.buttons.add(new ToolbarButton(RM.gs("放大范围"), new ImageIcon(this.getClass().getResource("zoom-in.png"))));
        this.buttons.add(new ToolbarButton(RM.gs("指定范围"), new ImageIcon(this.getClass().getResource("width.png"))));
        this.setupPanel();
    }

    private void setupPanel() {
    }

    /**
     * Resets the window to cover the whole span, start 0 and length getEnd(). It does not relayout
     * or repaint, so the band changes on the next layout or paint.
     */
    public void setSource(TimeRange source) {
        this.source = source;
        this.windowStart = (double) 0L;
        this.windowLength = (double) source.getEnd();
    }

    /**
     * The cast truncates toward zero, so fractional milliseconds from drags are dropped.
     */
    public long getWindowStart() {
        return (long) this.windowStart;
    }

    public long getWindowLength() {
        return (long) this.windowLength;
    }

    /**
     * Listeners are held in a Vector in registration order and are each called with the same start
     * and length.
     */
    public void addRangeListener(TimeRangeListener listener) {
        this.listeners.add(listener);
    }

    // 3 = left edge, 4 = right edge, 5 = toolbar button, 2 = inside the window, -1 = nothing
    private int hitTest(Point2D point) {
        // A band height of 1 or less means layout has not produced a usable band, so only the
        // toolbar icons can be hit.
        if (this.windowRect.height > 1) {
            // The left-edge zone is 7 pixels wide, centered on windowRect.x, and it is tested
            // before the interior. A window narrower than about 6 pixels therefore resolves to an
            // edge rather than to a move.
            if (point.getX() >= (double) (this.windowRect.x - 3) && point.getX() <= (double) (this.windowRect.x + 3) && point.getY() >= (double) this.windowRect.y && point.getY() <= (double) (this.windowRect.y + this.windowRect.height)) {
                return 3;
            }

            // Right-edge zone, likewise 7 pixels wide around the right side; it is tested only
            // after the left edge, so the left edge wins where the two zones overlap.
            if (point.getX() >= (double) (this.windowRect.x + this.windowRect.width - 3) && point.getX() <= (double) (this.windowRect.x + this.windowRect.width + 3) && point.getY() >= (double) this.windowRect.y && point.getY() <= (double) (this.windowRect.y + this.windowRect.height)) {
                return 4;
            }

            // Reached only when no edge zone matched, so code 2 covers the interior minus 3 pixels
            // at each side.
            if (this.windowRect.contains(point)) {
                return 2;
            }
        }

        // Toolbar buttons are tested even when there is no window band. They have their own code,
        // so a press on a button arms no drag in mousePressed. The button action itself runs in
        // mouseClicked.
        for (ToolbarButton button : (ArrayList<ToolbarButton>) this.buttons) {
            if (button.bounds.contains(point)) {
                return hitButton;
            }
        }

        return -1;
    }

    /**
     * Rebuilds windowRect and the icon positions from the current size and window values. Every
     * handler that changes the window calls it before repaint, and doLayout calls it on resize.
     */
    private void updateLayout() {
        if (this.source != null) {
            Rectangle visibleRect = this.getVisibleRect();
            this.windowRect = this.getVisibleRect();
            this.windowRect.y += headerHeight;
            // The band fills what is left between the header and footer rows; for example, a
            // visible height of 60 gives a band of 60 - 20 - 14 = 26 pixels starting at y 20.
            this.windowRect.height -= headerHeight + footerHeight;
            double spare1 = (double) 0.0F;
            // This factor is pixels per millisecond (width divided by span). With width 500 and
            // getEnd() 10000 it is 0.05, so a window at 2000 ms with length 1000 ms maps to x 100
            // and width 50.
            double msPerPixel = this.windowRect.getWidth() / (double) this.source.getEnd();
            double windowLeft = msPerPixel * this.windowStart;
            double windowRight = msPerPixel * (this.windowStart + this.windowLength);
            this.windowRect.x = (int) windowLeft;
            this.windowRect.width = (int) (windowRight - windowLeft);
            int gap = 4;
            // With gap 4 this evaluates to width/2 - 57, which puts the six 16-pixel icons (each
            // step is 20, total span 116) roughly centered; for width 400 they land at x 143, 163,
            // 183, 203, 223 and 243.
            int buttonX = visibleRect.width / (gap / 2) - 1 - 48 - 2 * gap;

            for (int index = 0; index < this.buttons.size(); ++index) {
                ((ToolbarButton) this.buttons.get(index)).bounds.x = buttonX;
                ((ToolbarButton) this.buttons.get(index)).bounds.y = 2;
                buttonX += 16 + gap;
            }
        }

    }

    /**
     * Layout passes follow size changes, so recomputing here keeps windowRect and the icons in
     * step with the panel width.
     */
    @Override
    public void doLayout() {
        super.doLayout();
        this.updateLayout();
    }

    /**
     * Painting happens in layers: background, header labels and icons, footer window labels, then
     * the band and the window. Without a source the default paint is used.
     */
    @Override
    public void paint(Graphics graphics) {
        if (this.source == null) {
            super.paint(graphics);
        } else {
            Rectangle visibleRect = this.getVisibleRect();
            Graphics2D g2 = (Graphics2D) graphics;
            g2.setStroke(new BasicStroke(1.0F, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND));
            g2.setColor(new Color(192, 192, 192));
            g2.fill(visibleRect);
            g2.setColor(Color.GRAY);
            g2.draw(visibleRect);
            // Below 6 pixels of width nothing but the background is drawn.
            if (visibleRect.width <= 5) {
                return;
            }

            g2.setStroke(new BasicStroke(1.0F, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND));
            g2.setColor(Color.LIGHT_GRAY);
            g2.draw(visibleRect);
            g2.setColor(Color.BLACK);
            FontRenderContext fontRenderContext = g2.getFontRenderContext();
            String startLabel = this.formatTime(this.source.getStart());
            // The end label is the source start plus the span, matching how getEnd() is used as a
            // length throughout.
            String endLabel = this.formatTime(this.source.getStart() + this.source.getEnd());
            TextLayout startLayout = new TextLayout(startLabel, this.labelFont, fontRenderContext);
            // Labels are placed on their baselines: the text height plus 7 pixels below the top,
            // so the header text sits inside the 20-pixel row.
            startLayout.draw(g2, (float) (visibleRect.getX() + (double) 1.0F), (float) (visibleRect.getY() + startLayout.getBounds().getHeight() + (double) 7.0F));
            TextLayout endLayout = new TextLayout(endLabel, this.labelFont, fontRenderContext);
            endLayout.draw(g2, (float) (visibleRect.getX() + visibleRect.getWidth() - (double) 1.0F - endLayout.getBounds().getWidth()), (float) (visibleRect.getY() + (double) 7.0F + endLayout.getBounds().getHeight()));
            for (ToolbarButton button : (ArrayList<ToolbarButton>) this.buttons) {
                g2.drawImage(button.icon.getImage(), button.bounds.x, button.bounds.y, null);
            }

            // The window labels are absolute times: the source start plus the window offset, and
            // that plus the length. The start label ends in a tilde so the pair reads as a range.
            String windowStartLabel = this.formatTime((long) ((double) this.source.getStart() + this.windowStart)) + "~";
            String windowEndLabel = this.formatTime((long) ((double) this.source.getStart() + this.windowStart + this.windowLength));
            TextLayout windowStartLayout = new TextLayout(windowStartLabel, this.labelFont, fontRenderContext);
            TextLayout windowEndLayout = new TextLayout(windowEndLabel, this.labelFont, fontRenderContext);
            // The start label ends 2 pixels left of the window center and the end label begins 2
            // pixels right of it, in the footer row under the band; both use the start label's
            // height for their baseline.
            windowStartLayout.draw(g2, (float) (this.windowRect.getCenterX() - (double) 2.0F - windowStartLayout.getBounds().getWidth()), (float) (visibleRect.getY() + windowStartLayout.getBounds().getHeight() + (double) 4.0F + (double) this.windowRect.height + (double) headerHeight));
            windowEndLayout.draw(g2, (float) (this.windowRect.getCenterX() + (double) 2.0F), (float) (visibleRect.getY() + (double) 4.0F + windowStartLayout.getBounds().getHeight() + (double) this.windowRect.height + (double) headerHeight));
            // A band of 3 pixels or less has no room for the window, so painting stops after the
            // labels.
            if (this.windowRect.height <= 3) {
                return;
            }

            g2.setColor(new Color(64, 64, 64));
            // The dark band spans the full width with a white top line and a black bottom line,
            // giving a sunken look before the window is drawn over it.
            g2.fillRect(1, this.windowRect.y + 1, visibleRect.width, this.windowRect.height - 2);
            g2.setColor(Color.WHITE);
            g2.drawLine(1, this.windowRect.y + 1, visibleRect.width, this.windowRect.y + 1);
            g2.setColor(Color.BLACK);
            g2.drawLine(1, this.windowRect.y + this.windowRect.height - 1, visibleRect.width, this.windowRect.y + this.windowRect.height - 1);
            this.paintWindow(g2);
        }

    }

    /**
     * Takes absolute epoch milliseconds and formats them in the default time zone through the
     * shared static formatter.
     */
    public String formatTime(long millis) {
        Calendar instance = Calendar.getInstance(); // Gets a calendar using the default time zone and locale.
        instance.setTimeInMillis(millis);
        return timeFormat.format(instance.getTime());
    }

    /**
     * The window is drawn as a filled rectangle with a light gray outline, and a small grip of
     * ticks is drawn at its center.
     */
    private void paintWindow(Graphics2D g2) {
        DrawUtil.fillWithPaint(g2, Color.WHITE, Color.DARK_GRAY, 3, 0, "", this.windowRect);
        g2.fill(this.windowRect);
        g2.setStroke(new BasicStroke(1.0F, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND));
        g2.setColor(Color.LIGHT_GRAY);
        g2.draw(this.windowRect);
        g2.setStroke(new BasicStroke(1.0F, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND));
        // Four grip ticks at -3, -1, +1 and +3 pixels from the center, each 10 pixels tall.
        double[] tickXs = new double[]{this.windowRect.getCenterX() - (double) 3.0F, this.windowRect.getCenterX() - (double) 1.0F, this.windowRect.getCenterX() + (double) 1.0F, this.windowRect.getCenterX() + (double) 3.0F};
        double tickTop = this.windowRect.getCenterY() - (double) 5.0F;
        double tickBottom = this.windowRect.getCenterY() + (double) 5.0F;

        for (double tickX : tickXs) {
            // Ticks are clipped to the window interior, so narrow windows show fewer of them. A
            // window from x 98 to 102, centered at 100, keeps only the ticks at 99 and 101.
            if (tickX > this.windowRect.getX() && tickX < this.windowRect.getX() + (double) this.windowRect.width) {
                g2.setColor(Color.WHITE);
                g2.drawLine((int) tickX, (int) tickTop, (int) tickX, (int) tickBottom);
                g2.setColor(Color.DARK_GRAY);
                // Each white tick gets a dark gray copy offset by one pixel down and right to look
                // embossed.
                g2.drawLine((int) tickX + 1, (int) tickTop + 1, (int) tickX + 1, (int) tickBottom + 1);
            }
        }

    }

    /**
     * Only the cursor changes here; the window itself moves in mouseDragged.
     */
    public void mouseMoved(MouseEvent event) {
        event.consume();
        int hit = this.hitTest(event.getPoint());
        // The cursor is set only when the hit code changes, which avoids calling setCursor on
        // every motion event.
        if (this.hoverHit != hit) {
            this.hoverHit = hit;
            // Code 2, code 4 and the toolbar buttons get the hand cursor.
            // Code 3 gets the east-resize cursor.
            if (hit != 2 && hit != 4 && hit != hitButton) {
                if (hit == 3) {
                    this.setCursor(this.eastResizeCursor);
                } else if (hit == 4) {
                    this.setCursor(this.westResizeCursor);
                } else {
                    this.setCursor(this.defaultCursor);
                }
            } else {
                this.setCursor(this.handCursor);
            }

        }
    }

    /**
     * A left click in the band row outside the window recenters the window on the click. A click
     * above or below the band is checked against the toolbar icons. A click inside the window
     * itself does nothing here.
     */
    public void mouseClicked(MouseEvent event) {
        event.consume();
        Point point = event.getPoint();
        // Double clicks are ignored.
        if ((event.getModifiers() & MouseEvent.BUTTON1_MASK) != 0 && event.getClickCount() != 2) {
            // The vertical test uses strict bounds, so clicks exactly on the band's top or bottom
            // pixel row fall to the toolbar branch.
            if (point.y > this.windowRect.y && point.y < this.windowRect.y + this.windowRect.height) {
                if (point.x < this.windowRect.x || point.x > this.windowRect.x + this.windowRect.width) {
                    int centerX = this.windowRect.x + this.windowRect.width / 2;
                    int delta = (int) (event.getX() - (double) centerX);
                    if (delta == 0) {
                        return;
                    }

                    Rectangle visibleRect = this.getVisibleRect();
                    // Pixels are converted to milliseconds with span over visible width. With
                    // getEnd() 10000, width 500 and a click 50 pixels right of center, the window
                    // moves by 1000 ms.
                    double shift = (double) this.source.getEnd() / visibleRect.getWidth() * (double) delta;
                    double spare1 = (double) 0.0F;
                    double spare2 = (double) 0.0F;
                    double newStart = this.windowStart + shift;
                    double newEnd = newStart + this.windowLength;
                    // The move is refused whole rather than clamped when it would reach either
                    // end, so a click never places the window at offset 0 or flush with getEnd().
                    if (newStart <= (double) 0.0F || newEnd >= (double) this.source.getEnd()) {
                        return;
                    }

                    this.windowStart = newStart;
                    this.updateLayout();

                    // Each committed change is reported as truncated long start and length, the
                    // same values getWindowStart and getWindowLength return.
                    for (TimeRangeListener listener : (Vector<TimeRangeListener>) this.listeners) {
                        listener.setTimeRange((long) this.windowStart, (long) this.windowLength);
                    }

                    this.repaint();
                    return;
                }
            } else {
                // Without a source the buttons have nothing to act on.
                if (this.source == null) {
                    return;
                }

                for (ToolbarButton button : (ArrayList<ToolbarButton>) this.buttons) {
                    if (button.bounds.contains(point)) {
                        long newStart;
                        // Labels are compared with RM.gs of the same keys used in the constructor,
                        // so this check depends on RM.gs returning equal strings for equal keys.
                        if (button.label.equals(RM.gs("参数设置"))) {
                            if (this.parent == null) {
                                return;
                            }

                            // The dialog constructor shows it modally and returns only after it is
                            // closed, so confirmed, stepValue and zoomMode can be read right away.
                            ZoomSettingsDialog dialog = null;
                            if (this.parent instanceof JFrame) {
                                dialog = new ZoomSettingsDialog((JFrame) this.parent);
                            } else if (this.parent instanceof JDialog) {
                                dialog = new ZoomSettingsDialog((JDialog) this.parent);
                            }

                            // The new settings are copied only on OK; cancel leaves stepMs and
                            // zoomMode unchanged.
                            if (dialog.confirmed) {
                                this.stepMs = dialog.stepValue;
                                this.zoomMode = dialog.zoomMode;
                            }
                            return;
                        }

                        // This button widens the window by stepMs, either around its center or
                        // from its start, depending on zoomMode.
                        if (button.label.equals(RM.gs("放大范围"))) {
                            if (this.zoomMode == 0) {
                                // In center mode half a step is taken from the start, using
                                // integer division: with stepMs 1000, start 5000 and length 2000,
                                // the result is start 4500 and length 3000. An odd step such as
                                // 101 moves the start by 50 only.
                                newStart = (long) (this.windowStart - (double) (this.stepMs / 2L));
                                if (newStart < 0L) {
                                    return;
                                }

                                // The grown right end must still lie within getEnd(); otherwise
                                // nothing changes.
                                if ((long) (this.windowStart + this.windowLength + (double) (this.stepMs / 2L)) > this.source.getEnd()) {
                                    return;
                                }

                                this.windowStart = (double) newStart;
                                this.windowLength += (double) this.stepMs;
                                this.updateLayout();

                                for (TimeRangeListener listener : (Vector<TimeRangeListener>) this.listeners) {
                                    listener.setTimeRange((long) this.windowStart, (long) this.windowLength);
                                }

                                this.repaint();
                            } else {
                                // In keep-start mode only the length grows, so only the right end
                                // needs checking.
                                if ((long) (this.windowStart + this.windowLength + (double) this.stepMs) > this.source.getEnd()) {
                                    return;
                                }

                                this.windowLength += (double) this.stepMs;
                                this.updateLayout();

                                for (TimeRangeListener listener : (Vector<TimeRangeListener>) this.listeners) {
                                    listener.setTimeRange((long) this.windowStart, (long) this.windowLength);
                                }

                                this.repaint();
                            }
                            return;
                        }

                        if (button.label.equals(RM.gs("前一段数据"))) {
                            // Pages back by one full window length; with start 3000 and length
                            // 2000 the new start is 1000, and a result below 0 is refused rather
                            // than clamped.
                            newStart = (long) (this.windowStart - this.windowLength);
                            if (newStart < 0L) {
                                return;
                            }

                            this.windowStart = (double) newStart;
                            this.updateLayout();

                            for (TimeRangeListener listener : (Vector<TimeRangeListener>) this.listeners) {
                                listener.setTimeRange((long) this.windowStart, (long) this.windowLength);
                            }

                            this.repaint();
                            return;
                        }

                        if (button.label.equals(RM.gs("后一段数据"))) {
                            // Pages forward by one full window length. The new end is
                            // compared with getEnd().
                            newStart = (long) (this.windowStart + this.windowLength);
                            // For example, with start 6000, length 2000 and getEnd() 9000, the new
                            // start would be 8000 and the end 10000, so the page is refused.
                            if ((double) newStart + this.windowLength > (double) this.source.getEnd()) {
                                return;
                            }

                            this.windowStart = (double) newStart;
                            this.updateLayout();

                            for (TimeRangeListener listener : (Vector<TimeRangeListener>) this.listeners) {
                                listener.setTimeRange((long) this.windowStart, (long) this.windowLength);
                            }

                            this.repaint();
                            return;
                        }

                        // This button narrows the window by stepMs, refusing any result shorter
                        // than 1000 ms.
                        if (button.label.equals(RM.gs("缩小范围"))) {
                            if (this.windowLength - (double) this.stepMs < (double) 1000.0F) {
                                return;
                            } else {
                                if (this.zoomMode == 0) {
                                    // Center mode moves the start right by half a step, truncated
                                    // to whole milliseconds, so both sides shrink equally: with
                                    // start 4500, length 3000 and step 1000, the result is start
                                    // 5000 and length 2000.
                                    this.windowStart = (double) ((long) (this.windowStart + (double) (this.stepMs / 2L)));
                                    this.windowLength -= (double) this.stepMs;
                                } else {
                                    this.windowLength -= (double) this.stepMs;
                                }

                                this.updateLayout();

                                for (TimeRangeListener listener : (Vector<TimeRangeListener>) this.listeners) {
                                    listener.setTimeRange((long) this.windowStart, (long) this.windowLength);
                                }

                                this.repaint();
                                return;
                            }
                        }

                        // Opens the range dialog; on OK its computed start and span replace the
                        // window outright.
                        if (button.label.equals(RM.gs("指定范围"))) {
                            if (this.parent == null) {
                                return;
                            }

                            QuickViewDialog dialog = null;
                            if (this.parent instanceof JFrame) {
                                dialog = new QuickViewDialog((JFrame) this.parent);
                            } else if (this.parent instanceof JDialog) {
                                dialog = new QuickViewDialog((JDialog) this.parent);
                            }

                            // The dialog has already checked that start and start + span lie
                            // within 0..getEnd(), so no further checks are made here.
                            if (dialog.confirmed) {
                                this.windowStart = dialog.resultStart;
                                this.windowLength = dialog.spanMs;
                                this.updateLayout();

                                for (TimeRangeListener t : (Vector<TimeRangeListener>) this.listeners) {
                                    t.setTimeRange((long) this.windowStart, (long) this.windowLength);
                                }

                                this.repaint();

                            }
                            return;
                        }
                    }
                }
            }

        }
    }

    public void mousePressed(MouseEvent event) {
        // Hit codes 2, 3 and 4 arm a drag and record the anchor point and the current window.
        // The event is not consumed here.
        this.pressedHit = this.hitTest(event.getPoint());
        // All three codes record the same state; which edge or move is applied is decided later
        // from pressedHit in mouseDragged.
        switch (this.pressedHit) {
            case 2:
                this.dragging = true;
                this.dragStart.setLocation((double) event.getX(), (double) event.getY());
                this.dragAnchor.setLocation((double) event.getX(), (double) event.getY());
                this.savedStart = this.windowStart;
                this.savedLength = this.windowLength;
                break;
            case 3:
                this.dragging = true;
                this.dragStart.setLocation((double) event.getX(), (double) event.getY());
                this.dragAnchor.setLocation((double) event.getX(), (double) event.getY());
                this.savedStart = this.windowStart;
                this.savedLength = this.windowLength;
                break;
            case 4:
                this.dragging = true;
                this.dragStart.setLocation((double) event.getX(), (double) event.getY());
                this.dragAnchor.setLocation((double) event.getX(), (double) event.getY());
                this.savedStart = this.windowStart;
                this.savedLength = this.windowLength;
        }

    }

    /**
     * Listeners get only one notification per drag, here, and only when the start or length
     * differs from the press-time snapshot.
     */
    public void mouseReleased(MouseEvent event) {
        event.consume();
        if (this.dragging) {
            this.dragging = false;
            switch (this.pressedHit) {
                case 2:
                case 3:
                case 4:
                    if (this.savedStart != this.windowStart || this.savedLength != this.windowLength) {
                        for (TimeRangeListener listener : (Vector<TimeRangeListener>) this.listeners) {
                            listener.setTimeRange((long) this.windowStart, (long) this.windowLength);
                        }
                    }
            }

        }
    }

    public void mouseEntered(MouseEvent event) {
    }

    public void mouseExited(MouseEvent event) {
    }

    /**
     * Each drag step updates the window and repaints, but does not notify listeners; mouseReleased
     * does that.
     */
    public void mouseDragged(MouseEvent event) {
        event.consume();
        if (this.dragging) {
            int dx;
            double shift;
            Rectangle visibleRect;
            double newEnd;
            double msPerPixel;
            double oldStart;
            switch (this.pressedHit) {
                case 2:
                    // The delta is measured from the last accepted position, so a refused step
                    // keeps its distance for the next event.
                    dx = (int) (event.getX() - this.dragAnchor.getX());
                    if (dx == 0) {
                        return;
                    }

                    visibleRect = this.getVisibleRect();
                    shift = (double) this.source.getEnd() / visibleRect.getWidth() * (double) dx;
                    double spare1 = (double) 0.0F;
                    double spare2 = (double) 0.0F;
                    double newStart = this.windowStart + shift;
                    newEnd = newStart + this.windowLength;
                    // Same end rule as a click move: a step that would touch 0 or getEnd() is
                    // dropped, and the window stays where it was.
                    if (newStart <= (double) 0.0F || newEnd >= (double) this.source.getEnd()) {
                        return;
                    }

                    this.windowStart = newStart;
                    this.dragAnchor.setLocation((double) event.getX(), (double) event.getY());
                    this.updateLayout();
                    this.repaint();
                    break;
                case 3:
                    dx = (int) (event.getX() - this.dragAnchor.getX());
                    if (dx == 0) {
                        return;
                    }

                    visibleRect = this.getVisibleRect();
                    // The left edge may not pass the panel's left side and must stay at least 5
                    // pixels left of the right edge, which keeps the window from collapsing or
                    // inverting.
                    if (event.getX() < visibleRect.getX() || event.getX() >= this.windowRect.getX() + this.windowRect.getWidth() - (double) 5.0F) {
                        return;
                    }

                    // Here the factor is milliseconds per pixel (span divided by width), the
                    // inverse of the one in updateLayout.
                    msPerPixel = (double) this.source.getEnd() / visibleRect.getWidth();
                    oldStart = this.windowStart;
                    // The start follows the mouse directly. With getEnd() 10000 and width 500, a
                    // mouse at x 150 gives start 3000.
                    this.windowStart = (event.getX() - visibleRect.getX()) * msPerPixel;
                    // The length shrinks by exactly as much as the start moved, so the right end
                    // stays fixed; with an old start of 2000, the length drops by 1000.
                    this.windowLength -= this.windowStart - oldStart;
                    this.dragAnchor.setLocation((double) event.getX(), (double) event.getY());
                    this.updateLayout();
                    this.repaint();
                    break;
                case 4:
                    dx = (int) (event.getX() - this.dragAnchor.getX());
                    if (dx == 0) {
                        return;
                    }

                    visibleRect = this.getVisibleRect();
                    // The right edge must stay inside the panel and more than 5 pixels right of
                    // the window's left side.
                    if (event.getX() >= visibleRect.getX() + visibleRect.getWidth() || event.getX() <= this.windowRect.getX() + (double) 5.0F) {
                        return;
                    }

                    msPerPixel = (double) this.source.getEnd() / visibleRect.getWidth();
                    // Only the length changes, by the pixel delta times milliseconds per pixel.
                    // With the 20 ms/px example, dragging 10 pixels right adds 200 ms.
                    this.windowLength += (double) dx * msPerPixel;
                    this.dragAnchor.setLocation((double) event.getX(), (double) event.getY());
                    this.updateLayout();
                    this.repaint();
            }

        }
    }

    /**
     * Modal dialog for the zoom step and zoom mode. Its fields are read by the outer class after
     * the constructor returns; the outer values are copied only when confirmed is true.
     */
    private class ZoomSettingsDialog extends JDialog implements ActionListener {
        ButtonGroup zoomGroup = new ButtonGroup();
        JRadioButton keepStartButton;
        JRadioButton keepCenterButton;
        JButton okButton;
        JButton cancelButton;
        /**
         * The initial text is replaced by the current stepMs in createStepPanel.
         */
        JTextField stepField = new JTextField("1000");
        /**
         * Stays false if the dialog is closed without OK, including through the window close
         * control.
         */
        boolean confirmed = false;
        long stepValue;
        int zoomMode;

        public ZoomSettingsDialog(JFrame frame) {
            super(frame, RM.gs("查看和调整设置"), true);
            this.buildLayout();
        }

        public ZoomSettingsDialog(JDialog dialog) {
            super(dialog, RM.gs("查看和调整设置"), true);
            this.buildLayout();
        }

        /**
         * setVisible(true) on this modal dialog blocks until it is disposed, which is why this
         * must run last in both constructors and why the caller can read the results as soon as
         * construction ends.
         */
        private void buildLayout() {
            this.getContentPane().setLayout(new BorderLayout(2, 2));
            JPanel panel = new JPanel(new BorderLayout(2, 2));
            Box box = Box.createVerticalBox();
            panel.add(box, "Center");
            box.add(this.createZoomPanel());
            box.add(this.createStepPanel());
            this.cancelButton = new JButton();
            this.cancelButton.setText(MyResourceManager.Cancel);
            this.cancelButton.addActionListener(this);
            this.okButton = new JButton();
            this.okButton.setText(MyResourceManager.OK);
            this.okButton.addActionListener(this);
            JPanel panel1 = new JPanel();
            panel1.add(this.okButton);
            panel1.add(this.cancelButton);
            this.getContentPane().add(panel, "Center");
            this.getContentPane().add(panel1, "South");
            this.setPreferredSize(new Dimension(230, 410));
            this.setResizable(false);
            this.pack();
            JideSwingUtilities.centerWindow(this);
            this.setVisible(true);
        }

        private JPanel createZoomPanel() {
            JPanel panel = new JPanel(new BorderLayout());
            panel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), RM.gs("缩放基准")));
            JPanel panel1 = new JPanel(new GridLayout(3, 1, 2, 2));
            panel1.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
            panel.add(panel1, "Center");
            this.keepStartButton = new JRadioButton(RM.gs("保持起点"));
            this.keepCenterButton = new JRadioButton(RM.gs("保持中心"));
            panel1.add(this.keepStartButton);
            panel1.add(this.keepCenterButton);
            this.zoomGroup.add(this.keepStartButton);
            this.zoomGroup.add(this.keepCenterButton);
            // The radio selection starts from the outer zoomMode; any value other than keep-start
            // selects keep-center.
            if (TimeRangeBar.this.zoomMode == zoomKeepStart) {
                this.zoomGroup.setSelected(this.keepStartButton.getModel(), true);
            } else {
                this.zoomGroup.setSelected(this.keepCenterButton.getModel(), true);
            }

            return panel;
        }

        private JPanel createStepPanel() {
            JPanel panel = new JPanel(new BorderLayout());
            panel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), RM.gs("缩放步幅") + "(ms):"));
            JPanel panel1 = new JPanel();
            // The field shows the current step so pressing OK without editing keeps it.
            this.stepField.setText(TimeRangeBar.this.stepMs + "");
            panel1.add(this.stepField);
            this.stepField.setPreferredSize(new Dimension(150, 22));
            panel.add(panel1, "Center");
            return panel;
        }

        public void actionPerformed(ActionEvent event) {
            Object source = event.getSource();
            if (source.equals(this.okButton)) {
                // The mode is written before the step is checked; if the step is rejected, the
                // dialog stays open and the outer class does not read this value.
                if (this.zoomGroup.getSelection().equals(this.keepStartButton.getModel())) {
                    this.zoomMode = zoomKeepStart;
                } else {
                    this.zoomMode = zoomKeepCenter;
                }

                try {
                    this.stepValue = (long) Integer.parseInt(this.stepField.getText());
                    // Accepted steps range from 100 ms up to the full span; non-numbers and
                    // out-of-range values both show a message and leave the dialog open.
                    if (this.stepValue < 100L || this.stepValue > TimeRangeBar.this.source.getEnd()) {
                        JOptionPane.showMessageDialog(this, RM.gs("无效的设定"));
                        return;
                    }
                } catch (NumberFormatException e) {
                    JOptionPane.showMessageDialog(this, RM.gs("无效的设定"));
                    return;
                }

                // The flag is set in the same handler call that disposes the dialog, so it is in
                // place when the blocking show in buildLayout returns to the caller.
                this.dispose();
                this.confirmed = true;
            } else if (source.equals(this.cancelButton)) {
                this.dispose();
                this.confirmed = false;
            }

        }
    }

    /**
     * Modal dialog that computes a new window from a span, an anchor point and a direction.
     * resultStart and spanMs are valid only when confirmed is true.
     */
    private class QuickViewDialog extends JDialog implements ActionListener {
        ButtonGroup directionGroup = new ButtonGroup();
        ButtonGroup anchorGroup = new ButtonGroup();
        JRadioButton rightButton;
        JRadioButton bothSidesButton;
        JRadioButton leftButton;
        JRadioButton fromStartButton;
        JRadioButton fromEndButton;
        JRadioButton currentStartButton;
        JRadioButton currentPosButton;
        JRadioButton offsetButton;
        JButton okButton;
        JButton cancelButton;
        JTextField offsetField = new JTextField("1000");
        JTextField spanField = new JTextField("1000");
        boolean confirmed = false;
        /**
         * Offset of the chosen window from the source start, within 0..getEnd() once confirmed.
         */
        double resultStart = (double) 0.0F;
        /**
         * Chosen window length, between 1000 ms and getEnd().
         */
        double spanMs;

        public QuickViewDialog(JFrame frame) {
            super(frame, RM.gs("快速查看区域设定"), true);
            this.buildLayout();
        }

        public QuickViewDialog(JDialog dialog) {
            super(dialog, RM.gs("快速查看区域设定"), true);
            this.buildLayout();
        }

        /**
         * As in the settings dialog, the final setVisible(true) blocks until the dialog is
         * disposed.
         */
        private void buildLayout() {
            this.getContentPane().setLayout(new BorderLayout(2, 2));
            JPanel panel = new JPanel(new BorderLayout(2, 2));
            Box box = Box.createVerticalBox();
            panel.add(box, "Center");
            box.add(this.createDirectionPanel());
            box.add(this.createAnchorPanel());
            box.add(this.createSpanPanel());
            this.cancelButton = new JButton();
            this.cancelButton.setText(MyResourceManager.Cancel);
            this.cancelButton.addActionListener(this);
            this.okButton = new JButton();
            this.okButton.setText(MyResourceManager.OK);
            this.okButton.addActionListener(this);
            JPanel panel1 = new JPanel();
            panel1.add(this.okButton);
            panel1.add(this.cancelButton);
            this.getContentPane().add(panel, "Center");
            this.getContentPane().add(panel1, "South");
            this.setPreferredSize(new Dimension(270, 510));
            this.setResizable(false);
            this.pack();
            JideSwingUtilities.centerWindow(this);
            this.setVisible(true);
        }

        private JPanel createDirectionPanel() {
            JPanel panel = new JPanel(new BorderLayout());
            panel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), RM.gs("区域选取方式")));
            JPanel panel1 = new JPanel(new GridLayout(3, 1, 2, 2));
            panel1.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
            panel.add(panel1, "Center");
            this.rightButton = new JRadioButton(RM.gs("向右"));
            this.bothSidesButton = new JRadioButton(RM.gs("向两侧"));
            this.leftButton = new JRadioButton(RM.gs("向左"));
            panel1.add(this.rightButton);
            panel1.add(this.bothSidesButton);
            panel1.add(this.leftButton);
            this.directionGroup.add(this.rightButton);
            this.directionGroup.add(this.bothSidesButton);
            this.directionGroup.add(this.leftButton);
            // The default direction extends the window to the right of the anchor.
            this.directionGroup.setSelected(this.rightButton.getModel(), true);
            return panel;
        }

        private JPanel createSpanPanel() {
            JPanel panel = new JPanel(new BorderLayout());
            panel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), RM.gs("时间范围") + "(ms):"));
            JPanel panel1 = new JPanel();
            panel1.add(this.spanField);
            this.spanField.setPreferredSize(new Dimension(150, 22));
            panel.add(panel1, "Center");
            return panel;
        }

        /**
         * The anchor choices are: the range start, the range end, the current window start, the
         * current window center, or an offset typed in milliseconds from the start.
         */
        private JPanel createAnchorPanel() {
            JPanel panel = new JPanel(new BorderLayout());
            panel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), RM.gs("定位基准")));
            JPanel panel1 = new JPanel(new GridLayout(6, 1, 2, 2));
            panel1.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
            panel.add(panel1, "Center");
            this.fromStartButton = new JRadioButton(RM.gs("从头"));
            this.fromEndButton = new JRadioButton(RM.gs("从尾"));
            this.currentStartButton = new JRadioButton(RM.gs("当前头"));
            this.currentPosButton = new JRadioButton(RM.gs("当前位置"));
            this.offsetButton = new JRadioButton(RM.gs("指定") + "(" + RM.gs("相对于头的毫秒数") + "):");
            panel1.add(this.fromStartButton);
            panel1.add(this.fromEndButton);
            panel1.add(this.currentStartButton);
            panel1.add(this.currentPosButton);
            panel1.add(this.offsetButton);
            JPanel panel2 = new JPanel();
            panel2.add(this.offsetField);
            this.offsetField.setPreferredSize(new Dimension(150, 22));
            panel1.add(panel2);
            this.anchorGroup.add(this.fromStartButton);
            this.anchorGroup.add(this.fromEndButton);
            this.anchorGroup.add(this.currentStartButton);
            this.anchorGroup.add(this.currentPosButton);
            this.anchorGroup.add(this.offsetButton);
            // The default anchor is the range start, which pairs with the default rightward
            // direction.
            this.anchorGroup.setSelected(this.fromStartButton.getModel(), true);
            return panel;
        }

        /**
         * Validation runs in a fixed order: span, then the anchor and its allowed directions, then
         * the window bounds. Any failure shows a message and keeps the dialog open.
         */
        public void actionPerformed(ActionEvent event) {
            Object source = event.getSource();
            if (source.equals(this.okButton)) {
                ButtonModel direction = this.directionGroup.getSelection();
                ButtonModel anchor = this.anchorGroup.getSelection();
                try {
                    this.spanMs = (double) Integer.parseInt(this.spanField.getText());
                    // The span must lie from 1000 ms up to the full span length.
                    if (this.spanMs < (double) 1000.0F || this.spanMs > (double) TimeRangeBar.this.source.getEnd()) {
                        JOptionPane.showMessageDialog(this, RM.gs("无效的时间宽度设定"));
                        return;
                    }
                } catch (NumberFormatException e) {
                    JOptionPane.showMessageDialog(this, RM.gs("无效的时间宽度设定"));
                    return;
                }

                double anchorPos = (double) 0.0F;
                // From the range start only a rightward window fits, so leftward and two-sided
                // choices are refused here.
                if (anchor.equals(this.fromStartButton.getModel())) {
                    anchorPos = (double) 0.0F;
                    if (direction.equals(this.leftButton.getModel())) {
                        JOptionPane.showMessageDialog(this, RM.gs("无法进行向左选择"));
                        return;
                    }

                    if (direction.equals(this.bothSidesButton.getModel())) {
                        JOptionPane.showMessageDialog(this, RM.gs("无法进行向两侧选择"));
                        return;
                    }
                } else if (anchor.equals(this.fromEndButton.getModel())) {
                    anchorPos = (double) TimeRangeBar.this.source.getEnd();
                    if (direction.equals(this.rightButton.getModel())) {
                        JOptionPane.showMessageDialog(this, RM.gs("无法进行向右选择"));
                        return;
                    }

                    if (direction.equals(this.bothSidesButton.getModel())) {
                        JOptionPane.showMessageDialog(this, RM.gs("无法进行向两侧选择"));
                        return;
                    }
                } else if (anchor.equals(this.currentStartButton.getModel())) {
                    anchorPos = TimeRangeBar.this.windowStart;
                } else if (anchor.equals(this.currentPosButton.getModel())) {
                    // The current window center; with start 4000 and length 4000, the anchor is
                    // 6000.
                    anchorPos = TimeRangeBar.this.windowStart + TimeRangeBar.this.windowLength / (double) 2.0F;
                } else if (anchor.equals(this.offsetButton.getModel())) {
                    try {
                        // The offset must lie within 0..getEnd(); a non-number is reported with
                        // the same message.
                        int offset = Integer.parseInt(this.offsetField.getText());
                        if (offset < 0 || offset > TimeRangeBar.this.source.getEnd()) {
                            JOptionPane.showMessageDialog(this, RM.gs("无效的位置设定"));
                            return;
                        }

                        anchorPos = (double) offset;
                    } catch (NumberFormatException e) {
                        JOptionPane.showMessageDialog(this, RM.gs("无效的位置设定"));
                        return;
                    }
                }

                // Rightward windows start at the anchor and must end by getEnd().
                if (direction.equals(this.rightButton.getModel())) {
                    if (anchorPos + this.spanMs > (double) TimeRangeBar.this.source.getEnd()) {
                        JOptionPane.showMessageDialog(this, RM.gs("无效的位置设定"));
                        return;
                    }

                    this.resultStart = anchorPos;
                } else if (direction.equals(this.bothSidesButton.getModel())) {
                    // Two-sided windows are centered on the anchor. With anchor 6000 and span 4000
                    // the window runs from 4000 to 8000; both ends must lie in 0..getEnd().
                    this.resultStart = anchorPos - this.spanMs / (double) 2.0F;
                    double rightEnd = anchorPos + this.spanMs / (double) 2.0F;
                    if (this.resultStart < (double) 0.0F || this.resultStart > (double) TimeRangeBar.this.source.getEnd() || rightEnd < (double) 0.0F || rightEnd > (double) TimeRangeBar.this.source.getEnd()) {
                        JOptionPane.showMessageDialog(this, RM.gs("无效的位置设定"));
                        return;
                    }
                } else if (direction.equals(this.leftButton.getModel())) {
                    // Leftward windows end at the anchor. From the range end with getEnd() 10000
                    // and span 3000, the start is 7000.
                    this.resultStart = anchorPos - this.spanMs;
                    double rightEnd = anchorPos;
                    if (this.resultStart < (double) 0.0F || this.resultStart > (double) TimeRangeBar.this.source.getEnd() || rightEnd < (double) 0.0F || rightEnd > (double) TimeRangeBar.this.source.getEnd()) {
                        JOptionPane.showMessageDialog(this, RM.gs("无效的位置设定"));
                        return;
                    }
                }

                // As in the settings dialog, the flag is set in the handler that disposes the
                // dialog, before the caller's blocking show returns.
                this.dispose();
                this.confirmed = true;
            } else if (source.equals(this.cancelButton)) {
                this.dispose();
                this.confirmed = false;
            }

        }
    }

    /**
     * A painted icon with a hit box; it is not a Swing component, so hitTest and mouseClicked do
     * their own bounds checks against it.
     */
    private static class ToolbarButton {
        ImageIcon icon;
        /**
         * The hit box is 16 by 16 pixels; updateLayout sets only x and y, so icons larger than
         * this draw beyond the clickable area.
         */
        Rectangle bounds = new Rectangle(0, 0, 16, 16);
        String label;

        public ToolbarButton(String label, ImageIcon icon) {
            this.icon = icon;
            this.label = label;
        }
    }
}
