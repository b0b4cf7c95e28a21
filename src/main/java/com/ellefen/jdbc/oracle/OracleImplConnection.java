package com.ellefen.jdbc.oracle;

import com.ellefen.jdbc.base.BaseColumns;
import com.ellefen.jdbc.base.BaseConnectionProperties;
import com.ellefen.jdbc.base.BaseImplConnection;
import com.ellefen.jdbc.base.BaseImplStatement;
import com.ellefen.jdbc.base.BaseSQL;
import com.ellefen.jdbc.oracle.net8.OracleNet8Communication;
import com.ellefen.jdbc.oracle.net8.OracleNet8NSPTACPacket;
import com.ellefen.jdbc.oracle.net8.OracleNet8NSPTCNPacket;
import com.ellefen.jdbc.oracle.net8.OracleNet8NSPTDAPacket;
import com.ellefen.jdbc.oracle.net8.OracleNet8NSPTRDPacket;
import com.ellefen.jdbc.oracle.net8.OracleNet8NSPTRFPacket;
import com.ellefen.jdbc.oracle.net8.TTIANODataPacket;
import com.ellefen.jdbc.oracle.net8.TTIDCBDataPacket;
import com.ellefen.jdbc.oracle.net8.TTIDTYDataPacket;
import com.ellefen.jdbc.oracle.net8.TTIFUNDataPacket;
import com.ellefen.jdbc.oracle.net8.TTIFUN_O3LOG;
import com.ellefen.jdbc.oracle.net8.TTIFUN_OALL8;
import com.ellefen.jdbc.oracle.net8.TTIFUN_OAUTHENTICATE;
import com.ellefen.jdbc.oracle.net8.TTIFUN_OCOMMIT;
import com.ellefen.jdbc.oracle.net8.TTIFUN_OCOMOFF;
import com.ellefen.jdbc.oracle.net8.TTIFUN_OCOMON;
import com.ellefen.jdbc.oracle.net8.TTIFUN_OLOGOFF;
import com.ellefen.jdbc.oracle.net8.TTIFUN_OROLLBACK;
import com.ellefen.jdbc.oracle.net8.TTIFUN_OVERSION;
import com.ellefen.jdbc.oracle.net8.TTIOERDataPacket;
import com.ellefen.jdbc.oracle.net8.TTIPRODataPacket;
import com.ellefen.jdbc.oracle.net8.TTIRXDDataPacket;
import com.ellefen.jdbc.oracle.net8.TTIRXHDataPacket;
import com.ellefen.jdbc.oracle.sec.PasswordEncryptor;
import com.ellefen.jdbc.oracle.tns.TnsCID;
import com.ellefen.jdbc.oracle.tns.TnsConnectDescriptor;
import com.ellefen.jdbc.oracle.tns.TnsDescriptionList;
import com.ellefen.jdbc.oracle.tns.TnsFile;
import com.ellefen.util.UtilDebug;
import com.ellefen.util.UtilException;
import com.ellefen.util.UtilSecurityContext;
import com.ellefen.util.UtilSecurityContextCreator;
import com.ellefen.util.UtilSocketCreator;
import com.ellefen.util.UtilTransliterator;
import com.ellefen.util.UtilTransliteratorForUTF8;

import java.net.Socket;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;
import java.util.TimeZone;

public class OracleImplConnection extends BaseImplConnection
{
  private static String    footprint = "$Revision:   3.83.1.1  $";
  public  OracleConnection connection;
  UtilSecurityContext		securityContext;
  public  String           authenticationMethodArg              = null;
  public  boolean          useOSAuthentication;
  public  boolean          useClientAuthentication;
  public  boolean          useO3LOG;
  public  String           oracleServerVersionString            = null;
  public  long             oracleServerVersion                  = 0L;

  public String user, database;
  protected  int      byteOrder;

  private boolean allowMaxFloat = false;
  private boolean sendFloatParametersAsString = false;
  private boolean supportLinks = false;
  public boolean useOAll7;
  public boolean refCursorSupport = true;
  public boolean returnSynonyms;
  public boolean FetchTSWTZasTimestamp = false;
  private short m_cursorID;

  public OracleNet8Communication       comm;
  
  public short currentOraCharset;
  public short originalReportedOraCharset;
  public short originalReportedOraNCharset = 0;

  // Transliterator for the character set used on the wire.
  UtilTransliterator transliterator      = null;
  public boolean wireCSmatchesOracleCS = true;

  public int SessionTimeZoneOffsetMillis = 0;
  
  // convenience objects
  public TTIOERDataPacket     gTTIoer;   // return code for fn calls
  public OracleNet8NSPTDAPacket NSPTDAPacket;
  SQLException        myException;

  public Hashtable          procParamInfoHashtable = null;

  // Max length of a varchar parameter that can be given to Oracle.  These
  // values depend on the Oracle version.
  public int maxLengthOfVarcharParam;  // max length of varchar param for original reported char set on Oracle server.
  public int maxLengthOfVarcharParamForNCharset;   // max length of varchar param for original reported national charset on Oracle server.
  public int maxLengthOfRawParam;
  public int maxLengthValueForStringParams;	// every string parameter will have length
							// less than or equal to this value.

  TnsCID  cid;
  public boolean japaneseAsUTF8;
  
  boolean alterStatementHasBeenIssued = false;
  String databaseTimeZone = null;
  String sessionTimeZone = null;
  int tzHours = 0;
  int tzMinutes = 0;

  /* the constructor */
  public OracleImplConnection(OracleConnection connection)
  {
    this.cid = new TnsCID();
    
    this.connection = connection;
    this.useOSAuthentication = false;
    this.useClientAuthentication = false;
    this.useO3LOG = false;
  }

  public boolean supportsQueryTimeout() 
  {
    return false;
  }

  public Socket getQueryTimeoutSocket()
  {
  	return comm.socket;
  }
  
  public boolean supportsCancel()
  {
    return true;
  }

  public boolean supportsSelectStarCommaColumn()
  {
    return false;
  }
  
  public String getUser()
	{
		return user;
	}

 	public boolean getAllowMaxFloat() {
		return allowMaxFloat;
	}

	public boolean getSendFloatParametersAsString() {
		return sendFloatParametersAsString;
	}
	
	/**
    * Returns the empty row insert syntax.
    *
    * Empty Row Insert Syntax
    * 0=no empty row insert supported
    * 1=Insert into currency values (default,default,default,default);
    * 2=Insert into currency default values
    * 3=Insert into currency values (null,null,null,null)
    * XX=none of the above
    */
   public int getEmptyRowInsertSyntax()
   {
     return 3;
   }

  protected void startManualTransactionMode() throws SQLException
  {
    // Turn auto-commit off on the server.
    TTIFUN_OCOMOFF ocomoff = new TTIFUN_OCOMOFF();
    NSPTDAPacket.appendTTISubPacket(ocomoff);
    NSPTDAPacket.sendRequest();
    NSPTDAPacket.receiveReply();
    processReply(ocomoff);
    if(gTTIoer.retCode != 0)
    {
      String args[] = new String[1];
      args[0] = gTTIoer.errMsg;
      myException = comm.exceptions.getException(6001, args, gTTIoer.getSQLState(), gTTIoer.retCode);
      throw myException;
    }       
  }

  protected int getTransactionIsolation() throws SQLException
  {
   	return 2; // TRANSACTION_READ_COMMITTED
  }

  // Call 'alter session set isolation_level' to set the transaction isolation level
  //
  protected void setTransactionIsolation (int level) throws SQLException
  {
    String sql;

    switch (level) {
      case 2:
	sql = "alter session set isolation_level = read committed";
	break;

      case 8:
	sql = "alter session set isolation_level = serializable";
	break;

      default:
      	throw exceptions.getException(7009, "HY024");    
    }
    
    TTIFUN_OALL8 oall = new TTIFUN_OALL8(this);
    oall.setOptions(0x8021);
    oall.setCommandText(sql);
    oall.setCursorID(m_cursorID);
    
    NSPTDAPacket.appendTTISubPacket(oall);
    NSPTDAPacket.sendRequest();
    NSPTDAPacket.receiveReply();
    processReply(oall);
      
    if(gTTIoer.retCode != 0)
    { 
      String args[] = new String[1];
      args[0] = gTTIoer.errMsg;
      throw comm.exceptions.getException(6001, args, gTTIoer.getSQLState(), gTTIoer.retCode);
    }
  }

