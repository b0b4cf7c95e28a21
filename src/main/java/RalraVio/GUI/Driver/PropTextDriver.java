/*
 * Shows an object property as text on a drawn element. startDriver picks the source object (the
 * element's own object, or a global one named in the expression) and builds an optional lookup
 * table from the property type's list or range constraint. Each scan, driverIt or forceDriveIt
 * reads the property and maps it through lookupText. It strips a prefix and pushes the text to the
 * element, but only when the text changed. getPropTbl, getProp and dispatchProps expose the four
 * settings, and Copy, Load and Save carry them.
 */
package RalraVio.GUI.Driver;

import RalraVio.Base.IntStr;
import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.XProp;
import RalraVio.Base.PropertyTypeRegistry;
import RalraVio.Base.PropertyType;
import RalraVio.Base.PropConstraint;
import RalraVio.Base.PropConstraint.ListConstraint;
import RalraVio.Base.PropConstraint.RangeConstraint;
import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.DCSDriver;
import RalraVio.Utility.Utility;
import RalraVio.World.JWorldObj;
import RalraVio.World.ObjectKey;
import RalraVio.World.WorldManager2;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.Vector;

public class PropTextDriver extends DCSDriver {
	private String text = "";
	private boolean parseValue = true;
	private String prefixToStrip = "";
	/**
	 * Entries are read as IntStr pairs: intX is the key and strX the text; null means values are
	 * shown with toString.
	 */
	private Vector lookupTable = null;
	/**
	 * 0 means exact-match lookup, 1 means bit-flag lookup; see lookupText.
	 */
	private int lookupMode = 0;
	private boolean scanOnce = false;
	/**
	 * Cleared by the first driverIt, which is then the only scan when scanOnce is set.
	 */
	private boolean bFirstScan = true;
	private boolean globalObject = false;
	private JWorldObj sourceObj = null;

	public PropTextDriver() {
		this.iDriverType = 132;
		this.iDriverMode = 1;
	}

	public void startDriver(BaseDrawOb ob) {
		super.startDriver(ob);
		// Setting text to null makes the next scan always dispatch, since the unchanged-text
		// checks need a non-null text.
		this.text = null;
		Integer objType;
		String objName;
		if (!this.globalObject) {
			this.sourceObj = ob.getRealOBj();
		} else {
			// expression format for global objects: type$name$property
			String[] parts = Utility.SplitStrings(this.strDriverExpr, "$");
			if (parts.length == 3) {
				try {
					objType = Integer.parseInt(parts[0]);
					objName = parts[1];
					this.sourceObj = WorldManager2.getInstance().findObjectByKey(new ObjectKey(objType, objName));
					this.strDriverExpr = parts[2];
				} catch (NumberFormatException e) {
				}
			}
		}

		if (this.sourceObj != null && this.parseValue) {
			XProp prop = this.sourceObj.getModel().getPropByName(this.strDriverExpr);
			if (prop != null) {
				PropertyType propType = PropertyTypeRegistry.findTypeByName(prop.propTypename);
				// When several editors match, the last list or range constraint in the loop
				// decides the table and mode.
				if (propType != null && propType.editors != null) {
					for (PropConstraint constraint : propType.editors) {
						if (constraint.getKind() == 2) {
							this.lookupTable = ((ListConstraint)constraint).getListValues(prop.propTypename, null);
							this.lookupMode = 0;
						} else if (constraint.getKind() == 4) {
							this.lookupTable = ((RangeConstraint)constraint).getRangeValues(prop.propTypename, null);
							this.lookupMode = 1;
						}
					}
				} else if (prop.getPropConstraint() != null && prop.getPropConstraint() instanceof ListConstraint) {
					this.lookupTable = ((ListConstraint)prop.getPropConstraint()).getListValues(prop.propTypename, null);
					this.lookupMode = 0;
				}
			}
		}

	}

