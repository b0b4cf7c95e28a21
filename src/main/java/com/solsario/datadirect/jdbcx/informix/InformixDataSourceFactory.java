package com.solsario.datadirect.jdbcx.informix;

import com.solsario.datadirect.jdbcx.base.BaseDataSourceFactory;

/**
 * The Informix DataSource factory class.
 *
 * @version $Revision:   1.0.5.0  $
 */
public class InformixDataSourceFactory extends BaseDataSourceFactory {

    /**
     * Revision footprint string.
     */
    private static String footprint = "$Revision:   1.0.5.0  $";
}
