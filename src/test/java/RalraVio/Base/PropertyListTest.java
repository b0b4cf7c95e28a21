package RalraVio.Base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import RalraVio.i18n.MyResourceManager;

import com.zalnovia.univers.interfaces.XArchive;

import java.awt.Color;
import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Property/type system as a graph object's custom properties use it: values are made by type name
 * through the registry, take the text the property table hands in, and come back from the archive
 * with their types, an object-typed value (a nested list) included.
 */
public class PropertyListTest {

    @BeforeClass
    public static void platformSettings() throws Exception {
        // the platform start, which also fills the type registry
        X2.Initialize(null, new IniConfig(File.createTempFile("SysConfig", ".ini").getPath()));
    }

    @Test
    public void typedValuesSurviveSaveAndLoad() throws Exception {
        PropertyList props = new PropertyList();
        assertTrue(props.addEntry("speed", "Integer"));
        assertTrue(props.addEntry("ratio", "Double"));
        assertTrue(props.addEntry("label", "String"));
        assertTrue(props.addEntry("on", "Boolean"));
        assertTrue(props.addEntry("fill", "Color"));
        assertTrue(props.addEntry("extra", MyResourceManager.CC_CustomPropCollection));
        assertFalse(props.addEntry("bad", "NoSuchType"));
        assertEquals(6, props.getCount());

        props.dispatchProps("", "speed", "42");
        props.dispatchProps("", "ratio", "0.25");
        props.dispatchProps("", "label", "一号泵");
        props.dispatchProps("", "on", "true");
        props.dispatchProps("", "fill", "10,20,30");
        PropertyList nested = (PropertyList) props.getProp("", "extra");
        assertTrue(nested.addEntry("limit", "Integer"));
        nested.dispatchProps("", "limit", Integer.valueOf(7));

        File f = File.createTempFile("props", ".dat");
        XArchive out = new XArchive(f.getPath(), XArchive.FILE_MODE_STORE);
        props.Save(out);
        out.Close();

        PropertyList back = new PropertyList();
        XArchive in = new XArchive(f.getPath(), XArchive.FILE_MODE_LOAD);
        back.Load(in);
        in.Close();

        assertEquals(6, back.getCount());
        assertEquals(Integer.valueOf(42), back.getProp("", "speed"));
        assertEquals(0.25, ((Number) back.getProp("", "ratio")).doubleValue(), 1e-9);
        assertEquals("一号泵", back.getProp("", "label"));
        assertEquals(Boolean.TRUE, back.getProp("", "on"));
        assertEquals(new Color(10, 20, 30), back.getProp("", "fill"));
        assertEquals(MyResourceManager.CC_CustomPropCollection, back.findEntry("extra").type);
        PropertyList nestedBack = (PropertyList) back.getProp("", "extra");
        assertEquals(Integer.valueOf(7), nestedBack.getProp("", "limit"));
    }
}
