/*
 * Holds one object plus a variant code that decides how the typed getters and clone read it; every
 * instance passes TYPE_INT as its base kind.
 */
package RalraVio.GUI.link;

public final class Value extends BaseValue {
	private int	variant;
	private Object		value;
		
	public Value(int arg) {
		super(1);
		this.variant = arg;
	}

	/**
	 * Unboxes directly only when the variant matches; otherwise the value's toString text is
	 * parsed, so a stored Integer 12 read through getShort gives 12.
	 */
	public short getShort() {
		if (this.variant == 7)
			return ((Short) this.value).shortValue();
		else
			return Short.parseShort(this.value.toString());
	}

	public int getInt() {
		if (this.variant == TYPE_INT)
			return ((Integer) this.value).intValue();
		else
			return Integer.parseInt(this.value.toString());
	}

	public float getFloat() {
		return Float.parseFloat(this.value.toString());
	}

	public double getDouble() {
		if (this.variant == TYPE_DOUBLE)
			return ((Double) this.value).doubleValue();
		else
			return Double.parseDouble(this.value.toString());
	}

	public int getVariant() {
		return this.variant;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public Object getValue() {
		return this.value;
	}

	@Override
	public BaseValue clone() {
		Value cd = new Value(this.variant);
		// Rebuilds the value through the typed getter. Variants without a case, such as TYPE_NULL,
		// leave the copy's value null, and TYPE_FLOAT goes through getFloat's text parsing.
		switch (variant) {
		case TYPE_INT:
			cd.setValue(this.getInt());
			break;
		case TYPE_FLOAT:
			cd.setValue(this.getFloat());			
			break;
		case TYPE_DOUBLE:
			cd.setValue(this.getDouble());
			break;	
		case 7:
			cd.setValue(this.getShort());
			break;
		}
		
		return cd;
	}

}
