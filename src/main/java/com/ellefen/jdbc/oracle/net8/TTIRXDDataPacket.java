/*
 * Decodes row-data packets. For a described result set, it reads each column's value from an
 * OracleDataProvider into the column objects and, when row buffers are given, into those buffers.
 * For a parameter set, it reads output parameters on input and writes input parameters on output.
 * A per-column sent mask lets a column that was not sent reuse the value already held in its
 * column object. streamIn stores the provider it is given, so the readRXDData-style helpers work
 * only after a streamIn call. Whether an indicator follows each value depends on the oAll7 flag,
 * the connection's server version and the column's native type.
 */
package com.ellefen.jdbc.oracle.net8;

import com.ellefen.jdbc.base.BaseColumns;
import com.ellefen.jdbc.base.BaseExceptions;
import com.ellefen.jdbc.oracle.OracleColumn;
import com.ellefen.jdbc.oracle.OracleImplConnection;
import com.ellefen.jdbc.oracle.OracleInternalParameter;
import com.ellefen.jdbc.oracle.OracleInternalParameterSet;
import com.ellefen.util.UtilException;

import java.sql.SQLException;

public class TTIRXDDataPacket extends TTIDataPacket {
	/**
	 * Described columns; when non-null, streamIn decodes a row of columns and ignores
	 * m_parameters.
	 */
	private BaseColumns		cols=null;
	private int				nrOfCols;
	/**
	 * Caller-supplied row buffers: column colno is stored at index Offset + colno, and a length of
	 * -1 there marks a null value.
	 */
	private byte[][]		CurrentRow;
	private int[]			CurrentLen;
	private int				Offset;
	/**
	 * One-element holders passed to readCLR so it can hand back a reused or new buffer along with
	 * its length.
	 */
	private byte[][]		TmpBuf = new byte[1][];
	private int[]			TmpLen = new int [1];
	private OracleInternalParameterSet	m_parameters;
	private BaseExceptions baseexcepts;
	private OracleImplConnection	myImplConn=null;
	private OracleDataConsumer		writerInUse=null;
	private OracleDataProvider		readerInUse=null;
	/**
	 * Shared empty array used as the data of a null named-type value.
	 */
	private	static byte []			nullValue = new byte[0];
	private int []						returnedLength = new int[1];
	private byte []						vnuBuffer=null;
	private byte  []					timeStampWithTZBuff=null;
	/**
	 * One bit per column, read by skipValue; null means every column is read from the stream.
	 */
	public byte [] 						m_sentMask= null;
	private boolean 					useOAll7;
	private boolean						bIsProcParameters =false;
	static byte []	s_base64CharMap = {
		'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M',
		'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z',
		'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm',
		'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z',
		'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '+', '/'
	};
	private static		String				footprint = "$Revision:   3.38.1.0  $";

	public TTIRXDDataPacket (OracleImplConnection conn, boolean oAll7) {
		myImplConn = conn;
		cols = null;
		nrOfCols = 0;
		m_parameters = null;
		TTCCode = 0x07;
		useOAll7 = oAll7;
	}

	/**
	 * Same as the first constructor, but with a caller-chosen packet code instead of 0x07.
	 */
	public TTIRXDDataPacket (int TTCtype, OracleImplConnection conn, boolean oAll7) {
		myImplConn = conn;
		cols = null;
		nrOfCols = 0;
		m_parameters = null;
		TTCCode = TTCtype;
		useOAll7 = oAll7;
	}
	
	public TTIRXDDataPacket (OracleInternalParameterSet param, OracleImplConnection conn, boolean oAll7) {
		myImplConn = conn;
		cols = null;
		nrOfCols = 0;
		m_parameters = param;
		TTCCode = 0x07;
		useOAll7 = oAll7;
	}
	public OracleDataProvider getReader()
	{
		return readerInUse;
	}

