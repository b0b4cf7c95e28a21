/*
 * Extends BaseConnection with Oracle-specific parts: it lists the connection properties the driver
 * accepts and builds the Oracle implementation connection. It hands that connection to the
 * database metadata and escape translator it creates. The oic field is the shared state:
 * createImplConnection sets it, createImplDatabaseMetaData copies its version string and derives
 * major and minor versions, and createEscapeTranslator passes it on. Both later calls therefore
 * depend on createImplConnection having run first.
 */
package com.ellefen.jdbc.oracle;

import com.ellefen.jdbc.base.BaseConnection;
import com.ellefen.jdbc.base.BaseConnectionProperties;
import com.ellefen.jdbc.base.BaseDriverPropertyInfos;
import com.ellefen.jdbc.base.BaseEscapeTranslator;
import com.ellefen.jdbc.base.BaseImplConnection;
import com.ellefen.jdbc.base.BaseImplDatabaseMetaData;

import java.sql.SQLException;

public class OracleConnection extends BaseConnection
{
    private static String   footprint = "$Revision:   3.20.1.0  $";
    /**
     * Holds the most recent metadata object; each createImplDatabaseMetaData call replaces it.
     */
    public OracleImplDatabaseMetaData   oidm = null;
    /**
     * Null until createImplConnection sets it; the metadata and escape translator factories read
     * it.
     */
    public OracleImplConnection         oic = null;

    /**
     * Each entry gives a property name, a description and a default value as a string. Only
     * wireProtocolMode, serverType and authenticationMethod also pass a list of allowed values.
     */
    protected void getImplPropertyInfo(BaseDriverPropertyInfos bdpis) 
    {
        bdpis.put("user", 
            "Oracle user", 
            "", 
            null, 
            false);
        bdpis.put("password", 
            "Oracle Password", 
            "", 
            null, 
            false);
        bdpis.put("serverName", 
            "Database Server Host Name", 
            "", 
            null, 
            false);
        bdpis.put("portNumber", 
            "Database Server Port Number", 
            "1521", 
            null, 
            false);
        bdpis.put("SID", 
            "Oracle SID", 
            "", 
            null, 
            false);
        bdpis.put("refCursorSupport", 
            "REFCURSOR variables returned as multiple result sets", 
            "true", 
            null, 
            false);
        bdpis.put("FetchTSWTZasTimestamp", 
            "turn on to fetch TIMESTAMP WITH TIMEZONES values as timestamps", 
            "false", 
            null, 
            false);
        bdpis.put("CatalogIncludesSynonyms", 
            "return (proc)column and Indexinfo for synonyms (slower)", 
            "true", 
            null, 
            false);
        bdpis.put("CatalogOptions", 
            "integer bitmask configuring the DatabaseMetadata catalog resultsets", 
            "2",
            null, 
            false);
        bdpis.put("serviceName", 
            "Oracle service name", 
            "", 
            null, 
            false);
        bdpis.put("TNSNamesFile", 
            "Fully qualified path of the file containing TNS name information. Typically, this file is named TNSNAMES.ORA", 
            "", 
            null, 
            false);
        bdpis.put("TNSServerName", 
            "The name of the entry within the TNSNamesFile to be used for connection information", 
            "", 
            null, 
            false);
        bdpis.put("codePageOverride", 
            "Code page override", 
            "", 
            null, 
            false);
        bdpis.put("enableCancelTimeout", 
            "Enable Cancel Timeout", 
            "false", 
            null, 
            false);
        bdpis.put("sendFloatParametersAsString", 
            "Indicates whether float/real/double parameters are to be sent to the server in string format", 
            "false", 
            null, 
            false);
        bdpis.put("supportLinks", 
            "Indicates whether the application intends to use Oracle database links", 
            "false", 
            null, 
            false);
        bdpis.put("wireProtocolMode", 
            "Indicates whether the driver should optimize for repeating result set data (2) or non-repeating result set data (1)", 
            "1",
            new String[] {"1","2"}, 
            false);
        bdpis.put("serverType", 
            "Determines whether a connection is established to a dedicated or shared server process", 
            "",
            new String[] {"","dedicated","shared"}, 
            false);
        bdpis.put("authenticationMethod", 
            "Authentication method used to connect", 
            "auto",
            new String[] {"auto", "type4", "type2", "client", "none"}, 
            false);
    }

	/**
	 * Returns a fixed false, independent of any connection property.
	 */
	@Override
	public boolean getBatchIsJDBCCompliant() {
		return false;
	}
	
    public BaseImplDatabaseMetaData createImplDatabaseMetaData(BaseConnectionProperties bcp) throws SQLException 
    {
        oidm = new OracleImplDatabaseMetaData();
        // Without an implementation connection, the metadata gets no connection, version string or
        // version numbers.
        if (oic != null)
        {
            oidm.oic = oic;
            oidm.databaseProductVersion = oic.oracleServerVersionString;
            // version number is encoded as major * 10^8 + minor * 10^6 + ...
            int temp = (int) (oic.oracleServerVersion/100000000L);
            oidm.databaseMajorVersion = new Integer(temp);
            // The minor version removes the major part and divides by 10^6: 1002000000 gives major
            // 10 and minor 2.
            temp = (int) ((oic.oracleServerVersion - oidm.databaseMajorVersion.intValue() * 100000000L)/1000000L);
            oidm.databaseMinorVersion = new Integer(temp);
        }
        return oidm;
    }


    protected BaseImplConnection createImplConnection(BaseConnectionProperties bcp) throws SQLException 
    {
        // Kept in oic so later metadata and escape translator calls reach this same connection.
        oic = new OracleImplConnection(this);
        return oic;
    }

    public BaseEscapeTranslator createEscapeTranslator() throws SQLException
    {
        // The translator reads oic's server version, so this must run after createImplConnection
        // to receive a non-null connection.
        return (BaseEscapeTranslator) new OracleEscapeTranslator(oic);
    }
}
