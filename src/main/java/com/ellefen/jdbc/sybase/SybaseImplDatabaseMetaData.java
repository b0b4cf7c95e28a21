/*
 * Supplies JDBC database metadata for a connection, partly from fixed values and partly from
 * catalog stored procedures run on the server. setup() must run first: it sets the fixed
 * capability flags, limits and function lists, and derives the major and minor version from the
 * connection's server version. Server-reported values arrive later, when
 * initializeNonResultSetMetaData() calls processServerInfo(), which reads sp_server_info rows and
 * maps each attribute id to an inherited field. getResultSetSQL() turns a function id and its
 * filter restrictions into a stored-procedure call or query, quoting arguments through
 * valueOfDatabaseMetaDataParam() and prefixing catalogs through formatCatalogQualifier(), then
 * removes the restrictions it has passed on. getTypeInfo() reads sp_datatype_info, adjusts several
 * types, adds date and time entries cached in static fields, and orders the list by a fixed array
 * of type names.
 */
package com.ellefen.jdbc.sybase;

import com.ellefen.jdbc.base.BaseConnection;
import com.ellefen.jdbc.base.BaseConnectionProperties;
import com.ellefen.jdbc.base.BaseImplDatabaseMetaData;
import com.ellefen.jdbc.base.BaseResultSetFilterDescriptor;
import com.ellefen.jdbc.base.BaseResultSetSortDescriptor;
import com.ellefen.jdbc.base.BaseTableTypes;
import com.ellefen.jdbc.base.BaseTypeInfo;
import com.ellefen.jdbc.base.BaseTypeInfos;
import com.ellefen.jdbc.sybase.tds.SybaseTDSExecuteRequest;
import com.ellefen.util.UtilDebug;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

public class SybaseImplDatabaseMetaData extends BaseImplDatabaseMetaData
{
   private static String footprint = "$Revision:   3.34.1.0  $";

   /**
    * Attribute ids as they arrive in the first column of each sp_server_info row;
    * processServerInfo() switches on them and ignores any id that has no case.
    */
   public static final int DBMS_NAME = 1;
   public static final int DBMS_VER = 2;
   public static final int DB_NAME = 6;
   public static final int OWNER_TERM = 10;
   public static final int TABLE_TERM = 11;
   public static final int MAX_OWNER_NAME_LENGTH = 12;
   public static final int TABLE_LENGTH = 13;
   public static final int MAX_QUAL_LENGTH = 14;
   public static final int COLUMN_LENGTH = 15;
   public static final int IDENTIFIER_CASE = 16;
   public static final int TX_ISOLATION = 17;
   public static final int COLLATION_SEQ = 18;
   public static final int SAVEPOINT_SUPPORT = 19;
   public static final int MULTI_RESULT_SETS = 20;
   public static final int ACCESSIBLE_TABLES = 22;
   public static final int USERID_LENGTH = 100;
   public static final int QUALIFIER_TERM = 101;
   public static final int NAMED_TRANSACTIONS = 102;
   public static final int SPROC_AS_LANGUAGE = 103;
   /**
    * Holds the same value as SPROC_AS_LANGUAGE, so the switch in processServerInfo() can carry
    * only one case label for it, and it uses REMOTE_SPROC.
    */
   public static final int REMOTE_SPROC = 103;
   public static final int ACCESSIBLE_SPROC = 104;
   public static final int MAX_INDEX_COLS = 105;
   public static final int RENAME_TABLE = 106;
   public static final int RENAME_COLUMN = 107;
   public static final int DROP_COLUMN = 108;
   public static final int INCREASE_COLUMN_LENGTH = 109;
   public static final int DDL_IN_TRANSACTION = 110;
   public static final int DESCENDING_INDEXES = 111;
   public static final int SP_RENAME = 112;
   public static final int SYS_SPROC_VERSION = 500;

    /**
     * One shared zero used for the max* limits; under JDBC a zero limit means there is no limit or
     * it is not known.
     */
    static final Integer IntegerZero = new Integer(0);

    /**
     * Static and shared by every instance; setup() sets it to null, while getTypeInfo() builds its
     * result in a local variable of the same name.
     */
    static BaseTypeInfos typeInfos = null;
    
    /**
     * Expected order of type names for sortTypeInfo() when unichar types are off; its 25 entries
     * must equal the number of type entries getTypeInfo() ends up with.
     */
    private static final String[] typesForTDS = 
	{
	"bit", 
	"tinyint", 
	"image", 
	"timestamp", 
	"varbinary", 
	"binary", 
	"text", 
	"char",
	"nchar", 
	"numeric", 
	"decimal", 
	"money", 
	"smallmoney", 
	"int",
	"smallint", 
	"float", 
	"real", 
	"nvarchar",
	"sysname", 
	"varchar", 
	"date", 
	"time", 
	"datetime", 
	"smalldatetime", 
	"extended type"
	};
	
    /**
     * Same order as typesForTDS with unichar and univarchar added, 27 entries, chosen when the
     * connection reports unichar support.
     */
    private static final String[] typesForTDSUTF8 = 
	{
	"bit", 
	"tinyint", 
	"image", 
	"timestamp", 
	"varbinary", 
	"binary", 
	"text", 
	"char",
	"unichar",
	"nchar", 
	"numeric", 
	"decimal", 
	"money", 
	"smallmoney", 
	"int",
	"smallint", 
	"float", 
	"real", 
	"nvarchar",
	"sysname", 
	"varchar", 
	"univarchar",
	"date", 
	"time", 
	"datetime", 
	"smalldatetime", 
	"extended type"
	};

   /**
    * Synthesized date and time entries, built on first need in getTypeInfo() and then reused by
    * every later call on any instance.
    */
   static BaseTypeInfo dateTypeInfo = null;
   static BaseTypeInfo timeTypeInfo = null;
    
   /**
    * Connection properties; this class reads only the useAlternateMetaData entry, when building
    * the table-listing call.
    */
   private BaseConnectionProperties connectionProps = null;

    /**
     * Creates the metadata for a connection with the given properties.
     */
   public SybaseImplDatabaseMetaData(BaseConnectionProperties connectionProps) throws SQLException
   {
       this.connectionProps = connectionProps;
   }

