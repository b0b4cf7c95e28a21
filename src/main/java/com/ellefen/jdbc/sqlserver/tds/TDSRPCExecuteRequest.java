package com.ellefen.jdbc.sqlserver.tds;

import com.ellefen.jdbc.base.BaseParameters;
import com.ellefen.jdbc.base.BaseWarnings;
import com.ellefen.jdbc.sqlserver.SQLServerByteOrderedDataReader;
import com.ellefen.jdbc.sqlserver.SQLServerByteOrderedDataWriter;
import com.ellefen.util.UtilVectorUnsynced;

import java.sql.SQLException;

// this class (along with all its subclasses) merely functions as 
// a specialized version of the TDSRPCRequest class.  It's 
// sole purpose is to optimize the submission process for executing 
// rpc calls.  It does this by caching and holding onto certain parameters
// needed for an execution, and also setting up common parameters 
// that can be reused over and over again.
public abstract class TDSRPCExecuteRequest extends TDSRPCRequest
{
	private static String footprint = "$Revision:   3.16.1.0  $";

	protected boolean		isPreparedStatement;

	// the sql text as passed to setSQL
	protected String			sql;
	private boolean		prepareSubmitted;

	// all the parameter definitions as they would need to be passed
	// to sp_prepare or sp_executesql (for example: @p1 int, @p2 char(50))
	protected TDSRPCParameter		userParamDefinitionsParam;

	// cached rpc parameter used to hold the prepare handle for re-use purposes
	protected TDSRPCParameter		prepareHandleParam;

	// references the statement passed into a call to sp_execute or sp_executesql
	protected TDSRPCParameter		stmtParam;
	
	private final static int FOR_PREPARED_EXECUTE   = 0;
	private final static int FOR_UNPREPARED_EXECUTE = 1;


	public TDSRPCExecuteRequest(TDSConnection conn, SQLServerByteOrderedDataReader df,
		                        SQLServerByteOrderedDataWriter of, boolean isPreparedStatement)
	{
		super(conn, df, of);
		this.isPreparedStatement = isPreparedStatement;
		prepareSubmitted = false;
		sql = null;

		createRPCParameters();
	}

	public void createUserParameters (UtilVectorUnsynced vectorOfBaseParams,
	                                  int maxPrecision, boolean sendStringParametersAsUnicode,
	                                  int receiveStringParameterType)
	{
		// grab the metadata associated with the user parameters (if it exists)
		// and setup the database specifics
		baseParamSets = vectorOfBaseParams;
		this.maxPrecision = maxPrecision;
		this.sendStringParametersAsUnicode = sendStringParametersAsUnicode;
		this.receiveStringParameterType = receiveStringParameterType;

		// A null vector means no user parameters. Only the settings above are stored.
		if(baseParamSets == null)
			return;

		// create the  user parameters (with default values of course)
		int paramCount = ((BaseParameters)baseParamSets.get(0)).count();
		// The count comes from the first parameter set only. One placeholder is created per
		// position, numbered from 1.
		for(int i=1; i<=paramCount; i++)
			addUserParameter(new TDSRPCParameter(conn.getTDSVersion(), this.maxPrecision, conn.exceptions, conn.connection));
	}

	public final void setSQL (String sql)
	{
		this.sql = sql;
	}

	// reusable params are those that we can set once and not have to worry about resetting them
	// per submission of the rpc call.
	protected void createRPCParameters()
	{
		stmtParam = new TDSRPCParameter(conn.getTDSVersion(), this.maxPrecision, conn.exceptions, conn.connection);
		prepareHandleParam = new TDSRPCParameter(conn.getTDSVersion(), this.maxPrecision, conn.exceptions, conn.connection);
		userParamDefinitionsParam = new TDSRPCParameter(conn.getTDSVersion(), this.maxPrecision, conn.exceptions, conn.connection);
	}

	public void reset()
	{
		// Clearing prepareSubmitted stops the next execute from waiting for a prepare handle after
		// the request has been reset.
		super.reset();
		prepareSubmitted = false;
	}

