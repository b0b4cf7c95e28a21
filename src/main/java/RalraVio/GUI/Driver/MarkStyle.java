/*
 * Carries a mark's display settings: a custom-style flag, four colours, a line width, a label and
 * one extra value.
 */
package RalraVio.GUI.Driver;

import java.awt.Color;

/**
 * <p>Description: 标注显示样式</p>
 */
public class MarkStyle {
    /**
     * 是否定制
     */
    public boolean customStyle = false;
    /**
     * 前景色
     */
    public Color foreColor;
    /**
     * 背景色
     */
    public Color backColor;
    /**
     * 边框色
     */
    public Color borderColor;
    /**
     * 阴影色
     */
    public Color shadowColor;
    /**
     * 边框宽度
     */
    public int lineWidth;
    /**
     * 标签名
     */
    public String label = "";
    /**
     * 其余复制信息
     */
    public Object extra;

    public MarkStyle() {
    }

    /**
     * Copies field by field. Colours and extra end up as the same references held by m, and m must
     * not be null.
     */
    public void copyFrom(MarkStyle m) {
        customStyle = m.customStyle;
        foreColor = m.foreColor;
        backColor = m.backColor;
        borderColor = m.borderColor;
        shadowColor = m.shadowColor;
        lineWidth = m.lineWidth;
        label = m.label;
        extra = m.extra;
    }

    /**
     * 设置颜色，不定制
     * @param fore
     * @param back
     */
    public void setColors(Color fore, Color back) {
        // Clears the custom flag and label and sets the two colours. Border and shadow colours,
        // width and extra keep their values.
        customStyle = false;
        label = "";
        foreColor = fore;
        backColor = back;
    }
}
