/*
 * Opens and drives one SQLI session. open() reads the connect properties, creates the socket and
 * communication object, logs in, derives the server version, picks the character transliterator
 * and builds the shared staticRequest. That request then carries the transaction, catalog,
 * isolation and close commands, so open() must have succeeded before those methods are used. The
 * connection also creates statements over the same comm object, answers once whether the user is a
 * DBA by querying sysusers, and renders dates in the field order and delimiter given by the dbdate
 * property.
 */
package com.ellefen.jdbc.informix;

import com.ellefen.jdbc.base.BaseImplConnection;
import com.ellefen.jdbc.base.BaseImplStatement;
import com.ellefen.jdbc.base.BaseTimestampEscape;
import com.ellefen.jdbc.informix.sqli.InformixSQLICommunication;
import com.ellefen.jdbc.informix.sqli.InformixSQLICursorRequest;
import com.ellefen.jdbc.informix.sqli.InformixSQLILoginRequest;
import com.ellefen.jdbc.informix.sqli.InformixSQLIRequest;
import com.ellefen.util.UtilException;
import com.ellefen.util.UtilSnoopIndirection;
import com.ellefen.util.UtilSocketCreator;
import com.ellefen.util.UtilTransliterator;

import java.net.Socket;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Properties;

public class InformixImplConnection extends BaseImplConnection
{

  private static String footprint = "$Revision:   3.16.1.0  $";

  InformixConnection connection;

  InformixSQLICommunication comm;

  /**
   * Tracks JDBC auto-commit; it is cleared when manual transaction mode starts and set again when
   * it stops.
   */
  public boolean isAutoCommit = true;

  /**
   * Static, so cursor numbers are shared by every connection of this class and start at 1.
   */
  private static int cursorNumber = 1;

  /**
   * Created near the end of open() and set to null by close(); transaction, catalog, isolation and
   * close commands go through it.
   */
  private InformixSQLIRequest staticRequest = null;

  private String host;

  private int port;

  private String server;

  public String database;

  public String username;

  /**
   * Set on the first isDba() call, even if the lookup fails, so the sysusers query runs at most
   * once per connection.
   */
  private boolean haveCachedDbaValue;

  private boolean isDba;

  /**
   * Raw dbdate property; formatDate reads its first four characters as field codes and an optional
   * fifth as the delimiter.
   */
  public String dbDate;

  String password;

  String databaseProductName = "";

  String databaseProductVersion = "";

  public boolean isAnsiDatabase;

  public int versionMajor;

  public int versionMinor;

  /**
   * Major times 1000 plus minor, so 9.40 becomes 9040.
   */
  public int versionNumber;

  String codePageOverride;

  boolean socketDebugging = false;

  InformixImplConnection(InformixConnection connection)
  {
    this.connection = connection;
  }

  public void open()
    throws SQLException
  {
    Socket s;

    host = connectProps.get("serverName");
    server = connectProps.get("informixServer");
    database = connectProps.get("databaseName");
    username = connectProps.get("user");
    password = connectProps.get("password");
    dbDate = connectProps.get("dbdate");
    String portStr = connectProps.get("portNumber");
    // A missing or empty port is rejected here because the port is parsed immediately afterwards.
    if (portStr == null || portStr.length() == 0)
    {
      throw exceptions.getException(InformixLocalMessages.MUST_PROVIDE_PORTNUMBER);
    }

    port = Integer.parseInt(portStr);
    codePageOverride = connectProps.get("codePageOverride");

    if (server.length() == 0)
    {
      throw exceptions.getException(InformixLocalMessages.MUST_PROVIDE_SERVER);
    }

    if (username.length() == 0)
    {
      throw exceptions.getException(InformixLocalMessages.MUST_PROVIDE_USER);
    }

    {
      Properties debugProperties = null;
      // A non-null debug property set turns on socket snooping, which close() cleans up.
      debugProperties = connectProps.getSocketDebugProperties();
      if (debugProperties != null)
      {
        socketDebugging = true;
      }

      try
      {
        s =
          UtilSocketCreator.getSocket(host, Integer.parseInt(portStr), debugProperties);
      }
      catch (Exception e)
      {
        String[] args = new String[1];
        args[0] = e.getMessage();
        // Any socket failure becomes error 6001 with SQLState 08001, carrying the original message
        // as its only argument.
        throw exceptions.getException(6001, args, "08001");
      }

      comm = new InformixSQLICommunication(s, this, debugProperties != null);
      // the default ASCII transliterator will be set

      try {
        // ASCII is installed before login, and any failure to create it is ignored.
        comm.setBackendTransliterator(
          UtilTransliterator.GetNewTransliterator("ASCII"));
      } catch (Exception ex) {
      }

      InformixSQLILoginRequest loginRequest = new InformixSQLILoginRequest(
        comm, username, password, server, database, isXAConnection, dbDate);
      // The login reply supplies the product name and version, the ANSI flag, and the database and
      // user names stored in the metadata below.
      loginRequest.submitRequest();

      databaseProductName = loginRequest.getDatabaseProductName();
      databaseProductVersion = loginRequest.getDatabaseProductVersion();
      isAnsiDatabase = loginRequest.getIsAnsiDatabase();

      {
        // Worked example: version 9.40.UC1 gives pos 1 and pos2 4, so major 9 and minor 40; a part
        // that does not parse becomes 0.
        int pos = databaseProductVersion.indexOf('.');
        int pos2 = databaseProductVersion.indexOf('.', pos + 1);
        try
        {
          versionMajor = Integer.parseInt(databaseProductVersion.substring(0, pos));
        }
        catch (Exception ex)
        {
          versionMajor = 0;
        }
        try
        {
          versionMinor = Integer.parseInt(databaseProductVersion.substring(pos + 1, pos2));
        }
        catch (Exception ex)
        {
          versionMinor = 0;
        }
      }
      versionNumber = versionMajor * 1000 + versionMinor;

      // set up the transliterator at this point
      if (database.length() > 0)
      {
        // Only done when a database was named, since the code page is read from that database's
        // systables.
        setupTransliteration();
      }

      // Built only after a successful login; the transaction and catalog methods depend on it.
      staticRequest = new InformixSQLIRequest(comm, null);

      // metadata values from the login reply
      InformixImplDatabaseMetaData dbMetaDataImpl = new InformixImplDatabaseMetaData();
      dbMetaDataImpl.databaseName = loginRequest.getDatabaseName();
      dbMetaDataImpl.userName = loginRequest.getUsername();
      dbMetaDataImpl.databaseMajorVersion = new Integer(versionMajor);
      dbMetaDataImpl.databaseMinorVersion = new Integer(versionMinor);

      connection.databaseMetaData = dbMetaDataImpl;
      loginRequest = null;
    }
  }