	/**
	 * nrOfCols is fixed here from the columns, so a different column set needs reset(BaseColumns).
	 */
	public TTIRXDDataPacket (BaseColumns columns, OracleImplConnection conn, boolean oAll7) {
		myImplConn = conn;
		cols = columns;
		nrOfCols = cols.count (0);
		m_parameters = null;
		TTCCode = 0x07;
		CurrentRow = null;
		useOAll7 = oAll7;
	}
	/**
	 * Must be called before streamIn for values to reach row buffers; both arrays need room for
	 * Offset plus the column count.
	 */
	public void setCurrentRow (byte[][] row, int[] len, int off) {
		CurrentRow = row;
		CurrentLen = len;
		Offset     = off;
	}
	/**
	 * Switches to column mode; useOAll7, CurrentRow and m_sentMask keep their current values.
	 */
	public void reset (BaseColumns columns) {
		cols = columns;
		nrOfCols = cols.count (0);
		m_parameters = null;
		TTCCode = 0x07;
	}
	public TTIRXDDataPacket (OracleInternalParameterSet param, OracleImplConnection conn, boolean bIsProcParameters, boolean oAll7) {
		myImplConn = conn;
		m_parameters = param;
		cols = null;
		nrOfCols = 0;
		TTCCode = 0x07;
		this.bIsProcParameters = bIsProcParameters;
		useOAll7 = oAll7;
	}
	public void setParameters (OracleInternalParameterSet param) {
		m_parameters = param;
	}
	public void reset   (OracleInternalParameterSet param, int TTCtype, OracleImplConnection conn, boolean bIsProcParameters) {
		myImplConn = conn;
		m_parameters = param;
		cols = null;
		nrOfCols = 0;
		TTCCode = 0x07;
		this.bIsProcParameters = bIsProcParameters;
	}
	public void	setBaseExceptions (BaseExceptions x) { baseexcepts = x; }
	/**
	 * Reads raw bytes into buf from data_offset up to its end and returns the count readCLRInBuf
	 * gives; readerInUse comes from the last streamIn, and a UtilException is rethrown as the
	 * SQLException that x builds.
	 */
	public int readRXDDataInBuffer (byte[] buf, int data_offset, BaseExceptions x) throws SQLException	{
		try {
					return				readerInUse.readCLRInBuf (buf, data_offset, (buf.length - data_offset));
				} 
		catch (UtilException u)	
		{
			throw		x.getException (u);
		}

	}

	public int readRXDDataInBuffer (byte[] buf, BaseExceptions x) throws SQLException	{
	try {
				return				readerInUse.readCLRInBuf (buf, 0,  buf.length);
			} 
		catch (UtilException u)	
		{
			throw		x.getException (u);
		}

	}

	/**
	 * Reads a four-byte length from the provider stored by the last streamIn.
	 */
	public int readExtraLongLen(BaseExceptions x) throws SQLException	{
		int lenActual = 0;
		try 
		{
			lenActual = readerInUse.readB4 ();
		} 
		catch (UtilException u)	
		{
			throw		x.getException (u);
		}
		return lenActual;
	}
	

	/**
	 * Reads a value of up to length bytes, then a two-byte indicator; any nonzero indicator turns
	 * the result into null.
	 */
	public byte[] readRXDData (int  length, BaseExceptions x) throws SQLException	{
		byte	b [] = null;
	try {
				b = readerInUse.readCLR (length);
				if ((readerInUse.readB2 ()) != 0)
						b = null;
			}
		catch (UtilException u)
			{
				throw		x.getException (u);
			}
			return b;
	}
	/**
	 * Like readRXDData, but no indicator is consumed after the value.
	 */
	public byte[] readRXDDataWithoutIndicator (int  length, BaseExceptions x) throws SQLException	{
		byte	b [] = null;
	try {
				b = readerInUse.readCLR (length);
			}
		catch (UtilException u)
			{
				throw		x.getException (u);
			}
			return b;
	}

	/**
	 * Input parameters are written in index order, except those flagged writeDataAtEndOfRXD, which
	 * go out in a second pass after all others; parameters that are not input are not written.
	 */
	public void   streamOut (OracleDataConsumer connection) throws UtilException, SQLException
	{
		if (m_parameters != null) {
			boolean bParamNeedsCallHelp = false;
			for (int i = 0; i < m_parameters.getNumParams(); i++) {
				OracleInternalParameter param = m_parameters.get(i);
				if (param.isNativeDirectionIn()) {
					if (param.writeDataAtEndOfRXD())
						// we can't send the lob data now because we will nest 
						// RXDs but we need some of these lobs
						bParamNeedsCallHelp = true;
					else {
						param.writeData (connection);
					}
				}
					
			}
			if(bParamNeedsCallHelp) {
				// Now is the time to send the lobs
				for (int i = 0; i < m_parameters.getNumParams(); i++) {
					OracleInternalParameter param = m_parameters.get(i);
					if (param.isNativeDirectionIn() && param.writeDataAtEndOfRXD()) {
							param.writeData (connection);
					}
				}			
			}
		}
	}

