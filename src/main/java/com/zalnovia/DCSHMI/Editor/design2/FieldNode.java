/*
 * Draws one object type as a node on the design canvas and answers hit-tests and property reads
 * and writes for it. The node is a rounded box with a gradient header showing the type name and
 * property count, then a property section that lists one row per model property. Its size and
 * every inner rectangle come from the shared NodeStyle constants plus two expansion flags.
 * getNodeHeight, getRowBounds, Render and hitTest each work out the same layout on their own, so a
 * change to one must be made in all of them. Property access goes to the model first, and only
 * "position" is handled here.
 */
package com.zalnovia.DCSHMI.Editor.design2;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.XProp;
import RalraVio.Base.XProperty;
import RalraVio.GUI.BaseDraw.DrawContext;
import RalraVio.GUI.BaseDraw.RectDrawObj2;
import RalraVio.World.ObjectType;

import com.zalnovia.toolkits.utils.RM;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

public final class FieldNode extends RectDrawObj2 {
	/**
	 * Top-left corner in canvas units. It is null until setPosition or dispatchProps("position")
	 * sets it, and GetRect, Render and hitTest all dereference it. setPosition stores the caller's
	 * Point object itself, so OnOffset moves that same object.
	 */
	Point       position;
	ObjectType model;
	JTable            table;
	JScrollPane       scrollPane;
	JTextField        textField;
	boolean            selected    = false;
	boolean            visible     = true;
	boolean propsExpanded   = true;
	boolean headerExpanded  = true;
	/**
	 * Matched with equals against each XProp while rendering to pick the highlighted row;
	 * setSelected(false) clears it.
	 */
	XProperty   selectedProperty;
	/**
	 * Replaced with a new image on every snapshot call.
	 */
	BufferedImage snapshot;

	public FieldNode(ObjectType model) {
		super(6666);
		this.model    = model;
	}

	@Override
	public boolean isVisible() {
		// Render draws nothing while this is false.
		return visible;
	}

	public void setVisible2(boolean visible) {
		this.visible = visible;
	}


	public JScrollPane getScrollPane() {
		return scrollPane;
	}

	/**
	 * The scale argument is ignored, so the rectangle is in unscaled canvas units: width is always
	 * nodeWidth and height comes from getNodeHeight.
	 */
	@Override public Rectangle2D GetRect(double scale) {
		Dimension size = getSize();
		return new Rectangle2D.Double(position.x, position.y, size.width, size.height);
	}

	public Dimension getSize() {
		return new Dimension(NodeStyle.nodeWidth, getNodeHeight());
	}

	/**
	 * 16x16 square at the header's top-right corner, inset by padding; for a node at (0,0) it is
	 * (174,10). Render draws the up/down toggle icon on this same square.
	 */
	public Rectangle getCloseButtonBounds() {
		return new Rectangle(position.x + NodeStyle.nodeWidth - NodeStyle.padding - 16, position.y + NodeStyle.padding, 16, 16);
	}

	/**
	 * 16x16 square at the top-left of the property section, where Render draws the add or sub
	 * icon; for a node at (0,0) it is (10,70).
	 */
	public Rectangle getAddButtonBounds() {
		return new Rectangle( position.x + NodeStyle.padding, position.y + NodeStyle.headerHeight + NodeStyle.padding, 16, 16);
	}

	/**
	 * Returns null unless both sections are expanded. Row 0 sits one rowHeight below the property
	 * label line, and the left edge skips the two icon columns. For a node at (0,0), row 0 is
	 * x=62, w=128, y=90, h=20.
	 */
	public Rectangle getRowBounds(int row) {
		if (!propsExpanded || !headerExpanded)
			return null;
				int x=position.x + 3 * NodeStyle.padding + 16 * 2;
				int w=position.x + NodeStyle.nodeWidth - NodeStyle.padding-x;
				int y=position.y + NodeStyle.headerHeight + NodeStyle.padding + NodeStyle.rowHeight * (1+row);
		return new Rectangle(x,y,w, NodeStyle.rowHeight);
	}

