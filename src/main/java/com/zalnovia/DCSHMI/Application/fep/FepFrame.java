/*
 * Defines the FEPFrame domain's object types from three real-time database tables. For each table,
 * defineProperties turns every field with a known column type into a property. The property is
 * named after the field and described by its description. An ini section named "db.table" can
 * attach a constraint or an enum type, looked up by field description. Extra boolean and string
 * properties are then appended for the DPU, DPU switch and FEP types, and each type is stored in
 * models under its typeId. resolveFieldRef turns a four-part field path into a FIELDREF constraint
 * string.
 */
package com.zalnovia.DCSHMI.Application.fep;

import RalraVio.Base.ConfigReader;
import RalraVio.Base.EnumRegistry;
import RalraVio.Base.IniFile;
import RalraVio.Base.PropConstraint;
import RalraVio.Base.PropertyType;
import RalraVio.Base.PropertyTypeRegistry;
import RalraVio.Base.X2;
import RalraVio.Base.XProp;
import RalraVio.World.Domain;
import RalraVio.World.IntPair;
import RalraVio.World.ObjectType;

import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.TableRecord;
import com.zalnovia.toolkits.utils.RM;

public final class FepFrame  extends Domain {

    /**
     * These are compared with typeRange.first plus a table id; with a base of 60000, tables 2110,
     * 2101 and 101 give 62110, 62101 and 60101.
     */
    public final static int FEP_STATUS_ID = 60102;
    public final static int FEP_RECORD_ID = 60101;
    public final static int DPU_SWITCH_ID = 62101;
    public final static int DPU_RECORD_ID = 62110;

    public FepFrame()  {
        super("FEPFrame", "FEPFrame", 60000, new IntPair(60000, 61000));
        defineProperties();
    }

    /**
     * Maps a database column type to a property type name, with int and uint both giving
     * "Integer". Any other type gives "", and defineProperties then skips the field.
     */
    private String toPropertyType(String s) {
        if (s.equals("int") || s.equals("uint"))
            return "Integer";
        if (s.equals("string"))
            return "String";
        if (s.equals("dateTime"))
            return "Date";
        if (s.equals("float"))
            return "Float";
        if (s.equals("double"))
            return "Double";
        return "";
    }

