/*
 * Immutable pair of a Swing component and the GraphObject it shows; the dialogs take size and
 * scrolling from the graph object's header.
 */
package com.zalnovia.DCSHMI.Tool.GraphAppUI;

import RalraVio.GUI.GraphObject;

import javax.swing.JComponent;

public final class GraphPage {

    JComponent component;

    GraphObject graphObject;

    public GraphPage(JComponent c, GraphObject go) {
        component = c;
        graphObject = go;
    }

    public JComponent getComponent() {
        return component;
    }

    public GraphObject getGraphObject() {
        return graphObject;
    }
}
