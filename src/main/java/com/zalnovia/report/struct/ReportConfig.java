package com.zalnovia.report.struct;

import com.f1j.swing.engine.ss.JBook;
import com.f1j.util.F1Exception;

import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * The definitions of one report sheet: multi-point conditions (ReportPoint), sampled items
 * (ReportItem), date links (DateValue: year = column, month = row, day = date format), marked
 * cells (keys) and the values shown (values, IndexPair to IndexedValue).
 * <p>
 * In the book, the definitions live on sheet 0, one per row: the old single-sheet layout in column
 * 0 from row 0, the current layout in column sheetIndex + 1 (column 0 holds the file header).
 * Each line starts with its kind: "P," point, "I," item, "L," link, "K," key, "S," sheet size.
 */
public class ReportConfig
{
    public HashMap values = new HashMap();
    public HashMap keys = new HashMap();
    public ArrayList items = new ArrayList();
    public ArrayList conditions = new ArrayList();
    public ArrayList links = new ArrayList();
    public int maxRow = 100;
    public int maxCol = 30;

    public void load(JBook book, int sheetIndex, int version)
    {
        // Version 0 reads the old single-sheet column, but save always writes column sheetIndex +
        // 1, so an old config is saved to the new place.
        int col = version == 0 ? 0 : sheetIndex + 1;
        // An F1Exception ends loading and keeps the definitions read before it.
        try {
            for (int row = 0; ; row++) {
                String line = book.getEntry(0, row, col);
                // The first empty cell ends the list, so the definitions must sit in consecutive
                // rows, as save writes them.
                if (line == null || line.length() == 0)
                    break;
                int i = line.indexOf(',');
                // Lines without a comma are skipped, and so are lines of unknown kinds.
                if (i < 0)
                    continue;
                String kind = line.substring(0, i);
                String data = line.substring(i + 1);
                if (kind.equals("P")) {
                    ReportPoint p = new ReportPoint();
                    p.load(data);
                    this.conditions.add(p);
                } else if (kind.equals("I")) {
                    ReportItem item = new ReportItem();
                    item.load(data);
                    this.items.add(item);
                } else if (kind.equals("L")) {
                    DateValue dv = new DateValue();
                    dv.load(data);
                    this.links.add(dv);
                } else if (kind.equals("K")) {
                    IndexPair ip = new IndexPair();
                    ip.load(data);
                    // keys is used as a set: only the IndexPair matters, and the value is never
                    // read here.
                    this.keys.put(ip, 1);
                } else if (kind.equals("S")) {
                    IndexPair ip = new IndexPair();
                    ip.load(data);
                    this.maxRow = ip.row;
                    this.maxCol = ip.col;
                }
            }
        } catch (F1Exception e) {
        }
    }

    public void save(JBook book, int sheetIndex)
    {
        int col = sheetIndex + 1;
        ArrayList lines = new ArrayList();
        // The size line goes first. Key lines come last, in HashMap order, which is unspecified.
        lines.add("S," + this.maxRow + "," + this.maxCol);
        for (int i = 0; i < this.conditions.size(); i++)
            lines.add("P," + ((ReportPoint)this.conditions.get(i)).serialize());
        for (int i = 0; i < this.items.size(); i++)
            lines.add("I," + ((ReportItem)this.items.get(i)).serialize());
        for (int i = 0; i < this.links.size(); i++)
            lines.add("L," + ((DateValue)this.links.get(i)).serialize());
        for (Iterator it = this.keys.keySet().iterator(); it.hasNext();)
            lines.add("K," + ((IndexPair)it.next()).serialize());
        try {
            int row = 0;
            for (; row < lines.size(); row++)
                book.setEntry(0, row, col, (String)lines.get(row));
            // lines left from a longer earlier save are blanked
            for (String s = book.getEntry(0, row, col); s != null && s.length() > 0; s = book.getEntry(0, ++row, col))
                book.setEntry(0, row, col, "");
        } catch (F1Exception e) {
        }
    }

    /**
     * Point ids follow a project merge: the maps are the group id, analog id and digital id
     * changes, as ReportPoint.remapIds takes them.
     */
    public void remap(HashMap groupIds, HashMap analogIds, HashMap digitIds)
    {
        for (int i = 0; i < this.conditions.size(); i++)
            ((ReportPoint)this.conditions.get(i)).remapIds(groupIds, analogIds, digitIds);
        for (int i = 0; i < this.items.size(); i++) {
            ReportItem item = (ReportItem)this.items.get(i);
            // Only analog (1) and digital (2) items carry a remappable pointId. Other types, and
            // ids missing from the map, stay as they are.
            HashMap ids = item.type == 1 ? analogIds : (item.type == 2 ? digitIds : null);
            if (ids != null && ids.containsKey(item.pointId))
                item.pointId = ((Integer)ids.get(item.pointId)).intValue();
        }
    }

    /**
     * Puts value in place of the definition at (row, col): kind 0 a sampled item (level, seq),
     * kind 1 a multi-point condition (shift, offset).
     */
    public void replaceItem(int kind, int row, int col, Object value)
    {
        // Only the first definition at that place is replaced, and nothing changes when none
        // matches. value must be of the list's type, or save fails on its cast.
        ArrayList list = kind == 0 ? this.items : this.conditions;
        for (int i = 0; i < list.size(); i++) {
            Object o = list.get(i);
            boolean at = kind == 0 ? (((ReportItem)o).level == row && ((ReportItem)o).seq == col)
                    : (((ReportPoint)o).shift == row && ((ReportPoint)o).offset == col);
            if (at) {
                list.set(i, value);
                return;
            }
        }
    }

    /** Writes the shown values, one "sheetIndex,row,column,text" line each. */
    public void exportCsv(FileWriter fw, int sheetIndex) throws IOException
    {
        String lineTerminator = System.getProperty("line.separator");
        // One line per entry, in HashMap order, ended with the platform's line separator.
        for (Iterator it = this.values.values().iterator(); it.hasNext();)
            fw.write(sheetIndex + "," + ((IndexedValue)it.next()).serialize() + lineTerminator);
    }
}
