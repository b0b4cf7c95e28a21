/*
 * Abstract chart that owns an x axis, a y axis, a legend, a list of curve items and vertical
 * markers, and paints them all into the pixel rectangle held in bounds. setBounds places both axes
 * on the edges of that rectangle, so it has to run before paint for the axes to map values to the
 * right pixels. paint fills the panel, draws axes and grids, can rescale the y axis to the data,
 * traces each item's points into a path, then draws the legend, the markers and, when showTip is
 * set, a cursor line with a value box. Adding, removing, resetting and loading items is reported
 * to the registered change listeners, and every item gets its data model from the subclass's
 * createDataModel. Settings are read and written by group and item name through getProp and
 * dispatchProps, and save and load stream the whole state in one fixed order.
 */
package RalraVio.GUI.Curve;

import RalraVio.Base.IVarPropvider;
import RalraVio.Base.IXClone;
import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.XProperty;
import RalraVio.GUI.Curve.SecondVersion.HisDraw2;
import RalraVio.GUI.ShapeFunc;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.ImageIcon;

public abstract class CurveBase implements IXClone, XProperty {
    /**
     * Both axes start null and are used without checks by setBounds, paint, the property methods
     * and save, so a subclass must assign them before any of those run.
     */
    protected JXAxis xAxis = null;//横坐标轴
    protected ModelAxis yAxis = null;//纵坐标轴

    /**
     * Holds CurveItem objects in drawing order; an item's index here is passed to the axes' mapCo
     * in paint and to the listeners' onDelItem.
     */
    public Vector curveItems = new Vector();//曲线项目
    private CurveLegend legend = new CurveLegend(this);//图例

    public Object userData = null;
    /**
     * Plot area in pixels, without the axis labels; curves are clipped to it, and the tip position
     * is tested against it.
     */
    public Rectangle bounds = new Rectangle(0, 0, 0, 0);
    protected Color panelColor = Color.BLACK;//颜色
    protected Color gridColor = Color.WHITE;//颜色
    /**
     * Holds one of the GRID_ constants; paint treats GRID_BOTH as both directions and any value
     * other than 1, 2 or 3 as no grid.
     */
    protected int gridStyle = GRID_NONE;//栅格类型

    public static final int GRID_NONE = 0;//无栅格
    public static final int GRID_X = 1;//X轴栅格
    public static final int GRID_Y = 2;//Y轴栅格
    public static final int GRID_BOTH = 3;//双向栅格

    //------------------------------控件定义----------------------------------------------------------
    public JXAxis getXAxis() {
        return xAxis;
    }

    public ModelAxis getYAxis() {
        return yAxis;
    }

    public CurveLegend getLegend() {
        return legend;
    }

    //------------------------------事件侦听定义----------------------------------------------------------
    protected Vector changeListeners = new Vector();
    protected Vector eventHooks = new Vector();

    /**
     * Listeners are kept in registration order and called in that order on every add, delete,
     * reset and load; a listener added twice is called twice, and only dispose removes them.
     */
    public void addChangeListener(CurveItemChanged listener) {
        changeListeners.add(listener);
    }

    public void addEventHook(CurveItemsListener evt) {
        eventHooks.add(evt);
    }

    //------------------------显示结果相关信息----------------------------------------------------------
    /*@1显示tip信息如果为true，那么会显示各个点的信息，同时会显示一个游标
     *@2外部也可以通过这个属性获得当前是否正在显示tip，
     * */
    public boolean showTip = false;
    /**
     * Uses the same pixel space as bounds; paint ignores it unless showTip is set and the point
     * lies inside bounds.
     */
    public Point mousePoint = new Point(0, 0);

    /*@获得画图区域包括坐标轴的bounds*/
    public Rectangle getBoundsWithAxes() {
        /*1.复制绘图区域*/
        Rectangle boundsAxes = bounds.getBounds();
        // Example: bounds (100,50,400,300), a y label width of 40 and an x tip height of 15 give
        // (60,35,440,330), and the final grow(20,20) gives (40,15,480,370). getBounds returns a
        // new Rectangle, so bounds itself is left unchanged.
        int dleft = yAxis.getLeftLabelWidth();
        int dbottom = xAxis.getTipHight();
        /*1.左侧加上纵轴标签宽度*/
        boundsAxes.x -= dleft;
        boundsAxes.width += dleft;
        /*2.顶部和底部都要加上*/
        boundsAxes.y -= dbottom;
        boundsAxes.height += dbottom * 2;
        boundsAxes.grow(20, 20);
        return boundsAxes;
    }

    //------------------------------------图例控制---------------------------------------------------
    private String legendFormat = "000000.00";
    /**
     * When set, the tip box adds a name column taken from each item's strData in front of every
     * value.
     */
    public boolean showLegendData = false;//是否显示图例数据

    //------------------------------------变量属性提供者---------------------------------------------------
    protected IVarPropvider varPropProvider = null; //变量属性提供者

    //set属性
    public void setVarPropProvider(IVarPropvider prop) {
        varPropProvider = prop;
    }

