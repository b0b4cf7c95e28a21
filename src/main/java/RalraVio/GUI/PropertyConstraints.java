package RalraVio.GUI;

/**
 * 提供属性约束参数
 */
public interface PropertyConstraints
{
	/**
	 * Returns the constraint parameter for the named property; may be null.
	 */
	public Object getPropConstraintPara(String name);
}
