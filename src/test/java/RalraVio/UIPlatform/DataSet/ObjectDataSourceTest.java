package RalraVio.UIPlatform.DataSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.geom.Point2D;
import java.io.File;
import java.util.Vector;

import javax.swing.JPanel;

import org.junit.BeforeClass;
import org.junit.Test;

import RalraVio.Base.FileResourceAccess;
import RalraVio.Base.PropertyEntry;
import RalraVio.Base.X2;
import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.BindContext;
import RalraVio.GUI.GraphObject;
import RalraVio.GUI.BaseDraw.DataSourceDraw;
import RalraVio.World.ModelWorldObj;

import com.zalnovia.DCSHMI.Common.Global;
import com.zalnovia.DCSHMI.Script.GraphScriptScreamer;
import com.zalnovia.toolkits.utils.RM;

/**
 * Data sets behind tables and lists, as the custom data source drawing (type 83) holds them: a
 * stream store keeps added objects in its archive file for the next query, and a script store
 * fills the query from the graph's script runner.
 */
public class ObjectDataSourceTest {

    @BeforeClass
    public static void platformSettings() throws Exception {
        X2.Initialize(FileResourceAccess.getInstance(), new Global());
    }

    private static DataSourceDraw dataSource(String storage) {
        Point2D[] drag = { new Point2D.Double(10, 10), new Point2D.Double(60, 40) };
        DataSourceDraw draw = (DataSourceDraw) BaseDrawOb.CreateDrawObByType(83, drag, null, null);
        Vector fields = new Vector();
        // NAME and VALUE become propValues[0] and propValues[1] of every object below.
        fields.add(new PropertyEntry("NAME", "String", ""));
        fields.add(new PropertyEntry("VALUE", "String", ""));
        draw.dispatchProps("", RM.gs("对象定义"), fields);
        // With null, the storage type keeps the drawing's default. The script test relies on that
        // default running the Select script.
        if (storage != null)
            draw.dispatchProps("", RM.gs("存储器类型"), storage);
        return draw;
    }

    /** Binds the drawing as the runtime binds a graph: with the graph's script runner. */
    private static CustomObjDataSet bind(DataSourceDraw draw) {
        JPanel canvas = new JPanel();
        GraphObject graph = new GraphObject();
        GraphScriptScreamer runner = new GraphScriptScreamer(canvas, graph);
        // The runner is initialized before binding, so the script's Select can run when the query
        // runs.
        runner.Initialize(true);
        draw.runtimebind(graph, new BindContext(runner, null, null, null, null), canvas);
        return (CustomObjDataSet) draw.getDataset();
    }

    @Test
    public void streamStoreKeepsAddedObjectsForTheNextQuery() throws Exception {
        File file = File.createTempFile("objects", ".dat");
        // Only the path is kept. The store starts with no file, and the first query must still
        // succeed with 0 results.
        file.delete();
        DataSourceDraw draw = dataSource("Stream");
        draw.dispatchProps("", RM.gs("文件路径"), file.getPath());
        CustomObjDataSet ds = bind(draw);
        assertTrue(ds.Query(""));
        assertEquals(0, ds.getResultCount());
        ModelWorldObj pump = ds.newObj();
        pump.propValues[0].setValue("pump");
        pump.propValues[1].setValue("12.5");
        assertTrue(ds.addNew(pump));
        ModelWorldObj valve = ds.newObj();
        valve.propValues[0].setValue("valve");
        valve.propValues[1].setValue("3");
        assertTrue(ds.addNew(valve));

        // A new drawing and data set read the same file, so the count of 2 must come from the
        // archive, not from memory.
        draw = dataSource("Stream");
        draw.dispatchProps("", RM.gs("文件路径"), file.getPath());
        CustomObjDataSet again = bind(draw);
        assertTrue(again.Query(""));
        assertEquals(2, again.getResultCount());
        // findObj(2) returns the second object added, the valve.
        ModelWorldObj back = (ModelWorldObj) again.findObj(2);
        assertEquals("valve", String.valueOf(back.propValues[0].getValue()));
        assertEquals("3", String.valueOf(back.propValues[1].getValue()));
        file.delete();
    }

    @Test
    public void scriptStoreFillsTheQuery() {
        DataSourceDraw draw = dataSource(null);
        // Select makes three objects with global ids 1..3, names M1..M3 and values 10, 20 and 30.
        // So findObj(2) gives M2 with 20.
        draw.dispatchProps("", RM.gs("对象访问接口"),
                "function Select() { for (var i = 1; i <= 3; i++) {"
                        + " var o = Factory.newObj(); o.SetGlobalID(i);"
                        + " o.propValues[0].setValue('M' + i); o.propValues[1].setValue('' + i * 10);"
                        + " Factory.putObj(o); } }");
        CustomObjDataSet ds = bind(draw);
        assertTrue(ds.Query(""));
        assertEquals(3, ds.getResultCount());
        ModelWorldObj second = (ModelWorldObj) ds.findObj(2);
        assertEquals("M2", String.valueOf(second.propValues[0].getValue()));
        assertEquals("20", String.valueOf(second.propValues[1].getValue()));
    }
}
