/*
 * One named, categorized drawing sheet of a Vdpu model, holding component drawings and text
 * objects in two separate lists. addDrawObject sorts incoming drawings by type, and toGraphObject
 * and loadFromGraph convert between these lists and a GraphObject's active UI layer. Lookups by
 * block number, kind and address scan only the component list, in order. Saving and loading go
 * through an injected PageStorage, and width, height and color are exposed through the XProperty
 * table.
 */
package com.zalnovia.CyberLogic.storage;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.PropertyValue;
import RalraVio.Base.XProperty;
import RalraVio.GUI.BaseDraw.TextObject;
import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.GraphObject;
import RalraVio.GUI.XUIComponent;
import RalraVio.GUI.link.ComponentDraw;
import RalraVio.Logical.BlockProvider;
import RalraVio.Logical.GridPosition;
import RalraVio.Logical.ItemLocator;
import RalraVio.Logical.LogicBlock;
import RalraVio.World.JWorldObj;

import com.zalnovia.CyberLogic.CyberLogicGeneralException;
import com.zalnovia.CyberLogic.Model.Vdpu;
import com.zalnovia.toolkits.utils.RM;

import java.awt.Color;
import java.awt.Dimension;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;

public final class Page implements XProperty, BlockProvider, ItemLocator
{

	/**
	 * The owning model; its name forms part of getKey.
	 */
	private Vdpu session;    
	private String category;
	private String name;
    
	/**
	 * May be null, in which case save and load throw.
	 */
	private PageStorage storage;//func:save/load.
	
	private DataBaseProvider  listener; //func:getDataSet().

    /**
     * addDrawObject puts only ComponentDraw entries here, and the loops below cast every element
     * to that type.
     */
    public Vector items = new Vector(); //func:getBlock()
	/**
	 * Text objects are never searched by the lookups; they only go into toGraphObject.
	 */
	protected Vector textObjects = new Vector(); //func:draw only.
	
	//attributes
	private Color color = Color.black;
	/**
	 * Defaults to 1000 x 900; dispatchProps refuses a width or height of 30000 or more.
	 */
	private Dimension size = new Dimension(1000,900);

	public Page(Vdpu sess, String name, String cate, PageStorage storage)
	{
		session = sess;
		this.name = name;
		category = cate;
		this.storage = storage;
	}

	public String getCategory()
	{
		return category;
	}

	public Vdpu getSession()
	{
		return session;
	}

	public String getName()
	{
		return name;
	}

