/*
 * Plain holder pairing a graph header with its name, file path and title.
 */
package RalraVio.UIPlatform;

import RalraVio.GUI.GRAPHHEADER;

public class GraphHeaderInfo {
	public GRAPHHEADER header;
	public String name;
	public String filePath;
	public String title;
}
