/*
 * Describes one kind of world object: its identity and naming fields, a flags word, a property
 * definition table, and two name lookup maps that addProperty fills alongside that table.
 * Properties enter through addProperty, either directly or from loadPropsFromArray and
 * addPropRecord. For point properties that carry a sample model, addProperty also records each
 * sample key. The type's own editable fields are reached by localized label through getPropTbl,
 * getProp and dispatchProps. Further helpers build default values and derive key, name and parent
 * field names, each with a fixed fallback when no property qualifies.
 */
package RalraVio.World;

import RalraVio.Base.FunctionHost;
import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.PropertyType;
import RalraVio.Base.PropertyTypeRegistry;
import RalraVio.Base.PropertyValue;
import RalraVio.Base.StatefulComponent;
import RalraVio.Base.XProp;
import RalraVio.Logical.EntryList;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.XArchive;

import java.util.HashMap;
import java.util.Vector;

/**
 * 描述对象的类型：类型ID、名称以及该类型的属性定义表
 */
public final class ObjectType extends StatefulComponent{

    /**
     * These are bit masks combined in flags: FLAG_SYSTEM is bit value 1 and FLAG_READ_ONLY is 2,
     * so a flags value of 3 means both.
     */
    public static  final int FLAG_SYSTEM=1, FLAG_READ_ONLY=1<<1;

    public int typeId=0;
    //类型名字
    public String typeName="";
    public String westName = "";  // 西文名
    //组名称
    public String groupName = "";
    //类名称
    public String className = "";
    public String tableName =""; //表的名称

    //对象大类分类
    public int category = 0;
    private int syncStamp;
    private int tempFlag;

    /**
     * Any nonzero value counts as bound for isBound and isUnbound.
     */
    public int bound;
  
    //父对象类型
    public int parentTypeId;
    public int keyType = 1;
    //标志位：FLAG_SYSTEM、FLAG_READ_ONLY
    public int flags=0;

    //属性定义表
    private PropertiesTblObj props = new PropertiesTblObj();


    // 存储属性名到索引的映射关系
    private HashMap propIndexByName = new HashMap();
    // 采样属性名到采样索引的映射关系
    private HashMap sampleIndexByName = new HashMap();

    private EntryList logicalModel;

    private FunctionHost  viewModel;

    public ObjectType()
    { }

    public ObjectType(int typeId, String szName, int category,int keyType,boolean bReadOnly)
    {
        this.typeId = typeId;
        this.typeName = szName;
        this.category = category;
        this.keyType = keyType;
        if(bReadOnly) {
            // This constructor sets only the read-only bit; flags otherwise keeps its initial 0.
            flags |= FLAG_READ_ONLY;
        }
    }

    /**
     * Adds the definition to the table and maps its name to the propIndex it carries at this
     * moment. For a property with propSource 0 and a sample model, each constraint range maps its
     * key to its maxValue. For example, a range with key "U" and maxValue 3 makes
     * getSampleIndex("U") return 3. The table's indices are re-sorted afterwards.
     */
    public void addProperty(final XProp prop)
    {
        props.addProp(prop);
        propIndexByName.put(prop.m_strProp,prop.propIndex);
        //添加点对应的采样属性
        if(prop.propSource== 0&&prop.smodel!=null){
            for (int i = 0; i < prop.smodel.items.size(); i++) {
                XProp.ConstraintRange constraintRange = (XProp.ConstraintRange) prop.smodel.items.get(i);
                sampleIndexByName.put(constraintRange.key,constraintRange.maxValue);
            }
        }
        props.resortPropIndex();
    }

    /**
     * 从二维数组中的数据创建属性列表
     * @param datas
     */
    public void loadPropsFromArray(Object[][] datas){
        // Each row needs at least five entries, and columns 0 to 4 are passed to XProp as strings;
        // a null entry throws NullPointerException. Row i receives propIndex i.
        for (int i = 0; i < datas.length; i++) {
            XProp prop = new XProp(datas[i][0].toString(),datas[i][1].toString(),"",datas[i][2].toString(),datas[i][3].toString()
                    ,datas[i][4].toString(), 0);

            prop.propIndex = i;
            addProperty(prop);
        }
        props.resortPropIndex();
    }

