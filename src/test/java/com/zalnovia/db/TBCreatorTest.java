package com.zalnovia.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * TBCreator, run as its own program with CSC2100_HOME at the sample GS_HOME, reads
 * config/hisconfig.ini (PostgreSQL, type 5, on 127.0.0.1:5432) and creates the tablespace CSCHIS in
 * project/dbFile.
 */
public class TBCreatorTest {

    @Test
    public void createsTheTablespaceOnPostgreSql() throws Exception {
        // GS_HOME must point at the sample home. The child process gets it as CSC2100_HOME.
        String home = System.getenv("GS_HOME");
        File dir = new File(home, "project/dbFile");
        dir.mkdirs();
        // the tablespace's folder belongs to the database server's user (README)
        if ("root".equals(System.getProperty("user.name")))
            Files.setOwner(dir.toPath(), dir.toPath().getFileSystem().getUserPrincipalLookupService().lookupPrincipalByName("postgres"));
        // The tablespace is dropped first, so one left over from an earlier run does not make the
        // creation fail.
        try (Connection c = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/history", "history", "<db-password>");
             Statement st = c.createStatement()) {
            st.execute("DROP TABLESPACE IF EXISTS CSCHIS");
            // TBCreator runs in its own JVM with the test classpath and GBK file encoding.
            ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Dfile.encoding=GBK",
                    "-cp", System.getProperty("java.class.path"), "com.zalnovia.db.TBCreator");
            pb.environment().put("CSC2100_HOME", home);
            pb.inheritIO();
            Process p = pb.start();
            // waitFor returns false after 60 s, so a hung TBCreator fails the test instead of
            // blocking it. The exit code is not checked.
            assertTrue(p.waitFor(60, TimeUnit.SECONDS));

            // PostgreSQL folds the unquoted name CSCHIS to lower case, so the catalog is searched
            // for 'cschis'.
            ResultSet rs = st.executeQuery("SELECT pg_tablespace_location(oid) FROM pg_tablespace WHERE spcname = 'cschis'");
            assertTrue(rs.next());
            // Canonical paths are compared, so a symbolic link or relative form of the same folder
            // still matches.
            assertEquals(dir.getCanonicalPath(), new File(rs.getString(1)).getCanonicalPath());
            rs.close();
            st.execute("DROP TABLESPACE CSCHIS");
        }
    }
}
