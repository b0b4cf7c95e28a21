/*
 * Lets the user pick one of a list of drawing objects by clicking its thumbnail in a single
 * horizontal row. The Vector constructor renders each object into a 60x60 image and hands it to
 * the inner ThumbnailStrip, using the object's list position as the cell's action number. It then
 * appends one placeholder cell numbered -1. Clicks update the strip's selected action number, and
 * getValue2 maps that number back to the object in items.
 */
package com.zalnovia.DCSHMI.ZPropertyTable.editors;

import RalraVio.GUI.BaseDrawOb;

import com.zalnovia.DCSHMI.ZPropertyTable.PropertyEditorPanel;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;

public class AppearanceEditor extends PropertyEditorPanel
{
	private JScrollPane scrollPane = null;
	private ThumbnailStrip thumbnails = null;
	
	/**
	 * Objects shown in the strip; each cell's action number is its index here, which is what lets
	 * getValue2 call items.get directly.
	 */
	private java.util.Vector items = null;
	
	@Override
	public Object getValue2()
	{
		// thumbnails is created only by the Vector constructor. A negative result means nothing is
		// selected or the placeholder is selected; with three items, clicking the third cell gives
		// 2 and so items.get(2).
		int sel = this.thumbnails.getSelectedIndex();
		if(sel<0)
		{
			return null;
		}
		Object o = items.get(sel);
		return o;
	}
	@Override
	public void setValue5(Object anObject){}
	@Override
	public ImageIcon getIcon(Object value){return null;}
	@Override
	public String getText2(Object value)
	{
		String ret = RM.gs("样子");
		return ret;
	}
	@Override
	public String getTitle(){return RM.gs("设置外观");}
	
	public AppearanceEditor(){}
	/**
	 * The strip and scroll pane must exist before loadItems fills them; the vertical scroll bar is
	 * hidden, so the row only scrolls sideways.
	 */
	public AppearanceEditor(Vector items)
	{
		thumbnails = new ThumbnailStrip();
		scrollPane = new JScrollPane(thumbnails);
		scrollPane.getVerticalScrollBar().setUnitIncrement(20);
		this.setLayout(new BorderLayout());

		this.items = items;
		
		JToolBar toolBar = new JToolBar();
		toolBar.setFloatable(false);
		toolBar.addSeparator(new Dimension(2000,10));

		add(toolBar,BorderLayout.NORTH);
		add(scrollPane,BorderLayout.CENTER);
		scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
		this.setPreferredSize(new java.awt.Dimension(600,120));
	
		loadItems(items);
	}
	private void loadItems(Vector items)
	{
		thumbnails.clear();
		
		BaseDrawOb ob = null;
		//load
		for(int i=0;i<items.size();i++)
		{
			ob = (BaseDrawOb)items.get(i);
			java.util.ArrayList anims = new java.util.ArrayList();
			// Each item gets a one-frame list, so double-clicking these cells always cycles back
			// to the same image.
			anims.add(ob.GetBitmapFromDraw(new Dimension(60,60)));
			thumbnails.addItem(anims,i);
		}
		
		//load default
		thumbnails.addItem(null,-1);
		
		// The cell added just before has action number -1 and text instead of an icon.
		// selectItem(0) selects the first object; when items is empty, cell 0 is that placeholder,
		// so nothing is highlighted and the selection stays -1.
		this.thumbnails.selectItem(0);
		this.scrollPane.getVerticalScrollBar().setValue(0);
		this.revalidate();
	}
	/**
	 * Row of 60x60 label cells; cell i in strip matches entry i of ints, frames and frameNums, so
	 * every add and remove must touch all of them at the same position.
	 */
	class ThumbnailStrip extends JPanel
	{
	  private JPanel strip = new JPanel();
	
	  public ThumbnailStrip() {
	    strip.setLayout( new PaddedRowLayout(10,5) );
	
	    strip.setBackground(new Color(167,194,224)  );
	    add(strip, BorderLayout.CENTER );
	
	    strip.setBorder( BorderFactory.createEtchedBorder( EtchedBorder.RAISED ));
	  }
	
	  /**
	   * Replaces the layout manager instead of changing the current one, then lays the cells out
	   * again at once.
	   */
	  public void setSpacing( int hGap, int vGap ) {
	    strip.setLayout( new PaddedRowLayout(hGap,vGap));
	    strip.doLayout();
	  }
	
	  public JPanel getStrip() {return strip;}
	