  protected String getCatalog() throws SQLException {
  	return "";		
  }

	public void mergeAlternateConnectProps(BaseConnectionProperties connectProps, BaseConnectionProperties testConnectProps)
  		throws SQLException
	{
  	String serverName = connectProps.get("serverName");
    if (serverName != null && serverName.length() == 0)
      serverName = null;

  	String testServerName = testConnectProps.get("serverName");
    if (testServerName != null && testServerName.length() == 0)
      testServerName = null;
  		
  	String SID = connectProps.get("SID");
    if (SID != null && SID.length() == 0)
      SID = null;
  		
  	String serviceName = connectProps.get("serviceName");
    if (serviceName != null && serviceName.length() == 0)
      serviceName = null;
  		
  	String serverType = connectProps.get("serverType");
    if (serverType != null && serverType.length() == 0)
      serverType = null;
  		
  	String TNSNamesFile = connectProps.get("TNSNamesFile");
    if (TNSNamesFile != null && TNSNamesFile.length() == 0)
      TNSNamesFile = null;
  		
  	String testTNSNamesFile = testConnectProps.get("TNSNamesFile");
    if (testTNSNamesFile != null && testTNSNamesFile.length() == 0)
      testTNSNamesFile = null;
  		
  	String TNSServerName = connectProps.get("TNSServerName");
    if (TNSServerName != null && TNSServerName.length() == 0)
      TNSServerName = null;
  		
  	String testTNSServerName = testConnectProps.get("TNSServerName");
    if (testTNSServerName != null && testTNSServerName.length() == 0)
      testTNSServerName = null;
  		
    // Enforce the rules for the properties which describe an Oracle
    // server.  If any of these properties are defined in the connectProps
    // string, the conflicting properties describing the server are set 
    // to null in the testConnectProps.
    // 
    // The rules for Oracle are:
    // If SID is set, then
    //   - serviceName cannot be set
    //   - TNSServerName cannot be set
    //   - TNSNamesFile cannot be set
    //   - serverName must be set somewhere
    // If serviceName is set, then
    //   - TNSServerName cannot be set
    //   - TNSNamesFile cannot be set
    //   - serverName must be set somewhere
    // If TNSServerName is set
    //   - serverName cannot be set
    //   - serverType cannot be set
    //   - TNSNamesFile must be set somewhere
    // If TNSNamesFile is set
    //   - serverName cannot be set
    //   - serverType cannot be set
    if (SID != null)
	  {
	    if (serviceName != null)
	    {
	      String args[] = new String[2];
	      args[0] = "SID";
	      args[1] = "serviceName";
	      throw exceptions.getException(7026, args, "08001");
	    }
	    testConnectProps.put("serviceName", null);

	    if (TNSServerName != null)
	    {
	      String args[] = new String[2];
	      args[0] = "SID";
	      args[1] = "TNSServerName";
	      throw exceptions.getException(7026, args, "08001");
	    }
	    testConnectProps.put("TNSServerName", null);

	    if (TNSNamesFile != null)
	    {
	      String args[] = new String[2];
	      args[0] = "SID";
	      args[1] = "TNSNamesFile";
	      throw exceptions.getException(7026, args, "08001");
	    }
	    testConnectProps.put("TNSNamesFile", null);

	    if (serverName == null && testServerName == null)
	    {
	      String args[] = new String[2];
	      args[0] = "SID";
	      args[1] = "serverName";
	      throw exceptions.getException(7025, args, "08001");
	    }
	  }
	  
    if (serviceName != null)
	  {
	    if (TNSServerName != null)
	    {
	      String args[] = new String[2];
	      args[0] = "serviceName";
	      args[1] = "TNSServerName";
	      throw exceptions.getException(7026, args, "08001");
	    }
	    testConnectProps.put("TNSServerName", null);

	    if (TNSNamesFile != null)
	    {
	      String args[] = new String[2];
	      args[0] = "serviceName";
	      args[1] = "TNSNamesFile";
	      throw exceptions.getException(7026, args, "08001");
	    }
	    testConnectProps.put("TNSNamesFile", null);

	    if (serverName == null && testServerName == null)
	    {
	      String args[] = new String[2];
	      args[0] = "serviceName";
	      args[1] = "serverName";
	      throw exceptions.getException(7025, args, "08001");
	    }
	  }
	  
    if (TNSServerName != null)
	  {
	    if (serverName != null)
	    {
	      String args[] = new String[2];
	      args[0] = "TNSServerName";
	      args[1] = "serverName";
	      throw exceptions.getException(7026, args, "08001");
	    }
	    testConnectProps.put("serverName", null);

	    if (serverType != null)
	    {
	      String args[] = new String[2];
	      args[0] = "TNSServerName";
	      args[1] = "serverType";
	      throw exceptions.getException(7026, args, "08001");
	    }
	    testConnectProps.put("serverType", null);

	    if (TNSNamesFile == null && testTNSNamesFile == null)
	    {
	      String args[] = new String[2];
	      args[0] = "TNSServerName";
	      args[1] = "TNSNamesFile";
	      throw exceptions.getException(7025, args, "08001");
	    }
	  }
	  
    if (TNSNamesFile != null)
	  {
	    if (serverName != null)
	    {
	      String args[] = new String[2];
	      args[0] = "TNSNamesFile";
	      args[1] = "serverName";
	      throw exceptions.getException(7026, args, "08001");
	    }
	    testConnectProps.put("serverName", null);

	    if (serverType != null)
	    {
	      String args[] = new String[2];
	      args[0] = "tnsNamesFile";
	      args[1] = "serverType";
	      throw exceptions.getException(7026, args, "08001");
	    }
	    testConnectProps.put("serverType", null);

	    if (TNSServerName == null && testTNSServerName == null)
	    {
	      String args[] = new String[2];
	      args[0] = "TNSNamesFile";
	      args[1] = "TNSServerName";
	      throw exceptions.getException(7025, args, "08001");
	    }
	  }

		super.mergeAlternateConnectProps(connectProps, testConnectProps);
  }

  private UtilSecurityContext createSecurityContext(String user, String authenticationMethodArg, String serverName) throws SQLException {
		try {
			if (authenticationMethodArg.equalsIgnoreCase("type2")) {
				return UtilSecurityContextCreator.createType2SecurityContext(serverName, 2);
			}

			if (authenticationMethodArg.equalsIgnoreCase("type4")) {
				throw exceptions.getException(7037);
			}

			if (authenticationMethodArg.equalsIgnoreCase("none")) {
				throw exceptions.getException(7035);
			}

			if (System.getProperty("os.name").startsWith("Windows")) {
				try {
					return UtilSecurityContextCreator.createType2SecurityContext(serverName, 2);
				} catch (UtilException e) {
					return UtilSecurityContextCreator.createType4SecurityContext(serverName);
				}
			} else {
				throw exceptions.getException(7037);
			}
			
		} catch (UtilException e) {
			throw exceptions.getException(e);
		}
    }