   /**
    * Late initialisations.
    * Initialise older attributes and nullable attributes.
    *
    * @param connection An object reference to an instance that implements
    *        com.ellefen.jdbc.base.BaseConnection.
    *
    */
   public void setup(BaseConnection connection)
   throws SQLException
   {
      // The base setup runs first, and every field below is assigned after it returns, so these
      // assignments are the values the fields hold afterwards.
      super.setup(connection);

      isReadOnly = Boolean.FALSE;
      nullsAreSortedHigh = Boolean.FALSE;
      // Nulls sort low: only this flag of the four null-sorting flags is TRUE.
      nullsAreSortedLow = Boolean.TRUE;
      nullsAreSortedAtStart = Boolean.FALSE;
      nullsAreSortedAtEnd = Boolean.FALSE;
      nullPlusNonNullIsNull = Boolean.TRUE;

      storesUpperCaseIdentifiers = Boolean.FALSE;
      storesLowerCaseIdentifiers = Boolean.FALSE;
      storesUpperCaseQuotedIdentifiers = Boolean.FALSE;
      storesLowerCaseQuotedIdentifiers = Boolean.FALSE;

      // Comma-separated keyword list, as the JDBC getSQLKeywords() contract expects.
      SQLKeywords =
         new String(
            "arith_overflow,break,browse,bulk,char_convert,"+
            "checkpoint,clustered,commit,compute,"+
            "confirm,controlrow,data_pgs,database,dbcc,disk,dummy,"+
            "dump,endtran,errlvl,errorexit,exit,fillfactor,holdlock,"+
            "identity_insert,if,kill,lineno,load,mirror,mirrorexit,"+
            "noholdlock,nonclustered,numeric_truncation,offsets,once,"+
            "over,perm,permanent,plan,print,proc,processexit,"+
            "raiserror,read,readtext,reconfigure,replace,reserved_pgs,"+
            "return,role,rowcnt,rowcount,rule,save,setuser,"+
            "shared,shutdown,some,statistics,stripe,syb_identity,"+
            "syb_restree,syb_terminate,temp,textsize,tran,trigger,"+
            "truncate,tsequal,used_pgs,user_option,waitfor,"+
            "while,writetext");

      // The function lists below are comma-separated names, in the form the JDBC getXxxFunctions()
      // calls return.
      numericFunctions =
         new String(
            "abs,acos,asin,atan,atan2,ceiling,cos,cot,degrees,exp,floor,log," +
            "log10,mod,pi,power,radians,rand,round,sign,sin,sqrt,tan");

      stringFunctions =
         new String(
            "ascii,char,concat,difference,insert,left,length,lcase,locate,ltrim," +
            "repeat,right,rtrim,soundex,space,substring,ucase");

      systemFunctions = new String("database,ifnull,user");

      timeDateFunctions =
         new String(
            "dayname,dayofmonth,dayofweek,dayofyear,hour,minute,month," +
            "monthname,now,quarter,timestampadd,timestampdiff,second,week,year");

      supportsAlterTableWithAddColumn = Boolean.TRUE;

      supportsColumnAliasing = Boolean.TRUE;
      supportsTableCorrelationNames = Boolean.TRUE;
      supportsDifferentTableCorrelationNames = Boolean.FALSE;
      supportsExpressionsInOrderBy = Boolean.TRUE;
      supportsOrderByUnrelated = Boolean.FALSE;

      supportsGroupBy = Boolean.TRUE;
      supportsGroupByUnrelated = Boolean.TRUE;
      supportsGroupByBeyondSelect = Boolean.TRUE;
      supportsLikeEscapeClause = Boolean.FALSE;
      supportsMultipleOpenResults = Boolean.TRUE;
      supportsNonNullableColumns = Boolean.TRUE;
      supportsMinimumSQLGrammar = Boolean.TRUE;
      supportsCoreSQLGrammar = Boolean.TRUE;
      supportsExtendedSQLGrammar = Boolean.FALSE;
      supportsANSI92EntryLevelSQL = Boolean.TRUE;
      supportsANSI92IntermediateSQL = Boolean.FALSE;
      supportsANSI92FullSQL = Boolean.FALSE;
      supportsOuterJoins = Boolean.TRUE;
      supportsFullOuterJoins = Boolean.FALSE;
      supportsLimitedOuterJoins = Boolean.TRUE;

      supportsSavepoints = Boolean.TRUE;

      supportsSchemasInDataManipulation = Boolean.TRUE;
      supportsSchemasInProcedureCalls = Boolean.TRUE;
      supportsSchemasInTableDefinitions = Boolean.TRUE;
      supportsSchemasInIndexDefinitions = Boolean.TRUE;
      supportsSchemasInPrivilegeDefinitions = Boolean.TRUE;
      isCatalogAtStart = Boolean.TRUE;
      supportsCatalogsInDataManipulation = Boolean.TRUE;
      supportsCatalogsInProcedureCalls = Boolean.TRUE;
      supportsCatalogsInTableDefinitions = Boolean.TRUE;
      supportsCatalogsInIndexDefinitions = Boolean.TRUE;
      supportsCatalogsInPrivilegeDefinitions = Boolean.FALSE;
      supportsPositionedDelete = Boolean.FALSE;
      supportsPositionedUpdate = Boolean.FALSE;
      supportsSelectForUpdate = Boolean.FALSE;
      supportsStoredProcedures = Boolean.TRUE;
      supportsSubqueriesInComparisons = Boolean.TRUE;
      supportsSubqueriesInExists = Boolean.TRUE;
      supportsSubqueriesInIns = Boolean.TRUE;
      supportsSubqueriesInQuantifieds = Boolean.TRUE;
      supportsCorrelatedSubqueries = Boolean.TRUE;
      supportsUnion = Boolean.TRUE;
      supportsUnionAll = Boolean.TRUE;
      supportsOpenCursorsAcrossCommit = Boolean.FALSE;
      supportsOpenCursorsAcrossRollback = Boolean.FALSE;
      supportsGetGeneratedKeys = Boolean.TRUE;

      // Zero for both, which under JDBC reports no limit or an unknown one.
      maxConnections = IntegerZero;
      maxStatements = IntegerZero;

      // The value 1 equals ResultSet.HOLD_CURSORS_OVER_COMMIT in the JDBC API.
      resultSetHoldability = new Integer(1);

      maxColumnsInGroupBy = new Integer(16);
      maxColumnsInOrderBy = new Integer(16);
      maxColumnsInSelect = IntegerZero;
      maxColumnsInTable = new Integer(250);
      maxTablesInSelect = new Integer(256);

      maxRowSize = IntegerZero;
      maxBinaryLiteralLength = new Integer(255);
      maxCharLiteralLength = new Integer(255);

      maxProcedureNameLength = new Integer(30);
      maxCursorNameLength = new Integer(30);
      maxStatementLength = IntegerZero;
      maxIndexLength = new Integer(255);

      // Identifiers are quoted with a double quote character.
      identifierQuoteString = "\"";
      procedureTerm = "stored procedure";
      catalogSeparator = ".";
      // Backslash is the escape that valueOfDatabaseMetaDataParam() recognises when it masks
      // pattern characters.
      searchStringEscape = "\\";
      // The same three characters that formatCatalogQualifier() accepts in a catalog name besides
      // letters and digits.
      extraNameCharacters = "$#@";

      supportsTransactions = Boolean.TRUE;
      supportsMultipleTransactions = Boolean.TRUE;
      supportsResultSetTypeScrollInsensitive = Boolean.FALSE;
      ownUpdatesAreVisibleScrollInsensitive = Boolean.FALSE;
      ownDeletesAreVisibleScrollInsensitive = Boolean.FALSE;
      ownInsertsAreVisibleScrollInsensitive = Boolean.FALSE;
      othersUpdatesAreVisibleScrollInsensitive = Boolean.FALSE;
      othersDeletesAreVisibleScrollInsensitive = Boolean.FALSE;
      othersInsertsAreVisibleScrollInsensitive = Boolean.FALSE;
      updatesAreDetectedScrollInsensitive = Boolean.FALSE;
      deletesAreDetectedScrollInsensitive = Boolean.FALSE;
      insertsAreDetectedScrollInsensitive = Boolean.FALSE;
      supportsResultSetTypeScrollSensitive = Boolean.FALSE;
      ownUpdatesAreVisibleScrollSensitive = Boolean.FALSE;
      ownDeletesAreVisibleScrollSensitive = Boolean.FALSE;
      ownInsertsAreVisibleScrollSensitive = Boolean.FALSE;
      othersUpdatesAreVisibleScrollSensitive = Boolean.FALSE;
      othersDeletesAreVisibleScrollSensitive = Boolean.FALSE;
      othersInsertsAreVisibleScrollSensitive = Boolean.FALSE;
      updatesAreDetectedScrollSensitive = Boolean.FALSE;
      deletesAreDetectedScrollSensitive = Boolean.FALSE;
      insertsAreDetectedScrollSensitive = Boolean.FALSE;
      ownUpdatesAreVisibleForwardOnly = Boolean.FALSE;
      ownDeletesAreVisibleForwardOnly = Boolean.FALSE;
      ownInsertsAreVisibleForwardOnly = Boolean.FALSE;
      othersUpdatesAreVisibleForwardOnly = Boolean.FALSE;
      othersDeletesAreVisibleForwardOnly = Boolean.FALSE;
      othersInsertsAreVisibleForwardOnly = Boolean.FALSE;
      updatesAreDetectedForwardOnly = Boolean.FALSE;
      deletesAreDetectedForwardOnly = Boolean.FALSE;
      insertsAreDetectedForwardOnly = Boolean.FALSE;
      supportsBatchUpdates = Boolean.FALSE;
      usesLocalFiles = Boolean.FALSE;
      usesLocalFilePerTable = Boolean.FALSE;
      supportsIntegrityEnhancementFacility = Boolean.TRUE;
      supportsOpenCursorsAcrossCommit = Boolean.TRUE;
      supportsOpenCursorsAcrossRollback = Boolean.TRUE;
      supportsOpenStatementsAcrossCommit = Boolean.TRUE;
      supportsOpenStatementsAcrossRollback = Boolean.TRUE;
      dataDefinitionCausesTransactionCommit = Boolean.FALSE;
      dataDefinitionIgnoredInTransactions = Boolean.FALSE;
      doesMaxRowSizeIncludeBlobs = Boolean.FALSE;
      supportsConvert = Boolean.TRUE;
      supportsTransactionIsolationLevelReadCommited = Boolean.TRUE;
      supportsTransactionIsolationLevelReadUncommited = Boolean.TRUE;
      supportsTransactionIsolationLevelSerializable = Boolean.TRUE;

      // Repeatable read is reported only for servers newer than 11.5.
      if (((SybaseConnection)connection).getServerVersion() > 11.5)
          supportsTransactionIsolationLevelRepeatableRead = Boolean.TRUE;
      else
          supportsTransactionIsolationLevelRepeatableRead = Boolean.FALSE;

      // The float server version is split at its dot into the major and minor integers; for
      // example 12.5f gives "12.5", so major is 12 and minor is 5. Repeatable read, set just
      // above, is TRUE only when that float is strictly above 11.5, so 11.5 itself reports FALSE.
      String versionText = Float.toString(((SybaseConnection)connection).getServerVersion());
      int dotIndex = versionText.indexOf(".");
      databaseMajorVersion = new Integer(versionText.substring(0, dotIndex));
      databaseMinorVersion = new Integer(versionText.substring(dotIndex + 1));

      // Clears the shared static typeInfos field on every setup.
      typeInfos = null;
      
      // All three client-info limits are 30 and refer to one Integer object.
      maxClientAppName = new Integer(30);
      maxClientHostName = maxClientAppName;
      maxClientUser = maxClientAppName;
      
      // READ_COMMITTED is reported as the default isolation level.
      defaultTransactionIsolation = new Integer(Connection.TRANSACTION_READ_COMMITTED);
   }

