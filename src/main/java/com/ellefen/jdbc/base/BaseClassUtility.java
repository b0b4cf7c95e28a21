package com.ellefen.jdbc.base;

/**
 * Class-name helpers shared by the drivers.
 */
public class BaseClassUtility {

    /**
     * Returns the simple class name in <code>name</code> (a class name or a default
     * <code>toString()</code> such as "pkg.OracleDriver@1f") without the trailing
     * <code>suffix</code>: ("com.ellefen.jdbc.oracle.OracleDriver@1f", "Driver") gives "Oracle".
     */
    public static String getRootName(String name, String suffix) {
        // Everything from '@' on is dropped, which strips the hash of a default toString().
        int at = name.indexOf('@');
        if (at >= 0)
            name = name.substring(0, at);
        // Without a '.', lastIndexOf gives -1 and the whole name stays.
        name = name.substring(name.lastIndexOf('.') + 1);
        // The suffix is removed only at the end: "DB2Driver" gives "DB2", and "Driver" alone gives
        // "".
        if (name.endsWith(suffix))
            name = name.substring(0, name.length() - suffix.length());
        return name;
    }
}
