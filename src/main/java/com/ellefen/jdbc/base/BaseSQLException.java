package com.ellefen.jdbc.base;

import java.io.PrintWriter;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Base class for SQL exceptions. 
 * This class extends SQLException and provides a constructor that 
 * allows the setting of its private state to the input values of the constructor. 
 * 
 */
class BaseSQLException extends SQLException {
	
	/**
	 * Identifies the RCS version of this file when compiled to or
	 * stored in a class or jar file.
	 */
	@SuppressWarnings("unused")
	private static final String footprint = "$Revision:   3.0.6.0  $";

	/**
	 *  This string is any appropriate string used to describe the error.
	 */
	private String message;

	/**
	 *   Five digit code that follows ANSI specifications.
	 */
	private String SQLState;

	/**
	 *   A vendor specific error code.
	 */
	private int vendorCode;

    /**
     * Creates a new BaseSQLException object, saves the
     * String message associated with an error and the
     * vendor specific error number supplied by the database.
     *
     * @param message   String message associated with the error.
     * @param SQLState  String ANSI SQL state.
     * @param vendorCode Integer SQLCODE returned by the underlying database.
     */
    public BaseSQLException(String message, String SQLState, int vendorCode) {
    	// Message, state and code live in this class's own fields. getMessage(), getSQLState() and
    	// getErrorCode() are overridden to return them, so nothing is passed to super().
    	super();
        this.message = message;
        this.SQLState = SQLState;
        this.vendorCode = vendorCode;
        // Logging runs after the fields are set because it reads getMessage(). A null message is
        // printed as "null".
        logException("BaseSQLException: SQLState(" + SQLState + ") vendor code(" + vendorCode + ")");
    }

	/**
	 * Creates a new BaseSQLException object, saves the
	 * String message associated with an error and the
	 * SQL state. The vendor code is zero.
	 *
	 * @param message   String message associated with the error.
	 * @param SQLState  String ANSI SQL state.
	 */
   public BaseSQLException(String message, String SQLState) {
      super();
      this.message = message;
      this.SQLState = SQLState;
      this.vendorCode = 0;
      logException("BaseSQLException: SQLState(" + SQLState + ")");
   }

    /**
     * Creates a new BaseSQLException object and saves the
     * String message associated with an error. The exception
     * does not have a SQLState or a vendor specific error code.
     *
     * @param message   String message associated with the error.
     */
    public BaseSQLException(String message) {
    	// This constructor and the no-argument one never log.
    	super();
        this.message = message;
        this.SQLState = null;
        this.vendorCode = 0;
    }

    /**
     * Creates a new BaseSQLException object without a message.
     * The exception does not have a SQLState or a vendor specific error code.
     */
    public BaseSQLException() {
    	super();
        this.message = null;
        this.SQLState = null;
        this.vendorCode = 0;
    }


   /**
    * Get the ANSI SQL state
    * @return String ANSI SQL State
    */
   public String getSQLState() {
      return this.SQLState;
   }

   /**
    * Get vendor specific error code.
    * @return Integer Vendor error number
    */
   public int getErrorCode() {
      return this.vendorCode;
   }


   /**
    * Get the error message
    *
    * @return String  Exception message
    */
   public String getMessage() {
      return message;
   }

   
	private void logException(String e) {
		PrintWriter w;

		// Output happens only when a DriverManager log writer is set. Flushing makes each
		// exception appear at once.
		if ((w=DriverManager.getLogWriter()) != null) {
			w.println("BaseSQLException: "+getMessage());
			w.println(e);
			w.flush();
		}

	}


}