	protected void doPrepExec (BaseWarnings warnings) throws SQLException
	{
		submitPrepare(warnings);
		submitExecute(warnings);
	}

	protected abstract void setupExecute (BaseWarnings warnings) throws SQLException;
	protected abstract void setupUnpreparedExecute (BaseWarnings warnings) throws SQLException;

	protected abstract void submitPrepare (BaseWarnings warnings) throws SQLException;
	protected abstract void submitPrepExec (BaseWarnings warnings) throws SQLException;
	protected abstract void submitExecute (BaseWarnings warnings) throws SQLException;
	protected abstract void submitUnpreparedExecute (BaseWarnings warnings) throws SQLException;

	public void execute (BaseWarnings warnings) throws SQLException
	{
		BaseParameters currentParams = null;

		// A prepare sent through prepExec leaves its handle in a reply that has not been read yet.
		// Replies are read until resultType becomes 1, so the handle is known before it is checked
		// below.
		if (prepareSubmitted && prepareHandleParam.data.isNull)
			readPrepareHandle(warnings);

		// if executing a batch, do it as a batchable request
		if(baseParamSets != null && baseParamSets.size() > 1)
		{
			SQLException thrownExcp = null;
			int paramSetCount = 0;

			// The whole batch is encoded and submitted while holding the connection lock, so no
			// other request can be written between the RPCs of this batch.
			synchronized(conn) // be sure no other txn can sneak in
			{
				paramSetCount = baseParamSets.size();

				// for each parameter set, build up the request
				int p;
				for(p=0; p<paramSetCount; p++)
				{
					currentParams = (BaseParameters)baseParamSets.get(p);

					try
					{
						processUserParameters(currentParams);
					}
					catch(SQLException e)
					{
						// if we throw while batching of this parameter set we just
						// submit the whole batch up to but not including this parameter
						// set that caused the throw.
						thrownExcp = e;
						// Leaving here keeps p at the index of the failing set. Sets 0..p-1 are
						// already encoded and still get submitted below, and the exception is
						// thrown only after that.
						break;
					}

					// execute, setting up prepare if necessary
					if (prepareHandleParam.data.isNull)
					{
						// parameter definitions, recording each parameter's state
						String typeString = createParameterFormatString(FOR_PREPARED_EXECUTE);
						userParamDefinitionsParam.initializeInternalParam((byte) 99, true, false, typeString.length(), typeString.length(), 0, typeString);
						// submitPrepare sends the prepare on its own and reads its reply, so the
						// handle is filled in before setupExecute adds it to the execute call.
						submitPrepare(warnings);
						// This clears the sent prepare from the request before the execute is
						// encoded. It also clears prepareSubmitted.
						reset();
						setupExecute(warnings);
					}
					else if (hasParmameterFormatStringChangedSincePrepare())
					{
						String typeString = createParameterFormatString(FOR_UNPREPARED_EXECUTE);
						userParamDefinitionsParam.initializeInternalParam((byte) 99, true, false, typeString.length(), typeString.length(), 0, typeString);
						// The parameter types no longer match the prepared handle, so this set
						// runs unprepared. The recorded state is not changed, so later sets are
						// still compared with the prepared types.
						setupUnpreparedExecute(warnings);
					}
					else
						setupExecute(warnings);

					// The flag is true only for the first parameter set in the batch.
					encodeRPCCall(p==0);
				}

				// if we submitted at least one rpc
				if(p > 0)
					submitRequest();
			}

			// any exception we grabbed during the batching process
			// can now be thrown.
			if(thrownExcp != null)
				throw thrownExcp;
		}
		else // processing a single parameter set (could be none at all if calling execute directly on statement)
		{
			if(isPreparedStatement)
			{
				// must grab params at some time in order to create the type string, so get them now even if request is a prepExec
				if (baseParamSets != null)
					processUserParameters((BaseParameters)baseParamSets.get(0));

				// if no prepare handle then submit the prepared statement's initial execute
				if (prepareHandleParam.data.isNull)
				{
					// create the type string with the state recording flag on
					String typeString = createParameterFormatString(FOR_PREPARED_EXECUTE);
					userParamDefinitionsParam.initializeInternalParam((byte) 99, true, false, typeString.length(), typeString.length(), 0, typeString);
					doPrepExec(warnings);
					// This is recorded only after both calls were sent, so the next execute knows
					// a handle reply may still be pending.
					prepareSubmitted = true;
				}
				else if (hasParmameterFormatStringChangedSincePrepare())
				{
					// re-submit-unprepared; type string changed mid-stream, so this execute needs to be done unprepared
					//
					// recreate the type string with the recording flag now off since we're done with it
					String typeString = createParameterFormatString(FOR_UNPREPARED_EXECUTE);
					userParamDefinitionsParam.initializeInternalParam((byte) 99, true, false, typeString.length(), typeString.length(), 0, typeString);
					submitUnpreparedExecute(warnings);
				}
				else
				{
					// by the time we get here, we can safely submit what is believed to be
					// a valid prepared statement
					submitExecute(warnings);
				}
			}
			else
				submitUnpreparedExecute(warnings);
		}
	}

