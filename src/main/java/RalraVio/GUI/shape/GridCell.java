/*
 * Models a recursive table layout: each cell is either a leaf holding a CellContent or is split
 * into child cells placed by cumulative row and column ratios. A child finds its rectangle by
 * asking its parent for bounds and reading the parent's ratios at its row and column, so all
 * geometry flows down from the root. Splitting, removing rows or columns and dragging dividers
 * change only the ratio lists and children; bounds are then recomputed on demand, and updateBounds
 * refits draw-object content. Painting runs as three whole-tree passes, property lookups try the
 * content before the cell, and Save and Load stream the tree depth-first in a fixed order.
 */
package RalraVio.GUI.shape;

import RalraVio.Base.IXClone;
import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.XProperty;
import RalraVio.GUI.BackRender;
import RalraVio.GUI.BaseDrawOb;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.IXStorage;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.Point2D;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public class GridCell implements IXStorage, XProperty, IXClone {
    /**
     * Null only for a root; getBounds reads it without checking.
     */
    protected GridCell parent;
    /**
     * Position within the parent's grid, used to index the parent's ratio lists.
     */
    protected int row = 0;
    protected int column = 0;
    protected BackRender background = new BackRender();
    /**
     * Inset applied to the cell rectangle before draw-object content is fitted.
     */
    protected Insets padding = new Insets(1, 1, 1, 1);
    /**
     * Child cells; split adds them in row-major order, so with a single row a child's list index
     * equals its column.
     */
    protected ArrayList children = new ArrayList();
    /**
     * Cumulative end fraction of each row, e.g. three equal rows give [0.333, 0.667, 1.0]; the
     * size is the row count and an empty list means the cell is unsplit.
     */
    protected ArrayList rowRatios = new ArrayList();
    /**
     * Same cumulative layout for columns.
     */
    protected ArrayList columnRatios = new ArrayList();

    /**
     * Set to a TextBlock by the constructor; only leaf cells paint it.
     */
    protected CellContent content = null;
    protected boolean selected = false;
    protected TypeConstants overlay;


    /**
     * Direction values for collectDividers: rows, columns or both.
     */
    public static final int DIR_ROWS = 0;
    public static final int DIR_COLUMNS = 1;
    public static final int DIR_BOTH = 2;

    public GridCell(GridCell gridParent, int row0, int col0) {
        parent = gridParent;
        row = row0;
        column = col0;
        content = new TextBlock(this);

    }

    public void setDrawContent(BaseDrawOb drawOb) {
        // An existing DrawObjAdapter is kept and drawOb ignored; any other content, such as the
        // default TextBlock, is replaced.
        if (content != null && content instanceof DrawObjAdapter) {
            return;
        }
        content = new DrawObjAdapter(this, drawOb);
        // Fits the adapter to the padded rectangle, e.g. bounds (10, 20, 100, 50) with padding 1
        // all round give (11, 21, 98, 48); the cell must already be attached so getBounds works.
        Rectangle bound1 = getBounds();
        bound1.setBounds(bound1.x + padding.left,
                bound1.y + padding.top,
                bound1.width - padding.left - padding.right,
                bound1.height - padding.top - padding.bottom);
        ((DrawObjAdapter) content).adjustRect(bound1);

    }

    public void initContent(BaseDrawOb drawOb) {
        if (content != null) {
            return;
        }
    }


    /**
     * Counts come from the ratio lists, so 0 means the cell has not been split.
     */
    public int rowCount() {
        return rowRatios.size();
    }

    public int columnCount() {
        return columnRatios.size();
    }

    public int getRow() {
        return row;
    }


    public int getColumn() {
        return column;
    }

    public void setRow(int row0) {
        row = row0;
    }

    public void setColumn(int col0) {
        column = col0;
    }

    public GridCell getParent() {
        return parent;
    }

    public CellContent getContent() {
        return content;
    }

    /**
     * Clears this cell and, recursively, every descendant.
     */
    public void clearSelection() {
        setSelected(false);
        for (GridCell cell : (ArrayList<GridCell>) this.children) {
            cell.clearSelection();
        }
    }

    public void setSelected(boolean s) {
        selected = s;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isLeaf() {
        return children.size() == 0;
    }

    public int getChildCount() {
        return children.size();
    }

    public void setContent(CellContent c) {
        content = c;
    }

    // splits the given child cell into several columns inside this cell
    private boolean splitInto(GridCell guard, int col) {
        // Requires guard to be a child whose list index equals its column, which holds when this
        // cell has one row; otherwise indexOf gives -1 and get throws.
        int index = children.indexOf(guard);
        // own is the guard's right-edge ratio and addition its left edge, so d is an equal share
        // of its width.
        float own = ((Float) columnRatios.get(index)).floatValue();
        float addition = 0;
        if (index != 0) {
            addition = ((Float) columnRatios.get(index - 1)).floatValue();
        }
        float d = (own - addition) / col;
        // Worked example: ratios [0.5, 1.0] and splitting child 1 into 2 gives d 0.25, sets index
        // 1 to 0.75 and inserts 1.0, yielding [0.5, 0.75, 1.0].
        columnRatios.set(index, addition + d);
        // Later siblings shift right by col - 1 before the new cells are inserted ahead of them.
        for (int i = index + 1; i < children.size(); i++) {
            GridCell cell = (GridCell) children.get(i);
            cell.setColumn(i + col - 1);
        }
        for (int i = 1; i < col; i++) {
            columnRatios.add(index + i, Float.valueOf(addition + d * (i + 1)));
        }
        for (int i = 1; i < col; i++) {
            // New cells get row 0 and the columns freed by the shift.
            children.add(index + i, new GridCell(this, 0, index + i));
        }
        return true;
    }

    private boolean canSplit(GridCell guard, int row) {

        return true;
    }

    public boolean split(int row, int col) {
        // Refuses cells already split, zero counts and a 1x1 request.
        if (children.size() > 0) {
            return false;
        }
        if (row == 0 || col == 0) {
            return false;
        }
        if (row == 1 && col == 1) {
            return false;
        }
        // A single-row split of a child in a one-row parent widens the parent's grid instead of
        // nesting a new level; the single-column case in a one-column parent returns the parent's
        // canSplit answer without changing this cell.
        if (parent != null) {
            if (row == 1 && parent.rowCount() == 1) {
                return parent.splitInto(this, col);
            }
            if (col == 1 && parent.columnCount() == 1) {
                return parent.canSplit(this, row);
            }
        }
        // Equal shares stored as cumulative ends: split(2, 3) gives rows [0.5, 1.0], columns
        // [0.333, 0.667, 1.0] and six children in row-major order.
        float dRow = 1.0f / row;
        float dCol = 1.0f / col;
        for (int i = 0; i < row; i++) {
            rowRatios.add(Float.valueOf(dRow * (i + 1)));
        }
        for (int i = 0; i < col; i++) {
            columnRatios.add(Float.valueOf(dCol * (i + 1)));
        }

        for (int i = 0; i < row; i++) {
            for (int j = 0; j < col; j++) {
                GridCell cell = new GridCell(this, i, j);
                children.add(cell);
            }
        }
        return true;
    }

    public Rectangle getBounds() {
        // Precondition: a parent exists; a root must override this method.
        Rectangle parentBounds = parent.getBounds();
        int pWidth = parentBounds.width;
        int pHeight = parentBounds.height;
        // The first column starts at the parent's left edge and the last ends exactly at its right
        // edge, so float error never leaves a gap; e.g. parent x 10, width 300 and ratios [0.5,
        // 1.0] place column 1 at 160..310.
        float left0 = column == 0 ? parentBounds.x : ((Float) parent.columnRatios.get(column - 1)).floatValue() * pWidth + parentBounds.x;
        float right0 = column == parent.columnCount() - 1 ? parentBounds.x + parentBounds.width : ((Float) parent.columnRatios.get(column)).floatValue() * pWidth + parentBounds.x;
        float top = row == 0 ? parentBounds.y : ((Float) parent.rowRatios.get(row - 1)).floatValue() * pHeight + parentBounds.y;
        float bottom = row == parent.rowCount() - 1 ? parentBounds.y + parentBounds.height : ((Float) parent.rowRatios.get(row)).floatValue() * pHeight + parentBounds.y;
        // Coordinates are truncated to int, so edges can lose up to one unit.
        return new Rectangle((int) left0, (int) top, (int) (right0 - left0), (int) (bottom - top));
    }

    public TextSpec getHandleAt(int x, int y) {
        return TextSpec.empty();
    }

    public void onDrag(int x, int y) {
    }

    public void onEnter() {
    }

    public void onExit() {
    }

    public void removeRow(int row) {
        // The last remaining row is never removed.
        if (rowRatios.size() <= 1) {
            return;
        }
        // Children of the removed row go first; then later rows move up by one so row indexes stay
        // dense.
        for (Iterator iterator = children.iterator(); iterator.hasNext(); ) {
            GridCell c = (GridCell) iterator.next();
            if (c.getRow() == row) {
                iterator.remove();
            }
        }
        for (Iterator iterator = children.iterator(); iterator.hasNext(); ) {
            GridCell c = (GridCell) iterator.next();
            if (c.getRow() > row) {
                c.setRow(c.getRow() - 1);
            }
        }
        // Dropping this end ratio hands the space to the next row, or for the last row to the
        // previous one through getBounds' edge rule; e.g. [0.25, 0.5, 1.0] minus row 1 becomes
        // [0.25, 1.0].
        rowRatios.remove(row);
    }

    public void removeColumn(int col) {
        // Mirrors removeRow for columns: the last column stays, removed cells go first, later
        // columns shift left.
        if (columnRatios.size() <= 1) {
            return;
        }
        for (Iterator iterator = children.iterator(); iterator.hasNext(); ) {
            GridCell c = (GridCell) iterator.next();
            if (c.getColumn() == col) {
                iterator.remove();
            }
        }

        for (Iterator iterator = children.iterator(); iterator.hasNext(); ) {
            GridCell c = (GridCell) iterator.next();
            if (c.getColumn() > col) {
                c.setColumn(c.getColumn() - 1);
            }
        }
        columnRatios.remove(col);
    }

    public void onResize() {
    }

    public int getNeighborKind(GridCell gridCell) {
        // Returns 2 for a sibling in the same row, 1 for one in the same column and 0 otherwise;
        // the row check comes first, so the cell itself gives 2.
        if (gridCell.getParent() == this.parent) {
            if (row == gridCell.getRow()) {
                return 2;
            }
            if (column == gridCell.getColumn()) {
                return 1;
            }
        }
        return 0;
    }

    @Override
    public void Save(XArchive ar) {
        try {
            // This order is the stored format: position, row ratios, column ratios, children
            // depth-first, background, content, then padding top, bottom, left, right.
            ar.writeInt(row);
            ar.writeInt(column);
            int size = rowRatios.size();
            ar.writeInt(size);
            for (int i = 0; i < size; i++) {
                ar.writeFloat(((Float) rowRatios.get(i)).floatValue());
            }
            int size1 = columnRatios.size();
            ar.writeInt(size1);
            for (int i = 0; i < size1; i++) {
                ar.writeFloat(((Float) columnRatios.get(i)).floatValue());
            }
            int size2 = children.size();
            ar.writeInt(size2);
            for (int i = 0; i < size2; i++) {
                GridCell appendix = (GridCell) children.get(i);
                appendix.Save(ar);
            }
            background.Save(ar);
            content.Save(ar);
            ar.writeInt(padding.top);
            ar.writeInt(padding.bottom);
            ar.writeInt(padding.left);
            ar.writeInt(padding.right);

        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    @Override
    public void Load(XArchive ar) {
        try {
            // Ratios and children are appended to the existing lists, so this must run on a
            // freshly constructed cell.
            this.row = ar.readInt();
            this.column = ar.readInt();
            int size = ar.readInt();
            for (int i = 0; i < size; i++) {
                rowRatios.add(Float.valueOf(ar.readFloat()));
            }
            int size1 = ar.readInt();
            for (int i = 0; i < size1; i++) {
                columnRatios.add(Float.valueOf(ar.readFloat()));
            }
            int size2 = ar.readInt();
            for (int i = 0; i < size2; i++) {
                // Children are created with this cell as parent; their real row and column come
                // from their own Load.
                GridCell appendix = new GridCell(this, 0, 0);
                appendix.Load(ar);
                children.add(appendix);
            }
            background.Load(ar);
            // Content is read into the object the cell already holds, a TextBlock on a freshly
            // constructed cell.
            content.Load(ar);
            padding.top = ar.readInt();
            padding.bottom = ar.readInt();
            padding.left = ar.readInt();
            padding.right = ar.readInt();

        } catch (IOException e) {

        }
    }

    @Override
    public boolean getPropTbl(PropertiesTblObj tbl) {
        // Cell properties go under one group, then the content adds its own.
        tbl.addProp(RM.gs("单元格属性"), RM.gs("表格背景"), MyResourceManager.PropType_BackGround);
        tbl.addProp(RM.gs("单元格属性"), RM.gs("上空白"), "Integer");
        tbl.addProp(RM.gs("单元格属性"), RM.gs("下空白"), "Integer");
        tbl.addProp(RM.gs("单元格属性"), RM.gs("左空白"), "Integer");
        tbl.addProp(RM.gs("单元格属性"), RM.gs("右空白"), "Integer");

        content.getPropTbl(tbl);
        return false;
    }


    public Object getProp(String group, String key) {
        // Content is asked first, so a content key with the same name shadows the cell's own
        // property.
        Object val = content.getProp(group, key);
        if (val != null) {
            return val;
        }
        if (key.equals(RM.gs("表格背景"))) {
            return background;
        }
        if (key.equals(RM.gs("上空白"))) {
            return padding.top;
        }
        if (key.equals(RM.gs("下空白"))) {
            return padding.bottom;
        }
        if (key.equals(RM.gs("左空白"))) {
            return padding.left;
        }
        if (key.equals(RM.gs("右空白"))) {
            return padding.right;
        }
        return null;
    }


    public boolean dispatchProps(String group, String key, Object val) {
        // Content gets the first chance to handle the key; padding values must be Integer, or the
        // cast throws.
        if (content.dispatchProps(group, key, val)) {
            return true;
        }
        if (key.equals(RM.gs("表格背景"))) {
            // Copied into the existing BackRender rather than replacing it.
            this.background.Copy((BackRender) val);
            return true;
        }
        if (key.equals(RM.gs("上空白"))) {
            this.padding.top = ((Integer) val).intValue();
        } else if (key.equals(RM.gs("下空白"))) {
            this.padding.bottom = ((Integer) val).intValue();
        } else if (key.equals(RM.gs("左空白"))) {
            this.padding.left = ((Integer) val).intValue();
        } else if (key.equals(RM.gs("右空白"))) {
            this.padding.right = ((Integer) val).intValue();

        } else {
            return false;
        }
        return true;

    }


    public Object getPropConstraintPara(String prop) {
        return null;
    }


    public void paint(Graphics2D g) {
        // Three whole-tree passes keep layers ordered: all backgrounds, then all divider lines,
        // then all contents with selection outlines on top.
        paintBackground(g);
        paintGrid(g);
        paintContent(g);

    }

    public void paintBackground(Graphics2D g) {

        // Parents fill first and children paint over them.
        Rectangle bound = getBounds();
        background.Draw(g, bound);

        for (GridCell cell : (ArrayList<GridCell>) this.children) {
            cell.paintBackground(g);
        }

    }

    public void paintContent(Graphics2D g) {
        // Only leaves paint content; a split cell delegates to its children.
        if (children.size() == 0) {
            if (content != null) {
                content.paint(g);
            }
        } else {
            for (GridCell cell : (ArrayList<GridCell>) this.children) {
                cell.paintContent(g);
            }
        }
        // The selection outline is drawn after the contents so it stays visible, as a black stroke
        // of width 2 with square corners.
        if (isSelected()) {
            Stroke bs = new BasicStroke(2.0f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER);
            g.setStroke(bs);
            g.setColor(Color.BLACK);
            Rectangle hostBounds = this.getBounds();
            g.draw(hostBounds);

        }

    }

    public void paintGrid(Graphics2D g) {
        // Draws inner dividers only, using whatever stroke and color g currently holds; the outer
        // edge is drawn by the root.
        Rectangle bounds = this.getBounds();
        int rows = this.rowCount();
        int columns = this.columnCount();
        for (int i = 1; i < rows; i++) {
            g.drawLine(bounds.x, (int) (bounds.y + bounds.height * ((Float) rowRatios.get(i - 1)).floatValue()), (int) (bounds.x + bounds.getWidth()), (int) (bounds.y + bounds.height * ((Float) rowRatios.get(i - 1)).floatValue()));
        }
        for (int i = 1; i < columns; i++) {
            g.drawLine((int) (bounds.x + bounds.width * ((Float) columnRatios.get(i - 1)).floatValue()), bounds.y, (int) (bounds.x + bounds.width * ((Float) columnRatios.get(i - 1)).floatValue()), bounds.y + bounds.height);
        }
        for (GridCell cell : (ArrayList<GridCell>) this.children) {
            cell.paintGrid(g);
        }
    }


    public HitResult hitTest(int x, int y) {
        // Returns null outside this cell; otherwise returns the deepest descendant containing the
        // point, and the first matching child in list order wins.
        Rectangle bounds = this.getBounds();

        // Rectangle.contains excludes the right and bottom edges, so a point on a shared edge
        // belongs to the cell to the right or below.
        if (!bounds.contains(x, y)) {
            return null;
        }
        for (GridCell cell : (ArrayList<GridCell>) this.children) {
            HitResult result = cell.hitTest(x, y);
            if (result != null) {
                return result;
            }

        }
        // Reached when no child contains the point, including for leaves; the type is 1.
        return new HitResult(this, 1);
    }

    public GridCell getSelectedCell() {

        // Pre-order search: this cell is checked before its children, and the first selected cell
        // found is returned.
        if (this.selected) {
            return this;
        }
        for (GridCell cell : (ArrayList<GridCell>) this.children) {
            if (cell.getSelectedCell() != null) {
                return cell.getSelectedCell();
            }
        }
        return null;
    }

    public void collectDividers(ArrayList arr, boolean b, int dir) {
        Rectangle bounds = this.getBounds();
        Connector joint;
        int rows = rowCount();
        int columns = columnCount();
        // Row divider i-1 becomes Connector(this, 1, i-1) and column divider i-1 becomes
        // Connector(this, 0, i-1), with absolute endpoints spanning the full width or height.
        if (dir == 0 || dir == 2) {
            for (int i = 1; i < rows; i++) {
                joint = new Connector(this, 1, i - 1);
                joint.setStart(new Point2D.Double(bounds.x, bounds.y + bounds.height * ((Float) rowRatios.get(i - 1)).floatValue()));
                joint.setEnd(new Point2D.Double(bounds.x + bounds.getWidth(), bounds.y + bounds.height * ((Float) rowRatios.get(i - 1)).floatValue()));
                arr.add(joint);
            }
        }
        if (dir == 1 || dir == 2) {
            for (int i = 1; i < columns; i++) {
                joint = new Connector(this, 0, i - 1);
                joint.setStart(new Point2D.Double(bounds.x + bounds.width * ((Float) columnRatios.get(i - 1)).floatValue(), bounds.y));
                joint.setEnd(new Point2D.Double(bounds.x + bounds.width * ((Float) columnRatios.get(i - 1)).floatValue(), bounds.y + bounds.height));
                arr.add(joint);
            }

        }
        // With b set, descendants add all their dividers in both directions, whatever dir was.
        if (b) {

            for (GridCell cell : (ArrayList<GridCell>) this.children) {
                cell.collectAllDividers(arr, b);
            }
        }
    }

    public void collectAllDividers(ArrayList arr, boolean b) {
        collectDividers(arr, b, DIR_BOTH);

    }

    //dIndex  -> choose a dIndex as the scenario connector
    public boolean dragRowDivider(int dIndex, int y) {
        ArrayList jointArr = new ArrayList();
        // Only this cell's row dividers are collected, so dIndex counts them and divider k sits at
        // rowRatios[k]; an index out of range makes get throw.
        this.collectDividers(jointArr, false, DIR_ROWS);
        Connector joint = (Connector) jointArr.get(dIndex);
        Rectangle bounds = this.getBounds();
        // y is an offset added to the divider's current position.
        int i = (int) (joint.getStart().getY() + y);
        // The new position must lie strictly between the previous divider (or the top edge) and
        // the next one (or the bottom edge), so no row shrinks to zero.
        double ver1 = bounds.y;
        double ver2 = bounds.y + bounds.height;
        if (dIndex > 0) {
            ver1 = bounds.y + ((Float) rowRatios.get(dIndex - 1)).floatValue() * bounds.height;
        }
        if (dIndex < jointArr.size() - 1) {
            ver2 = bounds.y + ((Float) rowRatios.get(dIndex + 1)).floatValue() * bounds.height;
        }

        if (i > ver1 && i < ver2) {
            // Worked example: top 0, height 200, ratios [0.25, 0.5, 1.0]; dragging divider 0 by 20
            // moves it from 50 to 70, inside 0..100, and stores 0.35.
            rowRatios.set(dIndex, (float) ((i - bounds.getY()) / bounds.getHeight()));
            // Refits the draw-object contents of this cell and its descendants to the new layout.
            updateBounds();
            return true;
        }
        return false;
    }

    /**
     * Same as dragRowDivider along x, using the column ratios and the left and right edges.
     */
    public boolean dragColumnDivider(int dIndex, int x) {
        ArrayList jointArr = new ArrayList();
        this.collectDividers(jointArr, false, DIR_COLUMNS);
        Connector joint = (Connector) jointArr.get(dIndex);
        Rectangle bounds = this.getBounds();
        int i = (int) (joint.getStart().getX() + x);
        double hor1 = bounds.x;
        double hor2 = bounds.x + bounds.width;
        if (dIndex > 0) {
            hor1 = bounds.x + ((Float) columnRatios.get(dIndex - 1)).floatValue() * bounds.width;
        }
        if (dIndex < jointArr.size() - 1) {
            hor2 = bounds.x + ((Float) columnRatios.get(dIndex + 1)).floatValue() * bounds.width;
        }

        if (i > hor1 && i < hor2) {
            columnRatios.set(dIndex, (float) ((i - bounds.getX()) / bounds.getWidth()));
            updateBounds();
            return true;
        }
        return false;
    }


    public boolean Copy(Object clone, boolean isFullClone) {
        return false;
    }

    public Object Clone(boolean isFullClone) {
        return null;
    }

    public void updateBounds() {
        // Only DrawObjAdapter content is refitted, to the rectangle shrunk by padding.
        if (this.content instanceof DrawObjAdapter) {
            Rectangle bounds = this.getBounds();
            bounds.setBounds(bounds.x + padding.left, bounds.y + padding.top,
                    bounds.width - padding.left - padding.right, bounds.height - padding.top - padding.bottom);
            ((DrawObjAdapter) content).adjustRect(bounds);
        }
        // Recurses so every descendant follows a layout change.
        for (GridCell c : (Iterable<GridCell>) children) {
            c.updateBounds();
        }
    }
}
