/*
 * Keeps one shared table from type name to PropertyType, created lazily by getInstance or addType
 * and filled in its constructor. The table holds basic numbered types, object types tied to class
 * names, and enum types built from ParamOptions, while createInstance builds a fresh editable
 * value for most object type names. The registry also serves as the string enumeration provider
 * for the two type-selector properties, listing either every registered name or the fixed
 * typeNames list.
 */
package RalraVio.Base;

import RalraVio.GUI.BackRender;
import RalraVio.GUI.Curve.CurveItems;
import RalraVio.GUI.Driver.MultiConditionColors;
import RalraVio.GUI.ImageResource;
import RalraVio.GUI.ImageIconList;
import RalraVio.GUI.GradientFill;
import RalraVio.GUI.imagefilter.FilterChain;
import RalraVio.GUI.columns.WeightedList;
import RalraVio.GUI.Driver.ConditionItemList;
import RalraVio.GUI.Driver.DriverItemList;
import RalraVio.GUI.Driver.MarkList;
import RalraVio.GUI.BaseDraw.ChartItemList;
import RalraVio.GUI.NamedKeyValueStore;
import RalraVio.GUI.DataBinding;
import RalraVio.GUI.WorldBinding;
import RalraVio.GUI.CollapsibleContainer.PanelList;
import RalraVio.World.ObjectCollection;
import com.zalnovia.DCSHMI.ZPropertyTable.editors.ObjectDefinitionPanel;
import RalraVio.i18n.MyResourceManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

public class PropertyTypeRegistry implements PropConstraint.Callbacks.StringEnumProvider {
	/**
	 * Stays null until getInstance or addType is first called, so the static lookups made before
	 * then find nothing.
	 */
	private static PropertyTypeRegistry instance;
	/**
	 * Name to PropertyType; initTypes writes mostly through put, so a later entry with the same
	 * name replaces an earlier one, while addType keeps the first.
	 */
	private HashMap typeMap;

	/**
	 * Built once by getTypeKeys and reused afterwards; it does not follow later addType or
	 * removeType calls.
	 */
	private String typeKeysCache[];

	/**
	 * Filled by the static initializer before any instance exists; getStringEnum offers it for the
	 * mapped-type property.
	 */
	public static String typeNames[];

	public String[] getTypeNames() {
		return typeNames;
	}

	/**
	 * Returns null when the registry was never created, rather than creating it.
	 */
	public static PropertyType findTypeByName(String name) {
		if (instance != null) {
			return instance.findType(name);
		} else {
			return null;
		}
	}

	/**
	 * Null when no type has that name or when its createValue returns null.
	 */
	public static PropertyValue createTypedValue(String propType, Object val) {
		PropertyType aprop = findTypeByName(propType);
		return aprop != null ? aprop.createValue(val) : null;
	}

	/**
	 * Creating the registry here also runs initTypes, so a new type whose name matches a built-in
	 * one is rejected and false is returned.
	 */
	public static boolean addType(PropertyType p) {
		if (instance == null) {
			instance = new PropertyTypeRegistry();
		}
		return instance.registerIfAbsent(p);
	}

	private PropertyType findType(String typename) {
		return (PropertyType) typeMap.get(typename);
	}

	/**
	 * Returns false and leaves the table unchanged when the name is already taken.
	 */
	private boolean registerIfAbsent(PropertyType p) {
		PropertyType existing = (PropertyType) typeMap.get(p.typeName);
		if (existing != null) {
			return false;
		} else {
			typeMap.put(p.typeName, p);
			return true;
		}
	}

	/**
	 * Private so that instances come only from getInstance or addType; initTypes must run after
	 * typeMap exists.
	 */
	private PropertyTypeRegistry() {
		typeMap = new HashMap();
		typeKeysCache = null;
		initTypes();
	}

	public static PropertyTypeRegistry getInstance() {
		if (instance == null) {
			instance = new PropertyTypeRegistry();
		}
		return instance;
	}

	public void removeType(PropertyType p) {
		typeMap.remove(p.typeName);
	}

	/**
	 * Key order follows HashMap iteration, not registration order.
	 */
	public String[] getTypeKeys() {
		if (typeKeysCache == null) {
			typeKeysCache = new String[typeMap.size()];
			int i = 0;
			for (String key : (Set<String>) typeMap.keySet()) {
				typeKeysCache[i++] = key;
			}
		}
		return typeKeysCache;
	}

