package RalraVio.GUI.Curve.WaveCurve;

import java.nio.FloatBuffer;

/**
 * 波形曲线数据提供者，让曲线组件使用该接口将数据写入数据缓存。
 */
public interface WaveCurveDataProvider {

    /**
     * 读取并填充曲线数据
     *
     * @param buffer 缓冲区
     * @return 是否真正填充值
     */
    boolean fillData(FloatBuffer buffer);

    /**
     * 调整缓冲区长度
     *
     * @param ms 毫秒时间
     */
    void adjustDataWindowSizeByTime(int ms);

    /**
     * 暂停数据提供
     */
    void pause();

    /**
     * 恢复数据提供
     */
    void resume();

    /**
     * 安装（启动/启用）触发器
     *
     * @param trigger  触发器参数
     * @param listener 触发事件监听
     */
    void installTrigger(WaveCurveTrigger trigger, WaveCurveTriggerEventListner listener);

    /**
     * 关闭（禁用/取消）触发
     */
    void triggerOff();

}
