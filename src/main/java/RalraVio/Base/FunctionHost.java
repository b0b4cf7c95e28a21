/*
 * Declares calls of named functions, listing of their names and lookup of a Node2 definition.
 */
package RalraVio.Base;

import java.util.Vector;

public interface FunctionHost {
	public Object invoke(String funcName,Object []paras);
	
	public Vector enumFunctionNames();
	
	public Node2 getFuncDefine(String funcName);
}
