/*
 * Checks that ObjectTable writes edited cells back into the row object through dispatchProps, both
 * for a default column and for a bit-rendered column.
 */
package RalraVio.GUI.table;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;

import RalraVio.Base.PropertyValue;
import RalraVio.GUI.DataBinding;
import RalraVio.GUI.TableColumn2;
import RalraVio.World.JWorldObj;

import com.zalnovia.toolkits.utils.RM;

/**
 * The object table: a value entered in an editable column is kept by the row's object.
 */
public class ObjectTableTest {

    /**
     * A row object backed by a map: getProp and dispatchProps read and write by name alone and
     * ignore the group, so the test can look directly at what the table stored.
     */
    static class Row extends JWorldObj {
        final HashMap<String, Object> values = new HashMap<>();
        public Object getProp(String group, String name) { return values.get(name); }
        public boolean dispatchProps(String group, String name, Object o) { values.put(name, o); return true; }
        public JWorldObj duplicate(String newname, int did) { return null; }
        public Object Clone(boolean iscopygid) { return null; }
        public PropertyValue getPropValueByIndex(int index) { return null; }
    }

    @Test
    public void editedCellsAreKeptByTheRowObject() {
        DataBinding binding = new DataBinding();
        binding.items.add(new TableColumn2("Name", "Name", 80, true, RM.gs("缺省")));
        TableColumn2 bit = new TableColumn2("Flags", "Flags", 80, true, RM.gs("位渲染器"));
        // With renderPosition 1 the Flags column shows one bit; setting it on 8 (binary 1000) is
        // expected to give 10 (binary 1010), since bit 1 adds 2.
        bit.renderPosition = 1;
        binding.items.add(bit);
        Row row = new Row();
        row.values.put("Name", "a");
        row.values.put("Flags", 8);
        ArrayList rows = new ArrayList();
        rows.add(row);
        ObjectTable table = new ObjectTable(binding, false, rows);
        table.setValueAt("pump", 0, 0);
        table.setValueAt(Boolean.TRUE, 0, 1);
        assertEquals("pump", table.getValueAt(0, 0));
        assertEquals(10, row.values.get("Flags"));
    }
}
