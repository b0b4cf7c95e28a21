package com.zalnovia.report;

import com.zalnovia.report.struct.ReportPoint;

import javax.swing.JPanel;

/**
 * The report document view (one tab of the report window).
 */
public class ReportView extends JPanel {

    /**
     * Sheet position of a point's sample. The samples of a point lie on one step grid that starts
     * at its start offset on the first day of its span and runs on across the following days.
     * dayCode tells which day of the span pos (minutes for day reports) belongs to, as
     * HistoryQuery.fillReportRow passes it: 0..2 when both ends are CURRENT, 3..4 when only the
     * start is, 5..6 when only the end is, 7 when neither is. The result is the point's first row
     * (vertical) or column plus the sample's ordinal plus extra.
     */
    public static int parsePosition(ReportPoint point, int dayCode, int pos, int extra) {
        int day = dayCode <= 2 ? dayCode : (dayCode <= 4 ? dayCode - 3 : (dayCode <= 6 ? dayCode - 5 : 0));
        int period = point.type == 0 ? 1440 : (point.type == 1 ? 31 : 12);
        int start = point.type == 0 ? (point.startTime.offset - 1) * 60 : point.startTime.offset;
        int ordinal = (day * period + pos - start) / point.step;
        return (point.flag ? point.shift : point.offset) + ordinal + extra;
    }
}
