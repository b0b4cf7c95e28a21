/*
 * Provides BLOB and BFILE access over an Oracle Net8 connection by sending LOB operation requests
 * through the parent statement's shared TDA packet. Every operation follows the same cycle: append
 * a function sub-packet (plus an RXD data sub-packet when data travels with it), send, receive,
 * process the reply into an error packet, and throw exception 6001 with the server message when
 * its return code is nonzero. The locator byte array is the state that all requests carry, and it
 * is replaced by the locator the server returns after creating, writing, opening or closing. A
 * cached length spares round trips until a write or truncate clears it, and BFILEs are opened
 * lazily before a read or search and released by close.
 */
package com.ellefen.jdbc.oracle;

import com.ellefen.jdbc.base.BaseImplBlob;
import com.ellefen.jdbc.base.BaseParameter;
import com.ellefen.jdbc.oracle.net8.OracleNet8NSPTDAPacket;
import com.ellefen.jdbc.oracle.net8.TTIFUN_OALL8;
import com.ellefen.jdbc.oracle.net8.TTIFUN_OLOBOPS;
import com.ellefen.jdbc.oracle.net8.TTIOERDataPacket;
import com.ellefen.jdbc.oracle.net8.TTIRXDDataPacket;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;

public class OracleImplBlob extends BaseImplBlob
{
  private static String footprint = "$Revision:   3.23.1.0  $";
  /**
   * Locator sent with every request; create, write, open and close overwrite it with the server's
   * copy, so later calls always use the latest one.
   */
  public byte[] bloblocator;
  /**
   * Supplies the connection, its shared TDA packet, the transliterator and the exception factory
   * used by every method.
   */
  private OracleImplStatement implstmt; // parent
  private boolean IsBFILE = false;
  /**
   * Set only after a successful open in checkBFILEOpen and cleared by close, so close sends a
   * request only when an open really happened.
   */
  private boolean IsBFILEOpen = false;
  /**
   * Valid only while cachedCurrentLengthIsCorrect is true; the constructor that creates the LOB
   * and getLength set it, while writeData and truncate clear it.
   */
  private int cachedCurrentLength = 0;
  private boolean cachedCurrentLengthIsCorrect = false;
  /**
   * Created on first use and reset on later calls, so find and writeData share one set of
   * parameter objects instead of allocating new ones each time.
   */
  private OracleInternalParameterSet paramSet = null;

  /**
   * Wraps a locator the caller already has; the LOB is treated as a BLOB and its length is fetched
   * from the server on first request.
   */
  public OracleImplBlob(byte[] bloblocator, OracleImplStatement parent) 
  {
    super(parent.comm.exceptions);
    this.IsBFILE = false;
    this.IsBFILEOpen = false;
    this.implstmt = parent;
    this.cachedCurrentLengthIsCorrect = false;
    this.bloblocator = bloblocator;
  }

  public OracleImplBlob(byte[] bloblocator, OracleImplStatement parent, boolean isBFILE) 
  {
    super(parent.comm.exceptions);
    this.IsBFILE = isBFILE;
    this.IsBFILEOpen = false;
    this.implstmt = parent;
    this.cachedCurrentLengthIsCorrect = false;
    this.bloblocator = bloblocator;
  }
  
