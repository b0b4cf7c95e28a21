/*
 * Reads a comma-separated history file into a header record and a list of time series of CurveData
 * points. The first line is skipped, the second holds the series count, a span in minutes, a step
 * in seconds and a start time, the third holds column names, and each later non-blank row is one
 * sample. readSeries deals the rows to the series in turn, advancing the time by one step per row,
 * and fills header as it goes, so getHeader is meaningful only after it has run. setFile and
 * setValueColumn must be called before reading.
 */
package com.zalnovia.DCSHMI.PlugIn.powerquality;

import com.zalnovia.univers.interfaces.CurveData;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class HistoryFile {

    /**
     * Source file; both read methods call exists() on it directly, so it must be set first.
     */
    private File         file;

    /**
     * Filled by readSeries from the second line; it keeps its previous value if the file is
     * missing or parsing fails before that point.
     */
    private QualityRecord header = null;

    /**
     * Zero-based index of the comma-separated field parsed as each row's sample value; field 0 is
     * taken as the series name.
     */
    private int valueColumn;

    public int getValueColumn() { return valueColumn; }
    public void setValueColumn(int valueColumn) {
        this.valueColumn = valueColumn;
    }

    public void setFile(File file) {

        this.file = file;

    }

    public QualityRecord getHeader() { return header; }

    /**
     * Returns the third-line names without the first column, each trimmed and stripped of its
     * first character, so "time, Va, Vb" gives "a" and "b". Returns null when the file is missing
     * or the line cannot be read, since exceptions are swallowed.
     */
    public String[] readColumnNames() {

        String[]       names = null;

        FileReader     fileReader    = null;
        BufferedReader bufferReader  = null;
        FileReader     fileReader2   = null;
        BufferedReader bufferReader2 = null;

        if (this.file.exists()) {
            try {
                fileReader    = new FileReader(file);
                bufferReader  = new BufferedReader(fileReader);
                // The first two lines are read and thrown away to reach the column-name line.
                String line = bufferReader.readLine();

                line = bufferReader.readLine();

                line = bufferReader.readLine();       // 列名

                // 去掉第一列
                String[] columnNames = line.split(",");
                int columnCount = columnNames.length;
                // names is assigned before the loop, so if the loop throws, a partly filled array
                // is returned.
                names = new String[columnCount - 1];

                for (int i = 0; i < columnCount - 1; i++) {
                    names[i] = columnNames[i + 1].trim().substring(1);
                }
                bufferReader.close();
                fileReader.close();
            } catch (Exception e) {
            }
        }
        return names;
    }

    /**
     * Returns one Series per declared series. The list is empty if the file is missing, and holds
     * whatever was built so far if any step throws, because exceptions are swallowed.
     */
    public ArrayList readSeries() {
        ArrayList      digitalList = new ArrayList();

        FileReader     fileReader    = null;
        BufferedReader bufferReader  = null;
        FileReader     fileReader2   = null;
        BufferedReader bufferReader2 = null;

        if (this.file.exists()) {
            try {
                fileReader            = new FileReader(file);
                bufferReader          = new BufferedReader(fileReader);
                String line           = bufferReader.readLine();
                String type           = bufferReader.readLine();
                String[] items        = type.split(",");
                int seriesCount       = Integer.parseInt(items[0]);
                int duration          = Integer.parseInt(items[1]);
                int level             = Integer.parseInt(items[2]);
                String t              = items[3];
                // The time is parsed in the JVM default time zone, and milliseconds times 1000
                // give microseconds.
                long   Timestamp      = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(t)).getTime() * 1000L;    // 微秒

                header = new QualityRecord();

                header.setIndex(seriesCount);
                header.setLevel(level);
                // The header's timestamp field gets the span in microseconds (10 minutes gives
                // 600,000,000) and its duration field gets the start time; TrendPanel2.load reads
                // them back in this same arrangement.
                header.setTimestamp(duration * 60L * 1000 * 1000);
                header.setDuration(Timestamp);
                // Every series starts at the same time; they differ only in the samples dealt to
                // them below.
                for (int i = 0; i < seriesCount; i++) {
                    Series dcSeries = new Series();

                    dcSeries.setStartTime(Timestamp);

                    digitalList.add(dcSeries);
                }

                // Skips the column-name line, then reads the first data row.
                line          = bufferReader.readLine();       // 列名
                line          = bufferReader.readLine();
                String[] ls   = null;
                int      size = 0;

                while (line != null) {
                    line = line.trim();
                    if (line.length() > 0) {
                        size++;

                        // The clock advances once per row, not once per round of series: with
                        // three series and a 1 s step, rows 1 to 4 get T, T+1 s, T+2 s and T+3 s,
                        // and go to series 0, 1, 2 and 0.
                        if (size != 1) {
                            Timestamp += level*1000*1000;
                        }

                        ls = line.split(",");
                        // Rows are dealt round-robin. A series count of zero makes the modulo
                        // throw, which ends parsing with an empty list.
                        Series curveDataSeries =
                                ( (Series) digitalList.get( (size - 1)
                                                            % seriesCount));

                        // Only the first row of each series sets its index, its name (the first
                        // field) and its span.
                        if (size <= seriesCount) {
                            curveDataSeries.setIndex(size - 1);
                            curveDataSeries.setName(ls[0]);
                            curveDataSeries.setDuration(duration * 60L * 1000 * 1000);
                            }

                            curveDataSeries.setColumn(valueColumn);

                            float value2 = 0.0f;
                            // A missing or non-numeric field here throws, and all remaining rows
                            // go unread.
                            value2 = Float.parseFloat(ls[valueColumn]);

                            CurveData curveData = new CurveData(Timestamp, value2);

                            curveDataSeries.getValues().add(curveData);
                        }
                        line = bufferReader.readLine();
                }

                bufferReader.close();
                fileReader.close();
            } catch (Exception e) {
            }
        }
        return digitalList;
    }

    /**
     * Per-series holder for identity, start time, span and the CurveData points appended by
     * readSeries; as an inner class it is created through a HistoryFile instance.
     */
    class Series {
        public   long         startTime;
        public   long         duration;
        public   int        index;
        public   String       name;
        public   int column;
        public   ArrayList    values = new ArrayList();

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public long getDuration() {
            return duration;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public ArrayList getValues() {
            return values;
        }

        public void setValues(ArrayList values) {
            this.values = values;
        }

        public int getColumn() {
            return column;
        }

        public void setColumn(int column) {

            this.column = column;

        }
        public long getStartTime() {
            return startTime;
        }
        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }
    }

}
