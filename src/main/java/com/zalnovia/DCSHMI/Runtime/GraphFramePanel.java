/*
 * Hosts one DCSRuntimeGraphContainer loaded from a graph file inside a window-manager frame.
 * create picks the constructor by windowIndex. initialize places the container, either directly or
 * inside a scroll pane, and then initializes it. destory clears the container. windowIndex locates
 * the owning JFrame through GSViewer's window manager.
 */
package com.zalnovia.DCSHMI.Runtime;

import com.zalnovia.gsrun.GSViewer;
import com.zalnovia.wm.FramePanel;
import com.zalnovia.wm.WindowManager;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JScrollPane;

public class GraphFramePanel extends FramePanel {
    public DCSRuntimeGraphContainer graphContainer = null;
    /**
     * Stays 0 for panels created with index -1 until initialize assigns the real one.
     */
    private int windowIndex = 0;

    private GraphFramePanel(String fileName) {
        this.setBorder(null);
        graphContainer = new DCSRuntimeGraphContainer(fileName, this);
    }

    private GraphFramePanel(String fileName, int windowIndex) {
        this.setBorder(null);
        graphContainer = new DCSRuntimeGraphContainer(fileName, this);
        this.windowIndex = windowIndex;
    }

    public static GraphFramePanel create(String fileName, int windowIndex) {
        GraphFramePanel panel = null;
        // -1 means no index is known yet, so the panel keeps the default 0.
        if (windowIndex == -1) {
            panel = new GraphFramePanel(fileName);
        } else {
            panel = new GraphFramePanel(fileName, windowIndex);
        }

        return panel;
    }

    @Override
    public boolean initialize(Object frameWindow, int windowIndex) {
        // Fails before any layout work when the container has no graph object.
        if (graphContainer.graphObj == null)
            return false;
        this.windowIndex = windowIndex;
        setLayout(new BorderLayout());
        // No-scroll graphs fill the center directly; others scroll inside a viewport with a black
        // line border.
        if (graphContainer.graphObj.IsNoScroll() == true) {
            add(graphContainer, BorderLayout.CENTER);
        } else {
            JScrollPane scroll = new JScrollPane(graphContainer);
            add(scroll, BorderLayout.CENTER);
            scroll.setViewportBorder(BorderFactory.createLineBorder(Color.black));
        }

        // The container is initialized only after it has been added to the layout.
        if (!graphContainer.initialize(frameWindow)) {
            return false;
        }
        return true;
    }

    @Override
    public void destory() {
        // The null check makes repeated calls harmless; afterwards initialize would throw
        // NullPointerException on the cleared field.
        if (graphContainer != null) {
            graphContainer.clear();
            graphContainer = null;
        }
    }

    public JFrame getJFrame() {
        WindowManager wm=GSViewer.getInstance().getWindowManager(windowIndex);
        // Returns null when no window manager exists for this windowIndex.
        if(wm==null) return null;
        return wm.getJFrame();
    }

    public int getWindowIndex() {
        return windowIndex;
    }
}
