/*
 * Remote-mode data source for WorldManager2: open reports success, while getData and every lookup
 * return null.
 */
package RalraVio.World;

import java.util.HashMap;

public class WorldLoader{
	private HashMap objects = new HashMap();
	public boolean open(){return true;}
	public WorldManager getData(){return null;}
	public Object findObject(int classid, int objid){return null;}	
	public Object findProperty(JWorldObj obj, String prop){ return null;}
	public JWorldObj findWorldObject(int classid, int objId){return null;}
	public JWorldObj findObjectByKey(ObjectKey key){return null;}
}
