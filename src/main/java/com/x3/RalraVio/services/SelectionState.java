/*
 * Mutable holder for the current selection: a graph object, a draw object, an integer mode and an
 * arbitrary data value. Each is set and read independently, with no checks. ServiceManager keeps
 * one instance and hands it out from getState.
 */
package com.x3.RalraVio.services;

import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.GraphObject;

public final class SelectionState {
    private GraphObject graphObject = null;

    private BaseDrawOb drawObject = null;

    private int mode = 0;

    /**
     * Starts as the boxed Integer 0, not null.
     */
    private Object data = 0;

    /**
     * ctor.
     */
    public SelectionState() {
    }

    public GraphObject getGraphObject() {
        return (this.graphObject);
    }

    public BaseDrawOb getDrawObject() {
        return (this.drawObject);
    }

    /**
     * @param obj 矢量图元
     */
    public void setGraphObject(GraphObject obj) {
        this.graphObject = obj;
    }

    public void setDrawObject(BaseDrawOb obj) {
        this.drawObject = obj;
    }

    public Object getData() {
        return (this.data);
    }

    /**
     * 返回mode.
     * @return
     */
    public int getMode() {
        return (this.mode);
    }

    public void setData(Object value) {
        this.data = value;
    }

    public void setMode(int value) {
        this.mode = value;
    }

}