  public void open() throws SQLException {
    user = connectProps.get("user");
    String password = connectProps.get("password");
    authenticationMethodArg=connectProps.get("authenticationMethod");
	String allowMaxFloatProp = null;		
	try 
	{ 
		allowMaxFloatProp = connectProps.get("allowMaxFloat"); 
	} 
	catch(Exception e) 
	{
		allowMaxFloatProp=null;	
	}
	String supportLinksProp=null;
	try {
		supportLinksProp=connectProps.get("supportLinks");
	} catch(Exception e) {
	}
	if(supportLinksProp!=null && supportLinksProp.equalsIgnoreCase("true"))
		supportLinks=true;
	String WireProtocolProp=null;
	try {
		WireProtocolProp=connectProps.get("WireProtocolMode");
	} catch(Exception e) {
	}
	if(WireProtocolProp!=null) {
		try {
			int wireProtocolValue=Integer.parseInt(WireProtocolProp);
			if(wireProtocolValue==1)
				useOAll7=true;
			else
			useOAll7=false;
		} catch (Exception e) {
		}
	}
	String sendFloatPropValue=null;
	try
	{
		sendFloatPropValue=connectProps.get("sendFloatParametersAsString");
	}
	catch(Exception e)
	{
	}
	if(sendFloatPropValue!=null && sendFloatPropValue.equalsIgnoreCase("true")){
		sendFloatParametersAsString=true;
	}
		
	if(allowMaxFloatProp!=null && allowMaxFloatProp.equalsIgnoreCase("true"))
		allowMaxFloat=true ;

    if(connectProps.get("refCursorSupport").equalsIgnoreCase("false"))
        refCursorSupport = false;
    else
        refCursorSupport = true;
        
    if(connectProps.get("FetchTSWTZasTimestamp").equalsIgnoreCase("true"))
        FetchTSWTZasTimestamp = true;
    else
        FetchTSWTZasTimestamp = false;

    try {
      // Default assumption is that the user passed in a user & password.
      connectAndAuthenticate(password, 1);
    } catch (Exception e) {
      
      // If the user did not want to use OS authentication, then Fail.
      if(!useOSAuthentication) {
        if(e instanceof SQLException)
          throw (SQLException) e;
        else
          throw exceptions.getException(e);
      }
      
      // Retry OS authentication with the alternative ANO triplets.
      try {
        connectAndAuthenticate(password, 2);
      } catch (Exception e2) {
        
        try {
          connectAndAuthenticate(password, 3);
        } catch (Exception e3) {
          
          try {
            connectAndAuthenticate(password, 4);
          } catch (UtilException e4) {
            throw exceptions.getException(e4);
          }

        }
      }
      
    }

    // Set the session time zone to the JVM's default offset.
    TTIFUN_OALL8 oall = new TTIFUN_OALL8(this);
    SessionTimeZoneOffsetMillis = TimeZone.getDefault().getRawOffset();

    int GMTOffsetHours = SessionTimeZoneOffsetMillis / 3600000;
    int GMTOffsetMins = (SessionTimeZoneOffsetMillis - (GMTOffsetHours * 3600000)) / 60000;

    if(GMTOffsetMins < 0) GMTOffsetMins = -1 * GMTOffsetMins;
    oall.setOptions(0x8021);
    oall.setCommandText("ALTER SESSION SET TIME_ZONE = '" + GMTOffsetHours + ":" + GMTOffsetMins + "'");
    oall.setParameters(null);

    NSPTDAPacket.appendTTISubPacket(oall);
    NSPTDAPacket.sendRequest();
    NSPTDAPacket.receiveReply();
    processReply(oall);
    
    if(gTTIoer.retCode == 0)
    { 
      sessionTimeZone = GMTOffsetHours + ":" + GMTOffsetMins;

      // Remember the cursor ID returned by the server.
      m_cursorID = oall.getCursorID();
      
      // Change the Oracle Session to support the 'standard' NLS_TIMESTAMP_FORMAT
      oall.setCommandText("ALTER SESSION SET NLS_TIMESTAMP_FORMAT = 'YYYY-MM-DD HH24:MI:SS.FF'");
      oall.setParameters(null);

      NSPTDAPacket.appendTTISubPacket(oall);
      NSPTDAPacket.sendRequest();
      NSPTDAPacket.receiveReply();
      processReply(oall);
    }

    if(gTTIoer.retCode == 0)
    {
      // Change the Oracle Session to support the 'standard' NLS_TIMESTAMP_TZ_FORMAT
      oall.setCommandText("ALTER SESSION SET NLS_TIMESTAMP_TZ_FORMAT = 'YYYY-MM-DD HH24:MI:SS.FF TZH:TZM'");
      oall.setParameters(null);

      NSPTDAPacket.appendTTISubPacket(oall);
      NSPTDAPacket.sendRequest();
      NSPTDAPacket.receiveReply();
      processReply(oall);
    }
    
    // Set NLS_LANGUAGE and NLS_TERRITORY if user_language is 'ja' and
    // user_country is 'JP' (or not set).
    String user_language = System.getProperty("user.language");
    String user_country = System.getProperty("user.country");
        if((user_language.equalsIgnoreCase("ja")) &&
        (user_country == null || user_country.equalsIgnoreCase("JP"))) {

            if(gTTIoer.retCode == 0)
            {
                // Change the Oracle Session to support the 'standard' NLS_LANGUAGE.
                oall.setCommandText("ALTER SESSION SET NLS_LANGUAGE = 'JAPANESE'");
                oall.setParameters(null);
                NSPTDAPacket.appendTTISubPacket(oall);
                NSPTDAPacket.sendRequest();
                NSPTDAPacket.receiveReply();
                processReply(oall);
            }

            if(gTTIoer.retCode == 0)
            {
                // Change the Oracle Session to support the 'standard' NLS_TERRITORY.
                oall.setCommandText("ALTER SESSION SET NLS_TERRITORY = 'JAPAN'");
                oall.setParameters(null);
                NSPTDAPacket.appendTTISubPacket(oall);
                NSPTDAPacket.sendRequest();
                NSPTDAPacket.receiveReply();
                processReply(oall);
            }
        }


    if(gTTIoer.retCode != 0)
    {
      String args[] = new String[1];
      args[0] = gTTIoer.errMsg;
	  SQLException exception = comm.exceptions.getException(6001, args, gTTIoer.getSQLState(), gTTIoer.retCode);
	  comm.close();
      throw exception;
    }       

    try {
      String SDKncharset = mapOraCharsetToName(originalReportedOraNCharset);
      if(SDKncharset == null) {
        String args[] = new String [1];
        args[0] = "character set " + originalReportedOraNCharset;
        warnings.add (7033,args);
        SDKncharset = "UTF8";
      }

      UtilTransliterator ncharsetTransliterator = 
        UtilTransliterator.GetNewTransliterator(SDKncharset); 
      comm.transliteratorForNationalCharset = ncharsetTransliterator;
        comm.getReader().setTransliteratorForNationalCharacterSet(ncharsetTransliterator);
        comm.getWriter().setTransliteratorForNationalCharacterSet(ncharsetTransliterator);}
    catch (UtilException e) { }

    user = getUsernameFromServer();

    if (oracleServerVersion >= 900000000) {
        databaseTimeZone = getDatabaseTimeZone();
        computeTimeZoneHoursAndMinutes();
    }
  }
  
