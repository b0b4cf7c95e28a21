/*
 * Parses a TTC code 11 message into public counters and sends nothing, since streamOut is empty.
 * streamIn reads the fields in wire order and then skips one byte per column.
 */
package com.ellefen.jdbc.oracle.net8;

import com.ellefen.util.UtilException;

import java.sql.SQLException;

public class TTIIOVDataPacket extends TTIDataPacket {
    private static String footprint = "$Revision:   3.4.1.0  $";

    public int Flags;
    public int NumColumns;
    public int Iterations;
    public int CurrIterations;
    public int BufferLen;

    public TTIIOVDataPacket(){
        super();
        TTCCode = 11;
    }

    public void streamOut (OracleDataConsumer dataConsumer) 
        throws UtilException { }
    
    public void streamIn (OracleDataProvider dataProvider) 
        throws UtilException, SQLException {
        Flags = dataProvider.readByte();
        // Each B2 value is cast to short, so values above 32767 become negative.
        NumColumns = (short) dataProvider.readB2();
        Iterations =  (short) dataProvider.readB2();
        CurrIterations =  (short) dataProvider.readB2();
        // A negative count gets 256 added; -1 becomes 255.
        CurrIterations = CurrIterations >= 0 ? CurrIterations : CurrIterations + 256;
        BufferLen =  (short) dataProvider.readB2();
        // The per-column bytes are consumed but not stored, so NumColumns must be read correctly
        // for later reads to stay aligned.
        for (int i=0; i < NumColumns; i++)
            dataProvider.readByte();
    }
}
