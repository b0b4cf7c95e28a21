/*
 * Describes one column of a table control: its name, width fraction, title, order and optional
 * CellRenderer, exposed as editable properties. Property reads and writes are offered to the
 * renderer first, and only names it does not handle fall through to the column's own name, width
 * and renderer choice. The renderer is built by RendererFactory from a name, either in
 * setRendererName or when the renderer property is set.
 */
package RalraVio.GUI.columns;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.XProperty;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.toolkits.utils.RM;

//控件的单列数据定义
//包含自己该如何绘制
public class Column implements XProperty {
    int order = 0;//列序
    String name = ""; //列名
    double width = 0.3;  //列宽
    CellRenderer renderer = null;//渲染器
    String title = "";//标题
    boolean visible = false;//是否可见
    String rendererName = "";
    public Column() {
    }

    public Column(String my_name) {
        this.name = my_name;
    }

    public void setRendererName(String my_rendererName) {
        rendererName = my_rendererName;
        // The renderer is rebuilt from the name, so any previous renderer and its settings are
        // replaced; a name the factory does not know leaves renderer null.
        renderer = RendererFactory.getInstance().createRenderer(my_rendererName);
    }
    @Override
    public String toString() {
        return name;
    }

    public CellRenderer getRenderer() {
        return renderer;
    }

    @Override
    public Column clone() {
        // The copy gets its own renderer through Clone(true), so later edits to one column's
        // renderer do not reach the other.
        Column result = new Column();
        result.order = order;
        result.name = name;
        result.width = width;
        result.title = title;
        result.rendererName = rendererName;
        if (renderer != null)
            result.renderer = (CellRenderer) renderer.Clone(true);
        return result;
    }

    @Override
    public boolean getPropTbl(PropertiesTblObj proptbl) {
        proptbl.addProp(RM.gs("列定义"), RM.gs("列名称"), "String");
        proptbl.addProp(RM.gs("列定义"), RM.gs("列宽度"), RM.gs("请输入一个大于0.0小于1.0的浮点数"),
                "Double");
        // The renderer chooser is listed only while no renderer name has been fixed by
        // setRendererName; setneedrefresh is applied to that entry.
        if (rendererName.length()==0)
        { //渲染器
            proptbl.addProp(RM.gs("列定义"), RM.gs("渲染器"),
                    RM.gs("表格渲染器")).setneedrefresh();
        }
        if (renderer != null) {
            renderer.getPropTbl(proptbl);
        }
        return true;
    }

    @Override
    public Object getProp(String pcat, String pname) {
        Object result;
        result = null;
        // The renderer answers first, so a renderer property with the same display name shadows
        // the column's own; only a null answer falls through.
        if (renderer != null) {
            result = renderer.getProp(pcat, pname);
            if (result != null) return result;
        }

        if (pname.equals(RM.gs("列名称"))) {
            return name;
        }
        if (pname.equals(RM.gs("列宽度"))) {
            return width;
        }
        if (pname.equals(RM.gs("渲染器"))) {
            if (renderer == null) return MyResourceManager.None;
            return renderer.getName();
        }

        return result;
    }

    @Override
    public boolean dispatchProps(String pcat, String pname, Object pvalue) {
        // Writes follow the same priority as getProp: the column's own names are reached only when
        // the renderer returns false.
        if (renderer != null) {
            if (renderer.dispatchProps(pcat, pname, pvalue))
                return true;
        }

        if (pname.equals(RM.gs("列名称"))) {
            name = (String) pvalue;
            return true;
        } else if (pname.equals(RM.gs("列宽度"))) {
            double value = (Double) pvalue;
            // Widths outside the open range (0, 1) are ignored but still count as handled, so 1.5
            // or 0.0 leaves width unchanged and returns true.
            if (value > 0.0 && value < 1.0) {
                width = value;
            }
            return true;
        } else if (pname.equals(RM.gs("渲染器"))) {
            String name2 = (String) pvalue;
            if (name2.equals(MyResourceManager.None)) renderer = null;
            // A name createRenderer does not recognise leaves renderer null; rendererName is not
            // changed here.
            renderer = RendererFactory.getInstance().createRenderer(name2);
            return true;
        }
        return false;
    }

    @Override
    public Object getPropConstraintPara(String pname) {
        // Constraint parameters come only from the renderer; without one the result is null.
        if (renderer!=null)
            return renderer.getPropConstraintPara(pname);

        return null;
    }

}
