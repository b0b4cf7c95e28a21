/*
 * Holds the report's per-sheet settings as an ordered list of ReportConfig objects; list position
 * is the sheet index passed to each config's save, load and export. The settings persist into
 * either a spreadsheet book or a text file, with the "V2.0" header written first in both. On
 * reading, anything without that header is treated as the older single-sheet layout. The
 * constructor's default sheet gives loadFromFile a sheet 0 to receive old-format records.
 */
package com.zalnovia.report.struct;

import com.f1j.swing.engine.ss.JBook;
import com.f1j.util.F1Exception;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 报表各页面的配置
 *
 */

public class ReportBook {
    public ArrayList sheets = new ArrayList();
    private static String FILE_HEADER = "V2.0";
    
    public ReportBook() {
        // 缺省添加一个页面
        ReportConfig sheet = new ReportConfig();
        this.sheets.add(sheet);
    }
    
    public void saveToBook(JBook book) {
        // 清除上一次信息
        int index = 0;
        try {
            // Cells (0, index, 0) are blanked in increasing index until the first empty or null
            // one, so entries left by a longer earlier save do not survive. The header then takes
            // cell (0, 0, 0).
            String data = book.getEntry(0,index,0);
            while (data != null && data.length() > 0) {
                book.setEntry(0,index++,0,"");
                data = book.getEntry(0,index,0);
            }
            // 写入文件头
            book.setEntry(0,0,0,ReportBook.FILE_HEADER);
        } catch (F1Exception e) {
            // On failure the trace is printed, and the configs are still saved.
            e.printStackTrace();
        }
       
        for (int i = 0;i < this.sheets.size();i ++) {
            ReportConfig config = (ReportConfig)this.sheets.get(i);
            config.save(book,i);
        }
    }
    
    public void loadFromBook(JBook book) {
        // 是否是老版本的格式
        boolean oldVersion = true;
        try {
            String s = book.getEntry(0,0,0);
            if (s != null && s.length() > 0) {
                // Only an exact "V2.0" match selects the new layout. An empty cell, other text or
                // a read failure leaves the old layout.
                if (s.equals(ReportBook.FILE_HEADER)) {
                    oldVersion = false;
                }
            }
        } catch (F1Exception e) {
            e.printStackTrace();
        }
        
        this.sheets.clear();
        if (oldVersion) {
            ReportConfig sheet = new ReportConfig();
            sheet.load(book,0,0);
            this.sheets.add(sheet);
        } else {
            // A book with three sheets yields two configs.
            int count = book.getBook().getSheetCount();
            // 不加载最后一个页面
            for (int i = 0;i < count - 1;i ++) {
                ReportConfig sheet = new ReportConfig();
                sheet.load(book,i,1);
                this.sheets.add(sheet); 
            }            
        }
    }
    
    public void applyMappings(HashMap titles,HashMap indexs,HashMap items) {
        for (int i = 0;i < this.sheets.size();i ++) {
            ReportConfig p = (ReportConfig)this.sheets.get(i);
            p.remap(titles,indexs,items);
        }
    }
    
    public ReportConfig addSheet() {
        ReportConfig config = new ReportConfig();
        this.sheets.add(config);
        return config;
    }
    
    public void removeSheet(int index) {
        this.sheets.remove(index);
    }
    
    public void setValue(JBook book, int row, int col, int count, Object value) {
        int index = book.getSheet();
        // The book's current sheet number is one more than the list position. The null check only
        // skips a null element; a number outside 1 to size throws from ArrayList.get.
        ReportConfig config = (ReportConfig)this.sheets.get(index - 1);
        if (config != null) {
            config.replaceItem(row,col,count,value);
        }
    }
    
    public void saveToFile(File file) {
        String lineTerminator = System.getProperty("line.separator");
        FileWriter fw = null;
        try {
            fw = new FileWriter(file,false);
            fw.write(ReportBook.FILE_HEADER + lineTerminator);
            for (int i = 0;i < this.sheets.size();i ++) {
                ReportConfig sheet = (ReportConfig)this.sheets.get(i);
                sheet.exportCsv(fw,i);
            }
            // An IOException from opening or writing is rethrown wrapped in a RuntimeException.
            fw.close();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
    
    public void clearAll() {
        for (int i = 0;i < this.sheets.size();i ++) {
            ReportConfig sheet = (ReportConfig)this.sheets.get(i);
            sheet.values.clear();
        }        
    }
    
    public void loadFromFile(File file) {
        // Values are cleared but the sheet list is kept, so records can only go to sheets that
        // already exist. A missing file or read error is swallowed below, leaving values empty or
        // partly loaded.
        for (int i = 0;i < this.sheets.size();i ++) {
            ReportConfig sheet = (ReportConfig)this.sheets.get(i);
            sheet.values.clear();
        }
        
        FileReader fr = null;
        BufferedReader br = null;
        int sheetIndex = 0,recordIndex = 0;
        boolean oldVersion = true;
        try {
            fr = new FileReader(file);
            br = new BufferedReader(fr);
            String data = br.readLine();
            // Reading stops at end of file or at the first empty line.
            while (data != null && (data.length() > 0)) {
                // The header line is not consumed here. On the next pass recordIndex is 1, so the
                // line reaches the indexed branch, where it has no comma and is skipped before the
                // next line is read.
                if ((recordIndex == 0) && (data.equals(ReportBook.FILE_HEADER))) {
                    oldVersion = false;
                } else {
                    if (oldVersion) {                    
                        IndexedValue v = new IndexedValue();
                        v.load(data);
                        IndexPair p = new IndexPair(v.row,v.column);
                        ReportConfig sheet = (ReportConfig)this.sheets.get(0);
                        // Values are keyed by cell, so a later record for the same row and column
                        // replaces an earlier one.
                        sheet.values.put(p,v);
                    } else {
                        // 索引放在数据最前面，以逗号分隔；没有索引的行被跳过
                        int index = data.indexOf(",");
                        if (index >= 0) {
                            // A line like "2,…" goes to sheet 2. A non-numeric prefix throws
                            // NumberFormatException, which the IOException handlers do not catch.
                            sheetIndex = Integer.parseInt(data.substring(0,index));
                            data = data.substring(index + 1);
                            IndexedValue v = new IndexedValue();
                            v.load(data);
                            IndexPair p = new IndexPair(v.row,v.column);
                            if (sheetIndex >= 0 && sheetIndex < this.sheets.size()) {
                                ReportConfig sheet = (ReportConfig)this.sheets.get(sheetIndex);
                                sheet.values.put(p,v);
                            }
                        }
                    }
                    data = br.readLine();
                }
                recordIndex ++;                
            }
            br.close();
            fr.close();
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        }        
    }
}
