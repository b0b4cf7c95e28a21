/*
 * Pairs a graph model type with the name that BaseX2Platform registers as a screen type.
 */
package com.zalnovia.DCSHMI.XApplication;

import RalraVio.UIPlatform.ObjectType;

public class GraphModelEntry {
    public ObjectType graphModel;
    public String graphModelName;

    public GraphModelEntry(ObjectType go, String name){
        graphModel = go;
        graphModelName = name;
    }
}
