/*
 * Lets an editor list, read and write an object's properties by identifier.
 */
package RalraVio.Base;

public interface XProperty 
{
	boolean getPropTbl(PropertiesTblObj t);
	Object getProp(String groupid, String propertyid);
	boolean dispatchProps(String groupid, String propertyid, Object value);
	Object getPropConstraintPara(String key);
}
