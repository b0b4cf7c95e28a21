package com.solsario.datadirect.jdbc.base;

import com.ellefen.jdbc.base.BaseClassUtility;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;

public abstract class BaseDriver implements Driver {

    /**
     * Revision footprint string.
     */
    private static String footprint = "$Revision:   3.0.5.0  $";

    private Driver wrappedDriver;

    /**
     * Registration failures are swallowed, so a subclass's static initializer never throws from
     * here.
     */
    protected static void registerDriver(Driver theDriver) {
        try {
            DriverManager.registerDriver(theDriver);
        } catch (Exception e) {
        }
    }

    /**
     * Returns <code>true</code> if the wrapped driver accepts <code>url</code>.
     *
     * @param url JDBC URL.
     *
     * @return <code>true</code> if the wrapped driver accepts <code>url</code>.
     *
     * @exception java.sql.SQLException Internal error.
     */
    public final boolean acceptsURL(String url) throws SQLException {
        return getWrappedDriver().acceptsURL(url);
    }

    /**
     * Returns an instance of <code>Connection</code> that represents a connection to an underlying driver.
     *
     * @param url JDBC URL.
     *
     * @return an instance of <code>Connection</code> that represents a connection to an underlying driver.
     *
     * @exception java.sql.SQLException Connection establishment problem.
     */
    public final Connection connect(String url, Properties info) throws SQLException {
        return getWrappedDriver().connect(url, info);
    }

    /**
     * Returns the driver's major version number.
     *
     * @return the driver's major version number.
     */
    public final int getMajorVersion() {
        // Driver.getMajorVersion cannot throw SQLException, so a wrapped driver that fails to load
        // reports version 0.
        try {
            return getWrappedDriver().getMajorVersion();
        } catch (SQLException e) {
            return 0;
        }
    }

    /**
     * Returns the driver's minor version number.
     *
     * @return the driver's minor version number.
     */
    public final int getMinorVersion() {
        try {
            return getWrappedDriver().getMinorVersion();
        } catch (SQLException e) {
            return 0;
        }
    }

    /**
     * Returns information about the properties supported by the wrapped driver.
     *
     * @param url JDBC URL.
     * @param info a list of arbitrary string tag/value pairs as connection arguments.
     *
     * @return the property information of the wrapped driver.
     *
     * @exception java.sql.SQLException Connection establishment problem.
     */
    public final DriverPropertyInfo[] getPropertyInfo(String url, Properties info) throws SQLException {
        return getWrappedDriver().getPropertyInfo(url, info);
    }

    /**
     * Returns whether the driver is JDBC compliant.
     *
     * @return whether the driver is JDBC compliant.
     */
    public final boolean jdbcCompliant() {
        // Answered here without loading the wrapped driver.
        return true;
    }

    public java.util.logging.Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }

    // Private Method

    private final Driver getWrappedDriver() throws SQLException {
        // Loaded once and reused. If loading fails the field stays null, so the next call tries
        // again.
        if(wrappedDriver == null) {
            String driverName = BaseClassUtility.getRootName(toString(), "Driver");

            try {
                // The name comes from this object's toString(); a root name of "DB2" loads
                // com.ellefen.jdbc.db2.DB2Driver. Any load or instantiation failure becomes an
                // SQLException carrying only the message.
                wrappedDriver = (Driver) Class.forName("com.ellefen.jdbc." + driverName.toLowerCase() + "." + driverName + "Driver").newInstance();
            } catch (Exception e) {
                throw new SQLException(e.getMessage());
            }
        }

        return wrappedDriver;
    }
 }
