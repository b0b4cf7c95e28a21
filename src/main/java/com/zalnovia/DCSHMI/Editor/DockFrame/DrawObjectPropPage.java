/*
 * Shows and edits the event handling of the selected draw object in the property editor. Selection
 * changes and document view changes resolve a BaseDrawOb and pass it to setDrawObject, which wraps
 * it in an EventPropOwner and hands that to SetPropertyOwner. Edits return through
 * dispatchPropChange to the owner, and accepted edits are reported to the document with
 * selectedObject as the changed object. createCustomPropPage chooses a dedicated editor panel from
 * the property group name.
 */
package com.zalnovia.DCSHMI.Editor.DockFrame;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.PropertyConstraints;
import RalraVio.Base.XProperty;
import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.GSEventModel;
import RalraVio.GUI.GSEventProcess;
import RalraVio.GUI.GraphObject;
import RalraVio.GUI.XUIComponent;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.DCSHMI.Common.SystemConfig;
import com.zalnovia.DCSHMI.Editor.EditorApp;
import com.zalnovia.DCSHMI.Editor.DocView.DocViewPanel;
import com.zalnovia.DCSHMI.Editor.design.Selection;
import com.zalnovia.DCSHMI.Editor.draw.ComChangeListener;
import com.zalnovia.DCSHMI.Editor.panels.AcqCountPanel;
import com.zalnovia.DCSHMI.Editor.panels.AcqValuePanel;
import com.zalnovia.DCSHMI.Editor.panels.CustomChoicePanel;
import com.zalnovia.DCSHMI.Editor.panels.WindowEventEditor;
import com.zalnovia.DCSHMI.ZPropertyTable.ConfigFlags;
import com.zalnovia.DCSHMI.ZPropertyTable.PropertyEditor;
import com.zalnovia.DCSHMI.ZPropertyTable.PropertyEditorPanel;
import com.zalnovia.DCSHMI.ZPropertyTable.editors.PropertySetPanel;
import com.zalnovia.toolkits.utils.RM;
import com.x3.RalraVio.docview.DocViewListener;
import com.x3.RalraVio.docview.EditorPanel;
import com.x3.RalraVio.docview.GraphDocument;

import java.awt.Component;

import javax.swing.JOptionPane;

public class DrawObjectPropPage extends PropertyEditor implements DocViewListener, ComChangeListener {
	private BaseDrawOb drawObject;
	/**
	 * Owner for the draw object currently shown, or null when nothing is shown.
	 */
	private EventPropOwner propOwner3;
	/**
	 * The object named in change notifications. It can be a component while drawObject is that
	 * component's draw object.
	 */
	private Object selectedObject;

	@Override
	public boolean isCheckVarEnable() {
		return ConfigFlags.enabled;
	}

	public DrawObjectPropPage() {
		super(EditorApp.getInstance().frame);
	}

	/**
	 * A component selection shows the component's draw object. Otherwise the document's meta
	 * object is used, which requires propChangeNotify to be set.
	 */
	public void onComChanged(Selection sel) {
		if (sel.getProperty() != null && sel.getProperty() instanceof XUIComponent) {
			selectedObject = sel.getProperty();
			setDrawObject(((XUIComponent) sel.getProperty()).GetDrawObject());
		} else {
			// When the selection is not a component, the document's meta object is used. If it is
			// not a BaseDrawOb, the previous draw object stays shown.
			selectedObject = propChangeNotify.GetMetaObj();
			if (propChangeNotify.GetMetaObj() instanceof BaseDrawOb) {
				BaseDrawOb sel2 = (BaseDrawOb) propChangeNotify.GetMetaObj();
				setDrawObject(sel2);
			}
		}
	}

