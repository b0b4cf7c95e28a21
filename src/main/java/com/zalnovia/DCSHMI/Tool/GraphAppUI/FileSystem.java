/*
 * Lists the names of plain files in one directory, optionally keeping only names that end in one
 * of several suffixes and optionally cutting off the extension. All the work is in the static
 * listFileDetails; the singleton instance holds no state.
 */
package com.zalnovia.DCSHMI.Tool.GraphAppUI;

import RalraVio.Utility.Utility;

import java.io.File;
import java.util.Vector;

public final class FileSystem {

    private static FileSystem instance = new FileSystem();

    private FileSystem() {
    }

    public static FileSystem getInstance() {
        return instance;
    }

    public static String[] listFileDetails(String strPath, String strFilter, boolean bIncludePostFix) {
        File folder = new File(strPath);
        // A missing path or a plain file yields null rather than an empty array.
        if (!folder.isDirectory()) {
            return null;
        }
        Vector v = new Vector();
        File[] af = folder.listFiles();
        String[] astrFilters = null;
        // A null or empty filter lets every file pass; "doc|txt" splits into two suffixes.
        if (strFilter != null && strFilter.length() > 0) {
            astrFilters = Utility.SplitStrings(strFilter, "|");
        }
        for (File f : af) {
            if (f.isDirectory()) {
                continue;
            }
            if (astrFilters != null) {
                boolean bValid = false;
                for (String sz : astrFilters) {
                    // Plain endsWith, case-sensitive and not tied to a dot: with the suffix doc,
                    // both a.doc and memodoc match.
                    if (f.getName().endsWith(sz)) {
                        bValid = true;
                        break;
                    }
                }
                if (bValid) {
                    if (bIncludePostFix) {
                        v.add(f.getName());
                    } else {
                        String full = f.getName();
                        // Cuts at the last dot, so report.tar.gz gives report.tar, .profile gives
                        // an empty string, and a name without a dot is kept whole.
                        int dot = full.lastIndexOf(".");
                        v.add(dot >= 0 ? full.substring(0, dot) : full);
                    }
                }
            } else {
                if (bIncludePostFix) {
                    v.add(f.getName());
                } else {
                    String full = f.getName();
                    int dot = full.lastIndexOf(".");
                    v.add(dot >= 0 ? full.substring(0, dot) : full);
                }
            }
        }
        String[] aRet = new String[v.size()];
        int index = 0;
        // Keeps the order in which listFiles returned the entries, with directories and rejected
        // names skipped.
        for (Object o : v) {
            aRet[index++] = (String) o;
        }
        return aRet;
    }

    public static void main(String args[]) {
        String[] astr = listFileDetails("C:\\Documents and Settings\\someuser.WORKSTATION\\桌面\\桌面文档", "doc", false);
        for (String sz : astr) {
            System.out.println(sz);
        }
    }
}