  private void connectAndAuthenticate(String password, int attempt) throws UtilException, SQLException {
    gTTIoer = new TTIOERDataPacket(this);
    m_cursorID = 0;
    
    // If the user is trying to use OS Authentication, they may not have specified a username.
    if( (user == null) || (user.length() <= 0) ) {
      if(authenticationMethodArg.equalsIgnoreCase("client")) {
        user = "";
        useClientAuthentication = true;
        useO3LOG = true;  // Oracle client based authentication also requires the use of O3LOG
      } else {
        useOSAuthentication = true;
      }
    }

    makeConnection();
    NSPTDAPacket = new OracleNet8NSPTDAPacket(comm);

    // If the user wants to use OS Authentication, now would be the time to negotiate
    // the authentication handshake with the server.
    if(useOSAuthentication) {
      try {
        TTIANODataPacket anoPkt = new TTIANODataPacket(exceptions);
        
        // Depending on which 'attempt' this is, we may need to use different Authentication Triplets...
        switch(attempt) {
          case 2:
            anoPkt.ANO3Triplet = anoPkt.ANO3Triplet2;
            anoPkt.ANO4Triplet = anoPkt.ANO4Triplet2;
            break;

          case 3:
            anoPkt.ANO3Triplet = anoPkt.ANO3Triplet2;
            anoPkt.ANO4Triplet = anoPkt.ANO4Triplet3;
            break;

          case 4:
            anoPkt.ANO3Triplet = anoPkt.ANO3Triplet3;
            anoPkt.ANO4Triplet = anoPkt.ANO4Triplet4;
            break;
        }
        
        NSPTDAPacket.appendTTISubPacket(anoPkt);
        NSPTDAPacket.sendRequest();
        NSPTDAPacket.receiveReply();
        
        // At this point, we expect the server to send back the reply code indicating continue..
        if(NSPTDAPacket.getNextTTCCode() != -34) {
          // we did not receive the expected reply from the server
          comm.close();
          throw exceptions.getException(7002, "08001");
        }

        // Now we need to receive the next packet...
        NSPTDAPacket.getNextNextTTISubpacket(anoPkt);
        // For packet type 1, send the packet again and read the next reply.
        if(anoPkt.packetType == 1) {
          NSPTDAPacket.appendTTISubPacket(anoPkt);
          NSPTDAPacket.sendRequest();
          NSPTDAPacket.receiveReply();
                            
          // At this point, we expect the server to send back the reply code indicating continue..
          if(NSPTDAPacket.getNextTTCCode() != -34) {
            // we did not receive the expected reply from the server
            comm.close();
            throw exceptions.getException(7002, "08001");
          }
                            
          NSPTDAPacket.getNextNextTTISubpacket(anoPkt);
        }

        securityContext = createSecurityContext(this.user, authenticationMethodArg, "");

        int requestFlags = 2049;
        // Make the appropriate call to the security layer to build a token...
        byte[] loginToken = securityContext.getSecurityToken2(null, requestFlags);

        anoPkt.clientSecurityToken = loginToken;
        
        NSPTDAPacket.appendTTISubPacket(anoPkt);
        NSPTDAPacket.sendRequest();
        NSPTDAPacket.receiveReply();
        
        // At this point, we expect the server to send back the reply code indicating continue..
        if(NSPTDAPacket.getNextTTCCode() != -34) {
          // we did not receive the expected reply from the server
          comm.close();
          throw exceptions.getException(7002, "08001");
        }
                    
        // Now we need to receive the next packet...
        NSPTDAPacket.getNextNextTTISubpacket(anoPkt);

        // Build the answer to the server's security token.
        loginToken = securityContext.getSecurityToken2(anoPkt.serverSecurityToken, requestFlags);

        anoPkt.clientSecurityToken = loginToken;
        NSPTDAPacket.appendTTISubPacket(anoPkt);
        NSPTDAPacket.sendRequestNoReply();
        
		} catch (UtilException e) {
			throw exceptions.getException(e); 
		}
      // At this point, the OS authentication handshake has been sent.
    }

    TTIPRODataPacket proPkt = new TTIPRODataPacket((byte) 8);
    NSPTDAPacket.appendTTISubPacket(proPkt);
    NSPTDAPacket.sendRequest();
    NSPTDAPacket.receiveReply();
              
    // Now we need to receive the next packet...
    if(NSPTDAPacket.getNextTTCCode() != 1) {
      // we did not receive the expected reply from the server
      comm.close();
      throw exceptions.getException(7002, "08001");
    }
    
    NSPTDAPacket.getNextNextTTISubpacket(proPkt);
    
    currentOraCharset = (short)proPkt.srvCharSet;
    originalReportedOraCharset = (short)currentOraCharset;
    originalReportedOraNCharset = (short) proPkt.originalReportedOraNCharset;
    
    String charsetName = null;
    String CodePageOverride = connectProps.get("codePageOverride");         
    
    // Do NOT do the mapcodepage to ora charset if it is not specified
    if (CodePageOverride != null && !CodePageOverride.equals("")) {
      currentOraCharset = mapCodePageOverrideToOraCharset(CodePageOverride);
      charsetName = mapCodePageOverrideToName(CodePageOverride);
    } else {
      charsetName = mapOraCharsetToName(currentOraCharset);
    }

    // UTF8 is always sent as Oracle character set 871.
    if(charsetName.equalsIgnoreCase("UTF8")) {
      currentOraCharset = 871;
      transliterator = new UtilTransliteratorForUTF8();
    }
    else {
      try { 
        transliterator = UtilTransliterator.GetNewTransliterator(charsetName); 
      } catch (UtilException e) {
        String args[] = new String[1];
        args[0] = charsetName;

        warnings.add(7033, args);

        String messageArgs[] = new String[1];
        messageArgs[0] = e.getMessage();
        warnings.add(6001, messageArgs);

        currentOraCharset = 871;
        transliterator = new UtilTransliteratorForUTF8();
      }
    }
    
    if ((currentOraCharset == 871) && useOAll7 ) {
    	warnings.add(7041);
        // Wire protocol mode 1 is turned off for UTF8.
        useOAll7=false;
    }

    // Determine whether the wire character set matches the Oracle character set.
    if(currentOraCharset == originalReportedOraCharset) {
      wireCSmatchesOracleCS = true;
    } else {
      proPkt.srvFlags = 2;
      wireCSmatchesOracleCS = false;
    }

    // Japan specific...
    if( (originalReportedOraCharset == 830) ||
	(originalReportedOraCharset == 832) ||
	(originalReportedOraCharset == 834) ||
	(originalReportedOraCharset == 838) ) {
      if(currentOraCharset == 871) {
	  japaneseAsUTF8 = true;
      } else {
	  japaneseAsUTF8 = false;
      }
    } else {
	  japaneseAsUTF8 = false;
    }
    
    comm.transliterator = transliterator;
    comm.getReader().setTransliterator(transliterator);
    comm.getWriter().setTransliterator(transliterator);
    
    TTIDTYDataPacket dtyPkt = new TTIDTYDataPacket();
    dtyPkt.cliRIn = currentOraCharset;
    dtyPkt.cliRout = currentOraCharset;
    dtyPkt.flags = (byte)proPkt.srvFlags;
    NSPTDAPacket.appendTTISubPacket(dtyPkt);
    NSPTDAPacket.sendRequest();
    NSPTDAPacket.receiveReply();
              
    // Now we need to receive the next packet...
    if(NSPTDAPacket.getNextTTCCode() != 2) {
      // we did not receive the expected reply from the server
      comm.close();
      throw exceptions.getException(7002, "08001");
    }
    
    // Since we expect nothing in this RSP packet, we do not have to do
    // anything with it.
    NSPTDAPacket.getNextNextTTISubpacket(dtyPkt);
    
    // The packet negotiation has been completed; ask for the server version.
    TTIFUN_OVERSION versionFun = new TTIFUN_OVERSION(wireCSmatchesOracleCS); 
    NSPTDAPacket.appendTTISubPacket(versionFun);
    NSPTDAPacket.sendRequest();
    NSPTDAPacket.receiveReply(); 
    gTTIoer.retCode = 0;
    processReply(versionFun);

    if(gTTIoer.retCode == 0) {
      oracleServerVersionString = versionFun.RdbmsVersion;
      
      // At this point, we have the original version String which looks something like this:
      // Oracle8i Enterprise Edition Release 8.1.7.0.0 - Production; we have to extract the bits
      // that represent the true database version, and leave the rest out...

      // Find the text between "Release " and " -"
      int start = oracleServerVersionString.indexOf("Release ")+8;
      int end = oracleServerVersionString.indexOf(" -", start);

      if((start > 0) && (end > 0) && (end > start))
	oracleServerVersionString = oracleServerVersionString.substring(start, end);
      else {
	UtilDebug.assert_("cannot extract version number from Version Info", false);
	oracleServerVersionString = "8.0.0.0.0";
      }

      // Split the version into its five parts
      try {
	String verSubStrings[] = new String[5];
	start = 0;
	end = oracleServerVersionString.indexOf('.');
	verSubStrings[0] = oracleServerVersionString.substring(start, end);
	for(int partNum = 1; partNum <= 3; partNum++) {
	  start = end+1;
	  end = oracleServerVersionString.indexOf('.', start+1);
	  verSubStrings[partNum] = oracleServerVersionString.substring(start, end);
	}
	start = end+1;
	end = oracleServerVersionString.indexOf('.', start+1);
	end = oracleServerVersionString.length();
	verSubStrings[4] = oracleServerVersionString.substring(start, end);
	  
	oracleServerVersion = Integer.parseInt(verSubStrings[0]) * 100000000L;
	oracleServerVersion += Integer.parseInt(verSubStrings[1]) * 1000000L;
	oracleServerVersion += Integer.parseInt(verSubStrings[2]) * 10000L;
	oracleServerVersion += Integer.parseInt(verSubStrings[3]) * 100L;
	oracleServerVersion += Integer.parseInt(verSubStrings[4]);
      } catch (Exception e) {
	UtilDebug.assert_("expecting 5 parts in version number string", false);
	oracleServerVersion = 800000000;
      }
    }


    /* For servers older than 9.2.0.4, varchar params are limited to
       4000 / "max no. of bytes for the char. set on the server".
    */

    if (oracleServerVersion < 902000400) {
        maxLengthOfVarcharParam = 4000/maxBytesPerChar(originalReportedOraCharset);
        maxLengthOfVarcharParamForNCharset = 4000/maxBytesPerChar(originalReportedOraNCharset);	
        maxLengthOfRawParam = 4000;
    }
    else {
        maxLengthOfVarcharParam = 4000;
        maxLengthOfVarcharParamForNCharset = 4000;
        maxLengthOfRawParam = 4000;
    }
    
    if (wireCSmatchesOracleCS) {
        maxLengthValueForStringParams = 4000;
    }
    else {
        maxLengthValueForStringParams = 
          4000/maxBytesPerChar(originalReportedOraCharset);		
    }

    if(useO3LOG) {
      TTIFUN_O3LOG logoffPkt = new TTIFUN_O3LOG(false, user, "", wireCSmatchesOracleCS);
      NSPTDAPacket.appendTTISubPacket(logoffPkt);
      NSPTDAPacket.sendRequest();
      NSPTDAPacket.receiveReply(); 
      gTTIoer.retCode = 0;
      processReply(logoffPkt);

      if(gTTIoer.retCode != 0)
      { 
        String args[] = new String[1];
        args[0] = gTTIoer.errMsg;
	myException = comm.exceptions.getException(6001, args, gTTIoer.getSQLState(), gTTIoer.retCode);
	comm.close();
        throw myException;
      }  
      if(!useClientAuthentication) {
        byte[] pwdBytes = encryptPassword(user, password, logoffPkt.getEncryptionKey());
        String encryptedPassword = null; 
        try {
          encryptedPassword = comm.transliterator.decode(pwdBytes, 0, pwdBytes.length);
        } catch (UtilException e2) {
			throw exceptions.getException(7003, "08001");
        }
        
        logoffPkt = new TTIFUN_O3LOG(true, user, encryptedPassword, wireCSmatchesOracleCS);
        NSPTDAPacket.appendTTISubPacket(logoffPkt);
        NSPTDAPacket.sendRequest();
        NSPTDAPacket.receiveReply(); 
        gTTIoer.retCode = 0;
        processReply(logoffPkt);

        if(gTTIoer.retCode != 0)
        { 
          String args[] = new String[1];
          args[0] = gTTIoer.errMsg;
	  myException = comm.exceptions.getException(6001, args, gTTIoer.getSQLState(), gTTIoer.retCode);
	  comm.close();
          throw myException;
        }
      }
    } else {
      // Send, and read the reply for, the FUN packet: OAUTHENTICATE...
      TTIFUN_OAUTHENTICATE oauthFun = new TTIFUN_OAUTHENTICATE(user, wireCSmatchesOracleCS, supportLinks);
      NSPTDAPacket.appendTTISubPacket(oauthFun);
      NSPTDAPacket.sendRequest();
      NSPTDAPacket.receiveReply(); 
      gTTIoer.retCode = 0;
      processReply(oauthFun);

      if(gTTIoer.retCode != 0)
      { 
        String args[] = new String[1];
        args[0] = gTTIoer.errMsg;
		myException = comm.exceptions.getException(6001, args, gTTIoer.getSQLState(), gTTIoer.retCode);
		comm.close();
        throw myException;
      }

      if(!useOSAuthentication) {

        // Encrypt the password, and set it in the oauthFUN packet, and send this
        // packet back....
        byte[] pwdBytes = encryptPassword(user, password, oauthFun.getEncryptionKey());
        String encryptedPassword = null; 
        try {
          encryptedPassword = comm.transliterator.decode(pwdBytes, 0, pwdBytes.length);
        } catch (UtilException e2) {
			throw exceptions.getException(7003, "08001");
        }
        oauthFun.setEncryptedPassword(encryptedPassword);
        NSPTDAPacket.appendTTISubPacket(oauthFun);
        NSPTDAPacket.sendRequest();
        NSPTDAPacket.receiveReply(); 
        gTTIoer.retCode = 0;
        processReply(oauthFun);

        if(gTTIoer.retCode != 0)
        { 
          String args[] = new String[1];
	      args[0] = gTTIoer.errMsg;
		  myException = comm.exceptions.getException(6001, args, gTTIoer.getSQLState(), gTTIoer.retCode);
		  comm.close();
          throw myException;
        }
      }
    }
    stopManualTransactionMode();
  }
  