    public String[] getTipStrings(int hitButton, Object hitValue) {
        // The base version returns null; subclasses can override it to supply tip text.
        return null;
    }

    //------------------------------------控件代理接口实现---------------------------------------------------
    /*@按照给定的参数构建图标显示风格*/
    public ImageIcon createIcon(Dimension size, int iStyle) {
        return null;
    }

    /*@设置绘图区域并定位坐标轴*/
    public void setBounds(Rectangle2D pt) {
        // Rectangle.setRect rounds the double rectangle outward to whole pixels, and the axes and
        // legend are then positioned from those rounded values.
        bounds.setRect(pt);
        /*1.更新位置信息*/
        xAxis.setPositionInfo(new Point(bounds.x, bounds.y + bounds.height), new Point(bounds.x + bounds.width, bounds.y + bounds.height));
        /*2.根据情况定位坐标轴的位置*/
        if (yAxis.labelOnRight) {
            // The y axis runs from the bottom to the top along the right edge when its labels are
            // on the right, and along the left edge otherwise.
            yAxis.setPositionInfo(new Point(bounds.x + bounds.width, bounds.y + bounds.height), new Point(bounds.x + bounds.width, bounds.y));
        }
        else {
            yAxis.setPositionInfo(new Point(bounds.x, bounds.y + bounds.height), new Point(bounds.x, bounds.y));
        }
        //--------更新图例位置--------
        legend.updateLayout();
    }

    /*@重新定位y坐标系统的坐标*/
    public void updateYAxisPosition() {
        // Repeats the y axis step of setBounds without touching the x axis or the legend;
        // dispatchProps calls it after the right-side label setting changes.
        if (yAxis.labelOnRight) {
            yAxis.setPositionInfo(new Point(bounds.x + bounds.width, bounds.y + bounds.height), new Point(bounds.x + bounds.width, bounds.y));
        }
        else {
            yAxis.setPositionInfo(new Point(bounds.x, bounds.y + bounds.height), new Point(bounds.x, bounds.y));
        }
    }

    /**
     * Called once for every item that is added, loaded or restored, so each of those items gets
     * the model from its own call; only assignFrom makes two items share a model.
     */
    public abstract CurveDataModel createDataModel();

