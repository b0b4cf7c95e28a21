/*
 * Reads and writes world objects as rows of a relational table through the StorageBackend given to
 * setExecutor, which must be set before any other call because every method sends its SQL through
 * that field. An ObjectType supplies the table name, the key, name and parent column names, and
 * the property table. Loaders get an object from WorldManager2.getObjectById for each row and push
 * each column into it with dispatchProps. The JDBC getter is picked by the property's type id, and
 * property i is matched to column i+1. Writers read the object's property table and render each
 * value as an SQL literal inside a hand-built statement.
 */
package RalraVio.Storage;

import RalraVio.Base.IntStr;
import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.PropertyType;
import RalraVio.Base.PropertyTypeRegistry;
import RalraVio.Base.XProp;
import RalraVio.World.JWorldObj;
import RalraVio.World.ObjectType;
import RalraVio.World.WorldManager2;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// World object to DBMS

public final class WorldDataAccess {

    /**
     * Backend that runs every query and statement; it stays null until setExecutor runs.
     */
    private StorageBackend executor;
    /**
     * The storeType argument is not stored; only the backend is kept.
     */
    public void setExecutor(int storeType,StorageBackend executor) {
        this.executor = executor;
    }

    /**
     * Selects the rows whose key column, from getKeyNames(true), equals id, and fills an object
     * from each. Columns are read by position, so the table's column order must follow
     * GetConfiguablePropertyTbl. With no matching row the result is null. The loop runs once per
     * row, and the object from the last row is returned. Any exception returns null.
     */
    public  JWorldObj loadById(int typeIndex, int id, ObjectType dbmsModel){

        PropertiesTblObj pTbl = dbmsModel.getProps();
        ArrayList props = pTbl.GetConfiguablePropertyTbl();
        StringBuilder sB = new StringBuilder();
        sB.append("select * from "+dbmsModel.tableName+" WHERE "+dbmsModel.getKeyNames(true)+"="+id);

        try {
            MyResultSet rs = this.executor.query(sB.toString());
            // A missing result wrapper or JDBC result set means there is nothing to load, so the
            // wrapper, if any, is closed and null is returned.
            if(rs == null || rs.rs ==null){
                if(rs != null){
                    rs.close();
                }
                return null;
            }
            JWorldObj obj = null;
            ResultSet re = rs.rs;
            while(re.next()){
                obj = WorldManager2.getInstance().getObjectById(typeIndex);
                int i;
                for(i= 0;i<props.size();i++)
                {
                    XProp asm= (XProp) props.get(i);
                    PropertyType pType = PropertyTypeRegistry.findTypeByName(asm.propTypename);
                    // type ids: 1 int, 4 string, 2 float, 9 time, 8 long
                    if(pType.typeId == 1){
                        // JDBC columns count from 1, so property 0 reads column 1, property 1
                        // reads column 2, and so on. Properties whose type id is not listed are
                        // skipped but still take up their column.
                        obj.dispatchProps("", asm.m_strProp, re.getInt(i+1));
                    }else if(pType.typeId == 4){
                        obj.dispatchProps("", asm.m_strProp, re.getString(i+1));
                    }
                    else if(pType.typeId == 2){
                        obj.dispatchProps("", asm.m_strProp, re.getFloat(i+1));
                    }
                    else if(pType.typeId == 9){
                        obj.dispatchProps("", asm.m_strProp, re.getTimestamp(i+1));
                    }
                    else if(pType.typeId == 8){
                        obj.dispatchProps("", asm.m_strProp, re.getLong(i+1));
                    }
                }
            }
            rs.close();
           return obj;
        }catch (Exception e){
            return null;
        }
    }

