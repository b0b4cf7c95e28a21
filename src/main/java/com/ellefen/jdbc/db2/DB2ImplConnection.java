/*
 * Implements a DB2 connection over DRDA on top of the shared base connection. open() must run
 * first: it reads the connect properties into fields, builds the communication object with its
 * reader, writer, transaction and login requests, logs in (rebuilding everything and retrying once
 * on error -1403), then checks the server kind and license and initialises the package manager.
 * Commit and rollback go through transactionRequest and then refresh package sections, while
 * endUnitOfWork walks the registered statements to free sections and mark cursors closed.
 * Savepoints, client-info registers, the alternate ID and auto-increment lookups each run as
 * one-off statements made by createImplStatement, which also registers them.
 */
package com.ellefen.jdbc.db2;

import com.ellefen.jdbc.base.BaseClassUtility;
import com.ellefen.jdbc.base.BaseColumn;
import com.ellefen.jdbc.base.BaseImplConnection;
import com.ellefen.jdbc.base.BaseImplResultSet;
import com.ellefen.jdbc.base.BaseImplStatement;
import com.ellefen.jdbc.base.BaseSQL;
import com.ellefen.jdbc.db2.drda.DRDAByteOrderedDataReader;
import com.ellefen.jdbc.db2.drda.DRDAByteOrderedDataWriter;
import com.ellefen.jdbc.db2.drda.DRDACancelRequest;
import com.ellefen.jdbc.db2.drda.DRDACommunication;
import com.ellefen.jdbc.db2.drda.DRDAConstants;
import com.ellefen.jdbc.db2.drda.DRDALoginRequest;
import com.ellefen.jdbc.db2.drda.DRDATransactionRequest;
import com.ellefen.util.UtilException;

import java.net.Socket;
import java.net.SocketException;
import java.sql.SQLException;
import java.util.LinkedList;

/**
	DB2ImplConnection extends BaseImplConnection
	with elements specific to DB2.
*/
public class DB2ImplConnection extends BaseImplConnection 
{
	private static String footprint = "$Revision:   3.65.1.1  $";
	public DRDAByteOrderedDataWriter dataWriter;
	public DRDAByteOrderedDataReader dataReader;
	public DRDACommunication comm;
	/**
	 * Set in open from whether databaseName was supplied, then checked against the server OS
	 * reported after login.
	 */
	private boolean isUDBCompatible;
	public DB2Connection db2Connection;
	/**
	 * Set true by open; on an XA connection commitTransaction and rollbackTransaction only send a
	 * request while this is true.
	 */
	public boolean inLocalTransaction;
	public boolean isXAImplConn;
	DRDACancelRequest cancelRequest;
	public byte[] cancelToken;
	/**
	 * Every statement created by createImplStatement, newest first; endUnitOfWork walks it to free
	 * sections and close cursors.
	 */
	LinkedList implStatements;
	/**
	 * Copied from host and port in open; setUpCancelRequest opens its separate connection to
	 * these.
	 */
	public String cancelHost;
	public String cancelPort;
	public String databaseName;
	public String addToCreateTable;
	public String collectionId;
	public String packageCollection;
	public String dynSectionsString;
	/**
	 * JDBC isolation code; open starts it at 2 and setTransactionIsolation only stores it, nothing
	 * is sent to the server here.
	 */
	public int transactionIsolationLevel;
	public String grantee;
	public String grantExecute;
	public String replacePackage;
	public String packageOwner;
	public String defaultQualifier;
	public String user;
	public String password;
	public String host;
	public String port;
	public String holdCursor;
	public String stripNewlines;
	public String alternateID;
	public boolean holdCursorsOverCommit;
	public boolean catalogIncludesSynonyms;
	public String codePageOverride;
	public boolean batchPerformanceWorkaround;
	public String securityMechanism;
	public String charSetFor65535;
	public String catalogSchema;
	public boolean useCurrentSchema;
	/**
	 * Cleared by open for server types 1, 2, 3, 5 and 8; the setClient methods then skip the SQL
	 * but still return the truncated value.
	 */
	private boolean sendClientInfo = true;
	public boolean allowImplicitResultSetCloseForXA;
	public int resultSetMetaDataOptions = 0;
	public boolean enableCancelTimeout;
	/**
	 * Stays true unless the AutoCommitResults property is present.
	 */
	public boolean autoCommitResults = true;
	public boolean inAutoCommit;
	protected DRDATransactionRequest transactionRequest;
	public DRDALoginRequest loginRequest;
	/**
		Constructor
	*/
	public DB2ImplConnection(DB2Connection db2Connection)
	{
		// Quote character handed to every BaseSQL built by this class.
		quotingChar = '\'';
		this.db2Connection = db2Connection;
		// Created here so createImplStatement can register statements before and after open.
		implStatements = new LinkedList();
	}
	/**
		Returns the socket being used for queryTimeout
	*/
	public Socket getQueryTimeoutSocket()
	{
		// comm is only assigned in open, so this returns a usable socket only after open has run.
		return comm.socket;
	}