  /* Runs a single-column query and returns the value of the first row,
     or null if anything goes wrong.
   */
  private String getColumnValueFromDatabase(String sqlString) {
      try {
          TTIFUN_OALL8 oall = new TTIFUN_OALL8(this);
          oall.setOptions(0x8061); 
          oall.setCommandText(sqlString);       
          oall.setParameters(null);
          oall.setIsSelect(true);
          oall.setCursorID(m_cursorID);
          NSPTDAPacket.appendTTISubPacket(oall);
          NSPTDAPacket.sendRequest();
          NSPTDAPacket.receiveReply();
          int nextCode = processReply(oall);
          if(nextCode != 16)
              return null;

          // Column description - this query has just one column
          TTIDCBDataPacket dcbPacket = new TTIDCBDataPacket(this);
          NSPTDAPacket.getNextNextTTISubpacket(dcbPacket);
          BaseColumns columns = dcbPacket.getColumns();

          nextCode = processReply(oall);
          if(nextCode != 6)
              return null;

          // Row header
          TTIRXHDataPacket rxhPacket = new TTIRXHDataPacket();
          NSPTDAPacket.getNextNextTTISubpacket(rxhPacket);

          nextCode = processReply(oall);
          if(nextCode != 7)
              return null;

          // Row data, finally, our data..
          TTIRXDDataPacket rxdPacket = new TTIRXDDataPacket(columns, this, false);
          NSPTDAPacket.getNextNextTTISubpacket(rxdPacket);
          OracleColumn col = (OracleColumn) columns.get(1);
          String returnValue = comm.transliterator.decode(col.data, 0, col.data.length);
          return returnValue;
      } catch (Exception e) { }

      return null;
  }

  /*  Reads the user name of the session from the server. */
  private String getUsernameFromServer() {
      return getColumnValueFromDatabase("select USER from DUAL");
  }

  private String getDatabaseTimeZone()
  {
      return getColumnValueFromDatabase("select PROPERTY_VALUE from database_properties where PROPERTY_NAME = 'DBTIMEZONE'");
  }

  private void getSessionTimeZone()
  {
      sessionTimeZone = getColumnValueFromDatabase("select sessiontimezone from dual");
  }

  private void computeTimeZoneHoursAndMinutes()
  {
    int index = databaseTimeZone.indexOf(':');
    String hours = databaseTimeZone.substring(0, index);
    boolean DBMinusSign = false;
    if(hours.charAt(0) == '-') DBMinusSign = true;
    
    int dbHours = Integer.parseInt(hours.substring(1));  // Formatted like "-07:00"  so remove the sign
    int dbMins = Integer.parseInt(databaseTimeZone.substring(index+1));

    index = sessionTimeZone.indexOf(':');
    hours = sessionTimeZone.substring(0, index); 
    boolean sessionMinusSign = false;
    if(hours.charAt(0) == '-') {
      sessionMinusSign = true;
      hours = hours.substring(1);
    } else if(hours.charAt(0) == '+') {
      hours = hours.substring(1);
    }
    
    int sessionHours = Integer.parseInt(hours);
    int sessionMins = Integer.parseInt(sessionTimeZone.substring(index+1));

    int totalDBHours = 0;
    int totalSessionHours = 0;

    if(DBMinusSign)
        totalDBHours = -1*dbHours*60 - dbMins;
    else
        totalDBHours = dbHours*60 + dbMins;

    if(sessionMinusSign)
        totalSessionHours = -1*sessionHours*60 - sessionMins;
    else 
        totalSessionHours = sessionHours*60 + sessionMins;

    int diffHours = totalSessionHours-totalDBHours; 
    tzHours = diffHours/60;
    tzMinutes = diffHours % 60;
  }

  public int getTimeZoneHours()
  {
    if(alterStatementHasBeenIssued) {
      getSessionTimeZone();
      computeTimeZoneHoursAndMinutes();
      alterStatementHasBeenIssued = false;
    }
    return tzHours;
  }

  public int getTimeZoneMinutes()
  {
    if(alterStatementHasBeenIssued) {
      getSessionTimeZone();
      computeTimeZoneHoursAndMinutes();
      alterStatementHasBeenIssued = false;
    }
    return tzMinutes;
  }

