/*
 * Renders a styled copy of a curve into a caller-supplied Graphics2D and rectangle. The
 * constructor clones the source curve, turns its axes black and reads display flags. paintCurve
 * then lays out the plot area, draws the axes, recolours each line against the panel colour, can
 * refit the y range, and draws every item's path and markers clipped to the plot area. It finishes
 * with the legend and, when the source curve shows a tip, a cursor line and a value box. Point
 * data, mouse position and tip settings come from sourceCurve, while colours, styles and bounds
 * come from drawCurve at the same item index, so both item lists must line up.
 */
package RalraVio.GUI.Curve;

import RalraVio.Base.X2;
import RalraVio.GUI.Curve.SecondVersion.HisDraw2;
import RalraVio.GUI.ShapeFunc;

import com.zalnovia.toolkits.utils.RM;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.text.DecimalFormat;

public class CurveRenderer {
    /**
     * Live curve that supplies data points, the mouse position, its own bounds and the tip
     * setting; it is only read here, apart from the screen positions stored on its data points.
     */
    CurveBase sourceCurve;
    CurveBase drawCurve; //实际画曲线的对象
    public Font font = new Font(RM.gs(RM.getFontType("宋体")), Font.PLAIN, 10);
    public boolean showMarker = true;
    public boolean showPointName = false;

    /**
     * When bPrint is false, every line colour on the copy is forced to black; when it is true, the
     * cloned line colours are kept.
     */
    public CurveRenderer(CurveBase sourceCurve_, boolean bPrint) {
        sourceCurve = sourceCurve_;
        // Cloning keeps the colour and bounds changes below off the source curve.
        drawCurve = (CurveBase) sourceCurve.Clone(true);
        drawCurve.getXAxis().crAxis = Color.BLACK;
        drawCurve.getXAxis().crMark = Color.BLACK;
        drawCurve.getXAxis().crTitle = Color.BLACK;
        drawCurve.getYAxis().crAxis = Color.BLACK;
        drawCurve.getYAxis().crMark = Color.BLACK;
        drawCurve.getYAxis().crTitle = Color.BLACK;
        if (!bPrint) {
            for (int j = 0; j < drawCurve.curveItems.size(); j++) {
                ((CurveItem) drawCurve.curveItems.get(j)).crLine = Color.BLACK;
            }
        }
        // This replaces the field's default, so markers follow the source legend's visibility.
        showMarker = sourceCurve.getLegend().visible;
        // Any config value other than "0" turns on point names in the tip box.
        showPointName =!X2.getConfServer().GetConfig(RM.gs("运行态配置"), RM.gs("曲线游标显示点名"), "0").equals("0");
    }

