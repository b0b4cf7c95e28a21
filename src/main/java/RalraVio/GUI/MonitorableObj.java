/*
 * Declares adding and removing GeneralEventListner instances on an object that others watch.
 */
package RalraVio.GUI;

/**
 * Interface for monitorable object
 */
public interface MonitorableObj
{
	public void addGeneralEventListner(GeneralEventListner listner);

	public void removeGeneralEventListner(GeneralEventListner listner);

}