	public void open()
		throws SQLException
	{
		String tmpString;

		// Every open starts in auto-commit at read committed, whatever state an earlier open left
		// behind.
		inAutoCommit=true;
		transactionIsolationLevel=2; // read committed

		inLocalTransaction=true;
		isXAImplConn=isXAConnection;

		collectionId = connectProps.get("collectionId");
		packageCollection = connectProps.get("packageCollection");
		databaseName = connectProps.get("databaseName");
		addToCreateTable = connectProps.get("addtoCreateTable");
		dynSectionsString = connectProps.get("dynamicSections");
		grantee = connectProps.get("grantee");
		grantExecute = connectProps.get("grantExecute");
		replacePackage = connectProps.get("replacePackage");
		packageOwner = connectProps.get("packageOwner");
		defaultQualifier = connectProps.get("defaultQualifier");
		user = connectProps.get("user");
		password = connectProps.get("password");
		host = connectProps.get("serverName");
		port = connectProps.get("portNumber");
		// The cancel connection targets the same server unless cancelHost or cancelPort is changed
		// before setUpCancelRequest.
		cancelHost = host;
		cancelPort = port;

		holdCursor = connectProps.get("withholdcursors");
		stripNewlines = connectProps.get("stripNewlines");
		alternateID = connectProps.get("alternateID");
		securityMechanism = connectProps.get("securityMechanism");
		charSetFor65535 = connectProps.get("charSetFor65535");
		// new Boolean(String) yields true only for "true" in any case, so an absent property gives
		// false.
		catalogIncludesSynonyms = new Boolean(connectProps.get("catalogIncludesSynonyms")).booleanValue();
		codePageOverride = connectProps.get("codePageOverride");
		catalogSchema = connectProps.get("catalogSchema");
		useCurrentSchema = new Boolean(connectProps.get("useCurrentSchema")).booleanValue();
		enableCancelTimeout = new Boolean(connectProps.get("enableCancelTimeout")).booleanValue();
		allowImplicitResultSetCloseForXA = new Boolean(connectProps.get("allowImplicitResultSetCloseForXA")).booleanValue();
		tmpString = connectProps.get("AutoCommitResults");
		if(tmpString != null)
			autoCommitResults = new Boolean(tmpString).booleanValue();

		// The property must be present and numeric, otherwise Integer.parseInt throws
		// NumberFormatException.
		resultSetMetaDataOptions = Integer.parseInt(connectProps.get("resultsetMetaDataOptions"));
		// Resolves the package collection: collectionId null with packageCollection "abc" gives
		// "ABC"; packageCollection at the default with collectionId set to something else keeps
		// collectionId as given; in any other case packageCollection upper-cased wins.
		// packageCollection must be non-null on the first and last branches.
		if (collectionId == null)//This is if the collectionID property was never set, the collectionID == packageCollection
			collectionId = packageCollection.toUpperCase();
		else if(packageCollection.equalsIgnoreCase(DRDAConstants.DEFAULT_COLLECTION_ID_PROP) && collectionId != null && !collectionId.equalsIgnoreCase(DRDAConstants.DEFAULT_COLLECTION_ID_PROP) )
		{	//This is the case where the packageCollection has not been set, and the collectionID has been set, in this case the collectionID will be used
			//so do not override the collectionID with the packageCollection
			collectionId.toUpperCase();			
		}
		else //Both the collectionID and the packageCollection have been set: the packageCollection overrides the collectionID.
			collectionId = packageCollection.toUpperCase();
		// Only when the base utility exposes these options are they read from properties;
		// otherwise batching uses no workaround and cursors are always held over commit.
		if(BaseClassUtility.exposeCtsIncompatibleOptions())
		{
			batchPerformanceWorkaround = new Boolean(connectProps.get("batchPerformanceWorkaround")).booleanValue();
			holdCursorsOverCommit = new Boolean(holdCursor).booleanValue();
		}else
		{
			batchPerformanceWorkaround = false;
			holdCursorsOverCommit = true;
		}
		
		if (addToCreateTable != null)
			addToCreateTable.toUpperCase();

		// Validate parameters here
		if (user.length() == 0)
			throw exceptions.getException(7091);
		// An empty user or password is rejected before any network work; a null value fails in
		// length() with NullPointerException instead.
		if (password.length() == 0)
			throw exceptions.getException(7092);
		// Supplying databaseName marks the URL as UDB style; otherwise locationName is required,
		// upper-cased, and marks it as the other style.
		if (databaseName != null)
		{
			databaseName.toUpperCase();
			isUDBCompatible=true;  // this will be checked again in a moment
		}
		else
		{
			databaseName = connectProps.get("locationName");
			if (databaseName == null)
				throw exceptions.getException(7083);
			else
				databaseName = databaseName.toUpperCase();
			isUDBCompatible=false; // this will be checked again in a moment
		}
		
		//Create the main DRDA communication object
		comm = new DRDACommunication(this, host, port, exceptions);
		// Runs before the writer is built, because the writer takes
		// comm.defaultCCSIDTransliterator.
		comm.setClientSideTransliteration();
		//Create the main DRDA reader and writer
		dataWriter = new DRDAByteOrderedDataWriter(comm, comm.defaultCCSIDTransliterator);
		// Writer and reader both use big-endian byte order for the DRDA stream.
		dataWriter.setToBigEndian();
		dataReader = comm.createReader();
		dataReader.setToBigEndian();
		// The transaction and login requests share this comm, reader and writer, so the retry
		// below rebuilds all of them together.
		transactionRequest = new DRDATransactionRequest(this, comm, dataReader, dataWriter);	
		loginRequest = new DRDALoginRequest(this,comm,dataReader,dataWriter);
		loginRequest.setSecurityMechanism(securityMechanism);
		// The transaction manager flag must be set before submitRequest so the login carries it.
		if (isXAConnection)
			loginRequest.useTXNMGR = true;

		try
		{
			// Submit then read the reply; processReply adds server warnings to the connection's
			// warnings.
			loginRequest.submitRequest();
			loginRequest.processReply(warnings);
		}
		catch (SQLException e)
		{
			// On error -1403 the login is retried over a new communication object
			try
			{
				// An XA login against a server without XA, for any error but -1403, becomes error
				// 7094 unless the server is at SQLAM level 7 or above with no release level or one
				// starting SQL08 or DSN08; for example level 7 with "DSN08..." rethrows the
				// original error.
				if (isXAConnection && !comm.supportsXA && e.getErrorCode()!= -1403)
				{
					// Servers at SQLAM level 7 or higher with an unknown or version 8 release level rethrow the original error
					if (comm.SQLAMLevel >= 7 && (comm.ServerReleaseLevel == null || comm.ServerReleaseLevel.startsWith("SQL08") || comm.ServerReleaseLevel.startsWith("DSN08")))
					{
						throw e;
					}
					throw comm.exceptions.getException(7094);
				}
				else if (e.getErrorCode() != -1403)
					throw e;
				else
				{
					// create a new comm.
					comm = new DRDACommunication(this, host, port, exceptions);
					comm.setClientSideTransliteration();
					dataWriter = new DRDAByteOrderedDataWriter(comm, comm.defaultCCSIDTransliterator);
					dataWriter.setToBigEndian();
					dataReader = comm.createReader();
					dataReader.setToBigEndian();
					transactionRequest = new DRDATransactionRequest(this, comm, dataReader, dataWriter);	
					loginRequest = new DRDALoginRequest(this,comm,dataReader,dataWriter);
					loginRequest.setSecurityMechanism(securityMechanism);
					if (isXAConnection)
						loginRequest.useTXNMGR = true;
					// The second login attempt is the last one; any failure here propagates.
					loginRequest.submitRequest();
					loginRequest.processReply(warnings);
				}
			}
			catch (NullPointerException npe)
			{
				// A NullPointerException while handling the failure surfaces the original login
				// error instead.
				throw e;
			}
		}
		//Get the actual server information.
		comm.setServerInfo();
		//Reject a URL that does not match the kind of server connected to
		if (isUDBCompatible && (comm.serverOS == 8 || comm.serverOS == 3) )
			throw exceptions.getException(7096);
		else if (!isUDBCompatible && (comm.serverOS == 2 || comm.serverOS == 6 || comm.serverOS == 4 || comm.serverOS == 1 || comm.serverOS == 5))
			throw exceptions.getException(7097);
		// Checked again after setServerInfo, so an XA connection whose login succeeded still fails
		// with 7094 if the server lacks XA.
		if (isXAConnection && !comm.supportsXA)
		{
			throw comm.exceptions.getException(7094);
		}
		// SQLAM levels are adjusted after server info is known and before the license check and
		// package setup use comm.
		comm.fixSQLAMLevels();

		//Check the license.
		checkLicense();
		// The package manager starts only after login, server checks and license all pass.
		comm.packageManager.initialize(loginRequest);
		// Server OS 3 sets CURRENT SQLID, others CURRENT SCHEMA; the value is upper-cased and
		// single quotes are doubled, so o'brien becomes 'O''BRIEN'.
		if (alternateID != null)
		{
			// execute SQLID or SCHEMA
			if (comm.serverOS ==3)
			{
				String tempSQL = new String("SET CURRENT SQLID = '" + alternateID.toUpperCase().replace("'", "''") + "'");
				DB2ImplStatement tempImplStatement = 
					(DB2ImplStatement)createImplStatement(1000, 1003);
				tempImplStatement.setup(this, warnings);
				tempImplStatement.setSQL(new BaseSQL(tempSQL, 0, quotingChar,
					new DB2EscapeTranslator(this), exceptions ));
				// The statement is not closed here and stays registered in implStatements.
				tempImplStatement.execute();
				tempImplStatement.getNextResultType();
			}
			else
			{
				String tempSQL = new String("SET CURRENT SCHEMA = '" + alternateID.toUpperCase().replace("'", "''") + "'");
				DB2ImplStatement tempImplStatement = 
					(DB2ImplStatement)createImplStatement(1000, 1003);
				tempImplStatement.setup(this, warnings);
				tempImplStatement.setSQL(new BaseSQL(tempSQL, 0, quotingChar,
					new DB2EscapeTranslator(this), exceptions ));
				tempImplStatement.execute();
				tempImplStatement.getNextResultType();
			}
		}
		// Server types listed here never receive SET CLIENT statements from the setClient methods.
		if (comm.serverType == 5 ||
			comm.serverType == 2 ||
			comm.serverType == 3 ||
			comm.serverType == 1 ||
			comm.serverType == 5 ||
			comm.serverType == 8)
			sendClientInfo = false;
	}
	
