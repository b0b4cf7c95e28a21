/*
 * Holds the list of selected components and one primary among them, and sends registered
 * ComChangeListeners a new Selection after changes. handleMousePress finds the topmost eligible
 * component under the pointer. Depending on Ctrl and Shift it then replaces, extends, shrinks or
 * re-primaries the selection, or starts a rubber band on empty space. dragRubberBand and
 * finishRubberBand XOR-draw the band and select what it covers. selectAll, selectSameCasper and
 * invertSelection build candidate lists from the active layer's children. Entries added through
 * setSelection keep the layer's child order, and component selected flags are set or cleared as
 * members join or leave.
 */
package com.zalnovia.DCSHMI.Editor.canvas;

import RalraVio.GUI.ShapeFunc;
import RalraVio.GUI.XUIComponent;
import RalraVio.GUI.XUILayer;
import RalraVio.GUI.ZCasper;
import RalraVio.GUI.ZCasperDraw;

import com.zalnovia.DCSHMI.Editor.EditorApp;
import com.zalnovia.DCSHMI.Editor.design.Selection;
import com.zalnovia.DCSHMI.Editor.draw.ComChangeListener;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Vector;

public class SelectionManager
{    
    // 框选
    private boolean rubberBanding=false;
    // 所有选中的部件
	private LinkedList selection=new LinkedList();
    // Primary 部件
    private XUIComponent primary;
    
    /**
     * Registered ComChangeListeners; each receives a fresh Selection built from primary and the
     * live selection list.
     */
    private Vector listeners=new Vector();
	
    /**
     * Band anchor set on press; dragCurrent holds the corner last drawn, which is needed to
     * XOR-erase the previous band before the next is drawn.
     */
    private Point2D dragStart=new Point2D.Double(0,0);
    private Point2D dragCurrent=new Point2D.Double(0,0);
    
    private SchematicPanel editor;
	
	public SelectionManager(SchematicPanel editor){	this.editor=editor;	}
    public boolean isRubberBanding(){return rubberBanding;}
    
    public void addListener(ComChangeListener listener)
    {
        listeners.add(listener);
    }
    public void fireSelectionChanged()
    {
        for(Object o: listeners)((ComChangeListener)o).onComChanged(
        		new Selection(primary,selection));
    }
	public void reset(){}
	
	public Object getPrimaryObject(){return primary;}
	/**
	 * toArray gives a separate array, whereas getSelection returns the live list that this class
	 * edits.
	 */
	public Object[] getSelectedArray(){return selection.toArray();}	
	public XUIComponent getPrimary(){return primary;}
	public int getSelectionCount(){return selection.size();}
	
	//*****************************************************************************
	//  选择功能函数
	//*****************************************************************************


	public LinkedList getSelection(){ return selection;	}

	// 将 Primary 切换到选择集中的下一个部件
	public void selectNext()
	{
		// Finds primary's position, steps past it and takes the next entry, wrapping to the first;
		// e.g. with [A,B,C] and primary C nothing follows C, so A becomes primary.
		if(selection.size()<=1)return;
		
		int index=selection.indexOf(primary);
		ListIterator it=selection.listIterator(index);it.next();
		if(it.hasNext())
			setPrimary((XUIComponent) it.next());
		else setPrimary((XUIComponent) selection.getFirst());
	}	
	public void deselect(XUIComponent com)
	{
		// Components not in the list are ignored. Removing the primary makes the first remaining
		// entry primary, and emptying the list sets primary to null.
		if(!selection.contains(com))return;
		
		selection.remove(com);
		com.SetIfSelected(false);
		if(selection.size()==0)primary=null;
		else if(primary.equals(com))primary=(XUIComponent) selection.getFirst();
				
		for(Object o: listeners)((ComChangeListener)o).onComChanged(new Selection(primary,selection));
	}	
	public void setPrimary(XUIComponent com)
	{
		// Listeners are not told when com is already primary, and com is not added to the list
		// here.
		if(primary.equals(com))return;

		primary=com;
		for(Object o: listeners)
			((ComChangeListener)o).onComChanged(new Selection(primary,selection));
	}
	public boolean isEmpty()
	{
		if(selection.size()==0)return true;
		else return false;
	}
	
