/*
 * Builds graph pages for GraphPageProvider. Each createPage makes a GraphRuntimePanel2 bound to
 * the owning GraphFramePanel, loads the graph object into it and wraps it in a GraphPage.
 * releaseComponent later destroys that panel.
 */
package com.zalnovia.DCSHMI.Runtime;

import RalraVio.Base.UserVariantTable;
import RalraVio.World.JWorldObj;

import com.zalnovia.DCSHMI.Tool.GraphAppUI.GraphPage;
import com.zalnovia.DCSHMI.Tool.GraphAppUI.GraphPageProvider;

import javax.swing.JComponent;

public final class GraphComponentFactory implements GraphPageProvider {
    GraphFramePanel framePanel;
    public GraphComponentFactory(GraphFramePanel framePanel) {

        this.framePanel = framePanel;
    }

    public GraphPage createPage(String graphName, JWorldObj graphObject, UserVariantTable userVString, String path) {
        GraphRuntimePanel2 graphPanel = new GraphRuntimePanel2(graphName);
        graphPanel.hostWindow = framePanel;
        // A graph that fails to initialize yields null instead of a page.
        if (!graphPanel.initGraph(graphObject, userVString, path)) {
            return null;
        }

        GraphPage page = new GraphPage(graphPanel, graphPanel.getGraphObject());
        return page;
    }

    /**
     * The cast means only panels made by createPage may be passed; any other component throws
     * ClassCastException.
     */
    public void releaseComponent(JComponent graphComponent) {
        ((GraphRuntimePanel2)graphComponent).destroyGraph();
    }
}