	/**
	 * Same as driverIt but ignores scanOnce, so it always refreshes when the text differs.
	 */
	public void forceDriveIt(BaseDrawOb ob) {
		if (this.sourceObj == null) {
			return;
		}

		// A null value blanks the text instead of being looked up.
		Object value = this.sourceObj.getProp("", this.strDriverExpr);
		if (value != null) {
			String newText = this.lookupText(value);
			if (this.prefixToStrip.length() != 0) {
				// "@ObjName" is a marker: the source object's real name is removed rather than the
				// literal string.
				if (this.prefixToStrip.equals("@ObjName")) {
					newText = newText.replace(this.sourceObj.GetRealObName(), "");
				} else {
					newText = newText.replace(this.prefixToStrip, "");
				}
			}

			if (this.text != null && this.text.equals(newText)) {
				return;
			}

			this.text = newText;
			// The bounds are read before the new text is dispatched, so the notify call gets the
			// rectangle from before the change.
			Object bounds = ob.getProp("", MyResourceManager.AdjustBound);
			ob.dispatchProps("", MyResourceManager.TextContent, this.text);
			ob.getBDA().sourceData.onPropChangedNotify(ob, (Rectangle2D)bounds);
		} else {
			// Skips the dispatch when the text is already empty.
			if (this.text != null && this.text.length() == 0) {
				return;
			}

			this.text = "";
			Object bounds = ob.getProp("", MyResourceManager.AdjustBound);
			ob.dispatchProps("", MyResourceManager.TextContent, this.text);
			ob.getBDA().sourceData.onPropChangedNotify(ob, (Rectangle2D)bounds);
		}

	}

	public void driverIt(BaseDrawOb ob) {
		// With scanOnce, only the first call gets past this gate; later calls return even if the
		// value changed.
		if (this.scanOnce) {
			if (!this.bFirstScan) {
				return;
			}

			this.bFirstScan = false;
		}

		if (this.sourceObj == null) {
			return;
		}

		Object value = this.sourceObj.getProp("", this.strDriverExpr);
		if (value != null) {
			String newText = this.lookupText(value);
			if (this.prefixToStrip.length() != 0) {
				if (this.prefixToStrip.equals("@ObjName")) {
					newText = newText.replace(this.sourceObj.GetRealObName(), "");
				} else {
					newText = newText.replace(this.prefixToStrip, "");
				}
			}

			if (this.text != null && this.text.equals(newText)) {
				return;
			}

			this.text = newText;
			Object bounds = ob.getProp("", MyResourceManager.AdjustBound);
			ob.dispatchProps("", MyResourceManager.TextContent, this.text);
			ob.getBDA().sourceData.onPropChangedNotify(ob, (Rectangle2D)bounds);
		} else {
			if (this.text != null && this.text.length() == 0) {
				return;
			}

			this.text = "";
			Object bounds = ob.getProp("", MyResourceManager.AdjustBound);
			ob.dispatchProps("", MyResourceManager.TextContent, this.text);
			ob.getBDA().sourceData.onPropChangedNotify(ob, (Rectangle2D)bounds);
		}

	}

	public boolean getPropTbl(PropertiesTblObj obj) {
		if (obj == null) {
			return false;
		} else {
			super.getPropTbl(obj);
			obj.addProp(this.getDriverName(), RM.gs("解析值"), "Boolean");
			obj.addProp(this.getDriverName(), RM.gs("去除前缀"), "String");
			obj.addProp(this.getDriverName(), RM.gs("仅扫描一次"), "Boolean");
			obj.addProp(this.getDriverName(), RM.gs("全局对象"), "Boolean");
			return true;
		}
	}

	public Object getProp(String group, String name) {
		Object prop = super.getProp(group, name);
		if (prop != null) {
			return prop;
		} else if (name.equals(RM.gs("解析值"))) {
			return this.parseValue;
		} else if (name.equals(RM.gs("去除前缀"))) {
			return this.prefixToStrip;
		} else if (name.equals(RM.gs("仅扫描一次"))) {
			return this.scanOnce;
		} else {
			return name.equals(RM.gs("全局对象")) ? (Object)this.globalObject : null;
		}
	}

