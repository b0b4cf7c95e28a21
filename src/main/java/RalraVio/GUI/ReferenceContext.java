/*
 * Converts a variable code to its numeric id within a group, and back.
 */
package RalraVio.GUI;

public interface ReferenceContext
{
	public int Var2Id(int groupId, String varCode);
	public String Id2Var(int groupId, int varId);
}
