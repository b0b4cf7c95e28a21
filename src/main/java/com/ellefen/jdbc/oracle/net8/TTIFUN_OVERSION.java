/*
 * Requests the server's version and stores the reply as a string in RdbmsVersion and a number in
 * RetVerNum. The constructor flag chooses how the string is read.
 */
package com.ellefen.jdbc.oracle.net8;

import com.ellefen.util.UtilException;
import com.ellefen.util.UtilTransliterator;

import java.sql.SQLException;

public class TTIFUN_OVERSION extends TTIFUNDataPacket  {
    private static String footprint = "$Revision:   3.4.1.0  $";

    public String RdbmsVersion;
    public int RetVerNum;
    private boolean wireCSmatchesOracleCS;

    public TTIFUN_OVERSION(boolean wireCSmatchesOracleCS) {
        super();

        this.wireCSmatchesOracleCS=wireCSmatchesOracleCS;
        TTCCode = 3;
        FUNCode = 59;
    }

    public void streamOut(OracleDataConsumer provider)
                      throws UtilException {
        // The request body is the same four constant fields on every call.
        provider.writeByte((byte)1);
        provider.writeB2((short)256);
        provider.writeByte((byte)1);
        provider.writeByte((byte)1);
    }
 
    public void streamIn (OracleDataProvider dataProvider) 
        throws UtilException, SQLException {

        // A B2 length comes first. When the charsets match, the string is read directly;
        // otherwise, that many bytes are read with readCLR and decoded through the provider's
        // transliterator.
        short l = dataProvider.readB2();
 
	  if (wireCSmatchesOracleCS) {
		RdbmsVersion = dataProvider.readString(l);
	  } else {
		UtilTransliterator transliterator=dataProvider.getTransliterator();
		byte b[]=dataProvider.readCLR (l);
		RdbmsVersion = transliterator.decode(b,0,b.length);
	  }
        // The numeric version follows the string.
        RetVerNum = (int) dataProvider.readB4();
    }   
}
