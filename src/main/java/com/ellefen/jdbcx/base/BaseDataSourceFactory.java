package com.ellefen.jdbcx.base;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.RefAddr;
import javax.naming.Reference;
import javax.naming.spi.ObjectFactory;

/**
 * Base of the com.ellefen DataSource factories: &lt;Root&gt;DataSourceFactory builds a
 * &lt;Root&gt;DataSource from a Reference to that class (as BaseDataSource.getReference writes
 * it); a missing address leaves the field at its default.
 */
public class BaseDataSourceFactory implements ObjectFactory {
    private static String footprint = "$Revision:   3.0.6.0  $";

    /** The subclass reads its own addresses into <code>ds</code>. */
    protected void implLoadProperties(Reference ref, BaseDataSource ds) {
    }

    public Object getObjectInstance(Object refObj, Name name, Context nameCtx, Hashtable environment) throws Exception {
        if (!(refObj instanceof Reference))
            return null;
        Reference ref = (Reference) refObj;
        String factoryName = getClass().getName();
        // "...OracleDataSourceFactory" gives "...OracleDataSource"; a factory's class name must
        // end in "Factory".
        String dataSourceName = factoryName.substring(0, factoryName.length() - "Factory".length());
        // Null tells the naming layer that this factory cannot build the referenced object.
        if (!ref.getClassName().equals(dataSourceName))
            return null;
        // The DataSource needs a public no-argument constructor. Its own defaults, such as
        // Oracle's port 1521, remain for any missing address.
        BaseDataSource ds = (BaseDataSource) Class.forName(dataSourceName).getDeclaredConstructor().newInstance();
        ds.description = get(ref, "description", ds.description);
        ds.serverName = get(ref, "serverName", ds.serverName);
        // A non-numeric portNumber or loginTimeout throws NumberFormatException out of this
        // method.
        ds.portNumber = Integer.parseInt(get(ref, "portNumber", Integer.toString(ds.portNumber)));
        ds.databaseName = get(ref, "databaseName", ds.databaseName);
        ds.user = get(ref, "user", ds.user);
        ds.password = get(ref, "password", ds.password);
        ds.loginTimeout = Integer.parseInt(get(ref, "loginTimeout", Integer.toString(ds.loginTimeout)));
        // Subclass addresses are read after the base fields.
        implLoadProperties(ref, ds);
        return ds;
    }

    private static String get(Reference ref, String addrType, String dflt) {
        RefAddr a = ref.get(addrType);
        // Address content must be a String; a null content keeps the default.
        return a == null || a.getContent() == null ? dflt : (String) a.getContent();
    }
}
