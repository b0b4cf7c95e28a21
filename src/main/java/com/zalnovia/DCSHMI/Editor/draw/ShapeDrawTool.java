/*
 * Turns mouse gestures on the editor panel into new drawing objects, wraps each one in an
 * XUIComponent and records its creation in the editor history. A caller first picks what to draw
 * with setMode, startObjType, startCasperDraw, startTemplateDraw or startCloneDraw. After that,
 * addPoint (press) starts or extends a gesture, updatePreview (move) paints rubber-band previews,
 * and mouseReleased or onDoubleClick end it through finishShape. The gesture state lives in shared
 * fields (drawing, committed, arcStarted, points, startPoint, endPoint), which finishShape and
 * cancelDrawing reset for the next gesture. Polygon and star input runs through the ShapeBuilder
 * inner class, and the separate ToolHandle marker is moved by beginDrag, updatePreview and
 * mouseReleased while dragging is set.
 */
package com.zalnovia.DCSHMI.Editor.draw;

import RalraVio.GUI.BaseDraw.ComplexLineObject;
import RalraVio.GUI.BaseDraw.EllipseObject;
import RalraVio.GUI.BaseDraw.PolyLine;
import RalraVio.GUI.BaseDraw.Polyline;
import RalraVio.GUI.BaseDraw.RectObject;
import RalraVio.GUI.BaseDraw.TextObject;
import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.CasperStyleProps;
import RalraVio.GUI.GraphObject;
import RalraVio.GUI.HitResult;
import RalraVio.GUI.PointPath;
import RalraVio.GUI.ShapeFunc;
import RalraVio.GUI.XUIComponent;
import RalraVio.GUI.ZCasper;
import RalraVio.GUI.ZCasperDraw;
import RalraVio.UIPlatform.GraphicsPlatform;
import RalraVio.UIPlatform.ObjectType;
import RalraVio.World.JWorldObj;
import RalraVio.World.WorldManager2;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.DCSHMI.Editor.EditToolRegistry;
import com.zalnovia.DCSHMI.Editor.EditorApp;
import com.zalnovia.toolkits.utils.RM;
import com.x3.RalraVio.docview.Binding;
import com.x3.RalraVio.docview.BindingRegistry;
import com.x3.RalraVio.docview.HitTester;

import java.awt.AWTException;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Shape;
import java.awt.event.InputEvent;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * 元件创建/绘制工具。
 *
 * <p>通过内部类 {@link ToolHandle} 管理选择句柄的位置信息。
 */
public class ShapeDrawTool  {
    /**
     * Supplies the panel for painting and repaints, plus the history, host, selection and mode
     * switching; it is set once in the constructor and used by almost every method, including
     * ToolHandle.shiftBy.
     */
    private EditController editor = null;

    /** 当前绘制的对象类型 */
    private int objType;
    /** 绘制模式 */
    private int mode;
    /** 多边形/星形边数 */
    private int sideCount;
    /** 自定义绘制器（来自 BindingRegistry），非 null 时使用 */
    private HitTester customDrawer;

    /** 是否正在绘制中 */
    private boolean drawing;
    /** 圆弧绘制是否已起笔 */
    private boolean arcStarted = false;
    /** 点路径坐标列表 */
    private Vector points = new Vector();
    /** 起始点 */
    private Point2D startPoint = new Point2D.Double(0, 0);
    /** 上一次预览时的鼠标点 */
    private Point2D endPoint = new Point2D.Double(0, 0);
    /** 是否已提交起始点 */
    private boolean committed;
    /** 是否处于拖拽选择句柄状态 */
    private boolean dragging = false;
    /** 缩放比例 */
    private double scale = 1.0;
    /** 选择句柄 */
    private ToolHandle handle = new ToolHandle();
    /** 拖拽开始时句柄所在区域（用于重绘） */
    private Rectangle2D dirtyRect = new Rectangle2D.Double(0, 0, 0, 0);
    /** 多边形/星形构造器 */
    private ShapeBuilder shapeBuilder = null;
    /** ZCasper 实例（objType=40） */
    private ZCasper casper = null;
    /** 自定义元件样式（objType=41） */
    private CasperStyleProps template = null;
    /** 源绘图对象（objType=23，克隆时使用） */
    private BaseDrawOb sourceDraw = null;
    /** 自由绘制的临时对象（模式=9） */
    private Polyline pendingDraw = null;

    // ======================== 选择句柄 ========================

    /**
     * 选择框句柄。
     */
    public class ToolHandle {
        /**
         * The L-shaped marker polygon that is rendered and hit-tested; buildOutline stores the
         * same object in handles[0].
         */
        private ComplexLineObject outline;
        /**
         * buildOutline fills only element 0; the other three slots stay null.
         */
        private ComplexLineObject[] handles = new ComplexLineObject[4];
        /**
         * Used by move only when useAbsolute is true, and then each call shifts by these values;
         * with the defaults of -1, each such call moves the handle one pixel up and one pixel
         * left.
         */
        public int offsetX = -1;
        public int offsetY = -1;
        public int state = 0;
        public boolean useAbsolute = false;

        /**
         * Builds the outline right away, so getAnchor, getBounds5 and containsPoint work from
         * construction on.
         */
        public ToolHandle() {
            buildOutline();
        }

        /**
         * Bounds at zoom 1.0, in panel pixels; beginDrag copies this into dirtyRect so the old
         * area can be repainted after a drag.
         */
        public Rectangle2D getBounds5() { return outline.GetRect(1.0); }
        public BaseDrawOb getDrawObject() { return outline; }

        /**
         * Hit test against the outline's real region at zoom 1.0, so pt must be in unscaled panel
         * coordinates.
         */
        public boolean containsPoint(Point2D pt) {
            if (outline.GetRealRgn(null, 1.0).contains(pt)) return true;
            return false;
        }

        /**
         * 将句柄移动到指定绝对位置。
         */
        public void moveTo(Point2D pt) {
            // Turns the absolute target into a delta from the outline's top-left corner; the int
            // casts truncate toward zero, so with the anchor at (30,30) a target of (12.7,3.2)
            // gives a shift of (-17,-26) and the anchor lands at (13,4).
            Point2D anchor = getAnchor();
            shiftBy((int) (pt.getX() - anchor.getX()), (int) (pt.getY() - anchor.getY()));
        }

        /**
         * 根据拖拽偏移量移动句柄。
         * 默认用 dragOffset，若 useAbsolute 为 true 则使用 offsetX/Y。
         *
         * @param dragOffsetX 拖拽偏移 X
         * @param dragOffsetY 拖拽偏移 Y
         */
        public void move(int dragOffsetX, int dragOffsetY) {
            int shiftX = 0, shiftY = 0;
            // When useAbsolute is false the drag offsets are applied; when it is true the offsets
            // are ignored and offsetX/offsetY are used instead.
            shiftX = !useAbsolute ? dragOffsetX : offsetX;
            shiftY = !useAbsolute ? dragOffsetY : offsetY;
            shiftBy(shiftX, shiftY);
        }