  /**
   * Returns the cached answer after the first call. The query looks for a sysusers row with
   * usertype D for the login name, and any SQLException leaves the answer false for the rest of
   * the connection.
   */
  protected boolean isDba()
  {
    if (haveCachedDbaValue)
    {
      return isDba;
    }

    haveCachedDbaValue = true;
    isDba = false;
    try
    {
      Statement stmt = connection.createStatement();
      StringBuffer sql = new StringBuffer();
      sql.append("select 1 from sysusers where username = '");
      // quotes in the user name are doubled for the SQL literal
      sql.append(username == null ? null : username.replace("'", "''"));
      sql.append("' and usertype = 'D'");
      ResultSet rs = stmt.executeQuery(sql.toString());
      if (rs.next())
      {
        isDba = true;
      }
      rs.close();
      stmt.close();
    }
    catch (SQLException e)
    {
    }
    return isDba;
  }

  /*
  Chooses the backend transliterator from the code page override or,
  without one, from the database's GL_COLLATE entry.
  */
  public void setupTransliteration()
    throws SQLException
  {
    // look up the current database's GL_COLLATE value.
    InformixSQLICursorRequest cReq = null;
    String lCodePage = "";
    try
    {
      // A non-empty codePageOverride property skips the database lookup entirely.
      if (codePageOverride != null && codePageOverride.length() > 0)
      {
        lCodePage = codePageOverride;
      }
      else
      {
        cReq =
          new InformixSQLICursorRequest(
            comm,
            null,
            "select site from informix.systables where tabname = ' GL_COLLATE'",
            ResultSet.TYPE_FORWARD_ONLY,
            ResultSet.CONCUR_READ_ONLY);
        cReq.openCursor();
        String res = null;
        if (cReq.fetch())
        {
          cReq.buildRow();
          // Column 1 of the fetched row holds site; its first six characters are dropped and the
          // rest trimmed to give the code page name.
          res = (String)((InformixColumn)cReq.columns.get(1)).data;
          if (res != null)
          {
            lCodePage = res.substring(6).trim();
          }
        }
        cReq.closeCursor();
      }
      // Replaces the ASCII transliterator installed during open().
      comm.setBackendTransliterator(UtilTransliterator.GetNewTransliterator(lCodePage));
    }
    catch (UtilException ex)
    {
      // Protocol errors while choosing the code page surface with SQLState 08001.
      throw comm.exceptions.getException(ex, "08001");
    }
  }

  /**
   * All exceptions are swallowed, so close() reports nothing; staticRequest is cleared only if
   * closeConnection returns normally.
   */
  public void close()
  {
    try
    {
      staticRequest.closeConnection();
      staticRequest = null;
      if (socketDebugging)
      {
        UtilSnoopIndirection.cleanup(comm.socket);
      }
    }
    catch (Exception e)
    {
      // ignore errors
    }
  }

  protected BaseImplStatement createImplStatement(int resultSetType, int resultSetConcurrency)
    throws SQLException
  {
    BaseImplStatement implStatement =
      new InformixImplStatement(this, comm, resultSetType, resultSetConcurrency);
    return implStatement;
  }

