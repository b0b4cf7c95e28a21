package RalraVio.GUI;

/**
 * 曲线控件的代理标记
 */
public interface CurveProxy
{
}
