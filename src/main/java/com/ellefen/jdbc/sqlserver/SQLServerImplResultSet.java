/*
 * Supplies rows and column values for a result set from an active TDSRequest, and is pooled.
 * reset() clears it, initialize() attaches a request, and close() drains the request, resets the
 * object and returns it to the owning SQLServerConnection. fetchAtPosition moves forward one row
 * at a time and closes the set when rows run out. getData reads a column of the current row. It
 * replaces or remaps some columns for database metadata result sets, and turns long column data
 * into streams, readers, blobs or clobs based on the TDS type and the requested JDBC type.
 */
package com.ellefen.jdbc.sqlserver;

import com.ellefen.jdbc.base.BaseData;
import com.ellefen.jdbc.base.BaseImplBlobEmulated;
import com.ellefen.jdbc.base.BaseImplClobEmulated;
import com.ellefen.jdbc.base.BaseImplResultSet;
import com.ellefen.jdbc.base.BaseImplStatement;
import com.ellefen.jdbc.sqlserver.tds.TDSConnection;
import com.ellefen.jdbc.sqlserver.tds.TDSRequest;
import com.ellefen.util.UtilException;

import java.io.InputStream;
import java.io.Reader;
import java.sql.SQLException;

public class SQLServerImplResultSet extends BaseImplResultSet
{
  private static String footprint = "$Revision:   3.17.1.0  $";

  // Cached Objects
  TDSRequest tdsRequest;
  /**
   * Set once the remaining rows have been drained; after that, fetchAtPosition returns false and
   * close() skips draining.
   */
  boolean isClosed;

  public void reset()
  {
    // Clears the closed flag and detaches the request so a pooled object keeps nothing from its
    // last use; initialize must be called again before rows are read.
    super.reset();
    isClosed = false;
    tdsRequest = null;
  }

  public void initialize(TDSRequest tdsRequest)
  {
    this.tdsRequest = tdsRequest;
  }

  public void internalClose() throws SQLException
  {
    // Complete row processing to discard leftover data, if any
    tdsRequest.completeRowProcessing(warnings);
    isClosed = true;
  }

  public void close() throws SQLException
  {
    // Draining happens at most once, but the object is reset and returned to the pool on every
    // call.
    if ( !isClosed )
    {
      internalClose();
    }
    // Return this object to the pool
    reset();
    getConnection().putImplResultSet(this);
  }

  public TDSConnection getTDSConnection()
  {
    SQLServerImplStatement stmt = (SQLServerImplStatement)implStatement;
    return stmt.conn;
  }

  public int getColumnAccess()
  {
    // Long columns without a long data cache have to be read one by one
    if (tdsRequest.hasLongColumns() && tdsRequest.conn.maxMemoryPerLongDataCache < 0)
    {
      return 1;
    }
    return 2;
  }

  protected SQLServerConnection getConnection()
  {
    // Goes through the statement to its SQLServerImplConnection to reach the SQLServerConnection
    // used for new BaseData values and for pooling.
    SQLServerImplConnection ic = (SQLServerImplConnection)((BaseImplStatement)implStatement).implConnection;
    return ic.connection;
  }

  public boolean fetchAtPosition(int fetchType) throws SQLException
  {
    // fetchType is not consulted; each call moves forward by exactly one row.
    if (isClosed)
    {
      return false;
    }
    if (tdsRequest.getRow(warnings) == true)
    {
      return true;
    }
    // Running out of rows drains the request and marks the set closed, so later calls return false
    // without reading.
    internalClose();
    return false;
  }

