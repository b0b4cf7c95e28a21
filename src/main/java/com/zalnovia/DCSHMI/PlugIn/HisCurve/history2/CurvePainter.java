/*
 * Draws a history trend chart from a chart object onto a supplied Graphics2D, working on a clone
 * of that chart. The constructor clones the chart, sets the clone's axes to black and optionally
 * its lines too, and reads whether point names go into the legends. paint shrinks the given
 * rectangle into a plot area and remaps line colors against the panel color. It then draws each
 * visible curve clipped to the plot, draws up to two vernier lines with legend boxes, renders both
 * axes, and optionally draws a statistics table under the plot. Visibility, data, vernier
 * positions and tip texts come from the source chart, while colors, styles, axes and geometry come
 * from the clone.
 */
package com.zalnovia.DCSHMI.PlugIn.HisCurve.history2;

import RalraVio.Base.X2;
import RalraVio.GUI.Curve.CurveItem;
import RalraVio.GUI.Curve.SecondVersion.HisDraw2;
import RalraVio.GUI.Curve.DataPoint;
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
import java.util.ArrayList;

public class CurvePainter {
    /**
     * source is read for visibility flags, data points, vernier positions, panel bounds and tip
     * lists. clone takes every color, bound and axis-range change. Both curveItems lists are read
     * with the same index, so the source list must be at least as long as the clone's and in the
     * same order.
     */
    HisDraw2 source, clone;
    /**
     * Only rows whose isVisible() is true are counted for the height reserve and drawn in the
     * table.
     */
    CurveLegend table = null;
    /**
     * Used for the axes' properties and for every table cell; size 8, with the family resolved
     * through RM.
     */
    public Font labelFont = new Font(RM.gs(RM.getFontType(
            "\u5B8B\u4F53")), Font.PLAIN, 8);
    /**
     * Used for the vernier legend boxes and their tip lines.
     */
    public Font tipFont = new Font(RM.gs(RM.getFontType("\u5B8B\u4F53")),
                                   Font.PLAIN, 6);
    public boolean showTable = true;
    /**
     * When true, the legends reserve a column as wide as the longest visible point name plus a
     * colon, so tip values line up after it.
     */
    public boolean showPointNames = false;
    /**
     * Must agree with the constant 13 used when reserving table height in paint, or the rows
     * overrun or fall short of the reserved space.
     */
    int rowHeight = 13;

    /**
     * table must actually be a CurveLegend, or the cast below throws ClassCastException. After
     * cloning, all three color slots of both axes are set to black on the clone only.
     */
    public CurvePainter(HisDraw2 source, LegendBase table, boolean bKeepColor) {
        this.source = source;
        this.table = (CurveLegend) table;
        clone = (HisDraw2) source.Clone(true);
        clone.getXAxis().crAxis = Color.BLACK;
        clone.getXAxis().crMark = Color.BLACK;
        clone.getXAxis().crTitle = Color.BLACK;
        clone.getYAxis().crAxis = Color.BLACK;
        clone.getYAxis().crMark = Color.BLACK;
        clone.getYAxis().crTitle = Color.BLACK;

        // With bKeepColor false every line starts black. The remap in paint then turns black into
        // 255 minus the panel color in each channel: a white panel keeps black lines and a black
        // panel yields white ones.
        if (!bKeepColor) {
            for (int i = 0; i < clone.curveItems.size(); i++) {
                clone.curveItems.get(i).crLine = Color.BLACK;
            }
        }
        // Any configured value other than "0" turns point names on; when the entry is absent, the
        // default "0" leaves them off.
        showPointNames = !X2.getConfServer().GetConfig(RM.
                gs("\u8FD0\u884C\u6001\u914D\u7F6E"),
                "\u66F2\u7EBF\u6E38\u6807\u663E\u793A\u70B9\u540D", "0").equals(
                "0");
    }

