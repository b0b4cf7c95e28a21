/*
 * Forward-only result set over an SQLI cursor request. Rows are advanced either by the request or,
 * for database metadata result sets, by InformixImplDatabaseMetaData. getData then builds the
 * current row and converts one column into its BaseData holder: dates become dbdate text, long
 * text and byte columns become streams, and smart large object locators become blob or clob
 * objects. Blobs and clobs are written to and read back from a spill file as their locator bytes
 * only.
 */
package com.ellefen.jdbc.informix;

import com.ellefen.jdbc.base.BaseData;
import com.ellefen.jdbc.base.BaseExceptions;
import com.ellefen.jdbc.base.BaseImplBlob;
import com.ellefen.jdbc.base.BaseImplClob;
import com.ellefen.jdbc.base.BaseImplResultSet;
import com.ellefen.jdbc.base.BaseImplResultSetClientSideInsensitiveMemory;
import com.ellefen.jdbc.informix.sqli.InformixSQLIRequest;
import com.ellefen.util.UtilException;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

public class InformixImplResultSet extends BaseImplResultSet
{
  private static String footprint = "$Revision:   3.4.1.0  $";

  BaseExceptions exceptions;

  List multiRowData;

  InformixSQLIRequest request;

  private int resultSetType;
  private int resultSetConcurrency;

  BaseImplResultSetClientSideInsensitiveMemory procedureColumnsResultSet;

  int procedureColumnsResultSetCurrentRow;

  /**
   * When set, rows come from the request even for a metadata result set.
   */
  boolean cachingOffDataForprocedureColumnsResultSet;

  public InformixImplResultSet(
    InformixSQLIRequest request,
    int resultSetType,
    int resultSetConcurrency)
  {
    this.request = request;
    this.resultSetType = resultSetType;
    this.resultSetConcurrency = resultSetConcurrency;
    multiRowData = null;
  }

  public void close() throws SQLException
  {
    // Closing the result set closes the cursor of the request it reads from.
    request.closeCursor();
  }

  InformixImplStatement getStatement()
  {
    return (InformixImplStatement)implStatement;
  }

  public boolean fetchAtPosition(int position)
    throws SQLException
  {
    InformixImplStatement s = (InformixImplStatement)implStatement;
    boolean hasData;
    try
    {
      // A nonzero databaseMetaDataResultSet marks statements built for DatabaseMetaData calls.
      if (s.databaseMetaDataResultSet != 0 && !cachingOffDataForprocedureColumnsResultSet)
      {
        // DatabaseMetaDataResultSet
        hasData = InformixImplDatabaseMetaData.fetch(this);
      }
      else
      {
        // non DatabaseMetaDataResultSet
        hasData = request.fetch();
      }
    }
    catch (UtilException ex)
    {
      throw exceptions.getException(ex);
    }
    return hasData;
  }

  public BaseData getData(int columnIndex, int dataType)
    throws SQLException
  {
    InformixColumn column;
    // The row is built from the last fetch before any column is read; the column itself comes from
    // the statement's request.
    request.buildRow();
    try
    {
      InformixImplStatement s = (InformixImplStatement)implStatement;
      column = (InformixColumn)s.request.columns.get(columnIndex);
      // Null data is stored as a null of the column's base type, ahead of every conversion below.
      if (column.data == null)
      {
        column.baseData.setData(column.baseDataType, null);
      }
      else if (
        column.nativeType == 7
        && dataType == 10)
      {
        // convert to the format of the date property
        InformixImplConnection conn =
          request.getSQLICommunication().getImplConnection();
        // formatDate returns null when no dbdate property was set, and the raw date is then kept.
        String ret = conn.formatDate(
          (Date)column.data,
          null);
        if (ret == null)
        {
          column.baseData.setData(column.baseDataType, column.data);
        }
        else
        {
          column.baseData.setData(10, ret);
        }
      }
      else if (column.nativeType == 12)
      {
        // text column, decoded through the backend transliterator
        if (dataType == 15)
        {
          // Type 15 gets an ASCII stream; any other requested type gets a character reader, and
          // both decode the bytes through the backend transliterator.
          column.baseData.setData(
            15,

            s.comm.backendTransliterator.decodeAsAsciiStream(
              new InformixLongInputStream(
                s,
                (byte[])column.data)));
        }
        else
        {
          column.baseData.setData(
            18,
            s.comm.backendTransliterator.decodeAsReader(
              new InformixLongInputStream(
                s,
                (byte[])column.data)));
        }
      }
      else if (column.nativeType == 11)
      {
        // byte column, returned as a raw stream
        column.baseData.setData(
          14,
          new InformixLongInputStream(
            s,
            (byte[])column.data));
      }
      else if (column.nativeType == 44)
      {
        // smart large object: the data is its locator
        if (column.extId == 11)
        {
          column.baseData.setData(
            20,
            new InformixImplClob(
              s.comm,
              (byte[])column.data));
        }
        else
        {
          column.baseData.setData(
            19,
            new InformixImplBlob(
              s.comm,
              (byte[])column.data));
        }
      }
      else
      {
        column.baseData.setData(column.baseDataType, column.data);
      }
    }
    catch (UtilException ex)
    {
      throw exceptions.getException(ex);
    }
    // The column's BaseData object is reused, so each call overwrites what an earlier call for the
    // same column returned.
    return column.baseData;
  }

  public int getScrollType()
  {
    // Reports forward-only whatever type was passed to the constructor.
    return ResultSet.TYPE_FORWARD_ONLY;
  }

  public int getColumnAccess()
  {
    return 2;
  }

  public void setFetchSize(int rows)
  {
    // request may be null
    if (this.request != null)
    {
      this.request.setFetchSize(rows);
    }
  }

  public void writeBlob(RandomAccessFile raf, BaseImplBlob blob)
    throws SQLException, IOException
  {
    // Only the locator is stored in the file; the object's contents stay on the server.
    byte[] locator = ((InformixImplBlob)blob).getLocator();
    raf.write(locator);
  }

  public BaseImplBlob readBlob(RandomAccessFile raf)
    throws SQLException, IOException
  {
    // Reads a fixed 56-byte locator back and binds the new blob to this result set's communication
    // object.
    byte[] locator = new byte[56];
    raf.read(locator);
    return new InformixImplBlob(request.getSQLICommunication(), locator);
  }

  public void writeClob(RandomAccessFile raf, BaseImplClob clob)
    throws SQLException, IOException
  {
    byte[] locator = ((InformixImplClob)clob).getLocator();
    raf.write(locator);
  }

  public BaseImplClob readClob(RandomAccessFile raf)
    throws SQLException, IOException
  {
    // Same 56-byte locator read as readBlob, producing a clob instead.
    byte[] locator = new byte[56];
    raf.read(locator);
    return new InformixImplClob(request.getSQLICommunication(), locator);
  }

}
