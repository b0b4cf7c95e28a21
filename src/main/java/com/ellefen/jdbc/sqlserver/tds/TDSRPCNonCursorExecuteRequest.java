/*
 * Runs statements as stored-procedure RPCs: sp_prepare followed by sp_execute with a cached
 * handle, sp_executesql for unprepared runs, sp_prepexec, and sp_unprepare to release the handle.
 * The submit methods reset the request, queue one RPC and send it, while the setup methods only
 * queue one, so the base class's batch loop can encode several calls before a single submit.
 * prepareHandleParam is shared by all of them: an output on prepare, an input on execute and
 * unprepare.
 */
package com.ellefen.jdbc.sqlserver.tds;

import com.ellefen.jdbc.base.BaseWarnings;
import com.ellefen.jdbc.sqlserver.SQLServerByteOrderedDataReader;
import com.ellefen.jdbc.sqlserver.SQLServerByteOrderedDataWriter;

import java.sql.SQLException;

// simply wraps the regular cached rpc execution request code
public final class TDSRPCNonCursorExecuteRequest extends TDSRPCExecuteRequest
{
	private static String footprint = "$Revision:   1.7.1.0  $";

	public TDSRPCNonCursorExecuteRequest(TDSConnection conn, SQLServerByteOrderedDataReader df, SQLServerByteOrderedDataWriter of, boolean isPreparedStatement)
	{
		super(conn, df, of, isPreparedStatement);
	}

	protected void submitPrepare (BaseWarnings warnings) throws SQLException
	{
		reset();
		addRPCToBatch("sp_prepare", 0);
		addCommonPrepareParameters();
		submitRequest();

		processReply(2, warnings);
	}

	protected void setupExecute (BaseWarnings warnings) throws SQLException
	{
		// The handle returned by sp_prepare is sent back as the first parameter.
		addRPCToBatch("sp_execute", 2);

		// The prepare step marked this parameter as output, so its direction must be flipped
		// before it is reused as an input.
		prepareHandleParam.isOutput = false;
		prepareHandleParam.isInput = true;
		prepareHandleParam.actualLength = 4; // its an integer

		addRPCParameter(prepareHandleParam);
		addUserParametersToRPC();
	}

	protected void submitPrepExec (BaseWarnings warnings) throws SQLException
	{
		reset();
		addRPCToBatch("sp_prepexec", 0);
		addCommonPrepareParameters();
		resultType = 0;

		addUserParametersToRPC();
		submitRequest();
	}

	protected void setupUnpreparedExecute (BaseWarnings warnings) throws SQLException
	{
		addRPCToBatch("sp_executesql", 0);
		// setSQL must have been called before this, since the statement text is read here.
		stmtParam.initializeInternalParam((byte) 99, true, false, sql.length(), sql.length(), 0, sql);
		
		addRPCParameter(stmtParam);
		// parameter definitions and values are only sent when there are user parameters
		if (userParameters.size() != 0) {
		    addRPCParameter(userParamDefinitionsParam);
		    addUserParametersToRPC();
		}
	}

	protected void submitExecute (BaseWarnings warnings) throws SQLException
	{
		reset();
		resultType = 0;
		setupExecute(warnings);
		submitRequest();
	}

	protected void submitUnpreparedExecute (BaseWarnings warnings) throws SQLException
	{
		resultType = 0;
		reset();
		setupUnpreparedExecute(warnings);
		submitRequest();
	}

	public void unprepare(BaseWarnings warnings) throws SQLException
	{
		if (!prepareHandleParam.data.isNull)
		{
			reset();
			addRPCToBatch("sp_unprepare", 0);
			prepareHandleParam.isInput = true;
			prepareHandleParam.isOutput = false;
			prepareHandleParam.actualLength = 4;

			addRPCParameter(prepareHandleParam);
			submitRequest();

			processReply(2, warnings);

			// Nulling the handle makes the base execute path prepare again on the next call.
			prepareHandleParam.data.setNull(0);
		}
	}

	private void addCommonPrepareParameters() throws SQLException
	{
		// The handle is declared as an empty 4-byte output so the server can return the new handle
		// in it.
		prepareHandleParam.initializeInternalParam((byte) 38, false, true, 4, 0, 0, null);

		// add the parameters in the order required by sp_prepare
		addRPCParameter(prepareHandleParam);
		
		if (userParameters.size() == 0) {  // handle case of no user params
		    // With no user parameters, the definitions are sent as a null string.
		    userParamDefinitionsParam.initializeInternalParam((byte) 99, true, false, 0, -1, 0, null);
		}
		
		addRPCParameter(userParamDefinitionsParam);
		
		stmtParam.initializeInternalParam((byte) 99, true, false, sql.length(), sql.length(), 0, sql);
		addRPCParameter(stmtParam);
	}
}
