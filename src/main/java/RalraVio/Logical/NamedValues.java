/*
 * Contract pairing a list of names with a lookup of values by string key.
 */
package RalraVio.Logical;

public interface NamedValues
{
	public String[] getNames();

	public Object getValue(String key);

}
