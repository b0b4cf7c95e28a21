package com.ellefen.jdbcx.sqlserver;

import com.ellefen.jdbc.base.BaseClassUtility;
import com.ellefen.jdbc.base.BaseConnection;
import com.ellefen.jdbc.base.BaseConnectionProperties;
import com.ellefen.jdbc.base.BaseExceptions;
import com.ellefen.jdbc.sqlserver.SQLServerConnection;
import com.ellefen.jdbc.sqlserver.tds.TDSDTCRequest;
import com.ellefen.jdbcx.base.BaseImplXAResource;
import com.ellefen.jdbcx.base.BaseXid;
import com.ellefen.util.UtilDebug;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

/**
 * Runs each XA verb as a master..xp_jdbc_*2 procedure over a separate connection (txnConn). It
 * enlists the user connection through a TDSDTCRequest, using the cookie returned by start.
 */
public final class SQLServerImplXAResource extends BaseImplXAResource {

    private static String footprint = "$Revision:   3.14.1.0  $";

    // XA actions; each is an index into XP_XA.
    static final short XA_OPEN = 0;
    static final short XA_CLOSE = 1;
    static final short XA_START = 2;
    static final short XA_END = 3;
    static final short XA_PREPARE = 4;
    static final short XA_COMMIT = 5;
    static final short XA_ROLLBACK = 6;
    static final short XA_FORGET = 7;
    static final short XA_RECOVER = 8;

    /**
     * The array order must match the XA_* constants, because an action id is used as the array
     * index. The first ? of every call is the procedure return code.
     */
    static final String[] XP_XA = 
		{
		    "exec ? = master..xp_jdbc_open2",
		    "exec ? = master..xp_jdbc_close2",
		    "exec ? = master..xp_jdbc_start2 ?, ?, ?, ?, ?",
		    "exec ? = master..xp_jdbc_end2 ?, ?",
		    "exec ? = master..xp_jdbc_prepare2 ?, ?",
		    "exec ? = master..xp_jdbc_commit2 ?, ?",
		    "exec ? = master..xp_jdbc_rollback2 ?, ?",
		    "exec ? = master..xp_jdbc_forget2 ?, ?",
		    "exec ? = master..xp_jdbc_recover2 ?, ?, ?",
		};

    // Array of statement objects used to invoke the XP_XA procs
    CallableStatement[] callableStatements = new CallableStatement[XP_XA.length];

    // Connect properties used to open JDBC connections
    BaseConnectionProperties connectProps;

    // XA timeout value
    int timeout;

    // DataSource that created us
    SQLServerDataSource ds;

    // Connection on which the XA stored procedures are run.
    SQLServerConnection txnConn;

    // Number of xids returned by recover stored proc.
    int nXids;

    // Serialized xids returned by recover stored proc.
    byte xidBytes[];

    // Cookie returned by the start stored proc, used to enlist the user connection.
    byte cookie[];

    // Flag that tracks whether or not our transaction is enlisted.
    boolean enlisted = false;

    // Flag that tracks whether or not we are running against a 7.0 engine
    boolean isServer7 = true;

    // Used by enlist() and unenlist() when requesting SQL Server to enlist/unenlist on our behalf
    TDSDTCRequest request = null;

    // SQL exception thrown during the last action
    SQLException sqlEx = null;

    // Flag used to track whether the last start was a "join"
    boolean startedWithJoin = false;

    public SQLServerImplXAResource(SQLServerDataSource ds, BaseConnection conn) {
        connection = conn;
        connectProps = conn.getConnectProperties();
        this.ds = ds;
    }

    protected boolean recoverReturnsAllXidsAtOnce()		{ return false;};

