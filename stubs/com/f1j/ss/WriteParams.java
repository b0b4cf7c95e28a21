// Stand-in for com.f1j.ss.WriteParams (Formula One spreadsheet engine): the file type to write
// (11 = Excel 97 workbook, 17 = the book's own format).
package com.f1j.ss;

public class WriteParams {
    public static final short eFileExcel97 = 11;
    private final short fileType;

    public WriteParams(short fileType) {
        this.fileType = fileType;
    }

    public short getFileType() {
        return fileType;
    }
}