        /**
         * The six points trace an L that is 10 wide, 10 tall and 3 thick: along the top to (10,0),
         * down to (10,3), back to (3,3), down to (3,10), then back to (0,10) and closed.
         */
        public void buildOutline() {
            int width = 10, height = 10;
            Point2D[] points = new Point2D[6];
            points[0] = new Point2D.Double(0, 0);
            points[1] = new Point2D.Double(width, 0);
            points[2] = new Point2D.Double(width, 3);
            points[3] = new Point2D.Double(3, 3);
            points[4] = new Point2D.Double(3, height);
            points[5] = new Point2D.Double(0, height);
            handles[0] = new ComplexLineObject(points, true, true, true);
            this.outline = handles[0];
            this.outline.SetLineThick((short) 1);
            // Moves the new outline so its anchor starts at (30,30) instead of the origin.
            this.outline.OnOffset(30, 30, 1.0);
        }

        public void setState(int s) {
            state = s;
            switch (state) {
            }
        }

        /**
         * Top-left corner of the outline's bounding rectangle at zoom 1.0; moveTo measures its
         * delta from this point.
         */
        public Point2D getAnchor() {
            Rectangle2D recta = outline.GetRect(1.0);
            return new Point2D.Double(recta.getX(), recta.getY());
        }

        /**
         * 增量平移句柄，并重绘移动前后的区域。
         *
         * @param ox X 增量
         * @param oy Y 增量
         */
        public void shiftBy(int ox, int oy) {
            // The old bounds are copied before OnOffset changes the outline; without this snapshot
            // the area the handle left could not be repainted.
            Rectangle2D one = new Rectangle2D.Double(0, 0, 0, 0);
            one.setRect(outline.GetRect(1.0));
            outline.OnOffset(ox, oy, 1.0);
            Rectangle r2 = one.getBounds();
            // Growing by 2 on every side leaves a margin around the one-pixel outline; old bounds
            // (30,30,10,10) repaint as (28,28,14,14).
            r2.grow(2, 2);
            editor.getPanel().repaint(r2);
            r2 = outline.GetRect(1.0).getBounds();
            r2.grow(2, 2);
            editor.getPanel().repaint(r2);
        }
    }

    /**
     * The ToolHandle and the other field objects already exist by the time this body runs.
     */
    public ShapeDrawTool(EditController edt) {
        this.editor = edt;
    }

    public ToolHandle getHandle() {
        return handle;
    }

    /**
     * 设置缩放比例，用于将屏幕坐标转换为图像坐标。
     */
    public void setScale(double sc) {
        // Every stored point, the ShapeBuilder geometry and the freehand rectangle are divided by
        // this value in finishShape or mouseReleased, so it must be set and nonzero before a
        // gesture ends.
        scale = sc;
    }

    /**
     * 准备绘制 ZCasper 图形。
     *
     * @param casper ZCasper 参考实例
     */
    public void startCasperDraw(ZCasper casper) {
        // Type 40 is drawn as a dragged rectangle; finishShape clones casper and wraps the clone
        // in a ZCasperDraw fitted to that rectangle. Clearing customDrawer stops a registered
        // drawer from taking over this gesture.
        this.objType = 40;
        this.casper = casper;
        mode = MODE_RECT;
        customDrawer = null;
    }

    /**
     * 准备按自定义元件样式绘制。
     *
     * @param style 自定义元件样式数据
     */
    public void startTemplateDraw(CasperStyleProps style) {
        // template must be non-null. A two-point line uses MODE_CURVE, where the starting press
        // records one point and the next press records the second and finishes. An hvConstraint
        // template uses the orthogonal multi-segment mode, which ends on double-click. Otherwise
        // free multi-segment lines are used.
        customDrawer = null;
        objType = 41;
        template = style;
        if (template.twoPointLine) {
            mode = MODE_CURVE;
            shapeBuilder = null;
        } else if (template.hvConstraint) {
            mode = MODE_ORTHO_LINE;
        } else {
            mode = MODE_LINE;
        }
    }

    /**
     * 准备以已有对象为模板的绘制。
     * 绘制完成时克隆 source 对象创建新对象。
     *
     * @param source 源绘图对象
     */
    public void startCloneDraw(BaseDrawOb source) {
        // objType becomes the source's own type; finishShape clones sourceDraw only when that type
        // is 23, and any other type is created from the type like a normal object.
        customDrawer = null;
        objType = source.GetDrawObType();
        sourceDraw = source;
        mode = MODE_RECT;
    }

// --------------------------------
// 模式设置
// --------------------------------

/**
 * 设置当前绘制的对象类型、模式和边数。
 * <p>若 mode 为 MODE_AUTO (-1)，则根据 objType 自动选择绘制模式。</p>
 *
 * @param otype 对象类型常量
 * @param bs 绘制模式常量
 * @param nsides 多边形/星形边数
 */
    public void setMode(int otype, int bs, int nsides) {
        // With MODE_AUTO the mode comes from the type table: for example setMode(7, MODE_AUTO, 0)
        // gives MODE_ARC, and an unlisted type such as 3 gives MODE_RECT. An explicit mode is used
        // as given.
        objType = otype;
        sideCount = nsides;
        customDrawer = null;
        if (MODE_AUTO == bs) {
            switch (objType) {
                case 0:
                    mode = MODE_POLYLINE;
                    break;
                case 1:
                case 9:
                case 10:
                case 62:
                case 63:
                    mode = MODE_LINE;
                    break;
                case 5:
                case 6:
                case 61:
                    mode = MODE_ELLIPSE;
                    break;
                case 7:
                    mode = MODE_ARC;
                    break;
                case 50:
                    mode = MODE_ORTHO_LINE;
                    break;
                case 59:
                    mode = MODE_TEXT;
                    break;
                default:
                    mode = MODE_RECT;
                    break;
            }
        } else {
            mode = bs;
        }
        // 初始化多边形/星形构造器
        if (mode == MODE_POLYGON || mode == MODE_STAR) {
            // A new builder is made on every call, so any half-built polygon or star is discarded
            // when the mode changes.
            shapeBuilder = new ShapeBuilder(objType, mode, sideCount);
        } else {
            shapeBuilder = null;
        }
    }

    /**
     * 快速启动指定对象类型的绘制。
     * <p>使用自动模式选择，适用于工具栏按钮调用。</p>
     */
    public void startObjType(int otype) {
        // setMode clears customDrawer again, so the binding lookup has to come after it; if the
        // order were reversed, a registered handler would be wiped out.
        customDrawer = null;
        setMode(otype, MODE_AUTO, 0);
        // 若该类型注册了自定义绘制器，则使用之
        Binding bd = BindingRegistry.getInstance().getBinding(otype);
        if (bd != null) {
            customDrawer = bd.handler;
        }
    }

// --------------------------------
// 绘制状态控制
// --------------------------------