	/**
	 * Bit column % 8 of byte column / 8 tells whether the column was sent, and a clear bit means
	 * skip; for column 10 that is bit 2 of byte 1.
	 */
	private boolean skipValue (int column)
	 {
		if (m_sentMask == null)
			return false;

		return ( ( (1 << (column % 8)) & m_sentMask [column / 8]) == 0);

	 }
	/**
	 * Writes count base64 characters ending at off + count - 1, taking the low six bits of i for
	 * the last position and shifting right by six for each earlier one, and returns off + count;
	 * for i = 65, count 3 and off 0 the buffer gets "ABB", because 65 is 1*64 + 1.
	 */
	private static int ConvertUIntegerToBase64Ascii(byte[] value, long i, int count, int off)
	{
		int  wo;
		wo = count + off;
		for ( ; count > 0; count-- ) {
			value[off + count - 1] = s_base64CharMap[(int)i & (int)(0x3Fl)];
			i=(i>>6)&0x3FFFFFFl;
		}
		return wo;
	}
	/**
	 * Lays out the four rowid parts as 6, 3, 6 and 3 characters starting at off, so the text fills
	 * 18 bytes and 18 is returned.
	 */
	static int ConvertRowidSegmentsToBase64Ascii(long uObjectNumber, long uFileNumber, long uBlockNumber, long uRowNumber, byte[] szBuffer, int off)
	{		
		int woff = 0;
		woff = ConvertUIntegerToBase64Ascii(szBuffer, uObjectNumber, 6, off);
		woff = ConvertUIntegerToBase64Ascii(szBuffer, uFileNumber, 3, woff);
		woff = ConvertUIntegerToBase64Ascii(szBuffer, uBlockNumber, 6, woff);
		woff = ConvertUIntegerToBase64Ascii(szBuffer, uRowNumber, 3, woff);
		return 18;
	}
	

