/*
 * An interface to read, write, describe and check named variables, where setVar reports success as
 * a boolean.
 */
package RalraVio.Base;

import com.zalnovia.univers.interfaces.VarInfo;

public interface IVarPropvider
{
	public Object getVar(final String verName);
	public boolean setVar(final String verName,final Object value);
	public VarInfo getVarInfo(final String verName);
	public boolean isExisted(final String verName);
}
