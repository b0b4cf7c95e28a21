/*
 * Rebuilds the SQL Server settings of a data source from a JNDI Reference by copying each named
 * address's content into the matching package-private field of SQLServerDataSource. The names
 * match those written by SQLServerDataSource.implAddProperties, and the values are copied as raw
 * strings without the null handling or formatting the setters apply.
 */
package com.ellefen.jdbcx.sqlserver;

import com.ellefen.jdbcx.base.BaseDataSource;
import com.ellefen.jdbcx.base.BaseDataSourceFactory;

import javax.naming.Reference;

public class SQLServerDataSourceFactory extends BaseDataSourceFactory {
    private static String footprint = "$Revision:   3.12.1.0  $";

    /**
     * Each lookup has its own try block because ref.get returns null for an absent name, and
     * calling getContent on that null throws NullPointerException. Catching it leaves that field
     * at its initial value and lets the remaining settings still load. A present address whose
     * content is null sets the field to null instead.
     */
    protected void implLoadProperties(Reference ref, BaseDataSource ds) {
        // Requires the base factory to pass an SQLServerDataSource; any other data source type
        // causes a ClassCastException here.
        SQLServerDataSource specDS = (SQLServerDataSource) ds;
        try {
            specDS.selectMethod = (String) ref.get("selectMethod").getContent();
        } catch (NullPointerException npe) {
        }

        try {
            specDS.sendStringParametersAsUnicode = (String) ref.get("sendStringParametersAsUnicode").getContent();
        } catch (NullPointerException npe) {
        }

        try {
            specDS.useServerSideUpdatableCursors = (String) ref.get("useServerSideUpdatableCursors").getContent();
        } catch (NullPointerException npe) {
        }

        try {
            specDS.programName = (String) ref.get("programName").getContent();
        } catch (NullPointerException npe) {
        }

        try {
            specDS.hostProcess = (String) ref.get("hostProcess").getContent();
        } catch (NullPointerException npe) {
        }

        try {
            specDS.netAddress = (String) ref.get("netAddress").getContent();
        } catch (NullPointerException npe) {
        }

        try {
            specDS.WSID = (String) ref.get("WSID").getContent();
        } catch (NullPointerException npe) {
        }

        try {
            specDS.codePageOverride = (String) ref.get("codePageOverride").getContent();
        } catch (NullPointerException npe) {
        }

        try {
            specDS.alwaysReportTriggerResults = (String) ref.get("alwaysReportTriggerResults").getContent();
        } catch (NullPointerException npe) {
        }

        try {
            specDS.xaTransactionGroup = (String) ref.get("xaTransactionGroup").getContent();
        } catch (NullPointerException npe) {
        }

        try {
            specDS.receiveStringParameterType = (String) ref.get("receiveStringParameterType").getContent();
        } catch (NullPointerException npe) {
        }

        try {
            specDS.authenticationMethod = (String) ref.get("authenticationMethod").getContent();
        } catch (NullPointerException npe) {
        }

        try {
            // Integer.parseInt throws NumberFormatException, not NullPointerException, for null or
            // non-numeric content such as an empty string, so that case is not caught here and
            // propagates out of this method.
            specDS.packetSize = Integer.parseInt((String) ref.get("packetSize").getContent());
        } catch (NullPointerException npe) {
        }
    }
}
