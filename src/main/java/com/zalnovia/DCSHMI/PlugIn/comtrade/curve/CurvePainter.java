/*
 * Draws one printed page of the host's wave chart: a time ruler along the top, then that page's
 * share of the chart's curves, each with a bordered label box in a column on the right. paintPage
 * first lays out the x axis and every item's y axis as bands stacked downward from 40 pixels,
 * keeping axisWidth plus 20 pixels free at the right for labels. For each curve on the page it
 * reads the samples in the chart's lastSample time window in order and joins them into one path.
 * Samples that map to the same pixel column become a single vertical stroke. Y positions are
 * lifted by the height of the curves on earlier pages so each page starts at its own top.
 */
package com.zalnovia.DCSHMI.PlugIn.comtrade.curve;

import RalraVio.GUI.Curve.AxisModel;
import RalraVio.GUI.TextLayoutPainter;

import com.zalnovia.DCSHMI.Application.TSX.FaultCurveUI.FWCItem;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.GeneralPath;
import java.text.DecimalFormat;
import java.util.Vector;

public class CurvePainter
{

    /**
     * Only the host is taken from the caller; the label font and the 170-pixel label column width
     * are fixed here.
     */
    public CurvePainter(WaveCurvePanel p)
    {
        host = null;
        backgroundColor = Color.WHITE;
        borderColor = Color.BLACK;
        labelBounds = new Rectangle();
        axisWidth = 170;
        labelFont = new Font("\u5B8B\u4F53", Font.PLAIN, 11);
        host = p;
    }

    /**
     * pageNum selects items curvesPerPage*pageNum up to curvesPerPage*(pageNum+1), clipped to the
     * item count: with 7 per page and 10 items, page 1 draws items 7 to 9. The caller's pageSize
     * is changed, since its height is overwritten below.
     */
    public void paintPage(int pageNum, Graphics2D g2, Rectangle pageSize)
    {
        g2.setColor(Color.LIGHT_GRAY);
        g2.draw(pageSize);
        int iStartY = 40;
        host.getWaveChart().xAxis.setPositionInfo(new Point(pageSize.x, pageSize.height), new Point(pageSize.width - 20 - axisWidth, pageSize.height));
        for(int i = 0; i < host.getWaveChart().getItems().size(); i++)
        {
            FWCItem cItem = (FWCItem)host.getWaveChart().getItems().get(i);
            // Bands are stacked for all items, not only this page's. With unitheight 2 and
            // unitScale 50 each band is 100 pixels, giving 40–140, 140–240 and so on; later pages
            // depend on the offset subtracted when points are mapped.
            cItem.yAxis.setPositionInfo(new Point(pageSize.width - 20 - axisWidth, (int)(iStartY + cItem.unitheight * host.getWaveChart().unitScale)), new Point(pageSize.x, iStartY));
            iStartY = (int)(iStartY + cItem.unitheight * host.getWaveChart().unitScale);
        }

        // From here the label column and the caller's rectangle use the chart's full height
        // instead of the page height passed in.
        pageSize.height = host.getWaveChart().getTotalHeight();
        labelBounds.setBounds(pageSize.width - 20 - axisWidth, pageSize.y, axisWidth, pageSize.height);
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_SPEED);
        Point pStart = new Point(0, 0);
        FontRenderContext frc = g2.getFontRenderContext();
        g2.setColor(Color.BLACK);
        // The x axis is laid out again along the top edge, with the same width up to the label
        // column, before the ruler is drawn.
        host.getWaveChart().xAxis.setPositionInfo(new Point(pageSize.x, pageSize.y), pageSize.width - 20 - axisWidth);
        AxisModel axis = host.getWaveChart().xAxis.getAxisModel();
        // Ticks run from 0 to gap1 inclusive. A tip may hold several lines split on newlines,
        // stacked 10 pixels apart. The first tick's text starts just right of it, the last ends 40
        // pixels left of it, and the others are centred and shifted 5 pixels left, so the end
        // labels stay on the page.
        for(int n = 0; n <= axis.gap1; n++)
        {
            double majorUnitGap = axis.getMajorRuler(n);
            pStart.setLocation(pageSize.getX() + majorUnitGap, pageSize.getY());
            String strMajorRuler = axis.getMajorTip(n);
            String rulers[] = strMajorRuler.split("\n");
            double y = pStart.getY() + 10D;
            for(int s = 0; s < rulers.length; s++)
            {
                TextLayout tl = new TextLayout(rulers[s], labelFont, frc);
                if(n == 0)
                    tl.draw(g2, (float)(pStart.getX() + 1.0D), (float)(y + tl.getBounds().getHeight()));
                else
                if(n == axis.gap1)
                    tl.draw(g2, (float)((pStart.getX() - tl.getBounds().getWidth()) - 40D), (float)(y + tl.getBounds().getHeight()));
                else
                    tl.draw(g2, (float)((pStart.getX() - tl.getBounds().getWidth() / 2D) - 5D), (float)(y + tl.getBounds().getHeight()));
                y += tl.getBounds().getHeight() + 10D;
            }

        }

