/*
 * Lays out icon labels in a wrapping grid, outlines the selected one in blue, and reports clicks
 * and right presses on them to a BgEventProcess. addIcon appends a JLabel to both the panel's
 * children and the btns vector and selects index 0 again. The sizing and layout methods fit as
 * many fixed-size columns as the parent's width allows. A shared IconMouseListener finds the index
 * of the label under the mouse, updates the selection and passes that index to the handler from
 * setbgEventProcess, which must be set before the first click.
 */
package com.zalnovia.DCSHMI.Editor.ThirdParty;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

public class StaticIconPage extends JPanel implements ActionListener {
	protected int H_GAP = 5;
	protected int V_GAP = 5;

	private int selectedIndex=-1;
	private IconMouseListener mouseListener=new IconMouseListener(this);
	private Border bevelBorder=BorderFactory.createBevelBorder(BevelBorder.RAISED);
	/**
	 * Drawn 2 pixels wide around the selected label; setSelectIndex clears the border on every
	 * other label.
	 */
	private Border selectedBorder=BorderFactory.createLineBorder(new Color(0, 158, 255),2);
	private Dimension buttonSize=new Dimension(48,32);
	
	private BgEventProcess eventProcess;
    /**
         * public void setbgEventProcess(BgEventProcess process)
         * @param process BgEventProcess 它的函数:在鼠标的左键、左键双击、和右键点击情况下做反应。
         */
	    public void setbgEventProcess(BgEventProcess process)
	    {
	    	eventProcess=process;
	    }
	
	/**
	 * Kept in step with the panel's children by addIcon and removeButton, so one index names the
	 * same label in both.
	 */
	protected Vector btns=new Vector();

protected  int iKeyType;
	public StaticIconPage() {
        this(-1);
	}

	public StaticIconPage(int iKeyType)
	{
		super();
		setBackground(new Color(242, 242, 242));
		this.iKeyType=iKeyType;
	}
	public StaticIconPage(Dimension demiz)
	{
	
		setBackground(new Color(242, 242, 242));
		// iKeyType stays 0 with this constructor; setSize copies demiz's width and height into
		// this page's own buttonSize.
		buttonSize.setSize(demiz);
	}
	public void addIcon(String text,ImageIcon icon, String description) {
		JLabel btn=new JLabel();
		btn.setIcon(icon);
		btn.setText(text);
		btn.setToolTipText(description);
		btn.setPreferredSize(buttonSize);
		btn.setVerticalTextPosition(SwingConstants.BOTTOM);
		btn.setHorizontalTextPosition(SwingConstants.CENTER);
		btn.setHorizontalAlignment(JLabel.CENTER);
		btn.setOpaque(false);
		btn.revalidate();
		btn.addMouseListener(mouseListener);
		add(btn);
		btns.add(btn);
		// Each add selects the first label again.
		this.setSelectIndex(0);
	}

	public int getBtnCount()
	{
		return btns.size();
	}

	public void removeButton(int index)
	{
		remove(index);
		btns.remove(index);
		revalidate();
	}

	public int getSelectedIndex()
	{
		return selectedIndex;
	}
	public void clear()
	{
		while(btns.size()>0)
		this.removeButton(0);
	}

	public void actionPerformed(ActionEvent e) {
		Object s=e.getSource();
	}

	public Dimension getPreferredSize(){
		int w = 5;
		int h = 5;
		int nmembers = getComponentCount();

		if (nmembers == 0)
			return new Dimension(H_GAP, V_GAP);

		Dimension d = buttonSize;

		w = d.width;
		h = d.height;

		Container pp = getParent();
		// Example: parent 150 wide with 48-pixel cells gives (150-5)/53 = 2 columns; 5 icons then
		// need 5/2 = 2 rows, rounded up to 3, for a height of 3*(32+5)+5 = 116 plus insets. The
		// page must already have a parent.
		int ncol = Math.max((pp.getSize().width - H_GAP) / (w + H_GAP),1);
		int nrows = nmembers / ncol;
		if (nrows * ncol < nmembers)
			nrows++;
		w = ncol * (w + H_GAP) + H_GAP;
		h = nrows * (h + V_GAP) + V_GAP;
		Insets ins = getInsets();
		w += ins.left + ins.right;
		h += ins.top + ins.bottom;
		return new Dimension(w, h);
	}

