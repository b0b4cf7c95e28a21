/*
 * Splits a spreadsheet book into pages, each fitting the paper area inside the book's print
 * margins, and draws them for java.awt.print. The constructor builds the PageFormat first because
 * getPageCount reads it. Drawing advances a shared cursor, start_row and start_col, down the rows
 * of one column band and then on to the next band. print records where each page began, so drawing
 * the same page index again starts from the same cell.
 */
package com.zalnovia.report.print;

import com.f1j.swing.engine.ss.JBook;
import com.f1j.util.F1Exception;

import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;

/**
 * 按纸张可用区域把JBook分页打印。
 */
public class ReportPrinter implements Printable {
    public JBook m_book = null;
    public int m_bookWidth = 0;
    public int m_bookHeight = 0;
    public double m_dTop = 0;
    public double m_dBottom = 0;
    public double m_dLeft = 0;
    public double m_dRight = 0;
    public int m_iAvaW = 0;
    public int m_iAvaH = 0;
    public PageFormat pageFormat = null;
    public int total_pages = 0;
    public boolean isPortrait = true;
    /**
     * Top-left cell of the next area to draw; drawCurBook advances it, and print saves or restores
     * it.
     */
    public int start_row = 0;
    public int start_col = 0;
    private int lastPageIndex = -1;
    private int pageStartRow = 0;
    private int pageStartCol = 0;

    public ReportPrinter(JBook book) {
        m_book = book;
        pageFormat = getPageFormat();
        total_pages = getPageCount();
    }

    /**
     * 得到总页数
     */
    public int getPageCount() {
        double dPaperWidth = pageFormat.getWidth();
        double dPaperHight = pageFormat.getHeight();

        // The margins are multiplied by 72, so the book's values are treated as inches and stored
        // here in points.
        m_dTop = m_book.getPrintTopMargin() * 72;
        m_dBottom = m_book.getPrintBottomMargin() * 72;
        m_dLeft = m_book.getPrintLeftMargin() * 72;
        m_dRight = m_book.getPrintRightMargin() * 72;

        m_iAvaW = (int) (dPaperWidth - m_dLeft - m_dRight);
        m_iAvaH = (int) (dPaperHight - m_dTop - m_dBottom);

        m_bookWidth = 0;
        m_bookHeight = 0;
        double dSheetWidth = 0;
        double dSheetHeight = 0;
        try {
            for (int col = 0; col <= m_book.getMaxCol(); col++) {
                dSheetWidth += m_book.getColWidthTwips(col); //1440 twips = 1inch
            }
            for (int row = 0; row <= m_book.getMaxRow(); row++) {
                dSheetHeight += m_book.getRowHeight(row);
            }
            //换算为以 Point计数,  1 point = 1/72 inch;  1point = 1 * 1440 / 72 twips
            double dSheetWidth1 = dSheetWidth / 1440;
            double dSheetHeight1 = dSheetHeight / 1440;
            // The sheet size goes from twips to inches to points, then is multiplied by the view
            // and print scales. For example, 15120 twips of columns is 10.5 inches, or 756 points,
            // and stays 756 when both scales are 100.
            double dSheetWidth2 = dSheetWidth1 * 72;       //原始的
            double dSheetHeight2 = dSheetHeight1 * 72;
            //考虑显示倍数
            double dBookViewScale = (double) m_book.getViewScale() / (double) 100;
            dSheetHeight2 = dSheetHeight2 * dBookViewScale;
            dSheetWidth2 = dSheetWidth2 * dBookViewScale;
            //考虑打印倍数
            double dBookPrintScale = (double) m_book.getPrintScale() / (double) 100;
            m_bookHeight = (int) (dBookPrintScale * dSheetHeight2);
            m_bookWidth = (int) (dBookPrintScale * dSheetWidth2);

            // Each direction needs the sheet size divided by the available size, rounded up. With
            // 756 points of width and an m_iAvaW of 504 that gives 1 remainder 252, so 2 columns
            // of pages. The total page count is the number of page columns times the number of
            // page rows.
            int iSectionW = m_bookWidth / m_iAvaW;
            if (m_bookWidth % m_iAvaW != 0) iSectionW++;
            int iSectionH = m_bookHeight / m_iAvaH;
            if (m_bookHeight % m_iAvaH != 0) iSectionH++;

            return iSectionW * iSectionH;
        } catch (F1Exception e) {
        }
        // If the book throws while its sizes are being read, one page is assumed.
        return 1;
    }

