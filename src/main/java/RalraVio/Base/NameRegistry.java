/*
 * Declares a list of names and a membership test for one name.
 */
package RalraVio.Base;

public interface NameRegistry {
	public String[] getNames();
	public boolean isRegistered(String name);
}