  /**
   * Creates a new LOB on the server, then fills it either from fastData or, when fastData is null,
   * from the bound parameter's value. The cached length ends up equal to the number of bytes
   * written, so a following getLength needs no round trip.
   */
  public OracleImplBlob(OracleImplStatement parent, BaseParameter param,
      byte[] fastData) throws SQLException
  {
    super(parent.comm.exceptions);
    implstmt = parent;
    OracleNet8NSPTDAPacket tdapacket = implstmt.implConn.NSPTDAPacket;

    // since we don't have a locator, ask the server for one
    bloblocator = new byte[86];
    bloblocator[1] = 84;
    TTIFUN_OLOBOPS olobops = new TTIFUN_OLOBOPS(272,
        implstmt.implConn);
    olobops.SourceLobLocator = bloblocator;
    olobops.DestinationLength = 10;
    olobops.SourceOffset = 1;
    olobops.DestinationOffset = 113;
    olobops.brequestLobamt = true;
    olobops.LobAmt = 2;
    olobops.brequestIfnull = true;
    olobops.CharSet = 1;

    tdapacket.appendTTISubPacket(olobops);
    tdapacket.sendRequest();

    tdapacket.receiveReply();

    TTIOERDataPacket oerPacket = new TTIOERDataPacket(implstmt.implConn);
    implstmt.implConn.processReply(olobops, oerPacket);

    // On failure nothing has been written, and the exception carries the server's message and SQL
    // state.
    if (oerPacket.retCode != 0)
    {
      String[] args = new String[1];
      args[0] = oerPacket.errMsg;
      throw implstmt.comm.exceptions.getException(6001, args,
          oerPacket.getSQLState(), oerPacket.retCode);
    }

    // From here on, every write uses the locator the server returned.
    bloblocator = olobops.SourceLobLocator;

    // Put data in our new blob
    int sourceOffset = 1; // for chunking
    
    if (fastData != null)
    {
      // Example with 70000 bytes: chunks of 32512 at offsets 1 and 32513, then 4976 at offset
      // 65025; sourceOffset ends at 70001 and the cached length is 70000.
      int chunkSize = (int)getMaxChunkSize();
      int bytesLeft = fastData.length;
      int dataOffset = 0;
      while (bytesLeft > 0)
      {
        chunkSize = Math.min(chunkSize, bytesLeft);
        writeData(sourceOffset, fastData, dataOffset, chunkSize);
        bytesLeft -= chunkSize;
        dataOffset += chunkSize;
        sourceOffset += chunkSize;
      }
      cachedCurrentLength = sourceOffset-1;
      cachedCurrentLengthIsCorrect = true;
      // Skips the stream path, because param is not consulted when fastData is given.
      return; // we are almost done
    }

    // Get InputStream to feed data into our new blob
    InputStream copyStream;
    // A parameter of type 10 holds a String, which is converted to bytes with the parameter's
    // transliterator; any other type is read as a binary stream.
    if (param.getType() == 10)
      copyStream = new ByteArrayInputStream(
          BaseParameter.stringToBytes((String)param.getObject(),param.transliterator,implstmt.comm.exceptions));
    else
      copyStream = param.getBinaryStream(-1, implstmt.implConn.connection,
          implstmt.comm.exceptions);

    // TODO: should make this configurable
    byte[] buf = new byte[(int)getMaxChunkSize()];
    
    int bytesRead = 0;
    try
    {
      while (true)
      {
        bytesRead = copyStream.read(buf);

        // read returns -1 at end of stream; a return of 0 also ends the copy.
        if (bytesRead <= 0)
          break;

        writeData(sourceOffset, buf, 0, bytesRead);
        sourceOffset += bytesRead;

      }
    }
    catch (IOException ioe)
    {
      throw implstmt.comm.exceptions.getException(ioe);
    }
    
    cachedCurrentLength = sourceOffset-1;
    cachedCurrentLengthIsCorrect = true;
    
  }

  /**
   * Limits the size of each chunk that the constructors send in one write request.
   */
  public long getMaxChunkSize()
  {
    return 32512;
  }

  public boolean CheckIsBFILE()
  {
    return IsBFILE;
  }
  
  // Supports Search?
  public boolean supportsSearch()
  {
    return true;
  }

