/*
 * Implements a character LOB held on the server through a locator. Each operation builds a
 * TTIFUN_OLOBOPS (or, for search, a TTIFUN_OALL8 PL/SQL call), sends it on the connection's shared
 * NSPTDAPacket, and checks a TTIOERDataPacket, throwing error 6001 with the server message when
 * its return code is nonzero. The creating constructor obtains a new locator and fills it through
 * mywriteData, which, like readData, converts characters according to useIntArrayEncoding,
 * ClobcharSet and the server version. A cached length spares a server round trip until a write or
 * truncate clears it. Because calls share one packet and one reusable parameter set, each request
 * must be sent and its reply consumed before the next starts.
 */
package com.ellefen.jdbc.oracle;

import com.ellefen.jdbc.base.BaseImplClob;
import com.ellefen.jdbc.base.BaseParameter;
import com.ellefen.jdbc.oracle.net8.OracleNet8NSPTDAPacket;
import com.ellefen.jdbc.oracle.net8.TTIFUN_OALL8;
import com.ellefen.jdbc.oracle.net8.TTIFUN_OLOBOPS;
import com.ellefen.jdbc.oracle.net8.TTIOERDataPacket;
import com.ellefen.jdbc.oracle.net8.TTIRXDDataPacket;
import com.ellefen.util.UtilException;
import com.ellefen.util.UtilTransliterator;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.sql.SQLException;

public class OracleImplClob extends BaseImplClob
{
	private static String footprint = "$Revision:   3.48.1.0  $";

	/**
	 * Index of the locator byte compared with 0x80 to set useIntArrayEncoding, so every locator
	 * must be at least seven bytes long.
	 */
	final static int MULTI_CHAR_BYTE = 0x06;
	/**
	 * Replaced by the locator the server returns after creation and after each write, so later
	 * requests always carry the newest copy.
	 */
	public byte cloblocator[] = null;
	public int ClobcharSetForm = 0, ClobcharSet = 0;
    /**
     * Length in characters; it is meaningful only while cachedCurrentLengthIsCorrect is true,
     * which creation and getLength set and truncate and mywriteData clear.
     */
    private int cachedCurrentLength = 0;
	private boolean cachedCurrentLengthIsCorrect = false;
	/**
	 * Owning statement, the source of the connection, the shared packet and the exception factory
	 * used by every method.
	 */
	private OracleImplStatement implstmt = null;

	// parameter set reused (and reset) by each server call
    private  OracleInternalParameterSet paramSet = null;

    /**
     * When true, characters travel as raw two-byte units on servers 8.1.6 and 8.1.7, or as
     * count-prefixed units on other versions, instead of using ClobcharSet.
     */
    boolean useIntArrayEncoding;

	/**
	 * Wraps an existing locator without a server call, so the length is unknown and the first
	 * getLength asks the server.
	 */
	public OracleImplClob (byte clobloc[], OracleImplStatement stmt, int dtoid)
	{
		super (stmt.comm.exceptions);

		implstmt = stmt;
		cachedCurrentLengthIsCorrect = false;
		ClobcharSet = dtoid;
		cloblocator = clobloc;
		this.useIntArrayEncoding = (cloblocator [MULTI_CHAR_BYTE] == (byte) 0x80);
	}