	/**
	 * Paints in this order: offset shadow, white body, clipped header gradient and text, then the
	 * property section, and the border last so that it stays on top.
	 */
	@Override public void Render(Graphics2D g, double fScale, DrawContext ctl) {
		if (!visible)
			return;
		//Params
		Rectangle2D  rect=GetRect(fScale);
		FontRenderContext frc  = g.getFontRenderContext();
		//Draw shadow
		RoundRectangle2D.Double shadow= new RoundRectangle2D.Double(rect.getMinX() + 5, rect.getMinY() + 5,
				rect.getWidth(), rect.getHeight(), NodeStyle.cornerRadius, NodeStyle.cornerRadius);
		g.setColor(new Color(216, 216, 216));
		g.fill(shadow);
		//Background
		RoundRectangle2D.Double base= new RoundRectangle2D.Double(rect.getMinX(),rect.getMinY(),
				rect.getWidth(), rect.getHeight(), NodeStyle.cornerRadius, NodeStyle.cornerRadius);
		//Inset outline shown when selected
		RoundRectangle2D.Double inner= new RoundRectangle2D.Double(rect.getMinX() + 2, rect.getMinY() + 2,
				rect.getWidth() - 4, rect.getHeight() - 4, NodeStyle.cornerRadius, NodeStyle.cornerRadius);
		g.setColor(Color.WHITE);
		g.setStroke(new BasicStroke(1f));
		g.fill(base);
		//Paint Title
		Rectangle hr = rect.getBounds(); 
		hr.height = NodeStyle.headerHeight;
		// The clip is saved and restored so that the header gradient and the toggle icon cannot
		// spill into the body.
		Shape clip = g.getClip();
		g.setClip(hr);
		g.setPaint(new GradientPaint(hr.x, hr.y,NodeStyle.headerStart,hr.x + hr.width,hr.y,NodeStyle.headerEnd, false));
		// The whole rounded body is filled again, but the clip limits the gradient to the top
		// headerHeight pixels, which keeps the rounded top corners.
		g.fill(base);
		TextLayout title= new TextLayout(model.typeName,NodeStyle.titleFont,frc);
		g.setColor(NodeStyle.textColor);
		title.draw(g, hr.x + NodeStyle.padding, (float)(hr.y + NodeStyle.padding + title.getBounds().getHeight()));
		String s = "Field:" + model.getPropCount();
		TextLayout t= new TextLayout(s, NodeStyle.labelFont,frc);
		t.draw(g, hr.x + NodeStyle.padding, (float)(hr.y + 2 * NodeStyle.padding + title.getBounds().getHeight() + t.getBounds().getHeight()));
		//Draw header toggle icon
		if (headerExpanded) 
			g.drawImage(NodeStyle.upIcon.getImage(),position.x + NodeStyle.nodeWidth - NodeStyle.padding - 16,position.y + NodeStyle.padding, null);
		else 
			g.drawImage(NodeStyle.downIcon.getImage(),position.x + NodeStyle.nodeWidth - NodeStyle.padding - 16, position.y + NodeStyle.padding, null);		
		//Restore graphics clip
		g.setClip(clip);
		// With the header collapsed, getNodeHeight gives only headerHeight, so the property
		// section is not drawn at all.
		if (headerExpanded) {
			//Paint Property Flag
			t = new TextLayout(RM.gs("属性"), NodeStyle.labelFont,frc);
			g.setColor(NodeStyle.iconColor);
			// The add icon marks a collapsed list and the sub icon an expanded one; hitTest
			// reports this square as TYPE_EDGE.
			if (!propsExpanded)
				g.drawImage(NodeStyle.addIcon.getImage(),position.x + NodeStyle.padding,position.y + NodeStyle.headerHeight + NodeStyle.padding, null);
			else 
				g.drawImage(NodeStyle.subIcon.getImage(),position.x + NodeStyle.padding,position.y + NodeStyle.headerHeight + NodeStyle.padding, null);		

				//Property label
			int x= position.x + 2 * NodeStyle.padding + 16 ;
			t.draw(g, (float)x,(float)(hr.y + NodeStyle.headerHeight + NodeStyle.padding +  NodeStyle.rowHeight/4+ (title.getBounds().getHeight()/2)));
				//Property List
			int _x=position.x + 3 * NodeStyle.padding + 16 * 2;
			int w=position.x + NodeStyle.nodeWidth - NodeStyle.padding-_x;
			// The first row starts one rowHeight below the label line, which matches
			// getRowBounds(0) and the row rectangles in hitTest.
			int y=position.y + NodeStyle.headerHeight + NodeStyle.padding + NodeStyle.rowHeight ;
			if (propsExpanded) {
				for (int ti = 0; ti<model.getPropCount(); ti++) {
					XProp xp=model.getPropAt(ti);
					t = new TextLayout(xp.m_strProp, NodeStyle.labelFont,frc);
					// The key icon sits 21 px to the left of the property icon, inside the left
					// padding column.
					if(xp.IsKey()) {
						g.drawImage(NodeStyle.keyIcon.getImage(), x-16-5,y, null);
					}
					g.drawImage(NodeStyle.propertyIcon.getImage(), x,y, null);
					// The selected row is filled with the accent colour; every other row gets a
					// separator line along its bottom edge instead.
					if (selectedProperty != null && selectedProperty.equals(xp)) {
						g.setColor(NodeStyle.accentColor);
						g.fillRect(_x, y, w, NodeStyle.rowHeight);
					} else {
						g.setColor(Color.LIGHT_GRAY);
						g.drawLine(_x, y + NodeStyle.rowHeight, _x + w, y + NodeStyle.rowHeight);
					}
					g.setColor(NodeStyle.iconColor);
					t.draw(g, x+16+NodeStyle.padding, (float)(y+NodeStyle.rowHeight/4+(3*t.getBounds().getHeight()/4)));
					y += NodeStyle.rowHeight;
				}
			}
		}
		//Draw border
		g.setColor(NodeStyle.borderColor);
		g.setStroke(new BasicStroke(1f));
		g.draw(base);
		// Selection is shown as a dashed outline 2 px inside the solid border.
		if (selected) {
			float dash[] = { 2f };
			g.setStroke(new BasicStroke(1f, BasicStroke.CAP_BUTT,
					BasicStroke.JOIN_MITER, 1f, dash, 0f));
			g.draw(inner);
		}
	}
	public Dimension getMinSize() {
		return null;
	}
	public Dimension getMaxSize() {
		return null;
	}

