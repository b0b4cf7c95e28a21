/*
 * Keeps a named set of user-defined properties, each a Property2 with a name, description, type
 * and any number of PropertyBinding targets. A binding points at a drawing object by name and then
 * at one of its own properties, a driver chosen by index, or an event process chosen by index.
 * dispatchValue pushes a value to every matching target on every component of that name. getValue
 * reads back from the first binding that resolves. Save and Load write and read the set's name,
 * the count, then each Property2, which in turn writes its bindings.
 */
package RalraVio.Base;

import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.DCSDriver;
import RalraVio.GUI.GSEventModel;
import RalraVio.GUI.GSEventProcess;

import static RalraVio.i18n.MyResourceManager.*;

import com.zalnovia.univers.interfaces.IXStorage;
import com.zalnovia.univers.interfaces.XArchive;

import java.io.IOException;
import java.util.LinkedList;
import java.util.Vector;

public class PropertySet implements IXClone, IXStorage {

    private String              name        = "";
    /**
     * Each entry's name is the key used by findProperty, hasProperty, dispatchValue and getValue;
     * names are meant to be unique, which checkDuplicateNames reports on.
     */
    public Vector<Property2>    properties  = new Vector<>();   //  用户自定义属性

    public PropertySet() {
    }

    public PropertySet(String name) {
        this.name   = name;
    }

    /**
     * Picks the first unused name from PropertyX_New followed by 0 to 999; with New0 and New1
     * taken the new property gets New2. If all thousand are taken it keeps the last one tried, a
     * repeat.
     */
    public Property2 addProperty() {
        Property2 pp    = new Property2();
        for(int i = 0; i<1000; ++i) {
            pp.name = PropertyX_New + i;
            boolean b = false;
            for(Property2 ll: properties) {
                if(ll.name.equals(pp.name)) {
                    b   = true;
                    break;
                }
            }
            if(b == false) break;
        }
        properties.add(pp);
        return pp;
    }

    /**
     * Returns a message naming the first name seen twice, or "OK" when all names differ; nothing
     * is changed.
     */
    public String checkDuplicateNames() {
        Vector<String> names    = new Vector<>();
        for(Property2 ll: properties) {
            if(names.contains(ll.name))
                return "samed propery \"" + ll.name + "\" has exsited";
            names.add(ll.name);
        }
        return "OK";
    }

    public void removePropertyAt(int index) {
        // Vector.remove(int) throws ArrayIndexOutOfBoundsException for an index outside 0 to
        // size-1.
        this.properties.remove(index);
    }

    public void removeProperty(Property2 prop) {
        // Removes the first entry equal to prop; Property2 does not override equals, so this
        // matches by identity.
        this.properties.remove(prop);
    }

    public Property2 findProperty(String propName) {    //  未找到返回null
        for(Property2 ll: this.properties) {
            if(ll.name.equals(propName))
                return ll;
        }
        return null;
    }

    public boolean hasProperty(String propName) {
        for(Property2 ll: this.properties)
            if(ll.name.equals(propName))
                return true;
        return false;
    }

    /**
     * Adds the source's own Property2 objects, not copies, so renaming also changes them in pps.
     * With "speed" present here and prename "m_", the incoming "speed" becomes "m_speed"; if
     * "m_speed" also exists it is skipped, keeping its new name in pps.
     */
    public void mergeProperties(PropertySet pps, String prename) {
        //  将源的属性合并进来，若存在同名，则加前缀
        for(Property2 ll: pps.properties) {
            if(this.hasProperty(ll.name)) {
                ll.name     = prename + ll.name;
                if(this.hasProperty(ll.name))
                    continue;
            }
            properties.add(ll);
        }
    }

    @Override
    public boolean Copy(Object src, boolean cp) {
        // src must be a PropertySet or the cast throws ClassCastException; the cp flag plays no
        // part.
        PropertySet pp  = (PropertySet)src;
        name        = pp.name;
        properties.clear();
        for(Property2 ll: pp.properties) {
            // Each property is copied with its bindings, so the two sets share no Property2 or
            // PropertyBinding objects.
            Property2 ls        = ll.copy();
            properties.add(ls);
        }
        return true;
    }

    @Override
    public Object Clone(boolean cp) {
        PropertySet ret     = new PropertySet();
        ret.Copy(this, true);
        return ret;
    }
    
    @Override
    public void Save(XArchive ar) {
        try {
            ar.writeString(name);

            // custom property
            ar.writeInt(properties.size());
            for(Property2 ll: properties)
                ll.save(ar);
        }catch(IOException e) {
        }
    }

