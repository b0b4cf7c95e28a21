/*
 * Builds a filled-in spreadsheet report and then prints it, saves it as a workbook, or exports it
 * as an HTML table. generateReport works out file names from the report name, period and date,
 * fetches the model file through ReportManager.fileTransporter and reads it into the static JBook.
 * For periods other than real-time it then writes saved text values, date labels, single values
 * and multi-sample series from the database into the data sheets. It recalculates the book and
 * hands it to the chosen output. The two HTML exporters first collect every merged range, then
 * write one table row per visible sheet row; the small static helpers convert font sizes, colours
 * and border styles for the styled export. The book, the read and write settings and the web
 * directory are static, so every instance works on the same spreadsheet.
 */
package com.zalnovia.report;

import com.f1j.ss.AlignFormat;
import com.f1j.ss.BorderFormat;
import com.f1j.ss.CellFormat;
import com.f1j.ss.FillFormat;
import com.f1j.ss.Range;
import com.f1j.ss.ReadParams;
import com.f1j.ss.WriteParams;
import com.f1j.swing.engine.ss.JBook;
import com.f1j.util.F1Exception;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.report.struct.DateValue;
import com.zalnovia.report.struct.IndexedValue;
import com.zalnovia.report.struct.ReportBook;
import com.zalnovia.report.struct.ReportItem;
import com.zalnovia.report.struct.ReportPoint;
import com.zalnovia.report.struct.ReportConfig;
import com.zalnovia.toolkits.doubledb.ConnectedDB;
import com.zalnovia.toolkits.doubledb.DBFactory;
import com.zalnovia.toolkits.utils.ConfigFile;
import com.zalnovia.toolkits.utils.RM;

import java.awt.Color;
import java.awt.Point;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Holds the per-call file names and loaded report data in instance fields, while the spreadsheet
 * itself is shared through static fields.
 */
public class ReportGenerator {

    /**
     * Output modes compared with == in generateReport; any other value fills and recalculates the
     * book but produces no output.
     */
    public static int PRINT_MODE = 1;
    public static int SAVE_MODE = 2;
    public static int WEB_MODE = 3;

    /**
     * Shared settings passed to every book.read and book.write call.
     */
    public static ReadParams readParams = new ReadParams(17);
    public static WriteParams writeParams = new WriteParams((short) 11);
    /**
     * Single spreadsheet engine shared by all instances; each generateReport call replaces its
     * contents with the model it reads.
     */
    public static JBook book = new JBook();
    /**
     * Filled lazily on the first WEB_MODE call from the web configuration file, then reused for
     * the life of the class.
     */
    static String webRootDir = null;

    /**
     * Replaced at the start of every generateReport call and left holding that call's sheets
     * afterwards.
     */
    public ReportBook reportData = null;

    /**
     * Set by generateReport from the report name, period and formatted date; they keep the last
     * call's values between calls.
     */
    String periodDir = "";
    String modelFileName = "";
    String modelPath = "";
    String textFileName = "";
    String textPath = "";
    String xlsFileName = "";
    String htmlFileName = "";


    /**
     * Prepares ReportManager.fileTransporter, which generateReport uses to fetch the model and
     * saved text files.
     */
    public ReportGenerator() {
        ReportManager.initFileTransporter();
    }