	public void   streamIn (OracleDataProvider connection) throws	UtilException, SQLException 
	{
		readerInUse = connection;
		OracleColumn c;
		int len;
		int lenA;
		if  (cols != null) {
			for (int colno=0; colno<nrOfCols; colno++ ) {
				c = (OracleColumn) cols.get  (colno + 1);
				// A skipped column keeps the value left in its column object from an earlier row;
				// with row buffers, those bytes are copied into this row's slot, which grows if
				// smaller, and the column then points at that slot.
				if (skipValue (colno) )
				{
					if      (CurrentRow != null) {
						if ((c.indicator) != 0) {
							CurrentLen[Offset + colno] = -1;
							continue;
						} else {
							CurrentLen[Offset + colno] = c.len;
							if (c.data != null) {
								if (CurrentRow[Offset + colno] == null ||
										(CurrentRow[Offset + colno].length < c.data.length)) {
									CurrentRow[Offset + colno] = new byte[c.data.length];
								}
								System.arraycopy(c.data, 0, CurrentRow[Offset + colno], 0, c.data.length);
								c.data = CurrentRow[Offset + colno];
							}
							CurrentRow[Offset + colno] = c.data;
							continue;
						}
					} else {
						continue;
					}
				}
								
				// Cleared for each value read, so only the null checks and the trailing indicator
				// below can set it again.
				c.indicator = 0;
				// check for null
				if (!useOAll7 && c.isAlwaysNull) {
					c.indicator = -1;
				}
				else
				{
					// Read length for the plain path when no row buffers are set, capped at 4000
					// bytes.
					len = Math.min(c.precision, 4000);
	
			
					// Type 109 reads and discards an OID and two more length-prefixed fields, then
					// a record length between two two-byte fields; a record length of zero or less
					// makes the value null.
					if (c.OCINativeType == 109)
					{
						//readNamedTypeInfo
						int lenOidFollows = connection.readB4();
						if( lenOidFollows > 0)
							connection.readCLR(lenOidFollows);
						lenA = connection.readB4();
						if ( lenA > 0 )
							connection.readCLR(lenA);
						lenA = connection.readB4();
						if ( lenA > 0 )
							connection.readCLR(lenA);
						connection.readB2();
						int lenRec = connection.readB4();
						connection.readB2();
						if ( lenRec > 0 ) {
							c.data = connection.readCLR(lenRec);
							//Need to chop off first 8 bytes since that precedes actual record data
							byte [] byteRemaningData = new byte[86];
							// The record from byte 8 on goes into a fixed 86-byte, zero-padded
							// buffer; for a 50-byte record, 42 bytes are copied and c.len is still
							// 86.
							int recDataLen = Math.max(0, Math.min(86, c.data.length - 8));
							System.arraycopy ( c.data, 8, byteRemaningData, 0, 
									recDataLen); 
							c.data = byteRemaningData;
							c.len = byteRemaningData.length;
						}
						else
						{
							c.data = nullValue;
							c.indicator = -1;
						}
					} 			
					else if (c.OCINativeType == 11)
					{
						long uObjectNumber = 0,uFileNumber=0, uBlockNumber=0, uRowNumber=0;
						// A zero header byte means no rowid parts follow, so all four stay 0,
						// which the check below reports as length -1.
						byte ucHeader = connection.readByte();
						if (ucHeader != 0)
						{
							uObjectNumber = connection.readSB8();	// uObjectNumber
							uFileNumber = connection.readB4();		// uFileNumber
							connection.readByte();					// uHeader
							uBlockNumber = connection.readSB8();	// uBlockNumber 
							uRowNumber = connection.readB4();		// uRowNumber
							
						}
						if (uObjectNumber == 0 && uFileNumber == 0 && uBlockNumber == 0 && uRowNumber == 0)
						{
							c.len = -1;
						} 
						else
						{
							c.data = new byte[18];
							c.len = ConvertRowidSegmentsToBase64Ascii(uObjectNumber, uFileNumber, uBlockNumber, uRowNumber, c.data, 0);
						}
					}
					// we need to read the dschain/locator info, we'll keep it simple for the moment
					else if (c.OCINativeType == 112 ||
							 c.OCINativeType == 113 || 
							 c.OCINativeType == 114 )
					{
						// The locator is read as a length-prefixed block; a length of zero or less
						// marks the value null.
						lenA = connection.readB4 ();
						if ( lenA > 0 )
						{
							c.data = connection.readCLR (lenA);
							c.len = c.data.length;
						}
						else
							c.indicator = -1;	
					}
					else
					{
						// With row buffers, the slot's current array is handed to readCLR through
						// TmpBuf for reuse, and the array it returns becomes the column's data.
						if (CurrentRow != null) {
							TmpBuf[0] = CurrentRow[Offset + colno];
							connection.readCLR (TmpBuf, TmpLen);
							c.data = TmpBuf[0];
							c.len = TmpLen[0];
						} else {
							c.data = connection.readCLR (len);
							c.len = c.data.length;
			
						}
					}
				}
	
				// With oAll7, every value is followed by a two-byte indicator; otherwise servers
				// below 902000000 and types 8 and 24 send an indicator plus a four-byte field, and
				// all other types rely on the null checks above.
				if (useOAll7) {
				   c.indicator = connection.readB2 ();
				}
				else if ( myImplConn.oracleServerVersion < 902000000L || c.OCINativeType == 8 || c.OCINativeType == 24)
				{
				   c.indicator = connection.readB2 ();
				   connection.readB4 ();
				}
				
				// Non-null values are stored in the row buffers; a nonzero indicator only sets the
				// length to -1 and leaves the slot's old array in place.
				if (CurrentRow != null) {
						if((c.indicator)!=0) {
							CurrentLen[Offset + colno] = -1;
						}
						else {
							CurrentRow[Offset + colno] = c.data;
							CurrentLen[Offset + colno] = c.len;
						}
				}
			}
		}
		else if (this.m_parameters != null && m_parameters.getNumParams () > 0 ) {
			// firstParam and prevLong track position among output parameters, so the separator
			// bytes around long values are consumed.
			boolean 	firstParam = true;
			boolean 	prevLong = false;
			OracleInternalParameter param = null;

			for (int i = 0; i < m_parameters.getNumParams(); i++) {
				param = m_parameters.get(i);
				if ( param.isNativeDirectionOut()) {
					if (prevLong == true) {
						connection.readByte (); // Terminating record
					}
					// A parameter counts as long when its maximum length exceeds 4000 and either
					// oAll7 is set or the server version is below 1000000000.
					if ((param.getMaxlen() > 4000) && (useOAll7 || (myImplConn.oracleServerVersion < 1000000000L)))
					{
						if (firstParam == false && prevLong == false)	// this is the second or more long
							connection.readByte ();						// skip the NA delimiter

						prevLong = true;
					}
					else
						prevLong = false;

					// Bind type 102 carries a column description: with oAll7 one byte is skipped;
					// otherwise two bytes are skipped, and the description is read with
					// TTIDCBDataPacket and attached to the parameter before its data.
					if (param.getNativeBindType() == 102) {
						if (useOAll7) 
							connection.readByte ();
						else 
						{
							connection.readByte ();
							connection.readByte ();
							TTIDCBDataPacket DCBColumns = new TTIDCBDataPacket  (myImplConn);
							DCBColumns.ColumnsStreamIn    (connection);
							param.setColumns (DCBColumns.getColumns());
						}
					}

					// Output parameters are read in index order; parameters that are not output
					// take no bytes from the stream.
					param.readData (connection);
					firstParam = false;
				}
			}
		}
	}
}
