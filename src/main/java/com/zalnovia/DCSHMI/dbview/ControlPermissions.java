/*
 * Builds, when constructed, a domain of object types that mirrors the real-time database. It
 * creates one ObjectType per table, with a property for each field of a supported type. An INI
 * configuration can attach enum or bit-flag editors to fields, and fixed extra properties are
 * appended for certain table ids. Models go into the inherited models map keyed by 16000 plus the
 * table id, and getWorldObj reverses that offset to wrap a fresh record. Two selection property
 * types, RtDataBase and RtTable, list the database and table ids with their names, and the nested
 * resolvers read option lists live from a named table.
 */
package com.zalnovia.DCSHMI.dbview;

import RalraVio.Base.ConfigReader;
import RalraVio.Base.PropConstraint;
import RalraVio.Base.EnumRegistry;
import RalraVio.Base.IniFile;
import RalraVio.Base.IntStr;
import RalraVio.Base.PropertyType;
import RalraVio.Base.PropertyTypeRegistry;
import RalraVio.Base.X2;
import RalraVio.Base.XProp;
import RalraVio.Base.XProperty;
import RalraVio.UIPlatform.ElementContainer;
import RalraVio.World.Domain;
import RalraVio.World.IntPair;
import RalraVio.World.JWorldObj;
import RalraVio.World.ObjectType;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.Database;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.ProcessDefine;
import com.zalnovia.realdb.record.TableRecord;
import com.zalnovia.toolkits.utils.RM;

import java.util.Vector;

public class ControlPermissions extends Domain {
    /**
     * Used both as this domain's type id and as the category of every generated table model.
     */
    public static final int TYPE_ID = 10008;
    /**
     * Base of the id window; with the +4000 in the constructor the domain covers 16000 to 20000
     * inclusive, and each table model's typeId is this base plus the table id.
     */
    public static final int ID_RANGE_START = 16000;

    public ControlPermissions() {
        // The id window must be set before buildDbObjects runs, because that method reads
        // typeRange.first; the database set and config server must already be loaded, since an
        // empty database set yields no models.
        super("RealDB", "RealDB", TYPE_ID, new IntPair(ID_RANGE_START, ID_RANGE_START + 4000));
        // 生成Objects的信息
        buildDbObjects();
    }

    /**
     * Maps a database field type name to a property type name, with both "int" and "uint" becoming
     * Integer; any other name returns "", which callers treat as unsupported and skip.
     */
    private String toPropertyType(String dbType) {
        if (dbType.equals("int") || dbType.equals("uint"))
            return "Integer";
        else if (dbType.equals("string"))
            return "String";
        else if (dbType.equals("dateTime"))
            return "Date";
        else if (dbType.equals("float"))
            return "Float";
        else if (dbType.equals("double"))
            return "Double";
        else
            return "";
    }

    @Override
    public JWorldObj getWorldObj(int objId) {

        // Bounds are inclusive; ids outside the domain window return null.
        if (objId < typeRange.first || objId > typeRange.second)
            return null;
        // Reverses the typeId offset, e.g. objId 18105 gives table id 2105, which is looked up in
        // the element container and cast to RtdbTableNode.
        int tableId = objId - typeRange.first;
        RtdbTableNode node = (RtdbTableNode) ElementContainer.getInstance().findItem(tableId);
        // The world object wraps a newly created record from that table rather than an existing
        // row.
        TableRecord rec = node.getTable3().create_record();
        return new RecordWorldObj(objId, rec);
    }