    /**
     * Uses the same row-to-object mapping as loadById, but matches a column literally named NAME.
     * Columns are mapped by GetPropertyTbl rather than the configurable table, so the column order
     * must follow that list.
     */
    public  JWorldObj loadByName(int typeIndex, String name, ObjectType dbmsModel){
        PropertiesTblObj pTbl = dbmsModel.getProps();
        ArrayList props = pTbl.GetPropertyTbl();
        StringBuilder sB = new StringBuilder();
        // Single quotes are doubled so the name stays one literal, e.g. it's becomes 'it''s'. A
        // null name becomes the text null through String.valueOf.
        sB.append("select * from "+dbmsModel.tableName+" WHERE NAME"+"="+"'"+String.valueOf(name).replace("'", "''")+"'");

        try {
            MyResultSet rs = this.executor.query(sB.toString());
            if(rs == null || rs.rs ==null){
                if(rs != null){
                    rs.close();
                }
                return null;
            }
            JWorldObj obj = null;
            ResultSet re = rs.rs;
            while(re.next()){
                obj = WorldManager2.getInstance().getObjectById(typeIndex);
                int i;
                for(i= 0;i<props.size();i++)
                {
                    XProp asm= (XProp) props.get(i);
                    PropertyType pType = PropertyTypeRegistry.findTypeByName(asm.propTypename);
                    if(pType.typeId == 1){
                        obj.dispatchProps("", asm.m_strProp, re.getInt(i+1));
                    }else if(pType.typeId == 4){
                        obj.dispatchProps("", asm.m_strProp, re.getString(i+1));
                    }
                    else if(pType.typeId == 2){
                        obj.dispatchProps("", asm.m_strProp, re.getFloat(i+1));
                    }
                    else if(pType.typeId == 9){
                        obj.dispatchProps("", asm.m_strProp, re.getTimestamp(i+1));
                    }
                    else if(pType.typeId == 8){
                        obj.dispatchProps("", asm.m_strProp, re.getLong(i+1));
                    }
                }
            }
            rs.close();
            return obj;
        }catch (Exception e){
            return null;
        }
    }

    /**
     * Returns one IntStr per row, holding the key column read as an int and the name column read
     * as a string, in the order the backend returns them. A parentId of 0 lists the whole table.
     * An empty Vector means the query ran but gave no rows or no result set; null means the
     * backend returned nothing or an exception was thrown.
     */
    public  Vector  listIdNames(int typeIndex, ObjectType dbmsModel, int parentId ){
        Vector  oblist = new Vector<>();
        StringBuilder sB = new StringBuilder();
        sB.append("select "+dbmsModel.getKeyNames(true)+","+dbmsModel.getNameFieldNames(true)+" from "+dbmsModel.tableName );
        if(parentId!=0) {
            // The filter column here is the literal PARENTID, not getParentFieldNames as in
            // queryObjects.
            sB.append(" WHERE PARENTID="+parentId);
        }
        try {
            MyResultSet rs = this.executor.query(sB.toString());
            if(rs == null){
                return null;
            }
            if(rs.rs != null){
                ResultSet re = rs.rs;
                while(re.next()){
                    IntStr idname = new IntStr();
                    idname.intX = re.getInt(1);
                    idname.strX = re.getString(2);
                   oblist.add(idname);
                }
            }
            rs.close();
            return oblist;
        }catch (Exception e){
            return null;
        }
    }

    /**
     * Loads every row matching the built query into objects and returns them in a Vector, one per
     * row. As in loadById, property i maps to column i+1 of select *. A null return means the
     * backend gave no wrapper or an exception occurred; an empty Vector means there were no rows.
     */
    public  Vector  queryObjects(int typeIndex, ObjectType dbmsModel, int parentId, String appendWhere){
        Vector oblist = new Vector();
        ArrayList props = dbmsModel.getProps().GetConfiguablePropertyTbl();
        StringBuilder sB = new StringBuilder();
        sB.append("select *"+" from "+dbmsModel.tableName );
        if(parentId!=0) {
            // With a parent filter, extra conditions are joined with AND, unless appendWhere
            // starts with noWhere, in which case the rest is appended as is. For example, parentId
            // 5 with noWhere ORDER BY NAME yields WHERE <parent column>=5 ORDER BY NAME.
            // appendWhere is not trimmed first in this branch, so a leading space sends it to the
            // AND branch.
            sB.append(" WHERE "+dbmsModel.getParentFieldNames(true)+"="+parentId);
            if(appendWhere!=null&&appendWhere.length()>0){
                if(appendWhere.startsWith("noWhere")){
                    String where = appendWhere.replace("noWhere","").trim();
                    sB.append(" "+where);
                }
                else{
                    sB.append(" AND "+appendWhere);
                }
            }
        }
        else{
            if(appendWhere!=null&&appendWhere.length()>0){
                // appendWhere is trimmed before the prefix test in this branch. Without a parent
                // filter, LEVEL>3 becomes WHERE LEVEL>3, and noWhere ORDER BY NAME becomes just
                // ORDER BY NAME. replace removes every occurrence of noWhere, not only the prefix.
                appendWhere = appendWhere.trim();
                if(appendWhere.startsWith("noWhere")){
                    String where = appendWhere.replace("noWhere","").trim();
                    sB.append(" "+where);
                }
                else{
                    sB.append(" WHERE "+appendWhere);
                }
            }
        }
        try {
            MyResultSet rs = this.executor.query(sB.toString());
            if(rs == null){
                return null;
            }
            if(rs.rs != null){
                JWorldObj obj = null;
                ResultSet re = rs.rs;
                while(re.next()){
                    obj = WorldManager2.getInstance().getObjectById(typeIndex);
                    int i;
                    for(i= 0;i<props.size();i++)
                    {
                        XProp asm= (XProp) props.get(i);
                        // State properties are not read, but i still counts them, so the next
                        // property keeps reading its own column.
                        if(asm.isStateProp()){
                            continue;
                        }
                        PropertyType pType = PropertyTypeRegistry.findTypeByName(asm.propTypename);
                        if(pType.typeId == 1){
                            obj.dispatchProps("", asm.m_strProp, re.getInt(i+1));
                        }else if(pType.typeId == 4){
                            obj.dispatchProps("", asm.m_strProp, re.getString(i+1));
                        }
                        else if(pType.typeId == 2){
                            obj.dispatchProps("", asm.m_strProp, re.getFloat(i+1));
                        }
                        else if(pType.typeId == 9){
                            // The Timestamp is turned into a plain java.util.Date from its
                            // millisecond value, and a SQL NULL stays null instead of throwing.
                            java.sql.Timestamp ts = re.getTimestamp(i+1);
                            obj.dispatchProps("", asm.m_strProp, ts != null ? new Date(ts.getTime()) : null);
                        }
                        else if(pType.typeId == 8){
                            obj.dispatchProps("", asm.m_strProp, re.getLong(i+1));
                        }
                    }
                    oblist.add(obj);
                }
            }
            rs.close();
            return oblist;
        }catch (Exception e){
            return null;
        }
    }

