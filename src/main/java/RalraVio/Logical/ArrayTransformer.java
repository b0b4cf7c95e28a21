package RalraVio.Logical;

/**
 * 数组变换器.
 */
public interface ArrayTransformer {
    /**
     * 数组变换方法
     *
     * @param inputs 输入值数组
     * @param ctx    用于获得完成变换所需的环境
     * @return 变换后的输出值
     */
    Object[] transform(Object inputs[], NamedValues ctx);
}
