package com.solsario.datadirect.jdbcx.base;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.RefAddr;
import javax.naming.Reference;
import javax.naming.spi.ObjectFactory;

/**
 * Base DataSource factory class.
 */
public class BaseDataSourceFactory implements ObjectFactory {

    private static String footprint = "$Revision:   1.1.5.0  $";

    /**
     * Rewrites a reference to the com.solsario DataSource into one for the com.ellefen DataSource
     * and lets the matching com.ellefen factory resolve it.
     */
    public Object getObjectInstance(Object refObj, Name name, Context nameCtx, Hashtable environment) throws Exception {
        Reference ref = (Reference) refObj;
        String driverName = getDriverName();
        String dataSourceClassName = "com.solsario.datadirect.jdbcx." + driverName.toLowerCase() + "." + driverName + "DataSource";

        if (ref.getClassName().equals(dataSourceClassName)) {
            String dataSourceFactoryClassName = "com.ellefen.jdbcx." + driverName.toLowerCase() + "." + driverName + "DataSourceFactory";
            String dataSourceClassNameToUse = "com.ellefen.jdbcx." + driverName.toLowerCase() + "." + driverName + "DataSource";

            com.ellefen.jdbcx.base.BaseDataSourceFactory df =
                (com.ellefen.jdbcx.base.BaseDataSourceFactory) Class.forName(dataSourceFactoryClassName).newInstance();

            // Every address entry is copied so the com.ellefen factory sees the same properties
            // under its own class name.
            Reference myRef = new Reference(dataSourceClassNameToUse);
            Enumeration refEnum = ref.getAll();
            while (refEnum.hasMoreElements()) {
                myRef.add((RefAddr) refEnum.nextElement());
            }

            return df.getObjectInstance(myRef, name, nameCtx, environment);
        }
        // Null tells the naming layer this factory cannot build the referenced object.
        return null;
    }

    /**
     * Relies on the default class@hash toString(). For
     * "com.solsario.datadirect.jdbcx.db2.DB2DataSourceFactory@1f" the fourth dot ends "jdbcx", the
     * next ends "db2", and the result is "DB2".
     */
    public String getDriverName() {
        String s = toString();
        int offset = 0, i, j, n = 0;
        // move the offset to the 4th . character
        for (i = 0; i < 4; i++) {
            offset = s.indexOf(".", offset + 1);
        }
        j = s.indexOf(".", offset + 1) + 1;
        i = s.indexOf("DataSourceFactory", j);
        return s.substring(j, i);
    }
}
