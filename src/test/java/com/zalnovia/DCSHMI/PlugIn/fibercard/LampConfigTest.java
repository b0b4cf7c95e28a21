package com.zalnovia.DCSHMI.PlugIn.fibercard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Fibre-card lamp groups: the group settings file the lamp window (FiberCardApp) loads. */
public class LampConfigTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File write() throws Exception {
        File f = tmp.newFile("CTVGroupConfig.ini");
        // [section] names the groups; [global] gives colomn 4 and the lamp colour; g1 overrides
        // only colomn; g2 lists two items.
        String text = "[section]\ng1=\ng2=\n"
                + "[global]\ncolomn=4\nlampcolor=1,2,3\n"
                + "[g1]\ncolomn=3\n"
                + "[g2]\n1.2.3.4=PumpA\n17=\n";
        Files.write(f.toPath(), text.getBytes(Charset.defaultCharset()));
        return f;
    }

    @Test
    public void groupValuesFallBackToGlobalThenDefault() throws Exception {
        assertTrue(LampConfig.load(write().getPath()));
        // load appends to the group list of an earlier load; reload starts it afresh
        LampConfig.reload();
        assertEquals(Arrays.asList("g1", "g2"), LampConfig.getSections());
        // g1 has its own colomn; g2 falls back to the global 4; no level sets a width, so g2 gets
        // the default 200.
        assertEquals(3, LampConfig.getColumn("g1"));
        assertEquals(4, LampConfig.getColumn("g2"));
        assertEquals(200, LampConfig.getLampWidth("g2"));
        // g1 sets no colour, so the global 1,2,3 applies.
        assertEquals(new Color(1, 2, 3), LampConfig.getLampColor("g1"));
        // An item with an empty value is still listed, in file order.
        assertEquals(Arrays.asList("1.2.3.4", "17"), LampConfig.getSectionItems("g2"));
        assertEquals("PumpA", LampConfig.getSetting("g2", "1.2.3.4"));
    }

    @Test
    public void changedColourIsSavedAndReadBack() throws Exception {
        LampConfig.load(write().getPath());
        LampConfig.setLampAlarmColor(new Color(200, 10, 20));
        // LampConfig is static state shared by the tests, so each one loads the file before
        // changing and saving it.
        LampConfig.save();
        LampConfig.reload();
        assertEquals(new Color(200, 10, 20), LampConfig.getLampAlarmColor());
        assertEquals(Arrays.asList("g1", "g2"), LampConfig.getSections());
    }

    @Test
    public void changedLampHeightIsSavedAndReadBack() throws Exception {
        // as the lamp window's 报警灯高度 field, 保存配置到文件 and 加载文件到配置 do
        LampConfig.load(write().getPath());
        LampConfig.setLampHeight(60);
        LampConfig.save();
        LampConfig.reload();
        assertEquals(60, LampConfig.getLampHeight());
        assertEquals(60, LampConfig.getLampHeight("g1"));
    }

    @Test
    public void missingFileIsRefused() {
        assertFalse(LampConfig.load(new File(tmp.getRoot(), "none.ini").getPath()));
    }
}
