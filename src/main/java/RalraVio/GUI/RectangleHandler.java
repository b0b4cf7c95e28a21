/*
 * Declares a boolean rectangle acceptance check plus a reset call.
 */
package RalraVio.GUI;

import java.awt.Rectangle;

public interface RectangleHandler {
    public boolean acceptRect(final Rectangle rect);

    public void reset();
}
