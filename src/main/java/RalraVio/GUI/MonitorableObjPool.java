package RalraVio.GUI;

import java.util.HashMap;
import java.util.Set;

/**
 * Maintain pool of MonitorableObject
 */


public final class MonitorableObjPool
{
	/**
	 * One pool, created eagerly when the class loads, is shared by all callers.
	 */
	private static MonitorableObjPool instance = new MonitorableObjPool();

	private HashMap monitorables = new HashMap();

	private MonitorableObjPool()
	{

	}

	public static MonitorableObjPool getInstance()
	{
		return instance;
	}

	/**
	 * Enumerate the names of all objects in the pool
	 * @return Set
	 */
	public Set enumAllMonitorableObjNames()
	{
		// This is the map's live key view, so later registrations show up in it.
		return monitorables.keySet();
	}

	public MonitorableObj getMonitorableObj(String name)
	{
		// Returns null for an unregistered name.
		return (MonitorableObj) monitorables.get(name);
	}

	public void registerMonitorObj(String name, MonitorableObj mObj)
	{
		// Registering an existing name replaces the earlier object.
		monitorables.put(name, mObj);
	}
}