	private void initTypes() {
		// The first two entries are String-based types whose single editor is this registry, which
		// supplies their selector lists through getStringEnum.
		PropertyType p = new PropertyType();
		p.typeId = 4;
		p.typeName = MyResourceManager.PropertyX_Type;
		p.editors = new PropConstraint[1];
		p.editors[0] = PropConstraint.of(this);
		registerIfAbsent(p);

		p = new PropertyType();
		p.typeName = MyResourceManager.PropertyX_MappedType;
		p.typeId = 4;
		p.editors = new PropConstraint[1];
		p.editors[0] = PropConstraint.of(this);
		registerIfAbsent(p);

		// Basic types carry only an id and a name; "String" reuses id 4 like the selector types
		// above.
		addNumberedType(1, "Integer");
		addNumberedType(2, "Float");
		addNumberedType(3, "Double");
		addNumberedType(4, "String");
		addNumberedType(5, "Boolean");
		addNumberedType(6, "Byte");
		addNumberedType(7, "Short");
		addNumberedType(8, "Long");
		addNumberedType(9, "Time");
		addNumberedType(12, "ObjRef");
		addNumberedType(13, "Appearance");
		// Id 11 with an empty class name leaves getValueClass to resolve these four through its
		// fixed name list.
		addTypeEntry("Color", 11, "");
		addTypeEntry("Font", 11, "");
		addTypeEntry("Point2D", 11, "");

		addTypeEntry("Date", 11, "");
		// Each ParamOptions key becomes an Integer type whose editor offers that key's options;
		// put overwrites any earlier type of the same name.
		for (String itemKey : ParamOptions.getKeys()) {
			PropertyType p1 = new PropertyType();
			p1.typeName = itemKey;
			p1.typeId = 1;
			p1.className = "";
			p1.editors = new PropConstraint[1];
			Vector ops = new Vector();
			ParamOptions.fillOptions(itemKey, ops);
			p1.editors[0] = PropConstraint.of(ops);
			typeMap.put(p1.typeName, p1);
		}

		// Text-like types stored as id 4 strings, with no class name.
		addTypeEntry(MyResourceManager.Expr, 4, "");
		addTypeEntry(MyResourceManager.PropType_MultiLineText, 4, "");
		addTypeEntry(MyResourceManager.Variant, 4, "");
		addTypeEntry(MyResourceManager.ObjProperty, 4, "");
		addTypeEntry(MyResourceManager.DbRecord, 4, "");
		addTypeEntry(MyResourceManager.Script, 4, "");
		addTypeEntry(MyResourceManager.MyFile, 4, "");
		addTypeEntry(MyResourceManager.ImageFile, 4, "");
		addTypeEntry(MyResourceManager.RunProgramme, 4, "");
		addTypeEntry(MyResourceManager.Path, 4, "");
		// SelectGraph has no class name and no createInstance branch, so createInstance returns
		// null for it.
		addTypeEntry(MyResourceManager.SelectGraph, 11, "");
		// From here on, id 11 types name the class whose instances hold their values, and
		// createInstance below mirrors these names.
		addTypeEntry(MyResourceManager.Filter, 11, FilterChain.class.getName());
		addTypeEntry(MyResourceManager.CustomGradiant, 11, GradientFill.class.getName());
		addTypeEntry(MyResourceManager.PropType_ImageResource, 11, ImageResource.class.getName());
		addTypeEntry(MyResourceManager.IntEnum, 11, IntRangeTable.class.getName());
		addTypeEntry(MyResourceManager.ColorRange, 11, JRangeToColorPair.class.getName());
		addTypeEntry(MyResourceManager.FloatRange, 11, ValueTable.class.getName());
		addTypeEntry(MyResourceManager.EnumDef, 11, IntStringList.class.getName());
		addTypeEntry(MyResourceManager.PropType_BackGround, 11, BackRender.class.getName());
		addTypeEntry(MyResourceManager.CC_CompoundDriverSetting, 11, ConditionItemList.class.getName());
		addTypeEntry(MyResourceManager.SelectCasper, 11, QualifiedName.class.getName());
		addTypeEntry(MyResourceManager.CC_CustomPropTable, 11, StringPairListModel.class.getName());
		addTypeEntry(MyResourceManager.CC_CustomPropCollection, 11, PropertyList.class.getName());
		addTypeEntry(MyResourceManager.CC_MultiConditionColor, 11, MultiConditionColors.class.getName());
		addTypeEntry(MyResourceManager.CC_MultiConditionText, 11, DriverItemList.class.getName());
		addTypeEntry(MyResourceManager.CC_TreeDefine, 11, TreeModelHolder.class.getName());
		addTypeEntry(MyResourceManager.CC_SimplePropTableSetting, 11,
				ObjectDefinitionPanel.class.getName());
		addTypeEntry(MyResourceManager.CC_ObjChildCollection, 11, String.class.getName());
		// Flag 1 is FLAG_READONLY, so isReadOnly is true for these configuration types.
		addTypeEntry(MyResourceManager.WindowVariant, 11, ItemTable.class.getName()).addFlag(1);
		addTypeEntry(MyResourceManager.Configuration(MyResourceManager.Curve), 11, CurveItems.class.getName()).addFlag(1);
		addTypeEntry(MyResourceManager.Configuration(MyResourceManager.WaveCurve), 11, CurveItems.class.getName()).addFlag(1);
		addTypeEntry(MyResourceManager.Configuration(MyResourceManager.Chart), 11, ChartItemList.class.getName()).addFlag(1);
		addTypeEntry(MyResourceManager.PopWindow, 11, NamedKeyValueStore.class.getName()).addFlag(1);
		addTypeEntry(MyResourceManager.CC_ColumnSetting, 11, WeightedList.class.getName()).addFlag(1);
		addTypeEntry(MyResourceManager.ObjList, 11, ObjectCollection.class.getName()).addFlag(1);
		addTypeEntry(MyResourceManager.ConfigurationOf(MyResourceManager.Form), 11, DataBinding.class.getName()).addFlag(1);
		addTypeEntry(MyResourceManager.ConfigurationOf(MyResourceManager.FormRow), 11, WorldBinding.class.getName()).addFlag(1);
		addTypeEntry(MyResourceManager.ImageList, 11, ImageIconList.class.getName()).addFlag(1);
		addTypeEntry("FunctionCall", 11, FuncCall.class.getName()).addFlag(1);
		addTypeEntry(MyResourceManager.ConfigMark, 11, MarkList.class.getName()).addFlag(1);
		addTypeEntry(MyResourceManager.ConfigPanel, 11, PanelList.class.getName()).addFlag(1);
	}

