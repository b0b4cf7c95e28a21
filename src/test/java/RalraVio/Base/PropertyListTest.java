/*
 * Exercises PropertyList as a typed property bag. addEntry creates an entry by type name and
 * rejects unknown names. dispatchProps turns the text a property table hands in into a value of
 * the entry's type, and Save and Load through an XArchive must bring back both values and type
 * names. A nested PropertyList and a ValueTable of ranges are also round-tripped. Other tests
 * check the numeric views of a Double value, ObjectPropertySet's own file form, and ImageResource
 * read back from its serialized text. Every test depends on the registry that X2.Initialize fills
 * in the class setup.
 */
package RalraVio.Base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import RalraVio.GUI.ImageResource;
import RalraVio.GUI.ObjectPropertySet;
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

    /**
     * Runs once before all tests; the config file is a fresh temporary ini, so no saved settings
     * affect the results.
     */
    @BeforeClass
    public static void platformSettings() throws Exception {
        // the platform start, which also fills the type registry
        X2.Initialize(null, new IniConfig(File.createTempFile("SysConfig", ".ini").getPath()));
    }

    @Test
    public void typedValuesSurviveSaveAndLoad() throws Exception {
        PropertyList props = new PropertyList();
        // addEntry returns true only when the type name is known to the registry.
        assertTrue(props.addEntry("speed", "Integer"));
        assertTrue(props.addEntry("ratio", "Double"));
        assertTrue(props.addEntry("label", "String"));
        assertTrue(props.addEntry("on", "Boolean"));
        assertTrue(props.addEntry("fill", "Color"));
        assertTrue(props.addEntry("extra", MyResourceManager.CC_CustomPropCollection));
        // An unknown type name is refused and adds no entry, which is why the count is 6 and not
        // 7.
        assertFalse(props.addEntry("bad", "NoSuchType"));
        assertEquals(6, props.getCount());

        // Values arrive as text and are converted by the entry's type: "42" must come back as
        // Integer 42, and "10,20,30" as Color(10, 20, 30).
        props.dispatchProps("", "speed", "42");
        props.dispatchProps("", "ratio", "0.25");
        props.dispatchProps("", "label", "一号泵");
        props.dispatchProps("", "on", "true");
        props.dispatchProps("", "fill", "10,20,30");
        // The collection-typed entry already holds a PropertyList after addEntry, so it can be
        // filled directly.
        PropertyList nested = (PropertyList) props.getProp("", "extra");
        assertTrue(nested.addEntry("limit", "Integer"));
        // The nested value is handed in as an Integer rather than text, and it must survive the
        // round trip as well.
        nested.dispatchProps("", "limit", Integer.valueOf(7));

        File f = File.createTempFile("props", ".dat");
        // The store archive has to be closed before the same file is opened for loading.
        XArchive out = new XArchive(f.getPath(), XArchive.FILE_MODE_STORE);
        props.Save(out);
        out.Close();

        // A fresh list with no entries, so every entry checked below comes from the file alone.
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
        // The type name is stored as well as the value; without it the nested list could not be
        // rebuilt as a PropertyList.
        assertEquals(MyResourceManager.CC_CustomPropCollection, back.findEntry("extra").type);
        PropertyList nestedBack = (PropertyList) back.getProp("", "extra");
        assertEquals(Integer.valueOf(7), nestedBack.getProp("", "limit"));
    }

    @Test
    public void floatRangeTableSurvivesSaveAndLoad() throws Exception {
        PropertyList props = new PropertyList();
        // A range-table entry is created holding an empty ValueTable, which is filled in place
        // below.
        assertTrue(props.addEntry("bands", MyResourceManager.FloatRange));
        ValueTable bands = (ValueTable) props.getProp("", "bands");
        // Two adjacent bands: 0 to 10 maps to 1.5 and 10 to 20 maps to 2.5.
        bands.addPair(0, 10, Double.valueOf(1.5));
        bands.addPair(10, 20, Double.valueOf(2.5));

        File f = File.createTempFile("bands", ".dat");
        XArchive out = new XArchive(f.getPath(), XArchive.FILE_MODE_STORE);
        props.Save(out);
        out.Close();

        PropertyList back = new PropertyList();
        XArchive in = new XArchive(f.getPath(), XArchive.FILE_MODE_LOAD);
        back.Load(in);
        in.Close();

        ValueTable bandsBack = (ValueTable) back.getProp("", "bands");
        assertEquals(2, bandsBack.getsize());
        // 15 falls in the second band, so the lookup gives 2.5; the second item's coordX must
        // still be its lower bound, 10.
        assertEquals(2.5, ((Number) bandsBack.getValueInRange(15)).doubleValue(), 1e-9);
        assertEquals(10, bandsBack.getItem(1).coordX, 1e-9);
    }

    @Test
    public void doubleValueReadsAsWholeNumberAndFlag() throws Exception {
        PropertyList props = new PropertyList();
        assertTrue(props.addEntry("ratio", "Double"));
        // The text "3.0" is stored as a Double holding 3.0.
        props.dispatchProps("", "ratio", "3.0");
        PropertyValue ratio = props.findValue("ratio");
        // The test expects the Double 3.0 to read as int 3, as boolean true and as long 3.
        assertEquals(3, ratio.asInt());
        assertTrue(ratio.asBoolean());
        assertEquals(3L, PropertyValue.toLong(ratio.getValue()));
    }

    @Test
    public void patternSetKeepsItsValuesThroughTheFile() throws Exception {
        // A style pattern as the editor's pattern clipboard keeps it in its file.
        ObjectPropertySet set = new ObjectPropertySet();
        // ObjectPropertySet has its own writeTo and readFrom instead of Save and Load; its name
        // and entries must survive them.
        set.setName("pump");
        set.addProperty("speed", "Integer", Integer.valueOf(42));
        set.addProperty("label", "String", "一号泵");

        File f = File.createTempFile("pattern", ".dat");
        XArchive out = new XArchive(f.getPath(), XArchive.FILE_MODE_STORE);
        set.writeTo(out);
        out.Close();

        ObjectPropertySet back = new ObjectPropertySet();
        XArchive in = new XArchive(f.getPath(), XArchive.FILE_MODE_LOAD);
        back.readFrom(in);
        in.Close();

        assertEquals("pump", back.getName());
        assertEquals(2, back.propertyEntries.size());
        // Entries come back in the order they were added, each printing as name:value.
        assertEquals("speed:42", back.propertyEntries.get(0).toString());
        assertEquals("label:一号泵", back.propertyEntries.get(1).toString());
        // No driver entries were added, so none may appear after loading.
        assertEquals(0, back.driverEntries.size());
    }

    @Test
    public void imageTakesBackItsTextWithTheFileExtension() {
        PropertyList props = new PropertyList();
        assertTrue(props.addEntry("icon", MyResourceManager.PropType_ImageResource));
        // as ImageLibraryRegistry.toSystemResource names a picture: its file name with extension
        props.dispatchProps("", "icon", new ImageResource("System", "pump.png").SerializeToText());
        ImageResource icon = (ImageResource) props.getProp("", "icon");
        assertEquals("System", icon.getSourceLibname());
        assertEquals("pump.png", icon.getSourcename());
    }
}
