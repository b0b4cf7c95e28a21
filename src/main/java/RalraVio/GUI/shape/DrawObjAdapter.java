/*
 * Lets a BaseDrawOb live inside a grid cell. The constructor fits the drawing to the owner cell's
 * bounds at scale 1.0 and registers the adapter with it through setDcInf. paint delegates
 * rendering, and adjustRect forwards later bound changes. Persistence and property methods do
 * nothing and report null or false. reset detaches the drawing, and paint and adjustRect must not
 * be called after it.
 */
package RalraVio.GUI.shape;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.RectangleHandler;

import com.zalnovia.univers.interfaces.XArchive;

import java.awt.Graphics2D;
import java.awt.Rectangle;

//DrawObjAdapter用于将BaseDrawObj承载至表格单元中
///////////////////////////////////////////////////////////////////////////////////////////////////////////
public final class DrawObjAdapter extends CellContent implements RectangleHandler
{
	BaseDrawOb drawObj = null;
	
	public DrawObjAdapter(GridCell owner,BaseDrawOb drawObj)
	{
		super(owner);
		this.drawObj = drawObj;
		drawObj.OnAdjustRect(owner.getBounds(),1.0);
		drawObj.setDcInf(this);
	}
	
	@Override
	public void paint(Graphics2D g)
	{
		drawObj.Render(g,1.0,null);
	}
		
	//Restore Function
	public Object Clone(boolean clear) {return null;}
	public boolean Copy(Object src,boolean clear) {return false;}
	public void Load(XArchive ar) {}
	public void Save(XArchive ar) {}
	
	//Prop accessing
	public Object getProp(String typeName, String propName) {return null;}
	public boolean getPropTbl(PropertiesTblObj tbl) {return false;}
	public boolean dispatchProps(String typeName,String propName, Object newVal) {return false;}
	public Object getPropConstraintPara(String name) {return null;}
	
	//RectangleHandler interface
	public void adjustRect(Rectangle r) 
	{
		drawObj.OnAdjustRect(r,1.0);
	}

	public boolean acceptRect(Rectangle r) 
	{
		// Always refuses rectangles offered through RectangleHandler.
		return false;
	}
	
	public void reset()
	{
		// The null check makes a repeated reset call do nothing.
		if (drawObj != null)
		{
			drawObj.setDcInf(null);
			drawObj = null;
		}
	}
}
