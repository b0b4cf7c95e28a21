/*
 * Reads a row header packet: flags, column count, iteration counts and buffer length, then an
 * optional per-column sent mask and an optional block that is skipped. streamOut writes nothing.
 */
package com.ellefen.jdbc.oracle.net8;

import com.ellefen.util.UtilException;

import java.sql.SQLException;

public class TTIRXHDataPacket extends TTIDataPacket {
	public int	Flags;
	public int	NumColumns;
	public int	Iterations;
	public int	CurrIterations;
	public int	BufferLen;
	private boolean			m_maskValid;
	private byte[]			m_sentMask;
	private static		String				footprint = "$Revision:   3.5.1.0  $";

	public TTIRXHDataPacket() {
		TTCCode = 0x06;
	}

	public void   streamOut (OracleDataConsumer connection) throws UtilException
	{
		// Not implemented!
	}

	/**
	 * Returns null when the last header read carried no mask.
	 */
	public byte[]	getSentMask() {
		return m_maskValid ? m_sentMask : null;
	}

	public void   streamIn (OracleDataProvider connection) throws UtilException, SQLException
	{
		Flags        = connection.readByte ();
		NumColumns   = connection.readB2 ();
		Iterations   = connection.readB2 ();
		CurrIterations = connection.readB2 ();
		// Negative values get 256 added, so -3 becomes 253.
		CurrIterations   = CurrIterations >= 0 ? CurrIterations : CurrIterations + 256;
		BufferLen    = connection.readB2 ();
		if (connection.readB2 () > 0) {
			byte	m_bitArrayLen = connection.readByte ();
			// The mask array is reused when the announced length matches its size.
			if (m_sentMask == null || m_sentMask.length != m_bitArrayLen) {
				m_sentMask    = new byte[m_bitArrayLen];
			}
			connection.readBytes (m_sentMask, 0, m_bitArrayLen);
			m_maskValid = true;
		} else {
			m_maskValid = false;
		}
		if (connection.readB2 () > 0)	{
			connection.skipCLR ();
		}
	}
}
