/*
 * Gives renderers a control's data by key, its visibility and edit state, and marked drawing at a
 * point.
 */
package RalraVio.GUI.BaseDraw;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;

/**
 *<p>Title: 控件绘制上下文</p>
 *<p>Description: 包括控件的数据和状态等信息</p>
 */

public interface DrawContext {

	Object getValue(String driverKey);

	boolean isVisible();
	
	boolean isEditable();
	
	void drawAt(Graphics2D g, Point2D p, String mark);
	

}
