/*
 * Holds named user variables in a HashMap keyed by name, each entry recording a numeric kind
 * derived from its type name. put admits only the Integer, String, Float and Double type names and
 * replaces any entry with the same name. setValue converts incoming values to the entry's kind,
 * and the getters convert on read, returning 0 or an empty string for unknown names.
 */
package RalraVio.Base;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 程序用户变量表
 * 
 */
public final class UserVariantTable
{

	/**
	 * @uml.property name="variants"
	 */
	private HashMap variants;

	public VariantEntry[] getItems()
	{
		Collection v = variants.values();
		VariantEntry[] ve = new VariantEntry[v.size()];
		int i = 0;
		// The array follows the HashMap's order, not the order of insertion.
		for (Iterator p = v.iterator(); p.hasNext();)
		{
			VariantEntry e = (VariantEntry) p.next();
			ve[i++] = e;
		}
		return ve;
	}

	public UserVariantTable()
	{
		variants = new HashMap();
	}

	/**
	 * 只接受 Integer、String、Float、Double 类型的变量
	 */
	public boolean put(String id, String varType, Object value)
	{
		if (value == null) return false;
		if (!(varType.equals("Integer") || varType
				.equals("String")
				|| varType.equals("Float") || varType
				.equals("Double")))
			return false;
		if (id == null || id.length() == 0) return false;
		// The value is stored as given, not converted to varType; put("n", "Integer", "5") keeps
		// the string "5", and getIntValue converts it only when read.
		VariantEntry v = new VariantEntry(id, varType, value);
		variants.put(id, v);
		return true;
	}

	public void setValue(String id, Object value)
	{
		VariantEntry v = (VariantEntry) variants.get(id);
		// Unknown names are ignored; no entry is created.
		if (v != null)
		{

			// kind: 1 整数, 2 浮点, 3 双精度, 4 字符串, 5 布尔
			switch (v.kind)
			{
				case 1:
					v.value = PropertyValue.toInt(value);
					break;
				case 2:
					v.value = PropertyValue.toFloat(value);
					break;
				case 3:
					v.value = PropertyValue.toDouble(value);
					break;
				case 4:
					v.value = value.toString();
					break;
				case 5:
					v.value = PropertyValue.toBoolean(value);
					break;
			}
		}
	}

	public int getIntValue(String id)
	{
		VariantEntry v = (VariantEntry) variants.get(id);
		if (v != null)
		{
			return PropertyValue.toInt(v.value);
		}
		return 0;
	}

	public float getFloatValue(String id)
	{
		VariantEntry v = (VariantEntry) variants.get(id);
		if (v != null)
		{
			return PropertyValue.toFloat(v.value);
		}
		return 0;
	}

	public String getStringValue(String id)
	{
		VariantEntry v = (VariantEntry) variants.get(id);
		if (v != null)
		{
			return v.value.toString();
		}
		return "";
	}

	public double getDoubleValue(String id)
	{
		VariantEntry v = (VariantEntry) variants.get(id);
		if (v != null)
		{
			return PropertyValue.toDouble(v.value);
		}
		return 0;
	}

	public static class VariantEntry
	{
		/**
		 * @uml.property name="name"
		 */
		public String name;
		public int kind;
		/**
		 * @uml.property name="value"
		 */
		public Object value;

		public VariantEntry(String id, String varType, Object initial)
		{
			name = id;
			value = initial;
			// Only these four names get past put, so entries made there have kind 1 to 4.
			if (varType.equals("Integer")) kind = 1;
			else if (varType.equals("String")) kind = 4;
			else if (varType.equals("Float")) kind = 2;
			else if (varType.equals("Double")) kind = 3;
		}
	}
}
