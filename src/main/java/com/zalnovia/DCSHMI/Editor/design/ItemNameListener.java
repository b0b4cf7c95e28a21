/*
 * Callback for an editable element whose name has changed to the given value.
 */
package com.zalnovia.DCSHMI.Editor.design;

public interface ItemNameListener {
   void notifyNameChanged(EditableElement element, String name);
}
