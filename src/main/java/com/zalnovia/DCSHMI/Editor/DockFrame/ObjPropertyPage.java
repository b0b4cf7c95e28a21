package com.zalnovia.DCSHMI.Editor.DockFrame;

import RalraVio.Base.XProperty;
import RalraVio.GUI.GraphObject;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.DCSHMI.Editor.EditorApp;
import com.zalnovia.DCSHMI.Editor.DocView.DocViewPanel;
import com.zalnovia.DCSHMI.Editor.design.Selection;
import com.zalnovia.DCSHMI.Editor.draw.ComChangeListener;
import com.zalnovia.DCSHMI.Editor.panels.PanelConfigPanel;
import com.zalnovia.DCSHMI.Editor.panels.VariableDefinitionPanel;
import com.zalnovia.DCSHMI.ZPropertyTable.ConfigFlags;
import com.zalnovia.DCSHMI.ZPropertyTable.PropertyEditor;
import com.zalnovia.DCSHMI.ZPropertyTable.PropertyEditorPanel;
import com.x3.RalraVio.docview.DocViewListener;
import com.x3.RalraVio.docview.EditorPanel;
import com.x3.RalraVio.docview.ElementListener;
import com.x3.RalraVio.docview.GraphDocument;

import java.awt.Component;

/**
 * Property page (the "属性" tab and the pages PropertyEditor.createPage makes) for the selected
 * object itself: a selected component, else the document's meta object (the graph).
 */
public class ObjPropertyPage extends PropertyEditor implements DocViewListener, ComChangeListener, ElementListener {

	@Override
	public boolean isCheckVarEnable() {
		return ConfigFlags.enabled;
	}

	public ObjPropertyPage() {
		super(EditorApp.getInstance().frame);
	}

	/**
	 * Shows the selection's property object, or the document's meta object when the selection has
	 * none. Any value that is not an XProperty empties the page.
	 */
	public void onComChanged(Selection sel) {
		Object selected = sel.getProperty() != null ? sel.getProperty()
				: (propChangeNotify != null ? propChangeNotify.GetMetaObj() : null);
		SetPropertyOwner(selected instanceof XProperty ? (XProperty) selected : null);
	}

	/**
	 * The page follows the view passed as the first argument. When it is null, the document link,
	 * the graph object and the owner are all cleared.
	 */
	public void onDocViewChanged(EditorPanel oldSel, EditorPanel newSel) {
		if (oldSel == null) {
			setPropChangeNotify(null);
			graphObject = null;
			SetPropertyOwner(null);
			return;
		}
		setPropChangeNotify(oldSel.getDocument());
		// Only a DocViewPanel's document is cast to GraphDocument. For any other view, graphObject
		// keeps its earlier value.
		if (oldSel instanceof DocViewPanel)
			setGraphObject(((GraphDocument) oldSel.getDocument()).getGraphObject());
		// propChangeNotify was set from the document just above, so it is not null here.
		Object meta = propChangeNotify.GetMetaObj();
		SetPropertyOwner(meta instanceof XProperty ? (XProperty) meta : null);
	}

	/**
	 * A scroll panel's 配置画面式面板 is edited with the editor's panel list (PanelConfigPanel), a
	 * graph's 窗口变量 with its variable table (VariableDefinitionPanel).
	 */
	@Override
	public PropertyEditorPanel createCustomPropPage(String propType, String propName, GraphObject graphObject,
			int iValueFlag, XProperty propOwner, Component parent) {
		// Custom page types are matched by equals against the resource manager's type names. Any
		// other type falls through to the base editor.
		if (propType.equals(MyResourceManager.ConfigPanel))
			return new PanelConfigPanel();
		if (propType.equals(MyResourceManager.WindowVariant))
			return new VariableDefinitionPanel();
		return super.createCustomPropPage(propType, propName, graphObject, iValueFlag, propOwner, parent);
	}

	/** A change made elsewhere to the object shown here is read back into the page. */
	public void onDocElementChanged(Object origSender, Object sender, String propName, String propType, Object oldVal, Object newVal) {
		// This is an identity check. Only the very object on the page reloads it, not an equal
		// one.
		if (sender != null && sender == propOwner)
			reloadPropertiesSilently();
	}
}
