// Stand-in for the commercial JIDE utils Lm (registration of a licence for the commercial JIDE
// components). The stand-in components in stubs/ are not licensed products, so there is nothing to
// register or check: both calls leave everything as it is.
package com.jidesoft.utils;

import java.awt.Component;

public class Lm {
    /**
     * Any key passes here; JIDE checks it.
     */
    public static void verifyLicense(String companyName, String projectName, String licenseKey) {
        // no licensed component here
    }

    public static void setParent(Component c) {
        // the stand-in shows no licence dialog to parent
    }
}
