package RalraVio.Logical.XMLModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;

public class TFBLibTest {

    @Test
    public void functionBlockLibraryIsReadThroughJaxb() throws Exception {
        File f = File.createTempFile("lib", ".afc");
        FileOutputStream out = new FileOutputStream(f);
        // Two blocks: AND2 with type 7 and two ports, and TON with type 9, no description and no
        // ports.
        out.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<FBLib>"
                + "<AFC><name>AND2</name><description>and gate</description><group>Logic</group><type>7</type>"
                + "<Port><portType>IN</portType><portName>I1</portName><portDesc>in 1</portDesc></Port>"
                + "<Port><portType>OUT</portType><portName>Q</portName><portDesc>out</portDesc></Port></AFC>"
                + "<AFC><name>TON</name><group>Timer</group><type>9</type></AFC>"
                + "</FBLib>").getBytes("UTF-8"));
        out.close();

        TFBLib lib = TFBLib.createTAFCLibFromFile(f.getPath());
        assertNotNull(lib);
        assertEquals(2, lib.getAFC().size());
        // findTAFC looks up a block by its type value, not by its position.
        TAFC and = lib.findTAFC(7);
        assertEquals("AND2", and.getName());
        assertEquals("Logic", and.getGroup());
        assertEquals(2, and.getPort().size());
        // Ports keep document order: IN comes first and OUT second.
        assertEquals("IN", ((TPort) and.getPort().get(0)).getPortType());
        assertEquals("out", ((TPort) and.getPort().get(1)).getPortDesc());
        assertEquals("TON", lib.findTAFC(9).getName());
        // No block has type 1.
        assertNull(lib.findTAFC(1));
        // an unreadable file gives null
        assertNull(TFBLib.createTAFCLibFromFile(f.getPath() + ".missing"));
    }
}
