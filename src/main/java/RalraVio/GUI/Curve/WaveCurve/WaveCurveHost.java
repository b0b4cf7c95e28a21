package RalraVio.GUI.Curve.WaveCurve;

import RalraVio.Base.Extended.Task.ControllableTaskInterface;

/**
 * 波形曲线的宿主。
 */
public interface WaveCurveHost {

    /**
     * 创建一个控制任务。
     *
     * @param channels  通道组件
     * @param gWindowSize  绘图宽度。
     * @return  任务对象
     */
    ControllableTaskInterface createTask(WaveCurveChannel[] channels, int gWindowSize);

    /**
     * 创建一个控制任务。
     *
     * @param Index  选定通道组件索引
     * @param gWindowSize  绘图宽度。
     * @return  任务对象
     */
    ControllableTaskInterface createTaskByIndex(int[] Index, int gWindowSize);
    /**
     * 创建一个数据提供者。
     *
     * @return 数据提供者。
     */
    WaveCurveDataProvider createProvider(int maxTraceCount,String curvelist, int sampleRate, int windowSizeMs);

    /**
     * 判断通道是否存在。
     *
     * @param index 通道索引。
     * @return 有效或无效。
     */
    boolean isChannelValid(int index);

    /**
     * 取得通道信息。
     *
     * @param index 通道索引。
     * @return WaveCurveSampleInfo实例。
     */
    WaveCurveSampleInfo getChannel(int index);
}
