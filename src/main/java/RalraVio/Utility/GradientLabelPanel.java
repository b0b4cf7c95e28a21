/*
 * Paints the panel background as a two-colour linear gradient, with a text label on its left side.
 * Each paint fills the visible area with the colours stored by setGradientColors. The label is
 * painted after the background, so it stays on top.
 */
package RalraVio.Utility;

import RalraVio.GUI.ShapeFunc;

import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Point2D;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class GradientLabelPanel extends JPanel {

	protected String labelText;
	protected Font labelFont;
	protected Color labelColor = Color.WHITE;
	private JLabel jLabel;
	protected Color startColor;
	protected Color endColor;

	/**
	 * The label sits in a transparent holder in the WEST slot with 4, 6, 4, 2 pixel padding, so
	 * the gradient shows behind it.
	 */
	public GradientLabelPanel(String label){
		setLayout(new BorderLayout());
		JPanel east =new JPanel(new BorderLayout());
		jLabel =new JLabel(label);
		jLabel.setFont(new Font(RM.getFontType("宋体"),Font.PLAIN,16));
		east.setOpaque(false);
		jLabel.setOpaque(false);
		jLabel.setForeground(this.labelColor);
		east.setBorder(BorderFactory.createEmptyBorder(4,6,4,2));
		east.add(jLabel,BorderLayout.CENTER);
		add(east,BorderLayout.WEST);	}

/**
 * Only stores the colours, which take effect on the next repaint. They must be set before the
 * first paint, since GradientPaint rejects null colours.
 */
public void setGradientColors(Color firstColor,Color secondColor,boolean vertical){
		startColor=firstColor;
		endColor=secondColor;	}

	@Override
	protected void paintComponent(Graphics graphics) {
		super.paintComponent(graphics);
		Rectangle rectangle=this.getVisibleRect();
		Graphics2D graphics2d=(Graphics2D) graphics;
		Point2D[] points =ShapeFunc.RectTo4Point(rectangle);
		Point2D startPoint =ShapeFunc.getCenter(points[0],points[1]);
		Point2D endPoint =new Point2D.Double(rectangle.getCenterX(),rectangle.getCenterY());
		// Runs from startColor at the midpoint of the first two points from ShapeFunc.RectTo4Point
		// to endColor at the centre; being cyclic, it repeats back toward startColor past the
		// centre.
		graphics2d.setPaint(new GradientPaint(startPoint,startColor,endPoint,endColor,true));
		graphics2d.fill(rectangle);	}

	public void setText(String label){
		jLabel.setText(label);	 }
}