    public PropertiesTblObj getProps() {
        return props;
    }

    public void setProps(PropertiesTblObj props) {
        this.props = props;
    }

    /**
     * Builds a definition from the name, second name and type code, assigns the caller's index,
     * then registers it through addProperty.
     */
    public XProp addPropRecord(String szPropName,String szZHPropName,int propType,int propIndex)
    {
        XProp prop = new XProp("",szPropName,"",
                "",
                "",szZHPropName,propType);
        prop.propIndex = propIndex;

        addProperty(prop);
        props.resortPropIndex();
        return prop;
    }

    /**
     * Removal is by name in the table only, and the result is true whether or not the name
     * existed.
     */
    public boolean removeProp(XProp prop)
    {
        props.RemoveProp(prop.m_strProp);
        props.resortPropIndex();
        return true;
    }


    //取得对象类型的属性个数
    public int getPropCount()
    {
        return props.GetPropNum();
    }



    //取得第index个属性记录
    public XProp getPropAt(int index)
    {
        return props.GetPropRecord(index);
    }

    public int getPropIndex(String strPropname)
    {
     Integer index = (Integer) propIndexByName.get(strPropname);
      if(index==null)
          return -1;
      // Returns -1 for names never registered through addProperty.
      return index;
    }


    public int getSampleIndex(String strPropname)
    {
       // Unlike getPropIndex there is no fallback: an unknown name unboxes null and throws
       // NullPointerException.
       return (Integer)sampleIndexByName.get(strPropname);
    }

    public int getCategory() {
        return category;
    }



    public EntryList getLogicalModel() {
        return logicalModel;
    }

    public void setLogicalModel(EntryList logicalModel) {
        this.logicalModel = logicalModel;
    }


    /**
     * The array has one slot per property. A property with propIndex -1 fills the slot at its
     * table position i; any other property fills the slot at its own propIndex. An empty default
     * string passes null to createValue. For example, the property at position 0 with propIndex 2
     * and default "5" sets slot 2 to createValue("5"). A propIndex at or beyond the count throws
     * ArrayIndexOutOfBoundsException.
     */
    public PropertyValue[] createDefaultValues(){
        PropertyValue[] defaultValues  = new PropertyValue[props.GetPropNum()];
        for (int i = 0; i < props.GetPropNum(); i++) {
            XProp xProp = props.GetPropRecord(i);
            PropertyType type = PropertyTypeRegistry.findTypeByName(xProp.propTypename);
            if(xProp.propIndex==-1){
                defaultValues[i] = type.createValue(null);
            }else {
                String defaultVal =xProp.m_defaultVal;
                if(defaultVal.length()==0){
                    defaultValues[xProp.propIndex] = type.createValue(null);
                }else{
                defaultValues[xProp.propIndex] = type.createValue(xProp.m_defaultVal);
                }
            }

        }

        return defaultValues;
    }


    public PropertyValue[] getDefaultValues(){
        return null;
    }


    public boolean isReadOnly(){
        // Tests only bit value 2, so a flags value of 1 (system only) is not read-only.
        if((flags&FLAG_READ_ONLY)==0)
            return false;
        else
            return true;
    }

    public void setReadOnly(boolean bReadOnly){
        if(bReadOnly)
            flags|=FLAG_READ_ONLY;
        else
            flags&=(~FLAG_READ_ONLY);
    }

    public boolean isSystemObj(){
        // Tests only bit value 1.
        if((flags&FLAG_SYSTEM)==0)
            return false;
        return true;
    }


    @Override
    public Object Clone(boolean bClone)
        {
        // The copy is built by a deep Copy into a fresh instance.
        ObjectType obj = new ObjectType();
        obj.Copy(this,true);
        return obj;
    }


