/*
 * Holds a per-column sent mask whose size setNumColumns sets. streamIn needs that call first; it
 * then clears the mask, skips a two-byte field and fills the mask from the stream.
 */
package com.ellefen.jdbc.oracle.net8;

import com.ellefen.util.UtilException;

import java.sql.SQLException;

public class TTISCVDataPacket extends TTIDataPacket {
	private byte [] m_sentMask;
	private static		String				footprint = "$Revision:   1.0.1.0  $";

	public TTISCVDataPacket() {
		TTCCode = 0x07;
	}
	public void setNumColumns (int sz)
	{
		// One bit per column, rounded up to whole bytes, so 10 columns give 2 bytes.
		int ln = (sz / 8) + ((sz % 8 == 0) ? 0 : 1);
		if (m_sentMask == null || m_sentMask.length != ln) {
			m_sentMask   = new byte[ln];
		}
	}	
	public void   streamOut (OracleDataConsumer connection) throws UtilException, SQLException
	{
	}

	public void   streamIn (OracleDataProvider connection) throws UtilException, SQLException
	{
		for (int i  = 0; i < m_sentMask.length; i++)
			m_sentMask [i] = 0;
		connection.readB2 ();
		connection.readBytes (m_sentMask, 0, m_sentMask.length);
	}
	public byte [] getSentMask ()
	{
		return m_sentMask;
	}
}
