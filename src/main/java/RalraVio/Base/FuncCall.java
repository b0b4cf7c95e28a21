/*
 * Describes a call to a named function of a named component together with its argument list of
 * TypedValue objects. The editor reaches it through the XProperty methods. The component property
 * is always listed, the function list only once a component is set, and the parameter editor only
 * once a function is set. Edits to parameters round-trip through a clone handed out by getProp and
 * copied back by dispatchProps. save and load use the same order: component, function, count, then
 * each TypedValue. The nested FuncParamSet exposes each parameter of a given list as its own
 * property, keyed by the parameter name.
 */
package RalraVio.Base;

import RalraVio.i18n.MyResourceManager;

import static RalraVio.i18n.MyResourceManager.*;

import com.zalnovia.univers.interfaces.XArchive;

import java.io.IOException;
import java.util.Vector;

public class FuncCall implements XProperty {
    String componentName = "";
    String functionName = "";
    /**
     * Holds only TypedValue objects; every method here casts its elements to TypedValue.
     */
    public Vector params         = new Vector();

    public String toString() {
        if (componentName.length() == 0) {
            return "call null";
        } else {
            return "call" + componentName + "'s" + functionName + " method";
        }
    }

    /**
     * Adds TypedValue.clone() of each source parameter rather than the source's own objects, after
     * clearing this list.
     */
    public void copyFrom(FuncCall fc) {
        componentName = fc.componentName;
        functionName = fc.functionName;

        params.clear();
        for (Object o: fc.params) {
            TypedValue t = (TypedValue)o;
            params.add(t.clone());
        }
    }

    /**
     * Replaces only the parameter list and leaves both names as they are; dispatchProps uses it to
     * take back parameters edited on a clone.
     */
    public void copyParams(FuncCall fc) {
        params.clear();
        for (Object o: fc.params) {
            TypedValue t = (TypedValue)o;
            params.add(t.clone());
        }
    }

    public void clearParams() {
        params.clear();
    }

    /**
     * Replaces params with one TypedValue per item of fd, in order, built from its name, category
     * (the type) and value.
     */
    public void setParamsFrom(Node2 fd) {
        params.clear();
        for (int i = 0; i < fd.items.length; i++) {
            TypedValue tv = new TypedValue(fd.items[i].name, fd.items[i].category, fd.items[i].value);
            params.add(tv);
        }

    }

    /**
     * Gives null rather than an empty array when there are no parameters, so callers must check
     * for null; otherwise values come in list order.
     */
    public Object[] getParamValues() {
        Object[] res = null;
        int sz = params.size();
        if (sz == 0) {
            return null;
        }
        res = new Object[sz];
        for (int i = 0; i < sz; i++) {
            res[i] = ((TypedValue)params.get(i)).value;
        }

        return res;
    }

    public FuncCall clone() {
        FuncCall fc = new FuncCall();
        fc.copyFrom(this);
        return fc;
    }

    /**
     * Reads in the exact order save writes; read parameters are added after any already in params.
     */
    public void load(XArchive ar) {
        try {
            componentName = ar.readString();
            functionName = ar.readString();
            int sz = ar.readInt();
            for (int i = 0; i < sz; i++) {
                TypedValue tv = new TypedValue();
                tv.readFrom(ar);
                params.add(tv);
            }
        } catch (IOException exp) {
        }
    }

    public void save(XArchive ar) {
        try {
            ar.writeString(componentName);
            ar.writeString(functionName);
            int sz = params.size();
            ar.writeInt(sz);
            for (int i = 0; i < sz; i++) {
                TypedValue tv = (TypedValue)params.get(i);
                tv.writeTo(ar);
            }
        } catch (IOException exp) {
        }
    }

    @Override
    public boolean getPropTbl(PropertiesTblObj po) {
        // Rows are staged: the function list appears only after a component is chosen, and the
        // parameter editor only after a function is chosen; the refresh flag on the first two lets
        // the table rebuild when they change.
        po.addProp(RalraVio_Base_FuncCallDefine_InterOp_PropertyType, RalraVio_Base_FuncCallDefine_InterOp_PropertyComp, "String").setneedrefresh();
        if (componentName.length() != 0) {
            po.addProp(RalraVio_Base_FuncCallDefine_InterOp_PropertyType, RalraVio_Base_FuncCallDefine_InterOp_FuncList, "String").setneedrefresh();
            if (functionName.length() != 0) {
                po.addProp(RalraVio_Base_FuncCallDefine_InterOp_PropertyType, RalraVio_Base_FuncCallDefine_InterOp_ParaConf, "FunctionCall");
            }
        }
        return true;
    }

