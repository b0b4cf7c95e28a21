/*
 * Holds a terminal's name, empty by default, and its owning drawing object, initially null.
 */
package RalraVio.GUI.link;

import RalraVio.GUI.BaseDrawOb;

public class Terminal{
	
	
	public String name="";
	
	public BaseDrawOb  owner = null;
	
}