    /*@绘制曲线、坐标轴、图例和游标提示*/
    public void paint(Graphics2D g) {
        // The panel is filled first so the axes and grid lines are drawn on top of it.
        g.setColor(panelColor);
        g.fill(bounds);
        //-------------绘制坐标轴----------------
        boolean bAxisXHasGrid = false;
        boolean bAxisYHasGrid = false;
        // The flags cross over: GRID_X sets the flag passed to the y axis, and GRID_Y sets the one
        // passed to the x axis, each with the plot extent across that axis.
        if (gridStyle == GRID_X || gridStyle == GRID_BOTH) {
            bAxisXHasGrid = true;
        }
        if (gridStyle == GRID_Y || gridStyle == GRID_BOTH) {
            bAxisYHasGrid = true;
        }
        xAxis.render(g, bAxisYHasGrid, bounds.height, gridColor, true);//draw
        yAxis.render(g, bAxisXHasGrid, bounds.width, gridColor, true);//draw
        /*-------------绘制各个曲线---------------*/
        java.awt.Shape clip = g.getClipBounds();
        // The clip keeps curve lines, points and fills inside the plot rectangle, even for values
        // outside the axis range.
        g.setClip(bounds);//绘制剪切区域
        int i;
        int w = 1;
        int iScreenX = -99999999;
        int iScreenY = -99999999;
        GeneralPath path = new GeneralPath();
        int size = curveItems.size();
        // With no items, the original clip is restored and paint returns here, so the legend, the
        // markers and the tip are not drawn either.
        if (size == 0) {
            g.setClip(clip);
            return;
        }
        double maxAll = 0;
        double minAll = 0;
        // When the static auto-range flag on HisDraw2 is set, the first y axis model is given the
        // overall minimum and maximum of every item that has points.
        if (HisDraw2.bAutoRange) {
            boolean bFirstRange = true;
            for (i = 0; i < size; i++) {
                CurveItem item = (CurveItem) curveItems.get(i);
                // Items without a model or without points are skipped; if no item has data, both
                // totals stay 0 and the range becomes 0 to 0.
                if (item.getCurveDataModel() == null || item.getCurveDataModel().size() == 0) continue;
                if (bFirstRange) {
                    bFirstRange = false;
                    maxAll = item.getCurveDataModel().maxValue();
                    minAll = item.getCurveDataModel().minValue();
                } else {
                    double m = item.getCurveDataModel().maxValue();
                    double im = item.getCurveDataModel().minValue();
                    if (m > maxAll) {
                        maxAll = m;
                    }
                    if (im < minAll) {
                        minAll = im;
                    }
                }
            }
            // Same sign: pad by 10% of the span, so min 2 and max 10 give 1.2 to 10.8. Mixed
            // signs: scale each end by 1.1, so min -5 and max 10 give -5.5 to 11.
            if (maxAll >= 0 && minAll >= 0 || maxAll <= 0 && minAll <= 0) {
                yAxis.getAxisModel(0).dispatchProps("", RM.gs("最小值"), minAll - (maxAll - minAll) * 0.1);
                yAxis.getAxisModel(0).dispatchProps("", RM.gs("最大值"), maxAll + (maxAll - minAll) * 0.1);
            } else {
                yAxis.getAxisModel(0).dispatchProps("", RM.gs("最小值"), minAll * 1.1);
                yAxis.getAxisModel(0).dispatchProps("", RM.gs("最大值"), maxAll * 1.1);
            }

        }

        for (i = 0; i < size; i++) {
            CurveItem item = (CurveItem) curveItems.get(i);//得到第i个曲线项目
            if (item.getCurveDataModel() == null) {
                continue;
            }
            int pointCount = item.getCurveDataModel().size();
            if (pointCount == 0) {
                continue;
            }
            //---------------线条风格----------------------
            g.setColor(item.crLine);
            //--------------线宽-------------------
            float iLineTick = (float) (item.iLineThick);
            // Thickness is cast to float and raised to at least 1, so 0 or a negative value still
            // draws a 1-pixel line.
            if (iLineTick < 1) {
                iLineTick = 1;
            }

            BasicStroke stroke;
            // Style 0 is a solid line, 1 a dash pattern of 5 units, and any other value a dash
            // pattern of 2 units.
            if (item.iLineStyle == 0/*实线*/) {
                stroke = new BasicStroke(iLineTick, BasicStroke.CAP_BUTT,
                        BasicStroke.JOIN_ROUND);
            } else if (item.iLineStyle == 1) {
                float dash1[] = {5.0f};
                stroke = new BasicStroke(iLineTick, BasicStroke.CAP_BUTT,
                        BasicStroke.JOIN_ROUND, 1.0f,
                        dash1,
                        0.0f);
            } else/*其它风格*/ {
                float dash1[] = {2.0f};
                stroke = new BasicStroke(iLineTick, BasicStroke.CAP_BUTT,
                        BasicStroke.JOIN_ROUND, 1.0f,
                        dash1,
                        0.0f);
            }
            g.setStroke(stroke);
            //--------------绘制点-------------------------------------
            boolean bFirst = true;
            //先把前面画面的轨迹清除
            path.reset();
            DataPoint dp;

            int iCur = 0;
            // The sentinels are reset for each item so that its first point can never be taken for
            // a repeat of the previous item's last point.
            int lastScreenX = -99999999;
            int lastScreenY = -99999999;
            for (int j = 0; j < pointCount; j++) {
                dp = (DataPoint) item.getCurveDataModel().getAt(j);
                if (dp == null) {
                    continue;
                }
                // The item index i is passed to both axes along with the point's time and value.
                iScreenX = xAxis.mapCo(dp.time, i);
                iScreenY = yAxis.mapCo(dp.value, i);
                // Screen positions are stored even for points that are skipped below as repeats of
                // the previous pixel.
                dp.setScreenPos(iScreenX, iScreenY);//记录屏幕坐标==必须每次调用都要记录
                iCur++;
                //相同屏幕坐标的点跳过
                if (lastScreenX != iScreenX || lastScreenY != iScreenY) {
                    // Only the first point that lands on a new pixel opens the path: styles 1 and
                    // 5 open nothing, style 3 starts at the bottom-left corner of bounds and rises
                    // to the point, and every other style moves to the point.
                    if (bFirst) {
                        //初始化curve对象，并去第一个点作为移动原点
                        if (item.iCurveStyle == 1 || item.iCurveStyle == 5) {
                        } else if (item.iCurveStyle == 3) {
                            path.moveTo((int) (bounds.getX()), (int) bounds.getY() + bounds.getHeight());
                            path.lineTo(iScreenX, iScreenY);
                        } else {
                            path.moveTo(iScreenX, iScreenY);
                        }
                        bFirst = false;
                    }
                    //===========绘制线条脚本====连接线条脚本================================
                    else {
                        if (item.iCurveStyle == 1 || item.iCurveStyle == 5) {
                        }//样式1和5不连线，仅仅表示点
                        else {
                            if (item.iCurveStyle == 0 || item.iCurveStyle == 3) {
                                path.lineTo(iScreenX, iScreenY);
                            } else if (item.iCurveStyle == 2/*阶梯*/) {
                                path.lineTo(iScreenX, lastScreenY);
                                path.lineTo(iScreenX, iScreenY);
                            }
                        }
                    }
                    //===========绘制线条脚本==================================
                    lastScreenX = iScreenX;/*原始点*/
                    lastScreenY = iScreenY;
                    //----------------绘制点-----------------------
                    if (pointCount < 100 && item.iCurveStyle != 5) {
                        // Dots are drawn only for items with fewer than 100 points and a style
                        // other than 5: iPointStyle 2 draws a square, 1 a circle, other values
                        // nothing. They are centred on the point by integer half size, so
                        // iBlockSize 3 shifts them by 1.
                        if (item.iPointStyle == 2) //矩形
                        {
                            //把点绘制成小矩形
                            g.fillRect(iScreenX - item.iBlockSize / 2,/*相对于中心点画图*/
                                    iScreenY - item.iBlockSize / 2,
                                    item.iBlockSize, item.iBlockSize);
                        } else if (item.iPointStyle == 1) {
                            //圆饼
                            g.fillOval(iScreenX - item.iBlockSize / 2,/*相对于中心点画图*/
                                    iScreenY - item.iBlockSize / 2,
                                    item.iBlockSize, item.iBlockSize);
                        }
                    }
                }
            }
            //--------------------绘制线条---------------------
            if (item.iCurveStyle == 1 || item.iCurveStyle == 5) {
            }//样式1和5不连线，仅仅表示点
            else {
                if (w == 1) {
                    g.draw(path);/*绘制线条*/
                }
            }
            //---------------填充曲线下面部分-----------------------
            if (item.iCurveStyle == 3) {
                // Style 3 drops from the last point to the bottom edge, and closePath returns to
                // the bottom-left corner of bounds where the path began, giving the area under the
                // curve.
                path.lineTo(lastScreenX, (int) (bounds.getY() + bounds.getHeight()));
                path.closePath();//结成一个多边型
                //填充参数有效时才填充
                if (item.fillPara != null) {
                    // The fill is painted after the outline has been stroked, so it is drawn on
                    // top of the line, in the line colour passed along.
                    item.fillPara.paint(g, path, item.crLine);
                }
            }
        }
        // The clip is restored before the legend, the markers and the tip so that these can extend
        // outside the plot rectangle.
        g.setClip(clip);
        //-----------------图例---------------------------
        legend.paint(g);
        //-----------------标记-----------------------------
        g.setFont(xAxis.lfMark);
        // Markers are drawn in the order they were added, each mapped with axis index 0 whatever
        // the curve count.
        for (Marker m : (ArrayList<Marker>) markers) {
            g.setColor(m.color);
            int x2 = xAxis.mapCo(m.position, 0);
            /*1.画辅助垂直线*/
            g.setStroke(new BasicStroke(1));
            g.drawLine(x2, (int) (bounds.getMinY()), x2, (int) (bounds.getMaxY()));
            /*2.写文字*/
            TextLayout txt = new TextLayout(m.label, xAxis.lfMark, g.getFontRenderContext());
            // The label is centred on the marker line, and its baseline sits 2 pixels plus the
            // text height below the plot top, minus offset; with a text height of 8 and an offset
            // of 10, the baseline is exactly at the top edge.
            txt.draw(g, (float) (x2 - txt.getBounds().getWidth() / 2f), (float) ((int) bounds.getMinY() + 2 - m.offset + txt.getBounds().getHeight()));
        }
        //------------------辅助垂直线------------------
        if (showTip && bounds.contains(mousePoint)) {
            //==画坐标游标====
            g.setColor(Color.WHITE);
            // Reached only when showTip is set and mousePoint is inside bounds; the cursor is a
            // 1-pixel white vertical line over the full plot height.
            g.setStroke(new BasicStroke(1));
            g.drawLine(mousePoint.x, bounds.y,
                    mousePoint.x, bounds.y + bounds.height
            );
            //-----------------------------------------------------------------
            FontRenderContext context = g.getFontRenderContext();
            /*获得游标值*/
            String sValue;
            g.setFont(xAxis.lfMark);
            //=========获得格式化的字符串===============
            sValue = xAxis.getAxisModel().getTip(mousePoint.x - bounds.x, 0);
            String tip = sValue.replace('\n', ':');//tip信息换行直接变成冒号
            TextLayout txt = new TextLayout(tip, xAxis.lfMark, context);
            txt.draw(g, (float) (mousePoint.x - txt.getBounds().getWidth() / 2f), bounds.y - 2);
            if (size == 0) {
                return;
            }
            g.setFont(yAxis.lfMark);
            //-------------------图例名称宽度-----------------
            double valMaxLen = 0;
            // valMaxLen is the width of the longest visible name plus a colon, found by character
            // count; it sets where the value column starts, and it stays 0 when names are off.
            if (showLegendData) {
                String str = "";
                for (i = 0; i < size; i++) {
                    CurveItem item = (CurveItem) curveItems.get(i);
                    if (item.bShow) {
                        String sn = item.strData;
                        // A name made of three $-separated parts shows only the middle part, so
                        // "a$b$c" shows "b"; any other name is shown whole.
                        String[] sntmp = sn.split("\\$");
                        if (sntmp.length == 3) {
                            sn = sntmp[1];
                        }
                        if (sn.length() > str.length()) {
                            str = sn;
                        }
                    }
                }
                TextLayout tl = new TextLayout(str + ":", yAxis.lfMark, context);
                valMaxLen = tl.getBounds().getWidth();
            }
            Rectangle2D rcNumBound;
            // The value column is as wide as the legendFormat text itself, so a longer format
            // gives a wider box.
            TextLayout layoutN = new TextLayout(legendFormat, yAxis.lfMark, context);
            rcNumBound = layoutN.getBounds();
            //-------------------画个小图框---------------------
            Rectangle2D rc = new Rectangle2D.Double(mousePoint.x + 14/*向右偏移*/,
                    mousePoint.y + 16/*向下偏移*/,
                    6/*左边留出6个点给线条*/ + rcNumBound.getWidth() + valMaxLen/*后面是显示的文字个数*/ + 5,
                    3/*上边预留3个像素*/ + (rcNumBound.getHeight() + 4) * size + 2 * (size - 1)/*间距放在文字高度里面*/ + 2
            );
            // Box size: 3 + (h+4)*n + 2*(n-1) + 2 pixels high for n items and number height h, so
            // h=10 and n=3 give 51. It starts 14 right of and 16 below the cursor.
            double x2 = rc.getX() + rc.getWidth(),
                    y2 = rc.getY() + rc.getHeight();
            //-----------------超出绘图区域时移回-----------------------------
            Rectangle rcxx = rc.getBounds();
            // A box overflowing the plot is shifted back by the excess: a right edge at 530
            // against a plot right edge of 500 moves it 30 pixels left, and the same is done
            // vertically.
            if (x2 > this.bounds.getX() + this.bounds.getWidth()) {
                rcxx.translate((int) (this.bounds.getX() + this.bounds.getWidth() - x2), 0);
            }
            if (y2 > this.bounds.getY() + this.bounds.getHeight()) {

                rcxx.translate(0, (int) (this.bounds.getY() + this.bounds.getHeight() - y2));

            }
            // A gray fill is followed by a raised panel border drawn over the same rectangle.
            g.setColor(Color.GRAY);
            g.fill(rcxx);
            ShapeFunc.DrawPanel(g, rcxx, 1/*凸起的可视面板*/, Color.GRAY, true);
            //----------循环梳理曲线信息------------------------------
            int offY = rcxx.y + 3;
            int offX = rcxx.x + 4;
            //-----------------色块区域-------------
            int areox = rcxx.x + 4;
            // Each row's coloured block spans the name column plus the number column plus 4, and
            // the number height plus 4.
            int numkuanx = (int) (rcNumBound.getWidth() + valMaxLen + 4);
            int numkuany = (int) (rcNumBound.getHeight() + 4);
            for (i = 0; i < size; i++) {
                CurveItem item = (CurveItem) curveItems.get(i);
                // The cursor's x is turned into an axis value, and each item gives the value it
                // holds near that position, with the flag true only for style 0; a NaN becomes
                // "---".
                Object objN = xAxis.getAxisModel().getTip2(mousePoint.x - bounds.x, 0);
                double tipData = item.getCurveDataModel().nearValue(objN, item.iCurveStyle == 0);
                //===========按图例数据格式格式化数值===
                String result;
                // Only the part from one digit before the point is used: "000000.00" becomes
                // "0.00", so 3.14159 shows as "3.14" and 0.5 as "0.50".
                String tempee = legendFormat.substring(legendFormat.indexOf(".") - 1);
                DecimalFormat df = new DecimalFormat(tempee);
                if (!Double.isNaN(tipData)) {
                    result = df.format(tipData);
                } else {
                    result = "---";
                }
                // The name is added only when names are on and strData is not empty; its colon
                // later splits the row into two columns.
                if (showLegendData && item.strData.length() > 0) {
                    String sn = item.strData;
                    String[] sntmp = sn.split("\\$");
                    if (sntmp.length == 3) {
                        sn = sntmp[1];
                    }
                    result = sn + ":" + result;
                }
                g.setColor(item.crLine);
                //===========显示内容===========================================
                g.fillRect(areox,
                        offY,
                        numkuanx,
                        numkuany);
                g.setColor(java.awt.Color.black);
                /*含冒号时分栏显示，否则直接显示*/
                if (result.indexOf(":") != -1) {
                    String faterstring;/*曲线名称*/
                    String childstring;/*数字*/
                    //----------------分割属性-----------
                    String[] stemp = result.split(":");
                    faterstring = stemp[0];
                    childstring = ":" + stemp[1];
                    //----------------绘制属性字符-----------

                    g.drawString(faterstring,
                            offX + 2,
                            offY + numkuany - 2
                    );
                    g.drawString(childstring,
                            offX + 2 + (int) valMaxLen,
                            offY + numkuany - 2
                    );
                } else {
                    g.drawString(result,
                            offX + 2,
                            offY + numkuany - 2
                    );
                }
                // Rows are h+6 pixels apart: the block's h+4 plus a 2-pixel gap, which matches the
                // height reserved for the box.
                offY += rcNumBound.getHeight() + 4 + 2;/*行间距*/
            }

        }

    }