    @Override
    public void Load(XArchive ar) {
        try {
            // Read order mirrors Save; loaded properties are added after any already present, so a
            // fresh set gives an exact copy.
            name        = ar.readString();

            // custom property
            int size    = ar.readInt();
            for(int i = 0; i<size; ++i) {
                Property2 ll    = new Property2();
                ll.load(ar);
                properties.add(ll);
            }
        }catch(IOException e) {
        }
        
    }

    public String getName() {
        return name;
    }

    public boolean fillPropTable(PropertiesTblObj pobj) {
        for(Property2 ll: properties) {
            // One row per property in the PropertyX_Custom group, shown with its description and
            // edited with its declared type.
            pobj.addProp(PropertyX_Custom, ll.name, ll.desc, ll.type);
        }
        return true;
    }

    /**
     * A null value gives false at once. For each property with that name, every binding is tried
     * against every component whose strName equals the binding's objName, so two components with
     * the same name both receive the value. The result is false even when targets were set.
     */
    public boolean dispatchValue(LinkedList<BaseDrawOb> comps, String group, String propname, Object value) {
        if(value == null)
            return false;
        for(Property2 ll: this.properties) {
            if(!ll.name.equals(propname))
                continue;
            for(PropertyBinding bb: ll.bindings)
                for(BaseDrawOb oo: comps) {
                if(oo.strName.equals(bb.objName)) {
                    if(bb.bindType == BIND_PROP) {
                        oo.dispatchProps(group, bb.propName, value);
                    }else if(bb.bindType == BIND_DRIVER) {
                        // The driver is looked up by the binding's index; if the component has
                        // none of that type the binding is passed over.
                        DCSDriver dd    = oo.getDriverByType(bb.index);
                        if(dd != null) {
                            if(bb.propName.equals(Expr) && bb.expression.length()>0)
                            {
                                // Each "@VALUE" in the stored expression is replaced by the
                                // value's text, e.g. "@VALUE*2" with value 5 sends "5*2" to the
                                // driver's Expr property.
                                String exx  = bb.expression.replace("@VALUE", value.toString());
                                dd.dispatchProps(group,  bb.propName, exx);
                            }
                            else
                            dd.dispatchProps(group,  bb.propName, value);
                        }
                    }else if(bb.bindType == BIND_EVENT) {
                        GSEventProcess pp    = oo.getEventProcess(bb.index);
                        if(pp != null) {
                            pp.dispatchProps(group,  bb.propName, value);
                        }
                    }
                }
            }
        }
        return false;
    }
    
    /**
     * Returns the first target that resolves, in property, binding and then component order. A
     * null driver or event process moves on to the next pair, while a bound component property is
     * returned even if it gives null.
     */
    public Object getValue(LinkedList<BaseDrawOb> comps, String group, String propname) {
        for(Property2 ll: this.properties) {
            if(!ll.name.equals(propname))
                continue;
            for(PropertyBinding bb: ll.bindings)
                for(BaseDrawOb oo: comps) {
                if(oo.strName.equals(bb.objName)) {
                    if(bb.bindType == BIND_PROP) {
                        return oo.getProp(group, bb.propName);
                    }else if(bb.bindType == BIND_DRIVER) {
                        DCSDriver dd    = oo.getDriverByType(bb.index);
                        if(dd != null) {
                            if(bb.propName.equals(Expr) && bb.expression.length()>0)
                            {
                                // Gives the stored expression with "@VALUE" still in it, not the
                                // text dispatchValue last sent to the driver.
                                return bb.expression;   //  直接获取表达式，不进行计算替换
                            }
                        
                            return dd.getProp(group, bb.propName);
                        }
                    }else if(bb.bindType == BIND_EVENT) {
                        GSEventProcess pp    = oo.getEventProcess(bb.index);
                        if(pp != null) {
                            return pp.getProp(group, bb.propName);
                        }
                    }
                }
            }
        }
        return null;
    }
    
    /**
     * Values of PropertyBinding.bindType; toString, getValue and dispatchValue branch on them, and
     * any other value matches none of those branches.
     */
    public final static int BIND_PROP   = 0;
    public final static int BIND_DRIVER = 1;
    public final static int BIND_EVENT  = 2;
    
    public final static int MODE_NONE   = 0;
    public final static int MODE_ONE    = 1;
    public final static int MODE_TWO    = 2;
    
    /**
     * One user property: its name is the key in the enclosing set, its type is the editor type,
     * and its bindings are the targets it writes to and reads from.
     */
    public static class Property2 implements XProperty {
        public String name      = "";   //  引用的名字
        public String desc      = "";
        public String type      = "String";
        public Vector<PropertyBinding> bindings = new Vector<>();//  可以绑定多个值