   /**
    * Runs sp_server_info on the connection's own streams and copies selected attributes into the
    * metadata fields; values for ids with no case, or with an empty case, are read and dropped.
    */
   void processServerInfo() throws SQLException
   {
      SybaseImplConnection conn = (SybaseImplConnection)getImplConnection();
      SybaseTDSExecuteRequest req = new SybaseTDSExecuteRequest(
         conn.comm, conn.reader, conn.writer, "sp_server_info");
      Integer attribute_id;
      String value;
      String attribute_name;
      
      // The request is submitted, its process mode set and its reply processed before rows are
      // read; getRow() then returns true once per row.
      req.submitRequest();
      req.setProcessMode((short)1);
      req.processReply(null);
      while(req.getRow(null) == true)
      {
         // Each row carries the attribute id, its name and its value; only the id and the value
         // steer what is stored.
         attribute_id = (Integer) req.getColumnData(1, 4);
         attribute_name = (String) req.getColumnData(2, 10);
         value = (String) req.getColumnData(3, 10);

         switch(attribute_id.intValue())
         {
            case DBMS_NAME:	//	1
               // When the connection uses alternate product info, the name and version come from
               // the @@version query in initializeNonResultSetMetaData() instead, so these rows
               // are skipped.
               if (!conn.useAlternateProductInfo)
                   databaseProductName = value;
               break;

            case DBMS_VER:	//	2
               if (!conn.useAlternateProductInfo)
                   databaseProductVersion = value;
               break;
               
            case DB_NAME:	//	6
               // not stored in metadata
               break;

            case SYS_SPROC_VERSION:	//	500
               // not stored in metadata
               break;

            case OWNER_TERM:	//	10
               schemaTerm =  value;
               break;

            case TABLE_TERM:	//	11
               // not stored in metadata
              break;

            case MAX_OWNER_NAME_LENGTH:	//	12
               // Length attributes are parsed with new Integer(value); a value that is not a
               // decimal integer throws NumberFormatException and ends the whole loop.
               maxSchemaNameLength =  new Integer(value);
               break;

            case TABLE_LENGTH:	//	13
               maxTableNameLength =  new Integer(value);
               break;

            case MAX_QUAL_LENGTH:	//	14
               maxCatalogNameLength =  new Integer(value);
               break;

            case COLUMN_LENGTH:	//	15
               maxColumnNameLength =  new Integer(value);
               break;

            case IDENTIFIER_CASE:	//	16
               {
					// All four mixed-case flags are set TRUE whatever value the server sent for
					// this attribute.
					storesMixedCaseIdentifiers = Boolean.TRUE;
					supportsMixedCaseIdentifiers = Boolean.TRUE;
					storesMixedCaseQuotedIdentifiers = Boolean.TRUE;
					supportsMixedCaseQuotedIdentifiers = Boolean.TRUE;
			   }
               break;

            case TX_ISOLATION:	//	17
               // not stored in metadata
               break;

            case COLLATION_SEQ:	//	18
               // not stored in metadata
               break;

            case SAVEPOINT_SUPPORT:	//	19
               // not stored in metadata
               break;

            case MULTI_RESULT_SETS:	//	20
               // Only the exact string "Y" counts as yes; "y", "N" or any other text gives FALSE.
               if(value.compareTo("Y") == 0)
                  supportsMultipleResultSets = Boolean.TRUE;
               else
                  supportsMultipleResultSets = Boolean.FALSE;
               break;

            case ACCESSIBLE_TABLES:	//	22
               if(value.compareTo("Y") == 0)
                  allTablesAreSelectable = Boolean.TRUE;
               else
                  allTablesAreSelectable = Boolean.FALSE;
               break;

            case USERID_LENGTH:	//	100
               maxUserNameLength =  new Integer(value);
               break;

            case QUALIFIER_TERM:	//	101
               catalogTerm =  value;
              break;

            case NAMED_TRANSACTIONS:	//	102
               // not stored in metadata
               break;

            case REMOTE_SPROC:	//	103
               // not stored in metadata
               break;

            case ACCESSIBLE_SPROC:	//	104
               if(value.compareTo("Y") == 0)
                  allProceduresAreCallable = Boolean.TRUE;
               else
                  allProceduresAreCallable = Boolean.FALSE;
               break;

            case MAX_INDEX_COLS:	//	105
               maxColumnsInIndex =  new Integer(value);
              break;

            case RENAME_TABLE:	//	106
               // not stored in metadata
               break;

            case RENAME_COLUMN:	//	107
               // not stored in metadata
               break;

            case DROP_COLUMN:	//	108
               if(value.compareTo("Y") == 0)
                  supportsAlterTableWithDropColumn = Boolean.TRUE;
               else
                  supportsAlterTableWithDropColumn = Boolean.FALSE;
               break;

            case INCREASE_COLUMN_LENGTH:	//	109
               // not stored in metadata
               break;

            case DDL_IN_TRANSACTION:	//	110
               // The two transaction flags are always set opposite to each other: "Y" allows DDL
               // and DML together, anything else DML only.
               if(value.compareTo("Y") == 0)
               {
                  supportsDataDefinitionAndDataManipulationTransactions = Boolean.TRUE;
                  supportsDataManipulationTransactionsOnly = Boolean.FALSE;
               }
               else
               {
                  supportsDataDefinitionAndDataManipulationTransactions = Boolean.FALSE;
                  supportsDataManipulationTransactionsOnly = Boolean.TRUE;
               }
               break;

            case DESCENDING_INDEXES:	//	111
               // not stored in metadata
               break;

            case SP_RENAME:	//	112
               // not stored in metadata
               break;

            // Unknown attribute ids are ignored, so new server attributes do not fail the loop.
            default:
               break;
         }
      }
      // Called once the rows are read, as each request in this class is before the method moves
      // on.
      req.discardReplyBytes();
   }

