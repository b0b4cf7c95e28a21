/*
 * Declares one method mapping a string key to a java.awt.Point.
 */
package RalraVio.GUI;

import java.awt.Point;

public interface PointLookup
{
    Point findPoint(final String p0);
}
