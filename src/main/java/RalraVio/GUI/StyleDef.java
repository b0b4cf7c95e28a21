/*
 * Holds a named style as an ordered list of StyleItem entries, each pairing a name, a data-type
 * name and a typed value built by PropertyTypeRegistry. Both the style and its items implement
 * XProperty, so a property table is filled through getPropTbl, read through getProp and written
 * through dispatchProps, with the property label deciding which field is touched. Items are found
 * by a linear scan on their name, so when two items share a name the one added first wins.
 */
package RalraVio.GUI;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.PropertyTypeRegistry;
import RalraVio.Base.PropertyValue;
import RalraVio.Base.XProperty;

import com.zalnovia.toolkits.utils.RM;

import java.util.Iterator;
import java.util.Vector;

/**
 * Named style made of typed style items, editable through the property table.
 */
public class StyleDef implements XProperty {

    private String name = "";
    private String description = "";

    /**
     * Raw Vector of StyleItem in insertion order, which is the order getItem and getItemNames
     * index by; addItem does not reject duplicates.
     */
    private Vector items = new Vector();

    public StyleDef() {

    }

    public StyleDef(String name) {

        this.name = name;
    }

    @Override
    public String toString() {

        return name;
    }

    public void addItem(StyleItem item) {

        items.add(item);
    }

    public int getItemCount() {

        return items.size();
    }

    public StyleDef.StyleItem getItem(int index) {

        // An index outside 0..getItemCount()-1 throws from Vector.get.
        return (StyleItem) items.get(index);
    }

    public String[] getItemNames() {

        // The array is sized before the loop, so for items a, b, c added in that order the result
        // is {a, b, c}.
        String[] names = new String[items.size()];
        int i = 0;

        for (Iterator itr = items.iterator(); itr.hasNext();) {

            StyleItem item = (StyleItem) itr.next();
            names[i++] = item.name;
        }

        return names;
    }

    /**
     * Returns the first item whose name equals the argument, or null when none does; with two
     * items both named w, the earlier one comes back.
     */
    public StyleItem findItem(String name) {

        for (Iterator itr = items.iterator(); itr.hasNext();) {

            StyleItem item = (StyleItem) itr.next();
            if (item.name.equals(name)) {
                return item;
            }
        }

        return null;
    }

    public void removeItem(StyleDef.StyleItem item) {

        // Vector.remove removes the first element equal to item; StyleItem does not override
        // equals, so this matches by identity.
        items.remove(item);
    }

    /**
     * Same scan as findItem but returns the item's typed value, which is still null for an item
     * made with the no-argument constructor.
     */
    public PropertyValue getItemType(String name) {

        for (Iterator itr = items.iterator(); itr.hasNext();) {

            StyleItem item = (StyleItem) itr.next();
            if (item.name.equals(name)) {
                return item.value;
            }
        }

        return null;
    }

    public Object getPropValue(BaseDrawOb draw) {

        return null;
    }

    public void applyTo(BaseDrawOb draw) {

    }

    public String getDescription() {

        return description;
    }

    public String getName() {

        return name;
    }

    public void setDescription(String description) {

        this.description = description;
    }

    public void setName(String name) {

        this.name = name;
    }

    @Override
    public boolean getPropTbl(PropertiesTblObj props) {

        props.addProp(RM.gs("样式"), RM.gs("样式名称"), "String");
        props.addProp(RM.gs("样式"), RM.gs("样式描述"), "String");
        return false;
    }

    /**
     * Only prop is compared and cat is ignored, so a matching label from any category returns the
     * field.
     */
    @Override
    public Object getProp(String cat, String prop) {

        if (prop.equals(RM.gs("样式名称"))) {
            return name;
        }

        if (prop.equals(RM.gs("样式描述"))) {
            return description;
        }

        return null;
    }

    /**
     * Stores val.toString() and returns true for the two known labels, and false otherwise so the
     * caller can try other handlers; val must be non-null when the label matches.
     */
    @Override
    public boolean dispatchProps(String cat, String prop, Object val) {

        if (prop.equals(RM.gs("样式名称"))) {
            name = val.toString();
            return true;
        }

        if (prop.equals(RM.gs("样式描述"))) {
            description = val.toString();
            return true;
        }

        return false;
    }

    @Override
    public Object getPropConstraintPara(String PropName) {

        return null;
    }

    /**
     * Single style entry; value stays null after the no-argument constructor until the data type
     * is set through dispatchProps.
     */
    public static class StyleItem implements XProperty {

        String name = "";
        String dataType = "";
        PropertyValue value = null;

        public StyleItem() {

        }

        public StyleItem(String name, String dataType, String valueStr) {

            this.name = name;
            this.dataType = dataType;
            // The registry builds the value from valueStr according to dataType.
            value = PropertyTypeRegistry.createTypedValue(dataType, valueStr);
        }

        @Override
        public String toString() {

            return name;
        }

        public boolean getPropTbl(PropertiesTblObj props) {

            props.addProp(RM.gs("样式项"), RM.gs("项名称"), "String");
            // The type row gets an enum-string constraint and a refresh flag; the value row below
            // depends on that type, since dataType is passed as its property type.
            props.addProp(RM.gs("样式项"), RM.gs("项数据类型"), "String").setInternalEnumStringConstraint().setneedrefresh();
            // The value row is offered only once a typed value exists.
            if (value != null) {
                props.addProp(RM.gs("样式项"), RM.gs("设置值"), dataType);
            }

            return false;
        }

        public Object getProp(String cat, String prop) {

            if (prop.equals(RM.gs("项名称"))) {
                return name;
            }
            if (prop.equals(RM.gs("项数据类型"))) {
                return dataType;
            }

            if (prop.equals(RM.gs("设置值"))) {
                return value.asObject();
            }

            return null;
        }

        public boolean dispatchProps(String cat, String prop, Object value) {

            if (prop.equals(RM.gs("项名称"))) {
                name = value.toString();
            } else if (prop.equals(RM.gs("项数据类型"))) {
                dataType = value.toString();
                // Changing the type drops the old value and creates a new one of the new type from
                // a null string, so a value set earlier is not carried over.
                this.value = PropertyTypeRegistry.createTypedValue(dataType, null);
            } else if (prop.equals(RM.gs("设置值"))) {
                // Writes into the existing typed value object; getPropTbl lists this row only when
                // value is non-null.
                this.value.setValue(value);
            }
            return false;
        }

        public Object getPropConstraintPara(String PropName) {

            // The same three type names come back whatever PropName is asked for.
            String[] typeNames = new String[]{"Integer", "Color", "Font"};
            return typeNames;
        }
    }

}
