package RalraVio.flowchart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import RalraVio.GUI.GraphObject;
import RalraVio.GUI.XUIComponent;
import RalraVio.Utility.Utility;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.framework.HResult;

import java.awt.geom.Point2D;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * Flowchart engine: a flow drawn as the editor's flowchart document does (start, a script
 * activity, return), saved in the flow library, is started by name through the engine service
 * and its script step runs with the caller's parameters.
 */
public class FlowEngineTest {

    @Test
    public void savedFlowRunsItsScriptStep() throws Exception {
        File root = Files.createTempDirectory("flows").toFile();
        // The library root goes through Utility.convertPath before use.
        FlowLibrary library = new FlowLibrary(Utility.convertPath(root.getPath()));
        assertTrue(library.createFolder("seq"));
        // A null drawing saves a new empty one as seq/fill, which is then opened to draw into.
        assertTrue(library.saveDrawing(null, "seq", "fill"));
        FlowLibrary.DrawFile file = library.getDrawFile("seq", "fill");
        assertTrue(file.load());
        GraphObject graph = file.getGraph();

        StartBlock start = new StartBlock(new Point2D.Double(10, 10), new Point2D.Double(70, 30));
        ActivityFlowNode step = new ActivityFlowNode(new Point2D.Double(10, 60), new Point2D.Double(70, 80));
        ReturnFlowNode end = new ReturnFlowNode(new Point2D.Double(10, 110), new Point2D.Double(70, 130));
        // All three blocks go into layer 0 of the graph.
        graph.AddNewComponent(new XUIComponent(start), 0);
        graph.AddNewComponent(new XUIComponent(step), 0);
        graph.AddNewComponent(new XUIComponent(end), 0);
        // the property page of the activity block
        step.dispatchProps("", RM.gs("活动类型"), Integer.valueOf(ActivityFlowNode.KIND_CALL_SCRIPT));
        // The script raises level by one, so the caller's map goes from 1 to 2 once the step has
        // run.
        step.dispatchProps("", RM.gs("执行脚本"), "Paras.setInt('level', Paras.getInt('level') + 1)");
        step.dispatchProps("", RM.gs("阻塞执行"), Boolean.TRUE);
        // the connections drawn between the blocks' ports
        start.getStyledItems()[0].setTarget(step.getPlainItem());
        step.getStyledItems()[0].setTarget(end.getPlainItem());
        // Saved before the engine starts, since the engine finds the flow in the library by name.
        assertTrue(file.save());

        FlowEngine engine = new FlowEngine(library);
        ParamMap args = new ParamMap();
        args.setInt("level", 1);
        // The flow is named as folder:drawing.
        HResult started = engine.Invoke2(RM.gs("启动流程"), "seq:fill", args);
        assertTrue(started.isOK());
        // Invoke2 may return before the step has run, so wait up to 100 × 50 ms = 5 s for level to
        // leave 1.
        for (int i = 0; i < 100 && args.getInt("level") == 1; i++) {
            Thread.sleep(50);
        }
        assertEquals(2, args.getInt("level"));

        // An unknown drawing fails at once with the engine's error text.
        HResult missing = engine.Invoke2(RM.gs("启动流程"), "seq:nosuch", new ParamMap());
        assertFalse(missing.isOK());
        assertEquals(RM.gs("指定的流程图模板不存在"), missing.getErr());
    }

    @Test
    public void drawingSavedOverItsFileKeepsItsBlocks() throws Exception {
        File root = Files.createTempDirectory("flows").toFile();
        FlowLibrary library = new FlowLibrary(Utility.convertPath(root.getPath()));
        assertTrue(library.createFolder("seq"));
        assertTrue(library.saveDrawing(null, "seq", "fill"));
        FlowLibrary.DrawFile file = library.getDrawFile("seq", "fill");
        assertTrue(file.load());
        StartBlock start = new StartBlock(new Point2D.Double(10, 10), new Point2D.Double(70, 30));
        file.getGraph().AddNewComponent(new XUIComponent(start), 0);
        // Saving the open file over its own name must keep what was added to it.
        assertTrue(library.saveDrawing(file, "seq", "fill"));

        FlowLibrary.DrawFile reopened = library.getDrawFile("seq", "fill");
        assertTrue(reopened.load());
        // Reopened from disk, the active layer holds exactly the one start block.
        assertEquals(1, reopened.getGraph().GetActiveUILayer().GetAllLayerChilds().size());
    }

    @Test
    public void flowWithoutReturnBlockFinishesAfterItsLastStep() throws Exception {
        File root = Files.createTempDirectory("flows").toFile();
        FlowLibrary library = new FlowLibrary(Utility.convertPath(root.getPath()));
        assertTrue(library.createFolder("seq"));
        assertTrue(library.saveDrawing(null, "seq", "open"));
        FlowLibrary.DrawFile file = library.getDrawFile("seq", "open");
        assertTrue(file.load());
        StartBlock start = new StartBlock(new Point2D.Double(10, 10), new Point2D.Double(70, 30));
        ActivityFlowNode step = new ActivityFlowNode(new Point2D.Double(10, 60), new Point2D.Double(70, 80));
        file.getGraph().AddNewComponent(new XUIComponent(start), 0);
        file.getGraph().AddNewComponent(new XUIComponent(step), 0);
        step.dispatchProps("", RM.gs("活动类型"), Integer.valueOf(ActivityFlowNode.KIND_CALL_SCRIPT));
        step.dispatchProps("", RM.gs("执行脚本"), "Paras.setInt('level', Paras.getInt('level') + 1)");
        step.dispatchProps("", RM.gs("阻塞执行"), Boolean.TRUE);
        start.getStyledItems()[0].setTarget(step.getPlainItem());

        ParamMap args = new ParamMap();
        args.setInt("level", 1);
        // Runs on this thread straight from the unsaved file, without library or engine, so no
        // wait is needed.
        FlowRunner runner = new FlowRunner(1, file, args);
        // The runner must find the start block before run.
        assertTrue(runner.loadStartShape());
        runner.run();
        assertEquals(2, args.getInt("level"));
        // With no return block, the runner still ends in the finished state after the last step.
        assertEquals(FlowRunner.STATE_FINISHED, runner.getState());
    }
}