    /** 是否正在绘制 */
    public boolean isDrawing() { return drawing; }
    public int getObjType() { return objType; }

    /**
     * Returns 0 for every point.
     */
    public int probe(Point2D pt) {
        return 0;
    }

// --------------------------------
// 鼠标事件处理
// --------------------------------

    /**
     * 左键抬起。
     * <p>拖拽句柄中：结束拖拽并重绘句柄。</p>
     * <p>绘制中：按当前模式完成图形或推进绘制步骤。</p>
     */
    public void mouseReleased(int modifiers, Point2D pt) {
        // Drag end: in XOR mode, rendering the handle once erases its last drawn image, the offset
        // then applies the move since the last preview (pt minus endPoint), and rendering again
        // draws it at its final place. The two repaints then redraw the area where the drag
        // started and the final bounds.
        if (dragging) {
            // 擦除旧句柄，平移后重新绘制
            Graphics2D g;
            g = (Graphics2D) editor.getPanel().getGraphics();
            g.setXORMode(Color.WHITE);
            handle.getDrawObject().Render(g, 1.0, null);
            handle.getDrawObject().OnOffset((int) (pt.getX() - endPoint.getX()), (int) (pt.getY() - endPoint.getY()), 1.0);
            handle.getDrawObject().Render(g, 1.0, null);
            g.setPaintMode();
            editor.getPanel().repaint(dirtyRect.getBounds());
            editor.getPanel().repaint(handle.getBounds5().getBounds());
            dragging = false;
            // Keeps the cursor toolbar's controls in line with the handle's new position.
            EditorApp.getInstance().frame.cursorToolBar.syncControlsFromView();
            return;
        }

        if (!drawing) {
            return;
        }

        // 自由绘制：完成并创建元件
        if (mode == MODE_TEXT) {
            pendingDraw.addPoint(pt);
            Rectangle2D drawn = new Rectangle2D.Double(0, 0, 0, 0);
            drawn.setRect(pendingDraw.GetRect(1.0));
            pendingDraw.OnAdjustRect(new Rectangle2D.Double(drawn.getX() / scale, drawn.getY() / scale, drawn.getWidth() / scale, drawn.getHeight() / scale), 1.0);
            XUIComponent worldObj = new XUIComponent(pendingDraw);
            // The host is notified before the history records the creation, the same order
            // finishShape uses.
            editor.getHost().onPropBeforeChange(this, worldObj);
            editor.getHistory().recordCreate(worldObj, RM.gs("新增元件"));
            points.clear();
            drawing = false;
            committed = false;
            arcStarted = false;
            // Unless continuous creation is on, the editor switches to mode 1 and selects the new
            // object; otherwise the tool stays armed for the next shape.
            if (!EditorApp.getInstance().getWorkspace().continuousCreate) {
                editor.setMode(1);
                editor.setSelection(null, worldObj, true);
                EditToolRegistry.getInstance().getBaseDrawTools().refreshAll();
            }
            // Repaints the unscaled screen bounds, because those are the pixels that were painted
            // during the move.
            editor.getPanel().repaint(drawn.getBounds());
            return;
        }

        boolean alt = (modifiers & InputEvent.ALT_MASK) != 0;
        boolean ctrl = (modifiers & InputEvent.CTRL_MASK) != 0;
        boolean shift = (modifiers & InputEvent.SHIFT_MASK) != 0;

        // Polyline mode ends on release, and finishShape adds the release point.
        if (mode == MODE_POLYLINE) {
            finishShape(pt, null);
        } else if (mode == MODE_RECT || mode == MODE_ELLIPSE) {
            // 若按住 Shift 或 Ctrl 键，约束为正方形/正圆形
            if (shift || ctrl) {
                // Shift or Ctrl turns the drag into a square of side (|dx|+|dy|)/2 and keeps the
                // drag direction: start (10,10) and release (40,20) give side 20 and end (30,30);
                // release (0,50) gives side 25 and end (-15,35). The caller's pt object is changed
                // in place.
                double amd = 0;
                double dx = pt.getX() - startPoint.getX();
                double dy = pt.getY() - startPoint.getY();
                amd = Math.abs(dx) + Math.abs(dy);
                amd /= 2;
                if (dx < 0) {
                    pt.setLocation(startPoint.getX() - (int) amd, pt.getY());
                } else {
                    pt.setLocation(startPoint.getX() + (int) amd, pt.getY());
                }
                if (dy < 0) {
                    pt.setLocation(pt.getX(), startPoint.getY() - (int) amd);
                } else {
                    pt.setLocation(pt.getX(), startPoint.getY() + (int) amd);
                }
            }
            // Type 11 passes MyResourceManager.WORD through as the text, and finishShape stores it
            // in the TextObject's text array.
            if (objType == 11) {
                finishShape(pt, MyResourceManager.WORD);
            } else {
                finishShape(pt, null);
            }
        } else if (mode == MODE_STAR) {
            // 星形模式：记录外径后进入第二步
            shapeBuilder.updateShape(pt);
            shapeBuilder.advanceStep();
        } else if (mode == MODE_POLYGON) {
            // 多边形模式：抬起时完成
            shapeBuilder.updateShape(pt);
            finishShape(pt, null);
        }
    }

    /**
     * 拖拽选择句柄状态。
     */
    public boolean isDragging() { return dragging; }

    /**
     * 开始拖拽选择句柄。
     */
    public void beginDrag(Point2D pt) {
        // endPoint is the last position the handle was moved to, so updatePreview and
        // mouseReleased can apply only the change since then. dirtyRect keeps the starting bounds
        // so they can be repainted after the drag.
        dragging = true;
        startPoint.setLocation(pt);
        endPoint.setLocation(pt);
        dirtyRect.setRect(handle.getBounds5());
    }

