package com.solsario.datadirect.jdbc.db2;

import com.solsario.datadirect.jdbc.base.BaseDriver;

/**
 * JDBC driver for DB2 databases that delegates to the wrapped driver implementation.
 */
public class DB2Driver extends BaseDriver {

    /**
     * Revision footprint string.
     */
    private static String footprint = "$Revision:   1.0.5.0  $";

    static {
        // register with JDBC
        registerDriver(new DB2Driver());
    }
}
