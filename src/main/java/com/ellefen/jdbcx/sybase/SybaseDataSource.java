package com.ellefen.jdbcx.sybase;

import com.ellefen.jdbcx.base.BaseDataSource;

/**
 * JDBC-X data source for Sybase: connects through com.ellefen.jdbc.sybase.SybaseDriver with the standard
 * properties of BaseDataSource.
 */
public class SybaseDataSource extends BaseDataSource {
    /**
     * Root "Sybase": connects through com.ellefen.jdbc.sybase.SybaseDriver, and the Reference
     * names SybaseDataSourceFactory.
     */
    private static String footprint = "$Revision:   3.0.6.0  $";
}
