package com.x3.RalraVio.docview;

/**
 * Notified when the document view changes.
 */
public interface DocViewListener
{
    /**
     * Receives the previous panel first, then the new one.
     */
    void onDocViewChanged(EditorPanel oldView, EditorPanel newView);
}
