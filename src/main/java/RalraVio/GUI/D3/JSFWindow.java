/*
 * Swing panel with a runnable demo that shows a GraphCanvas driven by a SceneController next to a
 * plain AWT canvas. main wires the controller into the canvas and starts it, then adds both
 * canvases to the panel and shows the frame.
 */
package RalraVio.GUI.D3;

import com.zalnovia.JSF3D.ui.GraphCanvas;
import com.zalnovia.toolkits.utils.RM;

import java.awt.Canvas;
import java.awt.Graphics;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class JSFWindow extends JPanel {
    protected JFrame frame;
    protected GraphCanvas canvas;

    /**
     * Throws ClassCastException for any canvas other than a GraphCanvas.
     */
    public void setCanvas(Canvas cas) {
        canvas = (GraphCanvas) cas;
    }

    /**
     * Stand-in for the former native message box of the J3DInface library: a plain Swing dialog.
     */
    public void MessageBox(String content) {
        javax.swing.JOptionPane.showMessageDialog(this, content);
    }

    /**
     * Replaces JPanel.paint without calling super, so no background or lightweight children are
     * painted here; the heavyweight canvases added in main draw themselves.
     */
    public void paint(Graphics gr) {
        gr.drawLine(10, 10, 100, 100);

    }

    /**
     * The controller is set on the canvas before start, matching the order used by D3Draw.InsComp.
     */
    public static void main(String[] args) {
        JFrame frame = new JFrame(RM.gs("示例"));
        frame.setSize(1024, 1024);
        JSFWindow jsfWindow = new JSFWindow();
        frame.add(jsfWindow);

        {
            GraphCanvas jsfCanvas = new GraphCanvas();
            DrawCanvas dc = new DrawCanvas();
            SceneController sceneController = new SceneController("C:\\work\\3D\\Script");

            jsfWindow.setBounds(0, 0, 512, 512);
            jsfWindow.setCanvas(jsfCanvas);
            jsfCanvas.setBounds(0, 0, 265, 275);
            jsfCanvas.setVisible(true);
            jsfCanvas.setEventHandler(sceneController);
            jsfCanvas.start();

            dc.setBounds(0, 0, 300, 300);
            dc.setVisible(true);
            jsfWindow.add(jsfCanvas);
            jsfWindow.add(dc);

            jsfWindow.setVisible(true);
            frame.show();
        }
    }

    public static class DrawCanvas extends Canvas {
        /**
         * Skips the default AWT clear-then-paint, so repaints draw over the old contents without
         * first erasing them.
         */
        public void update(Graphics g) {
            paint(g);
        }

        public void paint(Graphics gr) {
            super.paint(gr);
            gr.draw3DRect(10, 10, 100, 100, true);
        }
    }
}