	/**
	 * Creates a new LOB on the server with an OLOBOPS request of function 272, then writes its
	 * initial content starting at character position 1.
	 */
	public OracleImplClob (OracleImplStatement stmt, BaseParameter param, int dtoid,
		boolean need64bithandling, String initValString)
		throws SQLException
	{
		super (stmt.comm.exceptions);

		implstmt = stmt;

		OracleNet8NSPTDAPacket packet = implstmt.implConn.NSPTDAPacket;

		ClobcharSet = dtoid;

		// allocate some space for the clob locator -- this is an
		// initial guess and will change in the SourceLobLocator field
		cloblocator = new byte[86];
		cloblocator[1] = (byte) 0x54;

		TTIFUN_OLOBOPS olobops = new TTIFUN_OLOBOPS(272, implstmt.implConn);

		olobops.SourceLobLocator = cloblocator;

		// Only SourceOffset depends on need64bithandling; the other request fields are the same in
		// both cases.
		if (need64bithandling)
		{
			olobops.SourceOffset = 2;
		}
		else
		{
			olobops.SourceOffset = 1;
		}

		olobops.DestinationOffset = 112;
		olobops.DestinationLength = 10;

		olobops.brequestLobamt = true;
		olobops.LobAmt = 10;

		olobops.brequestIfnull = true;
		olobops.CharSet = (short) dtoid;

		packet.appendTTISubPacket(olobops);
		packet.sendRequest();
		packet.receiveReply();

		TTIOERDataPacket oer = new TTIOERDataPacket(implstmt.implConn);
		implstmt.implConn.processReply(olobops, oer);

		if (oer.retCode != 0)
		{
			String args[] = { oer.errMsg };
			throw implstmt.comm.exceptions.getException (6001, args, oer.getSQLState(), oer.retCode);
		}

		// The encoding flag must be read from the locator the server returned, not from the
		// 86-byte placeholder sent with the request.
		cloblocator = olobops.SourceLobLocator;
		this.useIntArrayEncoding = (cloblocator [MULTI_CHAR_BYTE] == (byte) 0x80);

		int writeOffset = 1;

                // initValString takes precedence and param is then never read; for example, "abc"
                // is written at position 1, writeOffset becomes 4 and the cached length 3.
                if (initValString != null)
                {
			mywriteData(writeOffset, initValString, initValString.length ());
			writeOffset += initValString.length ();
			cachedCurrentLength = writeOffset-1;
			cachedCurrentLengthIsCorrect = true;
			return;
		}

		// character-typed parameters are streamed, others are converted from their string value
		int paramType = param.getType();
  		Reader readerStream  = null;
	  	// These parameter types are read as a character stream; any other type is read as one
	  	// string and wrapped in a StringReader.
	  	if (paramType == 18
            || paramType == 10
            || paramType == 15
		    || paramType == 2
		    || paramType == 14
		    || paramType == 17
		    || paramType == 20)
		{
			readerStream = param.getCharacterStreamReader (-1, implstmt.implConn.connection,
				implstmt.comm.exceptions);
		}
		else
		{
			String paramValue = param.getString (-1, implstmt.comm.exceptions);
			readerStream = new StringReader(paramValue);
	        }

		int count = 0;
		// Content is sent in chunks of at most 32512 characters; a 70000-character source is
		// written at positions 1, 32513 and 65025 with 32512, 32512 and 4976 characters, leaving a
		// cached length of 70000.
		int chunksize = (int)getMaxChunkSize();
		char chunkarr [] = new char[chunksize];
		String chunkstr;
		int readcount = 0;
		try
		{
			// The loop stops when read returns 0 or -1, so an empty source writes nothing and
			// leaves a cached length of 0.
			while ((readcount = readerStream.read (chunkarr)) > 0)
			{
				chunkstr = new String(chunkarr,0,readcount);

				mywriteData(writeOffset, chunkstr, readcount);

				writeOffset+=readcount;
			}
		}
		catch (IOException ioe)
		{
			throw implstmt.comm.exceptions.getException (ioe);
		}
		cachedCurrentLengthIsCorrect = true;
		cachedCurrentLength = writeOffset-1;
		return;
	}

	public long getMaxChunkSize()
	{
		return 32512;
	}

	public boolean supportsSearch()
	{
		return true;
	}

