package com.ellefen.jdbc.oracle.net8;

import com.ellefen.util.UtilException;

/**
 * Cancel request whose body is the cursor id as B2. Nothing is read back.
 */
public class TTIFUN_OCANCEL extends TTIFUNDataPacket
{
  private static String footprint =
    "$Revision:   3.2.2.0  $";

  private short cid;


  public TTIFUN_OCANCEL( short cid )
    {
      super();
      TTCCode = 0x03;
      FUNCode = 0x14;
      this.cid = cid;
    }


 /**
  * Restores both codes and sets a new cursor id, so one instance can serve several cursors.
  */
 public void reset( short cid )
  {
    TTCCode = 0x03;
    FUNCode = 0x14;
    this.cid = cid;
  }

  /**
   *
   * This method writes the cursor to cancel
   *
   * @param stream The outStream
   */
  public void streamOut( OracleDataConsumer stream )
    throws UtilException
    {
      stream.writeB2( cid ); // cursor to cancel
    }

  public void streamIn( OracleDataProvider stream )
    throws UtilException
    {
    }
} 

// end of class