	  /**
	   * The first frame of anims is shown and cast to ImageIcon. A null or empty list makes a text
	   * cell with frame number -1, which double-clicks leave alone. All cells share one click
	   * listener.
	   */
	  public void addItem( java.util.ArrayList anims,int actNum){
	    frames.add(anims);
	    ints.add( new Integer(actNum) );
	
	    JLabel c = new JLabel();
	    c.setHorizontalAlignment(javax.swing.JLabel.CENTER);
	    c.setVerticalAlignment(javax.swing.JLabel.CENTER);
	    c.setIconTextGap(0);
	    c.setText(null);
	    c.setPreferredSize(new java.awt.Dimension(60,60));
	    if(anims!=null && anims.size()>0)
	    {
	      c.setIcon((ImageIcon)anims.get(0) );
	      this.frameNums.add(new Integer(0));
	    }
	    else
	    {
	      c.setText(RM.gs("空元件"));
	      this.frameNums.add(new Integer(-1));
	    }
	
	
	    strip.add( c );
	    c.revalidate();
	    c.addMouseListener( tmbListener );
	    strip.doLayout();
	  }
	
	  /**
	   * Looks up the first cell whose action number equals actNum and falls back to cell 0 when
	   * none matches. Only an actNum above zero moves the highlight, but selectedIndex takes
	   * actNum in every case.
	   */
	  public void setSelectedIndex(int actNum) {
	    int index = 0;
	    for( int i=0; i<ints.size(); i++ ){
	      int value = ((Integer)ints.get(i)).intValue();
	      if( value == actNum ){
	        index = i;
	        break;
	      }
	    }
	    if( actNum >0 ){
	      JLabel c = (JLabel) getCell(index );
	      c.setBorder( tmbBorder );
	      c.setBackground(Color.RED);
	      //reset the other cells
	      for( int i=0; i<getCount(); i++ ){
	        if(i!=index){
	          getCell(i).setBackground(Color.white);
	          ((JLabel) getCell( i )).setBorder( null );
	        }
	      }
	    }
	    selectedIndex = actNum;
	  }
	
	  /**
	   * Takes a cell position, not an action number. The highlight moves only for cells with a
	   * non-negative action number, while selectedIndex always becomes the cell's action number,
	   * so choosing the placeholder sets -1.
	   */
	  public void selectItem(int i)
	  {
	    if(((Integer)ints.get(i)).intValue()>=0)
	    {
	      JLabel c = (JLabel) getCell(i);
	      c.setBorder( tmbBorder );
	      c.setBackground(Color.RED);
	      //reset the other cells
	      for( int k=0; k<this.getCount(); k++ ){
	          if(k!=i){
	              getCell(k).setBackground(Color.white);
	              ((JLabel) getCell( k )).setBorder( null );
	          }
	      }
	    }
	    this.selectedIndex = ((Integer)ints.get(i)).intValue();
	  }
	
	  public void clearHighlights() {
	    for( int i=0; i<getCount(); i++ ){
	      getCell(i).setBackground(Color.white);
	      ((JLabel) getCell( i )).setBorder( null );
	    }
	  }
	
	  public int  getSelectedIndex() {return selectedIndex;}
	
	  /**
	   * Removing at one position from the panel and all three lists keeps them aligned; later
	   * cells shift down but keep their action numbers.
	   */
	  public void removeItem( int i ){
	    strip.remove(i);
	    ints.remove(i);
	    frames.remove(i);
	    frameNums.remove(i);
	    strip.doLayout();
	  }
	
	  public Component getCell( int i) {return strip.getComponent(i);}
	
	  public int getCount() {return  strip.getComponentCount();}
	
	  /**
	   * removeItem already empties the lists one entry at a time; the clear calls and the reset to
	   * -1 leave an empty strip with no selection.
	   */
	  public void clear() {
	    while( getCount() > 0  )
	      removeItem(0);
	    ints.clear();
	    frames.clear();
	    frameNums.clear();
	    selectedIndex = -1;
	  }
	
	  //lays out all components in a single row with fixed gaps
	  class PaddedRowLayout implements LayoutManager {
	
	    int vGap = 0;
	    int hGap = 0;
	    public PaddedRowLayout() { }
	
	    public PaddedRowLayout( int hGap,int vGap ) {
	      this.hGap = hGap;
	      this.vGap = vGap;
	    }
	
	    public void addLayoutComponent(String name, Component comp) {}
	    public void removeLayoutComponent(Component comp) {}
	
