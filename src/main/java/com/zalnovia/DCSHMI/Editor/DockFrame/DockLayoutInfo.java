package com.zalnovia.DCSHMI.Editor.DockFrame;

/**
 * A variable handed to the active logic page (through ActionDispatcher): the selected pin is bound
 * to this variable id.
 */
public class DockLayoutInfo
{
	/**
	 * Id of the variable that the selected pin is bound to.
	 */
	public int id;
}
