package com.solsario.datadirect.jdbc.informix;

import com.solsario.datadirect.jdbc.base.BaseDriver;

/**
 * JDBC driver for Informix databases that delegates to the wrapped driver implementation.
 */
public class InformixDriver extends BaseDriver {

    /**
     * Revision footprint string.
     */
    private static String footprint = "$Revision:   1.0.5.0  $";

    static {
        // register with JDBC
        registerDriver(new InformixDriver());
    }
}