    // 开始框选
    public boolean handleMousePress(int nFlags,Point2D gp)
    {
        XUIComponent    com=null;
        
    	boolean isCtrl=(nFlags&MouseEvent.CTRL_MASK)!=0? true:false;
    	boolean isShift=(nFlags&MouseEvent.SHIFT_MASK)!=0? true:false;
        
        // Zoom rate of the active layer, used for hit tests on each child.
        double zoomRate=editor.getGraph().GetActiveUILayer().GetActiveZoomRate();
        
        // Cleared on every press; only a press on empty space without Ctrl sets it again.
        rubberBanding=false;   // 默认为 false
        dragStart.setLocation(gp);
        dragCurrent.setLocation(gp);

        ListIterator itChild=null;
        // 逆序遍历所有子部件，最上层的部件优先被选中
		itChild=editor.getGraph().getAllChilds().listIterator();
        // Runs the iterator to the end so the loop below walks children from last to first, which
        // tests the topmost ones first.
        while(itChild.hasNext())
        {   	
        	itChild.next();
        }
        
        while(itChild.hasPrevious()){
        	
        	com=(XUIComponent)itChild.previous();
        	
            // A component qualifies only when bit 4 is clear, its draw object is visible, its type
            // is 11 or 52 and the point hits it. com is reset after each miss so it ends null when
            // nothing qualifies.
            if(!com.IsBitSet(4) && com.GetDrawObject().isVisible())
            if(com.GetDrawObject().GetDrawObType()==11
                    || com.GetDrawObject().GetDrawObType()==52)
            if(com.GetDrawObject().GetHitInfo(gp,zoomRate,false).isHit())
                break;
            com=null;
        }
        
        // Empty space: with Ctrl nothing changes and false is returned; otherwise the selection is
        // cleared and a rubber band begins.
        if(com==null){
        	// 左键单击按下，且无 control 点，清除所有选择
        	if(isCtrl)
        		return false;
        	
        	rubberBanding=true;
        	
            this.clearSelection(true);
            
         	return true;
        }
        		
        // Clicking the primary: with Ctrl+Shift and two or more selected it is removed and the
        // last entry becomes primary. With Shift alone, members of the primary's type are kept
        // from the current selection. Anything else returns false with no change.
        if(primary==com)
        {
            if(selection.size()>=2 && isCtrl && isShift)
            {
                selection.remove(com);
                primary=(XUIComponent)selection.getLast();
                
                com.SetIfSelected(false);
                // Passing the live list makes setSelection skip re-adding its members, so it only
                // sets primary and notifies.
                setSelection(selection,primary);					
                return true;
            }
            else if(isShift)
            {	
                selectSameType(selection,primary);
                return true;
            }
            return false;
        }
        else if(selection.contains(com))
        {
            if(selection.size()>=2 && isCtrl && isShift)
            {
                selection.remove(com);
                primary=(XUIComponent)selection.getLast();
                
                com.SetIfSelected(false);
                setSelection(selection,primary);	
                return true;
            }
            else if(selection.size()>=2 && isCtrl)
            {
                setSelection(selection,com);
                return true;
            }
            else if(isShift)
            {	
                selectSameType(selection,primary);
                return true;
            }
            
            return false;
        }	
        else
        {
            // Clicking an unselected component: Ctrl adds it as primary, Shift selects every layer
            // child of its type, and a plain click replaces the selection with it alone; all three
            // return true.
            if(isCtrl)
                setSelection(null,com);
            else if (isShift)
            {
                selectSameType(editor.getGraph().GetActiveUILayer().GetAllLayerChilds(),com);
            }
            else
            {
                // 清除所有，重新选择
                clearSelection(true);
                
                setSelection(null,com);
            }
            return true;
        }

    }
	
