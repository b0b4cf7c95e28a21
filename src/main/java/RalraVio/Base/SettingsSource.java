/*
 * Abstract source of settings values looked up by name and category, each lookup taking a default
 * to fall back on; PropertySetter listeners are kept in a protected Vector for subclasses to use.
 */
package RalraVio.Base;

import java.awt.Color;
import java.util.Vector;

public abstract class SettingsSource {

	protected Vector listeners = new Vector();

	public void addListener(PropertySetter p) {
		listeners.add(p);
	}

	public abstract String readName(String name);

	public abstract int getIntOrDefault(String name, String category, int def);

	public abstract String getStringOrDefault(String name, String category, String dft);

	public abstract Color getColorOrDefault(String name, String category, Color df);

	public abstract int readInt(String name, String category, int def);

	public abstract int getOptionIndex(String kind, String option, String def);

	public abstract int getColorIndex(String kind, String option, Color def);
}
