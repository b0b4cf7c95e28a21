/*
 * Shows a tip for the drawing object under the mouse after a short delay. updateTip records a new
 * target and arms the delay. A 100 ms Swing timer counts the delay down and then calls refreshTip,
 * which takes the tip entries and panel size from the TipProvider and shows the popup beside the
 * pointer. The inner panel asks the provider again for the target's entries and draws each one as
 * a line.
 */
package com.zalnovia.DCSHMI.Common;

import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.ShapeFunc;
import RalraVio.GUI.XUIConst;

import com.jidesoft.popup.JidePopup;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.font.FontRenderContext;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.Timer;

public class ComponentTipPopup extends JidePopup implements MouseListener {
    private Point2D anchor = new Point2D.Double(0, 0);
    private BaseDrawOb target;
    private boolean delayPending;
    private boolean tipEnabled = true;
    private Rectangle2D tipBounds = new Rectangle2D.Double(0, 0, 0, 0);
    private TipProvider provider;
    private boolean suppressed;
    private boolean tipsActive = true;
    private Color background = new Color(255, 255, 220);
    private Color foreground = Color.BLACK;
    private Font font = XUIConst.systemFont;
    private int horizontalPadding = 2;
    private int lineGap = 2;
    private TipPanel panel;
    /**
     * Ticks to wait before showing. With 1, the first tick after arming raises elapsedTicks to 1
     * and the second tick shows the tip, so about 100 to 200 ms.
     */
    private short showDelay = 1;
    private short elapsedTicks;
    public Timer timer=null;
    
    public ComponentTipPopup(TipProvider provider) {
        setResizable(false);
        setMovable(false);
        panel = new TipPanel();
        add(panel, BorderLayout.CENTER);

        this.provider = provider;
        timer = new Timer(100, new TipTimerListener());
        timer.start();
    }

    public void showTip() {
        // Places the popup 10 px right of and 19 px below the pointer position last stored by
        // updateTip.
        showPopup((int) anchor.getX() + 10, (int) anchor.getY() + 19);
   }

    public void hideTip() {
	hidePopup();
    }
    /**
     * After this the timer and panel are gone, so the popup must not be shown or ticked again.
     */
    public void release() {
	timer.stop();
	timer=null;
	panel=null;
    }
    public void setProvider(TipProvider provider) {
        this.provider = provider;
    }
    public boolean isTipEnabled() {
        return tipEnabled;
    }

    public void setTipEnabled(boolean tipEnabled) {
        this.tipEnabled = tipEnabled;
        // Disabling also forgets the target and hides any open tip, so re-enabling starts with no
        // pending delay.
        if(!tipEnabled)
            resetState();
    }
    class TipTimerListener implements ActionListener { 
	public void actionPerformed(ActionEvent evt) {
	    // Ticks do nothing while disabled, paused or without a target.
	    if(!tipEnabled ||  (target==null) ||  !tipsActive) return;
	    if(delayPending) {
		// The tip is built once elapsedTicks reaches showDelay, then the delay is disarmed, so it
		// is shown once per target.
		if(elapsedTicks == showDelay){
		    refreshTip();
		    delayPending = false;
		    elapsedTicks=0;
		}
		else
		    elapsedTicks++;
	    }
	}
    }
    public void resetState() {
        elapsedTicks = 0;
        target = null;
        delayPending = false;
        hideTip();
    }

    /**
     * Builds the popup for the current target. No entries, an empty first value or a null size
     * from the provider each hide it instead.
     */
    public void refreshTip() {
       Vector<TaggedValue> info = provider.GetComponentTipInfo(target);
        if (info.size()==0) {
	    hideTip();
	    return;
        }
        if (info.get(0).value.toString().length() == 0) {
            hideTip();
            return;
        }
        Dimension size = provider.CalcPanelSize(font, horizontalPadding, lineGap, info);
        if (size == null) {
            hideTip();
            return;
        }
        setBounds(new Rectangle(size));
        setPreferredSize(size);
        revalidate();
        repaint();
        showTip();
    }
    public void updateTip(Point2D p, BaseDrawOb Obj) {
        // Called as the pointer moves. A null object clears the target, and an object with no
        // entries or one blank entry hides the tip.
        if(!tipEnabled ) return;
        if(!tipsActive )   return; 
         if(Obj==null){
	    target=null;
	    hideTip();
	    return;
	}
	Vector<TaggedValue> info = provider.GetComponentTipInfo(Obj);

       if ((Obj == null) || (info.size()== 0)) {//没有提示
  	    target=null;
	    hideTip();
            return;
        }
       if ((info.size()== 1) && (info.get(0).getText().length()== 0)) {
	    hideTip();
            return;
        }
        // The anchor follows the pointer even while the target stays the same, so a pending tip
        // opens at the latest position.
        anchor.setLocation(p);
        if(Obj!=null) {
	    // A different object restarts the delay from zero. The same object leaves the pending or
	    // shown tip as it is.
	    if (target != Obj) {//新目标
                hideTip();
                target = Obj;
                delayPending = true;
                elapsedTicks=0;
            } else {//没动
                return;
            }
        }else{
	    if(target==null) return;
	    hideTip();
	    elapsedTicks=0;
	    target = null;
	    delayPending = false;	    
        }
       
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
  public class TipPanel extends JPanel implements MouseListener{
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
	    if(target==null) return;
	    Vector<TaggedValue> info = provider.GetComponentTipInfo(target);
	    g2.setColor(background);
	    g2.fill(rect);
	    ShapeFunc.DrawPanel(g2, rect, 1, background, true);
		
	    g2.setColor(foreground);
	    g2.setFont(font);
	    FontRenderContext frc = g2.getFontRenderContext();
	    int xpos = horizontalPadding;
	    int ypos = horizontalPadding;
			
	    for (TaggedValue elem : info) {
	    
		switch (elem.kind) {
			case 0: // text line
			    Rectangle2D mrect = font.getStringBounds(elem.getText(), frc);
			    // The baseline sits 2 px above the line's bottom. With 15 px lines and padding 2,
			    // the first baseline is at 15 and the next line starts at 19.
			    g2.drawString(elem.getText(), xpos, (int)(ypos + mrect.getHeight() )-2);
			    ypos = (int)(ypos + mrect.getHeight()) + lineGap;
			    break;
		       default:
			    break;
			}
		}
	 }
   }
  
    /**
     * Supplies the tip entries for an object and the panel size they need for a given font,
     * padding and line gap. A null size suppresses the tip.
     */
    public interface TipProvider {
	Vector GetComponentTipInfo(BaseDrawOb draw);
	Dimension CalcPanelSize(Font font, int padding, int lineGap, Vector info);
    }
    
}
