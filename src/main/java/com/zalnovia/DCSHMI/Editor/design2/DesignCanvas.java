/*
 * Holds the editable layout of a domain's object types: one FieldNode per model, with its position
 * and visibility, plus the canvas size and background colour. The constructor reads a saved layout
 * file if one exists and applies its positions and visibility to nodes built from the domain's
 * models. save writes the same fields back in the same order, so reading and writing must change
 * together. Property calls go first to the domain and fall back to width, height and background,
 * which resize or repaint the panel. paint draws visible nodes and then parent links, and both hit
 * tests walk the node list from its end, so later entries, drawn on top, are tested first.
 */
package com.zalnovia.DCSHMI.Editor.design2;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.XProperty;
import RalraVio.World.Domain;
import RalraVio.World.ObjectType;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.ListIterator;
import java.util.Vector;

import javax.swing.JPanel;

public final class DesignCanvas implements XProperty{
	//当前绘制面板
	JPanel panel;
	//是否位新建的文件
	boolean newDocument;
	String filePath;
	private int width =1200;
	private int height = 900;
	private Color background = Color.WHITE;
	private Domain world;
	/**
	 * Holds FieldNode objects. Its order is the paint order, and reversed it is the hit-test
	 * order.
	 */
	private ArrayList items = new ArrayList();
	public DesignCanvas(String filepath,Domain domain,boolean newfile,JPanel panel){
		this.filePath =filepath;
		this.world =domain;
		this.panel =panel;
		this.newDocument =newfile;
		//保存是否可见和位置信息，以便重新打开时恢复设计界面
		HashMap rect = new HashMap();
		
		// Stays null when there is no file, or when reading stops before the visible-id list is
		// allocated. In that case the first-open rule below chooses which nodes are visible.
		int[] showmodel = null;
		//如果文件存在则打开保存的设计数据
		File file =new File(filepath);
		if(file.exists()){
			XArchive ar = new XArchive(filepath, 1);
		
			try{
				//<尺寸信息，位置信息，哪些对象显示）
				width = ar.readInt();
				height =ar.readInt();
				background =(Color)ar.readObject();
				//读取位置信息
				int count = ar.readInt();
				for(int i=0;i<count;i++){
					int typeid = ar.readInt();
					int x = ar.readInt();
					int y = ar.readInt();
					rect.put(typeid, new Point(x,y));
				}
				//读取哪些显示
				int showcount = ar.readInt();
				showmodel = new int[showcount];
				for(int i=0;i<showcount;i++)
					showmodel[i]=ar.readInt();
			}catch(ClassNotFoundException e){
				
			}catch(IOException e2){
				
			}finally{
				// Runs whether or not reading failed. Values read before a failure are kept, and
				// the rest keep their defaults.
				ar.Close();
			}
		}
		//设置对象位置和可见性
		int x=10,y=10;
		HashMap map = world.getModels();
		ObjectType model;
		int i=0;
		for(Object ob:map.keySet()){
			model =(ObjectType) map.get(ob);
			world.getModel((Integer)ob);
			//生成节点
			FieldNode node = new FieldNode(model);
			items.add(node);
			//取得节点位置
			Point p = (Point)rect.get(model.typeId);
			if(p != null){
				node.setPosition(p);
			}else{
				node.setPosition(new Point(x,y));
				x += 10;
				y += 10;
			}
			//设置节点是否可见
			if(showmodel != null ){
				boolean visible =false;
				// Linear scan of the saved ids, compared against the map key. A model whose id is
				// absent is hidden.
				for(int id:showmodel){
					if(id == (Integer)ob){
						visible =true;break;
					}
				}
				if(visible ==false){
					node.setVisible2(false);
				}
			}else{//如果是第一次打开文件，设定前17个显示
				// i counts models in the HashMap's key order. On first open, indexes 0 to 16 stay
				// visible, which makes 17 nodes, and which models those are depends on that order.
				if(i>16){
					node.setVisible2(false);
				}
			}
			i++;
		}
		//生成绘图区
		panel.setBounds(0, 0, width, height);
		
		panel.setPreferredSize(new Dimension(width,height));
	}
	
