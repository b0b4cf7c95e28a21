/*
 * Draws a small pale-yellow info box beside the pointer during a drag on a DocViewPanel. The box
 * shows the start and current points, how far apart they are in width and height, and their
 * distance. setStartPoint fixes the start, updateBox moves the box and repaints both the area it
 * left and the area it entered, and paintInfo draws it into a given Graphics. updateBox,
 * repaintBox and paintInfo all do nothing while visible is false, and paintInfo also needs the
 * pending flag that markPending sets.
 */
package com.zalnovia.DCSHMI.Editor.wiring;

import RalraVio.GUI.ShapeFunc;
import RalraVio.GUI.XUIConst;

import com.zalnovia.DCSHMI.Editor.DocView.DocViewPanel;
import com.zalnovia.toolkits.utils.RM;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class DragFeedback {

    private boolean repaint = false;
    private DocViewPanel parentPnl = null;
    private Dimension boxSize = new Dimension(190, 43);
    private Point2D textPos = new Point2D.Double(0, 0);
    private Point2D firstPos = new Point2D.Double(0, 0);
    private Point2D newPos = new Point2D.Double(0, 0);
    private Color bg = new Color(255, 255, 220);
    private Color fg = Color.black;
    private Font font = XUIConst.systemFont;
    private int pad = 2;
    private int rowPad = 2;
    private Rectangle box = new Rectangle(0, 0, 0, 0);
    private Rectangle oldBox = new Rectangle(0, 0, 0, 0);
    private boolean visible = false;

    public DragFeedback(DocViewPanel view) {
        parentPnl = view;
    }

    public void setVisible(boolean _visible) {
        visible = _visible;
    }

    public void toggleVisible() {
        visible = !visible;
    }

    public void markPending() {
        repaint = true;
    }

    /**
     * Clears the pending flag before asking for the repaint, so every paintInfo call after this
     * draws nothing until markPending runs again; the region is grown by a 2-pixel margin.
     */
    public void repaintBox() {
        if (visible == false) {
            return;
        }
        repaint = false;
        Rectangle bounds = box.getBounds();
        bounds.grow(2, 2);
        parentPnl.repaint(bounds);
    }

    public void setStartPoint(Point2D pos) {
        firstPos.setLocation(pos);
    }

    public void updateBox(Point2D curPos) {
        if (visible == false) {
            return;
        }

        oldBox.setBounds(box);
        textPos.setLocation(curPos.getX() + 10, curPos.getY() + 10);
        newPos.setLocation(curPos);
        // The box sits 10 pixels right of and below the pointer: a pointer at (100,50) gives a
        // 190x43 box at (110,60). The repaint covers the union of the old and new boxes so the
        // previous position is redrawn too.
        box.setBounds((int) curPos.getX() + 10, (int) curPos.getY() + 10, boxSize.width, boxSize.height);
        Rectangle bounds = oldBox.createUnion(box).getBounds();
        bounds.grow(2, 2);
        parentPnl.repaint(bounds);
    }

    public void paintInfo(Graphics aG) {
        if (repaint == false || visible == false) {
            return;
        }
        Graphics2D g = (Graphics2D) aG;
        g.setColor(bg);
        g.fill(box);
        ShapeFunc.DrawPanel(g, box, 1, bg, true);
        g.setColor(fg);
        g.setFont(font);
        FontRenderContext frc = g.getFontRenderContext();
        int left = box.x + pad;
        int top = box.y + pad;
        String row1 = RM.gs("起点==>") + (int) firstPos.getX() + ","
                + (int) firstPos.getY() + RM.gs("终点==>") + (int) newPos.getX() + ","
                + (int) newPos.getY();
        // Width and height truncate each coordinate to int before subtracting, while the distance
        // uses the unrounded points and prints as a double.
        String row2 = RM.gs("宽度:") + Math.abs((int) firstPos.getX() - (int) newPos.getX()) + ","
                + RM.gs("高度:") + Math.abs((int) firstPos.getY() - (int) newPos.getY()) + "," + RM.gs("距离:")
                + firstPos.distance(newPos);
        // Baselines sit one text height below the padded top, less 2; with box.y 60, pad 2 and a
        // 15-pixel text height, row 1 lands at 75 and row 2 at 62+15+2+15-2 = 92.
        g.drawString(row1, left, (int) (top + (font.getStringBounds(row1, frc)).getHeight()) - 2);
        Rectangle2D rect = font.getStringBounds(row1, frc);
        g.drawString(row2, left, (int) ((int) (top + rect.getHeight()) + rowPad + rect.getHeight()) - 2);
    }

}