  private short mapCodePageOverrideToOraCharset(String CodePageOverride) throws SQLException
  {
    short oraCharset = 832;

    if(CodePageOverride.equalsIgnoreCase("SJIS") ||
    	CodePageOverride.equalsIgnoreCase("ENHANCED_SJIS") ||
    	CodePageOverride.equalsIgnoreCase("ENHANCED_SJIS_ORACLE"))
    	oraCharset = 832;
    else if(CodePageOverride.equalsIgnoreCase("MS932"))
    	oraCharset = 832;
    else if(CodePageOverride.equalsIgnoreCase("UTF8"))
    	oraCharset = 871;
    else {
    		String args[] = new String[1];
		args[0] = CodePageOverride;       
		throw exceptions.getException(7032, args);
    }

    return oraCharset;
  }

  private String mapCodePageOverrideToName(String CodePageOverride) throws SQLException 
  {
    String cname = null;

    // This check is run only when an override exists.
    
    // Did not want to give default cases, so that any unsupported encoding/character 
    // set from the map table is caught.
    if(CodePageOverride.equalsIgnoreCase("SJIS"))
        cname = "ORACLE_SJIS";
    else if(CodePageOverride.equalsIgnoreCase("ENHANCED_SJIS"))
        cname = "CUSTOM_ICU_SJIS";
    else if(CodePageOverride.equalsIgnoreCase("ENHANCED_SJIS_ORACLE"))
        cname = "CUSTOM_ICU_SJIS_MS932_BIAS";
    else if(CodePageOverride.equalsIgnoreCase("MS932"))
        cname = CodePageOverride;
    else if(CodePageOverride.equalsIgnoreCase("UTF8"))
        cname = CodePageOverride;
    else {
	String args[] = new String[1];
	args[0] = CodePageOverride;       
	throw exceptions.getException(7032, args);
    }
    
    return cname;
  }

  private String mapOraCharsetToName(short charset) {

    String cname = null;
    
    switch(charset)
    {
      case 1:
      case 31:
      case 46:
        cname = "ISO8859-1";
	break;

      case 5:
	cname = "37";
	break;

      case 6:
	cname = "500";	
	break;

      case 8:
	cname = "285";
	break;

      case 10:
	cname = "850";
	break;

      case 32:
	cname = "ISO8859-2";
	break;

      case 33:
        cname = "ISO8859-3";
	break;

      case 34:
	cname = "ISO8859-4";
	break;
	
      case 35:
	cname = "ISO8859-5";
	break;
	
      case 36:
	cname = "ISO8859-6";
	break;
	
      case 37:
	cname = "ISO8859-7";
	break;
	
      case 38:
	cname = "ISO8859-8";
	break;
	
      case 39:
	cname = "ISO8859-9";
	break;

      case 167:
        cname = "ORA167";
	break;
	  
      case 174:
        cname = "1253";
	break;

      case 178:
        cname = "1252";
	break;
	
      case 180:
        cname = "273";
	break;
	
      case 181:
        cname = "280";
	break;

      case 183:
        cname = "278";
	break;
	
      case 186:
        cname = "297";
	break;

      case 261:
      case 351:
      case 352:
        cname = "ROMAN8";
	break;

      case 830:
        cname = "EUCJP";
        break;

      case 832:
        cname = "CUSTOM_ICU_SJIS_MS932_BIAS";
        break;

      case 834:
        cname = "CUSTOM_ICU_SJISYEN_MS932_BIAS";
        break;

      case 838:
        cname = "CUSTOM_ICU_SJISTILDE_MS932_BIAS";
        break;

      case 840:
        cname = "EUC_KR";
	break;

      case 852:
        cname = "GBK";
	break;

      case 2000:
        cname = "UCS2";
	break;

      //
      // Unmapped character sets.  Currently mapped to UTF8.
      //
      default:
        cname = "UTF8";
        break;
    }
    return cname;
  }
  
  protected byte[] encryptPassword(String username, String password, byte[] sessionKey) throws SQLException
  {
    // Before we do the encrytion, we need to pad the password to a multiple of 8 bytes.
    // The byte value we will use is the number of pad bytes.
    int passwordPadding = 0;
    int passLen = password.length();

    if((passLen%8) > 0)
        passwordPadding = 8 - (password.length() % 8);
    
    byte[] cryptKey = null;
    boolean useConvert = false;
    PasswordEncryptor encr = new PasswordEncryptor();
     
    cryptKey = encr.createKey(username, password, useConvert);           
    cryptKey = encr.mixSessionKey(cryptKey, sessionKey);
    // We now have the cryptKey for the password
    byte[] passArray = new byte[passLen+passwordPadding];
    byte[] passBytes = null;
    try {
	passBytes = comm.transliterator.encode(password);
    }
    catch (UtilException e) { throw exceptions.getException(7003, "08001"); }
    System.arraycopy(passBytes, 0, passArray, 0, passLen);
    byte[] encryptedPassword = encr.encrypt(cryptKey, passArray);

    byte[] encryptedPasswordBytes = new byte[(passArray.length * 2) + 1];
    if (encryptedPasswordBytes.length < 2*encryptedPassword.length) {
	throw exceptions.getException(7003, "08001");
    }
    for(int i = 0; i < encryptedPassword.length; i++)
    {
      encryptedPasswordBytes[i*2] = nibbleToHex((byte)((encryptedPassword[i]&0xF0) >> 4));
      encryptedPasswordBytes[i*2+1] = nibbleToHex((byte)(encryptedPassword[i]&0x0F));
    }
    encryptedPasswordBytes[encryptedPasswordBytes.length-1] = nibbleToHex((byte)passwordPadding);
     return encryptedPasswordBytes;
  }

  private byte nibbleToHex(byte nibble) {
    byte theHex = (byte) (nibble & 0x0000000F);
    if(theHex >= 10) theHex = (byte) (theHex - 10 + 65);  // The letter
    else theHex += 48;  // The number
    
    return theHex;
  }
  
