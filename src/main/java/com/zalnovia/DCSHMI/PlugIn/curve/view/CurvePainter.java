/*
 * Draws a black-axis copy of a history curve graph into any Graphics2D rectangle, leaving the live
 * graph's styling untouched. The constructor clones the graph and recolours the clone's axes, and
 * optionally its curve lines. paint first sizes a plot area inside the rectangle. It can
 * auto-range each curve's Y axis and renders both axes with their grid lines. It then traces each
 * visible curve and finally draws the legend. Data points and the bShow flags come from the
 * original graph, while colours, strokes and axis mapping come from the clone.
 */
package com.zalnovia.DCSHMI.PlugIn.curve.view;

import RalraVio.GUI.Curve.CurveItem;
import RalraVio.GUI.Curve.SecondVersion.HisDraw2;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.CurveData;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.GeneralPath;

public class CurvePainter
{
    /**
     * Supplies the data models and the bShow visibility flags read in paint.
     */
    HisDraw2 originalGraph;
    /**
     * Holds every colour, stroke and axis-bound change that paint makes, so none of them is
     * applied to originalGraph.
     */
    HisDraw2 clonedGraph;

    public CurvePainter(HisDraw2 curveGraph, boolean keepCurveColors) {
        this.originalGraph = curveGraph;
        this.clonedGraph = (HisDraw2) originalGraph.Clone(true);
        clonedGraph.getXAxis().crAxis = Color.BLACK;
        clonedGraph.getXAxis().crMark = Color.BLACK;
        clonedGraph.getXAxis().crTitle = Color.BLACK;
        clonedGraph.getYAxis().crAxis = Color.BLACK;
        clonedGraph.getYAxis().crMark = Color.BLACK;
        clonedGraph.getYAxis().crTitle = Color.BLACK;
        // With keepCurveColors false every curve line becomes black. Axes are black either way.
        if (!keepCurveColors) {
            for (int i = 0; i < clonedGraph.curveItems.size(); i++) {
                clonedGraph.curveItems.get(i).crLine = Color.BLACK;
            }
        }
    }

