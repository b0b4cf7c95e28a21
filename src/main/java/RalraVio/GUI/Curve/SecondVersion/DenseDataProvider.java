/*
 * Declares filling data, optionally from a start time, and building points.
 */
package RalraVio.GUI.Curve.SecondVersion;

public interface DenseDataProvider {

	public void fillData();

	public void fillData(long StartTime);

	public void buildPoint(); // 绘制

}
