/*
 * Converts an object to and from one text string.
 */
package RalraVio.Base;

public interface TextSerializable {
	public boolean SerializeFromText(String s);
	public String SerializeToText();
}
