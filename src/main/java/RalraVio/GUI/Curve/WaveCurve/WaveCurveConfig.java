/*
 * Holds shared display settings as public static mutable fields, so a change affects every user:
 * default points, window limits, the scaleSteps table indexed by WaveCurveAxis, preset channel
 * colors, and scale-label formatting.
 */
package RalraVio.GUI.Curve.WaveCurve;

import java.awt.Color;

/**
 * 指标配置。
 */
public final class WaveCurveConfig {

    /**
     * 默认显示拐点数。
     */
    public static int defaultPoints = 100;

    /**
     * 最大显示波形时间范围。
     */
    public static int maxWindowMs = 6000;

    /**
     * 最小显示刻度。
     */
    public static int minStep = 500;

    /**
     * 默认显示窗口。
     */
    public static int defaultWindow = 5000;

    /**
     * 刻度。
     */
    public static int[] scaleSteps = new int[]{
            10000000, 5000000, 2000000, 1000000, 100000,
            50000, 20000, 10000, 5000, 2000,
            1000, 500, 200, 100, 50, 20
    };

    /**
     * 通道预设颜色
     */
    public static Color[] colors = new Color[]{
            // gray
            Color.WHITE, Color.LIGHT_GRAY, Color.GRAY, Color.DARK_GRAY, Color.BLACK,
            // red
            Color.RED, Color.PINK,
            // orange
            Color.ORANGE,
            // yellow
            Color.YELLOW,
            // green
            Color.GREEN,
            // blue
            Color.MAGENTA, Color.CYAN, Color.BLUE
    };

    /**
     * 格式化刻度文本。
     *
     * @param step 刻度
     * @return 文本
     */
    public static String formatScale(int step) {
        // Steps below 1000 are shown in mV; the rest use integer division into V. Examples: 500
        // gives "500mV", 2000 gives "2V", 10000000 gives "10000V".
        String text = step < 1000 ? step + "mV" : (step / 1000) + "V";
        return text;
    }

}
