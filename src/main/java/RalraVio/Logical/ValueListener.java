package RalraVio.Logical;

/**
 * 监视值变化的监听器。
 */
public interface ValueListener {
    // 清除在位置的值
    public final static int STATE_CLEAR = 0;
    /**
     * STATE_NONE equals STATE_CLEAR, so listeners cannot tell them apart.
     */
    public final static int STATE_NONE = STATE_CLEAR;

    /**
     * 返回被监听值的槽位址。
     *
     * @return 槽位址
     */
    GridPosition getAddress();

    /**
     * 槽值的状态已变化。
     *
     * @param state  槽值状态
     * @param result 结果值
     */
    void onChange(int state, Object result);
}