    /*@判断是否有相同数据源的item*/
    public boolean containsItem(String strTxt) {
        // Compares the data source strData, not the display name, and returns false when there are
        // no items.
        for (CurveItem i : (Vector<CurveItem>) this.curveItems) {
            if (i.strData.equals(strTxt)) {
                return true;
            }
        }

        return false;
    }

    /*@按照曲线名字删除相应的曲线数据对象*/
    public void removeItemByName(String itemName/*曲线名字*/) {
        for (int i = 0; i < this.curveItems.size(); i++) {
            // Matches on strCurveName; each listener is told the index the removed item had.
            if (((CurveItem) this.curveItems.get(i)).strCurveName.equals(itemName)) {
                CurveItem tt = (CurveItem) curveItems.remove(i);
                tt = null;
                for (CurveItemChanged l : (Vector<CurveItemChanged>) this.changeListeners) {
                    l.onDelItem(i);
                }
            }
        }
    }

    /*@按索引移除曲线数据对象*/
    public void removeItemAt(int idx) {
        // Vector.remove throws for an index out of range, before any listener is called.
        CurveItem tt = (CurveItem) curveItems.remove(idx);
        tt = null;
        for (CurveItemChanged l : (Vector<CurveItemChanged>) this.changeListeners) {
            l.onDelItem(idx);
        }
    }