  // Search for a byte pattern using dbms_lob.instr
  public long find(byte[] pattern, long start) throws SQLException
  {
    int offset = (int)start;
    int pat_len = 0;
    
    // Only support first 4096 bytes
    
    if(pattern.length <= 4096)
      pat_len = pattern.length;
    else
      pat_len = 4096;

    // A BFILE must be open before the server can search it.
    if (IsBFILE == true)
    {
      checkBFILEOpen();
    }

    OracleNet8NSPTDAPacket tdapacket = implstmt.implConn.NSPTDAPacket;

    TTIFUN_OALL8 oall8 = new TTIFUN_OALL8(implstmt.implConn);
    oall8.setOptions(41);
    oall8.setCommandText("begin :rslt := dbms_lob.instr(:lctr,:ptrn,:offset,:occ); end;");
    // The block runs on the connection's cursor, with parameters added in the same order as the
    // placeholders: result, locator, pattern, offset, occurrence.
    oall8.setCursorID(implstmt.implConn.getCursorID());

    if (paramSet == null)
      paramSet = new OracleInternalParameterSet();
    else
      paramSet.reset();

    // add all parameters
    // return value (1)
    OracleInternalParameter oip = paramSet.getAvailableParameter();
    oip.setInfo(6, 0, 0, 16, 0, 0, implstmt.comm.transliterator);
    byte[] temp = new byte[22];
    int size = OracleVNU.convertIntToVNU(temp, 86);
    oip.setNativeDataIn(temp);
    oip.setNativeDataInLength(1);
    oip.setDirection(16);
    paramSet.add(oip);

    // first parameter (bfile/blob locator)
    oip = paramSet.getAvailableParameter();
    // The locator is bound with a different type code for BFILE than for BLOB; the server must
    // know which kind of LOB it is searching.
    if (IsBFILE == false)
      oip.setInfo(113, 0, 0, 86, 0, 0, implstmt.comm.transliterator);
    else
      oip.setInfo(114, 0, 0, 86, 0, 0, implstmt.comm.transliterator);
    oip.setNativeDataIn(bloblocator);
    oip.setNativeDataInLength(bloblocator.length);
    oip.setDirection(32);
    paramSet.add(oip);

    // second parameter (pattern)
    oip = paramSet.getAvailableParameter();
    oip.setInfo(23, 0, 0, pat_len, 0, 0, implstmt.comm.transliterator);
    oip.setNativeDataIn(pattern);
    oip.setNativeDataInLength(pat_len);
    oip.setDirection(32);
    paramSet.add(oip);

    // third parameter (offset)
    oip = paramSet.getAvailableParameter();
    oip.setInfo(6, 0, 0, 16, 0, 0, implstmt.comm.transliterator);
    temp = new byte[22];
    size = OracleVNU.convertIntToVNU(temp, offset);
    oip.setNativeDataIn(temp);
    oip.setNativeDataInLength(size);
    oip.setDirection(32);
    paramSet.add(oip);

    // forth parameter (occurrence)
    oip = paramSet.getAvailableParameter();
    oip.setInfo(6, 0, 0, 16, 0, 0, implstmt.comm.transliterator);
    temp = new byte[22];
    // Asks for the first occurrence only.
    size = OracleVNU.convertIntToVNU(temp, 1);
    oip.setNativeDataIn(temp);
    oip.setNativeDataInLength(size);
    oip.setDirection(32);
    paramSet.add(oip);

    oall8.setParameters(paramSet);

    tdapacket.appendTTISubPacket(oall8);

    // return the out parameters
    TTIRXDDataPacket rxdPacket = new TTIRXDDataPacket(implstmt.implConn, false);
    rxdPacket.setParameters(paramSet);
    tdapacket.appendTTISubPacket(rxdPacket);

    tdapacket.sendRequest();

    tdapacket.receiveReply();

    TTIOERDataPacket oerPacket = new TTIOERDataPacket(implstmt.implConn);
    implstmt.implConn.processReply(null, oerPacket);

    if (oerPacket.retCode != 0)
    {
      String[] args = new String[1];
      args[0] = oerPacket.errMsg;
      throw implstmt.comm.exceptions.getException(6001, args,
          oerPacket.getSQLState(), oerPacket.retCode);
    }

    // Only after the error check is the data sub-packet read, which fills the result parameter at
    // index 0.
    tdapacket.getNextNextTTISubpacket(rxdPacket);


    OracleInternalParameter parameter = paramSet.get(0);
    long rtnval = OracleVNU.convertVNUToLong(parameter.getNativeDataOut(),
        parameter.getNativeDataOutLength(), implstmt.comm.exceptions);

    // The server reports no match as 0; it is mapped to -1 for callers.
    if (rtnval == 0)
      rtnval = -1;

    return rtnval;
  }
  

  /**
   * Returns the cached length when it is valid; otherwise it asks the server and caches the value
   * that the reply puts in LobAmt.
   */
  public long getLength() throws SQLException
  {
    if (cachedCurrentLengthIsCorrect)
      return cachedCurrentLength;
    
    OracleNet8NSPTDAPacket tdapacket = implstmt.implConn.NSPTDAPacket;
    TTIFUN_OLOBOPS olobops = new TTIFUN_OLOBOPS(
        1, bloblocator, implstmt.implConn);

    tdapacket.appendTTISubPacket(olobops);
    tdapacket.sendRequest();

    tdapacket.receiveReply();

    TTIOERDataPacket oerPacket = new TTIOERDataPacket(implstmt.implConn);
    implstmt.implConn.processReply(olobops, oerPacket);

    if (oerPacket.retCode != 0)
    {
      String[] args = new String[1];
      args[0] = oerPacket.errMsg;
      throw implstmt.comm.exceptions.getException(6001, args,
          oerPacket.getSQLState(), oerPacket.retCode);
    }

    cachedCurrentLength = olobops.LobAmt;
    cachedCurrentLengthIsCorrect = true;
    return olobops.LobAmt;
  }