   public void initializeNonResultSetMetaData(int func_id)
   throws SQLException
   {
      // NOTE: Metadata not coming from the result of the sp_server_info
      //       system procedure is set in the setup() method.
      switch(func_id)
      {
         // Returns without any server round trip.
         case 101:
            return;

         case 8:
         case 9:
            {
				SybaseImplConnection conn = (SybaseImplConnection)getImplConnection();
				
				// Only with alternate product info does the extra query run; otherwise control
				// goes straight to processServerInfo().
				if (conn.useAlternateProductInfo)
				{
					SybaseTDSExecuteRequest req = new SybaseTDSExecuteRequest(
							conn.comm, conn.reader, conn.writer, "select @@version");
					
					req.submitRequest();
					req.setProcessMode((short)1);
					req.processReply(null);
					
					req.getRow(null);
       
					// The whole @@version text becomes the product version.
					databaseProductVersion = (String)req.getColumnData(1, 10);
					
					String dbProductName = (String)req.getColumnData(1, 10);
					// The product name is the text before the first slash; "Abc Server/12.5/x"
					// gives "Abc Server". Text with no slash makes indexOf return -1 and substring
					// throws.
					dbProductName = dbProductName.substring(0, dbProductName.indexOf('/'));
					databaseProductName = dbProductName;
					req.discardReplyBytes();
				}
			}
            // falls through to read the server info
        default:
           // Both the fall-through from 8 and 9 and every other id read sp_server_info here.
           processServerInfo();
           break;
      }
   }

/**
 * Answers whether one java.sql.Types code converts to another from a fixed table; a type converts
 * to itself always.
 */
public boolean supportsConvert(int fromType, int toType)
throws SQLException
{
	if(fromType == toType)
		return true;
	
	// The table is consulted only when one side is DATE, TIME, TIMESTAMP, LONGVARCHAR or
	// LONGVARBINARY; any other pair, such as INTEGER to VARCHAR, returns true at the end.
	if((fromType == Types.DATE) ||
			(fromType == Types.TIME) ||
			(fromType == Types.TIMESTAMP) ||
			(fromType == Types.LONGVARCHAR) ||
			(fromType == Types.LONGVARBINARY) ||
			(toType == Types.DATE) ||
			(toType == Types.TIME) ||
			(toType == Types.TIMESTAMP) ||
			(toType == Types.LONGVARCHAR) ||
			(toType == Types.LONGVARBINARY))
	{
		switch(fromType)
		{
			// LONGVARBINARY converts only to VARBINARY or BINARY; for example LONGVARBINARY to
			// LONGVARCHAR is false.
			case Types.LONGVARBINARY:
				switch(toType)
				{
					case Types.VARBINARY:
					case Types.BINARY:
						return true;
					default:
						return false;
				}

			// Short binary types reach the long binary type and the three date-time types, nothing
			// else in this set.
			case Types.VARBINARY:
			case Types.BINARY:
				switch(toType)
				{
					case Types.LONGVARBINARY:
					case Types.DATE:
					case Types.TIME:
					case Types.TIMESTAMP:
						return true;
					default:
						return false;
				}
			
			// LONGVARCHAR converts only to CHAR or VARCHAR.
			case Types.LONGVARCHAR:
				switch(toType)
				{
					case Types.CHAR:
					case Types.VARCHAR:
						return true;
					default:
						return false;
				}

			// CHAR and VARCHAR convert to anything here, so CHAR to DATE is true.
			case Types.CHAR:
			case Types.VARCHAR:
				return true;
			
			// Date-time types convert only to the binary and character types; DATE to TIMESTAMP,
			// for example, is false.
			case Types.DATE:
			case Types.TIME:
			case Types.TIMESTAMP:
				switch(toType)
				{
					case Types.VARBINARY:
					case Types.BINARY:
					case Types.CHAR:
					case Types.VARCHAR:
						return true;
					default:
						return false;
				}

			// Any other source type reaching the table, such as INTEGER to DATE, is false.
			default:
				return false;
		}
	}

	return true;
}

