/*
 * Shows icon buttons in a wrapping grid, marks one as selected with a red line border, and reports
 * mouse actions on them to a ButtonEventListener. addButton builds a DraggableButton, appends it
 * both to the panel's children and to the buttons vector, and selects index 0 again; the sizing
 * and layout methods then fit as many fixed-size columns as the parent's width allows. One shared
 * ButtonMouseListener maps the button under the mouse back to its child index, updates the
 * selection and passes that index to the listener, which must be set before the first click.
 * Buttons given drag data start a move drag after storing that data in the application's drag
 * context.
 */
package com.zalnovia.DCSHMI.Editor.ThirdParty;

import RalraVio.Base.StringTransferable;

import com.x3.RalraVio.docview.AppContext;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

public class ButtonPanel2 extends JPanel implements ActionListener{
	protected int horizontalGap=5;
	protected int verticalGap=5;
	private int selectedIndex= -1;
	/**
	 * One instance serves every button; it finds the clicked one by comparing the event source
	 * with each child in turn.
	 */
	private ButtonMouseListener mouseListener=new ButtonMouseListener(this );
	private Border bevelBorder=BorderFactory.createBevelBorder(BevelBorder.RAISED);
	private Border selectedBorder=BorderFactory.createLineBorder(Color.RED);
	private Dimension buttonSize=new Dimension(48,32);

	/**
	 * Called without a null check on every click, so setEventListener must run before the user can
	 * click a button.
	 */
	private ButtonEventListener eventListener;

    /**
	 * public void setEventListener
	 * @param process ButtonEventListener
	 */
     public void setEventListener(ButtonEventListener process)
     {
    	eventListener=process;
     }

    /**
     * Kept in step with the panel's children: addButton grows both and removeButton shrinks both,
     * so an index names the same button in each.
     */
    private Vector buttons=new Vector();
    protected  int keyType;

	public ButtonPanel2(){
	       this(-1);
	}

	public ButtonPanel2(int keyType){
		super();
		setBackground(new Color(128,128,128));
		this.keyType=keyType;
	}

   public ButtonPanel2(Dimension demiz){
               setBackground(new Color(128,128,128));
        // keyType stays 0 with this constructor. setSize copies the width and height into this
        // panel's own buttonSize, so later changes to demiz do not resize the buttons.
        buttonSize.setSize(demiz);
    }

    public void addIcon(String text,ImageIcon icon,String description){
        addButton(text,icon,description,null);
    }

	public void addButton(String text,ImageIcon icon,String description,Object dragData){
		DraggableButton btn=new DraggableButton(dragData);
		btn.setIcon(icon);
		btn.setText(text);
		btn.setToolTipText(description);
		btn.setPreferredSize(buttonSize);
		btn.setVerticalTextPosition(SwingConstants.BOTTOM);
		btn.setHorizontalTextPosition(SwingConstants.CENTER);
		btn.setFocusPainted(false);
		btn.setOpaque(false);

		btn.revalidate();
		btn.addMouseListener( mouseListener);
		add(btn);
		buttons.add(btn);
		// Every add moves the selection back to the first button, so after a batch of adds index 0
		// is selected.
		this.setSelectIndex(0);

		
	}

	public int getBtnCount()
	{
	    return buttons.size();
	}

     public void removeButton(int index)
     {
              remove(index);
              buttons.remove(index);
              revalidate();
     }

     public int getSelectedIndex()
     {
    	return selectedIndex;
     }

	public void clear()
	{
		// Removes index 0 repeatedly, so both lists shrink from the front until the vector is
		// empty.
		while(buttons.size()>0)
	     this.removeButton(0);
	}

	public void actionPerformed(ActionEvent e) {
	        Object s=e.getSource();
	}

      public Dimension getPreferredSize(){
               int w=5;
               int h=5;
               int nmembers=getComponentCount();

               // With no buttons the panel asks for just one gap in each direction.
               if(nmembers==0)
   		return new Dimension(horizontalGap,verticalGap);

		Dimension d=buttonSize;
		w=d.width;
		h=d.height;

               Container pp=getParent();
		// Columns are how many cells of width w plus one gap fit into the parent's width after the
		// leading gap, at least 1. Example: parent 200 wide, 48-pixel buttons: (200-5)/(48+5) = 3
		// columns. The panel must already have a parent.
		int ncol=Math.max((pp.getSize().width-horizontalGap)/(w+horizontalGap),1);

               int nrows= nmembers/ncol;

               // Rounds the row count up: 7 buttons in 3 columns give 7/3 = 2, and 2*3 < 7 makes
               // it 3 rows.
               if(nrows*ncol<nmembers)
			   nrows++;

		// Continuing the example: width 3*(48+5)+5 = 164 and height 3*(32+5)+5 = 116, before
		// insets are added.
		w=ncol*(w+horizontalGap)+horizontalGap;
		h=nrows*(h+verticalGap)+verticalGap;

              Insets ins= getInsets();
              w+=ins.left+ins.right;
              h+=ins.top+ins.bottom;
         return new Dimension(w,h);
 }

/**
 * Minimum and maximum both equal the preferred size, so a parent layout cannot stretch or squeeze
 * the grid.
 */
public Dimension getMaximumSize(){
		      return getPreferredSize();
}

public Dimension getMinimumSize(){
    return getPreferredSize();
}