    // period: 0 = day, 1 = month, 2 = year, 3 = real-time
    public void generateReport(int mode, String reportName, int period, Date date) {
        // A fresh ReportBook per call, so sheets and values from the previous report do not carry
        // over into this one.
        reportData = null;
        reportData = new ReportBook();

        // Stays 0 until a model is read; if no model can be read the method returns before any
        // loop uses it.
        int sheetCount = 0;
        String dateStr = "";
        SimpleDateFormat format = null;
        // The period picks both the directory and the date pattern; a period outside 0..3 leaves
        // dateStr empty and periodDir holding whatever the previous call on this instance set.
        if (period == 3) {
            periodDir = ReportManager.RealDir;
            // The real-time label is minute-precise; RM.isChinese switches between hour/minute
            // characters and a colon separator.
            format = new SimpleDateFormat(RM.isChinese()?"yyyy-MM-dd HH时mm分":"yyyy-MM-dd HH:mm");
            dateStr = format.format(date);
        } else if (period == 0) {
            periodDir = ReportManager.DayDir;
            format = new SimpleDateFormat("yyyy-MM-dd");
            dateStr = format.format(date);
        } else if (period == 1) {
            periodDir = ReportManager.MonthDir;
            format = new SimpleDateFormat("yyyy-MM");
            dateStr = format.format(date);
        } else if (period == 2) {
            periodDir = ReportManager.YearDir;
            format = new SimpleDateFormat("yyyy");
            dateStr = format.format(date);
        }
        // The model name carries no date, so one model serves every date of a period, while text
        // and xls names embed dateStr. For report "Flow" with period 0 this gives
        // "Flow(MODEL).rpt" and "Flow(yyyy-MM-dd).txt" in DayDir.
        modelFileName = reportName + "(" + "MODEL" + ")" + ".rpt";
        modelPath = ReportManager.homePath + periodDir + "/" + modelFileName;
        textFileName = reportName + "(" + dateStr + ")" + ".txt";
        textPath = ReportManager.homePath + periodDir + "/" + textFileName;
        xlsFileName = reportName + "(" + dateStr + ")" + ".xls";
        // The HTML name uses the report name's hashCode rather than the name itself, so it
        // contains only digits and possibly a leading minus sign.
        htmlFileName = reportName.hashCode() + "(" + dateStr + ")" + ".html";

        // A true result is not trusted alone: the local file must also exist and be non-empty
        // before it is read.
        boolean hasModelData = ReportManager.fileTransporter.getFile(modelPath, periodDir, modelFileName, true);
        if (hasModelData) {
            File file = new File(modelPath);
            if (file.exists() && file.length() > 0) {
                try {
                    // Replaces the shared book's workbook with the model, including any values
                    // written by an earlier call.
                    book.read(modelPath, readParams);
                    // Sheet 0 of the model is hidden so it is not shown alongside the data sheets.
                    book.setSheetHidden(0, true);
                    // Sheet 0 is not a data sheet. Data sheet i in reportData.sheets is book sheet
                    // i + 1 throughout this method; counted from the model just read.
                    sheetCount = book.getBook().getSheetCount() - 1;
                    // Makes the first data sheet current before the book is handed to
                    // loadFromBook.
                    book.setSheet(1);
                    reportData.loadFromBook(book);
                } catch (Exception e) {
                    // Any read or load failure is treated like a missing model, so the method
                    // returns without output.
                    hasModelData = false;
                }
            } else {
                hasModelData = false;
            }
        }
        // With no usable model nothing is printed, saved or exported.
        if (!hasModelData) {
            return;
        }

        // Real-time reports skip the saved text values and use no database connection.
        if (period != 3) {
            boolean hasViewData = ReportManager.fileTransporter.getFile(textPath, periodDir, textFileName, true);
            if (hasViewData) {
                File file = new File(textPath);
                if (file.exists() && file.length() > 0) {
                    // Loads the saved values for this report and date into reportData.
                    reportData.loadFromFile(file);
                } else {
                    hasViewData = false;
                }
                // Reached with false only when the fetched text file is missing or empty; clearAll
                // then empties the loaded values before the write-back loop below.
                if (!hasViewData) {
                    reportData.clearAll();
                }

                IndexedValue value = null;
                // Writes every saved value back into its cell on book sheet i + 1; only the map
                // values are used, not the keys.
                for (int i = 0; i < sheetCount; i++) {
                    Set set = ((ReportConfig) reportData.sheets.get(i)).values.entrySet();
                    Iterator iterator = set.iterator();
                    while (iterator.hasNext()) {

                        Map.Entry entry = (Map.Entry) iterator.next();
                        value = (IndexedValue) entry.getValue();
                        try {
                            // A failing cell is ignored so the remaining saved values are still
                            // written.
                            book.setEntry(i + 1, value.row, value.column, value.text);
                        } catch (F1Exception e) {}
                    }
                }
            }
        }
        SimpleDateFormat sdate = null;
        Connection reportcon = null;
        ConnectedDB pdb = null;

        // A connection is needed only for database lookups; if none is free the method returns
        // with no output, even though the book already holds the model and saved values.
        if (period != 3) {
            reportcon = DBFactory.getInstance().pdb.getFreeConnection("schedulePrint");
            if (reportcon == null) {
                return;
            }
            // Wraps the borrowed connection; it is closed once all sheets are filled.
            pdb = new ConnectedDB(reportcon);
        }

        for (int i = 0; i < sheetCount; i++) {
            sdate = null;

            // Each date link is written at row dateValue.month, column dateValue.year, using the
            // same sheet, row, column order as the other setEntry calls, with text built by
            // ReportView.getDateItem from the report date.
            for (DateValue dateValue : (ArrayList<DateValue>) ((ReportConfig) reportData.sheets.get(i)).links) {
                try {
                    book.setEntry(i + 1, dateValue.month, dateValue.year, ReportView.getDateItem(dateValue, date));
                } catch (F1Exception e) {
                }
            }

            // Date labels above are written for every sheet, but data is fetched only for sheets
            // that have single items or sample series.
            if (((ReportConfig) reportData.sheets.get(i)).items.size() > 0
                    || ((ReportConfig) reportData.sheets.get(i)).conditions.size() > 0) {
                if (period != 3) {
                    for (ReportItem item : (ArrayList<ReportItem>) ((ReportConfig) reportData.sheets.get(i)).items) {
                        try {
                            // Each item's level and seq are its row and column; the leading
                            // apostrophe stores the value as text, and both exporters strip it
                            // again.
                            book.setEntry(i + 1, item.level, item.seq, "'" + ReportView.getSingleData(item, pdb, period, date,  0));
                        } catch (F1Exception e) {}
                    }
                    for (ReportPoint point : (ArrayList<ReportPoint>) ((ReportConfig) reportData.sheets.get(i)).conditions) {
                        int count = 0;
                        // countSamples gives the number of cells to fill, and dateData is read
                        // from index 0 up to count - 1.
                        count = point.countSamples();
                        String[] dateData = ReportView.getMultiData(point, pdb, period, date);
                        try {
                            // flag true fills a column: rows shift to shift + count - 1 in column
                            // offset. With shift 3 and count 4, rows 3..6 receive dateData[0..3].
                            // flag false fills row shift across columns offset to offset + count -
                            // 1.
                            if (point.flag) {
                                for (int index = point.shift; index <= point.shift + count - 1; index++) {
                                    book.setEntry(i + 1, index, point.offset, "'" + dateData[index - point.shift]);
                                }
                            } else {
                                for (int index = point.offset; index <= point.offset + count - 1; index++) {
                                    book.setEntry(i + 1, point.shift, index, "'" + dateData[index - point.offset]);
                                }
                            }
                        } catch (F1Exception e) {}
                    }
                } else {
                    // In real-time mode only single items are filled, from getSingleData without
                    // the connection, period or date; sample series are skipped.
                    for (ReportItem item : (ArrayList<ReportItem>) ((ReportConfig) reportData.sheets.get(i)).items) {
                        try {
                            book.setEntry(i + 1, item.level, item.seq, "'" + ReportView.getSingleData(item));
                        } catch (F1Exception e) {}
                    }
                }
            }
        }
        // pdb is null for real-time reports, which never opened a connection.
        if (pdb != null)
            pdb.close();

        try {
            // Recalculates so formulas in the model reflect the values just written before any
            // output.
            book.recalc();
        } catch (F1Exception e) {}

        if (mode == PRINT_MODE) {
            // Prints data sheets 1..sheetCount one after another; the hidden model sheet 0 is not
            // printed.
            for (int i = 0; i < sheetCount; i++) {
                try {
                    book.setSheet(i + 1);
                    book.filePrint(false);
                } catch (F1Exception e) {}
            }
        } else if (mode == SAVE_MODE) {
            StringBuilder builder = new StringBuilder();
            // The workbook is saved under ProjectPath/data/report/ in a subfolder named after the
            // period; for a period outside 0..3 it lands directly in the report folder.
            String reportPath = builder.append(JRDBSet.getInstance().ProjectPath).append("/data/report/").toString();
            if (period == 3) {
                reportPath += "real";
            } else if (period == 0) {
                reportPath += "day";
            } else if (period == 1) {
                reportPath += "month";
            } else if (period == 2) {
                reportPath += "year";
            }
            File reportFolder = new File(reportPath);
            // Creates any missing folders so the write has somewhere to go.
            reportFolder.mkdirs();
            reportPath += "/" + xlsFileName;

            try {
                // Writes the whole book, hidden sheet 0 included, using writeParams; write
                // failures are ignored and nothing signals them.
                book.write(reportPath, writeParams);
            } catch (IOException e) {} catch (F1Exception e) {}
        } else if (mode == WEB_MODE) {
            String webPath = null;
            // The web folder is read once from the [Config] section's Path key, defaulting to
            // "ROOT/report/". Because that default ends in a slash, period names append directly,
            // for example ".../webapps/ROOT/report/day".
            if(webRootDir == null) {
                String webRoot = new ConfigFile(ReportManager.homePath + "/web/webapps/ROOT/web_report.ini").getValueString("Config", "Path", "ROOT/report/");
                webRootDir = ReportManager.homePath + "/web/webapps/" + webRoot;
            }
            // Real-time reports add no subfolder, so their HTML goes straight into the web report
            // folder.
            webPath = webRootDir;
            if (period == 0) {
                webPath += "day";
            } else if (period == 1) {
                webPath += "month";
            } else if (period == 2) {
                webPath += "year";
            }
            File reportFolder = new File(webPath);
            if (!reportFolder.exists()) {
                reportFolder.mkdirs();
            }
            // Always exports with UTF-8, and the returned flag is not checked.
            exportStyledHtml(webPath + "/" + htmlFileName, book, reportName,true);
        }
    }

