/*
 * Draws a data source as a light gray box with a blue label on the design canvas, and wraps one
 * data set object whose class is fixed by the type code given at construction. Property dispatch,
 * property lookup, the property table, archive loading and archive saving all go to the base
 * drawing class first and then to the data set. Query, sort, add, update, remove and clear calls
 * are passed on to the data set, and runtimebind prepares it once a bind context is supplied. The
 * object reports itself as not visible at runtime.
 */
package RalraVio.GUI.BaseDraw;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.GUI.BindContext;
import RalraVio.GUI.GraphObject;
import RalraVio.GUI.ShapeFunc;
import RalraVio.UIPlatform.DataSet.BindableDataSet;
import RalraVio.UIPlatform.DataSet.CustomObjDataSet;
import RalraVio.UIPlatform.DataSet.DataSetBase;
import RalraVio.UIPlatform.DataSet.ExtendDataSetBinding;
import RalraVio.UIPlatform.DataSet.NamedVariantDataSet;
import RalraVio.UIPlatform.DataSet.ObjectDataSet;
import RalraVio.UIPlatform.DataSet.ObjectDataSetOperException;
import RalraVio.UIPlatform.DataSet.PlaceholderDataSet;
import RalraVio.World.JWorldObj;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.univers.interfaces.XArchive;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javax.swing.JPanel;

public class DataSourceDraw extends RectDrawObj2 {

    /**
     * Set once by initDataSet from the type code. The casts in runtimebind rely on code 80 meaning
     * ObjectDataSet and code 83 meaning CustomObjDataSet.
     */
    DataSetBase dataSet = null;

    public DataSourceDraw(int iDrawObType) {
        super(iDrawObType);

        initDataSet(iDrawObType);
    }

    public DataSourceDraw(int iDrawObType, Point2D startPt, Point2D EndPt) {
        super(iDrawObType, startPt, EndPt);

        initDataSet(iDrawObType);
    }

    public DataSourceDraw(int iDrawObType, Rectangle2D rect) {
        super(iDrawObType, rect);
        initDataSet(iDrawObType);
    }

    /**
     * Only codes 80 to 83 select a data set. For any other code dataSet stays null, and the
     * delegating methods below dereference it, so callers pass one of these four codes.
     */
    private void initDataSet(int iDrawObType) {
        if (iDrawObType == 80) {
            dataSet = new ObjectDataSet();
        } else if (iDrawObType == 81) {
            dataSet = new NamedVariantDataSet();
        } else if (iDrawObType == 82) {
            dataSet = new PlaceholderDataSet();
        }else if (iDrawObType == 83) {
            dataSet = new CustomObjDataSet();
        }
    }

    public DataSetBase getDataset() {
        return dataSet;
    }

    /**
     * Fills the rectangle, draws a 2-pixel panel border and centres the name, or a default label
     * when the name is empty. For a rect at 0,0 sized 100 by 40, the inset box is 2,2,96,36 with
     * centre 50,20. Text 60 wide and 10 high then starts at x 20 with its baseline at y 25,
     * because the y argument is the baseline and adding half the height lowers the text onto the
     * centre.
     */
    protected void DrawButton(Graphics2D g2d, Rectangle2D rect) {
//绘制背景
        g2d.setColor(Color.LIGHT_GRAY);
        g2d.fill(rect);
        //绘制边框
        ShapeFunc.DrawPanel(g2d, rect, 2, Color.LIGHT_GRAY, true);
        //输入文本
        Font ft = new Font("Serif",  Font.PLAIN, 14);

        String str = strName.length() == 0 ? MyResourceManager.DataSource : strName;

        Color clTmp = Color.BLUE;
        FontRenderContext frc = g2d.getFontRenderContext();
        TextLayout tl = new TextLayout(str, ft, frc);
        int iCharHeight = (int) (tl.getBounds().getHeight());
        int iTextWidth = (int) (tl.getBounds().getWidth());

        g2d.setColor(clTmp);
//绘制中心文本
        Rectangle rc1 = rect.getBounds();
        rc1.grow(-2, -2);
        tl.draw(g2d, (int) rc1.getCenterX() - (iTextWidth / 2), (float) (rc1.getCenterY() + iCharHeight / 2));

    }

    @Override
    public Object Clone(boolean bClone) {
        // The same type code is passed so that the clone's data set has the same class as this one
        // before Copy fills it.
        DataSourceDraw obj = new DataSourceDraw(m_iDrawObType);
        obj.Copy(this, bClone);
        return obj;
    }

    @Override
    public boolean Copy(Object pObj, boolean bCopy) {
        super.Copy(pObj, bCopy);
        DataSourceDraw obj = (DataSourceDraw) pObj;

        // Copies the source's data set into this object's own data set rather than taking the
        // source's instance.
        dataSet.Copy(obj.getDataset());
        return true;
    }

    /**
     * Only object and custom-object data sets are queried here, and other kinds ignore the call.
     * For the object data set the where text is also stored on it. Any exception from the custom
     * query is dropped, so the caller gets no sign of failure.
     */
    public void doQuery(String where) {
        if (this.dataSet instanceof ObjectDataSet) {
            ((ObjectDataSet) dataSet).where = where;
            ((ObjectDataSet) dataSet).Query(where);
        } else if (this.dataSet instanceof CustomObjDataSet) {
            try { 
                ((CustomObjDataSet) dataSet).Query(where);
}catch (Exception ex)
{//nothing
}
        }

    }

