/*
 * Models one placed logic block. A definition supplies its ports and a name-keyed property map, a
 * LinkTable holds per-slot data, and fields track its list number, user-given name, group and
 * enabled state. Through XProperty it fills a property table with three fixed module entries
 * followed by the definition's variables, and it reads or writes values by label through getProp
 * and dispatchProps. As an ItemLocator it finds the slots whose integer value matches a given
 * value.
 */
package RalraVio.Logical;

import RalraVio.Base.BaseDataType;
import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.PropertyValue;
import RalraVio.Base.XProp;
import RalraVio.Base.XProperty;
import RalraVio.GUI.link.BaseValue;
import RalraVio.World.JWorldObj;

import com.zalnovia.toolkits.utils.RM;

import java.util.HashMap;
import java.util.Set;
import java.util.Vector;

/**
 * 逻辑元件(模块).
 */
public class LogicBlock implements XProperty, ItemLocator {
    private BlockInfo definition;                               // 定义
    public HashMap<String, PropertyValue> properties = new HashMap<>();
    private LinkTable blockData;                                // 块数据接口
    private int blockNumber;                                    // 元件在解析表中分配的编号
    private String name = "";                                   // 命名名称
    /**
     * Only 1 counts as enabled, and enable and disable switch between 1 and 0.
     */
    private int enabledState = 0;                               // 启用状态。默认禁用
    private int groupIndex = -1;

    /**
     * 创建一个无定义的逻辑元件.
     */
    protected LogicBlock() {
        blockData = new LinkTable(this);
    }

    /**
     * 创建一个指定定义的逻辑元件.
     * 这种情况下，逻辑元件对应地拥有指定逻辑定义的属性值列表.
     *
     * @param definition 逻辑定义
     */
    public LogicBlock(BlockInfo definition) {
        this();
        this.definition = definition;
        if (definition != null) {
            // properties becomes the map returned by getValueMap. With a null definition, the
            // empty map set at construction stays.
            properties = definition.getValueMap();
        }
    }

    public Object copy(boolean bRef) {
        LogicBlock theEntry = new LogicBlock();
        // The new block gets the same definition, then copies each property value from this one by
        // name.
        theEntry.setDefinition(definition);
        theEntry.copyFrom(this, true);
        return theEntry;
    }

    /**
     * 返回元件定义信息.
     */
    public BlockInfo getDefinition() {
        return definition;
    }

    /**
     * 启用逻辑元件.
     */
    public void enable() {
        enabledState = 1;
    }

    /**
     * 禁用逻辑元件.
     */
    public void disable() {
        enabledState = 0;
    }

    /**
     * 如果逻辑元件已经被启用,返回true,否则返回false.
     */
    public boolean isEnabled() {
        return enabledState == 1;
    }

    /**
     * 返回逻辑元件在列表中的编号.
     */
    public int getBlockNumber() {
        return blockNumber;
    }

    /**
     * 返回属性名称列表.
     */
    public String[] getPropertyNames() {
        String[] names = new String[properties.size()];
        int c = 0;
        // The order follows HashMap iteration and is not specified.
        for (String name : properties.keySet()) {
            names[c++] = name;
        }
        return names;
    }

    /**
     * 如果逻辑元件拥有指定名称的属性,则返回true.
     *
     * @param name 属性名称
     */
    public boolean hasProperty(String name) {
        if (properties.containsKey(name)) {
            return true;
        }
        return false;
    }

    /**
     * 根据指定的名称返回属性对象.
     *
     * @param name 名称
     */
    public PropertyValue getProperty(String name) {
        return properties.get(name);
    }

    /**
     * 设置逻辑块的定义信息.
     *
     * @param definition 定义
     */
    private void setDefinition(BlockInfo definition) {
        this.definition = definition;
        properties = definition.getValueMap();
    }

    /**
     * 返回指定槽上的对象.
     */
    public BaseValue getRenderer(int slot) {
        return blockData.getObject(slot);
    }

    /**
     * 设置指定名称的属性值.
     *
     * @param name  属性名称
     * @param value 属性值
     */
    public void setProperty(String name, String value) {
        PropertyValue pv = properties.get(name);
        // Unknown names are ignored without any report.
        if (pv != null) {
            pv.setValue(value);
        }
    }

    public EntryList getTypeInfo() {
        if (definition == null) {
            return null;
        }
        return definition.getPorts();
    }