    // 生成Objects
    private void buildDbObjects() {
        // 确定实时库浏览配置文件.
        IniFile cfg = new IniFile(X2.getConfServer().GetConfig(RM.gs("实时库浏览配置")));
        int dw = JRDBSet.getInstance().getDBCount();
        // dbidMapping and tableidMapping collect (id, name) pairs for the two selection types
        // registered at the end; each begins with a 0 entry.
        Vector dbidMapping = new Vector();
        Vector tableidMapping = new Vector();
        dbidMapping.add(new IntStr(0, RM.gs("无意义")));
        tableidMapping.add(new IntStr(0, RM.gs("无意义")));
        for (int i = 0; i < dw; i++) {
            Database db = JRDBSet.getInstance().getDBByIndex(i);
            // Each database is listed before the 11/12 check, so those databases still appear in
            // RtDataBase even though their tables get no models or RtTable entries.
            dbidMapping.add(new IntStr(db.getDbid(), db.getCname()));
            // 跳过11、12号库
            if (db.getDbid() == 12 || db.getDbid() == 11)
                continue;
            int tw = db.getTableCount();
            for (int j = 0; j < tw; j++) {
                DBTable table = db.getTable(j);
                // Tables 2118 and 2119 likewise enter the table list but get no model of their
                // own; their fields are appended to the 2105 and 2106 models further down.
                tableidMapping.add(new IntStr(table.getTableid(), table.getCname()));
                if (table.getTableid() == 2118 || table.getTableid() == 2119)
                    continue;
                // 定位组态配置.
                IniFile.IniSection section = cfg.findSection(db.getCname() + "." + table.getCname());
                // 为每个表再生成一个模型ObjectType.
                ObjectType tmod = new ObjectType();
                tmod.category = TYPE_ID;
                // For example, table 2105 gets typeId 18105, the same number getWorldObj maps back
                // to the table.
                tmod.typeId = typeRange.first + table.getTableid();
                tmod.typeName = table.getCname();
                // 先增加字段，使用字段描述信息(fdesc)来显示.
                TableRecord rec = table.create_record();
                // The three calls return parallel arrays of field names, descriptions and type
                // names, all indexed by k.
                String fnames[] = rec.getFields(0);
                String fdesc[] = rec.getFields(1);
                String ftypes[] = rec.getFields(2);
                // Running property position; it advances only when a property is added, so
                // positions stay contiguous across table fields and the extra properties.
                int index = 0;
                for (int k = 0; k < fnames.length; k++) {
                    // 只有支持类型才加进去.
                    String tname = toPropertyType(ftypes[k]);
                    if (tname.length() == 0)
                        continue;
                    // 增加到模型Type里，同时设置属性描述.
                    PropConstraint edt = null;
                    // 确定模型类型, 表名.域名
                    String cn = tname;
                    if (section != null) {
                        // Config keys are field descriptions, not field names, inside the section
                        // named "<db cname>.<table cname>"; a missing section or key leaves the
                        // field with its plain type.
                        String dt = section.getValue(fdesc[k]);
                        if (dt != null) {
                            // The value's first character picks the editor: 'E' for an enum list
                            // read from a table, 'H' for bit flags; the rest of the value is the
                            // spec the resolver parses.
                            if (dt.charAt(0) == 'E') {
                                edt = PropConstraint.of(new EnumOptions(dt.substring(1)));
                            } else if (dt.charAt(0) == 'H') {
                                edt = PropConstraint.of(new BitFlagOptions(dt.substring(1)));
                            }
                            // 解析枚举定义
                            EnumRegistry.EnumDefinition en_item = IniFile.parseLayout(dt);
                            // 构造域类型.
                            if (en_item != null) {
                                // When the value also parses as a layout, the field gets its own
                                // type named "<section>.<description>", registered both in
                                // displayInfo and in PropertyTypeRegistry.
                                cn = section.name + "." + fdesc[k];
                                en_item.setName(cn);
                                // 注册自定义的枚举类型到全局数据库
                                this.displayInfo.addDefinition(en_item);

                                PropertyType pt = new PropertyType();
                                pt.typeName = cn;
                                pt.typeId = 1;
                                pt.editors = new PropConstraint[1];
                                pt.addFlag(1);
                                // The editor depends on the parsed definition's type: 0 uses
                                // displayInfo as a list resolver, any other value uses it as a
                                // range resolver.
                                if (en_item.type == 0)
                                    pt.editors[0] = PropConstraint.of((PropConstraint.ListConstraint.EnumPropResolver) this.displayInfo);
                                else
                                    pt.editors[0] = PropConstraint.of((PropConstraint.RangeConstraint.ItemPropResolver) this.displayInfo);
                                // 注册自定义的类型到全局数据库，方便编辑
                                PropertyTypeRegistry.addType(pt);
                            }
                        }
                    }
                    // The property type is either the mapped base type or the custom type name set
                    // above; an 'E' or 'H' constraint, if any, is applied on top.
                    XProp prop = tmod.addPropRecord(fnames[k], cn, 0, index++);
                    prop.m_strPropDesc = fdesc[k];
                    if (edt != null)
                        prop.setPropConstraint(edt);
                }
                // 特殊处理，对部分表额外增加属性.
                if (table.getTableid() == 2105) {
                    // Extra Boolean flags for table 2105, added in fixed order after the table's
                    // own fields.
                    XProp xp = tmod.addPropRecord("isAlarm", "Boolean", 0, index++);
                    xp.m_strPropDesc = RM.gs("报警标志");
                    xp = tmod.addPropRecord("isACK", "Boolean", 0, index++);
                    xp.m_strPropDesc = RM.gs("报警确认标志");
                    xp = tmod.addPropRecord("isDead", "Boolean", 0, index++);
                    xp.m_strPropDesc = RM.gs("死数据");
                    xp = tmod.addPropRecord("isUpperUpper", "Boolean", 0, index++);
                    xp.m_strPropDesc = RM.gs("越上上限");
                    xp = tmod.addPropRecord("isUpper", "Boolean", 0, index++);
                    xp.m_strPropDesc = RM.gs("越上限");
                    xp = tmod.addPropRecord("isLowerLower", "Boolean", 0, index++);
                    xp.m_strPropDesc = RM.gs("越下下限");
                    xp = tmod.addPropRecord("isLower", "Boolean", 0, index++);
                    xp.m_strPropDesc = RM.gs("越下限");
                    // 加入报警信息的扩展字段.
                    TableRecord rec1 = db.findByTableID(2118).create_record();
                    String names1[] = rec1.getFields(0);
                    String desc1[] = rec1.getFields(1);
                    String types1[] = rec1.getFields(2);
                    for (int k = 1; k < names1.length; k++) {
                        String tname = toPropertyType(types1[k]);
                        if (tname.length() == 0)
                            continue;
                        xp = tmod.addPropRecord(names1[k], tname, 0, index++);
                        xp.m_strPropDesc = desc1[k];
                    }
                } else if (table.getTableid() == 2106) {
                    // Table 2106 gets only two flags before appending fields from table 2119 in
                    // the same way as above.
                    XProp xp = tmod.addPropRecord("isAlarm", "Boolean", 0, index++);
                    xp.m_strPropDesc = RM.gs("报警标志");
                    xp = tmod.addPropRecord("isACK", "Boolean", 0, index++);
                    xp.m_strPropDesc = RM.gs("报警确认标志");
                    // 加入报警信息的扩展字段.
                    TableRecord rec1 = db.findByTableID(2119).create_record();
                    String names1[] = rec1.getFields(0);
                    String desc1[] = rec1.getFields(1);
                    String types1[] = rec1.getFields(2);

                    for (int k = 1; k < names1.length; k++) {
                        String tname = toPropertyType(types1[k]);
                        if (tname.length() == 0)
                            continue;
                        xp = tmod.addPropRecord(names1[k], tname, 0, index++);
                        xp.m_strPropDesc = desc1[k];
                    }
                } else if (table.getTableid() == 101) {
                    // Table 101 gets fixed network, login and resource properties followed by
                    // per-process properties.
                    XProp xp = tmod.addPropRecord("net_1_alive", "Boolean", 0, index++);
                    xp.m_strPropDesc = RM.gs("一网状态");
                    xp = tmod.addPropRecord("net_2_alive", "Boolean", 0, index++);
                    xp.m_strPropDesc = RM.gs("二网状态");
                    xp = tmod.addPropRecord("username", "String", 0, index++);
                    xp.m_strPropDesc = RM.gs("登录用户名称");
                    xp = tmod.addPropRecord("net_is_login", "Boolean", 0, index++);
                    xp.m_strPropDesc = RM.gs("是否登录");
                    xp = tmod.addPropRecord("CPU", "Integer", 0, index++);
                    xp.m_strPropDesc = RM.gs("CPU");
                    xp = tmod.addPropRecord("MEM", "Integer", 0, index++);
                    xp.m_strPropDesc = RM.gs("内存");
                    xp = tmod.addPropRecord("DSK", "Integer", 0, index++);
                    xp.m_strPropDesc = RM.gs("磁盘");
                    xp = tmod.addPropRecord("NET1", "Integer", 0, index++);
                    xp.m_strPropDesc = RM.gs("网络1");
                    xp = tmod.addPropRecord("NET2", "Integer", 0, index++);
                    xp.m_strPropDesc = RM.gs("网络2");
                    xp = tmod.addPropRecord("NET3", "Integer", 0, index++);
                    xp.m_strPropDesc = RM.gs("网络3");
                    xp = tmod.addPropRecord("NET4", "Integer", 0, index++);
                    xp.m_strPropDesc = RM.gs("网络4");

                    for (int k = 0; k < ProcessDefine.PROCESS_NAMES.length; k++) {
                        // Each entry in PROCESS_NAMES adds two Boolean properties,
                        // "<name>_process_is_alive" and "<name>_process_is_primary", in that
                        // order.
                        xp = tmod.addPropRecord(ProcessDefine.PROCESS_NAMES[k] + "_process_is_alive", "Boolean", 0, index++);
                        xp.m_strPropDesc = ProcessDefine.PROCESS_NAMES[k] + RM.gs("进程是否活动");
                        xp = tmod.addPropRecord(ProcessDefine.PROCESS_NAMES[k] + "_process_is_primary", "Boolean", 0, index++);
                        xp.m_strPropDesc = ProcessDefine.PROCESS_NAMES[k] + RM.gs("是否主用");
                    }

                } else if (table.getTableid() == 102) {
                    XProp xp = tmod.addPropRecord("p_is_alive", "Boolean", 0, index++);
                    xp.m_strPropDesc = RM.gs("是否活动");
                    xp = tmod.addPropRecord("p_is_primary", "Boolean", 0, index++);
                    xp.m_strPropDesc = RM.gs("是否主用");
                } else if (table.getTableid() == 2116) {
                    // digitID takes MyResourceManager.Digit as its type name instead of one of the
                    // basic types.
                    XProp xp = tmod.addPropRecord("digitID", MyResourceManager.Digit, 0, index++);
                    xp.m_strPropDesc = RM.gs("控制点返信");
                    xp = tmod.addPropRecord("digitv", "Integer", 0, index++);
                    xp.m_strPropDesc = RM.gs("遥信点值");
                } else if (table.getTableid() == 2102) {
                    // Table 2102 gets network fault counters, name strings and run/error flags.
                    XProp xp = tmod.addPropRecord("Net1Fail", "Integer", 0, index++);
                    xp.m_strPropDesc = RM.gs("A网故障");
                    xp = tmod.addPropRecord("Net2Fail", "Integer", 0, index++);
                    xp.m_strPropDesc = RM.gs("B网故障");
                    xp = tmod.addPropRecord("GroupName", "String", 0, index++);
                    xp.m_strPropDesc = RM.gs("装置组名");
                    xp = tmod.addPropRecord("DPUName", "String", 0, index++);
                    xp.m_strPropDesc = RM.gs("采集单元名");
                    xp = tmod.addPropRecord("DPUAliasName", "String", 0, index++);
                    xp.m_strPropDesc = RM.gs("采集单元别名");
                    xp = tmod.addPropRecord("isRun", "Boolean", 0, index++);
                    xp.m_strPropDesc = RM.gs("是否运行");
                    xp = tmod.addPropRecord("isError", "Boolean", 0, index++);
                    xp.m_strPropDesc = RM.gs("是否告警");
                } else if (table.getTableid() == 2101) {
                    // Table 2101 gets paired CM1/CM2 error, run and primary flags plus per-network
                    // state integers.
                    XProp xp = tmod.addPropRecord("isCM1Error", "Boolean", 0, index++);
                    xp.m_strPropDesc = RM.gs("CM1告警");
                    xp = tmod.addPropRecord("isCM2Error", "Boolean", 0, index++);
                    xp.m_strPropDesc = RM.gs("CM2告警");
                    xp = tmod.addPropRecord("isCM1Run", "Boolean", 0, index++);
                    xp.m_strPropDesc = RM.gs("CM1运行");
                    xp = tmod.addPropRecord("isCM2Run", "Boolean", 0, index++);
                    xp.m_strPropDesc = RM.gs("CM2运行");
                    xp = tmod.addPropRecord("isCM1Primary", "Boolean", 0, index++);
                    xp.m_strPropDesc = RM.gs("CM1主用");
                    xp = tmod.addPropRecord("isCM2Primary", "Boolean", 0, index++);
                    xp.m_strPropDesc = RM.gs("CM2主用");
                    xp = tmod.addPropRecord("iCM1Net1State", "Integer", 0, index++);
                    xp.m_strPropDesc = RM.gs("CM1网络1状态");
                    xp = tmod.addPropRecord("iCM1Net2State", "Integer", 0, index++);
                    xp.m_strPropDesc = RM.gs("CM1网络2状态");
                    xp = tmod.addPropRecord("iCM2Net1State", "Integer", 0, index++);
                    xp.m_strPropDesc = RM.gs("CM2网络1状态");
                    xp = tmod.addPropRecord("iCM2Net2State", "Integer", 0, index++);
                    xp.m_strPropDesc = RM.gs("CM2网络2状态");
                }

                // 记录新模型.
                models.put(tmod.typeId, tmod);
            }
        }
        // 注册数据库与表的选择类型.
        PropertyType pt = new PropertyType();
        pt.typeId = 1;
        // Registered only after every database is scanned, so the option list holds every database
        // id and name, including the skipped ones.
        pt.typeName = "RtDataBase";
        pt.editors = new PropConstraint[1];
        pt.editors[0] = PropConstraint.of(dbidMapping);
        PropertyTypeRegistry.addType(pt);

        pt = new PropertyType();
        pt.typeId = 1;
        // The RtTable options include every table of the scanned databases, 2118 and 2119 among
        // them.
        pt.typeName = "RtTable";
        pt.editors = new PropConstraint[1];
        pt.editors[0] = PropConstraint.of(tableidMapping);
        PropertyTypeRegistry.addType(pt);
    }

