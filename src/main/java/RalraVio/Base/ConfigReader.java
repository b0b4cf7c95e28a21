/*
 * Reads a configuration through a ConfigFile built from the given path, and offers parsing helpers
 * for the strings it returns. getString joins a section and a key with a dot before the lookup.
 * splitTokens cuts a string on any of several delimiter characters. parseIdList turns a prefixed
 * "id|text|id|text" string into IntStr pairs. getTypeFromChar maps a leading letter A–J to the
 * TYPE_ constants.
 */
package RalraVio.Base;

import java.util.ArrayList;
import java.util.Vector;

public class ConfigReader {
    
    private String      filePath;
    public  ConfigFile  config;

    public ConfigReader(String filePath) {
        this.filePath   = filePath;
        // The ConfigFile is built in the constructor, so getSections and getString work on it from
        // the first call.
        this.config     = new ConfigFile(this.filePath);
    }

    public ArrayList getSections() {
        ArrayList ret   = config.GetSections();
        return ret;
    }

    public String getString(String section, String name, String defstr) {
        // The lookup key is section and name joined by a dot, so ("db", "port") asks ConfigFile
        // for "db.port", with defstr passed as the default.
        return config.getValueString(section + "." + name, defstr, null);
    }
    
    /**
     * Null gives TYPE_UNKNOWN; otherwise only the first character is compared, and uppercase 'A'
     * through 'J' map to 1 through 10, any other character to 0.
     */
    public int getTypeFromChar(String typestr) {
        if(typestr == null)
            return this.TYPE_UNKNOWN;
        typestr.trim();
        if(typestr.charAt(0) == 'A')
            return this.TYPE_A;
        else if(typestr.charAt(0) == 'B')
            return this.TYPE_B;
        else if(typestr.charAt(0) == 'C')
            return this.TYPE_C;
        else if(typestr.charAt(0) == 'D')
            return this.TYPE_D;
        else if(typestr.charAt(0) == 'E')
            return this.TYPE_E;
        else if(typestr.charAt(0) == 'F')
            return this.TYPE_F;
        else if(typestr.charAt(0) == 'G')
            return this.TYPE_G;
        else if(typestr.charAt(0) == 'H')
            return this.TYPE_H;
        else if(typestr.charAt(0) == 'I')
            return this.TYPE_I;
        else if(typestr.charAt(0) == 'J')
            return this.TYPE_J;
        return this.TYPE_UNKNOWN;
    }

    /**
     * Each pass cuts at the earliest delimiter found; for src "a, b;c" and stToken ",;" the passes
     * yield "a", then "b", then "c" with no delimiter left, giving {"a","b","c"}; a null src gives
     * an empty array.
     */
    public static String[] splitTokens(String src, String stToken) {
        String str;
        ArrayList sse;

        sse = new ArrayList();
        int index = -1;
        while (src != null && index != 0) {
            boolean bFirst = true;

            index = 0;
            for (int i = 0; i < stToken.length(); i++) {
                int x = src.indexOf(stToken.charAt(i));
                if (x != -1) {
                    if (bFirst == true) {
                        index = x;
                        bFirst = false;
                    }
                    if (x < index) {
                        index = x;
                    }
                }
            }
            // An index of 0 means either no delimiter or one at position 0, so in both cases the
            // whole remainder becomes the last token and the loop stops.
            if (index != 0) {
                str = src.substring(0, index);
                str = str.trim();
                src = src.substring(index + 1);
                src = src.trim();
            } else {
                str = src;
            }
            // A remainder that trims to nothing becomes null, which ends the loop without adding
            // an empty token.
            if (src.length() == 0) {
                src = null;
            }
            sse.add(str);
        }

        String[] aas;

        aas = new String[sse.size()];
        for (int i = 0; i < sse.size(); i++) {
            aas[i] = (String) sse.get(i);
        }
        return aas;
    }

    /**
     * Only strings starting with 'A' or 'D' are parsed, others give null; "A1|x|2|y" yields
     * [(1,"x"), (2,"y")], and a trailing id with no '|' after it is dropped.
     */
    public Vector parseIdList(String src) {
        if(src.charAt(0) != 'A' && src.charAt(0) != 'D')
            return null;
        char ca     = src.charAt(0);
        src = src.substring(1);
        if(src == null)
            return null;

        Vector vv    = new Vector();
        while(src != null) {
            int li  = src.indexOf("|");
            if(li != -1) {
                // A non-numeric id makes Integer.parseInt throw NumberFormatException out of this
                // method.
                int ii  = Integer.parseInt(src.substring(0, li).trim());
                int ei  = src.indexOf("|", li + 1);
                String sc;
                if(ei != -1) {
                    sc      = src.substring(li + 1, ei).trim();
                    src     = src.substring(ei + 1).trim();
                } else {
                    sc      = src.substring(li + 1).trim();
                    src     = null;
                }
                
                IntStr ss   = new IntStr(ii, sc);
                vv.add(ss);
            } else {
                src     = null;     //  no further id|text pair
            }
        }
        
        return vv;
    }

    public static int TYPE_UNKNOWN  = 0;
    public static int TYPE_A        = 1;
    public static int TYPE_B        = 2;
    public static int TYPE_C        = 3;
    public static int TYPE_D        = 4;
    public static int TYPE_E        = 5;
    public static int TYPE_F        = 6;
    public static int TYPE_G        = 7;
    public static int TYPE_H        = 8;
    public static int TYPE_I        = 9;
    public static int TYPE_J        = 10;

    public static String TYPE_NAME;
}
