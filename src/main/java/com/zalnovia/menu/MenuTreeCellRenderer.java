/*
 * Draws menu tree cells with a single reused JLabel. getTreeCellRendererComponent sets text,
 * colors and the state-based icon for one node, and swaps in the menu entry's own icon when the
 * node holds a CustomMenuItem2 with an icon path. paint then fills the background beside the icon
 * and draws the focus border. Colors, icons and focus style come from UIManager when the renderer
 * is built. Layout, repaint and most property-change calls are dropped because the label is only
 * stamped, never shown as a live component.
 */
package com.zalnovia.menu;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.basic.BasicGraphicsUtils;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

public class MenuTreeCellRenderer extends JLabel implements TreeCellRenderer {

  /**
   * Set on each render call; getFont falls back to this tree's font.
   */
  private JTree  tree;

	protected boolean selected;
	protected boolean hasFocus;
	private boolean focusBorderOnIcon;
	private boolean dashedFocus;
	private Color lastDashedBase;
	private Color dashedColor;

	protected transient Icon closedIcon;
	protected transient Icon leafIcon;
	protected transient Icon openIcon;
	protected Color selectionForeground;
	protected Color textForeground;
	protected Color selectionBackground;
	protected Color textBackground;
	protected Color selectionBorderColor;

	public MenuTreeCellRenderer(){
		setHorizontalAlignment(LEFT);

		setLeafIcon(UIManager.getIcon("Tree.leafIcon"));
		setClosedIcon(UIManager.getIcon("Tree.closedIcon"));
		setOpenIcon(UIManager.getIcon("Tree.openIcon"));

		setSelectionForeground(UIManager.getColor("Tree.selectionForeground"));
		setTextForeground(UIManager.getColor("Tree.textForeground"));
		setSelectionBackground(UIManager.getColor("Tree.selectionBackground"));
		setTextBackground(UIManager.getColor("Tree.textBackground"));
		setSelectionBorderColor(UIManager.getColor("Tree.selectionBorderColor"));
		Object value = UIManager.get("Tree.drawsFocusBorderAroundIcon");
		// A key the look and feel does not define counts as false.
		focusBorderOnIcon = (value != null && ((Boolean)value).booleanValue());
		value = UIManager.get("Tree.drawDashedFocusIndicator");
		dashedFocus = (value != null && ((Boolean)value).booleanValue());
	}


	public Icon defaultOpenIcon(){
		return UIManager.getIcon("Tree.openIcon");
	}

	public Icon defaultClosedIcon(){
		return UIManager.getIcon("Tree.closedIcon");
	}

	public Icon defaultLeafIcon(){
		return UIManager.getIcon("Tree.leafIcon");
	}

	public void setOpenIcon(Icon newIcon){
		openIcon = newIcon;
	}

	public Icon getOpenIcon(){
		return openIcon;
	}

	public void setClosedIcon(Icon newIcon){
		closedIcon = newIcon;
	}

	public Icon getClosedIcon(){
		return closedIcon;
	}

	public void setLeafIcon(Icon newIcon){
		leafIcon = newIcon;
	}

	public Icon getLeafIcon(){
		return leafIcon;
	}

	public void setSelectionForeground(Color color){
		selectionForeground = color;
	}

	public Color getSelectionForeground(){
		return selectionForeground;
	}

	public void setTextForeground(Color color){
		textForeground = color;
	}

	public Color getTextForeground(){
		return textForeground;
	}

	public void setSelectionBackground(Color color){
		selectionBackground = color;
	}

	public Color getSelectionBackground(){
		return selectionBackground;
	}

	public void setTextBackground(Color color){
		textBackground = color;
	}

	public Color getTextBackground(){
		return textBackground;
	}

	public void setSelectionBorderColor(Color color){
		selectionBorderColor = color;
	}

	public Color getSelectionBorderColor(){
		return selectionBorderColor;
	}

	public void setFont(Font font){
		// Look-and-feel fonts are discarded so that getFont falls back to the tree's font.
		if(font instanceof FontUIResource)
			font = null;
		super.setFont(font);
	}

	public Font getFont(){
		Font font = super.getFont();
		if(font == null && tree != null){
			font = tree.getFont();
		}
		return font;
	}

	public void setBackground(Color color){
		// Look-and-feel backgrounds are discarded; paint then uses textBackground or, failing
		// that, the remaining background.
		if(color instanceof ColorUIResource)
			color = null;
		super.setBackground(color);
	}