	/**
	 * Passing the object already shown returns early without resetting the owner. Passing null
	 * clears the table, and SetPropertyOwner then receives null.
	 */
	public void setDrawObject(BaseDrawOb newObject) {
		if (newObject != null) {
			if (newObject.equals(drawObject))
				return;
			drawObject = newObject;
			propOwner3 = null;
			propOwner3 = new EventPropOwner(drawObject);
		} else {
			propOwner3 = null;
			drawObject = null;
			clearProperties();
			reloadProperties();
		}
		SetPropertyOwner(propOwner3);
	}

	@Override
	protected boolean dispatchPropChange(String me, String prt, Object nv) {
		// A declined change, such as a cancelled event removal, returns false and sends no
		// notification.
		if (!propOwner3.dispatchProps(me, prt, nv))
			return false;
		if (propChangeNotify != null)
			propChangeNotify.ppPropChangedNotify(this, selectedObject, me, prt, nv, false);
		return true;
	}

	/**
	 * The meta object of the panel passed as oldSel can be a component, whose draw object is then
	 * shown, or a draw object itself. Anything else clears both the base propOwner and the draw
	 * object.
	 */
	public void onDocViewChanged(EditorPanel oldSel, EditorPanel newSel) {
		if (oldSel == null) {
			setPropChangeNotify(null);
			setDrawObject(null);
			graphObject = null;
		} else {
			setPropChangeNotify(oldSel.getDocument());
			if (oldSel instanceof DocViewPanel)
				graphObject = ((GraphDocument) oldSel.getDocument()).getGraphObject();
			selectedObject = propChangeNotify.GetMetaObj();
			if (selectedObject instanceof XUIComponent) {
				setDrawObject(((XUIComponent) selectedObject).GetDrawObject());
			} else if (selectedObject instanceof BaseDrawOb) {
				setDrawObject((BaseDrawOb) selectedObject);
			} else {
				propOwner = null;
				setDrawObject(null);
			}
		}
	}

	/**
	 * Picks the editor by group name. Analog, digit and the third localized kind each pass a
	 * different first argument to AcqValuePanel or AcqCountPanel. The control quantity group and
	 * any unmatched name fall back to the base editor.
	 */
	@Override
	public PropertyEditorPanel createCustomPropPage(String me, String prt, GraphObject graphObject, int row,
			XProperty propOwner, Component c) {
		if (me.equals(RM.gs("弹出操作面板"))) {
			return new PropertySetPanel();
		} else if (me.equals(RM.gs("弹出画面"))) {
			return new WindowEventEditor();
		} else if (me.equals(MyResourceManager.Analog) || me.equals(MyResourceManager.PropType_AnalogSelect))
			return new AcqValuePanel(0, 0, true);
		else if (me.equals(MyResourceManager.Digit) || me.equals(MyResourceManager.PropType_DigitSelect))
			return new AcqValuePanel(1, 0, true);
		else if (me.equals(RM.gs("电度量")) || me.equals(RM.gs("选择电度量")))
			return new AcqValuePanel(4, 0, true);
		else if (me.equals(RM.gs("控制量")))
			return super.createCustomPropPage(me, prt, graphObject, row, propOwner, c);
		else if (me.equals(MyResourceManager.MultiAnalog))
			return new AcqCountPanel(0);
		else if (me.equals(MyResourceManager.MultiDigit))
			return new AcqCountPanel(1);
		else if (me.equals(RM.gs("多电度量")))
			return new AcqCountPanel(4);
		else if (me.equals(MyResourceManager.DigitCollection)) {
			return new CustomChoicePanel();
		}
		return super.createCustomPropPage(me, prt, graphObject, row, propOwner, c);
	}

	/**
	 * Exposes one group per supported event type, named by the event description. Each group has
	 * an event process row, followed by the rows of the handler when one exists.
	 */
	public class EventPropOwner implements PropertyConstraints {
		private BaseDrawOb drawObject;

		public EventPropOwner(BaseDrawOb drawObject) {
			this.drawObject = drawObject;
		}

		/**
		 * This form has no constraints; they are resolved per row by the two-argument form through
		 * the event's process.
		 */
		public Object getPropConstraintPara(String me) {
			return null;
		}

