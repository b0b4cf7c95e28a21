package RalraVio.GUI.Curve.WaveCurve;

/**
 * 波形数据触发事件监听器
 */
public interface WaveCurveTriggerEventListner {
    /**
     * 触发数据已经到位。
     */
    public void onTrigger();

    /**
     * 开始触发。
     */
    public void onTriggerStart();

    /**
     * 波形触发数据完毕，可以停止采样任务（资源）。
     */
    public void onTriggerFinish();
}
