package RalraVio.GUI.Curve.WaveCurve;

/**
 * 曲线范围接口。
 */
public interface WaveCurveRange {
    /**
     * 取得采样率。
     *
     * @return 采样率
     */
    public int getSampleRate();

    /**
     * 取得总范围（长度）。
     *
     * @return 范围值
     */
    public double getSpan();

    /**
     * 取最大值（像素）。
     *
     * @return 最大值
     */
    public double getMax();

    /**
     * 取最小值（像素）。
     *
     * @return 最小值
     */
    public double getMin();
}
