/*
 * Single-method predicate deciding whether a JWorldObj is accepted.
 */
package RalraVio.Utility;

import RalraVio.World.JWorldObj;

public interface WorldObjFilter {
	public boolean accept(final JWorldObj worldobj);
}
