/*
 * Presents rows from a Sybase TDS request as a JDBC result set. fetchAtPosition pulls the next row
 * from the request and closes the result set once no rows remain. getData turns one column of the
 * current row into a BaseData. For database metadata result sets, getData first rewrites the
 * requested column index or returns fixed values, so the server's catalog output matches the
 * layout callers ask for. Long text and image columns come back as a stream, a reader, or an
 * emulated Blob or Clob built from the cached paged buffer.
 */
package com.ellefen.jdbc.sybase;

import com.ellefen.jdbc.base.BaseData;
import com.ellefen.jdbc.base.BaseImplBlobEmulated;
import com.ellefen.jdbc.base.BaseImplClobEmulated;
import com.ellefen.jdbc.base.BaseImplResultSet;
import com.ellefen.jdbc.base.BaseImplStatement;
import com.ellefen.jdbc.sybase.tds.SybaseTDSCommunication;
import com.ellefen.jdbc.sybase.tds.SybaseTDSCursorRequest;
import com.ellefen.jdbc.sybase.tds.SybaseTDSRequest;
import com.ellefen.util.UtilException;
import com.ellefen.util.UtilPagedTempBuffer;

import java.io.InputStream;
import java.sql.SQLException;

public class SybaseImplResultSet extends BaseImplResultSet {
	private static String footprint = "$Revision:   3.15.1.0  $";

	/**
	 * Source of all rows and column data; every fetch, read and close goes through it.
	 */
	SybaseTDSRequest request;
	/**
	 * Guards close so completeRowProcessing runs at most once, and makes later fetches return
	 * false.
	 */
	boolean isClosed;

	public SybaseImplResultSet(SybaseTDSRequest requestArg) {
		super();

		request = requestArg;
		isClosed = false;
	}

	/**
	 * Reaches the connection through the owning statement, so implStatement must be set before
	 * this is called.
	 */
	private SybaseImplConnection getImplConnection() {
		return (SybaseImplConnection)((BaseImplStatement)implStatement).implConnection;
	}

	public SybaseTDSCommunication getTDSCommObject() {
		return ((SybaseImplStatement)implStatement).comm;
	}

	/**
	 * Finishes row processing on the request and adds any warnings to this result set's warnings;
	 * repeated calls do nothing.
	 */
	public void close()
		throws SQLException {
		if (!isClosed) {
			request.completeRowProcessing(warnings);
			isClosed = true;
		}
	}	
	
	/**
	 * Ignores pos and moves to the next row of the request. When the request has no more rows, the
	 * result set closes itself, so both running out of rows and calling after close give false.
	 */
	public boolean fetchAtPosition(int pos) 
		throws SQLException {

		if (isClosed) {
			return false;
		} else {
			if (request.getRow(warnings)) {
				return true;
			}
			else {
				close();
				return false;
			}
		}
	}

	private BaseData getModeForProcedureParam(String pName)
		throws SQLException {
		String createProcedureStatement;
		
		createProcedureStatement = getImplConnection().procedureCreationStatement.toString();
		if (createProcedureStatement != null) {
			int paramStart = createProcedureStatement.indexOf(pName);
			if (paramStart != -1) {
				int i=paramStart + pName.length();
				int parenScope = 0;
				while (i< createProcedureStatement.length()) {
					char ch = createProcedureStatement.charAt(i);
					if ((ch == '/') && (createProcedureStatement.charAt(i+1) == '*')) {
						i = createProcedureStatement.indexOf("*/", i+2);
						i = i+2;
					} else {
						if (ch == '(') {
							parenScope++;
						} else {
							if (ch == 'O' || ch == 'o') {
								if (createProcedureStatement.substring(i,i+6).equalsIgnoreCase("OUTPUT") || createProcedureStatement.substring(i,i+3).equalsIgnoreCase("OUT")) {
									return new BaseData(new Short((short)4),getImplConnection().connection);
								}									
							}
							// A comma at paren depth zero ends this parameter, and so does a
							// closing paren that drops depth below zero. Commas inside a type such
							// as numeric(10,2) do not end it.
							if ((ch == ',' && parenScope == 0) || (ch == ')' && (--parenScope < 0))) {
								break;
							}
						}					
						if ((ch == 'a' || ch == 'A') && (createProcedureStatement.charAt(i+1) == 's' || createProcedureStatement.charAt(i+1) == 'S') && (createProcedureStatement.charAt(i+2) == ' ')) { // "as" means go to body of procedure
							break;
						}
						i++;
					}						
				}
				return new BaseData(new Short((short)1),getImplConnection().connection);
			}
		}
		return new BaseData((Short)request.getColumnData(5,3),getImplConnection().connection);
	}

