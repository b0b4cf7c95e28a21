/*
 * Holds the SQL Server-specific connection settings for an XA-capable data source and exposes them
 * as bean properties. Boolean and integer settings other than packetSize are kept as strings, so
 * their getters parse them and their setters format them, while string setters map null back to a
 * default. The same string fields are written into a JNDI Reference by implAddProperties, which
 * the companion factory reads back by name, and are joined into a semicolon-separated list by
 * implGetPropertyNameValuePairs. Creating an XA resource switches selectMethod to cursor on this
 * data source before passing it to the new resource.
 */
package com.ellefen.jdbcx.sqlserver;

import com.ellefen.jdbc.base.BaseConnection;
import com.ellefen.jdbcx.base.BaseImplXAResource;
import com.ellefen.jdbcx.base.BaseXADataSource;

import java.sql.SQLException;

import javax.naming.Reference;
import javax.naming.StringRefAddr;

public class SQLServerDataSource extends BaseXADataSource {

    private static String footprint = "$Revision:   3.14.1.0  $";

    // Note: lack of access modifier is deliberate.  Only those within this
    // package can access these.

    String selectMethod = "direct";                 // NOTE: specific to SQLServer
    /**
     * Booleans and the host process number are held as text so they can be copied straight into a
     * Reference and the property list; their getters parse the text again on each call.
     */
    String sendStringParametersAsUnicode = "true";  // NOTE: specific to SQLServer
    String useServerSideUpdatableCursors = "false"; // NOTE: specific to SQLServer
    String programName = "";                        // NOTE: specific to SQLServer
    String hostProcess = "0";                       // NOTE: specific to SQLServer
    String netAddress = "000000000000";             // NOTE: specific to SQLServer
    String WSID = "";                               // NOTE: specific to SQLServer
    String codePageOverride = "";                   // NOTE: specific to SQLServer
    String alwaysReportTriggerResults = "false";    // NOTE: specific to SQLServer
    String xaTransactionGroup = "";                 // NOTE: specific to SQLServer
    String receiveStringParameterType = "nvarchar"; // NOTE: specific to SQLServer
    String authenticationMethod = "auto";           // NOTE: specific to SQLServer
    /**
     * The only setting kept as an int; it is turned into decimal text when written to a Reference
     * or the property list, and the factory parses it back.
     */
    int packetSize = 0;                             // NOTE: specific to SQLServer

    public SQLServerDataSource() {
        super();
        // Replaces whatever port the base constructor leaves with 1433; a later setPortNumber call
        // still overrides it.
        setPortNumber(1433); // set the default port number
    }

    public final boolean getSendStringParametersAsUnicode() {
        // new Boolean(String) yields true only for "true" in any letter case, so text such as
        // "yes", or null copied in by the factory, reads as false.
        return new Boolean(sendStringParametersAsUnicode).booleanValue();
    }

    public final void setSendStringParametersAsUnicode(boolean value) {
        sendStringParametersAsUnicode = new Boolean(value).toString();
    }

    public final String getSelectMethod() {
        return selectMethod;
    }

    public final void setSelectMethod(java.lang.String newValue) {
        // Null restores the initial direct value instead of being stored, so this setter never
        // leaves the field null.
        if (newValue == null)
            selectMethod = "direct";
        else
            selectMethod = newValue;
    }

    public final boolean getUseServerSideUpdatableCursors() {
        return new Boolean(useServerSideUpdatableCursors).booleanValue();
    }

    public final void setUseServerSideUpdatableCursors(boolean value) {
        useServerSideUpdatableCursors = new Boolean(value).toString();
    }

    public final String getProgramName() {
        return programName;
    }

    public final void setProgramName(java.lang.String newValue) {
        if (newValue == null)
            programName = "";
        else
            programName = newValue;
    }

    public final int getHostProcess() {
        // Parses the stored text on each call; the setter always stores digits, so a
        // NumberFormatException here can come only from text assigned directly within the package,
        // such as by the factory.
        return new Integer(hostProcess).intValue();
    }

    public final void setHostProcess(int val) {
        hostProcess = new Integer(val).toString();
    }

    public final String getNetAddress() {
        return netAddress;
    }

    public final void setNetAddress(java.lang.String newValue) {
        // Null becomes the empty string, not the initial twelve-zero value.
        if (newValue == null)
            netAddress = "";
        else
            netAddress = newValue;
    }

    public final String getWSID() {
        return WSID;
    }

    public final void setWSID(java.lang.String newValue) {
        if (newValue == null)
            WSID = "";
        else
            WSID = newValue;
    }

    public final String getCodePageOverride() {
        return codePageOverride;
    }

    public final void setCodePageOverride(java.lang.String newValue) {
        if (newValue == null)
            codePageOverride = "";
        else
            codePageOverride = newValue;
    }