  /**
   * Sends a request only for a BFILE that was opened; for BLOBs and unopened BFILEs it does
   * nothing.
   */
  public void close() throws SQLException
  {
    if (IsBFILE == true && IsBFILEOpen == true)
    {
      synchronized(implstmt.implConn.connection)
      {
          // Close BFILE
          OracleNet8NSPTDAPacket tdapacket = implstmt.implConn.NSPTDAPacket;
    
          TTIFUN_OLOBOPS olobops = new TTIFUN_OLOBOPS(512,
              bloblocator, implstmt.implConn);
    
          tdapacket.appendTTISubPacket(olobops);
          tdapacket.sendRequest();
    
          tdapacket.receiveReply();
    
          TTIOERDataPacket oerPacket = new TTIOERDataPacket(implstmt.implConn);
          implstmt.implConn.processReply(olobops, oerPacket);
    
          if (oerPacket.retCode != 0)
          {
            String[] args = new String[1];
            args[0] = oerPacket.errMsg;
            throw implstmt.comm.exceptions.getException(6001, args,
                oerPacket.getSQLState(), oerPacket.retCode);
          }
    
          bloblocator = olobops.SourceLobLocator;
          
          IsBFILEOpen = false;
      }
    }
  }

  /**
   * Reads up to length bytes starting at the 1-based sourceOffset into buf at index pos, and
   * returns how many bytes arrived; the result is 0 when the reply carries no data packet.
   */
  public int readData(byte[] buf, int pos, long sourceOffset, int length)
      throws SQLException
  {
    int bytesRead = 0;
    TTIFUN_OLOBOPS olobops =
      new TTIFUN_OLOBOPS(2, implstmt.implConn);
    
    if (IsBFILE == true)
    {
      checkBFILEOpen();
    }

    OracleNet8NSPTDAPacket tdapacket = implstmt.implConn.NSPTDAPacket;

    olobops.SourceLobLocator = bloblocator;

    olobops.brequestLobamt = true;
    olobops.LobAmt = length;
    olobops.SourceOffset = (int)sourceOffset;

    tdapacket.appendTTISubPacket(olobops);
    tdapacket.sendRequest();
    tdapacket.receiveReply();
    TTIOERDataPacket oerPacket = new TTIOERDataPacket(implstmt.implConn);
    
    int retCode = implstmt.implConn.processReply(olobops, oerPacket);

    if (oerPacket.retCode != 0)
    {
      String[] args = new String[1];
      args[0] = oerPacket.errMsg;
      throw implstmt.comm.exceptions.getException(6001, args,
          oerPacket.getSQLState(), oerPacket.retCode);
    }

    // The data sub-packet must be consumed before the second processReply call reads the rest of
    // the reply.
    if (retCode == 14) // data packet follows
    {
      TTIRXDDataPacket rxdPacket = new TTIRXDDataPacket(implstmt.implConn,
          false);
      tdapacket.getNextNextTTISubpacket(rxdPacket);
      rxdPacket.setBaseExceptions(this.exceptions);
      bytesRead = rxdPacket.readRXDDataInBuffer(buf, pos, this.exceptions);
    }

    // The rest of the reply is processed, and its error is checked separately because a failure
    // can come after the data.
    implstmt.implConn.processReply(olobops, oerPacket);

    if (oerPacket.retCode != 0)
    {
      String[] args = new String[1];
      args[0] = oerPacket.errMsg;
      throw implstmt.comm.exceptions.getException(6001, args,
          oerPacket.getSQLState(), oerPacket.retCode);
    }

    return bytesRead;
  }

  /**
   * Not allowed for BFILEs. The length cache is cleared rather than set to newLength, so the next
   * getLength asks the server.
   */
  public void truncate(long newLength) throws SQLException
  {
    if (IsBFILE == true)
    {
      // Not Allowed
      throw implstmt.comm.exceptions.getException(7008, "S1000");      
    }

    OracleNet8NSPTDAPacket tdapacket = implstmt.implConn.NSPTDAPacket;
    TTIFUN_OLOBOPS olobops = new TTIFUN_OLOBOPS(
        32, bloblocator, implstmt.implConn);
    // not sure why next two lines are needed
    olobops.brequestLobamt = true;
    olobops.LobAmt = (int) newLength;

    tdapacket.appendTTISubPacket(olobops);
    tdapacket.sendRequest();

    tdapacket.receiveReply();

    TTIOERDataPacket oerPacket = new TTIOERDataPacket(implstmt.implConn);
    implstmt.implConn.processReply(olobops, oerPacket);

    if (oerPacket.retCode != 0)
    {
      String[] args = new String[1];
      args[0] = oerPacket.errMsg;
      throw implstmt.comm.exceptions.getException(6001, args,
          oerPacket.getSQLState(), oerPacket.retCode);
    }

    cachedCurrentLengthIsCorrect = false;
    return;
  }

