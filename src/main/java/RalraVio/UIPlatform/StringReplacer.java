/*
 * Holds one static, process-wide map from search strings to replacements, and applyReplacements
 * runs a literal String.replace for each entry in HashMap order, so overlapping keys can give
 * order-dependent results.
 */
package RalraVio.UIPlatform;

import java.util.HashMap;
import java.util.Iterator;

public final class StringReplacer {
    private static HashMap replacements = new HashMap();

    public static void addReplacement(String s, String s1)
    {
        replacements.put(s, s1);
    }

    // applies every registered replacement in turn
    public static String applyReplacements(String s)
    {
        String s1 = s;
        String s4;
        for(Iterator iterator = replacements.keySet().iterator(); iterator.hasNext(); s1 = s1.replace(s4, (String)replacements.get(s4)))
            s4 = (String)iterator.next();

        return s1;
    }

}
