// Stand-in for com.f1j.ss.FcChartImpl (Formula One spreadsheet engine): a chart shape on a sheet
// that draws the numbers of its data range as a line or bar chart.
package com.f1j.ss;

import com.f1j.chart.ChartModel;
import com.f1j.drawing.Shape;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

public class FcChartImpl extends Shape {
    private static final long serialVersionUID = 1L;
    public static final short eShapeChart = 201;
    private final SheetImpl sheet;
    private final ChartModel model = new ChartModel();

    public FcChartImpl(SheetImpl sheet, ShapeAnchor anchor) {
        super(eShapeChart, anchor);
        this.sheet = sheet;
    }

    public void setDefaults() {
        model.type = ChartModel.LINE;
        model.title = "";
    }

    public void parseSelection(Range range) {
        model.data = range;
        model.seriesInRows = range.getCol2() - range.getCol1() >= range.getRow2() - range.getRow1();
    }

    public ChartModel getChartModel() { return model; }

    public void initProperties() {
        if (model.data == null)
            parseSelection(new Range(0, 0, 0, 0));
    }

    public Shape getAPI() { return this; }

    private List<double[]> series() {
        List<double[]> out = new ArrayList<>();
        Range d = model.data;
        if (d == null)
            return out;
        int n = model.seriesInRows ? d.getRow2() - d.getRow1() + 1 : d.getCol2() - d.getCol1() + 1;
        int len = model.seriesInRows ? d.getCol2() - d.getCol1() + 1 : d.getRow2() - d.getRow1() + 1;
        for (int i = 0; i < n; i++) {
            double[] v = new double[len];
            for (int j = 0; j < len; j++) {
                String t = model.seriesInRows ? sheet.getFormattedText(d.getRow1() + i, d.getCol1() + j)
                        : sheet.getFormattedText(d.getRow1() + j, d.getCol1() + i);
                try {
                    v[j] = Double.parseDouble(t.trim());
                } catch (NumberFormatException e) {
                    v[j] = Double.NaN;
                }
            }
            out.add(v);
        }
        return out;
    }

    @Override
    public void paint(Graphics2D g, Rectangle r) {
        g.setColor(Color.white);
        g.fillRect(r.x, r.y, r.width, r.height);
        g.setColor(Color.gray);
        g.drawRect(r.x, r.y, r.width - 1, r.height - 1);
        int top = r.y + 8;
        if (model.title != null && !model.title.isEmpty()) {
            g.setColor(Color.black);
            g.drawString(model.title, r.x + 8, r.y + g.getFontMetrics().getAscent() + 4);
            top += g.getFontMetrics().getHeight();
        }
        List<double[]> series = series();
        double min = 0, max = 0;
        int len = 0;
        for (double[] v : series)
            for (double x : v)
                if (!Double.isNaN(x)) {
                    min = Math.min(min, x);
                    max = Math.max(max, x);
                }
        for (double[] v : series)
            len = Math.max(len, v.length);
        Rectangle p = new Rectangle(r.x + 8, top, r.width - 16, r.y + r.height - 8 - top);
        if (len == 0 || p.width <= 0 || p.height <= 0)
            return;
        if (max == min)
            max = min + 1;
        g.drawLine(p.x, p.y + p.height, p.x + p.width, p.y + p.height);
        Color[] colors = {Color.blue, Color.red, new Color(0, 128, 0), Color.magenta, Color.orange, Color.cyan};
        for (int s = 0; s < series.size(); s++) {
            double[] v = series.get(s);
            g.setColor(colors[s % colors.length]);
            int lastX = -1, lastY = -1;
            for (int j = 0; j < v.length; j++) {
                if (Double.isNaN(v[j])) {
                    lastX = -1;
                    continue;
                }
                int y = p.y + p.height - (int) ((v[j] - min) / (max - min) * p.height);
                int y0 = p.y + p.height - (int) ((0 - min) / (max - min) * p.height);
                if (model.type == ChartModel.BAR) {
                    int bw = Math.max(1, p.width / len / (series.size() + 1));
                    int x = p.x + j * p.width / len + s * bw;
                    g.fillRect(x, Math.min(y, y0), bw, Math.abs(y0 - y));
                } else {
                    int x = p.x + (len == 1 ? p.width / 2 : j * p.width / (len - 1));
                    if (lastX >= 0)
                        g.drawLine(lastX, lastY, x, y);
                    lastX = x;
                    lastY = y;
                }
            }
        }
    }
}
