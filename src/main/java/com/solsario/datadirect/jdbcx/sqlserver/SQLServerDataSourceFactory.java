package com.solsario.datadirect.jdbcx.sqlserver;

import com.solsario.datadirect.jdbcx.base.BaseDataSourceFactory;

/**
 * The SQL Server DataSource factory class.
 *
 * @version $Revision:   1.0.5.0  $
 */
public class SQLServerDataSourceFactory extends BaseDataSourceFactory {

    /**
     * Revision footprint string.
     */
    private static String footprint = "$Revision:   1.0.5.0  $";
}