    /*@添加曲线项目并为其创建数据模型*/
    public CurveItem addItem(CurveItem ci) {
        // Any data model already on ci is replaced by a new one from createDataModel before ci is
        // stored and announced.
        ci.setCurveDataModel(this.createDataModel());
        curveItems.add(ci);
        for (CurveItemChanged l : (Vector<CurveItemChanged>) this.changeListeners) {
            l.onAddItem(ci);
        }
        return ci;
    }

    /**
     * Builds a solid line of thickness 1 with no dots, block size 3 and the connected style 0;
     * pathx becomes strData, the key that containsItem tests.
     */
    public CurveItem addNewItem(String name, String pathx, double x, double y, Color line) {

        CurveItem itm = new CurveItem();
        itm.crLine = line;
        itm.iPointStyle = 0;
        itm.iLineStyle = 0;
        itm.iLineThick = 1;
        itm.iBlockSize = 3;
        itm.iCurveStyle = 0;
        itm.iCurveDataType = 0;
        itm.strData = pathx;
        itm.strData2 = "";
        itm.strCurveName = name;
        itm.setCurveDataModel(this.createDataModel());

        curveItems.add(itm);
        for (CurveItemChanged l : (Vector<CurveItemChanged>) this.changeListeners) {
            l.onAddItem(itm);
        }
        return itm;
    }

