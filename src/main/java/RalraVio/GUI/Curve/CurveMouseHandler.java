/*
 * Turns mouse presses, drags and releases on a curve panel into view changes, using one of three
 * modes held in an int. Select mode moves the view's origin with the mouse. Pan mode shifts the
 * displayed span sideways. Rect-zoom mode draws a rubber-band box and narrows the span to the
 * box's pixel columns. Each accepted pan, shift or zoom pushes the previous span onto a history
 * stack so undo can step back. The handler keeps its own copy of the current span, which is null
 * until refreshModel or setView runs, so one of those must be called before any pan, shift or
 * zoom.
 */
package RalraVio.GUI.Curve;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * 处理鼠标操作事件
 */
public class CurveMouseHandler {
    /**
     *	操作状态定义
     */
    private final int MODE_SELECT = 1;
    private final int MODE_RECT_ZOOM = 2;
    private final int MODE_PAN = 3;

    /**
     * Holds one of the three mode values; setMode accepts any int, and a value other than 1, 2 or
     * 3 makes press, drag and release do nothing beyond tracking the dragging flag.
     */
    private int mode = MODE_SELECT; //操作状态
    private Cursor defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);
    private Cursor handCursor = new Cursor(Cursor.HAND_CURSOR);

    /**
     * Stack of earlier spans, newest last; undo pops from the end and refreshModel empties it.
     */
    private Vector history = new Vector(); //保存历史放大的值
    private boolean dragging = false; //鼠标是否正在拖动

    /**
     * 鼠标按下的位置与当前位置
     */
    private Point2D dragStart = new Point2D.Double(0.0, 0.0);
    /**
     * Corner of the rubber-band box currently painted on screen; the XOR drawing erases the box at
     * this corner before drawing the next one, so it has to match what is on screen.
     */
    private Point2D dragEnd = new Point2D.Double(0.0, 0.0);

    /**
     * Read from the view once, in the constructor; presses outside it are ignored, and its width
     * is the pixel count used to turn pixels into span units.
     */
    private Rectangle plotArea = null;
    private JPanel panel;
    private  CurveViewHost view;

    private double[] initialRange;

    private int selectedIndex = -1; //选中的曲线的index

    /**
     * The span currently shown, held as a copy; it is pushed to history before each change.
     */
    private Span currentRange = null;

    public CurveMouseHandler(JPanel panel, CurveViewHost v, double[] initial) {
        view = v;
        initialRange = initial;
        plotArea = v.getBounds2();
        this.panel = panel;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int m) {
        mode = m;
    }

    public void setView(CurveViewHost model) {
        view = model;
        refreshModel();
    }

    public void refreshModel() {
        history.clear();
        currentRange = view.getCurveSet().clone();
    }

    public void mousePressed(Point location) {
        // A press outside the plot area leaves dragging false, so the matching release and any
        // drags are ignored.
        if (plotArea.contains(location)) {
            dragging = true;
            dragStart.setLocation(location.getX(), location.getY());
            dragEnd.setLocation(location.getX(), location.getY());
            if (mode == MODE_SELECT) {
                view.setDirty(true);
                view.setOrigin(location); //如果用鼠标点动曲线
                panel.repaint();
            }
            else if (mode == MODE_RECT_ZOOM) {
            }
            else if (mode == MODE_PAN) {
            }
        }
    }

    /**
     * Pans by a pixel count without a drag: each pixel is worth length/plot-width units, e.g. a
     * span of length 100 over 500 px gives 0.2 per pixel, so change 50 moves the span by -10 (a
     * positive change moves it toward smaller values). The move is applied only if the span the
     * view currently reports contains the shifted one; otherwise nothing changes and nothing is
     * pushed.
     */
    public void shift(int change){
			Span totalRange = view.getCurveSet().clone(); //可用的总范围,用于校验
			Span start=currentRange.clone();
			double pxUnit = start.length/plotArea.getWidth(); //每个像素移动多少
			Span newRange = start.clone(); //要移动的目标范围
			newRange.shift(0-pxUnit*change);
			if(totalRange.contains(newRange)){
	                view.setCurveSet(newRange);
	                history.add(currentRange); //保存到历史队列
	                currentRange = newRange.clone(); //设置当前范围
					panel.repaint();
			}
     }
    /**
     * @param location 鼠标位置
     */
    public void mouseReleased(Point location) {
        if (!dragging) //鼠标没有被拖动过
            return;

        dragging = false;

        if (mode == MODE_SELECT) {
            view.setDirty(false);
            panel.repaint();

        } else if (mode == MODE_PAN) {
            // Only horizontal movement counts; the same per-pixel conversion as shift is applied,
            // with the drag distance in place of change.
            int distance = (int) (location.getX() - dragStart.getX());
            
            if (distance == 0) return;

            Span totalRange = view.getCurveSet().clone(); //可用的总范围,用于校验
            Span start=currentRange.clone();
            double pxUnit = start.length/plotArea.getWidth(); //每个像素移动多少
            Span newRange = start.clone(); //要移动的目标范围
            newRange.shift(0-pxUnit*distance);
            if(totalRange.contains(newRange)){
                view.setCurveSet(newRange);
                history.add(currentRange); //保存到历史队列
                currentRange = newRange.clone(); //设置当前范围
				panel.repaint();
            }
           
			
            
            dragEnd.setLocation(location.getX(), location.getY());

        } else if (mode == MODE_RECT_ZOOM) {
            // The box is drawn in XOR mode, so drawing the previous box a second time removes it
            // from the screen before the final one is drawn.
            Graphics2D g2 = (Graphics2D) panel.getGraphics();
            g2.setXORMode(Color.RED);

            //将先前的框再次“擦除”
            Rectangle2D.Double shape = new Rectangle2D.Double(
                    Math.min(dragStart.getX(), dragEnd.getX()),
                    Math.min(dragStart.getY(), dragEnd.getY()),
                    Math.abs(dragStart.getX() - dragEnd.getX()),
                    Math.abs(dragStart.getY() - dragEnd.getY()));
            g2.draw(shape);

            shape = new Rectangle2D.Double(
                    Math.min(dragStart.getX(), dragEnd.getX()),
                    Math.min(dragStart.getY(), dragEnd.getY()),
                    Math.abs(dragStart.getX() - location.getX()),
                    Math.abs(dragStart.getY() - location.getY()));
            g2.draw(shape);

            dragEnd.setLocation(location.getX(), location.getY());

            Span start=currentRange.clone();


            // Only the box's x extent is used for zooming; its height is ignored.
            int first = (int) Math.min(dragStart.getX(), dragEnd.getX());
            int last = (int) Math.max(dragStart.getX(), dragEnd.getX());

            // A box that runs past the left or right edge of the plot area is dropped without
            // zooming.
            if(first<plotArea.getX())return;
            if(last>plotArea.getX()+plotArea.getWidth())return;

            // Maps the pixel columns to span values, e.g. span start 0, length 100, plot from x=50
            // to x=550: pixel 300 gives 50 and pixel 425 gives 75.
            double start2 = interpolate(start.start ,start.length,
                            (int) plotArea.getX(),
                            (int) (plotArea.getX() + plotArea.getWidth()),
                            first);

            double end2 = interpolate(start.start ,start.length,
                    (int) plotArea.getX(),
                    (int) (plotArea.getX() + plotArea.getWidth()),
                    last);

            // A box narrower than the view's scale is refused; the repaint redraws the panel over
            // the XOR box.
            if((end2-start2)<view.getScale()){
                panel.repaint();
                return; //不能修改尺度过小
            }

            history.add(currentRange);
            currentRange = new Span(start2, end2 - start2);
            view.setCurveSet(new Span(start2, end2 - start2));

            panel.repaint();
        }
    }

    /**
     * While dragging inside the plot area, select mode moves the origin with the mouse and
     * rect-zoom mode erases the last box and draws one from the press point to the mouse; drags
     * outside the plot area leave the box and dragEnd unchanged, and pan mode acts only on
     * release.
     */
    public void mouseDragged(Point location) {
        if (!dragging)
            return;

        if (plotArea.contains(location)) {
            if (mode == MODE_SELECT) {
                view.setOrigin(location);
                panel.repaint();
            } else if (mode == MODE_RECT_ZOOM) {
                Graphics2D g2 = (Graphics2D) panel.getGraphics();
                g2.setXORMode(Color.RED);
                BasicStroke stroke = new BasicStroke(1.0f);
                g2.setStroke(stroke);

                //将先前的框“擦除”
                Rectangle2D.Double shape = new Rectangle2D.Double(
                        Math.min(dragStart.getX(), dragEnd.getX()),
                        Math.min(dragStart.getY(), dragEnd.getY()),
                        Math.abs(dragStart.getX() - dragEnd.getX()),
                        Math.abs(dragStart.getY() - dragEnd.getY()));
                g2.draw(shape);

                shape = new Rectangle2D.Double(
                        Math.min(dragStart.getX(), location.getX()),
                        Math.min(dragStart.getY(), location.getY()),
                        Math.abs(dragStart.getX() - location.getX()),
                        Math.abs(dragStart.getY() - location.getY()));
                g2.draw(shape);

                dragEnd.setLocation(location.getX(), location.getY());
            }
        }
    }

    /**
     * Linear map from the pixel range x1..y1 onto the span that starts at x with length y: t =
     * (value - x1)/(y1 - x1) and the result is x + t*y.
     */
    private double interpolate(double x, double y, int x1, int y1, int value) {
        float t = (float) (value - x1) / (float) (y1 - x1);
        return x + t * (y);
    }

    /**
     * Restores the newest history span into the view, keeps a copy of it as the current span, then
     * removes it from history; an empty history does nothing.
     */
    public void undo() {
        if (history.size() == 0)
            return;
        view.setCurveSet((Span) history.lastElement());
        currentRange = ((Span) history.lastElement()).clone();
        history.removeElement(history.lastElement());
        panel.repaint();
    }

    /**
     * Pushes the current span and then takes the span the view reports as the new current span, so
     * undo returns to the span held before the reset.
     */
    public void resetView() {
        Span start =view.getCurveSet().clone();
        history.add(currentRange);
        currentRange = start.clone();
        view.setCurveSet(start);
        panel.repaint();
    }

    public void clearSelection() {

    }
}
