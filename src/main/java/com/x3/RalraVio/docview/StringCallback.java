package com.x3.RalraVio.docview;

/**
 * Callback interface for string call result.
 */
public interface StringCallback
{
    /**
     * EditorPanel's base acceptVisitor never calls this, so no result arrives by default.
     */
    void onResult(String result);
}