    // 选择相同部件，暂时可以直接根据类型
    private void selectSameType(LinkedList list,XUIComponent primary)
    {
        // Keeps components from list whose draw type equals primary's, adding primary if absent,
        // then clears and reselects with the result. The new list is built before clearSelection
        // because list may be the live selection, which clearSelection empties.
        XUIComponent        com=null;
        LinkedList     	selection=new LinkedList();
        Iterator        iter=list.iterator();
        
        while(iter.hasNext())
        {
            com=(XUIComponent)iter.next();
            
            // 选择相同类型的 Component
            if(com.GetDrawObject().GetDrawObType()==primary.GetDrawObject().GetDrawObType())
            {
                selection.add(com);
            }
        }
        
        if(!selection.contains(primary))
            selection.add(primary);
        
        clearSelection(true);
        
        setSelection(selection,primary);
        
        return;
    }
    
    public void clearSelection(boolean redraw)
    { 
    	// Unmarks every member, drops primary, empties the list and notifies listeners with the
    	// empty selection.
    	Iterator i=selection.iterator();
        XUIComponent c;
        while(i.hasNext())
        {
            c=(XUIComponent)i.next();
            c.SetIfSelected(false);
        }
    	
        primary=null;
        selection.clear();
		
        for(Object o: listeners)
        	((ComChangeListener)o).onComChanged(new Selection(primary,selection));        
        return;
    }
    
