/*
 * Listener that reports a name and receives extended data through onDataGet.
 */
package RalraVio.GUI;

public interface ExtendDataSourceListner
{
	public String getName();
	
	public void onDataGet(Object extendDataObj);
}
