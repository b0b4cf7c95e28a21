/*
 * Contract for registering and unregistering ExtendDataSourceListner callbacks.
 */
package RalraVio.GUI;

public interface ExtendDataSourceProvider
{
  public void addExtendDataSourceListner(ExtendDataSourceListner edsl);
  
  public void removeExtendDataSourceListner(ExtendDataSourceListner edsl);
}
