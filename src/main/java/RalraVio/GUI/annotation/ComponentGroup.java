/*
 * Holds a named set of XUIComponent copies whose combined bounds start at the origin. The group
 * can be measured, painted scaled into any rectangle, turned into an icon, saved to and loaded
 * from an archive file, and copied out at an offset. Construction and setComponents copy the given
 * components rather than keep them.
 */
package RalraVio.GUI.annotation;

import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.GraphObject;
import RalraVio.GUI.ShapeFunc;
import RalraVio.GUI.XUIComponent;
import RalraVio.UIPlatform.ObjectType;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.ImageIcon;

/**
 * 表示一个组件组
 */
public class ComponentGroup {

	protected LinkedList components = new LinkedList(); //XUIComponent
	protected String name = "";
	protected String groupName = RM.gs("全局组"); //组所在的分组名称
	protected int groupType =0;
	public String note=""; 
	
	public ComponentGroup(){
		
	}

	public ComponentGroup(int type){
		this.groupType = type;
	}

	/**
	 * Deep-clones each component and shifts the clone by minus the top-left of the list's combined
	 * area. For example, with bounds starting at (40,25), a component at (50,30) lands at (10,5).
	 */
	public ComponentGroup(int type, String name, LinkedList xcomplist)
	{
		this.groupType = type;
		this.name = name;
		//求得组合的最大区域
		Rectangle2D r = ShapeFunc.GetMaxZoneOfComponentList(xcomplist, 1.0);

		Iterator iter = xcomplist.iterator();
		while (iter.hasNext()) {
			XUIComponent com = (XUIComponent) iter.next();
			XUIComponent copy = (XUIComponent) com.Clone(true);
			copy.GetDrawObject().OnOffset((int) (-r.getX()),
					(int) (-r.getY()), 1.0);
			components.add(copy);
		}

	}


	public String getName() {
		return name;
	}

	public void setName(String string) {
		name = string;
	}

	public LinkedList getComponents() {
		return components;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String gn){
		groupName = gn;
	}

	public int getGroupType() {
		return groupType;
	}

	public void setGroupType(int groupType) {
		this.groupType = groupType;
	}

	public boolean isValid() {
		return true;
	}

	public String getNote() {
		return note;
	}

	/**
	 * Empties the current list, then copies the new list as the three-argument constructor does,
	 * so the origin is again the new components' top-left.
	 */
	public void setComponents(LinkedList xcomplist) {
	    //删除以前的构件
	    for (Iterator iter = components.iterator(); iter.hasNext();) {
            XUIComponent element = (XUIComponent) iter.next();
            iter.remove();
            element = null;
        }
	    components.clear();
	    
	    //设置新的构件
		Rectangle2D r = ShapeFunc.GetMaxZoneOfComponentList(xcomplist, 1.0);
		Iterator iter = xcomplist.iterator();
		while (iter.hasNext()) {
			XUIComponent com = (XUIComponent) iter.next();
			XUIComponent copy = (XUIComponent) com.Clone(true);
			copy.GetDrawObject().OnOffset((int) (-r.getX()),
					(int) (-r.getY()), 1.0);
			components.add(copy);
		}
	}

	public XUIComponent findComponent(String name){
		Iterator iter = components.iterator();
		while (iter.hasNext()) {
			XUIComponent com = (XUIComponent) iter.next();
		}
		return null;
	}

	public XUIComponent findComponentIn(String name, LinkedList xcomplist){
		Iterator iter = xcomplist.iterator();
		while (iter.hasNext()) {
			XUIComponent com = (XUIComponent) iter.next();
	
		}
		return null;
	}



	public Dimension getExtent(){
		Rectangle2D r = ShapeFunc.GetMaxZoneOfComponentList(components, 1.0);
		return new Dimension((int)r.getWidth(),(int)r.getHeight());
	}

