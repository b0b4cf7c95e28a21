package com.ellefen.jdbc.oracle.net8;

import com.ellefen.util.UtilException;

/**
 * Function 0x0c with an empty body both ways. The two codes alone identify the request.
 */
public class TTIFUN_OCOMON extends TTIFUNDataPacket
{
  private static String footprint = "$Revision:   3.1.3.0  $";

  public TTIFUN_OCOMON()
    {
      super();
      TTCCode = 0x03; // 3
      FUNCode = 0x0c; // 12
    }

  /**
   * Nothing is written for this function.
   *
   * @param stream the output stream
   */
  public void streamOut(
    OracleDataConsumer stream )
    throws UtilException
    {
    }

  /**
   * Nothing is read for this function.
   *
   * @param data the input stream
   */
  public void streamIn( OracleDataProvider data )
    throws UtilException
    {
    }
} // end of class
