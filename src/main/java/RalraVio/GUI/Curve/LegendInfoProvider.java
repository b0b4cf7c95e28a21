/*
 * Lets a legend ask for its entry count and fetch each entry by index.
 */
package RalraVio.GUI.Curve;

public interface LegendInfoProvider {
	public int legendSize();

	public LegendInfo getInfo(int index);
}
