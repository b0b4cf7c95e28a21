/*
 * Maps channel sample values to vertical pixel positions for one waveform axis. The visible value
 * span is the range's sample rate times the chosen entry of WaveCurveConfig.scaleSteps, divided by
 * 1000, and offset places the zero line as a fraction of the pixel range. recalculate must run
 * after every change to scaleIndex or offset, because valueToY reads the cached span and minValue.
 * adjust either steps the scale index or moves the zero line by one pixel.
 */
package RalraVio.GUI.Curve.WaveCurve;

/**
 * 定义坐标轴范围。<br/>
 *
 * 坐标轴范围以[min, max] 描述，其中中线表示
 * 2个关键内容：<br/>
 *   1、中线定义的是坐标轴的水平位置；
 *   2、中线表示坐标轴从0向上和向下的幅度延申距离，
 *   其中中线到最小端和最大端都被视为绝对距离；
 */
public class WaveCurveAxis {

    /**
     * 缩放索引。
     */
    private int scaleIndex = 3;

    /**
     * 坐标轴位置在显示范围内所占的比例。
     */
    private double offset = 0.5;

    private double span;
    private double minValue;

    private WaveCurveRange range;

    public WaveCurveAxis(WaveCurveRange range) {
        this.range = range;
        recalculate();
    }

    private void recalculate() {
        if (range != null) {
            // Integer arithmetic runs before the result becomes a double, so the quotient is
            // truncated. Example: sample rate 1000 and scaleSteps[3] = 1000000 give span 1000000.
            span = range.getSampleRate() * WaveCurveConfig.scaleSteps[scaleIndex] / 1000;
            // With offset 0.5 and span 1000000, minValue is -500000, so values -500000..500000 are
            // shown and value 0 lands exactly on getPosition().
            minValue = 0 - (1 - offset) * span;
        }
    }

    public String getScaleText() {
        return WaveCurveConfig.formatScale(WaveCurveConfig.scaleSteps[scaleIndex]);
    }

    /**
     * Any object whose toString parses as a double is accepted. Values are clamped to [minValue,
     * minValue+span]; relation 0 maps to range.getMax() and 1 to range.getMin(). Example: minValue
     * -500000, span 1000000, value 250000 gives relation 0.75, so y = max - 0.75 * pixel span.
     */
    public int valueToY(Object valueObj) {
        double value = Double.parseDouble(valueObj.toString());

        if (value < minValue) value = minValue;
        if (value > minValue + span) value = minValue + span;

        double relation = (value - this.minValue) / this.span;

        return (int) (range.getMax() - range.getSpan() * relation);
    }


    /**
     * The argument is used directly as the 0..1 fraction, not as a pixel: 0 returns minValue+span
     * and 1 returns minValue.
     */
    public double yToValue(double y) {
        double relation = y;
        return minValue + span * (1 - relation);
    }

    /**
     * 取得位置坐标。
     *
     * @return 坐标轴位置（像素）
     */
    public double getPosition() {
        return range.getMin() + offset * range.getSpan();
    }

    /**
     * 设置坐标轴位置。
     *
     * @param value 坐标轴位置（像素）
     */
    public void setPosition(double value) {
        // Inverse of getPosition; recalculate then moves minValue so value 0 follows the new pixel
        // position.
        offset = (value - range.getMin()) / range.getSpan();
        recalculate();
    }

    public static final int ZOOM_OUT = 0;
    public static final int ZOOM_IN = 1;
    public static final int SHIFT_DOWN = 2;
    public static final int SHIFT_UP = 3;

    /**
     * 调整坐标轴范围。
     *
     * @param action 调整类型。
     * @return 调整成功或失败。
     */
    public boolean adjust(int action) {
        // ZOOM_OUT moves toward index 0 (largest step, widest span), and ZOOM_IN moves toward the
        // smallest step. Both return true even when already at the limit, as does any unknown
        // action.
        switch (action) {
            case ZOOM_OUT:
                if (scaleIndex > 0) {
                    scaleIndex--;
                    recalculate();
                }
                break;
            case ZOOM_IN:
                if (scaleIndex < WaveCurveConfig.scaleSteps.length - 1) {
                    scaleIndex++;
                    recalculate();
                }
                break;
            case SHIFT_DOWN:
            {
                double leftPosition = range.getMin() + range.getSpan() * offset;
                if (leftPosition <= range.getMin()) return false;

                // Moves the zero line one pixel toward range.getMin(). Example: min 0, pixel span
                // 400, offset 0.5 gives position 200, so the new offset is 199/400 = 0.4975.
                offset = (leftPosition - 1 - range.getMin()) / range.getSpan();
                recalculate();

                break;
            }
            case SHIFT_UP: {
                double leftPosition = range.getMin() + range.getSpan() * offset;
                // Refused with false once the position has reached range.getMax(); otherwise the
                // position moves one pixel toward it.
                if (leftPosition >= range.getMax()) return false;

                offset = (leftPosition + 1 - range.getMin()) / range.getSpan();
                recalculate();

                break;
            }
        }

        return true;
    }

}