    /**
     * Returns the largest value of field in table, or 0 when the query yields no row, no result,
     * or an SQLException. A max over an empty table is SQL NULL, which getInt reads as 0, so the
     * next id computed by insertObject is 1. Both names are pasted into the SQL unquoted.
     */
    public  int  maxValue( String table,  String field){
        StringBuilder sB = new StringBuilder();
        sB.append("select max("+field+") from "+table);
        try {
            MyResultSet rs = this.executor.query(sB.toString());
            if(rs != null && rs.rs != null){
                ResultSet re = rs.rs;
                if(re.next()){
                    int v = re.getInt(1);
                    rs.close();
                    return v;
                }
            }
            if(rs != null){
                rs.close();
            }
        }catch (SQLException e){
        }
        return 0;
    }

    /**
     * Builds a positional insert of the form insert into T values(...), so values must come in the
     * table's column order. A key named ID32 and every auto-increase property first get the
     * current column maximum plus 1. Values that fail to parse or cast throw out of this method.
     * The result of execute is not checked, and true is returned.
     */
    protected boolean insertObject( JWorldObj  myObj )    // Create and Insert Into DB
    {
        PropertiesTblObj pTbl = new PropertiesTblObj();
        myObj.getPropTbl(pTbl);
        String keyName = myObj.getModel().getKeyNames(true);
        // For example, with 41 as the largest ID32 in the table, the object gets global id 42.
        if(keyName.equals("ID32")){

            int max = maxValue(myObj.getModel().tableName,keyName);
            myObj.SetGlobalID(max+1);
        }
        String propstrs="";
        int i;
        for(i=0; i<pTbl.GetPropNum(); i++)
        {
            XProp asm= pTbl.GetPropRecord(i);
            // This runs before the state check, so an auto-increase property is assigned even when
            // it is then left out of the insert.
            if(asm.isAutoIncrease()){
                int max = maxValue(myObj.getModel().tableName,asm.m_strXWProp);
                myObj.setProperty(asm.m_strProp, max + 1);
            }
            if(asm.isStateProp()){
                continue;
            }
            PropertyType pType = PropertyTypeRegistry.findTypeByName(asm.propTypename);
            Object ob= myObj.getProp("" ,asm.m_strProp);
            switch(pType.typeId)
            {
                case 1:
                case 8:
                case 7:
                    // Integer-like types are parsed from their text, so 12 renders as 12, while
                    // non-numeric text throws NumberFormatException.
                    propstrs+= Long.parseLong(ob.toString());
                    break;
                case 2:
                case 3:
                    propstrs+= Float.parseFloat(ob.toString());
                    break;
                case 9:
                    Date dt= (Date) ob;
                    // Times are written as quoted text in the form yyyy-MM-dd HH:mm:ss, using the
                    // JVM's default time zone.
                    String tft = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(dt);
                    propstrs+= "'"+  tft +"'";
                    break;
                case 4:
                    propstrs+= "'"+ ob.toString().replace("'", "''")+"'";
                    break;
                case 5:
                    // Booleans are stored as 1 or 0.
                    propstrs+= ((Boolean)ob) ? "1":"0";
                    break;
                case 6:
                    propstrs+= Integer.parseInt(ob.toString());
                    break;
                default:
                    // unknown types are left out, without a separator
                    continue;
            }
            // The separator follows every value except the one at the last index. When that last
            // property is skipped, the previous value leaves a trailing comma, which is removed
            // below.
            if(i!=pTbl.GetPropNum() -1) propstrs+=",";
        }
        // For example, the values 1 and 'x' followed by a final state property give 1,'x', which
        // is trimmed to 1,'x'.
        if(propstrs.endsWith(",")) propstrs = propstrs.substring(0, propstrs.length()-1);
        propstrs = "insert into "+ myObj.getModel().tableName + " values("+propstrs+")";
        this.executor.execute(propstrs);
        return  true;
    }

