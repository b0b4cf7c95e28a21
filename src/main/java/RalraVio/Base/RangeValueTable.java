/*
 * Declares a table of DoubleRange keys, each paired with a value, that are reached by index, and
 * getValueInRange looks a value up by a number. toString reports the pair count taken from
 * getsize.
 */
package RalraVio.Base;

import com.zalnovia.univers.interfaces.IXStorage;

public abstract class RangeValueTable implements IXStorage, IXClone {

	public abstract int getsize();
	public abstract DoubleRange getRange(int nIndex);
	public abstract Object getValue(int nIndex);
	public abstract Object addPair(double begin, double end, Object value);
	public abstract void removePair(int nIndex);
	public abstract Class getVarClass();
	public abstract void setRange(int nIndex, DoubleRange newRange);
	public abstract void setValue(int nIndex, Object newValue);

	public abstract String getValueType(); 
	
	public abstract Object getValueInRange(double adouble);
	
	public abstract Object Clone ();
	
	public String toString(){
    	return ""+getsize() + " items";
    }
}