    public boolean getPropTbl(PropertiesTblObj ptblObj) {
        //-----添加其他属性子表-------------------------------------------
        ptblObj.addProp(MyResourceManager.SettingOf(MyResourceManager.Curve), RM.gs("面板颜色"), "Color");
        ptblObj.addProp(MyResourceManager.Legend, RM.gs("图例数据格式"), "String");
        ptblObj.addProp(MyResourceManager.SettingOf(MyResourceManager.Curve), RM.gs("网格颜色"), "Color");
        ptblObj.addProp(MyResourceManager.SettingOf(MyResourceManager.Curve), RM.gs("曲线栅格"), RM.gs("曲线栅格"));
        //-------------------xAxis属性------------------------
        PropertiesTblObj ptblSub = new PropertiesTblObj();
        // One sub-table is reused for all three parts: each is filled, moved to its own group,
        // merged, and RemoveProp(-1) is called on it before the next one fills it.
        xAxis.getPropTbl(ptblSub);
        ptblSub.resignGroup(MyResourceManager.XAxis);
        ptblObj.combinePropTbl(ptblSub);
        ptblSub.RemoveProp(-1);
        //-------------------YAxis属性------------------------
        yAxis.getPropTbl(ptblSub);
        ptblSub.resignGroup(MyResourceManager.YAxis);
        ptblObj.combinePropTbl(ptblSub);
        ptblSub.RemoveProp(-1);
        //-------------------Legend属性------------------------
        legend.getPropTbl(ptblSub);
        ptblSub.resignGroup(MyResourceManager.Legend);
        ptblObj.combinePropTbl(ptblSub);
        //-------------------曲线项目集合属性-------------------------
        ptblObj.addProp(MyResourceManager.SettingOf(MyResourceManager.Curve),
                MyResourceManager.Configuration(MyResourceManager.Curve),
                MyResourceManager.Configuration(MyResourceManager.Curve));
        return true;
    }

    public Object getProp(String strGroup, String strItem) {
        // The legend format is matched before the group is looked at, so it is returned whatever
        // group name is passed.
        if (strItem.equals(RM.gs("图例数据格式"))) {
            return legendFormat;
        } else if (strGroup.equals(MyResourceManager.SettingOf(MyResourceManager.Curve))) {
            if (strItem.equals(RM.gs("面板颜色"))) {
                return this.panelColor;
            }
            if (strItem.equals(RM.gs("网格颜色"))) {
                return this.gridColor;
            }
            if (strItem.equals(RM.gs("曲线栅格"))) {
                return gridStyle;
            }
            //==============读取属性=======返回item===
            else if (strItem.equals(MyResourceManager.Configuration(MyResourceManager.Curve))) {
                // The list is wrapped in a CurveItems; passing that object back through
                // dispatchProps replaces the whole list.
                return new CurveItems(this.curveItems);
            }
                /*当前还没想到其它的属性值*/
            else {
                return null;
            }

        } else if (strGroup.equals(MyResourceManager.Legend)) {
            // The legend and the axes get an empty group name and only the item name.
            return legend.getProp("", strItem);
        } else if (strGroup.equals(MyResourceManager.XAxis)) {
            return xAxis.getProp("", strItem);
        } else if (strGroup.equals(MyResourceManager.YAxis)) {
            return yAxis.getProp("", strItem);
        } else {
            return null;
        }
    }

