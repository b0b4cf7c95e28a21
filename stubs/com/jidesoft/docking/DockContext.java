// Part of the stand-in for the commercial JIDE docking framework: where a DockableFrame goes first,
// i.e. its side (1 north, 2 south, 4 east, 8 west) and its index among the frames there.
package com.jidesoft.docking;

public class DockContext {
    public static final int DOCK_SIDE_NORTH = 1, DOCK_SIDE_SOUTH = 2, DOCK_SIDE_EAST = 4, DOCK_SIDE_WEST = 8;

    private int initSide = DOCK_SIDE_WEST;
    private int initIndex;

    /** Frames always start docked in the stand-in. */
    public void setInitMode(int mode) { }

    public int getInitSide() { return initSide; }

    public void setInitSide(int side) { initSide = side; }

    public int getInitIndex() { return initIndex; }

    public void setInitIndex(int index) { initIndex = index; }
}