	// copies user parameters over to the 'pristine' state
	// (aka: things we can set once and reuse each execute call). Preps and updates the parameters
	// for another rcp call.
	private void processUserParameters (BaseParameters currentParams)  throws SQLException
	{
		if (currentParams == null)
			return;

		int colCount = currentParams.count();
		TDSRPCParameter currentParam = null;

		// process every user parameter -- build up it's state, and copy any
		// detectable state changes to this point
		for(int i = 1; i <= colCount; i++)
		{
			// The list is 0-based and parameter ordinals are 1-based. The list must hold at least
			// count() entries.
			currentParam = (TDSRPCParameter)userParameters.get(i-1);
			currentParam.initializeUserParam(i, currentParams,
			                                 sendStringParametersAsUnicode,
			                                 receiveStringParameterType);
		}
	}

	// called from execute -- determines if a setup execute / prepare needs to occur
	private boolean hasParmameterFormatStringChangedSincePrepare()
	{
		// Having no handle counts as a change.
		if (prepareHandleParam.data.isNull)
			return true;

		int paramCount = userParameters.size();
		TDSRPCParameter param;

		// check each available parameter... and check for any 'state change'
		for(int p=1; p<=paramCount; p++)
		{
			param = (TDSRPCParameter)userParameters.get(p-1);
			// The state is compared with what recordState saved when the last prepared format
			// string was built.
			if(param.hasStateChanged())
				return true;
		}
		
		return false;
	}
	
	private String createParameterFormatString(int setWhich)
	{
		int paramCount = userParameters.size();
		TDSRPCParameter param;
		StringBuffer typeStringBuilder = new StringBuffer();

		for(int p=1; p<=paramCount; p++)
		{
			param = (TDSRPCParameter)userParameters.get(p-1);
			// Only the prepared format records state. An unprepared fallback therefore never moves
			// the baseline away from the types the handle was prepared with.
			if (setWhich == FOR_PREPARED_EXECUTE)
				param.recordState();  // used next time to determine if there is a change

			// Two parameters give "name1 type1,name2 type2", with no space after the comma. No
			// parameters give an empty string.
			if(p != 1)
				typeStringBuilder.append(",");
			typeStringBuilder.append(param.paramName);
			typeStringBuilder.append(" ");
			typeStringBuilder.append(param.nativeTypeName);
		}
		
		return typeStringBuilder.toString();
	}

	// read in the returned prepare handle data, if any.
	private void readPrepareHandle (BaseWarnings warnings) throws SQLException
	{
	    // trying to get the prepare handle here...
	    while(resultType != 1)
	    {
	        // Pending rows are drained before the next reply is read.
	        completeRowProcessing(warnings);
	        processReply(0, warnings);
	    }
	}
}
