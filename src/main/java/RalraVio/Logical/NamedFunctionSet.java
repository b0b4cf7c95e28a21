package RalraVio.Logical;

/**
 * 已命名的函数集合。
 */
public interface NamedFunctionSet {
    /**
     * 返回函数集合的名称
     */
    String getName();

    /**
     * 返回与给定标识对应的变换函数
     * @param id   函数标识
     * @return 匹配的变换函数
     */
    ArrayTransformer getFunction(String id);

    /**
     * 返回支持的输入参数名称列表
     */
    String[] getParamNames();
}
