/*
 * Drives a drawn object through a condition template that is looked up by name in
 * ClassDriverRegistry, together with a map from the template's variable names to the bindings the
 * user enters. Choosing a template in the property table resets the map to one empty entry for
 * each variable the template parses, and every other property name then writes into that map.
 * startDriver hands the object and the current map to the template, and each driverIt call lets
 * the template apply itself to the object. Save stores the template by name plus the map as string
 * pairs, and Load looks the template up again by that name.
 */
package RalraVio.GUI.Driver;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.XProperty;
import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.DCSDriver;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.XArchive;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;
import java.util.Vector;

/**
 * 复合动态驱动
 * 用户可以自定义动态驱动条件
 *
 */
public class CompositeDriver extends DCSDriver {

    /**
     * 变量值表
     * 存放了条件模板内需要参数化的变量名
     */
    public HashMap varValues = new HashMap();

    /**
     * 动态驱动条件模板
     */
    public ConditionItem template = null;

    /**
     * 构造函数
     */
    public CompositeDriver() {
        iDriverType = 131;
        iDriverMode = 0;
    }

    /**
     * 初始化
     */
    @Override
    public void startDriver(BaseDrawOb ob) {
        // Base setup runs first; then the template gets the object and the bindings as they stand
        // now. Without a template nothing more is prepared.
        super.startDriver(ob);
        if (template != null) {
            template.fillPropPackFromMap(ob, varValues);
        }
    }

    /**
     * 复原原始信息
     */
    @Override
    public void reset(XProperty ob) {
        // Holds no state of its own to restore, so only the base reset runs.
        super.reset(ob);
    }

    /**
     * 计算结果并分发
     */
    @Override
    public void driverIt(BaseDrawOb ob) {
        // With no template chosen, driving leaves the object untouched.
        if (template != null) {
            template.applyTo(ob);
        }

    }

    /**
     * 获取属性表
     */
    @Override
    public boolean getPropTbl(PropertiesTblObj container) {
        if (container == null) return false;
        super.getPropTbl(container);
        // The template selector row is marked as needing refresh, since picking a template changes
        // which variable rows this table lists.
        container.addProp(getDriverName(), RM.gs("用户定义复合驱动"), RM.gs("用户定义复合驱动")).setneedrefresh();

        // One Variant row is added for each binding key, and only while a template is set.
        if (template != null) {
            Set ks = varValues.keySet();
            for (Object o : ks) {
                String name = (String) o;
                container.addProp(getDriverName(), name, MyResourceManager.Variant);
            }
        }

        // The base Expr row is removed because driving here goes through the template and does not
        // use a driver expression.
        container.RemoveProp(MyResourceManager.Expr);
        return true;
    }

    /**
     * 获取属性值
     */
    @Override
    public Object getProp(String name, String propName) {
        // Base properties take precedence, so only names the base answers with null reach the
        // lookups below.
        Object o = super.getProp(name, propName);
        if (o != null) return o;

        // The selector row shows the template's name, or None when no template is set.
        if (propName.equals(RM.gs("用户定义复合驱动"))) {
            if (template != null) {
                return template.getName();
            } else
                return MyResourceManager.None;
        }
        String tmp;
        // Any other name is treated as a binding key; an unknown key yields an empty string, not
        // null.
        tmp = (String) varValues.get(propName);
        if (tmp == null)
            return "";
        return tmp;
    }

    /**
     * 设置属性值
     */
    @Override
    public boolean dispatchProps(String objectName, String propName, Object prop) {
        // A null value is refused before the base sees it.
        if (prop == null) return false;

        if (super.dispatchProps(objectName, propName, prop)) {
            return true;
        }

        // Selecting a template replaces the whole map, so earlier bindings are dropped even for
        // shared names. Example: picking a template whose parsed names are a and b leaves {a:"",
        // b:""}. None clears both the template and the map.
        if (propName.equals(RM.gs("用户定义复合驱动"))) {
            String n = prop.toString();
            if (n.equals(MyResourceManager.None)) {
                template = null;
                varValues.clear();
            } else {
                template = ClassDriverRegistry.getInstance().getDriver(n);
                varValues.clear();
                if (template != null) {
                    ArrayList<String> pvs = template.parseVariableNames();
                    for (String p : pvs) {
                        varValues.put(p, "");
                    }
                }
            }
        } else {
            {
                // Any other property name is stored as a binding, even a key the template does not
                // declare, and true is returned.
                String v = prop.toString();
                varValues.put(propName, v);
            }
        }
        return true;
    }