	public boolean isNew(){
		return newDocument;
	}
	//取得画布上的节点
	public Vector getVisibleItems(boolean visibleOnly){
		// A fresh Vector is built on each call. With visibleOnly false it holds every node.
		Vector ps = new Vector();
		for(FieldNode node:(ArrayList<FieldNode>)items){
			if(visibleOnly && node.isVisible() ==false) continue;
			ps.add(node);
		}
		return ps;
	}
    //建立一个新节点
	public FieldNode createItem(String name) {
		// The new node is appended, so it is last in paint order and first in hit-test order. No
		// position or visibility is set here.
		ObjectType model = world.newModel(name);
		world.addModel(model);
		FieldNode node = new FieldNode(model);
		items.add(node);
		return node;
	}
	//插入一个Node对象
	public boolean insertItem(FieldNode node,int pos){
		// pos must be from 0 to size, or ArrayList.add throws IndexOutOfBoundsException. By then
		// the model has already been added to the domain.
		world.addModel(node.getModel());
		items.add(pos, node);
		return true;
	}
	//查一个节点的位置
	public int indexOfItem(FieldNode node){
		return items.indexOf(node);
	}
	//删除一个节点
	public boolean removeItem(FieldNode node){
		ObjectType model = node.getModel();
		// The model leaves the domain's map by its typeId key, and the node leaves the list
		// through equals.
		world.getModels().remove(model.typeId);
		items.remove(node);
		return true;
	}
	//取得对象属性信息
	public boolean getPropTbl(PropertiesTblObj pt) {
		// Domain properties are listed first, then the view group. false is returned whatever was
		// added.
		world.getPropTbl(pt);
    	pt.addProp(RM.gs("视图"), MyResourceManager.Width, "Integer");
    	pt.addProp(RM.gs("视图"), MyResourceManager.Height, "Integer");
    	pt.addProp(RM.gs("视图"), RM.gs("背景色"), "Color");
    	return false;
	}
	//取得对象属性值
	public Object getProp(String catname, String name) {
		Object ret =null;
		// The domain is asked first, so a domain property with the same name shadows width, height
		// or background here.
		ret =world.getProp(catname, name);
		if(ret !=null) return ret;
		if(name.equals(MyResourceManager.Width))
			return width;
		if(name.equals(MyResourceManager.Height))
			return height;
		if(name.equals(RM.gs("背景色")))
			return background;
		return null;
	}
	//设置属性
	public boolean dispatchProps(String catname, String name, Object value) {
		// Width and Height are accepted only from 500 to 10000 inclusive. For example, 450 returns
		// false and leaves the panel alone, while 1500 resizes and repaints it.
		if(world.dispatchProps(catname,name,value)) return true;
		if(name.equals(MyResourceManager.Width)){
			Integer i = (Integer) value;
			if(i <500 || i >10000) return false;
			width = i;
			panel.setBounds(0, 0, width, height);
			panel.setPreferredSize(new Dimension(width,height));
			panel.revalidate();
			panel.repaint();
		}else if(name.equals(MyResourceManager.Height)){
			Integer i = (Integer) value;
			if(i <500 || i >10000) return false;
			height =i;
			panel.setBounds(0, 0, width, height);
			panel.setPreferredSize(new Dimension(width,height));
			panel.revalidate();
			panel.repaint();
		}else if(name.equals(RM.gs("背景色"))){
			background =(Color) value;
			panel.repaint();
		}else{
			return false;
		}
		return true;
	}
	//取得可选值
	public Object getPropConstraintPara(String name) {
       // Passes through the domain's constraint, or null.
       Object ret = world.getPropConstraintPara(name);
       if(ret != null) return ret;
       return null;
	}
	//保存设计
	public boolean save() {
		// Writes in exactly the order the constructor reads.
		XArchive ar = new XArchive(filePath, 0);
		try {
			ar.writeInt(width);
			ar.writeInt(height);
			ar.writeObject(background);
            int count =items.size();
            ar.writeInt(count);
            //保存转台节点的位置上信息
            Vector vtypes = new Vector();
            // Visible ids are gathered in the same pass as the positions, then written after the
            // full position list as a count followed by the ids.
            int count2 =0;
            for(int i=0;i<count;i++){
            	FieldNode node =(FieldNode) items.get(i);
            	ar.writeInt(node.getModel().typeId);
            	ar.writeInt(node.getPosition().x);
            	ar.writeInt(node.getPosition().y);
            	if(node.isVisible()){
            		vtypes.add(node.getModel().typeId);
            		count2++;
            	}
            }
            ar.writeInt(count2);
            for(int id:(Vector<Integer>)vtypes){
            	ar.writeInt(id);
            }
		} catch (IOException e) {
			// Only IOException is reported as failure. The archive is still closed by the finally
			// block.
			return false;
		} finally {
			ar.Close();
		}
        return true;
	}

