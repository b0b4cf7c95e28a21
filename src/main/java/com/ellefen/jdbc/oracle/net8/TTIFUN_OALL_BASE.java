/*
 * Holds the state the combined execute requests share: cursor id, option bit mask, command text
 * with a lazily cached encoding, iteration count, select flag, stored-procedure flag and parameter
 * set. Subclasses set their function code and override streamOut, streamIn and the array-size
 * hooks. Callers change the state through the setters before each send. reset puts the cursor,
 * options, iteration count and stored-procedure flag back to their starting values.
 */
package com.ellefen.jdbc.oracle.net8;

import com.ellefen.jdbc.oracle.OracleImplConnection;
import com.ellefen.jdbc.oracle.OracleInternalParameterSet;
import com.ellefen.util.UtilException;

import java.sql.SQLException;

public class TTIFUN_OALL_BASE extends TTIFUNDataPacket {

    private static String footprint =
        "$Revision:   1.0.1.0  $";

    protected OracleImplConnection m_connection;
    protected short m_cid = 0;
    protected int m_options = OPT_PARSE_EXECUTE_NOPLSQL;

    protected String m_sqlStmt = "";
    /**
     * Encoded form of m_sqlStmt; null means it has not been encoded yet, and setCommandText sets
     * it back to null.
     */
    private byte[] m_SQLStmtBytes;
    protected int m_arraySize = 1;
    protected boolean m_isSelect;

    protected int m_outVector [] ;

    /**
      The OracleInternalParameterSet containing the parameters
     **/
    protected OracleInternalParameterSet parameters = null;
    protected int m_boundParamCount;
    protected boolean isStoredProcCall;


    public final static int OPTPARSE = 0x0001;
     public final static int OPTBIND= 0x0008;
     public final static int OPTDEFINE= 0x0010;
     public final static int OPTEXECUTE= 0x0020;
     public final static int OPTFETCH= 0x0040;

     public final static int OPTCANCEL= 0x0080;
     public final static int OPTCOMMIT= 0x0100;
     public final static int OPTAXACTFE= 0x0200;
     public final static int OPTSNDIOV= 0x0400;
     public final static int OPTDSY= 0x2000;

     public final static int OPTNOPLSQL = 0x8000;
     /**
      * Works out to 0x8000 | 0x0001 | 0x0020 = 0x8021; both the field default and reset use this
      * value.
      */
     public final static int OPT_PARSE_EXECUTE_NOPLSQL = (OPTNOPLSQL | OPTPARSE | OPTEXECUTE);


    public TTIFUN_OALL_BASE(OracleImplConnection connection) {
        super();
        TTCCode = 0x03;
        this.m_connection = connection;
        this.m_arraySize = 1;

    }

    /**
      Reset to the TTIFUN without have to reallocate a new one
    **/
    public void reset( short cid ) {
        m_arraySize = 1;
        m_options = OPT_PARSE_EXECUTE_NOPLSQL;
        m_cid = cid;
        // Parameters, command text and the select flag are left alone, so a reused packet keeps
        // them until they are set again.
        isStoredProcCall = false;
    }

    /**
     * Empty here; OALL7 overrides it to size its define arrays.
     */
    public void setDefineArraySize(int a) {

    }

    public void setIsStoredProcCall(boolean b) {
        isStoredProcCall = b;
    }

    public void streamOut(OracleDataConsumer stream) throws UtilException {

    }

    public void streamIn(OracleDataProvider data)
          throws UtilException, SQLException {

    }

    /**
      If the command text has not already been converted to bytes in the
      wire character set, it's converted to bytes and cached
    **/
    public byte[] getCommandTextAsBytes( OracleDataConsumer stream )
      throws UtilException {
        // Encoded once, with the transliterator of the first stream passed in. Later calls return
        // that same array whatever stream is given, until setCommandText clears it.
        if( m_SQLStmtBytes==null )
            m_SQLStmtBytes = stream.getTransliterator().encode( m_sqlStmt );
        return m_SQLStmtBytes;
    }

    /**
      Set the command text
    **/
    public void setCommandText(String commandText) {
        m_sqlStmt = commandText;
        m_SQLStmtBytes = null;
    }

    /**
     * getOptions
     *
     * @return int the options
     */

    public int getOptions()
    {
      return m_options;
    }

	 public void addToOptions(int optionsVal) {
		 // ORs bits into the mask, where setOptions replaces it; for example, 0x8021 with
		 // OPTDEFINE added gives 0x8031.
		 m_options |= optionsVal;
	 }

	 public void setOptions(int options) {
		 m_options = options;
	 }

	 public int getArraySize() {
		 return m_arraySize;
	 }

	/**
	 * Empty here; OALL7 stores the value in its input vector and OALL8 stores it in m_arraySize.
	 */
	public void setArraySize(int total) {

	}

    /**
     * This method returns the parameter set
     *
     * @return OracleInternalParameterSet the parameter set
     */
    public OracleInternalParameterSet getParameters() {
        return parameters;
    }

    public void setIsSelect(boolean isSelect) {
        m_isSelect = isSelect;
    }

    public short getCursorID() {
        return m_cid;
    }

    public void setCursorID(short cid) {
        m_cid = cid;
    }

    public void setParameters(OracleInternalParameterSet parameters) {
        this.parameters = parameters;
    }

    /**
    * Check the Options Code if Option is ON
    * @returns boolean value
    */
    public boolean IsOptionOn(int optionCode){
	 	// Returns true if any bit of optionCode is set, so a mask of several options passes when
	 	// just one of them is on.
	 	if ((m_options & optionCode) != 0)
			return true;
		else
			return false;
   	}


} // End of class ************
