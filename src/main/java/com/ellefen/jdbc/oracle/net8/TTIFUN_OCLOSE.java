package com.ellefen.jdbc.oracle.net8;

import com.ellefen.util.UtilException;

/**
 * Close request whose body is only the cursor id as B2. No reply data is read.
 */
public class TTIFUN_OCLOSE extends TTIFUNDataPacket
{
  private static String footprint =
    "$Revision:   3.2.2.0  $";

  private short cid;

  public TTIFUN_OCLOSE( short cid )
    {
      super();
      TTCCode = 0x03;
      FUNCode = 0x08;
      this.cid = cid;
    }


  /**
   *
   * This method writes the cursor to close
   *
   * @param stream The outStream
   */
  public void streamOut(
    OracleDataConsumer stream )
    throws UtilException
    {
      stream.writeB2( cid ); // cursor to close
    }

  
  public void streamIn( OracleDataProvider stream )
    throws UtilException
    {
    }
} // end of class ************