    /**
     * Prints "a", "b" and "c" on separate lines, which is the same "::" split that dispatchProps
     * applies to item keys.
     */
    public static void splitDemo(String[] args) {

        String key = "a::b::c";

        String[] keys = key.split("::");
        for (String x : keys) {
            System.out.println(x);
        }
    }

    public boolean dispatchProps(String strGroup, String strItem, Object strVal) {
        // A key such as "Curve::2::Color" sends "Color" and the value to item 2; a key that does
        // not split into exactly three parts, or whose middle part is not a number or not below
        // the item count, falls through to the checks below.
        if (strItem.indexOf("::") > 0) {
            String[] keys = strItem.split("::");
            if (keys.length == 3) {
                try {
                    int idx = Integer.parseInt(keys[1]);
                    if (idx < this.curveItems.size()) {
                        ((CurveItem) this.curveItems.get(idx)).dispatchProps(strGroup, keys[2], strVal);
                        return true;
                    }
                } catch (NumberFormatException e) {
                }
            }

        }
        if (strItem.equals(RM.gs("图例数据格式"))) {
            String temp = strVal.toString();
            try {
                // The \b anchors need a zero on each side of the point, so "0.00" and "000000.00"
                // are accepted while ".00" and "0." are not; a rejected value returns false and
                // keeps the old format.
                if (!temp.matches("([0]{0,20})\\b\\.\\b([0]{0,20})")) {
                    return false;
                }
                legendFormat = temp;
                return true;
            } catch (Exception ee) {
                return false;
            }

        } else if (strGroup.equals(MyResourceManager.SettingOf(MyResourceManager.Curve))) {
            if (strItem.equals(RM.gs("面板颜色"))) {
                // Values are cast to the expected type, so a wrong type throws ClassCastException,
                // and a null grid style fails when it is unboxed.
                this.panelColor = (Color) strVal;
            } else if (strItem.equals(RM.gs("网格颜色"))) {
                this.gridColor = (Color) strVal;
            } else if (strItem.equals(RM.gs("曲线栅格"))) {
                gridStyle = (Integer) strVal;
            } else if (strItem.equals(MyResourceManager.Configuration(MyResourceManager.Curve))) {
                //以前的曲线删除
                if (this.curveItems != null) {
                    this.curveItems = null;
                }
                //重新恢复曲线
                this.curveItems = ((CurveItems) strVal).get();
                // Each restored item gets a new empty data model, so no earlier data carries over;
                // listeners then get onItemReset with the new list.
                for (CurveItem itm : (Vector<CurveItem>) this.curveItems) {
                    itm.setCurveDataModel(this.createDataModel());
                }
                for (CurveItemChanged l : (Vector<CurveItemChanged>) this.changeListeners) {
                    l.onItemReset(this.curveItems);
                }
            } else {
                return false;
            }
            return true;
        } else if (strGroup.equals(MyResourceManager.Legend)) {
            return legend.dispatchProps("", strItem, strVal);
        } else if (strGroup.equals(MyResourceManager.XAxis)) {
            return xAxis.dispatchProps("", strItem, strVal);
        } else if (strGroup.equals(MyResourceManager.YAxis)) {
            if (strItem.equals(RM.gs("坐标轴位于曲线右侧"))) {
                // After the right-side setting, the y axis is moved to the matching edge, and true
                // is returned whatever the axis reports.
                yAxis.dispatchProps("", strItem, strVal);
                this.updateYAxisPosition();
                return true;
            } else {
                return yAxis.dispatchProps("", strItem, strVal);
            }

        }
        // Returned for any group not handled above, and also for a curve-group item that is not
        // recognised.
        return false;
    }

    /**
     * Every request goes to the legend, whatever the item name.
     */
    public Object getPropConstraintPara(String strItem) {
        /*目前曲线属性没有需要此时那个的变量*/
        return legend.getPropConstraintPara(strItem);
    }

