package com.zalnovia.DCSHMI.PlugIn.fibercard;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The lamp group settings file (CTVGroupConfig.ini): "[section]" headers followed by "key=value"
 * lines, kept in file order. Lines starting with ';' or '#' are comments. getItems gives the keys
 * of a section in order; the section "section" lists the lamp groups.
 */
public class SettingsFile {

    private Map<String, Map<String, String>> sections = new LinkedHashMap<String, Map<String, String>>();

    public void load(File file) throws IOException {
        // All earlier contents are dropped. If reading fails partway, the sections read so far are
        // kept.
        sections.clear();
        try (BufferedReader in = new BufferedReader(new FileReader(file))) {
            Map<String, String> current = null;
            String line;
            while ((line = in.readLine()) != null) {
                line = line.trim();
                // Comment markers count only at the start of a trimmed line, so in "a=b ;x" the
                // value is "b ;x".
                if (line.length() == 0 || line.startsWith(";") || line.startsWith("#"))
                    continue;
                // Header names are trimmed, so "[ lamps ]" becomes "lamps". A repeated header
                // reopens the same section, and a repeated key takes the later value but keeps its
                // first position.
                if (line.startsWith("[") && line.endsWith("]")) {
                    current = section(line.substring(1, line.length() - 1).trim());
                } else if (current != null) {
                    int eq = line.indexOf('=');
                    // A line without '=' is stored as a key with an empty value, and save() writes
                    // it back as "key=".
                    if (eq < 0)
                        current.put(line, "");
                    else
                        current.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
                }
            }
        }
    }

    public void save(File file) throws IOException {
        // Comments and blank lines from the loaded file are not written back. Each section is
        // followed by one blank line.
        try (PrintWriter out = new PrintWriter(new FileWriter(file))) {
            for (Map.Entry<String, Map<String, String>> s : sections.entrySet()) {
                out.println("[" + s.getKey() + "]");
                for (Map.Entry<String, String> e : s.getValue().entrySet())
                    out.println(e.getKey() + "=" + e.getValue());
                out.println();
            }
        }
    }

    /**
     * A new section is added at the end of the file order.
     */
    private Map<String, String> section(String name) {
        Map<String, String> m = sections.get(name);
        if (m == null) {
            m = new LinkedHashMap<String, String>();
            sections.put(name, m);
        }
        return m;
    }

    /** The value, or null when the section or key is absent. */
    public String getValue(String section, String key) {
        Map<String, String> m = sections.get(section);
        return m == null ? null : m.get(key);
    }

    public void setValue(String section, String key, String value) {
        // A missing section is created. An existing key keeps its position when its value changes.
        section(section).put(key, value);
    }

    /** The keys of a section in file order; empty when there is no such section. */
    public List getItems(String section) {
        Map<String, String> m = sections.get(section);
        ArrayList list = new ArrayList();
        if (m != null)
            for (Iterator it = m.keySet().iterator(); it.hasNext();)
                list.add(it.next());
        return list;
    }
}