    /**
     * Deep-copies the source's property table into this one and replaces both lookup maps with
     * shallow clones of the source's maps, so later additions to either type do not show up in the
     * other. The method returns false even after copying.
     */
    @Override
    public boolean Copy(Object obj, boolean deep) {
        super.Copy(obj, deep);
        ObjectType objectType = (ObjectType)obj;
        props.Copy(objectType.props,true);
        typeId = objectType.typeId;
        typeName = objectType.typeName;
        westName = objectType.westName;
        groupName = objectType.groupName;
        category = objectType.category;
        syncStamp = objectType.syncStamp;
        tempFlag = objectType.tempFlag;
        bound = objectType.bound;
        parentTypeId = objectType.parentTypeId;
        flags=objectType.flags;
        className = objectType.className;
        tableName = objectType.tableName;

        propIndexByName.clear();
        propIndexByName  = (HashMap) objectType.propIndexByName.clone();
        sampleIndexByName = (HashMap) objectType.sampleIndexByName.clone();

        return false;
    }

    public XProp getPropByName(String strPropName){
        return props.GetPropRecord(strPropName);
    }


    @Override
    public boolean dispatchProps(String PropGroup,String PropName,Object Value){
        // PropGroup is ignored and PropName is matched against localized labels. Integer fields
        // need an Integer Value, otherwise the cast throws ClassCastException. An unknown name
        // returns false and changes nothing.
        if(PropName.equals(RM.gs("类型ID")))
            typeId= (int) Value;
        else  if(PropName.equals(RM.gs("类型名称")))
            typeName=Value.toString();
        else if(PropName.equals(RM.gs("西文名称")))
            westName = Value.toString();
        else if(PropName.equals(RM.gs("组名称")))
            groupName=Value.toString();
        else if(PropName.equals(RM.gs("类名称")))
            className=Value.toString();
        else if(PropName.equals(RM.gs("表名称")))
            tableName=Value.toString();
        else if(PropName.equals(RM.gs("父对象类型")))
            parentTypeId= (int) Value;
        else if(PropName.equals(RM.gs("关键字类型"))) {
            keyType= (int) Value;
        }
        else return false;
        return true;
    }


    @Override
    public Object getProp(String PropGroup,String PropName){
        // Mirrors dispatchProps label for label and returns null for any unknown name.
        if(PropName.equals(RM.gs("类型ID")))
            return typeId;
        else  if(PropName.equals(RM.gs("类型名称")))
            return typeName;
        else if(PropName.equals(RM.gs("西文名称")))
            return westName;
        else if(PropName.equals(RM.gs("组名称")))
            return groupName;
        else if(PropName.equals(RM.gs("类名称")))
            return className;
        else if(PropName.equals(RM.gs("表名称")))
            return tableName;
        else if(PropName.equals(RM.gs("父对象类型")))
            return parentTypeId;
        else if(PropName.equals(RM.gs("关键字类型"))) {
            return keyType;
        }
        return null;
    }

    /**
     * 返回对象类型自身可编辑的字段定义
     * @param props
     */
    @Override
    public boolean getPropTbl(PropertiesTblObj props){
        // Five fields are listed here, while getProp and dispatchProps also handle the western,
        // group and class names.
        props.addProp("",RM.gs("类型ID"),"Integer");
        props.addProp("",RM.gs("类型名称"),"String");
        props.addProp("",RM.gs("表名称"),"String");
        props.addProp("",RM.gs("父对象类型"),RM.gs("域内对象类型"));

        props.addProp("",RM.gs("关键字类型"),RM.gs("关键字类型"));

        return true;
    }

    /**
     * 合并本类型的属性表，并为自定义属性的采样模型追加模拟量/数字量属性
     * @param tbl
     */
    public boolean getPropTblWithSamples(PropertiesTblObj tbl){
        // The loop bound is re-read on every pass, so sample properties appended here are visited
        // too. A point type (minValue) of 0 yields an analog entry, and any other value a digital one.
        tbl.combinePropTbl(props);
        for (int i = 0; i < tbl.GetPropNum(); i++) {
            XProp prop = tbl.GetPropRecord(i);
            // Only definitions with propSource 0 and a sample model expand. Entries appended by
            // this loop are expanded again only if they meet the same test.
            if(prop.smodel!=null&&prop.propSource==0){
                for (int j = 0; j < prop.smodel.items.size(); j++) {
                    XProp.ConstraintRange constraintRange = (XProp.ConstraintRange) prop.smodel.items.get(j);
                    if(constraintRange.minValue==0)
                        tbl.addProp(RM.gs("采集模型"),constraintRange.key,MyResourceManager.Analog);
                    else
                        tbl.addProp(RM.gs("采集模型"),constraintRange.key,MyResourceManager.Digit);
                }
            }
        }
        // The result is false even when entries were added.
        return false;
    }

