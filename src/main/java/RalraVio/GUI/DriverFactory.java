/*
 * Registers a property type whose editor offers three driver kinds by name, and creates a
 * DriverTarget for the chosen name through a single shared instance. Script evaluates script text
 * through a ScriptInterface. MultiDigit and DigitCollection combine values looked up through
 * WorldManager2 for several selected ids, using AND or OR. Each driver exposes its settings
 * through getPropTbl, getProp and dispatchProps, saves and loads them through an XArchive, and
 * reports or rewrites the variable names it refers to. DigitCollectionDriver only resolves its ids
 * in reset, so reset must run before its getValue can return anything but false.
 */
package RalraVio.GUI;

import RalraVio.Base.ExpressionParser;
import RalraVio.Base.IVarPropvider;
import RalraVio.Base.PropConstraint;
import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.PropertyType;
import RalraVio.Base.PropertyTypeRegistry;
import RalraVio.Base.XProperty;
import RalraVio.GUI.Driver.DriverTarget;
import RalraVio.World.WorldManager2;
import RalraVio.World.model.property.ChoiceSet;
import RalraVio.World.quantity.ReplacementSelection;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.univers.interfaces.ScriptInterface;
import com.zalnovia.univers.interfaces.XArchive;

import java.io.IOException;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DriverFactory implements PropConstraint.Callbacks.StringEnumProvider {
    /**
     * Created when the class is initialized, so the constructor's type registration runs once, the
     * first time the class is used.
     */
    private static DriverFactory INSTANCE = new DriverFactory();

    private DriverFactory() {
        // Registers a type with id 4 whose single editor takes its string choices from this
        // instance's getStringEnum.
        PropertyType type = new PropertyType();
        type.typeName = "DriverCasperType";
        type.typeId = 4;
        type.editors = new PropConstraint[1];
        type.editors[0] = PropConstraint.of(this);
        PropertyTypeRegistry.addType(type);
    }


    /**
     * Ignores both arguments. The names returned here are exactly the ones createDriver accepts,
     * so the two lists must change together.
     */
    public Vector getStringEnum(String str, XProperty pro) {
        Vector v = new Vector();

        v.add("Script");
        v.add("MultiDigit");
        v.add("DigitCollection");
        return v;
    }

    public static DriverFactory getInstance() {
        return INSTANCE;
    }

    /**
     * Names are matched exactly and case-sensitively. An unknown name gives null, and a null name
     * throws NullPointerException.
     */
    public DriverTarget createDriver(String name) {
        if (name.equals("Script")) {
            return new ScriptDriver();
        } else if (name.equals("MultiDigit")) {
            return new MultiDigitDriver();
        } else if (name.equals("DigitCollection")) {
            return new DigitCollectionDriver();
        }

        return null;
    }

    //~--- inner classes ------------------------------------------------------

    /**
     * 逻辑量集合驱动器
     *
     */
    public static class DigitCollectionDriver implements DriverTarget {
        //逻辑量选择
        private ChoiceSet digitSelect = new ChoiceSet(1);
        //运算符号
        private String operator = "AND";
        /**
         * Holds the ids that reset resolves from digitSelect. It is null until reset runs, and it
         * is not saved, copied or refreshed when digitSelect changes.
         */
        private int[] digits;

        //~--- methods --------------------------------------------------------

        //属性定义
        public boolean getPropTbl(PropertiesTblObj tbl) {
            tbl.addProp(MyResourceManager.MultiDigit, MyResourceManager.PropType_DigitSelect,MyResourceManager.DigitCollection);
            tbl.addProp(MyResourceManager.MultiDigit, MyResourceManager.Operator, "String");
            return true;
        }

        //属性获取
        public Object getProp(String types, String name) {
            // Returns the live selection object, not a copy.
            if (name.equals(MyResourceManager.PropType_DigitSelect)) {
                return digitSelect;
            } else if (name.equals(MyResourceManager.Operator)) {
                return this.operator;
            }

            return null;
        }

        //属性修改
        public boolean dispatchProps(String types, String name, Object value) {
            // The selection is stored as a deep clone of value, which must be a ChoiceSet. The
            // operator is stored as value's text, so a null value throws.
            if (name.equals(MyResourceManager.PropType_DigitSelect)) {
                this.digitSelect = (ChoiceSet)((ChoiceSet)value).Clone(true);
                return true;
            } else if (name.equals(MyResourceManager.Operator)) {
                this.operator = value.toString();
                return true;
            }

            return false;
        }

        //常量
        public Object getPropConstraintPara(String prop) {
            return null;
        }

        //获取值
        public Object getValue() {
            // Operators are matched with endsWith, so any text ending in AND or OR picks that
            // branch and anything else returns false. AND is true only when every id's value is
            // non-zero, while OR returns true at the first value that is exactly 1. With values 0
            // and 1, AND gives false and OR gives true, and a value of 2 counts as true for AND
            // but not for OR. A null value ends either branch with false, and no ids also gives
            // false.
            if (this.operator.endsWith("AND")) {
                if ((digits == null) || (digits.length == 0)) {
                    return false;
                }
                for (int i = 0; i < digits.length; i++) {

                    Object st = WorldManager2.getInstance().findExtra(digits[i], 1);

                    if (st == null) {
                        return false;
                    }
                    if (((Integer)st).intValue() == 0) {
                        return false;
                    }
                }
                return true;
            } else if (this.operator.endsWith("OR")) {
                if ((digits == null) || (digits.length == 0)) {
                    return false;
                }
                for (int i = 0; i < digits.length; i++) {
                    Object st = WorldManager2.getInstance().findExtra(digits[i], 1);

                    if (st == null) {
                        return false;
                    }
                    if (((Integer)st).intValue() == 1) {
                        return true;
                    }
                }
                return false;
            }
            return false;
        }

        //加载
        public boolean loadFrom(XArchive ar) {
            // Reads the selection, then the operator, which is the order saveTo writes. An
            // IOException is swallowed and true is still returned, keeping whatever was read so
            // far.
            try {
                this.digitSelect.Load(ar);
                this.operator = ar.readString();
            } catch (IOException e) {
                ;
            }

            return true;
        }

        //保存
        public boolean saveTo(XArchive ar) {
            // Write errors are swallowed, so true is returned even if the archive is incomplete.
            try {
                this.digitSelect.Save(ar);
                ar.writeString(this.operator);
            } catch (IOException e) {
                ;
            }

            return true;
        }

        //获取引用的变量名(只是本驱动器)
        public Vector collectTargets(VariableIdMapper mapping) {
            // Always returns an empty list, and dispatch below leaves the selection unchanged.
            Vector v = new Vector();

            return v;
        }

        //更新目前的映射
        public void dispatch(String oldName, String newName, VariableIdMapper mapping) {}

        //复制驱动器
        public void copyFrom(DriverTarget src) {
            // src must be a DigitCollectionDriver. digits is not copied, so the copy needs its own
            // reset before getValue.
            this.digitSelect.Copy(((DigitCollectionDriver)src).digitSelect, true);
            this.operator = ((DigitCollectionDriver)src).operator;
        }

        public void reset() {
            // Resolves the selection to concrete ids through the current storage. getValue reads
            // only this array, so a changed selection or storage takes effect only after another
            // reset.
            digits = WorldManager2.getInstance().getCurrentStorage().findCells(1, digitSelect);
        }
    }
	
	 /**
     * 多逻辑量计算模式
     *
     */
    public static class MultiDigitDriver implements DriverTarget {
        //逻辑量选择
        private ReplacementSelection digitSelect = new ReplacementSelection();
        //运算符号
        private String operator = "AND";
        private IVarPropvider varProvider;

        public void setVarProvider(IVarPropvider provider) {
            this.varProvider = provider;
        }

        //~--- methods --------------------------------------------------------

        //属性定义
        public boolean getPropTbl(PropertiesTblObj tbl) {
            // Uses the same group as DigitCollectionDriver, but the selection property's type is
            // MultiDigit.
            tbl.addProp(MyResourceManager.MultiDigit, MyResourceManager.PropType_DigitSelect, MyResourceManager.MultiDigit);
            tbl.addProp(MyResourceManager.MultiDigit, MyResourceManager.Operator, "String");
            return true;
        }

        //属性获取
        public Object getProp(String types, String name) {
            if (name.equals(MyResourceManager.PropType_DigitSelect)) {
                return digitSelect;
            } else if (name.equals(MyResourceManager.Operator)) {
                return this.operator;
            }

            return null;
        }

        //属性修改
        public boolean dispatchProps(String types, String name, Object value) {
            // Passes value to the existing selection's Copy rather than replacing the field, so
            // the object returned earlier by getProp stays the same one.
            if (name.equals(MyResourceManager.PropType_DigitSelect)) {
                this.digitSelect.Copy(value, true);
                return true;
            } else if (name.equals(MyResourceManager.Operator)) {
                this.operator = value.toString();
                return true;
            }

            return false;
        }

        //常量
        public Object getPropConstraintPara(String prop) {
            return null;
        }

        //获取值
        public Object getValue() {
            // Follows the same AND/OR rules as DigitCollectionDriver, but reads ids straight from
            // selectedIds with no reset step, so selectedIds must be non-null here.
            if (this.operator.endsWith("AND")) {
                if(digitSelect.selectedIds.length==0)return false;
                for (int i = 0; i < digitSelect.selectedIds.length; i++) {
                    Object st = WorldManager2.getInstance().findExtra(digitSelect.selectedIds[i], 1);
                    if (st == null) {
                        return false;
                    }
                    if (((Integer)st).intValue() == 0) {
                        return false;
                    }
                }
                return true;
            } else if (this.operator.endsWith("OR")) {
                if(digitSelect.selectedIds.length==0)return false;
                for (int i = 0; i < digitSelect.selectedIds.length; i++) {
                    Object st = WorldManager2.getInstance().findExtra(digitSelect.selectedIds[i], 1);
                    if (st == null) {
                        return false;
                    }
                    if (((Integer)st).intValue() == 1) {
                        return true;
                    }
                }
                return false;
            }
            return false;
        }

        //加载
        public boolean loadFrom(XArchive ar) {
            try {
                this.digitSelect.Load(ar);
                this.operator = ar.readString();
            } catch (IOException e) {
                ;
            }
            return true;
        }

        //保存
        public boolean saveTo(XArchive ar) {
            try {
                this.digitSelect.Save(ar);
                ar.writeString(this.operator);
            } catch (IOException e) {
                ;
            }
            return true;
        }

        //获取引用的变量名(只是本驱动器)
        public Vector collectTargets(VariableIdMapper mapping) {
            // Maps each selected id to a name with Id2Var, skipping ids that map to null. A null
            // selectedIds gives an empty list.
            Vector v = new Vector();
            String itemName = "";
            if (digitSelect.selectedIds != null) {
                for (int s : digitSelect.selectedIds) {
                    itemName = mapping.Id2Var(0, s);
                    if (itemName != null) {
                        v.add(itemName);
                    }
                }
            }

            return v;
        }

        //更新目前的映射
        public void dispatch(String oldName, String newName, VariableIdMapper mapping) {
            // Replaces, inside the selection object itself, each id whose name equals oldName with
            // the id Var2Id returns for newName. All other ids are left as they are.
            String replacementNewName, itemName;
            if (digitSelect.selectedIds != null) {
                for (int i = 0; i < digitSelect.selectedIds.length; i++) {
                    itemName = mapping.Id2Var(0, digitSelect.selectedIds[i]);
                    if (itemName != null && itemName.equals(oldName)) {
                        // Only an exact name match is remapped, so renaming "A1" to "B1" leaves
                        // "A10" alone.
                        replacementNewName = newName;
                        digitSelect.selectedIds[i] = mapping.Var2Id(0, replacementNewName);
                    }
                }
            }
        }

        //复制驱动器
        public void copyFrom(DriverTarget src) {
            // src must be a MultiDigitDriver; only the selection and operator are copied.
            this.digitSelect.Copy(((MultiDigitDriver)src).digitSelect, true);
            this.operator = ((MultiDigitDriver)src).operator;
        }

        public void reset() {

        }
    }
    /**
     * 脚本驱动器
     *
     */
    public static class ScriptDriver implements DriverTarget {
        //脚本
        private String script = "";

        /**
         * Must be set through setScriptInterface before getValue can return anything but null. It
         * is neither saved nor copied.
         */
        ScriptInterface scriptInterface;

        public void setScriptInterface(ScriptInterface interfaces) {
            this.scriptInterface = interfaces;
        }

        //~--- methods --------------------------------------------------------

        //属性定义
        public boolean getPropTbl(PropertiesTblObj tbl) {
            // Adds one property whose name and type are both the Script resource.
            tbl.addProp(MyResourceManager.ScriptDriver, MyResourceManager.Script, MyResourceManager.Script);

            return true;
        }

        //属性获取
        public Object getProp(String types, String name) {
            if (name.equals(MyResourceManager.Script)) {
                return this.script;
            }
            return null;
        }

        //属性修改
        public boolean dispatchProps(String types, String name, Object value) {
            if (name.equals(MyResourceManager.Script)) {
                // Stores value's text, so a null value throws.
                this.script = value.toString();
                return true;
            }
            return false;
        }

        //常量
        public Object getPropConstraintPara(String prop) {
            return null;
        }

        //获取值
        public Object getValue() {
            // Returns whatever isReturnValid gives for the script text. A missing interface and an
            // exception both yield null, so a caller cannot tell them apart from a real null
            // result.
            try {
                if (this.scriptInterface != null) {
                    Object st = scriptInterface.isReturnValid(this.script);
                    return st;
                }
            } catch (Exception e) {
                return null;
            }
            return null;
        }

        public String getScript() {
            return this.script;
        }

        public void setScript(String s) {
            this.script = s;
        }

        //加载
        public boolean loadFrom(XArchive ar) {
            try {
                // If reading fails, the previous script is kept and true is returned anyway.
                this.script = ar.readString();
            } catch (IOException e) {
            }
            return true;
        }

        //保存
        public boolean saveTo(XArchive ar) {
            try {
                // A write error is swallowed and true is returned anyway.
                ar.writeString(this.script);
            } catch (IOException e) {
            }
            return true;
        }

        //获取脚本引用的变量名(只是本驱动器)
        public Vector collectTargets(VariableIdMapper mapping) {
            // Takes the variable names from the script text itself; the mapping argument is not
            // used.
            return ExpressionParser.extractVariables(this.script);
        }

        //更新目前的映射
        public void dispatch(String oldName, String newName, VariableIdMapper mapping) {
            // Only whole identifiers in the script text are replaced, so "A1" to "B1" leaves
            // "A10" alone.
            this.script = this.script.replaceAll("(?<![\\p{javaJavaIdentifierPart}])" + Pattern.quote(oldName)
                    + "(?![\\p{javaJavaIdentifierPart}])", Matcher.quoteReplacement(newName));
        }

        //复制驱动器
        public void copyFrom(DriverTarget src) {
            // src must be a ScriptDriver; only the script text is copied, not the interface.
            this.script = ((ScriptDriver)src).script;
        }

        public void reset() {

        }
    }
}
