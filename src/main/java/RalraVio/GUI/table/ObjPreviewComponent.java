/*
 * Paints one draw object inside the component. The object's rectangle is set from the parent's
 * location and this component's size at scale 1.0, and the object then renders into the graphics.
 */
package RalraVio.GUI.table;

import RalraVio.GUI.BaseDrawOb;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JComponent;

/**
 * 用于表格渲染显示的组件对象
 */
public final class ObjPreviewComponent extends JComponent {

	BaseDrawOb drawOb;

	public ObjPreviewComponent(BaseDrawOb ob) {
		drawOb = ob;
	}

	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		// With no UI delegate nothing paints the background, so it is filled here.
		g.setColor(getBackground());
		g.fillRect(0, 0, getWidth(), getHeight());
		Point p = this.getParent().getLocation();
		Dimension size = this.getSize();
		Rectangle rect = new Rectangle(p, size);
		drawOb.OnAdjustRect(rect, 1.0);
		drawOb.Render((Graphics2D) g, 1.0, null);
	}
}