    /**
     * 鼠标移动。
     * <p>绘制中：XOR 预览当前矩形/椭圆/直线/圆弧/多边形。</p>
     * <p>选择句柄拖拽中：XOR 预览句柄位移。</p>
     */
    public void updatePreview(int modifiers, Point2D pt) {
        // Same XOR erase, offset and redraw as the drag end. The handle object really moves on
        // each mouse move, and endPoint is advanced so the next delta is measured from here.
        if (dragging) {
            Graphics2D g = (Graphics2D) editor.getPanel().getGraphics();
            g.setXORMode(Color.WHITE);
            handle.getDrawObject().Render(g, 1.0, null);
            handle.getDrawObject().OnOffset(
                    (int) (pt.getX() - endPoint.getX()),
                    (int) (pt.getY() - endPoint.getY()),
                    1.0);
            handle.getDrawObject().Render(g, 1.0, null);
            g.setPaintMode();
            endPoint.setLocation(pt);
            EditorApp.getInstance().frame.cursorToolBar.syncControlsFromView();
            return;
        }
        if (!drawing) return;

        // Freehand: each move adds a point and renders the whole polyline in paint mode, so the
        // stroke builds up on screen until the release.
        if (mode == MODE_TEXT) {
            // 自由绘制：追加点并绘制
            pendingDraw.addPoint(pt);
            Graphics2D g = (Graphics2D) editor.getPanel().getGraphics();
            pendingDraw.Render(g, 1.0, null);
            g.dispose();
            g = null;
            return;
        }

        // 矩形/椭圆只在已提交起始点后预览
        if ((mode == MODE_RECT || mode == MODE_ELLIPSE) && !committed) {
            // 尚未提交起始点
        } else {
            Graphics2D g = (Graphics2D) editor.getPanel().getGraphics();
            // In XOR mode, drawing the same shape twice restores the pixels, so each case below
            // first redraws the previous preview (from endPoint) to erase it and then draws the
            // new one at pt.
            g.setXORMode(EditorApp.getInstance().getWorkspace().lineColor);
            g.setStroke(new BasicStroke(1));
            // 自定义绘制器的预览
            if (customDrawer != null) {
                // The custom drawer paints its own preview at the active zoom rate and returns
                // before endPoint is updated.
                customDrawer.paintAt(pt, g, editor.getEditor().getGraphObject().GetActiveZoomRate());
                g.dispose();
                g = null;
                return;
            }
            switch (mode) {
                case MODE_RECT:
                    g.draw(ShapeFunc.PointToRect(startPoint, endPoint));
                    g.draw(ShapeFunc.PointToRect(startPoint, pt));
                    break;
                case MODE_ELLIPSE: {
                    g.draw(ShapeFunc.PointToellipse(startPoint, endPoint));
                    g.draw(ShapeFunc.PointToellipse(startPoint, pt));
                }
                break;
                // After the second press, points[0] is the centre and points[1] sets the radius
                // and the start angle. The first arc redrawn is the one to the previous cursor
                // position and the second is the one to the current position.
                case MODE_ARC:
                    if (arcStarted) {
                        double angle1, angle2, angle3;
                        double r = 0;
                        double x, y, w, h;
                        double rg = 1.0;
                        // The radius is the distance between the first two clicks; rg is fixed at
                        // 1.0, so it has no effect on the value.
                        r = ((Point2D) points.elementAt(0)).distance((Point2D) points.elementAt(1)) / rg;
                        x = ((Point2D) points.elementAt(0)).getX() - r;
                        y = ((Point2D) points.elementAt(0)).getY() - r;
                        w = 2 * r;
                        h = 2 * r;
                        Point2D orgPoint = new Point2D.Double(((Point2D) points.elementAt(1)).getX() - ((Point2D) points.elementAt(0)).getX(), ((Point2D) points.elementAt(1)).getY() - ((Point2D) points.elementAt(0)).getY());
                        // The y component is negated because screen y grows downward, while Arc2D
                        // angles increase counterclockwise from three o'clock. Centre (100,100)
                        // and second click (100,50) give (0,50) after the flip, i.e. 90 degrees,
                        // the top of the circle.
                        orgPoint.setLocation(orgPoint.getX(), 0 - orgPoint.getY());
                        angle1 = Math.atan2(orgPoint.getY(), orgPoint.getX());
                        angle1 = angle1 * 180 / Math.PI;
                        orgPoint = new Point2D.Double(endPoint.getX() - ((Point2D) points.elementAt(0)).getX(), endPoint.getY() - ((Point2D) points.elementAt(0)).getY());
                        orgPoint.setLocation(orgPoint.getX(), 0 - orgPoint.getY());
                        angle2 = Math.atan2(orgPoint.getY(), orgPoint.getX());
                        angle2 = angle2 * 180 / Math.PI;
                        orgPoint = new Point2D.Double(pt.getX() - ((Point2D) points.elementAt(0)).getX(), pt.getY() - ((Point2D) points.elementAt(0)).getY());
                        orgPoint.setLocation(orgPoint.getX(), 0 - orgPoint.getY());
                        angle3 = Math.atan2(orgPoint.getY(), orgPoint.getX());
                        angle3 = angle3 * 180 / Math.PI;
                        // The extent is the cursor angle minus the start angle: with a start at 90
                        // degrees and the cursor at (150,100), which is 0 degrees, the extent is
                        // -90, a clockwise quarter arc from the top to the right.
                        Arc2D arcShp = new Arc2D.Double(x, y, w, h, angle1, angle2 - angle1, Arc2D.OPEN);
                        g.draw(arcShp);
                        arcShp = new Arc2D.Double(x, y, w, h, angle1, angle3 - angle1, Arc2D.OPEN);
                        g.draw(arcShp);
                    } else {
                        // Before the second press there is only a centre, so the preview is a
                        // rubber line from it showing the radius.
                        g.drawLine((int) startPoint.getX(), (int) startPoint.getY(), (int) endPoint.getX(), (int) endPoint.getY());
                        g.drawLine((int) startPoint.getX(), (int) startPoint.getY(), (int) pt.getX(), (int) pt.getY());
                    }
                    break;
                case MODE_LINE:
                    // With guides on, the segment snaps to the stronger axis: from start (0,0) a
                    // cursor at (30,10) gives (30,0), and one at (10,30) gives (0,30). pt is then
                    // pointed at the snapped point so that endPoint stores it.
                    if (editor.showGuides) {
                        // 约束为水平/垂直线
                        g.drawLine((int) startPoint.getX(), (int) startPoint.getY(), (int) endPoint.getX(), (int) endPoint.getY());
                        if (Math.abs(startPoint.getX() - pt.getX()) > Math.abs(startPoint.getY() - pt.getY())) {
                            endPoint.setLocation(pt.getX(), startPoint.getY());
                        } else {
                            endPoint.setLocation(startPoint.getX(), pt.getY());
                        }
                        g.drawLine((int) startPoint.getX(), (int) startPoint.getY(), (int) endPoint.getX(), (int) endPoint.getY());
                        pt = endPoint;
                    } else {
                        // 无约束，直接连到当前点
                        g.drawLine((int) startPoint.getX(), (int) startPoint.getY(), (int) endPoint.getX(), (int) endPoint.getY());
                        g.drawLine((int) startPoint.getX(), (int) startPoint.getY(), (int) pt.getX(), (int) pt.getY());
                    }
                    break;
                // Same axis snapping as guided lines, but always on, whatever showGuides says.
                case MODE_ORTHO_LINE:
                    g.drawLine((int) startPoint.getX(), (int) startPoint.getY(), (int) endPoint.getX(), (int) endPoint.getY());
                    if (Math.abs(startPoint.getX() - pt.getX()) > Math.abs(startPoint.getY() - pt.getY())) {
                        endPoint.setLocation(pt.getX(), startPoint.getY());
                    } else {
                        endPoint.setLocation(startPoint.getX(), pt.getY());
                    }
                    g.drawLine((int) startPoint.getX(), (int) startPoint.getY(), (int) endPoint.getX(), (int) endPoint.getY());
                    pt = endPoint;
                    break;
                // startDrawing already called updateShape, so a preview shape exists to erase on
                // the first move.
                case MODE_POLYGON:
                case MODE_STAR:
                    // 擦除旧预览，绘制新预览
                    g.draw(shapeBuilder.getPreviewShape());
                    shapeBuilder.updateShape(pt);
                    g.draw(shapeBuilder.getPreviewShape());
                    break;
                default:
                    break;
            }
            // Stores what was just drawn so the next call can erase it.
            endPoint.setLocation(pt);
            g.dispose();
            g = null;
            return;
        }
    }

