/*
 * Opens and drives one SQL Server session over TDS for the base JDBC layer. open() turns the
 * connection properties into settings such as string parameter handling, packet and cache sizes,
 * cursor mode and locking mode. It then builds the TDSConnection, takes its writer and reader,
 * logs in and reads the server's maximum numeric precision, so it must run before any method that
 * uses conn. Transaction, isolation and catalog changes are each sent as one SQL batch through a
 * new TDSExecuteRequest on that same writer and reader. A static table maps server error numbers
 * to SQLSTATE strings.
 */
package com.ellefen.jdbc.sqlserver;

import com.ellefen.jdbc.base.BaseImplConnection;
import com.ellefen.jdbc.base.BaseImplStatement;
import com.ellefen.jdbc.sqlserver.tds.TDSConnection;
import com.ellefen.jdbc.sqlserver.tds.TDSExecuteRequest;
import com.ellefen.jdbc.sqlserver.tds.TDSLoginRequest;

import java.net.Socket;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Properties;

public final class SQLServerImplConnection extends BaseImplConnection
{
  private static String footprint = "$Revision:   3.42.1.0  $";
//-----------------------------------------------------------------------------
// Data members
//-----------------------------------------------------------------------------

  SQLServerConnection connection;
  /**
   * Created in open() and closed in close(); each request built here and each statement from
   * createImplStatement runs over it.
   */
  TDSConnection conn;

  /**
   * True only when the selectMethod property equals cursor, ignoring case.
   */
  boolean useServerSideCursor;

  int maxFieldSize;
  /**
   * The constructor copies this into maxFieldSize, so a change here affects only connections built
   * afterwards.
   */
  public static int defaultMaxFieldSize = Integer.MAX_VALUE;

  /**
   * Negative means not yet read; cacheMaxPrecision fills it in, with 28 if the query fails.
   */
  int maxPrecision = -1;

  /**
   * Taken from conn in open() and shared by every TDSExecuteRequest this class creates.
   */
  public SQLServerByteOrderedDataWriter writer;
  public SQLServerByteOrderedDataReader reader;

  public boolean useServerSideUpdatableCursors;
  /**
   * Set by open() to one of the two constants below; only a lockingMode of optimistic, in any
   * letter case, selects OPTIMISTIC_CONCURRENCY.
   */
  public int lockingModeConcurrency;
  public static final int PESSIMISTIC_CONCURRENCY = 0;
  public static final int OPTIMISTIC_CONCURRENCY = 1;

  boolean sendStringParametersAsUnicode;
  boolean alwaysReportTriggerResults;

  /**
   * Set by open() to one of the three constants below; a missing or unrecognised
   * receiveStringParameterType property gives NVARCHAR.
   */
  public int receiveStringParameterType;
  public static final int NVARCHAR = 0;
  public static final int VARCHAR = 1;
  public static final int DESCRIBE = 2;

//-----------------------------------------------------------------------------
// Constructors
//-----------------------------------------------------------------------------

  public SQLServerImplConnection(SQLServerConnection connection)
  {
    this.connection = connection;
    // Literals for this server are quoted with a single quote.
    quotingChar = '\'';
    maxFieldSize = defaultMaxFieldSize;
  }

//-----------------------------------------------------------------------------
// Public methods
//-----------------------------------------------------------------------------