	public void setCategory(String name)
	{
		this.category = name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void setListener(DataBaseProvider listener)
	{
		this.listener = listener;
	}

    //interface
    public ComponentDraw getDrawObject(int blockSn)
    {
	  // Returns the first drawing whose block number matches, or null; if block numbers are
	  // duplicated, the later drawings are never found.
	  for(Enumeration e = items.elements(); e.hasMoreElements();)
		{
			ComponentDraw draw = (ComponentDraw)e.nextElement();

			if(draw.getLogic().getBlockNumber() == blockSn)
 	          return draw;
		}
	 return null;
    }

  //interface
  public LogicBlock getBlock(int blockSn)
  {
	  // The same first-match scan as getDrawObject, but it returns the block's logic instead of
	  // the drawing.
	  for(Enumeration e = items.elements(); e.hasMoreElements();)
		{
			ComponentDraw draw = (ComponentDraw)e.nextElement();

			if(draw.getLogic().getBlockNumber() == blockSn)
 	          return draw.getLogic();
		}
	 return null;
  }

  //interface
  public void refreshItems()
  {
	  // Each block's data registers its links with this page passed as the locator, which answers
	  // through getBlock and getDrawObject.
	  for(Enumeration e = items.elements(); e.hasMoreElements();)
	  {
			ComponentDraw draw = (ComponentDraw)e.nextElement();
            draw.getLogic().getBlockData().registerLinks(this);
	  }
  }

	/**
	 * Example: a model named M, category C and page P give "CL:M:C:P"; a null category or name
	 * appears as "null".
	 */
	public String getKey()
	{
		return "CL:" + session.getName() + ":" + this.category + ":" + this.name;
	}

	public String toString()
	{
		return this.name;
	}

	public Dimension getSize()
	{
		return size;
	}

	public java.awt.Color getColor()
	{
		return color;
	}

	public void setSize(Dimension a)
	{
		size = a;
	}

	public void setColor(java.awt.Color clor)
	{
		color = clor;
	}

	public int getItemCount()
	{
		return items.size();
	}

	/**
	 * The entries must be mutually Comparable, or Collections.sort throws ClassCastException.
	 */
	public void sortItems()
	{
		Collections.sort(items);
	}

	/**
	 * index must lie in 0 to getItemCount()-1, or Vector.get throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public LogicBlock getRecordAt(int index)
	{
		ComponentDraw pinDraw = (ComponentDraw)items.get(index);
		return pinDraw.getLogic();
	}

	/**
	 * A draw object of any other type is dropped without notice.
	 */
	public void addDrawObject(BaseDrawOb obj)
	{
		if(obj instanceof ComponentDraw)
			items.add((ComponentDraw)obj);
		else if(obj instanceof TextObject)
			textObjects.add((TextObject)obj);

	}

	/**
	 * The page becomes the graph's user object, and components are added before text objects, so
	 * text follows them in the layer's child list.
	 */
	public GraphObject toGraphObject()
	{
		GraphObject g = GraphObject.CreateGraph(name, size, null);
		g.SetUserObj(this);

		for (Enumeration e = items.elements(); e.hasMoreElements();)
		{
			ComponentDraw o = (ComponentDraw)e.nextElement();

			g.GetActiveUILayer().GetAllLayerChilds().add(new XUIComponent(o));
		}

		for (Enumeration e = textObjects.elements(); e.hasMoreElements();)
		{
			TextObject o = (TextObject)e.nextElement();

			g.GetActiveUILayer().GetAllLayerChilds().add(new XUIComponent(o));
		}

		return g;

	}

	/**
	 * Replaces both lists with the layer's contents. Every child must be an XUIComponent, or the
	 * cast throws after the lists are already cleared.
	 */
	public boolean loadFromGraph(GraphObject g)
	{
		LinkedList objs = g.GetActiveUILayer().GetAllLayerChilds();

		items.clear();
		textObjects.clear();

		for(Iterator it = objs.iterator(); it.hasNext(); )
		{
			XUIComponent e = (XUIComponent)it.next();

			BaseDrawOb o = e.GetDrawObject();
			addDrawObject(o);
		}

		return true;
	}

	/**
	 * Registers width and height as Integer and color as Color; getProp and dispatchProps match on
	 * these same keys.
	 */
	public boolean getPropTbl(PropertiesTblObj tbl)
	{
		tbl.addProp(RM.gs("页面"), RM.gs("页面宽度"), RM.gs("页面宽度"), RM.gs("此项用于设定页面宽度."), "<X2_REALOBJ_NAME>", "Integer", 0);
		tbl.addProp(RM.gs("页面"), RM.gs("页面高度"), RM.gs("页面高度"), RM.gs("此项用于设定页面高度."), "<X2_REALOBJ_NAME>", "Integer", 0);
		tbl.addProp(RM.gs("页面"), RM.gs("页面颜色"), RM.gs("页面颜色"), RM.gs("此项用于设定页面颜色."), "<X2_REALOBJ_NAME>", "Color", 0);

		return true;
	}

	/**
	 * Sizes come back truncated to int, and an unknown name gives null.
	 */
	public Object getProp(String compName, String propName)
	{
		if (propName.equals(RM.gs("页面颜色")))
			return color;
		if (propName.equals(RM.gs("页面宽度")))
			return (int)size.getWidth();
		if (propName.equals(RM.gs("页面高度")))
			return (int)size.getHeight();

		return null;
	}

	/**
	 * Example: width 1200 sets the size to 1200 x the current height and returns true, while 30000
	 * returns false and leaves the size unchanged. The value must be an Integer for width or
	 * height and a Color for color, or the cast throws.
	 */
	public boolean dispatchProps(String compName, String propName, Object propValue)
	{
		if (propName.equals(RM.gs("页面宽度")))
		{
			if (((Integer)propValue).intValue() >= 30000)
				return false;
			size.setSize(((Integer)propValue).intValue(), size.getHeight());
		}
		else if (propName.equals(RM.gs("页面高度")))
		{
			if (((Integer)propValue).intValue() >= 30000)
				return false;
			size.setSize(size.getWidth(), ((Integer)propValue).intValue());
		}
		else if (propName.equals(RM.gs("页面颜色")))
		{
			color = (java.awt.Color)propValue;
		}
		else
			return false;

		return true;
	}

	// implements BlockProvider
	public void onEnter()
	{
	}

	public void onExit()
	{
	}

	public JWorldObj getWorldObject(String blockName, int instanceNum)
	{
		return null;
	}

	public Object getAsObject(boolean isInstance)
	{
		return null;
	}

	public PropertyValue getBaseObject(int index)
	{
		return null;
	}

	//实现保存与装载
	public boolean save() throws CyberLogicGeneralException
	{
		// Delegates to storage.savePage and ignores its boolean result, so true means only that no
		// exception was thrown.
		if (storage == null)
			throw new CyberLogicGeneralException("no storage.");
		
		try
		{
			storage.savePage(this);
		}
		catch (CyberLogicGeneralException e)
		{
			throw e;
		}
		
		return true;
		
	}
	
	public boolean load() throws CyberLogicGeneralException
	{
		// Unlike save, this returns the storage result directly.
		if (storage == null)
			throw new CyberLogicGeneralException("no storage.");
	    
		try
		{
		  return storage.loadPage(this);
		} 
		catch (CyberLogicGeneralException e)
		{
			throw e;
		}
		
	}
	
	public Object getPropConstraintPara(String propDesc)
	{
		return null;
	}


	// collects the matching addresses of all blocks; null when none found
	public GridPosition[] findAddresses(int compareType)
	{
		Vector pos = new Vector();

		for(Enumeration e=items.elements(); e.hasMoreElements();)
		{
			ComponentDraw draw = (ComponentDraw)e.nextElement();

			GridPosition [] posis = draw.getLogic().findAddresses(compareType);
	                if (posis != null) {
	                    for (GridPosition pp : posis) {
	                        pos.add(pp);
	                    }
	                }
		}
		if (pos.size() == 0) {
	            return null;
	        }

		// Copies into an array block by block, with each block's positions in the order it
		// returned them.
		GridPosition[] result = new GridPosition[pos.size()];

		for (int i=0; i<pos.size(); i++)
		{
			result[i] = (GridPosition)pos.get(i);
		}

		return result;
	}

	public Vector findRecordsByKind(String kind)
	{
		// Returns the matching logic blocks in item order, and an empty Vector, not null, when
		// none match.
		Vector blocks = new Vector();

		for (Enumeration e=items.elements(); e.hasMoreElements();)
		{
			ComponentDraw draw = (ComponentDraw)e.nextElement();

			// Exact, case-sensitive match. A null kind matches nothing, but a block whose group is
			// null throws NullPointerException.
			if (draw.getLogic().getDefinition().getGroup().equals(kind))
                blocks.add(draw.getLogic());

		}

		return blocks;
	}

}
