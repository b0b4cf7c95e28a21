/*
 * VarTable with no entries: the count is zero and every index yields null.
 */
package RalraVio.UIPlatform;

import RalraVio.Base.DataValue;

public class EmptyVarTable implements VarTable {

	@Override
	public DataValue getVarByIndex(int iInvariable) {
		return null;
	}

	@Override
	public int getVarCount() {
		return 0;
	}

}
