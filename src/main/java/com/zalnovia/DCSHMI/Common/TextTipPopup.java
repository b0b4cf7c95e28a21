/*
 * Shows one line of text in a popup beside a given point. showText measures the text, sizes the
 * popup with a margin and shows it. The inner panel paints the text over a filled panel
 * background, and the mouse handlers hide the popup on press or click.
 */
package com.zalnovia.DCSHMI.Common;

import RalraVio.GUI.BaseDraw.TextObject;
import RalraVio.GUI.ShapeFunc;
import RalraVio.GUI.XUIConst;

import com.jidesoft.popup.JidePopup;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.font.FontRenderContext;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javax.swing.JPanel;

public class TextTipPopup extends JidePopup implements MouseListener {
    private Point2D anchor = new Point2D.Double(0, 0);
    private Color background = new Color(255, 255, 220);
    private Color foreground = Color.BLACK;
    private Font font = XUIConst.systemFont;
    private int padding = 2;
    private TextPanel panel;
    /**
     * The text painted by TextPanel. showText sets it before the popup is sized.
     */
    private String text;
    public TextTipPopup() {
        setResizable(false);
        setMovable(false);
        panel = new TextPanel();
        add(panel, BorderLayout.CENTER);
    }

    public void hideTip() {
	hidePopup();
    }

    public void showText(String text, Point p) {
        this.text=text;

        anchor.setLocation(p);
        // A null measurement hides the popup instead of showing it.
        Dimension dim = TextObject.TextMeasurer.getInstance().measure(text, font);
        if (dim == null) {
            hideTip();
            return;
        }
	Rectangle rect=new Rectangle(dim);
	// Grows each side by padding+3 horizontally and padding+2 vertically. With padding 2, a 50x14
	// text becomes a 60x22 popup.
	rect.grow(padding+3, padding+2);
	
        setBounds(rect);
        setPreferredSize(new Dimension((int)rect.getWidth(),(int)rect.getHeight()));
        revalidate();
	repaint();
        // The popup is shown 10 px right of and 19 px below the given point.
        showPopup((int) anchor.getX() + 10, (int) anchor.getY() + 19);
   }

   public void mousePressed(MouseEvent evt){
	hideTip();
    }
    public void mouseReleased(MouseEvent evt){
    }
    public void mouseClicked(MouseEvent evt){
	hideTip();
    }
    public void mouseEntered(MouseEvent evt){
     }
    public void mouseExited(MouseEvent evt){
     }
  public class TextPanel extends JPanel implements MouseListener{
	public void mousePressed(MouseEvent evt){
	    hideTip();
	}
	public void mouseReleased(MouseEvent evt){
	}
	public void mouseClicked(MouseEvent evt){
	    hideTip();
	}
	public void mouseEntered(MouseEvent evt){
	}
	public void mouseExited(MouseEvent evt){
	}
	public void paint(Graphics g) { 
	    Rectangle rect = getVisibleRect();
	    Graphics2D g2 = (Graphics2D) g;

	    g2.setColor(background);
	    g2.fill(rect);
	    ShapeFunc.DrawPanel(g2, rect, 1, background, true);
		
	    g2.setColor(foreground);
	    g2.setFont(font);
	    FontRenderContext frc = g2.getFontRenderContext();
	    int xpos = padding;
	    int ypos = padding;
			
	    Rectangle2D mrect = font.getStringBounds(text, frc);
	    // The baseline is 4 px above the text's bottom. A 14 px high string with padding 2 gets
	    // its baseline at 12.
	    g2.drawString(text, xpos, (int)(ypos + mrect.getHeight() - 4.0));
	 }
   }
}