    /**
     * Writes a plain HTML table that relies on the tableS.css stylesheet instead of inline
     * formatting. It returns false only for a null book; any exception during export is swallowed
     * and true is still returned.
     */
    public static boolean exportHtml(String path, JBook book, String title) {
        if (book == null) {
            return false;
        }
        File file = new File(path);
        // An existing file is removed first so a failed export never leaves the previous report in
        // place.
        if (file.exists()) {
            file.delete();
        }
        try {
            // Both bounds are inclusive, so the arrays below are sized maxRow + 1 and maxCol + 1.
            int maxRow = book.getMaxRow();
            int maxCol = book.getMaxCol();
            CellFormat cellFmt = null;
            AlignFormat alignFmt = null;
            BorderFormat borderFmt = null;
            FillFormat fillFmt = null;
            Range range = null;
            // Maps each merged range's top-left Point(row, col) to its bottom-right Point(row,
            // col). When the selection of one merged cell reports the whole merged area, every
            // cell in it puts the same pair, and the map keeps a single entry per range.
            HashMap rangeMap = new HashMap();
            int[] rowHeightArray;
            int[] colWidthArray;
            float rowHeight = 0;
            float colWidth = 0;
            int Width = 0;
            int Hight = 0;
            colWidthArray = new int[maxCol+1];
            rowHeightArray = new int[maxRow+1];

            int rowNum = 0;
            int colNum = 0;
            int w = 0;
            for (colNum = 0; colNum <= maxCol; colNum++) {
                for (rowNum = 0; rowNum <= maxRow; rowNum++) {
                    cellFmt = book.getCellFormat(rowNum, colNum, rowNum, colNum);
                    alignFmt = cellFmt.align();

                    if (alignFmt.isMergeCells()) {
                        // Selecting the cell changes the book's selection as a side effect of
                        // collecting merge ranges.
                        book.setSelection(rowNum, colNum, rowNum, colNum);
                        range = book.getSelectedRange();
                        rangeMap.put(new Point(range.getRow1(), range.getCol1()), new Point(range.getRow2(), range.getCol2()));
                    }
                }
                // Column widths are divided by 15 to get HTML pixel widths; for example 1440 twips
                // becomes 96.
                w = (int) (book.getColWidthTwips(colNum) / 15.0F);
                colWidthArray[colNum] = w;
                Width += w;
            }
            for (rowNum = 0; rowNum <= maxRow; rowNum++) {
                // Row heights use the same divide-by-15 conversion; a row that comes out at 0 is
                // skipped entirely when rows are written.
                rowHeightArray[rowNum] = (int) (book.getRowHeight(rowNum) / 15.0F);
            }

            String fontName = book.getDefaultFontName();
            int fontSize = book.getDefaultFontSize();
            // The default font size is divided by 20 to get points; for example 200 becomes 10.
            int fontTwips = fontSize / 20;

            String cellString;
            String mergeRows = "";
            String mergeColumns = "";
            int mergeColumnNum = 0;
            int mergeRowNum = 0;

            Point point = new Point(0, 0);

            String rtffile = null;
            rtffile = path;
            FileOutputStream fos = new FileOutputStream(rtffile);
            // The file is always written as UTF-8, matching the charset named in the meta tag.
            OutputStreamWriter out = new OutputStreamWriter(fos, "UTF-8");
            String lineSep = System.getProperty("line.separator");
            String _html = "<html>" + lineSep;
            _html += "<head>" + lineSep;
            _html += "<title>" + escapeHtml(title) + "</title>" + lineSep;
            _html += "<meta name='GENERATOR' content='text/html; charset=UTF-8'>" + lineSep;
            // The stylesheet is linked by a relative name, so it must sit in the same folder as
            // the exported file.
            _html += "<link rel='stylesheet' type='text/css' href='tableS.css'>" + lineSep;
            _html += "</head>" + lineSep;
            _html += "<body>" + lineSep;
            out.write(_html);
            _html = "<table>";
            _html += lineSep;
            out.write(_html);
            _html = "";
            // Counts rows actually written, skipping zero-height rows; this drives the first-row
            // branches below.
            int rowsWritten = 0;
            for (rowNum = 0; rowNum <= maxRow; rowNum++) {
                // Counts cells written in this row; the first one opens the <tr>, and a row with
                // none gets no closing tag.
                int cellsInRow = 0;
                w = rowHeightArray[rowNum];
                if (w > 0) {
                    rowsWritten++;
                    int addtempH = rowHeightArray[rowNum];
                    for (colNum = 0; colNum <= maxCol; colNum++) {
                        cellFmt = book.getCellFormat(rowNum, colNum, rowNum, colNum);
                        alignFmt = cellFmt.align();
                        borderFmt = cellFmt.border();
                        fillFmt = cellFmt.fill();
                        boolean draw = true;
                        w = colWidthArray[colNum];
                        mergeColumnNum = 1;
                        mergeRowNum = 1;
                        mergeRows = "";
                        mergeColumns = "";

                        // a merged range is written at its top-left cell; the other cells it covers are skipped
                        if (alignFmt.isMergeCells()) {
                            // The shared point is reused as a lookup key for this cell instead of
                            // allocating a new one per cell.
                            point.x = rowNum;
                            point.y = colNum;

                            Set set = rangeMap.entrySet();
                            Iterator iterator = set.iterator();
                            while (iterator.hasNext()) {
                                Map.Entry entry = (Map.Entry) iterator.next();
                                Point key = (Point) entry.getKey();

                                Point value = (Point) entry.getValue();

                                // A hash match is taken to mean this cell is the range's top-left
                                // corner. Corners (2,1)-(3,4) give colspan 4 and rowspan 2, and w
                                // becomes the sum of columns 1..4.
                                if (point.hashCode() == key.hashCode()) {
                                    mergeColumnNum = value.y - key.y + 1;
                                    mergeRowNum = value.x - key.x + 1;
                                    w = 0;
                                    for (int da = colNum; da < colNum + mergeColumnNum; da++) {
                                        w += colWidthArray[da];
                                    }
                                    break;
                                } else {
                                    // Any other cell inside a stored range's rectangle is covered
                                    // by that range and is not drawn; the first matching range
                                    // ends the search.
                                    if ((point.x - key.x >= 0)
                                            && (point.x - key.x <= value.x - key.x)) {
                                        if ((point.y - key.y >= 0)
                                                && (point.y - key.y <= value.y - key.y)) {

                                            draw = false;
                                            break;

                                        }
                                    }

                                }

                            }

                        }
                        if (draw) {
                            cellString = book.getFormattedText(rowNum, colNum);
                            // Removes the apostrophe that generateReport puts in front of values
                            // to store them as text.
                            if (cellString.startsWith("'")) {
                                cellString = cellString.substring(1);
                            }
                            cellString = escapeHtml(cellString);
                            // Span attributes are added only when a range covers more than one
                            // column or row.
                            if (mergeColumnNum != 1)
                                mergeColumns = "colspan='" + mergeColumnNum + "' ";
                            if (mergeRowNum != 1)
                                mergeRows = "rowspan='" + mergeRowNum + "' ";

                            if (mergeColumnNum == maxCol + 1 && mergeRowNum > 1) {
                                int curRow = 1;
                                while (curRow < mergeRowNum) {
                                    int iAddHigh = 0;
                                    iAddHigh = rowHeightArray[curRow + rowNum];
                                    addtempH += iAddHigh;
                                    curRow = curRow + 1;
                                }
                            }

                            // The first drawn cell of each row opens the row and is written as a
                            // header cell; every later cell in the row is a data cell, whether or
                            // not this is the first row.
                            if (rowsWritten == 1 && cellsInRow == 0) {
                                _html += "<tr>" + lineSep;
                                _html += "<th  " + mergeColumns + mergeRows + ">" + cellString
                                        + "</th>" + lineSep;

                            }
                            else if (rowsWritten == 1 && cellsInRow > 0) {
                                _html += "<td  " + mergeColumns + mergeRows + ">";
                                _html += cellString;
                                _html += "</td>" + lineSep;
                            } else if (rowsWritten > 1 && cellsInRow == 0) {
                                _html += "<tr>" + lineSep;
                                _html += "<th  " + mergeColumns + mergeRows + ">" + cellString
                                        + "</th>" + lineSep;
                            }
                            else {
                                _html += "<td  " + mergeColumns + mergeRows + ">";
                                _html += cellString;
                                _html += "</td>" + lineSep;
                            }
                            out.write(_html);

                            _html = "";
                            // A merged cell spanning every column and more than one row closes its
                            // row at once and writes an empty row for each extra row it covers.
                            // For rowspan 3 that is one </tr> plus two empty rows. cellsInRow
                            // stays 0, so no second </tr> is written.
                            if (mergeColumnNum == maxCol + 1 && mergeRowNum > 1) {

                                _html += "</tr>" + lineSep;
                                for (int s = 1; s < mergeRowNum; s++) {
                                    _html += "<tr>" + lineSep + "</tr>"
                                            + lineSep;
                                }
                                out.write(_html);
                                _html = "";

                            } else {
                                // Jumps past the columns a merged cell covers; a colspan of 3 at
                                // column 2 makes the next examined column 5.
                                cellsInRow++;
                                if (mergeColumnNum > 1)
                                    colNum += mergeColumnNum - 1;
                            }
                        }

                    }

                }
                // Closes the row only if a cell opened it, so rows made entirely of covered cells
                // produce nothing.
                if (cellsInRow > 0) {
                    out.write("</tr>" + lineSep);
                }
            }

            _html = "</table>" + lineSep;
            _html += "</body>" + lineSep;
            _html += "</html>" + lineSep;
            out.write(_html);
            out.close();
        } catch (Exception e) {
        }
        return true;
    }

