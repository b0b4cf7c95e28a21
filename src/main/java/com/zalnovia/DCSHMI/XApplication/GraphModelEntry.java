package com.zalnovia.DCSHMI.XApplication;

import RalraVio.UIPlatform.GraphModel;

/**
 * Pairs a graph model with the name it is registered under in the graph model registry.
 */
public class GraphModelEntry {
    public GraphModel graphModel;
    public String graphModelName;

    public GraphModelEntry(GraphModel go, String name){
        graphModel = go;
        graphModelName = name;
    }
}
