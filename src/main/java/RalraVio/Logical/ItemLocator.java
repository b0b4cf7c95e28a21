package RalraVio.Logical;

/**
 * 值定位器。
 */
public interface ItemLocator {
    /**
     * 查找所有具有指定值的位置列表
     *
     * @param value 值
     * @return 包含该值的槽位址数组
     */
    GridPosition[] findAddresses(int value);
}
