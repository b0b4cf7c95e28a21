/*
 * Shows a vertical column of icons from an ImageIconList, one 24x24 cell per icon, and tracks a
 * single selected row. A mouse press picks the row under the pointer, and paint highlights that
 * row. refreshLayout must be called after the list changes so the panel height matches the icon
 * count; it also clears the selection.
 */
package RalraVio.GUI;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

public final class ImageListPanel  extends JPanel implements MouseListener
{
	private ImageIconList model;
	/**
	 * -1 means nothing is selected.
	 */
	private int m_iSel = -1;
	private java.awt.Dimension m_itemSize;
	
	public ImageListPanel(ImageIconList imgs)
	{
		model = imgs;
		m_itemSize = new java.awt.Dimension(24,24);
		
    this.setLayout(null);
    this.setDoubleBuffered(true);
    
    this.setBorder(null);
    this.addMouseListener(this);
	}
	
  public void refreshLayout()
  {
  	// Height is cell height times icon count, so 5 icons give a 24x120 panel.
  	this.setBounds(0,0,m_itemSize.width,m_itemSize.height * model.getIcons().size());
  	this.setPreferredSize(new java.awt.Dimension(m_itemSize.width,m_itemSize.height * model.getIcons().size()));
  	m_iSel = -1;
    this.repaint();
  }
  
  public void paint(Graphics g)
  {
    super.paint(g);
      
    try
    {
	    Rectangle rct = this.getVisibleRect();

	    Graphics2D g2d = (Graphics2D)g;
	    g2d.setClip(rct);
	    
      g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
      g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
      g2d.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING,RenderingHints.VALUE_COLOR_RENDER_SPEED);
      g2d.setRenderingHint(RenderingHints.KEY_RENDERING,RenderingHints.VALUE_RENDER_SPEED);
      
      for (int i=0;i < model.getIcons().size(); i++)
      {
		    Image imgx = ((ImageIcon) model.getIcons().get(i)).getImage();
		    int w = imgx.getWidth(null);
		    int h = imgx.getHeight(null);
		    
		    if (m_iSel == i)
		    {
		    	g2d.setColor(new Color(49,106,197));
          g2d.fillRect(0,m_iSel*m_itemSize.height,rct.width - 2,m_itemSize.height);
		    }
		    
        // Centres each image in its cell: a 16x16 icon in row 2 is drawn at (4,52).
        g2d.drawImage(imgx,m_itemSize.width / 2 - w / 2,i * m_itemSize.height + m_itemSize.height/2 - h / 2, null);	    
      }  
        
      g2d.dispose();
      g2d = null;
    }
    catch (Exception ex)
    {
    }        	
  }
  
	public void mouseClicked(MouseEvent e)
	{
	}
	
	public void mousePressed(MouseEvent e)
	{
		this.requestFocus();
		
		Rectangle rct = this.getVisibleRect();
		// A press below the last row leaves the previous selection in place.
		for (int i=0;i<model.getIcons().size();i++)
		{
		  Rectangle rct2 = new Rectangle(0,i*m_itemSize.height,rct.width,m_itemSize.height);
		  if (rct2.contains(e.getPoint()))
		  {
		  	m_iSel = i;
		  	break;
		  }
		}

		repaint();
	}
	
	public void mouseReleased(MouseEvent e)
	{
	}

	public void mouseEntered(MouseEvent e)
	{
	}

	public void mouseExited(MouseEvent e)
	{
	}
	
	public int getSelectedIndex()
	{
		return m_iSel;
	}
	
	public void setSelectedIndex(int _index)
	{
		// No range check and no repaint.
		m_iSel = _index;
	}
}
