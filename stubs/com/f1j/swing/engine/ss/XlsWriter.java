// Part of the stand-in for com.f1j.swing.engine.ss.JBook (Formula One spreadsheet engine): writes
// the book as an Excel 97 workbook through Apache POI (HSSF): values, cell formats, merged cells,
// row heights, column widths and print settings of every sheet that is not hidden.
package com.f1j.swing.engine.ss;

import com.f1j.ss.Book;
import com.f1j.ss.BorderFormat;
import com.f1j.ss.CellFormat;
import com.f1j.ss.Range;
import com.f1j.ss.SheetImpl;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.PageMargin;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.ss.util.CellRangeAddress;

final class XlsWriter {
    private XlsWriter() {
    }

    static void write(Book book, String path) throws IOException {
        try (HSSFWorkbook wb = new HSSFWorkbook(); OutputStream out = new FileOutputStream(path)) {
            Map<String, HSSFCellStyle> styles = new HashMap<>();
            // Hidden sheets are left out of the file in this stub. Formula One writes them as
            // hidden sheets.
            for (SheetImpl s : book.sheets) {
                if (s.hidden)
                    continue;
                HSSFSheet sh = wb.createSheet(s.getName());
                for (int c = 0; c <= s.getMaxCol(); c++)
                    sh.setColumnWidth(c, Math.min(255 * 256, s.getColWidth(c) * 256 / 105));
                for (int r = 0; r <= s.getMaxRow(); r++) {
                    HSSFRow row = sh.createRow(r);
                    row.setHeight((short) Math.min(Short.MAX_VALUE, s.getRowHeight(r)));
                    for (int c = 0; c <= s.getMaxCol(); c++) {
                        CellFormat cf = s.getFormat(r, c, r, c, book.defaultFontName, book.defaultFontSize);
                        String entry = s.getEntry(r, c);
                        if (entry.isEmpty() && cf.attrs.size() <= 1)
                            continue;
                        HSSFCell cell = row.createCell(c);
                        cell.setCellStyle(style(wb, styles, cf));
                        if (entry.startsWith("'"))
                            cell.setCellValue(entry.substring(1));
                        else if (entry.startsWith("=") && entry.length() > 1)
                            try {
                                cell.setCellFormula(entry.substring(1));
                            } catch (RuntimeException e) {
                                cell.setCellValue(entry);
                            }
                        else if (CellPainter.isNumber(entry))
                            cell.setCellValue(Double.parseDouble(entry.trim()));
                        else if (!entry.isEmpty())
                            cell.setCellValue(entry);
                    }
                }
                for (Range m : s.getMerges())
                    sh.addMergedRegion(new CellRangeAddress(m.getRow1(), m.getRow2(), m.getCol1(), m.getCol2()));
                sh.setDisplayGridlines(true);
                sh.setPrintGridlines(book.printGridLines);
                sh.setHorizontallyCenter(book.printHCenter);
                sh.setVerticallyCenter(book.printVCenter);
                sh.setMargin(PageMargin.TOP, book.printTop);
                sh.setMargin(PageMargin.BOTTOM, book.printBottom);
                sh.setMargin(PageMargin.LEFT, book.printLeft);
                sh.setMargin(PageMargin.RIGHT, book.printRight);
                sh.getPrintSetup().setLandscape(book.landscape);
                sh.getPrintSetup().setScale((short) book.printScale);
                sh.getHeader().setCenter(book.printHeader);
                sh.getFooter().setCenter(book.printFooter);
                if (s.frozenRows > 0 || s.frozenCols > 0)
                    sh.createFreezePane(s.frozenCols, s.frozenRows);
            }
            wb.write(out);
        }
    }

    private static short color(HSSFWorkbook wb, int rgb) {
        HSSFColor c = wb.getCustomPalette().findSimilarColor((rgb >> 16) & 0xff, (rgb >> 8) & 0xff, rgb & 0xff);
        return c == null ? HSSFColor.HSSFColorPredefined.AUTOMATIC.getIndex() : c.getIndex();
    }

    private static HSSFCellStyle style(HSSFWorkbook wb, Map<String, HSSFCellStyle> styles, CellFormat cf) {
        String key = new java.util.TreeMap<>(cf.attrs).toString() + cf.defaultFontName + cf.defaultFontSize;
        HSSFCellStyle st = styles.get(key);
        if (st != null)
            return st;
        st = wb.createCellStyle();
        HSSFFont f = wb.createFont();
        f.setFontName(cf.getFontName());
        f.setFontHeight((short) cf.getFontSize());
        f.setBold(cf.isFontBold());
        f.setItalic(cf.isFontItalic());
        f.setUnderline(cf.isFontUnderline() ? Font.U_SINGLE : Font.U_NONE);
        if (cf.getFontColor() != 0)
            f.setColor(color(wb, cf.getFontColor()));
        st.setFont(f);
        st.setAlignment(HorizontalAlignment.values()[cf.align().getHorizontalAlignment().getValue()]);
        st.setVerticalAlignment(VerticalAlignment.values()[cf.align().getVerticalAlignment().getValue()]);
        st.setWrapText(cf.isWordWrap());
        BorderFormat b = cf.border();
        st.setBorderLeft(BorderStyle.valueOf(b.getStyle(BorderFormat.eBorderLeft).getValue()));
        st.setBorderRight(BorderStyle.valueOf(b.getStyle(BorderFormat.eBorderRight).getValue()));
        st.setBorderTop(BorderStyle.valueOf(b.getStyle(BorderFormat.eBorderTop).getValue()));
        st.setBorderBottom(BorderStyle.valueOf(b.getStyle(BorderFormat.eBorderBottom).getValue()));
        st.setLeftBorderColor(color(wb, b.getColor(BorderFormat.eBorderLeft)));
        st.setRightBorderColor(color(wb, b.getColor(BorderFormat.eBorderRight)));
        st.setTopBorderColor(color(wb, b.getColor(BorderFormat.eBorderTop)));
        st.setBottomBorderColor(color(wb, b.getColor(BorderFormat.eBorderBottom)));
        if (!cf.fill().isAuto()) {
            st.setFillForegroundColor(color(wb, cf.fill().getForeColor() & 0xffffff));
            st.setFillPattern(FillPatternType.SOLID_FOREGROUND);
        }
        styles.put(key, st);
        return st;
    }
}