  public void open() throws SQLException
  {
    String rst = (String)connectProps.get("receiveStringParameterType");
    if (rst == null)
    {
      receiveStringParameterType = NVARCHAR;
    }
    else
    {
      // Matching ignores case, so VarChar selects VARCHAR; any other text falls back to NVARCHAR,
      // the same as a missing property.
      if (rst.equalsIgnoreCase("nvarchar"))
      {
        receiveStringParameterType = NVARCHAR;
      }
      else if (rst.equalsIgnoreCase("varchar"))
      {
        receiveStringParameterType = VARCHAR;
      }
      else if (rst.equalsIgnoreCase("describe"))
      {
        receiveStringParameterType = DESCRIBE;
      }
      else
      {
        receiveStringParameterType = NVARCHAR;
      }
    }

    String artt = (String)connectProps.get("alwaysReportTriggerResults");
    // Only the text true, in any letter case, turns this on; an absent or different value leaves
    // it off.
    if (artt != null && artt.equalsIgnoreCase("true"))
      alwaysReportTriggerResults = true;
    else
      alwaysReportTriggerResults = false;

    // If "sendStringParametersAsUnicode" connection property is not set then
    // default to sending all Java Strings as Unicode. If
    // "sendStringParametersAsUnicode" is not "false" and the "codePageOverride"
    // property is set then we have a conflict as this is an unsupported mode.
    // Note that if "sendStringParametersAsUnicode=false" then this will be
    // ignored regardless of whether "codePageOverride" connection property is
    // set.
    String codePageOverride = (String)connectProps.get("codePageOverride");
    String sspau = (String)connectProps.get("sendStringParametersAsUnicode");
    if (sspau == null)
    {
      sendStringParametersAsUnicode = true;
    }
    else if (!sspau.equalsIgnoreCase("false"))
    {
      if (codePageOverride == null || codePageOverride.length() == 0)
      {
        sendStringParametersAsUnicode = true;
      }
      else
      {
        // The warning carries the property name as its one argument, and the connection still
        // opens, with strings sent as non-Unicode.
        String[] opts = {"sendStringParametersAsUnicode"};
        warnings.add(7016, opts);
        sendStringParametersAsUnicode = false;
      }
    }
    else
    {
      sendStringParametersAsUnicode = false;
    }

    // Defaults
    String s = (String)connectProps.get("replyBufferSize");
    // Zero is passed on when the property is absent or not a whole number, because the parse
    // failure is swallowed.
    int replyBufferSize = 0;
    if (s != null)
    {
      try
      {
        replyBufferSize = Integer.parseInt(s);
      }
      catch (Exception e)
      {
      }
    }

    s = (String)connectProps.get("packetSize");
    // The property counts 512-byte units: -1 and any value above 127 give 65024, 0 keeps 8192, 16
    // gives 16 * 512 = 8192, and 127 gives 65024, the same as the cap; a non-numeric value keeps
    // 8192.
    int packetSize = 8192;
    if (s != null)
    {
      try
      {
        int i = Integer.parseInt(s);
        if (i == -1)
        {
          packetSize = 65024;
        }
        else if (i == 0)
        {
          packetSize = 8192;
        }
        else if (i > 127)
        {
          packetSize = 65024;
        }
        else
        {
          packetSize = i * 512;
        }
      }
      catch (Exception e)
      {
      }
    }

    s = (String)connectProps.get("longDataCacheSize");
    // Defaults to 2 MiB (2097152 bytes); 0 also selects the default, while any other number,
    // negative ones included, is passed on as given.
    int longDataCacheSize = 2 * 1024 * 1024;
    if (s != null)
    {
      try
      {
        longDataCacheSize = Integer.parseInt(s);
        if (longDataCacheSize == 0)
        {
          longDataCacheSize = 2 * 1024 * 1024;
        }
      }
      catch (Exception e)
      {
      }
    }

    useServerSideCursor = ((String)connectProps.get("selectMethod")).equalsIgnoreCase("cursor");

    // Left unchanged when the property is absent; otherwise true only for the text true in any
    // letter case.
    String useServerSideUpdatableCursors = (String)connectProps.get("useServerSideUpdatableCursors");
    if (useServerSideUpdatableCursors != null)
    {
      this.useServerSideUpdatableCursors = useServerSideUpdatableCursors.equalsIgnoreCase("true");
    }
 
    Properties socketDebugProperties = connectProps.getSocketDebugProperties();

    // Every size and code page setting has to be settled before this point, because the
    // TDSConnection receives them at construction.
    this.conn = new TDSConnection((String)connectProps.get("serverName"),
                                  (String)connectProps.get("portNumber"),
                                  (String)connectProps.get("user"),
                                  (String)connectProps.get("authenticationMethod"),
                                  replyBufferSize, packetSize, longDataCacheSize, codePageOverride, socketDebugProperties, warnings, exceptions, connection);
    // The login request and each later request here use this writer and reader, so both are
    // fetched before logging in.
    this.writer = conn.getWriter();
    this.reader = conn.createReader();

    TDSLoginRequest loginRequest;

    loginRequest = new TDSLoginRequest(conn, reader, writer, warnings, 
                                       (String)connectProps.get("user"),
                                       (String)connectProps.get("password"),
                                       (String)connectProps.get("databaseName"),
                                       (String)connectProps.get("programName"),
                                       (String)connectProps.get("hostProcess"),
                                       (String)connectProps.get("netAddress"),
                                       (String)connectProps.get("WSID"));
    // The session is logged in before cacheMaxPrecision sends its query over it.
    loginRequest.submitRequest();

    cacheMaxPrecision();

    lockingModeConcurrency = PESSIMISTIC_CONCURRENCY;
    String lm = (String)connectProps.get("lockingMode");
    if (lm != null)
    {
      try
      {
        if (lm.equalsIgnoreCase("optimistic"))
          lockingModeConcurrency = OPTIMISTIC_CONCURRENCY;
      }
      catch (Exception e)
      {
      }
    }
  }

  public void close() throws SQLException
  {
    // Relies on open() having created conn.
    conn.close();
  }

