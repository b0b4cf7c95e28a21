package RalraVio.Base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * The platform's own INI reader/writer (runtime, curve and storage settings): values set in a
 * file under a folder that does not exist yet are written there and read back, comments are kept,
 * and a setting changed later replaces the earlier one.
 */
public class ConfigFileTest {

    @Test
    public void settingsAreWrittenIntoNewFolderAndReadBack() throws Exception {
        File dir = Files.createTempDirectory("cfg").toFile();
        File ini = new File(dir, "config/GraphRuntime.ini");
        // Listing the working directory before and after shows that no folder is created there.
        String cwdBefore = String.join(",", new File(".").getAbsoluteFile().list());

        ConfigFile cf = new ConfigFile(ini.getPath());
        // setValue returns 1 on success; the third call overwrites the first, so 1 is read back,
        // not 2.
        assertEquals(1, cf.setValue("RTDB", "SingleVersion", 2));
        assertEquals(1, cf.setValue("节点参数", "Server1IP1", "127.0.0.1"));
        assertEquals(1, cf.setValue("RTDB", "SingleVersion", 1));
        assertTrue(ini.isFile());
        // the folders are made where the file is, not under the working directory
        assertEquals(cwdBefore, String.join(",", new File(".").getAbsoluteFile().list()));

        // Adds a comment line by hand to check that a later setValue keeps it.
        Files.write(ini.toPath(), ("; kept\n" + new String(Files.readAllBytes(ini.toPath()))).getBytes());
        ConfigFile again = new ConfigFile(ini.getPath());
        assertEquals(1, again.getValueInt("RTDB", "SingleVersion", 0));
        assertEquals("127.0.0.1", again.getValueString("节点参数", "Server1IP1", ""));
        assertEquals(2.5, again.getValueDouble("RTDB", "Missing", 2.5), 0.0);
        // Sections come back in the order they first appear in the file.
        assertEquals("[RTDB, 节点参数]", again.GetSections().toString());
        again.setValue("RTDB", "Name", "demo");
        assertTrue(new String(Files.readAllBytes(ini.toPath())).startsWith("; kept"));
        assertEquals("demo", new ConfigFile(ini.getPath()).getValueString("RTDB", "Name", null));
    }

    @Test
    public void settingAValueKeepsTheLinesAfterOneWithAClosingBracketFirst() throws Exception {
        File ini = File.createTempFile("cfg", ".ini");
        // The value "]0,100[" has a closing bracket before an opening one; the lines after it must
        // survive a rewrite of section A.
        Files.write(ini.toPath(), "[A]\nx=1\n[B]\nrange=]0,100[\ny=2\n".getBytes());
        assertEquals(1, new ConfigFile(ini.getPath()).setValue("A", "x", "5"));
        ConfigFile again = new ConfigFile(ini.getPath());
        assertEquals("5", again.getValueString("A", "x", null));
        assertEquals("]0,100[", again.getValueString("B", "range", null));
        assertEquals("2", again.getValueString("B", "y", null));
    }
}
