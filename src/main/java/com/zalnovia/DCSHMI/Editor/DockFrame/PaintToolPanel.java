package com.zalnovia.DCSHMI.Editor.DockFrame;

import com.zalnovia.DCSHMI.Editor.EditorApp;
import com.zalnovia.DCSHMI.ZPropertyTable.PropertyEditor;

/**
 * The "绘制参数" dock frame: the editor's drawing settings (line, fill, text defaults of
 * EditorSettings, the workspace) on a property page.
 */
public class PaintToolPanel extends PropertyEditor {

	public PaintToolPanel() {
		super(EditorApp.getInstance().frame);
		// The owner is set once, to the workspace as it is when the panel is built.
		SetPropertyOwner(EditorApp.getInstance().getWorkspace());
	}
}