    protected void open() throws SQLException {

	requiredLocalAutoCommit = 1;

	// Open a connection
	txnConn = new SQLServerConnection();
	// The transaction connection always sends strings as Unicode, whatever the data source setting
	// is.
	BaseConnectionProperties copy = connectProps.copy();
	copy.put("sendStringParametersAsUnicode", "true");
	txnConn.open(copy,new BaseExceptions(BaseClassUtility.getRootName(this.toString(), "ImplXAResource")), new UtilDebug());
	txnConn.setTransactionIsolation(2112);

	// Determine if we are talking to SQL Server 7
	String version = txnConn.getMetaData().getDatabaseProductVersion();
	// This flag decides when unenlist runs. On 7.0 it runs after commit, rollback or forget; on
	// later servers it runs after end. The prefix match is exact, including the double space.
	isServer7 = false;
	if (version.startsWith("Microsoft SQL Server  7.00"))
	    isServer7 = true;

	// Create the TDSDTCRequest object
	request = ((SQLServerConnection) connection).createTDSDTCRequest();

	// Initialize the prepared statement objects.
	for(int i=0; i < XP_XA.length; i++) {
	    // The statements are prepared once here and reused for every call of that action.
	    callableStatements[i] = txnConn.prepareCall(XP_XA[i]);
	}

	// Open the xa connection in the XA engine.
	try {
	    executeXaRpc(XA_OPEN);
	}
	catch (XAException e) {
	    // The SQLException captured by executeXaRpc is rethrown in preference to a new one built
	    // from the XA message.
	    if (sqlEx != null)
		throw sqlEx;
	    throw new SQLException(e.getMessage());
	}
    }

    protected void close() throws SQLException {

	try {
	    // Close the xa connection
	    executeXaRpc(XA_CLOSE);
	}

	catch (XAException e) {
	    if (sqlEx != null)
		throw sqlEx;
	    throw new SQLException(e.getMessage());
	}

	finally {
	    // Close the statements and the transaction connection.
	    try {
		// Statements and txnConn are released even when XA_CLOSE fails. Cleanup errors are
		// swallowed so the close failure is what propagates.
		for(int i=0; i < XP_XA.length; i++) {
		    callableStatements[i].close();
		}

		request = null;
		txnConn.close();
		txnConn = null;
	    } catch (Exception e) {}			// Squash anything we might get here.
	}
    }

    protected void start(Xid xid, int flags) throws XAException {

	// Starting a new transaction while already enlisted is a protocol error.
	if(enlisted && flags==XAResource.TMNOFLAGS)
	{
	    XAException xae =new XAException(exceptions.getException(7018).getMessage());
	    xae.errorCode=XAException.XAER_PROTO;
	    throw xae;
	}

	// Recorded so that end() can tolerate XAER_RMERR on a joined branch.
	startedWithJoin = (flags & XAResource.TMJOIN) != 0;
	executeXaRpc(XA_START,xid,flags);
	// Must follow the start call, because enlist uses the cookie that call returned. If already
	// enlisted, enlist returns at once.
	enlist();
    }

    protected void end(Xid xid, int flags) throws XAException {

	try {
	    executeXaRpc(XA_END,xid,flags);
	    if (!isServer7) unenlist();
	} catch (XAException e) {
	    // Only XAER_RMERR after a joined start is ignored, and then unenlist is skipped.
	    if (!startedWithJoin || e.errorCode != XAException.XAER_RMERR)
		throw e;
	}
    }

    protected int prepare(Xid xid) throws XAException {

	return executeXaRpc(XA_PREPARE,xid,0);
    }

    protected void commit(Xid xid, boolean onePhase) throws XAException {

	int flags = 0;
	// 0x4000 << 16 = 0x40000000, the same value as XAResource.TMONEPHASE.
	if ( onePhase ) flags = 0x4000 << 16;
	executeXaRpc(XA_COMMIT,xid,flags);
	if (isServer7) unenlist();
    }

    protected void rollback(Xid xid) throws XAException {

	executeXaRpc(XA_ROLLBACK,xid,0);
	if (isServer7 ) unenlist();
    }

    protected void forget(Xid xid) throws XAException {
	executeXaRpc(XA_FORGET,xid,0);
	if (isServer7) unenlist();
    }