  public BaseData getData(int columnIndex, int jdbcType) throws SQLException
  {
    // The column is read at the requested index before any metadata adjustment; case 15 reads it
    // again after swapping the index.
    SQLServerColumn col = tdsRequest.getColumnDataForRow(columnIndex, jdbcType);
    BaseData data;

    // For metadata kind 1, columns past 5, and for kind 2, columns past 18, return a new BaseData
    // built on the connection instead of server data.
    switch (implStatement.databaseMetaDataResultSet)
    {
      case 1:
      {
        if (columnIndex > 5)
        {
          return new BaseData(getConnection());
        }
        break;
      }
      case 2:
      {
        if (columnIndex == 5)
        {
          // The short type code from the server is converted with mapODBCTypeToJDBCType and
          // returned in a new BaseData, leaving col.data untouched; cases 6, 7 and 18 do the same
          // for columns 6 and 3.
          short s = col.data.getShort(exceptions);
          // Map the ODBC type to a JDBC type
          s = SQLServerImplDatabaseMetaData.mapODBCTypeToJDBCType(s);
          data = new BaseData(getConnection());
          data.setShort(s);
          return data;
        }
        if (columnIndex > 18)
        {
          return new BaseData(getConnection());
        }
        break;
      }
      case 6:
      {
        if (columnIndex == 6)
        {
          short s = col.data.getShort(exceptions);
          // Map the ODBC type to a JDBC type
          s = SQLServerImplDatabaseMetaData.mapODBCTypeToJDBCType(s);
          data = new BaseData(getConnection());
          data.setShort(s);
          return data;
        }
        break;
      }
      case 7:
      case 18:
      {
        if (columnIndex == 3)
        {
          short s = col.data.getShort(exceptions);
          // Map the ODBC type to a JDBC type
          s = SQLServerImplDatabaseMetaData.mapODBCTypeToJDBCType(s);
          data = new BaseData(getConnection());
          data.setShort(s);
          return data;
        }
        break;
      }
      case 13:
      {
        if (columnIndex == 4)
        {
          // A null in column 4 becomes false and a null in column 8 becomes 0; non-null values
          // fall through unchanged.
          if (col.data.isNull == true)
          {
            data = new BaseData(getConnection());
            data.setBoolean(false);
            return data;
          }
        }
        else if (columnIndex == 8)
        {
          if (col.data.isNull == true)
          {
            data = new BaseData(getConnection());
            data.setInteger(0);
            return data;
          }
        }
        break;
      }
      case 15:
      {
        // Columns 1 and 2 are read from each other's position
        if (columnIndex == 1)
        {
          columnIndex = 2;
        }
        else if (columnIndex == 2)
        {
          columnIndex = 1;
        }
        // The swapped index is also used for the long-column check below, so requesting column 1
        // tests column 2's long flag.
        col = tdsRequest.getColumnDataForRow(columnIndex, jdbcType);
        break;
      }
    }

    if (tdsRequest.currentIsLongOfColumns[columnIndex - 1])
    {
      // Chosen from the TDS type and the requested jdbcType: TDSType 34 keeps 19 or else uses 14,
      // TDSType 99 keeps 20 or else uses 18, and other types keep 20 or 15 or else use 18. For
      // example, TDSType 35 requested as 15 gives 15 and an ASCII stream.
      int targetType;
      if (col.TDSType == 34)
      {
        if (jdbcType == 19)
        {
          targetType = 19;
        }
        else
        {
          targetType = 14;
        }
      }
      else if (col.TDSType == 99)
      {
        if (jdbcType == 20)
        {
          targetType = 20;
        }
        else
        {
          targetType = 18;
        }
      }
      else
      {
        if (jdbcType == 20)
        {
          targetType = 20;
        }
        else if (jdbcType == 15)
        {
          targetType = 15;
        }
        else
        {
          targetType = 18;
        }
      }

      if (col.isLongDataCached())
      {
        // If long data is cached then create an InputStream to read that data and then configure
        // the data object for this column based on the target type and TDS type
        TDSConnection tdsConnection = getTDSConnection();
        try
        {
          InputStream is = col.getLongData().getInputStream();
          switch (col.TDSType)
          {
            case 34:
              // Target 19 wraps the cached long data in an emulated blob; target 14 gets a plain
              // binary stream.
              if (targetType == 19)
              {
                BaseImplBlobEmulated blob = new BaseImplBlobEmulated(exceptions, col.getLongData());
                col.data.setBlob(blob);
              }
              else
              {
                col.data.setBinaryStream(is);
              }
              break;
            case 35:
              if (targetType == 15)
              {
                // Non-Unicode text is decoded with the column's own transliterator, while TDSType
                // 99 below uses the connection's unicodeTransliterator.
                InputStream ais = col.nonUnicodeCharTransliterator.decodeAsAsciiStream(is);
                col.data.setASCIIStream(ais);
              }
              else if (targetType == 18)
              {
                Reader reader = col.nonUnicodeCharTransliterator.decodeAsReader(is);
                col.data.setCharacterStreamReader(reader);
              }
              else if (targetType == 20)
              {
                BaseImplClobEmulated clob = new BaseImplClobEmulated(exceptions, col.nonUnicodeCharTransliterator.decodeAsReader(is));
                col.data.setClob(clob);
              }
              break;
            case 99:
              if (targetType == 20)
              {
                BaseImplClobEmulated clob = new BaseImplClobEmulated(exceptions, tdsConnection.unicodeTransliterator.decodeAsReader(is));
                col.data.setClob(clob);
              }
              else
              {
                Reader reader = tdsConnection.unicodeTransliterator.decodeAsReader(is);
                col.data.setCharacterStreamReader(reader);
              }
              break;
          }
          // Reset the long column cache data for this column if required
          if (targetType == 19 || targetType == 20)
          {
            // The long cache column data for BLOB and CLOB is reset right away when
            // maxMemoryPerLongDataCache == -1.
            if (tdsConnection.maxMemoryPerLongDataCache == -1)
            {
              col.resetLongData();
            }
            else
            {
              // Otherwise mark the column for reset at the next fetch
              col.resetLongDataAtNextFetch = true;
            }
          }
        }
        catch (UtilException e)
        {
          // A UtilException from reading or decoding the cached data is converted through
          // exceptions and thrown.
          throw exceptions.getException(e);
        }
      }
      else
      {
        // Null long data that is not cached takes the target type
        if (col.data.isNull)
        {
          // Only the null value's type is set here; non-null long data that is not cached is
          // returned in col.data as it is.
          col.data.setNull(targetType);
        }
      }
    }
    return col.data;
  }
}
