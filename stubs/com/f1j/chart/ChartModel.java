// Stand-in for com.f1j.chart.ChartModel (Formula One spreadsheet engine): what a chart shows: its
// type, title and the sheet range holding its data (one series per row, or per column).
package com.f1j.chart;

import com.f1j.ss.Range;

import java.io.Serializable;

public class ChartModel implements Serializable {
    private static final long serialVersionUID = 1L;
    public static final int LINE = 0, BAR = 1;

    public int type = LINE;
    public String title = "";
    public Range data;
    public boolean seriesInRows = true;
}
