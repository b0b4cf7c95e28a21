package com.x3.RalraVio.docview;

import com.zalnovia.DCSHMI.Editor.DocumentManager;

public final class ActionDispatcher

{
    public static final int TARGET_VIEW = 1;
    public static final int TARGET_TREE = 2;
    public static final int TARGET_DOCUMENT = 3;
    
    /**
     * Static helper for action dispatching. Only TARGET_DOCUMENT is handled: the panel of the
     * active document receives the command.
     * @param targetSlot type of target
     * @param commandString command object
     * @param callback interface to fetch callback result
     */
    public static void dispatch(int targetSlot, Object commandString, StringCallback callback)
    {
        // TARGET_VIEW and TARGET_TREE reach default and are ignored; the callback is never invoked
        // for them.
        switch (targetSlot)
        {
            case TARGET_DOCUMENT:
            {
                // With no active document nothing happens, and the callback is not called.
                ManagedDocument document = DocumentManager.getInstance().getActiveDocument();
                if (document != null)
                    document.getDocPanel().acceptVisitor(commandString, callback);
                break;
            }
            
            default:
                break;
        }
    }
}