    @Override
    public Object getProp(String group, String propName) {
        if (propName.equals(RalraVio_Base_FuncCallDefine_InterOp_PropertyComp)) {
            if (componentName.length() == 0) {
                // Empty names are shown as the None/NoneOp display values; dispatchProps turns
                // those back into empty strings.
                return MyResourceManager.None;
            } else {
                return componentName;
            }
        }
        if (propName.equals(RalraVio_Base_FuncCallDefine_InterOp_FuncList)) {
            if (functionName.length() == 0) {
                return NoneOp;
            } else {
                return functionName;
            }
        }
        if (propName.equals(RalraVio_Base_FuncCallDefine_InterOp_ParaConf)) {
            // Hands out a copy so the editor works on it; the result comes back through
            // dispatchProps, where copyParams takes its parameters.
            return clone();
        }

        return null;
    }

    @Override
    public boolean dispatchProps(String group, String propName, Object value) {

        if (propName.equals(RalraVio_Base_FuncCallDefine_InterOp_PropertyComp)) {
            String s = value.toString();
            if (s.equals(MyResourceManager.None)) {
                s = "";
            }
            if (!s.equals(componentName)) {
                componentName = s;
            }
        } else if (propName.equals(RalraVio_Base_FuncCallDefine_InterOp_FuncList)) {
            String s = value.toString();
            if (s.equals(NoneOp)) {
                s = "";
            }
            // Choosing a different function clears the parameters, since the old list belonged to
            // the previous function; choosing a different component leaves the function name as it
            // was.
            if (!s.equals(functionName)) {
                functionName = s;
                params.clear();
            }
        } else if (propName.equals(RalraVio_Base_FuncCallDefine_InterOp_ParaConf)) {
            copyParams((FuncCall)value);
        }

        // Every branch reaches this return, so callers get false whatever was changed.
        return false;
    }

    @Override
    public Object getPropConstraintPara(String propName) {
        if (propName.equals(RalraVio_Base_FuncCallDefine_InterOp_FuncList)) {
            // The function-list property gets the component name as its constraint parameter, so
            // that list can depend on the chosen component; other properties get null.
            return componentName;
        }
        return null;
    }
    
    public String getFuncName() {
        return functionName;
    }

    public String getComponentName() {
        return componentName;
    }

    public void setFuncName(String name) {
        functionName = name;
    }

    public void setComponentName(String name) {
        componentName = name;
    }

    /**
     * Lists each TypedValue of a parameter list as one property in the ParaDef group, with its
     * name as the key and its type as the editor type.
     */
    static public class FuncParamSet implements XProperty {
        private Vector params;
        /**
         * Leaves params null; only the Vector constructor sets it, and every other method here
         * reads it.
         */
        public FuncParamSet() {
        }

        public FuncParamSet(Vector v) {
            // Keeps the caller's Vector itself, so dispatchProps changes the caller's TypedValue
            // objects directly.
            params = v;
        }

        public void copyFrom(FuncParamSet fps) {
            params.clear();
            for (Object o: fps.params) {
                TypedValue tv = (TypedValue)o;
                params.add(tv.clone());
            }
        }

        public FuncParamSet clone() {
            FuncParamSet fps = new FuncParamSet(new Vector());
            fps.copyFrom(this);
            return fps;
        }

        @Override
        public boolean getPropTbl(PropertiesTblObj po) {
            int sz = params.size();
            for (int i = 0; i < sz; i++) {
                TypedValue tv = (TypedValue)params.get(i);
                po.addProp(RalraVio_Base_FuncCallDefine_ParaDef_PropertyGroup, tv.name, tv.type);
            }
            // Returns false, unlike FuncCall.getPropTbl, even though a row is added for each
            // parameter.
            return false;
        }

        @Override
        public Object getProp(String group, String propName) {
            int sz = params.size();
            for (int i = 0; i < sz; i++) {
                TypedValue tv = (TypedValue)params.get(i);
                // Looks up by name and takes the first match, so with repeated names later entries
                // are never read or written.
                if (tv.name.equals(propName)) {
                    return tv.value;
                }
            }
            return null;
        }

        @Override
        public boolean dispatchProps(String group, String propName, Object value) {
            int sz = params.size();
            for (int i = 0; i < sz; i++) {
                TypedValue tv = (TypedValue)params.get(i);
                if (tv.name.equals(propName)) {
                    tv.value = value;
                    // True only when a parameter with that name exists; an unknown name leaves
                    // everything unchanged and gives false.
                    return true;
                }
            }
            return false;
        }

        @Override
        public Object getPropConstraintPara(String propName) {
            return null;
        }
    }    
}
