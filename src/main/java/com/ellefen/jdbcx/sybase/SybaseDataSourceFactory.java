package com.ellefen.jdbcx.sybase;

import com.ellefen.jdbcx.base.BaseDataSourceFactory;

/**
 * Builds a SybaseDataSource from its JNDI Reference.
 */
public class SybaseDataSourceFactory extends BaseDataSourceFactory {
    /**
     * Builds only from References whose class name is com.ellefen.jdbcx.sybase.SybaseDataSource.
     */
    private static String footprint = "$Revision:   3.0.6.0  $";
}
