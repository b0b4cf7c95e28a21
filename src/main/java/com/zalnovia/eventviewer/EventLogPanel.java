/*
 * Shows a sequence-control log as a formatted spreadsheet inside a panel. The spreadsheet
 * component is borrowed from the shared GSViewer instance when the panel is built and returned
 * through releaseBook. formatWorkbook resets the sheet to a bordered title in row 1 and column
 * headings in row 2. fillLogTable calls it, then writes a start row at row 3, one row per detail
 * record and a closing row, and redraws. printBook and saveBook act on whatever the sheet holds at
 * that moment.
 */
package com.zalnovia.eventviewer;

import com.f1j.ss.AlignFormat;
import com.f1j.ss.BorderFormat;
import com.f1j.ss.CellFormat;
import com.f1j.ss.WriteParams;
import com.f1j.swing.engine.ss.JBook;
import com.f1j.util.F1Exception;
import com.zalnovia.gsrun.GSViewer;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.logsystem.SRLogDetail;
import com.zalnovia.realdb.logsystem.SRLogOver;
import com.zalnovia.realdb.logsystem.SRLogStart;
import com.zalnovia.toolkits.utils.NamedValue;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class EventLogPanel extends JPanel {
    /**
     * Borrowed from GSViewer in initBook and used by every other method. releaseBook hands it
     * back.
     */
    JBook book = null;

    public EventLogPanel() {
        initBook();
    }

    private void initBook() {
        this.setLayout(new BorderLayout());
        book = GSViewer.getInstance().getBook();
        this.add(book, BorderLayout.CENTER);
    }

    public void formatWorkbook() {
        try {
            // Errors while resetting the workbook are swallowed, so the formatting below still
            // runs on whatever sheet is current.
            book.initWorkbook();
            book.setSheet(0);
            book.setShowTabs((short) (0));
            book.setShowHScrollBar((short) 1);
            book.setShowVScrollBar((short) 1);
            book.setShowSelections((short) 1);
        }
        catch (OutOfMemoryError e) { }
        catch (F1Exception e) { }

        book.setDefaultFont(RM.getFontType("宋体"), 270);
        book.setPrintHeader("");
        book.setPrintFooter("");
        book.setPrintHCenter(true);
        book.setPrintVCenter(true);
        book.setAutoRecalc(true);
        // Editing of headers, the edit bar, grid lines, row and column headings and range moving
        // are all switched off, so only the report cells show.
        book.setAllowEditHeaders(false);
        book.setShowEditBar(false);
        book.setShowGridLines(false);
        book.setPrintGridLines(false);
        book.setShowColHeading(false);
        book.setShowRowHeading(false);
        book.setAllowMoveRange(false);

        try {
            // Sets the layout that fillLogTable builds on. Row 1 holds the title, merged and
            // centred across columns 1 to 5. Row 2 holds the five headings. Data starts at row 3.
            // Columns 0 and 6 stay empty at width 600 as margins.
            book.setMaxRow(3);
            book.setMaxCol(6);
            book.setEntry(1, 1, "顺控日志");
            CellFormat entFmt = book.getCellFormat(1, 1, 1, 5);
            entFmt.setFontSize(380);
            entFmt.setFontName("楷体_GB2312");
            AlignFormat alignFmt = entFmt.align();
            alignFmt.setMergeCells(true);
            alignFmt.setHorizontalAlignment(AlignFormat.eHorizontalCenter);
            book.setCellFormat(entFmt, 1, 1, 1, 5);

            book.setEntry(2, 1, "序号");
            book.setEntry(2, 2, "操作人");
            book.setEntry(2, 3, "节点");
            book.setEntry(2, 4, "时间");
            book.setEntry(2, 5, "操作内容");
            entFmt = book.getCellFormat(2, 1, 2, 5);
            alignFmt = entFmt.align();
            alignFmt.setHorizontalAlignment(AlignFormat.eHorizontalCenter);
            book.setCellFormat(entFmt, 2, 1, 2, 5);
            // The split value 3 matches the first data row, below the title and heading rows.
            book.getBookModel().freezePanes(0,0,3,0,false);

            // Thin borders are set cell by cell first. The medium style is then applied to the
            // whole block of rows 1 to 2 and columns 1 to 5, so it is written last.
            for(int r=1; r <= 2; ++r) {
                for(int c=1; c <=5; ++c) {
                    CellFormat cfmt = book.getCellFormat(r,c,r,c);
                    BorderFormat border = cfmt.border();
                    border.setStyle(BorderFormat.eBorderTop, BorderFormat.eBorderThin);
                    border.setStyle(BorderFormat.eBorderBottom, BorderFormat.eBorderThin);
                    border.setStyle(BorderFormat.eBorderLeft, BorderFormat.eBorderThin);
                    border.setStyle(BorderFormat.eBorderRight, BorderFormat.eBorderThin);
                    book.setCellFormat(cfmt,r,c,r,c);
                }
            }
            CellFormat cfmt = book.getCellFormat(1,1,2,5);
            BorderFormat border = cfmt.border();
            border.setStyle(BorderFormat.eBorderTop, BorderFormat.eBorderMedium);
            border.setStyle(BorderFormat.eBorderBottom, BorderFormat.eBorderMedium);
            border.setStyle(BorderFormat.eBorderLeft, BorderFormat.eBorderMedium);
            border.setStyle(BorderFormat.eBorderRight, BorderFormat.eBorderMedium);
            book.setCellFormat(cfmt,1,1,2,5);
            book.setColWidth(0, 600);
            book.setColWidth(6, 600);
            book.revalidate();
            book.repaint();

            book.revalidate();
            book.repaint();

            // doLayout is overridden below and repeats the revalidate and repaint of both the book
            // and the panel.
            revalidate();
            repaint();
            doLayout();
        }
        catch (F1Exception fe) { }
    }

    /**
     * Selects rows and columns 0 up to the current maxima and turns that selection into the print
     * area. It then collapses the selection to cell 0,0 before printing. Spreadsheet errors are
     * swallowed.
     */
    public void printBook() {
        try {
            book.setSelStartCol(0);
            book.setSelStartRow(0);
            book.setSelEndCol(book.getMaxCol());
            book.setSelEndRow(book.getMaxRow());
            book.setPrintArea();
            book.setSelection(0, 0, 0, 0);
            book.filePrint(true);
        }
        catch (F1Exception fe) { }
    }

    /**
     * Write errors are reported in an error dialog.
     */
    public void saveBook(String savFileName) {
        try {
            // Nothing is returned or rethrown, so the caller cannot tell success from failure
            // other than through the dialog.
            book.write(savFileName, new WriteParams((short) 11));
        }
        catch (F1Exception | IOException e) {
            JOptionPane.showMessageDialog(this, RM.gs("保存失败"), JRDBSet.getSystemName(), JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * logDetails must hold SRLogDetail items and noDevs NamedValue items; both are cast without
     * checks. If logDetails is empty, the sheet keeps only the blank header from formatWorkbook,
     * and logStart and logOver are never touched.
     */
    public void fillLogTable(SRLogStart logStart, SRLogOver logOver, ArrayList logDetails, ArrayList noDevs) {
        formatWorkbook();

        if (logDetails.size() == 0) { return; }

        try {
            int ilen = logDetails.size();
            // For n details the rows used are 3 for the start, 4 to 3+n for the details and 4+n
            // for the end. The maximum row is n+5, one beyond the last used row. For n=2 the rows
            // are 3, 4 to 5 and 6, with a maximum of 7.
            book.setMaxRow(ilen + 5);
            book.setMaxCol(6);

            int rowNO = 3;
            book.setEntry(rowNO, 2, logStart.operatorName);
            book.setEntry(rowNO, 3, logStart.strNode);
            book.setEntry(rowNO, 4, logStart.tm);
            // Column 1 of the start row stays blank, so only detail rows carry a sequence number.
            // The whole row gets font colour 0xff.
            book.setEntry(rowNO, 5, "开始顺控 名称:" + logStart.SRName + "\r\n编辑人:" + logStart.editor + " 编辑时间:" + logStart.edit_tm);
            CellFormat rowFmt = book.getCellFormat(rowNO, 1, rowNO, 5);
            rowFmt.setFontColor(0xff);
            book.setCellFormat(rowFmt, rowNO, 1, rowNO, 5);


            for (Object obj : logDetails) {
                SRLogDetail sld = (SRLogDetail) obj;
                rowNO++;
                // rowNO-3 numbers the details from 1: the first detail lands on row 4 and gets 1.
                book.setEntry(rowNO, 1, (rowNO - 3) + "");
                book.setEntry(rowNO, 4, sld.tm);

                String szUnitName = "";
                // Linear scan for the station name. The first NamedValue whose value equals the
                // detail's UnitID wins. With no match the name stays empty, and the cell shows an
                // empty station label.
                for (Object obj1 : noDevs) {
                    if (((NamedValue) obj1).getValue() == sld.UnitID) {
                        szUnitName = ((NamedValue) obj1).getName();
                        break;
                    }
                }

                book.setEntry(rowNO, 5, "[车站:" + szUnitName + "]" + sld.content);
            }

            rowNO++;
            book.setEntry(rowNO, 2, logStart.operatorName);
            book.setEntry(rowNO, 3, logStart.strNode);
            book.setEntry(rowNO, 4, logOver.tm);
            // A bSuccess of 1 gives the success text. Any other value gives the failure text with
            // fail_reason appended. The colour uses a different test: only a bSuccess of 0 gets
            // 0xff0000, and every other value gets the start row's 0xff.
            book.setEntry(rowNO, 5, logOver.bSuccess == 1 ? "顺控成功" : "顺控失败," + logOver.fail_reason);
            rowFmt = book.getCellFormat(rowNO, 1, rowNO, 5);
            rowFmt.setFontColor(logOver.bSuccess == 0 ? 0xff0000 : 0xff);
            book.setCellFormat(rowFmt, rowNO, 1, rowNO, 5);

            // Overwrites the plain title written by formatWorkbook with one that includes the
            // scheme's SRName.
            book.setEntry(1, 1, "顺控日志(" + logStart.SRName+")");

            // Auto-sizing runs over the filled block first. Column 5 is then widened to at least
            // 13000 so long operation texts get room.
            book.setColWidthAuto(1, 1, rowNO, 5, true);
            book.setRowHeightAuto(1, 1, rowNO, 5, true);
            if(book.getColWidth(5) < 13000) book.setColWidth(5, 13000);

            // Borders are redone over rows 1 to rowNO because rows were added after
            // formatWorkbook. The order is the same: thin borders per cell first, then the medium
            // style on the whole block.
            for (int r = 1; r <= rowNO; ++r) {
                for (int c = 1; c <= 5; ++c) {
                    CellFormat cfmt = book.getCellFormat(r, c, r, c);
                    BorderFormat border = cfmt.border();
                    border.setStyle(BorderFormat.eBorderTop, BorderFormat.eBorderThin);
                    border.setStyle(BorderFormat.eBorderBottom, BorderFormat.eBorderThin);
                    border.setStyle(BorderFormat.eBorderLeft, BorderFormat.eBorderThin);
                    border.setStyle(BorderFormat.eBorderRight, BorderFormat.eBorderThin);
                    book.setCellFormat(cfmt, r, c, r, c);
                }
            }
            CellFormat cfmt = book.getCellFormat(1, 1, rowNO, 5);
            BorderFormat border = cfmt.border();
            border.setStyle(BorderFormat.eBorderTop, BorderFormat.eBorderMedium);
            border.setStyle(BorderFormat.eBorderBottom, BorderFormat.eBorderMedium);
            border.setStyle(BorderFormat.eBorderLeft, BorderFormat.eBorderMedium);
            border.setStyle(BorderFormat.eBorderRight, BorderFormat.eBorderMedium);
            book.setCellFormat(cfmt, 1, 1, rowNO, 5);

            book.revalidate();
            book.repaint();

            revalidate();
            repaint();
            doLayout();
        }
        catch (F1Exception fe) { }
    }

    /**
     * Runs on every layout pass and is also called directly by formatWorkbook and fillLogTable. It
     * re-sets the book to its current size with resizing allowed, then revalidates and repaints
     * both the book and the panel.
     */
    @Override
    public void doLayout() {
        super.doLayout();
        book.setAllowResize(true);
        book.setSize(book.getSize());
        book.revalidate();
        book.repaint();
        revalidate();
        repaint();
    }

    /**
     * The book field is not cleared and the book stays added to the panel, so later calls still
     * reach the returned book.
     */
    public void releaseBook() {
        GSViewer.getInstance().freeBook(book);
    }

}