		public Object getPropConstraintPara(String me, String prt) {
			int code = GSEventModel.getEventType(me);
			GSEventProcess sp = drawObject.getEventProcess(code);
			if (sp != null) {
				return sp.getPropConstraintPara(prt);
			}
			return null;
		}

		/**
		 * The row-indexed form adds nothing and returns false.
		 */
		public boolean getPropTbl(PropertiesTblObj obj, int rowIndex) {
			return false;
		}

		public boolean getPropTbl(PropertiesTblObj tbl) {
			int eventMask[] = null;
			String eventName;
			// When timer events are enabled, the event list is copied into an array one slot
			// longer with 32 at the end, so [1, 5] becomes [1, 5, 32]. A null list still yields no
			// rows.
			if (SystemConfig.isTimerEventsEnabled() && (drawObject instanceof BaseDrawOb)) {
				int orgEventMask[] = drawObject.getEventList();
				if (orgEventMask != null) {
					eventMask = new int[orgEventMask.length + 1];
					int i;
					for (i = 0; i < orgEventMask.length; i++)
						eventMask[i] = orgEventMask[i];
					// append event type 32 to the supported events
					eventMask[orgEventMask.length] = 32;
				}
			} else
				eventMask = drawObject.getEventList();
			if (eventMask != null)
				for (int code : eventMask) {
					eventName = GSEventModel.getEventDesc(code);
					GSEventProcess sp = drawObject.getEventProcess(code);
					// The handler's rows are built in a separate table and regrouped under the
					// event name before being merged, so they sit in the event's group.
					tbl.addProp(eventName, MyResourceManager.EventProcess, eventName + MyResourceManager.EventProcess)
							.setneedrefresh();
					if (sp != null) {
						PropertiesTblObj pv = new PropertiesTblObj();
						sp.getPropTbl(pv);
						pv.resignGroup(eventName);
						tbl.combinePropTbl(pv);
						// For this one event name, the merged table loses the interval row whose
						// name is the localized key plus the suffix "[100ms]".
						if (eventName.equals(RM.gs("鼠标点击"))) {
							String timePropName = RM.gs("变化间隔") + "[100ms]";
							tbl.RemoveProp(timePropName);
						}
					}
				}
			return true;
		}

		/**
		 * The event process row returns the handler's getGpType, or -1 when there is no handler;
		 * dispatchProps treats -1 as removal.
		 */
		public Object getProp(String me, String prt) {
			int code = GSEventModel.getEventType(me);
			GSEventProcess sp = drawObject.getEventProcess(code);
			if (prt.equals(MyResourceManager.EventProcess)) {
				int index = -1;
				if (sp != null)
					index = sp.getGpType();
				return index;
			} else {
				if (sp != null)
					return sp.getProp(me, prt);
				else
					return null;
			}
		}

		public boolean dispatchProps(String me, String prt, Object nv) {
			int code = GSEventModel.getEventType(me);
			if (prt.equals(MyResourceManager.EventProcess)) {
				// nv must be an Integer. Any value other than -1 adds a process of that kind for
				// the event.
				int index = (Integer) nv;
				if (index != -1) {
					drawObject.addEventProcess(code, index);
				} else {
					// The handler is removed before the confirmation is shown. If the user answers
					// No, a new process of the same gp type is added and Copy restores its
					// settings from the saved one, then false is returned.
					GSEventProcess aop = drawObject.getEventProcess(code);
					drawObject.removeEventProcess(code);
					if (EditorApp.getInstance().getOptions().warnOnRemoveEvent) {
						if (JOptionPane.showConfirmDialog(EditorApp.getInstance().frame,
								RM.gs("确认移除此事件处理吗？"), "确认",
								JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION) {
							GSEventProcess asp1 = drawObject.addEventProcess(code, aop.getGpType());
							asp1.Copy(aop, true);
							return false;
						}
					}
				}
				return true;
			} else
				return drawObject.getEventProcess(code).dispatchProps(me, prt, nv);
		}

	}
}