    public boolean hasParentType() {
        if (parentTypeId != 0) {
            return true;
        }
        return false;
    }


    public boolean isBound(){
        return bound != 0;
    }

    public boolean isUnbound(){
        return bound == 0;
    }

    public boolean acceptProp(String prName, Object prValue){
        return true;
    }

    @Override
    public String toString() {
        return typeName;
    }


    /**
     * Joins every key property's name, western or localized, with commas; key properties A and B
     * give "A,B". When there is none, the result is the fixed ID fallback.
     */
    public String getKeyNames(boolean bWest){
        boolean isKey = false;
        boolean isFirst =true;
        StringBuilder keys = new StringBuilder();
        for (int i = 0; i < props.GetPropNum(); i++) {
            XProp prop = props.GetPropRecord(i);
            if(prop.IsKey()){
                if(isFirst){
                    isFirst=false;
                }else keys.append(",");
                if(bWest)
                    keys.append(prop.m_strXWProp);
                else
                    keys.append(prop.m_strProp);
                isKey=true;
            }
        }
        if(!isKey){
            if(bWest) return "ID32";
            else return RM.gs("对象ID");
        }
        return keys.toString();
    }

    /**
     * Collects the same names as getKeyNames into an array, in table order, and returns a
     * one-element fallback array when no property is a key.
     */
    public String[] getKeyNameArray(boolean bWest){
        boolean isKey = false;
        Vector key = new Vector();
        for (int i = 0; i < props.GetPropNum(); i++) {
            XProp prop = props.GetPropRecord(i);
            if(prop.IsKey()){
                if(bWest)
                    key.add(prop.m_strXWProp);
                else key.add(prop.m_strProp);
                isKey=true;
            }
        }
        if(!isKey){
            if(bWest) return new String[]{"ID32"};
            return new String[]{RM.gs("对象ID")};
        }
        String[] keys = new String[key.size()];
        for (int i = 0; i < keys.length; i++) {
            keys[i] = (String) key.get(i);
        }
        return keys;
    }



    /**
     * The break stops at the first name field, so the result is always a single name and no comma
     * is ever added. "NAME" or the localized label is returned when there is no name field.
     */
    public String getNameFieldNames(boolean bWest){
        boolean isKey = false;
        boolean isFirst =true;
        StringBuilder keys = new StringBuilder();
        for (int i = 0; i < props.GetPropNum(); i++) {
            XProp prop = props.GetPropRecord(i);
            if(prop.isNameField()){
                if(isFirst){
                    isFirst=false;
                }else keys.append(",");
                if(bWest)
                    keys.append(prop.m_strXWProp);
                else
                    keys.append(prop.m_strProp);
                isKey=true;
                break;
            }
        }
        if(!isKey){
            if(bWest) return "NAME";
            else return RM.gs("对象名称");
        }
        return keys.toString();
    }


    /**
     * Stops at the first parent field like getNameFieldNames, falling back to "PARENTID" or its
     * localized label.
     */
    public String getParentFieldNames(boolean bWest){
        boolean isKey = false;
        boolean isFirst =true;
        StringBuilder keys = new StringBuilder();
        for (int i = 0; i < props.GetPropNum(); i++) {
            XProp prop = props.GetPropRecord(i);
            if(prop.isParentField()){
                if(isFirst){
                    isFirst=false;
                }else keys.append(",");
                if(bWest)
                    keys.append(prop.m_strXWProp);
                else
                    keys.append(prop.m_strProp);
                isKey=true;
                break;
            }
        }
        if(!isKey){
            if(bWest) return "PARENTID";
            else return RM.gs("父ID");
        }
        return keys.toString();
    }



    public void saveExtra(XArchive xArchive, int DataProtectionLevel, int Attributes) {
    }

    public void loadExtra(XArchive xArchive, int DataProtectionLevel, int Attributes) {
    }

    public FunctionHost getViewModel() {
        return viewModel;
    }

    public void setViewModel(FunctionHost viewModel) {
        this.viewModel = viewModel;
    }

}