        boolean bFirstPt = true;
        com.zalnovia.DCSHMI.PlugIn.comtrade.curve.CurvePanel.SampleTracker curHostPoint = new com.zalnovia.DCSHMI.PlugIn.comtrade.curve.CurvePanel.SampleTracker(0.0D);
        GeneralPath generalpath = new GeneralPath();
        iStartY = 0;
        // Clips the page's end index so the last page can hold fewer than curvesPerPage curves.
        int iEndIndex = curvesPerPage * (pageNum + 1);
        if(host.getWaveChart().getItems().size() < iEndIndex)
            iEndIndex = host.getWaveChart().getItems().size();
        for(int iOkIndex = curvesPerPage * pageNum; iOkIndex < iEndIndex; iOkIndex++)
        {
            FWCItem cItem = (FWCItem)host.getWaveChart().getItems().get(iOkIndex);
            try
            {
                // Waits 30 ms before each curve and, in the loop below, 15 ms after every 4000
                // samples; an interrupt only ends that wait early.
                Thread.sleep(30L);
            }
            catch(InterruptedException e) { }
            g2.setColor(cItem.crLine);
            float strokeCd[] = {
                5.0F
            };
            BasicStroke strokeGuild;
            strokeGuild = new BasicStroke(1.0F, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 1.0F, strokeCd, 0.0F);
            g2.setStroke(strokeGuild);
            iStartY = (int)(iStartY + cItem.unitheight * host.getWaveChart().unitScale);
            BasicStroke stroke;
            // A line width under 1 is raised to 1. Style 0 is solid, 1 uses 5-pixel dashes, and
            // any other value uses 2-pixel dashes.
            float width = cItem.iLineThick;
            if(width < 1.0F)
                width = 1.0F;
            if(cItem.iLineStyle == 0)
                stroke = new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND);
            else
            if(cItem.iLineStyle == 1)
            {
                float strokeCds[] = {
                    5F
                };
                stroke = new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 1.0F, strokeCds, 0.0F);
            } else
            {
                float strokeCds[] = {
                    2.0F
                };
                stroke = new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 1.0F, strokeCds, 0.0F);
            }
            g2.setStroke(stroke);
            // Per-curve state is reset here. ox starts at a far-off sentinel, so the first sample
            // opens a new column instead of joining one.
            bFirstPt = true;
            curHostPoint.clearPending();
            generalpath.reset();
            int ox = -99999999;
            int oy = 0;
            // Sample indices come from the window's start and end times. The loop goes up to three
            // samples past xEnd, but never past cItem.size().
            int xStart = cItem.getDataIndexByTime(host.getWaveChart().lastSample.start);
            int xEnd = cItem.getDataIndexByTime(host.getWaveChart().lastSample.start + host.getWaveChart().lastSample.length);
            double dplusplus = 0.0D;
            for(int s = xStart; s < xEnd + 3 && s < cItem.size(); s++)
            {
                if((s - xStart) % 4000 == 0 && s - xStart != 0)
                    try
                    {
                        Thread.sleep(15L);
                    }
                    catch(InterruptedException interruptedexception) { }
                // Maps the sample's time, step*s + startTime, measured from the window start, to a
                // pixel column.
                int xx = host.getWaveChart().xAxis.mapCo((long)(cItem.w.step * s + cItem.startTime - host.getWaveChart().lastSample.start), iOkIndex);
                double gv = 0.0D;
                // The data source is read in sequence: begin at xStart, then next for each later
                // index. Every index must therefore be visited in order, including samples that
                // share a column and are skipped with continue.
                if(s == xStart)
                    gv = cItem.w.batchGetComtradeDataBegin(xStart);
                else
                    gv = cItem.w.batchGetComtradeDataNext();
                // several samples fall on the same pixel column: collect them and draw their extremes later
                if(ox == xx)
                {
                    // On the first repeat in a column the tracker is reset with dplusplus, the
                    // value that opened the column, and then given the new value. dplusplus always
                    // holds the last value read.
                    if(!curHostPoint.isPending())
                    {
                        curHostPoint.markPending();
                        curHostPoint.reset(dplusplus);
                        curHostPoint.add(gv);
                    } else
                    {
                        curHostPoint.add(gv);
                    }
                    dplusplus = gv;
                    continue;
                }
                dplusplus = gv;
                // When a column that held several samples is left, its vertical stroke is drawn at
                // ox. With first 3, max 5, min 1 and last 2, the path runs to 5, then 1, then 2.
                // max is skipped unless first is below it, and min is skipped unless last is above
                // it.
                if(curHostPoint.isPending())
                {
                    curHostPoint.clearPending();
                    if(curHostPoint.first < curHostPoint.max)
                        generalpath.lineTo((float)ox, (float)cItem.yAxis.mapCo(Double.valueOf(curHostPoint.max), iOkIndex) - pageNum * curvesPerPage * cItem.unitheight * host.getWaveChart().unitScale);
                    if(curHostPoint.last > curHostPoint.min)
                        generalpath.lineTo((float)ox, (float)cItem.yAxis.mapCo(Double.valueOf(curHostPoint.min), iOkIndex) - pageNum * curvesPerPage * cItem.unitheight * host.getWaveChart().unitScale);
                    generalpath.lineTo((float)ox, (float)cItem.yAxis.mapCo(Double.valueOf(curHostPoint.last), iOkIndex) - pageNum * curvesPerPage * cItem.unitheight * host.getWaveChart().unitScale);
                }
                // Lifts the point by curvesPerPage bands of this item's height for each earlier
                // page. On page 1, with 7 per page and 100-pixel bands, that is 700 pixels.
                int yy = cItem.yAxis.mapCo(gv, iOkIndex) - (int)(pageNum * curvesPerPage * cItem.unitheight * host.getWaveChart().unitScale);
                ox = xx;
                // The first point only moves the pen. Style 0 joins points directly. Style 2 first
                // runs flat at the old height and then goes vertical, which gives steps. Other
                // styles add no per-sample segment.
                if(bFirstPt)
                {
                    generalpath.moveTo(xx, yy);
                    bFirstPt = false;
                } else
                if(cItem.iCurveStyle == 0)
                    generalpath.lineTo(xx, yy);
                else
                if(cItem.iCurveStyle == 2)
                {
                    if(oy != yy)
                        generalpath.lineTo(xx, oy);
                    generalpath.lineTo(xx, yy);
                }
                oy = yy;
            }

            g2.draw(generalpath);
            iStartY = 40;
            stroke = new BasicStroke(1.0F);
            g2.setStroke(stroke);
            Vector vTxt = new Vector();
            // Each curve on the page gets a box in the label column, as tall as its band. It lists
            // the curve name, the sample step, the point count, and the real maximum and minimum
            // with their unit.
            for(int s = curvesPerPage * pageNum; s < iEndIndex; s++)
            {
                FWCItem cItem0 = (FWCItem)host.getWaveChart().getItems().get(s);
                Rectangle rectBack = labelBounds.getBounds();
                rectBack.y = iStartY;
                if(s % curvesPerPage == 0)
                    iStartY = 40;
                rectBack.height = (int)(cItem0.unitheight * host.getWaveChart().unitScale);
                iStartY += (int)(cItem0.unitheight * host.getWaveChart().unitScale);
                vTxt.clear();
                vTxt.add(cItem0.strCurveName);
                vTxt.add(RM.gs("\u91C7\u6837\u95F4\u9694:") + cItem0.w.step + "[" + RM.gs("\u03BCs") + "]");
                vTxt.add(RM.gs("\u6570\u636E\u70B9\u4E2A\u6570:") + cItem0.w.size);
                // Shows at most four decimals and drops trailing zeros.
                DecimalFormat df = new DecimalFormat("#.####");
                vTxt.add(RM.gs("\u6700\u5927\u503C:") + df.format(cItem0.w.getRealmax()) + cItem0.w.getUnit());
                vTxt.add(RM.gs("\u6700\u5C0F\u503C:") + df.format(cItem0.w.getRealmin()) + cItem0.w.getUnit());
                g2.setColor(borderColor);
                g2.draw(rectBack);
                // Moves the text 5 pixels below the top of the box before the lines are drawn.
                rectBack.translate(0, 5);
                TextLayoutPainter.drawTextLines(g2, vTxt, labelFont, borderColor, rectBack, 0, 15);
            }

        }

    }

    private WaveCurvePanel host;
    private Color backgroundColor;
    private Color borderColor;
    private Rectangle labelBounds;
    private int axisWidth;
    private Font labelFont;
    /**
     * Shared by every painter, because it is static. Changing it changes both which items each
     * page takes and the vertical offset used for later pages.
     */
    public static int curvesPerPage = 7;

}