    /**
     * 拷贝
     */
    @Override
    public boolean Copy(Object c, boolean b) {
        super.Copy(c, b);

        // c must be a CompositeDriver or the cast throws. The template object is shared with the
        // source, while the entries go into this driver's own map.
        CompositeDriver _ddf = (CompositeDriver) c;
        template = _ddf.template;

        varValues.clear();
        Set ks = _ddf.varValues.keySet();
        for (Object k : ks) {
            varValues.put(k, _ddf.varValues.get(k));

        }
        return true;
    } //拷贝//

    /**
     * 克隆
     */
    @Override
    public Object Clone(boolean b) {
        CompositeDriver pdf = new CompositeDriver();
        pdf.Copy(this, true);
        return pdf;
    }

    /**
     * 获取变量列表
     */
    @Override
    public Vector getVarList() {
        // Collects the bound names, which are the map values and not the keys, and skips empty
        // bindings. A name bound to two keys appears twice.
        Vector args = new Vector();
        Set ks = varValues.keySet();
        for (Object p : ks) {
            String k = (String) varValues.get(p);
            if (k != null && k.length() > 0)
                args.add(k);
        }
        return args;
    }

    /**
     * 变量替换
     *
     * @param oldVarName String
     * @param newVarName String
     */
    @Override
    public void varRepalce(String oldVarName, String newVarName) {
        // Only values are rewritten and keys stay. Putting to an existing key does not change the
        // HashMap's structure, so the key iteration can go on.
        Set ks = varValues.keySet();
        for (Object p : ks) {
            String k = (String) varValues.get(p);
            // Only a binding that is oldVarName as a whole name, or oldVarName followed by a
            // '.' member (as in "@Object.PV"), is changed.
            if (k.equals(oldVarName) || k.startsWith(oldVarName + ".")) {
                // The tail after oldVarName is kept: renaming "@A" to "@B" turns "@A.PV" into
                // "@B.PV" and leaves "@AB" alone.
                varValues.put(p, newVarName + k.substring(oldVarName.length()));
            }
        }
    }

    /**
     * 读取数据
     */
    @Override
    public void Load(XArchive ia, int va, int ver) {
        try {
            super.Load(ia, va, ver);

            // Reads the layout Save writes: template name or None, a count, then that many
            // key/value strings.
            String id = ia.readString();
            if (!id.equals(MyResourceManager.None))
                template = ClassDriverRegistry.getInstance().getDriver(id);

            int n = ia.readInt();
            for (int i = 0; i < n; i++) {
                String k = ia.readString();
                String v = ia.readString();
                varValues.put(k, v);
            }

            // The pairs are read even without a template so the archive moves past them; they are
            // then discarded.
            if (template == null) {
                varValues.clear();
            }

        } catch (IOException e) {
        }
    } //读数据//

    /**
     * 存盘
     */
    @Override
    public void Save(XArchive oa, int va, int ver) {
        try {
            super.Save(oa, va, ver);

            if (template == null) {
                oa.writeString(MyResourceManager.None);
            } else {
                oa.writeString(template.getName());
            }

            // The count goes first so Load knows how many pairs follow.
            oa.writeInt(varValues.size());
            Set ks = varValues.keySet();
            for (Object o : ks) {
                String s = (String) o;
                oa.writeString(s);
                String v = (String) varValues.get(s);
                oa.writeString(v);
            }

        } catch (IOException e) {
        }
    } //存盘//
}