	public boolean dispatchProps(String group, String name, Object value) {
		if (value == null) {
			return false;
		} else if (super.dispatchProps(group, name, value)) {
			return true;
		} else if (name.equals(RM.gs("解析值"))) {
			// A non-Boolean value here throws ClassCastException rather than returning false.
			this.parseValue = (Boolean)value;
			return true;
		} else if (name.equals(RM.gs("去除前缀"))) {
			this.prefixToStrip = value.toString();
			return true;
		} else if (name.equals(RM.gs("仅扫描一次"))) {
			this.scanOnce = (Boolean)value;
			return true;
		} else if (name.equals(RM.gs("全局对象"))) {
			this.globalObject = (Boolean)value;
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Only the settings are copied. sourceObj, lookupTable and text stay as they are and are set
	 * up again by startDriver.
	 */
	public boolean Copy(Object source, boolean deep) {
		super.Copy(source, deep);
		this.parseValue = ((PropTextDriver)source).parseValue;
		this.prefixToStrip = ((PropTextDriver)source).prefixToStrip;
		this.scanOnce = ((PropTextDriver)source).scanOnce;
		this.globalObject = ((PropTextDriver)source).globalObject;
		return true;
	}

	public Object Clone(boolean deep) {
		PropTextDriver copy = new PropTextDriver();
		copy.Copy(this, true);
		return copy;
	}

	/**
	 * Fields are read in Save's order. prefixToStrip needs format 414 or later and the two flags
	 * need 469 or later, so older archives keep the defaults. An IOException stops reading and
	 * leaves the rest unchanged.
	 */
	public void Load(XArchive archive, int type, int version) {
		super.Load(archive, type, version);

		try {
			this.parseValue = archive.readBoolean();
			if (version >= 414) {
				this.prefixToStrip = archive.readString();
			}

			if (version >= 469) {
				this.scanOnce = archive.readBoolean();
				this.globalObject = archive.readBoolean();
			}
		} catch (IOException e) {
		}

	}

	/**
	 * Writes every field whatever the version, matching what Load expects from a current archive.
	 */
	public void Save(XArchive archive, int type, int version) {
		super.Save(archive, type, version);

		try {
			archive.writeBoolean(this.parseValue);
			archive.writeString(this.prefixToStrip);
			archive.writeBoolean(this.scanOnce);
			archive.writeBoolean(this.globalObject);
		} catch (IOException e) {
		}

	}

	/**
	 * Only Integer values use the table. Mode 0 returns the first entry whose key equals the
	 * value, so with {1:"On",2:"Off"} the value 2 gives "Off" and an unmatched value gives "".
	 * Other types, or no table, give value.toString().
	 */
	private String lookupText(Object value) {
		if (this.lookupTable != null && value instanceof Integer) {
			int intValue = (Integer)value;
			String joined = "";
			int i;
			if (this.lookupMode == 0) {
				for(i = 0; i < this.lookupTable.size(); ++i) {
					if (((RalraVio.Base.IntStr)this.lookupTable.get(i)).intX == intValue) {
						return ((RalraVio.Base.IntStr)this.lookupTable.get(i)).strX;
					}
				}
			}

			if (this.lookupMode == 1) {
				// bit flags: join the names of all set bits
				for(i = 0; i < this.lookupTable.size(); ++i) {
					// Example: table {1:"A",2:"B",4:"C"} and value 5 gives "A,C". An entry with
					// key 0 never matches.
					if ((intValue & ((IntStr)this.lookupTable.get(i)).intX) != 0) {
						joined = joined + ((IntStr)this.lookupTable.get(i)).strX;
						joined = joined + ",";
					}
				}

				if (joined.endsWith(",")) {
					joined = joined.substring(0, joined.length() - 1);
				}
			}

			return joined;
		} else {
			return value.toString();
		}
	}
}