    public void reset() {

    }

    public JWorldObj getWorldObject(String strObjName, int nSub) {
        return null;
    }

    public boolean copyFrom(Object itemSrc, boolean bRef) {
        LogicBlock objSrc = (LogicBlock) itemSrc;
        // Blocks with a different number of properties are refused. Otherwise every source name
        // must also exist here, because its entry is used without a null check.
        if (objSrc.properties.size() != properties.size()) {
            return false;
        }
        for (String name : objSrc.properties.keySet()) {
            PropertyValue value = objSrc.properties.get(name);
            this.properties.get(name).copyFrom(value);
        }
        return true;
    }

    /// <summary>
    /// 返回索引为nPos的属性值.
    /// </summary>
    public PropertyValue getPropertyAt(int nPos) {
        return null;
    }

    @Override
    public Object getProp(String catName, String propName) {
        // The three fixed labels are checked before the property map, so a property with one of
        // these labels cannot be read through this method.
        if (propName.equals(RM.gs("块号"))) {
            return getBlockNumber();
        }
        if (propName.equals(RM.gs("模块类"))) {
            return definition.name;
        }
        if (propName.equals(RM.gs("模块名称"))) {
            return getName();
        }
        PropertyValue pv = properties.get(propName);
        if (pv == null) {
            return null;
        }
        return pv.getValue();
    }

    @Override
    public boolean dispatchProps(String catName, String key, Object value) {
        // Of the fixed labels, only the module name is writable here. Other keys go to the
        // property map, and an unknown key returns false.
        if (key.equals(RM.gs("模块名称"))) {
            setName(value.toString());
            return true;
        }
        PropertyValue pv = properties.get(key);
        if (pv == null) {
            return false;
        }
        pv.setValue(value);
        return true;
    }

    @Override
    public Object getPropConstraintPara(String val) {
        return null;
    }

    @Override
    public boolean getPropTbl(PropertiesTblObj propTable) {
        // Block number and class are shown read-only, while the name stays editable, which matches
        // what dispatchProps accepts.
        propTable.addProp(RM.gs("模块"),
                RM.gs("块号"), "Integer").disableedit();
        propTable.addProp(RM.gs("模块"),
                RM.gs("模块类"), "String").disableedit();
        propTable.addProp(RM.gs("模块"),
                RM.gs("模块名称"), "String");

        for (PropertyDescriptor2 desc : definition.vars) {
            XProp obj = propTable.addProp(RM.gs("模块"),
                    desc.label, BaseDataType.ToString(desc.typeId));
            // A constraint is attached only when addProp returned an entry and the descriptor has
            // a constraint.
            if (obj != null && desc.constraint != null) {
                obj.setPropConstraint(desc.constraint);
            }
        }
        return true;
    }

    /**
     * 设置块编号.
     */
    public void setBlockNumber(int id) {
        blockNumber = id;
        // The number is also written into blockData's owner, so the link table side carries the
        // same value.
        blockData.owner.blockNumber = blockNumber;
    }

    public String getName() {
        return name;
    }

    public LinkTable getBlockData() {
        return blockData;
    }

    public void setBlockData(LinkTable blockData) {
        this.blockData = blockData;
    }

    public int getGroupIndex() {
        return groupIndex;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setGroupIndex(int groupIndex) {
        this.groupIndex = groupIndex;
    }

    @Override
    public String toString() {
        return name;
    }

    public GridPosition[] findAddresses(int inValue) {
        Vector addrList = new Vector();
        // Scans slots 0 to port count minus 1, e.g. with 3 ports holding 5, 0 and 5 and block
        // number 7, a search for 5 yields (7,0) and (7,2).
        for (int i = 0; i < definition.getPorts().getCount(); i++) {
            int value = blockData.getIntValue(i);
            if (value == inValue) {
                addrList.add(new GridPosition(getBlockNumber(), i));
            }
        }
        // No match gives null, not an empty array.
        if (addrList.size() == 0) {
            return null;
        }
        GridPosition[] pArray = new GridPosition[addrList.size()];
        for (int i = 0; i < addrList.size(); i++) {
            pArray[i] = (GridPosition) addrList.get(i);
        }
        return pArray;
    }

    @Override
    public boolean equals(Object obj){
        // Equality is identity, which matches the inherited identity hashCode.
        return this == obj;
    }
}