    /**
     * Lists bit-flag options from a database table whose spec has the form
     * "db.table.nameField.valueField", split on '.' or '|'.
     */
    private static class BitFlagOptions implements PropConstraint.RangeConstraint.ItemPropResolver {
        private String spec;

        public BitFlagOptions(String s) {
            this.spec = s;
        }

        @Override
        public Vector getBitValues(String domain, XProperty xp) {
            // Reads the table each time it is called, so the options follow the table's current
            // rows.
            Vector result = null;
            // 库.表.名称字段.值字段
            String n[] = ConfigReader.splitTokens(this.spec, ".|");
            // The spec must yield exactly four tokens: database, table, name field and value
            // field.
            if (n.length != 4) // invalid specification.
                return null;
            // The table is looked up by database and table names; an unknown table returns null.
            DBTable table = JRDBSet.getInstance().getTableC(n[0], n[1]);
            if (table == null)
                return result;
            // Field tokens are matched against field descriptions (getFields(1)), not field names.
            String[] names = table.create_record().getFields(1);
            int nameFieldIndex = -1;
            int valueFieldIndex = -1;
            // The scan stops as soon as both indexes are set; one field can serve as both name and
            // value if both tokens match it.
            for (int i = 0; i < names.length; i++) {
                if (names[i].equals(n[2])) {
                    nameFieldIndex = i;
                    if (valueFieldIndex != -1)
                        break;
                }
                if (names[i].equals(n[3])) {
                    valueFieldIndex = i;
                    if (nameFieldIndex != -1)
                        break;
                }
            }
            // A missing field returns null, as a bad spec does, so an empty vector only means the
            // table had no rows with an Integer value.
            if (nameFieldIndex == -1 || valueFieldIndex == -1)
                return result;
            TableRecord[] records = table.getRecord();
            result = new Vector();
            for (int i = 0; i < records.length; i++) {
                String des = records[i].getValue(nameFieldIndex).toString();
                // Rows whose value field is not an Integer are skipped.
                if ((records[i].getValue(valueFieldIndex)) instanceof Integer) {
                    int value = ((Integer) records[i].getValue(valueFieldIndex)).intValue();
                    // The stored number is a bit position turned into a mask, e.g. value 3 gives
                    // option 8 labelled with that row's name.
                    result.add(new IntStr(1 << value, des));
                }
            }
            return result;
        }
    }

