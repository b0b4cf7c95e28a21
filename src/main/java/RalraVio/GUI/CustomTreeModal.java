/*
 * Base for pluggable tree models: subclasses supply the Swing tree model, renderer, mouse handler,
 * copy and clone. The property and archive hooks default to no properties, no handled updates and
 * no saved state.
 */
package RalraVio.GUI;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.XProperty;

import com.zalnovia.univers.interfaces.XArchive;

import java.awt.event.MouseAdapter;

import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;

public abstract class CustomTreeModal implements XProperty {
	public abstract DefaultTreeModel createTreeModel();

	public abstract void copyTreeModal(CustomTreeModal other);

	public abstract CustomTreeModal cloneTreeModal();

	public abstract MouseAdapter getMouseAdapter();

	public abstract DefaultTreeCellRenderer getTreeCellRenderer();

	public boolean getPropTbl(PropertiesTblObj propTbl) {
		return false;
	}

	public Object getProp(String byWhat, String name) {
		return null;
	}

	public boolean dispatchProps(String name, String value, Object oldValue) {
		return false;
	}

	public Object getPropConstraintPara(String propName) {
		return null;
	}

	/**
	 * Both archive hooks do nothing unless overridden.
	 */
	public void load(XArchive loadArc, int version, int bV1V2) {
	}

	public void store(XArchive saveArc, int version, int bV1V2) {
	}
}
