package com.ellefen.jdbcx.base;

import com.ellefen.jdbc.base.BaseClassUtility;

import java.io.PrintWriter;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

import javax.naming.Reference;
import javax.naming.Referenceable;
import javax.naming.StringRefAddr;
import javax.sql.DataSource;

/**
 * Base of the com.ellefen DataSources. A subclass named &lt;Root&gt;DataSource opens its
 * connections through com.ellefen.jdbc.&lt;root&gt;.&lt;Root&gt;Driver with the URL
 * "jdbc:datadirect:&lt;root&gt;://serverName:portNumber;databaseName=...;" followed by the
 * subclass's own name=value pairs; its Reference names &lt;Root&gt;DataSourceFactory.
 */
public abstract class BaseDataSource implements DataSource, Referenceable, Serializable {
    private static String footprint = "$Revision:   3.0.6.0  $";

    // Package access: BaseDataSourceFactory fills them from a Reference.
    String description = "";
    String serverName = "";
    /**
     * It defaults to 0, which is then written into the URL as ":0".
     */
    int portNumber;
    String databaseName = "";
    String user = "";
    String password = "";
    int loginTimeout;
    /**
     * transient: the log writer is not serialized and is null after deserialization.
     */
    transient PrintWriter logWriter;

    public void setDescription(String value) { description = value; }
    public void setServerName(String value) { serverName = value; }
    public void setPortNumber(int value) { portNumber = value; }
    public void setDatabaseName(String value) { databaseName = value; }
    public void setUser(String value) { user = value; }
    public void setPassword(String value) { password = value; }

    /** The subclass adds its own addresses to the Reference. */
    protected void implAddProperties(Reference ref) {
    }

    /** The subclass's own "name=value" pairs joined by ';' (empty: none). */
    protected String implGetPropertyNameValuePairs() throws SQLException {
        return "";
    }

    public Reference getReference() {
        // The factory name is this class's name plus "Factory", so each subclass needs a matching
        // factory class; no factory location is given.
        Reference ref = new Reference(getClass().getName(), getClass().getName() + "Factory", null);
        ref.add(new StringRefAddr("description", description));
        ref.add(new StringRefAddr("serverName", serverName));
        ref.add(new StringRefAddr("portNumber", Integer.toString(portNumber)));
        ref.add(new StringRefAddr("databaseName", databaseName));
        ref.add(new StringRefAddr("user", user));
        ref.add(new StringRefAddr("password", password));
        ref.add(new StringRefAddr("loginTimeout", Integer.toString(loginTimeout)));
        implAddProperties(ref);
        return ref;
    }

    public Connection getConnection() throws SQLException {
        return getConnection(user, password);
    }

    /**
     * The parameters override the fields. A null user or password is left out of the connection
     * properties.
     */
    public Connection getConnection(String user, String password) throws SQLException {
        String root = BaseClassUtility.getRootName(getClass().getName(), "DataSource");
        String url = "jdbc:datadirect:" + root.toLowerCase() + "://" + serverName + ":" + portNumber;
        if (databaseName != null && databaseName.length() > 0)
            url += ";databaseName=" + databaseName;
        // Subclasses must return a non-null string here.
        String pairs = implGetPropertyNameValuePairs();
        if (pairs.length() > 0)
            url += ";" + pairs;
        Properties info = new Properties();
        if (user != null)
            info.setProperty("user", user);
        if (password != null)
            info.setProperty("password", password);
        Driver driver;
        try {
            // Loading the driver class also runs its static registration. The connection is opened
            // through this instance, not through DriverManager.
            driver = (Driver) Class.forName("com.ellefen.jdbc." + root.toLowerCase() + "." + root + "Driver")
                .getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new SQLException(e.toString(), "08001", e);
        }
        // The driver shares the root with this class, so it accepts the URL and never returns null
        // here.
        return driver.connect(url, info);
    }

    public PrintWriter getLogWriter() { return logWriter; }
    public void setLogWriter(PrintWriter out) { logWriter = out; }
    public int getLoginTimeout() { return loginTimeout; }
    /**
     * loginTimeout is only stored and written to the Reference; getConnection does not pass it on.
     */
    public void setLoginTimeout(int seconds) { loginTimeout = seconds; }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }

    public <T> T unwrap(Class<T> iface) throws SQLException {
        // There is no wrapped object: unwrap succeeds only for types this object itself
        // implements.
        if (iface.isInstance(this))
            return iface.cast(this);
        throw new SQLException("Not a wrapper for " + iface.getName());
    }

    public boolean isWrapperFor(Class<?> iface) {
        return iface.isInstance(this);
    }
}