    private void defineProperties() {
        // The ini file name is itself a localized resource, and its content comes from the
        // configuration server.
        String iniFile = RM.gs("实时库浏览配置");
        IniFile iniConfig = new IniFile(X2.getConfServer().GetConfig(iniFile));
        // Each entry is a (database, table) pair; typeIds are derived from these table ids.
        DBTable[] tables = {JRDBSet.getInstance().getTable(21, 2110), 
        		JRDBSet.getInstance().getTable(21, 2101), 
        		JRDBSet.getInstance().getTable(1, 101)
        		};
        int cntTables = tables.length;
        for (int t = 0; t < cntTables; ++t) {
            DBTable table = tables[t];
            // A null section leaves every field of that table without constraints or enum types.
            IniFile.IniSection section = iniConfig.findSection(table.getDbCname()+ "." + table.getCname());
            ObjectType objectType = new ObjectType();
            objectType.category = 60000;
            // With typeRange.first 60000, table 2110 gives 62110, the DPU_RECORD_ID that
            // DpuInfoPanel binds to.
            objectType.typeId = typeRange.first + table.getTableid();
            objectType.typeName = table.getCname();
            TableRecord record = table.create_record();
            // Index 0 holds field names, 1 descriptions and 2 types, as parallel arrays read with
            // the same index f.
            String[] fieldNames = record.getFields(0);
            String[] fieldDescs = record.getFields(1);
            String[] fieldTypes = record.getFields(2);
            // Counts only fields that were kept plus the appended extras, so property indexes stay
            // contiguous.
            int propIndex = 0;
            int fieldCount = fieldNames.length;

            for (int f = 0; f < fieldCount; ++f) {
                String propType = this.toPropertyType(fieldTypes[f]);
                if (propType.length() != 0) {
                    String typeName = propType;
                    PropConstraint constraint = null;
                    if (section != null) {
                        // Ini keys are field descriptions, not field names.
                        String config = section.getValue(fieldDescs[f]);
                        // For uDPUID in table 2110 the ini value is replaced whether or not one
                        // was found.
                        if (table.getTableid() == 2110 &&
                        		fieldNames[f].equals("uDPUID")) {
                        	//ID32字段
                            config = RM.gs("EDCS.控制器.Dpu描述|内部ID32");
                        }
                        if (config != null) {
                        	//解析关联字段的属性配置
                            if (config.charAt(0) == 'E') {
                                // The leading 'E' is dropped and the rest resolved as a field
                                // path; the uDPUID override "EDCS.控制器.Dpu描述|内部ID32" becomes four
                                // tokens split on '.' and '|'. A null result leaves the field
                                // without a constraint.
                                String fieldRef = resolveFieldRef(config.substring(1));
                                if (fieldRef != null) {
                                    constraint = PropConstraint.parse(fieldRef);
                                }
                            } else {
                                // Any other value gives a constraint from all but its first
                                // character, and the whole value is also tried as an enum layout.
                                constraint = PropConstraint.parse(config.substring(1));
                                EnumRegistry.EnumDefinition enumDef = IniFile.parseLayout(config);
                                if (enumDef != null) {
                                    // Enum types are named "section.description", which keeps them
                                    // distinct across tables and fields.
                                    typeName = section.name + "." + fieldDescs[f];
                                    enumDef.setName(typeName);
                                    this.displayInfo.addDefinition(enumDef);
                                    PropertyType propertyType = new PropertyType();
                                    propertyType.typeName = typeName;
                                    propertyType.typeId = 1;
                                    propertyType.editors = new PropConstraint[1];
                                    propertyType.addFlag(1);
                                    // Enum type 0 gets a list editor; any other type gets a range
                                    // editor, both resolved through displayInfo.
                                    if (enumDef.type == 0) {
                                        propertyType.editors[0] = PropConstraint.of((PropConstraint.ListConstraint.EnumPropResolver) this.displayInfo);
                                    } else {
                                        propertyType.editors[0] = PropConstraint.of((PropConstraint.RangeConstraint.ItemPropResolver) this.displayInfo);
                                    }

                                    PropertyTypeRegistry.addType(propertyType);
                                }
                            }
                        }
                    }

                    // typeName is either the base type or the enum type name registered above.
                    XProp prop = objectType.addPropRecord(fieldNames[f], typeName, 0, propIndex++);
                    prop.m_strPropDesc = fieldDescs[f];
                    
                    if (constraint != null) {
                        prop.setPropConstraint( constraint);
                    }
                }
            }
            
            int nType = objectType.typeId;
            // Extras continue propIndex after the database fields and have no column behind them;
            // FepConnection.getProp, for example, computes isFEPAlive.
            if (nType == DPU_RECORD_ID) {
                //如果是配电单元，需要增加以下几个属性
                objectType.addPropRecord("isEnable", "Boolean", 0, propIndex++).m_strPropDesc = RM.gs("是否启用");
                objectType.addPropRecord("isMain", "Boolean", 0, propIndex++).m_strPropDesc =RM.gs("是否主用");
                objectType.addPropRecord("isMannual", "Boolean", 0, propIndex++).m_strPropDesc = RM.gs("是否手动");
                objectType.addPropRecord("isRunning", "Boolean", 0, propIndex++).m_strPropDesc = RM.gs("是否运行");
                objectType.addPropRecord("isHostValid", "Boolean", 0, propIndex++).m_strPropDesc = RM.gs("节点是否有效");
            } else if (nType == DPU_SWITCH_ID) {
                //如果是配电单元控制，增加以下字段
                objectType.addPropRecord("isMannual", "Boolean", 0, propIndex++).m_strPropDesc = RM.gs("是否手动");
            } else if (nType == FEP_RECORD_ID) {
                //如果是前置，增加这几个属性
                objectType.addPropRecord("isAlive", "Boolean", 0, propIndex++).m_strPropDesc = RM.gs("是否活动");
                objectType.addPropRecord("isFEPAlive", "Boolean", 0, propIndex++).m_strPropDesc = RM.gs("FEP服务是否活动");
                objectType.addPropRecord("group", "String", 0, propIndex++).m_strPropDesc =RM.gs("所属组");
                objectType.addPropRecord("fepIP1", "String", 0, propIndex++).m_strPropDesc = RM.gs("前置IP1");
                objectType.addPropRecord("fepIP2", "String", 0, propIndex++).m_strPropDesc = RM.gs("前置IP2");
                objectType.addPropRecord("fepIP3", "String", 0, propIndex++).m_strPropDesc = RM.gs("前置IP3");
                objectType.addPropRecord("fepIP4", "String", 0, propIndex++).m_strPropDesc = RM.gs("前置IP4");
            } else if (nType == FEP_STATUS_ID) {
                objectType.addPropRecord("isFEPAlive", "Boolean", 0, propIndex++).m_strPropDesc =RM.gs("FEP服务是否活动");
            }

            // Keyed by typeId, which is how getTypeInfo callers such as DpuInfoPanel find a type.
            models.put(objectType.typeId, objectType);
        }
    }

    //解析关联字段的属性配置
    public static String resolveFieldRef(String s) {
        // The path must split on '.' and '|' into exactly four tokens: database, table, then two
        // field descriptions; any other count gives null.
        String[] arrayOfS = ConfigReader.splitTokens(s, ".|");
        if (arrayOfS.length != 4) {
            return null;
        } else {
            DBTable dbTable = JRDBSet.getInstance().getTableC(arrayOfS[0], arrayOfS[1]);
            // An unknown database or table name gives null.
            if (dbTable == null) {
                return null;
            } else {
                TableRecord tableRecord = dbTable.create_record();
                String[] fileds1 = tableRecord.getFields(1);
                String[] fileds0 = tableRecord.getFields(0);
                // A "$" in the fourth token gives null before any field is searched.
                if (arrayOfS[3].equals("$")) {
                    return null;
                } else {
                    int j = -1;
                    int k = -1;
                    // Finds, by description, the index j of the third token and k of the fourth,
                    // and stops once both are set.
                    for (int i = 0; i < fileds1.length; ++i) {
                        if (fileds1[i].equals(arrayOfS[2])) {
                            j = i;
                            if (k != -1) {
                                break;
                            }
                        }

                        if (fileds1[i].equals(arrayOfS[3])) {
                            k = i;
                            if (j != -1) {
                                break;
                            }
                        }
                    }

                    // Either description missing gives null.
                    if (j != -1 && k != -1) {
                        // Yields "FIELDREF:<16000 + table id>,<field name of the fourth
                        // token>,<field name of the third token>"; table 2110 gives 18110.
                        return "FIELDREF:" + (16000 + dbTable.getTableid()) + "," + fileds0[k] + "," + fileds0[j];
                    } else {
                        return null;
                    }
                }
            }
        }
    }
}
