/*
 * Holds one setpoint (data type, name, unit, value text and either a Constraint or an EnumList)
 * and exposes it as a JWorldObj with properties. The constructor registers the property model,
 * getProp and dispatchProps read and write through the same keys, and copyFrom and clone copy
 * every field but the index.
 */
package com.zalnovia.DCSHMI.Application.setpoint;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.Constraint;
import RalraVio.Base.PropertyValue;
import RalraVio.World.JWorldObj;
import RalraVio.World.ObjectType;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.toolkits.utils.RM;

public final class SetpointItem extends JWorldObj{
	public int index;
	public int dataType;	//TYPE_INT, TYPE_DOUBLE, TYPE_FLOAT or TYPE_LONG
	public String name = "";
	public String unit = "";	
	/**
	 * Kept as text: edits store the entered string, and toString parses it as a double when an
	 * enum list is set.
	 */
	public String value = "0";
	public Constraint constraint = null;
	public EnumList enumList = null;
	/**
	 * Set to 0, 1 or 2 by SetpointModel.loadFile for 'A', 'B' and 'C' constraint specs.
	 */
	public int constraintType = 0;
	
	public static final int TYPE_INT = 1;
	public static final int TYPE_DOUBLE = 2;
	public static final int TYPE_FLOAT = 3;
	public static final int TYPE_LONG = 4;
	
	public static final int MODE_ENUM = 1;
	public static final int MODE_LIMIT = 2;
	
	public SetpointItem( int index )
	{
		jwm = new ObjectType(0, "DZGItem", 0, 0, true);
		jwm.addPropRecord(MyResourceManager.Index, "Integer", 0, 0);
		jwm.addPropRecord(MyResourceManager.Name , "String", 0, 0);
		jwm.addPropRecord(RM.gs("单位"), "String", 0, 0);
		jwm.addPropRecord(RM.gs("数值"), "String", 0, 0);
		jwm.addPropRecord(RM.gs("约束条件"), "String", 0, 0);
		this.index = index;
	}
	
	public int getConstraintType()
	{
		return this.constraintType;
	}
	
	/**
	 * Copies every field except index, so clone passes its own index to the constructor. The
	 * constraint goes through its clone() and the enum list through a new EnumList.copyFrom, so
	 * neither reference is shared with the source.
	 */
	public void copyFrom( SetpointItem copy )
	{
		dataType = copy.dataType;
		name = copy.name;
		unit = copy.unit;
		value = copy.value;
		constraintType = copy.constraintType;
		if (copy.constraint == null)
			constraint = null;
		else
		{
			constraint = null;
			constraint = copy.constraint.clone();
		}
		if (copy.enumList == null)
			enumList = null;
		else
		{
			enumList = null;
			enumList = new EnumList();
			enumList.copyFrom(copy.enumList);
		}
	}
	
	public SetpointItem clone()
	{
		SetpointItem ret = new SetpointItem(index);
		ret.copyFrom(this);
		return ret;
	}
	
	/**
	 * With an enum list the value is shown as its low 16 bits in binary, highest bit first: value
	 * "5.0" becomes "  [0000000000000101]". Without one the raw text is returned.
	 */
	public String toString()
	{
		if (this.enumList != null)
		{
			String value = "";
			int intValue;
			intValue = (int)java.lang.Double.parseDouble(this.value);
			for( int i=0; i<16; i++ )
			{
				if ((intValue & (1 << i)) != 0)
				{
					value = "1" + value;
				}
				else
				{
					value = "0" + value;
				}
			}
			return "  [" + value + "]";
		}
		return this.value;
	}

	public ObjectType getModel() {
		return jwm;
	}

	public boolean getPropTbl(PropertiesTblObj tgt) {
		return true;
	}

	public Object getProp(String scope, String id) {
		if (id.equals(MyResourceManager.Index))
		{
			return index;
		}
		else if (id.equals(MyResourceManager.Name))
		{
			return name;
		}
		else if (id.equals(RM.gs("数据类型")))
		{
			return dataType;
		}
		else if (id.equals(RM.gs("数值")))
		{
			// Returns the item itself, so a caller that displays it gets toString's formatting.
			return this;
		}
		else if (id.equals(RM.gs("单位")))
		{
			return unit;
		}
		else if (id.equals(RM.gs("约束条件")))
		{
			return (constraint == null ? "" : constraint.toString());
		}
		return null;
	}

	public Object getPropConstraintPara(String id) {
		return null;
	}

	/**
	 * Only the value key is handled. The new value must pass the constraint and, for TYPE_INT or
	 * TYPE_FLOAT, parse as that type before its text is stored; other data types are stored
	 * unparsed. The result is false on every path.
	 */
	public boolean dispatchProps(String scope, String id, Object value) {
		if (id.equals(RM.gs("数值")))
		{
			if (constraint != null)
			{
				if (!constraint.matches(value))
				{
					return false;
				}
			}
			try
			{
				switch (dataType)
				{
				case TYPE_INT:
					int dummy1 = Integer.parseInt(value.toString());
					break;
				case TYPE_FLOAT:
					double dummy2 = Float.parseFloat(value.toString());
					break;
				}
			}
			catch (NumberFormatException e)
			{
				return false;
			}
			this.value = value.toString();
		}
		return false;
	}

	public JWorldObj duplicate(String newName, int ownerId) {
		return null;
	}

	public PropertyValue getPropValueByIndex(int index) {
		return null;
	}

	public Object Clone(boolean withAttachment) {
		return null;
	}
}
