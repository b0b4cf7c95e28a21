/*
 * Checks that a MiniGraphContainer built over a GraphObject passes mouse input on to the operable
 * draws in it. Each test puts one control on a single layer and sends synthetic press, release and
 * wheel events through dispatchEvent inside invokeAndWait, so they run on the Swing event thread.
 * It then reads the control's value. The last test clears the panel first and expects the events
 * to change nothing.
 */
package RalraVio.GUI;

import static org.junit.Assert.assertEquals;

import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.Point2D;
import java.io.File;
import java.util.LinkedList;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import RalraVio.Base.IniConfig;
import RalraVio.Base.X2;

/**
 * A small graph panel (as the remote-control and gradient panels are): the draws it can operate take
 * the left button and the wheel.
 */
public class MiniGraphContainerTest {

    /**
     * Initializes X2 once from a new, empty temporary ini file before any panel is built.
     */
    @BeforeClass
    public static void platformSettings() throws Exception {
        X2.Initialize(null, new IniConfig(File.createTempFile("SysConfig", ".ini").getPath()));
    }

    @Test
    public void theIncreaseButtonStepsUpAndTheDecreaseButtonDown() throws Exception {
        // A fine-tuning control (type 94): increase over (10, 20)-(40, 40), decrease over (50, 20)-(80, 40).
        BaseDrawOb up = BaseDrawOb.CreateDrawObByType(3,
                new Point2D[] { new Point2D.Double(10, 20), new Point2D.Double(40, 40) }, null, null);
        up.strName = "increase";
        BaseDrawOb down = BaseDrawOb.CreateDrawObByType(3,
                new Point2D[] { new Point2D.Double(50, 20), new Point2D.Double(80, 40) }, null, null);
        down.strName = "decrease";
        // The two parts go into a compound draw of the subclass kind, and the control is created
        // from that compound.
        LinkedList face = new LinkedList();
        face.add(up);
        face.add(down);
        FineTuningComponent tuner = FineTuningComponent.createFineTuningComponent(
                new ZCompoundDraw(face, ZCompoundDraw.ZCompoundType_Subclass));
        GraphObject graph = new GraphObject();
        graph.AddNewLayer("layer0");
        graph.AddNewComponent(new XUIComponent(tuner), 0);
        MiniGraphContainer panel = new MiniGraphContainer(graph);

        // Values read on the event thread are stored in this array so the assertions can run after
        // invokeAndWait returns.
        double[] steps = new double[2];
        SwingUtilities.invokeAndWait(() -> {
            // (25, 30) lies inside the increase part, x 10 to 40 and y 20 to 40; the later click
            // at (65, 30) lies inside the decrease part, x 50 to 80.
            panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_PRESSED, 0, 0, 25, 30, 1, false,
                    MouseEvent.BUTTON1));
            panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_RELEASED, 0, 0, 25, 30, 1, false,
                    MouseEvent.BUTTON1));
            steps[0] = tuner.getValue();
            panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_PRESSED, 0, 0, 65, 30, 1, false,
                    MouseEvent.BUTTON1));
            panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_RELEASED, 0, 0, 65, 30, 1, false,
                    MouseEvent.BUTTON1));
            steps[1] = tuner.getValue();
        });
        assertEquals(1.0, steps[0], 0.0);
        assertEquals(-1.0, steps[1], 0.0);
        panel.clear();
    }

    @Test
    public void theWheelTurnsTheKnobPressedLast() throws Exception {
        // A rotary knob (type 44) over a 60x40 rectangle at (10, 20).
        Point2D[] drag = { new Point2D.Double(10, 20), new Point2D.Double(70, 60) };
        LinkedList face = new LinkedList();
        face.add(BaseDrawOb.CreateDrawObByType(3, drag, null, null));
        SRotateButtonDraw knob = SRotateButtonDraw.createSRotateButtonDraw(
                new ZCompoundDraw(face, ZCompoundDraw.ZCompoundType_Subclass));
        GraphObject graph = new GraphObject();
        graph.AddNewLayer("layer0");
        graph.AddNewComponent(new XUIComponent(knob), 0);
        MiniGraphContainer panel = new MiniGraphContainer(graph);

        SwingUtilities.invokeAndWait(() -> {
            // The press at (40, 40) lands inside the knob, x 10 to 70 and y 20 to 60, so the knob
            // becomes the control pressed last.
            panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_PRESSED, 0, 0, 40, 40, 1, false,
                    MouseEvent.BUTTON1));
            panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_RELEASED, 0, 0, 40, 40, 1, false,
                    MouseEvent.BUTTON1));
            // A unit-scroll wheel event with scroll amount 1 and wheel rotation 3; the knob's
            // angle is expected to become 3.0.
            panel.dispatchEvent(new MouseWheelEvent(panel, MouseEvent.MOUSE_WHEEL, 0, 0, 40, 40, 0, false,
                    MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, 3));
        });
        assertEquals(3.0, knob.m_dRadian, 1e-9);
        panel.clear();
    }

    @Test
    public void aClearedPanelTakesNoMoreMouseInput() throws Exception {
        Point2D[] drag = { new Point2D.Double(10, 20), new Point2D.Double(70, 60) };
        LinkedList face = new LinkedList();
        face.add(BaseDrawOb.CreateDrawObByType(3, drag, null, null));
        SRotateButtonDraw knob = SRotateButtonDraw.createSRotateButtonDraw(
                new ZCompoundDraw(face, ZCompoundDraw.ZCompoundType_Subclass));
        GraphObject graph = new GraphObject();
        graph.AddNewLayer("layer0");
        graph.AddNewComponent(new XUIComponent(knob), 0);
        MiniGraphContainer panel = new MiniGraphContainer(graph);
        // The panel is cleared before any input reaches it.
        panel.clear();

        // the pointer still over the knob of the panel on screen, as a closing dialog has it
        SwingUtilities.invokeAndWait(() -> {
            panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_MOVED, 0, 0, 40, 40, 0, false));
            panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_PRESSED, 0, 0, 40, 40, 1, false,
                    MouseEvent.BUTTON1));
        });
        // The angle is expected to stay 0, since the cleared panel passes on neither the move nor
        // the press.
        assertEquals(0.0, knob.m_dRadian, 1e-9);
    }
}
