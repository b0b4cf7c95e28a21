package com.solsario.datadirect.jdbcx.sybase;

import com.solsario.datadirect.jdbcx.base.BaseDataSourceFactory;

/**
 * The Sybase DataSource factory class.
 *
 * @version $Revision:   1.0.5.0  $
 */
public class SybaseDataSourceFactory extends BaseDataSourceFactory {

    /**
     * Revision footprint string.
     */
    private static String footprint = "$Revision:   1.0.5.0  $";
}
