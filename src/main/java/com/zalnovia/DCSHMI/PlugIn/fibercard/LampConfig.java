/*
 * Loads a settings file into a single hidden instance and serves lamp layout and colour settings
 * through static methods. Each per-section getter reads its key from the named group, then falls
 * back to the same key in the "global" group, then to a built-in default. Setters change only the
 * global group in memory. save writes it back to the file given to the last load, and reload
 * re-reads that file. Getters, setters and save all need an earlier load that found the file,
 * since config stays null until then.
 */
package com.zalnovia.DCSHMI.PlugIn.fibercard;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LampConfig {
    /**
     * Section names read from the "section" group. load appends to this list and reload clears it
     * first.
     */
    private List sections = new ArrayList();
    private SettingsFile config = null;
    /**
     * Path from the latest load call. save and reload both act on whatever path was loaded last.
     */
    static File configFile = null;
    static final int canvasWidth = 500;
    static final int canvasHeight = 500;
    /**
     * The only instance, created eagerly. The private constructor prevents any other, so all state
     * lives here behind the static methods.
     */
    private static LampConfig instance = new LampConfig();

    private LampConfig() {
    }

    /**
     * Returns false without touching current settings when the file is missing. On a read error it
     * also returns false, but config has already been replaced by the new SettingsFile. On success
     * the section names are appended to sections.
     */
    public static boolean load(String filename) {
        configFile = new File(filename);
        if (configFile.exists()){
            instance.config = new SettingsFile();
            try {
                instance.config.load(configFile);
            } catch (IOException ex) {
                return false;
            }
            List secList = instance.config.getItems("section");
            for (int i = 0; i < secList.size(); i++) {
                instance.sections.add(secList.get(i));
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns 200 when the global group has no lampwidth key. A value that is not a plain integer
     * throws NumberFormatException.
     */
    public static int getLampWidth() {
        String str = instance.config.getValue("global", "lampwidth");
        if (str == null) {
            return 200;
        } else {
            return Integer.parseInt(str);
        }
    }

    /**
     * Example: with lampwidth absent from section A and from global, getLampWidth("A") falls
     * through to getLampWidth() and returns 200. With lampwidth=120 in A it returns 120 without
     * looking at global.
     */
    public static int getLampWidth(String section) {
        String str = instance.config.getValue(section, "lampwidth");
        if (str == null) {
            return getLampWidth();
        } else {
            return Integer.parseInt(str);
        }
    }

    public static int getLampHeight() {
        String str = instance.config.getValue("global", "lampheight");
        if (str == null) {
            return 40;
        } else {
            return Integer.parseInt(str);
        }
    }

    public static int getLampHeight(String section) {
        String str = instance.config.getValue(section, "lampheight");
        if (str == null) {
            return getLampHeight();
        } else {
            return Integer.parseInt(str);
        }
    }

    public static int getHSpace() {
        String str = instance.config.getValue("global", "hspace");
        if (str == null) {
            return 3;
        } else {
            return Integer.parseInt(str);
        }
    }

    public static int getHSpace(String section) {
        String str = instance.config.getValue(section, "hspace");
        if (str == null) {
            return getHSpace();
        } else {
            return Integer.parseInt(str);
        }
    }

    public static int getVSpace() {
        String str = instance.config.getValue("global", "vspace");
        if (str == null) {
            return 5;
        } else {
            return Integer.parseInt(str);
        }
    }

    public static int getVSpace(String section) {
        String str = instance.config.getValue(section, "vspace");
        if (str == null) {
            return getVSpace();
        } else {
            return Integer.parseInt(str);
        }
    }

    /**
     * Reads the key "colomn", the same key setColumn writes, and defaults to 2.
     */
    public static int getColumn() {
        String str = instance.config.getValue("global", "colomn");
        if (str == null) {
            return 2;
        } else {
            return Integer.parseInt(str);
        }
    }

    public static int getColumn(String section) {
        String str = instance.config.getValue(section, "colomn");
        if (str == null) {
            return getColumn();
        } else {
            return Integer.parseInt(str);
        }
    }

    /**
     * Parses "r,g,b" as three decimal integers, e.g. "28,32,27" gives Color(28,32,27). Fewer than
     * three parts throws ArrayIndexOutOfBoundsException, and spaces or non-digits throw
     * NumberFormatException. Parts past the third are ignored. Values outside 0 to 255 make the
     * Color constructor throw IllegalArgumentException.
     */
    public static Color getTextColor() {
        String str = instance.config.getValue("global", "textcolor");
        if (str == null) {
            return new Color(28, 32, 27);
        } else {
            String[] values = str.split(",");
            return new Color(Integer.parseInt(values[0]),
                             Integer.parseInt(values[1]),
                             Integer.parseInt(values[2]));
        }
    }

    /**
     * Uses the section value first, then the global text colour with its default, parsed the same
     * way as above.
     */
    public static Color getTextColor(String section) {
        String str = instance.config.getValue(section, "textcolor");
        if (str == null) {
            return getTextColor();
        } else {
            String[] values = str.split(",");
            return new Color(Integer.parseInt(values[0]),
                             Integer.parseInt(values[1]),
                             Integer.parseInt(values[2]));
        }
    }

    public static Color getTextAlarmColor() {
        String str = instance.config.getValue("global", "textalarmcolor");
        if (str == null) {
            return new Color(0, 0, 0);
        } else {
            String[] values = str.split(",");
            return new Color(Integer.parseInt(values[0]),
                             Integer.parseInt(values[1]),
                             Integer.parseInt(values[2]));
        }
    }

    public static Color getTextAlarmColor(String section) {
        String str = instance.config.getValue(section, "textalarmcolor");
        if (str == null) {
            return getTextAlarmColor();
        } else {
            String[] values = str.split(",");
            return new Color(Integer.parseInt(values[0]),
                             Integer.parseInt(values[1]),
                             Integer.parseInt(values[2]));
        }
    }

    public static Color getLampColor() {
        String str = instance.config.getValue("global", "lampcolor");
        if (str == null) {
            return new Color(223, 255, 213);
        } else {
            String[] values = str.split(",");
            return new Color(Integer.parseInt(values[0]),
                             Integer.parseInt(values[1]),
                             Integer.parseInt(values[2]));
        }
    }

    public static Color getLampColor(String section) {
        String str = instance.config.getValue(section, "lampcolor");
        if (str == null) {
            return getLampColor();
        } else {
            String[] values = str.split(",");
            return new Color(Integer.parseInt(values[0]),
                             Integer.parseInt(values[1]),
                             Integer.parseInt(values[2]));
        }
    }

    public static Color getLampAlarmColor() {
        String str = instance.config.getValue("global", "lampalarmcolor");
        if (str == null) {
            return new Color(253, 255, 118);
        } else {
            String[] values = str.split(",");
            return new Color(Integer.parseInt(values[0]),
                             Integer.parseInt(values[1]),
                             Integer.parseInt(values[2]));
        }
    }

    public static Color getLampAlarmColor(String section) {
        String str = instance.config.getValue(section, "lampalarmcolor");
        if (str == null) {
            return getLampAlarmColor();
        } else {
            String[] values = str.split(",");
            return new Color(Integer.parseInt(values[0]),
                             Integer.parseInt(values[1]),
                             Integer.parseInt(values[2]));
        }
    }

    /**
     * interval has only a global setting and defaults to 1000.
     */
    public static int getInterval() {
        String str = instance.config.getValue("global", "interval");
        if (str == null) {
            return 1000;
        } else {
            return Integer.parseInt(str);
        }
    }

    public static int getBlinkInterval(){
        String str = instance.config.getValue("global", "blinkinterval");
        if (str == null) {
            return 1000;
        } else {
            return Integer.parseInt(str);
        }
    }

    /**
     * Looks up the key blinkInterval in the section. When absent it uses the global blinkinterval
     * value, or 1000.
     */
    public static int getBlinkInterval(String section){
        String str = instance.config.getValue(section, "blinkInterval");
        if (str == null) {
            return getBlinkInterval();
        } else {
            return Integer.parseInt(str);
        }
    }

    /**
     * Returns the list object itself, so a later reload clears and refills the list that callers
     * already hold.
     */
    public static List getSections() {
        return instance.sections;
    }

    /**
     * Any exception yields a fresh empty list instead, including the one raised while config is
     * still null before load.
     */
    public static List getSectionItems(String section) {
        try {
            return instance.config.getItems(section);
        } catch (Exception ex) {
            return new ArrayList();
        }
    }

    /**
     * A raw lookup with no global fallback and no default, so the result is whatever getValue
     * returns for a missing key.
     */
    public static String getSetting(String section, String key) {
        return instance.config.getValue(section, key);
    }

    /**
     * Stores the colour as "r,g,b", e.g. Color(223,255,213) becomes "223,255,213", the format
     * getLampColor parses back; alpha is dropped. Only the global group changes, so a section with
     * its own lampcolor still overrides it.
     */
    public static void setLampColor(Color c) {
        StringBuilder builder = new StringBuilder();
        builder.append(c.getRed());
        builder.append(",");
        builder.append(c.getGreen());
        builder.append(",");
        builder.append(c.getBlue());
        instance.config.setValue("global", "lampcolor", builder.toString());
    }

    public static void setLampAlarmColor(Color c) {
        StringBuilder builder = new StringBuilder();
        builder.append(c.getRed());
        builder.append(",");
        builder.append(c.getGreen());
        builder.append(",");
        builder.append(c.getBlue());
        instance.config.setValue("global", "lampalarmcolor", builder.toString());
    }

    public static void setTextColor(Color c) {
        StringBuilder builder = new StringBuilder();
        builder.append(c.getRed());
        builder.append(",");
        builder.append(c.getGreen());
        builder.append(",");
        builder.append(c.getBlue());
        instance.config.setValue("global", "textcolor", builder.toString());
    }

    public static void setTextAlarmColor(Color c) {
        StringBuilder builder = new StringBuilder();
        builder.append(c.getRed());
        builder.append(",");
        builder.append(c.getGreen());
        builder.append(",");
        builder.append(c.getBlue());
        instance.config.setValue("global", "textalarmcolor", builder.toString());
    }

    /**
     * Written as a decimal string into the global group and held in memory only until save.
     */
    public static void setLampWidth(int width) {
        instance.config.setValue("global", "lampwidth", "" + width);
    }

    public static void setLampHeight(int height) {
        instance.config.setValue("global", "lampheight", "" + height);
    }

    public static void setVSpace(int vspace) {
        instance.config.setValue("global", "vspace", "" + vspace);
    }

    public static void setHSpace(int hspace) {
        instance.config.setValue("global", "hspace", "" + hspace);
    }

    /**
     * Writes under "colomn", the key getColumn reads.
     */
    public static void setColumn(int column) {
        instance.config.setValue("global", "colomn", "" + column);
    }

    public static void setBlinkInterval(int value) {
        instance.config.setValue("global", "blinkinterval", "" + value);
    }

    public static void setInterval(int value) {
        instance.config.setValue("global", "interval", "" + value);
    }

    /**
     * Writes the in-memory settings to configFile. An IOException is printed to the error stream
     * and not reported to the caller.
     */
    public static void save() {
        try {
            instance.config.save(configFile);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds a fresh SettingsFile and empties sections before reading, so unsaved setter changes
     * are discarded and section names are not duplicated. If the read fails, sections stays empty.
     */
    public static void reload() {
        instance.config = new SettingsFile();
        instance.sections.clear();
        try {
            instance.config.load(configFile);
            List list = instance.config.getItems("section");
            for (int i = 0; i < list.size(); i++) {
                instance.sections.add(list.get(i));
            }
        } catch (IOException ex) {
            ;
        }
    }
}
