package RalraVio.Logical;

/// <summary>
/// 结果解析器.
/// </summary>
public interface ResultResolver {
    /// <summary>
    /// 返回解析给定对象的中间结果.
    /// </summary>
    ResultSource resolveSource(Object obj);
}