    public void quickSort(String field, boolean ascend) {
        if (this.dataSet instanceof ObjectDataSet) {
            ((ObjectDataSet) dataSet).quickSort(field, ascend);
        }
    }

    public Object getDataAdaptor() {
        return dataSet;
    }

    @Override
    public boolean dispatchProps(String topic1, String topic2, Object oValue) {
        // Base properties take precedence, and the data set only sees topics that the drawing
        // class did not handle.
        if (super.dispatchProps(topic1, topic2, oValue) == true) {
            return true;
        }

        if (dataSet.dispatchProps(topic1, topic2, oValue) == true) {
            return true;
        }

//不在属性窗口中显示按钮文本
        if (topic2.equals(MyResourceManager.ButtonText)) {
            return true;
        }

        return false;
    }

    @Override
    public Object getProp(String topic1, String topic2) {
        Object obj = super.getProp(topic1, topic2);
        if (obj != null) {
            return obj;
        }

        obj = dataSet.getProp(topic1, topic2);
        if (obj != null) {
            return obj;
        }

        // Gives an empty string rather than null for the button text and text content topics.
        if (topic2.equals(MyResourceManager.ButtonText) || topic2.equals(MyResourceManager.TextContent)) {
            return "";
        }

        return null;
    }

    @Override
    public boolean getPropTbl(PropertiesTblObj pPropertiesTblObj) {
        super.getPropTbl(pPropertiesTblObj);

        dataSet.getPropTbl(pPropertiesTblObj);

        return true;
    }

    @Override
    public Object getPropConstraintPara(String topic1) {
        Object obj = super.getPropConstraintPara(topic1);
        if (obj != null) {
            return obj;
        }

        return dataSet.getPropConstraintPara(topic1);
    }

    @Override
    public boolean Load(XArchive ar, int version, int lGroup) {

//加载绘图对象通用属性
        super.Load(ar, version, lGroup);
        // Reads the data set's fields right after the base fields. This order must match Save, or
        // the archive values would be read into the wrong object.
        dataSet.Load(ar, version, lGroup);
        return true;
    }

    @Override
    public boolean Save(XArchive ar, int version, int lGroup) {
        super.Save(ar, version, lGroup);

        dataSet.Save(ar, version, lGroup);

        return true;
    }

    @Override
    public void Render(Graphics2D g2d, Rectangle2D rcInScope, DrawContext outline_id) {
        DrawButton(g2d, rcInScope);
    }

    @Override
    public void Render(Graphics2D g2d, double dZoom, DrawContext outline_id) {
        // Converts the zoom to a screen rectangle and reuses the rectangle overload, so both
        // render paths draw the same button.
        Rectangle2D rc = this.GetRect(dZoom);
        Render(g2d, rc, outline_id);
    }

    @Override
    public void SetDrawContext(Object obj) {

    }

    @Override
    public void runtimebind(GraphObject graphobj, BindContext curveContext, JPanel canvas) {
        // With no bind context, nothing is prepared. Code 83 hands the context's script interface
        // to the custom data set. Code 80 runs an unfiltered query at bind time, but only when its
        // collection type is 3.
        if (curveContext != null) {

            if (GetDrawObType() == 83) {
                ((CustomObjDataSet) dataSet).bindScriptRunner(curveContext.scriptInterface);
            } else if (GetDrawObType() == 80) {
                if (((ObjectDataSet) dataSet).collectionType == 3) {
                    ((ObjectDataSet) dataSet).Query("");
                }

            }

        }
    }

    @Override
    public boolean isVisibleInRuntime() {
        return false;
    }

    // wrappers below
    public boolean Query(String where) {

        // Unlike doQuery, this passes to any data set kind, returns its result and does not store
        // the where text.
        return dataSet.Query(where);
    }

    public boolean addNew(JWorldObj obj) {

        try {
            // The data set's operation exception is turned into a false result. The update and
            // remove wrappers below follow the same pattern.
            dataSet.addNew(obj);
        } catch (ObjectDataSetOperException ex) {
            return false;
        }
        return true;
    }

   // 更新数据
    public boolean upDateObj(JWorldObj obj) {

        try {
            dataSet.upDateObj(obj);
        } catch (ObjectDataSetOperException ex) {
            return false;
        }
        return true;
    }

    // 移除Objs
    public boolean removeObj(int len) {
        try {
            dataSet.removeObj(len);
        } catch (ObjectDataSetOperException ex) {
            return false;
        }
        return true;
    }

    // 获取字段名
    public String[] getFieldNames() {
        return dataSet.getFieldNames();
    }

    // 获取已过滤结果行数
    public int getResultCount() {
        return dataSet.getResultCount();
    }

    public void clearResult() {
        dataSet.clearResult();
    }

    @Override
    public void clear() {

        //自定义对象数据源：先处理其存储
        if (dataSet instanceof CustomObjDataSet) {
            // When a custom data set's storage is an extended binding, its provider is detached
            // first, before clearAll empties the data set.
            BindableDataSet ds = ((CustomObjDataSet) dataSet).getStorage();
            if (ds instanceof ExtendDataSetBinding) {
                ((ExtendDataSetBinding) ds).detachProvider();
            }

        }

        //清空数据源
        dataSet.clearAll();
    }

}
