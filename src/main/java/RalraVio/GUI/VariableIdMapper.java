package RalraVio.GUI;

/**
 * 变量名称和记录ID之间的转换
 */
public interface VariableIdMapper
{
	/**
	 * Converts a qualified variable name to a record id for varId; Id2Var goes the other way.
	 */
	public int Var2Id(int varId, String qualifiedVarName);

	public String Id2Var(int varId, int id);
}
