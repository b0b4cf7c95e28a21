/*
 * Informix JDBC connection built on BaseConnection. It lists the connection properties the driver
 * accepts, then creates and keeps the InformixImplConnection. It hands that connection and the
 * held metadata object to each new InformixEscapeTranslator. getCommunication and
 * createEscapeTranslator read the stored implConnection, so createImplConnection has to run before
 * them.
 */
package com.ellefen.jdbc.informix;

import com.ellefen.jdbc.base.BaseConnection;
import com.ellefen.jdbc.base.BaseConnectionProperties;
import com.ellefen.jdbc.base.BaseDriverPropertyInfos;
import com.ellefen.jdbc.base.BaseEscapeTranslator;
import com.ellefen.jdbc.base.BaseImplConnection;
import com.ellefen.jdbc.base.BaseImplDatabaseMetaData;
import com.ellefen.jdbc.informix.sqli.InformixSQLICommunication;

import java.sql.SQLException;

public class InformixConnection extends BaseConnection {

    private static String footprint = "$Revision:   3.5.1.0  $";

    /**
     * Set by createImplConnection and shared with the escape translator and getCommunication.
     */
    InformixImplConnection implConnection = null;
    InformixImplDatabaseMetaData  databaseMetaData = null;

    /**
     * Each entry gives a property name, a description, a default, a list of allowed values or
     * null, and a flag. user, password and informixServer are the entries passed true.
     */
    protected void getImplPropertyInfo(BaseDriverPropertyInfos propInfo) {

        propInfo.put("serverName",
                     "Database Server Host Name",
                     "",
                     null,
                     false);

        propInfo.put("portNumber",
                     "Database Server Port Number",
                     "",
                     null,
                     false);

        propInfo.put("user",
                     "Login ID",
                     "",
                     null,
                     true);

        propInfo.put("password",
                     "Login Password",
                     "",
                     null,
                     true);
        
        propInfo.put("informixServer",
                     "Informix Server Name",
                     "",
                     null,
                     true);

        propInfo.put("databaseName",
                     "Database Name",
                     "",
                     null,
                     false);

        propInfo.put("codePageOverride",
                     "Code Page Override",
                     "",
                     null,
                     false);

        // Allowed DBDATE values: order of day, month and year
        // (2 or 4 digit year) followed by an optional delimiter.
        String[] allowableDbDateValues = {
                 ""
               , "DMY2"
               , "DMY2-"
               , "DMY2."
               , "DMY2/"
               , "DMY4"
               , "DMY4-"
               , "DMY4."
               , "DMY4/"
               , "MDY2"
               , "MDY2-"
               , "MDY2."
               , "MDY2/"
               , "MDY4"
               , "MDY4-"
               , "MDY4."
               , "MDY4/"
               , "Y4DM"
               , "Y4DM-"
               , "Y4DM."
               , "Y4DM/"
               , "Y4MD"
               , "Y4MD-"
               , "Y4MD."
               , "Y4MD/"
               , "Y2DM"
               , "Y2DM-"
               , "Y2DM."
               , "Y2DM/"
               , "Y4MD"
               , "Y4MD-"
               , "Y4MD."
               , "Y4MD/"
        } ;
        // Defaults to Y4MD-, one of the listed values, and is the only property given a list of
        // allowed values.
        propInfo.put("dbdate",
                     "DBDATE Environment Variable",
                     "Y4MD-",
                     allowableDbDateValues,
                     false);
    }

    protected BaseImplConnection createImplConnection(BaseConnectionProperties properties) {
        // Replaces any earlier implConnection; the same object is returned to the base class and
        // kept here.
        implConnection = new  InformixImplConnection (this);
        return implConnection;
    }

    public BaseImplDatabaseMetaData createImplDatabaseMetaData(BaseConnectionProperties properties) throws SQLException {
        // Returns the stored metadata field without creating one.
        return databaseMetaData;

    }

    public BaseEscapeTranslator createEscapeTranslator() throws SQLException {
        // Both references are taken as they are held now. The translator sees later changes inside
        // those objects, but not a later reassignment of these fields.
        return new InformixEscapeTranslator(implConnection, databaseMetaData);
    }

    public InformixSQLICommunication getCommunication() {
        return implConnection.comm;
    }

}
