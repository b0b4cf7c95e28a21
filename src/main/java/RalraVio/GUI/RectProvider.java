package RalraVio.GUI;

import java.awt.geom.Rectangle2D;

/**
 * A control's occupied rectangle at a zoom ratio, plus the possibly larger area to repaint.
 */
public interface RectProvider
{
	/**
	 * 取得当前在缩放比为zoomRatio时,本控件所占用的窗口矩形.
	 * @param zoomRatio :缩放比,
	 */
	public Rectangle2D GetRect(double zoomRatio);
	
	/**
	 * 取得刷新矩形
	 * @param zoomRatio :缩放比
	 */
  public Rectangle2D GetRefreshRect(double zoomRatio);	
}
