/*
 * Supplies grid size, per-column cell matrices, value range, step, scale, format pattern, unit,
 * label, prefix and text colour for rendering values.
 */
package RalraVio.GUI;

public interface RenderMetrics
{
	public final static double MAX_VALUE = Double.MAX_VALUE;
	/**
	 * 5e-324 is the smallest positive double, equal to Double.MIN_VALUE.
	 */
	public final static double MIN_VALUE = 5e-324;
	public int getRows();
	public int getColumns();
	public double[][] getCellMatrix(int colNo);
	public double getMinimum();
	public double getMaximum();
	public double getStep();
	public double getScale();
	public String getFormatPattern();
	public String getUnit();
	public String getLabel();
	public String getPrefix();
	public java.awt.Color getTextColor();
}
