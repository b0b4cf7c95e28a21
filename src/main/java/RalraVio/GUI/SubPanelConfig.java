/*
 * Carries a sub-panel's title, title icon and content name, and exposes them through the XProperty
 * property-table methods. getPropTbl declares the three properties under one category.
 * dispatchProps writes a value by its localised name, and getProp reads it back. copyFrom and
 * clone copy the three values but leave panel unset.
 */
package RalraVio.GUI;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.XProperty;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.toolkits.utils.RM;

import javax.swing.JPanel;

/*
 子面板的配置信息
 */
public class SubPanelConfig implements XProperty {

    //panel title
    public String title = "";
    //panel icon
    protected ImageResource titleIcon = new ImageResource();
    /**
     * 配置子面板内容
     */
    public String subPanelContent = "";
    public JPanel panel = null;

    public SubPanelConfig() {
    }

    public void copyFrom(SubPanelConfig src) {
        this.title = src.title;
        // The field keeps its own ImageResource and copy is called on it, so two configs never
        // hold the same icon instance.
        this.titleIcon.copy(src.titleIcon);
        this.subPanelContent = src.subPanelContent;
    }

    // 克隆本身。
    public SubPanelConfig clone() {
        SubPanelConfig scf = new SubPanelConfig();
        scf.copyFrom(this);
        return scf;
    }

    /**
     * 返回属性表对象
     *
     * @param ptbl 管理属性的表对象，通过该接口获得属性分类和属性列表
     * @return 是否填充成功
     */
    public boolean getPropTbl(PropertiesTblObj ptbl) {

        //标题
        ptbl.addProp(RM.gs("子面板设置"),
                RM.gs("配置标题"),
                "String");
        //标签图标
        ptbl.addProp(RM.gs("子面板设置"),
                RM.gs("配置标题图标"),
                MyResourceManager.PropType_ImageResource);
        //子面板内容名称
        ptbl.addProp(RM.gs("子面板设置"),
                RM.gs("配置子面板内容"),
                RM.gs("图形列表"));

        //完成属性加载
        return true;
    }

    //可变属性分发
    public boolean dispatchProps(String propCatalog,
                                 String propName,
                                 Object propValue) {

        // Properties are matched by name only, using the same RM.gs lookups as getPropTbl;
        // propCatalog is ignored. An unknown name returns false so the caller knows it was not
        // handled.
        if (propName.equals(RM.gs("配置标题"))) {
            this.title = propValue.toString();
        } else if (propName.equals(RM.gs("配置标题图标"))) {
            // The icon value is passed to Copy with a true flag instead of being assigned to the
            // field.
            this.titleIcon.Copy(propValue,
                    true);
        } else
        if (propName.equals(RM.gs("配置子面板内容"))) {
            this.subPanelContent = propValue.toString();
        } else
            return false;

        return true;
    }

    //根据属性key获取指定的属性值
    public Object getProp(String propCatalog,
                          String propName) {

        // Any name not declared in getPropTbl yields null.
        if (propName.equals(RM.gs("配置标题"))) {
            return title;
        } else if (propName.equals(RM.gs("配置标题图标"))) {
            return this.titleIcon;
        } else
        if (propName.equals(RM.gs("配置子面板内容"))) {
            return this.subPanelContent;
        } else
            return null;
    }

    /**
     * 获取约束条件的参数信息。
     */
    @Override
    public Object getPropConstraintPara(String constraintName) {
        return null;
    }

    //标题值
    public String toString() {
        // Turning this object into a string yields its title.
        return this.title;
    }
}
