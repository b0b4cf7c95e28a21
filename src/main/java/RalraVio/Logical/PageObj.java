/*
 * Models one logic page: its name and ID through objKey, a size, a color, and three lists of drawn
 * objects. The property methods expose five page properties keyed by localized names.
 * toGraphObject and loadFromGraph convert the page to and from a GraphObject for editing, and
 * loadFromGraph rebuilds the lists from the graph before asking the owning LibraryDescription to
 * save.
 */
package RalraVio.Logical;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.PropertyValue;
import RalraVio.GUI.BaseDraw.TextObject;
import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.GraphObject;
import RalraVio.GUI.XUIComponent;
import RalraVio.GUI.link.ComponentDraw;
import RalraVio.World.JWorldObj;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.toolkits.utils.RM;

import java.awt.Color;
import java.awt.Dimension;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;

public final class PageObj extends JWorldObj {
	private LibraryDescription owner;
	/**
	 * realObjs holds ComponentDraw items, textObjs TextObject items and componentObjs
	 * LogicalDrawObject items; the casts in the lookup and conversion methods depend on this.
	 */
	protected Vector realObjs = new Vector();
	protected Vector textObjs = new Vector();
	protected Vector componentObjs = new Vector();
	private String label;			// label of this page
	private Color color = Color.BLACK;
	/**
	 * Default page size is 1000 by 900; getSize returns this same object, and dispatchProps
	 * changes it in place.
	 */
	private Dimension size = new Dimension(1000, 900);
	
	public PageObj(LibraryDescription owner) {
		super(SssSystemObj.SSS_LOGIC_CONTAINER_OBJECT_ID);
		this.owner = owner;
	}
	
	public LibraryDescription getOwner() {
		return owner;
	}
	
	/**
	 * Matches on the global ID of the real object wrapped by each ComponentDraw; null if none
	 * matches.
	 */
	public ComponentDraw findRealObj(int objId) {
		for (final Iterator iter = realObjs.iterator(); iter.hasNext();) {
			final ComponentDraw realOb = (ComponentDraw) iter
					.next();
			final int id = realOb.getRealOBj().GetGlobalID();
			if (id == objId) {
				return realOb;
			}
		}
		return null;
	}

	/**
	 * Unlike findRealObj, compares the block number of each LogicalDrawObject; null if none
	 * matches.
	 */
	public LogicalDrawObject findComponent(int objId) {
		for (final Iterator iter = componentObjs.iterator(); iter.hasNext();) {
			final LogicalDrawObject realOb = (LogicalDrawObject) iter
					.next();
			final int id = realOb.getBlockNumber();
			if (id == objId) {
				return realOb;
			}
		}
		return null;
	}

	public String toString() {
		return GetRealObName();
	}
	
	public Dimension getSize() {
		return this.size;
	}
	
	public Color getColor() {
		return this.color;
	}
	
	public void setSize(Dimension size) {
		this.size = size;
	}
	
	public void setColor(Color color) {
		this.color = color;
	}
	
	public int getRealObjCount() {
		return this.realObjs.size();
	}
	
	/**
	 * index counts only realObjs, valid from 0 to getRealObjCount() minus one.
	 */
	public LogicBlock getDataAt(int index) {
		ComponentDraw draw = (ComponentDraw)realObjs.get(index);
		return draw.getLogic();
	}
	
