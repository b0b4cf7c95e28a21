package com.zalnovia.report.date;

import java.io.File;
import java.io.IOException;

/**
 * 报表文件管理：目录与文件名都相对于构造时给出的根目录（GS_HOME）。
 */
public class FileManager {

    String homePath;

    public FileManager(String homePath) {
        this.homePath = homePath;
    }

    /** 建立目录（含上级目录），已存在时不变 */
    public boolean makeDirs(String dir) {
        // homePath and dir are joined as plain text, so one of them must supply the path
        // separator.
        File f = new File(homePath + dir);
        return f.isDirectory() || f.mkdirs();
    }

    /** 在目录下建立空文件，已存在时不变 */
    public boolean createFile(String dir, String fileName) {
        makeDirs(dir);
        try {
            // Also false when the file already exists.
            return new File(homePath + dir, fileName).createNewFile();
        } catch (IOException e) {
            return false;
        }
    }
}
