/*
 * Lists entries by a filter string and saves string data; either call may fail with
 * StoreException.
 */
package RalraVio.Utility.b;

public interface Store {

    public String[] listEntries(String filter) throws StoreException;

    public void save(String data) throws StoreException;

}