	/**
	 * Renders the group centred into a transparent ARGB image, keeping its aspect ratio; dth holds
	 * the width and dtw the height. For a 100x50 target and a 200x50 group, the ratio is 4 and
	 * new_wt is 200, wider than 100, so the height shrinks to 25 and the drawing sits at
	 * (0,12.5,100,25).
	 */
	public ImageIcon toIcon(Dimension dest_size){
		int dth = dest_size.width;
		int dtw = dest_size.height;

		//生成内存对象
		BufferedImage img = new BufferedImage(dth, dtw, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g=(Graphics2D)img.getGraphics();

		Rectangle2D grr = ShapeFunc.GetMaxZoneOfComponentList(components, 1.0);
		double org_ratio = grr.getWidth() / grr.getHeight();
		double new_wt = org_ratio * dtw;

		Rectangle2D dest_rect = new Rectangle2D.Double(0,0,dth,dtw);

		if(new_wt > dth){
			//调整高度
			double new_th = dth / org_ratio;
			double top = dtw/2 - new_th/2;
			double btm = dtw/2 + new_th/2;
			dest_rect.setRect(0,top,dth,btm-top);
		}else{
			//调整宽度
			double left = dth/2 - new_wt/2;
			double right = dth/2 + new_wt/2;
			dest_rect.setRect(left,0,right-left,dtw);
		}

		paintComponents(components, g, dest_rect);


		g.dispose();
		g = null;

		return new ImageIcon(img);
	}

	/**
	 * Maps each component's rectangle from the list's combined area onto zone and renders it
	 * there, so relative positions and proportions are kept. Components with no draw object are
	 * skipped, and the result is always true.
	 */
	public static boolean paintComponents(LinkedList components, Graphics2D g, Rectangle2D zone){

		Rectangle2D grr = ShapeFunc.GetMaxZoneOfComponentList(components, 1.0);
		Iterator iter = components.iterator();
		while (iter.hasNext()) {
			XUIComponent com = (XUIComponent) iter.next();
			BaseDrawOb dob = com.GetDrawObject();
			if(dob==null)
				continue;
			Rectangle2D cp_rect = dob.GetRect(1.0);
			ShapeFunc.ZoomRectByRect(cp_rect,grr, zone);
			dob.Render(g, cp_rect, null);
		}
		return true;
	}

	public boolean paint(Graphics2D g, Rectangle2D dest_rect){
		return paintComponents(components, g, dest_rect);
	}


	/**
	 * Writes the group name, the two graph library version numbers, the component count and then
	 * each component, in the order load reads them. Each saved component is marked with state 1,
	 * and an IOException gives false.
	 */
	public boolean save(String FPN){
		try {
			XArchive ar = new XArchive(FPN, 0);
			int[] values = GraphObject.glibGetGraphLibVersion();
			ar.writeString(groupName);
			
			ar.writeInt(values[0]);
			ar.writeInt(values[1]);
	
			ar.writeInt(components.size());
			for (Iterator iter = components.iterator(); iter.hasNext();) {
				XUIComponent element = (XUIComponent) iter.next();
				element.Save(ar, (short)values[0],(short)values[1],"");
				element.setState((short)1);
			}
	
			ar.Close();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Appends the loaded components to the current list. If the first string is not the RM.gs
	 * default group name, no version fields are read: major stays 103 and minor stays 0, and the
	 * name is replaced by that default. A component that fails to load closes the archive and
	 * returns false.
	 */
	public boolean load(String FPN){
		try {
			XArchive ar = new XArchive(FPN, 1);
			groupName = ar.readString(); 
			
			int major = 103; 
			short minor = 0; 
			
			if(!groupName.equals(RM.gs("全局组"))) 
			{
				groupName = RM.gs("全局组"); 
			}
			else
			{
				//新格式，应该读取版本信息
				major = ar.readInt(); 
				minor = (short) ar.readInt(); 
			}
	
			int n = ar.readInt();
			for (int i = 0; i < n; i++) {
				XUIComponent element = new XUIComponent();
				if (!element.Load(ar, (short)major, minor)) {
					ar.Close();
					return false;
				}
				components.add(element);
			}
			ar.Close();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	
	/**
	 * Builds a new list from the stored components via CombineComponentList, then shifts that list
	 * by offset at scale 1.0.
	 */
	public LinkedList copyOffset(Point2D offset){
		LinkedList result = new LinkedList();
		ShapeFunc.CombineComponentList(result, components, 5);
		ShapeFunc.OffsetComponentList(result, offset, 1.0);
		return result;
	}

	
	public LinkedList copyOffsetWith(Point2D offset, ObjectType os, Object o){
		LinkedList result = new LinkedList();
		ShapeFunc.CombineComponentList(result, components, 5);
		ShapeFunc.OffsetComponentList(result, offset, 1.0);
		return result;
	}

	public String toString(){
		return name;
	}



	
}
