/*
 * Executes one SQL statement against the database set returned by JRDBSet.getInstance(). execute()
 * parses the text with SqlParser. For SELECT it walks every record of the named table, points
 * currentRecord at each one and evaluates the where clause with an ExpressionParser built with
 * this object as its Loader, so load() reads columns from that record. DESC builds text lines
 * describing a database or a table. Every failure returns null and leaves a message for
 * getError(); a successful call does not clear an earlier message, so read it only after a null
 * result.
 */
package com.zalnovia.rtdbeditor.query;

import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.Database;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.TableRecord;

import java.util.Iterator;
import java.util.Vector;

public class SqlExecutor implements Loader {
    /**
     * One evaluator is reused for every row and every call, and its result field is read right
     * after each parse call.
     */
    private ExpressionParser whereEval = null;
    /**
     * Set by execute before each where evaluation and null until then, so load() must only be
     * reached from inside that loop.
     */
    private TableRecord currentRecord = null;

    private String errorMessage = "";

    public SqlExecutor() {
        whereEval = new ExpressionParser(this);
    }

    // Resolves a column name against the record currently being filtered.
    public Object load(String id) {
        return currentRecord.getValueByCName(id);
    }

    public String getError() {
        return errorMessage;
    }

    public QueryResult execute(final String sql) {
        JRDBSet jrdbSet = JRDBSet.getInstance();
        // Collects parser messages, and its toString, e.g. "[select need from.]", becomes the
        // error text.
        Vector errList = new Vector();
        SqlParser parser = SqlParser.parse(sql, errList);
        if (parser == null) {
            errorMessage = errList.toString();
            return null;
        } else {
            // kind comes from the subclass that parse picked: SELECT and DESC are served,
            // KIND_ERROR passes on the parser's message, and every other kind is refused.
            switch (parser.kind) {
                case SqlParser.KIND_SELECT:
                    SqlParser.SelectStatement selectStatement = (SqlParser.SelectStatement) parser;
                    // The target must split into exactly a database and a table name: "DB.T" gives
                    // two parts, while "T" or "A.B.C" is refused.
                    String[] tableFullName = selectStatement.target.split("\\.");
                    if ((tableFullName == null) || (tableFullName.length != 2)) {
                        this.errorMessage = "Like this : select 库名.表名！";
                        return null;
                    }
                    DBTable table = jrdbSet.getTableC(tableFullName[0], tableFullName[1]);
                    if (table == null) {
                        this.errorMessage = "未能发现:" + selectStatement.target;
                        return null;
                    }
                    // rows will hold the Integer row indices of matching records, not the records
                    // themselves, and columns holds the field names as typed, e.g. [*] or [a, b].
                    QueryResult queryResult = new QueryResult(selectStatement.kind);
                    queryResult.dbId = jrdbSet.getDBByCName(tableFullName[0]).getDbid();
                    queryResult.tableId = table.getTableid();
                    queryResult.columns.addAll(selectStatement.fields);
                    {
                        for (int row = 0; row < table.getRecordCount(); row++) {
                            currentRecord = table.getRecord(row);
                            // A missing or empty where clause matches every row; "select * from
                            // A.B where" also leaves whereClause empty, so it matches all rows
                            // too.
                            if ((selectStatement.whereClause == null) || (selectStatement.whereClause.length() == 0)) {
                                queryResult.rows.add(row);
                                continue;
                            } else {
                                boolean r;
                                // The clause text is parsed again for each record, since the
                                // values it reads through load() change with currentRecord; one
                                // failing row aborts the whole query.
                                r = whereEval.parse(selectStatement.whereClause);

                                if (!r) {
                                    errorMessage = whereEval.getErrorMessage();
                                    return null;
                                }
                                SqlValue result = whereEval.result;
                                // Only a result whose intValue is 1 keeps the row; null or any
                                // other value drops it.
                                if (result != null && result.getInt() == 1){
                                    queryResult.rows.add(row);
                                }
                            }
                        }
                    }
                    return queryResult;
                case SqlParser.KIND_DESC:
                    String[] tableNameSegs = parser.target.split("\\.");
                    // One part lists a database and two parts describe a table; "a.b.c" is
                    // refused.
                    if (tableNameSegs.length == 0 || tableNameSegs.length > 2) {
                        this.errorMessage = "syntax error: DESC 库名 or DESC 库名.表名";
                        return null;
                    }
                    if (tableNameSegs.length == 1) {
                        // Lines are the database name, a rule of 30 '=' signs, then each table's
                        // name in index order from 0 to getTableCount()-1.
                        Database db = null;
                        db = jrdbSet.getDBByCName(tableNameSegs[0]);
                        if(db == null){
                            this.errorMessage = "库【" + tableNameSegs[0] + "】不存在";
                            return null;
                        }
                        QueryResult queryResult2 = new QueryResult(parser.kind);
                        StringBuilder sb = new StringBuilder();
                        sb.append("数据库名称:");
                        sb.append(db.getCname());
                        queryResult2.addLine(sb.toString());

                        sb.delete(0, sb.length());
                        for (int i = 0; i < 30; i++) {
                            sb.append("=");
                        }
                        queryResult2.addLine(sb.toString());
                        for (int tableId = 0; tableId < db.getTableCount(); tableId++) {
                            sb.delete(0, sb.length());
                            sb.append(db.getTable(tableId).getCname());
                            queryResult2.addLine(sb.toString());
                        }
                        return queryResult2;
                    } else if (tableNameSegs.length == 2) {
                        table = null;
                        table = jrdbSet.getTableC(tableNameSegs[0], tableNameSegs[1]);
                        if (table == null) {
                            this.errorMessage = "表【" + tableNameSegs[0] + "." + tableNameSegs[1] + "】不存在";
                            return null;
                        }
                        QueryResult queryResult2 = new QueryResult(parser.kind);
                        StringBuilder sb = new StringBuilder();
                        sb.append("数据表名称:");
                        sb.append(table.getCname());
                        queryResult2.addLine(sb.toString());

                        sb.delete(0, sb.length());
                        for (int i = 0; i < 30; i++) {
                            sb.append("=");
                        }
                        queryResult2.addLine(sb.toString());

                        // A fresh record from create_record supplies both field arrays;
                        // fieldLabels is read at fields' positions, so it must be at least as long
                        // as fields.
                        com.zalnovia.realdb.record.TableRecord  record = table.create_record();
                        String fields[] = record.getFields(1);
                        String fieldLabels[] = record.getFields(2);
                        // Each line is the getFields(2) entry, a tab, then the getFields(1) entry
                        // at the same index.
                        for(int i = 0; i < fields.length; i++){
                            sb.delete(0, sb.length());
                            sb.append(fieldLabels[i]);
                            sb.append('\t');
                            sb.append(fields[i]);
                            queryResult2.addLine(sb.toString());
                        }
                        return queryResult2;
                    }
                    return null;
                case SqlParser.KIND_ERROR:
                    // errorMessage here is SqlParser's static field, shared by all parsers.
                    errorMessage = parser.errorMessage;
                    return null;
                default:
                    errorMessage = "现在只支持select语句！";
                    return null;
            }
        }
    }