	public void setUpCancelRequest()
		throws SQLException
	{
		// Cancels use their own communication object, reader and writer, separate from the main
		// connection's.
		DRDACommunication tempComm = new DRDACommunication(this, cancelHost, cancelPort, exceptions);
		tempComm.setClientSideTransliteration();
		//Create the cancel DRDA reader and writer
		DRDAByteOrderedDataWriter tempDataWriter = new DRDAByteOrderedDataWriter(tempComm, tempComm.defaultCCSIDTransliterator);
		tempDataWriter.setToBigEndian();
		DRDAByteOrderedDataReader tempDataReader = tempComm.createReader();
		tempDataReader.setToBigEndian();
		cancelRequest = new DRDACancelRequest(this,tempComm,tempDataReader,tempDataWriter);
		// With enableCancelTimeout the cancel socket copies the main socket's read timeout; comm
		// must already exist, so open has to run first.
		if (enableCancelTimeout)
		{
			try {
				tempComm.getSocket().setSoTimeout(comm.getSocket().getSoTimeout());
			} catch (SocketException e) {
				throw exceptions.getException(e);
			}
		}
	}

	protected void checkLicense() throws SQLException
	{
		Object db2License;
		int allowWhichConnectionType;
		try 
		{
			// Loaded by name; if the class is absent no restriction applies, while instantiation
			// or access failures become SQLExceptions.
			db2License = Class.forName("com.ellefen.jdbc.db2.DB2License").newInstance();
			if (db2License != null)
			{
				allowWhichConnectionType = 
					((DB2License)db2License).getConnectionType();
				// A UDB-only license rejects server OS 8 or 3, an MVS-only license rejects every
				// other OS, both with SQLState 57015 and vendor code -923; other license types
				// pass.
				if (allowWhichConnectionType == DB2License.CONNECT_TO_UDB)
				{
	                if (comm.serverOS == 8 || comm.serverOS == 3)
	                	throw exceptions.getException(7042, null, "57015", -923); 
				}
				else if (allowWhichConnectionType == DB2License.CONNECT_TO_MVS)
	                if (comm.serverOS != 8 && comm.serverOS != 3)
	                	throw exceptions.getException(7042, null, "57015", -923); 
			}			
		} 
		catch (ClassNotFoundException cnfe) {}  	// No license: this is ok 
		catch (InstantiationException ie) 
		{
			throw exceptions.getException(ie);
		} 
		catch ( IllegalAccessException iae) 
		{
			throw exceptions.getException(iae);
		}
	}
	protected void startManualTransactionMode() throws SQLException
	{
		inAutoCommit=false;
	}
	/**
	 * Commits before returning to auto-commit; if the commit throws, inAutoCommit stays false.
	 */
	protected void stopManualTransactionMode() throws SQLException
	{
		commitTransaction();
		inAutoCommit=true;
	}
	/**
	 * XA with a local transaction uses commitXA on the beta path or request code 1 otherwise;
	 * non-XA always uses code 1; XA outside a local transaction sends nothing. Package sections
	 * are refreshed in every case.
	 */
	protected void commitTransaction() throws SQLException
	{
		if (isXAConnection && inLocalTransaction)
		{
			if (comm.useBetaXAImplementation) 
			{
				transactionRequest.commitXA();
				transactionRequest.submitRequest();
				transactionRequest.processReply(warnings);
			}
			else
			{
				transactionRequest.submitRequest(1);
				transactionRequest.processReply(warnings);
			}
		}
		else if (!isXAConnection)
		{
			transactionRequest.submitRequest(1);
			transactionRequest.processReply(warnings);
		}
	
		comm.packageManager.updatePackageSections();
	}
	/**
	 * Mirrors commitTransaction with rollBackXA on the beta path and request code 2 otherwise.
	 */
	protected void rollbackTransaction() throws SQLException
	{
		if (isXAConnection && inLocalTransaction)
		{
			if (comm.useBetaXAImplementation) 
			{
				transactionRequest.rollBackXA();
				transactionRequest.submitRequest();
				transactionRequest.processReply(warnings);
			}
			else
			{
				transactionRequest.submitRequest(2);
				transactionRequest.processReply(warnings);
			}
		}
		else if (!isXAConnection)
		{
			transactionRequest.submitRequest(2);
			transactionRequest.processReply(warnings);
		}

		comm.packageManager.updatePackageSections();
	}
	public void endUnitOfWork(int conversionMode) throws SQLException
	{
		// Called before any statement exists the list may be empty; null is checked as well.
		if (implStatements == null)
		{
			return;	// Statements do not exist to end
		}
		// The size is read once; the list is ordered newest first.
		int numStmts = implStatements.size();
		for (int i = 0; i < numStmts; i++)
		{
			DB2ImplStatement implStatement = (DB2ImplStatement) implStatements.get(i);
			// Only statements that are neither cursor selects nor stored procedures and have no
			// queued parameter sets give back their package section, and their token's section
			// number is then reset to 0.
			if (implStatement.isCursorSelect)
			{
				// Cursor selects keep their section.
			}
			else if (implStatement.isStoredProc)
			{
				// Stored procedures keep their section.
			}
			else if (implStatement.isParameterSetsEmpty())
			{
				// Only free the section if there are no parameters waiting to
				// be executed yet.
				comm.packageManager.freeThisSectionNumber(implStatement.packageConsistencyToken);
				if (implStatement.packageConsistencyToken != null)
					implStatement.packageConsistencyToken.sectionNumber = 0;
			}
			else
			{
				// Pending parameter sets: leave the statement as it is.
			}
			// Mark cursors that are not held open across the end of the unit
			// of work as closed, for the statement and its result sets.
			if (implStatement.request != null)
			{
				// For a cursor not held open, copying its held flag (false) closes it and clears
				// moreData; result sets copy their own held flag, so a result set marked held
				// stays open. A single resultSet takes precedence over resultSetArray.
				if (implStatement.request.isCursorHeldOpen == false)
				{
					implStatement.request.isCursorOpen 
						= implStatement.request.isCursorHeldOpen;
					implStatement.request.moreData 
						= implStatement.request.isCursorHeldOpen;
					if (implStatement.resultSet != null)
					{
						implStatement.resultSet.request.isCursorOpen 
							= implStatement.resultSet.request.isCursorHeldOpen;
						implStatement.resultSet.request.moreData 
							= implStatement.resultSet.request.isCursorHeldOpen;
					}
					else if (implStatement.resultSetArray != null)
						for (int j = 0; j < implStatement.request.numResultSets; j++)
						{
							implStatement.resultSetArray[j].request.isCursorOpen = implStatement.resultSetArray[j].request.isCursorHeldOpen;
							implStatement.resultSetArray[j].request.moreData = implStatement.resultSetArray[j].request.isCursorHeldOpen;
						}
				}
				// For server type 5, a unit of work ended with mode 2 closes
				// all cursors.
				if ((comm.serverType == 5)&&
					(conversionMode == 2)&&
					(implStatement.request != null))
				{
					// For server type 5 with conversion mode 2, every cursor is closed regardless
					// of its held flag.
					implStatement.request.isCursorOpen = false;
					implStatement.request.moreData = false;
					if (implStatement.resultSet != null)
					{
						implStatement.resultSet.request.isCursorOpen = false;
						implStatement.resultSet.request.moreData = false;
					}
					else if (implStatement.resultSetArray != null)
						for (int j = 0; j < implStatement.request.numResultSets; j++)
						{
							implStatement.resultSetArray[j].request.isCursorOpen = false;
							implStatement.resultSetArray[j].request.moreData = false;
						}
				}
			}
		}
	}
	/**
	 * Each statement gets its own reader but shares the connection's writer. New statements go to
	 * the front of implStatements, so endUnitOfWork sees the newest first.
	 */
	protected BaseImplStatement createImplStatement(int resultSetType, int resultSetConcurrency) throws SQLException
	{
		DB2ImplStatement statement = new DB2ImplStatement(this, resultSetType, resultSetConcurrency, exceptions);
		// Holdability follows holdCursorsOverCommit; each statement reads through its own
		// big-endian reader from comm but writes through the shared writer.
		statement.setCursorHoldability(Boolean.valueOf(holdCursorsOverCommit));
		statement.setAddToCreateTable(addToCreateTable);
		DRDAByteOrderedDataReader tempDataReader = comm.createReader();
		tempDataReader.setToBigEndian();
		statement.setReader(tempDataReader);
		statement.setWriter(dataWriter);
		implStatements.addFirst(statement);
		return statement;
	}
	protected int getTransactionIsolation() throws SQLException
	{
		return transactionIsolationLevel;
	}
	protected void setTransactionIsolation(int level) throws SQLException
	{
		// Values are JDBC isolation codes; for example 4 is stored as repeatable read.
		switch (level)
		{
		case 8:  // serializable
		case 4:  // repeatable read
		case 2:  // read committed
		case 1:  // read uncommitted
			transactionIsolationLevel = level;
			break;
		// 0 is accepted only on server OS 8 and is not stored, so getTransactionIsolation keeps
		// returning the previous level.
		case 0: // none
			if (comm.serverOS != 8)	
				throw exceptions.getException(7072, 
							new String [] {Integer.toString(level)});
			break;
		// Any other code, such as 3, raises 7072 with the level as its argument.
		default:
			throw exceptions.getException(7072, 
						new String [] {Integer.toString(level)});
		}
	}
	/**
	 * Closes the main and cancel readers and writers before the communication object; a
	 * UtilException is converted and comm.close is then skipped.
	 */
	public void close() throws SQLException
	{
		try
		{		
			if ( dataReader != null ) dataReader.close();
			if ( dataWriter != null ) dataWriter.close();
			if ( cancelRequest!= null ){
				if ( cancelRequest.reader != null )cancelRequest.reader.close();
				if ( cancelRequest.writer != null ) cancelRequest.writer.close();
			}
		}
		catch(UtilException ue)
		{
			throw exceptions.getException(ue);				
		}
		comm.close();
	}	
	/**
	 * Commits any open work, then resets the transliterator pool for reuse of the connection.
	 */
	public void reset()
		throws SQLException
	{
		commitTransaction();
		comm.transliteratorPool.reset();
	}
	public boolean isUDBCompatible()
	{
		return isUDBCompatible;
	}
	/**
	 * The name is inserted as given, without quoting; open cursors are kept on rollback to this
	 * savepoint.
	 */
	protected void setSavepoint(String str) throws SQLException
	{
		String tempSQL = new String("SAVEPOINT " + str + " ON ROLLBACK RETAIN CURSORS");
		DB2ImplStatement tempImplStatement = 
			(DB2ImplStatement)createImplStatement(1000, 1003);
		tempImplStatement.setup(this, warnings);
		tempImplStatement.setSQL(new BaseSQL(tempSQL, 0, quotingChar,
			null, exceptions ));
		tempImplStatement.execute();
		tempImplStatement.getNextResultType();
	}
	//Only server type 9 needs an explicit release
	protected void implicitReleaseSavepoint(String str) throws SQLException
	{
		// Only server type 9 is sent the RELEASE; on every other type this does nothing.
		if (comm.serverType == 9)
		{
			String tempSQL = new String("RELEASE SAVEPOINT " + str);
			DB2ImplStatement tempImplStatement = 
				(DB2ImplStatement)createImplStatement(1000, 1003);
			tempImplStatement.setup(this, warnings);
			tempImplStatement.setSQL(new BaseSQL(tempSQL, 0, quotingChar,
				null, exceptions ));
			tempImplStatement.execute();
			tempImplStatement.getNextResultType();
		}
	}
	protected void releaseSavepoint(String str) throws SQLException
	{
		String tempSQL = new String("RELEASE SAVEPOINT " + str);
		DB2ImplStatement tempImplStatement = 
			(DB2ImplStatement)createImplStatement(1000, 1003);
		tempImplStatement.setup(this, warnings);
		tempImplStatement.setSQL(new BaseSQL(tempSQL, 0, quotingChar,
			null, exceptions ));
		tempImplStatement.execute();
		tempImplStatement.getNextResultType();
	}
	/**
	 * Overload of rollbackTransaction that rolls back to a named savepoint rather than the whole
	 * unit of work.
	 */
	protected void rollbackTransaction(String str) throws SQLException
	{
		String tempSQL = new String("ROLLBACK TO SAVEPOINT " + str);
		DB2ImplStatement tempImplStatement = 
			(DB2ImplStatement)createImplStatement(1000, 1003);
		tempImplStatement.setup(this, warnings);
		tempImplStatement.setSQL(new BaseSQL(tempSQL, 0, quotingChar,
			null, exceptions ));
		tempImplStatement.execute();
		tempImplStatement.getNextResultType();
	}
	public String getCatalog() throws SQLException
	{
		return databaseName;
	}
	public boolean supportsCancel()
	{
		return comm.supportsCancel;
	}
	public boolean supportsSelectStarCommaColumn()
	{
		// This indicates whether or not the <select list> preceding the <lead-in string> of the SQL_Text shall consist of only a single asterisk (which can be interpreted as "all columns"), or additionally, a comma and a column name.
		return false;
	}
	public int getEmptyRowInsertSyntax()
	{
		return 4;
	}
	/**
		Query timeout is not supported by this connection.
		@return false
	 */
	public boolean supportsQueryTimeout()
	{
		return false;
	}
	protected void fixupAutoIncrement(BaseColumn col) throws SQLException
	{
		// Marks the column as autoincrement from the catalog's SYSCOLUMNS entry.
		// Nothing is looked up for server OS 8.
		if (col.tableName != null && comm.serverOS!= 8)
		{
			// Starts empty so a missing catalog row leaves the column not auto-increment.
			String defaultValue = ""; //We must initialize in order for this to work
			// Server OS 3 reads SYSCOLUMNS.DEFAULT and accepts A, D or Y; others read GENERATED
			// and accept A or D; matching ignores case, so "a" counts.
			if (comm.serverOS== 3)
			{
				// Server OS 3 keeps the flag in the DEFAULT column; "Y" also counts as generated
				String tempSQL = "SELECT " + "DEFAULT" + " FROM SYSIBM.SYSCOLUMNS WHERE TBNAME='" + col.tableName.toUpperCase().replace("'", "''") + "'" + "AND NAME='" + col.name.toUpperCase().replace("'", "''") + "'"; //$NON-NLS-1$ //$NON-NLS-3$ //$NON-NLS-2$
				DB2ImplStatement tempImplStatement = 
					(DB2ImplStatement)createImplStatement(1000, 1003);
				tempImplStatement.setup(this, warnings);	
				tempImplStatement.setSQL(new BaseSQL(tempSQL, 0, quotingChar,
						new DB2EscapeTranslator(this), exceptions ));			
				tempImplStatement.execute();
				tempImplStatement.getNextResultType();
				BaseImplResultSet tempResultSet= tempImplStatement.getNextResultSet();
				tempResultSet.setImplStatement(tempImplStatement);
				tempResultSet.setWarnings(warnings);
				// Only the first row is read, and only its first column.
				if (tempResultSet.fetchAtPosition(0))
				{
					defaultValue = tempResultSet.getData(1, 1).getString(-1,exceptions);
				}
				// Unlike the other one-off statements, this lookup closes its result set and
				// statement.
				tempResultSet.close();
				tempImplStatement.close();
				if (defaultValue.equalsIgnoreCase("A") || defaultValue.equalsIgnoreCase("D") || defaultValue.equalsIgnoreCase("Y") )
					col.isAutoIncrement = true;
			}
			else
			{
				String tempSQL = "SELECT "+ "GENERATED" + " FROM SYSIBM.SYSCOLUMNS WHERE TBNAME='" + col.tableName.toUpperCase().replace("'", "''") + "'" + "AND NAME='" + col.name.toUpperCase().replace("'", "''") + "'"; //$NON-NLS-1$ //$NON-NLS-3$ //$NON-NLS-2$
				DB2ImplStatement tempImplStatement = 
					(DB2ImplStatement)createImplStatement(1000, 1003);
				tempImplStatement.setup(this, warnings);
				tempImplStatement.setSQL(new BaseSQL(tempSQL, 0, quotingChar, new DB2EscapeTranslator(this), exceptions ));
				tempImplStatement.execute();
				tempImplStatement.getNextResultType();		
				BaseImplResultSet tempResultSet= tempImplStatement.getNextResultSet();
				tempResultSet.setImplStatement(tempImplStatement);
				tempResultSet.setWarnings(warnings);
				if (tempResultSet.fetchAtPosition(0))
				{
					defaultValue = tempResultSet.getData(1, 1).getString(-1,exceptions);
				}
				tempResultSet.close();
				tempImplStatement.close();	
				if(defaultValue.equalsIgnoreCase("A") || defaultValue.equalsIgnoreCase("D"))
					col.isAutoIncrement = true;
			}
		}
	}
	protected String setClientApplicationName(String str) throws SQLException {
		// Values over 255 characters are cut to the first 255, and the cut value is returned even
		// when nothing is sent or the SQL fails.
		if (str.length() > 255) //This should be a system constant
			str = str.substring(0,255);
		// Failures while setting the special register are ignored.
		if(sendClientInfo) {
			try {
				String tempSQL = new String("SET CLIENT APPLNAME '" + str.replace("'", "''") + "'");
				DB2ImplStatement tempImplStatement = 
					(DB2ImplStatement)createImplStatement(1000, 1003);
				tempImplStatement.setup(this, warnings);
				// Flagged as a special-register statement before the SQL is set and executed.
				tempImplStatement.settingSpecialRegister = true;
				tempImplStatement.setSQL(new BaseSQL(tempSQL, 0, quotingChar,
				null, exceptions ));
				tempImplStatement.execute();
				tempImplStatement.getNextResultType();
			}
			catch (SQLException e)
			{}
		}
		return str;
	}
	protected String setClientHostName(String str) throws SQLException {
		// Same truncation as the application name: a 300-character host name returns its first 255
		// characters.
		if (str.length() > 255) //This should be a system constant
			str = str.substring(0,255);
		// Failures while setting the special register are ignored.
		if(sendClientInfo) {
			try {
				String tempSQL = new String("SET CLIENT WRKSTNNAME '" + str.replace("'", "''") + "'");
				DB2ImplStatement tempImplStatement = 
					(DB2ImplStatement)createImplStatement(1000, 1003);
				tempImplStatement.setup(this, warnings);
				tempImplStatement.settingSpecialRegister = true;		
				tempImplStatement.setSQL(new BaseSQL(tempSQL, 0, quotingChar,
					null, exceptions ));
				tempImplStatement.execute();
				tempImplStatement.getNextResultType();
			} 
			catch (SQLException e)
		    {}
		}
		return str;
	}
	protected String setClientUser(String str) throws SQLException {
		// Same 255-character cut; quotes in the user ID are doubled before it goes into the
		// literal.
		if (str.length() > 255) //This should be a system constant
			str = str.substring(0,255);
		// Failures while setting the special register are ignored.
		if(sendClientInfo) {
			try {
				String tempSQL = new String("SET CLIENT USERID '" + str.replace("'", "''") + "'");
				DB2ImplStatement tempImplStatement = 
					(DB2ImplStatement)createImplStatement(1000, 1003);				
				tempImplStatement.setup(this, warnings);
				tempImplStatement.settingSpecialRegister = true;
				tempImplStatement.setSQL(new BaseSQL(tempSQL, 0, quotingChar,
					null, exceptions ));
				tempImplStatement.execute();
				tempImplStatement.getNextResultType();
			} 
			catch (SQLException e)
		    {}
		}
		return str;
	}
	protected String setClientAccountingInfo(String str) throws SQLException {
		// Same 255-character cut and quote doubling, with errors from SET CLIENT ACCTNG swallowed.
		if (str.length() > 255) //This should be a system constant
			str = str.substring(0,255);
		// Failures while setting the special register are ignored.
		if(sendClientInfo) {
			try {
				String tempSQL = new String("SET CLIENT ACCTNG '" + str.replace("'", "''") + "'");
				DB2ImplStatement tempImplStatement = 
					(DB2ImplStatement)createImplStatement(1000, 1003);			
				tempImplStatement.setup(this, warnings);
				tempImplStatement.settingSpecialRegister = true;
				tempImplStatement.setSQL(new BaseSQL(tempSQL, 0, quotingChar,
					null, exceptions ));
				tempImplStatement.execute();
				tempImplStatement.getNextResultType();
			} 
			catch (SQLException e)
		    {}
		}
		return str;
	}
}