    // 框选拖拽
    public void dragRubberBand(int nFlags,Point2D gp)
    {
        if(rubberBanding)
        {
            // The band from dragStart to dragCurrent is drawn again to erase it, and then the band
            // to gp is drawn. min and abs normalise the corners so dragging up or left works; e.g.
            // start (50,50) and pointer (20,70) give (20,50,30,20).
            Graphics2D g = (Graphics2D )editor.getGraphics();
            g.setXORMode(Color.RED);
            // Clean 然后 Redraw
            Rectangle2D Rect2D= new Rectangle2D.Double(Math.min(dragStart.getX(),dragCurrent.getX()),Math.min(dragStart.getY(),dragCurrent.getY()),
            		Math.abs(dragStart.getX()-dragCurrent.getX()),Math.abs(dragStart.getY()-dragCurrent.getY()));
            g.draw(Rect2D);
            Rect2D= new Rectangle2D.Double(Math.min(dragStart.getX(),gp.getX()),Math.min(dragStart.getY(),gp.getY()),
            		Math.abs(dragStart.getX()-gp.getX()),Math.abs(dragStart.getY()-gp.getY()));            
            g.draw(Rect2D);
            
            dragCurrent.setLocation(gp);
        }
    }
    public void finishRubberBand(int nFlags,Point2D gp) // 框选 Finish
    {	
        if(rubberBanding)
        {
        	Graphics2D g = (Graphics2D )editor.getGraphics();
        	g.setXORMode(Color.RED);
        	// Clean 然后 Redraw
        	Rectangle2D Rect2D= new Rectangle2D.Double(Math.min(dragStart.getX(),dragCurrent.getX()),Math.min(dragStart.getY(),dragCurrent.getY()),
        			Math.abs(dragStart.getX()-dragCurrent.getX()),Math.abs(dragStart.getY()-dragCurrent.getY()));
        	g.draw(Rect2D);
        	Rect2D= new Rectangle2D.Double(Math.min(dragStart.getX(),gp.getX()),Math.min(dragStart.getY(),gp.getY()),
        			Math.abs(dragStart.getX()-gp.getX()),Math.abs(dragStart.getY()-gp.getY()));            
        	g.draw(Rect2D);
        	
            // The final band drawn above also serves as the selection area.
            final Rectangle2D ValidateRect=Rect2D;
           
            // A band wider than 5 is searched for components; otherwise the selection is cleared.
            if(ValidateRect.getWidth()>5 && ValidateRect.getWidth()>5)
            {
                LinkedList comList=findComponentsIn(ValidateRect);
                
                // 有选择全选择
                if(comList==null || comList.size()>0)
                {
                    setSelection(comList,null); 	             
                }
            }
            else
            {
                // 清除所有选择
                clearSelection(true);
            }

            // 重新绘制矩形路径
            ShapeFunc.InflateRectTo(ValidateRect, 25);
            // The band area, grown by 25 through ShapeFunc, is repainted to wipe the XOR traces.
            editor.repaint(ValidateRect.getBounds());
        }
        else
        {
            // A release with no active band clears the selection.
            clearSelection(true);
        }
        
        rubberBanding=false;
    }
    
    
    private LinkedList findComponentsIn(Rectangle2D af)
    {
        XUIComponent    com;
        Iterator        itChild=null;
        double          zoomRate;
        LinkedList selectList=null;

    	// Returns null for an area under 10 on either side; otherwise it returns a list, which may
    	// be empty.
    	if(af.getHeight()<10 || af.getWidth()<10)return null;
        
    	selectList=new LinkedList();
    	
    	XUILayer layer=editor.getGraph().GetActiveUILayer();
    	zoomRate=layer.GetActiveZoomRate();
        // 遍历所有子部件，而不是可见范围内
        itChild=layer.GetAllLayerChilds().iterator();
     
        while(itChild.hasNext())
        {
        	com=(XUIComponent)itChild.next();
        	// Components with bit 4 set, edit-locked ones and any whose type is not 11 or 52 are
        	// skipped.
        	if(!com.IsBitSet(4) && !com.GetIfEditLocked())
        	{
            	if(com.GetDrawObject().GetDrawObType()!=11
            			&& com.GetDrawObject().GetDrawObType()!=52)continue;
            	
	    			
	        	Rectangle rect=com.GetDrawObject().GetRect(zoomRate).getBounds();
	        	// A rectangle with zero width or height is widened to 2 so it can still be
	        	// contained or intersected; e.g. a 0 by 40 line becomes 2 by 40.
	        	if(rect.getWidth()<1)rect.setSize(2,(int)rect.getHeight());
	        	if(rect.getHeight()<1)rect.setSize((int)rect.getWidth(),2);

	        	// 按设置决定部件需完全落在框内，还是与框相交即可
	        	if(EditorApp.getInstance().getWorkspace().rubberBandSelectsAll)
	        	{
	        		// The workspace setting chooses between full containment and simple overlap.
	        		if(af.contains(rect))selectList.add(com);
	        	}
	        	else 
	        		if(af.intersects(rect))selectList.add(com);
            }            
                      
        }
        
        
        return selectList;
    	
    }
    
	// Here Primary can be null
	public void setSelection(LinkedList list,XUIComponent primary)
	{
		// Adds list members, skipping those with bit 4 set, in layer order and marks them
		// selected; passing the live list skips this step. A given primary is added if missing and
		// made primary, and otherwise the first entry becomes primary. If both arguments are null,
		// the method returns without notifying.
		if(list==null && primary==null)return;
		
		Iterator i;
		XUIComponent c;
		
		if(list!=null && list!=selection)
		{
			i=list.iterator();
			while(i.hasNext()){
				c=(XUIComponent)i.next();
				if(c.IsBitSet(4))continue;
				
				addToSelection(c,false);
				c.SetIfSelected(true);
			}
		}
		
		if(primary!=null)
		{
			if(!selection.contains(primary))
			{
				primary.SetIfSelected(true);
				addToSelection(primary,false);
			}
			this.primary=primary;
		}
		else if(selection.size()>0)this.primary=(XUIComponent)selection.getFirst();
		
		for(Object o: listeners)((ComChangeListener)o).onComChanged(new Selection(this.primary,selection));
	}
	// 按图层中的顺序插入到选择集
	private void addToSelection(XUIComponent com,boolean last)
	{
		// Inserts com before the first member that sits later in the layer's child list, so the
		// list keeps layer order; e.g. members at layer indexes 2 and 7 with com at 5 give 2, 5,
		// 7. When no member sits later, or last is true, com is appended.
		if(last)
			selection.add(com);
		else
		{
			int selIndex;
			
			int comIndex=editor.getGraph().GetActiveUILayer().GetAllLayerChilds().indexOf(com);
			boolean success=false;
		
			Iterator i=selection.iterator();
			while(i.hasNext())
			{
				XUIComponent c=(XUIComponent)i.next();
				int cIndex=editor.getGraph().GetActiveUILayer().GetAllLayerChilds().indexOf(c);
				selIndex=selection.indexOf(c);
				if(cIndex>comIndex)
				{
					selection.add(selIndex,com);
					success=true;
					break;
				}
			}
		
			if(!success) selection.add(com);
		}	
	}
	
