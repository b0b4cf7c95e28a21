package com.ellefen.jdbcx.informix;

import com.ellefen.jdbcx.base.BaseDataSource;

import javax.naming.Reference;
import javax.naming.StringRefAddr;

/**
 * JDBC-X data source for Informix: besides databaseName it names the Informix server
 * (informixServer, required by InformixConnection); no default port.
 */
public class InformixDataSource extends BaseDataSource {
    private static String footprint = "$Revision:   3.0.6.0  $";

    /**
     * It is empty by default, yet always sent in the URL.
     */
    String informixServer = "";

    public final void setInformixServer(String newValue) {
        // Null becomes "", so the URL never reads "informixServer=null".
        informixServer = newValue == null ? "" : newValue;
    }

    protected void implAddProperties(Reference ref) {
        ref.add(new StringRefAddr("informixServer", informixServer));
    }

    protected String implGetPropertyNameValuePairs() {
        // "ol1" gives "informixServer=ol1", which is appended after any databaseName.
        return "informixServer=" + informixServer;
    }
}
