/*
 * Checks the editor's batch id remap end to end. Two rectangles bound to analog points are saved
 * as a graph in a temporary source folder. batchTranslateGraph copies that graph to a temporary
 * destination using one table-id mapping, and both graphs are read back to compare their bound
 * point ids. A second test runs the tool with nothing to translate and then checks that a
 * label-scheme setting written through EcsDigitIconStyle survives a reset. Both tests read GS_HOME
 * from the environment and fail at once when it is unset.
 */
package com.zalnovia.DCSHMI.Tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import RalraVio.Base.IndexedStore;
import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.GraphObject;
import RalraVio.GUI.XUIComponent;
import RalraVio.World.quantity.AnalogQuantity;

import com.zalnovia.DCSHMI.ECS.ClassStyleFactory.EcsDigitIconStyle;
import com.zalnovia.functions.CombineInfo;
import com.zalnovia.toolkits.utils.RM;

import java.awt.Dimension;
import java.awt.geom.Point2D;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

import org.junit.Test;

/**
 * The editor's batch id remap, run as GraphBatchTranslate.main runs it: graphs under a source root
 * are written under a destination root with the table id (top byte) of each bound analog point
 * changed by the map of table 2101. Needs GS_HOME (a copy of the sample GS_HOME).
 */
public class GraphBatchTranslateTest {

    /**
     * Builds a draw object of type 3 spanning 50 by 30 units from (x, 10) and binds it to the
     * analog point with the given 32-bit id, so the id is saved with the graph.
     */
    static BaseDrawOb boundRect(int x, int pointId) {
        BaseDrawOb rect = BaseDrawOb.CreateDrawObByType(3,
                new Point2D[] { new Point2D.Double(x, 10), new Point2D.Double(x + 50, 40) }, null, null);
        rect.setVObj(new AnalogQuantity(pointId));
        return rect;
    }

    /**
     * Reads the first stored value of the object bound to the child at this position in the active
     * layer; the assertions rely on the children keeping the order the draw objects were given to
     * CreateGraph, so index 0 is the rectangle at x 10.
     */
    static int pointIdOf(GraphObject g, int index) {
        XUIComponent c = (XUIComponent) g.GetActiveUILayer().GetAllLayerChilds().get(index);
        return ((IndexedStore) c.GetDrawObject().getVObj()).get(0);
    }

    @Test
    public void mappedTableIdsAreRemappedInTheCopy() throws Exception {
        String home = System.getenv("GS_HOME");
        assertNotNull("GS_HOME must name a copy of the sample GS_HOME", home);
        File src = Files.createTempDirectory("graphsrc").toFile();
        File dst = Files.createTempDirectory("graphdst").toFile();
        ArrayList draws = new ArrayList();
        // Top byte 0x01 is mapped below, so this point should move to table 0x22; the second
        // point's top byte 0x03 has no entry and must pass through unchanged.
        draws.add(boundRect(10, 0x01000005));
        draws.add(boundRect(100, 0x03000007));
        GraphObject g = GraphObject.CreateGraph("a", new Dimension(400, 300), draws);
        assertTrue(g.SaveAs(src.getPath() + "/a.drw"));

        CombineInfo info = new CombineInfo();
        // 0x835 is 2101 in decimal.
        info.table_id = 0x835;
        HashMap map = new HashMap();
        // Keys and values are top-byte table ids: table 0x1 becomes 0x22, so 0x01000005 should
        // come out as 0x22000005 with its low three bytes kept.
        map.put(0x1, 0x22);
        info.changed_id_map = map;
        ArrayList infos = new ArrayList();
        infos.add(info);
        new GraphBatchTranslate().batchTranslateGraph(infos, new String[] { "a.drw" }, src.getPath() + "/",
                dst.getPath() + "/", home + "/project/demo", "demo");

        // The destination file is reloaded from disk, so the assertions see what was written
        // rather than any in-memory graph.
        GraphObject out = GraphObject.CreateGraphFromPath(dst.getPath() + "/a.drw");
        assertNotNull(out);
        assertEquals(0x22000005, pointIdOf(out, 0));
        assertEquals(0x03000007, pointIdOf(out, 1));
        // the source graph stays as it was
        assertEquals(0x01000005, pointIdOf(GraphObject.CreateGraphFromPath(src.getPath() + "/a.drw"), 0));
    }

    @Test
    public void ecsLabelSchemeKeepsItsGlobalSettingUnderTheTool() throws Exception {
        String home = System.getenv("GS_HOME");
        assertNotNull("GS_HOME must name a copy of the sample GS_HOME", home);
        // Runs the tool with an empty info list and no files, so only the call's own setup for the
        // demo project happens before the setting is touched.
        new GraphBatchTranslate().batchTranslateGraph(new ArrayList(), new String[0], "", "",
                home + "/project/demo", "demo");
        // the ECS label scheme of the graphs reads and writes its setting under 全局设置
        EcsDigitIconStyle style = new EcsDigitIconStyle();
        // Writes false under the empty group key and resets; a fresh instance must then read the
        // same false, showing the value is stored outside this object.
        style.dispatchProps("", RM.gs("允许遥信置数标注"), Boolean.FALSE);
        style.reset();
        try {
            assertEquals(Boolean.FALSE, new EcsDigitIconStyle().getProp("", RM.gs("允许遥信置数标注")));
        } finally {
            style.dispatchProps("", RM.gs("允许遥信置数标注"), Boolean.TRUE);
            style.reset();
        }
    }
}