    public void paint(Graphics2D g2, Rectangle rect) {
        g2.setColor(Color.LIGHT_GRAY);
        g2.draw(rect);

        // The caller's Rectangle is changed in place. For an 800x600 rectangle at 0,0, grow gives
        // x=10, y=20, w=780, h=560. The next lines give w=700, h=490 and x=90, leaving 90 px on
        // the left and 90 px below. With more than four curves the height drops to 420.
        rect.grow(-10, -20);
        rect.width -= 80;
        rect.height -= 70;
        rect.x += 80;
        if (clonedGraph.curveItems.size() > 4)
            rect.height -= 70;

        // A zero-sized area skips setBound, so the clone keeps whatever bounds it had before.
        if (rect.getWidth() != 0 && rect.getHeight() != 0) {
            clonedGraph.setBound(rect);
        }

        g2.setColor(Color.DARK_GRAY);
        g2.draw(rect);

        boolean bDrawHorizontal = false;
        boolean bDrawVertical = false;

        // Grid type 1 gives horizontal grid lines, 2 vertical, 3 both and any other value none.
        // The Y axis draws the horizontal lines and the X axis the vertical ones.
        if (clonedGraph.getIGridType() == 3
                || clonedGraph.getIGridType() == 1) {
            bDrawHorizontal = true;
        }

        if (clonedGraph.getIGridType() == 3
                || clonedGraph.getIGridType() == 2) {
            bDrawVertical = true;
        }

        int count = clonedGraph.curveItems.size();
        // White curve lines are replaced by this panel colour from the clone's properties in the
        // loop below.
        Color legendColor = (Color) clonedGraph.getProp(RM.gs("曲线设置"), RM.gs("面板颜色"));

        for (int id = 0; id < count; ++id) {
            CurveItem curveItem = clonedGraph.curveItems.get(id);
            if (curveItem.crLine.equals(Color.WHITE))
                curveItem.crLine = legendColor;
            // The static bAutoRange pads each curve's own Y axis model by 10% of its data span on
            // both sides. For example, min 20 and max 70 give 15..75. Flat data such as 5..5 gets
            // 4..6 so the range never has zero width.
            if (HisDraw2.bAutoRange) {
                double max_x = curveItem.getCurveDataModel().maxValue();
                double min_x = curveItem.getCurveDataModel().minValue();
                System.out.println("paintx, max:" + max_x + ",min:" + min_x);

                if (max_x == min_x) {
                    clonedGraph.getYAxis().getAxisModel(id).setMinMaxValue(min_x - 1, max_x + 1);
                } else {
                    clonedGraph.getYAxis().getAxisModel(id).setMinMaxValue(
                            min_x - (max_x - min_x) * 0.1,
                            max_x + (max_x - min_x) * 0.1);
                }
            }
        }
        // The X axis draws the vertical grid lines across the plot height and the Y axis the
        // horizontal ones across its width, as chosen by the grid type above.
        clonedGraph.getXAxis().render(g2, bDrawVertical, rect.height,
                Color.LIGHT_GRAY, true);

        clonedGraph.getYAxis().render(g2, bDrawHorizontal, rect.width,
                Color.LIGHT_GRAY, true);

        for (int id = 0; id < count; ++id) {
            CurveItem curveItem = clonedGraph.curveItems.get(id);
            CurveItem originCurveItem = originalGraph.curveItems.get(id);
            // Visibility is taken from the original graph, so hiding a curve there takes effect
            // here without a fresh clone.
            if (!originCurveItem.bShow) continue;

            g2.setColor(curveItem.crLine);

            // The stroke is at least 1 wide, but an iLineThick of 0 still adds no segments below,
            // leaving only markers.
            float thickNess = curveItem.iLineThick;
            if (thickNess < 1) {
                thickNess = 1;
            }

            BasicStroke bs;
            // Line style 0 is solid, 1 is a 5-unit dash and any other value is a 2-unit dash.
            if (curveItem.iLineStyle == 0) {
                bs = new BasicStroke(thickNess, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND);
            } else if (curveItem.iLineStyle == 1) {
                float[] bsDash1 = {5};
                bs = new BasicStroke(thickNess, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 1, bsDash1, 0);
            } else {
                float[] bsDash2 = {2};
                bs = new BasicStroke(thickNess, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 1, bsDash2, 0);
            }

            g2.setStroke(bs);
            // These sentinels are never read, because the first point sets lastX and lastY before
            // any segment uses them.
            int lastX = -99999999;
            int lastY = -99999999;

            boolean isFirst = true;
            boolean lineDrawed = true;
            //绘制曲线
            GeneralPath linePath = curveItem.renderPath;  //重用上一次组建的曲线
            // A prebuilt renderPath is drawn as is. Only without one are the points mapped through
            // the clone's axes and a new path built.
            if (linePath == null) {
                linePath = new GeneralPath();
                lineDrawed = false;
                int dataCount = originCurveItem.getCurveDataModel().size();
                for (int i = 0; i < dataCount; i++) {
                    CurveData curveData = (CurveData) originCurveItem.getCurveDataModel().getAt(i);

                    int x = clonedGraph.getXAxis().mapCo(curveData.getTime(), id);
                    int y = clonedGraph.getYAxis().mapCo(curveData.getValue(), id);

                    // Styles 1 and 5 start no path. Style 3 starts at the plot's bottom-left
                    // corner and runs to the first point. Other styles simply move to the first
                    // point.
                    if (isFirst) {
                        if (curveItem.iLineThick > 0) {
                            if (curveItem.iCurveStyle == 1
                                    || curveItem.iCurveStyle == 5) {
                            } else if (curveItem.iCurveStyle == 3) {
                                linePath.moveTo((float) rect.getX(),
                                        (float) rect.getY() + rect.getHeight());
                                linePath.lineTo(x, y);
                                lineDrawed = true;
                            } else {
                                linePath.moveTo(x, y);
                            }
                        }
                        isFirst = false;
                    } else {
                        //画线
                        if (curveItem.iLineThick > 0) {
                            // Style 5 fills a bar on g2 from the previous x to this x, iLineThick
                            // high and centred on the previous y, outside the clipped path. Style
                            // 1 adds no line at all. Styles 0 and 3 join the points straight, and
                            // style 2 steps horizontally and then vertically.
                            if ((curveItem.iCurveStyle == 1)
                                    || (curveItem.iCurveStyle == 5)) {
                                if (curveItem.iCurveStyle == 5) {
                                    g2.fillRect(lastX, lastY - (curveItem.iLineThick / 2), x - lastX, curveItem.iLineThick);
                                    lineDrawed = true;
                                }
                            } else if (curveItem.iCurveStyle == 0
                                    || curveItem.iCurveStyle == 3) {
                                linePath.lineTo(x, y);
                                lineDrawed = true;
                            } else if (curveItem.iCurveStyle == 2) {
                                linePath.lineTo(x, lastY);
                                linePath.lineTo(x, y);
                                lineDrawed = true;
                            }
                        }
                        lineDrawed = true;
                    }
                    lastX = x;
                    lastY = y;
                    // Markers are drawn only for fewer than 100 points and never for style 5. They
                    // are squares for point style 2 and circles for point style 1, each iBlockSize
                    // wide and centred on the point.
                    if (dataCount < 100 && curveItem.iCurveStyle != 5) {
                        if (curveItem.iPointStyle == 2) {
                            g2.fillRect(x - (curveItem.iBlockSize / 2), y
                                    - (curveItem.iBlockSize / 2),
                                    curveItem.iBlockSize, curveItem.iBlockSize);
                        } else if (curveItem.iPointStyle == 1) {
                            g2.fillOval(x - (curveItem.iBlockSize / 2), y
                                    - (curveItem.iBlockSize / 2),
                                    curveItem.iBlockSize, curveItem.iBlockSize);
                        }
                    }
                }
            }
            if (lineDrawed) {
                // The path is clipped to the plot area, and the caller's clip is restored right
                // after so later drawing is not limited.
                Rectangle bak = g2.getClipBounds();
                g2.setClip(rect);   //增加裁减.
                g2.draw(linePath);
                g2.setClip(bak);
                linePath = null;
            }
        }
        // g2 is disposed after the legend, so the caller cannot use this Graphics2D again.
        clonedGraph.legendPart.render(g2);
        g2.dispose();
    }


}
