package com.zalnovia.upgrade;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.concurrent.TimeUnit;

import org.junit.Assume;

/**
 * The history database the upgrade tools open (MySQL/MariaDB on 127.0.0.1:3306, database and user
 * "history", the password their source writes), and a child JVM for a tool's main, which ends in
 * System.exit. Tests skip when nothing answers on the port.
 */
final class HistoryMySql {

    static Connection connect() throws Exception {
        // A 1-second probe; with nothing listening the test is skipped rather than failed.
        try (Socket s = new Socket()) {
            s.connect(new InetSocketAddress("127.0.0.1", 3306), 1000);
        } catch (IOException e) {
            Assume.assumeNoException("no MySQL/MariaDB on 127.0.0.1:3306", e);
        }
        // Loads the JDBC driver class explicitly before DriverManager is asked for a connection.
        Class.forName("com.mysql.jdbc.Driver");
        return DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/history?useSSL=false", "history", "<db-password>");
    }

    static void exec(Connection con, String... sqls) throws SQLException {
        try (Statement st = con.createStatement()) {
            for (String sql : sqls) {
                // Run in order; the first statement that fails throws and the rest are not run.
                st.executeUpdate(sql);
            }
        }
    }

    static Process start(Class<?> tool, File log) throws IOException {
        ProcessBuilder pb = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"), tool.getName());
        pb.redirectErrorStream(true);
        // Output goes to a file, not a pipe, so the child never blocks on unread output.
        pb.redirectOutput(log);
        return pb.start();
    }

    /** Runs the tool's main to its System.exit and returns what it printed. */
    static String run(Class<?> tool) throws Exception {
        File log = File.createTempFile("upgrade", ".log");
        // The log file is removed when the test JVM exits.
        log.deleteOnExit();
        Process p = start(tool, log);
        // A tool still running after 120 seconds is killed, and the assertion below fails with
        // whatever it had printed.
        boolean ended = p.waitFor(120, TimeUnit.SECONDS);
        if (!ended) {
            p.destroyForcibly();
        }
        String out = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        assertTrue(tool.getSimpleName() + " did not end:\n" + out, ended);
        return out;
    }
}
