package RalraVio.GUI.Curve;

import RalraVio.Base.XProperty;

import com.zalnovia.univers.interfaces.XArchive;

import java.awt.Graphics2D;

/**
 *渲染一个CurveItem项
 */
public interface CurverRenderer extends XProperty
{
	/**
	 *重置状态
	 */
	public void reset(CurveItem citem);
	/**
	 *增加一个坐标点
	 *@param intX 所在的像素坐标X
	 *@param intY 所在的像素坐标Y
	 */
	public void addPoint(int intX,int intY);
	/**
	 *渲染当前绘制区
	 */
	public void render(Graphics2D g2d);
	/**
	 *序列存储
	 */
	public void Save(XArchive _ar,int type,int versionNo);
	/**
	 *序列读取
	 */
	public void Load(XArchive _ar,int type,int versionNo);
	/**
	 *复制数据
	 */
	public void copy(CurverRenderer origin);
	/**
	 *克隆对象
	 */
	public CurverRenderer Clone();
}
