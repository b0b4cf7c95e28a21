/*
 * Builds an object from a type code, a name and two integers.
 */
package RalraVio.Base;

public interface ValueFactory {
	public Object create(int type, String name, int v1, int v2);
	public String getName();
}
