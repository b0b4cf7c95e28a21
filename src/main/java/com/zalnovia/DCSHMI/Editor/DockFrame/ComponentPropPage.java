/*
 * Shows and edits the drivers of the selected component in the property editor. Selection changes
 * (onComChanged) and document view changes (onDocViewChanged) both go through updateComponent. For
 * a new component, updateComponent builds a DriverPropOwner, sets it as both propOwner2 and the
 * base editor's propOwner, and refills propTable from it. Edits come back through
 * dispatchPropChange to that owner, and only an accepted edit is reported to the document through
 * propChangeNotify. graphObject, propTable, propOwner and propChangeNotify are not declared here,
 * so they come from PropertyEditor.
 */
package com.zalnovia.DCSHMI.Editor.DockFrame;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.XProperty;
import RalraVio.GUI.DCSDriver;
import RalraVio.GUI.XUIComponent;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.DCSHMI.Editor.EditorApp;
import com.zalnovia.DCSHMI.Editor.DocView.DocViewPanel;
import com.zalnovia.DCSHMI.Editor.design.Selection;
import com.zalnovia.DCSHMI.Editor.draw.ComChangeListener;
import com.zalnovia.DCSHMI.ZPropertyTable.ConfigFlags;
import com.zalnovia.DCSHMI.ZPropertyTable.PropertyEditor;
import com.zalnovia.toolkits.utils.RM;
import com.x3.RalraVio.docview.DocViewListener;
import com.x3.RalraVio.docview.EditorPanel;
import com.x3.RalraVio.docview.GraphDocument;

import java.util.ArrayList;

import javax.swing.JOptionPane;

public class ComponentPropPage extends PropertyEditor implements DocViewListener, ComChangeListener {
	/**
	 * Typed reference to the owner so dispatchPropChange can reach dispatchProps; it always holds
	 * the same object as the base propOwner.
	 */
	private DriverPropOwner propOwner2 = null;
	private XUIComponent component;

	@Override
	public boolean isCheckVarEnable() {
		return ConfigFlags.enabled;
	}

	public ComponentPropPage() {
		super(EditorApp.getInstance().frame);
	}

	/**
	 * Any selection whose property is not an XUIComponent, including a null property, clears the
	 * page.
	 */
	public void onComChanged(Selection sel) {
		if (sel.getProperty() instanceof XUIComponent)
			updateComponent((XUIComponent) sel.getProperty());
		else
			updateComponent(null);
	}

	/**
	 * A null component empties the table and drops both owner references. A different component
	 * gets a fresh owner, and the table is rebuilt in this order: reset, filled by the owner,
	 * turned into items, then reloaded.
	 */
	private void updateComponent(XUIComponent component) {
		if (component == null) {
			clearProperties();
			propOwner2 = null;
			propOwner = null;
			this.component = null;
			reloadProperties();
		} else {
			// Choosing the component already shown (by equals) returns early, so the table is not
			// rebuilt.
			if (component.equals(this.component))
				return;
			this.component = component;
			if (propOwner2 != null)
				propOwner2 = null;
			propOwner2 = new DriverPropOwner(this.component);
			propOwner = propOwner2;
			clearProperties();
			propTable.RemoveProp(-1);
			propOwner2.getPropTbl(propTable);
			populatePropItems();
			reloadProperties();
		}
	}

	@Override
	protected boolean dispatchPropChange(String me, String prt, Object nv) {
		// When the owner declines the change, as when the user refuses to remove a driver, no
		// notification is sent and false is returned.
		if (!propOwner2.dispatchProps(me, prt, nv))
			return false;
		if (propChangeNotify != null)
			propChangeNotify.ppPropChangedNotify(this, component, me, prt, nv, false);
		return true;
	}

