/*
 * Abstract drawing helper tied to a BaseDrawOb owner given at construction; subclasses supply
 * bounds, painting, the owner's terminals and a terminal hit test.
 */
package RalraVio.GUI.link;

import RalraVio.GUI.BaseDrawOb;

import java.awt.Graphics2D;
import java.awt.Rectangle;

public abstract class BaseDrawDelegate {
	protected BaseDrawOb owner;
	
	protected BaseDrawDelegate(BaseDrawOb owner)
	{
		this.owner = owner;
	}
	
	/**
	 * 获取边界矩形
	 */
	public abstract Rectangle getBounds();
	public abstract void paint(Graphics2D g);
	public abstract TerminalInfo[] getTerminals();
	public abstract boolean hitTest(TerminalInfo aTerminal);

}
