/*
 * Indexed view of DataValue variables: a count plus access by index.
 */
package RalraVio.UIPlatform;

import RalraVio.Base.DataValue;

public interface VarTable {
	public DataValue getVarByIndex(int idx);
	public int getVarCount();

}
