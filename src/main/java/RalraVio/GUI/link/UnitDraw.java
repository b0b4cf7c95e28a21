/*
 * Delegate that DrawFactory makes for level-2 units. It has no bounds and no painting, and hitTest
 * is always false. Terminals come from casting the owner to TerminalProvider.
 */
package RalraVio.GUI.link;

import RalraVio.GUI.BaseDrawOb;

import java.awt.Graphics2D;
import java.awt.Rectangle;

public class UnitDraw extends BaseDrawDelegate {
    protected UnitDraw(BaseDrawOb drawOb) {
        super(drawOb);
    }

    public Rectangle getBounds() {
        return null;
    }

    public void paint(Graphics2D g2) {

    }

    public TerminalInfo[] getTerminals() {
        return((TerminalProvider)this.owner).exposeTerminalInfo();
    }

    public boolean hitTest(TerminalInfo info) {
        return false;
    }
}
