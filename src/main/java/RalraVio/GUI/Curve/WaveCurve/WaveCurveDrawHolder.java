/*
 * Pairs a BaseDrawOb with a WaveCurveDraw through its constructor, which keeps no fields.
 */
package RalraVio.GUI.Curve.WaveCurve;

import RalraVio.GUI.BaseDrawOb;

/**
 * 关联绘图控件（BaseDrawOb）与波形曲线绘制器。
 */
public class WaveCurveDrawHolder {

    public WaveCurveDrawHolder(BaseDrawOb baseDraw, WaveCurveDraw draw) {

    }
}