    /**
     * Lists enum options from a database table, using the same "db.table.nameField.valueField"
     * spec and lookup as BitFlagOptions.
     */
    private static class EnumOptions implements PropConstraint.ListConstraint.EnumPropResolver {
        private String spec;

        public EnumOptions(String s) {
            this.spec = s;
        }

        @Override
        public Vector getValues(String domain, XProperty xp) {
            // The list is rebuilt from the table's current rows on every call.
            Vector result = null;
            // 库.表.名称字段.值字段
            String n[] = ConfigReader.splitTokens(this.spec, ".|");
            if (n.length != 4) // invalid specification.
                return null;
            DBTable table = JRDBSet.getInstance().getTableC(n[0], n[1]);
            if (table == null)
                return result;
            String[] names = table.create_record().getFields(1);
            int nameFieldIndex = -1;
            int valueFieldIndex = -1;
            // Same matching against descriptions as above, stopping once both fields are found.
            for (int i = 0; i < names.length; i++) {
                if (names[i].equals(n[2])) {
                    nameFieldIndex = i;
                    if (valueFieldIndex != -1)
                        break;
                }
                if (names[i].equals(n[3])) {
                    valueFieldIndex = i;
                    if (nameFieldIndex != -1)
                        break;
                }
            }
            // Null is returned for a bad spec, an unknown table or a missing field alike.
            if (nameFieldIndex == -1 || valueFieldIndex == -1)
                return result;
            TableRecord[] records = table.getRecord();
            result = new Vector();
            for (int i = 0; i < records.length; i++) {
                String des = records[i].getValue(nameFieldIndex).toString();
                if ((records[i].getValue(valueFieldIndex)) instanceof Integer) {
                    int value = ((Integer) records[i].getValue(valueFieldIndex)).intValue();
                    // Unlike the bit-flag case the value is used as is, e.g. 3 stays option 3.
                    result.add(new IntStr(value, des));
                }
            }
            return result;
        }
    }
}
