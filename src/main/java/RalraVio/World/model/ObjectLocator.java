/*
 * Declares a lookup that maps an x, y pair to an object.
 */
package RalraVio.World.model;

public interface ObjectLocator {
    Object findAt(int x,int y);
}