    /**
     * 鼠标按下。
     * <p>未在绘制时开始新的绘制；否则为直线/正交线/圆弧/星形追加顶点。</p>
     */
    public void addPoint(int modifiers, Point2D pt) {
        // The first press only starts the gesture through startDrawing, whether that succeeds or
        // not; vertices are added only from the next press on.
        if (!drawing) {
            if (!startDrawing(pt)) {
                return;
            }
            return;
        }
        // Each press fixes a vertex. With guides, the snapped segment is drawn in red in paint
        // mode as lasting feedback, and startPoint moves to the new vertex so the next rubber band
        // starts there. A copy of endPoint is stored because endPoint itself changes on every
        // move.
        if (mode == MODE_LINE) {
            if (editor.showGuides) {
                // 约束为水平/垂直线
                if (Math.abs(startPoint.getX() - pt.getX()) > Math.abs(startPoint.getY() - pt.getY())) {
                    endPoint.setLocation(pt.getX(), startPoint.getY());
                } else {
                    endPoint.setLocation(startPoint.getX(), pt.getY());
                }
                Graphics2D g = (Graphics2D) editor.getPanel().getGraphics();
                g.setColor(Color.RED);
                g.drawLine((int) startPoint.getX(), (int) startPoint.getY(), (int) endPoint.getX(), (int) endPoint.getY());
                g.dispose();
                g = null;
                startPoint.setLocation(endPoint);
                points.add(new Point2D.Double(endPoint.getX(), endPoint.getY()));
            } else {
                // 无约束，直接记录当前点
                points.add(pt);
                startPoint.setLocation(pt);
                endPoint.setLocation(pt);
            }
            return;
        }
        // Same as a guided line but always snapped: from start (0,0), a press at (30,10) stores
        // the vertex (30,0).
        if (mode == MODE_ORTHO_LINE) {
            if (Math.abs(startPoint.getX() - pt.getX()) > Math.abs(startPoint.getY() - pt.getY())) {
                endPoint.setLocation(pt.getX(), startPoint.getY());
            } else {
                endPoint.setLocation(startPoint.getX(), pt.getY());
            }
            Graphics2D g = (Graphics2D) editor.getPanel().getGraphics();
            g.setColor(Color.RED);
            g.drawLine((int) startPoint.getX(), (int) startPoint.getY(), (int) endPoint.getX(), (int) endPoint.getY());
            g.dispose();
            g = null;
            startPoint.setLocation(endPoint);
            points.add(new Point2D.Double(endPoint.getX(), endPoint.getY()));
            return;
        }
        // The second press in arc mode records the point that fixes the radius and the start
        // angle; startPoint and endPoint move there, so the next preview starts fresh.
        if (mode == MODE_ARC && !arcStarted) {
            points.add(pt);
            arcStarted = true;
            startPoint.setLocation(pt);
            endPoint.setLocation(pt);
            return;
        }
        // After this press, points holds the centre, the radius point and the end point, in that
        // order.
        if (mode == MODE_ARC && arcStarted) {
            // 第3次按下时，按当前位置完成圆弧
            points.add(pt);
            finishShape(pt, null);
            return;
        }
        // The curve's start point was stored by startDrawing, so this second press gives the two
        // points and finishes.
        if (mode == MODE_CURVE) {
            points.add(pt);
            finishShape(pt, null);
            return;
        }
        // Step 2 of the star: this press sets the inner radius and finishes.
        if (mode == MODE_STAR) {
            // 星形第二步完成
            shapeBuilder.updateShape(pt);
            finishShape(pt, null);
            return;
        }
    }

    /**
     * 左键双击。
     * <p>结束直线/正交线的顶点收集。</p>
     */
    public void onDoubleClick(int modifiers, Point2D pt) {
        // Double-click is what ends line and orthogonal-line modes, which otherwise keep adding
        // vertices on each press.
        if (!drawing) return;
        if (mode == MODE_LINE || mode == MODE_ORTHO_LINE) {
            finishShape(pt, null);
            return;
        }
        return;
    }

    // ======================== 内部方法 ========================

    /** 开始绘制，记录起始点。当前类型无法创建图元时返回 false。 */
    private boolean startDrawing(Point2D pt) {
        // A trial creation with null arguments checks whether the type can make an object at all;
        // if it gives null, nothing starts and no state changes.
        if (BaseDrawOb.CreateDrawObByType(objType, null, null, null) == null) return false;

        // With a custom drawer, its hitTest decides from the hit info and the element under pt; no
        // points are recorded here, and drawing starts only when it returns true.
        if (customDrawer != null) {
            // 由自定义绘制器根据起点处的元素决定是否开始
            HitResult hitInfo = editor.getEditor().getGraphObject().GetActiveUILayer().getHitInfo(pt);
            BaseDrawOb passed = editor.getEditor().getGraphObject().GetActiveUILayer().getPassedDraw(pt);
            boolean hit = customDrawer.hitTest(pt, passed, hitInfo, editor.getEditor().getGraphObject().GetActiveZoomRate());
            if (hit) {
                drawing = true;
                committed = true;
            }
            return hit;
        }

        Point2D cpt = pt;
        startPoint.setLocation(cpt);
        endPoint.setLocation(cpt);
        // These modes keep the start point as their first vertex: for an arc it is the centre.
        // Rectangles and ellipses get their two corners in finishShape instead.
        if (mode == MODE_LINE || mode == MODE_ORTHO_LINE || mode == MODE_ARC || mode == MODE_CURVE) {
            points.add(new Point2D.Double(cpt.getX(), cpt.getY()));
        }
        // The builder is made here if no earlier setMode made one. Calling updateShape at the
        // centre itself gives a zero-radius preview for updatePreview to erase on the first move.
        if (mode == MODE_POLYGON || mode == MODE_STAR) {
            if (shapeBuilder == null) {
                shapeBuilder = new ShapeBuilder(objType, mode, sideCount);
            }
            shapeBuilder.setCenter(cpt);
            // 初始化为默认形状
            shapeBuilder.updateShape(cpt);
        }
        // A fresh Polyline for each freehand gesture, styled with the workspace defaults before
        // any point is added.
        if (mode == MODE_TEXT) {
            pendingDraw = null;
            pendingDraw = new Polyline();
            EditorApp.getInstance().getWorkspace().applyToDrawObject(pendingDraw);
        }
        drawing = true;
        committed = true;
        return true;
    }