    /**
     * Runs a DESC of a single database name and prints either the lines or the error.
     */
    public static void main(String[] args) {
        SqlExecutor executor = new SqlExecutor();
        QueryResult result = executor.execute("DESC SCADA");
        if (result != null) {
            System.out.println(result);
        } else {
            System.out.println(executor.getError());
        }


    }

    public String toString() {
        return "";
    }

    /**
     * Result of execute. For RESULT_TABLE, rows holds Integer indices into table tableId of
     * database dbId, and columns holds the selected names. For RESULT_TEXT, rows holds String
     * lines added through addLine, and the id fields stay 0.
     */
    public static class QueryResult {
        public static final int RESULT_TABLE = 1;
        public static final int RESULT_TEXT = 2;
        public int resultType;
        public int dbId;
        public int tableId;
        public Vector columns = new Vector();
        public Vector rows = new Vector();

        /**
         * Only KIND_SELECT gives a table result; DESC and every other kind give text.
         */
        public QueryResult(int sqlKind) {
            if (sqlKind == SqlParser.KIND_SELECT) {
                this.resultType = RESULT_TABLE;
            } else {
                this.resultType = RESULT_TEXT;
            }
        }

        public void addLine(String line) {
            rows.add(line);
        }

        /**
         * A table result prints the raw index list, e.g. "[0, 3, 5]"; a text result prints each
         * line followed by a newline.
         */
        public String toString() {
            String str = "";
            Object temp = null;
            if (resultType == RESULT_TABLE) {
                return this.rows.toString();
            } else {
                for (Iterator it = rows.iterator(); it.hasNext(); ) {
                    temp = it.next();
                    str = str + temp.toString() + "\n";
                }
                return str;
            }
        }
    }


}
