// Stand-in for com.f1j.ss.ReadParams (Formula One spreadsheet engine): the file type to read.
package com.f1j.ss;

public class ReadParams {
    private final int fileType;

    public ReadParams(int fileType) {
        this.fileType = fileType;
    }

    public int getFileType() {
        return fileType;
    }
}
