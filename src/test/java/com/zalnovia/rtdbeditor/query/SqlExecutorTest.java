package com.zalnovia.rtdbeditor.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalnovia.realdb.JRDBSet;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The SQL console's statements over the real-time database of the sample project (GS_HOME), as
 * QueryPanel's executor runs them.
 */
public class SqlExecutorTest {

    @BeforeClass
    public static void attach() {
        // Every test reads the sample's DCS database, so it is attached once for the class.
        JRDBSet.getInstance().attachAllDB();
    }

    @Test
    public void selectWithWhereKeepsTheMatchingRecordsAndTheNamedColumns() {
        SqlExecutor executor = new SqlExecutor();
        // The select list names columns in Chinese, and the result keeps them in the select list's
        // order, not the table's.
        SqlExecutor.QueryResult r = executor.execute("SELECT 名称,实时状态值 FROM DCS.数字量 where 实时状态值>0");
        assertEquals(SqlExecutor.QueryResult.RESULT_TABLE, r.resultType);
        assertEquals(21, r.dbId);
        assertEquals(2106, r.tableId);
        assertEquals(Arrays.asList("名称", "实时状态值"), r.columns);
        // columns are named by their Chinese names: only record 0 (Breaker 101) is closed
        assertEquals(Arrays.asList(0), r.rows);
        // without a where clause every record is kept
        assertEquals(Arrays.asList(0, 1, 2), executor.execute("SELECT * FROM DCS.模拟量").rows);
    }

    @Test
    public void aWhereClauseComparesFloatFieldsWithNumbers() {
        SqlExecutor executor = new SqlExecutor();
        // fHighL of AI001..AI003 is 100, 12 and 2; fVal of AI003 is 0.8
        assertEquals(Arrays.asList(0, 1), executor.execute("SELECT strID FROM DCS.模拟量 where fHighL>10.0").rows);
        // The equality has to match AI003's stored 0.8 and none of the other records.
        assertEquals(Arrays.asList(2), executor.execute("SELECT strID FROM DCS.模拟量 where fVal=0.8").rows);
    }

    @Test
    public void aWhereClauseComparesFloatFieldsWithWholeNumbers() {
        SqlExecutor executor = new SqlExecutor();
        // fHighL of AI001..AI003 is 100, 12 and 2: a whole number in the clause is read as an int
        assertEquals(Arrays.asList(0, 1), executor.execute("SELECT strID FROM DCS.模拟量 where fHighL>5").rows);
        // Only AI002 has fHighL 12, so the AND keeps record 1 alone.
        assertEquals(Arrays.asList(1), executor.execute("SELECT strID FROM DCS.模拟量 where fHighL=12 AND strID!='AI001'").rows);
    }

    @Test
    public void anUpperCaseWhereAndAFromInAValueAreRead() {
        SqlExecutor executor = new SqlExecutor();
        // An upper-case WHERE gives the same rows as a lower-case one.
        assertEquals(Arrays.asList(0, 1), executor.execute("SELECT strID FROM DCS.模拟量 WHERE fHighL>10.0").rows);
        // The quoted 'from' must be read as a value, not as the FROM keyword; no strID is 'from',
        // so all three records stay.
        SqlExecutor.QueryResult r = executor.execute("SELECT strID FROM DCS.模拟量 where strID!='from'");
        assertEquals(Arrays.asList("strID"), r.columns);
        assertEquals(Arrays.asList(0, 1, 2), r.rows);
    }

    @Test
    public void aWhereClauseSubtractsANumberFromAFieldAndReadsLongNumbers() {
        SqlExecutor executor = new SqlExecutor();
        // fHighL of AI001..AI003 is 100, 12 and 2
        assertEquals(Arrays.asList(0, 1), executor.execute("SELECT strID FROM DCS.模拟量 where (fHighL-10)>0").rows);
        // 3000000000 is above the int maximum 2147483647, so it has to be read as a long; every
        // fHighL is below it.
        assertEquals(Arrays.asList(0, 1, 2), executor.execute("SELECT strID FROM DCS.模拟量 where fHighL<3000000000").rows);
    }

    @Test
    public void anUnbalancedWhereClauseGivesNoResult() {
        SqlExecutor executor = new SqlExecutor();
        // A stray closing parenthesis gives null, not a partial result.
        assertNull(executor.execute("SELECT strID FROM DCS.模拟量 where fHighL>10)"));
        // An unclosed quote also gives null.
        assertNull(executor.execute("SELECT strID FROM DCS.模拟量 where strID='AI001"));
    }

    @Test
    public void descListsTheTablesOfADatabaseAndTheFieldsOfATable() {
        SqlExecutor executor = new SqlExecutor();
        String db = executor.execute("DESC DCS").toString();
        // A DESC of a database starts with a header line, then lists one table name per line.
        assertTrue(db, db.startsWith("数据库名称:DCS\n"));
        assertTrue(db, db.contains("\n模拟量\n"));
        String table = executor.execute("DESC DCS.模拟量").toString();
        assertTrue(table, table.startsWith("数据表名称:模拟量\n"));
        // A DESC of a table lists each field as its type, a tab, then its name.
        assertTrue(table, table.contains("\nstring\t单位\n"));
    }

    @Test
    public void anUnknownTableOrStatementGivesNoResultAndTheReason() {
        SqlExecutor executor = new SqlExecutor();
        assertNull(executor.execute("SELECT * FROM DCS.NoSuchTable"));
        // On failure getError holds the reason for the last statement.
        assertEquals("未能发现:DCS.NoSuchTable", executor.getError());
        assertNull(executor.execute("DESC NoSuchDb"));
        assertEquals("库【NoSuchDb】不存在", executor.getError());
    }
}
