/*
 * Base for message filters: subclasses decide in accepts whether a TraceMessage passes, while this
 * class holds the shared enabled flag. It exposes that flag as a single Boolean property, so an
 * editor can list it with getPropTbl, read it with getProp and write it with dispatchProps.
 */
package com.zalnovia.DCSHMI.PlugIn.channeldebug;

import RalraVio.Base.IXClone;
import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.XProperty;

import com.zalnovia.toolkits.utils.RM;

/**
 * 消息过滤器抽象类
 */
public abstract class AbstractFilter implements XProperty, IXClone {

    boolean enabled;

    /**
     * 是否是接受的消息
     */
    public abstract boolean accepts(TraceMessage message);

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean Copy(Object object, boolean bClear) {
        AbstractFilter obj = (AbstractFilter) object;
        enabled = obj.enabled;
        return true;
    }

    @Override
    public boolean getPropTbl(PropertiesTblObj properties) {
        properties.addProp(RM.gs("过滤器"),RM.gs("启用"), "Boolean");
        return false;
    }

    @Override
    public Object getProp(String table, String Item) {
        if (Item.equals(RM.gs("启用"))) {
            return enabled;
        }
        return null;
    }

    @Override
    public boolean dispatchProps(String saTable, String saItem, Object saValue) {
        if (saItem.equals(RM.gs("启用"))) {
            // Any value that is not a Boolean fails this cast, and a null fails on unboxing.
            enabled = (Boolean) saValue;
            return true;
        }
        return false;
    }

    @Override
    public Object getPropConstraintPara(String table) {
        return null;
    }
}
