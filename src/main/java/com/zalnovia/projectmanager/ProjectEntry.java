/*
 * Holds one project's summary, read from its folder under ProjectManager.homePath/project/<name>.
 * The constructor reads the version mode, project type and text encoding from the project's ini
 * files, and formats the folder's modification time. The file and tag counts are filled in only
 * when loadCounts is called. The static helpers count lines and suffixed files, and cut names to a
 * byte limit for the HTML labels the panel shows.
 */
package com.zalnovia.projectmanager;

import com.zalnovia.toolkits.utils.ConfigFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ProjectEntry {

    String projectName;
    int drawingCount = 0;
    int reportCount = 0;
    int analogTagCount = 0;
    int digitalTagCount = 0;
    String lastModified;
    boolean singleVersion = true;
    int projectType = 0;
    /**
     * Static, so each new entry overwrites it, and truncateToBytes uses the encoding read by the
     * most recently constructed project.
     */
    static String encoding = "GBK";

    public ProjectEntry(String name) {
        this.projectName = name;
        ConfigFile mgr = new ConfigFile(ProjectManager.homePath + "/project/" + name + "/config/SysConfig.ini");
        // A missing key defaults to 1, so a project counts as single-version unless the ini holds
        // another value.
        singleVersion = (1 == mgr.getValueInt("RTDB", "SingleVersion", 1));
        mgr = null;
        String cfgFile = ProjectManager.homePath + "/project/" + name + "/config/runtimeconfig.ini";
        mgr = new ConfigFile(cfgFile);
        String proppertiesType = mgr.getValueString("全局配置", "工程性质", "DCS");
        // Any value other than DCS, ECS or SIM leaves projectType at its initial 0.
        if (proppertiesType.equals("DCS")) {
            projectType = 0;
        } else if (proppertiesType.equals("ECS")) {
            projectType = 1;
        } else if (proppertiesType.equals("SIM")) {
            projectType = 2;
        }
        mgr = null;
        String encFile = ProjectManager.homePath + "/project/" + name + "/config/SysConfig.ini";
        mgr = new ConfigFile(encFile);
        encoding = mgr.getValueString("RTDB", "Encoding", "GBK");
        mgr = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        File file = new File(ProjectManager.homePath + "/project/" + name);
        // A folder that does not exist yields 0 from File.lastModified, which formats as the epoch
        // in the local time zone.
        long time = file.lastModified();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        lastModified = sdf.format(c.getTime());
    }

    public void loadCounts() {
        try {
            String folder = ProjectManager.homePath + "/project/" + projectName + "/graph/图形资源";
            File f = new File(folder);
            drawingCount = countFilesWithSuffix(f, ".drw");
            // A drawing count of zero in the first folder triggers a second search in graph/drws.
            if (drawingCount <= 0) {// fall back to the drws folder
                folder = ProjectManager.homePath + "/project/" + projectName + "/graph/drws";
                f = new File(folder);
                drawingCount = countFilesWithSuffix(f, ".drw");
            }
            folder = ProjectManager.homePath + "/project/" + projectName + "/report";
            f = new File(folder);
            reportCount = countFilesWithSuffix(f, ".rpt");
            String fileName = ProjectManager.homePath + "/project/" + projectName + "/support/Rtdb_Data_Txt/SCADA_tabAnalog.txt";
            // One line is subtracted from each table file, so 11 lines give 10 tags, and a missing
            // file, counted as 0, gives -1.
            analogTagCount = countLines(fileName) - 1;
            fileName = ProjectManager.homePath + "/project/" + projectName + "/support/Rtdb_Data_Txt/SCADA_tabDigit.txt";
            digitalTagCount = countLines(fileName) - 1;
        } catch (IOException ex) {
        }
    }

    public String toHtml() {
        return "<html><font color='#FF0000' size=4>" + projectName + "</font></html>";
    }

    // cuts the string to at most limit bytes without splitting a character
    public static String truncateToBytes(String input, int limit) {
        String result = input;
        // If the configured charset name is unknown, the input is returned uncut.
        try {
            // Characters are dropped from the end until the rest fits in the configured charset.
            while (result.getBytes(encoding).length > limit) {
                // Example with GBK, where each Chinese character takes two bytes: a ten-character
                // Chinese name (20 bytes) is cut to eight characters for a limit of 16.
                result = result.substring(0, result.length() - 1);
            }
        } catch (UnsupportedEncodingException ex) {
            return input;
        }
        return result;
    }

    public String getHtmlLabel() {
        String res = "";
        String name = truncateToBytes(projectName, 16);
        res = "<html><font color='#FFFF00' size=5>" + name + "</font></html>";
        return res;
    }

    @Override
    public String toString() {
        // Returns the HTML form, so components that render the entry through toString show the red
        // label.
        return toHtml();
    }

    public static int countLines(String file) {
        int count = 0;
        File f = new File(file);
        if (f.exists()) {
            try {
                FileReader fr = new FileReader(f);
                BufferedReader br = new BufferedReader(fr);
                // Every line read is counted, so a three-line file gives 3 and an empty file gives
                // 0; any read error is ignored and the count so far is returned.
                String s = br.readLine();
                while (s != null) {
                    s = br.readLine();
                    count++;
                }
                br.close();
                fr.close();
            } catch (Exception e2) {
            }
        }
        return count;
    }

    public static int countFilesWithSuffix(File dir, String suffix) throws IOException {
        int count = 0;
        // Recurses into subdirectories; a path that is not a directory counts as 0, and the suffix
        // match is case-sensitive, so ".DRW" is not counted for ".drw".
        if (dir.isDirectory()) {
            String lst[] = dir.list();
            File fil;
            for (int i = 0; i < lst.length; ++i) {
                fil = new File(dir, lst[i]);
                if (fil.isDirectory()) {
                    count += countFilesWithSuffix(fil, suffix);
                } else if (lst[i].endsWith(suffix)) {
                    count++;
                }
            }
        }
        return count;
    }
}
