package com.zalnovia.DCSHMI.ECS.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import RalraVio.GUI.GraphObject;
import RalraVio.GUI.ZCasperLibEx;

import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.toolkits.utils.RM;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

/**
 * The editor's power-graph conversion (PowerGraphConverter.buildPowerLibrary, as the ECS import
 * runs it): power.txt becomes a casper library and each .graph text file under the folder a .drw
 * graph. Needs GS_HOME (a copy of the sample GS_HOME) for the database encoding.
 */
public class PowerGraphConverterTest {

    /**
     * Parent folders are made first. Lines are written in the platform's default charset, each
     * followed by a line separator.
     */
    static void write(File f, String... lines) throws Exception {
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), Arrays.asList(lines), Charset.defaultCharset());
    }

    @Test
    public void powerFileAndGraphsAreConverted() throws Exception {
        assertNotNull("GS_HOME must name a copy of the sample GS_HOME", System.getenv("GS_HOME"));
        JRDBSet.getInstance();
        File power = Files.createTempDirectory("power").toFile();
        File lib = Files.createTempDirectory("powerlib").toFile();
        // With no power.txt in the folder the build reports false.
        assertFalse(PowerGraphConverter.buildPowerLibrary(power.getPath(), lib.getPath()));

        // one entry: order 1, group 1000 (power source), one rectangle primitive
        write(new File(power, "power.txt"),
                "1",
                "1 1000 GEN 100 0",
                "1",
                "3 2 0 0 1 N 0 0 0 0 255 0 0 0",
                "0 0",
                "400 400");
        // a graph with one rectangle
        write(new File(power, "main/a.graph"),
                "# header: version width height background bitmap",
                "1 800 600 0 0 0 none",
                "1",
                "3",
                "0 1 255 0 0 0 255 0 0",
                "10 10",
                "100 10",
                "100 50",
                "10 50");
        // With power.txt and one .graph file present the build succeeds.
        assertTrue(PowerGraphConverter.buildPowerLibrary(power.getPath(), lib.getPath()));

        // Graphs land under drws when the database encoding is UTF-8 and under 图形资源 otherwise;
        // main/a.graph becomes main/a.drw.
        String graphs = lib.getPath() + (JRDBSet.RtdbEncoding.equals("UTF-8") ? "/drws" : "/图形资源");
        GraphObject g = GraphObject.CreateGraphFromPath(graphs + "/main/a.drw");
        assertNotNull(g);
        assertEquals(1, g.GetActiveUILayer().GetAllLayerChilds().size());
        // The width comes from the 800 in the header line "1 800 600 ...".
        assertEquals(800, g.GetGraphSize().width);

        // Reloaded from the file the build wrote. The group named by RM.gs("电源点") must hold GEN
        // and nothing else.
        ZCasperLibEx casperLib = new ZCasperLibEx(lib.getPath() + "/Casper/ECSCasperLib.arh", "V1Lib");
        casperLib.reLoad();
        assertEquals(Arrays.asList("GEN"), Arrays.asList(casperLib.getCasperNameOfGroup(RM.gs("电源点"))));
    }

    @Test
    public void componentAfterAGroupWithASkippedChildIsStillRead() throws Exception {
        assertNotNull("GS_HOME must name a copy of the sample GS_HOME", System.getenv("GS_HOME"));
        JRDBSet.getInstance();
        File power = Files.createTempDirectory("power").toFile();
        File lib = Files.createTempDirectory("powerlib").toFile();
        // A count of 0 gives an empty library, and the build still goes on to the graphs.
        write(new File(power, "power.txt"), "0");
        // a group of two labels (skipped by the converter), then one rectangle
        write(new File(power, "main/b.graph"),
                "1 800 600 0 0 0 none",
                "2",
                "102",
                "0",
                "0",
                "2",
                "24",
                "0 0", "10 0", "10 10", "0 10",
                "0",
                "0",
                "24",
                "0 0", "10 0", "10 10", "0 10",
                "0",
                "0",
                "3",
                "0 1 255 0 0 0 255 0 0",
                "10 10",
                "100 10",
                "100 50",
                "10 50");
        assertTrue(PowerGraphConverter.buildPowerLibrary(power.getPath(), lib.getPath()));

        String graphs = lib.getPath() + (JRDBSet.RtdbEncoding.equals("UTF-8") ? "/drws" : "/图形资源");
        GraphObject g = GraphObject.CreateGraphFromPath(graphs + "/main/b.drw");
        assertNotNull(g);
        // The two grouped labels add nothing, so one child means the rectangle after them was
        // still read.
        assertEquals(1, g.GetActiveUILayer().GetAllLayerChilds().size());
    }

    @Test
    public void libraryFolderThatCannotBeCreatedFailsTheBuild() throws Exception {
        assertNotNull("GS_HOME must name a copy of the sample GS_HOME", System.getenv("GS_HOME"));
        JRDBSet.getInstance();
        File power = Files.createTempDirectory("power").toFile();
        // A path two levels under a fresh temp folder; the build is expected to report false for
        // it.
        File lib = new File(Files.createTempDirectory("powerlib").toFile(), "missing/lib");
        write(new File(power, "power.txt"), "0");
        assertFalse(PowerGraphConverter.buildPowerLibrary(power.getPath(), lib.getPath()));
    }
}
