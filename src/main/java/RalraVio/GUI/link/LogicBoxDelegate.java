/*
 * Delegate whose terminals come from casting its owner to TerminalProvider, which throws
 * ClassCastException otherwise; bounds are null, painting draws nothing, hit tests fail.
 */
package RalraVio.GUI.link;

import RalraVio.GUI.BaseDrawOb;

import java.awt.Graphics2D;
import java.awt.Rectangle;

public class LogicBoxDelegate extends BaseDrawDelegate {
	Terminal helper;
	public LogicBoxDelegate(BaseDrawOb owner) {
		super(owner);
	}

	@Override
	public Rectangle getBounds() {
		return null;
	}

	@Override
	public void paint(Graphics2D g) {
	}
	@Override
	public TerminalInfo[] getTerminals() {
		return ((TerminalProvider)owner).exposeTerminalInfo();
	}

	@Override
	public boolean hitTest(TerminalInfo aTerminal) {
		return false;
	}

}
