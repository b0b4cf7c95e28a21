/*
 * Eager singleton: loading the class builds the one instance, which captures the EditorApp
 * instance's frame at that moment and holds it privately.
 */
package RalraVio.common.editor;

import com.zalnovia.DCSHMI.Editor.EditFrame;
import com.zalnovia.DCSHMI.Editor.EditorApp;

public final class EditorHolder {
    private EditFrame editFrame;
    private static EditorHolder instance = new EditorHolder();

    private EditorHolder() {
        editFrame = EditorApp.getInstance().frame;
    }

    public static EditorHolder getInstance() {
        return instance;
    }


}
