/*
 * Pairs a name with an AWT Image; the empty constructor leaves both null.
 */
package RalraVio.Base;

import java.awt.Image;

/**
 * An entry of images
 */
public class NamedImage{
	public String name;
	public Image image;

	
	public NamedImage(){};
	
	public NamedImage(String name, Image image) {
		this.name = name;
		this.image = image;
	}
}
