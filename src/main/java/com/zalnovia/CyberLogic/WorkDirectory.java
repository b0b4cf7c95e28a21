/*
 * Holds a directory path and creates that directory on construction if it is missing. mkdir makes
 * only the last path element, and its result is not checked.
 */
package com.zalnovia.CyberLogic;

import java.io.File;

public final class WorkDirectory implements PathSource {
    private String path = "";

    public WorkDirectory(String path) {
        this.path = path;
        File file = new File(this.path);
        if (!file.exists()) {
            try {
                file.mkdir();
            } catch (Exception exp) {

            }
        }
    }

    public String getPath() {
        return path;
    }
}
