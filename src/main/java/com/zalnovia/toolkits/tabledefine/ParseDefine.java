/*
 * Loads table definitions from an XML file into a DBDefine and turns them into SQL text and
 * physical table names. The constructor reads each DBTable element with its TableField children;
 * each later lookup finds a table by case-insensitive name and builds a statement from it. A
 * physical name is the table name plus a time part derived from the table's tabletype and a
 * Calendar, so one logical table maps to a series of dated tables. Most builders write a ##
 * placeholder first and replace it with the upper-cased physical name at the end.
 */
package com.zalnovia.toolkits.tabledefine;

public class ParseDefine {

    /**
     * Stays null only if creating the File throws, for example on a null filename; a missing file
     * or a parse error leaves an empty or partly filled DBDefine.
     */
    private DBDefine db;

    /**
     * Every exception is printed and swallowed here, so a caller can only tell a bad file from a
     * good one by the tables that came through.
     */
    public ParseDefine(String filename) {
        db = null;
        try {
            java.io.File file = new java.io.File(filename);
            db = new DBDefine();
            // A missing file is not treated as an error: the definition simply has no tables.
            if (file.exists()) {
                org.jdom.input.SAXBuilder builder = new org.jdom.input.SAXBuilder();
                // do not resolve external entities
                builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
                builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                org.jdom.Document doc = builder.build(file);
                org.jdom.Element root = doc.getRootElement();

                // Only direct children of the root named DBTable are read; JDOM matches element
                // names case-sensitively.
                java.util.List dbDefines = root.getChildren("DBTable");
                java.util.Iterator i = dbDefines.iterator();

                DBTable table = null;
                TableField field = null;

                String item = null;

                while (i.hasNext()) {
                    org.jdom.Element dbTable = (org.jdom.Element) i.next();

                    table = new DBTable();

                    // These seven child elements are required: when one is absent getChild returns
                    // null, and the resulting NullPointerException ends parsing while keeping the
                    // tables already added.
                    item = dbTable.getChild("name").getTextTrim();
                    table.setName(item);

                    item = dbTable.getChild("tabletype").getTextTrim();
                    table.setTabletype(item);

                    item = dbTable.getChild("key").getTextTrim();
                    table.setKey(item);

                    item = dbTable.getChild("index").getTextTrim();
                    table.setIndex(item);

                    item = dbTable.getChild("indextype").getTextTrim();
                    table.setIndextype(item);

                    item = dbTable.getChild("idfield").getTextTrim();
                    table.setIdfield(item);

                    item = dbTable.getChild("dtfield").getTextTrim();
                    table.setDtfield(item);

                    // subindex is optional; its absence is stored as null, which getSubIndexSQL
                    // treats as having no sub-indexes.
                    if (dbTable.getChild("subindex") != null) {
                        item = dbTable.getChild("subindex").getTextTrim();
                        table.setSubIndex(item);
                    } else {
                        table.setSubIndex(null);
                    }

                    java.util.List fields = dbTable.getChildren("TableField");
                    java.util.Iterator iter = fields.iterator();

                    while (iter.hasNext()) {
                        org.jdom.Element f = (org.jdom.Element) iter.next();

                        field = new TableField();

                        item = f.getChild("name").getTextTrim();
                        field.setName(item);

                        item = f.getChild("type").getTextTrim();
                        field.setType(item);

                        item = f.getChild("size").getTextTrim();
                        // size must be a decimal integer even for types that ignore it, or
                        // NumberFormatException ends parsing.
                        field.setSize(Integer.parseInt(item));

                        item = f.getChild("notnull").getTextTrim();
                        // Boolean.valueOf yields true only for the text true in any letter case;
                        // any other text gives false.
                        field.setNotnull(Boolean.valueOf(item).booleanValue());

                        item = f.getChild("defaultvalue").getTextTrim();
                        field.setDefaultvalue(item);

                        // A field is added only after all five of its children are read, and a
                        // table only after all its fields, so a failure never leaves a half-built
                        // entry.
                        table.addTableField(field);
                    }

                    db.addDBTable(table);
                }
            }
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    public DBDefine getDB() {
        return db;
    }

    /**
     * Needs db to be non-null; unlike the name lookups, it does not check.
     */
    public DBTable[] getTables() {
        return db.getDBTable();
    }

    /**
     * Linear search by case-insensitive name; the first match wins when names repeat, and null
     * comes back when nothing matches or db is null. A null tablename throws NullPointerException
     * once any table exists.
     */
    public DBTable getTable(String tablename) {
        DBTable table = null;
        if (db != null) {
            int size = db.getDBTableCount();
            for (int i = 0; i < size; i++) {
                if (tablename.equalsIgnoreCase(db.getDBTable(i).getName())) {
                    table = db.getDBTable(i);
                    return table;
                }
            }
            return table;
        } else {
            return table;
        }

    }

    /**
     * get fields
     *
     * @param tablename
     * @return
     */
    public TableField[] getFields(String tablename) {
        // Returns a new array of the table's columns in XML order, or null for an unknown name.
        DBTable table = getTable(tablename);
        if (table != null) {
            return table.getTableField();
        } else {
            return null;
        }
    }

    /**
     * get table name
     *
     * @param tablename
     * @param cal
     * @return
     */
    public String getTableName(String tablename, java.util.Calendar cal) {
        // Keeps the table name's case as written in the XML, unlike the create, index and insert
        // builders, which upper-case it.
        if (db == null) {
            return null;
        }
        String rtn = null;

        DBTable table = getTable(tablename);
        if (table == null) {
            return null;
        }

        rtn = table.getName();
        rtn += getTimePart(table,cal);

        return rtn;
    }

    /**
     * get table name
     *
     * @param table
     * @param cal
     * @return
     */
    public String getTableName(DBTable table, java.util.Calendar cal) {
        // Takes the DBTable directly and skips the lookup; a null table throws
        // NullPointerException.
        String rtn = table.getName();
        rtn += getTimePart(table,cal);
        return rtn;
    }

    /**
     * get record length
     *
     * @param tablename
     * @return
     */
    public int getRecordLength(String tablename) {
        // Returns 0 both for an unknown table and for a table whose columns add no bytes, so 0
        // alone does not show that the table is missing.
        if (db == null) {
            return 0;
        }
        DBTable table = getTable(tablename);
        if (table == null) {
            return 0;
        }
        return table.getRecordLength();
    }

    /**
     * get create sql
     *
     * @param tablename
     * @param cal
     * @param db_type
     * @return
     */
    public String getCreateSQL(String tablename, int db_type, java.util.Calendar cal) {
        if (db == null) {
            return null;
        }
        String rtn = null;

        DBTable table = getTable(tablename);
        if (table == null) {
            return null;
        }

        // ## is replaced by the physical table name once the column list and key are complete.
        rtn = "create table ## (";

        TableField[] fields = table.getTableField();
        for (int j = 0; j < fields.length; j++) {
            // Column names are upper-cased; the SQL type text comes from FieldType arrays indexed
            // by db_type, so db_type must be a valid index into each of them.
            rtn += fields[j].getName().toUpperCase() + " ";

            if (fields[j].getType().compareToIgnoreCase("int") == 0) {
                rtn += com.zalnovia.db.FieldType.intDefine[db_type];
            } else if (fields[j].getType().compareToIgnoreCase("string") == 0) {
                rtn += com.zalnovia.db.FieldType.stringDefine[db_type];
                // Only string columns get a length, taken from the field's size; a column whose
                // type matches none of these branches gets its name with no type text.
                rtn += "(" + fields[j].getSize() + ")";
            } else if (fields[j].getType().compareToIgnoreCase("float") == 0) {
                rtn += com.zalnovia.db.FieldType.floatDefine[db_type];
            } else if (fields[j].getType().compareToIgnoreCase("date") == 0) {
                rtn += com.zalnovia.db.FieldType.dateDefine[db_type];
            } else if (fields[j].getType().compareToIgnoreCase("long") == 0) {
                rtn += com.zalnovia.db.FieldType.longDefine[db_type];
            } else if (fields[j].getType().compareToIgnoreCase("bint") == 0) {
                rtn += com.zalnovia.db.FieldType.bintDefine[db_type];
            } else if (fields[j].getType().compareToIgnoreCase("blob") == 0) {
                rtn += com.zalnovia.db.FieldType.blobDefine[db_type];
            }

            if (fields[j].getNotnull()) {
                rtn += " NOT NULL";
            }
            // Commas go only between columns, so the last column is followed directly by the key
            // clause or the closing parenthesis.
            if (j != fields.length - 1) {
                rtn += ",";
            }
        }
        // For tables read by the constructor getKey is never null; a blank key simply adds no
        // primary key clause, and the key columns keep their written case.
        if (table.getKey().trim().length() != 0) {
            rtn += ",PRIMARY KEY(" + table.getKey().trim() + ")";
        }
        rtn += ")";
        // Only db_type 6 gets the ENGINE=MyISAM suffix.
        if (db_type == 6) {
            rtn += " ENGINE=MyISAM";
        }
        // Every ## becomes the physical name; replaceAll reads $ and backslash in the replacement
        // specially, so the name and time part must not contain them. Example: table ab with int
        // column id, not-null string column nm of size 10, key id and empty tabletype gives create
        // table AB (ID <int text>,NM <string text>(10) NOT NULL,PRIMARY KEY(id)).
        rtn = rtn.replaceAll("##", table.getName().toUpperCase() + getTimePart(table,cal));

        return rtn;
    }

    /**
     * get index sql
     *
     * @param tablename
     * @param cal
     * @return
     */
    public String getIndexSQL(String tablename, java.util.Calendar cal) {
        if (db == null) {
            return null;
        }
        String rtn = null;

        DBTable table = getTable(tablename);
        if (table == null) {
            return null;
        }

        // When key and index name the same columns, ignoring case and surrounding blanks, the
        // method returns null and leaves those columns to the primary key clause.
        if (table.getKey().trim().compareToIgnoreCase(table.getIndex().trim()) == 0) {
            return null;
        }

        // A blank index or the text null in any case means no index; the null comparison is made
        // on the untrimmed value.
        if ((table.getIndex().trim().length() == 0)
                || (table.getIndex().compareToIgnoreCase("null") == 0)) {
            rtn = null;
        } else {
            rtn = "create ";
            // indextype is compared case-insensitively with unique, so it must be non-null.
            if (table.getIndextype().compareToIgnoreCase("unique") == 0) {
                rtn += "unique ";
            }
            // The index is named after the physical table plus _index. Example: table ab with
            // empty tabletype, index id and indextype unique gives create unique index AB_index on
            // AB (ID).
            rtn += "index ##_index on ## (" + table.getIndex().toUpperCase() + ")";
        }
        if(rtn != null) {
            rtn = rtn.replaceAll("##", table.getName().toUpperCase() + getTimePart(table, cal));
        }
        return rtn;
    }

     /**
     * get sub index sql
     *
     * @param tablename
     * @param cal
     * @return
     */
    public String[] getSubIndexSQL(String tablename, java.util.Calendar cal) {
        if (db == null) {
            return null;
        }
        DBTable table = getTable(tablename);
        if (table == null) {
            return null;
        }

        // Returns null rather than an empty array when subindex is null, blank or the text null.
        if ((table.getSubIndex() == null)
                || (table.getSubIndex().trim().length() == 0)
                || (table.getSubIndex().compareToIgnoreCase("null") == 0)) {
            return null;
        }

        String subindex = table.getSubIndex();
        // Splits on commas without trimming, so spaces around a name stay in both the index name
        // and the column list. Example: subindex a,b on table t with empty tabletype yields create
        // index index_A on T (A) and create index index_B on T (B); the array returned is the
        // split array with its entries replaced.
        String[] indexies = subindex.split(",");
        for(int i=0; i<indexies.length; i++) {
            String index = indexies[i].toUpperCase();
            indexies[i] = "create index index_"+index+" on ## ("+index+")";
            indexies[i] = indexies[i].replaceAll("##", table.getName().toUpperCase() + getTimePart(table, cal));
        }
        return indexies;
    }

    /**
     * get drop sql
     *
     * @param tablename
     * @param cal
     * @return
     */
    public String getDropSQL(String tablename, java.util.Calendar cal) {
        // Uses the table name as written rather than upper-cased, then appends the same time part
        // as the other builders.
        if (db == null) {
            return null;
        }
        String rtn = null;

        DBTable table = getTable(tablename);
        if (table == null) {
            return null;
        }

        rtn = "drop table " + table.getName();
        rtn += getTimePart(table,cal);

        return rtn;
    }

    /**
     * get del sql
     *
     * @param tablename
     * @param cal
     * @return
     */
    public String getDelSQL(String tablename, java.util.Calendar cal) {
        // Empties the dated table with truncate instead of dropping it; the name keeps the same
        // case as in getDropSQL.
        if (db == null) {
            return null;
        }
        String rtn = null;

        DBTable table = getTable(tablename);
        if (table == null) {
            return null;
        }

        rtn = "truncate table " + table.getName();

        rtn += getTimePart(table,cal);

        return rtn;
    }

    /**
     * get insert sql
     *
     * @param tablename
     * @param cal
     * @return
     */
    public String getInsertSQL(String tablename, java.util.Calendar cal) {
        // Emits one ? per column in XML field order and no column list, so a prepared statement
        // must bind values in that order. Example: three fields on table t with empty tabletype
        // give insert into T values(?,?,?); zero fields give values().
        if (db == null) {
            return null;
        }
        DBTable table = getTable(tablename);
        if (table == null) {
            return null;
        }

        String rtn = null;

        rtn = "insert into ## values(";

        for (int j = 0; j < table.getTableFieldCount(); j++) {
            rtn += "?";
            if (j != table.getTableFieldCount() - 1) {
                rtn += ",";
            }

        }
        rtn += ")";

        rtn = rtn.replaceAll("##", table.getName().toUpperCase() + getTimePart(table,cal));

        return rtn;
    }

    /**
     * get time part of the table name according the table type
     *
     * @param table
     * @param cal
     * @return
     */
    private String getTimePart(DBTable table, java.util.Calendar cal) {
        // Empty tabletype gives no suffix. 10year gives a decade range: a calendar year of 2347
        // gives 10 * 234 = 2340 and 10 * 235 = 2350, so the suffix is 2340_2350. Any other value
        // is used as a SimpleDateFormat pattern in the default locale and time zone, so an invalid
        // pattern throws IllegalArgumentException, and a null cal throws once the tabletype is not
        // blank.
        String rtn = "";

        String type = table.getTabletype().trim();
        if (type.length() != 0) {
            if (type.equalsIgnoreCase("10year")) {
                int year = cal.get(java.util.Calendar.YEAR);
                rtn = (10 * (year / 10)) + "_" + (10 * (year / 10 + 1));
            } else {
                java.text.SimpleDateFormat format = new java.text.SimpleDateFormat(type);
                rtn = format.format(cal.getTime());
            }
        }

        return rtn;
    }

    /**
     * An unknown table name gives an empty string, which reads the same as a table that has no
     * time part.
     */
    public String getTimePart(String table_name, java.util.Calendar cal) {
        DBTable table = this.getTable(table_name);

        if(table == null) return "";
        else return getTimePart(table, cal);
    }

    /**
     * parse the date to the calendar according the table type
     *
     * @param table_name
     * @param date
     * @return
     */
    public java.util.Calendar getTime(String table_name, String date) {
        // Starts from the current moment and overrides only the date parts that the input
        // supplies, keeping the current time of day. With an unknown table, an empty or 10year
        // tabletype, or an input length other than 8, 6 or 4, the current moment is returned
        // unchanged. Non-digit text throws NumberFormatException, and out-of-range values roll
        // over because Calendar is lenient by default.
        java.util.Calendar cal = java.util.Calendar.getInstance();

        DBTable table = getTable(table_name);
        if (table != null) {
            String type = table.getTabletype().trim();
            if (type.length() != 0) {
                if (!type.equalsIgnoreCase("10year")) {
                    if (date.length() == 8) {
                        int year = Integer.parseInt(date.substring(0, 4));
                        int month = Integer.parseInt(date.substring(4, 6));
                        int day = Integer.parseInt(date.substring(6));
                        cal.set(java.util.Calendar.YEAR, year);
                        // Calendar months are zero-based, so an input month of 3 is stored as 2.
                        cal.set(java.util.Calendar.MONTH, month - 1);
                        cal.set(java.util.Calendar.DATE, day);
                    } else if (date.length() == 6) {
                        int year = Integer.parseInt(date.substring(0, 4));
                        int month = Integer.parseInt(date.substring(4));
                        cal.set(java.util.Calendar.YEAR, year);
                        cal.set(java.util.Calendar.MONTH, month - 1);
                        // Six characters mean year and month only, so the day is set to the first
                        // of the month.
                        cal.set(java.util.Calendar.DATE, 1);
                    } else if (date.length() == 4) {
                        int year = Integer.parseInt(date);
                        // Four characters change only the year; month, day and time of day stay as
                        // they are now.
                        cal.set(java.util.Calendar.YEAR, year);
                    }
                }
            }
        }

        return cal;
    }

    /**
     * Prints the sub-index statements of every table in a fixed definition file, using the current
     * time to name the tables.
     */
    public static void main(String[] args) {
        ParseDefine parser = new ParseDefine("D:/DCS2000/HMI/config/TableDef.xml");
        DBTable[] tables = parser.getTables();
        for(int i=0; i<tables.length; i++){
            String[] indexes = parser.getSubIndexSQL(tables[i].getName(), java.util.Calendar.getInstance());
            if(indexes != null) {
                for(String s : indexes)
                System.out.println(s);
            }
                    
        }
    }
}