  protected BaseImplStatement createImplStatement(int forReadOnly, int concurrency) throws SQLException
  {
    // Each statement receives the shared TDSConnection and this connection's exception list.
    return new SQLServerImplStatement(conn, forReadOnly, concurrency, exceptions);
  }

  public int getEmptyRowInsertSyntax()
  {
    return 1;
  }

  protected void startManualTransactionMode() throws SQLException
  {
    // Turns on implicit transactions, so the server opens a transaction with the next statement
    // and holds it until commitTransaction or rollbackTransaction ends it.
    TDSExecuteRequest request = new TDSExecuteRequest(conn, reader, writer);
    request.setSQL("SET IMPLICIT_TRANSACTIONS ON");
    request.submitRequest();
    // The reply is read with this connection's warnings list, the same step that ends every
    // transaction request below.
    request.processReply(2, warnings);
  }

  protected void commitTransaction() throws SQLException
  {
    TDSExecuteRequest request = new TDSExecuteRequest(conn, reader, writer);
    // Only commit if a transaction is in progress
    request.setSQL("IF @@TRANCOUNT > 0 COMMIT TRAN");
    request.submitRequest();
    request.processReply(2, warnings);
  }

  protected void rollbackTransaction() throws SQLException
  {
    TDSExecuteRequest request = new TDSExecuteRequest(conn, reader, writer);
    // Only rollback if a transaction is in progress
    request.setSQL("IF @@TRANCOUNT > 0 ROLLBACK TRAN");
    request.submitRequest();
    request.processReply(2, warnings);
  }

  protected void rollbackTransaction(String savepointName) throws SQLException
  {
    TDSExecuteRequest request = new TDSExecuteRequest(conn, reader, writer);
    // Only rollback if a transaction is in progress
    request.setSQL(new StringBuffer("IF @@TRANCOUNT > 0 ROLLBACK TRAN ").append(savepointName).toString());
    request.submitRequest();
    request.processReply(2, warnings);
  }

  protected void setSavepoint(String savepointName) throws SQLException
  {
    // Both statements go in one batch, so the savepoint always lands inside a transaction: either
    // the one already open or one begun here.
    TDSExecuteRequest request = new TDSExecuteRequest(conn, reader, writer);
    // Only start a new transaction if @@TRANCOUNT = 0 so it will reuse any transaction already in effect
    request.setSQL(new StringBuffer("IF @@TRANCOUNT = 0 BEGIN TRAN ; SAVE TRAN ").append(savepointName).toString());
    request.submitRequest();
    request.processReply(2, warnings);
  }

  protected void stopManualTransactionMode() throws SQLException
  {
    // Commits any open transaction and switches implicit transactions off in a single batch,
    // undoing startManualTransactionMode.
    TDSExecuteRequest request = new TDSExecuteRequest(conn, reader, writer);
    // Only commit if a transaction is in progress
    request.setSQL("IF @@TRANCOUNT > 0 COMMIT TRAN SET IMPLICIT_TRANSACTIONS OFF");
    request.submitRequest();
    request.processReply(2, warnings);
  }

  protected int getTransactionIsolation() throws SQLException
  {
    // Returns a fixed READ_COMMITTED without querying the server.
    return Connection.TRANSACTION_READ_COMMITTED;
  }

  protected void setTransactionIsolation(int level) throws SQLException
  {
    String sql = new String("SET TRANSACTION ISOLATION LEVEL ");
    // Each JDBC level appends its SQL Server keyword; for example TRANSACTION_SERIALIZABLE yields
    // SET TRANSACTION ISOLATION LEVEL SERIALIZABLE.
    switch (level)
    {
      case Connection.TRANSACTION_NONE:
        break;
      case Connection.TRANSACTION_READ_UNCOMMITTED:
        sql = sql + "READ UNCOMMITTED";
        break;
      case Connection.TRANSACTION_READ_COMMITTED:
        sql = sql + "READ COMMITTED";
        break;
      case Connection.TRANSACTION_REPEATABLE_READ:
        sql = sql + "REPEATABLE READ";
        break;
      case Connection.TRANSACTION_SERIALIZABLE:
        sql = sql + "SERIALIZABLE";
        break;
    }
    TDSExecuteRequest request = new TDSExecuteRequest(conn, reader, writer);
    request.setSQL(sql);
    request.submitRequest();
    // Read any error or info from the server
    request.processReply(2, warnings);
    // Drops whatever is left of this reply before the next request uses the same reader.
    request.discardReplyBytes();
  }

  protected String getCatalog() throws SQLException
  {
    // Answered from the TDSConnection, without sending a query.
    return conn.getCatalog();
  }

