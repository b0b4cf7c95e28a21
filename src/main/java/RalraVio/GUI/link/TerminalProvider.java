/*
 * Declares how an object lists its terminals and reports a terminal's fixed length for a hit
 * point.
 */
package RalraVio.GUI.link;

import java.awt.geom.Point2D;

public interface TerminalProvider {
	TerminalInfo[] exposeTerminalInfo() ;

	int getTerminalFixedLength(String terminalName, Point2D ptHit);
}