  protected void makeConnection() throws SQLException
  {
    String serverName = (String)connectProps.get("serverName");
    String port = (String)connectProps.get("portNumber");
    String SID = (String)connectProps.get("SID");
    String serviceName = (String)connectProps.get("serviceName");
    String serverType = (String)connectProps.get("serverType");
    String TNSNamesFile = (String)connectProps.get("TNSNamesFile");
    String TNSServerName = (String)connectProps.get("TNSServerName");

    if (serverName != null && serverName.length() == 0)
      serverName = null;

    if (port != null && port.length() == 0)
      port = null;

    if (SID != null && SID.length() == 0)
      SID = null;

    if (serviceName != null && serviceName.length() == 0)
      serviceName = null;

    if (serverType != null && serverType.length() == 0)
      serverType = null;

    if (TNSNamesFile != null && TNSNamesFile.length() == 0)
      TNSNamesFile = null;

    if (TNSServerName != null && TNSServerName.length() == 0)
      TNSServerName = null;

    // Enforce the rules for the properties which describe an Oracle
    // server.  If any of these properties are defined in connectProps
    // property string, all other properties describing the server 
    // must not be set.
    // 
    // The rules for Oracle are:
    // If SID is set, then
    //   - serviceName cannot be set
    //   - TNSServerName cannot be set
    //   - TNSNamesFile cannot be set
    //   - serverName must be set
    // If serviceName is set, then
    //   - TNSServerName cannot be set
    //   - TNSNamesFile cannot be set
    //   - serverName must be set
    // If TNSServerName is set
    //   - serverName cannot be set
    //   - serverType cannot be set
    //   - TNSNamesFile must be set
    // If TNSNamesFile is set
    //   - serverName cannot be set
    //   - serverType cannot be set
    //   - TNSServerName must be set
    if (SID != null)
	  {
	    if (serviceName != null)
	    {
	      String args[] = new String[2];
	      args[0] = "SID";
	      args[1] = "serviceName";
	      throw exceptions.getException(7026, args, "08001");
	    }

	    if (TNSServerName != null)
	    {
	      String args[] = new String[2];
	      args[0] = "SID";
	      args[1] = "TNSServerName";
	      throw exceptions.getException(7026, args, "08001");
	    }

	    if (TNSNamesFile != null)
	    {
	      String args[] = new String[2];
	      args[0] = "SID";
	      args[1] = "TNSNamesFile";
	      throw exceptions.getException(7026, args, "08001");
	    }

	    if (serverName == null)
	    {
	      String args[] = new String[2];
	      args[0] = "SID";
	      args[1] = "serverName";
	      throw exceptions.getException(7025, args, "08001");
	    }
	  }
	  
    if (serviceName != null)
	  {
	    if (TNSServerName != null)
	    {
	      String args[] = new String[2];
	      args[0] = "serviceName";
	      args[1] = "TNSServerName";
	      throw exceptions.getException(7026, args, "08001");
	    }

	    if (TNSNamesFile != null)
	    {
	      String args[] = new String[2];
	      args[0] = "serviceName";
	      args[1] = "TNSNamesFile";
	      throw exceptions.getException(7026, args, "08001");
	    }

	    if (serverName == null)
	    {
	      String args[] = new String[2];
	      args[0] = "serviceName";
	      args[1] = "serverName";
	      throw exceptions.getException(7025, args, "08001");
	    }
	  }
	  
    if (TNSServerName != null)
	  {
	    if (serverName != null)
	    {
	      String args[] = new String[2];
	      args[0] = "TNSServerName";
	      args[1] = "serverName";
	      throw exceptions.getException(7026, args, "08001");
	    }

	    if (serverType != null)
	    {
	      String args[] = new String[2];
	      args[0] = "TNSServerName";
	      args[1] = "serverType";
	      throw exceptions.getException(7026, args, "08001");
	    }

	    if (TNSNamesFile == null)
	    {
	      String args[] = new String[2];
	      args[0] = "TNSServerName";
	      args[1] = "TNSNamesFile";
	      throw exceptions.getException(7025, args, "08001");
	    }
	  }
	  
    if (TNSNamesFile != null)
	  {
	    if (serverName != null)
	    {
	      String args[] = new String[2];
	      args[0] = "TNSNamesFile";
	      args[1] = "serverName";
	      throw exceptions.getException(7026, args, "08001");
	    }

	    if (serverType != null)
	    {
	      String args[] = new String[2];
	      args[0] = "tnsNamesFile";
	      args[1] = "serverType";
	      throw exceptions.getException(7026, args, "08001");
	    }

	    if (TNSServerName == null)
	    {
	      String args[] = new String[2];
	      args[0] = "TNSNamesFile";
	      args[1] = "TNSServerName";
	      throw exceptions.getException(7025, args, "08001");
	    }
	  }

    boolean connectedSuccessfully = false;

    if (TNSServerName != null)
    {
	      TnsDescriptionList descriptionList =
				 TnsFile.CreateDescriptorList(TNSServerName, 
											  TNSNamesFile,
											  exceptions);
	      ArrayList descriptorList = new ArrayList();
	      descriptionList.CollectConnectDescriptors((int)(Math.random() * 100), 
											descriptorList,
											TNSServerName,
											exceptions);
	      int i = 0;
	      SQLException exception1 = null;
	      SQLException lastException = null;
	      while (connectedSuccessfully == false && i < descriptorList.size())
	      {
	          TnsConnectDescriptor tnsConnectDescriptor = 
											(TnsConnectDescriptor)descriptorList.get(i);
		      try
		      {
		        makeConnectionHelper(tnsConnectDescriptor);
		        // If success - set connectedSuccessfully to true.
		        connectedSuccessfully = true;
		      }
		      catch (SQLException exception)
		      {
		          if (exception1 == null)
		          {
		            exception1      = exception;
					lastException   = exception;
		          }
		          else
		          {
		            // chain the exceptions
		            lastException.setNextException(exception);
		            lastException = exception;
		          }
		      }
		      ++i;
		  }
	      if (connectedSuccessfully == false)
	      {
	          throw exception1;
	      }
    }
    else if (serverName != null)
    {
	      TnsConnectDescriptor descriptor = 
		                    new TnsConnectDescriptor(serverName, 
												port, 
												serviceName, 
												SID, 
												serverType,
												exceptions);
          makeConnectionHelper(descriptor);
    }
    else
    {
	      throw exceptions.getException(7012, "08001");
    }
  }

  void makeConnectionHelper(TnsConnectDescriptor descriptor) throws SQLException
  {
        boolean done = false;
        String conString = descriptor.getConnectString(cid);
        
        String host2connect2 = descriptor.getAddress().getHost();
        int port2connect2 = descriptor.getAddress().getPort();
        Socket oracleSocket = null;
        Properties props = connectProps.getSocketDebugProperties();
        try {
          oracleSocket = UtilSocketCreator.getSocket(
												host2connect2, 
												port2connect2,
												props);
        } catch (UtilException e) {
		  throw exceptions.getException(e, "08001");
        }

        // comm is one of the default member variables
        comm = new OracleNet8Communication(oracleSocket, this, exceptions, warnings);
        
        while(done == false) {
          OracleNet8NSPTCNPacket connectPkt = new OracleNet8NSPTCNPacket(comm, conString.toString());
          if(useOSAuthentication)
            connectPkt.setANOFlag(1);
          connectPkt.submitRequest();
          
          int nextType = connectPkt.getReplyNSPTPacketType();
          switch(nextType) {
            case 11:
              // Send the connect packet again.
              continue;
              
            case 2:
              OracleNet8NSPTACPacket acPkt = new OracleNet8NSPTACPacket(comm);
              acPkt.receiveReply();
              
              // Store this information with our connection for future use.
              byteOrder = acPkt.byteOrder;
              comm.maxReceivedPacketSize = (int)2000;
              done = true;              
              break;

            case 3:
              done = true;
              break;
        
            case 4:
              OracleNet8NSPTRFPacket rfPkt = new OracleNet8NSPTRFPacket(comm);
              rfPkt.receiveReply();
              
              int errCode = rfPkt.userReason;
              
              int i1 = rfPkt.errorString.indexOf("ERR=") + 4;
              int i2 = rfPkt.errorString.indexOf(')', i1);
              
              // Change the userReason to the parsed value from the Error String.
              comm.close();
              
              if( (i1 > 0) && (i2 > i1) )
                errCode = Integer.parseInt(rfPkt.errorString.substring(i1, i2));
                
              String[] replaceFields = new String[1];

              switch(errCode) {
                case 12505:
                  replaceFields[0] = descriptor.getConnectData().getSID();
                  
                  // TNS:12505 -- the SID was not recognized.
                  throw comm.exceptions.getException(
  												7028,
												replaceFields,
  												"08001",
  												errCode);
  													
                case 12514:
                  replaceFields[0] = descriptor.getConnectData().getServiceName();
                  
                  // 'ServiceName is not registered with listener'
                  throw comm.exceptions.getException(
												7034,
												replaceFields,
												"08001",
												errCode); 
                  
                case 12519:  							
                case 12515:
                  replaceFields[0] = String.valueOf(errCode);
                  
                  throw comm.exceptions.getException(
												7029,
												replaceFields,
  												"08001",
  												errCode);
                  
                default:
                  replaceFields[0] = rfPkt.errorString;
                  
                  // Report the raw error string
                  throw comm.exceptions.getException(
  												7027, 
												replaceFields,
  												"08001",
  												errCode);
              }
              
            case 5:
              OracleNet8NSPTRDPacket rdPkt = new OracleNet8NSPTRDPacket(comm);
              rdPkt.receiveReply();
 
              descriptor = new TnsConnectDescriptor(descriptor, rdPkt.conString);
              conString = descriptor.getConnectString(cid);
              
              host2connect2 = descriptor.getAddress().getHost();
              port2connect2 = descriptor.getAddress().getPort();
            
              // redirect to a different socket to try again
              comm.close();
              try {
                oracleSocket = UtilSocketCreator.getSocket(
														host2connect2, 
														port2connect2,
														props);
              } catch (Exception e) {
                  String[] args = new String[2];
                  args[0] = host2connect2;
                  args[1] = String.valueOf(port2connect2);
                  SQLException exception = exceptions.getException(7040, args, "08001");
                  exception.setNextException(exceptions.getException(e));
                  throw exception;
              }
              // comm is one of the default member variables
              comm = new OracleNet8Communication(oracleSocket, this, exceptions, warnings);

            break;
            
            default:
              throw exceptions.getException(7002, "08001");              
          }
        }        
  }

  protected BaseImplStatement createImplStatement(
					int resultSetType, int resultSetConcurrency) 
  					throws SQLException
  {
		return new OracleImplStatement(resultSetType, resultSetConcurrency, comm, this);
  }
  
  public short getCursorID() throws SQLException {
  	return m_cursorID; 
  }