    protected boolean updateObject(JWorldObj  myObj)
    {
        PropertiesTblObj pTbl = new PropertiesTblObj();
        myObj.getPropTbl(pTbl);
        StringBuilder props= new StringBuilder();
        int i;
        for(i=0; i<pTbl.GetPropNum(); i++)
        {
            XProp asm= pTbl.GetPropRecord(i);
            if(asm.isStateProp()){
                continue;
            }
            if(props.length()>0)
                props.append(",");
            // The placeholder carries the property's index in the table. For example, the third
            // property writes COLNAME=@2@, which is later filled from values[2].
            props.append(asm.m_strXWProp+"=" +"@"+i+"@");
        }
        // Passing true gives the column names for the WHERE clause, and false gives the property
        // names used to read each key value; the two arrays are matched by position.
        String[] keys = myObj.getModel().getKeyNameArray(true);
        String[] keysVar = myObj.getModel().getKeyNameArray(false);
        StringBuilder keyposition = new StringBuilder("UPDATE "+ myObj.getModel().tableName+" SET "+ props.toString()+" WHERE ");
        boolean bFisrt = true;
        for(i=0;i<keys.length;i++){
            if(!bFisrt){
                keyposition.append(" AND ");
            }
            else{
                bFisrt = false;
            }
            Object ob = myObj.getProperty(keysVar[i]);
            // A key whose value is null adds no condition.
            if(ob == null){
                continue;
            }
            else{
                // The Time check uses the property record at the key's own index, so key i is
                // taken to be property i of the table.
                XProp asm= pTbl.GetPropRecord(i);
                if(asm.propTypename.equals("Time")){
                    String fdate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((Date)ob);
                    keyposition.append(keys[i]+"="+"'"+fdate+"'");
                }
                else if(ob instanceof String)
                keyposition.append(keys[i]+"="+"'"+ob.toString().replace("'", "''")+"'");
                else
                keyposition.append(keys[i]+"="+ob.toString());
            }
        }

        // fill the @index@ placeholders with the property values
        String[] values = new String[pTbl.GetPropNum()];
        // values is indexed like the placeholders, and entries for state properties and unlisted
        // types stay null.
        for(i=0;i<pTbl.GetPropNum();i++)
        {    XProp asm= pTbl.GetPropRecord(i);
            PropertyType pType = PropertyTypeRegistry.findTypeByName(asm.propTypename);
            if(asm.isStateProp()){
                continue;
            }
            Object ob= myObj.getProp("", asm.m_strProp);
            switch( pType.typeId)
            {
                case 1:
                case 8:
                case 7:
                case 6:
                    values[i] = Long.parseLong(ob.toString())+"";
                    break;
                case 2:
                case 3:
                    values[i] = Float.parseFloat(ob.toString())+"";
                    break;
                case 9:
                    Date dt= (Date) ob;
                    String tft = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(dt);
                    values[i] = "'"+   tft +"'";
                    break;
                case 4:
                    values[i] = "'"+ ob.toString().replace("'", "''")+"'";
                    break;
                case 5:
                    values[i] = ((Boolean)ob) ? "1":"0";
                    break;
                default:
                    break;
            }
        }
        // Each @n@ is replaced by values[n]. If n is out of range or values[n] is null, the
        // placeholder text is left in place. quoteReplacement keeps $ and backslashes inside
        // values from being read as group references.
        Matcher m = Pattern.compile("@(\\d{1,9})@").matcher(keyposition.toString());
        StringBuffer filled = new StringBuffer();
        while(m.find()){
            int idx = Integer.parseInt(m.group(1));
            String v = idx < values.length ? values[idx] : null;
            m.appendReplacement(filled, Matcher.quoteReplacement(v != null ? v : m.group()));
        }
        m.appendTail(filled);
        String propstrs = filled.toString();
        this.executor.execute(propstrs);
        return true;
    }
}
