package com.x3.RalraVio.docview;

import java.awt.Cursor;

import javax.swing.JPanel;

/**
 * Base panel for an editor, linked to its document.
 */
public class EditorPanel extends JPanel implements CommandHandler
{
    /**
     * Must be set through setDocument before markDirty is called, because markDirty dereferences
     * it.
     */
    protected ManagedDocument document;
    
    protected int cursorIndex = 0;
    public static final int CURSOR_DEFAULT = 0;
    public static final int CURSOR_MOVE = 1;
    public static final int CURSOR_NORTH = 2;
    public static final int CURSOR_SOUTH = 3;
    public static final int CURSOR_WEST = 4;
    public static final int CURSOR_EAST = 5;
    public static final int CURSOR_NORTH_EAST = 6;
    public static final int CURSOR_NORTH_WEST = 7;
    public static final int CURSOR_SOUTH_EAST = 8;
    public static final int CURSOR_SOUTH_WEST = 9;
    public static final int CURSOR_CROSSHAIR = 10;
    public static final int CURSOR_COUNT = 11;
    
    /**
     * Indexed by the CURSOR_ constants, so entries must stay in the same order as those constants,
     * and CURSOR_COUNT must equal the length (11).
     */
    public static final Cursor[] CURSORS = {
        new Cursor(Cursor.DEFAULT_CURSOR),
        new Cursor(Cursor.MOVE_CURSOR),
        new Cursor(Cursor.N_RESIZE_CURSOR),
        new Cursor(Cursor.S_RESIZE_CURSOR),
        new Cursor(Cursor.W_RESIZE_CURSOR),
        new Cursor(Cursor.E_RESIZE_CURSOR),
        new Cursor(Cursor.NE_RESIZE_CURSOR),
        new Cursor(Cursor.NW_RESIZE_CURSOR),
        new Cursor(Cursor.SE_RESIZE_CURSOR),
        new Cursor(Cursor.SW_RESIZE_CURSOR),
        new Cursor(Cursor.CROSSHAIR_CURSOR)
    };

    public void markDirty()
    {
        document.markModified();
    }

    /**
     * Invokes a command by name.
     */
    public boolean invokeCommand(String commandName, Object[] args)
    {
        // Base implementation handles no command. It always reports false, as do isEnabled and
        // isChecked.
        return false;
    }

    /**
     * Checks if a command is enabled.
     */
    public boolean isEnabled(String commandName)
    {
        return false;
    }

    /**
     * Checks if a command is checked.
     */
    public boolean isChecked(String commandName)
    {
        return false;
    }

    /**
     * Accepts a visitor with a callback.
     */
    public boolean acceptVisitor(Object visitor, StringCallback callback)
    {
        // Base implementation ignores the visitor and never calls the callback, yet returns true.
        return true;
    }

    /**
     * Gets the document associated with this editor.
     */
    public ManagedDocument getDocument()
    {
        return document;
    }

    /**
     * Sets the document for this editor.
     * @param doc the document to set
     */
    public void setDocument(ManagedDocument doc)
    {
        this.document = doc;
    }
}