    /**
     * 完成绘制，创建图元。
     */
    private void finishShape(Point2D pt, Object text) {
        // A null pt falls back to the origin as the end point.
        Point2D endLoc = null;
        if (pt != null) {
            endLoc = pt;
        } else {
            endLoc = new Point2D.Double(0, 0);
        }

        // Normalized bounds of the drag in screen pixels, used for the minimum-size check and the
        // final repaint: start (50,40) and end (20,60) give (20,40,30,20).
        Rectangle2D rect = new Rectangle2D.Double(Math.min(startPoint.getX(), endLoc.getX()), Math.min(startPoint.getY(), endLoc.getY()), Math.abs(endLoc.getX() - startPoint.getX()), Math.abs(endLoc.getY() - startPoint.getY()));
        if (mode == MODE_RECT || mode == MODE_ELLIPSE) {
            points.add(startPoint);
            points.add(endLoc);
        }

        if (mode == MODE_POLYLINE) {
            points.add(endLoc);
        }

        if (mode == MODE_ORTHO_LINE && points.size() > 2) {
            try {
                // 正交线：若有对齐点，则调整末两点并移动鼠标（当前未求对齐点）
                Point2D p0 = (Point2D) points.lastElement();
                Point2D p1 = (Point2D) points.elementAt(points.size() - 2);
                boolean b1 = true;
                if (p0.getX() == p1.getX()) {
                    b1 = false;
                }
                Point2D p2 = null;
                if (p2 != null) {
                    p0.setLocation(p2);
                    if (b1) {
                        p1.setLocation(p1.getX(), p2.getY());
                    } else {
                        p1.setLocation(p2.getX(), p1.getY());
                    }
                    Robot robot = new Robot();
                    Point screenPt = new Point((int) p2.getX(), (int) p2.getY());
                    SwingUtilities.convertPointToScreen(screenPt, editor.getPanel());
                    robot.mouseMove(screenPt.x, screenPt.y);
                }
            } catch (AWTException e) {
            }
        }

        // Converts every stored point from panel pixels to document coordinates in place: with
        // scale 1.5, (150,90) becomes (100,60).
        for (Point2D p2 : (Vector<Point2D>) points) {
            p2.setLocation(p2.getX() / scale, p2.getY() / scale);
        }

        // Puts the two corners in min/max order so the first is top-left: (80,20) and (30,70)
        // become (30,20) and (80,70).
        if (mode == MODE_ELLIPSE || mode == MODE_RECT) {
            Point2D.Double ss = new Point2D.Double(Math.min(((Point2D) points.get(0)).getX(), ((Point2D) points.get(1)).getX()), Math.min(((Point2D) points.get(0)).getY(), ((Point2D) points.get(1)).getY()));
            Point2D ee = new Point2D.Double(Math.max(((Point2D) points.get(0)).getX(), ((Point2D) points.get(1)).getX()), Math.max(((Point2D) points.get(0)).getY(), ((Point2D) points.get(1)).getY()));
            ((Point2D) points.get(0)).setLocation(ss);
            ((Point2D) points.get(1)).setLocation(ee);
        }

        // Bundles the type and points for the generic CreateDrawObByType call in the last branch.
        PointPath pctx = new PointPath(objType, points);
        BaseDrawOb drawOb;
        // Order of precedence: custom drawer first, then ShapeBuilder, then the special types 23,
        // 40 and 41, and finally generic creation by type.
        if (customDrawer != null) {
            HitResult hitInfo = editor.getEditor().getGraphObject().GetActiveUILayer().getHitInfo(pt);
            BaseDrawOb passed = editor.getEditor().getGraphObject().GetActiveUILayer().getPassedDraw(pt);
            drawOb = customDrawer.findAt(pt, passed, hitInfo);
        } else if (shapeBuilder != null) {
            // 多边形/星形使用 ShapeBuilder 构造
            shapeBuilder.center.setLocation(shapeBuilder.center.getX() / scale, shapeBuilder.center.getY() / scale);
            shapeBuilder.corner.setLocation(shapeBuilder.corner.getX() / scale, shapeBuilder.corner.getY() / scale);
            shapeBuilder.secondPoint.setLocation(shapeBuilder.secondPoint.getX() / scale, shapeBuilder.secondPoint.getY() / scale);
            shapeBuilder.radius /= scale;
            drawOb = shapeBuilder.buildObject();
            shapeBuilder = null;
        } else {
            if (objType == 23) {
                if (sourceDraw == null) return;
                drawOb = (BaseDrawOb) sourceDraw.Clone(true);
                // 将克隆对象调整到拖拽出的矩形
                drawOb.OnAdjustRect(ShapeFunc.PointToRect((Point2D) points.get(0), (Point2D) points.get(1)), 1.0);
            } else if (objType == 40) {
                // The clone replaces the field, so each new instance is cloned from the copy made
                // for the previous one.
                casper = (ZCasper) casper.Clone(true);
                drawOb = new ZCasperDraw(ShapeFunc.PointToRect((Point2D) points.get(0), (Point2D) points.get(1)), casper);
            } else if (objType == 41) {
                // Template objects are PolyLines over the scaled points, using the template's
                // hvConstraint flag and its class style.
                drawOb = new PolyLine(points, template.hvConstraint);
                drawOb.dispatchProps("", "ClassStyle", template.getClassStyle());
            } else {
                drawOb = BaseDrawOb.CreateDrawObByType(pctx, null);
            }
        }
        pctx = null;
        // 最小尺寸校验
        if (drawOb == null) {
            cancelDrawing(pt);
            return;
        }
        // Line objects shorter than 5 (in scaled units) are dropped. Other objects, except arcs
        // and point objects, need a screen drag wider and taller than 2 pixels: a 3x40 drag is
        // kept, a 2x40 drag is cancelled.
        if (drawOb.IsLineObj()) {
            if (drawOb.getLineShape().getLength(1.0) < 5) {
                drawOb = null;
                cancelDrawing(pt);
                return;
            }
        } else if (!drawOb.IsArc() && !drawOb.IsPointDraw()) {
            if (rect.getWidth() <= 2 || rect.getHeight() <= 2) {
                drawOb = null;
                cancelDrawing(pt);
                return;
            }
        }
        // text is cast to String here, so for type 11 it must be a String.
        if (objType == 11) {
            Vector va = new Vector();
            va.add((String) text);
            ((TextObject) drawOb).SetTextArray(va);
            va = null;
        }
        // Workspace styling is applied to the bare drawing object before it is wrapped.
        EditorApp.getInstance().getWorkspace().applyToDrawObject(drawOb);
        XUIComponent worldObj = new XUIComponent(drawOb);
        // Type 40 gets the ZCasper's world object type. When the current screen type allows it and
        // auto-create is on, the matching JWorldObj is fetched, handed to acceptsObject and saved,
        // and it is linked to the drawing only if the save succeeds.
        if (objType == 40) {
            worldObj.GetDrawObject().setObjType(casper.getWorldObjType());
            // 查找当前图形类型对应的 ObjectType
            GraphObject gObj = editor.getEditor().getGraphObject();
            GraphicsPlatform.getInstance();
            ObjectType otype = GraphicsPlatform.getScreenModel().getScreenType(gObj.GetGraphType());
            if (otype != null && otype.checkAllowed(casper.getWorldObjType())) {
                if (EditorApp.getInstance().getWorkspace().autoCreateDevice) {
                    // 创建对应的 JWorldObj 并关联到图形
                    int wot = casper.getWorldObjType();
                    JWorldObj wo = WorldManager2.getInstance().getObjectById(wot);
                    otype.acceptsObject(wo);
                    if (WorldManager2.getInstance().saveObject(wo)) {
                        worldObj.GetDrawObject().setRealOBj(wo);
                    }
                }
            }
        } else if (objType == 41) {
            worldObj.GetDrawObject().setObjType(template.getObjType());
            GraphObject gObj = editor.getEditor().getGraphObject();
            GraphicsPlatform.getInstance();
            ObjectType otype = GraphicsPlatform.getScreenModel().getScreenType(gObj.GetGraphType());
            if (otype != null && otype.checkAllowed(template.getObjType())) {
                if (EditorApp.getInstance().getWorkspace().autoCreateDevice) {
                    int wot = template.getObjType();
                    JWorldObj wo = WorldManager2.getInstance().getObjectById(wot);
                    otype.acceptsObject(wo);
                    if (WorldManager2.getInstance().saveObject(wo)) {
                        worldObj.GetDrawObject().setRealOBj(wo);
                    }
                }
            }
        }
        // The host hears about the new component first, then the history records the creation
        // under the label from RM.gs.
        editor.getHost().onPropBeforeChange(this, worldObj);
        editor.getHistory().recordCreate(worldObj, RM.gs("新增元件"));
        // Clears the gesture so the next press starts a new one through startDrawing.
        drawing = false;
        committed = false;
        arcStarted = false;
        points.clear();
        if (!EditorApp.getInstance().getWorkspace().continuousCreate) {
            editor.setMode(1);
            editor.setSelection(null, worldObj, true);
            EditToolRegistry.getInstance().getBaseDrawTools().refreshAll();
        }
        // The bounds are grown by 5 before repainting so the edges of the last XOR preview are
        // covered too.
        ShapeFunc.InflateRectTo(rect, 5);
        editor.getPanel().repaint(rect.getBounds());
    }

