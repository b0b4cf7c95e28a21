/*
 * Declares lookups for images, readers, archives, UI patterns, textures and configuration files,
 * found by name or URL.
 */
package RalraVio.Base;

import RalraVio.GUI.GraphObject;

import com.zalnovia.univers.interfaces.XArchive;

import java.awt.Image;
import java.io.File;
import java.io.Reader;

public interface ResourceProvider{
	public NamedImage[] getResourceOfURL(String url);
	public Image getResource(String name);
	public Reader getResourceReader(String name);
	public XArchive getXArchive(String name);
	public GraphObject[] getUIPatternResource();
	public File getExternalComponentsConfigFile();
	public File getTextureFile();
	public NamedImage[] getAllTextures();
}