	public Dimension getMaximumSize(){
		return getPreferredSize();
	}

	public Dimension getMinimumSize(){
		return getPreferredSize();
	}

	public void doLayout(){
		Insets ins = getInsets();
		int startx = ins.left + H_GAP;
		int starty = ins.top + V_GAP;
		int w, h;

		int nmembers = getComponentCount();
		
		if (nmembers == 0)
			return;

		// Cells use the first label's preferred size, which addIcon set to buttonSize, matching
		// getPreferredSize.
		Dimension d = getComponent(0).getPreferredSize();
		w = d.width;
		h = d.height;

		Container pp = getParent();
		int ncol = Math.max((pp.getSize().width - H_GAP) / (w + H_GAP),1);

		int nrows = nmembers / ncol;
		if (nrows * ncol < nmembers)
			nrows++;

		int x = startx, y = starty;
		int ncols = 0, nrs = 0;
		for (int i = 0; i < nmembers; i++){
			if (ncols >= ncol)
				break;
			getComponent(i).setBounds(x, y, w, h);
			x += w + H_GAP;
			ncols++;
			if (ncols >= ncol){
				nrs++;
				ncols = 0;
				x = startx;
				y += h + V_GAP;
			}
		}

	}
    /**
     * index must be a valid child position and every child a JLabel, since each is cast.
     */
    public void setSelectIndex(int index)
    {
    	((JLabel)this.getComponent(index)).setBorder(selectedBorder);
    	for(int i=0;i<this.getComponentCount();i++)
    	{
    		if(i==index) continue;
    		((JLabel)this.getComponent(i)).setBorder(null);
    	}
    	this.selectedIndex=index;
    
    }
	class IconMouseListener extends MouseAdapter {
        public StaticIconPage page;

        public IconMouseListener(StaticIconPage page) {
            this.page = page;
        }

        public void mouseClicked(MouseEvent e) {
            Object source=e.getSource();

        	// Selection changes only on a plain left click; the modifiers must equal BUTTON1_MASK
        	// exactly.
        	if(e.getClickCount()>=1 && e.getModifiers()==e.BUTTON1_MASK)
        	{
        		for(int i=0;i<StaticIconPage.this.getComponentCount();i++)
        		{
        			
        			if(source==StaticIconPage.this.getComponent(i))
        			{
        					StaticIconPage.this.setSelectIndex(i);
        					break;
        			}
        		}
        		
        		
        	}
        	
        	// Fires for any button with the current selection; a double click delivers a count-1
        	// event first, so onClick comes before onLDBClick.
        	if (e.getClickCount()==1){
        	StaticIconPage.this.eventProcess.onClick(page,StaticIconPage.this.getSelectedIndex());
        	}
            if (e.getClickCount() >= 2) {
            	int i=StaticIconPage.this.getSelectedIndex();
            	StaticIconPage.this.eventProcess.onLDBClick(page,StaticIconPage.this.getSelectedIndex());
            }
        }

	public void mousePressed(MouseEvent e)
	{
		JLabel source=(JLabel)e.getSource();

		
		// A plain right press selects the label and calls onRButtonDown with coordinates relative
		// to that label.
		if(e.getModifiers()==e.BUTTON3_MASK)
		{
			
			if(e.getClickCount()>=1 )
			{
				for(int i=0;i<StaticIconPage.this.getComponentCount();i++)
				{
			
					if(source==StaticIconPage.this.getComponent(i))
					{
					
							StaticIconPage.this.setSelectIndex(i);
							break;
					}
				}		
			}
			
			int index=StaticIconPage.this.getSelectedIndex();
			if(index>=0){
			  StaticIconPage.this.eventProcess.onRButtonDown(page,e.getX(),e.getY(),source,index);
			}
		}

		
	}
    }
}
