package RalraVio.Logical;

/**
 * 用于按索引/名称返回对象的解析器.
 */
public interface ObjectResolver {
    /**
     * 返回索引为给定值的对象.
     *
     * @param objectIndex 对象索引
     * @return 找到返回对象，否则返回null
     */
    Object getObjectByIndex(int objectIndex);

    /**
     * 按名称查找对象
     *
     * @param objectName 对象名称
     * @return 找到返回对象，否则返回null
     */
    Object getObjectByName(String objectName);
}
