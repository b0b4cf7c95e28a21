/*
 * Defines integer message identifiers for the Oracle-specific errors and warnings, adding them to
 * BaseLocalMessages. The values run from 7001 to 7041 in steps of one, and the class declares no
 * methods.
 */
package com.ellefen.jdbc.oracle;

import com.ellefen.jdbc.base.BaseLocalMessages;

public class OracleLocalMessages extends BaseLocalMessages
{
	private static String footprint = "$Revision:   3.22.1.0  $";

	/**
	 * Each constant has its own number, with no gaps from 7001 up to 7041, so a new message should
	 * take 7042 to avoid sharing a number.
	 */
	public static final int CANNOT_CLOSE_SOCKET = 7001;
	public static final int NET8_PROTOCOL_ERROR = 7002;
	public static final int NET8_PWDENCRYPTION_ERROR = 7003;
	public static final int OPERATION_CANCELLED = 7004;
	/**
	 * A WRN_ prefix marks a warning and ERR_ marks an error, but some codes, such as this block's
	 * first four, carry neither prefix.
	 */
	public static final int WRN_FRACTIONAL_TRUNCATION = 7005;
	public static final int ERR_MAX_ONE_LONGTYPE_PARAM = 7006;
	public static final int ERR_PROCEDURECALLPARSINGFAILURE = 7007;
	public static final int ERR_BFILE_IS_READONLY = 7008;
	public static final int ERR_TIL_NOT_SUPPORTED = 7009;
	public static final int ERR_LONGPARAM_IN_COMPLEX_SQL = 7010;
	public static final int ERR_BAD_PARAMS_FOR_STORED_PROC_CALL = 7011;
	
	public static final int ERR_SERVERNAME_REQUIRED = 7012;
	
	/**
	 * The XA codes take the consecutive range 7013 to 7018.
	 */
	public static final int ERR_XA_GENERIC_ERROR = 7013;
	
	public static final int ERR_XA_INVALID_XA_FLAG = 7014;
	
	public static final int ERR_XA_INVALID_XID = 7015;
	
	public static final int ERR_XA_NOT_SUPPORTED_FOR_SERVER_VERSION = 7016;
	
	public static final int ERR_XA_CANT_PREPARE_BEFORE_END = 7017;

	public static final int ERR_XA_INVALID_TIMEOUT_VALUE = 7018;

	public static final int WRN_USERNAME_WAS_UPPERCASED = 7019;
	
	public static final int ERR_INVALID_SERVERTYPE = 7020;
	
	public static final int UNABLE_TO_PARSE_TNSNAMES_FILE = 7021;
	
	public static final int TNS_NAMES_ACCESS_ERROR = 7022;
	
	public static final int SERVER_NAME_NOT_FOUND = 7023;
	
	public static final int NO_TCP_ADDRESS_FOUND = 7024;
	
	public static final int ERR_MISSING_CONN_INFO = 7025;
	
	public static final int ERR_CONFLICTING_CONN_INFO = 7026;
	
	/**
	 * The connection-refused codes 7027 to 7029 sit apart from the bad-service-name case, which
	 * was given 7034.
	 */
	public static final int ERR_CONNECTION_REFUSED_GENERIC = 7027;
	public static final int ERR_CONNECTION_REFUSED_BAD_SID = 7028;
	public static final int ERR_CONNECTION_REFUSED_NO_SUITABLE_HANDLER = 7029;
	
	public static final int ERR_NUMERIC_OVERFLOW = 7030;
	
	public static final int ERR_NUMERIC_UNDERFLOW = 7031;

	public static final int ERR_INVALID_CODE_PAGE_OVERRIDE = 7032; 
	
	public static final int ERR_FAILED_TO_CREATE_TRANSLITERATOR = 7033;

	public static final int ERR_CONNECTION_REFUSED_BAD_SERVICENAME = 7034;

	/**
	 * The authentication codes take the consecutive range 7035 to 7039.
	 */
	public static final int AUTHENTICATION_METHOD_ERROR	= 7035;
	public static final int SECURITY_TOKEN_INVALID		= 7036;
	public static final int TYPE4_AUTH_NOT_SUPPORTED	= 7037;
	public static final int OS_AUTH_NOT_SUPPORTED		= 7038;
	public static final int UNKNOWN_AUTH_TYPE			= 7039;
	
	public static final int ERR_HOST_PORT_REDIRECTION		= 7040;
	
	public static final int WRN_USING_OALL8_FOR_UTF8		= 7041;
}
