/*
 * Pairs a visibility flag with a bounds getter whose base version returns null.
 */
package RalraVio.GUI;

import java.awt.geom.Rectangle2D;

public class BoundsHolder {

    public boolean visible = false;

    public Rectangle2D getBounds() {
        return null;
    }
}