        public String toString() {
            return name;
        }

        /**
         * Removes the first binding equal to prop; PropertyBinding does not override equals, so it
         * must be the same object.
         */
        public void removeBinding(PropertyBinding prop) {
            bindings.remove(prop);
            prop    = null;
        }
        
        /**
         * The new binding starts with an empty objName, so dispatchValue and getValue skip it
         * until a component name is set.
         */
        public PropertyBinding addBinding(String comName) {
            PropertyBinding bind    = new PropertyBinding();
            bind.objName    = "";
            bindings.add(bind);
            return bind;
        }

        @Override
        public Object getPropConstraintPara(String propName) {
            return null;
        }

        @Override
        public boolean getPropTbl(PropertiesTblObj po) {
        po.addProp(PropertyX_Define, PropertyX_Name, Suffix1 + PropertyX_Name, "String");
        po.addProp(PropertyX_Define, PropertyX_Desc, Suffix1 + PropertyX_Desc, "String");
        po.addProp(PropertyX_Define, PropertyX_Type, Suffix1 + PropertyX_Type, "String");
        return true;
        }

        @Override
        public Object getProp(String type, String propName) {
        if(propName.equals(PropertyX_Name)) {
            return name;
        } else if(propName.equals(PropertyX_Desc)) {
            return desc;
        }else if(propName.equals(PropertyX_Type)) {
            return this.type;
        }
        return null;
        }

        @Override
        public boolean dispatchProps(String type, String propName, Object value) {
            if(propName.equals(PropertyX_Name)) {
                name    = value.toString();
            } else if(propName.equals(PropertyX_Desc)) {
                desc    = value.toString();
            } else if(propName.equals(PropertyX_Type)) {
                // Once any binding exists the type can't change, and false is returned; with none,
                // any text is accepted as the type.
                if(bindings.size()>0)
                    return false;   //  已经关联源的不可以修改类型
                this.type    = value.toString();
            }
            else
                return false;
        // True for name, description and accepted type changes; an unknown propName gives false.
        return true;
        }

        public Property2 copy() {
            Property2 ret   = new Property2();
            ret.copyFrom(this);
            return ret;
        }

        /**
         * Bindings are replaced by field-by-field copies, so editing a copy never touches the
         * source's bindings.
         */
        public void copyFrom(Property2 prop) {
            name    = prop.name;
            desc    = prop.desc;
            type    = prop.type;
            
            bindings.clear();
            for(PropertyBinding bb: prop.bindings) {
                bindings.add(bb.copy());
            }
        }
        
        /**
         * Writes name, description, type, count and then each binding; load reads the same order.
         */
        public void save(XArchive ar) {
            try {
                ar.writeString(name);
                ar.writeString(desc);
                ar.writeString(type);
                
                int size    = bindings.size();
                ar.writeInt(size);
                for(int i = 0; i<size; ++i) {
                    PropertyBinding pp  = bindings.get(i);
                    pp.save(ar);
                }
            }catch(IOException e) {
            }
        }
        
        public void load(XArchive ar) {
            try {
                name        = ar.readString();
                desc        = ar.readString();
                type        = ar.readString();
                
                // Bindings read here are added after any already present.
                int size    = ar.readInt();
                for(int i = 0; i<size; ++i) {
                    PropertyBinding pp  = new PropertyBinding();
                    pp.load(ar);
                    bindings.add(pp);
                }
            }catch(IOException e) {
            }
        }
    }
    
    /**
     * Names a target for a user property: the component objName, whether it is a component
     * property, a driver or an event (bindType), which driver or event (index, -1 while unchosen)
     * and the property name there.
     */
    public static class PropertyBinding implements XProperty {
        public String objName       = "";
        public int bindType         = 0;    //  0：属性，1：Driver，2：event
        public int index            = -1;
        public String propName      = "";   //  Expr属性会单独创建一个属性进行编辑
        public String expression    = "";   //  当属性为Expr的时候，可编辑表达式进行替换

        public PropertyBinding() {
            
        }
        
        /**
         * Builds a dotted path, leaving out empty parts: a plain property binding gives objName,
         * the PropertyX_Class1 label and propName, while a driver binding adds the driver class
         * label and the driver's name from DCSDriver.getDriverName(index).
         */
        public String toString() {
            String comm, id;
            comm    = "";
            id      = "";
            if(bindType == BIND_PROP) {
                comm    =  PropertyX_Class1;
            } else if(bindType == BIND_DRIVER) {
                comm    =  PropertyX_Class_Driver;
                id      = DCSDriver.getDriverName(index);
            }else if(bindType == BIND_EVENT) {
                comm    =  PropertyX_Class_Event;
                id      = GSEventModel.getEventDesc(index);
            }
            return objName + "." + (comm.length()==0? "": comm + ".") + (id.length()==0? "": id + ".") + propName;
        }