	/**
	 * Returns one column of the current row. For a database metadata result set, the kind number
	 * selects per-column handling. Some columns get a BaseData built from the connection alone or
	 * from a constant. Some indexes are remapped before the read: in kind 2, index 13 reads column
	 * 15; in kind 6, index 6 reads column 17; kind 15 swaps columns 1 and 2.
	 */
	public BaseData getData(int paramIndex, int desiredDataType) 
		throws SQLException {
		Object obj;
		int dataType;
		BaseData bdata;

		if (implStatement != null) {
			switch (implStatement.databaseMetaDataResultSet) {
			case 1:
				if (paramIndex > 5) 
					return new BaseData(getImplConnection().connection);

					break; 
			case 2:
				if (paramIndex > 18) 
					return new BaseData(getImplConnection().connection);
				else if (paramIndex == 5) {
					// Column 16, read as type 4, supplies this value; 34 becomes 1, 35 becomes 12,
					// and other values pass through.
					Short swt = (Short) request.getColumnData(16, 4);
					if (swt.intValue() == 34) 
						return new BaseData(new Short("1"), getImplConnection().connection);					
					else if (swt.intValue() == 35) 
						return new BaseData(new Short("12"), getImplConnection().connection);
					else 
						return new BaseData(swt, getImplConnection().connection);
				}
			        else if (paramIndex >= 13) {
					paramIndex = paramIndex + 2;
				}

				break;
			case 5:
				switch (paramIndex) {
				case 4:
				case 5:
				case 6:
					return new BaseData(getImplConnection().connection);
				case 8:
					return new BaseData(new Integer(2),getImplConnection().connection);
				default:
					break;
				}
				break;
			case 6:
				switch (paramIndex) {
				case 5:
					return getModeForProcedureParam((String)request.getColumnData(4,10));
				default:
					if (paramIndex == 6)
						paramIndex = 17;
					break;
				}
				break;
			case 7:
				switch (paramIndex) {
				case 8:
					return new BaseData(new Integer(1),getImplConnection().connection);
				default:
					break;
				}
				break;
			case 10:
			case 11:
			case 12:
				switch (paramIndex) {
				case 12:
				case 13:
					return new BaseData(getImplConnection().connection);
				case 14:
					return new BaseData(new Integer(5),getImplConnection().connection);
				default:
					break;
				}
				break;
			case 13:
				switch (paramIndex) {
				case 4:
					{
						// A missing value in column 4 is returned as Boolean.FALSE, and a missing
						// one in column 8 as short 0.
						Object unknownObject = request.getColumnData(4, desiredDataType);
						if (unknownObject == null) {
							unknownObject = Boolean.FALSE;
						}
						return new BaseData(unknownObject,getImplConnection().connection);
					}
				case 8:
					{
						Object unknownObject = request.getColumnData(8, 3);
						if (unknownObject == null) unknownObject = new Short((short)0);
						return new BaseData(unknownObject,getImplConnection().connection);
					}
				case 13:
					return new BaseData(getImplConnection().connection);

				default:
					break;
				}
				break;
			case 14:
				switch (paramIndex) {
				case 6:
					return new BaseData(getImplConnection().connection);
				default:
					break;
				}
				break;
			case 15:
				switch (paramIndex) {
				case 1:
					paramIndex = 2;
					break;
				case 2:
					paramIndex = 1;
					break;
				}
				break;
			default:
				break;
			}
		}

		// Loads the column's data for the current row before the native column object is read
		// below.
		request.getColumnDataForRow (paramIndex, desiredDataType);
		obj = null;

		SybaseColumn column = request.getNativeColumn (paramIndex);


		if (column.isLongColumn()) {
			byte nativeType = column.metaData.nativeType; 
			// Pick the type of long data to return from the requested type
			if (nativeType == 34) { // image
				if (desiredDataType == 19) {
					dataType = 19;
				} else {
					dataType = 14;
				}
			} else {
				if (desiredDataType == 20) {
					dataType = 20;
				} else if (desiredDataType == 15) {
					dataType = 15;
				}				else {
					dataType = 18;
				} 
			}
			// When baseDataType is -1, the data sits in a UtilPagedTempBuffer and is converted by
			// the chosen type. For text: 15 gives an ASCII stream, 18 a reader, 20 an emulated
			// Clob. For image: 19 gives an emulated Blob, anything else the raw stream.
			if (column.data != null) {
				if (column.baseDataType == -1) {
					try {
						InputStream is = ((UtilPagedTempBuffer)column.data).getInputStream();
						switch (nativeType) {
						case 35: // text
							{							
								SybaseTDSCommunication comm = getTDSCommObject();
								if (dataType == 15) {
									obj = comm.transliteratorForCharData.decodeAsAsciiStream(is);
								} else if (dataType == 18) {
									obj = comm.transliteratorForCharData.decodeAsReader(is);
								} else if (dataType == 20) {
									obj = new BaseImplClobEmulated(exceptions, comm.transliteratorForCharData.decodeAsReader(is));
								}
							}
							break;
						case 34: // image
							if (dataType == 19) {
								obj = new BaseImplBlobEmulated(exceptions, ((UtilPagedTempBuffer)column.data).getInputStream());
							} else { 
								obj = is; 
							}
							break;
						}
						// release the cached long data once it is wrapped in a Blob or Clob
						if (dataType == 19 || dataType == 20) {
							// With a cache limit of -1 the buffer is dropped now; otherwise it is
							// kept and flagged for reset at the next fetch.
							if (request.comm.maxMemoryPerLongDataCache == -1) {
								column.data = null;
							} else { 
								column.resetLongDataAtNextFetch = true; 
							}
						}
					}
					catch (UtilException e) {
						// Buffer errors become SQLExceptions through this result set's exceptions
						// object.
						throw exceptions.getException(e);
					}
				} else {
					obj = column.data;
					dataType = column.baseDataType;
				}				
			}
		} else {
			obj = column.data;
			dataType = column.baseDataType; 
		}

		// The BaseData supplied by the column is filled with the chosen type and value.
		bdata = column.getColumnBaseDataObject();
		bdata.setData(dataType,obj);
		return bdata;
	}

	// Returns 1 when there are long columns and no limit on the long data cache, else 2.
	public int getColumnAccess() {
		if (request.hasLongColumns() && (request.comm.maxMemoryPerLongDataCache < 0)) {
			return 1;
		} else {

			return 2;
		}
	}

	public void setFetchSize(int size) {
		// Only cursor requests take a fetch size, and they receive the statement's max rows along
		// with it; other requests ignore the call.
		if (request != null && (request instanceof SybaseTDSCursorRequest)) {
			((SybaseTDSCursorRequest)request).setFetchSize(implStatement.getMaxRows(), size);
		}
	}

}