    protected Xid[] recover(int flags) throws XAException {

	// Each xid is 6 header bytes plus gtrid and bqual. For example, 01 00 00 00 03 02 followed by
	// 3 gtrid bytes and 2 bqual bytes is 11 bytes, with formatId 1.
	executeXaRpc(XA_RECOVER,null,flags);

	// Each xid is serialized as: little-endian format id, gtrid length, bqual length, gtrid, bqual
	int tgtIdx = 0;
	BaseXid[] xids = new BaseXid[nXids];
	for(int i=0;i < nXids;i++) {
	    int formatId = ((xidBytes[tgtIdx + 0] & 0xff) << 0) 
		+ ((xidBytes[tgtIdx + 1] & 0xff) << 8)
		+ ((xidBytes[tgtIdx + 2] & 0xff) << 16)
		+ ((xidBytes[tgtIdx + 3] & 0xff) << 24);
	    tgtIdx += 4;

	    // Lengths are read as signed bytes, so the values stay correct only up to 127. XA limits
	    // each length to 64.
	    int gtridLength = xidBytes[tgtIdx]; tgtIdx++;
	    int bqualLength = xidBytes[tgtIdx]; tgtIdx++;

	    byte[] gtrid = new byte[gtridLength];
	    byte[] bqual = new byte[bqualLength];

	    System.arraycopy(xidBytes,tgtIdx,gtrid,0,gtridLength);
	    tgtIdx += gtridLength;
	    System.arraycopy(xidBytes,tgtIdx,bqual,0,bqualLength);
	    tgtIdx += bqualLength;
	    
	    xids[i] = new BaseXid(formatId,gtrid,bqual);
	}
	return xids;
    }

    // timeout is passed to the start stored proc
    protected boolean setTransactionTimeout(int seconds) throws XAException {

	// Zero is accepted and passed unchanged to the start procedure.
	if ( seconds < 0 ) throw new
							 XAException(XAException.XAER_INVAL);

	timeout = seconds;
	return true;
    }

    protected int getTransactionTimeout() throws XAException {

		return timeout;
    }

    protected String getRmIdentification( ) throws XAException {

	String serverName = connectProps.get("serverName");
	String portNumber = connectProps.get("portNumber");
	String databaseName = connectProps.get("databaseName");

	// For example "host_1433_db". An unset property appears as "null".
	return serverName + "_" + portNumber + "_" + databaseName;
    }

    // For some actions we do not provide an Xid or flags
    private final int executeXaRpc(short actionId) throws XAException
    {
		return executeXaRpc(actionId, null,0);
    }

    // Runs the stored proc for the given action.
    // Returns the XA return code, an XAException is thrown if the return code indicates failure.
    private final int executeXaRpc(short actionId, Xid xid, int flags) throws XAException
    {
	int returnValue=0;
	// Cleared so that only an exception from this call is converted below.
	sqlEx = null;
	try {
	    CallableStatement cstmt = callableStatements[actionId];
	    cstmt.registerOutParameter(1, java.sql.Types.INTEGER);

	    switch(actionId) {

	    case XA_START:
		// Get a cookie for enlisting the connection. Its an output parameter.
		cstmt.registerOutParameter(4, java.sql.Types.BINARY);
		cstmt.setInt(5,timeout); // XA timeout value

		// Pass the transaction group, or null if it is not set.
		if(connectProps.get("xaTransactionGroup") == null) {
		    cstmt.setNull(6, java.sql.Types.VARCHAR);
		    cstmt.setBytes(2, getXidBytes(xid));
		    cstmt.setInt(3, flags);
		} else {
		    cstmt.setString(6, connectProps.get("xaTransactionGroup"));
		    cstmt.setBytes(2, getXidBytes(xid));
		    cstmt.setInt(3, flags);
		}
		break;

	    case XA_END:
	    case XA_PREPARE:
	    case XA_COMMIT:
	    case XA_ROLLBACK:
	    case XA_FORGET:
		cstmt.setBytes(2, getXidBytes(xid));
		cstmt.setInt(3, flags);
		break;

	    case XA_RECOVER:
		// Recover parameters are 2 flags, 3 the serialized xids (output) and 4 the transaction
		// group.
		cstmt.setInt(2, flags);
		cstmt.registerOutParameter(3, java.sql.Types.BINARY);

		// Pass the transaction group, or null if it is not set.
		if(connectProps.get("xaTransactionGroup") == null) {
		    cstmt.setNull(4, java.sql.Types.VARCHAR);
		}
		else {
		    cstmt.setString(4, connectProps.get("xaTransactionGroup"));
		}
		break;
	    }

	    // Execute the statement.
	    cstmt.executeUpdate();

	    // Always retrieve the return code.
	    returnValue = cstmt.getInt(1);

	    switch(actionId) {
	    case XA_START:
		cookie=cstmt.getBytes(4);
		break;
	    case XA_RECOVER:
		// The return value is the number of xids
		nXids = returnValue;
		xidBytes = cstmt.getBytes(3);
		break;
	    }

	} catch(SQLException e) {
	    sqlEx = e;
	} finally {
	    if (sqlEx != null) {
		String sqlExMsg = sqlEx.getMessage();
		XAException xae = new XAException(sqlExMsg);
		// Extract the error code from the error message
		int ndx = sqlExMsg.indexOf("returns");
		if (ndx == -1) {
		    xae.errorCode=XAException.XAER_RMERR;

		} else {
		    xae.errorCode = Integer.parseInt(sqlExMsg.substring(ndx + 8));
		}
		throw xae;
	    }
	}

	// Verify the return value
	verifyReturnCode("",returnValue);

	return returnValue;
    }

