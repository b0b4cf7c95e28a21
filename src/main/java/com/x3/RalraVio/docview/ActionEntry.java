package com.x3.RalraVio.docview;

import javax.swing.JFrame;

/**
 * An action with a title and a name, executed on a frame.
 */
public abstract class ActionEntry
{
    String name;
    String title;

    /**
     * Private so that every instance is created with a title and a name.
     */
    private ActionEntry()
    {
        // hide default constructor
    }

    /**
     * Parameter order is title, then name.
     */
    public ActionEntry(String title, String name)
    {
        this.name = name;
        this.title = title;
    }

    public abstract void execute(JFrame frame);

    public String getName()
    {
        return name;
    }

    public String getTitle()
    {
        return title;
    }

    /**
     * Only the name can change after construction; title has no setter.
     */
    public void setName(String name)
    {
        this.name = name;
    }
}