	/**
	 * The document and graph object are taken from the panel passed as oldSel. A null panel clears
	 * the notify target, the component and the graph object.
	 */
	public void onDocViewChanged(EditorPanel oldSel, EditorPanel newSel) {
		if (oldSel == null) {
			setPropChangeNotify(null);
			updateComponent(null);
			graphObject = null;
		} else {
			setPropChangeNotify(oldSel.getDocument());
			if (oldSel instanceof DocViewPanel)
				graphObject = ((GraphDocument) oldSel.getDocument()).getGraphObject();
			// The document's meta object decides what is shown: a component is loaded, and
			// anything else clears the page.
			Object sel = propChangeNotify.GetMetaObj();
			if (sel instanceof XUIComponent) {
				updateComponent((XUIComponent) sel);
			} else {
				updateComponent(null);
			}
		}
	}

	/**
	 * Presents each driver mode the component's draw object supports as one group named by its
	 * driver name. Each group has a Boolean enable row, followed by the driver's own rows when
	 * that driver exists.
	 */
	public class DriverPropOwner implements XProperty {
		private XUIComponent component;

		public DriverPropOwner(XUIComponent component) {
			this.component = component;
		}

		/**
		 * For the object source property, None comes first, followed by the names of the type 80
		 * and then type 83 components. With two type 80 components and one type 83, the array has
		 * four entries. With no graph, the list is just None.
		 */
		public Object getPropConstraintPara(String me) {
			if (me.equals(RM.gs("对象源"))) {
				if (graphObject == null) {
					return new String[] { MyResourceManager.None };
				} else {
					// components of types 80 and 83 can be chosen as source
					ArrayList<XUIComponent> cl = graphObject.findCompListOfType(80);
					cl.addAll(graphObject.findCompListOfType(83));
					String sl[] = new String[cl.size() + 1];
					int i = 0;
					sl[i++] = MyResourceManager.None;
					for (XUIComponent xc : cl) {
						sl[i++] = xc.GetComName();
					}
					return sl;
				}
			}
			return null;
		}

		public boolean getPropTbl(PropertiesTblObj tbl) {
			String drvName;
			// A null mode list adds no rows, but the method still returns true.
			int[] drvList = component.GetDrawObject().getSupportDriverMode();
			if (drvList != null)
				for (int code : drvList) {
					drvName = DCSDriver.getDriverName(code);
					DCSDriver drv = component.GetDrawObject().getDriverByType(code);
					tbl.addProp(drvName, RM.gs("启用"),
							RM.gs("此项用于启用该项属性."), "Boolean")
							.setneedrefresh();
					if (drv != null)
						drv.getPropTbl(tbl);
				}
			return true;
		}

		/**
		 * The group name maps back to a driver type code. The enable row reports whether that
		 * driver exists; other rows are delegated to the driver, or give null when there is none.
		 */
		public Object getProp(String me, String prt) {
			int code = DCSDriver.getDriverTypeByName(me);
			DCSDriver drv = component.GetDrawObject().getDriverByType(code);
			if (prt.equals(RM.gs("启用"))) {
				boolean res = false;
				if (drv != null)
					res = true;
				return res;
			} else {
				if (drv != null)
					return drv.getProp(me, prt);
				return null;
			}
		}

		/**
		 * Setting enable to true adds the driver. Setting it to false removes the driver, after an
		 * optional confirmation where answering No returns false and changes nothing. Other rows
		 * go to the existing driver of that type.
		 */
		public boolean dispatchProps(String me, String prt, Object nv) {
			int code = DCSDriver.getDriverTypeByName(me);
			if (prt.equals(RM.gs("启用"))) {
				if ((Boolean) nv) {
					component.GetDrawObject().addDriver(code);
				} else {
					if (EditorApp.getInstance().getOptions().warnOnRemoveEvent) {
						if (JOptionPane.showConfirmDialog(EditorApp.getInstance().frame,
								RM.gs("确认移除此驱动吗？"), "确认",
								JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION)
							return false;
					}
					component.GetDrawObject().removeDriver(code);
				}
				return true;
			} else {
				return component.GetDrawObject().getDriverByType(code).dispatchProps(me, prt, nv);
			}
		}
	}
}
