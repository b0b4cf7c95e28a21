package com.solsario.datadirect.jdbcx.oracle;

import com.solsario.datadirect.jdbcx.base.BaseDataSourceFactory;

/**
 * The Oracle DataSource factory class.
 *
 * @version $Revision:   1.0.5.0  $
 */
public class OracleDataSourceFactory extends BaseDataSourceFactory {

    /**
     * Revision footprint string.
     */
    private static String footprint = "$Revision:   1.0.5.0  $";
}