	/**
	 * Compares name against the same resource strings used in initTypes and returns a new instance
	 * of the matching class, or null when no branch matches, as for Color, Font or the basic
	 * types; a null name throws NullPointerException.
	 */
	public static Object createInstance(String name) {
		if (name.equals(MyResourceManager.Filter))
			return new FilterChain();
		if (name.equals(MyResourceManager.CustomGradiant))
			return new GradientFill();
		if (name.equals(MyResourceManager.PropType_ImageResource))
			return new ImageResource();
		if (name.equals(MyResourceManager.IntEnum)) {
			return new IntRangeTable();
		}
		if (name.equals(MyResourceManager.ColorRange)) {
			return new JRangeToColorPair();
		}
		if (name.equals(MyResourceManager.FloatRange)) {
			return new ValueTable();
		}
		if (name.equals(MyResourceManager.EnumDef)) {
			return new IntStringList();
		}
		if (name.equals(MyResourceManager.PropType_BackGround)) {
			return new BackRender();
		}
		if (name.equals(MyResourceManager.CC_CompoundDriverSetting)) {
			return new ConditionItemList();
		}
		if (name.equals(MyResourceManager.SelectCasper)) {
			return new QualifiedName();
		}
		if (name.equals(MyResourceManager.CC_CustomPropTable)) {
			return new StringPairListModel();
		}
		if (name.equals(MyResourceManager.CC_CustomPropCollection)) {
			return new PropertyList();
		}
		if (name.equals(MyResourceManager.CC_MultiConditionColor)) {
			return new MultiConditionColors();
		}
		if (name.equals(MyResourceManager.CC_MultiConditionText)) {
			return new DriverItemList();
		}
		if (name.equals(MyResourceManager.CC_TreeDefine)) {
			return new TreeModelHolder();
		}
		if (name.equals(MyResourceManager.CC_SimplePropTableSetting)) {
			return new ObjectDefinitionPanel();
		}
		if (name.equals(MyResourceManager.CC_ObjChildCollection)) {
			return new String();
		}
		if (name.equals(MyResourceManager.WindowVariant)) {
			return new ItemTable();
		}
		// The Curve and WaveCurve configurations both build CurveItems.
		if (name.equals(MyResourceManager.Configuration(MyResourceManager.Curve))) {
			return new CurveItems();
		}
		if (name.equals(MyResourceManager.Configuration(MyResourceManager.WaveCurve))) {
			return new CurveItems();
		}
		if (name.equals(MyResourceManager.Configuration(MyResourceManager.Chart))) {
			return new ChartItemList();
		}
		if (name.equals(MyResourceManager.PopWindow))
			return new NamedKeyValueStore();
		if (name.equals(MyResourceManager.CC_ColumnSetting))
			return new WeightedList();
		if (name.equals(MyResourceManager.ObjList))
			return new ObjectCollection();
		if (name.equals(MyResourceManager.ConfigurationOf(MyResourceManager.Form))) {
			return new DataBinding();
		}
		if (name.equals(MyResourceManager.ConfigurationOf(MyResourceManager.FormRow))) {
			return new WorldBinding();
		}
		if (name.equals(MyResourceManager.ImageList))
			return new ImageIconList();
		if (name.equals("FunctionCall")) {
			return new FuncCall();
		}
		if (name.equals(MyResourceManager.ConfigMark)) {
			return new MarkList();
		}
		if (name.equals(MyResourceManager.ConfigPanel)) {
			return new PanelList();
		} else {
			return null;
		}
	}