	/**
	 * Attaches the scroll pane to the given container, which must be a JPanel or the casts fail,
	 * so that it can paint. It then paints the pane into a new ARGB image the size of GetRect(1.0)
	 * and detaches it again. The pane's bounds come from getMinSize.
	 */
	public void snapshot(Object to) {
		Rectangle2D r = GetRect(1.0);
		scrollPane.setBounds(0, 0, getMinSize().width,getMinSize().height);
		((JPanel)to).add(scrollPane);
		if(snapshot!=null) {
			snapshot= null;
		}
		snapshot = new BufferedImage((int)r.getWidth(),(int)r.getHeight(),BufferedImage.TYPE_INT_ARGB);
		Graphics2D g=(Graphics2D)snapshot.getGraphics();
		scrollPane.paintAll(g);
		((JPanel)to).remove(scrollPane);
	}

	/**
	 * Clearing the selection also drops the highlighted property, so selecting the node again
	 * shows no row highlighted.
	 */
	public void setSelected(boolean Selected) {
		this.selected=Selected;
		if(!Selected) {
			this.selectedProperty=null;
		}
	}

	public boolean isSelected() {
		return this.selected;
	}

	/**
	 * Returns null outside the node. Tests run in order: close square, add square, header,
	 * property rows, then body; the close square lies inside the header, so it must be tested
	 * first. For a node at (0,0) with rows shown, point (100,95) falls in row 0 (y 90–110) and
	 * returns property 0.
	 */
	public HitResult hitTest(Point2D p) {
		Rectangle b= new Rectangle(position,getSize());
		if(!b.contains(p))
			return null;
		if(getCloseButtonBounds().contains(p)) {
			return HitResult.ofType(this, HitResult.TYPE_HANDLE);
		}else if(getAddButtonBounds().contains(p)) {
			return HitResult.ofType(this, HitResult.TYPE_EDGE);
		}else if(p.getY()<b.getY() + NodeStyle.headerHeight) {
			return HitResult.ofBody(this);
		}else {
			int _x=position.x + 3 * NodeStyle.padding + 16 * 2;
			int w=position.x + NodeStyle.nodeWidth - NodeStyle.padding;
			int y=position.y + NodeStyle.headerHeight + NodeStyle.padding + NodeStyle.rowHeight;
			// Rows can only be hit while both sections are expanded; otherwise the loop ends at
			// once and the click counts as a body hit.
			for(int i=0;propsExpanded && headerExpanded && i<model.getPropCount();i++) {
				Rectangle rw=new Rectangle(_x,y,w-_x, NodeStyle.rowHeight);
				if(rw.contains(p)) {
					return HitResult.ofProperty(this,model.getPropAt(i));
				}
				y=y+NodeStyle.rowHeight;
			}
			return HitResult.ofBody(this);
		}
	}
	