	//*****************************************************************************
	//  选择功能函数
	//*****************************************************************************

	public void selectAll()
	{
		// Returns early when the active layer has no children. Otherwise it replaces the selection
		// with children of type 11 or 52 in layer order, and the first one becomes primary.
		LinkedList layerChilds=editor.getGraph().GetActiveUILayer().GetAllLayerChilds();
		if(layerChilds.size()==0)return;
		
		for(Object o: selection)((XUIComponent)o).SetIfSelected(false);
		selection.clear();
		
		Iterator itChild=layerChilds.iterator();
		while(itChild.hasNext())
		{
			XUIComponent component=(XUIComponent)itChild.next();
			if(component.GetDrawObject().GetDrawObType()==11
				|| component.GetDrawObject().GetDrawObType()==52
						)
			{			
				selection.add(component);
				component.SetIfSelected(true);
			}
		}
		// Reset Primary
		primary=selection.isEmpty()?null:(XUIComponent)selection.getFirst();
		
		// Update Selection Information
		for(Object o: listeners)((ComChangeListener)o).onComChanged(new Selection(primary,selection));
	}
	
	public void selectSameCasper()
	{
		// Runs only when exactly one component of type 40 is selected. It collects the other
		// type-40 layer children whose casper equals the primary's and adds them through
		// setSelection, keeping the primary.
		if(primary==null || selection.size()!=1 || primary.GetDrawObject().GetDrawObType()!=40)return;
		
		LinkedList list=new LinkedList();
		ZCasper casper=((ZCasperDraw) primary.GetDrawObject()).getCasper();
		if(casper==null)return;
		
		Iterator itChild=editor.getGraph().GetActiveUILayer().GetAllLayerChilds().iterator();
		
		while(itChild.hasNext())
		{
			XUIComponent com=(XUIComponent)itChild.next();
			if(com.equals(primary))continue;
			
			if(com.GetDrawObject().GetDrawObType()==40)
			{
				ZCasper c2=((ZCasperDraw) com.GetDrawObject()).getCasper();
				if(c2==null)continue;
				
				if(c2.equals(casper))
					list.add(com);
			}
		}	
			
		setSelection(list,primary);
	}
	
	public void invertSelection()
	{
		LinkedList invList;
		
		// Candidates are layer children that are not selected and are of type 11 or 52. They are
		// checked against the live list before clearSelection empties it, so listeners are told
		// twice: once empty, once with the result.
		LinkedList selection=getSelection();
		
		invList=new LinkedList();
		Iterator i=editor.getGraph().GetActiveUILayer().GetAllLayerChilds().iterator();
		XUIComponent c;
		while(i.hasNext()){
			c=(XUIComponent)i.next();
			if(selection.contains(c))continue;
			
			if(c.GetDrawObject().GetDrawObType()!=11 
					&& c.GetDrawObject().GetDrawObType()!=52)continue;				

			invList.add(c);
		}			
		clearSelection(false);
		setSelection(invList,null);
	}
	

}
