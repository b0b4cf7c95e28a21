/*
 * Builds and drives a property sheet for one XProperty owner. SetPropertyOwner loads the owner's
 * records into propTable. populatePropItems then turns each record into a row, choosing an editor
 * code and editor panel from the registered PropertyType, its typeId and any constraint. readValue
 * and onValueChange read and write values back through the owner. buildPropItems applies the same
 * mapping but returns the items as a list, which getPropertyList uses after refreshing propTable;
 * constraint values come first from an optional hook and fall back to the owner, and edits go to a
 * PropertyChangeNotify when one is set, otherwise to the owner's dispatchProps, and then to
 * registered listeners.
 */
package com.zalnovia.DCSHMI.ZPropertyTable;

import RalraVio.Base.DelayedEvent;
import RalraVio.Base.FunctionHost;
import RalraVio.Base.IntStr;
import RalraVio.Base.InternalPropConstraintHook;
import RalraVio.Base.PropConstraint;
import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.PropertyConstraints;
import RalraVio.Base.PropertyType;
import RalraVio.Base.PropertyTypeRegistry;
import RalraVio.Base.X2;
import RalraVio.Base.XProp;
import RalraVio.Base.XProperty;
import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.DrawObjectLookup;
import RalraVio.GUI.GraphObject;
import RalraVio.GUI.ResourceLibrary;
import RalraVio.World.ObjectType;
import RalraVio.World.WorldManager2;
import RalraVio.World.items.BrowserPanel;
import RalraVio.World.items.TreeNodeData;
import RalraVio.World.model.core.ConfigurableObject;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.DCSHMI.ZPropertyTable.editors.TimeFormatPanel;
import com.zalnovia.DCSHMI.ZPropertyTable.editors.BackgroundEditor;
import com.zalnovia.DCSHMI.ZPropertyTable.editors.CasperStylePanel;
import com.zalnovia.DCSHMI.ZPropertyTable.editors.ChartConfigPanel;
import com.zalnovia.DCSHMI.ZPropertyTable.editors.TableColumnEditor;
import com.zalnovia.DCSHMI.ZPropertyTable.editors.CompoundDriverPanel;
import com.zalnovia.DCSHMI.ZPropertyTable.editors.AnnotationRuleEditor;
import com.zalnovia.DCSHMI.ZPropertyTable.editors.CurveConfigPanel;
import com.zalnovia.DCSHMI.ZPropertyTable.editors.PropertySetPanel2;
import com.zalnovia.DCSHMI.ZPropertyTable.editors.ObjectDefinitionPanel;
import com.zalnovia.DCSHMI.ZPropertyTable.editors.DbRecordPanel;
import com.zalnovia.DCSHMI.ZPropertyTable.editors.DrawHookEditor;
import com.zalnovia.DCSHMI.ZPropertyTable.editors.EnumEditor;
import com.zalnovia.DCSHMI.ZPropertyTable.editors.FilterEditor;
import com.zalnovia.DCSHMI.ZPropertyTable.editors.TableConfigPanel;
import com.zalnovia.DCSHMI.ZPropertyTable.editors.TableConfigPanel2;
import com.zalnovia.DCSHMI.ZPropertyTable.editors.CallSettingsEditor;
import com.zalnovia.DCSHMI.ZPropertyTable.editors.GradientEditor;
import com.zalnovia.DCSHMI.ZPropertyTable.editors.ImageListPanel;
import com.zalnovia.DCSHMI.ZPropertyTable.editors.ImageResourceEditor;
import com.zalnovia.DCSHMI.ZPropertyTable.editors.MultiConditionColorEditor;
import com.zalnovia.DCSHMI.ZPropertyTable.editors.MultiConditionPanel;
import com.zalnovia.DCSHMI.ZPropertyTable.editors.ObjectSubsetPanel;
import com.zalnovia.DCSHMI.ZPropertyTable.editors.ObjectSelectPanel;
import com.zalnovia.DCSHMI.ZPropertyTable.editors.EnumPropertyPanel;
import com.zalnovia.DCSHMI.ZPropertyTable.editors.ScriptEditPanel;
import com.zalnovia.DCSHMI.ZPropertyTable.editors.PropertySetPanel;
import com.zalnovia.DCSHMI.ZPropertyTable.editors.TreeEditor;
import com.zalnovia.DCSHMI.ZPropertyTable.editors.ExpressionEditor;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_Analog;
import com.zalnovia.realdb.record.Record_SCADA_Digit;
import com.zalnovia.realdb.record.Record_SCADA_IO;
import com.zalnovia.realdb.record.Record_SCADA_Pulse;
import com.zalnovia.realdb.record.Record_SCADA_Relay;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class PropertyEditor extends PropertyPanel {
	/**
	 * Records of the current owner. SetPropertyOwner and getPropertyList refill it, and readValue
	 * and onValueChange use it to find a record by property name.
	 */
	protected PropertiesTblObj propTable = new PropertiesTblObj();
	/**
	 * Drawing context handed to the expression, script, chart, curve and column editors, and used
	 * to list template, function and named draw objects. When it is null, the three draw-list rows
	 * of typeId 4 are not created.
	 */
	protected GraphObject graphObject;
	protected XProperty propOwner;
	protected DrawObjectLookup drawManager;
	protected ResourceLibrary resourceHost;
	/**
	 * Optional source of constraint parameters that is asked before the owner. A null answer from
	 * the hook falls back to propOwner.getPropConstraintPara.
	 */
	protected InternalPropConstraintHook propConstraintHook = null;
	/**
	 * When set, edits are forwarded here instead of to the owner's dispatchProps.
	 */
	protected PropertyChangeNotify propChangeNotify;
	/**
	 * Passed as the variable-check flag to every ExpressionEditor and TableColumnEditor built for
	 * a row.
	 */
	protected boolean checkVarEnabled = true;
	/**
	 * PropertyValueListener objects that are told of each accepted edit, in the order they were
	 * added.
	 */
	protected Vector propListeners = new Vector();

	/**
	 * Static, so one factory set through setPageFactory applies to every later createPage call in
	 * the process, whichever window owns the page.
	 */
	private static PageFactory pageFactory = null;

	public PropertyEditor(JFrame f) {
		super(f);
	}

	public PropertyEditor(JDialog f) {
		super(f);
	}

	public static void setPageFactory(PageFactory factory) {
		pageFactory = factory;
	}

	/**
	 * The factory is static and shared by every page, and without one a plain PropertyEditor is created.
	 */
	public static PropertyEditor createPage(JFrame f) {
		if (pageFactory == null)
			return new PropertyEditor(f);
		return pageFactory.createPage(f);
	}

	/**
	 * Follows the same factory rule as the JFrame overload, but calls the factory's dialog
	 * overload.
	 */
	public static PropertyEditor createPage(JDialog f) {
		if (pageFactory == null)
			return new PropertyEditor(f);
		return pageFactory.createPage(f);
	}

	/** Enables or disables the option buttons of the page's tool bar. */
	public void setOptionEnabled(boolean enabled) {
		// Every component on the tool bar is switched, not only buttons, so any later-added
		// control follows the same flag.
		for (Component c : propertyPane.getToolBar().getComponents())
			c.setEnabled(enabled);
	}

	public void setHeaderVisible(boolean visible) {
		javax.swing.table.JTableHeader header = propertyPane.getPropertyTable().getTableHeader();
		if (header != null) {
			header.setVisible(visible);
			// Hiding the header alone can still leave its height reserved. A 0x0 preferred size
			// collapses it, and null hands sizing back to the default when the header is shown
			// again.
			header.setPreferredSize(visible ? null : new Dimension(0, 0));
		}
	}

	public void addPropListener(PropertyValueListener listener) {
		// There is no duplicate check, so a listener added twice is notified twice for each edit.
		propListeners.add(listener);
	}

	public boolean isCheckVarEnable() {
		return checkVarEnabled;
	}

	public void setCheckVarEnable(boolean checkVarEnabled) {
		this.checkVarEnabled = checkVarEnabled;
	}

	public void setPropConstraintHook(InternalPropConstraintHook propConstraintHook) {
		this.propConstraintHook = propConstraintHook;
	}

	public void setDrawManager(DrawObjectLookup drawManager) {
		this.drawManager = drawManager;
	}

	public void setResourceHost(ResourceLibrary host) {
		this.resourceHost = host;
	}

	public void setPropChangeNotify(PropertyChangeNotify propChangeNotify) {
		// The hook always follows the notifier. A hook installed earlier by setPropConstraintHook
		// is replaced here, and a null notifier clears it, so setPropConstraintHook must be called
		// afterwards to override the notifier's hook.
		this.propChangeNotify = propChangeNotify;
		if (propChangeNotify == null) {
			this.propConstraintHook = null;
		} else {
			this.propConstraintHook = propChangeNotify.getPropConstraitHook();
		}
	}

	/**
	 * Rows are not rebuilt here. Panels already created keep the graph object they were
	 * constructed with until the rows are built again.
	 */
	public void setGraphObject(GraphObject graphObject) {
		this.graphObject = graphObject;

	}

	public void SetPropertyOwner(XProperty o) {
		// Passing the current owner again is ignored, so it does not refresh the rows. Passing
		// null first and then the owner forces a full rebuild.
		if (propOwner == o)
			return;
		this.propOwner = o;
		// The old rows are removed before either branch runs, so a null owner leaves an empty
		// sheet.
		clearProperties();
		if (o == null) {
			reloadProperties();
			return;
		}

		// propOwner must already be o at this point, because the constraint lookups inside
		// populatePropItems go through this.propOwner. The table is reset with RemoveProp(-1) and
		// refilled by o before the rows are built from it.
		propTable.RemoveProp(-1);
		o.getPropTbl(propTable);
		populatePropItems();

		// The reload comes after the rows are added, so it shows what populatePropItems produced.
		reloadPropertiesSilently();
	}

	/**
	 * Maps each record of propTable to a PropertyItem with the same typeId rules as
	 * populatePropItems, but collects the items into a list instead of adding rows. isPropSkipped
	 * is not consulted here, and createExtraItem gets the first chance at each record.
	 */
	protected ArrayList buildPropItems(String strGroup) {
		ArrayList props = new ArrayList();
		ArrayList tbl = propTable.GetPropertyTbl();

		for (int i = 0; i < tbl.size(); i++) {
			XProp prop = (XProp) tbl.get(i);

			// State properties never produce an item.
			if (prop.isStateProp()) {
				continue;
			}

			// Subclass hook: a non-null item from createExtraItem replaces the whole type mapping
			// for that record.
			PropertyItem item = createExtraItem(prop);
			if (item != null) {
				props.add(item);
				continue;
			}
			// Records whose type name is not registered are dropped without any message.
			PropertyType t = PropertyTypeRegistry.findTypeByName(prop.propTypename);
			if (t == null)
				continue;
			// typeId selects the family of row. The numbers given as the fourth PropertyItem
			// argument are editor codes passed through unchanged.
			switch (t.typeId) {
			case 1:
				// A constraint on the record itself takes priority over the type's own editors,
				// which are checked further down.
				PropConstraint pc = prop.getPropConstraint();
				if (pc != null) {
					if (pc instanceof DelayedEvent)
						props.add(new PropertyItem(prop.m_strGroup, prop.m_strProp, prop.m_strPropDesc, 35, prop.GetZQ(), (DelayedEvent) pc, null));
					// Kind 2 and kind 4 constraints both return a vector that IntStr turns into
					// parallel id and label arrays. They differ only in the editor code, 16 or 18.
					if (pc.getKind() == 2) {
						Vector v = ((PropConstraint.ListConstraint) pc).getListValues(t.typeName, this.propOwner);
						props.add(new PropertyItem(prop.m_strGroup, prop.m_strProp, prop.m_strPropDesc, 16, prop.GetZQ(), IntStr.ToIntegerArray(v), IntStr.ToStringArray(v)));
					} else if (pc.getKind() == 4) {
							Vector v = ((PropConstraint.RangeConstraint) pc).getRangeValues(t.typeName, this.propOwner);
							props.add(new PropertyItem(prop.m_strGroup, prop.m_strProp, prop.m_strPropDesc, 18, prop.GetZQ(), IntStr.ToIntegerArray(v), IntStr.ToStringArray(v)));
						}

				} else {
					// Without a record constraint, the internal enum flags are tested next. The
					// hook is asked first, and the owner answers only when the hook is absent or
					// returns null.
					if (prop.hasInternalEnumIntConstraint()) {
						Vector hookedPara = null;
						if (propConstraintHook != null) {
							hookedPara = (Vector) propConstraintHook.getPropConstraintPara(prop.m_strProp);
						}
						if (hookedPara == null) {
							hookedPara = (Vector) this.propOwner.getPropConstraintPara(prop.m_strProp);
						}
						props.add(new PropertyItem(prop.m_strGroup, prop.m_strProp, prop.m_strPropDesc, 16, prop.GetZQ(), IntStr.ToIntegerArray(hookedPara), IntStr.ToStringArray(hookedPara)));

					} else if (prop.hasInternalEnumIntAndConstraint()) {
						Vector hookedPara = null;
						if (propConstraintHook != null) {
							hookedPara = (Vector) propConstraintHook.getPropConstraintPara(prop.m_strProp);
						}
						if (hookedPara == null) {
							hookedPara = (Vector) this.propOwner.getPropConstraintPara(prop.m_strProp);
						}
						props.add(new PropertyItem(prop.m_strGroup, prop.m_strProp, prop.m_strPropDesc, 18, prop.GetZQ(), IntStr.ToIntegerArray(hookedPara), IntStr.ToStringArray(hookedPara)));

					} else if (t.isHidden()) {
						// Hidden types get an editor panel from createCustomPropPage, which
						// returns null for type names it does not know.
						props.add(new PropertyItem(prop.m_strGroup, prop.m_strProp, prop.m_strPropDesc, 31, prop.GetZQ(), createCustomPropPage(prop.propTypename, prop.m_strProp, this.graphObject, prop.iValueFlag, this.propOwner, this.owner), null));

					} else {
						// Only the first registered editor of the type is examined. A type with no
						// editors gets a plain code 2 row.
						if (!(t.editors == null || t.editors.length == 0)) {
							PropConstraint pc2 = t.editors[0];

							if (pc2.getKind() == 2) {
								Vector v = ((PropConstraint.ListConstraint) pc2).getListValues(t.typeName, this.propOwner);
								props.add(new PropertyItem(prop.m_strGroup, prop.m_strProp, prop.m_strPropDesc, 16, prop.GetZQ(), IntStr.ToIntegerArray(v), IntStr.ToStringArray(v)));
							} else if (pc2.getKind() == 4) {
									Vector v = ((PropConstraint.RangeConstraint) pc2).getRangeValues(t.typeName, this.propOwner);
									props.add(new PropertyItem(prop.m_strGroup, prop.m_strProp, prop.m_strPropDesc, 18, prop.GetZQ(), IntStr.ToIntegerArray(v), IntStr.ToStringArray(v)));
								} else if (pc2.getKind() == 9) {

									// Kind 9 carries an integer reference id. Only the two ids
									// tested below get a point selector, one in ANALOG mode and
									// one in DIGIT mode; any other id adds no item.
									PropConstraint.IntRefConstraint irc = (PropConstraint.IntRefConstraint) pc2;
									int needed = irc.refId;
									if (18105 == needed) {
										props.add(new PropertyItem(prop.m_strGroup, prop.m_strProp, prop.m_strPropDesc, 31, prop.GetZQ(), new PointSelectPanel(PointSelectPanel.ANALOG, 0, true), null));
									} else if (18106 == needed) {
											props.add(new PropertyItem(prop.m_strGroup, prop.m_strProp, prop.m_strPropDesc, 31, prop.GetZQ(), new PointSelectPanel(PointSelectPanel.DIGIT, 0, true), null));
										}

								}
						} else {
							props.add(new PropertyItem(prop.m_strGroup, prop.m_strProp, prop.m_strPropDesc, 2, prop.GetZQ(), null, null));

						}
					}

				}
				break;
			case 2:
				// pc is the variable declared in case 1. All switch cases share one scope, so it
				// is reassigned here rather than redeclared.
				pc = prop.getPropConstraint();
				if (pc != null && pc instanceof DelayedEvent) {
					props.add(new PropertyItem(prop.m_strGroup, prop.m_strProp, prop.m_strPropDesc, 35, prop.GetZQ(), (DelayedEvent) pc, null));

				} else
					props.add(new PropertyItem(prop.m_strGroup, prop.m_strProp, prop.m_strPropDesc, 4, prop.GetZQ(), null, null));
				break;
			case 3:
				pc = prop.getPropConstraint();

				if (pc != null && pc instanceof DelayedEvent) {
					props.add(new PropertyItem(prop.m_strGroup, prop.m_strProp, prop.m_strPropDesc, 35, prop.GetZQ(), (DelayedEvent) pc, null));
				} else
					props.add(new PropertyItem(prop.m_strGroup, prop.m_strProp, prop.m_strPropDesc, 5, prop.GetZQ(), null, null));
				break;
			case 5:
				props.add(new PropertyItem(prop.m_strGroup, prop.m_strProp, prop.m_strPropDesc, 6, prop.GetZQ(), null, null));
				break;
			case 4:
				// For typeId 4, hidden types and three property names resolved through RM.gs end
				// the case with break. Every other record goes on to the type checks after this
				// chain.
				if (t.isHidden()) {
					props.add(new PropertyItem(prop.m_strGroup, prop.m_strProp, prop.m_strPropDesc, 31, prop.GetZQ(), createCustomPropPage(prop.propTypename, prop.m_strProp, this.graphObject, prop.iValueFlag, this.propOwner, this.owner), null));
					break;
				} else
					if (prop.m_strProp.equals(RM.gs("选择模板元件"))) {
						if (graphObject != null) {
							// None is inserted at index 0 so the list offers an empty choice. For
							// example, draws A and B give the entries None, A, B and a
							// three-element String array.
							Vector v = graphObject.enumAllTempDraws();

							v.add(0, MyResourceManager.None);
							// The copy loop casts each entry to String, so any other element type
							// throws ClassCastException.
							String[] s = new String[v.size()];
							for (int i1 = 0; i1 < v.size(); i1++) {
								s[i1] = (String) v.get(i1);
							}
							props.add(new PropertyItem(prop.m_strGroup, prop.m_strProp, prop.m_strPropDesc, 17, prop.GetZQ(), s, null));
						}
						break;
					} else if (prop.m_strProp.equals(RM.gs("互操作元件"))) {
							if (graphObject != null) {
								Vector v = graphObject.enumAllFuncDraw();

								v.add(0, MyResourceManager.None);
								String[] s = new String[v.size()];
								for (int i1 = 0; i1 < v.size(); i1++) {
									s[i1] = (String) v.get(i1);
								}
								props.add(new PropertyItem(prop.m_strGroup, prop.m_strProp, prop.m_strPropDesc, 17, prop.GetZQ(), s, null));
							}
							break;
						} else if (prop.m_strProp.equals(RM.gs("元件函数列表"))) {
								//包含的元件的函数
								if (graphObject != null) {
									String drawName;
									// The draw name is the owner's constraint parameter. A
									// PropertyConstraints owner is asked by group and name, any
									// other owner by name only, and a null parameter throws on
									// toString.
									if (this.propOwner instanceof PropertyConstraints)
										drawName = ((PropertyConstraints) propOwner).getPropConstraintPara(prop.m_strGroup, prop.m_strProp).toString();
									else
										drawName = this.propOwner.getPropConstraintPara(prop.m_strProp).toString();

									// If no draw has that name, the list holds only NoneOp. A draw
									// that is found must implement FunctionHost, or the cast
									// throws.
									BaseDrawOb temp = graphObject.GetDrawObjByName(drawName);
									Vector v = new Vector();
									v.add(MyResourceManager.NoneOp);
									if (temp != null) {
										v.addAll(((FunctionHost) temp).enumFunctionNames());
									}
									String[] s = new String[v.size()];
									for (int i1 = 0; i1 < v.size(); i1++) {
										s[i1] = (String) v.get(i1);
									}
									props.add(new PropertyItem(prop.m_strGroup, prop.m_strProp, prop.m_strPropDesc, 17, prop.GetZQ(), s, null));
								}
								break;
							} else if (prop.m_strProp.equals(MyResourceManager.BindData)) {
								}

				// Records with a string enum constraint get a code 17 list, using the same
				// hook-then-owner order as the integer enums above.
				if (prop.hasInternalEnumStringConstraint()) {
					String[] hookedPara = null;
					if (propConstraintHook != null) {
						hookedPara = (String[]) propConstraintHook.getPropConstraintPara(prop.m_strProp);
					}
					if (hookedPara == null) {
						hookedPara = (String[]) this.propOwner.getPropConstraintPara(prop.m_strProp);
					}
					props.add(new PropertyItem(prop.m_strGroup, prop.m_strProp, prop.m_strPropDesc, 17, prop.GetZQ(), hookedPara, null));
				} else if (prop.IsTypeOf(MyResourceManager.ObjProperty)) {

						// The object type id is read from the owner under the ObjType key and must
						// be an Integer. A missing id or an unknown type adds no item.
						Object type = propOwner.getPropConstraintPara(MyResourceManager.ObjType);
						if (type != null) {
							ObjectType ot = WorldManager2.getInstance().getTypeInfo(
							    ((Integer) type).intValue());
							if (ot != null) {
								// One extra slot holds None at index 0. For example, a type with
								// three properties gives a four-entry array None, p0, p1, p2.
								String[] proplist = new String[ot.getProps().GetPropNum() + 1];
								proplist[0] = MyResourceManager.None;
								for (int i1 = 0; i1 < ot.getProps().GetPropNum(); i1++)
									proplist[i1 + 1] = ot.getProps().GetPropRecord(i1).m_strProp;
								ot.getProps();
								props.add(new PropertyItem(prop.m_strGroup, prop.m_strProp,
									prop.m_strPropDesc, 17, prop.GetZQ(), proplist, null));
							}
						}
					} else if (prop.IsTypeOf(MyResourceManager.PropType_MultiLineText)) {
							props.add(new PropertyItem(prop.m_strGroup, prop.m_strProp,
							    prop.m_strPropDesc, 32, prop.GetZQ(), null, null));
						} else if (prop.IsTypeOf(MyResourceManager.MyFile)) {
								// When the owner supplies a constraint parameter, its text is
								// passed as the file filter; otherwise "*" is passed.
								Object exts = this.propOwner.getPropConstraintPara(prop.m_strProp);
								if (exts != null)
									props.add(new PropertyItem(prop.m_strGroup, prop.m_strProp,
										prop.m_strPropDesc, 9, prop.GetZQ(), exts.toString(), null));
								else
									props.add(new PropertyItem(prop.m_strGroup, prop.m_strProp,
										prop.m_strPropDesc, 9, prop.GetZQ(), "*", null));

							} else if (prop.IsTypeOf(MyResourceManager.ImageFile)) {
									// Image rows get a fixed list of extensions separated by "|",
									// with both letter cases listed.
									props.add(new PropertyItem(prop.m_strGroup, prop.m_strProp,
										prop.m_strPropDesc, 9, prop.GetZQ(), "gif|jpeg|jpg|png|JPG|PNG|JPEG|GIF", null));
								} else if (prop.IsTypeOf(MyResourceManager.RunProgramme)) {
										props.add(new PropertyItem(prop.m_strGroup, prop.m_strProp,
											prop.m_strPropDesc, 9, prop.GetZQ(), "exe|bat", null));
									} else if (prop.IsTypeOf(MyResourceManager.Path)) {
											props.add(new PropertyItem(prop.m_strGroup, prop.m_strProp,
												prop.m_strPropDesc, 10, prop.GetZQ(), null, null));
										} else if (prop.IsTypeOf(MyResourceManager.Variant)) {
												// Variant rows get an ExpressionEditor with true as
												// its second argument. The Expr branch below passes
												// false.
												props.add(new PropertyItem(prop.m_strGroup, prop.m_strProp,
													prop.m_strPropDesc, 31, prop.GetZQ(), new ExpressionEditor(
													graphObject, true, prop.iValueFlag, isCheckVarEnable(),
													this.owner), null));
											} else if (prop.IsTypeOf(MyResourceManager.Expr)) {
													props.add(new PropertyItem(prop.m_strGroup, prop.m_strProp,
														prop.m_strPropDesc, 31, prop.GetZQ(), new ExpressionEditor(
														graphObject, false, prop.iValueFlag, isCheckVarEnable(),
														this.owner), null));
												} else if (prop.IsTypeOf(MyResourceManager.DbRecord)) {
														//数据表项选择器

														props.add(new PropertyItem(prop.m_strGroup, prop.m_strProp,
															prop.m_strPropDesc, 31, prop.GetZQ(), new DbRecordPanel(),
															null));

													} else if (prop.IsTypeOf(MyResourceManager.Script)) {
															//脚本编辑器

															props.add(new PropertyItem(prop.m_strGroup, prop.m_strProp,
																prop.m_strPropDesc, 31, prop.GetZQ(), new ScriptEditPanel(graphObject, owner instanceof JFrame ? (JFrame) owner : null),
																null));

														} else if (!(t.editors == null || t.editors.length == 0)) {
																// Only the first editor of the type counts. Kind 3
																// lists strings from a callback. Kind 5 lists option
																// strings, which are passed as the label array with
																// a null id array under code 18.
																PropConstraint pc2 = t.editors[0];
																if (pc2.getKind() == 3) {
																	Vector v = ((PropConstraint.Callbacks) pc2).getCallbackValues(prop.propTypename, this.propOwner);

																	String[] s = new String[v.size()];
																	for (int i1 = 0; i1 < v.size(); i1++) {
																		s[i1] = (String) v.get(i1);
																	}
																	props.add(new PropertyItem(prop.m_strGroup, prop.m_strProp, prop.m_strPropDesc, 17, prop.GetZQ(), s, null));

																} else if (pc2.getKind() == 5) {
																		Vector v = ((PropConstraint.OptionListConstraint) pc2).getOptionValues(prop.propTypename, this.propOwner);
																		String[] s = new String[v.size()];
																		for (int i1 = 0; i1 < v.size(); i1++) {
																			s[i1] = (String) v.get(i1);
																		}
																		props.add(new PropertyItem(prop.m_strGroup, prop.m_strProp, prop.m_strPropDesc, 18, prop.GetZQ(), null, s));
																	}
															} else
						props.add(new PropertyItem(prop.m_strGroup, prop.m_strProp, prop.m_strPropDesc, 0, prop.GetZQ(), null, null));

				break;
			case 11:
				// With an internal object constraint, the owner supplies a ready
				// PropertyEditorPanel that is added as a code 31 item. The type-name checks below
				// run whether or not this branch added one.
				if (prop.hasInternalObjConstraint()) {
					PropertyEditorPanel obj = (PropertyEditorPanel) this.propOwner.getPropConstraintPara(prop.m_strProp);
					props.add(new PropertyItem(prop.m_strGroup, prop.m_strProp,
					    prop.m_strPropDesc, 31, prop.GetZQ(), obj, null));

				}

				// Color, Font and Date get their own codes, and Point2D, Dimension and Rectangle
				// share code 21. Any other object type gets a panel from createCustomPropPage,
				// possibly null.
				if(t.typeName.equals("Color")){
					props.add(new PropertyItem(prop.m_strGroup, prop.m_strProp,prop.m_strPropDesc, 8, prop.GetZQ(), null, null));	
				}
				else if(t.typeName.equals("Font")){
					props.add(new PropertyItem(prop.m_strGroup, prop.m_strProp,prop.m_strPropDesc, 11, prop.GetZQ(), null, null));	
				}
				else if(t.typeName.equals("Date")){
					props.add(new PropertyItem(prop.m_strGroup, prop.m_strProp, prop.m_strPropDesc, 14, prop.GetZQ(), null, null));
				}
			else if(t.typeName.equals("Point2D")){
					props.add(new PropertyItem(prop.m_strGroup, prop.m_strProp,prop.m_strPropDesc, 21, prop.GetZQ(), null, null));	
			}
				else if(t.typeName.equals("Dimension")){
					props.add(new PropertyItem(prop.m_strGroup, prop.m_strProp,prop.m_strPropDesc, 21, prop.GetZQ(), null, null));	
				}
				else if(t.typeName.equals("Rectangle")){
					props.add(new PropertyItem(prop.m_strGroup, prop.m_strProp,prop.m_strPropDesc, 21, prop.GetZQ(), null, null));	
				}
				else
					props.add(new PropertyItem(prop.m_strGroup, prop.m_strProp,
					prop.m_strPropDesc, 31, prop.GetZQ(), createCustomPropPage(prop.propTypename, prop.m_strProp, this.graphObject, prop.iValueFlag, this.propOwner, this.owner), null));
				break;

			case 7:
				props.add(new PropertyItem(prop.m_strGroup, prop.m_strProp, prop.m_strPropDesc, 1, prop.GetZQ(), null, null));
				break;
			case 9:
				props.add(new PropertyItem(prop.m_strGroup, prop.m_strProp, prop.m_strPropDesc, 14, prop.GetZQ(), null, null));
				break;
			case 12:
				//type ref
				//获取类型id
				Object temp = this.propOwner.getPropConstraintPara(RM.gs("关联对象类型"));
				// The target type id is read from the owner under an RM.gs-resolved key and must
				// be an Integer. Without it, no item is added.
				if (temp != null) {
					// createObjRefPanel returns null in this class, so unless a subclass overrides
					// it the item becomes a code 16 list of the objects of that type.
					PropertyEditorPanel p = createObjRefPanel(((Integer) temp).intValue());
					if (p != null)
						props.add(new PropertyItem(prop.m_strGroup, prop.m_strProp, prop.m_strPropDesc, 31, prop.GetZQ(), p, null));
					else {

						//简单的对象检索列表
						Vector v = null;
						v = WorldManager2.getInstance().queryObjects(((Integer) temp).intValue(), null, "");
						// None is appended with id 0 after the queried objects, so it is the last
						// choice in the list.
						v.add(new IntStr(0, MyResourceManager.None));
						props.add(new PropertyItem(prop.m_strGroup, prop.m_strProp, prop.m_strPropDesc, 16, prop.GetZQ(), IntStr.ToIntegerArray(v), IntStr.ToStringArray(v)));

					}
				}
				break;
			case 13:
				// Both a draw lookup and type editors are required. The first editor must be a
				// NamedRefConstraint, and its refName is the path that findDrawObjects searches.
				if (drawManager != null
				    && t.editors != null) {
					PropConstraint.NamedRefConstraint cons = (PropConstraint.NamedRefConstraint) t.editors[0];
					String drawPath = cons.refName;
					//现在刷新路径下的对象
					props.add(new PropertyItem(prop.m_strGroup, prop.m_strProp, prop.m_strPropDesc, 31, prop.GetZQ(), new DrawHookEditor(drawManager.findDrawObjects(drawPath)), null));
				}
				break;
			default:

				break;
			}
		}
		return props;

	}

	protected PropertyItem createExtraItem(XProp prop) {
		return null;
	}

	/**
	 * 实现扩展功能
	 * @param prop XProp
	 * @return boolean
	 */
	protected boolean isPropSkipped(XProp prop) {
		return false;
	}

	/**
	 * Adds one row per record of propTable through addProperty or addPropertyItem, using the
	 * typeId mapping that buildPropItems also follows. It relies on SetPropertyOwner having filled
	 * propTable and set propOwner first; records that are state properties or skipped by
	 * isPropSkipped get no row.
	 */
	protected void populatePropItems() {
		ArrayList tbl = propTable.GetPropertyTbl();

		//let's add the group items
		for (int i = 0; i < tbl.size(); i++) {
			XProp prop = (XProp) tbl.get(i);
			//过滤掉状态属性
			if (prop.isStateProp()) {
				continue;
			}
			// isPropSkipped returns false in this class. Subclasses override it to hide chosen
			// records.
			if (isPropSkipped(prop))
				continue;
			PropertyType t = PropertyTypeRegistry.findTypeByName(prop.propTypename);
			if (t == null)
				continue;
			switch (t.typeId) {
			case 1:
				PropConstraint pc = prop.getPropConstraint();
				if (pc != null) {
					if (pc instanceof DelayedEvent)
						addProperty(prop.m_strGroup, prop.m_strProp, prop.m_strPropDesc, 35, prop.GetZQ(), (DelayedEvent) pc, null);

					if (pc.getKind() == 2) {
						Vector v = ((PropConstraint.ListConstraint) pc).getListValues(t.typeName, this.propOwner);
						addProperty(prop.m_strGroup, prop.m_strProp, prop.m_strPropDesc, 16, prop.GetZQ(), IntStr.ToIntegerArray(v), IntStr.ToStringArray(v));
					} else if (pc.getKind() == 4) {
							Vector v = ((PropConstraint.RangeConstraint) pc).getRangeValues(t.typeName, this.propOwner);
							addProperty(prop.m_strGroup, prop.m_strProp, prop.m_strPropDesc, 18, prop.GetZQ(), IntStr.ToIntegerArray(v), IntStr.ToStringArray(v));
						} else if (pc.getKind() == 9) {
								PropConstraint.IntRefConstraint irc = (PropConstraint.IntRefConstraint) pc;
								int needed = irc.refId;
								if (18105 == needed) {
									addProperty(prop.m_strGroup, prop.m_strProp, prop.m_strPropDesc, 31, prop.GetZQ(), new PointSelectPanel(PointSelectPanel.ANALOG, 0, true), null);
								} else if (18106 == needed) {
									addProperty(prop.m_strGroup, prop.m_strProp, prop.m_strPropDesc, 31, prop.GetZQ(), new PointSelectPanel(PointSelectPanel.DIGIT, 0, true), null);
								}
							}

				} else {
					if (prop.hasInternalEnumIntConstraint()) {
						Vector hookedPara = null;
						if (propConstraintHook != null) {
							hookedPara = (Vector) propConstraintHook.getPropConstraintPara(prop.m_strProp);
						}
						if (hookedPara == null) {
							hookedPara = (Vector) this.propOwner.getPropConstraintPara(prop.m_strProp);
						}
						// When neither the hook nor the owner supplies a vector, no row is added.
						if (hookedPara != null)
							addProperty(prop.m_strGroup, prop.m_strProp, prop.m_strPropDesc, 16, prop.GetZQ(), IntStr.ToIntegerArray(hookedPara), IntStr.ToStringArray(hookedPara));

					} else if (prop.hasInternalEnumIntAndConstraint()) {
						Vector hookedPara = null;
						if (propConstraintHook != null) {
							hookedPara = (Vector) propConstraintHook.getPropConstraintPara(prop.m_strProp);
						}
						if (hookedPara == null) {
							hookedPara = (Vector) this.propOwner.getPropConstraintPara(prop.m_strProp);
						}
						// Added as a ready PropertyItem through addPropertyItem rather than
						// addProperty, with the same arguments as the other code 18 rows.
						addPropertyItem(new PropertyItem(prop.m_strGroup, prop.m_strProp, prop.m_strPropDesc, 18, prop.GetZQ(), IntStr.ToIntegerArray(hookedPara), IntStr.ToStringArray(hookedPara)));

					} else if (t.isHidden()) {
						addProperty(prop.m_strGroup, prop.m_strProp, prop.m_strPropDesc, 31,
						    prop.GetZQ(), createCustomPropPage(prop.propTypename, prop.m_strProp,
						    this.graphObject, prop.iValueFlag, this.propOwner, this.owner), null);

					} else {
						if (!(t.editors == null || t.editors.length == 0)) {
							PropConstraint pc2 = t.editors[0];

							if (pc2.getKind() == 2) {
								Vector v = ((PropConstraint.ListConstraint) pc2).getListValues(t.typeName, this.propOwner);
								addProperty(prop.m_strGroup, prop.m_strProp, prop.m_strPropDesc, 16, prop.GetZQ(), IntStr.ToIntegerArray(v), IntStr.ToStringArray(v));
							} else if (pc2.getKind() == 4) {
									Vector v = ((PropConstraint.RangeConstraint) pc2).getRangeValues(t.typeName, this.propOwner);
									addProperty(prop.m_strGroup, prop.m_strProp, prop.m_strPropDesc, 18, prop.GetZQ(), IntStr.ToIntegerArray(v), IntStr.ToStringArray(v));
								}
						} else {
							addProperty(prop.m_strGroup, prop.m_strProp, prop.m_strPropDesc, 2, prop.GetZQ(), null, null);

						}
					}
				}
				break;
			case 2:
				pc = prop.getPropConstraint();
				if (pc != null && pc instanceof DelayedEvent) {
					addProperty(prop.m_strGroup, prop.m_strProp, prop.m_strPropDesc, 35, prop.GetZQ(), (DelayedEvent) pc, null);
				} else
					addProperty(prop.m_strGroup, prop.m_strProp, prop.m_strPropDesc, 4, prop.GetZQ(), null, null);
				break;
			case 3:
				pc = prop.getPropConstraint();

				if (pc != null && pc instanceof DelayedEvent) {
					addProperty(prop.m_strGroup, prop.m_strProp, prop.m_strPropDesc, 35, prop.GetZQ(), (DelayedEvent) pc, null);

				} else
					addProperty(prop.m_strGroup, prop.m_strProp, prop.m_strPropDesc, 5, prop.GetZQ(), null, null);
				break;
			case 5:
				addProperty(prop.m_strGroup, prop.m_strProp, prop.m_strPropDesc, 6, prop.GetZQ(), null, null);
				break;
			case 4:
				// Here the named cases are else branches of one if chain, so a hidden type or one
				// of the three names never reaches the enum and type checks further down.
				if (t.isHidden()) {
					addProperty(prop.m_strGroup, prop.m_strProp, prop.m_strPropDesc, 31,
						prop.GetZQ(), createCustomPropPage(prop.propTypename, prop.m_strProp, this.graphObject,
						prop.iValueFlag, this.propOwner, this.owner), null);

				} else
					if (prop.m_strProp.equals(RM.gs("选择模板元件"))) {
						// When there is no graph object, the three named properties get no row,
						// but they still skip the rest of the chain.
						if (graphObject != null) {
							Vector v = graphObject.enumAllTempDraws();
							v.add(0, MyResourceManager.None);
							String[] s = new String[v.size()];
							for (int i1 = 0; i1 < v.size(); i1++) {
								s[i1] = (String) v.get(i1);
							}
							addProperty(prop.m_strGroup, prop.m_strProp, prop.m_strPropDesc, 17, prop.GetZQ(), s, null);
						}
					} else if (prop.m_strProp.equals(RM.gs("互操作元件"))) {
							if (graphObject != null) {
								Vector v = graphObject.enumAllFuncDraw();
								v.add(0, MyResourceManager.None);
								String[] s = new String[v.size()];
								for (int i1 = 0; i1 < v.size(); i1++) {
									s[i1] = (String) v.get(i1);
								}
								addProperty(prop.m_strGroup, prop.m_strProp, prop.m_strPropDesc, 17, prop.GetZQ(), s, null);
							}
						} else if (prop.m_strProp.equals(RM.gs("元件函数列表"))) {
								//draw的函数
								if (graphObject != null) {
									String drawName;
									if (this.propOwner instanceof PropertyConstraints)
										drawName = ((PropertyConstraints) propOwner).getPropConstraintPara(prop.m_strGroup, prop.m_strProp).toString();
									else
										drawName = this.propOwner.getPropConstraintPara(prop.m_strProp).toString();

									BaseDrawOb temp = graphObject.GetDrawObjByName(drawName);
									Vector v = new Vector();
									v.add(MyResourceManager.NoneOp);
									if (temp != null) {
										v.addAll(((FunctionHost) temp).enumFunctionNames());
									}
									String[] s = new String[v.size()];
									for (int i1 = 0; i1 < v.size(); i1++) {
										s[i1] = (String) v.get(i1);
									}
									addProperty(prop.m_strGroup, prop.m_strProp, prop.m_strPropDesc, 17, prop.GetZQ(), s, null);
								}
							}
							else if (prop.hasInternalEnumStringConstraint()) {
					String[] hookedPara = null;
					if (propConstraintHook != null) {
						hookedPara = (String[]) propConstraintHook.getPropConstraintPara(prop.m_strProp);
					}
					if (hookedPara == null) {
						hookedPara = (String[]) this.propOwner.getPropConstraintPara(prop.m_strProp);
					}
					addProperty(prop.m_strGroup, prop.m_strProp, prop.m_strPropDesc, 17, prop.GetZQ(), hookedPara, null);
				} else if (prop.IsTypeOf(MyResourceManager.ObjProperty)) {

						Object type = propOwner.getPropConstraintPara(MyResourceManager.ObjType);
						if (type != null) {
							ObjectType ot = WorldManager2.getInstance().getTypeInfo(((Integer) type).intValue());

							if (ot != null) {
								String[] proplist = new String[ot.getProps().GetPropNum() + 1];
								proplist[0] = MyResourceManager.None;
								for (int i1 = 0; i1 < ot.getProps().GetPropNum(); i1++)
									proplist[i1 + 1] = ot.getProps().GetPropRecord(i1).m_strProp;
								ot.getProps();
								addProperty(prop.m_strGroup, prop.m_strProp,
								    prop.m_strPropDesc, 17, prop.GetZQ(), proplist, null);
							}
						}
					} else if (prop.IsTypeOf(MyResourceManager.PropType_MultiLineText)) {
							addProperty(prop.m_strGroup, prop.m_strProp,
							    prop.m_strPropDesc, 32, prop.GetZQ(), null, null);
						} else if (prop.IsTypeOf(MyResourceManager.MyFile)) {

								// MyFile rows here do not read the owner's constraint parameter;
								// the filter text is a fixed literal.
								addProperty(prop.m_strGroup, prop.m_strProp, prop.m_strPropDesc, 9, prop.GetZQ(), "", null);
							} else if (prop.IsTypeOf(MyResourceManager.ImageFile)) {
									addProperty(prop.m_strGroup, prop.m_strProp, prop.m_strPropDesc, 9, prop.GetZQ(), "gif|jpeg|jpg|png|JPG|PNG|JPEG|GIF", null);
								} else if (prop.IsTypeOf(MyResourceManager.RunProgramme)) {
										addProperty(prop.m_strGroup, prop.m_strProp, prop.m_strPropDesc, 9, prop.GetZQ(), "exe|bat", null);
									} else if (prop.IsTypeOf(MyResourceManager.Path)) {
											addProperty(prop.m_strGroup, prop.m_strProp, prop.m_strPropDesc, 10, prop.GetZQ(), null, null);
										} else if (prop.IsTypeOf(MyResourceManager.Variant)) {
												addProperty(prop.m_strGroup, prop.m_strProp, prop.m_strPropDesc, 31, prop.GetZQ(), new ExpressionEditor(graphObject, true, prop.iValueFlag, isCheckVarEnable(), this.owner), null);
											} else if (prop.IsTypeOf(MyResourceManager.Expr)) {
													addProperty(prop.m_strGroup, prop.m_strProp, prop.m_strPropDesc, 31, prop.GetZQ(), new ExpressionEditor(graphObject, false, prop.iValueFlag, isCheckVarEnable(), this.owner), null);
												} else if (prop.IsTypeOf(MyResourceManager.DbRecord)) {
														addProperty(prop.m_strGroup, prop.m_strProp, prop.m_strPropDesc, 31, prop.GetZQ(), new DbRecordPanel(), null);

													} else if (prop.IsTypeOf(MyResourceManager.Script)) {
															addProperty(prop.m_strGroup, prop.m_strProp, prop.m_strPropDesc, 31, prop.GetZQ(), new ScriptEditPanel(graphObject, owner instanceof JFrame ? (JFrame) owner : null), null);

														} else if (!(t.editors == null || t.editors.length == 0)) {
																PropConstraint pc2 = t.editors[0];
																if (pc2.getKind() == 3) {
																	Vector v = ((PropConstraint.Callbacks) pc2).getCallbackValues(prop.propTypename, this.propOwner);

																	// A null callback result becomes a single "NULL"
																	// entry, so the list editor still has one choice.
																	if (v == null) {
																		addProperty(prop.m_strGroup, prop.m_strProp, prop.m_strPropDesc, 17, prop.GetZQ(), new String[]{"NULL"}, null);
																	} else {
																		String[] s = new String[v.size()];
																		for (int i1 = 0; i1 < v.size(); i1++) {
																			s[i1] = (String) v.get(i1);
																		}
																		addProperty(prop.m_strGroup, prop.m_strProp, prop.m_strPropDesc, 17, prop.GetZQ(), s, null);
																	}

																} else if (pc2.getKind() == 5) {
																		Vector v = ((PropConstraint.OptionListConstraint) pc2).getOptionValues(prop.propTypename, this.propOwner);
																		String[] s = new String[v.size()];
																		for (int i1 = 0; i1 < v.size(); i1++) {
																			s[i1] = (String) v.get(i1);
																		}
																		addProperty(prop.m_strGroup, prop.m_strProp, prop.m_strPropDesc, 18, prop.GetZQ(), null, s);
																	}
															} else
						addProperty(prop.m_strGroup, prop.m_strProp, prop.m_strPropDesc, 0, prop.GetZQ(), null, null);
				break;
			case 11:
				// As in buildPropItems, the owner's ready panel row is added first and then the
				// type-name row below.
				if (prop.hasInternalObjConstraint()) {

					PropertyEditorPanel obj = (PropertyEditorPanel) this.propOwner.getPropConstraintPara(prop.m_strProp);
					addProperty(prop.m_strGroup, prop.m_strProp,
					    prop.m_strPropDesc, 31, prop.GetZQ(), obj, null);

				}

				if(t.typeName.equals("Color")){
					addProperty(prop.m_strGroup, prop.m_strProp,prop.m_strPropDesc, 8, prop.GetZQ(), null, null);	
				}
				else if(t.typeName.equals("Font")){
					addProperty(prop.m_strGroup, prop.m_strProp,prop.m_strPropDesc, 11, prop.GetZQ(), null, null);	
				}
				else if(t.typeName.equals("Date")){
					addProperty(prop.m_strGroup, prop.m_strProp, prop.m_strPropDesc, 14, prop.GetZQ(), null, null);
				}
				else if(t.typeName.equals("Point2D")){
					addProperty(prop.m_strGroup, prop.m_strProp,prop.m_strPropDesc, 21, prop.GetZQ(), null, null);	
				}
				else if(t.typeName.equals("Dimension")){
					addProperty(prop.m_strGroup, prop.m_strProp,prop.m_strPropDesc, 21, prop.GetZQ(), null, null);	
				}
				else if(t.typeName.equals("Rectangle")){
					addProperty(prop.m_strGroup, prop.m_strProp,prop.m_strPropDesc, 21, prop.GetZQ(), null, null);	
				}
				else
				addProperty(prop.m_strGroup, prop.m_strProp,prop.m_strPropDesc, 31,
				    prop.GetZQ(), createCustomPropPage(prop.propTypename, prop.m_strProp,
				    this.graphObject, prop.iValueFlag, this.propOwner, this.owner), null);
				break;

			case 7:
				addProperty(prop.m_strGroup, prop.m_strProp, prop.m_strPropDesc, 1, prop.GetZQ(), null, null);
				break;
			case 9:
				addProperty(prop.m_strGroup, prop.m_strProp, prop.m_strPropDesc, 14, prop.GetZQ(), null, null);
				break;
			case 12:
				//type ref
				//获取类型id
				Object temp = this.propOwner.getPropConstraintPara(RM.gs("关联对象类型"));
				if (temp != null) {
					PropertyEditorPanel p = createObjRefPanel(((Integer) temp).intValue());
					if (p != null)
						addProperty(prop.m_strGroup, prop.m_strProp, prop.m_strPropDesc, 31, prop.GetZQ(), p, null);
					else {
						//简单的对象检索列表
						Vector v = WorldManager2.getInstance().queryObjects(((Integer) temp).intValue(), null, "");
						// A null query result is replaced by an empty vector, so the list then
						// holds only the None entry with id 0.
						if (v == null)
							v = new Vector();
						v.add(new IntStr(0, MyResourceManager.None));

						addProperty(prop.m_strGroup, prop.m_strProp, prop.m_strPropDesc, 16, prop.GetZQ(), IntStr.ToIntegerArray(v), IntStr.ToStringArray(v));

					}
				}
				break;
			case 13:
				if (drawManager != null
				    && t.editors != null) {
					// The first type editor must be a NamedRefConstraint. Its refName names the
					// draw path whose objects fill the DrawHookEditor.
					PropConstraint.NamedRefConstraint cons = (PropConstraint.NamedRefConstraint) t.editors[0];
					String drawPath = cons.refName;
					//现在刷新路径下的对象
					addProperty(prop.m_strGroup, prop.m_strProp, prop.m_strPropDesc, 31, prop.GetZQ(), new DrawHookEditor(drawManager.findDrawObjects(drawPath)), null);

				}

				break;
			default:

				break;
			}
		}

	}

	/**
	 * 读取属性值
	 * @param groupName String
	 * @param prop String
	 * @return Object
	 */
	@Override
	public Object readValue(String groupName, String prop) {
		// Without an owner, every read returns null.
		if (this.propOwner == null)
			return null;
		Object value = this.propOwner.getProp(groupName, prop);
		if (value != null) {
			// Point2D values are shown as java.awt.Point, with each coordinate truncated toward
			// zero by the int cast. For example, (3.7, -2.9) becomes (3, -2).
			if (value instanceof Point2D) {
				value = new Point((int) (((Point2D) value).getX()), (int) (((Point2D) value).
				    getY()));
			} else if (propTable.GetPropRecord(prop).IsTypeOf(MyResourceManager.ImageFile)) {
				if (value.toString().length() == 0) {
					value =
					    X2.getConfServer().GetConfig(RM.gs("图片目录"));
				}
			}
		} else
			System.out.println(groupName + "-" + prop + " is null");
		return value;

	}

	@Override
	public ArrayList getPropertyList(String group) {
		// Without an owner, null is returned. An empty item list also gives null, never an empty
		// list.
		if (propOwner == null)
			return null;

		// The table is refreshed from the owner before building, so records the owner changed
		// since SetPropertyOwner are picked up.
		propTable.RemoveProp(-1);
		propOwner.getPropTbl(propTable);

		ArrayList ret = buildPropItems(group);
		if (ret.size() > 0)
			return ret;
		return null;
	}

	/*
	 * 通知属性变化
	 */
	@Override
	public boolean onValueChange(String group, String propName, Object newValue) {
		// Null values and names not found in propTable are rejected with false before any dispatch
		// happens.
		if (newValue == null)
			return false;
		XProp record = propTable.GetPropRecord(propName);
		if (record == null)
			return false;
		return dispatchPropChange(group, propName, newValue);
	}

	protected boolean dispatchPropChange(String group, String propName,
	                                     Object newValue) {

		// With a notifier, the change is reported with false as the last argument and counts as
		// accepted whatever the notifier does. Without one, the owner's dispatchProps decides, and
		// a failure returns before any listener is told.
		if (propChangeNotify != null) {
			//通知所有的后台属性
			propChangeNotify.ppPropChangedNotify(this, propOwner,
			    group, propName, newValue, false);
		} else {
			boolean success = propOwner.dispatchProps(group, propName,
			    newValue);
			if (!success)
				return false;
		}

		//notify the listeners
		Iterator it = propListeners.iterator();
		// Listeners are reached only after a dispatch that was accepted, and each receives the
		// same group, name and value.
		while (it.hasNext()) {
			PropertyValueListener listener = (PropertyValueListener) it.
			    next();

			listener.notifyPropertyChanged(group, propName, newValue);
		}
		return true;
	}

	/**
	 * Returns null in this class, so type-reference rows fall back to a plain object list. A
	 * subclass can return a dedicated panel.
	 */
	public PropertyEditorPanel createObjRefPanel(int refType) {
		return null;
	}

	/**
	 * Picks an editor panel by comparing propType with MyResourceManager constants, RM.gs-resolved
	 * names and the literal "FunctionCall"; the first match wins and unknown types give null.
	 * propName and propOwner are read only by the Digit branch, and parent only by the two
	 * ExpressionEditor branches; Script and Curve use the page's owner field instead.
	 */
	public PropertyEditorPanel createCustomPropPage(String propType, String propName,
	                                                GraphObject graphObject,
	                                                int iValueFlag,
	                                                XProperty propOwner,
	                                                Component parent) {

		// Expr builds an ExpressionEditor with true as the second argument, and Variant builds one
		// with false.
		if (propType.equals(MyResourceManager.Expr)) {
			return new ExpressionEditor(graphObject, true, iValueFlag, isCheckVarEnable(), parent);

		} else if (propType.equals(MyResourceManager.Variant)) {
			return new ExpressionEditor(graphObject, false, iValueFlag, isCheckVarEnable(), parent);

		} else if (propType.equals(MyResourceManager.SelectCasper)) {
			return new CasperStylePanel();
		} else if (propType.equals(MyResourceManager.CC_MultiConditionColor)) {
			return new MultiConditionColorEditor();
		} else if (propType.equals(MyResourceManager.CC_SimplePropTableSetting)) {
			return new ObjectDefinitionPanel();
		} else if (propType.equals(MyResourceManager.ConfigMark)) {
			return new AnnotationRuleEditor();
		} else if (propType.equals(MyResourceManager.CC_MultiConditionText)) {
			return new MultiConditionPanel();
		} else if (propType.equals(RM.gs("坐标轴时间格式设置"))) {
			return new TimeFormatPanel();
		} else if (propType.equals(MyResourceManager.Script)) {
			// The page's owner is passed only when it is a JFrame; a dialog owner gives a null
			// frame.
			return new ScriptEditPanel(graphObject, owner instanceof JFrame ? (JFrame) owner : null);
		} else if (propType.equals(MyResourceManager.CC_CustomPropTable)) {
			return new PropertySetPanel2();

		} else if (propType.equals(MyResourceManager.CC_CustomPropCollection)) {
			return new PropertySetPanel();

		} else if (propType.equals(MyResourceManager.CC_TreeDefine)) {
			return new TreeEditor();
		} else if (propType.equals(RM.gs("整数区间"))
		           || propType.equals(MyResourceManager.ColorRange)
		           || propType.equals(MyResourceManager.FloatRange)) {
			return new EnumPropertyPanel();
		} else if (propType.equals(MyResourceManager.EnumDef)) {
			return new EnumEditor();
		} else if (propType.equals(MyResourceManager.CustomGradiant)) {
			return new GradientEditor(null);

		} else if (propType.equals(MyResourceManager.CC_ObjChildCollection)) {
			return new ObjectSubsetPanel();

		} else if (propType.equals(MyResourceManager.Filter)) {
			return new FilterEditor(null);
		} else if (propType.equals(MyResourceManager.Configuration(MyResourceManager.Curve))) {
			if (owner instanceof JFrame)
				return new CurveConfigPanel((JFrame) owner, graphObject);
			else
				return new CurveConfigPanel(null, graphObject);
		} else if (propType.equals(MyResourceManager.Configuration(MyResourceManager.WaveCurve))) {
			// WaveCurve is matched explicitly and yields no panel, which the caller adds as a row
			// with a null panel.
			return null;
		} else if (propType.equals(MyResourceManager.Configuration(MyResourceManager.Chart))) {
			return new ChartConfigPanel(graphObject);
		} else if (propType.equals(MyResourceManager.CC_ColumnSetting)) {
			return new TableColumnEditor(graphObject, isCheckVarEnable());
		} else if (propType.equals(MyResourceManager.ImageList)) {
			return new ImageListPanel();
		} else if (propType.equals(MyResourceManager.ConfigurationOf(MyResourceManager.Form))) {

			return new TableConfigPanel();
		}
		else if (propType.equals(MyResourceManager.ConfigurationOf(MyResourceManager.FormRow))) {
			return new TableConfigPanel2();
		}
		else if (propType.equals("FunctionCall")) {
			return new CallSettingsEditor(graphObject);
		}

		else if (propType.equals(MyResourceManager.ObjList)) {
			return new ObjectSelectPanel();
		}
		else if (propType.
		         equals(MyResourceManager.PropType_BackGround)) {
			return new BackgroundEditor();
		}
		else if (propType.
		         equals(MyResourceManager.CC_CompoundDriverSetting)) {
			// This constant and the RM.gs-resolved name below both produce a CompoundDriverPanel.
			return new CompoundDriverPanel();
		}
		else if (propType.equals(RM.
		                         gs("对象驱动"))) {
			return new CompoundDriverPanel();
		}
		else if (propType.equals(MyResourceManager.PropType_ImageResource)) {
			// Uses the library set by setResourceHost, which is null if that was never called.
			return new ImageResourceEditor(resourceHost);
		}
		else if (propType.equals(MyResourceManager.Analog)||propType.equals(MyResourceManager.PropType_AnalogSelect)) {
			return new PointSelectPanel(PointSelectPanel.ANALOG, 0, true);
		}

		else if (propType.equals(MyResourceManager.PropType_EquipmentSelect)) {
			return new IoSelectPanel();
		}
		else if (propType.equals(MyResourceManager.Digit)||propType.equals(MyResourceManager.PropType_DigitSelect)) {
			// When the owner has an Integer constraint parameter for the property, it is passed as
			// the extra constructor argument, which PointSelectPanel stores in dCPU. Otherwise the
			// three-argument form is used.
			Object type = propOwner.getPropConstraintPara(propName);
			if (type == null) {
				return new PointSelectPanel(PointSelectPanel.DIGIT, 0, true);
			} else {
				return new PointSelectPanel(PointSelectPanel.DIGIT, 0, true, ((Integer) type).intValue());
			}
			
		}
		return null;
	}

	/**
	 * Picks a device from a combo and then one IO record of that device from a list; the value is
	 * the IO record key, and 0 means none. The combo lists the objects queried with id 18101 after
	 * a None entry with id 0, and choosing a device refills selectedIos from the IO table.
	 */
	private static class IoSelectPanel extends PropertyEditorPanel
	    implements ActionListener {
		//下拉设备选择
		JComboBox deviceCombo;
		//实际对象列表
		JList ioList;
		//选择的列表对象
		Vector selectedIos = new Vector();

		public IoSelectPanel() {
			setLayout(new BorderLayout());
			this.setLayout(new BorderLayout());
			
			// None is inserted at index 0, so setSelectedIndex(0) means no device is chosen.
			Vector v = WorldManager2.getInstance().queryObjects(
					18101, null, null);

			v.add(0, new IntStr(0, MyResourceManager.None));

			JPanel pane = new JPanel(new BorderLayout(1, 1));
			pane.add(new JLabel(" Select: "), BorderLayout.WEST);

			// The listener is added after construction, so the combo's initial selection of None
			// does not call actionPerformed, and the list starts empty.
			deviceCombo = new JComboBox(v);
			deviceCombo.addActionListener(this);

			pane.add(deviceCombo, BorderLayout.CENTER);
			add(pane, BorderLayout.NORTH);

			// The list model reads selectedIos directly, so the list shows changes to the vector
			// only after refresh is called.
			ioList = new JList(new IoListModel());
			add(new JScrollPane(ioList), BorderLayout.CENTER);

		}

		@Override
		public Object getValue2() {
			// No selection yields 0, the same value that None stands for.
			IntStr s = (IntStr) ioList.getSelectedValue();
			if (s == null) {
				return 0;
			}
			return s.intX;
		}

		@Override
		public void setValue5(Object value) {
			// Null, or a value whose text parses to 0, selects None. Text that is not numeric
			// throws NumberFormatException.
			if (value == null || Integer.parseInt(value.toString()) == 0) {
				deviceCombo.setSelectedIndex(0);
				return;
			}
			JRDBSet workspace = JRDBSet.getInstance();
			// The IO table is fetched with the same two ids that actionPerformed and getText2 use.
			DBTable ioTable = workspace.getTable(21, 2102);

			Record_SCADA_IO ioRec = (Record_SCADA_IO) ioTable.findByKey(Integer.parseInt(value.toString()));
			if (ioRec != null) {
				for (int i = 0; i < deviceCombo.getModel().getSize(); i++) {
					if (((IntStr) deviceCombo.getModel().
					     getElementAt(i)).intX ==
					    ioRec.get_lDPU()) {
						// setSelectedIndex fires an action event, so actionPerformed refills
						// selectedIos for this device before the loop below searches it for the
						// record key.
						deviceCombo.setSelectedIndex(i);
						for (int k = 0; k < selectedIos.size(); k++) {
							if (((IntStr) selectedIos.get(k)).
							    intX == ioRec.key()) {
								ioList.setSelectedIndex(k);
								break;
							}
						}
						// The method stops at the first matching device. An unknown key or device
						// leaves the current selection unchanged.
						return;
					}
				}
			}
		}

		@Override
		public ImageIcon getIcon(Object value) {
			return null;
		}

		@Override
		public String getText2(Object value) {
			DBTable ioTable = JRDBSet.getInstance().getTable(21, 2102);
			// Null is answered with None before the lookup is used.
			if (value == null) {
				return MyResourceManager.None;
			}

			Record_SCADA_IO ioRec = (Record_SCADA_IO) ioTable.findByKey(
			    Integer.parseInt(value.toString()));

			// A key with no record is shown as None.
			return ioRec == null ? MyResourceManager.None : ioRec.get_ioName();
		}

		@Override
		public String getTitle() {
			return RM.gs("选择装置");

		}

		@Override
		public Dimension getDialogSize() {
			return new Dimension(300, 600);
		}

		/**
		 * Live view over the enclosing panel's selectedIos vector, which it does not copy.
		 */
		private class IoListModel extends AbstractListModel {
			public IoListModel() {

			}

			public int getSize() {
				return selectedIos.size();
			}

			public Object getElementAt(int index) {
				return selectedIos.get(index);
			}

			public void refresh() {
				// Tells the list to re-read the whole range after selectedIos has been rebuilt.
				this.fireContentsChanged(this, 0, getSize());
			}

		}

		public void actionPerformed(ActionEvent e) {
			IntStr s = (IntStr) deviceCombo.getSelectedItem();
			// The None entry, with id 0, empties the list.
			if (s.intX == 0) {
				selectedIos.clear();
				((IoListModel) ioList.getModel()).refresh();
				return;
			}
			//枚举装置里面的pionts
			selectedIos.clear();
			// The selection is cleared so an old index cannot point into the rebuilt list.
			ioList.clearSelection();
			JRDBSet workspace = JRDBSet.getInstance();
			DBTable ioTable = workspace.getTable(21, 2102);
			// Every IO record is scanned, and those whose get_lDPU equals the device id are added
			// as key and name, in table order. For example, with device id 7, only records
			// reporting 7 appear.
			for (int i = 0; i < ioTable.getRecordCount(); i++) {
				Record_SCADA_IO ioRec = (Record_SCADA_IO) ioTable.getRecord(
				    i);
				if (ioRec.get_lDPU() == s.intX) {
					selectedIos.add(new IntStr(ioRec.key(), ioRec.get_ioName()));
				}
			}
			((IoListModel) this.ioList.getModel()).refresh();
		}
	}

	/**
	 * Wraps a BrowserPanel for picking a point of type ANALOG, DIGIT, RELAY or PULSE and returns
	 * the chosen id; getText2 formats an id from its realdb record. With isPlot true, as at every
	 * call in this file, the browser is built only on the first setValue5.
	 */
	private static class PointSelectPanel extends PropertyEditorPanel {

		private BrowserPanel selector;
		private int type;
		/**
		 * Last id set. getValue2 returns it while no browser exists, starting with defaultGid.
		 */
		private int gid = 0;
		public static final int ANALOG = 0;
		public static final int DIGIT = 1;
		public static final int PULSE = 4;

		public static final int RELAY = 2;

		/**
		 * With isPlot false, the UI is built at once and the tree and property rows are moved to
		 * defaultGid.
		 */
		public PointSelectPanel(int type, int defaultGid, boolean isPlot) {
			setLayout(new BorderLayout());
			this.type = type;
			this.gid = defaultGid;
			if (!isPlot) {
				buildUi();
				ConfigurableObject obj =
				    WorldManager2.getInstance().getCurrentStorage().findObjectEntry(
				    type, defaultGid);
				selector.treePanel.selectNode(new TreeNodeData(obj, type));
				selector.propertyPanel.selectRowById(defaultGid);
			}

		}

		public PointSelectPanel(int type, int defaultGid, boolean isPlot,
		                        int dCPU) {
			this(type, defaultGid, isPlot);
			// This runs after this(...) has finished, so a buildUi call made by that constructor
			// still sees -1. With isPlot true, buildUi runs later in setValue5 and preselects this
			// row.
			this.dCPU = dCPU;
		}

		/**
		 * -1 means there is no row to preselect.
		 */
		private int dCPU = -1;

		private void buildUi() {
			ArrayList keys = null;
			// ANALOG uses the root's children, DIGIT its items and RELAY its sub-items. PULSE and
			// any other type get no key list.
			if (type == ANALOG)
				keys = WorldManager2.getInstance().getCurrentStorage().
				    getRoot().getChildren();
			else if (type == DIGIT)
				keys = WorldManager2.getInstance().getCurrentStorage().
				    getRoot().getItems();
			else if (type == RELAY) {
				keys = WorldManager2.getInstance().getCurrentStorage().getRoot().getSubItems();
			}
			IntStr[] objKeys;
			// Without keys, a single entry with id -1 and an RM.gs-resolved label is shown.
			if (keys == null) {
				objKeys = new IntStr[1];
				objKeys[0] = new IntStr( -1, RM.gs("全部"));
			} else {
				objKeys = new IntStr[keys.size()];
				for (int i = 0; i < keys.size(); i++) {
					objKeys[i] = (IntStr) keys.get(i);
				}
			}

			selector = new BrowserPanel(WorldManager2.getInstance().
			                            getCurrentStorage(), this.type,
			                            objKeys, this.gid);
			add(selector, BorderLayout.CENTER);
			// Preselects the row given to the four-argument constructor, if any.
			if (dCPU != -1) {
				selector.propertyPanel.selectRowById(dCPU);
			}

		}

		@Override
		public Object getValue2() {
			if (selector == null) {
				return gid;
			}
			// With no selection in the collection panel, 0 is returned, which getText2 shows as
			// None.
			IntStr pionst = selector.collectionPanel.getSelection();
			if (pionst == null) {
				return 0;
			}
			return pionst.intX;
		}

		@Override
		public void setValue5(Object value) {
			// The browser is built lazily on first use. value must be an Integer, and null throws.
			if (selector == null)
				buildUi();
			gid = ((Integer) value).intValue();
			// The collection panel shows the id first; then the tree node of that object and the
			// property row with the same id are selected.
			selector.collectionPanel.showItem(gid);
			ConfigurableObject obj =
			    WorldManager2.getInstance().getCurrentStorage().findObjectEntry(
			    type, gid);
			selector.treePanel.selectNode(new TreeNodeData(obj, type));
			selector.propertyPanel.selectRowById(gid);

		}

		@Override
		public ImageIcon getIcon(Object value) {
			return null;
		}

		@Override
		public String getText2(Object value) {
			// The current selection is the default, and a non-null value overrides it.
			int pointId = ( (Integer) getValue2()).intValue();
			if (value != null)
				pointId = ( (Integer) value).intValue();
			// An id of 0 is shown as None without any table lookup.
			if (pointId == 0)
				return MyResourceManager.None;
			// Each type reads its own realdb table and formats a found record as strID[strName].
			// For example, ID "AI01" with name "Pump" gives "AI01[Pump]".
			if (type == ANALOG) {
				Record_SCADA_Analog ptRec =
				    (Record_SCADA_Analog)
				    JRDBSet.getInstance().getTable(21, 2105).
					    findByKey(pointId);

				if (ptRec != null)
					return ptRec.get_strID() + "[" + ptRec.get_strName() + "]";
				else
					return MyResourceManager.None;

			} else if (type == DIGIT) {
				Record_SCADA_Digit ptRec = (
					Record_SCADA_Digit)
					JRDBSet.getInstance().getTable(21, 2106).
					findByKey(pointId);

				if (ptRec != null)
					return ptRec.get_strID() + "[" + ptRec.get_strName() + "]";
				else
					return MyResourceManager.None;

			} else if (type == PULSE) {
				Record_SCADA_Pulse ptRec = (
					Record_SCADA_Pulse)
					JRDBSet.getInstance().getTable(21, 2107).
					findByKey(pointId);

				if (ptRec != null)
					return ptRec.get_strID() + "[" + ptRec.get_strName() + "]";
				else
					return MyResourceManager.None;

			} else if (type == RELAY) {
				Record_SCADA_Relay ptRec = (
					Record_SCADA_Relay)
					JRDBSet.getInstance().getTable(21, 2108).
					findByKey(pointId);

				if (ptRec != null)
					return ptRec.get_strID() + "[" + ptRec.get_strName() + "]";
				else
					return MyResourceManager.None;
			}
			// A type with no matching branch is shown as None.
			return MyResourceManager.None;
		}

		@Override
		public String getTitle() {
			return RM.gs("选择采集量");

		}

		@Override
		public Dimension getDialogSize() {
			return new Dimension(1000, 600);
		}
	}

	/**
	 * Installed with setPageFactory. Both methods are needed, since createPage calls whichever one
	 * matches the kind of owner window.
	 */
	public interface PageFactory {
		PropertyEditor createPage(JFrame frame);

		PropertyEditor createPage(JDialog dialog);
	}

}
