/*
 * Shows a Swing JTable on the canvas as a draw object that can be resized, moved and selected.
 * InsComp and GetComp hand out the same JTable built in the constructor. Properties, copying and
 * persistence defer to RectDrawObj2; persistence adds only one placeholder string to the archive.
 * The inner DataTableModel keeps column names and rows in Vectors, answers every cell with an
 * empty string and lets only column 3 be edited.
 */
package RalraVio.GUI;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.GUI.BaseDraw.DrawContext;
import RalraVio.GUI.BaseDraw.RectDrawObj2;
import RalraVio.UIPlatform.BooleanCheck;

import com.zalnovia.univers.interfaces.XArchive;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * 可视数据表对象
 * */
public class TableDrawObj extends RectDrawObj2 {

    private JTable table;
    private String caption = "";
    private Color borderColor = Color.RED;

    /**
     * A non-static inner class, so each instance is tied to an enclosing TableDrawObj.
     */
    public class DataTableModel extends AbstractTableModel {

        public Vector columnNames = new Vector();//列名
        public Vector rows = new Vector();//行数据
        public int getColumnCount() {
            return columnNames.size();
        }

        public int getRowCount() {
            return rows.size();
        }

        /**
         * Row r and column c are still looked up, so an out-of-range index throws. The value
         * returned is always an empty string.
         */
        public Object getValueAt(int r, int c) {
            Object row  = rows.get(r);
            String attribName = (String)columnNames.get(c);
            return "";
        }
        public String getColumnName(int column) {
            return (String)columnNames.get(column);
        }
        /**
         * Reads row 0, so at least one row must exist. When rows are present, every column reports
         * String.
         */
        public Class getColumnClass(int column) {
            return getValueAt(0, column).getClass();
        }
        public boolean isCellEditable(int row, int col) {
            if (col == 3) {
                return true;
            } else {
                return false;
            }
        }
        /**
         * Edits in column 3 fire fireTableDataChanged, which tells listeners the whole table may
         * have changed. Edits in other columns are ignored.
         */
        public void setValueAt(Object value, int row, int col) {

            if (col ==  3) {

                fireTableDataChanged();

            }
        }
    }

    private DataTableModel tableModel = new DataTableModel();

    private BooleanCheck container = null;

    private int rowCount = 0;

    private double scale;

    public boolean isRuntimeContainerSupport() {
        return true;
    }

    /**
     * The cast throws ClassCastException for anything that is not a BooleanCheck.
     */
    public void loadToContainer(Object container) {
        this.container = (BooleanCheck)container;
    }

    public boolean isResizable() {
        return true;
    }


    public boolean isMovable() {
        return true;
    }


    public boolean isSelectable() {
        return true;
    }

    public TableDrawObj() {
        super(21);
        table = new JTable();

    }

    public TableDrawObj(Point2D p1, Point2D p2) {
        super(21, p1, p2);
        table = new JTable();

    }

    public TableDrawObj(Rectangle2D rect) {
        super(21, rect);
        table = new JTable();
    }


    public boolean NeedInsCtrl() {
        return true;//需要显示在画布Pane中
    }

    public JComponent GetComp() {
        return table;
    }

    /**
     * Returns the constructor's table as it is. win and factory are not used.
     */
    public JComponent InsComp(JFrame win, GraphPanelFactory factory) {
        return table;
    }

    public void comRepaint() {
        table.repaint();
    }


    public int[] getEventList() {
        return new int[] {//绑定的事件对象列表
                30
        };
    }

    /**
     * An empty array, so no driver mode is offered.
     */
    public int[] getSupportDriverMode() {
        return new int[]{
        };
    }




    public boolean getPropTbl(PropertiesTblObj tbl) {

        if (tbl == null)
            return false;

        super.getPropTbl(tbl);//包含通用属性

        return true;
    }

    /**
     * Only base properties exist, so the result always equals what super returns.
     */
    public Object getProp(String cat1,String cat2) {
        Object result = super.getProp(cat1,cat2);
        if (result != null) return result;
        return null;
    }


    /**
     * Rejects null, then succeeds only if the base class accepts the property.
     */
    public boolean dispatchProps(String cat1,String cat2,Object prop)  {
        if (prop == null) return  false;
        if (super.dispatchProps(cat1,cat2,prop)) {
            return true;
        }
        return false;
    }



    /**
     * Copies base state only. Node is cast, so anything that is not a TableDrawObj throws
     * ClassCastException.
     */
    public boolean Copy(Object Node, boolean bDeep)  {

        super.Copy(Node, bDeep);
        TableDrawObj nn = (TableDrawObj)Node;

        return true;
    }

    public Object Clone(boolean bDeep) {
        TableDrawObj xx = new TableDrawObj();
        xx.Copy(this, true);
        return xx;
    }



    /**
     * The image is at least 1 pixel each way. Draws only when bda is
     * null.
     */
    public void Render(Graphics2D g, double scale, DrawContext context)  {

        Rectangle2D gg = this.GetRect(scale);
        Image offImage = new BufferedImage(Math.max(1, (int)gg.getWidth()),Math.max(1, (int)gg.getHeight()), BufferedImage.TYPE_INT_ARGB);
        Graphics2D gr = (Graphics2D)offImage.getGraphics();

        if (bda == null) {
            g.drawImage(offImage,
                    (int)gg.getMinX(),
                    (int)gg.getMinY(),
                    (int)gg.getWidth(),
                    (int)gg.getHeight(),null);
        }
    }



    public boolean Save(XArchive ar,int nVer,int nLevel) {
        try {
            super.Save(ar,nVer,nLevel);
            // A single empty string follows the base data. Load reads it back so that later data
            // in the archive stays aligned.
            ar.writeString("");

        }
        catch(IOException ex) {
            return false;
        }
        return true;
    }

    public boolean Load(XArchive ar,int nVer,int nLevel) {
        try{
            super.Load(ar,nVer,nLevel);
            // Read and discarded; it only keeps the read position in step with what Save wrote.
            String ss = ar.readString();
        }

        catch(IOException ex) {

        }
        return true;
    }

    private static class Reserved {}

}
