package RalraVio.GUI.Curve.WaveCurve;

/**
 * 波形曲线绘制器接口。
 */
public interface WaveCurveDrawer {

    /**
     * 附加绘制器
     *
     * @param draw 绘制器实例
     */
    public void attach(WaveCurveDraw draw);

    /**
     * 附加附带名称的绘制器
     *
     * @param draw 绘制器实例
     * @param name 绘器名称
     */
    public void attachNamed(WaveCurveDraw draw, String name);
}