	/**
	 * Unlike registerIfAbsent, these helpers overwrite any existing entry and return the new one
	 * so callers can add flags.
	 */
	private PropertyType addNumberedType(int typeId, String ID) {
		PropertyType p = new PropertyType();
		p.typeName = ID;
		p.typeId = typeId;
		p.className = "";
		typeMap.put(p.typeName, p);
		return p;
	}

	private PropertyType addTypeEntry(String name, int typeID, String className) {
		PropertyType p = new PropertyType();
		p.typeName = name;
		p.typeId = typeID;
		p.className = className;
		typeMap.put(p.typeName, p);
		return p;
	}

	/**
	 * Returns an empty Vector for any other name; a new vector is built on each call, so callers
	 * may change it.
	 */
	public Vector getStringEnum(String name, XProperty xs) {
		Vector ret = new Vector();
		if (name.equals(MyResourceManager.PropertyX_Type)) {
			String s;
			// The update clause adds each key after the body reads it, so every registered name is
			// listed once.
			for (Iterator iterator = typeMap.keySet().iterator(); iterator.hasNext(); ret.add(s))
				s = (String) iterator.next();

		} else if (name.equals(MyResourceManager.PropertyX_MappedType)) {
			String as[] = typeNames;
			int i = 0;
			for (int j = as.length; i < j; i++) {
				String s = as[i];
				ret.add(s);
			}

		}
		return ret;
	}

	static {
		// Mixes fixed type names with localized resource strings and is kept apart from the
		// registered keys.
		typeNames = (new String[] { "Boolean", "Byte", "Double", "Integer", "Long", "Float", "Short", "String", "Date",
				"Color", "Font", MyResourceManager.PropType_ImageResource, MyResourceManager.PropType_BackGround, MyResourceManager.Variant, MyResourceManager.Expr,
				MyResourceManager.Script, MyResourceManager.PropType_MultiLineText, MyResourceManager.Analog, MyResourceManager.PropType_AnalogSelect, MyResourceManager.PropType_DigitSelect, MyResourceManager.MyFile,
				MyResourceManager.ImageFile, MyResourceManager.LineStyle, MyResourceManager.LineWidth, MyResourceManager.FillStyle, MyResourceManager.IntEnum, MyResourceManager.ColorRange,
				MyResourceManager.FloatRange, MyResourceManager.EnumDef, MyResourceManager.BitNum, MyResourceManager.AlignStyle });
	}
}