	/**
	 * @see BaseImplDatabaseMetaData#getResultSetSQL
     * @return SQL statement for the metadata call, not fully prepared if restrictions
     *         could not be applied due to limitations in the underlying API.
	 */
	protected String getResultSetSQL(int func_id,
			BaseResultSetFilterDescriptor rsfd, BaseResultSetSortDescriptor rssd) throws SQLException
	{
		String catalog = null;
		String schema = null;
		String procedure = null;
		String table = null;
		String column = null;
		String foreignCatalog = null;
		String foreignSchema = null;
		String foreignTable = null;
		String sql = null;

		// Sent where a restriction means no rows can match; the text is meant to make the server
		// raise an error rather than run anything.
		final String bogustatement = "This is a bogus statement designed to generate a server error.";
		final String comma = ",";
		// Set only when a table-type list is too long to pass on, so the type restriction stays
		// for the caller to apply.
		boolean partialrestrictions = false;
		// Each case reads its restrictions by index and builds the SQL text; a func_id with no
		// case leaves sql null.
		switch (func_id) {
		case 8:
			// Lists database names from master.dbo.sysdatabases; no restriction is read.
			sql = "select name from master.dbo.sysdatabases";
			break;

		case 15:
			// A fixed sp_tables call with no restrictions read.
			sql = "sp_tables '', '%', '', null";
			break;

		case 1:
			// Restrictions 1 to 4 are catalog, schema, table name and an array of table types.
			catalog = (String) rsfd.getRestriction(1);
			schema = (String) rsfd.getRestriction(2);
			table = (String) rsfd.getRestriction(3);
			String[] types = (String[]) rsfd.getRestriction(4);

			// return no rows if TABLE_CATALOG or TABLE_NAME are empty strings
			if ((catalog != null && catalog.length() == 0)
					|| (table != null && table.length() == 0)) {
				sql = bogustatement;
				break;
			}

            // The useAlternateMetaData property selects sp_jdbc_tables instead of sp_tables.
            String useAltMetaData = connectionProps.get("useAlternateMetaData");

            // Only the exact property value "true", in any case, selects sp_jdbc_tables.
            if ((useAltMetaData != null) && (useAltMetaData.equalsIgnoreCase("true")))
			    sql = formatCatalogQualifier(catalog) + "sp_jdbc_tables ";
            else
			    sql = formatCatalogQualifier(catalog) + "sp_tables ";
			    
            // Table and schema are pattern arguments, so their escapes are masked; the catalog is
            // passed as given.
            sql =
                sql +
                valueOfDatabaseMetaDataParam(table, true) + comma +
                valueOfDatabaseMetaDataParam(schema, true) + comma +
                valueOfDatabaseMetaDataParam(catalog, false) + comma;

			// No type list sends null as the fourth argument.
			if (types == null) {
				sql = sql + "null";
				break;
			}

			String special = new String();
			// Each type is quoted and joined with commas, so {"TABLE","VIEW"} gives
			// 'TABLE','VIEW'.
			for (int i = 0; i < types.length; i++) {
				special = special + valueOfDatabaseMetaDataParam(types[i], false);
				if (i != types.length - 1)
					special = special + comma;
			}

			// A long type list is not passed to the server; the type
			// restriction is left in place to be applied afterwards.
			if (special.length() > 28) {
				// For example 'TABLE','VIEW','SYSTEM TABLE' is 29 characters, one over 28, so null
				// is sent instead.
				sql = sql + "null";
				partialrestrictions = true;
				break;
			}

			// A short list goes as one argument wrapped in double quotes, e.g. "'TABLE','VIEW'".
			sql = sql + "\"" + special + "\"";
			break;

		case 2:
			catalog = (String) rsfd.getRestriction(1);
			schema = (String) rsfd.getRestriction(2);
			table = (String) rsfd.getRestriction(3);
			column = (String) rsfd.getRestriction(4);

			// Table, schema and column are masked as patterns; the catalog is passed as given.
			sql = formatCatalogQualifier(catalog) + "sp_columns "
					+ valueOfDatabaseMetaDataParam(table, true) + comma
					+ valueOfDatabaseMetaDataParam(schema, true) + comma
					+ valueOfDatabaseMetaDataParam(catalog, false) + comma
					+ valueOfDatabaseMetaDataParam(column, true);

			break;

		case 9:
			catalog = (String) rsfd.getRestriction(1);
			schema = (String) rsfd.getRestriction(2);
			table = (String) rsfd.getRestriction(3);
			column = (String) rsfd.getRestriction(4);
			// return no rows if TABLE_NAME is null or an empty string
			if ((table == null) || (table.length() == 0)) {
				sql = bogustatement;
				break;
			}
			
			// Only the column argument is masked here; table and schema are passed as given.
			sql =
				formatCatalogQualifier(catalog) +
                "sp_column_privileges " +
                valueOfDatabaseMetaDataParam(table, false) + comma +
                valueOfDatabaseMetaDataParam(schema, false) + comma +
                valueOfDatabaseMetaDataParam(catalog, false) + comma +
                valueOfDatabaseMetaDataParam(column, true);

			break;

		case 5:
			catalog = (String) rsfd.getRestriction(1);
			schema = (String) rsfd.getRestriction(2);
			procedure = (String) rsfd.getRestriction(3);

			// Procedure name and schema are masked as patterns; the catalog is passed as given.
			sql = formatCatalogQualifier(catalog) + "sp_stored_procedures "
					+ valueOfDatabaseMetaDataParam(procedure, true) + comma
					+ valueOfDatabaseMetaDataParam(schema, true) + comma
					+ valueOfDatabaseMetaDataParam(catalog, false);

			break;

		case 6:
			catalog = (String) rsfd.getRestriction(1);
			schema = (String) rsfd.getRestriction(2);
			procedure = (String) rsfd.getRestriction(3);
			column = (String) rsfd.getRestriction(4);

			SybaseImplConnection conn = (SybaseImplConnection)getImplConnection();
			// The connection's buffer is created once and emptied on each call, so it holds only
			// the text of the latest lookup.
			if (conn.procedureCreationStatement == null)
			{
				conn.procedureCreationStatement = new StringBuffer(255);
			}
			else
			{
				conn.procedureCreationStatement.setLength(0);
			}

	       if(procedure != null)
	       {
	          // This execute request looks up the procedure source in the SysComments table
	          // then concatenates the results in the procedureCreationStatement field on 
	          // the Connection object
	          try
	          {
				  int index = -1;
				  String ret = null;
				  String procName = procedure;
				  String strBase = "select a.text from syscomments a, sysobjects b where b.id = a.id and b.uid=user_id() and b.name='";
				  
				  // A suffix after a semicolon selects the procedure number: "proc;2" queries
				  // number 2, while "proc;" and "proc" both query number 1.
				  index = procedure.indexOf(";");
				  if ( (index != -1) && (index != procedure.length()-1) )
				  {
					 String number = procedure.substring(index+1);
					 procName = procedure.substring(0, index);
					 // Quotes in the name are doubled inside the literal; a non-numeric suffix
					 // throws NumberFormatException, which the catch below absorbs.
					 ret = strBase + procName.replace("'", "''") + "' and a.number=" + Integer.parseInt(number.trim());
				  }
				  else
				  {
					 if(index == procedure.length() - 1)
						procName = procedure.substring(0, index);
					 ret = strBase + procName.replace("'", "''") + "' and a.number=1";
				  }
				  
	             SybaseTDSExecuteRequest req = new SybaseTDSExecuteRequest(
	                conn.comm, conn.reader, conn.writer, ret);
	                
	             req.submitRequest();
	             // This request passes its process mode straight to processReply() instead of
	             // calling setProcessMode() first.
	             req.processReply((short)1,null);
	             while(req.getRow(null) == true)
	             {
	                String value = (String)req.getColumnData(1, 10);
	                // The source text arrives in pieces, one per row, and is appended in row
	                // order.
	                conn.procedureCreationStatement.append(value);
	             }
	             req.discardReplyBytes();
	          }
	          catch(Exception e)
	          {
	               // procedure creation statement will not be accessible for this object
	          }
	       }

			// The column list is built whether or not the source lookup worked.
			sql = formatCatalogQualifier(catalog) + "sp_sproc_columns "
					+ valueOfDatabaseMetaDataParam(procedure, true) + comma
					+ valueOfDatabaseMetaDataParam(schema, true) + comma
					+ valueOfDatabaseMetaDataParam(catalog, false) + comma
					+ valueOfDatabaseMetaDataParam(column, true);

			break;

		case 16:
			catalog = (String) rsfd.getRestriction(1);
			schema = (String) rsfd.getRestriction(2);
			table = (String) rsfd.getRestriction(3);

			// Table and schema are masked as patterns; the catalog is passed as given.
			sql = formatCatalogQualifier(catalog) + "sp_table_privileges "
					+ valueOfDatabaseMetaDataParam(table, true) + comma
					+ valueOfDatabaseMetaDataParam(schema, true) + comma
					+ valueOfDatabaseMetaDataParam(catalog, false);

			break;

		case 17:
			catalog = (String) rsfd.getRestriction(1);
			schema = (String) rsfd.getRestriction(2);
			table = (String) rsfd.getRestriction(3);
			int[] udt_domain = (int[]) rsfd.getRestriction(4);

			// Returns all the rows from SYSTYPES having USERTYPE>100;
			// the restrictions are not applied.
			sql = "select db_name(), suser_name(), name, domain, type, null "
					+ "from systypes where usertype>100";
			break;

		case 18:
            // This call reads catalog, schema and table from restrictions 9 to 11 and passes "V"
            // as the last argument.
            catalog = (String) rsfd.getRestriction(9);
            schema = (String) rsfd.getRestriction(10);
            table = (String) rsfd.getRestriction(11);

            sql = formatCatalogQualifier(catalog) + "sp_special_columns "
                  + valueOfDatabaseMetaDataParam(table, false) + comma
                  + valueOfDatabaseMetaDataParam(schema, false) + comma
                  + valueOfDatabaseMetaDataParam(catalog, false) + comma
                  + valueOfDatabaseMetaDataParam("V", false);

			break;

		case 7:
            // Same restrictions as the previous case, but "R" is passed last, and an empty or null
            // table yields the error statement.
            catalog = (String) rsfd.getRestriction(9);
            schema = (String) rsfd.getRestriction(10);
            table = (String) rsfd.getRestriction(11);
            Integer scope = (Integer)
                      rsfd.getRestriction(1);
            Boolean nullable = (Boolean)
                      rsfd.getRestriction(12);

            if ((table == null) ||
                (table.length() == 0))
            {
                // return no rows if TABLE_NAME is null or an empty string
                sql = bogustatement;
                break;
            }

            sql =
               formatCatalogQualifier(catalog) +
               "sp_special_columns " +
			   valueOfDatabaseMetaDataParam(table, false) + comma +
               valueOfDatabaseMetaDataParam(schema, false) + comma +
               valueOfDatabaseMetaDataParam(catalog, false) + comma +
               valueOfDatabaseMetaDataParam("R", false);

			break;

		case 14:
			catalog = (String) rsfd.getRestriction(1);
			schema = (String) rsfd.getRestriction(2);
			table = (String) rsfd.getRestriction(3);

			sql = formatCatalogQualifier(catalog) + "sp_pkeys "
					+ valueOfDatabaseMetaDataParam(table, false) + comma
					+ valueOfDatabaseMetaDataParam(schema, false) + comma
					+ valueOfDatabaseMetaDataParam(catalog, false);

			break;

		case 13:
			catalog = (String) rsfd.getRestriction(1);
			schema = (String) rsfd.getRestriction(2);
			table = (String) rsfd.getRestriction(3);
			Boolean unique = (Boolean) rsfd.getRestriction(4);
			Boolean approx = (Boolean) rsfd.getRestriction(5);

			// return no rows if TABLE_NAME is null or an empty string
			if ((table == null) || (table.length() == 0)) {
				sql = bogustatement;
				break;
			}

			// All indexes are asked for with "%" as the fourth argument, and the unique flag
			// becomes 'Y' or 'N'.
			String stmt =
                formatCatalogQualifier(catalog) +
                "sp_statistics " +
                valueOfDatabaseMetaDataParam(table, false) + comma +
                valueOfDatabaseMetaDataParam(schema, false) + comma +
                valueOfDatabaseMetaDataParam(catalog, false) + comma +
                valueOfDatabaseMetaDataParam("%", false) + comma +
                valueOfDatabaseMetaDataParam(unique.booleanValue() ? "Y" : "N", false);

			// The call runs with ANSINULL switched off, then switched back on.
			sql = "set ANSINULL off execute " + stmt + "set ANSINULL on";
			break;

		case 10:
			catalog = (String) rsfd.getRestriction(1);
			schema = (String) rsfd.getRestriction(2);
			table = (String) rsfd.getRestriction(3);
			foreignCatalog = (String) rsfd.getRestriction(5);
			foreignSchema = (String) rsfd.getRestriction(6);
			foreignTable = (String) rsfd.getRestriction(7);

			// The primary table's name, schema and catalog come first, then the foreign table's,
			// none of them masked.
			sql = formatCatalogQualifier(catalog) + "sp_fkeys "
					+ valueOfDatabaseMetaDataParam(table, false) + comma
					+ valueOfDatabaseMetaDataParam(schema, false) + comma
					+ valueOfDatabaseMetaDataParam(catalog, false) + comma
					+ valueOfDatabaseMetaDataParam(foreignTable, false) + comma
					+ valueOfDatabaseMetaDataParam(foreignSchema, false) + comma
					+ valueOfDatabaseMetaDataParam(foreignCatalog, false);

			break;

		case 12:
			foreignCatalog = (String) rsfd.getRestriction(5);
			foreignSchema = (String) rsfd.getRestriction(6);
			foreignTable = (String) rsfd.getRestriction(7);

			// The three primary-side arguments are null, so only the foreign table restricts the
			// result.
			sql = formatCatalogQualifier(foreignCatalog) + "sp_fkeys null, null, null, "
					+ valueOfDatabaseMetaDataParam(foreignTable, false) + comma
					+ valueOfDatabaseMetaDataParam(foreignSchema, false) + comma
					+ valueOfDatabaseMetaDataParam(foreignCatalog, false);

			break;

		case 11:
			catalog = (String) rsfd.getRestriction(1);
			schema = (String) rsfd.getRestriction(2);
			table = (String) rsfd.getRestriction(3);

			// Only the primary table's three arguments are sent.
			sql = formatCatalogQualifier(catalog) + "sp_fkeys "
					+ valueOfDatabaseMetaDataParam(table, false) + comma
					+ valueOfDatabaseMetaDataParam(schema, false) + comma
					+ valueOfDatabaseMetaDataParam(catalog, false);

			break;

		// An unhandled func_id returns null.
		default:
			break;
		}

		// Restrictions already placed in the SQL are removed so they are not applied a second
		// time.
		if (rsfd != null) {
			if (partialrestrictions) {
				// Restrictions 1 to 3 went into the call, but restriction 4, the type list, was
				// replaced by null and must stay.
				rsfd.removeRestriction(1);
				rsfd.removeRestriction(2);
				rsfd.removeRestriction(3);
			} else
				rsfd.removeAllRestrictions();
		}

		return sql; // query not properly prepared if restrictions
		// could not be applied
	}

