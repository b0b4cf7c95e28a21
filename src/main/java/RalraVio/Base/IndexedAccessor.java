package RalraVio.Base;

/*
 * Indexed accessor provides access to its data by index.
 */
public interface IndexedAccessor {
	
	/**
	 * Both methods report failures by throwing ConfigException.
	 */
	public int lookupIndex(int Keys) throws ConfigException;
	public Object getItem(int Index, int SubItem) throws ConfigException;

}
