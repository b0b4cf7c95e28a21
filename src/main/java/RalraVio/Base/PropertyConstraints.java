/*
 * Extends XProperty with a per-property parameter lookup and a boolean query taking a
 * PropertiesTblObj and an int type.
 */
package RalraVio.Base;

public interface PropertyConstraints extends XProperty {
	public Object getPropConstraintPara(String propName,String paraName);
	
	public boolean getPropTbl(PropertiesTblObj tbl,int type);
}
