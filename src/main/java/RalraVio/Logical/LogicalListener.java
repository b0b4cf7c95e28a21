/*
 * Callback contract for an entry change carrying a BlockLibrary and a name change carrying a
 * string.
 */
package RalraVio.Logical;

public interface LogicalListener
{
	void onEntryChanged(BlockLibrary param);

	void onNameChanged(String param);
}