    // Throws an XAException carrying the return code if it indicates failure.
    private final void verifyReturnCode(String msg, int retValue) throws XAException {

	// Every value at or above XA_OK (0) is success, including XA_RDONLY and a recover count. Only
	// a negative value becomes the exception's error code.
	if (retValue >= XAResource.XA_OK)
	  {
	    return;	    
	  }

	XAException xae1 = new XAException(msg);
	xae1.errorCode=retValue;
	throw xae1;
    }

    private byte[] getXidBytes(Xid xid) {

	int formatId = xid.getFormatId();
	byte[] gtrid = xid.getGlobalTransactionId();
	byte[] bqual = xid.getBranchQualifier();

	// The layout mirrors what recover() parses. For example, formatId 0x01020304 is stored as
	// bytes 04 03 02 01, then the two length bytes, then gtrid and bqual.
	byte[] xidBytes = new byte[6 + gtrid.length + bqual.length];

	xidBytes[0] = (byte) (formatId >>> 0 & 0xff);
	xidBytes[1] = (byte) (formatId >>> 8 & 0xff);
	xidBytes[2] = (byte) (formatId >>> 16 & 0xff);
	xidBytes[3] = (byte) (formatId >>> 24 & 0xff);
	xidBytes[4] = (byte) gtrid.length;
	xidBytes[5] = (byte) bqual.length;
	System.arraycopy(gtrid,0,xidBytes,6,gtrid.length);
	System.arraycopy(bqual,0,xidBytes,6 + gtrid.length,bqual.length);

	return xidBytes;
    }

    /** 
     * Enlist the user connection in the distributed transaction using the cookie from start
     */
    void enlist() throws XAException {

	// Locks the user connection so enlisting does not interleave with other code that synchronizes
	// on it.
	synchronized(connection) {
	    // Enlist if necessary.
	    if(enlisted) return;
	    // Get and save the current transaction isolation level of the user connection
	    try {
		// The isolation level is read before enlisting and reapplied afterwards, except when it is
		// SERIALIZABLE.
		int sqlIsolation = connection.getTransactionIsolation();

	    request.enlistConnection(cookie);
		if(sqlIsolation != Connection.TRANSACTION_SERIALIZABLE)
		    connection.setTransactionIsolation(sqlIsolation);
	    enlisted = true;
	    } catch (SQLException e) {
		XAException xae = new XAException(e.getMessage());
		xae.errorCode = XAException.XAER_RMERR;
		throw xae;
	    }
	}
    }

    /**
     * Unenlist the user connection from the distributed transaction
     */
    void unenlist() throws XAException
    {
		synchronized(connection)
		{
			try
			{
				// enlisted is cleared only when unenlisting succeeds.
				request.unenlistConnection();
				enlisted = false;
			}
			catch (SQLException e)
			{
				XAException xae = new XAException(e.getMessage());
				xae.errorCode = XAException.XAER_RMERR;
				throw xae;
			}
		}
    }
}