    /**
     * Builds the type list from sp_datatype_info rows, adjusting some types, then adds date and
     * time entries the server did not list and sorts by the expected names.
     */
    public BaseTypeInfos getTypeInfo() throws SQLException
    {
        SybaseImplConnection conn = (SybaseImplConnection)getImplConnection();
        SybaseConnection connection = conn.connection;

        boolean hasDate;
        boolean hasTime;
        BaseTypeInfo timestampInfo;
        BaseTypeInfo smallDatetimeInfo;
        BaseTypeInfos typeInfos = new BaseTypeInfos();
		String[] typeNames = null;
        
        // The expected-name array must match the same unichar setting used to filter rows below,
        // or the count check in sortTypeInfo() fails.
        if (connection.supportsUniCharTypes)
        	typeNames = typesForTDSUTF8;
        else
        	typeNames = SybaseImplDatabaseMetaData.typesForTDS;
        SybaseTDSExecuteRequest req = new SybaseTDSExecuteRequest(
                conn.comm, conn.reader, conn.writer, "sp_datatype_info");

        // Same submit, mode and reply order as processServerInfo() before rows are read.
        req.submitRequest();
        req.setProcessMode((short)1);
        req.processReply(null);

        hasDate = false;
        hasTime = false;
        timestampInfo = null;
        smallDatetimeInfo = null;
        
        while (req.getRow(null) == true)
        {
            BaseTypeInfo typeInfo = new BaseTypeInfo();

            // Columns 1 to 15 map one to one onto the fields; short flags become Booleans through
            // createBoolean(), keeping null.
            typeInfo.typeName = (String) req.getColumnData(1, 10);
            typeInfo.dataType = (Short) req.getColumnData(2, 3);
            typeInfo.maxPrecision = (Integer) req.getColumnData(3, 4);
            typeInfo.literalPrefix = (String) req.getColumnData(4, 10);
            typeInfo.literalSuffix = (String) req.getColumnData(5, 10);
            typeInfo.createParams = (String) req.getColumnData(6, 10);
            typeInfo.nullable = (Short) req.getColumnData(7, 3);
            typeInfo.caseSensitive = createBoolean((Short)req.getColumnData(8, 3));
            typeInfo.searchable = (Short) req.getColumnData(9, 3);
            typeInfo.unsignedAttribute = createBoolean((Short)req.getColumnData(10, 3));
            typeInfo.fixedPrecScale = createBoolean((Short)req.getColumnData(11, 3));
            typeInfo.autoIncrement = createBoolean((Short)req.getColumnData(12, 3));
            typeInfo.localTypeName = (String)req.getColumnData(13, 10);
            typeInfo.minimumScale = (Short) req.getColumnData(14, 3);
            typeInfo.maximumScale = (Short) req.getColumnData(15, 3);
            // The radix comes from column 18; columns 16 and 17 are not read.
            typeInfo.numPrecRadix = createInteger((Short)req.getColumnData(18, 3));
            
            //---------------------------------------------------------
            //  Do not report unichar/univarchar unless the
            //  connection.supportsUniCharTypes flag is set.
            //  Also, force the datatype for the datetime/small-datetime/univarchar
            //  types and set the scale for several types.
            //---------------------------------------------------------
            
            if (typeInfo.typeName.equals("unichar") ||
        	    typeInfo.typeName.equals("univarchar") )
        	{
            	// Unichar types are kept only when the connection supports them, and are skipped
            	// otherwise.
            	if (connection.supportsUniCharTypes)
            	{
                    if (typeInfo.typeName.equals("univarchar"))
                    {
                        // Univarchar is reported as VARCHAR, while unichar keeps the type code the
                        // server sent.
                        typeInfo.dataType = new Short((short)Types.VARCHAR);
                    }
                    typeInfos.add(typeInfo);
            	}
            	continue;
        	}
            if (typeInfo.typeName.equals("datetime"))
            {
        	    // Datetime is reported as TIMESTAMP with scale 6 and held back to be added after
        	    // the loop.
        	    typeInfo.dataType = new Short((short)Types.TIMESTAMP);
        	    typeInfo.minimumScale = typeInfo.maximumScale = new Short((short)6);
        	    timestampInfo = typeInfo;
        	    continue;
        	}
            if (typeInfo.typeName.equals("smalldatetime"))
            {
        	    typeInfo.dataType = new Short((short)Types.TIMESTAMP);
        	    // Smalldatetime is also TIMESTAMP, with scale 3, and held back the same way.
        	    typeInfo.minimumScale = typeInfo.maximumScale = new Short((short)3);
        	    smallDatetimeInfo = typeInfo;
        	    continue;
        	}
            if (typeInfo.typeName.equals("money") ||
                typeInfo.typeName.equals("smallmoney"))
        	{
        		// Money types get scale 4 at both ends of the range.
        		typeInfo.minimumScale = typeInfo.maximumScale = new Short((short)4);
        	}
            else if (typeInfo.typeName.equals("bit") ||
        		     typeInfo.typeName.equals("tinyint") ||
        		     typeInfo.typeName.equals("smallint") ||
        		     typeInfo.typeName.equals("int"))
        	{
            	// Integer types and bit get scale 0.
            	typeInfo.minimumScale = typeInfo.maximumScale = new Short((short)0);
        	}
        	else if (typeInfo.typeName.equals("date"))
        	{
        	    // A server that lists date and time gets the JDBC codes forced, and the flags stop
        	    // the synthesized entries being added.
        	    typeInfo.dataType = new Short((short)Types.DATE);
        		hasDate = true;
        	}
        	else if (typeInfo.typeName.equals("time"))
        	{
        	    typeInfo.dataType = new Short((short)Types.TIME);
        		hasTime = true;
        	}
            typeInfos.add(typeInfo);
        }

        //---------------------------------------------------------
        //  Fake up date and time types when the server doesn't declare it.
        //---------------------------------------------------------
        
        if (connection.supportsDateAndTimeTypes)
        {
            // Synthesized entries are added only when the connection supports date and time and
            // the server sent no row for that type.
            if (!hasDate)
            {
        	    // Built once and kept in the static field, so later calls skip this block.
        	    if (SybaseImplDatabaseMetaData.dateTypeInfo == null)
        	    {
            	    SybaseImplDatabaseMetaData.dateTypeInfo = new BaseTypeInfo();
            	    SybaseImplDatabaseMetaData.dateTypeInfo.typeName = "date";
            	    SybaseImplDatabaseMetaData.dateTypeInfo.dataType = new Short((short)Types.DATE);
            	    SybaseImplDatabaseMetaData.dateTypeInfo.maxPrecision = new Integer(10);
            	    SybaseImplDatabaseMetaData.dateTypeInfo.literalPrefix = "'";
            	    SybaseImplDatabaseMetaData.dateTypeInfo.literalSuffix = "'";
            	    SybaseImplDatabaseMetaData.dateTypeInfo.createParams = null;
            	    SybaseImplDatabaseMetaData.dateTypeInfo.nullable = new Short((short)1);
            	    SybaseImplDatabaseMetaData.dateTypeInfo.caseSensitive = Boolean.FALSE;
            	    SybaseImplDatabaseMetaData.dateTypeInfo.searchable = new Short((short)3);
            	    SybaseImplDatabaseMetaData.dateTypeInfo.unsignedAttribute = null;
            	    SybaseImplDatabaseMetaData.dateTypeInfo.fixedPrecScale = Boolean.FALSE;
            	    SybaseImplDatabaseMetaData.dateTypeInfo.autoIncrement = null;
            	    SybaseImplDatabaseMetaData.dateTypeInfo.localTypeName = "date";
            	    SybaseImplDatabaseMetaData.dateTypeInfo.minimumScale = null;
            	    SybaseImplDatabaseMetaData.dateTypeInfo.maximumScale = null;
            	    SybaseImplDatabaseMetaData.dateTypeInfo.numPrecRadix = null;
        	    }
        	    // The same static object goes into every list that needs it.
        	    typeInfos.add(SybaseImplDatabaseMetaData.dateTypeInfo);
            }
            if (!hasTime)
            {
        	    if (SybaseImplDatabaseMetaData.timeTypeInfo == null)
        	    {
            	    SybaseImplDatabaseMetaData.timeTypeInfo = new BaseTypeInfo();
            	    SybaseImplDatabaseMetaData.timeTypeInfo.typeName = "time";
            	    SybaseImplDatabaseMetaData.timeTypeInfo.dataType = new Short((short)Types.TIME);
            	    SybaseImplDatabaseMetaData.timeTypeInfo.maxPrecision = new Integer(12);
            	    SybaseImplDatabaseMetaData.timeTypeInfo.literalPrefix = "'";
            	    SybaseImplDatabaseMetaData.timeTypeInfo.literalSuffix = "'";
            	    SybaseImplDatabaseMetaData.timeTypeInfo.createParams = null;
            	    SybaseImplDatabaseMetaData.timeTypeInfo.nullable = new Short((short)1);
            	    SybaseImplDatabaseMetaData.timeTypeInfo.caseSensitive = Boolean.FALSE;
            	    SybaseImplDatabaseMetaData.timeTypeInfo.searchable = new Short((short)0);
            	    SybaseImplDatabaseMetaData.timeTypeInfo.unsignedAttribute = null;
            	    SybaseImplDatabaseMetaData.timeTypeInfo.fixedPrecScale = Boolean.FALSE;
            	    SybaseImplDatabaseMetaData.timeTypeInfo.autoIncrement = null;
            	    SybaseImplDatabaseMetaData.timeTypeInfo.localTypeName = "time";
            	    SybaseImplDatabaseMetaData.timeTypeInfo.minimumScale = new Short((short)6);
            	    SybaseImplDatabaseMetaData.timeTypeInfo.maximumScale = new Short((short)6);
            	    SybaseImplDatabaseMetaData.timeTypeInfo.numPrecRadix = null;
        	    }
            
        	    typeInfos.add(SybaseImplDatabaseMetaData.timeTypeInfo);
            }
        }

        //---------------------------------------------------------
        //  Report any timestamp/small-datetime types last.
        //---------------------------------------------------------
        
        if (timestampInfo != null)
        	typeInfos.add(timestampInfo);
        // Adding datetime and smalldatetime only here places them after every server row;
        // sortTypeInfo() then moves them to the positions their names hold in the expected array.
        if (smallDatetimeInfo != null)
        	typeInfos.add(smallDatetimeInfo);
        
        // Read once all rows are processed and the extra entries added.
        req.discardReplyBytes();
        
        //---------------------------------------------------------
        //  Order the type information by the expected list of type names.
        //---------------------------------------------------------
        
        sortTypeInfo(typeNames, typeInfos);
        
        return typeInfos;
    }

