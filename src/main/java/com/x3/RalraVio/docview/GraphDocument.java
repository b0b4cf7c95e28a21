package com.x3.RalraVio.docview;

import RalraVio.GUI.GraphObject;

import javax.swing.Icon;
import javax.swing.JComponent;

/**
 * Uses only the constructors without a separate view, so view stays null. isDirty2 then reads the
 * local flag, and doSave saves nothing.
 */
public abstract class GraphDocument extends ManagedDocument
{
    /**
     * Creates a new graph document instance.
     * @param panel the Swing editor panel
     * @param tabLabel label of the holding tab
     * @param description description of the document
     * @param icon icon to use in tab
     */
    public GraphDocument(JComponent panel, String tabLabel, String description, Icon icon)
    {
        super(panel, tabLabel, description, icon);
    }
    
    public GraphDocument(JComponent newDocument, String tabLabel)
    {
        super(newDocument, tabLabel);
    }
    
    public GraphDocument(JComponent newDocument, String tabLabel, String description)
    {
        super(newDocument, tabLabel, description);
    }

    /**
     * Every subclass must supply its graph object.
     */
    public abstract GraphObject getGraphObject();
    
}
