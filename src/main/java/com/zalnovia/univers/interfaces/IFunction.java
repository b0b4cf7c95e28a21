/*
 * Contract for calling a named function with arguments and listing the available functions.
 */
package com.zalnovia.univers.interfaces;

public interface IFunction {
	public Object invoke(String functionName, Object[] params);
	public XFunction[] enumAllFunctions() ; 	
}
