package com.ellefen.jdbcx.db2;

import com.ellefen.jdbcx.base.BaseDataSourceFactory;

/**
 * Builds a DB2DataSource from its JNDI Reference.
 */
public class DB2DataSourceFactory extends BaseDataSourceFactory {
    /**
     * Builds only from References whose class name is com.ellefen.jdbcx.db2.DB2DataSource.
     */
    private static String footprint = "$Revision:   3.0.6.0  $";
}
