package com.ellefen.jdbcx.oracle;

import com.ellefen.jdbcx.base.BaseDataSource;

import javax.naming.Reference;
import javax.naming.StringRefAddr;

/**
 * JDBC-X data source for Oracle. The instance is named by SID (the URL's ";SID="), not by
 * databaseName; the port defaults to 1521 as in OracleConnection's property info.
 */
public class OracleDataSource extends BaseDataSource {
    private static String footprint = "$Revision:   3.0.6.0  $";

    String SID = "";

    public OracleDataSource() {
        // The default is set in the constructor, so a Reference without portNumber also gives
        // 1521.
        setPortNumber(1521);
    }

    public final void setSID(String newValue) {
        // Null becomes "", so the URL never reads "SID=null".
        SID = newValue == null ? "" : newValue;
    }

    protected void implAddProperties(Reference ref) {
        ref.add(new StringRefAddr("SID", SID));
    }

    protected String implGetPropertyNameValuePairs() {
        // "SID=" is always sent, even when empty.
        return "SID=" + SID;
    }
}
