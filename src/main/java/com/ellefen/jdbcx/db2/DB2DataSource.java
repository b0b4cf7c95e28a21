package com.ellefen.jdbcx.db2;

import com.ellefen.jdbcx.base.BaseDataSource;

/**
 * JDBC-X data source for DB2: connects through com.ellefen.jdbc.db2.DB2Driver with the standard
 * properties of BaseDataSource.
 */
public class DB2DataSource extends BaseDataSource {
    /**
     * Root "DB2": connects through com.ellefen.jdbc.db2.DB2Driver, and getReference names
     * DB2DataSourceFactory.
     */
    private static String footprint = "$Revision:   3.0.6.0  $";
}