	    /**
	     * Width is the sum of each preferred width plus hGap, plus two more gaps and the insets.
	     * Height is the tallest cell plus two vGaps. Three 60x60 cells with gaps 10 and 5 and no
	     * insets give 3*70+20 = 230 by 60+10 = 70.
	     */
	    public Dimension preferredLayoutSize( Container target) {
	      // Holding the AWT tree lock keeps the component list from changing while it is read.
	      synchronized (target.getTreeLock()) {
	        Dimension dim = new Dimension(0, 0);
	        Insets insets = target.getInsets();
	        int n = target.getComponentCount();
	        int wd = 0, ht = 0;
	
	        for (int i = 0 ; i < n ; i++) {
	          Component c = target.getComponent(i);
	          Dimension d = c.getPreferredSize();
	          if (ht < d.height)
	            ht = d.height;
	          wd += d.width + hGap;
	        }//loop over components
	        dim.width = insets.left + insets.right
	                + wd + hGap * 2;
	        dim.height = insets.top + insets.bottom
	                + ht + vGap  * 2  ;
	        return dim;
	      }//synch
	    }
	
	    public Dimension minimumLayoutSize( Container target) {
	      return preferredLayoutSize(target);
	    }
	
	    public void layoutContainer(Container target) {
	      synchronized (target.getTreeLock()) {
	        Insets insets = target.getInsets();
	        int n = target.getComponentCount();
	        if (n == 0)return;
	        // Cells start one hGap in from the left inset, and each next x advances by the
	        // previous preferred width plus hGap, matching the width measured in
	        // preferredLayoutSize.
	        int curX=  insets.left + hGap;
	        for (int i = 0 ; i < n ; i++) {
	          Component c = target.getComponent(i);
	          Dimension d = c.getPreferredSize();
	          c.setBounds( curX,  insets.top + vGap,
	                  target.getHeight() - insets.top - insets.bottom-2*vGap,
	                  d.width);
	          curX+=  d.width + hGap;
	        }//loop over components
	      }//synchr
	    }
	
	    @Override
	    public String toString() {return getClass().getName();}
	  }//end of class

	  class ThumbnailClickListener extends MouseAdapter {

	    @Override
	    public void mousePressed(MouseEvent me){
	      if(  me.getModifiers() ==  MouseEvent.BUTTON3_MASK ){
	    
	    }
	    }
	
	    /**
	     * One click selects the clicked cell unless its action number is negative, so the
	     * placeholder cannot be chosen by mouse. Two or more clicks step that cell to its next
	     * frame and wrap to 0 after the last.
	     */
	    @Override
	    public void mouseClicked(MouseEvent me){
	      Object o= me.getSource();
	      int clickCount = me.getClickCount();
	      if( clickCount ==1 ){  //Highlight
	        for( int i=0 ; i<getCount(); i++){
	          if (o== getCell(i) ){
	            if(((Integer)ints.get(i)).intValue()>=0)
	            {
	              selectItem( i );
	            }
	            break;
	          }
	        }//loop
	      }
	      else if( clickCount >=2 ){ //show next frame
	        for( int i=0 ; i<getCount(); i++){
	          if (o== getCell(i) ){
	            // This local list hides the field of the same name, so the field is reached
	            // through ThumbnailStrip.this.
	            java.util.ArrayList frames = (java.util.ArrayList)ThumbnailStrip.this.frames.get(i);
	            int frameNum = ((Integer)ThumbnailStrip.this.frameNums.get(i)).intValue();
	            if(frames!=null && frames.size()>0)
	            {
	              frameNum = frameNum+1;
	              if(frameNum>=frames.size())
	              {
	                frameNum = 0;
	              }
	              ThumbnailStrip.this.frameNums.set(i, new Integer(frameNum));
	              ((JLabel)o).setIcon((ImageIcon)frames.get(frameNum));
	            }
	
	            break;
	          }
	        }//loop
	      }//else if
	
	
	    }
	  }//end of click listener.==============
	
	
	  //action number of the selected item, -1 when none
	  private int selectedIndex = -1;
	  private java.util.ArrayList ints = new java.util.ArrayList();
	  /**
	   * Frame list of each cell, or null for a cell with no images.
	   */
	  private java.util.ArrayList frames = new java.util.ArrayList();
	  /**
	   * Index of the frame each cell is showing, or -1 for a cell with no frames.
	   */
	  private java.util.ArrayList frameNums = new java.util.ArrayList();
	  private ThumbnailClickListener tmbListener  = new ThumbnailClickListener();
	  private Border tmbBorder = BorderFactory.createBevelBorder(BevelBorder.RAISED);
	
	}
}
