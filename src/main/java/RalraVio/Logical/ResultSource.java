package RalraVio.Logical;

/**
 * 结果解析过程中间结果.
 */
public interface ResultSource {
    /**
     * 返回解析过程使用的解析器.
     */
    ObjectResolver getSource();
}
