/*
 * Exposes a primary GroupWorldObject plus a release method whose effect each implementation
 * defines.
 */
package RalraVio.World;

public interface WorldHolder
{
	public GroupWorldObject getPrimaryWorld();

	public void release();
}
