package RalraVio.Logical;

/**
 * 能返回命名值的名称空间.
 */
public interface NamedLookup {
    /// <summary>
    /// 按名称返回响应的对象.
    /// </summary>
    Object lookup(String name);
}