    /**
     * Resets only the gesture flags and the point list; shapeBuilder and pendingDraw are left as
     * they are, and nothing is repainted.
     */
    public void cancelDrawing(Point2D pt) {
        drawing = false;
        committed = false;
        arcStarted = false;
        points.clear();
    }

    /**
     * 绘制选择句柄。
     * <p>由外部控制器在合适的时机调用。</p>
     */
    public void paintHandle(Graphics2D g) {
        // Colours are set again on every call, then the marker is rendered at zoom 1.0 in panel
        // pixels.
        handle.outline.SetLineColor(Color.WHITE);
        handle.outline.SetFillColor(Color.BLACK);
        handle.outline.Render(g, 1.0, null);
    }

    // 绘制模式常量
    public static final short MODE_AUTO = -1;
    /**
     * All mode values are distinct; MODE_AUTO has meaning only as the mode argument of setMode.
     */
    public static final short MODE_POLYLINE = 10;
    public static final short MODE_RECT = 1;
    public static final short MODE_ELLIPSE = 2;
    public static final short MODE_ARC = 3;
    public static final short MODE_LINE = 4;
    public static final short MODE_ORTHO_LINE = 5;
    public static final short MODE_POLYGON = 6;
    public static final short MODE_STAR = 7;
    public static final short MODE_CURVE = 8;
    public static final short MODE_TEXT = 9;

    /**
     * FLAG_BOTH equals FLAG_PRIMARY | FLAG_SECONDARY (1 | 2 = 3).
     */
    public static final int FLAG_NONE = 0;
    public static final int FLAG_PRIMARY = 1;
    public static final int FLAG_SECONDARY = 2;
    public static final int FLAG_BOTH = 3;

    /**
     * 多边形/星形多步绘制构造器。
     * 支持步骤式输入 + 增量预览 + 生成最终图元。
     */
    public class ShapeBuilder {
        /**
         * Holds the geometry of one polygon or star gesture: center from the press, corner from
         * step 1, secondPoint from step 2. step starts at 1, and radius is fixed by advanceStep.
         */
        private int objType;
        private int mode;
        private int sides;
        private Point2D center = new Point2D.Double(0, 0);
        private Point2D corner = new Point2D.Double(0, 0);
        private Point2D secondPoint = new Point2D.Double(0, 0);
        private int step = 1;
        private double radius;
        private Shape previewShape = null;

        public ShapeBuilder(int objType, int mode, int sides) {
            this.objType = objType;
            this.mode = mode;
            this.sides = sides;
        }

        /** 当前预览形状。 */
        public Shape getPreviewShape() { return previewShape; }

        /** 记录外径半径并进入下一步。 */
        public void advanceStep() {
            // The outer radius is measured from the corner at the time of this call; only star
            // mode calls it, so a polygon never leaves step 1.
            radius = this.corner.distance(this.center);
            step++;
        }

        public int getStep() { return step; }

        /** 设置中心点。 */
        public void setCenter(Point2D pt) {
            this.center.setLocation(pt);
        }