  protected void startManualTransactionMode()
    throws SQLException
  {
    // Only non-ANSI databases get an explicit transaction start; auto-commit is turned off either
    // way.
    if (!isAnsiDatabase)
    {
      staticRequest.startTransaction();
    }
    isAutoCommit = false;
  }

  protected void commitTransaction()
    throws SQLException
  {
    // On non-ANSI databases a new transaction starts right after the commit, so manual mode keeps
    // one open.
    staticRequest.commitTransaction();
    if (!isAnsiDatabase)
    {
      staticRequest.startTransaction();
    }
  }

  protected void rollbackTransaction()
    throws SQLException
  {
    staticRequest.rollbackTransaction();
    if (!isAnsiDatabase)
    {
      staticRequest.startTransaction();
    }
  }

  protected void stopManualTransactionMode()
    throws SQLException
  {
    // Pending work is committed before auto-commit is switched back on.
    staticRequest.commitTransaction();
    isAutoCommit = true;
  }

  protected String getCatalog()
    throws SQLException
  {
    return database;
  }

  protected void setCatalog(String catalog)
    throws SQLException
  {
    // The field changes only after the database statement succeeds, so a failure leaves getCatalog
    // unchanged.
    staticRequest.executeSQL("database " + catalog);
    database = catalog;
  }


  protected int getTransactionIsolation()
    throws SQLException
  {
    // Always reports read committed, whatever level setTransactionIsolation last sent.
    return Connection.TRANSACTION_READ_COMMITTED;
  }

  protected void setTransactionIsolation(int level)
    throws SQLException
  {
    String sql = new String("set isolation to ");
    switch (level)
    {
    case Connection.TRANSACTION_READ_UNCOMMITTED:
      sql += "dirty read";
      break;
    case Connection.TRANSACTION_READ_COMMITTED:
      sql += "committed read";
      break;
    case Connection.TRANSACTION_REPEATABLE_READ:
      sql += "repeatable read";
      break;
    // Serializable is sent as the same level as repeatable read.
    case Connection.TRANSACTION_SERIALIZABLE:
      sql += "repeatable read";
      break;
    default:
      break;
    }
    staticRequest.executeSQL(sql);
  }


  public int getNextCursorId()
  {
    return cursorNumber++;
  }

  protected String[] getAggregateFunctions()
  {
    final String[] functions =
      {
        "avg", "min", "max", "sum", "unique", "range", "stdev", "variance", "count"
      };
    return functions;
  }

  protected boolean supportsRowId()
  {
    return true;
  }

  /**
   * Returns null when no dbdate was given, and the result set then keeps the raw value. With a
   * Date the fields come from a Gregorian calendar; with null they come from the escape object and
   * are wrapped in single quotes.
   */
  String formatDate(Date date, BaseTimestampEscape tse)
  {
    if (dbDate == null)
    {
      return null;
    }

    char dlmt = '/';
    // A five-character dbdate supplies its own delimiter at index 4; otherwise a slash is used.
    if (dbDate.length() == 5)
    {
      dlmt = dbDate.charAt(4);
    }

    StringBuffer buf = new StringBuffer();

    java.util.Calendar calendar = null;

    if (date != null)
    {
      calendar = new GregorianCalendar();
      calendar.setTime(date);
    }
    else
    {
      buf.append('\'');
    }

    for (int x = 0; x < 4; ++x)
    {
      char component = dbDate.charAt(x);
      switch (component)
      {
      case 'm' :
      case 'M' : // assume month

        if (calendar != null)
        {
          String mth =
            Integer.toString(
              calendar.get(java.util.Calendar.MONTH) + 1);
          if (mth.length() == 1)
          {
            mth = "0" + mth;
          }
          buf.append(mth);
        }
        else
        {
          buf.append(tse.getMonth());
        }
        break;

      case 'd' :
      case 'D' : // assume day

        if (calendar != null)
        {
          String day = Integer.toString(
            calendar.get(java.util.Calendar.DATE));
          if (day.length() == 1)
          {
            day = "0" + day;
          }
          buf.append(day);
        }
        else
        {
          buf.append(tse.getDay());
        }
        break;

      case 'y' :
      case 'Y' : // assume year

        String year = null;

        if (calendar != null)
        {
          year = String.valueOf(
            calendar.get(Calendar.YEAR));
        }
        else
        {
          year = tse.getYear();
        }

        // The year takes two positions: the character after Y is consumed here, and a 2 keeps only
        // the last two digits.
        if (dbDate.charAt(++x) == '2')
        {
          year = year.substring(2);
        }
        buf.append(year);
        break;
      default : // do nothing

      }

      // A delimiter follows each field except one ending at index 3. Worked example: dbdate DMY4-
      // with day 5 of month 3 gives 05-03- followed by the four-digit year.
      if (x < 3)
      {
        buf.append(dlmt);
      }
    }

    // Only the escape path is quoted as a SQL literal; a formatted Date is returned bare.
    if (calendar == null)
    {
      buf.append('\'');
    }

    return buf.toString();
  }

}
