package com.ellefen.jdbcx.informix;

import com.ellefen.jdbcx.base.BaseDataSource;
import com.ellefen.jdbcx.base.BaseDataSourceFactory;

import javax.naming.RefAddr;
import javax.naming.Reference;

/**
 * Builds an InformixDataSource from its JNDI Reference; a missing informixServer address keeps
 * the default.
 */
public class InformixDataSourceFactory extends BaseDataSourceFactory {
    private static String footprint = "$Revision:   3.0.6.0  $";

    protected void implLoadProperties(Reference ref, BaseDataSource ds) {
        RefAddr a = ref.get("informixServer");
        // An address with null content sets ""; the cast holds because the base class built an
        // InformixDataSource.
        if (a != null)
            ((InformixDataSource) ds).setInformixServer((String) a.getContent());
    }
}
