/*
 * Describes one property type by numeric id, name, optional class name, read-only and hidden flags
 * and editor constraints. createValue and getValueClass both branch on typeId, and for id 11 they
 * further choose by the type name, falling back to className for names outside the fixed list.
 */
package RalraVio.Base;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Date;

public class PropertyType {
	public String typeName;
	public int typeId;
	public String className = "";
	public int flags = 0;
	public PropConstraint editors[] = null;
	public static final int FLAG_READONLY = 1;
	public static final int FLAG_HIDDEN = 2;

	/**
	 * For id 11, Color, Font, Date, Point2D, Dimension and Rectangle give kinds 1 to 6 and any
	 * other name gives 7; other ids keep kind 0.
	 */
	public PropertyValue createValue(Object val) {
		// object-typed entries (typeId 11) pick a value kind from the type name
		int variantK = 0;
		if (typeId == 11) {
			if (typeName.equals("Color"))
				variantK = 1;
			else if (typeName.equals("Font"))
				variantK = 2;
			else if (typeName.equals("Date"))
				variantK = 3;
			else if (typeName.equals("Point2D"))
				variantK = 4;
			else if (typeName.equals("Dimension"))
				variantK = 5;
			else if (typeName.equals("Rectangle"))
				variantK = 6;
			else
				variantK = 7;
		} 
		
		PropertyValue ret=PropertyValue.createOfKind(typeId, variantK, className);
		// No value is applied when PropertyValue cannot build the kind or when val is null, so
		// callers may get null or a value left unset.
		if(ret==null)return ret;
		if(val!=null)ret.setValue(val);
		return ret;
	}

	public Class getValueClass() {
		switch (typeId) {
		case 1:
			return Integer.TYPE;

		case 2:
			return Float.TYPE;

		case 3:
			return Double.TYPE;

		case 4:
			return String.class;

		case 5:
			return Boolean.TYPE;

		case 6:
			return Byte.TYPE;

		// Ids 9 and 10, and any id without a case, have no value class.
		case 9:
		case 10:
		default:
			return null;

		case 7:
			return Short.TYPE;

		case 8:
			return Long.TYPE;

		case 11:
			if (typeName.equals("Color"))
				return Color.class;
			if (typeName.equals("Font"))
				return Font.class;
			if (typeName.equals("Date"))
				return Date.class;
			if (typeName.equals("Point2D"))
				return Point2D.class;
			if (typeName.equals("Dimension"))
				return Dimension.class;
			if (typeName.equals("Rectangle"))
				return Rectangle2D.class;
			// Names outside the fixed list load className; an empty or unknown class name gives
			// null.
			try {
				return Class.forName(className);
			} catch (ClassNotFoundException e) {
				return null;
			}
		}
	}

	public boolean isTextSerializable() {
		if (typeId == 11) {
			try {
				// Needs a public no-argument constructor; any failure while loading or building
				// the class returns false.
				Object ret = Class.forName(className).newInstance();
				if (ret instanceof TextSerializable)
					return true;
			} catch (Exception e) {
				return false;
			}
		}
		return false;
	}

	public PropertyType() {
	}

	public void addFlag(int flag) {
		flags |= flag;
	}

	/**
	 * Flags combine as bits, so flags of 3 make both isReadOnly and isHidden true.
	 */
	public boolean isReadOnly() {
		if ((flags & 1) != 0) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isHidden() {
		if ((flags & 2) != 0) {
			return true;
		} else {
			return false;
		}
	}
}