        /**
         * 按当前步骤更新预览形状。
         */
        public void updateShape(Point2D pt) {
            // Step 1 follows the drag corner. In polygon and star modes it previews a regular
            // polygon inscribed in the circle through the corner.
            if (step == 1) {
                corner.setLocation(pt);
                if (objType == 5 || objType == 6) {
                    if (mode == MODE_RECT) {
                        this.previewShape = new Rectangle2D.Double(Math.min(center.getX(), corner.getX()), Math.min(center.getY(), corner.getY()), Math.abs(center.getX() - corner.getX()), Math.abs(center.getY() - corner.getY()));
                    } else {
                        // 以中心到角点的距离为半径
                        double radius = corner.distance(center);
                        this.previewShape = new Rectangle2D.Double(center.getX()-radius, center.getY()-radius, center.getX()+radius, center.getY()+radius);
                    }
                } else if (objType == 5 || objType == 6) {
                    if (mode == MODE_RECT) {
                        this.previewShape = new Ellipse2D.Double(Math.min(center.getX(), corner.getX()), Math.min(center.getY(), corner.getY()), Math.abs(center.getX() - corner.getX()), Math.abs(center.getY() - corner.getY()));
                    } else {
                        double radius = corner.distance(center);
                        this.previewShape = new Ellipse2D.Double(center.getX()-radius, center.getY()-radius, center.getX()+radius, center.getY()+radius);
                    }
                } else if (mode == MODE_POLYGON || mode == MODE_STAR) {
                    // 步骤 1 统一预览：外接圆上的正多边形
                    double angle = 360.0 / sides;
                    double radius = corner.distance(center);
                    // Vertex 0 is straight above the centre, and vertex i sits at i*360/sides + 90
                    // degrees with y subtracted for screen axes. For 4 sides, centre (0,0) and
                    // radius 10 the order is (0,-10), (-10,0), (0,10), (10,0).
                    GeneralPath gPath = new GeneralPath();
                    gPath.moveTo((float) center.getX(), (float) (center.getY() - radius));
                    for (int i = 1; i < sides; i++) {
                        double xx = center.getX() + radius * Math.cos(Math.toRadians(i * angle + 90));
                        double yy = center.getY() - radius * Math.sin(Math.toRadians(i * angle + 90));
                        gPath.lineTo((float) xx, (float) yy);
                    }
                    gPath.closePath();
                    this.previewShape = gPath;
                }
            } else if (step == 2) {
                // Step 2 is used only by stars: secondPoint's distance to the centre is the inner
                // radius, and radius from advanceStep is the outer one.
                secondPoint.setLocation(pt);
                if (mode == MODE_STAR) {
                    // 星形第二步：第二点到中心的距离作为内径半径，绘制完整星形
                    double pr = 360.0 / sides;      // 相邻顶点间的角度
                    double br = secondPoint.distance(center); // 内径半径
                    GeneralPath gPath = new GeneralPath();
                    // Outer and inner vertices alternate, 2*sides in total, each inner vertex half
                    // a step past its outer one; for 5 sides the step is 72 degrees, so the first
                    // inner vertex is at 126 degrees and the next outer one at 162.
                    for(int i = 0; i < sides; i++) {
                        if (i == 0) {
                            gPath.moveTo((float) (center.getX()), (float) (center.getY()-radius));
                            // 添加内径角点
                            double xx = center.getX() + br * Math.cos(Math.toRadians(i * pr + 90 + pr/2));
                            double yy = center.getY() - br * Math.sin(Math.toRadians(i * pr + 90 + pr/2));
                            gPath.lineTo((float)xx, (float)yy);
                        } else {
                            // 添加外部点
                            double xx = center.getX() + radius * Math.cos(Math.toRadians(i * pr + 90));
                            double yy = center.getY() - radius * Math.sin(Math.toRadians(i * pr + 90));
                            gPath.lineTo((float)xx, (float)yy);

                            // 添加内部点
                            xx = center.getX() + br * Math.cos(Math.toRadians(i * pr + 90 + pr/2));
                            yy = center.getY() - br * Math.sin(Math.toRadians(i * pr + 90 + pr/2));
                            gPath.lineTo((float)xx, (float)yy);
                        }
                    }
                    gPath.closePath();
                    this.previewShape = gPath;
                }
            }
        }

        /**
         * 按当前模式生成最终图元。
         *
         * @return 生成的 BaseDrawOb 实例，无法生成时为 null
         */
        public BaseDrawOb buildObject() {
            // For types 5 and 6 with MODE_RECT, center and corner are used as opposite corners.
            // Otherwise they become the box of the circle through the corner: centre (50,50) and
            // corner (53,54) give radius 5 and the box (45,45)-(55,55). center is changed in
            // place.
            if (objType == 5 || objType == 6) {
                if (mode == MODE_RECT) {
                    return new RectObject(center, corner, true);
                } else {
                    double radius = corner.distance(center);
                    corner.setLocation(radius+center.getX(), radius+center.getY());
                    center.setLocation(center.getX()-radius, center.getY()-radius);
                    return new RectObject(center, corner, true);
                }
            } else if (objType == 5 || objType == 6) {
                if (mode == MODE_RECT) {
                    return new EllipseObject(center, corner, true);
                } else {
                    double radius = corner.distance(center);
                    corner.setLocation(radius+center.getX(), radius+center.getY());
                    center.setLocation(center.getX()-radius, center.getY()-radius);
                    return new EllipseObject(center, corner, true);
                }
            } else if (mode == MODE_POLYGON) {
                // 由外接圆顶点生成多边形
                double pr = 360.0 / sides;      // 相邻顶点间的角度
                double br = corner.distance(center); // 外径半径
                Point2D[] points = new Point2D[sides];
                points[0] = new Point2D.Double(center.getX(), center.getY() - br);
                for(int i = 1; i < sides; i++) {
                    double xx = center.getX() + br * Math.cos(Math.toRadians(i * pr + 90));
                    double yy = center.getY() - br * Math.sin(Math.toRadians(i * pr + 90));
                    points[i] = new Point2D.Double(xx, yy);
                }
                return new ComplexLineObject(points, true, false, true);
            } else if (mode == MODE_STAR) {
                // 由外径顶点 + 内径顶点生成星形
                double pr = 360.0 / sides;      // 相邻顶点间的角度
                double br = secondPoint.distance(center); // 内径半径
                Point2D[] points = new Point2D[sides * 2];
                for(int i = 0; i < sides; i++) {
                    // 添加外部点
                    double xx = center.getX() + radius * Math.cos(Math.toRadians(i * pr + 90));
                    double yy = center.getY() - radius * Math.sin(Math.toRadians(i * pr + 90));
                    points[i * 2] = new Point2D.Double(xx, yy);
                    // 添加内部点
                    xx = center.getX() + br * Math.cos(Math.toRadians(i * pr + 90 + pr/2));
                    yy = center.getY() - br * Math.sin(Math.toRadians(i * pr + 90 + pr/2));
                    points[i * 2 + 1] = new Point2D.Double(xx, yy);
                }
                return new ComplexLineObject(points, true, false, true);
            }
            // Any other type and mode combination gives null, and finishShape then cancels the
            // gesture.
            return null;
        }
    }

    // ======================== 内部类 ========================

    /**
     * 返回空文本。
     */
    public class EmptyText {
        public String getText() { return ""; }
    }

}
