/*
 * Holds one bind parameter's native type metadata (bind type, precision, scale, max length,
 * character set id and form, transliterator), its direction bits and its input and output byte
 * buffers, and moves that data over the wire. Callers fill the metadata through setInfo, copy or
 * the setters, then supply input bytes with an offset and length. writeData serializes the input
 * to an OracleDataConsumer, and readData pulls a returned value from an OracleDataProvider into
 * the output buffer. Both methods branch on m_nativeBindType, and a type outside their case lists
 * goes to UtilDebug.assert_.
 */
package com.ellefen.jdbc.oracle;

import com.ellefen.jdbc.base.BaseColumns;
import com.ellefen.jdbc.oracle.net8.OracleDataConsumer;
import com.ellefen.jdbc.oracle.net8.OracleDataProvider;
import com.ellefen.util.UtilDebug;
import com.ellefen.util.UtilException;
import com.ellefen.util.UtilTransliterator;

import java.sql.SQLException;

	public class	OracleInternalParameter
	{
		private static String	footprint = "$Revision:   1.2.1.0  $";

		/**
		 * Selects the case branch taken in both readData and writeData.
		 */
		private int 					m_nativeBindType;
		private int 					m_precision;
		private int 					m_scale;
		private int 					m_maxlen;
		/**
		 * Bit set built from IN and OUT, tested with a mask rather than compared for equality.
		 */
		private int 					m_direction;

// Whether the data for this parameter should be written at the end of the RXD
// rather than the end of the user buffer.
		private boolean			m_writeDataAtEndOfRXD = false;

// Character set id and form of the bind.  Also see m_transliterator
		private int					m_charSetId;
		private int					m_charSetForm;

// Transliterator for the target character set of this parameter.
		private UtilTransliterator	m_transliterator;	
	
		/**
		 * A null array stands for a NULL input value, and writeData then sends a single zero byte
		 * in place of a CLR.
		 */
		private byte[]			m_nativeDataIn;
// Original length of m_nativeDataIn
		private int					m_nativeDataInLength;
// offset into m_nativeDataIn
		private int					m_nativeDataInOffset;
		/**
		 * Set to null by readData when the indicator after the value is nonzero.
		 */
		private byte[]			m_nativeDataOut;
		private int					m_nativeDataOutLength;
// Native column descriptions for returned refCursor results.
		private BaseColumns		m_columnDescriptions;	

		/**
		 * IN and OUT are separate bits, so a direction of 0x30 makes both isNativeDirectionIn and
		 * isNativeDirectionOut return true.
		 */
		static final byte	IN		= 0x20;
		static final byte	OUT 	= 0x10;

		public OracleInternalParameter() { m_direction = IN; }

		/**
		 * Leaves the direction, data buffers, offsets and lengths untouched, so those must be set
		 * separately.
		 */
		public void setInfo	(int nativeBindType, int precision, int scale, int maxlen, 
												 int charSetId, int charSetForm, UtilTransliterator transliterator)
		{
			m_nativeBindType 		= nativeBindType;
			m_precision 				= precision;
			m_scale 						= scale;
			m_maxlen 						= maxlen;
			m_charSetId 				= charSetId;
			m_charSetForm				= charSetForm;
			m_transliterator		= transliterator;
		}

		/**
		 * Copies metadata and direction only; data buffers, their lengths, the offset, column
		 * descriptions and the RXD flag are not copied.
		 */
		public void copy(OracleInternalParameter p)
		{
			this.m_nativeBindType 	= p.m_nativeBindType;
			this.m_precision 				= p.m_precision;
			this.m_scale 						= p.m_scale;
			this.m_maxlen 					= p.m_maxlen;
			this.m_charSetId 				= p.m_charSetId;
			this.m_charSetForm			= p.m_charSetForm;
			this.m_transliterator		= p.m_transliterator;
			this.m_direction 				= p.m_direction;
		}

		public void setWriteDataAtEndOfRXD(boolean flag)
		{
			m_writeDataAtEndOfRXD = flag;
		}

		public boolean writeDataAtEndOfRXD()
		{
			return m_writeDataAtEndOfRXD;
		}

		public int getNativeBindType()
		{
			return m_nativeBindType;
		}

		public void setNativeBindType(int nativeBindType)
		{
			m_nativeBindType = nativeBindType;
		}

		public int getPrecision()
		{
			return m_precision;
		}

		public void setPrecision(int precision)
		{
			m_precision = precision;
		}

		public int getScale()
		{
			return m_scale;
		}

		public void setScale(int scale)
		{
			m_scale = scale;
		}

		public int getMaxlen()
		{
			return m_maxlen;
		}

		public void setMaxlen(int s)
		{
			m_maxlen = s;
		}

		public int getCharSetId()
		{
			return m_charSetId;
		}

		public void setCharSetId(int id)
		{
			m_charSetId = id;
		}

		public byte[] getNativeDataIn()
		{
			return m_nativeDataIn;
		}

		public void setNativeDataIn(byte[] nativeDataIn)
		{
			m_nativeDataIn = nativeDataIn;
		}

		public byte[] getNativeDataOut()
		{
			return m_nativeDataOut;
		}

		public void setNativeDataOut(byte[] nativeDataOut)
		{
			m_nativeDataOut = nativeDataOut;
		}

		public int getNativeDataOutLength()
		{
			return m_nativeDataOutLength;
		}

		public void setNativeDataOutLength(int length)
		{
			m_nativeDataOutLength= length;
		}

		/**
		 * Tests only the array reference, so a non-null zero-length array does not count as null.
		 */
		public boolean InValIsNull()
		{
			return m_nativeDataIn == null;
		}
	
		public int getNativeDataInLength()
		{
			return m_nativeDataInLength;
		}

		public void setNativeDataInLength(int length)
		{
			m_nativeDataInLength = length;
		}

		public int getNativeDataInOffset()
		{
			return m_nativeDataInOffset;
		}

		public void setNativeDataInOffset(int offset)
		{
			m_nativeDataInOffset = offset;
		}

		public void setDirection(int direction) 
		{
			m_direction = direction;
		}

		public boolean isNativeDirectionIn()
		{
			return ((m_direction & IN) != 0);
		}

		public boolean isNativeDirectionOut()
		{
			return ((m_direction & OUT) != 0);
		}

		public int getCharSetForm()
		{
			return m_charSetForm;
		}

		public void setCharSetForm(int form)
		{
			m_charSetForm = form;
		}

		public UtilTransliterator getTransliterator()
		{
			return m_transliterator;
		}

		public void setTransliterator(UtilTransliterator x)
		{
			m_transliterator = x;
		}

		public BaseColumns getColumns()
		{
			return m_columnDescriptions;
		}

		public void setColumns(BaseColumns columnDesc)
		{
			m_columnDescriptions = columnDesc;
		}

		public void readData(OracleDataProvider op) throws UtilException, SQLException
		{
			byte[] temp;

			switch (m_nativeBindType)
			{
// CLRs
				case 1 :
				case 2 :
				case 6 :
				case 8 :
				case 11 :
				case 12 :
				case 23 :
				case 24 :
				case 96 :
				case 100 :
				case 101 :
				case 102 :
				case 104 :
				case 180 :
				case 181 :
				case 231 :
					// The value is read first, then a two-byte indicator: 0 keeps the bytes, and
					// any other value marks NULL.
					temp = op.readCLR(4000);
					if ( op.readB2() == 0 )
					{
						m_nativeDataOut = temp;
						m_nativeDataOutLength = temp.length;
					}
					else
					{
						// bound NULL value
						m_nativeDataOut = null;
					}
					break;

// CLR preceded by a length indicator
				case 112 :
				case 113 :
				case 114 :
					// A nonzero four-byte prefix means a CLR follows; zero means no bytes, giving
					// a length of 0 when the indicator is 0.
					if ( op.readB4() != 0 )
						temp = op.readCLR(86);
					else
						temp = null;
					if ( op.readB2() == 0 )
					{
						m_nativeDataOut = temp;
						m_nativeDataOutLength = (temp == null) ? 0 : temp.length;
					}
					else
					{
						// bound NULL value
						m_nativeDataOut = null;
					}
					break;

				default :
					// No bytes are read for an unexpected type, so both output fields keep their
					// earlier values.
					UtilDebug.assert_("Unexpected output parameter type", false);
					break;
			}
		}

		public void writeData(OracleDataConsumer oc) throws UtilException
		{
			switch (m_nativeBindType)
			{
				case 112 :
				case 113 :
					// Types 112 and 113 send the four-byte 86 prefix that readData checks for
					// these types, then share the CLR write below.
					oc.writeB4(86); // dummy value
					// falls through to write the data as a CLR
				case 1 :
				case 6 :
				case 8 :
				case 12 :
				case 23 :
				case 24 :
				case 96 :
				case 100 :
				case 101 :
				case 102 :
				case 180 :
				case 181 :
				case 231 :
					// writeCLR sends m_nativeDataInLength bytes starting at m_nativeDataInOffset,
					// not the whole array.
					if ( m_nativeDataIn == null )
						oc.writeByte((byte)0);
					else
						oc.writeCLR(m_nativeDataIn, m_nativeDataInOffset, m_nativeDataInLength);
					break;

			// other data types:
				default :
					UtilDebug.assert_("Unexpected data type", false);
					break;
			}

		}
	}