    /**
     * Changes its arguments. rcPanel is shrunk in place to the plot area, the clone's line colors
     * and axis ranges are overwritten, the source's data points get new screen positions, and g is
     * disposed at the end, so the caller must not draw with g afterwards.
     */
    public void paint(Graphics2D g, Rectangle rcPanel) {
        //paint border
        g.setColor(Color.LIGHT_GRAY);
        // The border uses the full rectangle before it is shrunk below, so the plot, axes and
        // table all sit inside it.
        g.draw(rcPanel);

        //绘图区域
        rcPanel.grow( -10, -20);
        // After grow(-10, -20) the rectangle is 20 px narrower and 40 px shorter. This block then
        // takes the table's room from the bottom.
        if(showTable)
        {
            int numOfVisRow = 0;
            ArrayList tab = this.table.rows;
            for(int i= 0;i<tab.size();i++)
            {
                CurveLegend.CurveRow row =(CurveLegend.CurveRow)tab.get(i);
                if(row.isVisible())numOfVisRow++;
            }
            // Takes 26 plus 13 per visible row: with 3 rows, 130 - (8 - 3) * 13 = 65. The table
            // drawn later spans 23 + 13 * (rows + 1) below the plot, here 75. With the 20 px
            // bottom margin from grow, that leaves 10 px inside the border.
            rcPanel.height-=130-(8-numOfVisRow)*13;//table=13*10
        }
        else
        {
            rcPanel.height -= 10;
        }
        // Moves the plot's left edge 70 px right and keeps its right edge, leaving a strip outside
        // the plot on the left.
        rcPanel.width -= 70;
        rcPanel.x += 70;

        int curveCount = clone.curveItems.size();
        // A zero width or height leaves the clone with whatever bounds it had before.
        if (rcPanel.getWidth() != 0.00 && rcPanel.getHeight() != 0.00) {
            clone.setBound(rcPanel);
        }
        //draw panel bounder and grid
        g.setColor(Color.DARK_GRAY);
        g.draw(rcPanel);
        boolean bXGrid = false;
        boolean bYGrid = false;
        // Grid type 1 turns on grid lines for the Y axis, 2 for the X axis and 3 for both; any
        // other value draws none.
        if (clone.getIGridType() == 1 || clone.getIGridType() == 3) {
            bYGrid = true;
        }
        if (clone.getIGridType() == 2 || clone.getIGridType() == 3) {
            bXGrid = true;
        }
        int curveNum = clone.curveItems.size();
        Color crPanel = (Color) clone.getProp(RM.gs("\u66F2\u7EBF\u8BBE\u7F6E"),
            RM.gs("\u9762\u677F\u989C\u8272"));
        // Each channel becomes 255 minus its distance from the panel color, so a line's contrast
        // against the panel becomes the same contrast against white. For a black panel and a
        // yellow line (255,255,0) the result is (0,0,255); on a white panel every color is kept.
        // The clone's colors are replaced in place, so the curves, legends and table below all use
        // the new values.
        for (int i = 0; i < curveNum; i++) {
            CurveItem item = clone.curveItems.get(i);
            int dr = crPanel.getRed() - item.crLine.getRed();
            int dg = crPanel.getGreen() - item.crLine.getGreen();
            int db = crPanel.getBlue() - item.crLine.getBlue();
            int r = 255 - Math.abs(dr);
            int gg = 255 - Math.abs(dg);
            int b = 255 - Math.abs(db);
            item.crLine = new Color(r, gg, b);

        }
        for (int i = 0; i < curveNum; i++) {
            //paint curves
            CurveItem ci = clone.curveItems.get(i);
            // The source item at the same index supplies visibility and data, while the clone item
            // supplies style and color.
            CurveItem cis = source.curveItems.get(i);

            if (!cis.bShow) {
                continue;
            }
            // Pads the Y range by 10% of the span on each side: min 20 and max 70 give 15..75. A
            // flat curve gets one unit on either side, so the range never has zero width. Only
            // axis model i on the clone changes.
            if (HisDraw2.bAutoRange) {
                double max = cis.getCurveDataModel().maxValue();
                double min = cis.getCurveDataModel().minValue();
                if (max == min) {
                    clone.getYAxis().getAxisModel(i).setMinMaxValue(min - 1, max + 1);
                } else {
                    clone.getYAxis().getAxisModel(i).setMinMaxValue(min - (max - min) * 0.1,
                            max + (max - min) * 0.1);
                }
            }
            g.setColor(ci.crLine);
            float f = (float) ci.iLineThick;
            // A thickness of 0 or less still strokes at 1 px. The checks below use the raw
            // iLineThick, so such a curve adds nothing to its path.
            if (f < 1.0f) {
                f = 1.0f;
            }
            BasicStroke stroke = null;
            // Style 0 is solid, style 1 has 5 px dashes and gaps, and any other value gives 2 px
            // dashes and gaps.
            if (ci.iLineStyle == 0) {
                stroke = new BasicStroke(f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND);
            } else if (ci.iLineStyle == 1) {
                float ps[] = {5.0f};

                stroke = new BasicStroke(f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 1.0f,
                                         ps, 0.0f);
            } else {
                float ps[] = {2.0f};
                stroke = new BasicStroke(f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 1.0f,
                                         ps, 0.0f);
            }
            g.setStroke(stroke);
            boolean first = true;
            int ax = -99999999;
            int ay = -99999999;
            GeneralPath gp = ci.renderPath;
            boolean drawed = false;
            // A clone item that already holds a render path is drawn as it is; its points are not
            // mapped again and no markers are drawn.
            if (gp == null) {
                gp = new GeneralPath();
                drawed = false;
            } else {
                drawed = true;
            }

            if (!drawed) {
                int n = cis.getCurveDataModel().size();
                for (int j = 0; j < n; j++) {
                    DataPoint dp = (DataPoint) cis.getCurveDataModel().getAt(j);

                    // Both axes map with the curve's index i, the same index whose Y axis model
                    // the auto range sets. The mapped position is stored on the source's data
                    // point.
                    int x = clone.getXAxis().mapCo(dp.time, i);
                    int y = clone.getYAxis().mapCo(dp.value, i);
                    dp.setScreenPos(x, y);

                    // When iLineThick is positive, the first point only starts the path: styles 1
                    // and 5 start nothing, and style 3 starts from the plot's bottom-left corner.
                    if (first) {
                        if (ci.iLineThick > 0) {
                            if (ci.iCurveStyle == 1 || ci.iCurveStyle == 5) {
                                //这两种样式不起笔
                            } else if (ci.iCurveStyle == 3) {
                                // Starting at the bottom-left corner draws a line from that corner
                                // to the first sample before the curve itself.
                                gp.moveTo( (float) rcPanel.getX(),
                                          (float) rcPanel.getY() + rcPanel.getHeight());
                                gp.lineTo(x, y);
                                drawed = true;
                            } else {
                                gp.moveTo(x, y);
                            }
                        }
                        first = false;
                    } else {
                        // When iLineThick is positive, later points extend the curve by style: 0
                        // and 3 join with straight lines, 2 makes a step and 5 paints a bar; other
                        // styles add nothing.
                        if (ci.iLineThick > 0) {
                            if (ci.iCurveStyle == 0 || ci.iCurveStyle == 3) {
                                gp.lineTo(x, y);
                                drawed = true;
                            } else if (ci.iCurveStyle == 2) {
                                // Step style goes horizontally at the previous y to the new x,
                                // then vertically to the new y, so a value holds until the next
                                // sample.
                                gp.lineTo(x, ay);
                                gp.lineTo(x, y);
                                drawed = true;
                            } else if (ci.iCurveStyle == 5) {
                                // Style 5 paints a bar from the previous x to this x, centred on
                                // the previous y. With iLineThick 4, ax 100, ay 50 and x 130 it
                                // fills (100, 48, 30, 4). These bars go straight to g and are not
                                // clipped to the plot.
                                g.fillRect(ax, ay - ci.iLineThick / 2, x - ax, ci.iLineThick);
                                drawed = true;
                            }
                        }
                        // Any second point marks the curve as drawn, so a one-sample curve of
                        // style 0 or 2 only has a moveTo and its path is never stroked.
                        drawed = true;
                    }
                    ax = x;
                    ay = y;
                    // Markers are skipped for curves of 100 or more samples and for the bar style.
                    if (n >= 100 || ci.iCurveStyle == 5) {
                        continue;
                    }
                    //绘制点
                    if (ci.iPointStyle == 2) {
                        // Markers are centred on the point: with iBlockSize 6 the square or circle
                        // spans x-3 to x+3. They are drawn without the plot clip.
                        g.fillRect(x - ci.iBlockSize / 2, y - ci.iBlockSize / 2, ci.iBlockSize,
                                   ci.iBlockSize);
                    } else if (ci.iPointStyle == 1) {
                        g.fillOval(x - ci.iBlockSize / 2, y - ci.iBlockSize / 2, ci.iBlockSize,
                                   ci.iBlockSize);
                    }
                    //draw points end
                }
            } //if(!drawed)
            if (drawed) {
                // The path is clipped to the plot rectangle. The previous clip, possibly null, is
                // restored afterwards so later drawing is not limited to the plot.
                Rectangle clip = g.getClipBounds();
                g.setClip(rcPanel);
                g.draw(gp);
                g.setClip(clip);
            }
            // Clears only the local reference; renderPath on the item is untouched.
            gp = null;
        } //画线结束每条线循环结束

        // First vernier: a vertical line at the same relative position as on the source chart,
        // plus a legend box whose bottom sits on the plot's bottom edge.
        if (source.bV1Show) {

            {
                // The box height is iCIdex rows of text height plus 4, a 2 px gap between rows and
                // 3 px more: for 3 rows of 6 px text, 3 * 10 + 2 * 2 + 3 = 37.
                int iCIdex = source.curveItems.vsize();
                // With no curves, paint returns here and skips the axes, the table and the dispose
                // at the end.
                if (curveCount == 0) {
                    return;
                }
                //画曲线指示线
                double pos = (source.vernier_1.lineWidth - source.rcPanel.x) * 1.0 / source.rcPanel.width;
                // pos is the vernier's fraction across the source panel, reapplied to the clone
                // panel. Source x 100, width 400 and position 300 give 0.5, which on a clone panel
                // at x 80 with width 600 lands at 380.
                int v1xy = (int) (clone.rcPanel.width * pos + clone.rcPanel.x);
                g.setColor(Color.BLACK);
                BasicStroke stroke = null;
                stroke = new BasicStroke(1.0f);
                g.setStroke(stroke);
                g.drawLine(v1xy, clone.rcPanel.y, v1xy, clone.rcPanel.y + clone.rcPanel.height);

                //画gui
                FontRenderContext frc = g.getFontRenderContext();
                //获得最长点名
                g.setFont(tipFont);
                String maxPtName = "";
                double maxLen = 0;
                // Finds the longest visible name by character count, not by drawn width, and
                // measures it with a trailing colon. With names off, maxLen stays 0.
                if (showPointNames) {
                    for (int i = 0; i < curveCount; i++) {
                        CurveItem item = clone.curveItems.get(i);
                        if (!item.bShow) {
                            continue;
                        }
                        String ptName = item.strData;
                        // A name with exactly two $ separators is shown by its middle part; any
                        // other name is used whole.
                        String[] names = ptName.split("\\$");
                        if (names.length == 3) {
                            ptName = names[1];
                        }
                        if (ptName.length() > maxPtName.length()) {
                            maxPtName = ptName;
                        }
                    }
                    TextLayout layout = new TextLayout(maxPtName + ":", tipFont, frc);
                    maxLen = layout.getBounds().getWidth();
                }
                //计算大长度
                String maxValue = clone.getProp("", RM.gs("\u56FE\u4F8B\u6570\u636E\u683C\u5F0F")).
                                  toString();
                // The text of a format property on the clone sets the width and height reserved
                // for each value.
                TextLayout t = new TextLayout(maxValue, tipFont, frc);
                // The box is the value width plus maxLen plus 11 wide, which is 7 more than each
                // colored row (dw) and leaves a margin around the rows.
                Rectangle2D bounds = t.getBounds();
                //根据曲线的个数, 逐一确定图例的位置
                Rectangle2D rect2d = new Rectangle2D.Double(v1xy + 14, v1xy + 16,
                        bounds.getWidth() + maxLen + 5.0 + 6,
                        iCIdex * (bounds.getHeight() + 4.0) + (iCIdex - 1) *
                        2 + 3);
                // 判断是否超出panel的边界, 若超出则调整位置
                double r2xy = rect2d.getX() + rect2d.getWidth(); //相对源的右侧
                double b2xy = rect2d.getY() + rect2d.getHeight(); //相对源的底侧
                Rectangle rect = rect2d.getBounds(); //缺省位置是从竖线处开始往右边和下边扩展的
                //如果y轴右侧不够了,然x值 都减去总宽
                if (r2xy > clone.rcPanel.getX() + clone.rcPanel.getWidth()) {
                    // If the box would pass the plot's right edge, it moves left by the overflow:
                    // a box ending at 710 on a plot ending at 680 moves 30 px left. It never moves
                    // right.
                    rect.translate( (int) (clone.rcPanel.getX() + clone.rcPanel.getWidth() - r2xy), 0);
                }
                //底边对齐到面板底部
                rect.translate(0,
                               (int) (clone.rcPanel.getY() + clone.rcPanel.getHeight() - b2xy));
                //开始画图例框
                g.setColor(java.awt.Color.GRAY);
                // Whatever start y the box had, the preceding translate has put its bottom on the
                // plot's bottom edge, to within rounding.
                g.fill(rect);
                RalraVio.GUI.ShapeFunc.DrawPanel(g, rect, 1, java.awt.Color.GRAY, true);
                //把曲线颜色 和点的名字写到图例框里
                int left = rect.x + 4; //字体显示起点
                int top = rect.y + 3;
                // Each row is as wide as the value text plus the name column plus 4, and as tall
                // as the text plus 4.
                int dw = (int) (bounds.getWidth() + maxLen + 4.0);
                int dh = (int) (bounds.getHeight() + 4.0);
                int tipidx = 0;
                // The last tips_1 entry is drawn above the first row, so tips_1 must not be empty.
                int tipsCounts = source.tips_1.size();
                //先显示最后一条提示
                String str = (String) source.tips_1.get(tipsCounts - 1);
                TextLayout tl = new TextLayout(str, tipFont, frc);
                int tx = left + 2;
                // The heading moves left so that its measured width ends 2 px inside the plot's
                // right edge.
                if (tx + tl.getBounds().getWidth() >
                    clone.rcPanel.x + clone.rcPanel.width) {
                    tx = (int) (clone.rcPanel.x + clone.rcPanel.width - tl.getBounds().getWidth()) -
                         2;
                }
                // The baseline is dh - 6 px above the first row's top, so the heading sits over
                // the box.
                tl.draw(g, tx, top - dh + 6);

                // tipidx advances only for visible curves, so tips_1 is read in visible-curve
                // order and must have an entry for each visible curve.
                for (int i = 0; i < curveCount; i++) {
                    CurveItem item = clone.curveItems.get(i);
                    if (!item.bShow) {
                        continue;
                    }
                    g.setColor(item.crLine);
                    g.fillRect(left, top, dw, dh);
                    g.setColor(java.awt.Color.black);
                    // The text before the colon starts at the row's left, and the colon with the
                    // next part starts maxLen further right. This lines the values up in one
                    // column when names are shown.
                    if ( ( (String) source.tips_1.get(tipidx)).indexOf(":") != -1) {
                        String tip = (String) source.tips_1.get(tipidx);
                        String[] items = tip.split(":");
                        g.drawString(items[0], left + 2, top + dh - 2);
                        g.drawString(":" + items[1], left + 2 + (int) maxLen, top + dh - 2);
                    } else {
                        g.drawString( (String) source.tips_1.get(tipidx), left + 2 + 0, top + dh - 2);
                    }
                    top += dh + 2;
                    tipidx++;
                }
            }
        }

        // Second vernier: the same line and legend rows as the first, but the box starts at the
        // plot's top and is only moved left, never up or down. The last tips_2 entry is drawn
        // under the rows instead of above them.
        if (source.bV2Show) {
            //画曲线指示线
            double pos = (source.vernier_2.lineWidth - source.rcPanel.x) * 1.0 / source.rcPanel.width;
            int v1xy = (int) (clone.rcPanel.width * pos + clone.rcPanel.x);
            g.setColor(Color.BLACK);
            BasicStroke stroke = null;
            stroke = new BasicStroke(1.0f);
            g.setStroke(stroke);
            g.drawLine(v1xy, clone.rcPanel.y, v1xy, clone.rcPanel.y + clone.rcPanel.height);

            FontRenderContext frc = g.getFontRenderContext();
            int iCIdex = source.curveItems.vsize();
            // When this check returns with no curves, the vertical line has already been drawn.
            if (curveCount == 0) {
                return;
            }
            //画gui
            g.setFont(tipFont);
            double maxLen = 0;
            String maxPtName = "";
            if (showPointNames) {
                for (int i = 0; i < curveCount; i++) {
                    CurveItem item = clone.curveItems.get(i);
                    if (!item.bShow) {
                        continue;
                    }
                    String ptName = item.strData;
                    String[] names = ptName.split("\\$");
                    if (names.length == 3) {
                        ptName = names[1];
                    }
                    if (ptName.length() > maxPtName.length()) {
                        maxPtName = ptName;
                    }
                }
                TextLayout layout = new TextLayout(maxPtName + ":", tipFont, frc);
                maxLen = layout.getBounds().getWidth();
            }

            String maxValue = clone.getProp("", RM.gs("\u56FE\u4F8B\u6570\u636E\u683C\u5F0F")).toString();
            TextLayout t = new TextLayout(maxValue, tipFont, frc);
            Rectangle2D bounds = t.getBounds();

            //根据曲线的个数, 逐一确定图例的位置
            Rectangle2D rect2d = new Rectangle2D.Double(
                v1xy + 14, clone.rcPanel.getY(), bounds.getWidth() + maxLen + 5.0 + 6,
                iCIdex * (bounds.getHeight() + 4.0) + (iCIdex - 1) *
                2 + 3);

            //判断是否超出panel的边界
            double r2xy = rect2d.getX() + rect2d.getWidth(); //相对源的右侧
            double b2xy = rect2d.getY() + rect2d.getHeight(); //相对源的底侧
            Rectangle rect = rect2d.getBounds(); //缺省位置是从竖线处开始往右边和下边扩展的

            // The same overflow shift to the left as for the first vernier.
            if (r2xy > clone.rcPanel.getX() + clone.rcPanel.getWidth()) {
                rect.translate( (int) (clone.rcPanel.getX() + clone.rcPanel.getWidth() - r2xy), 0);
            }

            //开始画图例框
            g.setColor(java.awt.Color.GRAY);
            g.fill(rect);
            RalraVio.GUI.ShapeFunc.DrawPanel(g, rect, 1, java.awt.Color.GRAY, true);
            //把曲线颜色 和点的名字写到图例框里
            int left = rect.x + 4; //字体显示起点
            int top = rect.y + 3;
            int dw = (int) (bounds.getWidth() + maxLen + 4.0);
            int dh = (int) (bounds.getHeight() + 4.0);
            int tipidx = 0;
            // Rows read tips_2 in visible-curve order, one entry per visible curve.
            for (int i = 0; i < curveCount; i++) {
                CurveItem item = clone.curveItems.get(i);
                if (!item.bShow) {
                    continue;
                }
                g.setColor(item.crLine);
                g.fillRect(left, top, dw, dh);
                g.setColor(java.awt.Color.black);
                if ( ( (String) source.tips_2.get(tipidx)).indexOf(":") != -1) {
                    String tip = (String) source.tips_2.get(tipidx);
                    String[] items = tip.split(":");
                    g.drawString(items[0], left + 2, top + dh - 2);
                    g.drawString(":" + items[1], left + 2 + (int) maxLen, top + dh - 2);
                } else {
                    g.drawString( (String) source.tips_2.get(tipidx), left + 2 + 0, top + dh - 2);
                }

                top += dh + 2;
                tipidx++;
            }

            {
                // After the loop, top points below the last row, so the last tips_2 entry is drawn
                // in black one row height below it. It shifts left like the first vernier's
                // heading if it would pass the plot edge; left is changed only for this line.
                g.setColor(Color.BLACK);
                g.setFont(tipFont);
                int tipsCounts = source.tips_2.size();
                String str = (String) source.tips_2.get(tipsCounts - 1);
                TextLayout tl = new TextLayout(str, tipFont, frc);
                if (left + 2 + tl.getBounds().getWidth() >
                    clone.rcPanel.x + clone.rcPanel.width) {
                    left = (int) (clone.rcPanel.x + clone.rcPanel.width - tl.getBounds().getWidth()) -
                           2;
                }
                tl.draw(g, left + 2, top + dh);
            }
        }

        //设置刻度字体并绘制坐标轴
        clone.getXAxis().dispatchProps("", RM.gs("\u523B\u5EA6\u5B57\u4F53"),
                                       labelFont);
        // Both axes receive labelFont through dispatchProps before rendering. They are drawn after
        // the curves and legends, so they lie on top.
        clone.getYAxis().dispatchProps("", RM.gs("\u523B\u5EA6\u5B57\u4F53"),
                                       labelFont);
        // Each axis gets its grid flag, the plot extent across it (height for X, width for Y) and
        // light gray for the grid lines.
        clone.getXAxis().render(g, bXGrid, rcPanel.height, java.awt.Color.LIGHT_GRAY, true); //画分割线
        clone.getYAxis().render(g, bYGrid, rcPanel.width, java.awt.Color.LIGHT_GRAY, true);

        if(showTable)
        {
            // The first six columns are 20, 20, 150, 380, 50 and 50 px wide, so the seventh begins
            // 670 px from the left edge and runs to the plot's right edge.
            int firstColumnWidth = 20;
            int secondColumnWidth = 20;
            int thirdColumnWidth = 150;
            int forthColumnWidth = 380;
            int fifthColumnWidth = 50;
            int sixthColumnWidth = 50;
            int seventhColumnWidth = 50;

            ArrayList tab = this.table.rows;
            int actualCount = 0;
            // The table starts 23 px below the plot, inside the space reserved earlier; the header
            // is one row of rowHeight.
            int yO = rcPanel.y+rcPanel.height+23;
            g.drawLine(rcPanel.x,yO,rcPanel.x+rcPanel.width,yO);
            g.drawLine(rcPanel.x,yO,rcPanel.x,yO+rowHeight);
            TextLayout ts = new TextLayout(RM.gs("\u5E8F\u53F7"),labelFont,g.getFontRenderContext());
            ts.draw(g,rcPanel.x, (float)(yO + ts.getBounds().getHeight() + 3));

            g.drawLine(rcPanel.x+firstColumnWidth,yO,rcPanel.x+firstColumnWidth,yO+rowHeight);
            ts = new TextLayout(RM.gs("\u989C\u8272"),labelFont,g.getFontRenderContext());
            ts.draw(g,rcPanel.x+firstColumnWidth, (float)(yO + ts.getBounds().getHeight() + 3));

            g.drawLine(rcPanel.x+firstColumnWidth+secondColumnWidth,yO,rcPanel.x+firstColumnWidth+secondColumnWidth,yO+rowHeight);
            ts = new TextLayout(RM.gs("\u70B9\u540D"),labelFont,g.getFontRenderContext());
            ts.draw(g,rcPanel.x+firstColumnWidth+secondColumnWidth, (float)(yO + ts.getBounds().getHeight() + 3));

            // actualCount is still 0, so this line also starts at yO like the other header
            // separators.
            g.drawLine(rcPanel.x+firstColumnWidth+secondColumnWidth+thirdColumnWidth,yO+actualCount*rowHeight,rcPanel.x+firstColumnWidth+secondColumnWidth+thirdColumnWidth,yO+rowHeight);
            ts = new TextLayout(RM.gs("\u70B9\u63CF\u8FF0"),labelFont,g.getFontRenderContext());
            ts.draw(g,rcPanel.x+firstColumnWidth+secondColumnWidth+thirdColumnWidth, (float)(yO + ts.getBounds().getHeight() + 3));

            g.drawLine(rcPanel.x+firstColumnWidth+secondColumnWidth+thirdColumnWidth+forthColumnWidth,yO,rcPanel.x+firstColumnWidth+secondColumnWidth+thirdColumnWidth+forthColumnWidth,yO+rowHeight);
            ts = new TextLayout(RM.gs("\u6700\u5927\u503C"),labelFont,g.getFontRenderContext());
            ts.draw(g,rcPanel.x+firstColumnWidth+secondColumnWidth+thirdColumnWidth+forthColumnWidth, (float)(yO + ts.getBounds().getHeight() + 3));

            g.drawLine(rcPanel.x+firstColumnWidth+secondColumnWidth+thirdColumnWidth+forthColumnWidth+fifthColumnWidth,yO,rcPanel.x+firstColumnWidth+secondColumnWidth+thirdColumnWidth+forthColumnWidth+fifthColumnWidth,yO+rowHeight);
            ts = new TextLayout(RM.gs("\u6700\u5C0F\u503C"),labelFont,g.getFontRenderContext());
            ts.draw(g,rcPanel.x+firstColumnWidth+secondColumnWidth+thirdColumnWidth+forthColumnWidth+fifthColumnWidth, (float)(yO + ts.getBounds().getHeight() + 3));

            g.drawLine(rcPanel.x+firstColumnWidth+secondColumnWidth+thirdColumnWidth+forthColumnWidth+fifthColumnWidth+sixthColumnWidth,yO,rcPanel.x+firstColumnWidth+secondColumnWidth+thirdColumnWidth+forthColumnWidth+fifthColumnWidth+sixthColumnWidth,yO+rowHeight);
            ts = new TextLayout(RM.gs("\u5E73\u5747\u503C"),labelFont,g.getFontRenderContext());
            ts.draw(g,rcPanel.x+firstColumnWidth+secondColumnWidth+thirdColumnWidth+forthColumnWidth+fifthColumnWidth+sixthColumnWidth, (float)(yO + ts.getBounds().getHeight() + 3));

            g.drawLine(rcPanel.x+rcPanel.width,yO,rcPanel.x+rcPanel.width,yO+rowHeight);

            // Counts the header, so data rows start one rowHeight below yO.
            actualCount+=1;

            // Each row finds its curve item by its stored index, since curves without data get no
            // row. The swatch shows the remapped color.
            for(int i= 0;i<tab.size();i++)
            {
                CurveLegend.CurveRow row =(CurveLegend.CurveRow)tab.get(i);
                if(row.isVisible())
                {
                    g.drawLine(rcPanel.x,yO+actualCount*rowHeight,rcPanel.x+rcPanel.width,yO+actualCount*rowHeight);
                    g.drawLine(rcPanel.x,yO+actualCount*rowHeight,rcPanel.x,yO+(actualCount+1)*rowHeight);
                    ts = new TextLayout(""+row.getIndex(),labelFont,g.getFontRenderContext());
                    ts.draw(g,rcPanel.x, (float)(yO + ts.getBounds().getHeight() + 3+actualCount*rowHeight));

                    g.drawLine(rcPanel.x+firstColumnWidth,yO+actualCount*rowHeight,rcPanel.x+firstColumnWidth,yO+(actualCount+1)*rowHeight);
                    // getIndex is 1-based: a row with index 3 takes the color of clone.curveItems
                    // element 2. The swatch fills the whole second cell.
                    g.setColor(clone.curveItems.get(row.getIndex() - 1).crLine);
                    g.fill(new Rectangle(rcPanel.x+firstColumnWidth,yO+actualCount*rowHeight,secondColumnWidth,rowHeight));

                    g.drawLine(rcPanel.x+firstColumnWidth+secondColumnWidth,yO+actualCount*rowHeight,rcPanel.x+firstColumnWidth+secondColumnWidth,yO+(actualCount+1)*rowHeight);
                    ts = new TextLayout(row.getName(),labelFont,g.getFontRenderContext());
                    // The text goes back to black after the swatch color.
                    g.setColor(Color.BLACK);
                    ts.draw(g,rcPanel.x+firstColumnWidth+secondColumnWidth, (float)(yO + ts.getBounds().getHeight() + 3+ actualCount*rowHeight));

                    g.drawLine(rcPanel.x+firstColumnWidth+secondColumnWidth+thirdColumnWidth,yO+actualCount*rowHeight,rcPanel.x+firstColumnWidth+secondColumnWidth+thirdColumnWidth,yO+(actualCount+1)*rowHeight);
                    // Empty descriptions are skipped because TextLayout rejects an empty string.
                    if (row.getDescription().length() > 0) {
                        ts = new TextLayout(row.getDescription(),labelFont,g.getFontRenderContext());
                        ts.draw(g,rcPanel.x+firstColumnWidth+secondColumnWidth+thirdColumnWidth, (float)(yO + ts.getBounds().getHeight() + 3+actualCount*rowHeight));
                    }

                    g.drawLine(rcPanel.x+firstColumnWidth+secondColumnWidth+thirdColumnWidth+forthColumnWidth,yO+actualCount*rowHeight,rcPanel.x+firstColumnWidth+secondColumnWidth+thirdColumnWidth+forthColumnWidth,yO+(actualCount+1)*rowHeight);
                    ts = new TextLayout(row.getMaxValue(),labelFont,g.getFontRenderContext());
                    ts.draw(g,rcPanel.x+firstColumnWidth+secondColumnWidth+thirdColumnWidth+forthColumnWidth, (float)(yO + ts.getBounds().getHeight() + 3+ actualCount*rowHeight));

                    g.drawLine(rcPanel.x+firstColumnWidth+secondColumnWidth+thirdColumnWidth+forthColumnWidth+fifthColumnWidth,yO+actualCount*rowHeight,rcPanel.x+firstColumnWidth+secondColumnWidth+thirdColumnWidth+forthColumnWidth+fifthColumnWidth,yO+(actualCount+1)*rowHeight);
                    ts = new TextLayout(row.getMinValue(),labelFont,g.getFontRenderContext());
                    ts.draw(g,rcPanel.x+firstColumnWidth+secondColumnWidth+thirdColumnWidth+forthColumnWidth+fifthColumnWidth, (float)(yO + ts.getBounds().getHeight() + 3+ actualCount*rowHeight));

                    g.drawLine(rcPanel.x+firstColumnWidth+secondColumnWidth+thirdColumnWidth+forthColumnWidth+fifthColumnWidth+sixthColumnWidth,yO+actualCount*rowHeight,rcPanel.x+firstColumnWidth+secondColumnWidth+thirdColumnWidth+forthColumnWidth+fifthColumnWidth+sixthColumnWidth,yO+(actualCount+1)*rowHeight);
                    ts = new TextLayout(row.getAverage(),labelFont,g.getFontRenderContext());
                    ts.draw(g,rcPanel.x+firstColumnWidth+secondColumnWidth+thirdColumnWidth+forthColumnWidth+fifthColumnWidth+sixthColumnWidth, (float)(yO + ts.getBounds().getHeight() + 3+ actualCount*rowHeight));

                    g.drawLine(rcPanel.x+rcPanel.width,yO+actualCount*rowHeight,rcPanel.x+rcPanel.width,yO+(actualCount+1)*rowHeight);
                    actualCount+=1;
                }
            }
            // Closes the table below the last visible row, or below the header when no row is
            // visible.
            g.drawLine(rcPanel.x,yO+actualCount*rowHeight,rcPanel.x+rcPanel.width,yO+actualCount*rowHeight);
        }
        //dispose
        g.dispose();
    }
}
