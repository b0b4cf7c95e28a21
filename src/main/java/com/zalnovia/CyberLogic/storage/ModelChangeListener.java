/*
 * Callback contract for changes to blocks in a PageSet, each block identified by its id:
 * attribute, value, link and property changes, plus additions and removals. Attribute changes
 * carry the new value, while property changes carry only the attribute name.
 */
package com.zalnovia.CyberLogic.storage;

import com.zalnovia.CyberLogic.Model.PageSet;

public abstract interface ModelChangeListener
{
	 public abstract void onAttributeChanged(PageSet act,String blockId,String attribName,String value);
     public abstract void onValueChanged(PageSet act,String blockId,String value);
     public abstract void onLinkChanged(PageSet act,String blockId,String links);
	 public abstract void onPropertyChanged(PageSet act,String blockId,String attribName);
	 public abstract void onElementAdded(PageSet act,String blockId);
     public abstract void onElementRemoved(PageSet act,String blockId);
}