	public boolean getPropTbl(PropertiesTblObj tbl) {
		// Page ID is read-only and unique, and the name row is the key property. Width, height and
		// color rows are matched by their localized names in getProp and dispatchProps.
		tbl.addProp(RM.gs("页面"),RM.gs("页号"),"ID32",
			RM.gs("页面唯一标识ID."),"<X2_REALOBJ_ID>","Integer", 0).disableedit().setunique();
		tbl.addProp(RM.gs("页面"),MyResourceManager.Name,"ObjName",
			RM.gs("此项用于设定页面名称."),"<X2_REALOBJ_NAME>","String", 0).setkeyprop();
		tbl.addProp(RM.gs("页面"),RM.gs("页面宽度"),RM.gs("页面宽度"),
			RM.gs("此项用于设定页面宽度."),"<X2_REALOBJ_NAME>","Integer", 0);
		tbl.addProp(RM.gs("页面"),RM.gs("页面高度"),RM.gs("页面高度"),
			RM.gs("此项用于设定页面高度."),"<X2_REALOBJ_NAME>","Integer", 0);
		tbl.addProp(RM.gs("页面"),RM.gs("页面颜色"),RM.gs("页面颜色"),
			RM.gs("此项用于设定页面颜色."),"<X2_REALOBJ_NAME>","Color", 0);
		return true;
	}
	public Object getProp(String domainname,String PropertyName)  {
		// Compares against the same RM.gs lookups used in getPropTbl; unknown names return null.
		if(PropertyName.equals(RM.gs("页号"))){
			return objKey.getGlobalId();
		}else if(PropertyName.equals(MyResourceManager.Name)){
			return objKey.getName();
		}else if(PropertyName.equals(RM.gs("页面颜色"))){
			return this.color;
		}else if(PropertyName.equals(RM.gs("页面宽度"))){
			return (int)size.getWidth();
		}else if(PropertyName.equals(RM.gs("页面高度"))){
			return (int)size.getHeight();
		}
		return null;
	}
	
	public boolean dispatchProps(String domainname, String index, Object value) {
		if (index.equals(RM.gs("页面宽度"))) {
			// Width or height of 30000 or more is rejected with false, so 29999 is accepted but
			// 30000 is not; value must be an Integer or the cast fails.
			int cx = ((Integer)value).intValue();
			if (cx >= 30000)
				return false;
			this.size.setSize(cx, size.getHeight());
		} else if (index.equals(RM.gs("页面高度"))) {
			if (((Integer)value).intValue() >= 30000)
				return false;
			this.size.setSize(size.getWidth(), ((Integer)value).intValue());
		} else if (index.equals(RM.gs("页号"))) {
			objKey.setGlobalId(((Integer)value).intValue());
		} else if (index.equals(RM.gs("页面颜色"))) {
			this.color = (Color)value;
		} else if (index.equals(MyResourceManager.Name)) {
			objKey.setName(value.toString());
		} else {
			// Unrecognized property names report false without changing anything.
			return false;
		}
		
		return true;
	}

	public GraphObject toGraphObject() {
		// Adds real objects, then components, then text objects to the active layer, so text is
		// appended last.
		GraphObject pg = GraphObject.CreateGraph(this.GetRealObName(), this.size, null);
		pg.SetUserObj(this);
		for (Iterator iter = this.realObjs.iterator(); iter.hasNext();) {
			ComponentDraw d = (ComponentDraw)iter.next();
			LinkedList list = pg.GetActiveUILayer().GetAllLayerChilds();
			list.add(new XUIComponent(d));
		}
		for (Iterator iter = this.componentObjs.iterator(); iter.hasNext();) {
			LogicalDrawObject d = (LogicalDrawObject)iter.next();
			LinkedList list = pg.GetActiveUILayer().GetAllLayerChilds();
			list.add(new XUIComponent(d));
		}
		for (Iterator iter = this.textObjs.iterator(); iter.hasNext();) {
			TextObject d = (TextObject)iter.next();
			LinkedList list = pg.GetActiveUILayer().GetAllLayerChilds();
			list.add(new XUIComponent(d));
		}
		return pg;
	}
	
	public boolean loadFromGraph(GraphObject pg) {
		LinkedList list = pg.GetActiveUILayer().GetAllLayerChilds();
		this.realObjs.clear();
		this.textObjs.clear();
		this.componentObjs.clear();
		// Each layer child must be an XUIComponent; its draw object is sorted by the types checked
		// in this order, and draws of any other type are dropped from the page.
		for (Iterator iter = list.iterator(); iter.hasNext();) {
			XUIComponent c = (XUIComponent)iter.next();
			BaseDrawOb d = c.GetDrawObject();
			if (d instanceof ComponentDraw)
				realObjs.add((ComponentDraw)d);
			else if (d instanceof TextObject)
				textObjs.add((TextObject)d);
			else if (d instanceof LogicalDrawObject)
				this.componentObjs.add(d);
		}
		// Save through the owner runs after every load, so it sees the rebuilt lists.
		this.owner.save();
		return true;
	}
	
	public JWorldObj duplicate(String name, int domainid) {
		return null;
	}

	public Object Clone(boolean isdeep) {
		return null;
	}

	
	public PropertyValue getPropValueByIndex(int index) {
		return null;
	}
}