    /**
     * Returns three fixed table types in the order SYSTEM TABLE, TABLE, VIEW, with no server call.
     */
    public BaseTableTypes getTableTypes()
    {
    	BaseTableTypes result = new BaseTableTypes();
        result.add("SYSTEM TABLE");
        result.add("TABLE");
        result.add("VIEW");
        return result;
    }

	/**
	 * Turns a value into a quoted SQL string argument, or the bare word null for a null value.
	 */
	private String valueOfDatabaseMetaDataParam(String param, boolean maskunderscore)
    {
       if(param == null)
          return("null");

       String param2;
       if (maskunderscore) {
          param2 = "";

          int len = param.length();
          boolean esc = false;
          for(int i = 0; i < len; i++)
          {
             char c = param.charAt(i);
             // an escaped character, a blank or a bracket is wrapped in brackets
             if (esc || c == ' ' || c == '[' || c == ']') {
               // With masking on, "a\_b c" becomes a[_]b[ ]c: the backslash is dropped and the
               // escaped character and the blank are each bracketed.
               param2 = param2 + "[" + c + "]";
               esc = false;
             }
             else {
               // An unescaped _ or % is copied as it is and stays a wildcard.
               if (c == '\\')
                 esc = true;
               else
                 param2 = param2 + c;
             }
          }
          // A trailing lone backslash has nothing to escape and is kept as a literal backslash.
          if (esc)
            param2 += '\\';
       }
       else
         param2 = param;

       // Single quotes are then doubled, so O'Neil becomes 'O''Neil' once wrapped.
       param = "";

       int len = param2.length();
       for(int i = 0; i < len; i++)
       {
          char c = param2.charAt(i);
          if(c == '\'') 
             param = param + "''"; 
          else
                param = param + c;
       }

       return ("'" + param + "'");
     }
     
