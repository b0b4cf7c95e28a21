/*
 * Finds a world object by its world index and object id.
 */
package RalraVio.Base;

import RalraVio.World.JWorldObj;

public interface WorldObjLocator {

    JWorldObj locate(int worldIndex, int objId);
}
