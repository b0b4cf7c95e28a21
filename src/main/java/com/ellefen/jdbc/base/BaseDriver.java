package com.ellefen.jdbc.base;

import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * Base of the com.ellefen drivers. A subclass named &lt;Root&gt;Driver accepts URLs of the form
 * "jdbc:datadirect:&lt;root&gt;://host:port;name=value;..." and opens them through the class
 * com.ellefen.jdbc.&lt;root&gt;.&lt;Root&gt;Connection, loaded by name.
 */
public abstract class BaseDriver implements Driver {
    private static String footprint = "$Revision:   3.0.6.0  $";

    /**
     * Registration failures are swallowed, so a subclass's static initializer never throws.
     */
    protected static void registerDriver(Driver driver) {
        try {
            // A failed registration leaves the driver unregistered without an error.
            DriverManager.registerDriver(driver);
        } catch (Exception e) {
        }
    }

    /**
     * Prints the driver's name, version and property descriptions.
     */
    protected static void dumpDriverInfo(Driver driver) throws Exception {
        System.out.println(driver.getClass().getName() + " " + driver.getMajorVersion() + "." + driver.getMinorVersion());
        // Only BaseDriver subclasses can be passed. The bare URL prefix yields info plus
        // serverName "" only.
        DriverPropertyInfo[] infos = driver.getPropertyInfo(((BaseDriver) driver).urlPrefix(), new Properties());
        for (int i = 0; i < infos.length; i++)
            System.out.println(infos[i].name + "=" + infos[i].value + " (" + infos[i].description + ")");
    }

    private String rootName() {
        return BaseClassUtility.getRootName(getClass().getName(), "Driver");
    }

    private String urlPrefix() {
        return "jdbc:datadirect:" + rootName().toLowerCase() + "://";
    }

    public boolean acceptsURL(String url) throws SQLException {
        // The URL's case is ignored; a null URL is never accepted.
        return url != null && url.toLowerCase().startsWith(urlPrefix());
    }

    /**
     * Puts the connection properties of <code>info</code> and of the URL (host as serverName, port
     * as portNumber, then each name=value after a ';') into one set; the URL's win.
     */
    protected Properties parseURL(String url, Properties info) {
        Properties props = new Properties();
        if (info != null)
            props.putAll(info);
        String[] parts = url.substring(urlPrefix().length()).split(";");
        String hostPort = parts[0];
        // The last ':' separates the port. Without a ':', the whole part is serverName, and a
        // portNumber from info stays.
        int colon = hostPort.lastIndexOf(':');
        props.setProperty("serverName", colon < 0 ? hostPort : hostPort.substring(0, colon));
        if (colon >= 0)
            props.setProperty("portNumber", hostPort.substring(colon + 1));
        for (int i = 1; i < parts.length; i++) {
            int eq = parts[i].indexOf('=');
            // A part without '=' or with an empty name is skipped; an empty value is kept. Of
            // repeated names, the last one wins.
            if (eq > 0)
                props.setProperty(parts[i].substring(0, eq).trim(), parts[i].substring(eq + 1).trim());
        }
        return props;
    }

    /**
     * Returns null for a URL of another driver. Otherwise the &lt;Root&gt;Connection class opens
     * the connection (<code>open(Properties)</code>); any failure ends in an SQLException, state
     * 08001 where the connection layer gave none.
     */
    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url))
            return null;
        Properties props = parseURL(url, info);
        String root = rootName();
        String className = "com.ellefen.jdbc." + root.toLowerCase() + "." + root + "Connection";
        try {
            // The connection class needs a public no-argument constructor and a public
            // open(Properties).
            Class c = Class.forName(className);
            Object con = c.getDeclaredConstructor().newInstance();
            return (Connection) c.getMethod("open", Properties.class).invoke(con, props);
        } catch (InvocationTargetException e) {
            // An SQLException thrown by open passes through unchanged; any other cause is wrapped
            // with state 08001.
            Throwable t = e.getCause();
            if (t instanceof SQLException)
                throw (SQLException) t;
            throw new SQLException(String.valueOf(t), "08001", t);
        } catch (ClassNotFoundException e) {
            throw new SQLException("[ellefen][" + root + " JDBC Driver]Connection layer " + className + " is not available", "08001", e);
        } catch (Exception e) {
            // This also covers reflection failures and an open result that is not a Connection.
            throw new SQLException(e.toString(), "08001", e);
        }
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) throws SQLException {
        // For a URL of another driver, only info plus serverName "" is listed.
        Properties props = parseURL(acceptsURL(url) ? url : urlPrefix(), info);
        DriverPropertyInfo[] result = new DriverPropertyInfo[props.size()];
        int i = 0;
        for (String name : props.stringPropertyNames())
            result[i++] = new DriverPropertyInfo(name, props.getProperty(name));
        return result;
    }

    public int getMajorVersion() {
        return 3;
    }

    public int getMinorVersion() {
        return 0;
    }

    public boolean jdbcCompliant() {
        return true;
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
