package RalraVio.Base;

/**
 * 获得内部属性描述信息的约束值的接口（即开发时的配置值）
 */
public interface InternalPropConstraintHook {
	/**
	 * 得到内部属性描述信息的约束值，返回值得类型必须跟该属性值的描述信息类型所要求返回值类型相符，否则会出现类型错误的异常
	 */
	public Object getPropConstraintPara(String propname);
}