    /**
     * 得到页格式
     */
    public PageFormat getPageFormat() {
        PageFormat pageFormat = new PageFormat();
        float fHeight = m_book.getPrintPaperHeight();   //单位  Twips(1/1440 Inch)
        float fWidth = m_book.getPrintPaperWidth();     // 1 point data = 1/72 Inch
        //转化为英寸
        fHeight = fHeight / 1440;
        fWidth = fWidth / 1440;

        Paper paper = new Paper();
        // Twips are divided by 1440 to get inches and then multiplied by 72 to get points. The
        // imageable area is the whole sheet because margins are applied when drawing.
        paper.setSize(fWidth * 72.0, fHeight * 72.0);
        paper.setImageableArea(0, 0, fWidth * 72.0, fHeight * 72.0);
        pageFormat.setPaper(paper);
        // Only isPortrait records landscape; the returned PageFormat keeps its default
        // orientation.
        if (m_book.isPrintLandscape() == true) isPortrait = false;
        return pageFormat;
    }

    /**
     * 画出当前打印区域，并移到下一个打印区域
     */
    public boolean drawCurBook(Graphics gr, int pageIndex) {
        try {
            //每页的起点
            int sRow;
            int sCol;
            sRow = start_row;
            sCol = start_col;
            int eRow;
            int eCol;
            int nRows = 0;
            int nCols = 0;
            int[] eColWidth = null;
            int[] eRowHeight = null;

            float fSumColWidth = 0;
            float fSumRowHeight = 0;

            int iRangeERow = 0;
            int iRangeECol = 0;
            int iWidth2 = 0;
            double dHeight2 = 0;

            //取得显示倍数与打印倍数
            double dBookScale = (double) m_book.getViewScale() / ((double) 100);
            double dPrintScale = (double) m_book.getPrintScale() / ((double) 100);
            int lastC = 0;
            int lastR = 0;
            // The scans below stop at the last column and row with a nonzero size.
            for (int i = m_book.getMaxCol(); i >= 0; i--) {
                if (m_book.getColWidthTwips(i) > 0) {
                    lastC = i;  //宽度不为零的最大列号
                    break;
                }
            }
            for (int i = m_book.getMaxRow(); i >= 0; i--) {
                if (m_book.getRowHeight(i) > 0) {
                    lastR = i;  //高度不为零的最大行号
                    break;
                }
            }
            int eee = 0;

            // Sums the scaled column widths in points, starting at the cursor. The post-decrement
            // stores the first column that pushes the sum past m_iAvaW in iRangeECol, and nCols
            // counts the columns that fit.
            for (eCol = start_col; eCol <= lastC; eCol++) {
                fSumColWidth += m_book.getColWidthTwips(eCol) * dBookScale * dPrintScale / 1440 * 72;
                if (fSumColWidth > m_iAvaW) {
                    iRangeECol = eCol--;
                    break;
                }
                nCols++;
            }
            eColWidth = new int[]{nCols};

            // The same for rows: with an m_iAvaH of 720 and rows that scale to 20 points, rows 0
            // to 35 fit, and row 36 brings the sum to 740 and becomes iRangeERow.
            for (eRow = start_row; eRow <= lastR; eRow++) {
                fSumRowHeight += m_book.getRowHeight(eRow) * dBookScale * dPrintScale / 1440 * 72;
                if (fSumRowHeight > m_iAvaH) {
                    iRangeERow = eRow--;
                    break;
                }
                nRows++;
            }
            eRowHeight = new int[]{nRows};

            // If rows remain, the next page continues at the overflowing row in the same column
            // band. Only when all rows fit and columns remain does the cursor return to row 0 at
            // the overflowing column.
            if (eRow != lastR + 1) {
                start_row = iRangeERow; //从下一行起，取新的打印区域
            } else if (eCol != lastC + 1) {
                start_row = 0;
                start_col = iRangeECol;
            }
            // Draws at the left and top margins into the available area, starting from the cursor
            // as it was before this call moved it.
            m_book.draw(gr, (int) m_dLeft, (int) m_dTop, m_iAvaW, m_iAvaH,
                    sRow, sCol, eRowHeight, eColWidth, 0, 0, 0, 0);
            return true;
        } catch (F1Exception e) {
        }
        return false;
    }

    /**
     * 画当前页面 direct from JBook
     */
    public int print(Graphics g, PageFormat pf, int pageIndex) {
        if (pageIndex >= total_pages) {
            return Printable.NO_SUCH_PAGE;
        }
        if (pageIndex < 0) {
            return Printable.NO_SUCH_PAGE;
        }
        // A new index saves the cursor as that page's start, and a repeated index restores it. A
        // print job may call print more than once for the same page, and each call must draw the
        // same area.
        if (pageIndex != lastPageIndex) {
            pageStartRow = start_row;
            pageStartCol = start_col;
            lastPageIndex = pageIndex;
        } else {
            start_row = pageStartRow;
            start_col = pageStartCol;
        }
        drawCurBook(g, pageIndex);
        return Printable.PAGE_EXISTS;
    }
}
