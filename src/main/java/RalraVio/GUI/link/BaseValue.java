/*
 * Base of typed value holders: each instance keeps a kind code fixed at construction, and the is*
 * predicates compare it with the TYPE_ constants. The static factories each build a Value of the
 * matching variant and store the given object in it. Flags and options do nothing at this level.
 */
package RalraVio.GUI.link;

import java.util.HashMap;

public abstract class BaseValue{
	
	public static final int	TYPE_NULL			= 0;
	public static final int	TYPE_INT			= 1;
	public static final int	TYPE_FLOAT			= 2;
	public static final int	TYPE_DOUBLE			= 3;

	private int kind;
	
	public BaseValue(int kind){
		this.kind=kind;
	}

	@Override
	public abstract BaseValue clone();
	public int getKind() {
		return this.kind;
	}
	
	public int getFlags(){
		return 0;
	}
	public void setFlags(int flag){
		
	}

	public boolean isNull() {
		return  kind == TYPE_NULL;
	}
	
	public boolean isInt() {
		return  kind == TYPE_INT;
	}
	
	public boolean isFloat() {
		return  kind == TYPE_FLOAT;
	}
	
	public boolean isDouble() {
		return  kind == TYPE_DOUBLE;
	}

	public void setOption(HashMap option) {
		
	}
	
	/**
	 * Hands the flag to the new CounterState through setFlags.
	 */
	public static CounterState	createFlagged(int flag) {
		CounterState  v=new CounterState();
		v.setFlags(flag);
		return v;
	}
	
	public static Value ofValue(int vExpected, Object vValue) {
		Value rt = new Value(vExpected);
		rt.setValue(vValue);
		return rt;
	}

	public static Value ofShort(short flag) {
		// Variant 7 is the code that Value.getShort and Value.clone treat as a stored Short.
		Value v=new Value(7);
		v.setValue(flag);
		return v;
	}
	public static Value ofInt(int flag) {
		Value v=new Value(TYPE_INT);
		v.setValue(flag);
		return v;
	}

	public static Value ofFloat(float flag) {
		Value v=new Value(TYPE_FLOAT);
		v.setValue(flag);
		return v;
	}
	
	public static Value ofDouble(double flag) {
		Value v=new Value(TYPE_DOUBLE);
		v.setValue(flag);
		return v;
	}

}
