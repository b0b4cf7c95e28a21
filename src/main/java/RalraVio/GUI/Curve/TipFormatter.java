package RalraVio.GUI.Curve;

/**
 * 提示的格式化接口.
 *
 */
public interface TipFormatter {
    /**
     * 格式化X的提示字符串
     * @param xindex 提示的索引
     * @param xvalue 需要格式化的值. <BR>
     * 通常情况下该方法返回的值直接用于显示或者提示一类特殊的v字符串, <BR>
     * 当然如果需要可以返回更复杂的对象 <BR>
     * 我们通过该方法可以方便的对坐标轴的提示进行国际化
     */
    String formatTip(int xindex, Object xvalue);
}