  protected void setCatalog(String catalog) throws SQLException
  {
    TDSExecuteRequest request = new TDSExecuteRequest(conn, reader, writer);
    // The catalog name is appended to USE exactly as given.
    request.setSQL(new StringBuffer("USE ").append(catalog).toString());
    request.submitRequest();
    // Read any error or info from the server
    request.processReply(2, warnings);
    request.discardReplyBytes();
  }

  // Cache @@MAX_PRECISION, falling back to 28 if it cannot be read
  private void cacheMaxPrecision()
  {
    // The query runs only while maxPrecision still holds its initial -1, so later calls return at
    // once.
    if (maxPrecision < 0)
    {
      try
      {
        TDSExecuteRequest request = new TDSExecuteRequest(conn, reader, writer);
        request.setSQL("select @@MAX_PRECISION");
        request.submitRequest();
        // The reply is read without a warnings list; the code then steps to the single row and
        // reads column 1 as an INTEGER before taking its value.
        request.processReply(0, null);
        request.getRow(null);
        request.getColumnDataForRow(1, Types.INTEGER);
        maxPrecision = request.getColumn(1).data.getIntegerNoConvert();
        // Leftover reply bytes are dropped so the reader is positioned for the next request.
        request.discardReplyBytes();
      }
      catch (SQLException e)
      {
        maxPrecision = 28;
      }
    }
  }

  /**
   * Maps a server error number to a five-character SQLSTATE through a fixed table. Numbers that
   * share a state fall through to one return, so 2601 and 2627 both give 23000, and any number not
   * listed gives HY000.
   */
  public static String mapNativeErrorToSQLState(int errorCode)
  {
    switch (errorCode)
    {
      case 109:
      case 110:
      case 213:
        return "21S01";
      case 120:
      case 121:
        return "07008";
      case 168:
      case 220:
      case 232:
      case 236:
      case 237:
      case 238:
      case 240:
      case 244:
      case 246:
      case 248:
      case 535:
      case 1007:
        return "22003";
      case 206:
      case 235:
      case 245:
      case 247:
      case 249:
      case 256:
      case 305:
      case 409:
      case 518:
      case 529:
        return "22018";
      case 207:
        return "42S22";
      case 208:
      case 239:
      case 267:
      case 1906:
      case 2501:
      case 2706:
      case 3701:
      case 4401:
      case 4701:
      case 4902:
      case 4924:
        return "42S02";
      case 210:
      case 211:
      case 241:
      case 242:
      case 295:
      case 296:
      case 517:
        return "22007";
      case 221:
      case 233:
      case 234:
      case 272:
      case 273:
      case 544:
      case 547:
      case 1505:
      case 1508:
      case 2601:
      case 2615:
      case 2627:
      case 3604:
      case 3605:
      case 8101:
        return "23000";
      case 229:
      case 230:
        return "42000";
      case 266:
      case 628:
      case 3902:
      case 3903:
      case 3906:
      case 3908:
      case 6401:
        return "25000";
      case 310:
        return "22025";
      case 512:
        return "21000";
      case 550:
        return "44000";
      case 911:
      case 916:
      case 2740:
      case 4017:
      case 4019:
      case 17809:
      case 18450:
      case 18458:
        return "08004";
      case 919:
      case 926:
      case 3606:
      case 3607:
      case 3622:
      case 5701:
      case 5703:
        return "01000";
      case 1010:
        return "22019";
      case 1205:
      case 1211:
      case 7112:
        return "40001";
      case 1913:
        return "42S11";
      case 2705:
      case 2727:
      case 4506:
        return "42S21";
      case 2714:
        return "42S01";
      case 3718:
        return "42S12";
      case 4002:
      case 18456:
      case 18459:
        return "28000";
      case 4060:
        return "08001";
      case 4409:
      case 4501:
      case 4502:
        return "21S02";
      case 8115:
      case 8152:
        return "22001";
      case 8134:
        return "22012";
      case 8153:
        return "01003";
      case 16902:
        return "HY109";
      case 16916:
        return "34000";
      case 16930:
      case 16931:
        return "24000";
      case 16934:
      case 16947:
        return "01001";
      default:
        return "HY000";
    }
  }

  public boolean supportsCancel()
  {
    return true;
  }

  public boolean supportsQueryTimeout()
  {
    return false;
  }

  public boolean supportsIntegratedSecurity()
  {
    return true;
  }

  protected boolean enableXlobOnLongVarX()
  {
    return true;
  }

  public int getTDSVersion()
  {
    // Read from the TDSConnection, so it needs open() to have run.
    return conn.getTDSVersion();
  }

  public void reset() throws SQLException
  {
    conn.resetTransliteratorPool();
  }

  public Socket getQueryTimeoutSocket()
  {
    // Returns the socket of the TDSConnection created in open().
    return conn.socket;
  }
}