  public void doLayout(){
             Insets ins= getInsets();
             int startx=ins.left+horizontalGap;
             int starty=ins.top+verticalGap;
             int w,h;

             int nmembers=getComponentCount();
	     if(nmembers==0)
  		return;

             // Cells take the first child's preferred size, which addButton set to buttonSize, the
             // same size getPreferredSize uses.
             Dimension d=getComponent(0).getPreferredSize();
             w=d.width;
             h=d.height;
             Container pp=getParent();
             // Same column formula as getPreferredSize, so the grid fills exactly the area that
             // method requested.
             int ncol=Math.max((pp.getSize().width-horizontalGap)/(w+horizontalGap),1);

             int nrows= nmembers/ncol;

             if(nrows*ncol<nmembers)
        	    nrows++;

             int x=startx,y=starty;
             int ncols=0,nrs=0;
             // Cells go left to right; once a row holds ncol cells, x returns to the left edge and
             // y moves down one cell height plus a gap.
             for(int i=0;i<nmembers;i++){
                     if(ncols>=ncol)
                     	break;
                      getComponent(i).setBounds(x,y,w,h);
                     x+=w+horizontalGap;
                     ncols++;
                     if(ncols>=ncol){
                     	nrs++;

                        ncols=0;
                      x=startx;
                      y+=h+verticalGap;
                  }
              }

  }

    /**
     * index must be a valid child position and every child a JButton, since each is cast. The
     * chosen child gets the red border and all others have theirs cleared.
     */
    public void setSelectIndex(int index)
    {
    	((JButton)this.getComponent(index)).setBorder(selectedBorder);
    	for(int i=0;i<this.getComponentCount();i++)
    	{
    		if(i==index) continue;
    		((JButton)this.getComponent(i)).setBorder(null);
    	}
    	this.selectedIndex=index;

    }
	class ButtonMouseListener extends MouseAdapter {
        public ButtonPanel2 panel;

        public ButtonMouseListener(ButtonPanel2 panel) {
            this.panel = panel;
        }

        public void mouseClicked(MouseEvent e) {
            Object source=e.getSource();

        	// Selection changes only on a plain left click: the modifiers must equal BUTTON1_MASK
        	// exactly, so a click with Shift or Ctrl held does not select.
        	if(e.getClickCount()>=1 && e.getModifiers()==InputEvent.BUTTON1_MASK)
        	{
        		for(int i=0;i<ButtonPanel2.this.getComponentCount();i++)
        		{

        			if(source==ButtonPanel2.this.getComponent(i))
        			{
        					ButtonPanel2.this.setSelectIndex(i);
        					break;
        			}
        		}


        	}

        	// These callbacks fire for any mouse button and report the current selection. Swing
        	// delivers a count-1 event before the count-2 one, so a double click gives onClick and
        	// then onLDBClick.
        	if (e.getClickCount()==1)
        	eventListener.onClick(panel,ButtonPanel2.this.getSelectedIndex());

            if (e.getClickCount() >= 2) {
            	int i=ButtonPanel2.this.getSelectedIndex();
             	eventListener.onLDBClick(panel,ButtonPanel2.this.getSelectedIndex());
            }


        }

	     public void mousePressed(MouseEvent e)
	     {
		       // The cast holds because this listener is only added to buttons created in
		       // addButton.
		       JButton source=(JButton)e.getSource();


		       // A plain right press selects the pressed button and calls onRButtonDown, with x
		       // and y relative to that button and comp set to it.
		       if(e.getModifiers()==InputEvent.BUTTON3_MASK)
		       {

			        if(e.getClickCount()>=1 )
			        {
				         for(int i=0;i<ButtonPanel2.this.getComponentCount();i++)
				         {

					          if(source==ButtonPanel2.this.getComponent(i))
					          {

						           ButtonPanel2.this.setSelectIndex(i);
						           break;
					           }
				         }
			        }

			        int index=ButtonPanel2.this.getSelectedIndex();
			        if(index>=0){
			         	eventListener.onRButtonDown(panel,e.getX(),e.getY(),source,index);
			        }
		     }


	   }
  }
     public interface ButtonEventListener
    {
	    public void onRButtonDown(Object sender,int x, int y,Component comp, int key);
	    public void onLDBClick(Object sender, int key);
	    public void onClick(Object sender,int key);
    }

     /**
      * The button acts as its own drag gesture and drag source listener; the source callbacks are
      * left empty.
      */
     public class DraggableButton extends JButton  implements DragSourceListener,DragGestureListener
     {
          private DragSource dragSource = null;
          private Object dragData;

          public DraggableButton(Object dragData)
          {
        	  // Buttons without drag data are not draggable
        	  if(dragData!=null){
                  dragSource = DragSource.getDefaultDragSource();
                  this.dragData=dragData;
              
                  // The button registers itself as gesture listener, so dragGestureRecognized
                  // below runs when a move drag begins on it.
                  dragSource.createDefaultDragGestureRecognizer(
                          this, DnDConstants.ACTION_MOVE, this);	  
        	  }
       	  
          }


          public void dragEnter(DragSourceDragEvent dsde) {
          }

          public void dragOver(DragSourceDragEvent dsde) {
          }

          public void dropActionChanged(DragSourceDragEvent dsde) {
          }

          public void dragExit(DragSourceEvent dse) {
          }

          public void dragDropEnd(DragSourceDropEvent dsde) {
          }

          public void dragGestureRecognized(DragGestureEvent dge) {

        	  // The payload goes into the shared drag context before startDrag, so it is already
        	  // set when the drag starts.
        	  AppContext.getInstance().getDragContext().setValue(dragData);
        	  StringTransferable transferable=new StringTransferable();
        	  dge.startDrag(DragSource.DefaultMoveDrop,transferable);
          }
     }
}