	// find: position of searchstr in the clob starting at begin, via dbms_lob.instr; -1 if not found
	public long find (String searchstr, long begin)
		throws SQLException
	{
		// Positions past the int range are truncated by this cast before being sent as the search
		// offset.
		int beginint = (int)begin;

                int sizesearchstr = searchstr.length();

                byte[] searchUnicode = null;

                try {
                    // The pattern is encoded as UTF-16BE when ClobcharSet is 2000 and otherwise
                    // with the writer's transliterator, matching how mywriteData encodes stored
                    // text.
                    if(ClobcharSet == 2000)
                    {
                        searchUnicode = searchstr.getBytes("UTF-16BE");
                    }
                    else
                    {
                        UtilTransliterator transliterator = implstmt.implConn.NSPTDAPacket.writer.getTransliterator();
                        searchUnicode = transliterator.encode(searchstr);
                    }
                }
                catch(UnsupportedEncodingException e)
                {
                    throw implstmt.comm.exceptions.getException(
                        new UtilException (1009));
                }
                catch (UtilException ex)
                {
                    throw implstmt.comm.exceptions.getException (ex);
                }

                // get the server packet set up
                OracleNet8NSPTDAPacket packet = implstmt.implConn.NSPTDAPacket;

                TTIFUN_OALL8 oall = new TTIFUN_OALL8(implstmt.implConn);
                oall.setOptions(41); // plsql block

                oall.setCommandText("begin :rslt := dbms_lob.instr(:lctr,:ptrn,:offset,:occ); end;");
                oall.setCursorID(implstmt.implConn.getCursorID()); // cursor id

                // The set is shared with mywriteData, so it is reset rather than recreated on
                // later calls; parameters must be added in the order of the binds in the command
                // text.
                if (paramSet == null)
                {
                    paramSet = new OracleInternalParameterSet();
                }
                else
                {
                    paramSet.reset();
                }

                // create vnu parameter to hold the return value.
                OracleInternalParameter param = paramSet.getAvailableParameter();
                // This first parameter receives the instr result and is read back later as index
                // 0.
                param.setInfo (6, 0, 0, 16, 0, 0, implstmt.comm.transliterator);

                byte[] nativeDataIn = new byte[22];
                int repLength = OracleVNU.convertIntToVNU(nativeDataIn, 86);
                param.setNativeDataIn (nativeDataIn);
                param.setNativeDataInLength(1);
                param.setDirection(16);
                paramSet.add(param);

                // create lctr parameter to hold the clob locator
                param = paramSet.getAvailableParameter();
                param.setInfo (112, 0, 0, 86, 0, 0, implstmt.comm.transliterator);
                param.setNativeDataIn(this.cloblocator);
                param.setNativeDataInLength(this.cloblocator.length);
                param.setDirection(32);
                paramSet.add(param);

                // At most 4096 encoded bytes of the pattern are bound; a pattern encoded to 5000
                // bytes sends only its first 4096.
                int sizesearchstr2k = (searchUnicode.length > 4096 ? 4096 : searchUnicode.length);

                // create ptrn parameter to hold the search pattern
                param = paramSet.getAvailableParameter();
                param.setInfo (1, 0, 0, sizesearchstr2k, 0, 0, implstmt.comm.transliterator);
                param.setNativeDataIn(searchUnicode);
                param.setNativeDataInLength(sizesearchstr2k);
                param.setDirection(32);
                paramSet.add(param);

                // create offset parameter to hold the start of search location
                param = paramSet.getAvailableParameter();
                param.setInfo (6, 0, 0, 16, 0, 0, implstmt.comm.transliterator);

                nativeDataIn = new byte[22];
                repLength = OracleVNU.convertIntToVNU(nativeDataIn, beginint);
                param.setNativeDataIn (nativeDataIn);
                param.setNativeDataInLength(repLength);
                param.setDirection(32);
                paramSet.add(param);

                // create occ parameter to hold the occurrence to look for
                param = paramSet.getAvailableParameter();
                param.setInfo (6, 0, 0, 16, 0, 0, implstmt.comm.transliterator);

                nativeDataIn = new byte[22];
                // Occurrence 1 asks for the first match at or after the offset.
                repLength = OracleVNU.convertIntToVNU(nativeDataIn, 1);
                param.setNativeDataIn(nativeDataIn);
                param.setNativeDataInLength(repLength);
                param.setDirection(32);
                paramSet.add(param);

                // add params to statement
                oall.setParameters(paramSet);

                packet.appendTTISubPacket(oall);

                // the parameter data goes in an rxd
                TTIRXDDataPacket rxd = new TTIRXDDataPacket(implstmt.implConn, false);
                rxd.setParameters(paramSet);

                packet.appendTTISubPacket(rxd);
                packet.sendRequest();

		packet.receiveReply();

                TTIOERDataPacket oer = new TTIOERDataPacket(implstmt.implConn);
                // No function object is passed here because the result comes back through the rxd
                // parameters, not through an OLOBOPS field.
                implstmt.implConn.processReply(null, oer);

		if (oer.retCode != 0)
		{
			String args[] = { oer.errMsg };
			throw implstmt.comm.exceptions.getException (6001, args, oer.getSQLState(), oer.retCode);
		}
		// The error check comes first; only after it does the rxd read fill the output parameter.
		packet.getNextNextTTISubpacket(rxd);

                // get the param that holds the output data
                param = paramSet.get(0);

                long retval = OracleVNU.convertVNUToLong(param.getNativeDataOut(),  param.getNativeDataOutLength(), implstmt.comm.exceptions);
		// dbms_lob.instr returns 0 when the pattern is absent, which is mapped to -1; a match at
		// position 5 returns 5.
		if (retval == 0)
			retval = -1;
                return retval;
	}