  protected void setSavepoint(String name) throws SQLException
  {
    TTIFUN_OALL8 oall = new TTIFUN_OALL8(this);
    oall.setOptions(0x8021);
    oall.setCommandText("SAVEPOINT " + quoteSavepointName(name));
    oall.setCursorID(m_cursorID);
      
    NSPTDAPacket.appendTTISubPacket(oall);
    NSPTDAPacket.sendRequest();
    NSPTDAPacket.receiveReply();
    processReply(oall);
      
    if(gTTIoer.retCode != 0)
    { 
      String args[] = new String[1];
      args[0] = gTTIoer.errMsg;
      throw comm.exceptions.getException(6001, args, gTTIoer.getSQLState(), gTTIoer.retCode);
    }
  }
  
  protected void releaseSavepoint(String name) throws SQLException {
  	// Nothing to do: Oracle has no statement to release a savepoint.
  }

  // Savepoint names are sent as Oracle quoted identifiers, which cannot
  // contain a double quote or a NUL character.
  private String quoteSavepointName(String name) throws SQLException
  {
    if (name == null || name.indexOf('"') >= 0 || name.indexOf('\u0000') >= 0)
      throw exceptions.getException(7009, "HY024");
    return "\"" + name + "\"";
  }
  
  protected void rollbackTransaction(String name) throws SQLException
  {
    TTIFUN_OALL8 oall = new TTIFUN_OALL8(this);
    oall.setOptions(0x8021);
    oall.setCommandText("ROLLBACK TO SAVEPOINT " + quoteSavepointName(name));
    oall.setCursorID(m_cursorID);
      
    NSPTDAPacket.appendTTISubPacket(oall);
    NSPTDAPacket.sendRequest();
    NSPTDAPacket.receiveReply();
    processReply(oall);
      
    if(gTTIoer.retCode != 0)
    { 
      String args[] = new String[1];
      args[0] = gTTIoer.errMsg;
      throw comm.exceptions.getException(6001, args, gTTIoer.getSQLState(), gTTIoer.retCode);
    }
  }
  
  protected void commitTransaction() throws SQLException
  {
    TTIFUN_OCOMMIT ocommit = new TTIFUN_OCOMMIT();
    
    NSPTDAPacket.appendTTISubPacket(ocommit);
    NSPTDAPacket.sendRequest();
    NSPTDAPacket.receiveReply();
    processReply(ocommit);
        
    if(gTTIoer.retCode != 0)
    {
      String args[] = new String[1];
  		args[0] = gTTIoer.errMsg;
			myException = comm.exceptions.getException(6001, args, gTTIoer.getSQLState(), gTTIoer.retCode);
      throw myException;
    }  
  }

  protected void rollbackTransaction() throws SQLException
  {
    TTIFUN_OROLLBACK orollback = new TTIFUN_OROLLBACK();
    
    NSPTDAPacket.appendTTISubPacket(orollback);
    NSPTDAPacket.sendRequest();
    NSPTDAPacket.receiveReply();
    processReply(orollback);

    if(gTTIoer.retCode != 0)
    { 
      String args[] = new String[1];
  		args[0] = gTTIoer.errMsg;
			myException = comm.exceptions.getException(6001, args, gTTIoer.getSQLState(), gTTIoer.retCode);
      throw myException;
    }  
  }
  
  public boolean supportsIntegratedSecurity() {
  	return true;
  }
    
  public void close() throws SQLException
  {
    TTIFUN_OLOGOFF ologoff = new TTIFUN_OLOGOFF();
    NSPTDAPacket.appendTTISubPacket(ologoff);
    NSPTDAPacket.sendRequest();
    NSPTDAPacket.receiveReply();
    processReply(ologoff);
    
    if(gTTIoer.retCode != 0)
    { 
      String args[] = new String[1];
	  args[0] = gTTIoer.errMsg;

	  myException = comm.exceptions.getException(6001, args, gTTIoer.getSQLState(), gTTIoer.retCode);
      throw myException;
    }     
    
    if (securityContext != null) {
	    try {
		securityContext.cleanup();
        } catch (UtilException e) {
		throw exceptions.getException(e);
        }
     }
    comm.close();
  }
  
  public void reset() throws SQLException {
	transliterator.setDefaultCacheSize();
}
  

  protected void stopManualTransactionMode() throws SQLException
  {
    commitTransaction();
    TTIFUN_OCOMON ocomon = new TTIFUN_OCOMON();
    NSPTDAPacket.appendTTISubPacket(ocomon);
    NSPTDAPacket.sendRequest();
    NSPTDAPacket.receiveReply();
    processReply(ocomon);
        
    if(gTTIoer.retCode != 0)
    {
      String args[] = new String[1];
  		args[0] = gTTIoer.errMsg;
			myException = comm.exceptions.getException(6001, args, gTTIoer.getSQLState(), gTTIoer.retCode);
      throw myException;
    }  
  }
  
  public int processReply(TTIFUNDataPacket fun) throws SQLException
  {
    return processReply(fun, this.gTTIoer);
  }
  
  public int processReply(TTIFUNDataPacket fun, TTIOERDataPacket OERPkt) throws SQLException
  {
    boolean done = false;

    OERPkt.retCode = 0; 
    while(!done) {
      int retVal = NSPTDAPacket.getNextTTCCode();
      switch(retVal) {
        case -1:
          break;

        case 4:
          NSPTDAPacket.getNextNextTTISubpacket(OERPkt); 
          done = true;
          continue;

        case 6:
        case 7:
        case 14:
        case 16:
        case 21:
          // The caller reads the rest of this packet
          return retVal;

        case 8:
          NSPTDAPacket.getNextNextTTISubpacket(fun);
          continue;

        case 9:
          // Skip the extra 4 bytes sent by newer servers
          if(oracleServerVersion >= 1000000000L) {
            try {
              NSPTDAPacket.reader.readB4();
            } catch (UtilException e4) {
                throw exceptions.getException(7002, "08001");
            }
          }
          break;

        case 15:
          try {
            short warningCode = NSPTDAPacket.reader.readB2();
            short len = NSPTDAPacket.reader.readB2();
            NSPTDAPacket.reader.readB2();
            
            if(len > 0) {
              byte rawMessage[] = new byte[len];
              NSPTDAPacket.reader.readBytes(rawMessage, 0, len);
              String warnMsg = comm.transliterator.decode(rawMessage, 0, len);
              String args[] = new String[1];
              args[0] = warnMsg;
              warnings.add(6001, args, "01000", warningCode);
            }

            continue;
          } catch (Exception e5) {
                throw exceptions.getException(e5, "08001");
          }

        default:
          throw exceptions.getException(7002, "08001");
      }
      done = true;
    }
    return 0;
  }
  
  // Oracle supports ROWID.
  protected boolean supportsRowId() {
    return true; 
  }

  protected String[] getAggregateFunctions()
  {
    String[] aggrString = { "AVG", 
                "COUNT", 
                "FIRST", 
                "LAST", 
                "MAX", 
                "MIN" , 
                "SUM"  };
    
    return aggrString;
  }

  
  // Returns max number of bytes a single character can occupy
  // in a given Oracle character set.
  //
  public int maxBytesPerChar(int oracleCharSet)  { 
      // Character set ids below 800 are single-byte.
      if (oracleCharSet < 800)
          return 1;
          
      switch (oracleCharSet) {
          case 830 :
          case 835 :
          case 837 :
          case 842 :
          case 853 :
          case 864 :
          case 870 :
          case 871 :
          case 996 :
          case 998 :
          case 9996 :
          case 9997 :
          case 9998 :
          case 9999 :
              return 3;

          case 854 :
          case 860 :
          case 861 :
          case 863 :
          case 872 :
          case 873 :
          case 1863 :
              return 4;

          default :
              return 2;
      }
  }
    
  protected String setClientApplicationName(String applicationName) throws SQLException {
    if (applicationName.length() > 64)
      applicationName = applicationName.substring(0,64);

    if (oracleServerVersion >= 900000000) {
      // Double single quotes so the name stays inside the string literal.
      String sqlStatementWrapper =  "begin dbms_session.set_identifier('" + applicationName.replace("'", "''") + "'); end;";
      OracleImplStatement stmt = (OracleImplStatement) createImplStatement(ResultSet.TYPE_FORWARD_ONLY , ResultSet.CONCUR_READ_ONLY);
      BaseSQL sql = new BaseSQL(sqlStatementWrapper, 0, (char)'\'', null, exceptions);
      stmt.setup(this, warnings);
      stmt.setSQL(sql);
      stmt.execute();
    }
    return applicationName;
  }

}
