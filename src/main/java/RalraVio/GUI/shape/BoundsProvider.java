/*
 * Supplies the rectangle a root BoundedGridCell uses on each bounds lookup.
 */
package RalraVio.GUI.shape;

import java.awt.Rectangle;

public interface BoundsProvider {

    Rectangle getBounds3();
}
