/*
 * Plain holder for one curve's drawing color, stroke width and a long time value, exposed both as
 * public fields and through matching getters and setters; color starts null and lineWidth starts
 * at 0.
 */
package RalraVio.GUI.Curve.SecondVersion;

import java.awt.Color;

/**
 * 曲线属性数据：颜色、线宽和时间标识
 */
public class CurveAttributes {

	/**
	 * 曲线颜色
	 */
	public Color color;
	
	/**
	 * 曲线绘制线条宽度
	 */
	public int lineWidth = 0;
	
	/** 时间标识 */
	public long timestamp;
	
	public Color getColor() {
		return color;
	}
	public void setColor(Color color) {
		this.color = color;
	}
	public int getLineWidth() {
		return lineWidth;
	}
	public void setLineWidth(int lineWidth) {
		this.lineWidth = lineWidth;
	}
	public long getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	
	
}