  /**
   * Writes length bytes from buf, starting at index pos, at the 1-based LOB offset, and returns
   * the amount that the server reports in LobAmt. Not allowed for BFILEs.
   */
  public int writeData(long offset, byte[] buf, int pos, int length)
      throws SQLException
  {
    if (IsBFILE == true)
    {
      // Not Allowed
      throw implstmt.comm.exceptions.getException(7008, "S1000");      
    }

    // send data with TDA and bind the data with an RXD packet, along with the LOB write operation
    OracleNet8NSPTDAPacket tdapacket = implstmt.implConn.NSPTDAPacket;

    TTIFUN_OLOBOPS olobops = new TTIFUN_OLOBOPS(
        64, bloblocator, implstmt.implConn);

    olobops.SourceLobLocator = bloblocator;
    olobops.SourceOffset = (int) offset;
    // not sure why next two lines are needed
    olobops.brequestLobamt = true;
    olobops.LobAmt = length;

    tdapacket.appendTTISubPacket(olobops);

    // A single parameter binds the caller's buffer slice, which travels in an RXD sub-packet
    // appended after the LOB operation in the same request.
    if (paramSet == null)
      paramSet = new OracleInternalParameterSet();
    else
      paramSet.reset();

    // only one parameter (the data)
    OracleInternalParameter oip = paramSet.getAvailableParameter();
    oip.setInfo(23, 0, 0, 0, 0, 0, implstmt.comm.transliterator);
    oip.setNativeDataIn(buf);
    oip.setNativeDataInOffset(pos);
    oip.setNativeDataInLength(length);
    oip.setDirection(32);
    paramSet.add(oip);

    TTIRXDDataPacket rxdPacket = new TTIRXDDataPacket(
        14, implstmt.implConn, false);
    rxdPacket.setParameters(paramSet);
    tdapacket.appendTTISubPacket(rxdPacket);

    tdapacket.sendRequest();

    tdapacket.receiveReply();

    TTIOERDataPacket oerPacket = new TTIOERDataPacket(implstmt.implConn);
    implstmt.implConn.processReply(olobops, oerPacket);

    if (oerPacket.retCode != 0)
    {
      String[] args = new String[1];
      args[0] = oerPacket.errMsg;
      throw implstmt.comm.exceptions.getException(6001, args,
          oerPacket.getSQLState(), oerPacket.retCode);
    }

    bloblocator = olobops.SourceLobLocator;
    // Any write may change the length, so the next getLength asks the server.
    cachedCurrentLengthIsCorrect = false;
    return olobops.LobAmt;
  }

  //   
  // If the BFILE is already Open, returns true. If it isn't yet open, it 
  // will open and return true; 
  private boolean checkBFILEOpen() throws SQLException
  {
    if( IsBFILE == false )
      return false;
    
    if( IsBFILEOpen == true)
      return true;
    
    // Open BFILE
    OracleNet8NSPTDAPacket tdapacket = implstmt.implConn.NSPTDAPacket;

    TTIFUN_OLOBOPS olobops = new TTIFUN_OLOBOPS(256,
        bloblocator, implstmt.implConn);

    olobops.brequestLobamt = true;
    olobops.LobAmt = 11;
    tdapacket.appendTTISubPacket(olobops);
    tdapacket.sendRequest();

    tdapacket.receiveReply();

    TTIOERDataPacket oerPacket = new TTIOERDataPacket(implstmt.implConn);
    implstmt.implConn.processReply(olobops, oerPacket);

    if (oerPacket.retCode != 0)
    {
      String[] args = new String[1];
      args[0] = oerPacket.errMsg;
      throw implstmt.comm.exceptions.getException(6001, args,
          oerPacket.getSQLState(), oerPacket.retCode);
    }

    bloblocator = olobops.SourceLobLocator;
    // Set only after the open succeeds, so a failed open is retried on the next read or search.
    IsBFILEOpen = true;
    
    return true;
  }

}
