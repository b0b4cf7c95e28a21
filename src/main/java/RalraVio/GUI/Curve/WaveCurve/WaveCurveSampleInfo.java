/*
 * Holds the data for one channel: code, label, sample count, viewport offset and scale,
 * calibration baseline, and the factor sampleInterval that WaveCurveChannel multiplies raw floats
 * by. copyFrom copies every field except sampleInterval, so that factor changes only through the
 * full constructor or setSampleInterval.
 */
package RalraVio.GUI.Curve.WaveCurve;

import com.zalnovia.toolkits.utils.RM;

/**
 * 波形线通道数据。
 */
public class WaveCurveSampleInfo {

    public WaveCurveSampleInfo() {
    }

    public WaveCurveSampleInfo(int code, String label, int count, double offset, double scale, float calibration, float sampleInterval) {
        this.code = code;
        this.label = label;
        this.setCount(count);
        this.offset = offset;
        this.scale = scale;
        this.calibration = calibration;
        this.sampleInterval = sampleInterval;
    }

    /**
     * 标签（曲线名）。
     */
    public String label = RM.gs("未接");

    /**
     * 通道码
     */
    public int code;

    /**
     * 采样值个数。
     */
    private int count;

    public void setSampleInterval(float sampleInterval) {
        this.sampleInterval = sampleInterval;
    }

    /**
     * 原始采样值的换算系数。
     */
    private float sampleInterval = 0.005f;

    /**
     * 偏置，用以控制可视范围。
     */
    public double offset;

    /**
     * 波纹的缩放比例。
     */
    public double scale;

    /**
     * 基线值。
     */
    public float calibration = 0.0f;


    /**
     * Not validated. WaveCurveChannel sizes its window as the window size times count / 1000, so
     * zero yields an empty array.
     */
    public void setCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return this.count;
    }

    public float getSampleInterval() {
        return sampleInterval;
    }


    public void copyFrom(WaveCurveSampleInfo info){
        this.code = info.code;
        this.label = info.label;
        this.count = info.count;

        this.offset = info.offset;
        this.scale = info.scale;

        this.calibration = info.calibration;
    }
}
