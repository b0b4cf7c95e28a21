package com.zalnovia.DCSHMI.Editor.DockFrame;

import com.x3.RalraVio.docview.DocViewListener;
import com.x3.RalraVio.docview.EditorPanel;
import com.zalnovia.DCSHMI.Editor.design.Selection;
import com.zalnovia.DCSHMI.Editor.draw.ComChangeListener;
import com.zalnovia.script.VariablePickerPanel;

/**
 * The "变量面板" dock frame: the real-time and system variable picker. Its variables do not
 * depend on the active document. While a graph is simulated, picking is switched off.
 */
public class VarReplacePanel extends VariablePickerPanel implements DocViewListener, ComChangeListener {

	/**
	 * This is empty on purpose: the picker's variables do not depend on the active document.
	 */
	public void onDocViewChanged(EditorPanel oldView, EditorPanel newView) {
	}

	/**
	 * The picker does not follow the selection either.
	 */
	public void onComChanged(Selection selection) {
	}

	public void enterSimulation() {
		// Only the first child is toggled.
		getComponent(0).setEnabled(false); // the picker's tabs
	}

	public void exitSimulation() {
		getComponent(0).setEnabled(true);
	}
}