	// getLength: return the count of characters in the clob.
	public long getLength()
		throws SQLException
	{
		// The cached value is returned without any server traffic until a write or truncate clears
		// it.
		if (cachedCurrentLengthIsCorrect)
			return cachedCurrentLength;


		OracleNet8NSPTDAPacket packet = implstmt.implConn.NSPTDAPacket;
		// Function 1 returns the character count in LobAmt, which is both cached and returned.
		TTIFUN_OLOBOPS fcn = new TTIFUN_OLOBOPS (1, cloblocator, implstmt.implConn);

		packet.appendTTISubPacket (fcn);
		packet.sendRequest();

		packet.receiveReply();
		TTIOERDataPacket oer = new TTIOERDataPacket(implstmt.implConn);

		implstmt.implConn.processReply(fcn, oer);
		if (oer.retCode != 0)
		{
			String args[] = {oer.errMsg};
			throw implstmt.comm.exceptions.getException (6001, args, oer.getSQLState(), oer.retCode);
		}

		cachedCurrentLength = fcn.LobAmt;
		cachedCurrentLengthIsCorrect = true;
		return fcn.LobAmt;
	}


	public void close()
		throws SQLException
	{
		// No-op
	}

	public int getCharacterEncoding()
	{
		// Used by writeData to choose the charset for decoding its byte input.
		return 2;
	}

	// read back data from the clob locator into buf as UTF-16BE bytes;
	// returns the number of bytes written
	public int readData(byte[] buf, int offset, long lobLocatorOffset, int amount)
		throws SQLException
	{
		// Reads up to amount characters starting at the 1-based position lobLocatorOffset with
		// function 2, and writes the result into buf from offset onward.
		OracleNet8NSPTDAPacket packet = implstmt.implConn.NSPTDAPacket;
        	TTIFUN_OLOBOPS fcn = new TTIFUN_OLOBOPS(2, cloblocator, implstmt.implConn);

		fcn.SourceLobLocator = this.cloblocator;
		fcn.brequestLobamt = true;
		fcn.LobAmt = amount;
		fcn.SourceOffset = (int) lobLocatorOffset;

	        packet.appendTTISubPacket(fcn);
	        packet.sendRequest();

		packet.receiveReply();
		TTIOERDataPacket oer = new TTIOERDataPacket(implstmt.implConn);

		byte lobBuf[] = null;
		int bytesRead = 0;

		// The next TTC code is inspected before processReply, because the data has to be taken out
		// of the reply first.
		int ttcCode = packet.getNextTTCCode();
		if (oer.retCode != 0)
		{
			String args[] = {oer.errMsg};
			throw implstmt.comm.exceptions.getException (6001, args, oer.getSQLState(), oer.retCode);
		}

		// 14: the data comes back in an rxd
		if (ttcCode == 14)
		{
			TTIRXDDataPacket rxd = new TTIRXDDataPacket(implstmt.implConn, false);
			packet.getNextNextTTISubpacket (rxd);
			rxd.setBaseExceptions (this.exceptions);

			lobBuf = rxd.readRXDDataWithoutIndicator (amount, exceptions);
			bytesRead = lobBuf.length;
		}

		// The rest of the reply is processed only after the rxd data has been consumed.
		implstmt.implConn.processReply(fcn, oer);
		if (oer.retCode != 0)
		{
			String args[] = {oer.errMsg};
			throw implstmt.comm.exceptions.getException (6001, args, oer.getSQLState(), oer.retCode);
		}

	        if (bytesRead > 0)
		{
			if (!this.useIntArrayEncoding)
			{
				if (this.ClobcharSet == 2000)
				{
					// With ClobcharSet 2000 the received bytes are already UTF-16BE and are copied
					// as they are.
					System.arraycopy (lobBuf, 0, buf, offset, bytesRead);
				}
				else
				{
					// decode with the connection's transliterator and re-encode as UTF-16BE
					UtilTransliterator trans = implstmt.implConn.comm.getReader().getTransliterator();
					// Re-encoding changes the count: three single-byte characters received become
					// six bytes in buf, and bytesRead reports six.
					byte[] lobBuf2 = null;
					try {
						lobBuf2 = (trans.decode(lobBuf, 0, bytesRead)).getBytes("UTF-16BE");
					} catch (Exception e) {	}
					System.arraycopy (lobBuf2, 0, buf, offset, lobBuf2.length);
					bytesRead = lobBuf2.length;
				}
			}
			else
			{
				// 8.1.7 and 8.1.6 send plain two-byte characters in the connection's byte order
				if ((implstmt.implConn.oracleServerVersion == 801070000) ||
					(implstmt.implConn.oracleServerVersion == 801060000))
				{
					// With byteOrder 256 each pair is swapped while copying; a received pair 0x41
					// 0x00 is stored as 0x00 0x41.
					if (implstmt.implConn.byteOrder == 256)
					{
						// swap each byte pair
						int i=0, j=offset;
						while (i+1 < lobBuf.length)
						{
							buf[j] = lobBuf[(i+1)];
							buf[j+1] = lobBuf[i];
							i += 2;
							j += 2;
						}

						bytesRead = lobBuf.length;
					}
					else
					{
						System.arraycopy (lobBuf, 0, buf, offset, bytesRead);
					}
				}
				else
				{
					// each character is preceded by the count (0, 1 or 2) of its significant bytes
					int i = 0;
					bytesRead = 0;
					while (i < (lobBuf.length))
					{
						// A lead byte with any value other than 0, 1 or 2 produces no output; for
						// example, 2 4E 2D 1 41 0 yields 4E 2D 00 41 00 00 and bytesRead 6.
						switch (lobBuf[i++])
						{
							case 2:
								buf[offset + bytesRead++] = lobBuf[i++]; // First byte
								buf[offset + bytesRead++] = lobBuf[i++]; // Second byte
								break;
							case 1:
								buf[offset + bytesRead++] = (byte) 0x00;
								buf[offset + bytesRead++] = lobBuf[i++];
								break;
							case 0:
								buf[offset + bytesRead++] = (byte) 0x00;
								buf[offset + bytesRead++] = (byte) 0x00;
								break;
						}
					}
				}
			}
		}

		return bytesRead;
	}



