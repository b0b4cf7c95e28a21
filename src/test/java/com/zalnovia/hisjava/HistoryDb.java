package com.zalnovia.hisjava;

import java.io.File;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.sql.Connection;
import java.sql.DriverManager;

import org.apache.derby.drda.NetworkServerControl;

/**
 * The databases of the sample project. Its history database ([历史库参数] type 6) is MariaDB on
 * 127.0.0.1:3306, database and user "history", started beforehand (.ci/run, README); connect opens
 * it. ensureServer starts the Derby network server on 127.0.0.1:1527 (the CyberDomain database and
 * the domain stores) in this JVM when none answers.
 */
public class HistoryDb {

    public static Connection connect() throws Exception {
        Class.forName("com.mysql.jdbc.Driver");
        return DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/history?useSSL=false", "history", "<db-password>");
    }

    /**
     * Synchronized so that two callers in this JVM cannot both find no server and both start one.
     */
    public static synchronized void ensureServer() throws Exception {
        NetworkServerControl server = new NetworkServerControl(InetAddress.getByName("127.0.0.1"), 1527);
        try {
            server.ping();
            return;
        } catch (Exception notRunning) {
        }
        // beside the copy of the sample GS_HOME (target/), so that builds in other folders do not share it
        String home = System.getenv("GS_HOME");
        // With GS_HOME unset, the Derby databases go under the JVM's temp folder instead.
        File dir = home != null ? new File(home).getAbsoluteFile().getParentFile() : new File(System.getProperty("java.io.tmpdir"));
        // Set before start so the server creates and opens its databases in that folder.
        System.setProperty("derby.system.home", new File(dir, "derby-history").getPath());
        server.start(new PrintWriter(System.out));
        // 50 pings, 200 ms apart, wait about 10 s. After that the method returns without error,
        // even if the server is not answering.
        for (int i = 0; i < 50; i++) {
            try {
                server.ping();
                return;
            } catch (Exception e) {
                Thread.sleep(200);
            }
        }
    }
}