	/**
	 * Reorders the list in place to follow typeNames: position i ends up holding an entry named
	 * typeNames[i] found at or after i.
	 */
	private void sortTypeInfo(String[] typeNames, BaseTypeInfos typeInfos)
	{
		BaseTypeInfo temp;
		int size;
		
		size = typeInfos.count();
		// The list size must equal the expected name count, 25 or 27 depending on the array
		// passed.
		UtilDebug.assert_("Unexpected type info obtained from the server.", size == typeNames.length);
		
		for (int i = 0; i < size; i++)
		{
			for (int j = i; j < size; j++)
			{
				temp = typeInfos.get(j);
				if ( (typeNames[i].equals (temp.typeName)) &&
					  (i != j) )
				{
					// Puts temp at i and stores whatever set(i, ...) returns at j; where several
					// entries share a name, the last one scanned ends up at i.
					typeInfos.set(j, typeInfos.set(i,temp));
				}
			}
		}
		
	}

	/**
	 * Maps null to null, 0 to FALSE and any other value, negative ones included, to TRUE.
	 */
	private Boolean createBoolean(Short value)
	{
		if (value == null)
			return null;
		return ((value.shortValue() == 0) ? Boolean.FALSE : Boolean.TRUE);
	}
	
	/**
	 * Widens a Short to an Integer, keeping null as null.
	 */
	private Integer createInteger(Short value)
	{
		if (value == null)
			return null;
		return (new Integer(value.shortValue()));
	}
	
    /**
     * Returns "name.." to prefix a stored-procedure call with a catalog, or an empty string when
     * the catalog cannot be used that way.
     */
    private String formatCatalogQualifier(String sqlq)
    {
       String f_cat_q = "";
       
       // A null catalog, or one containing the wildcards _ or %, gives no prefix, so the call runs
       // in the current database.
       if((sqlq != null) && 
          (sqlq.indexOf('_') == -1) && 
          (sqlq.indexOf('%') == -1))
       {
          for (int i = 0; i < sqlq.length(); i++)
          {
             char c = sqlq.charAt(i);
             // Any character that is not a letter, a digit or one of $#@ gives no prefix.
             if (!Character.isLetterOrDigit(c) && "$#@".indexOf(c) == -1)
                return(f_cat_q);
          }
          // For example "sales" gives "sales..", so the call becomes sales..sp_tables.
          f_cat_q = sqlq + "..";
       }
       
       return(f_cat_q);
    }
}