	/**
	 * Function 32 sets the new length from offset, given in characters; the cache is cleared
	 * afterwards rather than set to that value.
	 */
	public void truncate(long offset)
		throws SQLException
	{
		OracleNet8NSPTDAPacket packet = implstmt.implConn.NSPTDAPacket;

		TTIFUN_OLOBOPS fcn =
			new TTIFUN_OLOBOPS (32, cloblocator, implstmt.implConn);

		fcn.brequestLobamt = true;
		fcn.LobAmt = (int) offset;

		packet.appendTTISubPacket(fcn);
		packet.sendRequest ();
		packet.receiveReply ();

		TTIOERDataPacket oer = new TTIOERDataPacket(implstmt.implConn);
		implstmt.implConn.processReply (fcn, oer);
		if (oer.retCode != 0)
		{
			String[] args = {oer.errMsg};
			throw implstmt.comm.exceptions.getException (6001, args, oer.getSQLState(), oer.retCode);
		}
		cachedCurrentLengthIsCorrect = false;
	}


	// writes writestr at the given character offset; the data is sent in an rxd,
	// encoded according to the locator's character handling
	public int mywriteData (long offset, String writestr, int length)
		throws SQLException
	{
		int lengthbytes = length;

		byte BArray[] = null;

			try
			{
				// The encoding branches mirror those in readData, so data written here decodes
				// correctly when read back.
				if (this.useIntArrayEncoding)
				{
					// Servers 8.1.6 and 8.1.7 take plain two-byte characters, little-endian when
					// byteOrder is 256 and big-endian otherwise.
					if ((implstmt.implConn.oracleServerVersion == 801070000) ||
					(implstmt.implConn.oracleServerVersion == 801060000))
					{
						if (implstmt.implConn.byteOrder == 256)
						{
							BArray = writestr.getBytes ("UTF-16LE");
						}
						else
						{
							BArray = writestr.getBytes ("UTF-16BE");
						}
						int byteOffset = (int) ((offset - 1) * 2) + 1;
					}
					else
					{
						// each character is written as the byte count 2 followed by its two bytes
					        int j=0;
						// Three bytes per character; "A" becomes 02 00 41.
						BArray = new byte[lengthbytes *3];

						for (int i = 0;  i<length; i++)
						{
							BArray[j++] = (byte) 2;
							BArray[j++] = (byte) ((int) writestr.charAt(i)>>8&0xff);
							BArray[j++] = (byte) (writestr.charAt(i)&0xff);
		                		}
						int byteOffset = (int) ((offset - 1) * 3) + 1;
					}
				}
				else
				{
					if (this.ClobcharSet == 2000)
					{
						BArray = writestr.getBytes ("UTF-16BE");
						int byteOffset = (int) ((offset - 1) * 2) + 1;
					}
			        else
					{
						// With other character sets the text is encoded by the connection reader's
						// transliterator, the same object readData decodes with.
						UtilTransliterator trans =  implstmt.implConn.comm.getReader().getTransliterator();
					    	try
					    	{
       					    		BArray = trans.encode(writestr);
					    	}
					    	catch (UtilException ue)
					    	{
                        	    			throw implstmt.comm.exceptions.getException (ue);
					    	}
					}
                		}
			}
			catch (UnsupportedEncodingException toss){throw implstmt.comm.exceptions.getException (new UtilException (1009));};

		OracleNet8NSPTDAPacket packet = implstmt.implConn.NSPTDAPacket;

		// Function 64 writes length characters at the 1-based character position offset; the
		// encoded bytes travel separately in the rxd below.
		TTIFUN_OLOBOPS fcn =
			new TTIFUN_OLOBOPS (64, cloblocator, implstmt.implConn);

		fcn.SourceLobLocator = this.cloblocator;
		fcn.brequestLobamt = true;
		fcn.LobAmt = length;
		fcn.SourceOffset = (int) offset;

		packet.appendTTISubPacket(fcn);

		if (paramSet == null)
		{
			paramSet = new OracleInternalParameterSet();
		}
		else
		{
			paramSet.reset();
		}

		// create writeparam - payload on rxd buffer
		OracleInternalParameter param = paramSet.getAvailableParameter();
		// The single parameter holds the whole encoded payload that the rxd carries.
		param.setInfo (23, 0, 0, 0, 0, 0,
							implstmt.comm.transliterator);

		param.setNativeDataIn (BArray);
		param.setNativeDataInLength (BArray.length);

		param.setDirection (32);
		paramSet.add (param);

		// The code 14 passed here matches the code readData looks for when data arrives in an rxd.
		TTIRXDDataPacket rxdpacket = new TTIRXDDataPacket(14, implstmt.implConn, false);
		rxdpacket.setParameters (paramSet);

		packet.appendTTISubPacket (rxdpacket);
		packet.sendRequest ();

		// read the reply
		packet.receiveReply();
		TTIOERDataPacket oer = new TTIOERDataPacket(implstmt.implConn);
		implstmt.implConn.processReply (fcn, oer);

		if (oer.retCode != 0)
		{
			String args[] = { oer.errMsg };
			throw implstmt.comm.exceptions.getException (6001, args, oer.getSQLState(), oer.retCode);
		}

		// The server may return a changed locator, which must be kept for later calls.
		cloblocator = fcn.SourceLobLocator;

		// The length is cleared rather than updated, since a write may overwrite existing
		// characters instead of extending the LOB.
		cachedCurrentLengthIsCorrect = false;

		// Returns the amount the server reports in LobAmt after processing, not the requested
		// length.
		return fcn.LobAmt;
	}

	/**
	 * The byte count is bytes per character times amount, read from buf starting at amount_offset;
	 * with two bytes per character and amount 3, six bytes are decoded into three characters.
	 */
	public int writeData(long offset, byte[] buf, int amount_offset, int amount)
		throws SQLException
	{
		// the bytes are decoded with the clob's character encoding before writing
                String writestr = "";
                try {
                    int charsize = BaseImplClob.getBytesPerChar(this);
                    writestr = new String(buf, amount_offset, charsize*amount,  // buf, offset, bytecount
			BaseImplClob.getEncodingName(getCharacterEncoding()));
		}
                catch (UnsupportedEncodingException ex) {};

		return mywriteData (offset, writestr, amount);
	}

}
