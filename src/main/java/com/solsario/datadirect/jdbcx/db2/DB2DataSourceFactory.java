package com.solsario.datadirect.jdbcx.db2;

import com.solsario.datadirect.jdbcx.base.BaseDataSourceFactory;

/**
 * The DB2 DataSource factory class.
 *
 * @version $Revision:   1.0.5.0  $
 */
public class DB2DataSourceFactory extends BaseDataSourceFactory {

    /**
     * Revision footprint string.
     */
    private static String footprint = "$Revision:   1.0.5.0  $";
}
