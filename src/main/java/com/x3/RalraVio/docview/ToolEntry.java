/*
 * Holds a tool's name, Domain and WorldHolder: retFactory becomes the model and blankItem the
 * view, and the no-argument constructor leaves all three null; there are no setters.
 */
package com.x3.RalraVio.docview;

import RalraVio.World.Domain;
import RalraVio.World.WorldHolder;

public class ToolEntry
{
    String name;
    Domain model;
    WorldHolder view;
    
    public ToolEntry() {}
    
    public ToolEntry(String name, Domain retFactory, WorldHolder blankItem)
    {
        this.name = name;
        this.model = retFactory;
        this.view = blankItem;
    }
    
    public WorldHolder getView()
    {
        return view;
    }
    
    public String getName()
    {
        return name;
    }
    
    public Domain getModel()
    {
        return model;
    }
}
