/*
 * Declares how an object reports the variables it references or consumes, and applies variable
 * replacements, each through a VariableIdMapper.
 */
package RalraVio.Base;

import RalraVio.GUI.VariableIdMapper;

import java.util.HashMap;
import java.util.Vector;

public interface VarReferenceHelper{
	public class VarPair
	{
		public String varName;
		public String varValue;
		public VarPair(String varName, String varValue) {
			super();
			this.varName = varName;
			this.varValue = varValue;
		}
		
		/**
		 * The value comes first, so the value "x" with the name "a" prints as "x:a".
		 */
		public String toString(){
			return varValue + ":" + varName;
		}
	}
	public Vector seekAllRefVar(VariableIdMapper mapper);	
	public void ApplyVarRepalce(HashMap replList, VariableIdMapper mapper);
	public Vector seekVarConsumerInfo(VariableIdMapper mapper);
}
