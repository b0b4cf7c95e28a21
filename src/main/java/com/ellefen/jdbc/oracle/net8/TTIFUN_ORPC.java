/*
 * Sends a request body made only of constants, with no caller input, and reads past the reply
 * without keeping any of it.
 */
package com.ellefen.jdbc.oracle.net8;

import com.ellefen.util.UtilException;

import java.sql.SQLException;

public class TTIFUN_ORPC extends TTIFUNDataPacket  {
    private static String footprint = "$Revision:   1.2.1.0  $";

    public TTIFUN_ORPC() {
        super();
 
        TTCCode = 3;
        FUNCode = 67;
    }

    public void streamOut(OracleDataConsumer provider) throws UtilException {
 
        // The body is the same on every call. The order and widths of these writes make up the
        // whole body, so changing any single write changes what the server receives.
        provider.writeB4 (0);
        provider.writeB4 (3);
        provider.writeByte ((byte)1);
        provider.writeB4 (3);
        provider.writeByte ((byte)0);
        provider.writeB4 (0);
        provider.writeByte ((byte)0);
        provider.writeB4 (0);
        provider.writeByte ((byte)1);
        provider.writeB4 (3);
        provider.writeByte ((byte)1);
        provider.writeByte ((byte)0);
        provider.writeB4 (0);
        provider.writeByte ((byte)0);
        provider.writeByte ((byte)0);
        provider.writeB4 (0);
        provider.writeByte ((byte)0);
        provider.writeB4 (7);
        provider.writeB4 (0);
        provider.writeB4 (0);
    }

    public void streamIn (OracleDataProvider dataProvider) throws UtilException, SQLException {
        // The reply is a B2 count followed by that many B4 values, which are read only to consume
        // them; a count of 0 reads nothing more.
        short prccount = (short) dataProvider.readB2();

        for (int i = 0; i < prccount; i++)
            dataProvider.readB4();
    }
}
