package com.solsario.datadirect.jdbcx.base;

import static org.junit.Assert.*;

import java.net.ServerSocket;
import java.sql.SQLException;
import java.util.Collections;
import javax.naming.Reference;
import javax.naming.StringRefAddr;
import javax.naming.spi.ObjectFactory;
import javax.sql.DataSource;
import org.junit.Test;

/**
 * The com.solsario DataSource factories hand a JNDI Reference on to the com.ellefen factory of the
 * same driver, which builds the com.ellefen DataSource.
 */
public class BaseDataSourceFactoryTest {

    private static final String[][] DRIVERS = {{"oracle", "Oracle"}, {"sybase", "Sybase"},
        {"db2", "DB2"}, {"informix", "Informix"}};

    @Test
    public void referenceResolvesToEllefenDataSourceThatConnectsToTheServerNamed() throws Exception {
        int port;
        // An ephemeral port is taken and released at once, so nothing listens on it when the
        // DataSource tries to connect.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        // Each pair is the package segment and the class prefix: {"oracle", "Oracle"} names
        // com.solsario.datadirect.jdbcx.oracle.OracleDataSourceFactory.
        for (String[] d : DRIVERS) {
            ObjectFactory f = (ObjectFactory) Class.forName(
                "com.solsario.datadirect.jdbcx." + d[0] + "." + d[1] + "DataSourceFactory").getDeclaredConstructor().newInstance();
            Reference ref = new Reference("com.solsario.datadirect.jdbcx." + d[0] + "." + d[1] + "DataSource");
            ref.add(new StringRefAddr("serverName", "127.0.0.1"));
            ref.add(new StringRefAddr("portNumber", Integer.toString(port)));
            ref.add(new StringRefAddr("databaseName", "history"));
            ref.add(new StringRefAddr("user", "his"));
            Object ds = f.getObjectInstance(ref, null, null, null);
            assertEquals("com.ellefen.jdbcx." + d[0] + "." + d[1] + "DataSource", ds.getClass().getName());
            // The built DataSource must give back the server, port and user it was made from.
            Reference back = ((javax.naming.Referenceable) ds).getReference();
            assertEquals("127.0.0.1", back.get("serverName").getContent());
            assertEquals(Integer.toString(port), back.get("portNumber").getContent());
            assertEquals("his", back.get("user").getContent());
            // The port is closed, so the connection has to fail with SQLState 08001; the driver
            // name is the failure message.
            try {
                ((DataSource) ds).getConnection();
                fail(d[1]);
            } catch (SQLException e) {
                assertEquals(d[1], "08001", e.getSQLState());
            }
            // A Reference to another class is not this factory's.
            assertNull(f.getObjectInstance(new Reference("javax.sql.DataSource"), null, null, new java.util.Hashtable<>(Collections.emptyMap())));
        }
    }
}
