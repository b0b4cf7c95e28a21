/*
 * Runs one statement through SqlExecutor and reports the outcome using the QueryHandler status
 * codes. A message-type result is stored as text. Otherwise the returned row positions are turned
 * into record keys, the named columns are resolved to field indexes, and both go to the editor's
 * table panel. The error and result fields are cleared at the start of each execute call, so the
 * getters reflect only the latest call.
 */
package com.zalnovia.rtdbeditor.query;

import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;

import java.util.ArrayList;

public class QueryExecutor implements QueryHandler
{
  private String errorMessage = null;
  private String result = null;
  private QueryPanel editor = null;
  private SqlExecutor parser = new SqlExecutor();

  public QueryExecutor(QueryPanel editor)
  {
    this.editor = editor;
  }

  public int execute(String sql)
  {
    this.errorMessage = null;
    this.result = null;
    // strip the final character of the statement
    sql = sql.substring(0, sql.length() - 1);
    // A null result means parsing or running failed, and the parser's own error is copied at the
    // end.
    SqlExecutor.QueryResult qr = this.parser.execute(sql);
    if (qr != null)
    {
      // Result type 2 is a plain message, so STATUS_MESSAGE is returned without touching the table
      // panel.
      if (qr.resultType == 2)
      {
        setResult(qr.toString());
        return 2;
      }
      DBTable table = JRDBSet.getInstance().getTable(qr.dbId, qr.tableId);
      // Field names from a fresh record give the positions that colnos refers to.
      String[] columnNames = table.create_record().getFields(1);
      int[] keys = new int[qr.rows.size()];
      Object key = null;
      // translate record positions into record keys
      for (int i = 0; i < keys.length; i++) {
        keys[i] = ((Integer) qr.rows.get(i)).intValue();
        keys[i] = table.getRecord(keys[i]).key();
      }
      int[] colnos;
      // A lone "*" selects every field in order, so three fields give colnos {0,1,2}.
      if ((qr.columns.size() == 1) && (((String) qr.columns.get(0)).trim().equals("*")))
      {
        colnos = new int[columnNames.length];
        for (int i = 0; i < columnNames.length; i++) {
          colnos[i] = i;
        }
      }
      else
      {
        ArrayList<Integer> cols = new ArrayList();
        String colname = null;
        for (int i = 0; i < qr.columns.size(); i++)
        {
          colname = ((String) qr.columns.get(i)).trim();
          boolean find = false;
          for (int m = 0; m < columnNames.length; m++) {
            // Matching ignores case and stops at the first equal name, so "name" matches "NAME".
            if (columnNames[m].compareToIgnoreCase(colname) == 0)
            {
              cols.add(Integer.valueOf(m));
              find = true;
              break;
            }
          }
          // One unknown column aborts the whole query with STATUS_ERROR before the panel is
          // rebuilt.
          if (!find)
          {
            setError("字段【" + colname + "】不存在");
            return 1;
          }
        }
        // Requested order is kept, and a column named twice appears twice.
        colnos = new int[cols.size()];
        for (int i = 0; i < cols.size(); i++) {
          colnos[i] = cols.get(i).intValue();
        }
      }
      this.editor.tablePanel.build(qr.dbId, qr.tableId, keys, colnos);
      return 0;
    }
    setError(this.parser.getError());
    return 1;
  }

  public void setError(String error)
  {
    this.errorMessage = error;
  }

  public String getError()
  {
    return this.errorMessage;
  }

  public void setResult(String result)
  {
    this.result = result;
  }

  public String getResult()
  {
    return this.result;
  }
}
