/*
 * Keeps CasperStyleProps records in a map keyed by each record's name, backed by one archive file.
 * The file-name constructor loads it at once, reload clears the map and reads the file again, and
 * addRecord stores a record and rewrites the whole file. The file holds a major and a minor
 * version, a record count, and then each record, which is read and written with those version
 * numbers.
 */
package RalraVio.GUI;

import com.zalnovia.univers.interfaces.XArchive;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class RecordStore
{
    private String fileName;
    /**
     * Raw map from name to CasperStyleProps; a record whose name is already present replaces the
     * earlier one.
     */
    private HashMap records;
    
    public RecordStore(final String file) {
        this.fileName = "";
        this.records = new HashMap();
        this.fileName = file;
        this.load();
    }
    
    public RecordStore(final InputStream inputStream) {
        this.fileName = "";
        this.records = new HashMap();
    }
    
    public void reload() {
        this.clearRecords();
        this.load();
    }
    
    /**
     * Any exception, such as from a missing file, is swallowed and keeps whatever records were
     * read so far. A record whose load returns false ends the loop, so the records after it in the
     * file are dropped.
     */
    private void load() {
        try {
            int major = 0;
            int minor = 0;
            final XArchive ar = new XArchive(this.fileName, 1);
            major = ar.readInt();
            minor = ar.readInt();
            final int size = ar.readInt();
            for (int i = 0; i < size; ++i) {
                CasperStyleProps rec = new CasperStyleProps();
                if (!rec.load(ar, major, minor)) {
                    rec = null;
                    break;
                }
                this.records.put(rec.getName(), rec);
            }
            ar.Close();
        }
        catch (Exception ex) {}
    }
    
    public void clearRecords() {
        // Iterates over a copy of the keys, because removing from the map while walking its own
        // key set would throw ConcurrentModificationException.
        final Set<String> set = new HashSet<String>(this.records.keySet());
        for (final String key : set) {
            CasperStyleProps rec = (CasperStyleProps)this.records.get(key);
            rec = null;
            this.records.remove(key);
        }
        this.records.clear();
    }
    
    public void addRecord(final CasperStyleProps record) {
        this.records.put(record.getName(), record);
        this.save();
    }
    
    /**
     * Writes the version reported by GraphObject.glibGetGraphLibVersion rather than the one read
     * at load, and records are saved with that version. Returns false when the file cannot be
     * created or any write throws.
     */
    public boolean save() {
        final File fp = new File(this.fileName);
        if (!fp.exists()) {
            try {
                fp.createNewFile();
            }
            catch (IOException e) {
                return false;
            }
        }
        try {
            final XArchive ar = new XArchive(this.fileName, 0);
            final int[] version = GraphObject.glibGetGraphLibVersion();
            ar.writeInt(version[0]);
            ar.writeInt(version[1]);
            // The count is the map size, so it matches the number of records written after it.
            ar.writeInt(this.records.size());
            final Set<String> set = this.records.keySet();
            for (final String key : set) {
                final CasperStyleProps rec = (CasperStyleProps)this.records.get(key);
                rec.save(ar, version[0], version[1]);
            }
            ar.Close();
        }
        catch (Exception e2) {
            return false;
        }
        return true;
    }
    
    /**
     * Does not call save, so the removal reaches the file only at the next save, such as from
     * addRecord.
     */
    public void removeRecord(final String name) {
        CasperStyleProps rec = (CasperStyleProps)this.records.remove(name);
        rec = null;
    }
    
    public CasperStyleProps getRecord(final String name) {
        return (CasperStyleProps)this.records.get(name);
    }
}
