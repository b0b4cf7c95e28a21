package com.ellefen.jdbcx.oracle;

import com.ellefen.jdbcx.base.BaseDataSource;
import com.ellefen.jdbcx.base.BaseDataSourceFactory;

import javax.naming.RefAddr;
import javax.naming.Reference;

/**
 * Builds an OracleDataSource from its JNDI Reference; a missing SID address keeps the default.
 */
public class OracleDataSourceFactory extends BaseDataSourceFactory {
    private static String footprint = "$Revision:   3.0.6.0  $";

    protected void implLoadProperties(Reference ref, BaseDataSource ds) {
        RefAddr a = ref.get("SID");
        // An address with null content sets the SID to ""; a missing address keeps it.
        if (a != null)
            ((OracleDataSource) ds).setSID((String) a.getContent());
    }
}
