package RalraVio.Logical;

/// <summary>
/// 刷新接口.
/// </summary>
public interface Refreshable {
    /// <summary>
    /// 刷新方法.
    /// 执行对象刷新.
    /// </summary>
    void refresh();
}