	public Component getTreeCellRendererComponent(JTree tree, Object value,
	boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus){
		String stringValue = tree.convertValueToText(value, sel, expanded, leaf, row, hasFocus);
		this.tree = tree;
		this.hasFocus = hasFocus;
		setText(stringValue);
		if(sel){
			setForeground(getSelectionForeground());
		}
		else {
			setForeground(getTextForeground());
		}
		// A disabled tree gets the disabled icon for leaf, expanded or collapsed state; an enabled
		// one gets the normal icon.
		if(!tree.isEnabled()){
			setEnabled(false);
			if(leaf){
				setDisabledIcon(getLeafIcon());
			}
			else if(expanded){
				setDisabledIcon(getOpenIcon());
			}
			else {
				setDisabledIcon(getClosedIcon());
			}
		}
		else{
			setEnabled(true);
			if(leaf){
				setIcon(getLeafIcon());
			}
			else if(expanded){
				setIcon(getOpenIcon());
			}
			else{
				setIcon(getClosedIcon());
			}
		}
		// set the text
		setText(value.toString());

		// use the menu item's own icon when it has one
		DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
		Object user = node.getUserObject();
		if(user instanceof CustomMenuItem2){
			CustomMenuItem2 btn = (CustomMenuItem2)user;
			// A cache miss returns null, which leaves the cell with no icon.
			if(btn.aviPath!=null && btn.aviPath.length()>0){
        setIcon(IconCache.getInstance().getIcon((btn.aviPath)));
			}
		}

		setComponentOrientation(tree.getComponentOrientation());
		// Saved for paint and drawFocusBorder, which run after this method returns.
		selected = sel;
		return this;
	}

	/**
	 * In left-to-right layout the fill starts after the icon; e.g. icon width 16 and gap 4 give
	 * offset 19, so a 100-wide cell fills x 19 to 100.
	 */
	public void paint(Graphics g){
		Color bColor;
		if(selected){
			bColor = getSelectionBackground();
		}
		else{
			bColor = getTextBackground();
			if(bColor == null)
				bColor = getBackground();
		}
		int imageOffset = -1;
		if(bColor != null){
			getIcon();
			imageOffset = getIconWidthOffset();
			g.setColor(bColor);
			if(getComponentOrientation().isLeftToRight()){
				g.fillRect(imageOffset, 0, getWidth() - imageOffset, getHeight());
			}
			else{
				g.fillRect(0, 0, getWidth() - imageOffset, getHeight());
			}
		}
		if(hasFocus){
			// With focusBorderOnIcon the border spans the whole cell; otherwise reuse the offset
			// from the fill, or compute it when no background was filled.
			if(focusBorderOnIcon){
				imageOffset = 0;
			}
			else if(imageOffset == -1){
				imageOffset = getIconWidthOffset();
			}
			if(getComponentOrientation().isLeftToRight()){
				drawFocusBorder(g, imageOffset, 0, getWidth() - imageOffset, getHeight());
			}
			else{
				drawFocusBorder(g, 0, 0, getWidth() - imageOffset, getHeight());
			}
		}
		super.paint(g);
	}

	private void drawFocusBorder(Graphics g, int x, int y, int w, int h){
		Color color = getSelectionBorderColor();
		// The solid border is drawn only when dashed focus is off or the cell is selected.
		if(color != null && (selected || !dashedFocus)){
			g.setColor(color);
			g.drawRect(x, y, w - 1, h - 1);
		}
		if(dashedFocus){
			Color baseColor;
			if(selected){
				baseColor = getSelectionBackground();
			}
			else{
				baseColor = getTextBackground();
				if(baseColor == null)
					baseColor = getBackground();
			}
			// The cached inverse is recomputed only when the base is a different Color object;
			// e.g. white 0xFFFFFFFF inverts to black, and new Color(int) ignores the flipped alpha
			// bits.
			if(lastDashedBase != baseColor){
				lastDashedBase = baseColor;
				dashedColor = new Color(~baseColor.getRGB());
			}
			g.setColor(dashedColor);
			BasicGraphicsUtils.drawDashedRect(g, x, y, w, h);
		}
	}

	/**
	 * Icon width plus the icon-text gap minus one, never negative; 0 when there is no icon or no
	 * text.
	 */
	private int getIconWidthOffset(){
		Icon icon = getIcon();
		if(icon != null && getText() != null){
			return icon.getIconWidth() + Math.max(0, getIconTextGap() - 1);
		}
		return 0;
	}

	public Dimension getPreferredSize(){
		Dimension retDimension = super.getPreferredSize();
		if(retDimension != null){
			// Adds 3 pixels of width to the label's size.
			retDimension = new Dimension(retDimension.width + 3, retDimension.height);
		}
		return retDimension;
	}

	/**
	 * The stamp is never laid out or repainted, so these requests do nothing.
	 */
	public void validate(){}

	public void invalidate(){}

	public void revalidate(){}

	public void repaint(long tm, int x, int y, int width, int height){}

	public void repaint(Rectangle r){}

	public void repaint(){}

	protected void firePropertyChange(String propertyName, Object oldValue, Object newValue){
		// An identity comparison: only the interned "text" name gets through; all other
		// object-valued changes are dropped.
		if(propertyName == "text")
			super.firePropertyChange(propertyName, oldValue, newValue);
	}

	/**
	 * All primitive-valued property changes are dropped.
	 */
	public void firePropertyChange(String propertyName, byte oldValue, byte newValue){}

	public void firePropertyChange(String propertyName, char oldValue, char newValue){}

	public void firePropertyChange(String propertyName, short oldValue, short newValue){}

	public void firePropertyChange(String propertyName, int oldValue, int newValue){}

	public void firePropertyChange(String propertyName, long oldValue, long newValue){}

	public void firePropertyChange(String propertyName, float oldValue, float newValue){}

	public void firePropertyChange(String propertyName, double oldValue, double newValue){}

	public void firePropertyChange(String propertyName, boolean oldValue, boolean newValue){}
}