	public Point getPosition() {
		return position;
	}

	public ObjectType getModel() {return model;}
	@Override 
	public void OnOffset(int dx, int dy, double Scale) {
		position.x+=dx;
		position.y+=dy;
	}


	public void setSelectedProperty(XProperty p) {
		this.selectedProperty = p;
	}

	public void setPosition(Point position) {
		this.position=position;
	}

	@Override
	public boolean getPropTbl(PropertiesTblObj tbl) {
		model.getPropTbl(tbl);
		return true;
	}

	@Override 
	public boolean dispatchProps(String cat, String prop, Object value) {
		if(model.dispatchProps(cat,prop,value)) 
			return true;
		if(prop.equals("position")) {
			position=(Point)value;
			return true;
		}
		return false;
	}

	@Override
	public Object getProp(String cat, String prop) {
		Object o=model.getProp(cat, prop);
		if(o!=null)
			return o;

		if(prop.equals("position")) {
			// A copy is returned, so changing the result does not move the node.
			return position.clone();
		}
		return null;
	}


	public void toggleProps() {
		propsExpanded = !propsExpanded;
	}

	public void toggleHeader() {
		headerExpanded = !headerExpanded;
	}

	public boolean isPropsExpanded() {
		return propsExpanded;
	}

	public boolean isHeaderExpanded() {
		return headerExpanded;
	}

	/**
	 * Three cases: header collapsed gives 60; properties collapsed gives 60+20+20=100; three
	 * properties expanded give 60+20+20*4=160. The extra row in each expanded case is the property
	 * label line.
	 */
	public int getNodeHeight() {
		if (!headerExpanded) {
			return NodeStyle.headerHeight;
		}
		if (!propsExpanded) {
			return NodeStyle.headerHeight + NodeStyle.padding*2 + NodeStyle.rowHeight;
		}
		return NodeStyle.headerHeight + NodeStyle.padding*2 + NodeStyle.rowHeight * (model.getPropCount() + 1);
	}

	public void paintOverlay(Graphics2D g2) { }

	@Override
	public String toString() {
		return model.typeName;
	}
	
	/**
	 * Holder that pairs a row index with its property; it has no behaviour of its own.
	 */
	public static class RowRef {
		int       row;
		XProp property;
	}
}
