package RalraVio.Base;

import java.util.Vector;

/**
 * Editor constraint of a property or a property type: where the editor takes its choices from.
 * The kind tells the editors which nested class it is: 2 list of IntStr values, 3 string enum,
 * 4 bit flags (IntStr with bit values), 5 string options, 9 reference to an object type, 10 named
 * reference, 11 string length, 12 field reference, 13 TL, 14 SCADA.
 */
public class PropConstraint {
	public static final int KIND_LIST = 2;
	public static final int KIND_STRING_ENUM = 3;
	public static final int KIND_FLAGS = 4;
	public static final int KIND_OPTIONS = 5;
	public static final int KIND_INT_REF = 9;
	public static final int KIND_NAMED_REF = 10;
	public static final int KIND_STRING = 11;
	public static final int KIND_FIELD_REF = 12;
	public static final int KIND_TL = 13;
	public static final int KIND_SCADA = 14;

	protected int kind;

	public PropConstraint(int kind) {
		this.kind = kind;
	}

	public int getKind() {
		return kind;
	}

	/**
	 * Reads a constraint from its text: "REF:id", "REFLIST:id", "TL:id", "SCADA:id",
	 * "FIELDREF:typeId,keyField,nameField", "LEN:n", or a fixed list "id|name|id|name...".
	 * Anything else (null, empty, "STATE:...", bad numbers) gives null.
	 */
	public static PropConstraint parse(String text) {
		if (text == null || text.trim().length() == 0)
			return null;
		text = text.trim();
		try {
			int colon = text.indexOf(':');
			if (colon > 0) {
				String key = text.substring(0, colon).trim();
				String arg = text.substring(colon + 1).trim();
				if (key.equals("REF") || key.equals("REFLIST"))
					return refConstraint(Integer.parseInt(arg));
				if (key.equals("TL"))
					return tlConstraint(Integer.parseInt(arg));
				if (key.equals("SCADA"))
					return scadaConstraint(Integer.parseInt(arg));
				if (key.equals("LEN"))
					return new StringConstraint(Integer.parseInt(arg));
				if (key.equals("FIELDREF")) {
					String[] p = RalraVio.Utility.Utility.seperateString(arg, ",");
					return fieldRefConstraint(Integer.parseInt(p[0]), p[1], p[2]);
				}
				return null;
			}
			if (text.indexOf('|') > 0) {
				Vector values = new Vector();
				String[] p = text.split("\\|");
				for (int i = 0; i + 1 < p.length; i += 2)
					values.add(new IntStr(Integer.parseInt(p[i].trim()), p[i + 1].trim()));
				return values.isEmpty() ? null : of(values);
			}
		} catch (NumberFormatException e) {
		} catch (ArrayIndexOutOfBoundsException e) {
		}
		return null;
	}

	/** A reference to an object of the given type id. */
	public static PropConstraint of(int refId) {
		return new IntRefConstraint(KIND_INT_REF, refId);
	}

	public static PropConstraint of(ListConstraint.EnumPropResolver resolver) {
		return new ListConstraint(resolver, null);
	}

	/** A fixed list of IntStr values. */
	public static PropConstraint of(Vector values) {
		return new ListConstraint(null, values);
	}

	public static PropConstraint of(RangeConstraint.ItemPropResolver resolver) {
		return new RangeConstraint(resolver);
	}

	public static PropConstraint of(Callbacks.StringEnumProvider provider) {
		return new Callbacks(provider);
	}

	public static PropConstraint refConstraint(int typeId) {
		return new IntRefConstraint(KIND_INT_REF, typeId);
	}

	public static PropConstraint tlConstraint(int typeId) {
		return new IntRefConstraint(KIND_TL, typeId);
	}

	public static PropConstraint scadaConstraint(int typeId) {
		return new IntRefConstraint(KIND_SCADA, typeId);
	}

	public static PropConstraint fieldRefConstraint(int typeId, String keyField, String nameField) {
		return new FieldRefConstraint(typeId, keyField, nameField);
	}

	/** Choices as IntStr values, from a resolver or a fixed list. */
	public static class ListConstraint extends PropConstraint {
		public interface EnumPropResolver {
			Vector getValues(String typeName, XProperty owner);
		}

		private EnumPropResolver resolver;
		private Vector values;

		public ListConstraint(EnumPropResolver resolver, Vector values) {
			super(KIND_LIST);
			this.resolver = resolver;
			this.values = values;
		}

		public Vector getListValues(String typeName, XProperty owner) {
			return resolver != null ? resolver.getValues(typeName, owner) : values;
		}
	}

	/** Bit flags as IntStr values whose ints are the bit values. */
	public static class RangeConstraint extends PropConstraint {
		public interface ItemPropResolver {
			Vector getBitValues(String typeName, XProperty owner);
		}

		private ItemPropResolver resolver;

		public RangeConstraint(ItemPropResolver resolver) {
			super(KIND_FLAGS);
			this.resolver = resolver;
		}

		public Vector getRangeValues(String typeName, XProperty owner) {
			return resolver.getBitValues(typeName, owner);
		}
	}

	/** String choices asked from a provider each time. */
	public static class Callbacks extends PropConstraint {
		public interface StringEnumProvider {
			Vector getStringEnum(String typeName, XProperty owner);
		}

		private StringEnumProvider provider;

		public Callbacks(StringEnumProvider provider) {
			super(KIND_STRING_ENUM);
			this.provider = provider;
		}

		public Vector getCallbackValues(String typeName, XProperty owner) {
			return provider.getStringEnum(typeName, owner);
		}
	}

	/** A fixed list of string options. */
	public static class OptionListConstraint extends PropConstraint {
		private Vector options;

		public OptionListConstraint(Vector options) {
			super(KIND_OPTIONS);
			this.options = options;
		}

		public Vector getOptionValues(String typeName, XProperty owner) {
			return options;
		}
	}

	/** A reference to an object of type refId (REF, TL, SCADA). */
	public static class IntRefConstraint extends PropConstraint {
		public int refId;

		public IntRefConstraint(int kind, int refId) {
			super(kind);
			this.refId = refId;
		}
	}

	/** A reference to records of type refId, keyed by keyField and shown by nameField. */
	public static class FieldRefConstraint extends IntRefConstraint {
		public String keyField;
		public String nameField;

		public FieldRefConstraint(int refId, String keyField, String nameField) {
			super(KIND_FIELD_REF, refId);
			this.keyField = keyField;
			this.nameField = nameField;
		}
	}

	/** A reference to a drawing object by its path name. */
	public static class NamedRefConstraint extends PropConstraint {
		public String refName;

		public NamedRefConstraint(String refName) {
			super(KIND_NAMED_REF);
			this.refName = refName;
		}
	}

	/** A string of at most maxLength characters. */
	public static class StringConstraint extends PropConstraint {
		public int maxLength;

		public StringConstraint(int maxLength) {
			super(KIND_STRING);
			this.maxLength = maxLength;
		}
	}
}