        @Override
        public Object getPropConstraintPara(String propName) {
            return null;
        }
        
        @Override
        public boolean getPropTbl(PropertiesTblObj po) {
        // Rows are staged: group only after a component is chosen, the property row only once a
        // driver or event index is chosen for those kinds, and the expression row only when the
        // property is Expr.
        po.addProp(PropertyMgr_PropMapDefine, PropertyMgr_PropMap_ComName, Suffix1 + PropertyMgr_PropMap_ComName, "String").setneedrefresh();
        if(objName.length()>0) {
            po.addProp(PropertyMgr_PropMapDefine, PropertyMgr_PropMap_Group, Suffix1 + PropertyMgr_PropMap_Group, "Integer").setneedrefresh();
            boolean run = true;
            if(bindType == BIND_DRIVER) {
                po.addProp(PropertyMgr_PropMapDefine, PropertyMgr_MapDriver, Suffix1 + PropertyMgr_MapDriver, "Integer").setneedrefresh();
                if(index == -1)
                    run = false;
            } else if(bindType == BIND_EVENT) {
                po.addProp(PropertyMgr_PropMapDefine, PropertyMgr_MapEvent, Suffix1 + PropertyMgr_MapEvent, "Integer").setneedrefresh();
                if(index == -1)
                    run = false;
            }
            if(run) {
                po.addProp(PropertyMgr_PropMapDefine, PropertyMgr_MapProp, Suffix1 + PropertyMgr_MapProp, "String").setneedrefresh();
                if(propName.equals(Expr)) {
                    po.addProp(PropertyMgr_PropMapDefine, PropertyMgr_ExpSubstitute, Suffix1 + PropertyMgr_ExpSubstitute, "String");
                }
            }
        }
        return true;
        }
        
        @Override
        public Object getProp(String type, String propName) {
            if(propName.equals(PropertyMgr_PropMap_ComName)) {
                // An empty component name is shown as None; dispatchProps turns None back into an
                // empty string.
                if(objName.length() == 0)
                    return None;
                return objName;
            } else if(propName.equals(PropertyMgr_PropMap_Group)) {
                return bindType;
            } else if(propName.equals(PropertyMgr_MapDriver) || propName.equals(PropertyMgr_MapEvent)) {
                return index;
            } else if(propName.equals(PropertyMgr_MapProp)) {
                return this.propName;
            }  else if(propName.equals(PropertyMgr_ExpSubstitute)) {
                return expression;
            }
            return null;
        }

        public boolean dispatchProps(String type, String propName, Object value) {
            if(propName.equals(PropertyMgr_PropMap_ComName)) {
                objName    = value.toString();
                if(objName.equals(None))
                    objName = "";
                // Choosing "@Object" as the component forces the binding to 2, the event kind.
                if(objName.equals("@Object")) {
                    bindType    = 2;
                }
            }else if(propName.equals(PropertyMgr_PropMap_Group)) {
                // The unboxing cast needs an Integer value; any other type throws
                // ClassCastException.
                bindType    = (int)value;
            } else if(propName.equals(PropertyMgr_MapDriver) || propName.equals(PropertyMgr_MapEvent)) {
                // The driver and event rows share one index field, so switching bindType keeps an
                // index chosen for the other kind.
                index       = (int)value;
            } else if(propName.equals(PropertyMgr_MapProp)) {
                this.propName    = value.toString();
            } else if(propName.equals(PropertyMgr_ExpSubstitute)) {
                expression  = value.toString();
            }
            else 
                return false;
        return true;
        }
        
        public PropertyBinding copy() {
            PropertyBinding pp  = new PropertyBinding();
            pp.objName      = objName;
            pp.bindType     = bindType;
            pp.index        = index;
            pp.propName     = propName;
            pp.expression   = expression;
            return pp;
        }
        
        /**
         * Writes objName, bindType, index, propName and expression; load reads them back in that
         * same order.
         */
        public void save(XArchive ar) {
            try {
                ar.writeString(objName);
                ar.writeInt(bindType);
                ar.writeInt(index);
                ar.writeString(propName);
                
                ar.writeString(expression);
            }catch(IOException e) {
            }
        }
        
        public void load(XArchive ar) {
            try {
                objName         = ar.readString();
                bindType        = ar.readInt();
                index           = ar.readInt();
                propName        = ar.readString();
                
                expression      = ar.readString();
            }catch(IOException e) {
            }
        }
    }
}