    /**
     * rc_ is changed in place, so the caller's rectangle comes back shrunk. Each call also
     * replaces every line colour on drawCurve with one derived from the current colour, so a
     * second call starts from the already-derived colours.
     */
    public void paintCurve(Graphics2D g_, Rectangle rc_) {
        g_.setColor(Color.LIGHT_GRAY);
        g_.draw(rc_);
        // For an 800x600 rectangle at 0,0, this gives 780x560 at 10,20. With markers shown the
        // height becomes 420, and the 70-pixel left margin then gives 710 wide at x 80.
        rc_.grow(-10, -20);    // 坐标轴向内收缩
        if (showMarker) {
            // Shows the legend at position 2 and reserves 140 pixels of height below the plot for
            // it.
            drawCurve.getLegend().position = 2;
            rc_.height -= 140;
        } else {
            rc_.height -= 10;
        }
        rc_.width -= 70;
        rc_.x += 70;
        int iCurveItemCount = drawCurve.curveItems.size();
        // Bounds are only set when the area is non-empty in both directions.
        if (rc_.getWidth() != 0 && rc_.getHeight() != 0) {
            drawCurve.setBounds(rc_);
        }
        GeneralPath gp = null; //曲线路径
        g_.setColor(Color.DARK_GRAY);
        g_.draw(rc_);
        // 网格样式: 1 纵轴主网格, 2 横轴主网格, 3 两者
        boolean bXmajor = false;
        boolean bYmajor = false;
        if (drawCurve.gridStyle == 1 || drawCurve.gridStyle == 3) {
            bYmajor = true;
        }
        if (drawCurve.gridStyle == 2 || drawCurve.gridStyle == 3) {
            bXmajor = true;
        }
        drawCurve.xAxis.render(g_, bXmajor, rc_.height, Color.LIGHT_GRAY, true);
        drawCurve.yAxis.render(g_, bYmajor, rc_.width, Color.LIGHT_GRAY, true);

        // Saves the caller's clip so every exit path can restore it after curves are clipped to
        // the plot area.
        Rectangle cp = g_.getClipBounds();
        g_.setClip(rc_);
        int id = 1;
        gp = new GeneralPath();
        if (iCurveItemCount == 0) {
            g_.setClip(cp);
            return;
        }

        //根据背景色的rgb,自动生成曲线绘制的颜色
        Color backGroundColor = (Color) drawCurve.getProp(RM.gs("曲线设置"), RM.gs("面板颜色"));
        CurveItem citem = null;
        for (int i = 0; i < iCurveItemCount; i++) {
            citem = (CurveItem) drawCurve.curveItems.get(i);
            // The new channel is 255 minus the absolute difference from the background. A black
            // line on white gives 255-255=0, so it stays black; a black line on black gives 255-0,
            // so it becomes white.
            int r = backGroundColor.getRed() - citem.crLine.getRed();
            int g = backGroundColor.getGreen() - citem.crLine.getGreen();
            int b = backGroundColor.getBlue() - citem.crLine.getBlue();
            r = 255 - Math.abs(r);
            g = 255 - Math.abs(g);
            b = 255 - Math.abs(b);
            citem.crLine = new Color(r, g, b);
        }

        // Auto range takes the overall max and min across all source items that have data,
        // skipping empty or missing models.
        if (HisDraw2.bAutoRange) {
            CurveItem citem_ = null;
            double maxvalue_ = 0;
            double minvalue_ = 0;
            boolean bFirst = true;
            for (int i = 0; i < iCurveItemCount; i++) {
                citem_ = (CurveItem) sourceCurve.curveItems.get(i);
                if (citem_.getCurveDataModel() == null || citem_.getCurveDataModel().size() == 0) {
                    continue;
                } else {
                    if (bFirst) {
                        bFirst = false;
                        maxvalue_ = citem_.getCurveDataModel().maxValue();
                        minvalue_ = citem_.getCurveDataModel().minValue();
                    } else {
                        double maxvalue1_ = citem_.getCurveDataModel().maxValue();
                        double minvalue1_ = citem_.getCurveDataModel().minValue();
                        if (maxvalue1_ > maxvalue_)
                            maxvalue_ = maxvalue1_;
                        if (minvalue1_ < minvalue_)
                            minvalue_ = minvalue1_;
                    }
                }
            }
            // When all values share a sign, the range is padded by 10% of its span; min 2 and max
            // 10 give 1.2 and 10.8. When the signs are mixed, each end is scaled by 1.1; -5 and 10
            // give -5.5 and 11. With no data both limits stay 0.
            if ((maxvalue_ >= 0 && minvalue_ >= 0) || (maxvalue_ <= 0 && minvalue_ <= 0)) {
                drawCurve.yAxis.getAxisModel(0).dispatchProps("", RM.gs("最小值"), minvalue_ - (maxvalue_ - minvalue_) * 0.1);
                drawCurve.yAxis.getAxisModel(0).dispatchProps("", RM.gs("最大值"), maxvalue_ + ((maxvalue_ - minvalue_) * 0.1));
            } else {
                drawCurve.yAxis.getAxisModel(0).dispatchProps("", RM.gs("最小值"), minvalue_ * 1.1);
                drawCurve.yAxis.getAxisModel(0).dispatchProps("", RM.gs("最大值"), maxvalue_ * 1.1);
            }
        }


        for (int i = 0; i < iCurveItemCount; i++) {
            citem = (CurveItem) drawCurve.curveItems.get(i);
            { //绘制数据点
                citem = (CurveItem) drawCurve.curveItems.get(i);
                // Data is taken from the source item, while style comes from the cloned item at
                // the same index.
                CurveItem citem_ = (CurveItem) sourceCurve.curveItems.get(i);
                if (citem_.getCurveDataModel() == null) {
                    continue;
                }
                int iPointCount = citem_.getCurveDataModel().size();
                if (iPointCount == 0) {
                    continue;
                }
                g_.setColor(citem.crLine);
                // Thickness is raised to at least 1. Line style 0 is solid, 1 is a 5-unit dash,
                // and any other value is a 2-unit dash.
                float width = citem.iLineThick;
                if (width < 1f)
                    width = 1f;
                BasicStroke st;
                if (citem.iLineStyle == 0)
                    st = new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND);
                else if (citem.iLineStyle == 1) { //虚线
                    float[] dash = new float[1];
                    dash[0] = 5f;
                    st = new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 1f, dash, 0f);
                } else {
                    float dash[] = {2f};
                    st = new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 1f, dash, 0f);
                }
                g_.setStroke(st);
                boolean binit = true;
                gp.reset();
                DataPoint dp;
                int count2 = 0;
                // The sentinel start values cannot match a real screen position, so the first
                // point is never treated as a duplicate.
                int prevx = -99999999;
                int prevy = -99999999;
                for (int j = 0; j < iPointCount; j++) {
                    Object p = citem_.getCurveDataModel().getAt(j);
                    if (p == null) {
                        continue;
                    }
                    dp = (DataPoint) p;
                    // The item index is passed so each item can map through its own axis model.
                    int x = drawCurve.xAxis.mapCo(dp.time, i);
                    int y = drawCurve.yAxis.mapCo(dp.value, i);
                    // Screen position is stored on the source data point, so later code using the
                    // live curve sees coordinates from this render.
                    dp.setScreenPos(x, y);
                    count2++;
                    // A point at the same pixel as the previous one adds no path segment or
                    // marker, but it is still counted.
                    if (prevx == x && prevy == y) {
                        continue;
                    }
                    // 曲线样式 1 和 5 不连线
                    if (binit) {
                        prevx = x;
                        prevy = y;
                        if (citem.iCurveStyle != 1 && citem.iCurveStyle != 5) {
                            if (citem.iCurveStyle == 3) {
                                gp.moveTo((float) rc_.getX(), (float) rc_.getY() + rc_.getHeight());
                                gp.lineTo(x, y);
                            } else {
                                gp.moveTo(x, y);
                            }
                        }
                        binit = false;
                    } else {
                        if (citem.iCurveStyle == 1
                                || citem.iCurveStyle == 5) {
                        } else if (citem.iCurveStyle == 0
                                || citem.iCurveStyle == 3) {
                            gp.lineTo(x, y);
                        } else if (citem.iCurveStyle == 2) {
                            // Style 2 draws a step: a horizontal move at the old y, then a
                            // vertical move to the new y.
                            gp.lineTo(x, prevy);
                            gp.lineTo(x, y);
                        }
                        prevx = x;
                        prevy = y;
                    }
                    // Markers are drawn only for items with fewer than 100 points and never for
                    // style 5. Point style 2 draws a square and 1 draws a circle, both centred on
                    // the point and iBlockSize wide.
                    if (iPointCount < 100 && citem.iCurveStyle != 5) {
                        if (citem.iPointStyle == 2) {
                            g_.fillRect(x - citem.iBlockSize / 2, y - citem.iBlockSize / 2, citem.iBlockSize, citem.iBlockSize);
                        } else if (citem.iPointStyle == 1) {
                            g_.fillOval(x - citem.iBlockSize / 2, y - citem.iBlockSize / 2, citem.iBlockSize, citem.iBlockSize);
                        }
                    }
                }
                // The outline is stroked before the fill is closed, so the fill path's bottom edge
                // is never stroked.
                if (citem.iCurveStyle != 1
                        && citem.iCurveStyle != 5) {
                    g_.draw(gp);
                }
                //填充下方区域
                if (citem.iCurveStyle == 3) {
                    // Drops from the last point to the bottom edge and closes back to the start
                    // corner, giving the area under the curve.
                    gp.lineTo(prevx, (float) rc_.getY() + rc_.getHeight());
                    gp.closePath();
                    if (citem.fillPara != null) {
                        citem.fillPara.paint(g_, gp, citem.crLine);
                    }
                }
            }
        }
        // The clip is restored first so the legend and tip can draw outside the plot area.
        g_.setClip(cp);
        drawCurve.getLegend().paint(g_);
        g_.setFont(drawCurve.xAxis.lfMark);
        if (sourceCurve.showTip) {
            g_.setColor(Color.WHITE);
            g_.setStroke(new BasicStroke(1));
            // The mouse position is mapped by its ratio within the source bounds. With source
            // bounds at x 100 and 400 wide, a mouse x of 300 gives 0.5, which maps to
            // 80+0.5*710=435 on the printed plot.
            double xRatio = (sourceCurve.mousePoint.x - sourceCurve.bounds.x) * 1.0 / (sourceCurve.bounds.width);
            int xx = (int) (xRatio * drawCurve.bounds.width + drawCurve.bounds.x);
            double yRatio = (sourceCurve.mousePoint.y - sourceCurve.bounds.y) * 1.0 / (sourceCurve.bounds.height);
            int yy = (int) (yRatio * drawCurve.bounds.height + drawCurve.bounds.y);
            g_.drawLine(xx, drawCurve.bounds.y, xx, drawCurve.bounds.y + drawCurve.bounds.height);
            FontRenderContext frc = g_.getFontRenderContext();
            g_.setFont(drawCurve.xAxis.lfMark);
            String xAxisVal = sourceCurve.xAxis.getAxisModel().getTip(sourceCurve.mousePoint.x - sourceCurve.bounds.x, 0);
            // A multi-line axis tip is joined with ':' so it fits one centred line above the plot.
            xAxisVal = xAxisVal.replace('\n', ':');
            TextLayout xLayout = new TextLayout(xAxisVal, drawCurve.xAxis.lfMark, frc);
            xLayout.draw(g_, (float) (xx - xLayout.getBounds().getWidth() / 2), drawCurve.bounds.y - 2);
            //y轴的点名填充
            if (iCurveItemCount == 0) {
                return;
            }
            g_.setFont(drawCurve.yAxis.lfMark);
            double xStringLen = 0;
            // The name column width is measured from the longest visible name plus ':', so the
            // values line up after it.
            if (showPointName) {
                String strXLen = "";
                for (int i = 0; i < iCurveItemCount; i++) {
                    citem = (CurveItem) sourceCurve.curveItems.get(i);
                    if (!citem.bShow)
                        continue;
                    String strData = citem.strData;
                    // A name with exactly three '$'-separated parts is shortened to its middle
                    // part, e.g. "a$b$c" becomes "b".
                    String parts[] = strData.split("\\$");
                    if (parts.length == 3) strData = parts[1];
                    if (strData.length() > strXLen.length()) {
                        strXLen = strData;
                    }
                }
                TextLayout layXLen = new TextLayout(strXLen + ":", drawCurve.yAxis.lfMark, frc);
                xStringLen = layXLen.getBounds().getWidth();
            }
            // The legend format string fixes the width of the value column, since its own layout
            // width is measured.
            String formatStr = sourceCurve.getProp("", RM.gs("图例数据格式")).toString();
            TextLayout l1 = new TextLayout(formatStr, drawCurve.yAxis.lfMark, frc);
            Rectangle2D rcTxt = l1.getBounds();
            // The box sits 14,16 below and right of the cursor. Its height holds one row of text
            // height plus 4 per item, with 2-pixel gaps and a few pixels of padding.
            Rectangle2D rcText = new Rectangle2D.Double(xx + 14, yy + 16,
                    6 + rcTxt.getWidth() + xStringLen + 5,
                    3 + (rcTxt.getHeight() + 4) * iCurveItemCount + 2 * (iCurveItemCount - 1) + 2);
            double maxX = rcText.getX() + rcText.getWidth();
            double winMaxX = drawCurve.bounds.getX() + drawCurve.bounds.getWidth();
            double maxY = rcText.getY() + rcText.getHeight();
            double winYMax = drawCurve.bounds.getY() + drawCurve.bounds.getHeight();
            Rectangle rctxt = rcText.getBounds();
            // A box that would run past the right or bottom plot edge is shifted back by the
            // overflow.
            if (maxX > winMaxX)
                rctxt.translate((int) (winMaxX - maxX), 0);
            if (maxY > winYMax)
                rctxt.translate(0, (int) (winYMax - maxY));
            g_.setColor(Color.GRAY);
            g_.fill(rctxt);
            ShapeFunc.DrawPanel(g_, rctxt, 1, Color.GRAY, true);
            //左上角为起点
            int x0 = rctxt.x + 4;
            int y0 = rctxt.y + 3;
            int valueStringLen = (int) (rcTxt.getWidth() + xStringLen + 4);
            int valueStringHeg = (int) (rcTxt.getHeight() + 4);
            for (int i = 0; i < iCurveItemCount; i++) {
                citem = (CurveItem) sourceCurve.curveItems.get(i);
                Object xVal = sourceCurve.xAxis.getAxisModel().getTip2(sourceCurve.mousePoint.x - sourceCurve.bounds.x, 0);
                // Takes the value nearest the cursor time; the flag is true only for curve style
                // 0. An item without a data model shows "---".
                double tmpD = citem.getCurveDataModel() == null ? Double.NaN : citem.getCurveDataModel().nearValue(xVal, citem.iCurveStyle == 0);
                // The pattern keeps one character before the decimal point; for example "0000.00"
                // becomes "0.00".
                String formatStr1 = formatStr.substring(formatStr.indexOf(".") - 1);
                DecimalFormat myDecimalFormat = new DecimalFormat(formatStr1);

                String formatTxt = "---";
                if (!Double.isNaN(tmpD)) {
                    formatTxt = myDecimalFormat.format(tmpD);
                }
                if (showPointName && citem.strData.length() > 0) {
                    String strData = citem.strData;
                    String parts[] = strData.split("\\$");
                    if (parts.length == 3) strData = parts[1];
                    formatTxt = strData + ":" + formatTxt;
                }
                g_.setColor(citem.crLine);
                g_.fillRect(x0, y0, valueStringLen, valueStringHeg);
                g_.setColor(Color.black);
                // A named row draws the name at the left and the ':'-prefixed value offset by the
                // name column width.
                if (formatTxt.indexOf(":") != -1) {
                    String split[] = formatTxt.split(":");
                    g_.drawString(split[0], x0 + 2, y0 + valueStringHeg - 2);
                    g_.drawString(":" + split[1], x0 + 2 + (int) xStringLen, y0 + valueStringHeg - 2);
                } else {
                    g_.drawString(formatTxt, x0 + 2, y0 + valueStringHeg - 2);
                }
                // Rows are stacked with a 2-pixel gap, matching the box height computed above.
                y0 = y0 + valueStringHeg + 2;
            }
        }
    }
}
