/*
 * Declares one callback, onChosen, which receives an EventObject.
 */
package com.zalnovia.rtdbeditor.ui.tablerender;

import java.util.EventListener;
import java.util.EventObject;

public interface ChooserListener extends EventListener
{
	
	public void onChosen(EventObject e);
       
}
