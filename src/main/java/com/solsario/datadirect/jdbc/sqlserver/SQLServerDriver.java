package com.solsario.datadirect.jdbc.sqlserver;

import com.solsario.datadirect.jdbc.base.BaseDriver;

/**
 * JDBC driver for SQL Server databases that delegates to the wrapped driver implementation.
 */
public class SQLServerDriver extends BaseDriver {

    /**
     * Revision footprint string.
     */
    private static String footprint = "$Revision:   1.0.5.0  $";

    static {
        // register with JDBC
        registerDriver(new SQLServerDriver());
    }
}