	/**
	 * Nodes are drawn at scale 1.0 first, so the link lines drawn afterwards lie over them.
	 */
	public void paint(Graphics2D g2) {
		//绘制各标准
		for(FieldNode node:(ArrayList<FieldNode>)items){
			if(node.isVisible()){
				node.Render(g2,1.0,null);//当前假设1：1
			}
		}
		//绘制关系连线
		String keyname =null,fieldname =null;
		FieldNode node2;
		Rectangle rect,rect2;
		g2.setStroke(new BasicStroke(1.0f));
		g2.setColor(NodeStyle.borderColor);
		// A line is drawn only for a visible node with a nonzero parentTypeId whose header and
		// props are both expanded.
		for(FieldNode node:(ArrayList<FieldNode>)items){
			//如果展开且该节点是可见的
			if(node.isHeaderExpanded() && node.isPropsExpanded() && node.isVisible() && node.getModel().parentTypeId !=0){
				//父节点未显示，不显示连接线
				node2 =findItemById(node.getModel().parentTypeId);
				// No line is drawn when the parent is not in the list or is hidden.
				if(node2 ==null || node2.isVisible() ==false)
					continue;
				//没有关联字段，不显示连线
				if((fieldname =node.getModel().getParentFieldNames(false)) ==null) continue;
				if((keyname = node2.getModel().getKeyNames(false)) ==null)continue;
				
				// Joins the row of the child's parent field to the row of the parent's key. If
				// either row has no bounds, the line is skipped.
				rect = node.getRowBounds(node.getModel().getPropIndex(fieldname));
				if(rect==null) continue;
				rect2 = node2.getRowBounds(node2.getModel().getPropIndex(keyname));
				if(rect2 ==null) continue;
				// The line runs from the right edge of the left row to padding*2+16 short of the
				// right row's x. For example, rows at x=100 (width 80) and x=400 give a line from
				// 180 to 400-2*padding-16.
				if(rect.getCenterX() < rect2.getCenterX()){
					g2.drawLine(rect.x+rect.width, (int) rect.getCenterY(),
							rect2.x -NodeStyle.padding*2-16, (int)rect2.getCenterY());
				}else{
					g2.drawLine(rect2.x+rect2.width, (int) rect2.getCenterY(),
							rect.x-NodeStyle.padding*2-16, (int)rect.getCenterY());
				}
			}
		}
	}
	//取得当前点击处的节点
	public FieldNode getItemAt(Point2D p) {
		// Locked and hidden nodes are skipped. Any exception is printed and null is returned.
		try{
			synchronized(items){
            	// Runs the iterator to the end and then steps backwards, so the topmost node wins.
            	ListIterator it = items.listIterator();
            	//跳到Iterator的队尾
            	while(it.hasNext()){
            		it.next();
            	}
            	//向前走，队列Z序在上的先测试
            	FieldNode node2 =null;
            	while(it.hasPrevious()){
            		node2 =(FieldNode) it.previous();
            		if(node2.isLocked() == false && node2.isVisible()){
            			if(node2.getHitDraw(p,false,false,1.0) != null) return node2;
            		}
            	}
			}
		}catch(Exception e){
			System.err.println(e);
		}
    	return null;
	}
	//按类型编号查找节点
	private FieldNode findItemById(int typeid){
		// Returns the first node in list order with that typeId, or null.
		for(FieldNode node:(ArrayList<FieldNode>)items){
			if(node.getModel().typeId ==typeid) return node;
		}
		return null;
	}
	//取得指定位置点击的标准的句柄编号位置，正常的话返回一个句柄，如果无则返回null；
	public HitResult getHandleAt(Point2D p){
		// Unlike getItemAt, locked nodes are tested here. The node's own HitResult is returned.
		try{
			synchronized(items){
            	ListIterator it = items.listIterator();
            	//跳到Iterator的队尾
            	while(it.hasNext()){
            		it.next();
            	}
            	//向前走，队列Z序在上的先测试
            	FieldNode node =null;HitResult ret =null;
            	while(it.hasPrevious()){
            		node =(FieldNode) it.previous();
            		if(node.isVisible() ==false) continue;
                	ret =node.hitTest(p);
                	if(ret != null) return ret;
            	}
            	return null;
			}
		}catch(Exception e){
			System.err.println(e);
		}
    	return null;
	}
	public Color getBackground(){
		return background;
	}
	public Domain getWorld() {
		return world;
	}
	
}