    /**
     * The write order must match load exactly. An IOException stops the write part way through
     * and is rethrown unchecked.
     */
    public void save(XArchive ar, int iType, int iVer) {
        try {
            //--------保存属性---------------
            ar.writeObject(this.panelColor);//属性面板
            ar.writeObject(this.gridColor);//属性栅格颜色
            ar.writeInt(gridStyle);//栅格类型
            //-------保存曲线项目------------
            int isize = curveItems.size();
            ar.writeInt(isize);
            for (int i = 0; i < isize; i++) {
                ((CurveItem) curveItems.get(i)).Save(ar, iType, iVer);
            }
            //-----保存坐标轴项目----------------
            xAxis.Save(ar, iType, iVer);
            yAxis.Save(ar, iType, iVer);
            //-----保存图例项目-----------------
            legend.writeData(ar, iType, iVer);
            // Written last, so that load can skip it for archives whose version is below 451.
            ar.writeString(legendFormat);
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    public void load(XArchive ar, int iType, int iVer) {
        try {
            // Loaded items are appended after any items already in the list; the list is not
            // cleared first.
            this.panelColor = (java.awt.Color) ar.readObject();//属性面板
            this.gridColor = (java.awt.Color) ar.readObject();//栅格颜色
            this.gridStyle = ar.readInt();//栅格类型
            int isize = ar.readInt();
            for (int i = 0; i < isize; i++) {
                CurveItem ci = new CurveItem();
                // After an item loads its own settings, it gets a new empty data model from
                // createDataModel.
                ci.Load(ar, iType, iVer);
                //--------------------------------
                ci.setCurveDataModel(this.createDataModel());
                //--------------------------------
                this.curveItems.add(ci);
            }
            xAxis.Load(ar, iType, iVer);
            yAxis.Load(ar, iType, iVer);
            //------------
            legend.readData(ar, iType, iVer);
            // Listeners are told before legendFormat is read, so they still see the previous
            // format.
            for (CurveItemChanged l : (Vector<CurveItemChanged>) this.changeListeners) {
                l.onItemCorresponding(curveItems);
            }
            // Archives with a version below 451 have no format entry, and the current legendFormat
            // stays.
            if (iVer >= 451) {
                this.legendFormat = ar.readString();
            }
        } catch (ClassNotFoundException | IOException e) {
            // A failure part way through leaves the fields and items already read in place and
            // rethrows unchecked.
            throw new RuntimeException(e);
        }
    }

    public boolean assignFrom(Object obj) {
        // Throws ClassCastException if obj is not a CurveBase.
        CurveBase cb = (CurveBase) obj;
        //------旧的属性-------
        this.panelColor = cb.panelColor;
        this.gridColor = cb.gridColor;
        this.gridStyle = cb.gridStyle;
        //-----------
        this.curveItems.clear();
        for (CurveItem ci : (Vector<CurveItem>) cb.curveItems) {
            // Items are cloned, but each clone takes the source item's own data model, so data
            // changes show in both charts. legendFormat is not copied, and bounds always are.
            CurveItem citm = (CurveItem) ci.Clone(true);//数据模型不克隆，直接共享
            citm.setCurveDataModel(ci.getCurveDataModel());//把曲线数据移动到新的item上
            this.curveItems.add(citm);
        }
        //-----更新其它信息------------
        this.xAxis.Copy(cb.xAxis, true);
        this.yAxis.Copy(cb.yAxis, true);
        this.legend.Copy(cb.legend, true);
        this.setBounds(cb.bounds);
        return true;
    }

    @Override
    public boolean Copy(Object obj, boolean bAllCopy) {
        CurveBase cb = (CurveBase) obj;
        //------旧的属性-------
        this.panelColor = cb.panelColor;
        this.gridColor = cb.gridColor;
        //---------
        this.legendFormat = cb.legendFormat;
        this.gridStyle = cb.gridStyle;
        //-----------
        if (bAllCopy) {
            // Unlike assignFrom, each clone gets a cloned data model, so the two charts hold
            // separate data afterwards.
            this.curveItems.clear();
            for (CurveItem ci : (Vector<CurveItem>) cb.curveItems) {
                CurveItem citm = (CurveItem) ci.Clone(true);
                citm.setCurveDataModel(ci.getCurveDataModel().clone());
                this.curveItems.add(citm);
            }
        }
        //-----更新其它信息------------
        this.xAxis.Copy(cb.xAxis, true);
        this.yAxis.Copy(cb.yAxis, true);
        this.legend.Copy(cb.legend, true);
        // Without bAllCopy, the item list and bounds stay as they were, while the colours, the
        // format, the grid, the axes and the legend are still copied.
        if (bAllCopy) {
            this.setBounds(cb.bounds);
        }
        return true;
    }

    /**
     * position is an x axis value that paint maps to a pixel; offset moves the label upward by
     * that many pixels.
     */
    private static class Marker {
        long position;
        String label;
        Color color;
        int offset;
    }

    /**
     * Markers added here stay in this list until clearMarkers.
     */
    private ArrayList markers = new ArrayList();

    public void addMarker(long position, String label, Color color, int offset) {
        Marker m = new Marker();
        m.position = position;
        m.label = label;
        m.color = color;
        m.offset = offset;
        markers.add(m);
    }

    public void clearMarkers() {
        markers.clear();
    }

    /*@释放资源*/
    public void dispose() {
        // Removing from the end means each index given to onDelItem is the removed item's position
        // at that moment, counting down to 0.
        for (int i = curveItems.size() - 1; i >= 0; i--) {
            CurveItem cit = (CurveItem) curveItems.remove(i);
            cit.clear();
            cit = null;
            for (CurveItemChanged listener : (Vector<CurveItemChanged>) changeListeners) {
                listener.onDelItem(i);
            }
            cit = null;
        }
        // Listeners and hooks are cleared, and legend is set to null after the items are gone.
        changeListeners.clear();
        eventHooks.clear();
        legend = null;
    }
}