    public final boolean getAlwaysReportTriggerResults() {
        return new Boolean(alwaysReportTriggerResults).booleanValue();
    }

    public final void setAlwaysReportTriggerResults(boolean value) {
        alwaysReportTriggerResults = new Boolean(value).toString();
    }

    public final String getXATransactionGroup() {
        return xaTransactionGroup;
    }

    public final void setXATransactionGroup(java.lang.String newValue) {
        if (newValue == null)
            xaTransactionGroup = "";
        else
            xaTransactionGroup = newValue;
    }

    public final String getReceiveStringParameterType() {
        return receiveStringParameterType;
    }

    public final void setReceiveStringParameterType(java.lang.String newValue) {
        if (newValue == null)
            receiveStringParameterType = "nvarchar";
        else
            receiveStringParameterType = newValue;
    }

    public final String getAuthenticationMethod() {
        return authenticationMethod;
    }

    public final void setAuthenticationMethod(java.lang.String newValue) {
        if (newValue == null)
            authenticationMethod = "auto";
        else
            authenticationMethod = newValue;
    }

    public final int getPacketSize() {
        return packetSize;
    }

    public final void setPacketSize(int val) {
        packetSize = val;
    }

    /**
     * Adds one StringRefAddr per setting under the same names the factory looks up, so a data
     * source bound in JNDI can be rebuilt with these values; the first eight are added
     * unconditionally.
     */
    protected void implAddProperties(Reference ref) {
        ref.add(new StringRefAddr("selectMethod", selectMethod));
        ref.add(new StringRefAddr("sendStringParametersAsUnicode", sendStringParametersAsUnicode));
        ref.add(new StringRefAddr("useServerSideUpdatableCursors", useServerSideUpdatableCursors));
        ref.add(new StringRefAddr("hostProcess", hostProcess));
        ref.add(new StringRefAddr("netAddress", netAddress));
        ref.add(new StringRefAddr("alwaysReportTriggerResults", alwaysReportTriggerResults));
        ref.add(new StringRefAddr("receiveStringParameterType", receiveStringParameterType));
        ref.add(new StringRefAddr("authenticationMethod", authenticationMethod));

        // The setters never store null, so these checks skip a field only when a direct package
        // assignment left it null, for example the factory copying an address whose content is
        // null.
        if (programName != null)
            ref.add(new StringRefAddr("programName", programName));
        if (WSID != null)
            ref.add(new StringRefAddr("WSID", WSID));
        if (codePageOverride != null)
            ref.add(new StringRefAddr("codePageOverride", codePageOverride));
        if (xaTransactionGroup != null)
            ref.add(new StringRefAddr("xaTransactionGroup", xaTransactionGroup));

        // For example a packetSize of 4096 is stored as "4096", which the factory converts back
        // with Integer.parseInt.
        ref.add(new StringRefAddr("packetSize", Integer.toString(packetSize)));
    }

    /**
     * Builds name=value pairs joined by semicolons in a fixed order, with packetSize always last.
     * With the defaults the result begins
     * "selectMethod=direct;sendStringParametersAsUnicode=true;useServerSideUpdatableCursors=false;hostProcess=0"
     * and ends ";xaTransactionGroup=;packetSize=0", because empty strings are non-null and are
     * still included.
     */
    protected String implGetPropertyNameValuePairs() throws SQLException {
        String propertyNameValuePairs = "";
        propertyNameValuePairs += "selectMethod=" + selectMethod;
        propertyNameValuePairs += ";sendStringParametersAsUnicode=" + sendStringParametersAsUnicode;
        propertyNameValuePairs += ";useServerSideUpdatableCursors=" + useServerSideUpdatableCursors;
        propertyNameValuePairs += ";hostProcess=" + hostProcess;
        propertyNameValuePairs += ";netAddress=" + netAddress;
        propertyNameValuePairs += ";alwaysReportTriggerResults=" + alwaysReportTriggerResults;
        propertyNameValuePairs += ";receiveStringParameterType=" + receiveStringParameterType;
        propertyNameValuePairs += ";authenticationMethod=" + authenticationMethod;

        if (programName != null)
            propertyNameValuePairs += ";programName=" + programName;
        if (WSID != null)
            propertyNameValuePairs += ";WSID=" + WSID;
        if (codePageOverride != null)
            propertyNameValuePairs += ";codePageOverride=" + codePageOverride;
        if (xaTransactionGroup != null)
            propertyNameValuePairs += ";xaTransactionGroup=" + xaTransactionGroup;

        propertyNameValuePairs += ";packetSize=" + (new Integer(packetSize).toString());

        return propertyNameValuePairs;
    }

    protected BaseImplXAResource createImplXAResource(BaseConnection conn) {
        // Changes this shared data source, so every later reference and property list built from
        // it carries cursor instead of the value given to setSelectMethod.
        selectMethod = "cursor";
        return new SQLServerImplXAResource(this, conn);
    }
}
