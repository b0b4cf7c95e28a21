package com.zalnovia.DCSHMI.PlugIn.alarm.model;

import RalraVio.Base.X2;

import com.zalnovia.toolkits.utils.RM;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import javax.swing.AbstractListModel;

/**
 * The saved analyses, one list for the program, kept in the file alarmAnalysis.dat of the trend
 * group directory and shown as a list model. Names are unique.
 */
public class AnalysisRecordList extends AbstractListModel {

    private static AnalysisRecordList instance;
    private ArrayList<AnalysisRecord> records = new ArrayList<AnalysisRecord>();
    private File file;

    /**
     * This is a lazy, synchronized single instance. The file lies in the configured trend group
     * directory. If the lookup fails or returns null, the current directory is used.
     */
    public static synchronized AnalysisRecordList getInstance() {
        if (instance == null) {
            String dir = null;
            try {
                dir = X2.getConfServer().GetConfig(RM.gs("趋势组文件目录"));
            } catch (RuntimeException e) {
            }
            instance = new AnalysisRecordList(new File(dir == null ? "." : dir, "alarmAnalysis.dat"));
        }
        return instance;
    }

    /**
     * The public constructor lets other lists use other files. The file is read at once.
     */
    public AnalysisRecordList(File file) {
        this.file = file;
        reload();
    }

    public int getSize() {
        return records.size();
    }

    public Object getElementAt(int i) {
        return records.get(i);
    }

    public AnalysisRecord findRecord(String name) {
        // Returns the first record whose name matches exactly, case-sensitively.
        for (AnalysisRecord r : records)
            if (r.getName().equals(name))
                return r;
        return null;
    }

    /** False when a record of that name is already there. */
    public boolean addRecord(AnalysisRecord r) {
        if (findRecord(r.getName()) != null)
            return false;
        records.add(r);
        refresh();
        return true;
    }

    public boolean removeRecord(String name) {
        AnalysisRecord r = findRecord(name);
        if (r == null)
            return false;
        records.remove(r);
        refresh();
        return true;
    }

    public void renameRecord(String name, String newName) {
        AnalysisRecord r = findRecord(name);
        if (r != null) {
            r.setName(newName);
            refresh();
        }
    }

    /** Saves the list and tells the views. */
    public void refresh() {
        // Every change rewrites the whole file. A write error is only printed; the in-memory list
        // stays and the views are still notified.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(records);
        } catch (Exception e) {
            System.out.println("AnalysisRecordList: " + e);
        }
        // Math.max gives an empty list the range 0..0 instead of 0..-1.
        fireContentsChanged(this, 0, Math.max(0, records.size() - 1));
    }

    public void reload() {
        // When the file is missing, the current list is kept.
        if (!file.exists())
            return;
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            // When the read fails, the previous list is kept.
            records = (ArrayList<AnalysisRecord>) in.readObject();
        } catch (Exception e) {
            System.out.println("AnalysisRecordList: " + e);
        }
        fireContentsChanged(this, 0, Math.max(0, records.size() - 1));
    }
}