    /**
     * Replaces the five HTML-special characters with entities, so "a<b" becomes "a&lt;b"; null is
     * returned unchanged.
     */
    private static String escapeHtml(String s) {
        if (s == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Maps a point size to an HTML FONT SIZE between 1 and 7 by taking three tenths and
     * truncating. For example, 10 gives 3, 30 gives 9 clamped to 7, and 2 gives 0.6 raised to 1.
     */
    public static int htmlFontSize(int pt) {
        double size = (double) pt * 3 / 10;
        if (size < 1) {
            size = (double) 1;
        } else if (size > 7) {
            size = (double) 7;
        }
        return (int) size;
    }

    /**
     * new Color(int) takes the low 24 bits as red, green and blue and ignores alpha. Each channel
     * becomes two lower-case hex digits with no leading '#', so 0xFF0000 gives "ff0000".
     */
    public static String colorToHex(int color) {
        Color c = new Color(color);
        String rtn = "";
        String t = Integer.toHexString(c.getRed());
        if (t.length() < 2) {
            t = "0" + t;
        }
        rtn += t;
        t = Integer.toHexString(c.getGreen());
        if (t.length() < 2) {
            t = "0" + t;
        }
        rtn += t;
        t = Integer.toHexString(c.getBlue());
        if (t.length() < 2) {
            t = "0" + t;
        }
        rtn += t;
        return rtn;
    }

    /**
     * Gives a border's pixel width from its style: thin, dashed and dotted are 1, the medium
     * styles 2 and thick 3. None and any unlisted style give 0.
     */
    public static int borderWidth(BorderFormat.EStyle eStyle) {
        int width = 0;

        if (eStyle == BorderFormat.eBorderNone) {
            width = 0;
        } else if (eStyle == BorderFormat.eBorderThin
                || eStyle == BorderFormat.eBorderDashed
                || eStyle == BorderFormat.eBorderDotted) {
            width = 1;
        } else if (eStyle == BorderFormat.eBorderMedium
                || eStyle == BorderFormat.eBorderMediumDashed
                || eStyle == BorderFormat.eBorderMediumDashDot) {
            width = 2;
        } else if (eStyle == BorderFormat.eBorderThick) {
            width = 3;
        }

        return width;
    }

    /**
     * Gives the CSS border-style keyword for a border style. Medium dash-dot is shown as dotted,
     * and every unlisted style, including none, falls back to solid.
     */
    public static String borderStyleName(BorderFormat.EStyle eStyle) {
        String style = "solid";
        if (eStyle == BorderFormat.eBorderThin
                || eStyle == BorderFormat.eBorderMedium
                || eStyle == BorderFormat.eBorderThick) {
            style = "solid";
        } else if (eStyle == BorderFormat.eBorderDashed
                || eStyle == BorderFormat.eBorderMediumDashed) {
            style = "dashed";
        } else if (eStyle == BorderFormat.eBorderMediumDashDot
                || eStyle == BorderFormat.eBorderDotted) {
            style = "dotted";
        }

        return style;
    }

    /**
     * Writes the same table as exportHtml, but each cell carries inline alignment, font, colour,
     * background, border, width and height. utf8 picks UTF-8 or GBK for the writer. It returns
     * false only for a null book; exceptions are swallowed and true is returned.
     */
    public static boolean exportStyledHtml(String path, JBook book, String title, boolean utf8) {
        if (book == null) {
            return false;
        }
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
        try {
            int maxRow = book.getMaxRow();
            int maxCol = book.getMaxCol();
            CellFormat cellFmt = null;
            AlignFormat alignFmt = null;
            BorderFormat borderFmt = null;
            FillFormat fillFmt = null;
            Range range = null;
            HashMap rangeMap = new HashMap();
            int[] rowHeightArray;
            int[] colWidthArray;
            float rowHeight = 0;
            float colWidth = 0;
            int Width = 0;
            int Hight = 0;
            colWidthArray = new int[maxCol+1];
            rowHeightArray = new int[maxRow+1];

            int rowNum = 0;
            int colNum = 0;
            int w = 0;
            for (colNum = 0; colNum <= maxCol; colNum++) {
                for (rowNum = 0; rowNum <= maxRow; rowNum++) {
                    cellFmt = book.getCellFormat(rowNum, colNum, rowNum, colNum);
                    alignFmt = cellFmt.align();

                    if (alignFmt.isMergeCells()) {
                        book.setSelection(rowNum, colNum, rowNum, colNum);
                        range = book.getSelectedRange();
                        rangeMap.put(new Point(range.getRow1(), range.getCol1()), new Point(range.getRow2(), range.getCol2()));
                    }
                }
                w = (int) (book.getColWidthTwips(colNum) / 15.0F);
                colWidthArray[colNum] = w;
                // Width accumulates the pixel widths of all columns and becomes the table's width
                // attribute.
                Width += w;
            }
            for (rowNum = 0; rowNum <= maxRow; rowNum++) {
                rowHeightArray[rowNum] = (int) (book.getRowHeight(rowNum) / 15.0F);
            }

            String fontName = book.getDefaultFontName();
            int fontSize = book.getDefaultFontSize();
            int fontTwips = fontSize / 20;

            String reg_html = null;

            String cellString;
            String openTag;
            String alignStr = "left";
            String valignStr = "bottom";
            String backgroundColor = "";
            String leftMerge = "";
            String topMerge = "";
            String rightMerge = "";
            String bottomMerge = "";
            String mergeRows = "";
            String mergeColumns = "";
            int mergeColumnNum = 0;
            int mergeRowNum = 0;

            Point point = new Point(0, 0);

            // The chosen charset applies to the written bytes only; the meta tag below always
            // declares UTF-8.
            OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(path), utf8 ? "UTF-8" : "GBK");
            String lineSep = System.getProperty("line.separator");
            String _html = "<html>" + lineSep;
            _html += "<head>" + lineSep;
            _html += "<title>" + escapeHtml(title) + "</title>" + lineSep;
            _html += "<meta name='GENERATOR' content='text/html; charset=UTF-8'>" + lineSep;
            _html += "</head>" + lineSep;
            _html += "<body background=\"\">" + lineSep;
            out.write(_html);

            // The table's base font comes from the book's default font name and its point size,
            // with the total column width as the table width.
            _html = "<table cellspacing=\"0\" cellpadding=\"2\" style=\"font-family: " + escapeHtml(fontName) + "; " + "font-size: " + fontTwips + "; "
                    + "font-color: black; " + "border: 0 solid black;\""
                    + " width='" + Width + "'>";
            _html += lineSep;
            out.write(_html);
            _html = "";
            int rowsWritten = 0;
            for (rowNum = 0; rowNum <= maxRow; rowNum++) {
                int cellsInRow = 0;
                w = rowHeightArray[rowNum];
                if (w > 0) {
                    rowsWritten++;
                    int addtempH = rowHeightArray[rowNum];
                    for (colNum = 0; colNum <= maxCol; colNum++) {
                        cellFmt = book.getCellFormat(rowNum, colNum, rowNum, colNum);
                        alignFmt = cellFmt.align();
                        borderFmt = cellFmt.border();
                        fillFmt = cellFmt.fill();
                        boolean draw = true;
                        w = colWidthArray[colNum];
                        mergeColumnNum = 1;
                        mergeRowNum = 1;
                        mergeRows = "";
                        mergeColumns = "";

                        // a merged range is written at its top-left cell; the other cells it covers are skipped
                        if (alignFmt.isMergeCells()) {
                            point.x = rowNum;
                            point.y = colNum;

                            Set set = rangeMap.entrySet();
                            Iterator iterator = set.iterator();
                            while (iterator.hasNext()) {
                                Map.Entry entry = (Map.Entry) iterator.next();
                                Point key = (Point) entry.getKey();

                                Point value = (Point) entry.getValue();

                                if (point.hashCode() == key.hashCode()) {
                                    mergeColumnNum = value.y - key.y + 1;
                                    mergeRowNum = value.x - key.x + 1;
                                    w = 0;
                                    for (int da = colNum; da < colNum + mergeColumnNum; da++) {
                                        w += colWidthArray[da];
                                    }
                                    break;
                                } else {
                                    if ((point.x - key.x >= 0)
                                            && (point.x - key.x <= value.x - key.x)) {
                                        if ((point.y - key.y >= 0)
                                                && (point.y - key.y <= value.y - key.y)) {

                                            draw = false;
                                            break;

                                        }
                                    }

                                }

                            }

                        }
                        if (draw) {
                            // Horizontal and vertical alignment default to left and bottom for any
                            // alignment other than those tested here.
                            alignStr = "left";
                            if (alignFmt.getHorizontalAlignment() == AlignFormat.eHorizontalCenter)
                                alignStr = "center";
                            else if (alignFmt.getHorizontalAlignment() == AlignFormat.eHorizontalRight)
                                alignStr = "right";
                            valignStr = "bottom";
                            if (alignFmt.getVerticalAlignment() == AlignFormat.eVerticalTop)
                                valignStr = "top";
                            else if (alignFmt.getVerticalAlignment() == AlignFormat.eVerticalCenter)
                                valignStr = "middle";
                            // Holds the cell's align and valign attributes, despite its name.
                            String sql = "align=\"" + alignStr + "\" "
                                    + "valign=\"" + valignStr + "\"";

                            cellString = book.getFormattedText(rowNum, colNum);
                            if ((cellString != null) && (cellString.length() != 0)) {
                                if (cellString.startsWith("'")) {
                                    cellString = cellString.substring(1);
                                }
                                cellString = escapeHtml(cellString);
                                String sFont = cellFmt.getFontName();
                                int dFont = cellFmt.getFontSize();
                                int nFont = cellFmt.getFontColor();
                                // The cell font size is divided by 20 and then mapped by
                                // htmlFontSize; for example, 240 gives 12, then 3.
                                int pFont = dFont / 20;
                                String open_reg_html = null;
                                String close_reg_html = null;
                                boolean fontIsBold = cellFmt.isFontBold();
                                boolean fontIsUnderline = cellFmt.isFontUnderline();
                                boolean fontIsItalic = cellFmt.isFontItalic();
                                reg_html = "<FONT " + "FACE=\"" + escapeHtml(sFont) + "\" ";
                                reg_html += "SIZE=" + htmlFontSize(pFont) + " ";
                                // COLOR is written only when the cell's font colour differs from
                                // Color.black.getRGB().
                                if (nFont != Color.black.getRGB()) {
                                    reg_html += "COLOR=" + colorToHex(nFont);
                                }
                                reg_html += ">";

                                if (fontIsBold || fontIsUnderline || fontIsItalic) {
                                    close_reg_html = "";
                                    open_reg_html = "";
                                    if (fontIsBold) {
                                        open_reg_html += "<B>";
                                        close_reg_html += "</B>";
                                    }
                                    if (fontIsUnderline) {
                                        open_reg_html += "<U>";
                                        close_reg_html += "</U>";
                                    }
                                    if (fontIsItalic) {
                                        open_reg_html += "<I>";
                                        close_reg_html += "</I>";
                                    }
                                }
                                // reg_html is always set by this point, so every non-empty cell is
                                // wrapped in FONT.
                                if (reg_html != null) {
                                    openTag = "";
                                    openTag += reg_html;
                                } else
                                    openTag = "";

                                if (open_reg_html != null) {
                                    openTag += open_reg_html;
                                }
                                cellString = openTag + cellString;

                                if (close_reg_html != null) {
                                    cellString += close_reg_html;
                                }
                                if (reg_html != null) {
                                    cellString += "</FONT>";
                                }
                            } else {
                                cellString = "&nbsp;";
                            }

                            if (mergeColumnNum != 1)
                                mergeColumns = "colspan='" + mergeColumnNum + "' ";
                            if (mergeRowNum != 1)
                                mergeRows = "rowspan='" + mergeRowNum + "' ";

                            backgroundColor = "";
                            // A background colour is written only for a non-automatic fill whose
                            // foreground colour differs from Color.white.getRGB().
                            if (!fillFmt.isAuto() && fillFmt.getForeColor() != Color.white.getRGB())
                                backgroundColor = "BGCOLOR=" + colorToHex(fillFmt.getForeColor()) + " ";

                            // Each side's width and style name are combined into CSS such as
                            // "border-bottom: 1 solid" with no unit.
                            BorderFormat.EStyle bottomStyle = borderFmt.getStyle(BorderFormat.eBorderBottom);
                            int bottom = borderWidth(bottomStyle);
                            BorderFormat.EStyle topStyle = borderFmt.getStyle(BorderFormat.eBorderTop);
                            int top = borderWidth(topStyle);
                            BorderFormat.EStyle leftStyle = borderFmt.getStyle(BorderFormat.eBorderLeft);
                            int left = borderWidth(leftStyle);
                            BorderFormat.EStyle rightStyle = borderFmt.getStyle(BorderFormat.eBorderRight);
                            int right = borderWidth(rightStyle);

                            bottomMerge = "border-bottom: ";
                            bottomMerge += bottom;
                            bottomMerge += " "
                                    + borderStyleName(bottomStyle);
                            topMerge = "border-top: ";
                            topMerge += top;
                            topMerge += " "
                                    + borderStyleName(topStyle);
                            leftMerge = "border-left: ";
                            leftMerge += left;
                            leftMerge += " "
                                    + borderStyleName(leftStyle);
                            rightMerge = "border-right: ";
                            rightMerge += right;
                            rightMerge += " "
                                    + borderStyleName(rightStyle);

                            // For a merged cell spanning all columns and several rows, the height
                            // becomes the sum of the rows it covers; rows of 15, 20 and 20 pixels
                            // give 55.
                            if (mergeColumnNum == maxCol + 1 && mergeRowNum > 1) {
                                int curRow = 1;
                                while (curRow < mergeRowNum) {
                                    int iAddHigh = 0;
                                    iAddHigh = rowHeightArray[curRow + rowNum];
                                    addtempH += iAddHigh;
                                    curRow = curRow + 1;
                                }
                            }

                            // Only the first cell of each row carries the height and the left
                            // border. The first row's cells also carry the top border, while later
                            // rows omit it. Every cell carries its right and bottom borders, so
                            // each shared edge is styled once, from the cell to its left or above.
                            if (rowsWritten == 1 && cellsInRow == 0) {
                                _html += "<tr>" + lineSep;
                                _html += "<td  " + backgroundColor + "width='"
                                        + w + "' height='" + addtempH
                                        + "' " + sql + " style=\"" + leftMerge + ";"
                                        + topMerge + ";" + rightMerge + ";"
                                        + bottomMerge + ";" + "\" "
                                        + mergeColumns + mergeRows + ">"
                                        + cellString + "</td>" + lineSep;

                            }
                            else if (rowsWritten == 1 && cellsInRow > 0) {
                                _html += "<td  " + backgroundColor + "width='"
                                        + w + "' " + sql + " style=\"" + rightMerge + ";"
                                        + topMerge + ";" + bottomMerge + ";"
                                        + "\" " + mergeColumns + mergeRows
                                        + ">";
                                _html += cellString;
                                _html += "</td>" + lineSep;
                            }
                            else if (rowsWritten > 1 && cellsInRow == 0) {
                                _html += "<tr>" + lineSep;
                                _html += "<td  " + backgroundColor + "width='"
                                        + w + "' height='" + addtempH
                                        + "' " + sql + " style=\"" + leftMerge + ";"
                                        + rightMerge + ";" + bottomMerge
                                        + ";" + "\" " + mergeColumns
                                        + mergeRows + ">" + cellString
                                        + "</td>" + lineSep;
                            }
                            else {
                                _html += "<td  " + backgroundColor + "width='"
                                        + w + "' " + sql + " style=\"" + rightMerge + ";"
                                        + bottomMerge + ";" + "\" "
                                        + mergeColumns + mergeRows + ">";
                                _html += cellString;
                                _html += "</td>" + lineSep;
                            }
                            // Each cell is written as soon as it is built, so a failure part-way
                            // leaves a partly written file.
                            out.write(_html);

                            _html = "";
                            if (mergeColumnNum == maxCol + 1 && mergeRowNum > 1) {

                                _html += "</tr>" + lineSep;
                                for (int s = 1; s < mergeRowNum; s++) {
                                    _html += "<tr>" + lineSep + "</tr>"
                                            + lineSep;
                                }
                                out.write(_html);
                                _html = "";
                            } else {
                                // Counted cells make the row get its closing </tr>, and merged
                                // columns are skipped as in exportHtml.
                                cellsInRow++;
                                if (mergeColumnNum > 1)
                                    colNum += mergeColumnNum - 1;
                            }
                        }

                    }

                }
                // Rows where every cell is covered by a merge above produce no markup.
                if (cellsInRow > 0) {
                    out.write("</tr>" + lineSep);
                }
            }

            _html = "</table>" + lineSep;
            _html += "</body>" + lineSep;
            _html += "</html>" + lineSep;
            out.write(_html);
            // The writer is closed only on the normal path; after an exception it is left as it
            // was.
            out.close();

        } catch (Exception e) {

        }
        return true;
    }
}
