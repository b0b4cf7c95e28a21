/*
 * Sends a fixed two-byte request body and reads back a two-byte cursor id into the public cid
 * field.
 */
package com.ellefen.jdbc.oracle.net8;

import com.ellefen.util.UtilException;

import java.sql.SQLException;

public class TTIFUN_OOPEN extends TTIFUNDataPacket {
    private static String footprint = "$Revision:   3.3.1.0  $";

    public short cid;
    
    public TTIFUN_OOPEN() {
        super();

        TTCCode = 3;
        FUNCode = 2;
 
        // cid stays -1 until streamIn stores the id the server returns.
        cid = -1;
    }

    public void streamOut(OracleDataConsumer provider) 
        throws UtilException {
        provider.writeByte((byte)1);
        provider.writeByte((byte)0);
    }

    public void streamIn (OracleDataProvider dataProvider) 
        throws UtilException, SQLException {
        cid = (short) dataProvider.readB2();
    } 
}
